/*
 * Specialises the base target for Bitmap results with Drawable placeholders. A completed resource
 * is drawn through renderBitmap, or the empty placeholder is drawn if it holds no bitmap, and any
 * failure draws the error placeholder.
 */
package com.tencent.moai.diamond.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import com.tencent.moai.diamond.logger.DLog;
import com.tencent.moai.diamond.request.EmptyRequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.tencent.moai.diamond.resource.Resource;

public abstract class BitmapTarget extends AbstractTarget<Bitmap, Drawable> {

    private static final String TAG = "BitmapTarget";

    @Override
    protected void onCompleteAccept(Resource<Bitmap> resource, DataSource from) {
        if (DLog.isLoggable(3)) {
            DLog.v(TAG, "Suc on request for image from:" + from);
        }

        Bitmap bitmap = resource.get();
        if (bitmap == null) {
            renderPlaceHolder(mEmptyHolder);
        } else {
            renderBitmap(bitmap, from);
        }
    }

    @Override
    protected boolean onErrorAccept(Throwable throwable) {
        if (throwable instanceof EmptyRequestBuilder.EmptyException) {
            // Empty-request failures are logged by message only; other throwables are logged with
            // their stack trace.
            DLog.e(TAG, "Error on request for image " + throwable.toString());
        } else {
            DLog.e(TAG, "Error on request for image", throwable);
        }
        renderPlaceHolder(mErrorHolder);
        return true;
    }

    /**
     * Drops the data source by default; subclasses override this overload when the source matters.
     */
    protected void renderBitmap(Bitmap bitmap, DataSource dataSource) {
        renderBitmap(bitmap);
    }

    protected abstract void renderBitmap(@NonNull Bitmap bitmap);

    protected abstract void renderPlaceHolder(Drawable errorHolder);

    /**
     * Without tagging, bind does nothing here and unBind only clears this target's own resource.
     */
    @Override
    protected void taggedTarget(Target target) {
        // default nothing to do
    }

    @Override
    protected Target clearTaggedTarget() {
        return null;
    }
}
