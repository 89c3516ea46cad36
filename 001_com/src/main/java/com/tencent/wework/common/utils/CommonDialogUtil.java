/*
 * Abstract activity base that draws a dialog-like screen from a Param obtained through getParam():
 * an optional title icon, the title, a message, and positive and negative buttons that show only
 * when their text is non-empty. Setup runs in three steps: initData stores mParam, bindView finds
 * the views in common_dialog_layout, and initView fills them, so anything that reads mParam or the
 * views needs those steps done first. Outcomes go to one static callback: outside taps and back
 * report a negative result at once, while button clicks store a ResultData that onPause delivers
 * once the activity is finishing. Param and its nested PhotoImageKeys travel as Parcelables whose
 * read order must match their write order.
 */
package com.tencent.wework.common.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.CommonInputPanelActivity;
import com.tencent.wework.common.model.ResourceKey;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Serves as both listeners itself: onClick handles the two buttons, and onTouch handles the
 * background content view.
 */
public abstract class CommonDialogUtil extends CommonInputPanelActivity implements View.OnClickListener, View.OnTouchListener {
    private TextView mTextContentView;
    private ImageView mTitleImageIcon;
    private TextView mTitleTextView;

    // 标题的Warning提示
    private LinearLayout titleWarningContainer = null;
    private ImageView warningImg = null;
    private TextView waringText = null;

    private TextView mOkButton;
    private TextView mCancelButton;
    /**
     * Set only by the two button clicks and stays null after an outside tap or back, which is how
     * onPause decides whether it has something to report.
     */
    private ResultData mResultData;
    /**
     * One reference shared by every instance: setCallbackRef sets it before a dialog opens, and
     * each onPause clears it.
     */
    private static ICommonDialogCallback sCallbackRef;

    /**
     * Assigned in initData and read by initView and onTouch, so it is null before initData runs.
     */
    public Param mParam;

    /**
     * The default finishes and returns the given object unchanged. onClick stores whatever comes
     * back and stamps -1 on it, so an override must return a non-null ResultData, and it must call
     * finish for the dialog to close and onPause to send the result.
     */
    protected ResultData onOk(ResultData resultData) {
        finish();
        return resultData;
    }

    /**
     * Reports the negative result straight away rather than through mResultData, which stays null,
     * so onPause does not report it a second time.
     */
    private void onCancel() {
        onNegativeButtonClick();
        finish();
    }

    /**
     * Because the field is static, setting it for a second dialog before the first pauses replaces
     * the first dialog's callback.
     */
    public static void setCallbackRef(ICommonDialogCallback ref) {
        sCallbackRef = ref;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing zero resource ids turns off the opening animation, and finish does the same for
        // closing, so the dialog appears and vanishes without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void initData(Context data, AttributeSet attrs) {
        super.initData(data, attrs);
        // getParam() must return a Param, or this cast throws ClassCastException.
        mParam = (Param) getParam();
    }

    @Override
    public void bindView() {
        super.bindView();
        mTitleImageIcon = (ImageView) findViewById(R.id.icon_image);
        mTitleTextView = (TextView) findViewById(R.id.custom_dialog_title);
        mTextContentView = (TextView) findViewById(R.id.custom_dialog_msg);
        mOkButton = (TextView) findViewById(R.id.custom_dialog_postive_btn);
        mCancelButton = (TextView) findViewById(R.id.custom_dialog_negative_btn);

        titleWarningContainer = (LinearLayout) findViewById(R.id.title_warning_container);
        warningImg = (ImageView) findViewById(R.id.warning_img);
        waringText = (TextView) findViewById(R.id.waring_text);
    }

