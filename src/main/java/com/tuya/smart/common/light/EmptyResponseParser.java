/*
 * Parser for responses whose body is not needed: it never reads the stream and returns the one
 * shared EMPTY_RESULT every time.
 */
package com.tuya.smart.common.light;

import androidx.annotation.NonNull;

import com.linecorp.linesdk.internal.nwclient.core.ResponseDataParser;

import java.io.IOException;
import java.io.InputStream;

public class EmptyResponseParser implements ResponseDataParser<Object> {
    public static final Object EMPTY_RESULT = new Object();

    @NonNull
    @Override
    public Object bdpdqbp(@NonNull InputStream inputStream) throws IOException {
        return EMPTY_RESULT;
    }
}
