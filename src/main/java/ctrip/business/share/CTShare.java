/*
 * Runs one share flow from the share window to the channel-specific sender. doCommonShare and
 * doCustomShare show a CTShareView popup, doOneShare goes straight to a channel, and each path
 * ends in startToShare. startToShare stores the type, model and listener on this instance, gives
 * the model mHandler and calls formatWithShareType. When the handler gets a message whose arg1 is
 * a DOWNLOAD_* code, shareFromShareType reads those stored fields and dispatches to CTShareUtil.
 * The static dictionary of trace fields is shared by every instance.
 */
package ctrip.business.share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import ctrip.business.share.qqapi.TencentEntryActivity;
import ctrip.business.share.system.EmailEntryActivity;
import ctrip.business.share.system.SMSEntryActivity;
import ctrip.business.share.util.CTLocLogUtil;
import ctrip.business.share.util.CTShareUtil;
import ctrip.business.share.util.CTUtil;
import ctrip.business.share.wbsina.WBSinaEntryActivity;
import ctrip.business.share.wxapi.WXBaseEntryActivity;

import java.util.HashMap;

/**
 * 分享
 */
public class CTShare {

	/**
	 * 下载成功
	 */
	public final static int DOWNLOAD_SUCCESS = 1;
	/**
	 * 下载失败
	 */
	public final static int DOWNLOAD_FAIL = 2;
	/**
	 * 不进行下载
	 */
	public final static int DOWNLOAD_NOT = 3;
	
	/**
	 * The map is static, so every CTShare writes into the same map. Each do* call overwrites the
	 * business code and client ID, and each click overwrites the share type.
	 */
	public static HashMap<String, Object> dictionary = new HashMap<String, Object>();
	
	/**
	 * These are key names in the trace dictionary, not values.
	 */
	public String BUSINESSCODE = "businessCode";
	public String CLIENTID = "clientId";
	public String SHARETYPE = "shareType";
	
    /**
	 * 分享类型
	 */
	public static enum CTShareType {
		
		//定义一个枚举实例
		CTShareTypeNone("None", 0 << 0),
		/**
		 * Each value is one bit, e.g. SMS is 1<<5 = 32, so several types can be combined in one
		 * int mask.
		 */
		CTShareTypeWeixinFriend("WeixinFriend", 1 << 0),
		CTShareTypeWeixinCircle("WeixinCircle", 1 << 1),
		CTShareTypeSinaWeibo("SinaWeibo", 1 << 2),
		CTShareTypeQQ("QQ", 1 << 3),
		CTShareTypeQQZone("QQZone", 1 << 4),
		CTShareTypeSMS("SMS",1<<5),
		CTShareTypeEmail("Email", 1 << 6),
		CTShareTypeCopy("Copy",1<<7),
		CTShareTypeOSMore("OSMore", 1 << 8),
        CTShareTypeCancel("Cancel",1<<9);
		
        
		private String name;
		private int value;
		
		
		private CTShareType(String eName,int eValue) {
			this.name = eName;
			this.value = eValue;
		}
		/**
		 * 获取值
		 * @return
		 */
		public int getValue() {
	        return this.value;	
		}
		/**
		 * 获取命名
		 * @return
		 */
		public String getName() {
	        return this.name;	
		}
		
		/**
		 * 获取ShareType
		 * @param name
		 * @return
		 */
		public static CTShareType getShareTypeByName(String name) {
			
			// An unknown name, or null, matches nothing and yields CTShareTypeNone.
			for(CTShareType share:CTShareType.values()) {
				if(share.getName().equals(name)) {
					return share;
				}
			}
			return CTShareTypeNone;
		}
	}
	
	/**
	 * 分享结果枚举
	 */
	public static enum CTShareResult {
		CTShareResultNone(0),
		CTShareResultSuccess(1),
		CTShareResultFail(2),
        CTShareResultCancel(3),
        CTShareResultParamError(4);
        
		private int value;
		
		private CTShareResult(int eValue) {
			this.value = eValue ;
		}
		/**
		 * 获取值
		 * @return
		 */
		public int getValue() {
	        return this.value;	
		}
	}
	/**
	 * 按分享类型提供分享数据的监听
	 */
	static public interface CTShareDataSourceListener {
		
	    abstract CTShareModel getShareModel(CTShareType shareType) ;
	}
	
	public interface CTShareResultListener {
		
