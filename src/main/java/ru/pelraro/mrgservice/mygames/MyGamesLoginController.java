/*
 * Runs the MyGames sign-in page in one of two ways. It can use a Dialog holding a WebView, whose
 * client catches the redirect URL itself, or a Custom Tab, where RedirectActivity receives the
 * redirect. Both build the same authorize URL and end in onRedirect, which exchanges the code
 * query parameter for a token through RefreshTokenRequest or reports error 55. The Custom Tab path
 * parks the app id and callback in static fields until RedirectActivity takes them, so a second
 * call before the redirect replaces the first callback.
 */
package ru.pelraro.mrgservice.mygames;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.authentication.MRGSLoginCallback;
import ru.pelraro.mrgservice.mygames.request.RefreshTokenRequest;

final class MyGamesLoginController {
    private static final String REDIRECT = "mrgsmygames://auth";

    /**
     * Static and volatile because they are written by loginInChromeTabs and read later in
     * RedirectActivity.onCreate.
     */
    private static volatile String pendingAppId;
    private static volatile MRGSLoginCallback pendingCallback;

    static void loginInWebView(Activity activity, final String appId, String clientId,
                               @Nullable String locale, final MRGSLoginCallback callback) {
        final Dialog dialog = new Dialog(activity);
        WebView webView = new WebView(activity);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL other than the redirect loads in the WebView as usual.
                if (!url.startsWith(REDIRECT)) {
                    return false;
                }
                // dismiss does not fire the cancel listener, so a completed sign-in never also
                // reports "Login page closed".
                dialog.dismiss();
                onRedirect(Uri.parse(url), appId, callback);
                return true;
            }
        });
        // Only a cancel, such as the back key, reports error 55 here.
        dialog.setOnCancelListener(d -> callback.onError(new MRGSError(55, "Login page closed")));
        dialog.setContentView(webView);
        dialog.show();
        webView.loadUrl(authorizeUrl(appId, clientId, locale));
    }

    // The redirect comes back from the Custom Tab through RedirectActivity.
    static void loginInChromeTabs(Activity activity, String appId, String clientId,
                                  @Nullable String locale, MRGSLoginCallback callback) {
        pendingAppId = appId;
        pendingCallback = callback;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(authorizeUrl(appId, clientId, locale)));
        Bundle session = new Bundle();
        // The session extra, even with a null binder, is what marks the intent as a Custom Tabs
        // request for the browser.
        session.putBinder("android.support.customtabs.extra.SESSION", null);
        intent.putExtras(session);
        activity.startActivity(intent);
    }

    private static String authorizeUrl(String appId, String clientId, @Nullable String locale) {
        // For example, with client "c" and app "a" this gives host +
        // "/mygames/authorize?client_id=c&app_id=a&redirect_uri=" followed by the encoded
        // REDIRECT, plus locale only when it is given.
        Uri.Builder url = Uri.parse(MRGService.getMRGSHost().getUrl() + "/mygames/authorize").buildUpon()
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("app_id", appId)
                .appendQueryParameter("redirect_uri", REDIRECT);
        if (locale != null) {
            url.appendQueryParameter("locale", locale);
        }
        return url.toString();
    }

    private static void onRedirect(Uri uri, String appId, MRGSLoginCallback callback) {
        String code = uri.getQueryParameter("code");
        // A redirect without a code, such as a refused sign-in, reports 55 with the whole URI.
        if (code == null) {
            callback.onError(new MRGSError(55, "Login refused: " + uri));
        } else {
            new RefreshTokenRequest(appId, "code", code).getToken(callback);
        }
    }

    public static class RedirectActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The callback is taken and cleared, so a repeated redirect finds nothing to call.
            MRGSLoginCallback callback = pendingCallback;
            pendingCallback = null;
            // Without a pending callback or redirect data, the activity just finishes.
            if (callback != null && getIntent().getData() != null) {
                onRedirect(getIntent().getData(), pendingAppId, callback);
            }
            finish();
        }
    }
}
