/*
 * Drives MRGSMyGames through the MyGames sign-in served by TestServer. It covers web-view and
 * custom-tab login, restoring and refreshing a stored session, logout, and how a refused refresh
 * differs from an unreachable server. Each test resets the singleton by reflection and uses one
 * AuthInfoStorage, built with the secret passed to createInstance, to read and plant sessions.
 * Results arrive asynchronously, so tests poll with TestServer.await until the shared list or
 * storage reaches the expected state. The last test pins the thresholds of the AuthInfoUtils
 * expiry checks.
 */
package ru.pelraro.mrgservice.mygames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mrgservice.AuthInfoStorage;
import ru.pelraro.mrgservice.MRGS;
import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGSUser;
import ru.pelraro.mrgservice.TestServer;
import ru.pelraro.mrgservice.UserStorage;
import ru.pelraro.mrgservice.authentication.MRGSAuthInfo;
import ru.pelraro.mrgservice.authentication.MRGSAuthentication;
import ru.pelraro.mrgservice.authentication.MRGSCredentials;
import ru.pelraro.mrgservice.authentication.MRGSLoginCallback;
import ru.pelraro.mrgservice.config.MRGSConfigHandler;
import ru.pelraro.mrgservice.internal.AuthInfoUtils;

@RunWith(RobolectricTestRunner.class)
public class MRGSMyGamesTest {
    /**
     * Callback results in arrival order: user ids from logins and error codes, plus whatever each
     * test adds.
     */
    private final List<Object> got = new ArrayList<>();
    private final MRGSLoginCallback login = new MRGSLoginCallback() {
        @Override
        public void onSuccess(MRGSCredentials credentials) {
            got.add(credentials.getUser().userId());
        }

        @Override
        public void onError(MRGSError error) {
            got.add(error.getErrorCode());
        }
    };
    /**
     * Reads the same stored session the SDK writes, as the comparison after login shows. Tests use
     * it to check saves and to plant old sessions.
     */
    private final AuthInfoStorage storage = AuthInfoStorage.createMyGamesStorage("secret");

    @Before
    public void start() throws Exception {
        TestServer.start(null);
    }

    /**
     * Clearing the instance first makes createInstance build a new object. That object picks up
     * whatever session storage holds at that moment, which the restore steps rely on.
     */
    private static MRGSMyGames create() throws Exception {
        Field instance = MRGSMyGames.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return MRGSMyGames.createInstance("app1", "client1", "secret");
    }

    /**
     * Saves a session whose access token is "old" and which expires 100 seconds from now. That
     * falls inside the almost-expired window (290 seconds counts, 400 does not), so a new instance
     * refreshes it using the given token.
     */
    private void storeAlmostExpiredSession(String refreshToken) {
        storage.save(new MRGSAuthInfo("old", refreshToken, MRGS.timeUnix() + 100));
    }

    @Test
    public void signsInInAWebViewRefreshesTheStoredSessionAndLogsOut() throws Exception {
        MRGSMyGames myGames = create();
        Robolectric.buildActivity(Activity.class).setup();
        // Login starts only after the config has loaded.
        TestServer.await(() -> MRGSConfigHandler.getConfig() != null);
        myGames.login(login);
        // signInInWebView completes the sign-in and returns a string that must contain
        // locale=en_US.
        assertTrue(TestServer.signInInWebView().contains("locale=en_US"));
        TestServer.await(() -> got.size() == 1);
        myGames.getCurrentUser(new MRGSAuthentication.UserCallback() {
            @Override
            public void onSuccess(MRGSUser user) {
                got.add(user.name());
            }

            @Override
            public void onError(MRGSError error) {
            }
        });
        // The user's name is already in the list right after getCurrentUser returns, behind the
        // user id 1001 from login.
        assertEquals("[1001, Player]", got.toString());
        assertEquals(myGames.getAuthInfo().accessToken(), storage.load().get().accessToken());

        // Plants a near-expiry copy of the live session. Creating a new instance must refresh it
        // unprompted, which shows when the stored access token stops being "old".
        storeAlmostExpiredSession(myGames.getAuthInfo().tokenSecret());
        MRGSMyGames restored = create();
        TestServer.await(() -> !storage.load().get().accessToken().equals("old"));
        assertEquals(restored.getAuthInfo().accessToken(), storage.load().get().accessToken());
        // Second restore: getAuthInfo is asked at once and logout follows immediately. Waiting for
        // a third entry shows the callback still fires. Afterwards both the session and the user
        // storage are empty.
        storeAlmostExpiredSession(restored.getAuthInfo().tokenSecret());
        restored = create();
        restored.getAuthInfo((info, error) -> got.add(info));
        restored.logout();
        TestServer.await(() -> got.size() == 3);
        assertFalse(storage.load().isPresent());
        assertFalse(UserStorage.createMyGamesStorage("secret").load().isPresent());
    }

