/*
 * Runs the setup screen shown before a live stream starts. It lets the host name the room, toggle
 * backup recording and audience speech, and switch camera, and it shows linked rule and privacy
 * texts. Intent extras set the conversation and visibility values, and a tap on the start button
 * sends a create request to GroupLiveService. On success the fragment enters the room through the
 * base class, applies the server's encoder settings and moves the top bar into room mode. Sales
 * info arrives as an event-center event, and a global layout listener shifts the name field and
 * checkbox row while the soft keyboard is open.
 */
package com.tencent.wework.cloud_live.trtc.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.protobuf.nano.MessageNano;
import com.tencent.android.support.util.Log;
import com.tencent.qmui.R;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.wework.cloud_live.cloudlive.controller.LiveCollectionListActivity;
import com.tencent.wework.cloud_live.trtc.LiveSalesConfigEntranceActivity;
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine;
import com.tencent.wework.cloud_live.trtc.sdkadapter.ConfigHelper;
import com.tencent.wework.cloud_live.trtc.utils.LivingUtil;
import com.tencent.wework.common.controller.web.CommonWebLauncher;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLinkify;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.utils.linkify.LinkTouchMovementMethod;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.foundation.logic.GrandProfileService;
import com.tencent.wework.foundation.logic.GroupLiveService;
import com.tencent.wework.foundation.model.pb.GrandLogin;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.statistics.SS;

import java.util.Arrays;
import java.util.List;

/**
 * Subclasses override the protected hooks (sales info check, sales layout visibility, authority
 * icon) to change behaviour. The base class supplies doEnterRoom, onTPFEvent and the layout and
 * data lifecycle calls.
 */
public class LivePreviewFragment extends BaseLivePreviewFragment {
    private static final String TAG = "LivePreviewFragment";
    /**
     * Caps the room name at 20 characters through the LengthFilter in bindView and is passed as
     * the limit to onEditTextChanged.
     */
    protected static final int MAX_ROOM_EDIT = 20;

    protected int mInitAuthType = 1;// 默认不公开
    /**
     * Nothing in this class changes this value, so the create request always carries
     * globalForbidComment as its inverse, false.
     */
    protected boolean mInitCommentStatus = true;// 默认评论开启
    /**
     * Time in milliseconds of the last accepted start-live tap, used with TIME_INTERVAL as a
     * debounce. Example: a tap accepted at 5000 makes a tap at 5800 (gap 800) and one at 6000 (gap
     * 1000, not above it) do nothing, while a tap at 6001 is accepted.
     */
    private long mLastClickTime = 0;
    /**
     * Read from the intent in initData, defaulting to 0. Sent as roomid, and also used to look up
     * the display name for the default room title.
     */
    protected long mConversationId = 0;
    protected int mConversationType = 0;
    protected EditText mRoomNameEt;
    private CheckBox mAgreeCb;
    private CheckBox mAudienceSpeechCb;
    protected TextView mStartLiveTv;
    private View mCheckCbWrap;
    private View mAudienceSpeechWrap;
    private View mCbLayout;
    protected ImageView mCamearaRevertImg;
    protected TextView mCameraRevertCountTv;
    private TextView mTvAuthText;
    private TextView mLiveRuleDescTxt;
    private TopBarView mTopBarView;

    /**
     * Flipped by taps on the backup wrap and mirrored into mAgreeCb, so the field and not the
     * checkbox holds the state. It is sent as savebackurl and handed to the engine once the room
     * exists.
     */
    protected boolean needBackupLiveVideo = false;

    /**
     * Stays null until an "event_topic_update_salesinfo" event delivers a value through
     * onSalesInfoChanged.
     */
    protected GroupliveCgi.LivingSalesInfoInfo livingSalesInfoInfo = null;

    protected View liveSalesLayout;
    private ImageView liveSalesLeftIcon;
    private ImageView liveSalesRightIcon;
    private TextView liveSalesTitleTv;
    private TextView liveSalesTitleDesc;

