package com.misarel.everisk.transport;

import com.misarel.everisk.checkers.CheckerMsg;
import com.misarel.everisk.transport.callback.CallbackDispatcher;
import com.misarel.everisk.transport.callback.ResponseCallback;
import com.misarel.everisk.transport.config.ConfigLoader;
import com.fkp.andjni.JniLib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class MessageTransport {
    private static final Map<String, CheckerMsg> messagesById = new ConcurrentHashMap();
    private static final List<CheckerMsg> pendingReceive = Collections.synchronizedList(new ArrayList());
    private static final List<CheckerMsg> pendingSend = Collections.synchronizedList(new ArrayList());
    /**
     * Guarded by enabledLock. awaitServerRequestEnabled waits on enabledCondition while this is
     * false.
     */
    private static boolean serverRequestEnabled = true;
    private static ReentrantLock enabledLock = new ReentrantLock();
    private static Condition enabledCondition = enabledLock.newCondition();
    private static MessageTransport instance = null;
    /**
     * One latch per sendSync call in progress, keyed by the message object.
     */
    private final Map<Object, CountDownLatch> latches = new ConcurrentHashMap();
    /**
     * Success and failure both go to the same JniLib call with the message.
     */
    private ResponseCallback dispatchCallback = new ResponseCallback() {
        @Override
        public final void onSuccess(CheckerMsg msg) {
            forward(msg);
        }

        @Override
        public final void onFailure(CheckerMsg msg) {
            forward(msg);
        }

        private void forward(Object msg) {
            JniLib.cV(this, msg, 166);
        }
    };

    private MessageTransport() {
        // The config loader is started before the periodic task is scheduled.
        ConfigLoader.getInstance().start();
        // Periodic native task: first run after 1 s, then every 30 s.
        new Timer().schedule(new TimerTask() {
            @Override
            public final void run() {
                JniLib.cV(this, 165);
            }
        }, 1000, 30000);
    }

    private static MessageTransport getInstance() {
        return (MessageTransport) JniLib.cL(178);
    }

    /**
     * Registers a latch and a callback for the message's source, hands the message on, then waits
     * up to 10000 ms. The latch and the callback are removed in every case.
     */
    public static void sendSync(CheckerMsg msg) {
        MessageTransport transport = getInstance();
        boolean flag = false;
        CountDownLatch latch = new CountDownLatch(1);
        transport.latches.put(msg, latch);
        CallbackDispatcher.addCallback(transport.dispatchCallback, msg.source);
        // Messages from different threads are handed on one at a time under the class lock.
        synchronized (MessageTransport.class) {
            isAllowed(msg);
        }
        try {
            if (10000 <= 0) {
                latch.await();
            } else {
                flag = latch.await(10000, TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
        } finally {
            // The callback is removed even on timeout, so a later response for this source no
            // longer reaches dispatchCallback.
            transport.latches.remove(msg);
            CallbackDispatcher.removeCallback(transport.dispatchCallback, msg.source);
        }
        // Wait until the dispatcher has finished running the callbacks.
        if (flag) {
            while (!CallbackDispatcher.getInstance().isIdle()) {
            }
        }
    }

    public static void initialize() {
        JniLib.cV(174);
    }

    public static boolean canSend(CheckerMsg msg) {
        return JniLib.cZ(msg, 175);
    }

    public static boolean isReady() {
        return JniLib.cZ(176);
    }

    private static boolean isAllowed(CheckerMsg msg) {
        return JniLib.cZ(msg, 177);
    }

    /**
     * An interrupt ends the wait even while requests are still disabled.
     */
    public static void awaitServerRequestEnabled() {
        enabledLock.lock();
        try {
            while (!serverRequestEnabled) {
                enabledCondition.await();
            }
        } catch (InterruptedException e) {
            new StringBuilder("waitForServerRequestEnabled: ").append(e);
        } finally {
            enabledLock.unlock();
        }
    }
}
