/*
 * Callback interface reporting a maximum cache size error to a listener.
 */
package jp.co.weltalin.android.maps.file;

public interface CacheListener {

	/** 缓存文件上限值错误。
	 * 
	 * @param maxSize
	 */		
	public void onMaxCacheSizeError(double maxSize);
}
