/*
 * Public entry for the showcase: getInstance returns the single MRGSShowcaseImpl, where callers
 * set a content listener and read the last loaded content.
 */
package ru.pelraro.mrgservice.showcase;

import androidx.annotation.Nullable;

import ru.pelraro.mrgservice.MRGSMap;

public abstract class MRGSShowcase {
    public interface ContentListener {
        void onContentLoaded(MRGSMap content);

        void onContentFailed(String error);
    }

    public static MRGSShowcase getInstance() {
        return MRGSShowcaseImpl.instance;
    }

    public abstract void setContentListener(@Nullable ContentListener listener);

    @Nullable
    public abstract MRGSMap getContent();
}
