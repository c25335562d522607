/*
 * Holds the single agent instance that init creates under the class lock. After creating it, init
 * starts the message transport and then starts checks on a background thread named everisk-start,
 * online unless AppUtil reports offline mode. setTimestamp, getContext, dispatchRequested,
 * setRequestState and setRunning read instance without a null check, so they need init to have run
 * first. Per-checker server request states arrive through setRequestState, and dispatchRequested
 * stops each registered checker still in the requested state. The enabled flag, cleared by
 * setRunning(false), gates checkEnabled.
 */
package com.misarel.everisk;

import android.app.ActivityManager;
import android.content.Context;

import com.misarel.everisk.checkers.BaseChecker;
import com.misarel.everisk.checkers.CheckerManager;
import com.misarel.everisk.transport.MessageTransport;
import com.misarel.everisk.util.AppUtil;
import com.misarel.everisk.util.DataFiles;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 代理类
 */
public class Agent {

    public static final class Token {
    }

    /**
     * 服务端请求所处的状态
     */
    public static enum ServerRequestState {
        not_request,
        requested,
        responded
    }

    private boolean enabled = true;

    // 上下文
    private Context context;
    // 检查管理器
    private CheckerManager checkerManager;
    private Token token;
    // 实例
    private static Agent instance;
    private AgentConfig config;

    /**
     * Keyed by checker name; a repeated name replaces the earlier state.
     */
    private HashMap<String, ServerRequestState> requestStates = new HashMap<String, Agent.ServerRequestState>();

    private long lastTime = 0L;

    public static void setTimestamp(long timestamp) {
        instance.lastTime = timestamp;
    }

    public static Context getContext() {
        return instance.context;
    }

    public static void dispatchRequested() {
        // Each name is looked up in the CheckerManager registry, and names with no registered
        // checker are skipped.
        for (Map.Entry<String, ServerRequestState> entry : instance.requestStates.entrySet()) {
            String name = entry.getKey();
            ServerRequestState state = entry.getValue();

            if (state == ServerRequestState.requested) {
                BaseChecker checker = CheckerManager.getInstance().getChecker(name);
                if (checker != null) {
                    checker.stop();
                }
            }
        }
    }

    /** 记录Checker的服务端请求状态，由MessageTransport写入 */
    public static void setRequestState(String name, ServerRequestState state) {
        instance.requestStates.put(name, state);
    }

    /**
     * 根据pid获取进程名称
     */
    public synchronized static String getProcessName(Context context, int pid) {
        // Returns the process name of the first running app process whose pid matches. It returns
        // an empty string when none matches or when any call throws, for example on a null process
        // list.
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();

            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                try {
                    if (procInfo.pid == pid) {
                        return procInfo.processName;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // do nothing
        }
        return "";
    }

    /**
     * The string is split on commas without trimming, so "a, b" yields "a" and " b".
     */
    public static void setServer(String params) {
        // 多个服务器地址以逗号分隔
        DataFiles.serverUrls = Arrays.asList(params.split(","));
    }

    public static boolean checkEnabled(boolean enabled) {
        // True only when the argument is true, init has run, and setRunning has not turned the
        // agent off.
        return enabled && isRunning();
    }

    private static boolean isRunning() {
        return instance != null && instance.enabled;
    }

    public static void setRunning(boolean running) {
        instance.enabled = running;
    }

    public static void init(Context context, String appId) {
        synchronized (Agent.class) {
            // A repeated init returns here and starts nothing again.
            if (instance != null) {
                return;
            }
            Agent agent = new Agent();
            agent.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            agent.config = new AgentConfig(appId);
            agent.token = new Token();
            instance = agent;
        }
        MessageTransport.initialize();
        new Thread(new Runnable() {
            public void run() {
                // startChecks, which calls ConfigChecker.awaitResponse, runs here rather than on
                // the caller's thread.
                instance.checkerManager = CheckerManager.getInstance();
                instance.checkerManager.startChecks(!AppUtil.isOfflineMode());
            }
        }, "everisk-start").start();
    }

}
