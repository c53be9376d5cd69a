/*
 * Classifies the current connection into one of the NetworkType values by combining the carrier
 * found at construction with the preferred APN row from the telephony content provider. The
 * constructor asks CarrierResolver for the carrier once. detectNetworkType then calls
 * queryPreferredApn, which copies the first row's columns into an ApnInfo, and matches the APN
 * name, and for one carrier also the user name, against wap prefixes. No preferred row, an
 * unhandled carrier, or any exception along the way leaves the result as wifi.
 */
package com.iflytek.msc.network;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ApnDetector {
    /**
     * Content URI whose first row is the preferred APN.
     */
    private static final Uri preferredApnUri = Uri.parse("content://telephony/carriers/preferapn");

    private Context context;
    private CarrierResolver.CarrierType operator;

    /**
     * 构造方法
     * 
     * @param context
     */
    public ApnDetector(Context context) throws Exception {
        this.context = context;
        CarrierResolver cr = new CarrierResolver(this.context);
        this.operator = cr.getCarrier();
    }

    /**
     * 查询首选apn
     */
    private ApnInfo queryPreferredApn() throws Exception {
        ContentResolver cr = this.context.getContentResolver();
        Cursor cursor = cr.query(preferredApnUri, null, null, null, null);
        ApnInfo apninfo = null;
        // A null or empty cursor makes this return null, which the caller treats as wifi.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // getColumnIndex returns -1 for an absent column, so each copy below is guarded, and a
            // missing column keeps the no-argument defaults: id -1 and null strings.
            int idIndex = cursor.getColumnIndex("_id");
            int nameIndex = cursor.getColumnIndex("name");
            int apnIndex = cursor.getColumnIndex("apn");
            int proxyIndex = cursor.getColumnIndex("proxy");
            int portIndex = cursor.getColumnIndex("port");
            int userIndex = cursor.getColumnIndex("user");
            int passwordIndex = cursor.getColumnIndex("password");
            apninfo = new ApnInfo();
            if (idIndex != -1)
                apninfo.setId(cursor.getShort(idIndex));
            if (nameIndex != -1)
                apninfo.setName(cursor.getString(nameIndex));
            if (apnIndex != -1)
                apninfo.setApn(cursor.getString(apnIndex));
            if (proxyIndex != -1)
                apninfo.setProxy(cursor.getString(proxyIndex));
            if (portIndex != -1)
                apninfo.setPort(cursor.getString(portIndex));
            if (userIndex != -1)
                apninfo.setUser(cursor.getString(userIndex));
            if (passwordIndex != -1)
                apninfo.setPassword(cursor.getString(passwordIndex));

            cursor.close();
        }
        return apninfo;
    }

    /**
     * 判断当前网络连接方式
     */
    public NetworkType detectNetworkType() throws Exception {
        // Stays wifi when there is no APN row, the carrier is none of the three handled, or the
        // lookup throws.
        NetworkType type = NetworkType.wifi;

        try {
            ApnInfo apnInfo = queryPreferredApn();
            if (apnInfo != null) {
                // A null apn makes the startsWith calls below throw, and the catch turns that into
                // wifi.
                String apn = apnInfo.getApn();
                String user = apnInfo.getUser();

                switch (operator) {
                case China_Mobile:
                    //处理中国移动
                    type = apn.startsWith("cmwap") ? NetworkType.cmwap : NetworkType.cmnet;
                    break;
                case China_Telecom:
                    //处理中国电信
                    if (apn.startsWith("ctwap") || (user != null && user.startsWith("ctwap"))) {
                        type = NetworkType.ctwap;
                    } else {
                        type = NetworkType.ctnet;
                    }

                    break;
                // This carrier also maps an APN starting with "cmwap" to uniwap, besides "uniwap"
                // and "3gwap".
                case China_Unicom:
                    //处理中国联通
                    type = (apn.startsWith("uniwap") || apn.startsWith("3gwap") || apn.startsWith("cmwap")) ? NetworkType.uniwap
                            : NetworkType.uninet;
                    break;
                // Any other carrier keeps the wifi default even when an APN row exists.
                default:
                    break;
                }
            }
        } catch (Exception e) {
            // 特别的，读取数据库失败的情况，当成wifi网络
            System.out.print("");
        }

        return type;
    }

    /**
     * Mutable holder for one APN row; as a non-static inner class each instance is bound to an
     * ApnDetector. mmsc is never filled by queryPreferredApn.
     */
    public class ApnInfo {

        private int id;
        private String name;
        private String apn;
        private String proxy;
        private String port;
        private String user;
        private String password;
        private String mmsc;

        public ApnInfo() {
            this(null, null, -1, null, null, null, null, null);
        }

        public ApnInfo(String name, String apn, int id, String proxy, String port, String user, String password,
                String mmsc) {
            this.name = name;
            this.apn = apn;
            this.id = id;
            this.proxy = proxy;
            this.port = port;
            this.user = user;
            this.password = password;
            this.mmsc = mmsc;
        }

        public String getApn() {
            return apn;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUser() {
            return user;
        }

        public void setApn(String apn) {
            this.apn = apn;
        }

        public void setProxy(String proxy) {
            this.proxy = proxy;
        }

        public void setPort(String port) {
            this.port = port;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }

    //0-WIFI
    //1-cmwap(移动wap)
    //2-ctwap(电信wap)
    //3-uniwap(联通wap)
    //4-cmnet(移动net)
    //5-uninet(联通net)
    //6-ctnet(电信net)
    public enum NetworkType {
        /**
         * Declaration order gives ordinals 0 to 6 matching the numbering above, so reordering
         * changes those numbers.
         */
        wifi, cmwap, ctwap, uniwap, cmnet, uninet, ctnet
    }

}
