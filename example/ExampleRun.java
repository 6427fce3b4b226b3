import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGSTransferManager;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.TestServer;
import ru.pelraro.mrgservice.config.MRGSConfigHandler;
import ru.pelraro.mrgservice.showcase.MRGSShowcase;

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
        TestServer.await(() -> MRGSConfigHandler.getConfig() != null && MRGSShowcase.getInstance().getContent() != null);

        MRGSMap receipt = new MRGSMap();
        receipt.put("GOOGLE_ITEM", "gems_100");
        receipt.put("GOOGLE_DATA", "{\"orderId\":\"example-1\"}");
        receipt.put("GOOGLE_SIGNATURE", "signature");
        MRGSTransferManager.send(MRGService.getMRGSHost(), "BankCheckReceipt", receipt);
        TestServer.await(() -> TestServer.logged("BankCheckReceipt answered"));
        System.out.println("Unpaid receipt skipped: " + !TestServer.logged("purchase Bundle"));
    }
}
