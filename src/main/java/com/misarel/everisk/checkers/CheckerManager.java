/*
 * Builds the registry of checkers and schedules them. startChecks fills two maps keyed by checker
 * name, one holding the checker and one its CheckerConfig, then walks the checkers in insertion
 * order. Mode 0 configs run prepare and execute once on a single background thread. Mode 1 configs
 * usually get prepare on the calling thread plus a named Timer that calls execute repeatedly.
 * Checkers whose class cannot be instantiated are dropped silently, and because the checkers map
 * is static, LicenseChecker reads the same instances that were registered here.
 */
package com.misarel.everisk.checkers;

import com.misarel.everisk.license.LicenseChecker;
import com.misarel.everisk.checkers.apkinfo.ApkInfoChecker;
import com.misarel.everisk.checkers.b.ConfigChecker;
import com.misarel.everisk.checkers.b.StConfigChecker;
import com.misarel.everisk.checkers.keepalive.KeepaliveChecker;
import com.misarel.everisk.checkers.memmodify.MemModify;
import com.misarel.everisk.checkers.pagehijack.PageHijackChecker;
import com.misarel.everisk.checkers.udidsync.UdidSyncChecker;
import com.misarel.everisk.checkers.c.CrashChecker;
import com.misarel.everisk.checkers.d.DebugChecker;
import com.misarel.everisk.checkers.accelerate.AccelerateChecker;
import com.misarel.everisk.checkers.runningcontext.RunningContextChecker;
import com.misarel.everisk.checkers.userdata.UserDataChecker;
import com.misarel.everisk.checkers.httpdServer.HttpdServerChecker;
import com.misarel.everisk.checkers.emulator.EmulatorChecker;
import com.misarel.everisk.transport.flowcontrol.FlowControlManager;
import com.misarel.everisk.util.AppUtil;
import com.misarel.everisk.util.CipherUtil;
import com.misarel.everisk.util.EventTypes;
import com.misarel.everisk.util.Events;
import com.misarel.everisk.Agent;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 核心管理类
 */
public final class CheckerManager {

    /** 线程池 */
    private ExecutorService executor;

    /**
     * LinkedHashMap中存储的Checker，并且按照添加的顺序进行排序
     */
    public static LinkedHashMap<String, BaseChecker> checkers;

    /**
     * Shared by name across threads; a checker name already present here is not given a timer by
     * startChecks.
     */
    public static Map<String, Object> sharedState = Collections.synchronizedMap(new HashMap<String, Object>());

    /**
     * Checker配置对应的Map
     */
    private Map<String, CheckerConfig> configs;

    private CheckerManager() {
        this.checkers =  new LinkedHashMap<String, BaseChecker>();
        this.configs = new HashMap<String, CheckerConfig>();
        // One thread, so run-once checkers execute one after another in registration order.
        this.executor = Executors.newSingleThreadExecutor();
    }

    private static CheckerManager instance = null;

    public static CheckerManager getInstance() {
        synchronized (CheckerManager.class) {
            if (instance == null) {
                instance = new CheckerManager();
            }
            return instance;
        }
    }

