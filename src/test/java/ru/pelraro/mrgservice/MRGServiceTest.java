/*
 * End-to-end test that the service starts against the stub server and loads its config. It also
 * checks that modules and the integration check are logged. Transfer answers must reach the
 * delegates registered per action, both on success and on failure.
 */
package ru.pelraro.mrgservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.annotation.Nullable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mrgservice.config.MRGSConfigHandler;

@RunWith(RobolectricTestRunner.class)
public class MRGServiceTest {
    @Test
    public void startsModulesAndTalksToTheServer() throws Exception {
        MRGService service = TestServer.start(null);
        // The config arrives asynchronously, so the test waits for it before reading the platform
        // title.
        TestServer.await(() -> MRGSConfigHandler.getConfig() != null);
        assertEquals("Android", MRGSConfigHandler.getConfig().getPlatformTitle());
        assertTrue(TestServer.logged("MRGService started MRGSRecommendationsModule 4.18.5:11343"));
        assertTrue(TestServer.logged("MRGSIntegrationCheck enabled: [Recommendations"));

        List<String> got = new ArrayList<>();
        MRGSTransferManager.MRGSTransferManagerDelegate delegate = new MRGSTransferManager.MRGSTransferManagerDelegate() {
            @Override
            public void uploadFinished(String response, @Nullable MRGSMap requestInfo) {
                // Records the answer together with the network sent in SENDING_PARAMS, which is
                // "mygames" for the social login.
                got.add(response + " " + requestInfo.getFromPath("SENDING_PARAMS", "network"));
            }

            @Override
            public void uploadFailed(@Nullable MRGSMap response, String errorString, @Nullable MRGSMap requestInfo) {
                got.add(errorString);
            }
        };
        service.registerTransferManagerDelegate("socialLogin", delegate);
        // unknownAction is registered too, so that the stub's rejection reaches uploadFailed.
        service.registerTransferManagerDelegate("unknownAction", delegate);
        MRGSSocial.onLogin("mygames");
        TestServer.await(() -> got.size() == 1);
        MRGSTransferManager.send(MRGService.getMRGSHost(), "unknownAction", new MRGSMap());
        TestServer.await(() -> got.size() == 2);
        // The stub answers the unknown action with HTTP 400, which arrives as a ProtocolException
        // string.
        assertEquals("[{\"action\":\"socialLogin\",\"status\":\"ok\"} mygames, java.net.ProtocolException: HTTP 400]", got.toString());
    }
}
