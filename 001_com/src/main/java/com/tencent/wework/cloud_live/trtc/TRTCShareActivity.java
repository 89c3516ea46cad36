/*
 * Shows a share card for a live session and renders the same card into an image file that the user
 * can save to the photo album. Params arrive through the launching intent under PARAM_KEY.
 * initData reads them and requests a share code, bindView looks up the views, and initView fills
 * the top bar, the save button and the session info from them. The anchor line starts from the
 * passed name and corporation and is replaced when a user lookup returns; that lookup also updates
 * Params, so later renders carry the new values. saveSharePic inflates a separate layout, draws it
 * into a bitmap, writes it beside the code image at mQrCodePath and reports the path to a
 * callback, which the save button uses to copy the file into the export folder.
 */
package com.tencent.wework.cloud_live.trtc;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.Log;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.swipeback.dynamic.ISwipeBackCallbacks;
import com.tencent.wework.common.controller.swipeback.view.NavUtil;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.TakePhotoUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewExtKt;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr;
import com.tencent.wework.foundation.callback.ICommonStringCallback;
import com.tencent.wework.foundation.logic.GroupLiveService;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;
import com.tencent.wework.login.api.IAccount;
import com.tencent.weworklocal.foundation.callback.IGetUserCallback;
import com.tencent.weworklocal.foundation.model.User;

public class TRTCShareActivity extends SuperActivity implements ISwipeBackCallbacks {
    private final String TAG = "TRTCShareActivity";

