/*
 * Builds a dialog that previews one collected item before it is sent, with a title, an optional
 * header row, a type-specific content area and two text buttons. Callers first call the setters: a
 * layout id, one setCollectionSend* method that fixes the content type, the button texts and
 * listeners, and the title options. Then they show the dialog. onCreate reads all of that state in
 * a fixed order: it sizes the window, binds the frame views, inflates and fills the content area,
 * then wires the buttons. A button click posts the stored listener message and then a cancel
 * message to a main-looper handler, so the listener runs before the dialog is cancelled.
 */
package com.tencent.wework.common.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.controller.imageloader.WwImgLoaderManager;
import com.tencent.wework.common.controller.imageloader.glide.model.ImageFileId;
import com.tencent.wework.common.controller.imageloader.glide.model.WechatUrl;
import com.tencent.wework.common.imgcache.ICallBackListener;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.views.MessageItemTextView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Setter state is only read in onCreate, so changes made after the dialog is first created are not
 * reflected in its views.
 */
public class CustomInfoDialog extends Dialog {
    /**
     * Holds the layout inflated from mCustomResId; buildContentView looks up every content and
     * header view inside it.
     */
    protected RelativeLayout mCustomContainer;
    private CharSequence mPositiveButtonText;
    private CharSequence mNegativeButtonText;
    private CharSequence mTitle;
    private DialogInterface.OnClickListener mPositiveButtonListener;
    private DialogInterface.OnClickListener mNegativeButtonListener;
    private TextView mPositiveBtn;
    private TextView mNegativeBtn;
    private TextView mDialogTitleTextView;
    private Context mContext;
    /**
     * Main-looper ButtonHandler that delivers both the button listener messages and the cancel
     * message.
     */
    private Handler mHandler;
    private int mDialogHeight;
    private int mDialogWidth;
    /**
     * Template message built in setButton; each click sends a copy of it, so the template can be
     * used again on later clicks.
     */
    private Message mButtonPositiveMessage;
    private Message mButtonNegativeMessage;

    public final static String TAG = "CustomDialog";

    public CollectionSendCardData mSendCard;

    /**
     * Content-type codes stored in mType; buildContentView switches on them, and a value of zero
     * or less means no typed content.
     */
    public static final int CONTENT_TYPE_COLLECTION_SEND_IMG = 1;
    public static final int CONTENT_TYPE_COLLECTION_SEND_TXT = 2;
    public static final int CONTENT_TYPE_COLLECTION_SEND_CHAT = 3;
    public static final int CONTENT_TYPE_COLLECTION_SEND_VOICE = 4;
    public static final int CONTENT_TYPE_COLLECTION_SEND_LOCATION = 5;
    public static final int CONTENT_TYPE_COLLECTION_SEND_VIDEO = 6;
    public static final int CONTENT_TYPE_COLLECTION_SEND_FILE = 7;
    public static final int CONTENT_TYPE_COLLECTION_SEND_LINK = 8;
    public static final int CONTENT_TYPE_COLLECTION_SEND_CARD = 9;

    public CollectionSendImgData mSendImg;
    public CollectionSendTxtData mSendTxt;
    public CollectionSendLocationData mSendLocation;
    public CollectionSendChatData mSendChat;
    public CollectionSendVideoData mSendVideo;
    public CollectionSendFileData mSendFile;
    public CollectionSendLinkData mSendLink;
    private MessageItemTextView mTxtInfo1;
    private MessageItemTextView mTxtInfo2;
    private MessageItemTextView mTxtInfo3;
    private TextView mFileName = null;
    private TextView mFileSize = null;
    private TextView mLocationInfo;
    private TextView mLocationInfo2;
    private ImageView mImageInfo1;
    private PhotoImageView mImageInfo2;
    private PhotoImageView mPopImageView;
    /**
     * Stays -1 until setContentResId is called; buildView inflates it without checking, so it must
     * be set before the dialog is shown.
     */
    private int mCustomResId = -1;
    private boolean mIsEditInputEnable = false;
    /**
     * Set by the last setCollectionSend* call made; earlier data fields are kept, but only the
     * branch for this type is built.
     */
    private int mType = -1;

    private MultiPhotoImageView mHeadImageView;
    private TextView mHeadTitle;
    private MiddleEllipsizeTextView mMiddleEllipsizeTv;

    /**
     * Read once in bindView, so hideTitle only takes effect if it is called before the dialog is
     * created.
     */
    private Boolean hidTitleBoolean = false;

