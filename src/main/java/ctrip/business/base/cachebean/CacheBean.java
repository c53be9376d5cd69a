/*
 * Empty Binder subclass, so every cache bean here is an Android Binder.
 */
package ctrip.business.base.cachebean;

import android.os.Binder;

public class CacheBean extends Binder{
}
