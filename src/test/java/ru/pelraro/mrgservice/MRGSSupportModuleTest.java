package ru.pelraro.mrgservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    private void answer(int count) {
        TestServer.await(() -> answers.size() == count);
    }

    @Test
    public void deletesTheProfileAndCancelsThatOnce() throws Exception {
        TestServer.start(null);
        MRGSMyComSupport support = MRGSMyComSupport.getInstance();
        support.deleteProfile(callback);
        answer(1);
        support.cancelProfileDeletion(callback);
        answer(2);
        support.cancelProfileDeletion(callback);
        answer(3);
        assertEquals("[done, done, No profile deletion is pending]", answers.toString());
    }

    @Test
    public void aFailedTransferReachesTheCallback() {
        Bundle settings = new Bundle();
        settings.putString(MRGService.HOST, "http://127.0.0.1:1");
        MRGService.service(RuntimeEnvironment.getApplication(), "app1", settings, null);
        MRGSMyComSupport.getInstance().deleteProfile(callback);
        answer(1);
        assertTrue(answers.get(0), answers.get(0).contains("ConnectException"));
    }

    @Test
    public void anOldSupportConfigIsAnIntegrationProblem() throws Exception {
        Bundle old = new Bundle();
        old.putString("secret", "s");
        Bundle sdkOptions = new Bundle();
        sdkOptions.putBundle("MyGamesSupport", old);
        TestServer.start(sdkOptions);
        assertTrue(TestServer.logged("problems: [MRGSMyGamesSupport: MyGamesSupport config doesn't supported anymore"));
    }
}
