/*
 * Shows a forward confirmation dialog as an activity and fills its content from the Param passed
 * in through show. initView runs a fixed sequence of init steps, each locating its views lazily in
 * a content view inflated once from a ViewStub and then deciding what to show. Those steps cover a
 * grid of head images, an optional image preview, a title-and-cover card when ismIsWxa is set, a
 * text line and a message input box. The text line is shown only while the image preview is
 * hidden, so the image step must run first. The root EmojiInputLayout reports keyboard and emoji
 * panel changes back so the input bar can follow them, and onOk adds the typed text to the result.
 */
package com.tencent.wework.msg.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.imageloader.WwImgLoaderManager;
import com.tencent.wework.common.controller.imageloader.glide.model.ImageFileId;
import com.tencent.wework.common.utils.CommonDialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.EmojiInputLayout;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.User;

import java.lang.ref.SoftReference;
import java.util.Collection;

public class ForwardDialogUtil extends CommonDialogUtil implements EmojiInputLayout.OnInputStateChangeListener {

    /**
     * Number of grid columns used by the head image list; also the span an item takes when it has
     * to fill a whole row.
     */
    private static final int SPAN_COUNT = 5;
    /**
     * Corp info key whose value is both the switch for the external share warning and the warning
     * text itself.
     */
    private static final String EXTERNAL_SHARE_TIPS = "external_share_tips";//配置项ID


    private View mContentView = null;
    private ConfigurableTextView mWxaDesTextView;

    private RecyclerView mRecyclerView;
    private ForwardDialogPhotoImageAdapter mAdapter;
    private PhotoImageView mImageContentView;
    private TextView mTextInfoView;
    private EmojiInputLayout mRootLayout;
    private EditText mEditText;
    private ImageView mEmojiView;
    private ImageView mDrawableImageView;
    private RelativeLayout mWxaContentLayout;

    /**
     * Only a soft reference, so the bitmap can be reclaimed under memory pressure; setWxaDrawable
     * checks both for a cleared reference and for a recycled bitmap before using it.
     */
    private SoftReference<Bitmap> mBitmapCache = null;

    /**
     * The callback is stored through setCallbackRef before the intent is launched, so it is
     * already in place when the started screen reports a result.
     */
    public static void show(Context context, Param inputParam, ICommonDialogCallback iCommonDialogCallback) {

        Intent intent = obtainIntent(context, ForwardDialogUtil.class, inputParam);
        setCallbackRef(iCommonDialogCallback);
        WwUtil.startActivitySafely(context, intent);

    }

    /**
     * Same as the Context variant, but the intent is built from the fragment's context and
     * launched through the fragment.
     */
    public static void show(Fragment fragment, Param inputParam, ICommonDialogCallback iCommonDialogCallback) {

        Intent intent = obtainIntent(fragment.getContext(), ForwardDialogUtil.class, inputParam);
        setCallbackRef(iCommonDialogCallback);

        WwUtil.startActivitySafely(fragment, intent);
    }

    /**
     * Inflates the ViewStub only on the first call and caches the result, so every later
     * findViewById call uses the same inflated layout.
     */
    private View getContentView() {
        if (mContentView == null) {
            mContentView = ViewUtil.findViewFromViewStub(this.getBaseContentView(),
                    R.id.vs_new_custom_dialog_content,
                    R.id.new_custom_dialog_content,
                    R.layout.forward_dialog_content_layout);
        }

        return mContentView;
    }

