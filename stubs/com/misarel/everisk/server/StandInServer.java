/*
 * Stand-in for the SDK's server, which can't be had: a small receiver on loopback. It serves the
 * upload, download and keepalive paths, decodes what the SDK encodes (Base64 of AES), keeps each
 * message for its caller, answers each with an encoded status reply, hands out the config and the
 * keep_running flag that its caller sets, and always refuses a licence.
 */
package com.misarel.everisk.server;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public final class StandInServer {
    private static final SecretKeySpec KEY = new SecretKeySpec("everisk-msg-key!".getBytes(StandardCharsets.US_ASCII), "AES");
    private static final String[] PATHS = {"upload", "download", "keepalive"};

    private final HttpServer server;
    /** Every decoded message, in arrival order. */
    public final List<JSONObject> received = new ArrayList<JSONObject>();
    /** Sent under "config" in the reply to a config request when not null. */
    public volatile JSONObject config = null;
    /** Sent as "keep_running" in every reply when not null. */
    public volatile Boolean keepRunning = null;

    public StandInServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        for (String path : PATHS) {
            server.createContext("/everisk/api/v4/receiver/" + path, exchange -> {
                try {
                    JSONObject message = new JSONObject(decode(exchange.getRequestBody().readAllBytes()));
                    synchronized (received) {
                        received.add(message);
                        received.notifyAll();
                    }
                    JSONObject reply = new JSONObject();
                    reply.put("status", 0);
                    reply.put("msg_id", message.optString("msg_id"));
                    if (config != null && "config".equals(message.optString("protol_type"))) {
                        reply.put("config", config);
                    }
                    if (keepRunning != null) {
                        reply.put("keep_running", keepRunning.booleanValue());
                    }
                    byte[] body = encode(reply.toString()).getBytes(StandardCharsets.ISO_8859_1);
                    exchange.sendResponseHeaders(200, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                } catch (Exception e) {
                    exchange.sendResponseHeaders(400, -1);
                }
                exchange.close();
            });
        }
        server.start();
    }

    /** The base URL to hand to Agent.setServer. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Waits up to timeoutMs for a message of the given protol_type and returns it, or null. */
    public JSONObject await(String type, long timeoutMs) throws InterruptedException {
        return await(type, "", timeoutMs);
    }

    /** Waits up to timeoutMs for a message of the given protol_type whose data holds the text. */
    public JSONObject await(String type, String text, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (received) {
            while (true) {
                for (JSONObject message : received) {
                    if (type.equals(message.optString("protol_type")) && message.optString("data").contains(text)) {
                        return message;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                received.wait(left);
            }
        }
    }

    public void stop() {
        server.stop(0);
    }

    private static String decode(byte[] body) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, KEY);
        byte[] encrypted = Base64.getDecoder().decode(new String(body, StandardCharsets.ISO_8859_1));
        return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
    }

    private static String encode(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KEY);
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
