/*
 * Tests showcase loading through MRGSShowcase's listener, which records each result in got as
 * text. The first test checks that an app start fetches the campaigns once, and that a second
 * start and a social login add nothing. The second test checks that an answer lacking a response
 * reaches onContentFailed.
 */
package ru.pelraro.mrgservice;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mrgservice.showcase.MRGSShowcase;

@RunWith(RobolectricTestRunner.class)
public class MRGSShowcaseModuleTest {
    private final List<String> got = new ArrayList<>();

    private void listen() {
        MRGSShowcase.getInstance().setContentListener(new MRGSShowcase.ContentListener() {
            @Override
            public void onContentLoaded(MRGSMap content) {
                // Records the campaigns value as text, so the assertion compares the whole list at
                // once.
                got.add(String.valueOf(content.getFromPath("campaigns")));
            }

            @Override
            public void onContentFailed(String error) {
                got.add("failed " + error);
            }
        });
    }

    @Test
    public void theFirstAppStartLoadsTheContentOnce() throws Exception {
        TestServer.start(null);
        listen();
        // The first activity is stopped and a second one started, and the second start must not
        // produce another result.
        Robolectric.buildActivity(Activity.class).setup().stop();
        TestServer.await(() -> got.size() == 1);
        Robolectric.buildActivity(Activity.class).setup();
        MRGSSocial.onLogin("mygames");
        // Waiting for the login answer gives any extra content load time to arrive before the
        // count is checked.
        TestServer.await(() -> TestServer.logged("socialLogin answered"));
        assertEquals(1, got.size());
        assertEquals("[{id=spring, title=Spring sale}, {id=guild, title=Join a guild}]", got.get(0));
    }

    @Test
    public void anAnswerWithoutResponseFails() throws Exception {
        MRGSShowcaseModule module = new MRGSShowcaseModule();
        module.init(TestServer.start(null), null, null);
        listen();
        MRGSMap showcase = new MRGSMap();
        showcase.put("showcase", true);
        MRGSMap info = new MRGSMap();
        info.put("SENDING_PARAMS", showcase);
        // The answer has campaigns but no response field, so the listener gets "Response is null".
        module.uploadFinished("{\"campaigns\":[]}", info);
        assertEquals("[failed Response is null]", got.toString());
    }
}
