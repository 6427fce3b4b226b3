import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import ru.pelraro.mrgservice.TestServer;
import ru.pelraro.mrgservice.config.MRGSConfigHandler;

/**
 * Runs ExampleActivity under Robolectric against the running server stand-in and prints what the
 * SDK got.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(ExampleActivity.class).setup();
        TestServer.await(() -> MRGSConfigHandler.getConfig() != null);
    }
}
