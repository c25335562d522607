package com.misarel.everisk.checkers.httpdServer;

import android.text.TextUtils;

import fi.iki.elonen.NanoHTTPD;

import com.misarel.everisk.checkers.CheckerMsg;
import com.misarel.everisk.transport.callback.CallbackDispatcher;
import com.misarel.everisk.transport.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageStatusServer extends NanoHTTPD {

    private static volatile int sendCounter = 0; // 发送消息个数计数
    private static volatile int sendFailureCounter = 0; // 发送消息失败个数计数

    public static final List<CheckerMsg> recentMessages = Collections.synchronizedList(new ArrayList<CheckerMsg>(1000));

    private static ResponseCallback countingListener = new ResponseCallback() {
        @Override
        public void onSuccess(CheckerMsg msg) {
            sendCounter++;
        }

        @Override
        public void onFailure(CheckerMsg msg) {
            sendCounter++;
            sendFailureCounter++;
        }
    };

    private static ResponseCallback collectingListener = new ResponseCallback() {
        @Override
        public void onSuccess(CheckerMsg msg) {
            collectMessage(msg);
        }

        @Override
        public void onFailure(CheckerMsg msg) {
            collectMessage(msg);
        }

        private void collectMessage(CheckerMsg msg) {
            // Data collection switch
            if (HttpdServerChecker.collectMessages == false) {
                return;
            }

            // Max 1000
            if (MessageStatusServer.recentMessages.size() < 1000) {
                MessageStatusServer.recentMessages.add(msg);
            } else {
                // Drop entries 900..999 from the end before adding
                for (int i = 999; i >= 900; i--) {
                    MessageStatusServer.recentMessages.remove(i);
                }
                MessageStatusServer.recentMessages.add(msg);
            }
        }
    };

    static {
        CallbackDispatcher.addGlobalCallback(countingListener);
        CallbackDispatcher.addCallback(collectingListener, null);
    }

    public MessageStatusServer(int port) {
        super(port);
    }

    @Override
    public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session) {

        StringBuilder sbuilder = new StringBuilder();
        sbuilder.append("============getQueryParameterString:").append(session.getQueryParameterString()).append("\n")
                .append(" ========getRemoteHostName:").append(session.getRemoteHostName()).append("\n")
                .append(" ========getRemoteIpAddress:").append(session.getRemoteIpAddress()).append("\n")
                .append(" ========getUri:").append(session.getUri()).append("\n")
                .append(" ========getHeaders:").append(session.getHeaders().toString()).append("\n")
                .append(" ========getMethod:").append(session.getMethod()).append("\n")
                .append(" ========getParms:").append(session.getParms().toString());

        Iterator<String> iterator = session.getParameters().keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            List<String> val = session.getParameters().get(key);
            sbuilder.append("\n ========getParameters-key:").append(key).append("\n")
                    .append(" ========getParameters-val:").append(val.toArray().toString());
        }

        String summary = String.format("send counter:%d, send successe counter:%d, send failure counter:%d.", sendCounter, sendCounter - sendFailureCounter, sendFailureCounter);
        String tableheaders[] = new String[]{"序列号", "消息类型", "发送消息内容", "服务器返回内容", "是否发送成功"};

        StringBuffer sb = new StringBuffer();
        sb.append("<html>");
        sb.append("<head>");
        sb.append("</head>");
        sb.append("<style type=\"text/css\">");
        sb.append("pre { \nwhite-space: pre-wrap;\nwhite-space: -moz-pre-wrap; \nwhite-space: -pre-wrap; \nwhite-space: -o-pre-wrap; \nword-wrap: break-word; \n}\n");
        sb.append(".wrap{float:left;}  \n" +
                ".wrap{border:1px; /*width:200px;height:20px;*/margin-left:1px;}  \n" +
                "/*.wrap:hover span{display:block;margin-right:3px;} */ \n" +
                ".wrap span{float:left; background:#0099cc;} ");
        sb.append("</style>");
        sb.append("<body>");
        sb.append("<center><h1>客户端app发送消息状态表</h1>");
        sb.append("<h3>" + summary + "</h3>");

        Object[] messageObjects = recentMessages.toArray();
        if (messageObjects.length > 0) {

            sb.append("<table border=\"1\">");

            sb.append("<caption>序列号决定了消息的时序性；序列号越小，发送的时间越早。</caption>");

            sb.append("<thead>");
            sb.append("<tr>");
            for (int i = 0; i < 5; i++) {
                sb.append("<th>");
                sb.append(tableheaders[i]);
                sb.append("</th>");
            }
            sb.append("</tr>");
            sb.append("</thead>");

            sb.append("<tbody width=\"100%\">");
            for (int i = messageObjects.length - 1; i >= 0; i--) {
                JSONObject heads = null;
                JSONObject data = null;
                CheckerMsg cmessage = (CheckerMsg) messageObjects[i];
                try {
                    heads = new JSONObject(cmessage.encode());
                    data = new JSONObject(cmessage.getDescription());
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (heads == null) {
                        heads = new JSONObject();
                    }
                    data = new JSONObject();
                }

                try {
                    sb.append("<tr align=\"left\">");

                    sb.append("<th>");
                    sb.append(heads.has("msg_id") ? TextUtils.htmlEncode(heads.getString("msg_id")) : "NULL");
                    sb.append("</th>");

                    sb.append("<th>");
                    sb.append(heads.has("protol_type") ? TextUtils.htmlEncode(heads.getString("protol_type")) : "NULL");
                    sb.append("</th>");

                    sb.append("<th width=\"40%\"><div class=\"wrap\"><span><pre>");
                    sb.append(TextUtils.htmlEncode(heads.toString(2)));
                    sb.append("</pre></span></div></th>");

                    sb.append("<th width=\"55%\"><div class=\"wrap\"><span><pre>");
                    sb.append(TextUtils.htmlEncode(data.toString(2)));
                    sb.append("</pre></span></div></th>");

                    sb.append("<th>");
                    sb.append(cmessage.getResponseBytes() == null ? "failure" : "success");
                    sb.append("</th>");
                    sb.append("</tr>");

                } catch (JSONException e) {
                }
            }
            sb.append("</tbody>");
            sb.append("</table>");
        }

        sb.append("</center>");
        sb.append("</body>");
        sb.append("</html>");
        String msg = sb.toString();
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK,"text/html",msg);
    }

}
