/*
 * Request builder for bitmaps that keeps the URL and, when built, creates a BitmapRequest with the
 * builder's width and height.
 */
package com.tencent.moai.diamond.request;

import android.graphics.Bitmap;

import com.tencent.moai.diamond.Engine;
import com.tencent.moai.diamond.decoder.transformer.TransformStyle;

@SuppressWarnings("UnusedDeclaration")
public class BitmapRequestBuilder extends RequestBuilder<Bitmap> {
    protected final String mUrl;

    public BitmapRequestBuilder(Engine engine, String url) {
        super(engine);
        mUrl = url;
    }

    @Override
    protected Request<Bitmap> buildRequest() {
        // With no style chosen, CenterCrop is written into the builder's field before the request
        // is created.
        if (mTransformStyle == null) {
            mTransformStyle = TransformStyle.CenterCrop;
        }
        return new BitmapRequest(mEngine, mUrl, mWidth, mHeight);
    }
}
