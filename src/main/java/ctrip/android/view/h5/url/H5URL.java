package ctrip.android.view.h5.url;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import ctrip.foundation.FoundationContextHolder;

import java.io.File;

public class H5URL {
    /**
     * Mutable and read on every call, so flipping it sends all later paths to external storage;
     * the default false uses the private directory.
     */
    public static boolean kIs_Debug_Local = false;



    /**
     * Each of these values can be passed to getHybridModuleFolderPath, which appends it unchanged
     * as a folder name.
     */
    public static final String H5ModuleName_Flight = "flight";
    public static final String H5ModuleName_Merchant = "topshop";
    public static final String H5ModuleName_Hotel = "hotel";
    public static final String H5ModuleName_Train = "train";
    public static final String H5ModuleName_Groupon = "tuan";
    public static final String H5ModuleName_Favorite = "favorite";
    public static final String H5ModuleName_MyInfo = "myinfo";
    public static final String H5ModuleName_Mice = "mice";
    public static final String H5ModuleName_Tour = "tour";
    public static final String H5ModuleName_Pay = "payment2";
    public static final String H5ModuleName_Destionation = "destination";
    public static final String H5ModuleName_PromoCode = "promocode";
    public static final String H5ModuleName_Bus = "bus";
    public static final String H5ModuleName_Diy = "diy";
    public static final String H5ModuleName_My_Ctrip = "myctrip";
    public static final String H5ModuleName_Ticket = "ticket";
    public static final String H5ModuleName_Message = "message";
    public static final String H5ModuleName_Register = "register";
    public static final String H5ModuleName_Lipin = "lipin";
    public static final String H5ModuleName_Wallet = "wallet";
    public static final String H5ModuleName_Rewards = "rewards";
    public static final String H5ModuleName_TourVisa = "tourvisa";
    public static final String H5ModuleName_Use_Car = "car";
    public static final String H5ModuleName_CorpCtrip = "corpctrip";
    public static final String H5ModuleName_Ifinance = "ifinance";
    public static final String H5ModuleName_HHTravel = "hhtravel";
    public static final String H5ModuleName_Ttd = "activity";
    /**
     * Empty, so getHybridModuleFolderPath adds no segment for it and returns the root folder URL.
     */
    public static final String H5ModuleName_Grab = ""; // 抢
    public static final String H5ModuleName_Invoicemgr = "invoicemgr";
    public static final String H5ModuleName_Cruise = "cruise"; // 邮轮
    public static final String H5ModuleName_H5MyInfo = "h5myinfo"; // 新的更多里面的我的咨询
    public static final String H5ModuleName_Res = "res"; // 我的预约
    public static final String H5ModuleName_App = "app";
    public static final String H5ModuleName_TourAssistant = "tourassistant"; // 出境小助手
    public static final String H5ModuleName_CALL_CENTER = "kefu"; // 旅游客服
    public static final String H5ModuleName_MAILSUBSCRIBE = "edmmailsubscribe"; // 旅游邮件订阅设置界面首页
    public static final String H5ModuleName_ELECTRONICBILL = "ElectronicBill"; // 电子发票
    public static final String H5ModuleName_Food = "food"; // 餐厅
    public static final String H5ModuleName_Insurance = "insurance"; // 保险
    public static final String H5ModuleName_Cpage = "cpage";
    public static final String H5ModuleName_Deals = "deals"; // 特价

    /**
     * Always ends with a separator, so callers can append a relative file name directly; getDir
     * also creates the private directory if it does not exist yet.
     */
    public static String getHybridWebappAbsolutePath() {
        String path = "";
        if(kIs_Debug_Local){
            path = Environment.getExternalStorageDirectory().getPath() + "/webapp/";
        }else{
            path = FoundationContextHolder.context.getDir("ctripwebapp",
                    Context.MODE_PRIVATE)
                    .getAbsolutePath() + File.separator;
        }
        return path;
    }

    public static String getHybridModleFolderPath() {
        String path = "";
        if (kIs_Debug_Local) {
            path += "file://" + Environment.getExternalStorageDirectory().getPath() + "/webapp/";
        } else {
            path += "file://" + FoundationContextHolder.context
                    .getDir("ctripwebapp", Context.MODE_PRIVATE).getAbsolutePath() + File.separator;
        }
        return path;
    }

    /**
     * With moduleName "hotel" this gives the root URL plus "hotel/"; with null or "" the root URL
     * comes back unchanged.
     */
    public static String getHybridModuleFolderPath(String moduleName) {
        String path = getHybridModleFolderPath();
        if (!TextUtils.isEmpty(moduleName)) {
            path += moduleName + File.separator;
        }
        return path;
    }
}
