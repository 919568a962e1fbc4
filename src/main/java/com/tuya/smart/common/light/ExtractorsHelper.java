package com.tuya.smart.common.light;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import java.util.Map;

public final class ExtractorsHelper {

    /**
     * Creates the extractors of the given factory; the URI and the response headers are ignored.
     */
    public static Extractor[] createExtractors(
            ExtractorsFactory extractorsFactory,
            Uri inputUri,
            Map responseHeaders) {
        // The URI and headers play no part, so every call yields only what the factory itself
        // creates.
        return extractorsFactory.createExtractors();
    }

    /** Returns an empty array of {@link Extractor}s. */
    public static Extractor[] createEmptyExtractors() {
        // A zero-length array, newly allocated on each call.
        Extractor[] result = new Extractor[0];
        return result;
    }
}
