/*
 * Generic key-value memory cache contract covering put, lookup, removal, key listing and clearing.
 */
package com.ctrip.android.asyncimageloader.cache.memory;

import java.util.Collection;

public interface MemoryCacheAware<K, V> {

    boolean put(K key, V value);

    public V get(K key);

    public void remove(K key);

    public Collection<K> keys();

    public void clear();
}
