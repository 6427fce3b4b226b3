/*
 * Connects the showcase singleton to the service. init marks the feature, takes the MRGSShowcase
 * instance as MRGSShowcaseImpl, and registers for two campaign actions. The first onAppStart
 * starts a single content load. After that, uploads whose SENDING_PARAMS contain "showcase" reach
 * processContentCheck on success or onRequestFailure on failure.
 */
package ru.pelraro.mrgservice;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import ru.pelraro.mrgservice.showcase.MRGSShowcase;
import ru.pelraro.mrgservice.showcase.MRGSShowcaseImpl;

class MRGSShowcaseModule extends MRGSAdapterModule implements MRGSTransferManager.MRGSTransferManagerDelegate {
	/**
	 * Ensures loadContent(false) runs only on the first onAppStart seen by this module instance.
	 */
	private boolean onAppStartCalled = false;
	private MRGSShowcaseImpl showcase;

	@Override
	public boolean init(MRGService service, Bundle config, Bundle extras) {
		MRGSIntegrationCheck.getInstance().showcaseEnabled();

		showcase = (MRGSShowcaseImpl) MRGSShowcase.getInstance();
		service.registerTransferManagerDelegate("iuas_check_campaign", this);
		service.registerTransferManagerDelegate("iuas_test_campaign", this);
		return true;
	}

	@Override
	public String getName() {
		return MRGSShowcaseModule.class.getSimpleName();
	}

	@Override
	public String getVersion() {
		return "4.18.5";
	}

	@Override
	public String getBuild() {
		return "11343";
	}

	@Override
	public String getVersionString() {
		return getVersion() +":"+ getBuild();
	}

	@Override
	public void onAppStart(Activity activity) {
		if (showcase != null && !onAppStartCalled) {
			showcase.loadContent(false);
			onAppStartCalled = true;
		}
	}

	@Override
	public void uploadFinished(String response, @Nullable MRGSMap requestInfo) {
		if (!isShowcaseRequest(requestInfo)) {
			return;
		}

		MRGSMap dict = MRGSJson.mapWithString(response);
		// A response that is missing or does not parse is routed into uploadFailed with "Response
		// is null", so the showcase still gets a failure callback. A "response" value that is not
		// a map is ignored without any callback.
		if (dict == null || !dict.containsKey("response")) {
			uploadFailed(null, "Response is null", requestInfo);
		} else if(showcase != null) {
			Object r = dict.get("response");
			if (r instanceof MRGSMap) {
				showcase.processContentCheck((MRGSMap) r);
			}
		}
	}

	@Override
	public void uploadFailed(@Nullable MRGSMap response, String errorString, @Nullable MRGSMap requestInfo) {
		if (isShowcaseRequest(requestInfo) && showcase != null) {
			showcase.onRequestFailure(response, errorString, requestInfo);
		}
	}

	private boolean isShowcaseRequest(@Nullable MRGSMap requestInfo) {
		// Separates showcase uploads from other requests delivered to this delegate under the same
		// actions.
		return requestInfo != null && requestInfo.getFromPath("SENDING_PARAMS", "showcase") != null;
	}
}
