package ctrip.foundation.filedownloader;

/**
 * 
 * 下载进度监听接口
 *
 */
public interface DownloadProgressListener {
	
	/**
	 * 当下载进度发生变化时，调用该方法
	 * @param downloadedSize			已下载大小
	 * @param fileLength				文件总大小
	 */
	public void onDownloadSize(int downloadedSize, int fileLength);

	/**
	 * 当文件下载完成后，调用该方法
	 * @param file					下载到本地的文件路径
	 */
	public void onDownloadFinish(String file);
	
	/**
	 * 当文件下载失败，调用该方法
	 */
	public void onDownLoadFail();
}
