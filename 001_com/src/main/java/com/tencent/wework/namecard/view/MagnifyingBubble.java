/*
 * Shows a magnified patch of an image in a popup above a point on an anchor view. setBitmap stores
 * the patch and the point scaled by scale, and sizes the popup to twice the patch plus 16 dp. show
 * then turns those values into drop-down offsets from the anchor, and opens the popup only when
 * the offsets fall within the scaled image size. setBitmap must therefore run before show. A touch
 * on the bubble or the back key closes it.
 */
package com.tencent.wework.namecard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;

public class MagnifyingBubble {
    private static final int HEIGHT_OFF = 16;
    private static final int SCALE_FACTOR = 2;
    private static final String TAG = "MagnifyingBubble";
    private int mHeight;
    private int mOriginH;
    private int mOriginW;
    private int mWidth;
    private int mX;
    private int mY;
    private Context mContext = null;
    private float mScale = 1.0f;
    private boolean mIsViewScale = false;
    private float mViewScale = 1.0f;
    private MagnifyingBubbleView mContentView = null;
    private PopupWindow mPopupWindow = null;

    public MagnifyingBubble(Context context) {
        this.mContext = context;
        this.mContentView = new MagnifyingBubbleView(context);
        // -2 is WRAP_CONTENT for both sizes; focusable true lets the popup receive key events such
        // as back.
        this.mPopupWindow = new PopupWindow(this.mContentView, -2, -2, true);
        this.mPopupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override // android.view.View.OnTouchListener
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (MagnifyingBubble.this.isShowing()) {
                    MagnifyingBubble.this.dismiss();
                    // Returns false, so the touch is not consumed after dismissing.
                    return false;
                }
                return false;
            }
        });
        this.mPopupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override // android.view.View.OnKeyListener
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Back dismisses on key down.
                if (KeyEvent.KEYCODE_BACK == keyCode && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    MagnifyingBubble.this.onBackClick();
                    return false;
                }
                return false;
            }
        });
        this.mPopupWindow.getContentView().setFocusableInTouchMode(false);
        this.mPopupWindow.update();
    }

    public void setBitmap(Bitmap bitmap, int x, int y, int originWidth, int originHeight, float scale, boolean isViewScale, float viewScale) {
        if (bitmap == null) {
            return;
        }
        // Point and origin size are multiplied by scale, while the patch size is taken from the
        // bitmap as it is.
        this.mX = (int) (x * scale);
        this.mY = (int) (y * scale);
        this.mHeight = bitmap.getHeight();
        this.mWidth = bitmap.getWidth();
        this.mOriginW = (int) (originWidth * scale);
        this.mOriginH = (int) (originHeight * scale);
        this.mScale = scale;
        this.mIsViewScale = isViewScale;
        this.mViewScale = viewScale;
        Log.d(TAG, "Bubble", this.mX, this.mY, this.mWidth, this.mHeight, this.mOriginW, this.mOriginH, this.mScale);
        this.mPopupWindow.setWidth(this.mWidth * 2);
        // A 100 by 60 patch gives a popup 200 wide and 120 px plus 16 dp tall.
        this.mPopupWindow.setHeight((this.mHeight * 2) + WwUtil.dip2px((float) HEIGHT_OFF));
        this.mPopupWindow.update();
        this.mContentView.setData(bitmap);
    }

    public boolean isShowing() {
        return this.mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            this.mPopupWindow.dismiss();
        }
    }

    /**
     * Subclasses can override this to change what back does.
     */
    protected void onBackClick() {
        dismiss();
    }

    public void show(View view) {
        if (view == null) {
            return;
        }
        // Reduces to mX minus mWidth: with mX 300 and a patch 100 wide this gives 200.
        int offsetX = (this.mX - ((int) ((this.mWidth * 0.5f) * 2.0f))) * 1;
        // Distance from the point to the image's bottom plus twice the patch height, negated to
        // lift the popup above the anchor's bottom edge, where showAsDropDown places it. With
        // mOriginH 800, mY 500 and mHeight 60 this gives -420.
        int offsetY = -((this.mOriginH - this.mY) + ((this.mHeight * 2) * 1));
        Log.d(TAG, "Bubble", offsetX, offsetY);
        // A zero offset on either axis quietly skips showing.
        if (offsetX == 0 || offsetY == 0) {
            return;
        }
        if (this.mIsViewScale) {
            offsetX = (int) (offsetX * this.mViewScale);
            offsetY = (int) (offsetY * this.mViewScale);
            // Shifts x by half the width change: origin width 600 at view scale 1.5 adds 300 - 450
            // = -150.
            offsetX += ((int) (this.mOriginW * 0.5d)) - ((int) ((this.mOriginW * this.mViewScale) * 0.5d));
            // Adds the scaled image height and removes the unscaled one, so y tracks the scaled
            // image's bottom.
            offsetY = (((int) (this.mOriginH * this.mViewScale)) + offsetY) - this.mOriginH;
            Log.d(TAG, "Bubble", "view scale", offsetX, offsetY);
        }
        // Shown only when offsetX is at most mOriginW and -offsetY lies between 0 and mOriginH;
        // otherwise an error is logged. The -420 example passes with mOriginH 800.
        if (offsetX > this.mOriginW || (-offsetY) < 0 || (-offsetY) > this.mOriginH) {
            Log.e(TAG, "Bubble", "location error", offsetX, offsetY);
        } else {
            this.mPopupWindow.showAsDropDown(view, offsetX, offsetY);
        }
    }
}
