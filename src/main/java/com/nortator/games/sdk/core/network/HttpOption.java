/*
 * Carries the url and headers of one request; it is built through Builder, and HttpRequest reads
 * the package-private fields directly.
 */
package com.nortator.games.sdk.core.network;

import java.util.HashMap;
import java.util.Map;

/**
 * 单次请求的地址与请求头
 */
public class HttpOption {

    final String url;
    final Map<String, Object> headers;

    private HttpOption(Builder builder) {
        url = builder.url;
        headers = builder.headers;
    }

    public static class Builder {
        private String url;
        /**
         * Starts empty, so a request without setHeaders still has a map to iterate; setHeaders
         * stores the caller's map itself instead of merging into this one.
         */
        private Map<String, Object> headers = new HashMap<>();

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setHeaders(Map<String, Object> headers) {
            this.headers = headers;
            return this;
        }

        public HttpOption build() {
            return new HttpOption(this);
        }
    }
}