    /**
     * Uses the AppTheme_Dialog style when no theme is given.
     */
    public CustomInfoDialog(Context context) {
        this(context, R.style.AppTheme_Dialog);
        init(context);
    }

    public CustomInfoDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    /**
     * 设置自定义内容区的布局资源ID
     */
    public void setContentResId(int resId) {
        // The id is consumed by buildView during onCreate, so later calls do not change a dialog
        // that has already been created.
        mCustomResId = resId;
    }

    /**
     * Shown by bindView unless hideTitle was called; a null title leaves the title view empty.
     */
    public void setCustomTitle(CharSequence title) {
        mTitle = title;
    }

    public void hideTitle() {
        hidTitleBoolean = true;
    }

    /**
     * The order matters: bindView must run before buildView, because buildView uses the container
     * and buttons it looks up, and setupButtonListener needs those buttons too.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_info_dialog_layout);
        initDialogWidth();
        bindView();
        buildView();
        setupButtonListener();
    }

    /**
     * WRAP_CONTENT width lets the inflated content decide the window width instead of the theme's
     * default width.
     */
    protected void initDialogWidth() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    protected void bindView() {
        mDialogTitleTextView = (TextView) findViewById(R.id.custom_dialog_title);
        if (hidTitleBoolean) {
            mDialogTitleTextView.setVisibility(View.GONE);
        } else {
            mDialogTitleTextView.setVisibility(View.VISIBLE);
            mDialogTitleTextView.setText(mTitle);
        }
        mCustomContainer = (RelativeLayout) findViewById(R.id.custom_dialog_content);
        mPositiveBtn = (TextView) findViewById(R.id.custom_dialog_postive_btn);
        mNegativeBtn = (TextView) findViewById(R.id.custom_dialog_negative_btn);
    }

    /**
     * Passing the container as the root attaches the inflated views to it, so the later
     * findViewById calls on mCustomContainer can reach them.
     */
    protected void buildView() {
        mCustomContainer.setVisibility(View.VISIBLE);
        LayoutInflater.from(mContext).inflate(mCustomResId, mCustomContainer);

        buildContentView();

        mPositiveBtn.setText(mPositiveButtonText);
        mNegativeBtn.setText(mNegativeButtonText);
    }

