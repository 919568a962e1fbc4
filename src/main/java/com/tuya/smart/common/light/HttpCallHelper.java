/*
 * Turns an ApiRequest into an HttpRequest and runs it on the request's own client. The three entry
 * points cover a plain call with a method code, a POST upload, and a GET whose body is stored to a
 * file. Each one builds the URL, applies headers through addHeaders, tags the request with a fresh
 * RequestTag and executes it. Any IOException is rethrown wrapped in a.
 */
package com.tuya.smart.common.light;

import com.meizu.cloud.pushsdk.b.b.a;

import java.io.File;
import java.io.IOException;

public final class HttpCallHelper {

    /**
     * Shared by every call: when set, it fills in the User-Agent of requests that have none.
     */
    public  static String defaultUserAgent = null;

    public static ApiResponse execute(ApiRequest self) throws  a {
        try {
            ApiResponse response = null;
            HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
            builder.url(self.getUrl());
            addHeaders(builder, self);

            // Codes 0 to 5 map to GET, POST, PUT, PATCH, DELETE and OPTIONS; GET and DELETE are
            // built without the request body. Any other code sets no method on the builder.
            switch (self.getMethod()) {
                case 0: {
                    builder.get();
                    break;
                }

                case 1: {
                    builder.post(self.getBody());
                    break;
                }

                case 2: {
                    builder.put(self.getBody());
                    break;
                }

                case 3: {
                    builder.patch(self.getBody());
                    break;
                }

                case 4: {
                    builder.delete();
                    break;
                }

                case 5: {
                    builder.options(self.getBody());
                    break;
                }
            }

            HttpRequest httpRequest = builder.build();
            self.setTag(new RequestTag());
            response = self.getClient().execute(httpRequest);

            return response;

        } catch (IOException e) {
            throw new a(e);
        }
    }

    public static void addHeaders(HttpRequest.HttpRequestBuilder builder, ApiRequest self) {
        // A request-level User-Agent wins over the default. When the default is used, it is also
        // written back into the request, so the check below sees a value.
        if(self.getUserAgent() != null) {
            builder.header("User-Agent", self.getUserAgent());
        } else if(defaultUserAgent != null) {
            self.setUserAgent(defaultUserAgent);
            builder.header("User-Agent", defaultUserAgent);
        }

        Headers headers = self.getHeaders();

        if (headers != null) {
            builder.headers(headers);

            // This adds the User-Agent again only when the supplied header set has no entry by
            // that name; it does not override one the caller put in the headers.
            if (self.getUserAgent() != null && !headers.names().contains("User-Agent")) {
                builder.header("User-Agent", self.getUserAgent());
            }
        }
    }

    public static ApiResponse executeUpload(ApiRequest self) throws a {
        try {
            ApiResponse response = null;
            HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
            builder.url(self.getUrl());
            addHeaders(builder, self);
            RequestBody2 requestBody = self.getRequestBody();
            // The body is always sent as POST, wrapped together with the request's content type.
            ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestBody, self.getContentType());
            builder.post(progressRequestBody);
            HttpRequest httpRequest = builder.build();
            self.setTag(new RequestTag());

            response = self.getClient().execute(httpRequest);

            return response;

        } catch (IOException e) {
            throw new a(e);
        }
    }

    public static ApiResponse executeToFile(ApiRequest self) throws a {
        ApiResponse response = null;

        try {
            HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
            builder.url(self.getUrl());
            addHeaders(builder, self);
            builder.get();
            HttpRequest httpRequest = builder.build();
            self.setTag(new RequestTag());

            response = self.getClient().execute(httpRequest);

            // The response is stored under directory plus fileName before it is returned. An
            // IOException raised while storing goes to the same cleanup as a failed call.
            ResponseCache.store(response, self.getDirectory(), self.getFileName());

            return response;
        } catch (IOException e) {
            try {
                // Removes any file left at the target path, so a failed download does not leave a
                // partial file behind.
                File tempFile = new File(self.getDirectory() + File.separator + self.getFileName());

                if (tempFile.exists()) {
                    tempFile.delete();
                }
            } catch (Exception ee){
                // A failed delete is only printed, so the original IOException is still the one
                // rethrown.
                ee.printStackTrace();
                // ignore exception here
            }

            throw new a(e);
        }
    }
}