    @Test
    public void aRefusedRefreshLogsOutButANetworkFailureKeepsTheSession() throws Exception {
        // The server does not know this token, so the startup refresh is refused. The
        // external-logout callback then reports MRGSAuthenticationNetworkMyGames, and the stored
        // session is removed.
        storeAlmostExpiredSession("unknown");
        MRGSMyGames refused = create();
        List<Object> logouts = new ArrayList<>();
        refused.setOnExternalLogoutCallback(logouts::add);
        TestServer.await(() -> logouts.size() == 1);
        assertEquals("[MRGSAuthenticationNetworkMyGames]", logouts.toString());
        assertFalse(refused.isLoggedIn());
        assertFalse(storage.load().isPresent());

        // Points the client at port 1 on localhost, where the connection is expected to fail, so
        // the refresh fails on the network instead of being refused.
        TestServer.start("http://127.0.0.1:1", null);
        storeAlmostExpiredSession("any");
        MRGSMyGames offline = create();
        offline.getAuthInfo((info, error) -> got.add(error.getErrorCode()));
        TestServer.await(() -> got.size() == 1);
        // The network failure gives getAuthInfo error 57, but unlike the refused refresh, the
        // player stays signed in and the session stays stored.
        assertEquals(57, got.get(0));
        assertTrue(offline.isLoggedIn());
        assertTrue(storage.load().isPresent());
    }

    @Test
    public void theCustomTabRedirectSignsIn() throws Exception {
        // Registers a Custom Tabs service in Robolectric's package manager so that login opens a
        // tab as an activity, which the test then reads back.
        ResolveInfo provider = new ResolveInfo();
        provider.serviceInfo = new ServiceInfo();
        provider.serviceInfo.packageName = "browser";
        provider.serviceInfo.name = "browser.Tabs";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent("android.support.customtabs.action.CustomTabsService"), provider);
        Robolectric.buildActivity(Activity.class).setup();
        create().login(login);
        // TestServer.redirectOf turns the tab's URL into the redirect. Launching RedirectActivity
        // with it completes the login with user id 1001.
        Intent tab = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(MyGamesLoginController.RedirectActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(TestServer.redirectOf(tab.getDataString())))).create();
        TestServer.await(() -> got.size() == 1);
        assertEquals("[1001]", got.toString());
    }

    /**
     * Zero passes through as an expiry of 0 rather than now; other values are offsets from
     * MRGS.timeUnix().
     */
    private static MRGSAuthInfo expiringIn(long seconds) {
        return new MRGSAuthInfo("a", "r", seconds == 0 ? 0 : MRGS.timeUnix() + seconds);
    }

    @Test
    public void authInfoUtilsBounds() {
        // An expiry of 0 counts as neither expired nor almost expired, while one second in the
        // past counts as both.
        assertFalse(AuthInfoUtils.isExpired(expiringIn(0)) || AuthInfoUtils.isAlmostExpired(expiringIn(0)));
        assertTrue(AuthInfoUtils.isExpired(expiringIn(-1)) && AuthInfoUtils.isAlmostExpired(expiringIn(-1)));
        // At 60 seconds ahead the session is not yet expired. At 290 it is almost expired and at
        // 400 it is not, so the almost-expired cut-off lies between 290 and 400 seconds.
        assertFalse(AuthInfoUtils.isExpired(expiringIn(60)));
        assertTrue(AuthInfoUtils.isAlmostExpired(expiringIn(290)));
        assertFalse(AuthInfoUtils.isAlmostExpired(expiringIn(400)));
    }
}
