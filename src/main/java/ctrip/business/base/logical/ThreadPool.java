/*
 * Shares one executor for SenderTask runs and keeps the per-token result queues that those tasks
 * post into. With blocking on, executeSenderTask refuses a token that already has a queue and
 * otherwise registers one before executing. takeExeName removes the entry so the token can run
 * again. DataReadThreads started by getResponseModel are tracked per token. Tasks rejected because
 * every thread is busy are parked and resubmitted one at a time as running tasks finish.
 */
package ctrip.business.base.logical;

import android.os.Handler;
import android.os.Message;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool extends ThreadPoolExecutor {
	/**
	 * Holds tasks the executor rejected; afterExecute resubmits one each time a task finishes.
	 */
	private final BlockingQueue<Runnable> rejectTasks = new LinkedBlockingQueue<Runnable>();

	private static ThreadPool tp = null;

	private static BlockingQueue<Runnable> bq = null;

	/**
	 * 当前正在执行的任务 Map{key: token, value: 该task返回结果存放的队列}
	 */
	private Map<String, ArrayBlockingQueue<ResponseModel>> nowExeNames = new Hashtable<String, ArrayBlockingQueue<ResponseModel>>();
	
	private Map<String, DataReadThread> dataThreadMap = new Hashtable<String, DataReadThread>();

	private ThreadPool(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
		super.setRejectedExecutionHandler(new RejectedExecutionHandler() {
			public void rejectedExecution(Runnable r,
					ThreadPoolExecutor executor) {
				rejectTasks.offer(r);
			}
		});
	}

	/**
	 * Example: with 4 processors the pool keeps 8 core threads, grows to 40, and idle extra
	 * threads end after 60 seconds. The SynchronousQueue holds nothing, so a task arriving while
	 * 40 threads are busy is rejected and goes to rejectTasks.
	 */
	public static ThreadPool getInstance() {
		if (tp == null) {
			bq = new SynchronousQueue<Runnable>();
			int coreThreadNum = Runtime.getRuntime().availableProcessors() * 2;
			int maxThreadNum = Runtime.getRuntime().availableProcessors() * 10;
			int maxLiveTime = 60;
			tp = new ThreadPool(coreThreadNum, maxThreadNum, maxLiveTime,
					TimeUnit.SECONDS, bq);
		}
		return tp;
	}

	protected void beforeExecute(Thread t, Runnable r) {
	}

	protected void afterExecute(Runnable r, Throwable t) {
		Runnable rejectedTask = rejectTasks.poll();
		if (rejectedTask != null) {
			super.execute(rejectedTask);
		}
	}

	/**
	 * Tokens ending in Test or updateHomeDynList are never registered, so they are never refused;
	 * an existing queue is kept rather than replaced.
	 */
	private synchronized void putExeNameForSender(SenderTask sanderTask) {
		String token = sanderTask.getToken();
		if (!token.endsWith("Test") && !token.endsWith("updateHomeDynList")) {// 测试放开所有限定，
			if (sanderTask.getTaskType() == 2) { // 并行父服务的名单
				if (nowExeNames.get(token) == null) {// 此前未添加，则按队列长度5添加进去
					nowExeNames.put(token, new ArrayBlockingQueue<ResponseModel>(
							5));
				}
			} else {
				if (nowExeNames.get(token) == null) {// 此前未添加，则按队列长度1添加进去
					nowExeNames.put(token,
							new ArrayBlockingQueue<ResponseModel>(1));
				}
			}
		}
	}

	/**
	 * Removing the entry lets isExecutable accept the token again, and any model still in the
	 * removed queue is no longer reachable through the map.
	 */
	public synchronized void takeExeName(String className, String threadId) {
		ArrayBlockingQueue<ResponseModel> queue = nowExeNames.remove(className);// 移除正在执行的map中的className任务
	}

	public boolean isExecutable(String className) {
		return className != null && nowExeNames.get(className) == null;
	}

	/**
	 * With isBlock false the task runs without a check or registration. The check uses
	 * businessCode while registration uses the task's token, so the two must match for the refusal
	 * to work.
	 */
	public boolean executeSenderTask(String businessCode,
			SenderTask sanderTask, boolean isBlock) {
		if (isBlock && !isExecutable(businessCode)) {
			return false;
		}
		if (isBlock && sanderTask.getTaskType() != 3) {
			putExeNameForSender(sanderTask);// 唯一性请求不加入执行名单
		}
		super.execute(sanderTask);
		return true;
	}

	public Map<String, ArrayBlockingQueue<ResponseModel>> getNowExeNames() {
		return nowExeNames;
	}
	
	public void getResponseModel(String token, Handler handler, Message message){
		getResponseModel(token, handler, message, null);
	}
	
	/**
	 * The reader thread starts before it is stored, and a second call with the same token replaces
	 * the map entry of the earlier thread.
	 */
	public void getResponseModel(String token, Handler handler, Message message, DataReadThreadCallBack dataReadThreadCallBack) {
		DataReadThread dataReadThread = new DataReadThread(token, handler, message, dataReadThreadCallBack);
		dataReadThread.start();
		dataThreadMap.put(token, dataReadThread);
	}
	
	public DataReadThread findDataThread(String token){
		return dataThreadMap.get(token);
	}
	
	/**
	 * Drops only the map entry; the thread itself is not stopped here.
	 */
	public void removeResponseModel(String token){
		if(dataThreadMap.containsKey(token)){
			dataThreadMap.remove(token);
		}
	}
	
	public void cancleResponseModel(String token){

	}
}
