/*
 * Shows a photographed name card sized to fit its container, uploads the file through
 * NameCardManager, and shrinks a shade over the image as progress while it waits. initView fixes
 * the order: size the image, build the 30 s upload animator, start the upload, then show a tip
 * after 5 s. When the card callback arrives, the upload animator is replaced by a 600 ms finishing
 * sweep. Its end slides the image container up and then opens NameCardEditActivity with the
 * returned card and file id. If the upload animator runs to its own end instead, the screen shows
 * a failure toast and closes. Both animators share one listener held in mAnim, which tells them
 * apart by reference.
 */
package com.tencent.wework.namecard.controller;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.namecard.model.NameCardManager;
import com.tencent.wework.namecard.util.NameCards;
import com.tencent.weworklocal.foundation.callback.IGetBusinessCardCallback;
import com.tencent.weworklocal.foundation.model.BusinessCard;

import java.util.Locale;

public class NameCardUpLoadActivity extends SuperActivity {
    /**
     * Same value as the literal duration in initUploadAnimation; the upload counts as failed when
     * that animator ends on its own.
     */
    private static final long LOCAL_TIME_OUT = 30000L;
    /**
     * Same value as the literal duration in initOverAnimation.
     */
    private static final long OVER_ANIM_DURATION = 600L;
    private static final String TAG = "NameCardUpLoadActivity";
    private ImageView mCancel;
    /**
     * Set only when the upload reports error code 0; goNameCardEdit passes it to the edit screen.
     */
    private String mFileId;
    private String mFilePath;
    private PhotoImageView mImage;
    private RelativeLayout mImageContainer;
    /**
     * Card delivered by the card callback; goNameCardEdit hands it to NameCardEditActivity.
     */
    private BusinessCard mNameCardData;
    private FrameLayout mShade;
    private View mTipView = null;
    /**
     * Pixel width given to both the image and the shade by initCardImageView. It stays 0 when the
     * image size can't be read, which puts the upload pivot at the shade's left edge.
     */
    private int mImageWidth = 0;
    private Animations mAnim = new Animations();
    /**
     * Used only to post the delayed tip runnable; handleMessage ignores every message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    private NameCardManager.IUploadImageCallback mUploadImageCallback = new NameCardManager.IUploadImageCallback() {
        @Override
        public void onResult(int ec, String fileId, String md5) {
            WwLog.i(NameCardUpLoadActivity.TAG, String.format(Locale.CHINA, "NameCardUpLoadActivity.onResult ec: %s fileId: %s md5: %s", Integer.valueOf(ec), fileId, md5));
            // On success only the file id is kept; progress and navigation are driven by the card
            // callback, not here.
            if (ec == 0) {
                if (NameCardUpLoadActivity.this.isFinishing() || NameCardUpLoadActivity.this.isDestroyed()) {
                    NameCardUpLoadActivity.this.finish();
                }
                NameCardUpLoadActivity.this.mFileId = fileId;
                return;
            }
            // On a non-zero code nothing else happens here, so the screen stays until the upload
            // animator ends, the card callback arrives or the user cancels.
            if (NameCardUpLoadActivity.this.isFinishing() || NameCardUpLoadActivity.this.isDestroyed()) {
                NameCardUpLoadActivity.this.finish();
            }
        }
    };
    private IGetBusinessCardCallback mGetBusinessCardCallback = new IGetBusinessCardCallback() {
        @Override
        public void onResult(int errorCode, BusinessCard businessCard) {
            WwLog.d(NameCardUpLoadActivity.TAG, "mGetBusinessCardCallback", Integer.valueOf(errorCode));
            // Listeners come off first because ObjectAnimator.cancel also sends onAnimationEnd,
            // which the shared listener would treat as the failure case, closing the screen with a
            // toast.
            NameCardUpLoadActivity.this.mAnim.uploadAnimator.removeAllListeners();
            NameCardUpLoadActivity.this.mAnim.uploadAnimator.cancel();
            // Built after the cancel so it starts from the scaleX where the upload sweep stopped.
            NameCardUpLoadActivity.this.initOverAnimation();
            if (NameCardUpLoadActivity.this.isFinishing() || NameCardUpLoadActivity.this.isDestroyed()) {
                NameCardUpLoadActivity.this.finish();
                return;
            }
            // A null card closes the screen after showDebugToast, without opening the editor.
            if (businessCard == null) {
                ToastUtil.showDebugToast("card null");
                NameCardUpLoadActivity.this.finish();
                return;
            }
            NameCardUpLoadActivity.this.mNameCardData = businessCard;
            // The card passed to the edit screen carries the local photo path as well as the
            // recognised data.
            NameCardUpLoadActivity.this.mNameCardData.localImagePath = NameCardUpLoadActivity.this.mFilePath;
            // When this ends, the shared listener calls animateUp.
            NameCardUpLoadActivity.this.mAnim.overAnimator.start();
        }
    };

    /**
     * Holds the two animators and their shared listener. All three stay null until
     * initUploadAnimation and initOverAnimation set them, so uploadAnimator must exist before
     * uploadCard or the card callback use it.
     */
    static final class Animations {
        AnimationListenerImpl animationListener;
        ObjectAnimator overAnimator;
        ObjectAnimator uploadAnimator;

