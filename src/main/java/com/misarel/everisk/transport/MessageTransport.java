package com.misarel.everisk.transport;

import com.misarel.everisk.checkers.CheckerMsg;
import com.misarel.everisk.transport.callback.CallbackDispatcher;
import com.misarel.everisk.transport.callback.ResponseCallback;
import com.misarel.everisk.transport.config.ConfigLoader;
import com.misarel.everisk.Agent;
import com.misarel.everisk.transport.endpoint.Endpoint;
import com.misarel.everisk.transport.endpoint.EndpointRegistry;
import com.misarel.everisk.transport.flowcontrol.FlowControlManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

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
     * Success and failure both count down the latch of the message's sendSync call.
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
            CountDownLatch latch = latches.get(msg);
            if (latch != null) {
                latch.countDown();
            }
        }
    };

    private MessageTransport() {
        // The config loader is started before the periodic task is scheduled.
        ConfigLoader.getInstance().start();
        // Resend task: first run after 1 s, then every 30 s.
        new Timer().schedule(new TimerTask() {
            @Override
            public final void run() {
                // 重发失败的消息
                if (!isReady()) {
                    return;
                }
                List<CheckerMsg> failed;
                synchronized (pendingSend) {
                    failed = new ArrayList<CheckerMsg>(pendingSend);
                    pendingSend.clear();
                }
                for (CheckerMsg msg : failed) {
                    synchronized (MessageTransport.class) {
                        isAllowed(msg);
                    }
                }
            }
        }, 1000, 30000);
    }

    private static MessageTransport getInstance() {
        synchronized (MessageTransport.class) {
            if (instance == null) {
                instance = new MessageTransport();
            }
            return instance;
        }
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
        Agent.setRequestState(msg.source, Agent.ServerRequestState.requested);
        // Messages from different threads are handed on one at a time under the class lock.
        synchronized (MessageTransport.class) {
            Agent.setRequestState(msg.source, isAllowed(msg) ? Agent.ServerRequestState.responded : Agent.ServerRequestState.not_request);
        }
        try {
            flag = latch.await(10000, TimeUnit.MILLISECONDS);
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
        getInstance();
        EndpointRegistry.getInstance();
        FlowControlManager.getInstance();
    }

    public static boolean canSend(CheckerMsg msg) {
        if (!isReady()) {
            return false;
        }
        sendSync(msg);
        return msg.isSent();
    }

    public static boolean isReady() {
        return Agent.checkEnabled(!TransportService.stopped) && FlowControlManager.getInstance().isActive();
    }

    private static boolean isAllowed(CheckerMsg msg) {
        Endpoint endpoint = EndpointRegistry.getInstance().getEndpoint(msg.payload);
        List<String> urls = endpoint == null ? null : endpoint.getUrls();
        String body = endpoint == null ? null : endpoint.encode(msg.encode());
        if (urls != null && body != null) {
            for (String url : urls) {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.ISO_8859_1));
                    }
                    if (conn.getResponseCode() != 200) {
                        continue;
                    }
                    ByteArrayOutputStream response = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        byte[] buf = new byte[1024];
                        for (int n = in.read(buf); n > 0; n = in.read(buf)) {
                            response.write(buf, 0, n);
                        }
                    }
                    String reply = endpoint.decode(response.toByteArray());
                    if (reply == null) {
                        continue;
                    }
                    msg.setDescription(reply);
                    msg.setResponseResult(reply.getBytes(StandardCharsets.UTF_8));
                    msg.setSent(true);
                    CallbackDispatcher.getInstance().dispatchSuccess(msg, true);
                    return true;
                } catch (Exception e) {
                }
            }
        }
        // 发送失败，由定时任务重发
        pendingSend.add(msg);
        CallbackDispatcher.getInstance().dispatchFailure(msg, false);
        return false;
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
        } finally {
            enabledLock.unlock();
        }
    }
}
