/*
 * Base for page caches; saveViewData does nothing unless overridden.
 */
package ctrip.business.base.cachebean;

/**
 * 页面缓存的父类
 */
public class PageCacheBean extends CacheBean {

	public void saveViewData(String pageSign, PageCacheBean nextCacheBean) {

	}
}
