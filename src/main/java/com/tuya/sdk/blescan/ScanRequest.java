/*
 * Carries what a scan caller wants: a filter type, a duration that TuyaBleScanner reads as
 * milliseconds, a tag, and the response that hears the scan's start, stop, cancel and found
 * devices.
 */
package com.tuya.sdk.blescan;

/**
 * A caller's wish to hear advertisements for a while.
 */
public class ScanRequest {
    public FilterTypeEnum type;
    public long duration;
    public String tag;
    public LeScanResponse response;

    public static class Builder {
        /**
         * Each builder fills a single request, and build returns that same object, so a setter
         * called after build still changes the built request.
         */
        private final ScanRequest request = new ScanRequest();

        public Builder setType(FilterTypeEnum type) {
            request.type = type;
            return this;
        }

        public Builder setDuration(long duration) {
            request.duration = duration;
            return this;
        }

        public Builder setTag(String tag) {
            request.tag = tag;
            return this;
        }

        public Builder setResponse(LeScanResponse response) {
            request.response = response;
            return this;
        }

        public ScanRequest build() {
            return request;
        }
    }
}
