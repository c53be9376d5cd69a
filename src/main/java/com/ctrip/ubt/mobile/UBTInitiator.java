/*
 * Bootstraps the tracking pipeline for a chosen Environment through a single process-wide
 * instance. initializeUBT records the environment, selects a dispatch URL and a configuration URL,
 * gives DispatcherContext the context and the configuration URL, starts configuration loading and
 * the dispatcher, prepares queue storage with its dump and clean services, and installs the crash
 * handler. The order matters: DispatcherContext.startLoadConfig does nothing until
 * initContextAndConfigURL has created the configuration service.
 */
package com.ctrip.ubt.mobile;

import android.content.Context;

import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.service.CrashHandler;
import com.ctrip.ubt.mobile.service.QueueCleanService;
import com.ctrip.ubt.mobile.service.QueueDumpService;
import com.ctrip.ubt.mobile.service.QueueStorageService;

public class UBTInitiator {
    public static String CONFIG_URL_PRD = "http://config.prd.example/restapi/soa2/10290/GetConfigData.json?category=ubt-android";
    public static String CONFIG_URL_FWS = "http://config.fws.example/restapi/soa2/10290/GetConfigData.json?category=ubt-android";
    public static String CONFIG_URL_UAT = "http://config.uat.example/restapi/soa2/10290/GetConfigData.json?category=ubt-android";
    public static String DISPATCH_URL_PRD = "http://collect.prd.example/bf.gif";
    public static String DISPATCH_URL_UAT = "http://collect.uat.example/bf.gif";
    private String defaultDispatchURL;
    private Environment environment;
    
    /**
     * Private so that the enum holder creates the only instance.
     */
    private UBTInitiator() {

    }

    public static UBTInitiator getInstance() {
        return InstanceEnum.Initiator.getInstance();
    }

    /**
     * Calling this again updates environment and the default dispatch URL, but DispatcherContext
     * keeps the context and configuration URL from its first call.
     */
    public void initializeUBT(Context context, boolean appBroughtToForeground, Environment env) {
        environment = env;
        initDefaultDispatchURL(env);
        DispatcherContext.getInstance().initContextAndConfigURL(context, getConfigUpdateURL(env));
        startConfigLoaderAndDispatcher();
        startQueueService(context);
        CrashHandler.getInstance().init(context);
    }

    private String getConfigUpdateURL(Environment env) {
        String configUpdateURL;
        // PRD maps to the production URL, TEST and FWS share the FWS URL, and UAT or any other
        // value maps to the UAT URL.
        switch (env) {
        case PRD:
            configUpdateURL = CONFIG_URL_PRD;
            break;
        case TEST:
            configUpdateURL = CONFIG_URL_FWS;
            break;
        case FWS:

            configUpdateURL = CONFIG_URL_FWS;
            break;
        case UAT:
            configUpdateURL = CONFIG_URL_UAT;
            break;
        default:
            configUpdateURL = CONFIG_URL_UAT;
            break;
        }
        return configUpdateURL;
    }

    private void initDefaultDispatchURL(Environment env) {
        // Only PRD gets the production dispatch URL; TEST and FWS fall back to UAT here, even
        // though their configuration URL is FWS.
        if (env == Environment.PRD) {
            defaultDispatchURL = DISPATCH_URL_PRD;
        } else {
            defaultDispatchURL = DISPATCH_URL_UAT;
        }
    }

    private void startQueueService(Context context) {
        // Storage is given the application context, so the caller's Activity or other context is
        // not kept.
        QueueStorageService.initDBManage(context.getApplicationContext());
        QueueDumpService.getInstance().start();
        QueueCleanService.getInstance().start();
    }

    private void startConfigLoaderAndDispatcher() {
        DispatcherContext.getInstance().startLoadConfig();
        Dispatcher.getInstance().startDispatcher();
    }

    public String getDefaultDispatchURL() {
        return defaultDispatchURL;
    }

    public Environment getEnvironment() {
        return environment;
    }

    /**
     * Enum class initialization creates the single instance once, the first time getInstance
     * touches the enum.
     */
    private static enum InstanceEnum {
        Initiator(new UBTInitiator());
        private UBTInitiator instance;

        private InstanceEnum(UBTInitiator _instance) {
            this.instance = _instance;
        }

        public UBTInitiator getInstance() {
            return instance;
        }
    }
}
