package ru.pelraro.mrgservice.facebook.cloud;

import com.facebook.GraphApi;

import ru.pelraro.mrgservice.authentication.MRGSLoginCallback;
import ru.pelraro.mrgservice.facebook.mobile.FacebookMobile;
import ru.pelraro.mrgservice.facebook.mobile.data.AppSettings;

/**
 * Facebook for games played from the cloud: no login dialog, the player comes from the cloud
 * session.
 */
public class FacebookCloud extends FacebookMobile {
    public FacebookCloud(AppSettings settings) {
        super(settings);
    }

    @Override
    public void login(MRGSLoginCallback callback) {
        GraphApi.cloudSession();
        onLogin(callback);
    }
}
