/*
 * Base for a socket connection to a server. It holds the socket, target IP and port, creation and
 * last-use times, and a status. setupIpAndPortByTask resolves the address for a KeepAliveTask and
 * writes it back into the task. Status reads and writes are synchronized on a private lock in
 * addition to the field being volatile.
 */
package ctrip.business.comm;

import java.net.Socket;

public class AbstractConnection {
	/**
	 * 读取缓冲区的大小
	 */
	protected static final int READ_BUFFER_LENGTH = 1024;
	private Object statusLock = new Object();
	protected Socket socket = null;
	/**
	 * 当前状态，包括空闲、处理网络任务
	 * 
	 * @see ConnectionStatus
	 */
	protected volatile ConnectionStatus status = ConnectionStatus.idle;
	protected String ip = "";
	protected int port = 0;
	protected long createTime = 0;
	protected long lastUseTime = 0;

	/**
	 * 初始化IP地址和端口号
	 * 
	 * @param ins
	 * @param isLongConn
	 */
	public boolean setupIpAndPortByTask(KeepAliveTask ins, boolean isLongConn) {
		// A baffle task always goes to the fixed test IP and port from KeepAliveConfig. Other
		// tasks get both from SocketFactory by business code, and the port also depends on whether
		// the connection is long.
		try {
			if (ins.isUseBaffle) {
				this.ip = KeepAliveConfig.BAFFLE_IP_TEST;
				this.port = KeepAliveConfig.BAFFLE_PORT_TEST;
			} else {
				this.ip = SocketFactory.getIP(ins.businessCode);
				this.port = SocketFactory.getPort(isLongConn,
						ins.businessCode);
			}
			// The resolved address is copied into the task, where the communication log later
			// reads ipStr and port.
			ins.ipStr = this.ip;
			ins.port = this.port;
			return true;
		} catch (Exception exp) {
			// Any exception during resolution marks the task GET_IP_FAIL, stores the exception and
			// returns false. The ip may already be updated if only the port lookup failed.
			ins.setFailType(KeepAliveFailEnum.GET_IP_FAIL);
			ins.setException(exp);
			return false;
		}
	}

	/**
	 * 关闭连接
	 */
	public void doClose() {
	}

	/**
	 * 发送数据并读取返回数据
	 * 
	 * @param ins
	 */
	public void doOneDataComm(KeepAliveTask ins) {

	}

	/**
	 * 获取当前连接的状态信息，可以是Idle、Using、Error
	 * 
	 * @return 返回计算后的结果
	 */
	public ConnectionStatus getStatus() {
		synchronized (statusLock) {
			return this.status;
		}
	}

	/**
	 * 更改连接的状态，可以是Idle、Using、Error
	 * 
	 * @param status
	 *            要更改为的连接状态
	 */
	public void setStatus(ConnectionStatus status) {
		synchronized (statusLock) {
			this.status = status;
		}
	}

	public long getLastUseTime() {
		return lastUseTime;
	}

	public void setLastUseTime(long lastUseTime) {
		this.lastUseTime = lastUseTime;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getIpStr() {
		return this.ip;
	}

	public void setIpStr(String ipStr) {
		this.ip = ipStr;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

}
