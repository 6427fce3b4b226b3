package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the SDK's server, a game's server that is not rebuilt here: a JDK-only HTTP server
 * on 127.0.0.1 answering the SDK's actions (POST /api {"action": ..., "params": {...}}) from the
 * data files beside it, and the MyGames sign-in under /mygames/. It keeps its state while it runs.
 * As a billing stand-in it answers every receipt unpaid unless a test sets {@link #paid}.
 * Start it from the project's folder: java stubs/server/StubServer.java [port]
 */
public class StubServer {
    private static final Path DATA = Path.of("stubs", "server");
    private static final Map<String, Double> PRICES = Map.of("gems_100", 0.99, "gems_500", 4.99);
    private static final String USER = "{\"id\":\"1001\",\"name\":\"Player\"}";

    public volatile boolean paid;
    private final HttpServer http;
    private final AtomicInteger next = new AtomicInteger();
    private final Set<String> receipts = ConcurrentHashMap.newKeySet();
    private final Set<String> deletions = ConcurrentHashMap.newKeySet();
    private final Set<String> codes = ConcurrentHashMap.newKeySet();
    private final Set<String> refreshTokens = ConcurrentHashMap.newKeySet();
    private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("StubServer on " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        String answer = null;
        switch (exchange.getRequestURI().getPath()) {
            case "/api":
                answer = action(String.valueOf(field(body, "action")), body);
                break;
            case "/mygames/authorize":
                String code = "code" + next.incrementAndGet();
                codes.add(code);
                exchange.getResponseHeaders().add("Location", param(query, "redirect_uri") + "?code=" + code);
                exchange.sendResponseHeaders(302, -1);
                exchange.close();
                return;
            case "/mygames/token":
                answer = token(field(body, "code"), field(body, "refresh_token"));
                break;
            case "/mygames/user":
                answer = accessTokens.contains(param(query, "access_token")) ? USER : null;
                break;
        }
        System.out.println("StubServer " + exchange.getRequestURI() + " " + body + " -> " + answer);
        byte[] bytes = (answer == null ? "{\"error\":\"refused\"}" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 400 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String action(String action, String body) throws IOException {
        String ok = "{\"action\":\"" + action + "\",\"status\":\"ok\"}";
        switch (action) {
            case "getProjectSettings":
                return Files.readString(DATA.resolve("settings.json"));
            case "iuas_check_campaign":
            case "iuas_test_campaign":
                return "{\"response\":" + Files.readString(DATA.resolve("campaigns.json")) + "}";
            case "BankCheckReceipt":
                Double price = PRICES.get(field(body, "GOOGLE_ITEM"));
                if (!paid || price == null) {
                    return "{\"action\":\"BankCheckReceipt\",\"errorText\":\"Payment not found\"}";
                }
                boolean firstPayment = receipts.isEmpty();
                int status = receipts.add(field(body, "GOOGLE_DATA")) ? 0 : 2;
                return "{\"action\":\"BankCheckReceipt\",\"status\":" + status + ",\"paymentAmount\":" + price
                        + ",\"firstPaymentUser\":" + (firstPayment ? 1 : 0) + "}";
            case "support_deleteProfile":
            case "deleteProfile":
                deletions.add(field(body, "appId"));
                return ok;
            case "support_cancelProfileDeletion":
            case "cancelProfileDeletion":
                return deletions.remove(field(body, "appId")) ? ok
                        : "{\"action\":\"" + action + "\",\"error\":\"No profile deletion is pending\"}";
            case "socialLogin":
            case "setUserInfo":
                return ok;
            default:
                return null;
        }
    }

    /**
     * A new token pair for a code or a refresh token that is given once; null for any other.
     */
    private String token(String code, String refreshToken) {
        if (!(code != null && codes.remove(code) || refreshToken != null && refreshTokens.remove(refreshToken))) {
            return null;
        }
        String access = "access" + next.incrementAndGet();
        String refresh = "refresh" + next.incrementAndGet();
        accessTokens.add(access);
        refreshTokens.add(refresh);
        return "{\"access_token\":\"" + access + "\",\"refresh_token\":\"" + refresh + "\",\"expires_in\":3600}";
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\":\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static String param(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
