/*
 * Handles the project settings answer. It parses the body into the shared config and passes the
 * config's MyGames locale flag to MRGSMyGames when that instance exists.
 */
package ru.pelraro.mrgservice.config;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGSTransferManager;
import ru.pelraro.mrgservice.mygames.MRGSMyGames;

public class MRGSConfigHandler implements MRGSTransferManager.MRGSTransferManagerDelegate {
    @Nullable
    private static volatile MRGSConfig config;

    @Nullable
    public static MRGSConfig getConfig() {
        return config;
    }

    @Override
    public void uploadFinished(String response, @Nullable MRGSMap requestInfo) {
        try {
            config = MRGSConfig.from(new JSONObject(response));
            MRGSLog.d("MRGService project settings: " + config);
            MRGSMyGames myGames = MRGSMyGames.getInstance();
            if (myGames != null) {
                myGames.setLocalisationEnabled(config.shouldUseLocaleForMyGames());
            }
        } catch (JSONException e) {
            // A body that fails to parse keeps the earlier config, or null if there was none.
            MRGSLog.error("MRGService project settings are no JSON: " + e);
        }
    }

    @Override
    public void uploadFailed(@Nullable MRGSMap response, String errorString, @Nullable MRGSMap requestInfo) {
        MRGSLog.error("MRGService project settings failed: " + errorString);
    }
}
