package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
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
 * Stand-in for the SDK's server, a game's server not rebuilt here: a JDK-only HTTP server on
 * 127.0.0.1 answering the SDK's actions (POST /api) from the data files beside it, and the MyGames
 * sign-in (/mygames/), keeping its state while it runs. Billing answers unpaid unless a test sets
 * {@link #paid}. Start it from the project's folder: java stubs/server/StubServer.java [port]
 */
public class StubServer {
    private static final Path DATA = Path.of("stubs", "server");
    private static final Map<String, Double> PRICES = Map.of("gems_100", 0.99, "gems_500", 4.99);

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
        System.out.println("StubServer on " + new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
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
                String refreshToken = field(body, "refresh_token");
                if (codes.remove(String.valueOf(field(body, "code"))) || refreshToken != null && refreshTokens.remove(refreshToken)) {
                    answer = "{\"access_token\":\"" + token(accessTokens, "access") + "\",\"refresh_token\":\""
                            + token(refreshTokens, "refresh") + "\",\"expires_in\":3600}";
                }
                break;
            case "/mygames/user":
                answer = accessTokens.contains(param(query, "access_token")) ? "{\"id\":\"1001\",\"name\":\"Player\"}" : null;
                break;
        }
        System.out.println("StubServer " + exchange.getRequestURI() + " " + body + " -> " + answer);
        byte[] bytes = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 400 : 200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private String action(String action, String body) throws IOException {
        String answer = "{\"action\":\"" + action + "\",";
        switch (action) {
            case "getProjectSettings":
                return Files.readString(DATA.resolve("settings.json"));
            case "iuas_check_campaign":
            case "iuas_test_campaign":
                return "{\"response\":" + Files.readString(DATA.resolve("campaigns.json")) + "}";
            case "BankCheckReceipt":
                Double price = PRICES.get(field(body, "GOOGLE_ITEM"));
                if (!paid || price == null) {
                    return answer + "\"errorText\":\"Payment not found\"}";
                }
                boolean firstPayment = receipts.isEmpty();
                return answer + "\"status\":" + (receipts.add(field(body, "GOOGLE_DATA")) ? 0 : 2)
                        + ",\"paymentAmount\":" + price + ",\"firstPaymentUser\":" + (firstPayment ? 1 : 0) + "}";
            case "support_deleteProfile":
            case "deleteProfile":
                deletions.add(field(body, "appId"));
                return answer + "\"status\":\"ok\"}";
            case "support_cancelProfileDeletion":
            case "cancelProfileDeletion":
                return answer + (deletions.remove(field(body, "appId")) ? "\"status\":\"ok\"}"
                        : "\"error\":\"No profile deletion is pending\"}");
            case "socialLogin":
            case "setUserInfo":
                return answer + "\"status\":\"ok\"}";
            default:
                return null;
        }
    }

    private String token(Set<String> tokens, String prefix) {
        String token = prefix + next.incrementAndGet();
        tokens.add(token);
        return token;
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\":\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static String param(String query, String name) {
        for (String pair : String.valueOf(query).split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
