/*
 * Stand-in for the online store with its shop plugin (a WooCommerce-style REST server under
 * /wp-json/wc/v2 plus the plugin's login and beat-plan endpoints). That server can't be had here,
 * so this small replacement on the JDK's com.sun.net.httpserver answers the calls the app makes,
 * keeping users, products, customers, orders, tax classes and rates,
 * zones, localities, beats and beat customers in memory, loaded from stubs/store-seed.json.
 * It checks the consumer key (oauth_consumer_key in the query, or the Basic auth user) and the
 * session token the app sends (user_session_token with zapp_owner_email, in the query or the JSON
 * body); it does not verify the OAuth signature. Listens on 127.0.0.1 only.
 */
package com.elveren.businessassist_gst.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Serves the app's store REST calls over HTTP on the loopback address, using JSON rows read once
 * from a seed file and then held in memory. Each request is routed while holding this object's
 * lock, so the row lists, the session map and the order counter are used by one request at a time.
 * Every call under the API prefix must carry the consumer key. All calls except login, the tax
 * lists, a single order and a beat update must also carry a session token from validateLogin that
 * matches the caller's email. List routes pass through sorted and then page, and errors use the
 * code, message and data.status shape of WordPress REST errors.
 */
public class StoreServer {
    /** System property naming the seed file; default stubs/store-seed.json under the working directory. */
    public static final String SEED_PROPERTY = "store.stub.seed";
    public static final String DEFAULT_SEED = "stubs/store-seed.json";
    private static final String API = "/wp-json/wc/v2";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final String consumerKey;
    private final String consumerSecret;
    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> products = new ArrayList<>();
    private final List<JsonObject> customers = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> taxClasses = new ArrayList<>();
    private final List<JsonObject> taxes = new ArrayList<>();
    private final List<JsonObject> zones = new ArrayList<>();
    private final List<JsonObject> localities = new ArrayList<>();
    private final List<JsonObject> beats = new ArrayList<>();
    private final List<JsonObject> beatCustomers = new ArrayList<>();
    /** session token -> user */
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private int nextOrderId = 1001;

