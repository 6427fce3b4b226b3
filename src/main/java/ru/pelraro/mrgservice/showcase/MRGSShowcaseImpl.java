/*
 * Holds the single showcase. loadContent sends a campaign check through MRGSTransferManager with
 * "showcase" set to true. The answer is handed to processContentCheck, which keeps it and tells
 * the listener. onRequestFailure logs the error and tells the listener, and leaves any earlier
 * content in place.
 */
package ru.pelraro.mrgservice.showcase;

import androidx.annotation.Nullable;

import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGSTransferManager;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.config.MRGSConfig;
import ru.pelraro.mrgservice.config.MRGSConfigHandler;

public class MRGSShowcaseImpl extends MRGSShowcase {
    static final MRGSShowcaseImpl instance = new MRGSShowcaseImpl();

    private ContentListener listener;
    private MRGSMap content;

    @Override
    public void setContentListener(@Nullable ContentListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public MRGSMap getContent() {
        return content;
    }

    /**
     * Checks the campaign content, unless some is kept and force is false. A test project checks
     * its test campaign.
     */
    public void loadContent(boolean force) {
        // A repeat call without force sends nothing once content is kept, while the first call or
        // a forced call always sends.
        if (!force && content != null) {
            return;
        }
        MRGSConfig config = MRGSConfigHandler.getConfig();
        MRGSMap params = new MRGSMap();
        params.put("showcase", true);
        MRGSTransferManager.send(MRGService.getMRGSHost(),
                config != null && config.isTestProject() ? "iuas_test_campaign" : "iuas_check_campaign", params);
    }

    public void processContentCheck(MRGSMap response) {
        // The content is stored even with no listener, so getContent still returns it later.
        content = response;
        if (listener != null) {
            listener.onContentLoaded(response);
        }
    }

    public void onRequestFailure(@Nullable MRGSMap response, String error, @Nullable MRGSMap requestInfo) {
        MRGSLog.error("MRGSShowcase content check failed: " + error);
        if (listener != null) {
            listener.onContentFailed(error);
        }
    }
}
