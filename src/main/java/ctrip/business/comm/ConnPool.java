/*
 * Keeps a bounded pool of KeepAliveConnection objects guarded by one ReentrantLock, with a single
 * condition that waiting borrowers block on. getObject reuses the first idle connection, creates a
 * new one while under capacity, or waits. returnObject sets a connection's status, retires idle
 * connections past their request-count or age limit, removes ones marked remove, and wakes the
 * waiters. checkConnIdleAndSetStatus lets a caller claim an idle connection atomically under the
 * same lock.
 */
package ctrip.business.comm;

import android.annotation.SuppressLint;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@SuppressLint("UseValueOf")
public class ConnPool {
	private final Lock lock=new ReentrantLock();
	private Condition  hasIdleConn;
	private List<KeepAliveConnection> allObjList=new LinkedList<KeepAliveConnection>();

	/**
	 * This is the upper bound on connections held in allObjList, and idle connections count toward
	 * it.
	 */
	private final int capacity;

	public ConnPool(int capacity){
		hasIdleConn=lock.newCondition();
		this.capacity=capacity;
	}
	
	/*****************检查连接是否空闲,空闲时设置状态*********************************/
	public boolean checkConnIdleAndSetStatus(KeepAliveConnection conn,ConnectionStatus status){
		lock.lock();
		boolean retFlag=false;
		try {
			// The check and the status change happen under the pool lock, so two callers cannot
			// both claim the same idle connection.
			retFlag=conn.getStatus()==ConnectionStatus.idle;
			if(retFlag){
				conn.setStatus(status);
			}
		} finally{
			lock.unlock();
		}
		return retFlag;
	}
	
	/*****************获取所有非空闲的连接********************************************/
	public List<KeepAliveConnection> getAllNonIdleObject(){
		lock.lock();

		List<KeepAliveConnection> retObjList=new LinkedList<KeepAliveConnection>();
		
		try {
		 for(KeepAliveConnection keepAliveConnection:allObjList){
			 if(keepAliveConnection.getStatus()!=ConnectionStatus.idle){
				 retObjList.add(keepAliveConnection);
			 }
		 }
		}finally{
			lock.unlock();
		}
		// Logging happens after unlock. The returned list is a new snapshot that later pool
		// changes do not alter.
		CommLogUtil.writeCommTraceLog("","检查到有"+retObjList.size()+"个非空闲状态的连接");
		return retObjList;
	}
	
