/*
 * Stand-in for the game's account and order server, which can't be had here. A small local HTTP
 * server (JDK com.sun.net.httpserver, loopback only) at the paths of Constants.severPath. It checks
 * the request sign and keeps visitor and channel accounts, tokens and orders in memory. Orders are
 * unpaid until a receipt whose purchase data names the order in purchase state 0 pays them, or a
 * test or run calls markPaid. Reply: {"code":int,"msg":string,"data":object}, code 200 on success.
 */
package com.xiaomi.mgp.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
    static final int BAD_SIGN = 1001;
    static final int TOKEN_OUT_OF_DATE = 2003;
    static final int LOGIN_FAILED = 2004;
    static final int NO_ORDER = 3001;
    static final int BAD_RECEIPT = 3002;

    private static class Account {
        final long userId;
        String token;
        boolean visitor;

        Account(long userId, boolean visitor) {
            this.userId = userId;
            this.visitor = visitor;
        }
    }

    private static class Failure extends Exception {
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final HttpServer server;
    private final String contextPath;
    private final String appKey;
    private final Map<Long, Account> accounts = new HashMap<>();
    private final Map<String, Long> devices = new HashMap<>();
    private final Map<String, Long> identities = new HashMap<>();
    private final Map<String, Boolean> orders = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();
    private final Map<String, JSONObject> lastRequests = new HashMap<>();
    private long nextUserId = 100001;
    private long nextOrder = 1;
    private String lastOrderId;

    private GameServer(String baseUrl, String appKey) throws Exception {
        URI uri = URI.create(baseUrl);
        String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        this.contextPath = path.endsWith("/") ? path : path + "/";
        this.appKey = appKey;
        int port = uri.getPort() < 0 ? 80 : uri.getPort();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(contextPath, this::handle);
    }

    public static GameServer start(String baseUrl, String appKey) {
        try {
            GameServer gameServer = new GameServer(baseUrl, appKey);
            gameServer.server.start();
            return gameServer;
        } catch (Exception e) {
            throw new IllegalStateException("server can't start at " + baseUrl, e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void markPaid(String orderId) {
        if (orders.containsKey(orderId)) {
            orders.put(orderId, true);
        }
    }

    public synchronized String lastOrderId() {
        return lastOrderId;
    }

    public synchronized int requestCount(String path) {
        Integer count = counts.get(path);
        return count == null ? 0 : count;
    }

    /** The last signed request the server took at this path, or null. */
    public synchronized JSONObject lastRequest(String path) {
        return lastRequests.get(path);
    }

    private void handle(HttpExchange exchange) {
        JSONObject reply = new JSONObject();
        try {
            String path = exchange.getRequestURI().getPath().substring(contextPath.length());
            String body = read(exchange.getRequestBody());
            JSONObject data;
            synchronized (this) {
                counts.put(path, requestCount(path) + 1);
                try {
                    data = answer(path, body);
                } catch (Failure f) {
                    reply.put("code", f.code);
                    reply.put("msg", f.getMessage());
                    data = null;
                }
            }
            if (data != null) {
                reply.put("code", 200);
                reply.put("msg", "success");
                reply.put("data", data);
            }
            byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private JSONObject answer(String path, String body) throws Failure, JSONException {
        if (!path.equals("user/touristLogin") && !path.equals("user/login") && !path.equals("user/touristBind")
                && !path.equals("order/createOrder") && !path.equals("order/queryOrder")
                && !path.equals("pay/googlepay/validateReceipt") && !path.equals("order/unsubscribe")) {
            throw new Failure(404, "not found: " + path);
        }
        JSONObject req;
        try {
            req = new JSONObject(body);
        } catch (JSONException e) {
            throw new Failure(BAD_SIGN, "bad request");
        }
        String sign = req.optString("sign");
        if (sign.isEmpty() || !sign.equals(sign(req))) {
            throw new Failure(BAD_SIGN, "bad sign");
        }
        lastRequests.put(path, req);
        JSONObject data = new JSONObject();
        switch (path) {
            case "user/touristLogin": {
                String device = req.optString("uniqueIdentify");
                if (device.isEmpty()) {
                    throw new Failure(LOGIN_FAILED, "no device id");
                }
                Long userId = devices.get(device);
                Account account = userId == null ? null : accounts.get(userId);
                if (account == null || !account.visitor) {
                    account = newAccount(true);
                    devices.put(device, account.userId);
                }
                account.token = newToken();
                return loginData(req, account);
            }
            case "user/login": {
                if (!req.has("extension")) {
                    Account account = accounts.get(longOf(req, "userId"));
                    if (account == null || !account.token.equals(req.optString("token"))) {
                        throw new Failure(TOKEN_OUT_OF_DATE, "unknown or expired token");
                    }
                    return loginData(req, account);
                }
                String identity = identity(req);
                Long userId = identities.get(identity);
                Account account = userId == null ? null : accounts.get(userId);
                if (account == null) {
                    account = newAccount(false);
                    identities.put(identity, account.userId);
                }
                account.token = newToken();
                return loginData(req, account);
            }
            case "user/touristBind": {
                Account account = accounts.get(longOf(req, "userId"));
                if (account == null || !account.visitor) {
                    throw new Failure(LOGIN_FAILED, "not a visitor account");
                }
                String identity = identity(req);
                if (identities.containsKey(identity)) {
                    throw new Failure(LOGIN_FAILED, "channel account already bound");
                }
                identities.put(identity, account.userId);
                account.visitor = false;
                account.token = newToken();
                return loginData(req, account);
            }
            case "order/createOrder": {
                if (!accounts.containsKey(longOf(req, "userId"))) {
                    throw new Failure(LOGIN_FAILED, "unknown user");
                }
                lastOrderId = "MO" + System.currentTimeMillis() + (nextOrder++);
                orders.put(lastOrderId, false);
                data.put("orderId", lastOrderId);
                data.put("createtime", System.currentTimeMillis());
                data.put("extension", "");
                return data;
            }
            case "order/queryOrder": {
                String orderId = order(req);
                data.put("orderId", orderId);
                data.put("state", orders.get(orderId) ? 3 : 1);
                return data;
            }
            case "pay/googlepay/validateReceipt": {
                String orderId = order(req);
                JSONObject purchase;
                try {
                    purchase = new JSONObject(req.optString("signatureData"));
                } catch (JSONException e) {
                    throw new Failure(BAD_RECEIPT, "purchase data is not JSON");
                }
                if (req.optString("signature").isEmpty() || !orderId.equals(purchase.optString("orderId"))
                        || purchase.optInt("purchaseState", -1) != 0) {
                    throw new Failure(BAD_RECEIPT, "receipt doesn't pay this order");
                }
                orders.put(orderId, true);
                data.put("orderId", orderId);
                return data;
            }
            default: { // order/unsubscribe
                Account account = accounts.get(longOf(req, "userId"));
                if (account == null || !account.token.equals(req.optString("token"))) {
                    throw new Failure(TOKEN_OUT_OF_DATE, "unknown or expired token");
                }
                return data;
            }
        }
    }

    private Account newAccount(boolean visitor) {
        Account account = new Account(nextUserId++, visitor);
        account.token = newToken();
        accounts.put(account.userId, account);
        return account;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private JSONObject loginData(JSONObject req, Account account) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("appid", req.opt("appid"));
        data.put("userId", account.userId);
        data.put("token", account.token);
        return data;
    }

    /** channelId + (uid if non-empty, else session); both empty is refused. */
    private static String identity(JSONObject req) throws Failure {
        JSONObject extension = req.optJSONObject("extension");
        String id = extension == null ? "" : extension.optString("uid");
        if (id.isEmpty() && extension != null) {
            id = extension.optString("session");
        }
        if (id.isEmpty()) {
            throw new Failure(LOGIN_FAILED, "no channel account");
        }
        return req.optString("channelId") + ":" + id;
    }

    private String order(JSONObject req) throws Failure {
        String orderId = req.optString("orderId");
        if (!orders.containsKey(orderId)) {
            throw new Failure(NO_ORDER, "unknown order");
        }
        return orderId;
    }

    private static long longOf(JSONObject req, String key) {
        try {
            return Long.parseLong(req.optString(key));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Same as the SDK's: sorted "key=value" of every field but sign, joined with "&", HmacSHA256 hex. */
    private String sign(JSONObject req) throws JSONException {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = req.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!key.equals("sign")) {
                keys.add(key);
            }
        }
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(sb.length() > 0 ? "&" : "").append(key).append('=').append(String.valueOf(req.get(key)));
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] bytes = new byte[4096];
        int n;
        while ((n = in.read(bytes)) != -1) {
            buffer.write(bytes, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Serves until killed: args[0] is the settings file (default src/main/assets/osdk_plugins.json). */
    public static void main(String[] args) throws Exception {
        String file = args.length > 0 ? args[0] : "src/main/assets/osdk_plugins.json";
        JSONObject params = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8))
                .getJSONObject("params");
        String baseUrl = params.getString("server_base_url");
        start(baseUrl, params.getString("appkey"));
        System.out.println("GameServer serving at " + baseUrl);
    }
}
