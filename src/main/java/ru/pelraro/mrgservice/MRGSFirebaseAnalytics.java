/*
 * Sends the SDK's events to Firebase Analytics: app_open on app start, and purchase with the item
 * id, amount and first-payment flag. init must run before the other calls, since they use the
 * analytics instance it sets.
 */
package ru.pelraro.mrgservice;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

class MRGSFirebaseAnalytics {
    private FirebaseAnalytics analytics;

    static MRGSFirebaseAnalytics createInstance() {
        return new MRGSFirebaseAnalytics();
    }

    void init(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    void onAppStart() {
        analytics.logEvent("app_open", null);
    }

    void trackPurchase(String productId, String receipt, String signature, double amount, boolean isFirstPayment) {
        Bundle params = new Bundle();
        params.putString("item_id", productId);
        params.putDouble("value", amount);
        params.putBoolean("first_payment", isFirstPayment);
        analytics.logEvent("purchase", params);
    }
}
