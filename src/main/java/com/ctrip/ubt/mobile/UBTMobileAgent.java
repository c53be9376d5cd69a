/*
 * Records app usage for a mobile app and routes each record toward storage or sending: user
 * actions, metrics, traces, monitors and page views. One agent instance is created by an enum
 * holder. The first init call loads persisted session and page-view state and builds the shared
 * `meta` fields. Every public send method then checks its arguments and the DispatcherContext
 * initialization, passes the `checkEvent` rate limiter, and builds a body list ending in a
 * file-locked sequence number. It then goes through `addEvent`, `fillCommonData` and `addUBTData`
 * to the Producer queue, the database or the real-time sender. Page views are held on a stack and
 * only queued when the next page starts or the app terminates, at which point their stay duration
 * is filled in. Session id and page-view id are written back to DispatcherContext config so that
 * non-main processes read the values the main process keeps.
 */
package com.ctrip.ubt.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ctrip.ubt.mobile.common.DeltaMetricModel;
import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.common.Message;
import com.ctrip.ubt.mobile.common.UBTData;
import com.ctrip.ubt.mobile.metric.CDNCheck;
import com.ctrip.ubt.mobile.metric.EmulatorCheck;
import com.ctrip.ubt.mobile.metric.LoadTimeMetric;
import com.ctrip.ubt.mobile.metric.RootCheck;
import com.ctrip.ubt.mobile.metric.SystemInfoMetric;
import com.ctrip.ubt.mobile.queue.LocalQueue;
import com.ctrip.ubt.mobile.queue.RealTimeSendQueue;
import com.ctrip.ubt.mobile.service.QueueStorageService;
import com.ctrip.ubt.mobile.service.RealTimeSendService;
import com.ctrip.ubt.mobile.service.SendDataState;
import com.ctrip.ubt.mobile.util.LogCatUtil;
import com.ctrip.ubt.mobile.util.MsgSequenceNumFile;
import com.ctrip.ubt.mobile.util.NetworkUtil;
import com.ctrip.ubt.mobile.util.UUIDUtil;

import java.io.File;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * UBTMobileAgent 主要的功能：<br>
 * 1. UBTMobileAgent 提供初始化接口：init<br>
 * 2. UBTMobileAgent 提供用户行为日志(m_action)的实现<br>
 * 3. UBTMobileAgent 提供Metric日志(m_metric)的实现<br>
 * 3. UBTMobileAgent 提供Trace日志（m_trace)的实现<br>
 * 4. UBTMobileAgent 提供PageView日志（m_pv)的实现<br>
 * 5. UBTMobileAgent 提供Monitor日志（m_monitor)的实现<br>
 *
 */
@SuppressWarnings("unchecked")
public class UBTMobileAgent implements UBTAgent {

    private static final String TAG = "UBTMobileAgent";
    /**
     * Config keys for reading and writing session id, current page-view id, last action time and
     * session expiry length through DispatcherContext, so those values survive restarts and are
     * visible to other processes.
     */
    private static final String UBT_SID = "UBT_SID";
    private static final String UBT_PVID = "UBT_PVID";
    private static final String UBT_LAST_ACTIONTIME = "UBT_LAST_ACTIONTIME";
    private static final String SESSION_EXPIRY = "SESSION_EXPIRY";

    /**
     * Set only by the first init call, while `clientCode` is overwritten by every init call; both
     * are stamped into every record by `fillCommonData`.
     */
    private String appID;
    private String clientCode;

