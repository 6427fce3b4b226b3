import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGSMyComSupport;
import ru.pelraro.mrgservice.MRGSTransferManager;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.TestServer;
import ru.pelraro.mrgservice.authentication.MRGSCredentials;
import ru.pelraro.mrgservice.authentication.MRGSLoginCallback;
import ru.pelraro.mrgservice.config.MRGSConfigHandler;
import ru.pelraro.mrgservice.mygames.MRGSMyGames;
import ru.pelraro.mrgservice.showcase.MRGSShowcase;

/**
 * Runs ExampleActivity under Robolectric against the running server stand-in and prints what the
 * SDK got.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() throws Exception {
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

        List<String> answers = new ArrayList<>();
        MRGSMyComSupport.ProfileCallback callback = new MRGSMyComSupport.ProfileCallback() {
            @Override
            public void onSuccess() {
                answers.add("done");
            }

            @Override
            public void onError(String error) {
                answers.add(error);
            }
        };
        MRGSMyComSupport.getInstance().deleteProfile(callback);
        TestServer.await(() -> answers.size() == 1);
        MRGSMyComSupport.getInstance().cancelProfileDeletion(callback);
        TestServer.await(() -> answers.size() == 2);
        System.out.println("Profile deletion: " + answers.get(0) + ", cancel: " + answers.get(1));

        MRGSMyGames.getInstance().login(new MRGSLoginCallback() {
            @Override
            public void onSuccess(MRGSCredentials credentials) {
                answers.add("MyGames user: " + credentials.getUser().userId() + " " + credentials.getUser().name());
            }

            @Override
            public void onError(MRGSError error) {
                answers.add("MyGames login failed: " + error);
            }
        });
        TestServer.signInInWebView();
        TestServer.await(() -> answers.size() == 3);
        System.out.println(answers.get(2));
    }
}
