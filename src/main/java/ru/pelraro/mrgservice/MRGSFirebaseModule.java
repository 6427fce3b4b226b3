/*
 * Passes validated purchases from "BankCheckReceipt" uploads to a Firebase analytics wrapper. init
 * creates and starts the wrapper, then registers this module as the transfer delegate for that
 * action. uploadFinished parses the server response and drops errors and repeats through
 * isAlreadySent. trackGoogle then reads product id, receipt and signature from the request's
 * SENDING_PARAMS and passes them to trackPurchase, together with the amount and the first-payment
 * flag.
 */
package ru.pelraro.mrgservice;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.pelraro.mrgservice.utils.MRGSStringUtils;

class MRGSFirebaseModule implements MRGSModule, MRGSTransferManager.MRGSTransferManagerDelegate {
	private static final String J_FIRST_CLIENT_VALIDATION = "isFirstClientValidation";

	private MRGSFirebaseAnalytics mrgsFirebaseAnalytics;

	/**
	 * These are values of the response "status" field. isAlreadySent compares only against
	 * STATUS_FIRST_VALIDATION.
	 */
	private static final int STATUS_FIRST_VALIDATION = 0;
	private static final int STATUS_WAS_NOT_CLOSED_YET = 1;
	private static final int STATUS_WAS_VALIDATED_BEFORE = 2;

	@Override
	public boolean init(MRGService service, Bundle config, Bundle extras) {
		MRGSIntegrationCheck.getInstance().firebaseEnabled();
		// Any Throwable from creating, starting or registering is caught, so a failure switches
		// the module off instead of ending startup, and init reports false.
		try {
			mrgsFirebaseAnalytics = MRGSFirebaseAnalytics.createInstance();
			mrgsFirebaseAnalytics.init(MRGService.getAppContext());
			service.registerTransferManagerDelegate("BankCheckReceipt", this);
		} catch (Throwable t) {
			// Nulling the field makes onAppStart skip a wrapper that did not finish initializing.
			mrgsFirebaseAnalytics = null;
			MRGSLog.d("MRGSFirebaseModule init failed: " + t);
			return false;
		}
		return true;
	}

	@Override
	public String getName() {
		return MRGSFirebaseModule.class.getSimpleName();
	}

	@Override
	public String getVersion() {
		return MRGSFirebaseVersion.FRAMEWORK_VERSION;
	}

	@Override
	public String getBuild() {
		return MRGSFirebaseVersion.FRAMEWORK_BUILD;
	}

	@Override
	public String getVersionString() {
		return getVersion() + ":" + getBuild();
	}

	@Override
	public void onAppStart(Activity activity) {
		if (null != mrgsFirebaseAnalytics) {
			mrgsFirebaseAnalytics.onAppStart();
		}
	}

    @Override
	public void onStart(Activity activity) {}
    
	@Override
	public void onStop(Activity activity) {}

    @Override
	public void onAppStop(Activity activity) {}

	@Override
	public void uploadFinished(String response, @Nullable MRGSMap requestInfo) {
		// Without requestInfo there are no SENDING_PARAMS to read the purchase from, so nothing
		// can be tracked.
		if (null == requestInfo) {
			return;
		}
		MRGSMap dict = MRGSJson.mapWithString(response);
		// The response must parse, carry an "action" and have no "errorText". Anything else counts
		// as a failed or unrelated response.
		if (dict == null || dict.valueForKey("action") == null || dict.valueForKey("errorText") != null) {
			return;
		}

		if (isAlreadySent(dict)) {
			MRGSLog.vp("MRGSFirebase trackPurchase was sent before: " + dict);
		} else {
			MRGSLog.v("MRGSFirebase trackPurchase " + dict);

			MRGSMap params = (MRGSMap) requestInfo.get("SENDING_PARAMS");
			if (params == null) {
				return;
			}

			trackGoogle(dict, params);
		}
	}

	private void trackGoogle(@NonNull MRGSMap dict, MRGSMap params) {
		String productId = (String) params.get("GOOGLE_ITEM"); // productId
		String receipt = (String) params.get("GOOGLE_DATA");
		String signature = (String) params.get("GOOGLE_SIGNATURE");

		if (!checkGooglePurchaseParams(productId, receipt, signature)) {
			return;
		}

		// Any Number is accepted: for example, Integer 5 becomes 5.0. A missing key or another
		// type leaves the amount at 0.
		Object am = dict.get("paymentAmount", 0);
		double paymentAmount = 0;
		if (am instanceof Number) {
			paymentAmount = ((Number) am).doubleValue();
		}
		// Only the value 1 is reported as a first payment. A missing key defaults to 0.
		int isFirstPayment = (int) dict.get("firstPaymentUser", 0);
		mrgsFirebaseAnalytics.trackPurchase(productId, receipt, signature, paymentAmount, isFirstPayment == 1);
	}

	@Override
	public void uploadFailed(@Nullable MRGSMap response, String errorString, @Nullable MRGSMap requestInfo) {
    	// no need
    }

	/**
	 * Returns true when the purchase must not be sent. Traced cases: a missing status reads as -1
	 * and returns true. A flag that is present wins over status, so flag true returns false even
	 * with status 2. Without the flag, status 0 returns false and status 2 returns true.
	 */
	private boolean isAlreadySent(@NonNull MRGSMap dict) {
		int status = (int) dict.get("status", -1);
		MRGSLog.vp("MRGSFirebase status: " + status);
		if (status < 0) {
			// no status in the response: do not send data to Google
			return true;
		} else if (dict.containsKey(J_FIRST_CLIENT_VALIDATION)) {
			boolean isFirst = (boolean) dict.get(J_FIRST_CLIENT_VALIDATION, false);
			MRGSLog.vp("MRGSFirebase isFirstClientValidation: " + isFirst);
			return !isFirst; // send data to Google only if isFirstClientValidation == true
		} else {
			return status != STATUS_FIRST_VALIDATION; // send only on the first validation
		}
	}

	/**
	 * The caller passes product id, receipt and signature in that order. Each empty value is
	 * logged and rejects the whole purchase.
	 */
	private boolean checkGooglePurchaseParams(String skuDetails, String purchaseData, String dataSignature) {
		if (MRGSStringUtils.isEmpty(skuDetails)) {
			MRGSLog.vp("MRGSFirebaseModule:checkPurchaseParams error: skuDetails is empty");
			return false;
		}
		if (MRGSStringUtils.isEmpty(purchaseData)) {
			MRGSLog.vp("MRGSFirebaseModule:checkPurchaseParams error: purchaseData is empty");
			return false;
		}
		if (MRGSStringUtils.isEmpty(dataSignature)) {
			MRGSLog.vp("MRGSFirebaseModule:checkPurchaseParams error: dataSignature is empty");
			return false;
		}
		return true;
	}
}