    @Override
    public void initView() {
        super.initView();
        // Background touches reach onTouch for outside-cancel; making the dialog body clickable
        // lets it consume its own touches, so taps inside it never reach that listener.
        getBaseContentView().setOnTouchListener(this);
        findViewById(R.id.custom_dialog_layout).setClickable(true);
        ViewUtil.setViewGone(getTopBar());

        // Each view here is filled only when setViewVisibility returns true for it. An icon id of
        // 0, the default, leaves the icon hidden; an empty message or button text hides that view,
        // and a hidden button gets no click listener.
        if (ViewUtil.setViewVisibility(mTitleImageIcon, mParam.mTitleImageIconRes > 0)) {
            mTitleImageIcon.setImageResource(mParam.mTitleImageIconRes);
        }
        mTitleTextView.setText(mParam.mTitle);

        if (ViewUtil.setViewVisibility(mTextContentView, !TextUtils.isEmpty(mParam.mTextContent))) {
            mTextContentView.setText(mParam.mTextContent);
        }

        if (ViewUtil.setViewVisibility(mOkButton, !TextUtils.isEmpty(mParam.mOkText))) {
          mOkButton.setText(mParam.mOkText);
          mOkButton.setOnClickListener(this);
        }
        if (ViewUtil.setViewVisibility(mCancelButton, !TextUtils.isEmpty(mParam.mCancelText))) {
          mCancelButton.setText(mParam.mCancelText);
          mCancelButton.setOnClickListener(this);
        }


    }

    /**
     * Delivers a stored button result only when the activity is finishing. The static callback is
     * dropped on every pause, finishing or not.
     */
    public void onPause() {
        super.onPause();
        WwUtil.hideSoftInput(this);
        if (isFinished() && mResultData != null && sCallbackRef != null) {
            WwLog.v(TAG, "onPause mResultData" + mResultData);
            sCallbackRef.onDialogButtonClick(mResultData);
        }
        sCallbackRef = null;
    }

    /**
     * Returns true to consume the touch when it cancels; when outside-cancel is off, false lets
     * the event carry on. The isFinished check keeps a finishing dialog from reporting cancel
     * again.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (mParam.mCanCancelOutside && !isFinished()) {
            onCancel();
            return true;
        }
        return false;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Records -2 and finishes; the callback fires later from onPause, not here.
            case R.id.custom_dialog_negative_btn: {
                mResultData = new ResultData();
                mResultData.mResultButton = -2;
                finish();
                break;
            }
            case R.id.custom_dialog_postive_btn: {
                // onOk runs first and may already finish the activity; -1 is then stamped on
                // whatever it returned.
                mResultData = onOk(new ResultData());
                mResultData.mResultButton = -1;
                break;
            }
        }
    }

    /**
     * Back reports a negative result at once, as an outside tap does, before the inherited back
     * handling runs; mResultData is left untouched.
     */
    public void onBackClick() {
        onNegativeButtonClick();
        super.onBackClick();
    }

    /**
     * Builds a fresh -2 result on each call; if no callback is set, nothing is reported.
     */
    private void onNegativeButtonClick() {
        if (sCallbackRef != null) {
            ResultData resultData = new ResultData();
            resultData.mResultButton = -2;
            sCallbackRef.onDialogButtonClick(resultData);
        }
    }

    /**
     * Receives every outcome: button clicks arrive from onPause, while outside taps and back
     * arrive immediately.
     */
    public interface ICommonDialogCallback {
        void onDialogButtonClick(ResultData resultData);
    }

    /**
     * Dialog configuration passed as a Parcelable; most setters return this so calls can be
     * chained, but the void ones cannot.
     */
    public static class Param implements Parcelable {

        private String mTextInfo;
        private int mTitleImageIconRes;
        private String mTitle;
        private ResourceKey mContent;
        private String mInputText;
        private String mTextContent;
        private String mOkText;
        private String mCancelText;
        private boolean mShowImage;   //是否显示图片
        private boolean mIsWxa;       // 是否分享的是小程序
        private String mWxaTitle;      // 分享小程序的标题
        private String mWxaThumbUrl;      // 分享小程序的缩略图
        private String mWxaThumbFileId;
        private long mWxaThumbSize;  // 缩略图大小
        /**
         * Parcelled as an explicit count followed by writeByteArray's output; a null key and an
         * empty key both read back as null.
         */
        private byte[] mWxaThumbAESKey;  // 缩略图加密的AES Key
        private int mTextInfoSuffixResId;
        private boolean mCanCancelOutside;
        private boolean mIsSaas;
        /**
         * A new Param starts with true; the parcel constructor uses the written value instead.
         */
        private boolean mIsNeedAppendText = true;
        private boolean showExternalShareTips = false;  // 显示外部群分享提示文案
        private List<PhotoImageKeys> mPhotoImages = new ArrayList<>();  // 图片

