/*
 * Drives ExampleActivity under Robolectric and prints each answer the SDK delivers. It covers the
 * project settings and showcase content, a bank receipt, the two support profile requests, a
 * MyGames login and a series of Facebook calls. Printer implements every callback the run passes,
 * and it both prints each answer and adds it to answers. The run waits on the size of that list to
 * know that a step has answered, because answers arrive later, on another thread.
 */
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
import ru.pelraro.mrgservice.MRGSUser;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.TestServer;
import ru.pelraro.mrgservice.authentication.MRGSCredentials;
import ru.pelraro.mrgservice.authentication.MRGSLoginCallback;
import ru.pelraro.mrgservice.config.MRGSConfigHandler;
import ru.pelraro.mrgservice.facebook.MRGSFacebook;
import ru.pelraro.mrgservice.mygames.MRGSMyGames;
import ru.pelraro.mrgservice.showcase.MRGSShowcase;
import ru.pelraro.mrgservice.social.MRGSSocial;

// Runs ExampleActivity against the running server stand-in and prints what the SDK got.
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    /**
     * Holds every printed answer in order; the waits count its entries, so each step has to add
     * exactly the number of entries the next wait expects.
     */
    private final List<String> answers = new ArrayList<>();

    private class Printer implements MRGSMyComSupport.ProfileCallback, MRGSLoginCallback, MRGSSocial.FriendsCallback,
            MRGSSocial.GameRequestResultCallback, MRGSSocial.GameRequestCallback, MRGSSocial.GameRequestDeleteCallback {
        private String requestId;

        private void print(Object answer) {
            System.out.println(answer);
            answers.add(String.valueOf(answer));
        }

        @Override
        public void onSuccess() {
            print("Support request done");
        }

        @Override
        public void onError(String error) {
            print(error);
        }

        @Override
        public void onSuccess(MRGSCredentials credentials) {
            print("Signed in: " + credentials.getUser().userId() + " " + credentials.getUser().name());
        }

        /**
         * Adds one entry per item plus a closing count, so a list answer grows answers by its size
         * plus one; items that are MRGSUser print as friends, anything else as a game request.
         */
        @Override
        public void onSuccess(List list) {
            for (Object item : list) {
                print(item instanceof MRGSUser ? "Friend: " + ((MRGSUser) item).name() : "Game request: " + item);
            }
            print("Listed " + list.size());
        }

        @Override
        public void onSuccess(String requestId) {
            // Kept so that the later deleteGameRequest call can name the request this answer
            // reported.
            this.requestId = requestId;
            print("Game request answered: " + requestId);
        }

        @Override
        public void onError(MRGSError error) {
            print(error);
        }
    }

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output, and with it every MRGSLog line, to standard output under
        // Robolectric.
        ShadowLog.stream = System.out;
        // setup drives the activity through create, start and resume, so ExampleActivity.onCreate
        // starts the SDK here.
        Robolectric.buildActivity(ExampleActivity.class).setup();
        // Both values are filled only by server answers after the start, so the run waits for them
        // before printing.
        TestServer.await(() -> MRGSConfigHandler.getConfig() != null && MRGSShowcase.getInstance().getContent() != null);
        System.out.println("Showcase content: " + MRGSShowcase.getInstance().getContent());

        MRGSMap receipt = new MRGSMap();
        receipt.put("GOOGLE_ITEM", "gems_100");
        receipt.put("GOOGLE_DATA", "{\"orderId\":\"example-1\"}");
        receipt.put("GOOGLE_SIGNATURE", "signature");
        MRGSTransferManager.send(MRGService.getMRGSHost(), "BankCheckReceipt", receipt);
        TestServer.await(() -> TestServer.logged("BankCheckReceipt answered"));
        // Prints true when the server log holds no purchase Bundle line.
        System.out.println("Unpaid receipt skipped: " + !TestServer.logged("purchase Bundle"));

        Printer printer = new Printer();
        MRGSMyComSupport.getInstance().deleteProfile(printer);
        // Each support answer adds one entry, so the counts 1 and 2 mark the delete answer and
        // then the cancel answer.
        TestServer.await(() -> answers.size() == 1);
        MRGSMyComSupport.getInstance().cancelProfileDeletion(printer);
        TestServer.await(() -> answers.size() == 2);

        MRGSMyGames.getInstance().login(printer);
        TestServer.signInInWebView();
        // The login answer is the third entry, and it comes after the sign-in step.
        TestServer.await(() -> answers.size() == 3);

        MRGSFacebook facebook = MRGSFacebook.getInstance();
        facebook.login(printer);
        facebook.getFriends(printer);
        facebook.sendGameRequest("Help me build the bridge", "Help", true, printer);
        facebook.getGameRequests(printer);
        facebook.deleteGameRequest(printer.requestId, printer);
        facebook.getGameRequests(printer);
    }
}
