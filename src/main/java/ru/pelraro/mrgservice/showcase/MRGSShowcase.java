package ru.pelraro.mrgservice.showcase;

import androidx.annotation.Nullable;

import ru.pelraro.mrgservice.MRGSMap;

/**
 * The showcase of campaigns: the app learns here what the content check brought.
 */
public abstract class MRGSShowcase {
    public interface ContentListener {
        void onContentLoaded(MRGSMap content);

        void onContentFailed(String error);
    }

    public static MRGSShowcase getInstance() {
        return MRGSShowcaseImpl.instance;
    }

    public abstract void setContentListener(@Nullable ContentListener listener);

    /**
     * The content of the last successful check, or null.
     */
    @Nullable
    public abstract MRGSMap getContent();
}
