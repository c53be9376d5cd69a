/*
 * Page-side callback for a sender task: subclasses must handle success and failure, while the
 * other hooks default to false, nothing and zero children.
 */
package ctrip.business.base.logical;

public abstract class SenderCallBack {	
	
	/**
	 * 数据返回成功，需要填写的页面业务代码
	 */
	public abstract boolean senderSuccess(SenderTask task, int indexValue);
	
	/**
	 * 数据返回失败，需要填写的页面业务代码
	 */
	public abstract boolean senderFail(SenderTask task, int indexValue);
	
	public boolean excutePage(){return false;};
	
	public void senderChildService(SenderTask task){};
	
	public int computeChildServiceCount(SenderTask task){return 0;}
}