    /**
     * Registered in onCreate and unregistered in onDestroy, so events on these topics reach
     * onTPFEvent only while the fragment lives.
     */
    private static final String[] TOPICS = {
            "event_topic_update_salesinfo"
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WwUtil.getEventCenter().registerEventListener(this, TOPICS);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        // getActivity() must be non-null here. A missing extra gives 0 for id and type, while the
        // auth type keeps the field's current value.
        final Intent intent = getActivity().getIntent();
        mConversationId = intent.getLongExtra("key_convesation_id", 0);
        mConversationType = intent.getIntExtra("key_convesation_type", 0);
        mInitAuthType = intent.getIntExtra("key_auth_type", mInitAuthType);
        // The fetch is asynchronous. If its callback fires before bindView has set
        // mLiveRuleDescTxt, the refresh returns early, and bindView then builds the tips itself.
        fetchContractInfo();
    }

    @Override
    public void initView() {
        super.initView();
        // showNewRoomMode uses mTopBarView, so bindView must already have run.
        showNewRoomMode();
    }


    /**
     * First holds the inflated layout from initLayout, then listenKeyBoardAndUpdateUi replaces it
     * with the window's decor view. Later lookups, such as updateLiveSalesLayout after a sales
     * event, therefore search the whole window.
     */
    View rootView;

    @Override
    public void bindView() {
        // Depends on rootView having been set by initLayout.
        mTopBarView = rootView.findViewById(R.id.top_bar_view);

        mRoomNameEt = (EditText) rootView.findViewById(com.veltevio.wxwork.R.id.liveNameEt);

        // 过滤换行符
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            if (source.toString().contentEquals("\n")) {
                return source.toString().replace("\n", "");
            }
            return null;
        };