        /**
         * Required by Parcelable; it rebuilds through the parcel constructor.
         */
        public static final Creator<CommonDialogUtil.Param> CREATOR = new Creator<CommonDialogUtil.Param>() {
            @Override
            public Param createFromParcel(Parcel in) {
                return new Param(in);
            }

            @Override
            public Param[] newArray(int size) {
                return new Param[size];
            }
        };

        /**
         * A fresh Param allows cancelling by an outside tap; setCanCancelOutside(false) turns that
         * off.
         */
        public Param() {
            mCanCancelOutside = true;
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. Adding or moving a
         * field on one side without the other shifts every later read.
         */
        protected Param(Parcel in) {
            mTitleImageIconRes = in.readInt();
            mCanCancelOutside = in.readByte() != 0;
            mTitle = in.readString();
            mPhotoImages = in.createTypedArrayList(PhotoImageKeys.CREATOR);
            mContent = in.readParcelable(ResourceKey.class.getClassLoader());
            mInputText = in.readString();
            mTextContent = in.readString();
            mTextInfo = in.readString();
            mOkText = in.readString();
            mCancelText = in.readString();
            mTextInfoSuffixResId = in.readInt();
            mShowImage = in.readByte() != 0;
            mIsWxa = in.readByte() != 0;
            mWxaTitle = in.readString();
            mWxaThumbUrl = in.readString();
            mWxaThumbFileId = in.readString();
            mWxaThumbSize = in.readLong();
            showExternalShareTips = in.readByte() != 0;
            // The explicit count decides the path. For a 16-byte key the reader sees 16 and
            // allocates 16 bytes, and readByteArray then reads writeByteArray's own length, which
            // must match, followed by the bytes.
            int size = in.readInt();
            if (size > 0) {
                mWxaThumbAESKey = new byte[size];
                in.readByteArray(mWxaThumbAESKey);
            } else {
                // writeByteArray still wrote its own length for a null or empty key.
                in.createByteArray();
            }
            mIsNeedAppendText = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mTitleImageIconRes);
            dest.writeByte((byte) (mCanCancelOutside ? 1 : 0));
            dest.writeString(mTitle);
            dest.writeTypedList(mPhotoImages);
            dest.writeParcelable(mContent, flags);
            dest.writeString(mInputText);
            dest.writeString(mTextContent);
            dest.writeString(mTextInfo);
            dest.writeString(mOkText);
            dest.writeString(mCancelText);
            dest.writeInt(mTextInfoSuffixResId);
            dest.writeByte((byte)(mShowImage ? 1 : 0));
            dest.writeByte((byte)(mIsWxa ? 1 : 0));
            dest.writeString(mWxaTitle);
            dest.writeString(mWxaThumbUrl);
            dest.writeString(mWxaThumbFileId);
            dest.writeLong(mWxaThumbSize);
            dest.writeByte((byte) (showExternalShareTips ? 1 : 0));
            // This count is in addition to the length that writeByteArray adds, so the reader can
            // size the array before reading it.
            dest.writeInt((mWxaThumbAESKey == null ? 0 : mWxaThumbAESKey.length));
            dest.writeByteArray(mWxaThumbAESKey);
            dest.writeByte((byte) (mIsNeedAppendText ? 1 : 0));
        }

        public Param setTitle(String title) {
            mTitle = com.tencent.android.support.util.StringUtil.toString(title);
            return this;
        }

        public boolean isShowExternalShareTips() {
            return showExternalShareTips;
        }

        public void setShowExternalShareTips(boolean showExternalShareTips) {
            this.showExternalShareTips = showExternalShareTips;
        }

        /**
         * Copies into the existing list rather than keeping the caller's list, so later changes to
         * keys do not show here; a null keys throws NullPointerException from addAll.
         */
        public Param setPhotoImages(List<PhotoImageKeys> keys) {
            mPhotoImages.clear();
            mPhotoImages.addAll(keys);
            return this;
        }

        public Param addPhotoImages(PhotoImageKeys keys) {
            mPhotoImages.add(keys);
            return this;
        }

        public Param addPhotoImages(Collection<PhotoImageKeys> keys) {
            mPhotoImages.addAll(keys);
            return this;
        }

