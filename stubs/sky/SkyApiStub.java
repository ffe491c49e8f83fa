// Stands in for the Blackbaud SKY school API (https://api.sky.blackbaud.com/school/v1) on
// 127.0.0.1:443, answering from a JSON data file: subscription_key, users (id, token, students'
// ids), students, directories, assignments (student_id, date_assigned and date_due as yyyy-MM-dd).
package sky;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.function.Predicate;
import java.util.regex.*;

import javax.net.ssl.*;

public final class SkyApiStub {
    private static HttpsServer server;
    private static JsonObject data;

    public static synchronized void start(Path dataFile) throws Exception {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        // The certificate comes from a local PKCS12 keystore, not the publicly trusted one the
        // real service presents. A client reaches this stub over TLS only if it trusts that
        // certificate.
        try (InputStream in = Files.newInputStream(Paths.get("target/stubs/server.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, password);
        // The default provider: under Robolectric that is Conscrypt, beside which the JDK's fails.
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(managers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/school/v1/", SkyApiStub::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws Exception {
        start(Paths.get(args.length > 0 ? args[0] : "stubs/sky/sample-data.json"));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        JsonObject body = answer(exchange);
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body.has("statusCode") ? body.get("statusCode").getAsInt() : 200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static JsonObject answer(HttpExchange exchange) {
        Headers headers = exchange.getRequestHeaders();
        JsonArray me = list("users", u -> ("Bearer " + u.get("token").getAsString()).equals(headers.getFirst("Authorization")));
        if (!data.get("subscription_key").getAsString().equals(headers.getFirst("Bb-Api-Subscription-Key")) || me.isEmpty()) {
            return error(401, "Access denied: invalid subscription key or token.");
        }
        String[] path = exchange.getRequestURI().getPath().substring("/school/v1/".length()).split("/");
        String query = exchange.getRequestURI().getQuery();
        switch (path[0] + (path.length > 2 ? "/{id}/" + path[2] : path.length > 1 ? "/" + path[1] : "")) {
            case "users/me":
                JsonObject user = me.get(0).getAsJsonObject().deepCopy();
                user.remove("token");
                user.remove("students");
                return user;
            case "users/{id}/students":
                JsonArray parents = list("users", u -> u.get("id").getAsString().equals(path[1]));
                return collection(list("students", s -> parents.size() == 1
                        && parents.get(0).getAsJsonObject().getAsJsonArray("students").contains(s.get("id"))));
            case "directories":
                return collection(data.getAsJsonArray("directories"));
            case "academics/{id}/assignments":
                String from;
                String to;
                try {
                    LocalDate start = LocalDate.parse(param(query, "start_date"));
                    from = start.toString();
                    // Without end_date the API answers the 31 days from start_date.
                    to = (param(query, "end_date") == null ? start.plusDays(31) : LocalDate.parse(param(query, "end_date"))).toString();
                } catch (RuntimeException e) {
                    return error(400, "start_date and end_date must be dates as yyyy-MM-dd.");
                }
                Predicate<String> within = d -> d.compareTo(from) >= 0 && d.compareTo(to) <= 0;
                return collection(list("assignments", a -> a.get("student_id").getAsString().equals(path[1])
                        && (within.test(a.get("date_assigned").getAsString()) || within.test(a.get("date_due").getAsString()))));
            default:
                return error(404, "Resource not found.");
        }
    }

    private static JsonObject error(int status, String message) {
        return JsonParser.parseString("{\"statusCode\":" + status + ",\"message\":\"" + message + "\"}").getAsJsonObject();
    }

    /** The data's items of that name which pass the test. */
    private static JsonArray list(String items, Predicate<JsonObject> test) {
        JsonArray found = new JsonArray();
        data.getAsJsonArray(items).forEach(item -> {
            if (test.test(item.getAsJsonObject())) {
                found.add(item.deepCopy());
            }
        });
        return found;
    }

    /** A list as the API answers it: count and value. */
    private static JsonObject collection(JsonArray value) {
        return JsonParser.parseString("{\"count\":" + value.size() + ",\"value\":" + value + "}").getAsJsonObject();
    }

    private static String param(String query, String name) {
        Matcher m = Pattern.compile("(?:^|&)" + name + "=([^&]*)").matcher(query == null ? "" : query);
        return m.find() ? m.group(1) : null;
    }
}
