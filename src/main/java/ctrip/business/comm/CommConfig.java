package ctrip.business.comm;

import java.util.ArrayList;

public class CommConfig {
	private ICommConfigSource commConfigSource;
	private static CommConfig commConfig;

	/**
	 * Synchronized so concurrent first calls still create a single instance.
	 */
	public static synchronized CommConfig getInstance() {
		if (null == commConfig) {
			commConfig = new CommConfig();
		}
		return commConfig;
	}

	/**
	 * Nothing here checks for an unset source; getCommConfigSource returns null until this has
	 * been called.
	 */
	public void setCommConfigSource(ICommConfigSource aCommConfigSource) {
		this.commConfigSource = aCommConfigSource;
	}

	public ICommConfigSource getCommConfigSource() {
		return this.commConfigSource;
	}

	public enum EnvTypeEnum {
		/**
		 * 测试环境
		 */
		ENV_TYPE_TEST,

		/**
		 * 特殊环境
		 */
		ENV_TYPE_SPESCIAL,

		/**
		 * 生产环境
		 */
		ENV_TYPE_PRODUCT;
	}

	/**
	 * Host-supplied settings for the comm layer: identity, login ticket, environment and
	 * per-environment IPs and ports.
	 */
	public interface ICommConfigSource {
		/**
		 * 登陆成功保存ClientID
		 * @param clientID
		 */
		public void saveClientID(String clientID);

		/**
		 * 获取ClientID
		 * 
		 * @return
		 */
		public String getClientID();

		/**
		 * 获取默认ClientID
		 * 
		 * @return
		 */
		public String getDefaultClientID();

		
		/**
		 * 获取客户端本地详的ClientID
		 * 
		 * @return
		 */
		public String getClientIDByClient();

		/**
		 * 获取UserID
		 * 
		 * @return
		 */
		public String getUserID();

		/**
		 * 获取登陆凭证
		 * 
		 * @return
		 */
		public String getLoginTikcet();

		/**
		 * 获取版本号
		 * 
		 * @return
		 */
		public String getVersion();

		/**
		 * 获取当前网络环境
		 * 
		 * @return EnvTypeEnum
		 */
		public EnvTypeEnum getCurrentEnvType();

		/**
		 * 获取测试环境主站IP
		 * 
		 * @return
		 */
		public String getTestMainIP();

		/**
		 * 获取测试环境主站短连接端口
		 * 
		 * @return
		 */
		public int getTestMainPort();

		/**
		 * 获取测试环境支付短连接端口
		 * 
		 * @return
		 */
		public int getTestPaymentPort();

		/**
		 * 获取测试环境支付IP
		 * 
		 * @return
		 */
		public String getTestPaymentIP();

		/**
		 * 获取特殊环境主站IP
		 * 
		 * @return
		 */
		public String getSpeciallMainIP();

		/**
		 * 获取设置的主站IP质量不好的端口
		 * 
		 * @return
		 */
		public int getSpecialMainPort();

		/**
		 * 获取特殊环境支付IP
		 * 
		 * @return
		 */
		public String getSpecialPaymentIP();

		/**
		 * 获取特殊环境支付质量不好的端口
		 * 
		 * @return
		 */
		public int getSpecialPaymentPort();

		/**
		 * 获取长连接端口号
		 * 
		 * @return
		 */
		public int getLongPort();

		/**
		 * 获取DeviceID
		 * 
		 * @return
		 */
		public String getDeviceID();

		/**
		 * 获取当前语言
		 * 
		 * @return
		 */
		public String getLanguage();

		/**
		 * 获取SystemCode
		 * 
		 * @return
		 */
		public String getSystemCode();

		/**
		 * 获取SourceId
		 * 
		 * @return
		 */
		public String getSourceID();

		/**
		 * 获取ExtSource
		 * 
		 * @return
		 */
		public String getValidExtSourceStr();

		/**
		 * 获取DNS服务器
		 * 
		 * @return
		 */
		public String getMainServerForDNS();

		/**
		 * 获取支付域名DNS服务器
		 * 
		 * @return
		 */
		public String getPaymentServerForDNS();

		/**
		 * 获取正式环境支付的IP列表
		 * 
		 * @return
		 */
		public ArrayList<String> getPaymentIPList();

		/**
		 * 获取正式环境主站的IP列表
		 * 
		 * @return
		 */
		public ArrayList<String> getMainIPList();

		/**
		 * 获取主站短连接热点端口
		 * 
		 * @return
		 */
		public int getMainHotShortPort();

		/**
		 * 获取支付短连接热点端口
		 * 
		 * @return
		 */
		public int getPaymentHotShortPort();
	}
}