    /**
     * Layout manager and adapter are created once; the visibility and data refresh below run on
     * every call.
     */
    private void initRecyclerView() {
        if (mRecyclerView == null) {
            mRecyclerView = (RecyclerView) getContentView().findViewById(R.id.forward_dialog_head_image_list);
            GridLayoutManager layoutManager = new GridLayoutManager(this, SPAN_COUNT);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    //小于两个头像，占满整行，否则占一格
                    return mParam.getSize() < 2 ? SPAN_COUNT : 1;
                }
            });
            mRecyclerView.setLayoutManager(layoutManager);
            mAdapter = new ForwardDialogPhotoImageAdapter(this);
            mRecyclerView.setAdapter(mAdapter);
        }

        // The adapter is refreshed only when setViewVisibility returns true for the condition size
        // > 0; with no images the list is hidden and its data is not touched.
        if (ViewUtil.setViewVisibility(mRecyclerView, mParam.getSize() > 0)) {
            mAdapter.updateData(mParam.getPhotoImages());
        }
    }

    /**
     * Splits a "fileId,aesKey" string. "abc,key" gives ("abc","key"), "abc" gives ("abc",""), and
     * for "a,b,c" the third part is ignored. Missing parts become empty strings rather than
     * failing.
     */
    public static Pair<String, String> getFileIdAndAesKey(String value) {
        value = StringUtil.toString(value);
        String[] values = value.split(",");
        String fileId = WwUtil.getSize(values) > 0 ? StringUtil.toString(values[0]) : "";
        String aesKey = WwUtil.getSize(values) > 1 ? StringUtil.toString(values[1]) : "";
        return new Pair<>(fileId, aesKey);
    }

    /**
     * 判断是否需要显示外部分享提示
     * 1、通讯录里是否存在纯对外联系人
     * 2、转发对象里存在对外联系人群
     */
    public static boolean needShowExternalShareTips(Collection<User> userCollection, Collection<Conversation> conversationCollection) {
        //如果配置为空，不显示
        if (TextUtils.isEmpty(Application.getInstance().GetProfileManager().getCorpInfoStringValueByKey(EXTERNAL_SHARE_TIPS))) {
            // An empty or missing config value disables the tip, even when external contacts are
            // present.
            return false;
        }

        // Conversations are checked before users, and null entries are skipped. Either loop
        // returns on the first match, and empty collections give false.
        for(Conversation conversation : conversationCollection) {
            if(conversation != null && conversation.isSaasConversation()) {
                return true;
            }
        }

        for (User user : userCollection) {
            if (user.isOnlySaasUser()) {
                return true;
            }
        }
        return false;
    }

    private void initImageContentView() {
        // When the param does not ask for an image, the view is not even looked up, so it keeps
        // whatever visibility the layout gives it.
        if (!mParam.isShowImage()) {
            return;
        }

        if (mImageContentView == null) {
            mImageContentView = (PhotoImageView) getContentView().findViewById(R.id.forward_dialog_image_content_view);
        }

        if (mParam.getContent() != null) {
            ViewUtil.setViewVisible(mImageContentView);
            mImageContentView.setShowOriginalImage(true);

            boolean isVisible = true;

            // Picks the first source that applies, in this order: a network URL for image
            // messages, then a "fileId,aesKey" pair in mValue, then mValue with a separate
            // mAesKey, then a local mPath for image messages, then mValue or mPath as an existing
            // local image file. For example, an mValue of "f1,k1" takes the pair branch.
            if (MessageItem.isImageMessage(mParam.getContent().mMessageType) && WwUtil.isSimpleValidNetWorkUrl(mParam.getContent().mValue)) {
                mImageContentView.setImage(mParam.getContent().mValue);
            } else {
                Pair<String, String> fileIdAndAesKeyPair = getFileIdAndAesKey(mParam.getContent().mValue);

                if (!TextUtils.isEmpty(fileIdAndAesKeyPair.first)
                        && !TextUtils.isEmpty(fileIdAndAesKeyPair.second)) {
                    mImageContentView.setImageByFileId(fileIdAndAesKeyPair.first, mParam.getContent().mSize, fileIdAndAesKeyPair.second.getBytes(), 2, mParam.getContent().mEncryptKey, mParam.getContent().mRandomKey, mParam.getContent().mSessionId);
                } else if (!TextUtils.isEmpty(mParam.getContent().mValue) && !TextUtils.isEmpty(mParam.getContent().mAesKey)) {
                    mImageContentView.setImageByFileId(mParam.getContent().mValue, mParam.getContent().mSize, mParam.getContent().mAesKey.getBytes(), 2, mParam.getContent().mEncryptKey, mParam.getContent().mRandomKey, mParam.getContent().mSessionId);
                } else if (MessageItem.isImageMessage(mParam.getContent().mMessageType) && FileUtil.isFileExist(mParam.getContent().mPath)) {
                    mImageContentView.setImage(mParam.getContent().mPath);
                } else if (FileUtil.isFileExist(mParam.getContent().mValue) && FileUtil.isImage(mParam.getContent().mValue) && FileUtil.isFileExist(mParam.getContent().mValue)) {
                    mImageContentView.setImage(mParam.getContent().mValue);
                } else if (FileUtil.isFileExist(mParam.getContent().mPath) && FileUtil.isImage(mParam.getContent().mPath) && FileUtil.isFileExist(mParam.getContent().mPath)) {
                    mImageContentView.setImage(mParam.getContent().mPath);
                } else {
                    // No usable source was found, so the preview is hidden and the text info line
                    // can take its place.
                    isVisible = false;
                }
            }

            ViewUtil.setViewVisibility(mImageContentView, isVisible);
            if (isVisible) {
                // Hides the text line so that it and the image preview are not shown together.
                ViewUtil.setViewGone(mTextInfoView);
            }
        }
    }

    private void initInputView() {
        // Guarded by mEditText so that the listener and the input wiring are set up only once;
        // this relies on mRootLayout already being assigned in bindView.
        if (mEditText == null) {
            mRootLayout.setKeyBordListener(this);
            ViewUtil.setViewVisible(getContentView().findViewById(R.id.forward_dialog_input_edit_text_layout));
            mEditText = (EditText) getContentView().findViewById(R.id.forward_dialog_input_edit_text_view);
            mEditText.setText(mParam.getInputText());
            // Caps the forwarded message at 4000 characters, which also limits text pasted in.
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4000)});
            mEmojiView = (ImageView) getInputBarView().findViewById(R.id.forward_dialog_input_bar_emoji_button);

            // Hands the edit text and emoji button to the root layout, which then drives the emoji
            // panel and soft keyboard for them.
            mRootLayout.setInputText(mEditText);
            mRootLayout.setEmojiButton(mEmojiView);
        }
    }

    private void initTetxtInfoView() {
        if (mTextInfoView == null) {
            mTextInfoView = (TextView) getContentView().findViewById(R.id.forward_dialog_info_view);
        }

        // Shown only when there is text, the image preview is not visible, and the card layout is
        // off; the suffix resource is drawn to the right of the text.
        if (ViewUtil.setViewVisibility(mTextInfoView, !ViewUtil.isViewVisible(mImageContentView) && !TextUtils.isEmpty(mParam.getTextInfo()) && !mParam.ismIsWxa())) {
            mTextInfoView.setText(mParam.getTextInfo());
            mTextInfoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, mParam.getTextInfoSuffixResId(), 0);
        }
    }

    private void initDrawableImageView() {

        if (mDrawableImageView == null) {
            mDrawableImageView = (ImageView) getContentView().findViewById(R.id.forward_dialog_wxa_drawbale_image_view);
        }

        //无封面，不显示
        if (mParam.getmWxaThumbUrl() == null && mParam.getmWxaThumbFileId() == null) {
            ViewUtil.setViewVisibility(mDrawableImageView, false);
        } else {
            ViewUtil.setViewVisibility(mDrawableImageView, true);
            setWxaDrawable();
        }
    }

    private void initWxaDesTextView() {
        if (mWxaDesTextView == null) {
            mWxaDesTextView = (ConfigurableTextView) getContentView().findViewById(R.id.forward_dialog_wxa_desc);
        }

        mWxaDesTextView.setText(mParam.getmWxaTitle());
    }

    private void initWxaLayout() {

        if (mWxaContentLayout == null) {
            mWxaContentLayout = (RelativeLayout) getContentView().findViewById(R.id.forward_dialog_wxa_drawable_layout);
        }

        // Card mode shows the cover and title; otherwise the whole card layout is hidden and
        // neither child is initialised.
        if (mParam.ismIsWxa()) {
            ViewUtil.setViewVisibility(mWxaContentLayout, true);
            initDrawableImageView();
            initWxaDesTextView();
        } else {
            ViewUtil.setViewVisibility(mWxaContentLayout, false);
        }

    }

    private void setWxaDrawable() {
        if (mDrawableImageView == null) {
            return;
        }

        // FIT_START aligns the scaled cover to the top-left of the view instead of centring it.
        mDrawableImageView.setScaleType(ImageView.ScaleType.FIT_START);

        //如果内存缓存命中，直接返回缓存
        if (mBitmapCache != null && mBitmapCache.get() != null) {
            Bitmap bitmap = mBitmapCache.get();
            if (!bitmap.isRecycled()) {
                mDrawableImageView.setImageBitmap(bitmap);
                return;
            }
        }

        if (!TextUtil.isNullOrEmptyWithTrim(mParam.getmWxaThumbUrl())) {
            String url = mParam.getmWxaThumbUrl();
            String head = mParam.getmWxaThumbUrl().substring(0, Math.min(5, mParam.getmWxaThumbUrl().length())).toLowerCase();
            if (head.startsWith("http")) {
                WwImgLoaderManager.getInstance().loadImage(this, url, mDrawableImageView);
            } else if (FileUtil.isFileExist(url)) {
                WwImgLoaderManager.getInstance().loadSdPath(this, url, mDrawableImageView);
            }
            // Once a non-blank URL is present, the file id branch is never tried, even when the
            // URL is neither a link nor an existing file.
            return;
        }

        if (!TextUtil.isNullOrEmptyWithoutTrim(mParam.getmWxaThumbFileId())) {

            ImageFileId imageFileId = new ImageFileId(mParam.getmWxaThumbFileId(), mParam.getmWxaThumbSize(),
                    mParam.getmWxaThumbAESKey(), null, null, null, null, 3, mParam.ismIsWxa());

            WwImgLoaderManager.getInstance().loadImage(this, imageFileId, R.drawable.default_pic, mDrawableImageView, null);
            return;
        }

        // No cover source matched, so any old image in the view is cleared.
        mDrawableImageView.setImageDrawable(null);

    }

    private void updateEmojiButton() {
        // The button toggles: while the emoji panel is open it shows the keyboard icon, and
        // otherwise it shows the emoji icon.
        if (mRootLayout.isEmojiInputShow()) {
            mEmojiView.setImageResource(R.drawable.message_edit_bar_keyboard_button);
        } else {
            mEmojiView.setImageResource(R.drawable.message_edit_bar_emoji_button);
        }

        // The input bar stays visible only while either the emoji panel or the soft keyboard is
        // up.
        ViewUtil.setViewVisibility(this.getInputBarView(), (mRootLayout.isEmojiInputShow() || mRootLayout.isSoftInputShow()));
    }

    @Override
    public ResultData onOk(ResultData resultData) {
        // Wraps the typed text as a message in the result before the parent's OK handling runs;
        // mEditText must already exist, which initInputView ensures.
        resultData.setInputMessage(MessageManager.buildTextualMessage(mEditText.getText()));
        return super.onOk(resultData);
    }

    @Override
    public void bindView() {
        super.bindView();

        // The root layout is cast here so that the init steps can register input listeners on it.
        mRootLayout = (EmojiInputLayout) getRootLayout();
    }

    @Override
    public void initView() {
        super.initView();

        initRecyclerView();
        initImageContentView();
        initWxaLayout();
        initTetxtInfoView();
        initInputView();
        initExternalShareTips();
    }

    @Override
    public int getInputBarLayout() {
        return R.layout.forward_dialog_input_bar_layout;
    }

    @Override
    public void onSoftInputStateChange(boolean isShow) {
        updateEmojiButton();
    }

    @Override
    public void onEmojiInputStateChange(boolean isShow) {
        updateEmojiButton();
    }

    public void initExternalShareTips() {
        //显示外部分享提示
        if (mParam != null && mParam.isShowExternalShareTips()) {
            setTitleWarning(Application.getInstance().GetProfileManager().getCorpInfoStringValueByKey(EXTERNAL_SHARE_TIPS));
        }
    }
}
