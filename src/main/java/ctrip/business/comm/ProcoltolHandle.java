/*
 * Builds the byte frames sent to the server and parses the frames it returns. buileRequest writes
 * a fixed-width ASCII head from CommConfig values and compresses head plus body, adding an
 * encoding step for some business codes. It then puts a 14-character prefix in front that carries
 * the length, handling type and version. buileResponse runs the same steps backward: it reads a
 * 6-character prefix, undoes the transforms it names, splits off a 73-character head and, when the
 * response code is 1, reads error details from the body. All methods are static and no state is
 * kept between calls.
 */
package ctrip.business.comm;

import ctrip.business.handle.SerializeReader;
import ctrip.business.handle.SerializeWriter;
import ctrip.business.util.ListUtil;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.GzipUtil;

import java.io.UnsupportedEncodingException;

/**
 * 新协议处理
 */
public class ProcoltolHandle{

    /**
     * 处理请求数据
     * @param bodyByte
     * @param businessCode
     * @return
     * @throws Exception
     */
    public static RequestDataBean buileRequest(byte[] bodyByte,String businessCode)throws Exception {
    	RequestDataBean dataBean = new RequestDataBean();
    	// The current time in milliseconds serves as the serial number; it is written into the
    	// head as a 20-character field and also kept on the bean.
    	dataBean.serialNumber = System.currentTimeMillis();
        byte[] head = buileRequestHead(businessCode,dataBean.serialNumber);
        // Only the charset is switched here; otherwise the bean keeps its GBK default.
        // buileRequestHead makes the same check to write encoding flag "1".
        if(KeepAliveConfig.isNeedUtf8Encode(businessCode))
        	dataBean.charsetName = "UTF-8";
        // The handling type chosen here drives both the transform below and the type field of the
        // prefix, so the two always agree.
        int dataHandleType = getDataHandleType(head,bodyByte,businessCode);
        
        byte[] requestHeadAndBody ;
        // Type 2 gzips head and body together and then passes the result through
        // EncodeUtil.Encode; type 1 only gzips; any other value concatenates head and body
        // unchanged. buileResponse undoes these in reverse order.
        if (dataHandleType == 2) {
        	requestHeadAndBody = EncodeUtil.Encode(GzipUtil.compress(head,bodyByte));
        } else if (dataHandleType == 1) {
        	requestHeadAndBody = GzipUtil.compress(head,bodyByte);
        } else {
        	requestHeadAndBody = ListUtil.combineByteArr(head,bodyByte);
        }
        // The length counts the 4-character type and 2-character version that follow it, plus the
        // transformed head and body, but not its own 8 characters: a 300-byte headAndBody gives
        // 306, and the whole frame is 14 + 300 = 314 bytes.
        int requestLength = requestHeadAndBody.length+6;
        byte[] requestHeadPrefix = buileRequestHeadOfPrefix(requestLength, dataHandleType,businessCode);
         dataBean.head = head;     
    	 dataBean.body = bodyByte;       
    	 dataBean.dataHandleType = dataHandleType;
    	 dataBean.headPrefix = requestHeadPrefix;
    	 dataBean.headAndBody = requestHeadAndBody;		
    	 // The prefix goes first, since it states how many bytes follow and how to undo their
    	 // transform.
    	 dataBean.totelData = ListUtil.combineByteArr(requestHeadPrefix, requestHeadAndBody);
        return dataBean;
    }
    /**
     * 构建请求头前缀
     * @param headAndBodyLength
     * @param dataHandleType
     * @param businessCode
     * @return
     * @throws UnsupportedEncodingException 
     */
    public static byte[] buileRequestHeadOfPrefix(int headAndBodyLength,int dataHandleType,String businessCode) throws UnsupportedEncodingException{
    	// The prefix is 14 characters: 8 for the length, 4 for the handling type and 2 for the
    	// version, written in that order.
    	SerializeWriter writer = new SerializeWriter(14,"ASCII");
    	writer.writeInt(headAndBodyLength,8);
    	writer.writeInt(dataHandleType,4);
    	//版本号
    	writer.writeInt(5,2);
    	return writer.toByteArr();
    }
    /**
     * 构建RequestHead
     * @param businessCode 业务系统唯一码
     * @param serialNumber
     * @return
     * @throws UnsupportedEncodingException 
     */
    public static byte[] buileRequestHead(String businessCode,long serialNumber)throws UnsupportedEncodingException{
    	// The field widths below add up to 182 characters. The server reads them at fixed offsets,
    	// so widths and order must not change.
    	SerializeWriter writer = new SerializeWriter(118,"ASCII");
    	// The first head field is the encoding flag: "1" for UTF-8 business codes, "2" for
    	// protobuf ones, "0" otherwise; the UTF-8 check runs first, so a code in both sets gets
    	// "1".
    	if(KeepAliveConfig.isNeedUtf8Encode(businessCode))
        	writer.writeString("1",2);
        else if(KeepAliveConfig.isProtoBufBusiness(businessCode))
        	writer.writeString("2",2);
        else
        	writer.writeString("0",2);
    	writer.writeString(CommConfig.getInstance().getCommConfigSource().getSystemCode(),2);
    	writer.writeString(CommConfig.getInstance().getCommConfigSource().getLanguage(),2);
    	writer.writeString(CommConfig.getInstance().getCommConfigSource().getUserID(),20);
    	writer.writeString(CommConfig.getInstance().getCommConfigSource().getClientID(),20);
    	writer.writeString(CommConfig.getInstance().getCommConfigSource().getClientIDByClient(),20);
    	writer.writeString(CommConfig.getInstance().getCommConfigSource().getVersion(),8);
    	writer.writeString(CommConfig.getInstance().getCommConfigSource().getSourceID(),8);
    	String extSourceStr = CommConfig.getInstance().getCommConfigSource().getValidExtSourceStr();
    	writer.writeString(extSourceStr,8);
    	writer.writeString(businessCode,8);
    	// The serial number is written as decimal text in a 20-character field, which leaves room
    	// for a 13-digit millisecond timestamp.
    	writer.writeString(""+serialNumber,20);
    	writer.writeString(""+CommConfig.getInstance().getCommConfigSource().getLoginTikcet(),64);
    	return writer.toByteArr();
    }
    
    
    /**
     * 处理响应数据
     * @param reponseByte
     * @return
     * @throws Exception
     */
    public static ResponseDataBean buileResponse(byte[] reponseByte)throws Exception{
    	ResponseDataBean retBean = new ResponseDataBean();
    	// Response bytes are expected to start with the 4-character type and the 2-character
    	// version, with no length field; everything from offset 6 on is the possibly compressed
    	// head and body.
    	byte[] headPrefix = ListUtil.subByteArr(reponseByte, 0,6);
    	byte[] headAndBody = ListUtil.subByteArr(reponseByte, 6);
    	buileResponseHeadOfPrefix(headPrefix,retBean);
    	// Decoding comes before decompression because the request side compresses first and
    	// encodes second.
    	if(retBean.dataHandleType  == 2){
			headAndBody = EncodeUtil.Decode(headAndBody);
			headAndBody = GzipUtil.uncompress(headAndBody);
		}else if(retBean.dataHandleType  == 1){
			headAndBody = GzipUtil.uncompress(headAndBody);
		}
    	// The response head is 73 characters: encoding 2, response code 2, token 20, service code
    	// 8, message number 20, client id 20 and last flag 1, matching the reads in
    	// buileResponseHead.
    	byte[] head = ListUtil.subByteArr(headAndBody,0,73);
    	byte[] body = ListUtil.subByteArr(headAndBody,73);
    	retBean.headPrefixDate = headPrefix;
    	retBean.headDate = head;
    	retBean.bodyDate = body;
    	// The head must be parsed before the check below, because it sets the response code.
    	buileResponseHead(head,retBean);	
    	// Only response code 1 makes the body be read as error details; for other codes the body
    	// is left untouched.
    	if(retBean.getResponseCode() == 1)
    		buileResponseErrorInfo(retBean,body);
    	return retBean;
    }
    
