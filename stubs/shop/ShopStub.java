// ShopStub: a small working stand-in for the shop's web API that the app calls, for tests and the start.
// It seeds its state from stubs/shop-data.json, serves stubs/images, and is reached through the JVM's HTTP proxy setting.
package shop;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One in-process HTTP server answering the app's routes ({@code index.php?route=...}) from state in memory.
 * The app's URLs keep their shop hosts; {@link #start()} points {@code http.proxyHost/Port} here, so every
 * request arrives in absolute form and is answered by its {@code route} query parameter.
 */
public final class ShopStub {
    private static final String[] PROXY_KEYS = {"http.proxyHost", "http.proxyPort", "http.nonProxyHosts"};
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService pool;
    private final Map<String, String> savedProps = new HashMap<>();
    private final Path images = Paths.get("stubs", "images");

    // catalogue, read-only after seeding
    private final JsonObject data;
    private final List<JsonObject> products = new ArrayList<>();
    // state
    private final List<JsonObject> customers = new ArrayList<>();
    private final List<JsonObject> addresses = new ArrayList<>();
    private final Map<String, List<JsonObject>> carts = new HashMap<>();   // uid -> {product_id, quantity, options{poid: povid}}
    private final Map<String, List<String>> wishes = new HashMap<>();      // uid -> product ids
    private final Map<String, List<JsonObject>> orders = new HashMap<>();  // uid -> order lines
    private final Map<String, JsonArray> reviews = new HashMap<>();        // product id -> reviews
    private String chosenLanguage = "", chosenCurrency = "";
    private int nextCustomerId, nextAddressId;