        /**
         * A read-only view backed by the live list, so images added afterwards through
         * addPhotoImages still appear in it.
         */
        public List<PhotoImageKeys> getPhotoImages() {
            return  Collections.unmodifiableList(mPhotoImages);
        }

        public Param setContent(ResourceKey content) {
            mContent = content;
            return this;
        }

        public ResourceKey getContent() {
            return mContent;
        }

        public Param setTextContent(CharSequence l) {
            mTextContent = com.tencent.android.support.util.StringUtil.toString(l);
            return this;
        }

        /**
         * Unlike the chained setters, this returns void.
         */
        public void setTextInfo(CharSequence l) {
            mTextInfo = com.tencent.android.support.util.StringUtil.toString(l);
        }

        public String getTextInfo() {
            return com.tencent.android.support.util.StringUtil.toString(mTextInfo);
        }

        public Param setOkText(CharSequence l) {
            mOkText = com.tencent.android.support.util.StringUtil.toString(l);
            return this;
        }

        public Param setCancelText(CharSequence l) {
            mCancelText = com.tencent.android.support.util.StringUtil.toString(l);
            return this;
        }

        public Param setCanCancelOutside(boolean canCancelOutside) {
            mCanCancelOutside = canCancelOutside;
            return this;
        }

        public String getInputText() {
            return com.tencent.android.support.util.StringUtil.toString(mInputText);
        }

        public int getSize() {
            return WwUtil.getSize(mPhotoImages);
        }

        public int getTextInfoSuffixResId() {
            return mTextInfoSuffixResId;
        }

        public void setTextInfoSuffixResId(int mTextInfoSuffixResId) {
            this.mTextInfoSuffixResId = mTextInfoSuffixResId;
        }

        public boolean isShowImage() {
            return mShowImage;
        }

        public void setShowImage(boolean mShowImage) {
            this.mShowImage = mShowImage;
        }

        public boolean ismIsWxa() {
            return mIsWxa;
        }

        public void setNeedAppendText(boolean needAppendText) {
            mIsNeedAppendText = needAppendText;
        }

        public boolean isNeedAppendText() {
            return mIsNeedAppendText;
        }

        public void setmIsWxa(boolean mIsWxa) {
            this.mIsWxa = mIsWxa;
        }

        public void setmIsSaas(boolean mIsSaas) {
            this.mIsSaas = mIsSaas;
        }

        public String getmWxaTitle() {
            return mWxaTitle;
        }

        public void setmWxaTitle(String mWxaTitle) {
            this.mWxaTitle = mWxaTitle;
        }

        public String getmWxaThumbUrl() {
            return mWxaThumbUrl;
        }

        public void setmWxaThumbUrl(String mWxaThumbUrl) {
            this.mWxaThumbUrl = mWxaThumbUrl;
        }

        public String getmWxaThumbFileId() {
            return mWxaThumbFileId;
        }

        public void setmWxaThumbFileId(String mWxaThumbFileId) {
            this.mWxaThumbFileId = mWxaThumbFileId;
        }

        public long getmWxaThumbSize() {
            return mWxaThumbSize;
        }

        public void setmWxaThumbSize(long mWxaThumbSize) {
            this.mWxaThumbSize = mWxaThumbSize;
        }

        public byte[] getmWxaThumbAESKey() {
            return mWxaThumbAESKey;
        }

        public void setmWxaThumbAESKey(byte[] mWxaThumbAESKey) {
            this.mWxaThumbAESKey = mWxaThumbAESKey;
        }

        /**
         * One group of image resource keys, with a description and a conversation id, parcelled as
         * one entry of Param's photo list.
         */
        public static class PhotoImageKeys implements Parcelable {
            private List<ResourceKey> mKeys;
            private boolean mIsGroup;
            private String mDesc;   //图片说明
            private ConversationItem.ConversationID mConversationID; // 当前会话界面的conversationItem

            public static final Creator<PhotoImageKeys> CREATOR = new Creator<PhotoImageKeys>() {
                @Override
                public PhotoImageKeys createFromParcel(Parcel in) {
                    return new PhotoImageKeys(in);
                }

                @Override
                public PhotoImageKeys[] newArray(int size) {
                    return new PhotoImageKeys[size];
                }
            };

            public PhotoImageKeys() {
                mKeys = new ArrayList<>();
            }