    /**
     * 开始执行检测任务
     *
     * @param isOnline 是否联网
     */
    public final void startChecks(boolean isOnline) {
        try {
            FlowControlManager flowControlManager = FlowControlManager.getInstance();
            if (FlowControlManager.isNetworkEnabled()) {
                if (flowControlManager.getMode() == null) {
                    flowControlManager.setMode(FlowControlManager.FlowMode.ONLY_KEEPALIVE);
                }
            }

            BaseChecker licenseChecker;
            if (isOnline) {
                // 配置检测
                BaseChecker checker = findChecker(ConfigChecker.class);
                // It is also registered in the map, so the loop below schedules it again according
                // to its own config.
                if (checker != null) {
                    if (!AppUtil.isOfflineMode()) {
                        FlowControlManager localFlowControlManager = FlowControlManager.getInstance();
                        if (localFlowControlManager.canRequest()) {
                            checker.prepare();
                            checker.execute();
                            if (!ConfigChecker.isResponded()) {
                                ConfigChecker.awaitResponse();
                            }
                        }
                    }
                }

                if (!AppUtil.isOfflineMode() && FlowControlManager.getInstance().canRequest()) {
                    // LicenseChecker has a private constructor, which findChecker's newInstance
                    // cannot call, so its singleton is registered directly.
                    licenseChecker = LicenseChecker.getInstance();
                    createChecker(licenseChecker, licenseChecker.getConfig());
                }

                CipherUtil.init();

                // 添加各业务检测器
                findChecker(StConfigChecker.class);
                findChecker(PageHijackChecker.class);
                findChecker(MemModify.class);
                findChecker(CrashChecker.class);
                findChecker(EmulatorChecker.class);
                findChecker(DebugChecker.class);
                findChecker(UdidSyncChecker.class);
                findChecker(KeepaliveChecker.class);
                findChecker(ApkInfoChecker.class);
                findChecker(AccelerateChecker.class);
                findChecker(RunningContextChecker.class);
                findChecker(UserDataChecker.class);
                findChecker(HttpdServerChecker.class);
            } else {
                // 非联网状态，则开启轻量级保活Checker
                licenseChecker = new KeepaliveChecker();
                // Offline, only a keepalive checker is registered, repeating every 5 seconds.
                createChecker(licenseChecker, CheckerConfig.ofPeriod(5));
            }

            // 逐一检测
            for (final BaseChecker checker : this.checkers.values()) {
                CheckerConfig checkerConfig = this.configs.get(checker.getName());
                try {
                    if (checkerConfig == null) {
                        continue;
                    }

                    if (checkerConfig.getPeriod() == 0) {// 单次调度
                        this.executor.execute(new Runnable() {
                            public void run() {
                                checker.prepare();
                                checker.execute();// 检测器开始执行
                            }
                        });
                        continue;
                    }

                    // Mode 1 values are in seconds, so value "5" runs execute every 5000 ms after
                    // a 5000 ms delay. Each checker gets its own Timer, and so its own thread,
                    // named after the checker. A non-numeric value throws, is caught below and
                    // leaves that checker unscheduled.
                    if (1 == checkerConfig.getPeriod()) {
                        // The class-name test matches both ConfigChecker and StConfigChecker, so
                        // neither is prepared here.
                        if (!checker.getClass().toString().contains("ConfigChecker"))
                            checker.prepare();
                        // 定时调度，sharedState中已存在该Checker时不重复调度
                        if (!sharedState.containsKey(checker.getName())) {
                            // 以Checker名称命名Timer，5s后开始按配置的间隔循环执行
                            new Timer(checker.getName()).schedule(new TimerTask() {
                                public void run() {
                                    // Runs on that Timer's own thread, so execute calls for
                                    // different checkers can overlap.
                                    checker.execute();
                                }
                            }, 5000L, 1000 * Integer.parseInt(checkerConfig.getValue()));
                        }
                    }
                } catch (Exception e) {
                    // A failure for one checker is printed and the loop continues with the next.
                    e.printStackTrace();
                }
            }

            // Posted once every checker has been submitted or scheduled, not after any has
            // finished.
            Events.post(EventTypes.CHECKS_SCHEDULED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建Checker
     */
    private BaseChecker createChecker(BaseChecker checker, CheckerConfig config) {
        // A null checker or config is not registered, but the checker is still returned. A
        // repeated name replaces the earlier entry while keeping its original position in the
        // insertion order.
        if (checker != null && config != null) {
            this.checkers.put(checker.getName(), checker);
            this.configs.put(checker.getName(), config);
        }
        return checker;
    }

    /**
     * 查找Checker
     */
    private BaseChecker findChecker(Class<?> clazz) {
        try {
            // Needs an accessible no-argument constructor. Any Throwable, including errors thrown
            // by the constructor, yields null and leaves the checker out.
            BaseChecker checker = (BaseChecker) clazz.newInstance();
            return createChecker(checker, checker.getConfig());
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 根据action获取checker
     */
    public final BaseChecker getChecker(String action) {
        // Looks up by the name the checker reported at registration, which for LicenseChecker is
        // "license".
        return this.checkers.get(action);
    }

    /** 启用或停用全部检测 */
    public final void setEnabled(boolean enabled) {
        Agent.setRunning(enabled);
    }
}
