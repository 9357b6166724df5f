package com.norvoria.quotes.Support;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the progress listener of each image URL that GlideImageLoader is loading.
 */
public class ProgressAppGlideModule {

    private static final Map<String, UIonProgressListener> LISTENERS = new HashMap<>();

    public static void expect(String url, UIonProgressListener listener) {
        LISTENERS.put(url, listener);
    }

    public static void forget(String url) {
        LISTENERS.remove(url);
    }

    public interface UIonProgressListener {

        /** How much progress, in percent, is worth a call of onProgress. */
        float getGranualityPercentage();

        void onProgress(long bytesRead, long expectedLength);
    }
}
