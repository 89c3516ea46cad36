/*
 * Link card shown inside a message row: title, description text and thumbnail, or an animated
 * placeholder while the link's extension has linkStatus 2. The constructor inflates the layout and
 * binds the child views. setData then stores the message and calls refreshView, which chooses
 * between the card and the placeholder. The placeholder is inflated from a ViewStub the first time
 * it is needed, along with an endlessly repeating slide animation. Attach and detach restart or
 * cancel that animation.
 */
package com.tencent.wework.msg.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class MessageListLinkContentItemView extends RelativeLayout implements IUIInitialization {

    private View mContainer;
    private TextView mTitle = null;
    private TextView mDes = null;
    private PhotoImageView mPhoto = null;
    /**
     * Last message passed to setData. While it is null, refreshView does nothing.
     */
    private WwRichmessage.LinkMessage mData = null;
    /**
     * Created together with the loading views on the first showMpLoadingView call, and null until
     * then.
     */
    private ValueAnimator mValueAnimator;
    private View mMpLinkMaskView;
    private View mMpLinkLoadingView;

    /**
     * Widths in dp: the mask slides from -206dp to +142dp, starting left of the placeholder and
     * ending at its width.
     */
    private static final int MP_LINK_PLACEHOLDER_WIDTH = 142;
    private static final int MP_LINK_MASK_WIDTH = 206;

    public MessageListLinkContentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating before bindView is required, because bindView looks up children of the
        // inflated layout.
        initLayout(inflater);
        bindView();
    }

    @Override
    public void refreshView() {
        WwLog.d("linkmessage", "refresh link content");
        if (mData == null) {
            return;
        }

        final boolean isMpLinkProcessing = shouldShowLoadingView();

        // Exactly one of the two states is shown: the placeholder while processing, the full card
        // otherwise.
        if (isMpLinkProcessing) {
            showMpLoadingView();
        } else {
            // The description text, held in a variable named url, is what mDes displays.
            final String url = StringUtil.getStringFromUTF8ByteString(mData.description);
            final String title = StringUtil.getStringFromUTF8ByteString(mData.title);
            final String thumbUrl = StringUtil.getStringFromUTF8ByteString(mData.imageUrl);

            hideMpLoadingView();

            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(title);

            mDes.setVisibility(View.VISIBLE);
            mDes.setText(url);

            mPhoto.setVisibility(View.VISIBLE);
            setLinkThumb(mPhoto, mData);
        }
    }

    /**
     * Picks the thumbnail source in priority order: imageUrl, then inline imageData, then
     * openImageUri, then the default picture. For example, an empty imageUrl with 10 bytes of
     * imageData decodes those bytes and skips openImageUri.
     */
    public static void setLinkThumb(PhotoImageView view, final WwRichmessage.LinkMessage linkMessage) {
        String imageUrl = StringUtil.getStringFromUTF8ByteString(linkMessage.imageUrl);
        if (!TextUtils.isEmpty(imageUrl)) {
            view.setImage(imageUrl, R.drawable.favorite_web_detail_default_pic, true);
        } else if (linkMessage.imageData != null && linkMessage.imageData.length > 0) {
            try {
                final BitmapDrawable d = new BitmapDrawable(ImageUtils.getBitmap(linkMessage.imageData, 290f, null));
                view.setImageDrawable(d);
            } catch (Throwable e) {
                view.setImageResource(R.drawable.favorite_web_detail_default_pic);
            }
        } else if (linkMessage.openImageUri != null) {
            // The keyed overload is used only when both aeskey and authkey are non-empty.
            // Otherwise only url and md5 are passed.
            if (!WwUtil.isEmpty(linkMessage.openImageUri.aeskey) && !WwUtil.isEmpty(linkMessage.openImageUri.authkey)) {
                view.setImage(StringUtil.getStringFromUTF8Chars(linkMessage.openImageUri.url), R.drawable.favorite_web_detail_default_pic, true, true, linkMessage.openImageUri.md5, StringUtil.getStringFromUTF8Chars(linkMessage.openImageUri.authkey), StringUtil.getStringFromUTF8Chars(linkMessage.openImageUri.aeskey));
            } else {
                view.setImage(StringUtil.getStringFromUTF8Chars(linkMessage.openImageUri.url), R.drawable.favorite_web_detail_default_pic, linkMessage.openImageUri.md5);
            }
        } else {
            view.setImageResource(R.drawable.favorite_web_detail_default_pic);
        }
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        WwLog.d("linkmessage", "inflate link content");
        inflater.inflate(R.layout.message_list_link_item_content_layout, this);
        // The layout is attached to this view directly, so there is no separate root view to
        // return.
        return null;
    }

    @Override
    public void bindView() {
        WwLog.d("linkmessage", "bind link content");
        mTitle = findViewById(com.tencent.R.id.title);
        mDes = findViewById(R.id.descraption);
        mPhoto = findViewById(R.id.photo_logo);

        // This container holds the normal card content and is hidden while the placeholder shows.
        mContainer = findViewById(com.tenpay.R.id.container);
    }

    @Override
    public void initView() {
    }

    @Override
    public void updateData() {
    }

    private void showMpLoadingView() {
        ViewUtil.setViewGone(mContainer);
        ViewUtil.setViewVisible(mMpLinkLoadingView);
        // On the first call only, the stub is inflated, the mask found, and a 1600 ms restarting
        // animator created and started. Until then, setViewVisible above receives null.
        if (mMpLinkLoadingView == null) {
            mMpLinkLoadingView =
                    ViewUtil.findViewFromViewStub(this, R.id.vs_message_list_link_loading_layout, R.id.message_list_link_loading_layout);

            mMpLinkMaskView = mMpLinkLoadingView.findViewById(R.id.mp_link_mask);

            mValueAnimator = ObjectAnimator.ofFloat(mMpLinkMaskView, "translationX", -WwUtil.dip2px(MP_LINK_MASK_WIDTH), WwUtil.dip2px(MP_LINK_PLACEHOLDER_WIDTH));
            mValueAnimator.setDuration(1600);
            mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mValueAnimator.setRepeatMode(ValueAnimator.RESTART);
            mValueAnimator.start();
        }
        // On later calls, restarts the animator if hide or detach stopped it.
        if (mValueAnimator != null && !mValueAnimator.isRunning()) {
            mValueAnimator.start();
        }
    }

    private void hideMpLoadingView() {
        ViewUtil.setViewVisible(mContainer);
        ViewUtil.setViewGone(mMpLinkLoadingView);

        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            // end() stops the animator, jumping it to its final value.
            mValueAnimator.end();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts on reattach only when the data is still processing, so a reused row showing a
        // finished link stays still.
        if (mValueAnimator != null && !mValueAnimator.isRunning() && shouldShowLoadingView()) {
            mValueAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mValueAnimator != null) {
            // Cancelled on every detach so the infinite animation does not keep running off
            // screen.
            mValueAnimator.cancel();
        }
    }

    private boolean shouldShowLoadingView(){
        // Returns false when there is no data or the link lacks the extension. Only linkStatus 2
        // counts as processing.
        if(mData == null || !mData.hasExtension(WwRichmessage.mPLINKMESSAGE)){
            return false;
        }

        WwRichmessage.MpLinkMessage mpLinkMessage = mData.getExtension(WwRichmessage.mPLINKMESSAGE);
        if(mpLinkMessage == null) {
            return false;
        }

        return mpLinkMessage.linkStatus == 2;
    }

    public void setData(WwRichmessage.LinkMessage data) {
        mData = data;
        // The view updates immediately, so callers need no separate refresh.
        this.refreshView();
    }
}
