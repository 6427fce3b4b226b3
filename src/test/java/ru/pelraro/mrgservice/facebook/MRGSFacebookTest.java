/*
 * Runs MRGSFacebook against the local TestServer and the in-memory GraphApi, with every callback
 * feeding one Recorder that appends to a shared list. Each test then checks the whole sequence of
 * results, in order, with a single assertion. A reflection helper clears the singleton so each
 * test gets a fresh object. The first test reads got.get(3) right after the calls, so it relies on
 * each callback having fired before the next call returns.
 */
package ru.pelraro.mrgservice.facebook;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGSUser;
import ru.pelraro.mrgservice.TestServer;
import ru.pelraro.mrgservice.authentication.MRGSCredentials;
import ru.pelraro.mrgservice.authentication.MRGSLoginCallback;
import ru.pelraro.mrgservice.facebook.mobile.data.AppSettings;
import ru.pelraro.mrgservice.social.MRGSSocial;

@RunWith(RobolectricTestRunner.class)
public class MRGSFacebookTest {
    /**
     * Shared log of every callback result in arrival order: names, request ids, request messages
     * and error codes.
     */
    private final List<Object> got = new ArrayList<>();

    /**
     * One object serves as every callback type. The onSuccess overloads differ only by parameter
     * type, so the list overload handles friends (MRGSUser, recorded by name) and game requests
     * (MRGSMap, recorded by message) by checking each item's class.
     */
    private class Recorder implements MRGSLoginCallback, MRGSSocial.FriendsCallback, MRGSSocial.GameRequestCallback,
            MRGSSocial.GameRequestResultCallback, MRGSSocial.GameRequestDeleteCallback {
        @Override
        public void onSuccess(MRGSCredentials credentials) {
            got.add(credentials.getUser().name());
        }

        @Override
        public void onSuccess(List list) {
            for (Object item : list) {
                got.add(item instanceof MRGSUser ? ((MRGSUser) item).name() : ((MRGSMap) item).get("message"));
            }
        }

        @Override
        public void onSuccess(String requestId) {
            got.add(requestId);
        }

        @Override
        public void onError(MRGSError error) {
            got.add(error.getErrorCode());
        }
    }

    private final Recorder recorder = new Recorder();

    @Before
    public void start() throws Exception {
        TestServer.start(null);
    }

    /**
     * Nulls the private static field instance by reflection so that createInstance builds a new
     * MRGSFacebook rather than returning the previous test's one. The cloud flag goes into
     * AppSettings.
     */
    private static MRGSFacebook create(boolean cloud) throws Exception {
        Field instance = MRGSFacebook.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return MRGSFacebook.createInstance(new AppSettings(cloud));
    }

    @Test
    public void signsInAndSendsListsAndDeletesAGameRequest() throws Exception {
        // An activity is set up first because the non-cloud login needs one, as the second test
        // shows.
        Robolectric.buildActivity(Activity.class).setup();
        MRGSFacebook facebook = create(false);
        facebook.login(recorder);
        facebook.getFriends(recorder);
        facebook.sendGameRequest("Help me", "Help", true, recorder);
        facebook.getGameRequests(recorder);
        // Index 3 is the id that sendGameRequest recorded: index 0 is the login name, and indexes
        // 1 and 2 are the two friends.
        facebook.deleteGameRequest((String) got.get(3), recorder);
        facebook.getGameRequests(recorder);
        // Expected order: login name, two friend names, the new request id, the request's message
        // from the first listing, then the id echoed by the delete. The second listing adds
        // nothing, so the request is gone.
        assertEquals(List.of("Player", "Anna", "Boris", got.get(3), "Help me", got.get(3)), got);
    }

    @Test
    public void onlyTheCloudSignsInWithoutAnActivityAndCallsNeedASignedInPlayer() throws Exception {
        // With no activity set up, the non-cloud login fails and records error code 56.
        create(false).login(recorder);
        MRGSFacebook cloud = create(true);
        // After logout, each of the next four calls records 52. The cloud login that follows
        // succeeds without any activity and records the player's name.
        cloud.logout();
        cloud.getFriends(recorder);
        cloud.sendGameRequest("Help me", "Help", false, recorder);
        cloud.getGameRequests(recorder);
        cloud.deleteGameRequest("request1", recorder);
        cloud.login(recorder);
        assertEquals(List.of(56, 52, 52, 52, 52, "Player"), got);
    }
}
