/*
 * Robolectric tests checking that the Firebase module logs a "purchase" analytics event only for a
 * receipt's first server validation. Events are read back from ShadowLog under the
 * FirebaseAnalytics tag and matched by message prefix. The first test runs the whole service
 * against the stub server. The second feeds answers straight into the module's uploadFinished.
 */
package ru.pelraro.mrgservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MRGSFirebaseModuleTest {
    private static MRGSMap receipt(String item) {
        MRGSMap receipt = new MRGSMap();
        receipt.put("GOOGLE_ITEM", item);
        receipt.put("GOOGLE_DATA", "{\"orderId\":\"order-1\"}");
        receipt.put("GOOGLE_SIGNATURE", "signature");
        return receipt;
    }

    /**
     * Returns the logged messages starting with the name, so "purchase" also matches any longer
     * name that begins with it.
     */
    private static List<String> events(String name) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .map(log -> log.msg).filter(msg -> msg.startsWith(name)).collect(Collectors.toList());
    }

    @Test
    public void aPaidReceiptIsTrackedOnlyOnItsFirstValidation() throws Exception {
        // The stub server is shared across tests, so the paid flag is reset in finally, even on
        // failure.
        TestServer.server().paid = true;
        try {
            TestServer.start(null);
            Robolectric.buildActivity(Activity.class).setup();
            // Starting an activity logs exactly one app_open before any receipt is sent.
            assertEquals(1, events("app_open").size());
            MRGSTransferManager.send(MRGService.getMRGSHost(), "BankCheckReceipt", receipt("gems_500"));
            // The same receipt is sent twice, and only one purchase event may follow.
            MRGSTransferManager.send(MRGService.getMRGSHost(), "BankCheckReceipt", receipt("gems_500"));
            // Waits until the stub's answer with status 2 appears in the log before counting
            // events.
            TestServer.await(() -> TestServer.logged("status\":2"));
        } finally {
            TestServer.server().paid = false;
        }
        List<String> purchases = events("purchase");
        assertEquals(1, purchases.size());
        // The two lookaheads require value=4.99 and first_payment=true anywhere in the bundle
        // text, in either order.
        assertTrue(purchases.get(0), purchases.get(0).matches("purchase Bundle\\[\\{(?=.*value=4.99)(?=.*first_payment=true).*"));
    }

    @Test
    public void tracksOnlyAFirstValidationWithAllItsGoogleFields() throws Exception {
        MRGSFirebaseModule module = new MRGSFirebaseModule();
        module.init(TestServer.start(null), null, null);
        MRGSMap info = new MRGSMap();
        info.put("SENDING_PARAMS", receipt("gems_100"));
        MRGSMap emptyItem = new MRGSMap();
        emptyItem.put("SENDING_PARAMS", receipt(""));
        // None of these four answers may be tracked: one is not a first validation, one has no
        // status, one has an empty item, and one has no SENDING_PARAMS.
        module.uploadFinished("{\"action\":\"a\",\"status\":0,\"isFirstClientValidation\":false}", info);
        module.uploadFinished("{\"action\":\"a\"}", info);
        module.uploadFinished("{\"action\":\"a\",\"status\":0}", emptyItem);
        module.uploadFinished("{\"action\":\"a\",\"status\":0}", new MRGSMap());
        assertEquals(0, events("purchase").size());
        // Only status 2 with isFirstClientValidation true produces the single purchase.
        module.uploadFinished("{\"action\":\"a\",\"status\":2,\"isFirstClientValidation\":true}", info);
        assertEquals(1, events("purchase").size());
    }
}