    /**
     * Session counter, assigned only in `initBaseParameter`; it stays null until init has run that
     * far.
     */
    private AtomicInteger sid;
    /**
     * Rewrites the shared `meta` "access" entry on each connectivity broadcast, so records built
     * afterwards carry the new network type; any failure is only logged.
     */
    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String access = SystemInfoMetric.getNetType(context);
                meta.put("access", access);
                LogCatUtil.i(TAG, "networkChangeReceiver on receive, network change to:" + access);
            } catch (Throwable t) {
                LogCatUtil.e(TAG, t.getMessage(), t);
            }
        }
    };
    /**
     * Millisecond time of the last event in the main process; `sessionExpired` compares against
     * it, and it is restored from config at init.
     */
    private volatile long lastActionTime;

    /**
     * Page id of the latest page view or hybrid page, stamped as the previous page on actions,
     * metrics and traces; "undefine" until the first page starts.
     */
    private volatile String prevPageID = "undefine";
    /**
     * Last issued page-view id, -1 meaning none yet; each new page increments it, and init
     * replaces it with the persisted value.
     */
    private AtomicInteger prevPageViewID = new AtomicInteger(-1);
    /**
     * Type passed to the previous `checkEvent` call; consecutive calls with the same type are
     * counted as repeats.
     */
    private volatile String prevEventType = "";

    /**
     * Rate-limit counters: consecutive same-type events, events inside the current second, and
     * that second as epoch seconds.
     */
    private AtomicLong maxRepeatStat = new AtomicLong(0);
    private AtomicLong maxPerSecondStat = new AtomicLong(0);
    private long currentStatSecond = System.currentTimeMillis() / 1000;

    /**
     * 用户端存放的自定义公共字段
     */
    private Map<String, Object> envMap = new HashMap<String, Object>();

    /**
     * 系统环境变量公共字段
     */
    private Map<String, Object> meta = new HashMap<String, Object>();

    /**
     * 标记是否初始化完成
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * 消息序列号对应的临时文件
     */
    private MsgSequenceNumFile msgSequenceNumFile;

    /**
     * pv数据容器：UBTData
     */
    private Stack<UBTData> pvUBTDataHolder = new Stack<UBTData>();

    /**
     * Runs real-time sends of non-monitor priority-99 records one at a time, in submission order,
     * off the caller's thread.
     */
    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    /**
     * Only the enum holder calls this, so the application sees a single agent.
     */
    private UBTMobileAgent() {
    }

    /**
     * Shared helpers that are initialized only when the agent runs in the main process.
     */
    private static LoadTimeMetric loadTimeMetric = LoadTimeMetric.getInstance();
    private static CDNCheck cdnCheck = CDNCheck.getInstance();

    /**
     * The enum constant is created during class initialization of the holder, which the JVM does
     * once and thread-safely, on the first `getInstance` call.
     */
    private enum InstanceEnum {
        UBTMobileAgent(new UBTMobileAgent());

        InstanceEnum(UBTMobileAgent instance) {
            this.instance = instance;
        }

        private UBTMobileAgent instance = null;
    }

    public static UBTMobileAgent getInstance() {
        return InstanceEnum.UBTMobileAgent.instance;
    }

    /**
     * Returns false when the dispatcher context is not ready or events are disabled, otherwise
     * applies two limits: consecutive calls with the same type and calls within one wall-clock
     * second. Thresholds come from config, defaulting to 500 repeats and 100 per second. Lost
     * events are reported through `sendMonitorMetric`, which does not call this method, so
     * reporting cannot recurse.
     */
    private boolean checkEvent(String type) {
        boolean result = true;

        if (DispatcherContext.getInstance().contextInitHasComplete() && !DispatcherContext.getInstance().addEventDisabled()) {

            // 检查重复告警和丢失
            if (null != prevEventType && prevEventType.equalsIgnoreCase(type)) {
                // The first event of a run left the counter at 1, so with the default 500 the
                // 501st consecutive call of this type is the first rejected.
                long value = maxRepeatStat.incrementAndGet();
                long maxRepeat = DispatcherContext.getInstance().getConfigLong("EVENT_THRESHOLD_MAXREPEAT", 500);
                if (value > maxRepeat) {
                    result = false;
                    // Only the first 50 rejections past the limit are reported. With the default,
                    // counter values 501 to 550 send a dataloss metric and later ones are dropped
                    // silently, so the report itself cannot flood.
                    if (value <= maxRepeat + 50) {
                        sendMonitorMetric("fx.ubt.mobile.dataloss",
                                MsgLoseMetric.Repeat_Num.incrementAndGet(), MsgLoseMetric.RepeatMetricTag);
                    }
                }
            } else {
                // A different type starts a new run, counting this event as 1.
                prevEventType = type;
                maxRepeatStat.getAndSet(1);
            }

            // 检查单秒流量告警和丢失
            long curTimeSecond = System.currentTimeMillis() / 1000;
            // Entering a new second resets both counters and forces acceptance, even if the repeat
            // check just rejected this event. The opening event is counted as 0, so with the
            // default 100, 101 events pass in one second.
            if (curTimeSecond > currentStatSecond) {
                currentStatSecond = curTimeSecond;
                maxPerSecondStat.getAndSet(0);
                maxRepeatStat.getAndSet(1);
                result = true;
            } else {
                // Inside the same second, the 101st counted event and beyond are rejected; values
                // 101 to 150 report dataloss.
                long maxPerSecond = DispatcherContext.getInstance().getConfigLong("EVENT_THRESHOLD_MAXPERSECOND", 100);
                long value = maxPerSecondStat.incrementAndGet();
                if (value > maxPerSecond) {
                    result = false;
                    if (value <= maxPerSecond + 50) {
                        sendMonitorMetric("fx.ubt.mobile.dataloss",
                            MsgLoseMetric.MaxPerSec_Num.incrementAndGet(), MsgLoseMetric.MaxPerSecMetricTag);
                    }
                }
            }

            if (!result) {
                LogCatUtil.w(TAG, "用户操作频率达到的限流配置");
            }

        } else {
            LogCatUtil.d(TAG, "Server Set UBT-SDK DISABLED...");
            result = false;
        }

        return result;

    }

    /**
     * 初始化UBT相关的资源<br>
     *
     * @param context   上下文
     * @param appId     appID
     * @param clientCode    clientCode
     * @param mainProcess : 当前进程是否主进程
     * @param env           : 所处环境
     */
    @Override
    public void init(Context context, String appId, String clientCode, boolean mainProcess,
                     Environment env) {

        // Only the first caller gets past this flag. The flag is set before the work below, so if
        // that work throws, the error is only logged and later init calls do not retry; later
        // calls merely replace `clientCode`.
        if (!initialized.compareAndSet(false, true)) {
            this.clientCode = clientCode;
            return;
        }

        appID = appId;
        this.clientCode = clientCode;
        // Must be set before `initBaseParameter`, which passes it to vid generation and uses it to
        // decide whether the load-time and CDN helpers are initialized.
        runInMainProcess = mainProcess;
        try {
            // `initializeUBT` runs before `initBaseParameter`, which reads persisted config values
            // through DispatcherContext.
            UBTInitiator.getInstance().initializeUBT(context, mainProcess, env);
            initBaseParameter(context);
            // 监听网络改变,支持终端在非3G和Wifi之间切换
            IntentFilter filter = new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered on the given context so that `meta` "access" follows network switches for
            // the rest of the process.
            context.registerReceiver(networkChangeReceiver, filter);
            // Starts the real-time send service on its own plain thread, once per successful first
            // init.
            new Thread(new RealTimeSendService()).start();
        } catch (Throwable t) {
            LogCatUtil.e(TAG, t.getMessage(), t);
        }
    }

    /**
     * Sets up per-process state. The sequence file lives in the app's files directory. Session id,
     * page-view id and last action time are restored from config with defaults 0, -1 and 0. `meta`
     * gets the OS name, system info, root flag and emulator flag. Because a stored last action
     * time of 0 makes `sessionExpired` true, the first main-process event after a fresh install
     * raises the session id from 0 to 1.
     */
    private void initBaseParameter(Context context) {
        // 根据进程分配UBTMsgSequenceNum
        msgSequenceNumFile = new MsgSequenceNumFile(context.getFilesDir().getPath() + File.separator + "msg_sequence_num_file");
        // 记录首次启动流量
        TrafficStatsMetric.remarkInitialTraffic(context.getApplicationContext(), appID);
        // 配置消息丢失Metrics Tag
        MsgLoseMetric.initTag(appID, "1.0");
        // 初始化vid
        vid = UUIDUtil.generateAndSaveUUID(context.getApplicationContext(), isRunInMainProcess());
        // 初始化其他参数
        sid = new AtomicInteger(DispatcherContext.getInstance().getConfigInt(UBT_SID, 0));
        // Continuing from the persisted id keeps page-view numbering increasing across restarts
        // instead of restarting at 0.
        prevPageViewID = new AtomicInteger(DispatcherContext.getInstance().getConfigInt(UBT_PVID, -1));
        lastActionTime = DispatcherContext.getInstance().getConfigLong(UBT_LAST_ACTIONTIME, 0);
        meta.put("os", "Android");
        meta.putAll(SystemInfoMetric.getSystemInfo(context));
        meta.put("root", RootCheck.isRoot());
        meta.put("emu", EmulatorCheck.isQEmuEnvDetected(context));

        // Only the main process initializes the load-time and CDN helpers; load timing is seeded
        // with the restored last action time.
        if (runInMainProcess) {
            //初始化LoadTimeMetric
            loadTimeMetric.init(context, lastActionTime);
            cdnCheck.init(context);
        }
    }

    /**
     * Stamps the record with this agent's vid and the current session from `getAndUpdateSID`,
     * which may roll the session over. It then queues the record without forcing a database write,
     * and swallows any failure.
     */
    private void addEvent(String type, String dataVersion, boolean hasEnv, List<Object> body, short prior) {
        try {
            UBTData ubtData = new UBTData(type, dataVersion);
            fillCommonData(ubtData, vid, getAndUpdateSID(), hasEnv);
            ubtData.putBody(body);
            addUBTData(type, dataVersion, ubtData, false, prior);
        } catch (Throwable t) {
            LogCatUtil.e(TAG, t.getMessage(), t);
        }
    }

    /**
     * Variant for metrics that carry their own vid and session id in tags; it leaves this agent's
     * session state untouched.
     */
    private void addEvent(String type, String dataVersion, String ubtvid, int sessionId, boolean hasEnv, List<Object> body, short prior) {
        try {
            UBTData ubtData = new UBTData(type, dataVersion);

            fillCommonData(ubtData, ubtvid, sessionId, hasEnv);

            ubtData.putBody(body);

            addUBTData(type, dataVersion, ubtData, false, prior);

        } catch (Throwable t) {
            LogCatUtil.e(TAG, t.getMessage(), t);
        }
    }

    /**
     * Common fields are added in a fixed order: meta, app id, client code, vid, session id, and
     * optionally the global vars. Global vars are copied into a new map so later `setGlobalVars`
     * calls do not change records already built.
     */
    private void fillCommonData(UBTData ubtData, String ubtvid, int sessionId, boolean hasEnv) {
        ubtData.addCommon(meta);
        ubtData.addCommon(appID);
        ubtData.addCommon(clientCode);
        ubtData.addCommon(ubtvid);
        ubtData.addCommon(sessionId);
        if (hasEnv) {
            ubtData.addCommon(new HashMap<>(envMap));
        }
    }

    /**
     * Producer's database call takes a list, so the single record is wrapped in one.
     */
    private void addUBTDataToDB(String type, String dataVersion, UBTData ubtData, short prior, long ttlTime) {
        List<UBTData> ubtDataList = new ArrayList<UBTData>();
        ubtDataList.add(ubtData);
        Producer.getInstance().addToDB(type, prior, dataVersion, ttlTime, ubtDataList);
    }

    /**
     * TTL is looked up per type. Priority 99 means real-time. When offline the record goes to the
     * Producer queue. Monitors online go to the real-time queue. Other types online are sent on
     * the single-thread executor and written to the database if that send fails. Any other
     * priority goes to the queue, or straight to the database when `saveToDB` is true; only
     * termination passes true.
     */
    private void addUBTData(final String type, final String dataVersion, final UBTData ubtData, final boolean saveToDB, final short prior) {

        final long ttlTime = DispatcherContext.getInstance().getTTLByType(type);

        // 99: 实时发送的优先级
        if (prior == 99) {

            if (!NetworkUtil.isNetworkConnected(DispatcherContext.getInstance().getContext())) {
                Producer.getInstance().add(type, prior, dataVersion, ttlTime, ubtData);
                LogCatUtil.w(TAG, "Network is not available, so save ubtdata to LocalQueue.");
            } else if ("m_monitor".equals(type)) {
                RealTimeSendQueue.getInstance().put(ubtData);
            } else {
                singleThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        SendDataState sendData = new SendDataState();
                        if (!sendData.realTimeSendUBTData(ubtData)) {
                            LogCatUtil.w(TAG, "RealTime Send Trace/Metric fail, then save ubtdata to DB.");
                            addUBTDataToDB(type, dataVersion, ubtData, prior, ttlTime);
                        }
                    }
                });
            }
        } else {

            if (!saveToDB) {
                Producer.getInstance().add(type, prior, dataVersion, ttlTime, ubtData);
            } else {
                addUBTDataToDB(type, dataVersion, ubtData, prior, ttlTime);
            }

        }

    }

    /* (non-Javadoc)
     * @see com.ctrip.ubt.mobile.UBTAgent#sendEvent(java.lang.String, java.lang.String, java.lang.String, java.util.Map)
     */
    @Override
    public void sendEvent(String type, String target, String category,
                          Map<String, Object> userData) {

        try {
            // A null or blank type is dropped and counted as an argument-error data loss.
            if (null == type || type.trim().length() < 1) {
                LogCatUtil.e(TAG, "无效参数:type为空.Ignore userAction event.");
                sendMonitorMetric("fx.ubt.mobile.dataloss",
                    MsgLoseMetric.ERRORArg_Num.incrementAndGet(), MsgLoseMetric.ErrorArgMetricTag);
                return;
            }

            if (!verifyInitialParameter("m_action")) {
                LogCatUtil.e(TAG, "Event type:" + type);
                return;
            }

            // The limiter is keyed on the fixed "m_action" type, so repeat limiting treats all
            // user actions as one stream whatever their type string.
            if (checkEvent("m_action")) {
                List<Object> data = new ArrayList<Object>();
                short prior = DispatcherContext.getInstance().getPriorByType("m_action");

                // Config is read first so a non-main process uses the page-view id the main
                // process persisted; -1 falls back to the in-memory id.
                int pvId = DispatcherContext.getInstance().getConfigInt(UBT_PVID, -1);
                if (pvId == -1) {
                    pvId = prevPageViewID.get();
                }

                // Action body layout: page-view id, time, previous page id, type, target,
                // category, user data, then the sequence number.
                data.add(pvId);
                data.add(System.currentTimeMillis());
                data.add(prevPageID);
                data.add(type);
                data.add(target);
                data.add(category);
                data.add(userData);

                data.add(createMsgSequenceNum());

                addEvent("m_action", "3", true, data, prior);

                LogCatUtil.d(TAG, android.os.Process.myPid() + " invoke sendEvent.");

            } else {
                LogCatUtil.w(TAG, "lose sendEvent data");
            }

        } catch (Throwable t) {
            LogCatUtil.e(TAG, t.getMessage(), t);
        }

    }

    /* (non-Javadoc)
     * @see com.ctrip.ubt.mobile.UBTAgent#sendMetric(java.lang.String, java.lang.Number, java.util.Map)
     */
    @Override
    public void sendMetric(String name, Number value, Map<String, String> tags) {

        // Uses the configured default priority for metrics.
        short prior = DispatcherContext.getInstance().getPriorByType("m_metric");

        sendMetric(name, value, tags, prior);
    }

    @Override
    public void sendMetric(String name, Number value, Map<String, String> tags, short priority) {

        // A null value, or a null or blank name, is dropped and counted as an argument-error data
        // loss.
        try {
            if (null == name || null == value || name.trim().length() < 1) {
                LogCatUtil.e(TAG, "无效参数:name,value为空.Ignore sendMetric event.");
                sendMonitorMetric("fx.ubt.mobile.dataloss",
                    MsgLoseMetric.ERRORArg_Num.incrementAndGet(), MsgLoseMetric.ErrorArgMetricTag);
                return;
            }

            if (!verifyInitialParameter("m_metric")) {
                LogCatUtil.e(TAG, "Metric name:" + name);
                return;
            }

            if (checkEvent("m_metric")) {

                // A priority below 1 is replaced by the type default.
                short checkPriority = checkPriority("m_metric", priority);

                int pvId = DispatcherContext.getInstance().getConfigInt(UBT_PVID, -1);
                if (pvId == -1) {
                    pvId = prevPageViewID.get();
                }

                // Standard metric body from `genMetricBodyData`, followed by the sequence number.
                List<Object> data = genMetricBodyData(pvId, prevPageID, name, value.doubleValue(), tags);

                data.add(createMsgSequenceNum());

                addEvent("m_metric", "3", true, data, checkPriority);

                LogCatUtil.d(TAG, android.os.Process.myPid() + " invoke sendMetric." +
                    "name:" + name + " value:" + value +
                    " tag:" + tags + " priority:" + checkPriority);

            } else {
                LogCatUtil.w(TAG, "lose sendMetric data");
            }

        } catch (Throwable t) {
            LogCatUtil.e(TAG, t.getMessage(), t);
        }
    }

    /* (non-Javadoc)
     * @see com.ctrip.ubt.mobile.UBTAgent#trackMonitor(java.lang.String, java.lang.Number, java.util.Map)
     */
    @Override
    public void trackMonitor(String name, Number value, Map<String, String> tags) {

        // Same checks as `sendMetric`, but the priority defaults to 99 when the config has none.
        // Monitors are therefore sent in real time when online, and the given priority is not
        // passed through `checkPriority`.
        try {
            if (null == name || null == value || name.trim().length() < 1) {
                LogCatUtil.e(TAG, "无效参数:name,value为空.Ignore trackMonitor event.");
                sendMonitorMetric("fx.ubt.mobile.dataloss",
                    MsgLoseMetric.ERRORArg_Num.incrementAndGet(), MsgLoseMetric.ErrorArgMetricTag);
                return;
            }

            if (!verifyInitialParameter("m_monitor")) {
                LogCatUtil.e(TAG, "Monitor name:" + name);
                return;
            }

            if (checkEvent("m_monitor")) {

                short prior = DispatcherContext.getInstance().getPriorByType("m_monitor", (short) 99);

                int pvId = DispatcherContext.getInstance().getConfigInt(UBT_PVID, -1);
                if (pvId == -1) {
                    pvId = prevPageViewID.get();
                }

                List<Object> data = genMetricBodyData(pvId, prevPageID, name, value.doubleValue(), tags);

                data.add(createMsgSequenceNum());

                // Monitor records use data version "1", while metrics and traces use "3".
                addEvent("m_monitor", "1", true, data, prior);

                LogCatUtil.d(TAG, android.os.Process.myPid() + " invoke trackMonitor. " +
                    "name:" + name + " value:" + value +
                    " tag:" + tags + " priority:" + prior);
            } else {
                LogCatUtil.w(TAG, "lose trackMonitor data");
            }


        } catch (Throwable t) {
            LogCatUtil.e(TAG, t.getMessage(), t);
        }
    }

    /* (non-Javadoc)
     * @see com.ctrip.ubt.mobile.UBTAgent#trace(java.lang.String, java.lang.Object)
     */
    @Override
    public void trace(String key, Object userData) {
        // Uses the configured default priority for traces.
        short prior = DispatcherContext.getInstance().getPriorByType("m_trace");

        trace(key, userData, prior);
    }

    @Override
    public void trace(String key, Object userData, short priority) {
        try {
            if (null == key || key.trim().length() < 1) {
                LogCatUtil.e(TAG, "无效参数:key为空.Ignore trace event.");
                sendMonitorMetric("fx.ubt.mobile.dataloss",
                    MsgLoseMetric.ERRORArg_Num.incrementAndGet(), MsgLoseMetric.ErrorArgMetricTag);
                return;
            }

            if (!verifyInitialParameter("m_trace")) {
                LogCatUtil.e(TAG, "trace key:" + key);
                return;
            }

            // Trace body layout: page-view id, time, previous page id, key, user data, then the
            // sequence number.
            if (checkEvent("m_trace")) {
                List<Object> data = new ArrayList<Object>();

                short checkPriority = checkPriority("m_trace", priority);

                int pvId = DispatcherContext.getInstance().getConfigInt(UBT_PVID, -1);
                if (pvId == -1) {
                    pvId = prevPageViewID.get();
                }
                data.add(pvId);
                data.add(System.currentTimeMillis());
                data.add(prevPageID);
                data.add(key);
                data.add(userData);

                data.add(createMsgSequenceNum());

                addEvent("m_trace", "3", true, data, checkPriority);

                LogCatUtil.d(TAG, android.os.Process.myPid() + " invoke trace.");

            } else {
                LogCatUtil.w(TAG, "lose trace data");
            }

        } catch (Throwable t) {
            LogCatUtil.e(TAG, t.getMessage(), t);
        }

    }

    /**
     * 优先级小于1时，取该数据类型的默认值
     * @param type : 数据类型
     * @param priority : 数据优先级
     * @return 优先级
     */
    private short checkPriority(String type, short priority) {
        // For example, priority 0 or -3 becomes the type default, while 5 is kept as 5.
        short effectPriority;

        if (priority < 1) {
            effectPriority = DispatcherContext.getInstance().getPriorByType(type);
        } else {
            effectPriority = priority;
        }

        return effectPriority;
    }

    /* (non-Javadoc)
     * @see com.ctrip.ubt.mobile.UBTAgent#setGlobalVars(java.util.Map)
     */
    @Override
    public void setGlobalVars(Map<String, Object> map) {
        try {
            if (null == map || map.isEmpty()) {
                return;
            }

            // Merges into the existing global vars, so keys are added or overwritten but never
            // removed. Entries with a null or empty key are skipped, while null values are kept.
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (TextUtils.isEmpty(entry.getKey())) {
                    continue;
                }
                this.envMap.put(entry.getKey(), entry.getValue());
            }

        } catch (Throwable t) {
            LogCatUtil.e(TAG, t.getMessage(), t);
        }

    }

    /* (non-Javadoc)
     * @see com.ctrip.ubt.mobile.UBTAgent#startPageView(java.lang.String, java.util.Map)
     */
    @Override
    public int startPageView(String pageID) {
        // Starts a page view with no extra attributes.
        return startPageView(pageID, null);
    }

    @Override
    public int startPageView(String pageID, Map<String, Object> attrMap) {

        try {
            // A bad page id, a non-main process or an uninitialized context leaves state untouched
            // and returns the current page-view id.
            if (null == pageID || pageID.trim().length() < 1) {

                LogCatUtil.e(TAG, "pageID为空,忽略 m_pv");

                sendMonitorMetric("fx.ubt.mobile.dataloss",
                    MsgLoseMetric.ERRORArg_Num.incrementAndGet(), MsgLoseMetric.ErrorArgMetricTag);

                return prevPageViewID.get();
            }

            //只允许主进程执行
            if (!isRunInMainProcess()) {
                LogCatUtil.w(TAG, "pageView只能主进程进行调用...");
                return prevPageViewID.get();
            }

            if (!DispatcherContext.getInstance().contextInitHasComplete()) {
                LogCatUtil.e(TAG, "未调用初始化方法,忽略 m_pv pageID:" + pageID);
                return prevPageViewID.get();
            }

            // 保存上一个PV日志
            savePrevPVUBTData(false);

            // 存放当前PV日志
            holdPVUBTData(pageID);
            // By now the previous page view has been queued and the new one pushed, so the
            // attributes merge into the new page's map. Flushing first matters because both calls
            // work on the top of the stack.
            appendCurrentPVAttributes(attrMap);
            LogCatUtil.d(TAG, android.os.Process.myPid() + " invoke pageView.");
        } catch (Throwable t) {
            LogCatUtil.e(TAG, t.getMessage(), t);
        }
        // Returns the new id only if `holdPVUBTData` passed `checkEvent`; otherwise the id is
        // unchanged.
        return prevPageViewID.get();
    }


    @Override
    public void appendCurrentPVAttributes(Map<String, Object> attrMap) {

        try {
            // Nothing to merge without attributes or without a held page view.
            if ((null == attrMap || attrMap.isEmpty()) || pvUBTDataHolder.isEmpty()) {
                return;
            }

            // The held page view is popped, edited and pushed back, so it stays on top for the
            // next flush.
            UBTData pvUBTData = pvUBTDataHolder.pop();
            List<Object> data = pvUBTData.getBody().getData();
            if (null != data && !data.isEmpty()) {
                // Index 6 is the attribute map created in `holdPVUBTData`; later keys overwrite
                // earlier ones.
                HashMap<String, Object> newAttrMap = (HashMap<String, Object>) data.get(6);
                newAttrMap.putAll(attrMap);
                data.set(6, newAttrMap);
            }

            pvUBTDataHolder.push(pvUBTData);

        } catch (Throwable t) {
            LogCatUtil.e(TAG, t.getMessage(), t);
        }

    }

    /**
     * 初始化或更新 delta metric 的基准值
     *
     * @param metricName metric名称
     * @param initValue metric对应的值
     */
    @Override
    public void initDeltaMetric(String metricName, double initValue) {
        // `Math.abs(x) > Double.MAX_VALUE` holds only for infinities, so +Infinity and -Infinity
        // are rejected while NaN compares false and passes.
        try {
            if (TextUtils.isEmpty(metricName) || Math.abs(initValue) > Double.MAX_VALUE) {
                LogCatUtil.e(TAG, "metricName为空或者initValue值溢出,忽略 initDeltaMetric");
                sendMonitorMetric("fx.ubt.mobile.dataloss",
                    MsgLoseMetric.ERRORArg_Num.incrementAndGet(), MsgLoseMetric.ErrorArgMetricTag);
                return;
            }

            // Stores the base value that later `sendDeltaMetric` calls subtract from.
            DeltaMetricModel.initOrUpdateDeltaMetric(metricName, initValue);
            LogCatUtil.d(TAG, android.os.Process.myPid() + " invoke initDeltaMetric.");

        } catch (Throwable t) {
            LogCatUtil.e(TAG, t.getMessage(), t);
        }
    }

    @Override
    public void sendDeltaMetric(String metricName, double curValue, Map<String, String> tags) {
        // Only the metric name and the value are checked here. The readiness check happens inside
        // `checkEvent`, which rejects when the context is not ready.
        try {
            if (TextUtils.isEmpty(metricName) || Math.abs(curValue) > Double.MAX_VALUE) {
                LogCatUtil.e(TAG, "metricName为空或者curValue值溢出,忽略 sendDeltaMetric");
                sendMonitorMetric("fx.ubt.mobile.dataloss",
                    MsgLoseMetric.ERRORArg_Num.incrementAndGet(), MsgLoseMetric.ErrorArgMetricTag);
                return;
            }

            if (checkEvent("m_metric")) {
                double deltaValue = DeltaMetricModel.initOrUpdateDeltaMetric(metricName, curValue);
                // The difference of two finite values can still overflow; for example, `MAX_VALUE`
                // minus `-MAX_VALUE` is infinite and is rejected here.
                if (Math.abs(deltaValue) > Double.MAX_VALUE) {
                    LogCatUtil.e(TAG, "sendDeltaMetric deltaValue值溢出,忽略 sendDeltaMetric");
                    sendMonitorMetric("fx.ubt.mobile.dataloss",
                        MsgLoseMetric.ERRORArg_Num.incrementAndGet(), MsgLoseMetric.ErrorArgMetricTag);
                    return;
                }

                // `addMetricEvent` chooses whether the record uses this agent's identity or one
                // supplied in tags.
                addMetricEvent(metricName, deltaValue, tags);
                LogCatUtil.d(TAG, android.os.Process.myPid() + " invoke sendDeltaMetric.");
            }

        } catch (Throwable t) {
            LogCatUtil.e(TAG, t.getMessage(), t);
        }
    }

    @Override
    public void appTerminated() {
        // In every process the local queue is first dumped into a list sized to its maximum and
        // saved. The main process then persists session info, flushes the current page view with
        // `saveToDB` true, and sends traffic stats. After that it stops the dispatcher, closes the
        // database and closes the sequence file. The sequence file is closed only after the
        // page-view flush, because that flush draws a sequence number.
        try {
            LogCatUtil.d(TAG, android.os.Process.myPid() + " invoke appTerminated.");
            List<Message> queueMsgs = new ArrayList<>(LocalQueue.getInstance().getQueueMaxMsgs());
            LocalQueue.getInstance().dump(queueMsgs);
            QueueStorageService.getInstance().save(queueMsgs);

            if (isRunInMainProcess()) {
                updateSessionInfo();

                //保存当前PV
                savePrevPVUBTData(true);
                //流量统计
                TrafficStatsMetric.sendMetric(this.appID, this.sid.get(), this.clientCode, this.prevPageViewID.get(), this.prevPageID, this.vid, this.meta);
                //关闭Dispatcher线程
                Dispatcher.getInstance().stop();
                // 关闭数据库
                QueueStorageService.getInstance().closeDB();
                // 文件的关闭和锁的释放
                msgSequenceNumFile.close();
            }

        } catch (Throwable t) {
            LogCatUtil.e(TAG, t.getMessage(), t);
        }
    }

    /**
     * Set by init, so it reads false before init and in non-main processes.
     */
    private volatile boolean runInMainProcess;

    public boolean isRunInMainProcess() {
        return runInMainProcess;
    }

    /**
     * A non-main process only reads the session id the main process persisted, with 0 meaning none
     * yet and falling back to its own counter. The main process rolls the session when idle too
     * long and persists the new id; otherwise it only refreshes `lastActionTime` in memory. With
     * the default 30-minute expiry, an event 31 minutes after the last one moves session 4 to 5.
     */
    private int getAndUpdateSID() {
        if (!isRunInMainProcess()) {
            int sessID = DispatcherContext.getInstance().getConfigInt(UBT_SID, 0);
            if (sessID == 0) {
                sessID = sid.get();
            }
            return sessID;
        }

        if (sessionExpired()) {
            lastActionTime = System.currentTimeMillis();
            this.sid.incrementAndGet();
            updateSessionInfo();
        } else {
            lastActionTime = System.currentTimeMillis();
        }

        return sid.get();
    }

    /**
     * Both values are stored as strings in one config update.
     */
    private void updateSessionInfo() {

        Map<String, String> map = new HashMap<>(8);
        map.put(UBT_SID, String.valueOf(this.sid.get()));
        map.put(UBT_LAST_ACTIONTIME, String.valueOf(lastActionTime));
        DispatcherContext.getInstance().updateConfig(map);
    }

    /**
     * The default expiry is 30 * 60 * 1000 = 1,800,000 ms. The comparison is strict, so a gap of
     * exactly that length does not expire the session.
     */
    private boolean sessionExpired() {
        return ((System.currentTimeMillis() - lastActionTime) > DispatcherContext.getInstance().getConfigInt(SESSION_EXPIRY, 30 * 60 * 1000));
    }

    /**
     * Only reports whether DispatcherContext finished initializing, logging the action that was
     * dropped.
     */
    private boolean verifyInitialParameter(String action) {
        boolean result = true;

        if (!DispatcherContext.getInstance().contextInitHasComplete()) {
            LogCatUtil.e(TAG, "未调用初始化方法,忽略 " + action);
            result = false;
        }

        return result;
    }

    /**
     * Builds the new page's record only if `checkEvent` allows it. Body layout: new id (previous +
     * 1), start time, page id, a -1 duration placeholder, previous id, previous page id and an
     * empty attribute map. For example, a previous id of 7 gives entries 8 and 7. The new id is
     * persisted so other processes read it.
     */
    private void holdPVUBTData(String pageID) {
        if (checkEvent("m_pv")) {

            UBTData pvUBTData = new UBTData("m_pv", "2");

            fillCommonData(pvUBTData, vid, getAndUpdateSID(), true);

            List<Object> pvdata = new ArrayList<Object>();
            int prevPVID = prevPageViewID.get();
            pvdata.add(prevPageViewID.incrementAndGet());
            pvdata.add(System.currentTimeMillis());
            pvdata.add(pageID);

            // 停留时长占位，保存时由 fillDuration 填充
            pvdata.add(Long.valueOf(-1));
            pvdata.add(prevPVID);
            pvdata.add(prevPageID);
            pvdata.add(new HashMap<String, Object>());

            pvUBTData.putBody(pvdata);

            prevPageID = pageID;

            pvUBTDataHolder.push(pvUBTData);

            DispatcherContext.getInstance().updateConfig(UBT_PVID, String.valueOf(prevPageViewID.get()));
        }
    }

    /**
     * 保存上一个PV数据<br>
     *
     * @param saveToDB 是否要把数据直接保存到DB
     */
    private void savePrevPVUBTData(boolean saveToDB) {
        // Pops the held page view and fills its duration up to now. It appends the sequence number
        // as the last body entry, so the number reflects when the page was saved, and then routes
        // the record. An empty stack does nothing.
        try {

            if (!pvUBTDataHolder.isEmpty()) {

                long currentTime = System.currentTimeMillis();

                UBTData pvUBTData = pvUBTDataHolder.pop();

                fillDuration(pvUBTData, currentTime);

                pvUBTData.getBody().getData().add(createMsgSequenceNum());
                short prior = DispatcherContext.getInstance().getPriorByType("m_pv");
                addUBTData("m_pv", "2", pvUBTData, saveToDB, prior);
            }

        } catch (Throwable e) {
            LogCatUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * Internal path for dataloss reports. It skips `checkEvent` and the init check, so it still
     * reports when limits are hit.
     */
    private void sendMonitorMetric(String name, double value, Map<String, String> tags) {
        try {
            if (null == name || name.trim().length() < 1) {
                LogCatUtil.e(TAG, "无效参数:name为空.Ignore sendMonitorMetric event.");
                return;
            }
            addMetricEvent(name, value, tags);
            LogCatUtil.d(TAG, android.os.Process.myPid() + " invoke sendMonitorMetric.");
        } catch (Throwable t) {
            LogCatUtil.e(TAG, t.getMessage(), t);
        }
    }

    /**
     * Without all four identity tags, the record gets this agent's vid, session and current page,
     * plus the global vars and a sequence number. Otherwise pvid, page, vid and sid are taken from
     * the tags, with no global vars or sequence number. A non-numeric pvid or sid throws
     * `NumberFormatException`, which the callers catch and log.
     */
    private void addMetricEvent(String metricName, double value, Map<String, String> tags) {

        short prior = DispatcherContext.getInstance().getPriorByType("m_metric");
        List<Object> data;
        if (isNativeDeltaMetric(tags)) {
            int pvId = DispatcherContext.getInstance().getConfigInt(UBT_PVID, -1);
            if (pvId == -1) {
                pvId = prevPageViewID.get();
            }

            data = genMetricBodyData(pvId, prevPageID, metricName, value, tags);
            data.add(createMsgSequenceNum());

            addEvent("m_metric", "3", true, data, prior);
        } else {
            int pvid = TextUtils.isEmpty(tags.get("pvid")) ? -1 : Integer.parseInt(tags.get("pvid"));
            String page = TextUtils.isEmpty(tags.get("page")) ? "-1" : tags.get("page");
            String ubtvid = TextUtils.isEmpty(tags.get("vid")) ? "-1" : tags.get("vid");
            int sessionId = TextUtils.isEmpty(tags.get("sid")) ? -1 : Integer.parseInt(tags.get("sid"));

            data = genMetricBodyData(pvid, page, metricName, value, tags);
            addEvent("m_metric", "3", ubtvid, sessionId, false, data, prior);
        }

    }

    /**
     * Tags are copied into a new map, or an empty one for null, so later changes by the caller do
     * not reach the record. Layout: pvid, time, page, name, value, tags.
     */
    private List<Object> genMetricBodyData(int pvid, String page, String metricName, double value, Map<String, String> tags) {
        HashMap<String, String> map = (null == tags) ? new HashMap<String, String>() : new HashMap<>(tags);
        List<Object> data = new ArrayList<Object>();
        data.add(pvid);
        data.add(System.currentTimeMillis());
        data.add(page);
        data.add(metricName);
        data.add(value);
        data.add(map);

        return data;
    }


    /**
     * Index 1 holds the page start time and index 3 the placeholder. Only -1 is replaced, so a
     * duration already filled in is kept. For example, a start at 1000 and a save at 4500 give
     * 3500 ms.
     */
    private void fillDuration(UBTData pvUBTData, long currentTime) {
        try {
            List<Object> data = pvUBTData.getBody().getData();
            if (null == data || data.isEmpty()) {
                return;
            }

            Long ts = (Long) data.get(1);
            Long durationHolder = (Long) data.get(3);
            if ((durationHolder != null) && (durationHolder == -1)) {
                data.set(3, currentTime - ts);
            }

        } catch (Throwable e) {
            LogCatUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * add Native delta
     * google,ios外部需要把sid,pvid,page,vid,注意：这些字段必须都填
     */
    private boolean isNativeDeltaMetric(Map<String, String> tags) {
        // Null or empty tags, or any one of sid, pvid, page or vid missing or empty, count as
        // native.
        if (tags == null || tags.isEmpty()) {
            return true;
        }

        return TextUtils.isEmpty(tags.get("sid")) || TextUtils.isEmpty(tags.get("pvid"))
                || TextUtils.isEmpty(tags.get("page")) || TextUtils.isEmpty(tags.get("vid"));
    }


    /**
     * 生成UBT消息序列号
     * 使用Java文件锁实现的方案，利用每进程单独维护一个文件的方式实现自增的序列号
     *
     * @return 新的序列号，失败时返回0
     */
    private synchronized long createMsgSequenceNum() {
        // `synchronized` serializes threads in this process, and the file lock serializes
        // processes sharing the file; between them, each read-increment-write runs alone. For
        // example, a stored 41 is written back as 42 and returned. Any failure returns 0, and
        // unlock runs in every case.
        FileLock lock = null;
        long result = 0;
        try {
            lock = this.msgSequenceNumFile.lock();
            long current = this.msgSequenceNumFile.read();
            LogCatUtil.i(TAG, Thread.currentThread().getName() + " createMsgSequenceNum: " + ++current + "\n");
            this.msgSequenceNumFile.write(current);
            result = current;

        } catch (Exception e) {
            LogCatUtil.e(TAG, e.getMessage(), e);
            return result;
        } finally {
            this.msgSequenceNumFile.unLock(lock);
        }
        return result;
    }

    /**
     * Generated and saved at init, and stamped into records built by this agent.
     */
    private String vid;

    public String getVid() {
        return vid;
    }

    /**
     * Non-main processes read the id the main process persisted; -1 if none.
     */
    public int getPrevPageViewID() {
        if (!isRunInMainProcess()) {
            return DispatcherContext.getInstance().getConfigInt(UBT_PVID, -1);
        }
        return prevPageViewID.get();
    }

    /**
     * Same lookup as `getAndUpdateSID`, but it never rolls the session or updates the action time.
     */
    public int getSessionID() {
        int sessionID;
        if (!isRunInMainProcess()) {
            sessionID = DispatcherContext.getInstance().getConfigInt(UBT_SID, 0);
            if (sessionID == 0) {
                sessionID = sid.get();
            }
        } else {
            sessionID = sid.get();
        }
        return sessionID;
    }

    @Override
    public String startHybridPage(String pageID) {
        Map<String, String> hybridPage = new HashMap<>();
        hybridPage.put("ver", "1.0");
        hybridPage.put("vid", vid);
        hybridPage.put("sid", String.valueOf(this.getSessionID()));
        hybridPage.put("ppi", prevPageID);
        hybridPage.put("ppv", String.valueOf(this.getPrevPageViewID()));
        hybridPage.put("pvid", String.valueOf(prevPageViewID.incrementAndGet()));
        hybridPage.put("seq", String.valueOf(createMsgSequenceNum()));

        prevPageID = pageID;
        DispatcherContext.getInstance().updateConfig(UBT_PVID, String.valueOf(prevPageViewID.get()));
        LogCatUtil.i(TAG, "Start Hybrid Page Json:" + JSON.toJSONString(hybridPage) + "\n");

        return JSON.toJSONString(hybridPage);
    }

    /**
     * These lifecycle callbacks are empty, so session and page state change only through the send,
     * page-view, hybrid-page and termination methods.
     */
    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestory() {

    }

}
