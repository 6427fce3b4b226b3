/*
 * Marks the recommendations feature in the integration check and reports its version from
 * MRGSRecommendationsVersion. init always returns true and does no other setup.
 */
package ru.pelraro.mrgservice;

import android.os.Bundle;

class MRGSRecommendationsModule extends MRGSAdapterModule {
	@Override
	public boolean init(MRGService service, Bundle config, Bundle extras) {
		MRGSIntegrationCheck.getInstance().recSysEnabled();

		return true;
	}

	@Override
	public String getName() {
		return MRGSRecommendationsModule.class.getSimpleName();
	}

	@Override
	public String getVersion() {
		return MRGSRecommendationsVersion.FRAMEWORK_VERSION;
	}

	@Override
	public String getBuild() {
		return MRGSRecommendationsVersion.FRAMEWORK_BUILD;
	}

	@Override
	public String getVersionString() {
		return getVersion() + ":" + getBuild();
	}
}