        private Animations() {
            this.uploadAnimator = null;
            this.overAnimator = null;
            this.animationListener = null;
        }
    }

    /**
     * Shared end handler for both animators, comparing the finished animator by reference with the
     * fields in mAnim; start, cancel and repeat events are ignored.
     */
    class AnimationListenerImpl implements Animator.AnimatorListener {
        private AnimationListenerImpl() {
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The finishing sweep leads to the slide-up and then the edit screen.
            if (animation == NameCardUpLoadActivity.this.mAnim.overAnimator) {
                NameCardUpLoadActivity.this.animateUp();
            } else if (animation == NameCardUpLoadActivity.this.mAnim.uploadAnimator) {
                // The upload animation ran to its end without a result: treat as timeout
                ToastUtil.showToast(R.string.nc_upload_failure, Toast.LENGTH_SHORT);
                NameCardUpLoadActivity.this.finish();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * Intent extra key written by obtainIntent and read back by initData.
     */
    public static class ExtraKey {
        public static final String NAME_CARD_PATH = "name_card_path";
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        // Without an intent, mFilePath stays null and initCardImageView leaves the image empty.
        if (getIntent() == null) {
            return;
        }
        this.mFilePath = getIntent().getStringExtra(ExtraKey.NAME_CARD_PATH);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.name_card_upload_layout);
        return null;
    }

    @Override
    public void bindView() {
        this.mImageContainer = (RelativeLayout) findViewById(R.id.card_image_container);
        this.mImage = (PhotoImageView) findViewById(R.id.card_image);
        // The cancel button id comes from the filescan package's R class, not this module's.
        this.mCancel = (ImageView) findViewById(com.tencent.wework.filescan.R.id.cancel);
        this.mShade = (FrameLayout) findViewById(R.id.shade);
        this.mTipView = findViewById(R.id.tip);
        // initView makes the tip visible 5000 ms later.
        this.mTipView.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the launch intent carrying the photo path that initData reads back.
     */
    public static Intent obtainIntent(Context context, String path) {
        Intent intent = new Intent(context, NameCardUpLoadActivity.class);
        intent.putExtra(ExtraKey.NAME_CARD_PATH, path);
        return intent;
    }

    /**
     * Shrinks the shade's horizontal scale from 1 to 0 over 30 s. The pivot at mImageWidth is the
     * shade's right edge, because initCardImageView gave the shade that width, so the shade
     * shrinks toward the right and uncovers the image from the left.
     */
    private void initUploadAnimation() {
        this.mAnim.animationListener = new AnimationListenerImpl();
        this.mAnim.uploadAnimator = ObjectAnimator.ofFloat(this.mShade, "scaleX", 1.0f, 0.0f);
        this.mShade.setPivotX(this.mImageWidth);
        this.mAnim.uploadAnimator.setInterpolator(new DecelerateInterpolator());
        this.mAnim.uploadAnimator.addListener(this.mAnim.animationListener);
        this.mAnim.uploadAnimator.setDuration(30000L);
    }

    /**
     * Ease-out curve 1 − (1 − t)^4: at t = 0.5 it gives 1 − 0.0625 = 0.9375, so most of the
     * finishing sweep happens early; min caps the result at 1.
     */
    public static class UploadInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            float ret;
            ret = (float) (1.0d - Math.pow(1.0f - input, 4.0d));
            return Math.min(ret, 1.0f);
        }
    }

