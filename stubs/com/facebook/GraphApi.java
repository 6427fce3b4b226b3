package com.facebook;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Facebook's SDK and servers, a sign-in service that is not rebuilt here: one
 * in-memory player with two friends, and game requests kept while the process runs. A call with
 * a token that is not the current session's throws IllegalStateException.
 */
public final class GraphApi {
    public static final String PLAYER = "100";
    private static final Map<String, String> USERS = Map.of(PLAYER, "Player", "101", "Anna", "102", "Boris");
    private static final Map<String, Map<String, String>> REQUESTS = new LinkedHashMap<>();
    private static String token;
    private static int next;

    // The login dialog: the stand-in player signs in at once.
    public static synchronized String login(Object activity) {
        return token = "fb" + ++next;
    }

    public static synchronized String cloudSession() {
        return token = "cloud" + ++next;
    }

    public static synchronized void logout() {
        token = null;
    }

    public static synchronized String token() {
        return token;
    }

    public static synchronized String userName(String accessToken, String id) {
        check(accessToken);
        return USERS.get(id);
    }

    public static synchronized List<String> friends(String accessToken) {
        check(accessToken);
        return List.of("101", "102");
    }

    public static synchronized String sendRequest(String accessToken, String message, String title, List<String> to) {
        check(accessToken);
        String id = "request" + ++next;
        REQUESTS.put(id, Map.of("id", id, "from", PLAYER, "to", String.join(",", to), "message", message, "title", title));
        return id;
    }

    public static synchronized List<Map<String, String>> requests(String accessToken) {
        check(accessToken);
        return new ArrayList<>(REQUESTS.values());
    }

    public static synchronized boolean deleteRequest(String accessToken, String id) {
        check(accessToken);
        return REQUESTS.remove(id) != null;
    }

    public static Bitmap avatar(String id, int width, int height) {
        Bitmap avatar = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        avatar.eraseColor(0xFF3366CC);
        return avatar;
    }

    private static void check(String accessToken) {
        if (token == null || !token.equals(accessToken)) {
            throw new IllegalStateException("Not logged in");
        }
    }
}