    /**
     * 构建异常
     * @param retBean
     * @param body
     */
    public static void buileResponseErrorInfo(ResponseDataBean retBean,byte[] body){
    	String charsetName = retBean.getCharsetName();
    	SerializeReader reader = new SerializeReader(body,charsetName);
    	// Error body layout: a 10-character error code, then the debug text and the error text,
    	// each preceded by a 4-character length saying how much to read.
    	int errorCode = reader.readInt(10);
    	String debugInfor = reader.readString(reader.readInt(4));
    	String errorInfor = reader.readString(reader.readInt(4));
    	retBean.errorCode = errorCode;
    	retBean.debugInfor = debugInfor;
    	retBean.setErrorInfor(errorInfor);
    }
    /**
     * 解析ResponseHead前缀
     * @param headPrefix
     * @param dataBean
     */
    private static void buileResponseHeadOfPrefix(byte[] headPrefix,ResponseDataBean dataBean){
    	SerializeReader reader = new SerializeReader(headPrefix,"ASCII");
		// The type read here decides in buileResponse which transforms are undone.
		int dataHandleType = reader.readInt(4);
		int version = reader.readInt(2);
		dataBean.dataHandleType = dataHandleType;
		dataBean.setVersion(version);
    }
    /**
     * 解析ResponseHead
     * @param head
     * @param dataBean
     */
    private static void buileResponseHead(byte[] head,ResponseDataBean dataBean){
    	SerializeReader reader = new SerializeReader(head,"ASCII");
		// Fields are read in a fixed order, so each read depends on the widths of all reads before
		// it.
		int encodingCode = reader.readInt(2);
		int responseCode = reader.readInt(2);	
		String token = reader.readString(20);
		String serviceCode = reader.readString(8);
		String messageNumber = reader.readString(20);
		String clientId = reader.readString(20);
		int isLast = reader.readInt(1);		
		dataBean.setEncodingCode(encodingCode);
		dataBean.setResponseCode(responseCode);
		dataBean.setToken(token);
		dataBean.setServiceCode(serviceCode);
		dataBean.messageNumber = messageNumber;
		dataBean.clientId = clientId;
		// Only the value 1 marks the final message; any other digit counts as not last.
		dataBean.isLast = (isLast == 1);    	
    }
    /**
     * 处理数据类型
     * @param head
     * @param bodyByte
     * @param businessCode
     * @return
     */
    public static int getDataHandleType(byte[] head,byte[] bodyByte,String businessCode){
    	// The size passed is the full untransformed frame: head length + 14 prefix characters +
    	// body length.
    	KeepAliveConfig.isNeedCompress(businessCode,head.length+14+bodyByte.length);
    	boolean needEnc = KeepAliveConfig.isNeedCtripEnc(businessCode);
        // Returns 2 when the business code needs the extra encoding step and 1 otherwise, so every
        // request built by buileRequest is at least gzipped.
        if(needEnc) return 2;//压缩并且编码请求数据包
        return 1;// 压缩请求数据
    }
}
