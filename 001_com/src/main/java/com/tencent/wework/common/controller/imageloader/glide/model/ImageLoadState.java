/*
 * Tracks the load progress of up to three renditions of one image: the source, a mid-size
 * thumbnail and a small thumbnail, each held as one of four int states. Callers mark the slots
 * they start with startLoading and record each outcome with the set...LoadFinish methods. They
 * then read the combined result through isImageLoadSuccess or isImageLoadFailed, and reset returns
 * every slot to STATE_NEED_UNLOAD for reuse. A slot left at STATE_NEED_UNLOAD counts as finished
 * both ways, so it never blocks either combined answer. Separately, getErrorCode turns a Glide
 * failure into a code that is never 0.
 */
package com.tencent.wework.common.controller.imageloader.glide.model;

import com.bumptech.glide.load.engine.GlideException;
import com.tencent.wework.common.controller.imageloader.glide.WwFileNotFindException;
import com.tencent.wework.common.utils.WwLog;

public class ImageLoadState {
  /**
   * All three slots start at STATE_NEED_UNLOAD, meaning no load was requested for that rendition.
   */
  private int srcState = STATE_NEED_UNLOAD;
  private int midThumbnailState = STATE_NEED_UNLOAD;
  private int thumbnailState = STATE_NEED_UNLOAD;
  public final static int STATE_NEED_UNLOAD = 0;
  public final static int STATE_LOADING = 1;
  public final static int STATE_LOAD_SUCCESS = 2;
  public final static int STATE_LOAD_FAILED = 3;
  private final static String TAG = "ImageLoadState";

  public void setSrcState(int state) {
    // Values outside 0..3 are stored as STATE_NEED_UNLOAD, so 7 or -1 leaves the slot counted as
    // not requested.
    this.srcState = getAvailableState(state);
  }

  public void setMidThumbnailState(int state) {
    this.midThumbnailState = getAvailableState(state);
  }

  public void setThumbnailState(int state) {
    this.thumbnailState = getAvailableState(state);
  }

  public void setSrcLoadFinish(boolean isSuccess) {
    srcState = getLoadFinishState(isSuccess);
  }

  public void setMidThumbnailLoadFinish(boolean isSuccess) {
    midThumbnailState = getLoadFinishState(isSuccess);
  }

  public void setThumbnailLoadFinish(boolean isSuccess) {
    thumbnailState = getLoadFinishState(isSuccess);
  }

  /**
   * Only the slots whose flag is true move to STATE_LOADING; the others keep their current state.
   */
  public void startLoading(boolean isSrcLoading, boolean isMidThumbnailLoading,
      boolean isSmallerThumbnailLoading) {
    if (isSrcLoading) {
      srcState = STATE_LOADING;
    }
    if (isMidThumbnailLoading) {
      midThumbnailState = STATE_LOADING;
    }
    if (isSmallerThumbnailLoading) {
      thumbnailState = STATE_LOADING;
    }
  }

  /**
   * True only when no slot is loading or failed; for example, a successful source with both
   * thumbnails never requested gives true.
   */
  public boolean isImageLoadSuccess() {
    return isImageLoadSuccess(srcState)
        && isImageLoadSuccess(midThumbnailState)
        && isImageLoadSuccess(thumbnailState);
  }

  /**
   * True only when every slot failed or was never requested; a single slot still loading or
   * successful makes it false.
   */
  public boolean isImageLoadFailed() {
    WwLog.i(TAG, "isImageLoadFailed " + srcState + " :" + midThumbnailState
        + " :" + thumbnailState);

    return isImageLoadFailed(srcState)
        && isImageLoadFailed(midThumbnailState)
        && isImageLoadFailed(thumbnailState);
  }

  public void reset() {
    srcState = STATE_NEED_UNLOAD;
    midThumbnailState = STATE_NEED_UNLOAD;
    thumbnailState = STATE_NEED_UNLOAD;
  }

  private int getAvailableState(int state) {
    if (state < STATE_NEED_UNLOAD || state > STATE_LOAD_FAILED) {
      return STATE_NEED_UNLOAD;
    }
    return state;
  }

  private int getLoadFinishState(boolean isSuccess) {
    return isSuccess ? STATE_LOAD_SUCCESS : STATE_LOAD_FAILED;
  }

  private boolean isImageLoadFailed(int state) {
    return state == STATE_LOAD_FAILED || state == STATE_NEED_UNLOAD;
  }

  private boolean isImageLoadSuccess(int state) {
    return state == STATE_LOAD_SUCCESS || state == STATE_NEED_UNLOAD;
  }

  /**
   * Takes the code of the first WwFileNotFindException among Glide's root causes. With no
   * exception, no causes or no such cause the result is 1, and a code of 0 is also mapped to 1.
   */
  public int getErrorCode(GlideException glideException) {
    int errorCode = 1;
    if (glideException == null || glideException.getRootCauses() == null) {
      return errorCode;
    }
    for (Throwable throwable : glideException.getRootCauses()) {
      if (throwable instanceof WwFileNotFindException) {
        errorCode = ((WwFileNotFindException) throwable).getErrorCode();
        break;
      }
    }
    // A zero code from the root cause is not a usable error code
    if (errorCode == 0) {
      return 1;
    }
    return errorCode;
  }
}
