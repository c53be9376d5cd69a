/*
 * Holds the process-wide connection pool and the shared set of in-flight tasks behind a lazily
 * created singleton. The constructor builds the pool and starts a one-thread scheduler. The
 * scheduler first scans the pool after 1 second, then scans again scanTimeInterval seconds after
 * each scan ends, removing connections past keepAliveTime. cancelConnectByToken collects the tasks
 * that carry a token and cancels them on a background thread. It then marks the token as canceled
 * in the caller's map.
 */
package ctrip.business.comm;

import android.annotation.SuppressLint;

import ctrip.business.ThreadStateEnum;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class KeepAliveManager {
	private static KeepAliveManager instance = null;

	/**
	 * KeepAliveExecutor adds each task here for the length of its send. KeepAliveTask does not
	 * override equals or hashCode, so entries are matched by identity and a resend copy is a
	 * separate entry.
	 */
	public static HashSet<KeepAliveTask> taskSet = new HashSet<KeepAliveTask>(20);
	
	private ConnPool connPool = null;
	
	private ScheduledExecutorService execService = null;
	
	private KeepAliveManager(){
		//第一步：初始化连接池
		connPool = new ConnPool(KeepAliveConfig.poolSize);
		//第二步：定时扫描连接池
		execService = Executors.newScheduledThreadPool(1);
		// Exceptions are swallowed inside run because, with scheduleWithFixedDelay, an exception
		// escaping run would stop all later scans.
		execService.scheduleWithFixedDelay(new Runnable() {
		
		    @Override
		    public void run() {
			//超过keepAliveTime的连接直接从连接池删除。
			try {
				doScanConnPool();
			} catch (Exception ex) {
			}
		    }
		}, 1, KeepAliveConfig.scanTimeInterval, TimeUnit.SECONDS);
	}
	
	public static KeepAliveManager getInstance(){
		// The second null check inside the lock stops two racing first callers from each creating
		// a pool and a scheduler.
		if(instance == null){
			synchronized (KeepAliveManager.class) {
				if(instance == null){
					instance = new KeepAliveManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 刷新连接池
	 */
	@SuppressLint("UseValueOf")
	public void doScanConnPool() throws InterruptedException{
		// Non-idle connections are aged by time since last use, idle ones by time since creation.
		// For example, with keepAliveTime 60 the limit is 60000 ms, so an idle connection created
		// 61 s ago is removed even if it was used recently.
		List<KeepAliveConnection> allList = connPool.getAllNonIdleObject();
		for(KeepAliveConnection conn:allList){
			long lastUseTime = conn.getLastUseTime();
			long now = System.currentTimeMillis();
			long keepAliveTime = KeepAliveConfig.keepAliveTime * 1000;
			long timeInterval = now - lastUseTime;
			if (timeInterval >= keepAliveTime) {
				//非空闲连接超过keepAliveTime未使用，直接关闭。
				connPool.returnObject(conn, ConnectionStatus.remove);
				// The logged value is in seconds, so 61500 ms logs as 61.5.
				CommLogUtil.logMetrics("o_close_socket_timer_non_idle", new Double(timeInterval / 1000f), null);
			}
		}
		List<KeepAliveConnection> allIdleList = connPool.getAllIdleObject();
		for(KeepAliveConnection conn:allIdleList){
			long createTime = conn.getCreateTime();
			long nowTime = System.currentTimeMillis();
			long timeInterval = nowTime - createTime;
			long keepAliveTime = KeepAliveConfig.keepAliveTime * 1000;
			if (timeInterval >= keepAliveTime) {
				//若此连接存在时长大于keepAliveTime，断开连接
				connPool.returnObject(conn, ConnectionStatus.remove);
				CommLogUtil.logMetrics("o_close_socket_timer_idle", new Double(timeInterval / 1000f), null);
			}
		}
	}
	
	/**
	 * 关闭所有的连接
	 */
	public void closeAll(){
		// Closing runs on a new thread so the caller does not wait on the pool.
		new Thread(new Runnable() {

			@Override
			public void run() {
				KeepAliveManager.getInstance().getConnPool().closeAll();
			}
		}).start();
	}
	
	
	
	public void cancelConnectByToken(final String token, final Map<String, ThreadStateEnum> threadStateMap){
		/*********************************通过token取消全部请求********************************************/
		final HashSet<KeepAliveTask> taskOfThisTokenSet = new HashSet<KeepAliveTask>(20);
		// If iterating the shared set throws, the token is still marked canceled, and any tasks
		// collected before the exception are canceled below.
		try{
			for(KeepAliveTask tempTask : KeepAliveManager.taskSet){
				if(token.equals(tempTask.getToken())){
					taskOfThisTokenSet.add(tempTask);
				}
			}
		}catch(Exception ex){
			synchronized (KeepAliveManager.class) {
				threadStateMap.put(token, ThreadStateEnum.cancel);
			}
		}
		
		// With no matching task the token is marked canceled at once. Otherwise it is marked in
		// the finally block after the cancel loop ends, even if a cancel throws.
		if(taskOfThisTokenSet.size() <= 0){
			synchronized (KeepAliveManager.class) {
				threadStateMap.put(token, ThreadStateEnum.cancel);
			}
		} else{
			new Thread(new Runnable() {
			
				@Override
				public void run() {
					try{
						for(KeepAliveTask tempTask : taskOfThisTokenSet){
							tempTask.cancel();
						}
					}catch(Exception ex){
					}finally{
						synchronized (KeepAliveManager.class) {
							threadStateMap.put(token, ThreadStateEnum.cancel);
						}
					}
				}
			}).start();
		}
	}

	public ConnPool getConnPool() {
		return connPool;
	}

	public void setConnPool(ConnPool connPool) {
		this.connPool = connPool;
	}
}