    private void initOverAnimation() {
        Animations animations = this.mAnim;
        FrameLayout frameLayout = this.mShade;
        // Starts from the shade's current scaleX, e.g. 0.4 if the upload sweep stopped there, and
        // runs to 0 in 600 ms.
        animations.overAnimator = ObjectAnimator.ofFloat(frameLayout, "scaleX", frameLayout.getScaleX(), 0.0f);
        this.mAnim.overAnimator.setInterpolator(new UploadInterpolator());
        // initUploadAnimation must have run first, since it creates the shared listener.
        this.mAnim.overAnimator.addListener(this.mAnim.animationListener);
        this.mAnim.overAnimator.setDuration(600L);
    }

    @Override
    public void initView() {
        // Order matters: the image must be sized before initUploadAnimation reads mImageWidth for
        // the pivot, and the animator must exist before uploadCard starts it.
        initEvent();
        initCardImageView();
        initUploadAnimation();
        uploadCard(this.mFilePath);
        // Posted on mHandler so that removeCallbacksAndMessages in onDestroy drops it if the
        // screen closes within 5 s.
        this.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NameCardUpLoadActivity.this.mTipView != null) {
                    NameCardUpLoadActivity.this.mTipView.setVisibility(View.VISIBLE);
                }
            }
        }, 5000L);
    }

    private void initEvent() {
        // Cancel only finishes; onDestroy then stops the upload animator, so no failure toast
        // follows.
        this.mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NameCardUpLoadActivity.this.finish();
            }
        });
    }

    @Override
    public void adjustSystemStatusBar(Boolean isAppearanceLightBars, Integer userStatusBarColor) {
        // Ignores both arguments and requests a black status bar, passing null for light bars.
        super.adjustSystemStatusBar(null, Integer.valueOf(WwUtil.getColor(com.tencent.R.color.black)));
    }

    private void initCardImageView() {
        this.mImage.setCenterFit(true);
        if (StringUtil.isNullOrEmpty(this.mFilePath)) {
            return;
        }
        WwLog.d(TAG, "initCardImageView", this.mFilePath);
        BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
        // Reads only the bitmap's dimensions, without allocating pixels.
        bitmapFactoryOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(this.mFilePath, bitmapFactoryOptions);
        int outWidth = bitmapFactoryOptions.outWidth;
        int outHeight = bitmapFactoryOptions.outHeight;
        WwLog.d(TAG, "initCardImageView", Integer.valueOf(outWidth), Integer.valueOf(outHeight));
        // With a zero dimension, the sizes are left unset, mImageWidth stays 0 and no image is
        // loaded.
        if (outWidth == 0 || outHeight == 0) {
            return;
        }
        // Relies on a fixed pixel height in the layout; MATCH_PARENT and WRAP_CONTENT are negative
        // constants and would give a negative width.
        int desHeight = this.mImageContainer.getLayoutParams().height;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.mImage.getLayoutParams();
        int topMargin = layoutParams.topMargin;
        int bottomMargin = layoutParams.bottomMargin;
        ViewGroup.LayoutParams layoutParams2 = this.mImage.getLayoutParams();
        WwLog.d(TAG, "initCardImageView", Integer.valueOf(desHeight), Integer.valueOf(topMargin), Integer.valueOf(bottomMargin));
        // Scale the image width to fit the container height while keeping the aspect ratio
        layoutParams2.width = ((desHeight - topMargin) - bottomMargin) * outWidth / outHeight;
        // Example: a container 600 px high with 20 px margins and a 1000 × 500 photo gives (600 −
        // 20 − 20) × 1000 / 500 = 1120 px. The multiplication comes before the division, so only
        // the final quotient is truncated.
        this.mImage.setLayoutParams(layoutParams2);
        this.mImageWidth = layoutParams2.width;
        // The shade takes the same width so it covers the image exactly and its right edge matches
        // the pivot set in initUploadAnimation.
        ViewGroup.LayoutParams params = this.mShade.getLayoutParams();
        params.width = this.mImageWidth;
        this.mShade.setLayoutParams(params);
        Drawable bitmapDrawable = BitmapDrawable.createFromPath(this.mFilePath);
        // A failed decode only logs; the image view keeps its computed size but stays empty.
        if (bitmapDrawable == null) {
            WwLog.e(TAG, "createFromPath bitmapDrawable null");
        } else {
            this.mImage.setImageDrawable(bitmapDrawable);
        }
    }

    private void uploadCard(String filePath) {
        // When this switch is set, no card callback is passed, so only the 30 s upload animator
        // (failure branch) or the cancel button can end the screen.
        if (NameCards.Switch.IsMockScanUploadFailure) {
            NameCardManager.getInstance().uploadImage(filePath, this.mUploadImageCallback, null);
        } else {
            NameCardManager.getInstance().uploadImage(filePath, this.mUploadImageCallback, this.mGetBusinessCardCallback);
        }
        // Started right after the request, so the shade sweep and the failure timeout begin
        // together.
        this.mAnim.uploadAnimator.start();
    }

    @Override
    public void onDestroy() {
        // Listeners are removed first so cancel() does not reach the timeout branch.
        if (this.mAnim.uploadAnimator != null) {
            this.mAnim.uploadAnimator.removeAllListeners();
            this.mAnim.uploadAnimator.cancel();
        }
        this.mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void goNameCardEdit() {
        if (this.mNameCardData == null) {
            finish();
        }
        WwLog.d(TAG, "goNameCardEdit", this.mFileId);
        WwUtil.startActivitySafely(this, NameCardEditActivity.obtainIntent(this, this.mNameCardData, this.mFileId, 3));
        // Finishing right after the launch takes this screen off the back stack behind the editor.
        finish();
    }

    /**
     * Slides the image container up until its top sits 47 dp below its parent's top, then opens
     * the editor. Example: y = 400 px and 47 dp = 141 px at density 3 give a 259 px move over 500
     * ms.
     */
    private void animateUp() {
        if (this.mImageContainer == null) {
            return;
        }
        float height = this.mImageContainer.getY() - WwUtil.dip2px(47.0f);
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -height);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.setInterpolator(new AccelerateInterpolator());
        animationSet.setDuration(500L);
        // Fill-after keeps the container in its raised position, so it doesn't snap back before
        // the editor appears.
        animationSet.setFillEnabled(true);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Resets any vertical scale so the container slides at full height.
                NameCardUpLoadActivity.this.mImageContainer.setScaleY(1.0f);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                NameCardUpLoadActivity.this.goNameCardEdit();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.mImageContainer.startAnimation(animationSet);
    }

    /**
     * Repeating 1 s sweep of the shade that restarts forever. The pivot at 1.0 relative to the
     * shade itself is its own right edge.
     */
    private void animateScan() {
        if (this.mShade == null) {
            return;
        }
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        scaleAnimation.setRepeatMode(Animation.RESTART);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setDuration(1000L);
        scaleAnimation.setFillAfter(true);
        this.mShade.startAnimation(scaleAnimation);
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }
}
