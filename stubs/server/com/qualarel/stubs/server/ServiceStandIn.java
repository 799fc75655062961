package com.qualarel.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;

/**
 * Plain stand-in for two services that are not rebuilt, on https port 443 of the address the hosts
 * api.service.example and api.instagram.com point at (-Djdk.net.hosts.file):
 * <ul>
 * <li>the push message service, POST /appWeb/channel/pushMessage.do with {"appId": ...}: answers
 * the message it was given, or nothing when the request names no app id;</li>
 * <li>the Instagram token exchange, POST /oauth/access_token (form with the sign-in code): answers
 * a token made from the code and a fixed user.</li>
 * </ul>
 * It keeps every request ("path body") for the caller to look at. Its certificate comes from the
 * caller (a test makes a self-signed one at run time and trusts it).
 */
public class ServiceStandIn {

    public static final int PORT = 443;

    private final HttpsServer mServer;
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());
    private volatile String mPushMessage = "";

    public ServiceStandIn(InetAddress address, SSLContext sslContext) throws IOException {
        mServer = HttpsServer.create(new InetSocketAddress(address, PORT), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        mServer.createContext("/appWeb/channel/pushMessage.do", this::push);
        mServer.createContext("/oauth/access_token", this::token);
    }

    /** The text the push service answers from now on. */
    public void setPushMessage(String message) {
        mPushMessage = message;
    }

    public List<String> getRequests() {
        synchronized (mRequests) {
            return new ArrayList<String>(mRequests);
        }
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void push(HttpExchange ex) throws IOException {
        String body = record(ex);
        boolean hasAppId = body.matches("(?s).*\"appId\"\\s*:\\s*\"?[^\",}\\s]+.*");
        PromoServer.send(ex, "text/html;charset=UTF-8",
                (hasAppId ? mPushMessage : "").getBytes(StandardCharsets.UTF_8));
    }

    private void token(HttpExchange ex) throws IOException {
        String code = "";
        for (String pair : record(ex).split("&")) {
            if (pair.startsWith("code=")) {
                code = URLDecoder.decode(pair.substring(5), "UTF-8");
            }
        }
        if (code.isEmpty()) {
            ex.sendResponseHeaders(400, -1);
            ex.close();
            return;
        }
        String token = "{\"access_token\":\"token-" + code.replaceAll("[^A-Za-z0-9_-]", "")
                + "\",\"user\":{\"id\":\"1\",\"username\":\"stand_in\",\"full_name\":\"Stand In\","
                + "\"profile_picture\":\"\"}}";
        PromoServer.send(ex, "application/json", token.getBytes(StandardCharsets.UTF_8));
    }

    private String record(HttpExchange ex) throws IOException {
        String body = new String(PromoServer.body(ex), StandardCharsets.UTF_8);
        mRequests.add(ex.getRequestURI().getPath() + " " + body);
        return body;
    }
}
