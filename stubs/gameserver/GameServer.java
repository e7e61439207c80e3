// Stand-in for the game's SDK server (login and pay) and survey service: a JDK HttpServer on
// loopback with its state in memory. Login: guest accounts per device guest id, ONE seeded
// password account (DEMO_ACCOUNT / DEMO_PASSWORD), phone verify codes it issues (printed, and
// readable by tests through verifyCode), phone and SNS bindings, tokens. Pay: a small product
// catalogue (PRODUCTS) offered with the pay type googleiab.v3, and orders. It has no Google Play
// key, so it refuses every purchase verification: no order ever becomes paid.
// Requests come as query parameters or a JSON/form body; replies are {"result":{"code":0,...}}.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
    public static final String DEMO_ACCOUNT = "demo";
    public static final String DEMO_PASSWORD = "demo1234";
    /**
     * The guest login type; a guest sign-in token proves the SNS account "tyGuest:<guest id>".
     */
    static final String GUEST_TYPE = "tyGuest";
    public static final String PAY_TYPE = "googleiab.v3";
    /**
     * Product id of the game -> Google Play product id.
     */
    public static final Map<String, String> PRODUCTS;

    static {
        Map<String, String> products = new LinkedHashMap<>();
        products.put("gems_60", "fishmatch3d_gems_60");
        products.put("gems_330", "fishmatch3d_gems_330");
        products.put("remove_ads", "fishmatch3d_remove_ads");
        PRODUCTS = Collections.unmodifiableMap(products);
    }

    private final HttpServer server;
    /**
     * The address the app talks to; see relay.
     */
    private final ServerSocket front = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    private final SecureRandom random = new SecureRandom();
    private final Accounts accounts = new Accounts();
    /**
     * Phone -> the last verify code issued for it; codes holds it until it is used.
     */
    private final Map<String, String> issued = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    /**
     * Order id -> order.
     */
    private final Map<String, Order> orders = new LinkedHashMap<>();

    private GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.createContext("/survey/", new SurveyHandler());
    }

    public static GameServer start() throws IOException {
        GameServer gameServer = new GameServer();
        gameServer.server.start();
        Thread accept = new Thread(() -> {
            while (!gameServer.front.isClosed()) {
                try {
                    Socket client = gameServer.front.accept();
                    Thread thread = new Thread(() -> gameServer.relay(client));
                    thread.setDaemon(true);
                    thread.start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        System.out.println("[GameServer] listening on " + gameServer.url());
        return gameServer;
    }

    public String url() {
        return "http://127.0.0.1:" + front.getLocalPort() + "/";
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
        }
        server.stop(0);
    }

    /**
     * Passes one request of the app to the HttpServer and its reply back, then closes. The
     * HttpServer refuses a request line that java.net.URI refuses, as the app's query values
     * written as JSON ({...}) are, which real servers take; here those characters are
     * percent-encoded first.
     */
    private void relay(Socket client) {
        try (client; Socket inner = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            OutputStream out = inner.getOutputStream();
            String[] line = readLine(in).split(" ", 3);
            StringBuilder head = new StringBuilder(line[0] + " ");
            for (char c : line[1].toCharArray()) {
                head.append(c > ' ' && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0 ? String.valueOf(c) : String.format("%%%02X", (int) c));
            }
            head.append(" ").append(line[2]).append("\r\n");
            int length = 0;
            for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
                String name = header.substring(0, Math.max(header.indexOf(':'), 0)).trim();
                if (name.equalsIgnoreCase("Content-Length")) {
                    length = Integer.parseInt(header.substring(header.indexOf(':') + 1).trim());
                }
                if (!name.equalsIgnoreCase("Connection")) {
                    head.append(header).append("\r\n");
                }
            }
            out.write((head + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(in.readNBytes(length));
            out.flush();
            inner.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException | RuntimeException e) {
            System.out.println("[GameServer] relay failed: " + e);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                throw new IOException("connection closed");
            }
            line.write(b);
        }
        return line.toString(StandardCharsets.ISO_8859_1).trim();
    }

    /**
     * The last verify code issued for the phone; null when none.
     */
    public synchronized String verifyCode(String phone) {
        return issued.get(phone);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = params(exchange);
        String path = exchange.getRequestURI().getPath().substring(1);
        JSONObject result;
        try {
            result = route(path, p);
            if (result == null) {
                result = fail(404, "unknown path " + path);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        int status = result.optInt("code") == 404 ? 404 : 200;
        byte[] body = new JSONObject(Collections.singletonMap("result", result)).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The reply's result for a path; null for an unknown path.
     */
    private JSONObject route(String path, Map<String, String> p) throws JSONException {
        switch (path) {
            case "open/v4/login/guest":
                return loginGuest(p);
            case "open/v4/login/token":
                return login(accounts.byToken(p.get("token")), p, "invalid token");
            case "open/v4/login/pwd":
                return login(accounts.byPassword(p.get("account"), p.get("pwd")), p, "wrong account or password");
            case "open/v4/login/verifycode":
                return sendVerifyCode(p);
            case "open/v4/login/phone":
                return loginPhone(p);
            case "open/v4/bind/phone":
                return bindPhone(p);
            case "open/v4/user/checkphone":
                return ok().put("exist", accounts.byMobile(p.get("phone")) != null ? "1" : "0");
            case "open/v4/login/sns":
                return accounts.provesSns(p) ? login(accounts.bySns(p.get("type"), p.get("snsId")), p, "no account for this SNS account")
                        : fail(1, "SNS account not proved");
            case "open/v4/bind/sns":
                return bindSns(p);
            case "open/v4/user/checksns":
                return accounts.provesSns(p) ? ok().put("exist", accounts.bySns(p.get("type"), p.get("snsId")) != null ? "1" : "0")
                        : fail(1, "SNS account not proved");
            case "open/v4/pay/charge":
                return charge(p);
            case "open/v4/pay/querygoogleBillings":
                return ok().put("billing_point", new JSONObject(PRODUCTS));
            case "open/v4/pay/create":
                return createOrder(p);
            case "open/v4/pay/order":
            case "open/ve/pay/googleiab/v4/callback":
                return verifyPurchase(p);
            case "open/v4/pay/query":
                return queryOrder(p);
            case "open/v4/pay/cancel":
                return cancelOrder(p);
            default:
                return null;
        }
    }

    /**
     * Signs the device's guest in, creating its account unless isCreateUser is "1" (then a
     * missing account is code 2); the token it gives also proves the SNS account tyGuest:guest.
     */
    private JSONObject loginGuest(Map<String, String> p) throws JSONException {
        String guest = p.getOrDefault("guest", "");
        if (guest.isEmpty()) {
            return fail(1, "no guest id");
        }
        Accounts.Account account = accounts.byGuest(guest);
        if (account == null && "1".equals(p.get("isCreateUser"))) {
            return fail(2, "guest account does not exist");
        }
        if (account == null) {
            account = accounts.create();
            account.guest = guest;
        }
        return ok().put("token", accounts.newToken(account, GUEST_TYPE + ":" + guest));
    }

    /**
     * The login reply for the account, with a new auth code (itself a token for later logins).
     */
    private JSONObject login(Accounts.Account account, Map<String, String> p, String failure) throws JSONException {
        if (account == null) {
            return fail(1, failure);
        }
        JSONObject result = ok()
                .put("userId", account.id)
                .put("authInfo", accounts.newToken(account, null))
                .put("isCreate", account.isNew ? 1 : 0)
                .put("appId", p.getOrDefault("appId", ""))
                .put("userName", account.name)
                .put("mobile", account.mobile)
                .put("snsId", account.guest)
                .put("exitSDK", "");
        account.isNew = false;
        return result;
    }

    /**
     * Issues a 6-digit code for the phone ("sends" it by printing); type "bind" needs a phone no
     * account has.
     */
    private JSONObject sendVerifyCode(Map<String, String> p) throws JSONException {
        String phone = p.getOrDefault("phone", "");
        if (phone.isEmpty()) {
            return fail(1, "no phone");
        }
        if ("bind".equals(p.get("type")) && accounts.byMobile(phone) != null) {
            return fail(1, "phone already bound");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        issued.put(phone, code);
        System.out.println("[GameServer] verify code for " + phone + ": " + code);
        return ok().put("info", "verify code sent");
    }

    private boolean useCode(Map<String, String> p) {
        String phone = p.get("phone");
        if (phone == null || !codes.containsKey(phone) || !codes.get(phone).equals(p.get("verifyCode"))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    /**
     * Logs in the phone's account, creating one for a new phone.
     */
    private JSONObject loginPhone(Map<String, String> p) throws JSONException {
        if (!useCode(p)) {
            return fail(1, "wrong verify code");
        }
        Accounts.Account account = accounts.byMobile(p.get("phone"));
        if (account == null) {
            account = accounts.create();
            account.mobile = p.get("phone");
        }
        return login(account, p, null);
    }

    /**
     * Binds the phone to the account of the auth code and logs it in.
     */
    private JSONObject bindPhone(Map<String, String> p) throws JSONException {
        Accounts.Account account = accounts.byToken(p.get("authorCode"));
        if (account == null) {
            return fail(1, "not logged in");
        }
        Accounts.Account owner = accounts.byMobile(p.get("phone"));
        if (owner != null && owner != account) {
            return fail(1, "phone already bound");
        }
        if (!useCode(p)) {
            return fail(1, "wrong verify code");
        }
        account.mobile = p.get("phone");
        return login(account, p, null);
    }

    /**
     * Binds the proved SNS account to the game account userId, which must be the one of the auth
     * code; an SNS account bound to another game account stays so.
     */
    private JSONObject bindSns(Map<String, String> p) throws JSONException {
        if (!accounts.provesSns(p)) {
            return fail(1, "SNS account not proved");
        }
        Accounts.Account account = accounts.byToken(p.get("authorCode"));
        if (account == null || !String.valueOf(account.id).equals(p.get("userId"))) {
            return fail(1, "not logged in as user " + p.get("userId"));
        }
        if (!accounts.bindSns(p.get("type"), p.get("snsId"), account)) {
            return fail(1, "SNS account already bound to another user");
        }
        return ok().put("info", "bound").put("userId", account.id);
    }

    private JSONObject charge(Map<String, String> p) throws JSONException {
        String prodId = p.getOrDefault("prodId", "");
        if (!PRODUCTS.containsKey(prodId)) {
            return fail(1, "unknown product " + prodId);
        }
        JSONObject payType = new JSONObject().put("paytype", PAY_TYPE).put("name", "Google Play");
        return ok().put("prodId", prodId).put("store_payment", new JSONArray().put(payType));
    }

    /**
     * A new unpaid order of the logged-in user for a known product and the offered pay type.
     */
    private JSONObject createOrder(Map<String, String> p) throws JSONException {
        Accounts.Account account = accounts.byToken(p.get("authorCode"));
        String prodId = p.getOrDefault("prodId", "");
        if (account == null) {
            return fail(1, "not logged in");
        }
        if (!PRODUCTS.containsKey(prodId) || !PAY_TYPE.equals(p.get("payType"))) {
            return fail(1, "product " + prodId + " is not sold by " + p.get("payType"));
        }
        Order order = newOrder(String.valueOf(account.id), prodId, p.get("prodOrderId"));
        return ok().put("platformOrderId", order.id)
                .put("chargeData", new JSONObject().put("orderGoogleIABCode", PRODUCTS.get(prodId)));
    }

    /**
     * A purchase to verify (the notify of the Google Play channel): its order (findOrder, else a
     * new one) is refused, as this server has no Google Play key to check it with.
     */
    private JSONObject verifyPurchase(Map<String, String> p) throws JSONException {
        Order order = findOrder(p);
        if (order == null) {
            order = newOrder(p.getOrDefault("userId", ""), p.getOrDefault("prodId", ""), p.get("prodOrderId"));
        }
        order.status = "refused";
        return fail(1, "purchase not verified: this server has no Google Play key")
                .put("platformOrderId", order.id).put("status", order.status);
    }

    /**
     * The status of the order findOrder finds.
     */
    private JSONObject queryOrder(Map<String, String> p) throws JSONException {
        Order found = findOrder(p);
        if (found == null) {
            return fail(1, "order not found");
        }
        return ok().put("platformOrderId", found.id).put("status", found.status);
    }

    /**
     * The order named by platformOrderId, else the user's latest order of the product (with the
     * game's order id when given); null when none.
     */
    private Order findOrder(Map<String, String> p) {
        Order found = orders.get(p.getOrDefault("platformOrderId", ""));
        String prodOrderId = p.getOrDefault("prodOrderId", "");
        if (found == null) {
            for (Order order : orders.values()) {
                if (order.userId.equals(p.get("userId")) && order.prodId.equals(p.get("prodId"))
                        && (prodOrderId.isEmpty() || prodOrderId.equals(order.prodOrderId))) {
                    found = order;
                }
            }
        }
        return found;
    }

    private JSONObject cancelOrder(Map<String, String> p) throws JSONException {
        Order order = orders.get(p.getOrDefault("platformOrderId", ""));
        if (order == null) {
            return fail(1, "order not found");
        }
        if (order.status.equals("unpaid")) {
            order.status = "cancelled";
        }
        return ok().put("platformOrderId", order.id).put("status", order.status);
    }

    private Order newOrder(String userId, String prodId, String prodOrderId) {
        Order order = new Order();
        order.id = "GS" + (orders.size() + 1);
        order.userId = userId;
        order.prodId = prodId;
        order.prodOrderId = prodOrderId != null ? prodOrderId : "";
        orders.put(order.id, order);
        return order;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", 0).put("info", "ok");
    }

    private static JSONObject fail(int code, String info) throws JSONException {
        return new JSONObject().put("code", code).put("info", info);
    }

    /**
     * The query parameters, then the body's: a JSON object or a form.
     */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        putForm(p, exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(body);
                for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    p.put(key, json.optString(key));
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
        } else {
            putForm(p, body);
        }
        return p;
    }

    private static void putForm(Map<String, String> p, String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static class Order {
        String id;
        String userId;
        String prodId;
        String prodOrderId;
        /**
         * "unpaid", "refused" (its purchase was not verified) or "cancelled"; never "paid" here.
         */
        String status = "unpaid";
    }
}
