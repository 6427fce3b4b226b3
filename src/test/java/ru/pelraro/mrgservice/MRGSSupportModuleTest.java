/*
 * Tests support profile deletion against the stub server. One shared ProfileCallback appends
 * "done" or the error text to answers, and each step waits until the count grows. This checks both
 * server answers and transport failures, plus the warning logged for an old config.
 */
package ru.pelraro.mrgservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MRGSSupportModuleTest {
    private final List<String> answers = new ArrayList<>();
    private final MRGSMyComSupport.ProfileCallback callback = new MRGSMyComSupport.ProfileCallback() {
        @Override
        public void onSuccess() {
            answers.add("done");
        }

        @Override
        public void onError(String error) {
            answers.add(error);
        }
    };

    @Test
    public void deletesTheProfileAndCancelsThatOnce() throws Exception {
        TestServer.start(null);
        MRGSMyComSupport.getInstance().deleteProfile(callback);
        TestServer.await(() -> answers.size() == 1);
        MRGSMyComSupport.getInstance().cancelProfileDeletion(callback);
        TestServer.await(() -> answers.size() == 2);
        // A second cancel gets the server's error, which DeleteProfileHandler passes to onError as
        // "No profile deletion is pending".
        MRGSMyComSupport.getInstance().cancelProfileDeletion(callback);
        TestServer.await(() -> answers.size() == 3);
        assertEquals("[done, done, No profile deletion is pending]", answers.toString());
    }

    @Test
    public void aFailedTransferReachesTheCallback() throws Exception {
        // Nothing listens on port 1, so the connection is refused and the error text names
        // ConnectException.
        TestServer.start("http://127.0.0.1:1", null);
        MRGSMyComSupport.getInstance().deleteProfile(callback);
        TestServer.await(() -> answers.size() == 1);
        assertTrue(answers.get(0), answers.get(0).contains("ConnectException"));
    }

    @Test
    public void anOldSupportConfigIsAnIntegrationProblem() throws Exception {
        Bundle old = new Bundle();
        old.putString("secret", "s");
        Bundle sdkOptions = new Bundle();
        // An old MyGamesSupport bundle with a secret must be reported as an integration problem
        // when the service starts.
        sdkOptions.putBundle("MyGamesSupport", old);
        TestServer.start(sdkOptions);
        assertTrue(TestServer.logged("problems: [MRGSMyGamesSupport: MyGamesSupport config doesn't supported anymore"));
    }
}