    /**
     * Each case runs only when its data object is non-null; the header and spacing code after the
     * switch then uses whichever data object was selected.
     */
    protected void buildContentView() {
        if (mType <= 0) {
            return;
        }

        // The inflated layout must provide head_image and head_title, and also head once mType is
        // positive, because these are used without null checks below.
        mHeadImageView = (MultiPhotoImageView) mCustomContainer.findViewById(R.id.head_image);
        mHeadTitle = (TextView) mCustomContainer.findViewById(R.id.head_title);

        boolean hasHead = false;
        CollectionSendBaseData data = null;
        switch (mType) {
            case CONTENT_TYPE_COLLECTION_SEND_IMG:
                data = mSendImg;
                if (data != null) {
                    mPopImageView = (PhotoImageView) mCustomContainer.findViewById(R.id.send_favorite_pop_image);
                    // invisible swaps the preview for the ic_cross_network_limited drawable;
                    // fitImageSize then returns at once, so it does not overwrite that drawable.
                    if (mSendImg.invisible) {
                        mPopImageView.setImage(null, R.drawable.ic_cross_network_limited);
                    }

                    // The 117dp height is passed through to fitInScreen.
                    int limitHeight = WwUtil.dip2px(117);
                    fitImageSize(limitHeight);
                }
                break;

            case CONTENT_TYPE_COLLECTION_SEND_TXT:
                data = mSendTxt;
                if (data != null) {
                    mTxtInfo1 = (MessageItemTextView) mCustomContainer.findViewById(R.id.send_favorite_pop_text);
                    mTxtInfo1.setAutoLinkMaskCompat(0);
                    // txtStr is a single CharSequence, so this call uses the single-text setDetail
                    // overload; the chat case below passes an array and gets the per-line
                    // overload.
                    setDetail(mTxtInfo1, mSendTxt.txtStr);
                }
                break;

            case CONTENT_TYPE_COLLECTION_SEND_CHAT:
                data = mSendChat;
                if (data != null) {
                    mTxtInfo1 = (MessageItemTextView) mCustomContainer.findViewById(R.id.send_favorite_pop_chat_text);
                    mTxtInfo1.setAutoLinkMaskCompat(0);
                    setDetail(mTxtInfo1, mSendChat.text);
                }
                break;

            case CONTENT_TYPE_COLLECTION_SEND_LOCATION:
                data = mSendLocation;
                if (data != null) {
                    mLocationInfo = (TextView) mCustomContainer.findViewById(R.id.send_favorite_pop_location_text);
                    mLocationInfo2 = (TextView) mCustomContainer.findViewById(R.id.send_favorite_pop_location_text2);
                    mLocationInfo.setText(mSendLocation.title);
                    mLocationInfo2.setText(mSendLocation.address);
                }
                break;

            case CONTENT_TYPE_COLLECTION_SEND_VIDEO:
                data = mSendVideo;
                if (data != null) {
                    mImageInfo2 = (PhotoImageView) mCustomContainer.findViewById(R.id.pop_video);
                    // Center fit is reset first so that only the invisible placeholder is
                    // centered; any loaded thumbnail is shown without it.
                    mImageInfo2.setCenterFit(false);
                    if (mSendVideo.invisible) {
                        mImageInfo2.setCenterFit(true);
                        mImageInfo2.setImage(null, R.drawable.ic_cross_network_limited);
                    } else if (MessageItem.isFileIdModeVideoThumbnailPic(mSendVideo.type)) {
                        if (MessageItem.isFtnVideoThumbnailPic(mSendVideo.type)) {
                            mImageInfo2.setImageByFileId(mSendVideo.thumbnailFileId, 0L, mSendVideo.aesKey, 0, mSendVideo.encryptKey, mSendVideo.randomKey, mSendVideo.sessionId);
                        } else {
                            mImageInfo2.setImageByFileId(mSendVideo.fileId, 0L, mSendVideo.aesKey, 1, mSendVideo.encryptKey, mSendVideo.randomKey, mSendVideo.sessionId);
                        }
                    } else if (mSendVideo.fileUrl != null && mSendVideo.fileUrl.startsWith("http")) {
                        if (MessageItem.isWechatVideo(mSendVideo.type)) {
                            WechatUrl wechatImgUrl = new WechatUrl(mSendVideo.fileUrl, 0L, mSendVideo.md5, StringUtil.utf8String(mSendVideo.authKey), StringUtil.utf8String(mSendVideo.aesKey));
                            WwImgLoaderManager.getInstance().loadImage(getContext(), wechatImgUrl, R.drawable.default_pic, mImageInfo2, null);
                        } else {
                            mImageInfo2.setImage(mSendVideo.fileUrl);
                        }
                    } else {
                        ImageFileId fileId = new ImageFileId(mSendVideo.fileUrl);
                        WwImgLoaderManager.getInstance().loadImage(getContext(), fileId, R.drawable.default_pic, mImageInfo2, null);
                    }
                    mImageInfo2.invalidate();
                    mTxtInfo1 = (MessageItemTextView) mCustomContainer.findViewById(R.id.video_size);
                    mTxtInfo1.setText(mSendVideo.videoSize);
                    mTxtInfo2 = (MessageItemTextView) mCustomContainer.findViewById(R.id.video_duration);
                    mTxtInfo2.setText(mSendVideo.videoDuration);
                    mTxtInfo2.setVisibility(View.VISIBLE);
                }
                break;

            case CONTENT_TYPE_COLLECTION_SEND_FILE:
                data = mSendFile;
                if (data != null) {
                    mImageInfo1 = (ImageView) mCustomContainer.findViewById(R.id.send_favorite_pop_flag_img);
                    mFileName = (TextView) mCustomContainer.findViewById(R.id.send_favorite_pop_file_name);
                    mFileSize = (TextView) mCustomContainer.findViewById(R.id.send_favorite_pop_file_size);
                    // The file-type icon is chosen from the file name alone, for example by its
                    // extension through CollectionEntity.
                    int resid = CollectionEntity.getPopFileTypeImageResource(mSendFile.fileName);
                    mImageInfo1.setImageResource(resid);
                    mFileName.setText(mSendFile.fileName);
                    mFileSize.setText(mSendFile.fileSize);
                }
                break;

            case CONTENT_TYPE_COLLECTION_SEND_LINK:
                data = mSendLink;
                if (data != null) {
                    mImageInfo2 = (PhotoImageView) mCustomContainer.findViewById(R.id.photo_logo);
                    mTxtInfo1 = (MessageItemTextView) mCustomContainer.findViewById(com.tencent.R.id.title);
                    mTxtInfo2 = (MessageItemTextView) mCustomContainer.findViewById(R.id.descraption);
                    mTxtInfo3 = (MessageItemTextView) mCustomContainer.findViewById(R.id.from);

                    // An empty or null imageUrl falls back to the default web picture, so the logo
                    // view is never left blank.
                    if (TextUtils.isEmpty(mSendLink.imageUrl)) {
                        mImageInfo2.setImageResource(R.drawable.favorite_web_detail_default_pic);
                    } else {
                        mImageInfo2.setImage(mSendLink.imageUrl);
                    }

                    mTxtInfo1.setText(mSendLink.title);
                    mTxtInfo2.setText(mSendLink.description);

                    // The source line is hidden when from is empty, so an empty row takes no
                    // space.
                    if (!TextUtils.isEmpty(mSendLink.from)) {
                        mTxtInfo3.setText(mSendLink.from);
                        mTxtInfo3.setVisibility(View.VISIBLE);
                    } else {
                        mTxtInfo3.setVisibility(View.GONE);
                    }
                }
                break;

            case CONTENT_TYPE_COLLECTION_SEND_CARD:
                data = mSendCard;
                if (data != null) {
                    mMiddleEllipsizeTv = (MiddleEllipsizeTextView) mCustomContainer.findViewById(R.id.send_favorite_pop_text);

                    // Corp names that do not already start with the common_sbc_at string or a
                    // plain "@" get that string prepended. The result goes after a space as the
                    // right part of the middle-ellipsized text, with the user name on the left.
                    CharSequence userCorpName = com.tencent.android.support.util.StringUtil.getUnemptyCharSequence(mSendCard.userCorpName);
                    if (!TextUtils.isEmpty(userCorpName) && !StringUtil.startWith(userCorpName, WwUtil.getString(R.string.common_sbc_at)) && !StringUtil.startWith(userCorpName, "@")) {
                        userCorpName = TextUtils.concat(WwUtil.getString(R.string.common_sbc_at), userCorpName);
                    }

                    mMiddleEllipsizeTv.setText(mSendCard.userName, TextUtils.concat(" ", userCorpName), true);

                    // A resource id of 0 or below counts as unset, and the text view keeps its own
                    // right-text color.
                    if (mSendCard.rightTextColorResId > 0) {
                        mMiddleEllipsizeTv.setRightTextColor(WwUtil.getColor(mSendCard.rightTextColorResId));
                    }
                    mMiddleEllipsizeTv.setCompoundDrawablePadding(WwUtil.dip2px(4));
                    if (mHeadTitle instanceof MessageItemTextView) {
                        ((MessageItemTextView) mHeadTitle).setAutoLinkMaskCompat(0);
                    }
                }
                break;
        }

        // A header row is shown only when data exists and has either a head title or at least one
        // head image; headResId alone does not show the row.
        hasHead = data != null && (!TextUtils.isEmpty(data.headTitle) || !WwUtil.isEmpty(data.headImgs));

        // The header views are filled whenever data exists, even if the row is about to be hidden.
        if (data != null) {
            mHeadTitle.setText(data.headTitle);
            mHeadImageView.setDefaultAvataRes(data.headResId);
            mHeadImageView.setPhotoUrl(data.headImgs);
        }

        // Without a header the row is hidden. Plain text becomes 16-size black, chat text becomes
        // black at its own size, and the button frame is placed 13dp below the content.
        if (!hasHead) {
            mCustomContainer.findViewById(R.id.head).setVisibility(View.GONE);

            if (mSendTxt != null || mSendChat != null) {
                if (mTxtInfo1 != null) {
                    if (mSendTxt != null) {
                        mTxtInfo1.setTextSize(TypedValue.COMPLEX_UNIT_PX, WwUtil.getDimen(R.dimen.font_size_16));
                    }
                    mTxtInfo1.setTextColor(WwUtil.getColor(com.tencent.R.color.black));

                    View bottomFrame = findViewById(R.id.custom_dialog_bottom_frame);
                    RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) bottomFrame.getLayoutParams();
                    bottomLayoutParams.topMargin = WwUtil.dip2px(13);
                    // Setting the layout params again after changing their margin makes the view
                    // apply the new margin.
                    bottomFrame.setLayoutParams(bottomFrame.getLayoutParams());
                }
            }

        } else {
            // With a header the container is pushed 10dp down. Plain text is made smaller (14) and
            // gray so the header stands out, and chat text only turns gray.
            RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) mCustomContainer.getLayoutParams();
            containerParams.topMargin = WwUtil.dip2px(10);
            mCustomContainer.setLayoutParams(mCustomContainer.getLayoutParams());
            mCustomContainer.findViewById(R.id.head).setVisibility(View.VISIBLE);

