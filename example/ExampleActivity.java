/*
 * Starts the SDK when the app's first activity is created. The server address comes from the
 * mrgs.host system property and falls back to a local address when the property is unset. The
 * MyGames and Facebook parts are created only after MRGService.service has run.
 */
import android.app.Activity;
import android.os.Bundle;

import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.facebook.MRGSFacebook;
import ru.pelraro.mrgservice.facebook.mobile.data.AppSettings;
import ru.pelraro.mrgservice.mygames.MRGSMyGames;

/**
 * The host app's part: its first Activity starts the SDK against the server in -Dmrgs.host.
 */
public class ExampleActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle settings = new Bundle();
        // MRGService reads this address under its HOST key, and every request goes to it with /api
        // appended.
        settings.putString(MRGService.HOST, System.getProperty("mrgs.host", "http://127.0.0.1:8080"));
        MRGService.service(this, "example-app", settings, null);
        MRGSMyGames.createInstance("example-app", "example-client", "example-key");
        MRGSFacebook.createInstance(new AppSettings(false));
    }
}
