/*
 * Builder that yields a placeholder request with no engine, an empty URL and a key that adds
 * nothing to a disk cache digest; sending it emits nothing and completes at once.
 */
package com.tencent.moai.diamond.request;

import com.tencent.moai.diamond.Engine;
import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

import rx.Observable;

@SuppressWarnings("UnusedDeclaration")
public class EmptyRequestBuilder<T> extends RequestBuilder<T> {
    public EmptyRequestBuilder(Engine engine) {
        super(engine);
    }

    @Override
    protected Request<T> buildRequest() {
        // Built with a null engine; the overrides below never touch the engine.
        return new EmptyRequest<T>(null);
    }

    public static class EmptyException extends RuntimeException {
        EmptyException() {
            super("Error on building request.");
        }
    }

    public static class EmptyRequest<PRODUCT> extends Request<PRODUCT> {
        /**
         * Each EmptyRequest has its own key instance, and EmptyKey keeps Object's equals, so keys
         * of two empty requests compare unequal.
         */
        private final Key mEmptyKey = new EmptyKey();

        public EmptyRequest(Engine engine) {
            super(engine);
        }

        @Override
        public Key getKey() {
            return mEmptyKey;
        }

        @Override
        public Observable<Response<PRODUCT>> send() {
            return Observable.empty();
        }

        @Override
        public String getUrl() {
            return "";
        }
    }

    static class EmptyKey implements Key {
        private EmptyKey() { }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) { }
    }
}
