/*
 * Lets the image loader read content-scheme URIs through the context's content resolver, returning
 * the stream as an Okio source marked as loaded from disk.
 */
package com.tuya.smart.common.light;

import android.content.ContentResolver;
import android.content.Context;

import com.squareup.picasso.Picasso;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import okio.Okio;
import okio.Source;

/** A request handler for images that come from a {@link ContentResolver}. */
public class ContentUriRequestHandler extends BaseRequestHandler {

    public final Context context;

    public ContentUriRequestHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandleRequest(ImageRequest2 data) {
        // Exact, case-sensitive match on the scheme; a URI with no scheme is not handled.
        return "content".equals(data.uri.getScheme());
    }

    public InputStream openStream(ImageRequest2 request) throws FileNotFoundException {
        ContentResolver contentResolver = context.getContentResolver();
        // Throws FileNotFoundException when the resolver cannot open the URI.
        return contentResolver.openInputStream(request.uri);
    }

    @Override
    public Result load(ImageRequest2 request, int networkPolicy) throws IOException {
        // The network policy plays no part for local content.
        Source source = Okio.source(openStream(request));
        return new Result(source, Picasso.LoadedFrom.DISK);
    }
}