		public void onShareResultBlock(CTShareResult shareResult, CTShareType shareType, String errorInfo) ;
	}
	//上下文
	private Context mContext ;
	//业务编码
	private String mBusinessCode;
	//分享类型
	private CTShareType mShareType;
	//分享数据
	private CTShareModel mShareModel;
	//分享结果监听
	private CTShareResultListener mShareResultListener;
	//发起方ID
	private String mClientID;
	/**
	 * 分享Handler
	 */
	private Handler mHandler = null;
	{
		// Handler() binds to the Looper of the thread that constructs this object, so CTShare must
		// be created on a thread that has one.
		mHandler = new Handler() {  
            @Override  
            public void handleMessage(Message myMessage) {  
                // Success, failure and "no download" all lead to the same dispatch, so sharing
                // goes ahead even when the download failed. Any other arg1 is ignored.
                switch (myMessage.arg1) {  
	                case DOWNLOAD_SUCCESS:
	                case DOWNLOAD_FAIL:
	                case DOWNLOAD_NOT:
	                	shareFromShareType();
	                	break;
                    default:  
                    	break;  
                }  
            }
        };
	}
	/**
	 * 构造函数初始化
	 * @param context
	 * @param businessCode
	 */
	public CTShare(Context context, String businessCode){
		this.mContext = context;
		this.mBusinessCode = businessCode;
		// The share directory is prepared once per instance, before any share can start.
		CTUtil.mkShareDir(context);
	}
	
	/**
	 * 立即分享
	 * @param shareModel
	 * @param resultListener
	 */
	public void doCommonShare(final CTShareModel shareModel, final CTShareResultListener resultListener) {
		
    	// The same model is used for whatever channel the user picks.
    	dictionary.put(this.BUSINESSCODE, mBusinessCode);
    	dictionary.put(this.CLIENTID, this.getClientID());
		CTLocLogUtil.logTrace("c_share_init", dictionary);
		
		openShareWindow(new CTShareView.ShareItemButtonSelectedListener(){

			@Override
			public void onItemButtonSelected(CTShareType shareType) {
				
				startToShare(shareType, shareModel, resultListener);
			}
			
		}, shareModel, resultListener) ;
	}
	
	/**
	 * 单个分享
	 * @param shareModel
	 * @param resultListener
	 */
	public void doOneShare(final CTShareModel shareModel, CTShareType shareType, final CTShareResultListener resultListener){
		
		// Unlike the other entry points, this one shows no window and logs no c_share_init trace.
		dictionary.put(this.BUSINESSCODE, mBusinessCode);
    	dictionary.put(this.CLIENTID, this.getClientID());
    	
    	startToShare(shareType, shareModel, resultListener);
	}
	
	/**
	 * 动态分享
	 * @param dataSourceListener
	 * @param resultListener
	 */
	public void doCustomShare(final CTShareDataSourceListener dataSourceListener, final CTShareResultListener resultListener) {
		
		dictionary.put(this.BUSINESSCODE, mBusinessCode);
    	dictionary.put(this.CLIENTID, this.getClientID());
		CTLocLogUtil.logTrace("c_share_init", dictionary);
		
		// The OSMore model fills the popup, and an empty four-field model is used if the source
		// returns null. The model for a clicked channel is fetched only at click time.
		CTShareModel moreModel = dataSourceListener.getShareModel(CTShareType.CTShareTypeOSMore);
		final CTShareModel model = moreModel != null ? moreModel : new CTShareModel("", "", "", "");
		openShareWindow(new CTShareView.ShareItemButtonSelectedListener(){

			@Override
			public void onItemButtonSelected(CTShareType shareType) {
				
				startToShare(shareType, dataSourceListener.getShareModel(shareType), resultListener);
			}
			
		}, model, resultListener) ;
	}
	
	/**
	 * 打开分享弹窗
	 * @param onItemSelectedListener
	 * @param model
	 * @param resultListener
	 */
	private void openShareWindow(CTShareView.ShareItemButtonSelectedListener onItemSelectedListener,
			final CTShareModel model, final CTShareResultListener resultListener) {
		
		// With a null context, nothing is shown and no result is reported.
		if(mContext != null){
			CTShareView.ShareMoreButtonClickedListener onMoreButtonClickedListener = new CTShareView.ShareMoreButtonClickedListener() {
				
				@Override
				public void onMoreButtonClicked() {
					
					dictionary.put(CTShare.this.SHARETYPE, CTShareType.CTShareTypeOSMore);
					CTLocLogUtil.logTrace("c_share_operation_click", dictionary);
					
					// "More" hands the title and message straight to CTShareUtil. It bypasses
					// startToShare and the handler, so no result reaches the listener.
					CTShareUtil.getInstance(mContext).shareInfoToMore(model.getTitle(), model.getMessage());
				}
			};
			CTShareView.ShareCancelButtonClickedListener onCancelButtonClickedListener = new CTShareView.ShareCancelButtonClickedListener() {
				
				@Override
				public void onCancelButtonClicked() {
					
					dictionary.put(CTShare.this.SHARETYPE, CTShareType.CTShareTypeCancel);
					CTLocLogUtil.logTrace("c_share_operation_click", dictionary);
					
					// Cancelling is reported as a Cancel result with the Cancel type, so
					// resultListener must not be null on this path.
					resultListener.onShareResultBlock(CTShareResult.CTShareResultCancel, CTShareType.CTShareTypeCancel, "收起浮层");
				}
			};
			CTShareView.showAlert(mContext, model, onItemSelectedListener,onMoreButtonClickedListener,onCancelButtonClickedListener);
		}
	}
	