    /**
     * Falls back to the application context when no activity is given, so the intent can still be
     * built. Params travel as a Parcelable extra under PARAM_KEY and are read back in initData.
     */
    public static Intent obtainIntent(Activity context, Params param) {

        Context ctx = context;
        if (ctx == null) {
            ctx = WwUtil.APPLICATION_CONTEXT;
        }

        Intent intent = new Intent(ctx, TRTCShareActivity.class);
        intent.putExtra(PARAM_KEY, param);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.trtc_video_share_activity_layout);
        super.onCreate(savedInstanceState);
    }

    TopBarView mTopbar = null;
    TextView mTitle = null;
    TextView mName = null;
    TextView mCorp = null;
    TextView mTime = null;
    ImageView mShareCode = null;

    public static final String PARAM_KEY = "PARAM_KEY";
    /**
     * Carries the session details into the activity. Each constructor fills the leading fields and
     * leaves the rest at their field defaults. For example, the five-argument form leaves the
     * description, the cover URL and the creator id unset, so setAnchorName then looks up creator
     * id 0.
     */
    public static class Params implements Parcelable {

        /**
         * Reads the fields in exactly the order writeToParcel writes them: five strings (user,
         * corp, time, title, desc), the living id, the cover URL, then the creator id. Adding or
         * reordering a field means changing both methods together; otherwise values shift into the
         * wrong fields.
         */
        protected Params(Parcel in) {
            mUserName = in.readString();
            mCorpName = in.readString();
            mTimeStr = in.readString();
            mTitleStr = in.readString();
            mDescStr = in.readString();
            mLivingId = in.readLong();
            mCoverUrl = in.readString();
            mCreatorId = in.readLong();
        }

        public static final Creator<Params> CREATOR = new Creator<Params>() {
            @Override
            public Params createFromParcel(Parcel in) {
                return new Params(in);
            }

            @Override
            public Params[] newArray(int size) {
                return new Params[size];
            }
        };

        public String mUserName = "";
        public String mCorpName = "";
        public String mTimeStr = "";
        public String mTitleStr = "";
        public String mDescStr = "";
        public long mLivingId = 0;
        public String mCoverUrl = "";
        public long mCreatorId = 0;

        public Params(String name, String corp, String title, String time, long livingId) {
            mUserName = name;
            mCorpName = corp;
            mTimeStr = time;
            mTitleStr = title;
            mLivingId = livingId;
        }

        public Params(String name, String corp, String title, String time, long livingId, String desc) {
            mUserName = name;
            mCorpName = corp;
            mTimeStr = time;
            mTitleStr = title;
            mLivingId = livingId;
            mDescStr = desc;
        }

        public Params(String name, String corp, String title, String time, long livingId, String desc, String coverUrl) {
            mUserName = name;
            mCorpName = corp;
            mTimeStr = time;
            mTitleStr = title;
            mLivingId = livingId;
            mDescStr = desc;
            mCoverUrl = coverUrl;
        }

        public Params(String name, String corp, String title, String time, long livingId, String desc, String coverUrl, long creatorId) {
            mUserName = name;
            mCorpName = corp;
            mTimeStr = time;
            mTitleStr = title;
            mLivingId = livingId;
            mDescStr = desc;
            mCoverUrl = coverUrl;
            mCreatorId = creatorId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(mUserName);
            parcel.writeString(mCorpName);
            parcel.writeString(mTimeStr);
            parcel.writeString(mTitleStr);
            parcel.writeString(mDescStr);
            parcel.writeLong(mLivingId);
            parcel.writeString(mCoverUrl);
            parcel.writeLong(mCreatorId);
        }
    }

    TextView mSave = null;
    View mRoot = null;
    /**
     * Path of the code image. Only the MSG_UPDATE_CODE handler assigns it, and saveSharePic also
     * uses it as the prefix of the rendered card's file name.
     */
    String mQrCodePath = "";
    String mTargetPath = "";
    /**
     * Null until initData reads the intent extra; initInfoView and saveSharePic return early while
     * it is null.
     */
    Params mParam = null;

    @Override
    public void bindView() {

        super.bindView();

        mTopbar = (TopBarView) findViewById(R.id.top_bar_view);
        mTitle = (TextView) findViewById(R.id.title);
        mName = (TextView) findViewById(R.id.username);
        mTime = (TextView) findViewById(R.id.time);
        mShareCode = (ImageView) findViewById(R.id.wxapp_icon);
        mSave = (TextView) findViewById(R.id.save_btn);
        mRoot = findViewById(R.id.root_view);
        // initData shows this view when a living id is present, so this lookup has to happen
        // before initData runs.
        mProgress = findViewById(R.id.progress);
    }

    @Override
    public void initView() {
        super.initView();
        initTopbar();
        initShareAction();
        initInfoView();
    }

    /**
     * Depends on mParam having been read by initData; without it the views keep their layout text.
     */
    private void initInfoView() {
        if (mParam == null) {
            return;
        }

        mTitle.setText(mParam.mTitleStr);
        mTime.setText(mParam.mTimeStr);
        setAnchorName();
    }

    /**
     * Shows the name from Params at once, then refreshes it from a user lookup by creator id. The
     * callback writes the fresh name and corporation back into mParam, so a card rendered later by
     * saveSharePic carries them as well. A null user or an empty display name leaves both values
     * unchanged.
     */
    private void setAnchorName() {
        mName.setText(formatDisplayName(mParam.mUserName, mParam.mCorpName));

        //调接口获取最新的信息
        UserManager.getUserByIdWithScene(mParam.mCreatorId, 4, 0, new IGetUserCallback() {
            @Override
            public void onResult(int i, User user) {
                if (user != null && !StringUtil.isNullOrEmpty(user.getDisplayName())) {
                    // The user's own corporation name is used only when its corp id differs from
                    // the current vid and that name is non-empty; otherwise the name is fetched
                    // from IEnterpriseMgr by corp id.
                    mParam.mUserName = user.getDisplayName();

                    // 自己的企业，优先获取企业名称
                    if (user.getCorpId() != IAccount.get().getCurrentVid() && !StringUtil.isNullOrEmpty(user.getCorpName())) {
                        mParam.mCorpName = user.getCorpName();
                    } else {
                        mParam.mCorpName = IEnterpriseMgr.get().getCorpName(user.getCorpId());
                    }

                    mName.setText(formatDisplayName(mParam.mUserName, mParam.mCorpName));
                }
            }
        });
    }

    /**
     * Builds a two-part styled label: the host string at 15sp in common_color_18, then the
     * at-prefix plus company name at 12sp in outer_name_suffix. Spans are index ranges into the
     * builder; a 6-char host string and a 4-char suffix give [0,6) and [6,10). An empty company
     * name leaves only the first part. companyName must not be null, because concat runs before
     * that check.
     */
    private SpannableStringBuilder formatDisplayName(String nickname, String companyName) {
        String nickNameStr = WwUtil.getString(R.string.cloud_live_appointment_host, nickname);

        String companyNameStr = WwUtil.getString(R.string.common_sbc_at).concat(companyName);

        SpannableStringBuilder builder = SpannableStringBuilder.valueOf(nickNameStr);
        builder.setSpan(new AbsoluteSizeSpan(WwUtil.sp2px(15)), 0, nickNameStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(WwUtil.getColor(R.color.common_color_18)), 0, nickNameStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        if (!StringUtil.isEmpty(companyName)) {
            builder.append(companyNameStr);

            builder.setSpan(new AbsoluteSizeSpan(WwUtil.sp2px(12)), nickNameStr.length(), nickNameStr.length() + companyNameStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(WwUtil.getColor(R.color.outer_name_suffix)), nickNameStr.length(), nickNameStr.length() + companyNameStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    private void initShareAction() {
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSaveClick();
            }
        });

    }

    private void onSaveClick() {
        saveSharePic(new ICommonStringCallback() {
            @Override
            public void onResult(int i, String s) {
                // saveSharePic reports a failed write with a non-zero code. The else branch also
                // covers a path that has since vanished.
                if (i == 0 && FileUtil.isFileExist(s)) {
                    // The rendered file is copied to a new export path with a jpg extension, and
                    // the copy, not the rendered file, is what refreshMediaScanner is given.
                    String targetPath = TakePhotoUtil.getExportImagePath("jpg");

                    FileUtil.copyFile(s, targetPath);

                    TakePhotoUtil.refreshMediaScanner(targetPath, WwUtil.APPLICATION_CONTEXT);

                    ToastUtil.showToastForNoUIThread(WwUtil.getString(R.string.image_save_to_album), Toast.LENGTH_LONG);
                } else {
                    ToastUtil.showToastForNoUIThread(WwUtil.getString(com.tencent.R.string.fail_save_to_album), Toast.LENGTH_LONG);
                }
            }
        });
    }

    static class RequestCode {
        public static final int REQUEST_CODE_PIC_FORWARD = 0;

        private RequestCode() {
        }
    }

    private void onForwardClick() {
        saveSharePic(new ICommonStringCallback() {
            @Override
            public void onResult(int i, String s) {
                FileUtil.isFileExist(s);
            }
        });
    }

    /**
     * Checks the rendered card against a 10 MiB limit (10 * 1024 * 1024 = 10,485,760 bytes). A
     * larger file shows a dialog with 10 inserted into the oversize message and stops there.
     */
    private void onWechatClick() {

        saveSharePic(new ICommonStringCallback() {
            @Override
            public void onResult(int i, final String s) {
                if (FileUtil.isFileExist(s)) {
                    long fileSize = FileUtil.getFileSize(s);
                    if (fileSize > 10 * 1024 * 1024) {
                        // 文件大小超过
                        String text = WwUtil.getString(R.string.file_preview_download_share_oversize, 10L);
                        BaseDialogUtil.showCommonDialog(TRTCShareActivity.this,
                                text, null,
                                WwUtil.getString(R.string.common_ok),
                                null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                });
                        return;
                    }
                }
            }
        });

    }

    /**
     * Returns without calling back when mParam is null. Otherwise it inflates a detached card
     * layout and fills the name, code image, title and time from mParam and mQrCodePath. It then
     * draws the card at 375 x 624 dp, converted to pixels, in RGB_565.
     */
    private void saveSharePic(ICommonStringCallback callback) {
        if (mParam == null) {
            return;
        }

        final int width = 375;
        final int height = 624;

        RelativeLayout shareLayout = (RelativeLayout) LayoutInflater.from(TRTCShareActivity.this).inflate(R.layout.trtc_wx_share_pic_new_layout, null);
        TextView nameTxt = shareLayout.findViewById(R.id.username);
        nameTxt.setText(formatDisplayName(mParam.mUserName, mParam.mCorpName));

        // decodeFile returns null when the code image is missing or unreadable, and the card is
        // then drawn with an empty code slot.
        Bitmap qrcodeBmp = BitmapFactory.decodeFile(mQrCodePath);
        ImageView wxAppIcon = (ImageView) shareLayout.findViewById(R.id.wxapp_icon);
        wxAppIcon.setImageBitmap(qrcodeBmp);

        TextView title = shareLayout.findViewById(R.id.title);
        title.setText(mParam.mTitleStr);

        TextView timeTxt = shareLayout.findViewById(R.id.time);
        timeTxt.setText(mParam.mTimeStr);

        Bitmap bmp = ViewExtKt.draw2Bitmap(shareLayout, WwUtil.dip2px(width), WwUtil.dip2px(height), Bitmap.Config.RGB_565);
        // The output path is appended to the code path with no separator. For mQrCodePath
        // "/a/code.png" it becomes "/a/code.pngmodify.jpeg", so every save targets the same file.
        StringBuilder path = new StringBuilder(mQrCodePath);
        path.append("modify.jpeg");
        mTargetPath = path.toString();
        boolean saveSuccess = ImageUtils.saveBitmapToDisk(bmp, Bitmap.CompressFormat.PNG, 100, path.toString());

        if (saveSuccess) {
            // Success reports code 0 and the path, synchronously on the calling thread. Failure
            // logs and reports code -1 with an empty path.
            if (callback != null) {
                callback.onResult(0, path.toString());
            }
        } else {
            Log.w(TAG, "saveSharePic err");
            if (callback != null) {
                callback.onResult(-1, "");
            }
        }
    }

    interface MSG_CODE {
        public static final int MSG_UPDATE_CODE = 0x100;
    }

    /**
     * Bound to the main looper, so handleMessage can touch the image view. An MSG_UPDATE_CODE
     * message must carry the code image path as a String in obj; any other obj type or message id
     * is ignored.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CODE.MSG_UPDATE_CODE:
                    if (msg.obj instanceof String) {
                        mQrCodePath = (String) msg.obj;
                        onGetQrCode(mQrCodePath);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    View mProgress = null;

    /**
     * Keeps the current image when the file is missing or cannot be decoded.
     */
    private void onGetQrCode(String path) {
        if (!FileUtil.isFileExist(path)) {
            return;
        }

        Bitmap bmp = BitmapFactory.decodeFile(path);
        if (bmp != null) {
            mShareCode.setImageBitmap(bmp);
        }
    }

    /**
     * Status bar color saved in initData and reused by initTopbar and the swipe-back callbacks; it
     * stays 0 until initData runs.
     */
    int mStatBarBgColor = 0;

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        mStatBarBgColor = WwUtil.getColor(R.color.common_background_color);

        // mParam stays null if the activity was started without the extra; the request below and
        // the later view setup both check for that.
        mParam = getIntent().getParcelableExtra(PARAM_KEY);

        GroupliveCgi.GetLivingWxacodeReq req = new GroupliveCgi.GetLivingWxacodeReq();
        Log.w(TAG, "GetSharingWxaCode initData", mParam == null ? 0 : mParam.mLivingId);
        // The share-code request is sent only for a positive living id. A failed call or a missing
        // response hides the progress view again.
        if (mParam != null && mParam.mLivingId > 0) {
            req.livingId = mParam.mLivingId;
            mProgress.setVisibility(View.VISIBLE);
            req.livingType = 0;
            GroupLiveService.getGroupLiveService().GetSharingWxaCode(req, new GroupLiveService.IGetLivingWxacodeRspCallback() {
                @Override
                public void onResult(int retCode, int retSubCode, String retMsg, GroupliveCgi.GetLivingWxacodeRsp rsp) {
                    Log.w(TAG, "GetSharingWxaCode", retCode, retSubCode, retMsg);
                    if (retCode != 0 || rsp == null) {
                        mProgress.setVisibility(View.GONE);
                        return;
                    }

                    // The URL arrives as UTF-8 bytes and is converted to a String before it is
                    // logged.
                    String wxCodeUrl = StringUtil.getStringFromUTF8Chars(rsp.wxaCodeUrl);

                    String imageckey = String.valueOf(System.currentTimeMillis());
                    Log.w(TAG, "GetSharingWxaCode codeurl", wxCodeUrl);
                }
            });
        }

        // Slides in from the bottom; finish slides back out the same way.
        overridePendingTransition(R.anim.common_slide_bottom_in, R.anim.common_slide_bottom_out);
    }

    @Override
    public void onSwipeBackStart() {

        // While the page is dragged, the system status bar color is set to 0 and the app's own
        // status bar background takes the saved color. onSwipeBackCancel reverses both steps.
        adjustSystemStatusBar(null, Integer.valueOf(0));
        NavUtil.setAppStatusBarBackgroundColor(this, mStatBarBgColor);
    }

    @Override
    public void onSwipeBackCancel() {
        adjustSystemStatusBar(null, Integer.valueOf(mStatBarBgColor));
        NavUtil.clearAppStatusBarBackgroundColor(this);
    }

    @Override
    public void onSwipeBackComplete() {

    }

    @Override
    public int getTopBarBackgroundColor() {
        return WwUtil.getColor(R.color.top_bar_bacground_color);
    }

    /**
     * Left button 1 is the close icon and left button 2 holds the title text. The listener handles
     * only LEFT_BUTTON1, so tapping the title does nothing.
     */
    private void initTopbar() {
        mTopbar.setBackgroundColor(WwUtil.getColor(R.color.common_background_color));
        mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.top_bar_black_close, 0);
        mTopbar.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setPadding(WwUtil.dip2px(18), 0, WwUtil.dip2px(18), 0);
        mTopbar.setTitleColor(WwUtil.getResource().getColor(R.color.BW_0));
        mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, WwUtil.getString(R.string.wx_share_live_title_new));
        mTopbar.getButton(TopBarView.ButtonID.LEFT_BUTTON2).setPadding(WwUtil.dip2px(10), 0 , 0 , 0);
        adjustSystemStatusBar(null, Integer.valueOf(mStatBarBgColor), null);

        mTopbar.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
            @Override
            public void onTopBarViewButtonClicked(View view, int buttonId) {
                switch (buttonId) {
                    // close button
                    case TopBarView.ButtonID.LEFT_BUTTON1:
                        onBackClick();
                        break;
                }
            }
        });

    }

    private void doShareToWXCallback() {
    }

    private void onForwardSuccess() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        com.tencent.wework.common.utils.Log.d(TAG, "onActivityResult", requestCode, resultCode, data);
        switch (resultCode) {
            default:
                break;
        }

        if (data == null) {
            return;
        }

        switch (requestCode) {
            case 0:

                break;
        }

    }

    @Override
    public void finish() {
        super.finish();

        // The exit animation is set right after super.finish so it replaces the default transition
        // for this close.
        overridePendingTransition(R.anim.persistent, R.anim.common_slide_bottom_out);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
