/*
 * Contract for a disk cache that maps string keys to files.
 */
package com.ctrip.android.asyncimageloader.cache.disc;

import java.io.File;

public interface DiscCacheAware {

    public void put(String key, File cachedFile);

    public void clear();

    public File get(String key);

}