        // The LengthFilter cuts any insertion that would push the text past 20 characters.
        mRoomNameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_ROOM_EDIT), filter});
        mRoomNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                // Puts the title hint back each time the field is emptied.
                if (com.tencent.android.support.util.StringUtil.isNullOrEmpty(input)) {
                    mRoomNameEt.setHint(WwUtil.getString(com.veltevio.wxwork.R.string.cloud_live_input_title_hint));
                }
                // The text is trimmed first, so leading and trailing spaces are not counted
                // against the limit.
                onEditTextChanged(s.toString().trim(), MAX_ROOM_EDIT);

            }
        });
        mStartLiveTv = (TextView) rootView.findViewById(com.veltevio.wxwork.R.id.startLiveTxt);

        mAgreeCb = (CheckBox) rootView.findViewById(com.veltevio.wxwork.R.id.agree_cb);

        mAudienceSpeechCb = (CheckBox) rootView.findViewById(com.veltevio.wxwork.R.id.speech_cb);

        mCheckCbWrap = rootView.findViewById(com.veltevio.wxwork.R.id.video_backup_wrap);

        mCbLayout = rootView.findViewById(com.veltevio.wxwork.R.id.cb_layout);

        mAudienceSpeechWrap = rootView.findViewById(com.veltevio.wxwork.R.id.audience_speech_wrap);

        mLiveRuleDescTxt = (TextView) rootView.findViewById(com.veltevio.wxwork.R.id.liveRuleDescTxt);

        refreshBottomPrivacyAgreementTips();

        // The beauty report, the create request and hiding the keyboard run only for a tap
        // accepted by the debounce. mLastClickTime is updated only for those taps, so rejected
        // taps do not extend the wait.
        mStartLiveTv.setOnClickListener(v -> {
            long curClickTime = System.currentTimeMillis();
            if ((curClickTime - mLastClickTime) > TIME_INTERVAL) {
                reportBeautyUse();
                onCreateLivingRoomClicked();
                WwUtil.hideSoftInput(getActivity());
                mLastClickTime = curClickTime;
            }
        });

        mCamearaRevertImg = (ImageView) rootView.findViewById(com.veltevio.wxwork.R.id.camearaRevertImg);
        // Records one statistics count per tap, then asks the engine singleton to switch cameras.
        mCamearaRevertImg.setOnClickListener(v -> {
            // 收集切换摄像头次数
            SS.addCommonRecordByVid(79505701, "live_cam_change", 1);

            LiveVideoEngine.getInstance().switchCamera();
        });
        mCameraRevertCountTv = (TextView) rootView.findViewById(com.veltevio.wxwork.R.id.camera_revert_count_tv);

        mTvAuthText = (TextView) rootView.findViewById(com.veltevio.wxwork.R.id.authTxt);
        mTvAuthText.setOnClickListener(v -> {});

        // checkbox点击事件
        mCheckCbWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "mCheckCbWrap onClick");
                // The field is toggled first and the checkbox is set from it, which keeps the two
                // in step whatever the checkbox showed before.
                needBackupLiveVideo = !needBackupLiveVideo;
                mAgreeCb.setChecked(needBackupLiveVideo);
            }
        });

        mAudienceSpeechWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "mCheckCbWrap onClick");
                // The engine singleton holds the audience speech flag. The flag is flipped and
                // then read back to set the checkbox, and onCreateLivingRoomClicked later reads
                // the same flag.
                LiveVideoEngine.getInstance().setEnableAudienceSpeech(!LiveVideoEngine.getInstance().isEnableAudienceSpeech());
                mAudienceSpeechCb.setChecked(LiveVideoEngine.getInstance().isEnableAudienceSpeech());
            }
        });
        // Syncs the checkbox with the engine's current flag when the views are bound, before any
        // tap.
        mAudienceSpeechCb.setChecked(LiveVideoEngine.getInstance().isEnableAudienceSpeech());

        updateLiveSalesLayout();

        // Must run after mRoomNameEt and mCbLayout are bound, because it reads their layout
        // params. It also reassigns rootView.
        listenKeyBoardAndUpdateUi();
    }

    /**
     * Returns false here, so the sales layout stays GONE unless a subclass overrides this.
     */
    protected boolean liveSalesLayoutVisible() {
        return false;
    }

    /**
     * Looks the sales views up and attaches the description click handler only on the first call,
     * while liveSalesLayout is still null. Later calls only refresh the icon and visibility.
     */
    protected void updateLiveSalesLayout() {
        if (liveSalesLayout == null) {
            liveSalesLayout = rootView.findViewById(com.veltevio.wxwork.R.id.liveSalesLayout);

            liveSalesLeftIcon = rootView.findViewById(com.veltevio.wxwork.R.id.liveSalesLeftIcon);
            liveSalesRightIcon = rootView.findViewById(com.veltevio.wxwork.R.id.liveSalesRightIcon);
            liveSalesTitleTv = rootView.findViewById(com.veltevio.wxwork.R.id.liveSalesTitleTv);
            liveSalesTitleDesc = rootView.findViewById(com.veltevio.wxwork.R.id.liveSalesTitleDesc);

            liveSalesTitleDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With sales info, opens the collection list with the current info serialized
                    // to protobuf bytes. Otherwise it opens the sales config entrance screen.
                    if (checkHasLivingSalesInfo(livingSalesInfoInfo)) {
                        GroupliveCgi.LivingSalesInfoInfo info = new GroupliveCgi.LivingSalesInfoInfo();
                        info.infoType = livingSalesInfoInfo.infoType;

                        LiveCollectionListActivity.show(getActivity(),
                                MessageNano.toByteArray(livingSalesInfoInfo), 0, true);
                    } else {
                        Intent intent = LiveSalesConfigEntranceActivity.obtainIntent(getActivity(), 0, false);
                        startActivity(intent);
                    }
                }
            });
        }

        // Covers a layout that has no liveSalesLayout view, where the lookup above returns null.
        if (liveSalesLayout == null) {
            return;
        }

        if (checkHasLivingSalesInfo(livingSalesInfoInfo)) {
            liveSalesLeftIcon.setVisibility(View.VISIBLE);

            // infoType 1 and 2 pick their icons. Any other type leaves the icon visible with
            // whatever image it already had.
            if (livingSalesInfoInfo.infoType == 1) {
                liveSalesLeftIcon.setImageResource(com.veltevio.wxwork.R.drawable.cloud_live_living_receive_money_icon);
            } else if (livingSalesInfoInfo.infoType == 2) {
                liveSalesLeftIcon.setImageResource(com.veltevio.wxwork.R.drawable.cloud_live_living_miniprogram_icon);
            }
            // Once sales info exists, any click handler on the whole layout is removed, leaving
            // the description click as the entry point.
            liveSalesLayout.setOnClickListener(null);
        } else {
            liveSalesLeftIcon.setVisibility(View.GONE);
        }

        GroupliveCgi.LivingSalesInfoInfo info = livingSalesInfoInfo;

        if (info != null) {
            if (info.infoType == 1) {
                // 收款

            } else if (info.infoType == 2) {
                // 小程序

            }
        }

        // Visibility depends only on liveSalesLayoutVisible, not on whether sales info exists.
        liveSalesLayout.setVisibility(liveSalesLayoutVisible() ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns false in this class, so the icon is hidden and the description click always opens
     * the config entrance. Subclasses can override it.
     */
    protected boolean checkHasLivingSalesInfo(GroupliveCgi.LivingSalesInfoInfo livingSalesInfoInfo) {
        return false;
    }

    private void onLiveSalesClearIconClicked() {
    }

    /**
     * Called from onTPFEvent with a non-null value. It replaces the stored info and redraws the
     * sales layout.
     */
    protected void onSalesInfoChanged(GroupliveCgi.LivingSalesInfoInfo livingSalesInfoInfo) {
        Log.d(TAG, "onSalesInfoChanged()", livingSalesInfoInfo);

        this.livingSalesInfoInfo = livingSalesInfoInfo;

        updateLiveSalesLayout();
    }

    /**
     * Does nothing without a logged-in user or a nation code. A non-zero errCode skips the
     * refresh, and the tips keep whatever state they had.
     */
    private void fetchContractInfo() {
        UserInfo loginUserInfo = IAccount.get().getLoginUserInfo();
        if (loginUserInfo == null) {
            return;
        }
        String strNationCode = loginUserInfo.geUserExtraNationCode();
        if (StringUtil.isNullOrEmpty(strNationCode)) {
            return;
        }
        GrandProfileService.getService()
                .FetchAgreedContract(strNationCode, (errCode, strErrMsg, strResult) -> {
                    if (errCode == 0) {// errcode!=0流程继续走，但是底部文案不展示
                        refreshBottomPrivacyAgreementTips();
                    }
                });
    }

    /**
     * Builds the text "terms + and + terms1" with two clickable spans. The nation code defaults to
     * "86" when there is no user or the code is empty, and for "86" the resource strings and fixed
     * URLs are used as they are.
     */
    private void refreshBottomPrivacyAgreementTips() {
        if (mLiveRuleDescTxt == null) {
            return;
        }
        String strCountryCode = "86";
        UserInfo loginUserInfo = IAccount.get().getLoginUserInfo();
        if (loginUserInfo != null && !StringUtil.isNullOrEmpty(loginUserInfo.geUserExtraNationCode())) {
            strCountryCode = loginUserInfo.geUserExtraNationCode();
        }
        String terms = WwUtil.getString(com.veltevio.wxwork.R.string.cloud_live_rule);
        String url = "https://work.example/admin/liveroom/v2/proto?ref=xcx";
        String and = " ";
        // For any other code the joiner becomes " " + localized conjunction + " ", so the second
        // span's offsets shift by the joiner's full length.
        if (!"86".equals(strCountryCode)) {
            and = " " + WwUtil.getString(com.veltevio.wxwork.R.string.cloud_live_multi_agreement_and) + " ";
        }
        String terms1 = WwUtil.getString(com.veltevio.wxwork.R.string.login_notice_privacy);
        String url1 = "https://work.example/privacy?mobile=true";

        if (!StringUtil.equals("86", strCountryCode)) {// 非中国国内区号的直接使用使用接口拉取
            int cnt = 0;
            GrandLogin.ContractInfo[] contracts =
                    GrandProfileService.getService().GetAgreedContract();
            if (contracts != null) {
                // A type 1 contract replaces the first text and URL, and a type 2 contract
                // replaces the second. Other types are ignored.
                for (GrandLogin.ContractInfo info : contracts) {
                    if (info.type == 1) {
                        terms = StringUtil.getStringFromUTF8Chars(info.contractName);
                        url = StringUtil.getStringFromUTF8Chars(info.contractUrl);
                        cnt++;
                    } else if (info.type == 2) {
                        terms1 = StringUtil.getStringFromUTF8Chars(info.contractName);
                        url1 = StringUtil.getStringFromUTF8Chars(info.contractUrl);
                        cnt++;
                    }
                }
            }
            Log.d(TAG, "initCopyRight()", strCountryCode, WwUtil.getLength(contracts), cnt);
            // Exactly two matches are required. Example: contracts of types [1, 2] give cnt 2 and
            // the text is shown. [1] gives 1, and [1, 1, 2] gives 3, and both hide the view and
            // return.
            if (cnt != 2) {
                mLiveRuleDescTxt.setVisibility(View.GONE);
                return;
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append(terms).append(and).append(terms1);

        SpannableString ss = new SpannableString(sb);
        // Copied into a final local because url may have been reassigned in the loop, and the
        // anonymous listener can only capture an effectively final variable.
        final String realUrl = url;
        // The first span covers [0, terms.length()). Example: with terms of length 6, characters 0
        // to 5 open realUrl.
        ss = WwLinkify.setSpanWithAction(ss, 0, terms.length() + 0,
                WwUtil.getColor(com.veltevio.wxwork.R.color.common_blue_link_color),
                WwUtil.getColor(com.veltevio.wxwork.R.color.common_blue_link_color),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View widget) {
                        String title = WwUtil.getString(com.veltevio.wxwork.R.string.login_notice_content);
                        CommonWebLauncher.startWebActivity(title, realUrl, 0, 0, 0,
                                0, -1, 0, false);
                    }
                });

        final String realUrl1 = url1;
        // The second span starts after the terms and the joiner. Example: with terms of length 6,
        // a joiner " " of length 1 and terms1 of length 4, it covers [7, 11).
        ss = WwLinkify.setSpanWithAction(ss, (0 + terms.length() + and.length()),
                (0 + terms.length() + and.length() + terms1.length()),
                WwUtil.getColor(com.veltevio.wxwork.R.color.common_blue_link_color),
                WwUtil.getColor(com.veltevio.wxwork.R.color.common_blue_link_color),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View widget) {
                        String title = WwUtil.getString(com.veltevio.wxwork.R.string.login_notice_privacy);
                        CommonWebLauncher.startWebActivity(title, realUrl1, 0, 0, 0,
                                0, -1, 0, false);
                    }
                });


        mLiveRuleDescTxt.setText(ss);
        // Lets touches on the link spans reach their click listeners; without it the spans would
        // only be coloured.
        mLiveRuleDescTxt.setMovementMethod(LinkTouchMovementMethod.getInstance());
    }

    /**
     * Shows a confirm-only dialog naming the limit when the text is longer than maxEditCount.
     * Input at or below the limit does nothing.
     */
    protected void onEditTextChanged(String strInput, int maxEditCount) {
        if (strInput.length() > maxEditCount) {
            BaseDialogUtil.showCommonDialogNoCancelOutside(getContext(), null,
                    WwUtil.getString(com.veltevio.wxwork.R.string.calendar_create_title_len_limit_max, maxEditCount),
                    WwUtil.getString(com.veltevio.wxwork.R.string.common_sure), null, null);
        }
    }

    /**
     * Assembles the create request from the intent values, the engine's audience speech flag, the
     * backup flag and the title. The result arrives asynchronously in handleCreateLivingRsp.
     */
    protected void onCreateLivingRoomClicked() {
        String strTitle = mRoomNameEt.getText().toString();
        GroupliveCgi.CreateNativeLivingReq req = new GroupliveCgi.CreateNativeLivingReq();
        req.convtype = mConversationType;
        req.roomid = mConversationId;
        // notopen comes from the intent extra. Without the extra, the field's initial value of 1
        // set at declaration is kept.
        req.notopen = mInitAuthType;
        req.globalForbidComment = !mInitCommentStatus;
        // The request field is the inverse of the engine flag: speech enabled gives disableTrtcMic
        // false.
        req.disableTrtcMic = !LiveVideoEngine.getInstance().isEnableAudienceSpeech();
        // An empty name is replaced by the localized default title built from the conversation's
        // display name, and defaultTheme marks that case.
        if (StringUtil.isNullOrEmpty(strTitle)) {
            strTitle = WwUtil.getString(com.veltevio.wxwork.R.string.cloud_live_title_with_author,
                    LivingUtil.getDisplayName(mConversationId));
            req.defaultTheme = true;
        } else {
            req.defaultTheme = false;
        }
        req.savebackurl = needBackupLiveVideo ? 1 : 0;
        // The title is sent as UTF-8 bytes and is not trimmed at this point.
        req.theme = StringUtil.getUTF8CharsFromString(strTitle);
        checkHasLivingSalesInfo(livingSalesInfoInfo);
        Log.d(TAG, "onCreateLivingRoomClicked: ", req);
        GroupLiveService.getGroupLiveService()
                .CreateLiving(req, new GroupLiveService.ICreateNativeLivingRspCallback() {

                    @Override
                    public void onResult(int errCode, int strErrMsg, String reqid, GroupliveCgi.CreateNativeLivingRsp rsp) {
                        Log.d(TAG, "handleCreateLivingRoomReq()->CreateLiving()->onResult:", errCode,
                                strErrMsg, reqid, rsp != null && rsp.livingConfig != null ? rsp.livingConfig : "null");
                        // A null response passes null for both the config and the encoder conf,
                        // which sends handleCreateLivingRsp down its failure path.
                        handleCreateLivingRsp(errCode, strErrMsg,
                                rsp != null ? rsp.livingConfig : null, reqid,
                                rsp != null ? rsp.androidTrtcEncodeConf : null);
                    }
                });
    }

    protected void reportBeautyUse() {
        int skin = ConfigHelper.getInstance().getSkinValue();
        int white = ConfigHelper.getInstance().getWhiteValue();
        int ruddiness = ConfigHelper.getInstance().getRuddinessValue();
    }

    /**
     * Success needs both errCode 0 and a non-null config. It then enters the room, applies the
     * server encoder settings and broadcasts an appointment update, in that order.
     */
    protected void handleCreateLivingRsp(int errCode, int strErrMsg,
                                         GroupliveCgi.LivingConfig livingCfg, String reqid,
                                         GroupliveCgi.LiveTRTCEncodeConf conf) {
        if (errCode == 0 && livingCfg != null) {
            onLivingRoomCreated(livingCfg.livingId, livingCfg);
            setServerVideoConfig(conf);
            WwUtil.getEventCenter().dispatchEvent("event_topic_update_appointment", 0, 0, 0, null);
        } else {
            // A value of -9 shows the bind-phone dialog with reqid as its message. Other failures
            // show reqid as the message when it is non-empty, or the generic failure string
            // otherwise.
            if (strErrMsg == -9) {
                android.util.Log.d(TAG, "$$$$$onResult: " + strErrMsg);
                showBindPhoneDialog(reqid);
            } else {
                if (!StringUtil.isNullOrEmpty(reqid)) {
                    BaseDialogUtil.showCommonDialog(getContext(), null, reqid,
                            WwUtil.getString(com.veltevio.wxwork.R.string.common_ok), null);
                } else {
                    BaseDialogUtil.showCommonDialog(getContext(), null,
                            WwUtil.getString(com.veltevio.wxwork.R.string.cloud_live_failed),
                            WwUtil.getString(com.veltevio.wxwork.R.string.common_ok), null);
                }
            }
        }
    }

    /**
     * Copies the server's anchor encoder values and forces portrait mode. A resolution outside the
     * list is replaced by 112 with bitrate 1600, while fps and enableAdjustRes are kept.
     */
    protected void setServerVideoConfig(GroupliveCgi.LiveTRTCEncodeConf conf) {
        List<Integer> arrSupportConfig = Arrays.asList(3, 1, 3, 5, 7, 50, 52, 54, 56, 58, 60, 62, 64,
                100, 102, 104, 106, 108, 110, 112
        );
        try {
            Log.d(TAG, "enableAdjustRes ", conf.anchorParam.enableAdjustRes, "videoBitrate ", conf.anchorParam.videoBitrate,
                    "videoFps ", conf.anchorParam.videoFps, "videoResolution ", conf.anchorParam.videoResolution);
            TRTCCloudDef.TRTCVideoEncParam config = new TRTCCloudDef.TRTCVideoEncParam();
            config.enableAdjustRes = conf.anchorParam.enableAdjustRes;
            config.videoBitrate = conf.anchorParam.videoBitrate;
            config.videoFps = conf.anchorParam.videoFps;
            config.videoResolution = conf.anchorParam.videoResolution;
            config.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
            // Example: a server resolution of 114 is not in the list, so the engine gets 112 and
            // 1600 along with the server's fps.
            if (!arrSupportConfig.contains(conf.anchorParam.videoResolution)) {
                Log.d(TAG, "setServerVideoConfig, param invalid");
                config.videoResolution = 112;
                config.videoBitrate = 1600;
            }
            LiveVideoEngine.getInstance().setVideoEncoderParam(config);
        } catch (Exception e) {
            Log.w(TAG, e);
            LiveVideoEngine.getInstance().setVideoEncoderParam();
        }
    }

    /**
     * The 32767 value and both button labels are passed through as they are. The listener
     * dismisses only on BUTTON_NEGATIVE, and other buttons take no action here.
     */
    private void showBindPhoneDialog(String msg) {
        BaseDialogUtil.showCommonDialog(getContext(), null, msg,
                32767,
                WwUtil.getString(com.veltevio.wxwork.R.string.cloud_live_living_phone_bind),
                WwUtil.getString(com.veltevio.wxwork.R.string.common_I_know),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Sets the top bar's LEFT_BUTTON2 text to the server's theme, then passes the backup flag to
     * the engine before entering the room.
     */
    protected void onLivingRoomCreated(long livingId, GroupliveCgi.LivingConfig livingCfg) {
        Log.d(TAG, "onLivingRoomCreated()", livingId);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2,
                0, com.tencent.android.support.util.StringUtil.utf8String(livingCfg.theme));

        LiveVideoEngine.getInstance().setSupportSaveBackupVideo(needBackupLiveVideo);


        // When the button is a ConfigurableTextView, the ellipsized text is recomputed from its
        // width once the view has been measured.
        if (mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON2) instanceof ConfigurableTextView) {
            ViewUtil.getViewSize(mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON2),
                    true, (width, height) -> ((ConfigurableTextView) mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON2))
                            .updateEllipsizeText(width));
        }
        // doEnterRoom runs before the top bar switches to room mode.
        doEnterRoom(livingId, livingCfg);
        showRoomMode();
    }

    /**
     * Differs from showRoomMode only in LEFT_BUTTON1 (-1 here, the minimize drawable there) and
     * RIGHT_BUTTON2 (0 here, the camera drawable there). RIGHT_BUTTON4 and the authority icon
     * match in both.
     */
    private void showNewRoomMode() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, -1, 0);
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, 0, 0);
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON4,
                com.veltevio.wxwork.R.drawable.cloud_live_topbar_beauty, 0);
        checkShowTopAuthorityIcon();
    }

    protected void showRoomMode() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1,
                com.veltevio.wxwork.R.drawable.cloud_live_minimize_icon, 0);
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2,
                com.veltevio.wxwork.R.drawable.cloud_live_topbar_camera, 0);

        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON4,
                com.veltevio.wxwork.R.drawable.cloud_live_topbar_beauty, 0);
        checkShowTopAuthorityIcon();
    }

    /**
     * Always shows the authority icon on RIGHT_BUTTON1. It is protected so subclasses can change
     * it.
     */
    protected void checkShowTopAuthorityIcon() {
        mTopBarView
                .setButton(TopBarView.ButtonID.RIGHT_BUTTON1, com.veltevio.wxwork.R.drawable.cloud_live_top_authority_icon, 0);
    }

    private void listenKeyBoardAndUpdateUi() {
        rootView = getActivity().getWindow().getDecorView();
        // These layout param objects are captured once and changed in place by every later layout
        // pass.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mRoomNameEt.getLayoutParams();
        ViewGroup.MarginLayoutParams cbLayoutParams = (ViewGroup.MarginLayoutParams) mCbLayout.getLayoutParams();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                rootView.getWindowVisibleDisplayFrame(r);

                int heightDiff = r.height();

                // The first pass only stores the visible height as the baseline for later
                // comparisons.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = heightDiff;
                    return;
                }

                //可见高度未变化
                if (rootViewVisibleHeight == heightDiff) {
                    return;
                }

                // Thresholds are raw pixels, and changes of 200 or less leave both margins and the
                // baseline untouched. Example: with a baseline of 2000 and a visible height of
                // 1200, the keyboard height is 800. At density 3 the row's bottom margin becomes
                // 800 - 48 = 752, and the baseline becomes 1200.
                if (rootViewVisibleHeight - heightDiff > 200) {
                    //弹出了键盘
                    int KeyBoardHeight = rootViewVisibleHeight - heightDiff;
                    rootViewVisibleHeight = heightDiff;
                    layoutParams.topMargin = 0;
                    mRoomNameEt.setLayoutParams(layoutParams);
                    cbLayoutParams.bottomMargin = KeyBoardHeight - WwUtil.dip2px(16f);
                    mCbLayout.setLayoutParams(cbLayoutParams);
                } else if (heightDiff - rootViewVisibleHeight > 200) {
                    //收起了键盘
                    rootViewVisibleHeight = heightDiff;
                    layoutParams.topMargin = WwUtil.dip2px(100f);
                    mRoomNameEt.setLayoutParams(layoutParams);
                    cbLayoutParams.bottomMargin = WwUtil.dip2px(60f);
                    mCbLayout.setLayoutParams(cbLayoutParams);

                }
            }
        });
    }

    /**
     * Visible window height in pixels from the last accepted layout pass. A value of 0 means no
     * pass has happened yet.
     */
    int rootViewVisibleHeight = 0;

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Inflated without a parent. The returned view becomes rootView for bindView.
        rootView = inflater.inflate(com.veltevio.wxwork.R.layout.fragment_preview_layout, null);
        return rootView;
    }

    @Override
    public void onTPFEvent(String key, int err, int intValue1, int intValue2, Object data) {
        super.onTPFEvent(key, err, intValue1, intValue2, data);

        Log.d(TAG, "onTPFEvent()", key, err, intValue1, intValue2);

        // Only the sales topic with a LivingSalesInfoInfo payload is acted on. Other keys and
        // payload types reach only the base class.
        if (TextUtils.equals(key, "event_topic_update_salesinfo")) {
            if (data != null && data instanceof GroupliveCgi.LivingSalesInfoInfo) {
                onSalesInfoChanged((GroupliveCgi.LivingSalesInfoInfo) data);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Paired with the registration in onCreate, so the event center no longer delivers events
        // to this destroyed fragment.
        WwUtil.getEventCenter().unregisterEventListener(this, TOPICS);
    }


    /**
     * Minimum gap in milliseconds between accepted start-live taps. A tap is accepted only when
     * the gap is strictly greater.
     */
    public static final long TIME_INTERVAL = 1000;

    public static class RequestCode {
        public static final int TO_BIND_MODILE = 1;
    }

}
