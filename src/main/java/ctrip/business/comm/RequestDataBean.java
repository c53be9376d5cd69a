package ctrip.business.comm;

/**
 * Holds every stage of one built request, from the raw head and body to the final packet, plus the
 * charset used and the serial number.
 */
public class RequestDataBean {
	  //请求数据处理方式
	 public int dataHandleType = 0;//1 压缩，2  压缩并加码
	 //请求头前缀字节数据
	 public  byte[] headPrefix = null;   
	 //请求头字节数据
	 public  byte[] head = null;
	 //请求体字节数据
	 public   byte[] body = null;
	 //请求头、请求体字节数据
	 public byte[] headAndBody = null;
	  //请求数据
	 public byte[] totelData = null;
	  //编码
	 public String charsetName = "GBK";
	 
	 public long serialNumber = 0L;
	
}