	/*****************获取所有空闲的连接***********************************************/
	public List<KeepAliveConnection> getAllIdleObject(){
		lock.lock();
		List<KeepAliveConnection> retObjList=new LinkedList<KeepAliveConnection>();
		
		try {
		 for(KeepAliveConnection keepAliveConnection:allObjList){
			 if(keepAliveConnection.getStatus()==ConnectionStatus.idle){
				 retObjList.add(keepAliveConnection);
			 }
		 }
		}finally{
			lock.unlock();
		}
		CommLogUtil.writeCommTraceLog("","检查到有"+retObjList.size()+"个空闲状态的连接");
		return retObjList;
		
	}

public KeepAliveConnection getObject(KeepAliveTask task) {
	lock.lock();
	KeepAliveConnection retObj=null;
	try {
		// Example: with capacity 2 and two running connections, the thread waits until
		// returnObject, notifyWaitThread or closeAll signals, then checks again. A cancel ends the
		// wait only once a signal arrives.
		while( allObjList.size()>=capacity
				&& getObjectByStatus(ConnectionStatus.idle)==null
				&& !task.isCanceled()){
			try {
				CommLogUtil.writeCommTraceLog(task, "等待获取连接，进入wait！");
				hasIdleConn.await();
			} catch (InterruptedException e) {}
		}
		
		// Returning inside try still runs finally, so the lock is released.
		if(task.isCanceled()){
			CommLogUtil.writeCommTraceLog(task, "服务被取消！");
			return retObj;
		}
		
		// The first idle connection is taken in insertion order.
		if(getObjectByStatus(ConnectionStatus.idle)!=null){
			retObj=getObjectByStatus(ConnectionStatus.idle);
			CommLogUtil.writeCommTraceLog(task,"获取一个已有的连接！");
		}else{
			if( allObjList.size()>=capacity ){
				throw new RuntimeException("Pool.getObject未知异常！");
			}else{
				retObj =new KeepAliveConnection();
				allObjList.add(retObj);
				CommLogUtil.writeCommTraceLog(task,"创建了一个的连接！");
			}
		}
		if(retObj!=null){
			// The connection is marked running before the lock is released, so no other borrower
			// can take it.
			retObj.setStatus(ConnectionStatus.running);
		}
	} catch (Exception e) {
		// Any failure returns null and records GET_CONNECTION_FAIL and the exception on the task
		// for the caller to inspect.
		retObj=null;
		CommLogUtil.writeCommTraceLog(task,"Pool.getObject未知异常！");
		task.setFailType(KeepAliveFailEnum.GET_CONNECTION_FAIL);
		task.setException(e);
	}finally {
		lock.unlock();
		CommLogUtil.writeCommTraceLog(task, "释放连接池的锁！");
	}
	return retObj;
}

/**获取指定状态的一个连接***************************************************/
private  KeepAliveConnection getObjectByStatus(ConnectionStatus status){
	// The caller must hold the lock. This returns the first match in list order, or null.
	for(KeepAliveConnection connection:allObjList){
		if(connection.getStatus()==status){
			return connection;
		}
	}
	return null;
}

/**返回池**********************************************************************/
	public void returnObject(KeepAliveConnection conn,ConnectionStatus status) {
		if(conn!=null){
			lock.lock();
			try {
				conn.setStatus(status);

				if (status == ConnectionStatus.idle) {
					boolean isExceedMaxRequestCount = conn.getRequestCount() >= KeepAliveConfig.keepAliveRequestCount;
					long connUseTime = System.currentTimeMillis() - conn.getCreateTime();
					// keepAliveTime is in seconds. For example, 60 gives a limit of 60000 ms since
					// creation.
					boolean isExceedMaxRequestTimeInterval = connUseTime >= KeepAliveConfig.keepAliveTime * 1000;
					if(isExceedMaxRequestCount||isExceedMaxRequestTimeInterval){
						// When both limits are exceeded, only the request-count metric is sent.
						if(isExceedMaxRequestCount){
							CommLogUtil.logMetrics("o_close_socket_return_max_count", new Double(conn.getRequestCount()), null);
						}else if(isExceedMaxRequestTimeInterval){
							CommLogUtil.logMetrics("o_close_socket_return_max_time", new Double(connUseTime / 1000.0f), null);
						}
						conn.doClose();
						allObjList.remove(conn);
					}

					// The signal fires even when the connection was retired, because that frees a
					// slot and a waiter can then create a new connection.
					hasIdleConn.signalAll();
				} else if (status == ConnectionStatus.remove) {
					conn.doClose();
					allObjList.remove(conn);
					hasIdleConn.signalAll();
				}
			} finally {
				lock.unlock();
			}
		}
	}

	/******************************唤醒所有等待的线程*********************************/
	public void notifyWaitThread(){
		lock.lock();
		try {
			hasIdleConn.signalAll();
		} finally{
			lock.unlock();
		}
	}

public void closeAll(){
	lock.lock();
	try {
		for(KeepAliveConnection obj:allObjList){
			obj.doClose();
			CommLogUtil.writeCommTraceLog("", "关闭连接池时，关闭了连接:"+obj);
		}
		int clearedCount=allObjList.size();
		allObjList.clear();
		// Waiters wake to an empty pool, and those not canceled can create new connections.
		hasIdleConn.signalAll();
		CommLogUtil.writeCommTraceLog("", "关闭连接池时，清除了"+clearedCount+"连接");

	} finally {
		lock.unlock();
	}
}

}