    private StoreServer(int port, Path seedFile) throws IOException {
        JsonObject seed;
        try (Reader reader = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(reader).getAsJsonObject();
        }
        consumerKey = seed.get("consumer_key").getAsString();
        consumerSecret = seed.get("consumer_secret").getAsString();
        load(seed, "users", users);
        load(seed, "products", products);
        load(seed, "customers", customers);
        load(seed, "orders", orders);
        load(seed, "tax_classes", taxClasses);
        load(seed, "taxes", taxes);
        load(seed, "zones", zones);
        load(seed, "localities", localities);
        load(seed, "beats", beats);
        load(seed, "beat_customers", beatCustomers);
        for (JsonObject order : orders) {
            nextOrderId = Math.max(nextOrderId, order.get("id").getAsInt() + 1);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts on 127.0.0.1 at the given port (0 = any free port), seeded from the default seed file. */
    public static StoreServer start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty(SEED_PROPERTY, DEFAULT_SEED)));
    }

    public static StoreServer start(int port, Path seedFile) throws IOException {
        StoreServer store = new StoreServer(port, seedFile);
        store.server.start();
        return store;
    }

    public void stop() {
        server.stop(0);
    }

    /** The store address the app keeps as its store URL, e.g. http://127.0.0.1:43210 */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }

    /** Copies of the orders held now (seeded and posted), for a run to read back. */
    public synchronized List<JsonObject> getOrders() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject order : orders) {
            copy.add(order.deepCopy());
        }
        return copy;
    }

    private static void load(JsonObject seed, String name, List<JsonObject> into) {
        if (seed.has(name)) {
            for (JsonElement row : seed.getAsJsonArray(name)) {
                into.add(row.getAsJsonObject());
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Response response;
            try {
                synchronized (this) {
                    response = route(exchange);
                }
            } catch (RuntimeException e) {
                response = error(500, "internal_error", "The stand-in could not handle the request: " + e);
            }
            byte[] body = response.body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
            for (Map.Entry<String, String> header : response.headers.entrySet()) {
                exchange.getResponseHeaders().set(header.getKey(), header.getValue());
            }
            exchange.sendResponseHeaders(response.status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private Response route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String bodyText = readBody(exchange.getRequestBody());

        // Connectivity probe: GET {store} must answer 200.
        if (!path.startsWith(API)) {
            if (method.equals("GET") && (path.equals("/") || path.isEmpty())) {
                Response ok = new Response(200, "<!DOCTYPE html><html><head><title>Shop</title></head><body>Shop</body></html>");
                ok.contentType = "text/html; charset=UTF-8";
                return ok;
            }
            return noRoute();
        }
        String route = path.substring(API.length());
        if (route.endsWith("/") && route.length() > 1) {
            route = route.substring(0, route.length() - 1);
        }

        if (!consumerKeyMatches(exchange, query)) {
            return error(401, "woocommerce_rest_authentication_error", "Consumer key is invalid.");
        }

        JsonObject body = null;
        if (method.equals("POST")) {
            try {
                JsonElement parsed = new JsonParser().parse(bodyText);
                body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return error(400, "rest_invalid_json", "The JSON body could not be read.");
            }
        }

        if (method.equals("POST") && route.equals("/validate-login")) {
            return validateLogin(body);
        }
        if (method.equals("GET") && route.equals("/taxes/classes")) {
            return page(taxClasses, query);
        }
        if (method.equals("GET") && route.equals("/taxes")) {
            return page(taxes, query);
        }
        if (method.equals("GET") && route.matches("/orders/\\d+")) {
            JsonObject order = findById(orders, route.substring("/orders/".length()));
            return order == null ? error(404, "woocommerce_rest_shop_order_invalid_id", "Invalid ID.") : json(200, order);
        }
        if (method.equals("POST") && route.matches("/beat-manager/\\d+")) {
            return updateBeat(route.substring("/beat-manager/".length()), query, body);
        }

        // The remaining calls carry the user's session.
        JsonObject user = sessionUser(stringOf(query, body, "user_session_token"), stringOf(query, body, "zapp_owner_email"));
        if (user == null) {
            if (route.equals("/products") || route.matches("/products/\\d+") || route.equals("/customers") || route.equals("/orders")
                    || route.equals("/zone") || route.equals("/locality") || route.equals("/beat-manager") || route.equals("/beat/customers")) {
                return error(401, "invalid_session", "Your session has expired or is invalid. Please log in again.");
            }
            return noRoute();
        }
        if (method.equals("GET") && route.equals("/products")) {
            return page(sorted(products, query), query);
        }
        if (method.equals("GET") && route.matches("/products/\\d+")) {
            JsonObject product = findById(products, route.substring("/products/".length()));
            return product == null ? error(404, "woocommerce_rest_product_invalid_id", "Invalid ID.") : json(200, product);
        }
        if (method.equals("GET") && route.equals("/customers")) {
            return page(sorted(customers, query), query);
        }
        if (method.equals("POST") && route.equals("/orders")) {
            return createOrder(body);
        }
        if (method.equals("GET") && route.equals("/zone")) {
            return json(200, array(zones));
        }
        if (method.equals("GET") && route.equals("/locality")) {
            return json(200, array(localities));
        }
        if (method.equals("GET") && route.equals("/beat-manager")) {
            return json(200, array(beats));
        }
        if (method.equals("GET") && route.equals("/beat/customers")) {
            return json(200, array(beatCustomers));
        }
        return noRoute();
    }

    private boolean consumerKeyMatches(HttpExchange exchange, Map<String, String> query) {
        // Here a consumer_key in the query passes on its own, but WooCommerce's query-string
        // authentication also requires a consumer_secret and checks it.
        if (consumerKey.equals(query.get("oauth_consumer_key")) || consumerKey.equals(query.get("consumer_key"))) {
            return true;
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && authorization.startsWith("Basic ")) {
            String pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
            // Only the key half of the Basic pair is compared, so any secret is accepted, whereas
            // WooCommerce rejects a Basic pair whose secret does not match the key.
            return pair.startsWith(consumerKey + ":");
        }
        return false;
    }

    private Response validateLogin(JsonObject body) {
        String email = stringOf(null, body, "app_owner_email");
        String password = stringOf(null, body, "app_owner_password");
        if (email == null || email.trim().isEmpty() || password == null || password.isEmpty()) {
            return error(400, "missing_credentials", "Email and password are required.");
        }
        JsonObject user = userByEmail(email.trim());
        if (user == null || !user.get("password").getAsString().equals(password)) {
            return error(403, "invalid_login", "Invalid email or password.");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);

        JsonObject reply = new JsonObject();
        reply.addProperty("id", user.get("id").getAsInt());
        reply.addProperty("username", user.get("username").getAsString());
        reply.addProperty("display_name", user.get("display_name").getAsString());
        reply.addProperty("email", user.get("email").getAsString());
        reply.addProperty("session_token", token);
        reply.addProperty("app_owner_password", password);
        reply.addProperty("app_owner_role", user.get("role").getAsString());
        // The app reads this one as text and parses it again when it holds a JSON object.
        reply.addProperty("app_owner_capabilities", GSON.toJson(user.get("app_owner_capabilities")));
        reply.addProperty("app_owner_main_locality", user.get("main_locality").getAsString());
        reply.add("capabilities", user.get("capabilities").deepCopy());
        return json(200, reply);
    }

    private Response createOrder(JsonObject body) {
        if (!body.has("line_items") || !body.get("line_items").isJsonArray() || body.getAsJsonArray("line_items").size() == 0) {
            return error(400, "woocommerce_rest_invalid_line_items", "An order needs at least one line item.");
        }
        JsonObject order = new JsonObject();
        order.addProperty("id", nextOrderId++);
        order.addProperty("status", body.has("status") ? body.get("status").getAsString() : "pending");
        // The currency is always INR and the total is only the sum of quantity times price, with
        // no tax, shipping or fee lines, unlike WooCommerce, which uses the store's currency and
        // calculates taxes.
        order.addProperty("currency", "INR");
        order.addProperty("date_created", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        for (String key : new String[]{"customer_id", "set_paid", "standard_order", "billing", "shipping"}) {
            if (body.has(key)) {
                order.add(key, body.get(key).deepCopy());
            }
        }
        JsonArray lineItems = new JsonArray();
        double total = 0;
        int lineId = 1;
        for (JsonElement element : body.getAsJsonArray("line_items")) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            item.addProperty("id", lineId++);
            JsonObject product = item.has("product_id") ? findById(products, item.get("product_id").getAsString()) : null;
            if (product != null) {
                item.addProperty("name", product.get("name").getAsString());
                item.addProperty("sku", product.get("sku").getAsString());
            }
            double quantity = number(item, "quantity", 0);
            // A price sent in the line item is used ahead of the product's price, though
            // WooCommerce treats line-item price as read-only; quantity 3 at price 12.5 gives a
            // line total of 37.50.
            double price = number(item, "price", product != null ? number(product, "price", 0) : 0);
            item.addProperty("total", String.format(java.util.Locale.US, "%.2f", quantity * price));
            total += quantity * price;
            lineItems.add(item);
        }
        order.add("line_items", lineItems);
        order.addProperty("total", String.format(java.util.Locale.US, "%.2f", total));
        JsonArray meta = new JsonArray();
        JsonObject delivery = new JsonObject();
        delivery.addProperty("id", 1);
        delivery.addProperty("key", "_delivery_date");
        delivery.addProperty("value", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 2L * 24 * 3600 * 1000)));
        meta.add(delivery);
        order.add("meta_data", meta);
        orders.add(order);
        return json(201, order);
    }

    private Response updateBeat(String beatId, Map<String, String> query, JsonObject body) {
        String email = stringOf(query, body, "zapp_owner_email");
        String token = stringOf(query, body, "user_session_token");
        JsonObject user = token != null ? sessionUser(token, email) : email == null ? null : userByEmail(email.trim());
        if (user == null) {
            return error(401, "invalid_session", "Unknown user.");
        }
        JsonObject beat = findById(beats, beatId);
        if (beat == null) {
            return error(404, "invalid_beat", "Invalid beat ID.");
        }
        for (String key : new String[]{"beat_start", "beat_end"}) {
            if (body.has(key)) {
                beat.add(key, body.get(key).deepCopy());
            }
        }
        return json(200, beat);
    }

    private JsonObject sessionUser(String token, String email) {
        if (token == null || !sessions.containsKey(token)) {
            return null;
        }
        JsonObject user = sessions.get(token);
        if (email != null && !user.get("email").getAsString().equalsIgnoreCase(email.trim())) {
            return null;
        }
        return user;
    }

    private JsonObject userByEmail(String email) {
        for (JsonObject user : users) {
            if (user.get("email").getAsString().equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject findById(List<JsonObject> rows, String id) {
        for (JsonObject row : rows) {
            if (row.get("id").getAsString().equals(id)) {
                return row;
            }
        }
        return null;
    }

    /** order=asc|desc with order_by (or orderby) date; otherwise by id. */
    private static List<JsonObject> sorted(List<JsonObject> rows, Map<String, String> query) {
        List<JsonObject> copy = new ArrayList<>(rows);
        String orderBy = query.containsKey("order_by") ? query.get("order_by") : query.get("orderby");
        Comparator<JsonObject> comparator = "date".equals(orderBy)
                ? Comparator.comparing((JsonObject row) -> row.has("date_created") ? row.get("date_created").getAsString() : "")
                : Comparator.comparingLong((JsonObject row) -> row.get("id").getAsLong());
        // With no order_by, orderby or order given, rows come back by id ascending, whereas
        // WooCommerce lists products newest first by date by default.
        copy.sort("desc".equalsIgnoreCase(query.get("order")) ? comparator.reversed() : comparator);
        return copy;
    }

    /** One page of rows, with the X-WP-Total and X-WP-TotalPages headers. */
    private static Response page(List<JsonObject> rows, Map<String, String> query) {
        // A per_page outside 1 to 100 is clamped here, so 250 becomes 100 and 0 becomes 1, while
        // the WordPress REST API answers such a value with a 400 error.
        int perPage = Math.max(1, Math.min(100, intOf(query.get("per_page"), 10)));
        int page = Math.max(1, intOf(query.get("page"), 1));
        int total = rows.size();
        int totalPages = (total + perPage - 1) / perPage;
        List<JsonObject> slice = new ArrayList<>();
        for (int i = (page - 1) * perPage; i < Math.min(total, page * perPage); i++) {
            slice.add(rows.get(i));
        }
        Response response = json(200, array(slice));
        response.headers.put("X-WP-Total", String.valueOf(total));
        response.headers.put("X-WP-TotalPages", String.valueOf(totalPages));
        return response;
    }

    private static double number(JsonObject row, String name, double fallback) {
        try {
            return row.has(name) && row.get(name).isJsonPrimitive() ? row.get(name).getAsDouble() : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static int intOf(String text, int fallback) {
        try {
            return text == null ? fallback : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row);
        }
        return array;
    }

    /** A value from the query string, else from the JSON body. */
    private static String stringOf(Map<String, String> query, JsonObject body, String name) {
        if (query != null && query.containsKey(name)) {
            return query.get(name);
        }
        if (body != null && body.has(name) && body.get(name).isJsonPrimitive()) {
            return body.get(name).getAsString();
        }
        return null;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                query.put(key, value);
            }
        }
        return query;
    }

    private static String readBody(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Response json(int status, JsonElement body) {
        return new Response(status, GSON.toJson(body));
    }

    private static Response error(int status, String code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        JsonObject data = new JsonObject();
        data.add("status", new JsonPrimitive(status));
        body.add("data", data);
        return json(status, body);
    }

    private static Response noRoute() {
        return error(404, "rest_no_route", "No route was found matching the URL and request method.");
    }

    private static final class Response {
        final int status;
        final String body;
        String contentType = "application/json; charset=UTF-8";
        final Map<String, String> headers = new HashMap<>();

        Response(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }
}
