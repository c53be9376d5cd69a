/*
 * Turns a finished KeepAliveTask into one CommExpLogModel line. The line covers timings, network
 * state, business code, serial number, token, address, outcome, fail type, exception text,
 * per-attempt trace, and the client and user IDs from the CommConfig source. writeLogToFile fills
 * and serializes the model, passes the line to wirteActionCode with code 10, and returns it.
 * getFailTypeInt supplies the numeric codes used both for failType and inside the trace.
 */
package ctrip.business.comm;

import ctrip.foundation.util.NetworkStateUtil;

public class CommExpLogUtil {

	/**
	 * 保存Exp日志
	 */
	private static void wirteActionCode(String code, String message,
			boolean isSendNow, String... exception) {
	}

	/**
	 * 生成通信异常日志并保存
	 * 
	 * @param ins
	 * @return 日志内容
	 */
	public static String writeLogToFile(KeepAliveTask ins) {

		CommExpLogModel model = new CommExpLogModel();
		model.startDate = ins.startTime;
		model.endDate = ins.endTime;
		model.netType = NetworkStateUtil.getNetType();
		// Booleans are written as the strings 1 or 0, here and for isCanceled and commResult.
		model.hasNet = NetworkStateUtil.checkNetworkState() ? "1" : "0";
		model.businessCode = ins.getBusinessCode();
		model.messageNumber = ins.serialNumber + "";
		model.sendertoken = ins.getToken();
		model.ipStr = ins.ipStr;
		model.port = ins.port + "";
		// The CommConfig source must be set before logging, because version, client ID and user ID
		// are read from it without a null check.
		model.version = CommConfig.getInstance().getCommConfigSource()
				.getVersion();
		model.isCanceled = ins.isCanceled() ? "1" : "0";
		model.commResult = ins.isSuccess() ? "1" : "0";
		model.failType = getFailTypeInt(ins.getFailType()) + "";
		Exception exp = ins.getException();
		if (exp != null) {
			model.expInfo = exp.toString();
		}
		model.commVersion = "1";
		// Each trace entry becomes [port,code]; and the final ; is removed. For example, attempts
		// on 443 with CONNECTION_FAIL and then 80 with SEND_DATA_FAIL give [443,3];[80,4], and an
		// empty trace gives an empty string.
		StringBuilder reSendStr = new StringBuilder();
		for (KeepAliveTask.TaskExpTraceModel traceModel : ins.taskTraceList) {
			reSendStr.append("[").append(traceModel.port).append(",")
					.append(getFailTypeInt(traceModel.failType)).append("]").append(";");
		}
		if (reSendStr.length() > 0) {
			reSendStr.deleteCharAt(reSendStr.length() - 1);
		}
		model.reSendStr = reSendStr.toString();
        model.clientid = CommConfig.getInstance().getCommConfigSource()
                .getClientID();
        model.clientToken = CommConfig.getInstance().getCommConfigSource()
                .getClientIDByClient();
        model.userid = CommConfig.getInstance().getCommConfigSource()
                .getUserID();

		String retStr = model.toString();

		wirteActionCode("10", "", true, retStr);

		return retStr;
	}

	/**
	 * null maps to 0, the eleven listed failures to 1 through 11 in the order shown, and any other
	 * constant to -1.
	 */
	private static int getFailTypeInt(KeepAliveFailEnum failType) {
		int failTypeInt = 0;
		if (failType == null) {
			return failTypeInt;
		}
		switch (failType) {
		case GET_CONNECTION_FAIL:
			failTypeInt = 1;
			break;
		case GET_IP_FAIL:
			failTypeInt = 2;
			break;
		case CONNECTION_FAIL:
			failTypeInt = 3;
			break;
		case SEND_DATA_FAIL:
			failTypeInt = 4;
			break;
		case RECEIVE_LENGTH_FAIL:
			failTypeInt = 5;
			break;
		case RECEIVE_BODY_FAIL:
			failTypeInt = 6;
			break;
		case BUILD_REQUEST_DATA_FAIL:
			failTypeInt = 7;
			break;
		case BUILD_RESPONSE_DATA_FAIL:
			failTypeInt = 8;
			break;
		case RESPONSE_REPEAT_FAIL:
			failTypeInt = 9;
			break;
		case SERIALIZE_REQUEST_FAIL:
			failTypeInt = 10;
			break;
		case SERIALIZE_RESPONSE_FAIL:
			failTypeInt = 11;
			break;

		default:
			failTypeInt = -1;
			break;
		}

		return failTypeInt;
	}

}