            if (mSendTxt != null || mSendChat != null) {
                if (mTxtInfo1 != null) {
                    if (mSendTxt != null) {
                        mTxtInfo1.setTextSize(TypedValue.COMPLEX_UNIT_PX, WwUtil.getDimen(R.dimen.font_size_14));
                    }
                    mTxtInfo1.setTextColor(WwUtil.getColor(R.color.mail_gray));

                    View bottomFrame = findViewById(R.id.custom_dialog_bottom_frame);
                    RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) bottomFrame.getLayoutParams();
                    bottomLayoutParams.topMargin = WwUtil.dip2px(13);
                    bottomFrame.setLayoutParams(bottomFrame.getLayoutParams());
                }
            }
        }
    }

    /**
     * Used for chat records: each line is ellipsized on its own to the same two-line budget, and
     * the results are joined with newlines. An empty or null array leaves the view unchanged and
     * hidden state untouched.
     */
    private void setDetail(TextView textView, CharSequence[] details) {
        if (details == null || details.length <= 0) {
            return;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();

        for (int i = 0, len = details.length; i < len; i++) {
            CharSequence txt = details[i];

            SpannableStringBuilder detailBuilder = new SpannableStringBuilder(txt);
            Paint paint = textView.getPaint();
            paint.setTextSize(textView.getTextSize());
            // The budget starts as the width of an ellipsis, so the truncated text plus "..."
            // still fits.
            float textWidth = paint.measureText("...");

            // A leading newline (index 0) or no newline (-1) skips the adjustment below.
            int firstEnterPosInStr = TextUtils.indexOf(detailBuilder, '\n');

            int limitMaxWidth = WwUtil.dip2px(290);
            if (firstEnterPosInStr > 0) {
                CharSequence firstTxt = detailBuilder.subSequence(0, firstEnterPosInStr);

                float firstTxtWidth = paint.measureText(new StringBuilder(firstTxt).toString());
                if (firstTxtWidth < limitMaxWidth) {
                    textWidth += (limitMaxWidth - firstTxtWidth);
                }
            }

            // Example at density 2: the limit is 580px, "..." is 30px and the first line is 200px,
            // so textWidth becomes 30 + 380 = 410 and the text is cut at 1160 - 410 = 750px. The
            // unused end of a short first line is taken out of the two-line budget.
            CharSequence showTxt = TextUtils.ellipsize(txt, (TextPaint) paint, limitMaxWidth * 2 - textWidth,
                    TextUtils.TruncateAt.END);

            builder.append(showTxt);
            // The separator is added only between entries, so there is no trailing newline.
            if (i < len - 1) {
                builder.append("\n");
            }
        }
        textView.setText(builder);
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Single-text version of the two-line ellipsizing above; empty or null text returns early and
     * leaves the view as it was.
     */
    private void setDetail(MessageItemTextView textView, CharSequence details) {
        if (details == null || details.length() <= 0) {
            return;
        }

        StringBuilder b = new StringBuilder(details);
        Paint paint = textView.getPaint();
        paint.setTextSize(textView.getTextSize());
        float textWidth = paint.measureText("...");

        int firstEnterPosInStr = b.indexOf("\n");

        int limitMaxWidth = WwUtil.dip2px(290);
        // Same first-line adjustment as the array version: a first line narrower than the limit
        // wastes the rest of its row, so that space is removed from the budget.
        if (firstEnterPosInStr > 0) {
            String firstTxt = b.substring(0, firstEnterPosInStr);

            float firstTxtWidth = paint.measureText(firstTxt);
            if (firstTxtWidth < limitMaxWidth) {
                textWidth += (limitMaxWidth - firstTxtWidth);
            }
        }

        CharSequence showTxt = TextUtils.ellipsize(details, (TextPaint) paint, limitMaxWidth * 2 - textWidth,
                TextUtils.TruncateAt.END);

        textView.setText(showTxt);
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Only called for image content with mSendImg non-null, because mSendImg.type is read without
     * a null check.
     */
    private void fitImageSize(final int height) {
        if (mSendImg != null && mSendImg.invisible) {
            return;
        }

        BitmapDrawable preview = null;

        // Invoked with any bitmap the cache engine delivers; a null bitmap is ignored, so the
        // placeholder set below stays.
        ICallBackListener callback = new ICallBackListener() {
            @Override
            public void onCallBack(Object path, int index, BitmapDrawable bitmap) {
                if (bitmap != null) {
                    fitInScreen(bitmap, height);
                }
            }
        };

        // File-id pictures use the thumbnail id with mode 0 when the FTN check passes and a
        // thumbnail id exists; otherwise they use the full file id with mode 1.
        if (MessageItem.isFileIdModePic(this.mSendImg.type)) {
            if (MessageItem.isFtnPic(this.mSendImg.type)
                    && !TextUtils.isEmpty(this.mSendImg.thumbnailFileId)) {
                preview = ImageCacheEngine.getSingleInstance().loadImage(this.mSendImg.thumbnailFileId,
                        this.mSendImg.fileEncryptSize, this.mSendImg.aeskey, 0,
                        this.mSendImg.encryptKey, this.mSendImg.ramdomKey, this.mSendImg.sessionId,
                        callback);
            } else {
                preview = ImageCacheEngine.getSingleInstance().loadImage(this.mSendImg.fileid,
                        this.mSendImg.fileEncryptSize, this.mSendImg.aeskey, 1,
                        this.mSendImg.encryptKey, this.mSendImg.ramdomKey, this.mSendImg.sessionId,
                        callback);
            }
        } else if (MessageItem.isWechatImage(this.mSendImg.type)) {
            // This branch goes through the Glide-based loader, so preview stays null and the image
            // arrives only through onResourceReady.
            WechatUrl wechatImgUrl = new WechatUrl(this.mSendImg.imageRes, this.mSendImg.filesize, this.mSendImg.md5, StringUtil.utf8String(this.mSendImg.authKey), StringUtil.utf8String(this.mSendImg.aeskey));
            WwImgLoaderManager.getInstance().loadImage(mContext, wechatImgUrl, R.drawable.default_pic, new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    BitmapDrawable bitmap = new BitmapDrawable(WwUtil.APPLICATION_CONTEXT.getResources(), resource);
                    callback.onCallBack(mSendImg.imageRes, 0, bitmap);
                    // Returning false leaves Glide's normal handling of the result in place; the
                    // bitmap is also forwarded to the shared callback so it reaches mPopImageView.
                    return false;
                }
            });
        } else {
            // Other pictures are looked up by imageRes with mode 1.
            preview = ImageCacheEngine.getSingleInstance().loadImage(this.mSendImg.imageRes, 1, callback);
        }

        // A drawable returned at once is shown immediately. Otherwise, except for the Glide
        // branch, default_pic is shown until the callback delivers a bitmap.
        if (preview != null) {
            fitInScreen(preview, height);
        } else if (!MessageItem.isWechatImage(mSendImg.type)) {
            mPopImageView.setImageResource(R.drawable.default_pic, false);
        }
    }

    /**
     * Can run from the load callback after onCreate, and writes straight to mPopImageView; the
     * height argument is not used for sizing here.
     */
    private void fitInScreen(BitmapDrawable bitmap, final int height) {
        if (bitmap == null) {
            return;
        }

        Bitmap img = bitmap.getBitmap();

        mPopImageView.setCenterFit(false);

        mPopImageView.setImageBitmap(img, true);
        mPopImageView.invalidate();
    }

    /**
     * Returns the smaller of the two screen-to-image ratios so the scaled image fits both ways.
     * For example, on a 1080x1920 screen a 2160x1920 image gives 0.5 and 1.0, so it returns 0.5.
     */
    private float getFitScale(int width, int height) {
        float wScale = (float) WwUtil.getScreenWidth() / (float) width;
        float hScale = (float) WwUtil.getScreenHeight() / (float) height;

        return wScale < hScale ? wScale : hScale;
    }

    /**
     * Both buttons share one click listener, which tells them apart by view identity. setButton
     * turns each stored listener into a handler message; a null listener leaves no message, so
     * that button only cancels.
     */
    protected void setupButtonListener() {
        mPositiveBtn.setOnClickListener(mButtonClickListener);
        mNegativeBtn.setOnClickListener(mButtonClickListener);

        setButton(DialogInterface.BUTTON_POSITIVE, mPositiveButtonText, mPositiveButtonListener, null);

        setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText, mNegativeButtonListener, null);
    }

    /**
     * Neutral and negative share one slot, so whichever of them is set last wins. Any other
     * whichButton throws IllegalArgumentException. A caller-supplied msg is used as given and the
     * listener is then ignored.
     */
    public void setButton(final int whichButton, final CharSequence text,
                          DialogInterface.OnClickListener listener, Message msg) {

        // The message's what is the button code and its obj is the listener; ButtonHandler relies
        // on both when it casts and calls back.
        if (msg == null && listener != null) {
            msg = mHandler.obtainMessage(whichButton, listener);
        }

        switch (whichButton) {

            case DialogInterface.BUTTON_POSITIVE:
                mPositiveButtonText = text;
                mButtonPositiveMessage = msg;
                break;

            case DialogInterface.BUTTON_NEGATIVE:
            case DialogInterface.BUTTON_NEUTRAL:
                mNegativeButtonText = text;
                mButtonNegativeMessage = msg;
                break;

            default:
                throw new IllegalArgumentException("Button does not exist");
        }

    }

    /**
     * The listener message is queued before the cancel message on the same handler, so the
     * listener runs while the dialog is still showing. Every click ends with a cancel.
     */
    View.OnClickListener mButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WwLog.d(TAG, "button click");
            Message m = null;
            if (v == mPositiveBtn && mButtonPositiveMessage != null) {
                // Message.obtain copies the stored template because a sent Message cannot be sent
                // again.
                m = Message.obtain(mButtonPositiveMessage);
            } else if (v == mNegativeBtn && mButtonNegativeMessage != null) {
                m = Message.obtain(mButtonNegativeMessage);
            }

            if (m != null) {
                m.sendToTarget();
            }

            // The cancel is posted instead of called directly, so it runs after any listener
            // message already queued ahead of it.
            mHandler.obtainMessage(ButtonHandler.MSG_CANCEL_DIALOG, CustomInfoDialog.this).sendToTarget();
        }
    };

    private void init(Context context) {
        mContext = context;

        // The handler is bound to the main looper, so listeners and cancel run on the UI thread
        // whichever thread builds the dialog.
        mHandler = new ButtonHandler(this);
    }

    /**
     * Only stores the text and listener; they become a handler message in setupButtonListener
     * during onCreate.
     */
    public void setPositiveButton(CharSequence positiveButtonText,
                                  DialogInterface.OnClickListener listener) {
        mPositiveButtonText = positiveButtonText;
        mPositiveButtonListener = listener;
    }

    /**
     * The parameter name says positive, but this sets the negative button's text and listener.
     */
    public void setNegativeButton(CharSequence positiveButtonText,
                                  DialogInterface.OnClickListener listener) {
        try {
            mNegativeButtonText = positiveButtonText;
        } catch (Resources.NotFoundException e) {
            mNegativeButtonText = "";
        }
        mNegativeButtonListener = listener;
    }

    public void setDialogWidthAndHeight(int width, int height) {
        mDialogWidth = width;
        mDialogHeight = height;
    }

    /**
     * Each setCollectionSend* method sets mType and its data field together. Calling more than one
     * means the last call decides which content is built.
     */
    public void setCollectionSendImg(CollectionSendImgData sendImg) {
        mType = CONTENT_TYPE_COLLECTION_SEND_IMG;
        mSendImg = sendImg;
    }

    public void setCollectionSendTxt(CollectionSendTxtData sendTxt) {
        mType = CONTENT_TYPE_COLLECTION_SEND_TXT;
        mSendTxt = sendTxt;
    }

    public void setCollectionSendLocation(CollectionSendLocationData sendLocation) {
        mType = CONTENT_TYPE_COLLECTION_SEND_LOCATION;
        mSendLocation = sendLocation;
    }

    public void setCollectionSendFile(CollectionSendFileData sendFile) {
        mType = CONTENT_TYPE_COLLECTION_SEND_FILE;
        mSendFile = sendFile;
    }

    public void setCollectionSendChat(CollectionSendChatData sendChat) {
        mType = CONTENT_TYPE_COLLECTION_SEND_CHAT;
        mSendChat = sendChat;
    }

    public void setCollectionSendVideo(CollectionSendVideoData sendVideo) {
        mType = CONTENT_TYPE_COLLECTION_SEND_VIDEO;
        mSendVideo = sendVideo;
    }

    public void setCollectionSendLink(CollectionSendLinkData sendLink) {
        mType = CONTENT_TYPE_COLLECTION_SEND_LINK;
        mSendLink = sendLink;
    }

    public void setCollectionSendCard(CollectionSendCardData sendCard) {
        mType = CONTENT_TYPE_COLLECTION_SEND_CARD;
        mSendCard = sendCard;
    }

    public void setEditInputEnable(boolean enable) {
        this.mIsEditInputEnable = enable;
    }

    /**
     * Holds the dialog weakly, so onClick may receive null if the dialog has been collected.
     * Button codes are the platform's negative constants, so they cannot clash with
     * MSG_CANCEL_DIALOG.
     */
    static final class ButtonHandler extends Handler {
        private static final int MSG_CANCEL_DIALOG = 1;

        private final WeakReference<DialogInterface> mDialog;

        public ButtonHandler(DialogInterface dialog) {
            super(WwUtil.APPLICATION_CONTEXT.getMainLooper());
            // Only the listener callback uses this reference; the cancel message carries its own
            // dialog in msg.obj.
            mDialog = new WeakReference<DialogInterface>(dialog);

        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // msg.obj must be a DialogInterface.OnClickListener here, as setButton builds it;
                // a caller-supplied message with another obj would fail this cast.
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    ((DialogInterface.OnClickListener) msg.obj).onClick(mDialog.get(), msg.what);
                    WwLog.d(TAG, "button click");
                    break;
                case MSG_CANCEL_DIALOG:
                    // Any exception thrown by cancel, for example when the window is already gone,
                    // is caught and ignored so the click handling does not crash.
                    try{
                        ((DialogInterface) msg.obj).cancel();
                    }catch (Exception e){

                    }
                    break;
            }
        }
    }

    /**
     * Common fields for every content type. headTitle and headImgs decide whether the header row
     * is shown, and headResId is the header image view's default avatar.
     */
    public static class CollectionSendBaseData {
        public String headTitle;
        public List<String> headImgs;
        public int headResId;
        /**
         * When true, the image and video types show the ic_cross_network_limited placeholder
         * instead of loading a preview.
         */
        public boolean invisible;
    }

    /**
     * type selects the load path in fitImageSize: file-id (FTN or not), the WechatUrl branch, or a
     * plain imageRes lookup.
     */
    public static class CollectionSendImgData extends CollectionSendBaseData {
        public int type;
        public String imageRes;
        public String thumbnailFileId;
        public String midThumbnailFileId;
        public long fileEncryptSize; // fileid模式，用于aes解密文件的大小
        public byte[] aeskey;
        public String fileid;
        public String titleStr;
        public String sizeStr;
        public byte[] encryptKey; // FTN模式，用于加解密ftn文件
        public byte[] ramdomKey; // FTN模式，用于加解密ftn文件
        public byte[] sessionId; // FTN模式，用于加解密ftn文件

        /**
         * filesize, md5 and authKey are read only by the WechatUrl branch of fitImageSize.
         */
        public long filesize;
        public byte[] md5;
        public byte[] authKey;
    }

    /**
     * Displayed through the two-line ellipsizing setDetail.
     */
    public static class CollectionSendTxtData extends CollectionSendBaseData {
        public CharSequence txtStr;
    }

    /**
     * Each element becomes its own ellipsized line in the preview.
     */
    public static class CollectionSendChatData extends CollectionSendBaseData {
        public CharSequence[] text;
    }

    public static class CollectionSendLocationData extends CollectionSendBaseData {
        public String title;
        public String address; // location address
    }

    public static class CollectionSendFileData extends CollectionSendBaseData {
        public String fileName;
        public String fileSize; // file display size
        public String fileId; // file id
    }

    /**
     * type chooses between file-id, URL and ImageFileId thumbnail loading in buildContentView.
     */
    public static class CollectionSendVideoData extends CollectionSendBaseData {
        public int type;
        public String videoSize;
        public String videoDuration;
        public String thumbnailFileId; // thumbnail id for ftn download
        public String fileId; // video id for ftn download
        public byte[] aesKey; // aes key for ftn request
        public byte[] encryptKey; // encrypt key for file video
        public byte[] randomKey; // random key for file video
        public byte[] sessionId; // session id for file video

        //for extern download video
        public String fileUrl;
        /**
         * md5 and authKey are used only when the video type passes MessageItem.isWechatVideo and
         * fileUrl starts with "http".
         */
        public byte[] md5;
        public byte[] authKey;
    }

    public static class CollectionSendLinkData extends CollectionSendBaseData {
        public String imageUrl; // thumbnail uri, link logo
        public String title; // link title
        public String description; // link description
        public String from; // link source
        public String targetUrl; // link url
    }

    /**
     * Rendered by a MiddleEllipsizeTextView with the name on the left and the prefixed corp name
     * on the right.
     */
    public static class CollectionSendCardData extends CollectionSendBaseData {
        public CharSequence userName; // business card person name
        public CharSequence userCorpName; // business card person corp name
        /**
         * A color resource id; 0 or below leaves the default right-text color.
         */
        public int rightTextColorResId;
    }
}
