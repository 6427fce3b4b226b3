/*
 * Sets up support: init builds one MRGSMyComSupport from the app id and host and registers
 * profile-deletion and cancellation handlers under both prefixed and plain action names. The
 * instance is kept in a static field so other code can reach it through the static accessors after
 * init. Before init, getMyComSupport logs an error and returns null.
 */
package ru.pelraro.mrgservice;

import android.os.Bundle;

import androidx.annotation.Nullable;

import ru.pelraro.mrgservice.support.internal.api.CancelProfileDeletionHandler;
import ru.pelraro.mrgservice.support.internal.api.DeleteProfileHandler;

class MRGSSupportModule extends MRGSAdapterModule {
	private static final String TAG = "MRGSMyGamesSupport";
	/**
	 * The field is static so the accessors work without a module reference. volatile makes the
	 * value assigned in the unsynchronized init visible to the synchronized readers.
	 */
	private static volatile MRGSMyComSupport myComSupport = null;

	@Override
	public boolean init(MRGService service, Bundle config, Bundle extras) {
		MRGSIntegrationCheck.getInstance().supportEnabled();

		String appId = MRGSApplication.instance().getAppId();
		MRGSHost host = MRGService.getMRGSHost();
		myComSupport = new MRGSMyComSupport(appId, host);

		// One handler instance serves both "support_deleteProfile" and "deleteProfile".
		DeleteProfileHandler deleteProfileHandle = new DeleteProfileHandler(myComSupport);

		service.registerTransferManagerDelegate("support_deleteProfile", deleteProfileHandle);
		service.registerTransferManagerDelegate("deleteProfile", deleteProfileHandle);

		CancelProfileDeletionHandler cancelProfileDeletionHandler = new CancelProfileDeletionHandler(myComSupport);

		service.registerTransferManagerDelegate("support_cancelProfileDeletion", cancelProfileDeletionHandler);
		service.registerTransferManagerDelegate("cancelProfileDeletion", cancelProfileDeletionHandler);

		// updateSdkOptions always returns true, so an obsolete config only adds a warning and
		// never fails init.
		return updateSdkOptions(extras);
	}

	private boolean updateSdkOptions(@Nullable Bundle sdkOptions) {
		if (sdkOptions != null && !sdkOptions.isEmpty()) {
			// The lookup uses myComSupport.getSdkName(), so this must run after myComSupport is
			// assigned in init.
			Bundle bundle = sdkOptions.getBundle(myComSupport.getSdkName());
			if (bundle != null && !bundle.isEmpty()) {
				final String message = "MyGamesSupport config doesn't supported anymore. You don't have to set it";
				MRGSIntegrationCheck.getInstance().addProblems(TAG, message);
				MRGSLog.error(message);
			}
		}
		return true;
    }

    /**
     * Becomes true as soon as init has run on any module instance.
     */
    static synchronized boolean isInitialized() {
		return myComSupport != null;
	}

	@Nullable
    static synchronized MRGSMyComSupport getMyComSupport() {
		if (myComSupport == null) {
			MRGSLog.error("MRGSMyComSupport getMyComSupport() called before init!!!");
		}
    	return myComSupport;
	}

	@Override
	public String getName() {
		return MRGSSupportModule.class.getSimpleName();
	}

	@Override
	public String getVersion() {
		return MRGSSupportVersion.FRAMEWORK_VERSION;
	}

	@Override
	public String getBuild() {
		return MRGSSupportVersion.FRAMEWORK_BUILD;
	}

	@Override
	public String getVersionString() {
		return getVersion()+":"+getBuild();
	}
}