    private ShopStub() throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get("stubs", "shop-data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject(); // lenient: the file's // comments are allowed
        }
        for (JsonElement e : data.getAsJsonArray("products")) products.add(e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("customers")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            customers.add(c);
            nextCustomerId = Math.max(nextCustomerId, Integer.parseInt(s(c, "customer_id")));
        }
        for (JsonElement e : data.getAsJsonArray("addresses")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            addresses.add(a);
            nextAddressId = Math.max(nextAddressId, Integer.parseInt(s(a, "address_id")));
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("reviews").entrySet())
            reviews.put(e.getKey(), e.getValue().getAsJsonArray().deepCopy());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    /** Seeds fresh state from stubs/shop-data.json, starts the server on a loopback port and points the HTTP proxy at it. */
    public static ShopStub start() throws IOException {
        ShopStub stub = new ShopStub();
        Thread starter = new Thread(stub.server::start); // a daemon parent makes the server's own threads daemons too
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while starting", e);
        }
        for (String k : PROXY_KEYS) stub.savedProps.put(k, System.getProperty(k));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.port()));
        System.setProperty("http.nonProxyHosts", "");
        return stub;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
        for (String k : PROXY_KEYS) {
            String v = savedProps.get(k);
            if (v == null) System.clearProperty(k); else System.setProperty(k, v);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path != null && path.startsWith("/op/sky/image/")) {
                serveImage(ex, path.substring("/op/sky/image/".length()));
                return;
            }
            Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
            boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
            Map<String, String> f = post
                    ? parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)) : new HashMap<>();
            String route = q.getOrDefault("route", "");
            Object answer;
            synchronized (this) {
                answer = route(route, q, f, post);
            }
            if (answer == null) send(ex, 404, "text/html; charset=utf-8", ("Unknown route: " + route).getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "text/html; charset=utf-8",
                    (answer instanceof String ? (String) answer : GSON.toJson((JsonElement) answer)).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/html; charset=utf-8", ("Stub error: " + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveImage(HttpExchange ex, String name) throws IOException {
        Path file = images.resolve(name).normalize();
        if (!name.matches("[A-Za-z0-9_.-]+") || !Files.isRegularFile(file)) {
            send(ex, 404, "text/html; charset=utf-8", "No such image".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "image/png", Files.readAllBytes(file));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query or form text into a map; keys without a value map to "", empty parts (a doubled &&) are skipped. */
    private static Map<String, String> parse(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int i = part.indexOf('=');
            m.put(decode(i < 0 ? part : part.substring(0, i)), i < 0 ? "" : decode(part.substring(i + 1)));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    // ------------------------------------------------------------------ routes

    private Object route(String route, Map<String, String> q, Map<String, String> f, boolean post) {
        String lang = language(q);
        JsonObject cur = currency(q);
        switch (route) {
            case "product/allproduct": {
                int size = data.get("page_size").getAsInt(), page = Math.max(1, toInt(q.get("page"), 1));
                JsonArray out = new JsonArray();
                for (int i = (page - 1) * size; i < Math.min(products.size(), page * size); i++)
                    out.add(productJson(products.get(i), lang, cur));
                return out;
            }
            case "product/special":
                return productList(p -> p.has("special"), Integer.MAX_VALUE, lang, cur);
            case "product/search": {
                String text = q.getOrDefault("search", "").toLowerCase(Locale.ROOT);
                boolean inDescription = "true".equalsIgnoreCase(q.get("description"));
                return productList(p -> loc(p.get("name"), lang).toLowerCase(Locale.ROOT).contains(text)
                                || inDescription && loc(p.get("description"), lang).toLowerCase(Locale.ROOT).contains(text),
                        toInt(q.get("limit"), Integer.MAX_VALUE), lang, cur);
            }
            case "product/cat": {
                String path = q.getOrDefault("path", "");
                List<String> ids = categoryWithChildren(path.substring(path.lastIndexOf('_') + 1));
                return productList(p -> {
                    for (JsonElement c : p.getAsJsonArray("categories")) if (ids.contains(c.getAsString())) return true;
                    return false;
                }, Integer.MAX_VALUE, lang, cur);
            }
            case "product/my":
                return productList(p -> s(p, "product_id").equals(q.get("id")), 1, lang, cur);
            case "product/categorya": {
                JsonArray out = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("categories")) {
                    JsonObject c = e.getAsJsonObject();
                    JsonArray children = new JsonArray();
                    for (JsonElement ch : c.getAsJsonArray("children"))
                        children.add(obj("id", s(ch.getAsJsonObject(), "id"), "name", loc(ch.getAsJsonObject().get("name"), lang)));
                    out.add(obj("id", s(c, "id"), "name", loc(c.get("name"), lang), "children", children));
                }
                return out;
            }
            case "product/language":
                return data.getAsJsonArray("languages").deepCopy();
            case "product/currency": {
                JsonArray out = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("currencies")) {
                    JsonObject c = e.getAsJsonObject();
                    out.add(obj("title", s(c, "title"), "code", s(c, "code"), "symbol_left", s(c, "symbol_left"),
                            "symbol_right", s(c, "symbol_right"), "value", s(c, "value")));
                }
                return out;
            }
            case "product/product/review": {
                JsonArray r = reviews.get(q.getOrDefault("product_id", ""));
                return r == null ? new JsonArray() : r.deepCopy();
            }
            case "product/product/write": {
                String id = q.getOrDefault("product_id", ""), name = f.getOrDefault("name", "").trim(), text = f.getOrDefault("text", "").trim();
                int rating = toInt(f.getOrDefault("rating", "").replaceAll("\\.0+$", ""), 0); // "4" or "4.0"
                if (product(id) == null || name.isEmpty() || text.isEmpty() || rating < 1 || rating > 5) return "error";
                reviews.computeIfAbsent(id, k -> new JsonArray()).add(obj("author", name, "text", text,
                        "rating", String.valueOf(rating), "date_added", new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
                return "done";
            }
            case "common/language/language":
                if (findLanguage(f.get("code")) == null) return "error";
                chosenLanguage = f.get("code");
                return "done";
            case "common/currency/currency":
                if (findCurrency(f.get("code")) == null) return "error";
                chosenCurrency = f.get("code");
                return "done";
            case "account/login": {
                JsonObject c = customerByEmail(f.get("email"));
                if (c == null || !s(c, "password").equals(f.get("password")))
                    return obj("error_warning", "Warning: No match for E-Mail Address and/or Password.");
                JsonObject d = new JsonObject();
                for (String k : new String[]{"customer_id", "customer_group_id", "store_id", "firstname", "lastname", "email",
                        "telephone", "fax", "password", "salt", "address_id", "ip", "status", "approved", "safe", "token",
                        "date_added", "newsletter"})
                    d.addProperty(k, k.equals("password") ? sha1(s(c, "salt") + s(c, "password")) : s(c, k));
                return obj("error_warning", "done", "data", d);
            }
            case "account/register":
                return post ? register(f) : obj("countries", countries());
            case "account/account/country": {
                JsonArray zones = new JsonArray();
                JsonObject country = country(q.get("country_id"));
                if (country != null) for (JsonElement e : country.getAsJsonArray("zones")) {
                    JsonObject z = e.getAsJsonObject();
                    zones.add(obj("zone_id", s(z, "zone_id"), "country_id", s(country, "country_id"), "name", s(z, "name"),
                            "code", s(z, "code"), "status", "1"));
                }
                return obj("zone", zones);
            }
            case "account/forgotten":
                return obj("error_warning", customerByEmail(f.get("email")) != null ? "done"
                        : "Warning: The E-Mail Address was not found in our records, please try again!");
            case "account/editmobile": {
                JsonObject c = customer(q.get("uid")), owner = customerByEmail(f.get("email"));
                if (c == null || owner != null && owner != c) return "error";
                for (String k : new String[]{"firstname", "lastname", "email", "telephone", "fax"})
                    if (f.containsKey(k)) c.addProperty(k, f.get(k));
                return "done";
            }
            case "account/editpassword": {
                JsonObject c = customerByEmail(f.get("email"));
                String pw = f.getOrDefault("password", "");
                if (c == null || pw.isEmpty()) return "error";
                c.addProperty("password", pw);
                return "done";
            }
            case "account/mobileaddress":
                return addressRoute(q, f);
            case "account/cart":
                return cartRoute(q, f, lang, cur);
            case "account/wish": {
                String uid = q.getOrDefault("uid", "");
                if (customer(uid) == null) return "error";
                List<String> list = wishes.computeIfAbsent(uid, k -> new ArrayList<>());
                if (q.containsKey("add")) {
                    if (product(q.get("add")) == null) return "error";
                    if (!list.contains(q.get("add"))) list.add(q.get("add"));
                    return "done";
                }
                if (q.containsKey("delete")) {
                    list.remove(q.get("delete"));
                    return "done";
                }
                JsonArray out = new JsonArray();
                for (String id : list) {
                    JsonObject p = product(id);
                    out.add(obj("product_id", id, "thumb", thumb(p), "name", loc(p.get("name"), lang),
                            "description", loc(p.get("description"), lang), "price", money(p.get("price"), cur)));
                }
                return out;
            }
            case "account/ord": {
                JsonArray out = new JsonArray();
                for (JsonObject line : orders.getOrDefault(q.getOrDefault("uid", ""), new ArrayList<>())) out.add(line.deepCopy());
                return out;
            }
            case "account/subscribe": {
                JsonObject c = customer(q.get("uid"));
                String stat = q.getOrDefault("stat", "");
                if (c == null || !(stat.equals("0") || stat.equals("1"))) return "error";
                c.addProperty("newsletter", stat);
                return "done";
            }
            case "account/dat": {
                JsonObject c = data.getAsJsonObject("contact");
                return obj("address", loc(c.get("address"), lang), "mobile", loc(c.get("mobile"), lang),
                        "phone", loc(c.get("phone"), lang), "email", loc(c.get("email"), lang));
            }
            case "checkout/ship": {
                JsonArray out = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("shipping")) {
                    JsonObject m = e.getAsJsonObject();
                    out.add(obj("code", s(m, "code"), "title", loc(m.get("title"), lang), "cost", plain(m.get("cost"), cur),
                            "text", s(cur, "code"), "data", loc(m.get("data"), lang)));
                }
                return out;
            }
            case "checkout/add": {
                JsonArray out = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("payments"))
                    out.add(obj("code", s(e.getAsJsonObject(), "code"), "title", loc(e.getAsJsonObject().get("title"), lang)));
                return out;
            }
            case "checkout/check":
                return checkout(q.getOrDefault("uid", ""), f);
            default:
                return null;
        }
    }

    private JsonObject register(Map<String, String> f) {
        for (String k : new String[]{"firstname", "lastname", "email", "telephone", "password", "address_1", "country_id", "zone_id"})
            if (f.getOrDefault(k, "").trim().isEmpty()) return obj("regstat", "error");
        if (f.containsKey("confirm") && !f.get("confirm").equals(f.get("password"))) return obj("regstat", "error");
        if (customerByEmail(f.get("email")) != null) return obj("regstat", "exists");
        String id = String.valueOf(++nextCustomerId);
        JsonObject c = obj("customer_id", id, "customer_group_id", "1", "store_id", "0", "firstname", f.get("firstname"),
                "lastname", f.get("lastname"), "email", f.get("email").trim(), "telephone", f.get("telephone"),
                "fax", f.getOrDefault("fax", ""), "password", f.get("password"), "salt", sha1(id + f.get("email")).substring(0, 9),
                "address_id", "0", "ip", "127.0.0.1", "status", "1", "approved", "1", "safe", "0", "token", "",
                "date_added", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                "newsletter", "1".equals(f.get("newsletter")) ? "1" : "0");
        customers.add(c);
        c.addProperty("address_id", addAddress(id, f));
        return obj("regstat", "done");
    }

    private Object addressRoute(Map<String, String> q, Map<String, String> f) {
        if (q.containsKey("add")) {
            JsonObject c = customer(q.get("add"));
            if (c == null) return "error";
            String id = addAddress(s(c, "customer_id"), f);
            if ("1".equals(f.get("default")) || address(s(c, "address_id"), s(c, "customer_id")) == null) c.addProperty("address_id", id);
            return "done";
        }
        if (q.containsKey("edit")) {
            JsonObject c = customer(q.get("uids")), a = address(q.get("edit"), q.get("uids"));
            if (c == null || a == null) return "error";
            fillAddress(a, f);
            if ("1".equals(f.get("default"))) c.addProperty("address_id", s(a, "address_id"));
            return "done";
        }
        if (q.containsKey("address_id")) {
            JsonObject c = customer(q.get("userid")), a = address(q.get("address_id"), q.get("userid"));
            if (c == null || a == null) return "error";
            addresses.remove(a);
            if (s(c, "address_id").equals(s(a, "address_id"))) {
                String next = "0";
                for (JsonObject o : addresses) if (s(o, "customer_id").equals(s(c, "customer_id"))) { next = s(o, "address_id"); break; }
                c.addProperty("address_id", next);
            }
            return "done";
        }
        JsonObject c = customer(q.get("uid"));
        JsonArray out = new JsonArray();
        if (c == null) return out;
        for (JsonObject a : addresses) {
            if (!s(a, "customer_id").equals(s(c, "customer_id"))) continue;
            JsonObject country = country(s(a, "country_id")), zone = zone(country, s(a, "zone_id"));
            out.add(obj("address_1", s(a, "address_1"), "address_2", s(a, "address_2"),
                    "address_format", country == null ? "" : s(country, "address_format"), "address_id", s(a, "address_id"),
                    "city", s(a, "city"), "company", s(a, "company"), "country", country == null ? "" : s(country, "name"),
                    "country_id", s(a, "country_id"), "custom_field", s(a, "custom_field"), "firstname", s(a, "firstname"),
                    "iso_code_2", country == null ? "" : s(country, "iso_code_2"), "iso_code_3", country == null ? "" : s(country, "iso_code_3"),
                    "lastname", s(a, "lastname"), "postcode", s(a, "postcode"), "zone", zone == null ? "" : s(zone, "name"),
                    "zone_code", zone == null ? "" : s(zone, "code"), "zone_id", s(a, "zone_id"), "default", s(c, "address_id")));
        }
        return out;
    }

    private String addAddress(String customerId, Map<String, String> f) {
        JsonObject a = obj("address_id", String.valueOf(++nextAddressId), "customer_id", customerId, "custom_field", "");
        fillAddress(a, f);
        addresses.add(a);
        return s(a, "address_id");
    }

    private static void fillAddress(JsonObject a, Map<String, String> f) {
        for (String k : new String[]{"firstname", "lastname", "company", "address_1", "address_2", "city", "postcode", "country_id", "zone_id"})
            a.addProperty(k, f.getOrDefault(k, a.has(k) ? s(a, k) : ""));
    }

    private Object cartRoute(Map<String, String> q, Map<String, String> f, String lang, JsonObject cur) {
        String uid = q.getOrDefault("uid", "");
        if (customer(uid) == null) return "error";
        List<JsonObject> cart = carts.computeIfAbsent(uid, k -> new ArrayList<>());
        if (q.containsKey("add")) {
            String id = q.get("add").isEmpty() ? f.getOrDefault("product_id", "") : q.get("add");
            JsonObject p = product(id);
            if (p == null) return "error";
            for (JsonObject item : cart) if (s(item, "product_id").equals(id)) return "erorr";
            JsonObject chosen = new JsonObject();
            for (Map.Entry<String, String> e : f.entrySet()) {
                String k = e.getKey();
                if (k.startsWith("option[") && k.endsWith("]") && optionValue(p, k.substring(7, k.length() - 1), e.getValue()) != null)
                    chosen.addProperty(k.substring(7, k.length() - 1), e.getValue());
            }
            cart.add(obj("product_id", id, "quantity", String.valueOf(Math.max(1, toInt(f.get("quantity"), 1))), "options", chosen));
            return "done";
        }
        if (q.containsKey("delete")) {
            cart.removeIf(item -> s(item, "product_id").equals(q.get("delete")));
            return "done";
        }
        JsonArray out = new JsonArray();
        for (JsonObject item : cart) {
            JsonObject p = product(s(item, "product_id"));
            BigDecimal price = convert(p.get("price"), cur);
            for (Map.Entry<String, JsonElement> o : item.getAsJsonObject("options").entrySet()) {
                JsonObject v = optionValue(p, o.getKey(), o.getValue().getAsString());
                BigDecimal adj = convert(v.get("price"), cur);
                price = "-".equals(s(v, "price_prefix")) ? price.subtract(adj) : price.add(adj);
            }
            out.add(obj("product_id", s(p, "product_id"), "thumb", thumb(p), "name", loc(p.get("name"), lang),
                    "description", loc(p.get("description"), lang), "price", price.toPlainString(), "quantity", s(item, "quantity"),
                    "model", s(p, "model"), "stock", s(p, "stock"), "currency", s(cur, "code")));
        }
        return out;
    }

    private String checkout(String uid, Map<String, String> f) {
        if (customer(uid) == null) return "error";
        JsonArray lines;
        try {
            lines = JsonParser.parseString(f.getOrDefault("data", "")).getAsJsonArray();
        } catch (RuntimeException e) {
            return "error";
        }
        if (lines.size() == 0) return "error";
        String date = f.getOrDefault("confirm_date_time", "");
        if (date.isEmpty()) date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        List<JsonObject> history = orders.computeIfAbsent(uid, k -> new ArrayList<>());
        for (JsonElement e : lines) {
            JsonObject l = e.getAsJsonObject();
            String price = s(l, "price"), quantity = s(l, "quantity");
            String total;
            try {
                total = new BigDecimal(price.trim()).multiply(new BigDecimal(quantity.trim())).setScale(2, RoundingMode.HALF_UP).toPlainString();
            } catch (NumberFormatException ex) {
                return "error";
            }
            JsonObject p = product(s(l, "id"));
            history.add(obj("name", s(l, "name"), "model", s(l, "model"), "quantity", quantity, "price", price, "total", total,
                    "payment_method", f.getOrDefault("payment_method_title", ""), "date_added", date, "stat", "Pending",
                    "thumb", p == null ? data.get("image_base").getAsString() + "no_image.png" : thumb(p)));
        }
        carts.remove(uid);
        return "Done";
    }

    // ------------------------------------------------------------------ catalogue helpers

    private interface Filter {
        boolean test(JsonObject product);
    }

    private JsonArray productList(Filter filter, int limit, String lang, JsonObject cur) {
        JsonArray out = new JsonArray();
        for (JsonObject p : products) if (out.size() < limit && filter.test(p)) out.add(productJson(p, lang, cur));
        return out;
    }

    private JsonObject productJson(JsonObject p, String lang, JsonObject cur) {
        JsonArray options = new JsonArray();
        if (p.has("options")) for (JsonElement e : p.getAsJsonArray("options")) {
            JsonObject o = e.getAsJsonObject();
            JsonArray values = new JsonArray();
            for (JsonElement ve : o.getAsJsonArray("values")) {
                JsonObject v = ve.getAsJsonObject();
                values.add(obj("product_option_value_id", s(v, "product_option_value_id"), "option_value_id", s(v, "option_value_id"),
                        "name", loc(v.get("name"), lang), "image", "", "price", money(v.get("price"), cur),
                        "price2", plain(v.get("price"), cur), "unit", s(cur, "code"), "price_prefix", s(v, "price_prefix")));
            }
            options.add(obj("product_option_id", s(o, "product_option_id"), "option_id", s(o, "option_id"), "name", loc(o.get("name"), lang),
                    "type", "select", "value", "", "required", "1", "product_option_value", values));
        }
        return obj("product_id", s(p, "product_id"), "thumb", thumb(p), "name", loc(p.get("name"), lang),
                "description", loc(p.get("description"), lang), "price", money(p.get("price"), cur), "price2", plain(p.get("price"), cur),
                "unit", s(cur, "code"), "special", p.has("special") ? money(p.get("special"), cur) : "false",
                "tax", money(p.has("special") ? p.get("special") : p.get("price"), cur), "rating", s(p, "rating"),
                "href", data.get("href_base").getAsString() + s(p, "product_id"), "manufacturer", s(p, "manufacturer"),
                "model", s(p, "model"), "stock", s(p, "stock"), "options", options);
    }

    private List<String> categoryWithChildren(String id) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            boolean parent = s(c, "id").equals(id);
            if (parent) ids.add(id);
            for (JsonElement ch : c.getAsJsonArray("children"))
                if (parent || s(ch.getAsJsonObject(), "id").equals(id)) ids.add(s(ch.getAsJsonObject(), "id"));
        }
        return ids;
    }

    private JsonObject product(String id) {
        for (JsonObject p : products) if (s(p, "product_id").equals(id)) return p;
        return null;
    }

    private static JsonObject optionValue(JsonObject p, String productOptionId, String valueId) {
        if (p.has("options")) for (JsonElement o : p.getAsJsonArray("options")) {
            if (!s(o.getAsJsonObject(), "product_option_id").equals(productOptionId)) continue;
            for (JsonElement v : o.getAsJsonObject().getAsJsonArray("values"))
                if (s(v.getAsJsonObject(), "product_option_value_id").equals(valueId)) return v.getAsJsonObject();
        }
        return null;
    }

    private String thumb(JsonObject p) {
        return data.get("image_base").getAsString() + s(p, "image");
    }

    private JsonArray countries() {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("countries")) {
            JsonObject c = e.getAsJsonObject();
            out.add(obj("country_id", s(c, "country_id"), "name", s(c, "name"), "iso_code_2", s(c, "iso_code_2"),
                    "iso_code_3", s(c, "iso_code_3"), "address_format", s(c, "address_format"),
                    "postcode_required", s(c, "postcode_required"), "status", s(c, "status")));
        }
        return out;
    }

    private JsonObject country(String id) {
        for (JsonElement e : data.getAsJsonArray("countries"))
            if (s(e.getAsJsonObject(), "country_id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject zone(JsonObject country, String zoneId) {
        if (country != null) for (JsonElement z : country.getAsJsonArray("zones"))
            if (s(z.getAsJsonObject(), "zone_id").equals(zoneId)) return z.getAsJsonObject();
        return null;
    }

    // ------------------------------------------------------------------ customers

    private JsonObject customer(String id) {
        for (JsonObject c : customers) if (s(c, "customer_id").equals(id)) return c;
        return null;
    }

    private JsonObject customerByEmail(String email) {
        if (email == null) return null;
        for (JsonObject c : customers) if (s(c, "email").equalsIgnoreCase(email.trim())) return c;
        return null;
    }

    private JsonObject address(String addressId, String customerId) {
        for (JsonObject a : addresses)
            if (s(a, "address_id").equals(addressId) && s(a, "customer_id").equals(customerId)) return a;
        return null;
    }

    // ------------------------------------------------------------------ language, currency, money

    /** The request's lang (a code or an id), else the recorded choice, else the first language; answers the code. */
    private String language(Map<String, String> q) {
        JsonObject l = findLanguage(q.getOrDefault("lang", ""));
        if (l == null) l = findLanguage(chosenLanguage);
        return l == null ? s(data.getAsJsonArray("languages").get(0).getAsJsonObject(), "code") : s(l, "code");
    }

    private JsonObject findLanguage(String codeOrId) {
        for (JsonElement e : data.getAsJsonArray("languages")) {
            JsonObject l = e.getAsJsonObject();
            if (s(l, "code").equalsIgnoreCase(codeOrId) || s(l, "language_id").equals(codeOrId)) return l;
        }
        return null;
    }

    /** The request's cur; an empty cur is the default (first) currency, a missing one the recorded choice. */
    private JsonObject currency(Map<String, String> q) {
        JsonObject c = findCurrency(q.containsKey("cur") ? q.get("cur") : chosenCurrency);
        return c == null ? data.getAsJsonArray("currencies").get(0).getAsJsonObject() : c;
    }

    private JsonObject findCurrency(String code) {
        for (JsonElement e : data.getAsJsonArray("currencies"))
            if (s(e.getAsJsonObject(), "code").equalsIgnoreCase(code)) return e.getAsJsonObject();
        return null;
    }

    private static BigDecimal convert(JsonElement base, JsonObject cur) {
        return base.getAsBigDecimal().multiply(new BigDecimal(s(cur, "value"))).setScale(2, RoundingMode.HALF_UP);
    }

    private static String plain(JsonElement base, JsonObject cur) {
        return convert(base, cur).toPlainString();
    }

    private static String money(JsonElement base, JsonObject cur) {
        return s(cur, "symbol_left") + plain(base, cur) + s(cur, "symbol_right");
    }

    // ------------------------------------------------------------------ small helpers

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A text that is either plain or an object of texts per language code. */
    private static String loc(JsonElement e, String lang) {
        if (e == null || e.isJsonNull()) return "";
        if (!e.isJsonObject()) return e.getAsString();
        JsonObject o = e.getAsJsonObject();
        return o.has(lang) ? o.get(lang).getAsString() : o.has("en") ? o.get("en").getAsString() : "";
    }

    /** An object from key/value pairs; values are Strings or JsonElements. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof JsonElement) o.add((String) kv[i], (JsonElement) kv[i + 1]);
            else o.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        }
        return o;
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