	/**
	 * 开始分享
	 * @param shareType
	 * @param shareModel
	 */
	private void startToShare(CTShareType shareType,CTShareModel shareModel, CTShareResultListener resultListener) {
		
		Log.d("CTShare", "startToShare: " + shareModel);
		
		// A null type or model (e.g. a custom source returning null for a channel) is dropped with
		// no callback.
		if(shareType != null && shareModel != null){
			
			dictionary.put(this.SHARETYPE, shareType);
			CTLocLogUtil.logTrace("c_share_operation_click", dictionary);
			
			// These fields are read later by shareFromShareType when the handler fires. A second
			// share started before then replaces them.
			this.mShareType = shareType;
			this.mShareModel = shareModel;
			this.mShareResultListener = resultListener;
			// The model gets the handler before formatting starts, because the handler is the only
			// way back to shareFromShareType.
			this.mShareModel.setHandler(mHandler);
			this.mShareModel.formatWithShareType(mContext, mShareType);
		}
	}
	
	/**
	 * 分享分发
	 */
	private void shareFromShareType() {
		
		// This needs mShareType to have been set by startToShare first.
		switch (this.mShareType) {
		case CTShareTypeWeixinFriend:
		case CTShareTypeWeixinCircle:
			// The entry activities read their static fields when the channel replies. They must be
			// set before the CTShareUtil call, and they are overwritten by the next share.
			WXBaseEntryActivity.shareTypeEnum = this.mShareType;
			WXBaseEntryActivity.shareResultListener = this.mShareResultListener;
			WXBaseEntryActivity.isShowResultToast = this.mShareModel.isShowResultToast();
			// The boolean picks Moments (Circle) over a chat with a friend.
			CTShareUtil.getInstance(mContext).shareToWeiXin(this.mShareModel,this.mShareType == CTShareType.CTShareTypeWeixinCircle);
			break;
		case CTShareTypeSinaWeibo:
			// Sina gets only the listener, not the share type.
			WBSinaEntryActivity.shareResultListener = this.mShareResultListener;
			CTShareUtil.getInstance(mContext).shareToSinaWB(this.mShareModel);
			break;
		case CTShareTypeQQ:
			TencentEntryActivity.shareTypeEnum = this.mShareType;
			TencentEntryActivity.shareResultListener = this.mShareResultListener;
			CTShareUtil.getInstance(mContext).shareToQQ(this.mShareModel);
			break;
		case CTShareTypeQQZone:
			TencentEntryActivity.shareTypeEnum = this.mShareType;
			TencentEntryActivity.shareResultListener = this.mShareResultListener;
			CTShareUtil.getInstance(mContext).shareToQzone(this.mShareModel);
			break;
		case CTShareTypeCopy:
			// Copy sets no listener, so no result is reported for it here. OSMore, Cancel and None
			// fall to the default branch and do nothing.
			CTShareUtil.getInstance(mContext).shareToClipboard(this.mShareModel);
			break;
		case CTShareTypeSMS:
			SMSEntryActivity.shareTypeEnum = this.mShareType;
			SMSEntryActivity.shareResultListener = this.mShareResultListener;
			CTShareUtil.getInstance(mContext).shareToSMS(this.mShareModel);
			break;
		case CTShareTypeEmail:
			EmailEntryActivity.shareTypeEnum = this.mShareType;
			EmailEntryActivity.shareResultListener = this.mShareResultListener;
			CTShareUtil.getInstance(mContext).shareToEmail(this.mShareModel);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置渠道参数
	 * @param clientID
	 */
	public void setClientID(String clientID) {
		// The ID is written into the trace dictionary on the next do* call.
		mClientID = clientID;
	}

	/**
	 * 获取渠道参数
	 * @return
	 */
	public String getClientID() {
		return mClientID;
	}
}
