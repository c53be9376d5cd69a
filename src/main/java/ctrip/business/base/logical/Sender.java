/*
 * Base for service senders. Subclasses build a SenderResultModel with a unique token, run an
 * optional parameter check, then submit their request entities as a SenderTask to the ThreadPool.
 * The usual order is checkValueAndGetSenderResul, then one of the senderService methods with that
 * result; a result whose canSender flag is false is dropped without any callback. useCache and the
 * result's location flag are copied into each task.
 */
package ctrip.business.base.logical;

import ctrip.business.BusinessRequestEntity;

public abstract class Sender {
    /**
     * 检查参数接口
     *
     ***/
    public interface CheckValueInterface{
        /**
         * 实现检查参数接口
         * 你可以选择性的执行该接口或者在调用发送接口前自行校验参数
         * @param errorInfo 如果校验出现错误则释放错误信息
         * @return 是否通过参数检查
         */
        boolean checkValue(String token, StringBuilder errorInfo);
    }

    /**
     * Passed into every SenderTask this sender creates.
     */
    protected boolean useCache = false;

    public boolean isUseCache() {
        return useCache;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    /**
     * Child tokens are the parent token plus an index, e.g. "A" and 2 give "A_2", with task type
     * 3.
     */
    protected SenderResultModel createChildSenderResult(String token, int childIndex){
    	SenderResultModel result = new SenderResultModel();
    	result.setToken(token + "_" + childIndex);
    	result.setTaskType(3);
    	return result;
    }

    protected SenderResultModel createSenderResult(String token){
    	return createSenderResult(token, 1);
    }

    /**
     * The token is the simple class name, a dot, the given name and the current milliseconds. For
     * example, class FooSender with "sendList" at 1234 ms gives "FooSender.sendList1234", so
     * repeated sends of one method get different keys.
     */
    protected SenderResultModel createSenderResult(String token, int taskType){
    	SenderResultModel result = new SenderResultModel();
    	result.setToken(this.getClass().getSimpleName() + "." + token + System.currentTimeMillis());
    	result.setTaskType(taskType);
    	return result;
    }

    /**
     * Runs the optional checker with the token and a fresh error buffer, then marks the result
     * sendable, which the senderService methods require before they submit anything.
     */
    protected void checkValue(SenderResultModel result, CheckValueInterface CheckValueInterface){
    	StringBuilder errorInfo = new StringBuilder();
    	if(CheckValueInterface != null){
    		CheckValueInterface.checkValue(result.getToken(), errorInfo);
    	}
    	result.setCanSender(true);
    }

    protected SenderResultModel checkValueAndGetSenderResul(CheckValueInterface CheckValueInterface, String token, int taskType){
    	SenderResultModel senderResultModel = createSenderResult(token, taskType);
    	checkValue(senderResultModel, CheckValueInterface);
    	return senderResultModel;
    }

    /**
     * Uses task type 1, the single-task type.
     */
    protected SenderResultModel checkValueAndGetSenderResul(CheckValueInterface CheckValueInterface, String token){
    	return checkValueAndGetSenderResul(CheckValueInterface, token, 1);
    }

    /**
     * 发送服务<br>
     * 方法说明：发送服务<br>
     * 
     *
     * @param addInforIndex 附加字符串可以是任何东西，解析的时候可以用
     * @param SenderResult 由checkValueAndGetSenderResul函数返回的“检查参数结果信息实体”
     * @param senderCallBack 发送回调类，服务结束的回调方法
     * @param requestEntities 请求业务对象
     */
    protected void senderServiceWithAddInforIndex(Integer addInforIndex, SenderResultModel SenderResult, SenderCallBack senderCallBack, BusinessRequestEntity... requestEntities){
        senderServiceWithPrepareAndAddInforIndex(addInforIndex, SenderResult, null, senderCallBack, requestEntities);
    }

    /**
     * 发送服务<br>
     * 方法说明：发送服务<br>
     * 
     *
     * @param SenderResult 由checkValueAndGetSenderResul函数返回的“检查参数结果信息实体”，记录着token和是否可以发送
     * @param senderCallBack 发送回调类，服务结束的回调方法
     * @param requestEntities 请求业务对象
     */
    protected void senderService(SenderResultModel SenderResult, SenderCallBack senderCallBack, BusinessRequestEntity... requestEntities){
        senderServiceWithPrepare(SenderResult, null, senderCallBack, requestEntities);
    }

    /**
     * 发送服务<br>
     * 方法说明：发送服务<br>
     * 
     *
     * @param addInforIndex 附加字符串可以是任何东西，解析的时候可以用
     * @param SenderResult 由checkValueAndGetSenderResul函数返回的“检查参数结果信息实体”，记录着token和是否可以发送
     * @param prepareCall 准备完成请求即将发送前会执行该接口
     * @param senderCallBack 发送回调类，服务结束的回调方法
     * @param requestEntities 请求业务对象
     */
    protected void senderServiceWithPrepareAndAddInforIndex(Integer addInforIndex, SenderResultModel SenderResult, SenderPrepareCall prepareCall, SenderCallBack senderCallBack, BusinessRequestEntity... requestEntities){
    	// Nothing is sent, and no callback runs, unless canSender is set; the token becomes the
    	// pool key, and isBlock is true on this path.
    	if(SenderResult.isCanSender()){
    		SenderTask sanderTask = new SenderTask(SenderResult.isLocation(), addInforIndex, useCache, SenderResult.getToken(), prepareCall, senderCallBack, requestEntities);
    		sanderTask.setTaskType(SenderResult.getTaskType());
            boolean isBlock = true;
            ThreadPool.getInstance().executeSenderTask(SenderResult.getToken(), sanderTask, isBlock);
    	}
    }

    /**
     * 发送服务<br>
     * 方法说明：发送服务<br>
     * 
     *
     * @param SenderResult 由checkValueAndGetSenderResul函数返回的“检查参数结果信息实体”，记录着token和是否可以发送
     * @param prepareCall 准备完成请求即将发送前会执行该接口
     * @param senderCallBack 发送回调类，服务结束的回调方法
     * @param requestEntities 请求业务对象
     */
    protected void senderServiceWithPrepare(SenderResultModel SenderResult, SenderPrepareCall prepareCall, SenderCallBack senderCallBack, BusinessRequestEntity... requestEntities){
    	// Same as the add-info variant, with a null add-info index.
    	if (SenderResult.isCanSender()) { 
			SenderTask sanderTask = new SenderTask(SenderResult.isLocation(), null, useCache, SenderResult.getToken(), prepareCall, senderCallBack, requestEntities);
			sanderTask.setTaskType(SenderResult.getTaskType());
			boolean isBlock = true;
    		ThreadPool.getInstance().executeSenderTask(SenderResult.getToken(), sanderTask, isBlock);
    	}
    }

}
