/*
 * Base request listener that reports every load failure as unhandled by returning false, so Glide
 * still runs the target's failure handling; subclasses supply only onResourceReady.
 */
package com.tencent.wework.common.controller.imageloader.glide;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public abstract class NotHandleLoadFailedListener<R> implements RequestListener<R> {

  @Override
  public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<R> target, boolean isFirstResource) {
    return false;
  }

}
