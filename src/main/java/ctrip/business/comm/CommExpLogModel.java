/*
 * Holds one communication log record as string fields and serializes it to a pipe-delimited line.
 * Every field defaults to an empty string, so an unset value produces an empty column rather than
 * the text null.
 */
package ctrip.business.comm;

public class CommExpLogModel {
	/**
	 * 开始时间
	 */
	public String startDate = "";
	/**
	 * 结束时间
	 */
	public String endDate = "";
	/**
	 * 网络类型
	 */
	public String netType = "";
	/**
	 * 是否有网络0没有 1有
	 */
	public String hasNet = "";
	/**
	 * 业务code
	 */
	public String businessCode = "";
	/**
	 * 消息包流水号
	 */
	public String messageNumber = "";
	/**
	 * sendertoken
	 */
	public String sendertoken = "";
	/**
	 * ipStr
	 */
	public String ipStr = "";
	/**
	 * 端口号
	 */
	public String port = "";
	/**
	 * version版本号
	 */
	public String version = "";
	/**
	 * 是否取消0否 1是
	 */
	public String isCanceled = "";
	/**
	 * 结果 0：失败 1：成功
	 */
	public String commResult = "";
	/**
	 * 失败类型码，无则为0
	 */
	public String failType = "";
	/**
	 * 异常信息
	 */
	public String expInfo = "";
	/**
	 * 通信版本
	 */
	public String commVersion = "";
	/**
	 * 错误列表
	 */
	public String reSendStr = "";

	/**
	 * ClientID
	 */
	public String clientid = "";
	/**
	 * 客户端本地ClientID
	 */
	public String clientToken = "";

	/**
	 * userID
	 */
	public String userid = "";

	/**
	 * The line starts with a fixed 1, followed by the nineteen fields in declaration order. Each
	 * value is followed by a pipe, including the last, so an all-empty record gives 1 and then
	 * twenty pipes. Values are not escaped, so a pipe inside one, for example in expInfo, adds a
	 * column.
	 */
	@Override
	public String toString() {
		StringBuilder retStr = new StringBuilder();
		retStr.append(1).append("|");
		retStr.append(startDate).append("|");
		retStr.append(endDate).append("|");
		retStr.append(netType).append("|");
		retStr.append(hasNet).append("|");
		retStr.append(businessCode).append("|");
		retStr.append(messageNumber).append("|");
		retStr.append(sendertoken).append("|");
		retStr.append(ipStr).append("|");
		retStr.append(port).append("|");
		retStr.append(version).append("|");
		retStr.append(isCanceled).append("|");
		retStr.append(commResult).append("|");
		retStr.append(failType).append("|");
		retStr.append(expInfo).append("|");
		retStr.append(commVersion).append("|");
		retStr.append(reSendStr).append("|");
        retStr.append(clientid).append("|");
        retStr.append(clientToken).append("|");
        retStr.append(userid).append("|");

		return retStr.toString();
	}
}