            protected PhotoImageKeys(Parcel in) {
                mKeys = in.createTypedArrayList(ResourceKey.CREATOR);
                mIsGroup = in.readByte() != 0;
                mDesc = in.readString();
                mConversationID = in.readParcelable(ConversationItem.ConversationID.class.getClassLoader());
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeTypedList(mKeys);
                dest.writeByte((byte) (mIsGroup ? 1 : 0));
                dest.writeString(mDesc);
                dest.writeParcelable(mConversationID, flags);
            }

            /**
             * Turns each id into a ResourceKey that carries the given default image. With no ids
             * the key list stays empty and mIsGroup stays false.
             */
            public PhotoImageKeys(List<String> ids, boolean isGroup, int defaultResId) {
                this();
                for (int i = 0; i < WwUtil.getSize(ids); i++) {
                    ResourceKey resourceKey = new ResourceKey(7, ids.get(i));
                    resourceKey.mDefaultResId = defaultResId;
                    addKey(resourceKey, isGroup);
                }
            }

            /**
             * Overwrites mIsGroup on every call, so the flag from the last key added applies to
             * the whole group.
             */
            public PhotoImageKeys addKey(ResourceKey key, boolean isGroup) {
                mKeys.add(key);
                this.mIsGroup = isGroup;
                return this;
            }

            public List<ResourceKey> getKeys() {
                // Falls back to a new empty list when mKeys is null; that list is not stored, so
                // adding to it changes nothing here.
                return mKeys == null ? new ArrayList<ResourceKey>() : mKeys;
            }

            public boolean isGroup() {
                return mIsGroup;
            }

            /**
             * Returns one string per key, in key order, taken from each key's mValue.
             */
            public List<String> getResourceValueList() {
                List<String> ids = new ArrayList<>();
                for (ResourceKey key : getKeys()) {
                    ids.add(com.tencent.android.support.util.StringUtil.toString(key.mValue));
                }
                return ids;
            }

            public String getDesc() {
                return com.tencent.android.support.util.StringUtil.toString(mDesc);
            }

            public void setDesc(String mDesc) {
                this.mDesc = com.tencent.android.support.util.StringUtil.toString(mDesc);
            }

            public ConversationItem.ConversationID getConversationID() {
                return mConversationID;
            }

            public void setConversationID(ConversationItem.ConversationID mConversationID) {
                this.mConversationID = mConversationID;
            }

            public int getSize() {
                return WwUtil.getSize(mKeys);
            }

        }

    }

    /**
     * Outcome handed to ICommonDialogCallback. mResultButton is -1 for the positive button and -2
     * for the negative button, an outside tap or back; mInputMessage is null unless
     * setInputMessage was called.
     */
    public static class ResultData {
        public int mResultButton;
        private WwRichmessage.RichMessage mInputMessage;


        public ResultData() {
        }

        /**
         * Serializes the message again on every call and returns null when none was set.
         */
        public byte[] getInputMessageBytes() {
            return mInputMessage == null ? null : MessageNano.toByteArray(mInputMessage);
        }

        public WwRichmessage.RichMessage getInputMessage() {
            return mInputMessage;
        }

        public void setInputMessage(WwRichmessage.RichMessage mInputMessage) {
            this.mInputMessage = mInputMessage;
        }

        @Override
        public String toString() {
            return com.tencent.android.support.util.StringUtil.formatArguments("mResultButton", mResultButton, "mInputMessage", mInputMessage);
        }
    }

    @Override
    public int baseContentLayout() {
        // Every id that bindView and initView look up must exist in this layout.
        return R.layout.common_dialog_layout;
    }

    public boolean isOrientationUser() {
        return true;
    }

    /**
     * Writes straight to the views found by bindView, so it must run after bindView; it shows the
     * warning row, which nothing here hides again.
     */
    public void setTitleWarning(@DrawableRes int iconResId, String waringInfo) {
        warningImg.setImageResource(iconResId);
        waringText.setText(waringInfo);
        titleWarningContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps whatever icon the warning image already shows.
     */
    public void setTitleWarning(String waringInfo) {
        waringText.setText(waringInfo);
        titleWarningContainer.setVisibility(View.VISIBLE);
    }

}
