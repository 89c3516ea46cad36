/*
 * Drives the call screen's share-document button. A click runs a chain of guards: network, another
 * member sharing, message encryption, and a flag held by other members. It then resolves the
 * call's cloud conversation id and offers a picker of conversation files and favorites, or opens
 * favorites directly when no local conversation matches. Both screens report the chosen file
 * through the "TOPIC_SHARE_DOC_SELECT" event topic. A share-doc callback registered in the
 * constructor and removed on room exit turns SDK failures into dialogs. Share-doc scene changes
 * close stale picker or error dialogs and refresh the button.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.controller.MyFavoriteActivity;
import com.tencent.pb.collectionfile.myfile.controller.CommonFileListActivity;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wecall.talkroom.model.TalkStatReport;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomDialog;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.multitalk.controller.VoipCallActivity;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.model.GetCloudConvIdCallback;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.model.VoipSdkStub;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.wework.sharedoc.model.IShareDocCallback;
import com.tencent.wework.sharedoc.model.ShareDocEngine;
import com.tencent.weworklocal.foundation.logic.MessageEncryptUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享文档
 */
public class VoipShareDocViewModel extends VoipButtonViewModel<TextView>
        implements CustomListDialog.IListDialogItemClickLisener {
    private static final String TAG = "VoipShareDocViewModel";
    /**
     * Item ids carried by the picker's DialogListData entries; onListItemClick switches on them.
     */
    private static final int ID_COMMON_FILE_LIST = 1;
    private static final int ID_FAVORITE = 2;
    /**
     * Slash-separated extension list passed as the filter to both the conversation file list and
     * the favorites screen, so both offer only these types.
     */
    private static final String sSupportFileTypeStr = "doc/docx/xls/xlsx/ppt/pptx/png/jpg/jpeg/bmp/pdf/txt";
    /**
     * Handled in onListItemClick by starting a paint pad share instead of opening a file screen.
     */
    private static final int ID_PAINT_PAD = 0x03;

    private VoipCallActivity mVoipCallActivity;
    /**
     * Kept so that a share-doc scene change can close the picker once another member starts
     * sharing.
     */
    private CustomListDialog mListDialog;
    /**
     * Holds the latest stored error dialog; only some dialogs are stored here, and onVoipEvent may
     * dismiss and clear it.
     */
    private CustomDialog mErrorDialog;
    private final VoipButtonConstraints constraints;

    /**
     * OK handler for error dialogs: stops sharing with argument true, while the stop notification
     * below passes false.
     */
    private DialogInterface.OnClickListener mExceptionCallback = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            mSdkApi.stopShareDoc(true);
        }
    };

    private IShareDocCallback mShareDocCallback = new VoipSdkStub.SimpleShareDocCallback() {
        @Override
        public void onSendShareDocCallback(int err, ProtocolContacts.DSRetInfo outerInfo,
                                           ProtocolContacts.DSFileInfo fileInfo) {
            // A valid send result shows nothing; only a failed check produces a dialog.
            if (!checkSendShareDocValid(TAG, err, outerInfo)) {
                dialogShowErrorTips(err, outerInfo, false);
            }
        }

        @Override
        public void onNotifiShareDocMsg(ProtocolContacts.DSRetInfo outerInfo,
                                        ProtocolContacts.DSFileInfo fileInfo, ProtocolContacts.DSPicsInfo picsInfo,
                                        int errCount) {
            if (!checkNotifyShareDocValid(TAG, outerInfo)) {
                // err is passed as 0, so only outerInfo's code can pick the message; a positive
                // errCount marks the error recoverable, which removes the stop handler from the
                // final dialog.
                dialogShowErrorTips(0, outerInfo, errCount > 0);
            }
        }

        @Override
        public void onNotifiShareDocStopMsg(int stopType, int roomId, int reason) {
            // Dismisses through DialogUtil before stopping the share with argument false.
            DialogUtil.dismiss();
            mSdkApi.stopShareDoc(false);
        }

        // 处理异常错误，非正常分享文档场景下的回调时展示错误信息
        private void dialogShowErrorTips(int err, ProtocolContacts.DSRetInfo outerInfo, boolean enableRecover) {
            // With no outerInfo, retCode is 0, which matches none of the codes below, so only err
            // can choose the message.
            int retCode = outerInfo != null ? outerInfo.retCode : 0;

            // The code is recorded under report key 4 before any dialog is chosen.
            TalkStatReport.shareDocReport.put(4, retCode);

            WwLog.w(TAG, "dialogShowErrorTips errCode:", err, retCode, outerInfo, enableRecover);

            ShareDocEngine.getSingleInstance().resetExtData();

            // Message priority: a non-blank server errMsg wins, then err -1 with no outerInfo
            // shows the network text, then the code table. Both early dialogs keep the stop
            // handler even when enableRecover is true.
            if (outerInfo != null && !TextUtil.isNullOrEmptyWithTrim(outerInfo.errMsg)) {
                mErrorDialog = DialogUtil.showCommonDialogNoCancelOutside(mVoipCallActivity, null, outerInfo.errMsg,
                        WwUtil.getString(R.string.common_ok), null, mExceptionCallback);
                return;
            }
            if (err == -1 && outerInfo == null) {
                DialogUtil.showCommonDialogNoCancelOutside(mVoipCallActivity, null,
                        WwUtil.getString(R.string.voip_share_doc_err_network),
                        WwUtil.getString(R.string.common_ok), null, mExceptionCallback);
                return;
            }

            String msg = WwUtil.getString(R.string.voip_share_doc_err_comm);
            // Each code matches either err or retCode. For example, err 0 with retCode 0x8982
            // gives the size-too-large text. Only 0x3EA is compared against err alone, and any
            // unmatched code keeps the generic message.
            if (err == 0x898B || retCode == 0x898B) {
                msg = WwUtil.getString(R.string.voip_share_doc_err_other);
            } else if (err == 0x8981 || retCode == 0x8981) {
                msg = WwUtil.getString(R.string.voip_share_doc_err_type_unsupported);
            } else if (err == 0x8982 || retCode == 0x8982) {
                msg = WwUtil.getString(R.string.voip_share_doc_err_size_too_large);
            } else if (err == 0x89B3 || retCode == 0x89B3) {
                msg = WwUtil.getString(R.string.voip_share_doc_err_file_id_invalid);
            } else if (err == 0x89D1 || retCode == 0x89D1) {
                msg = WwUtil.getString(R.string.voip_share_doc_err_timeout);
            } else if (err == 0x3EA) {
                msg = WwUtil.getString(R.string.voip_share_doc_err_file_unsupported_encrypt);
            }

            // Recoverable errors get no OK handler, so closing the dialog leaves the share
            // running.
            mErrorDialog = DialogUtil.showCommonDialogNoCancelOutside(mVoipCallActivity, null, msg,
                    WwUtil.getString(R.string.common_ok), null, enableRecover ? null : mExceptionCallback);
        }
    };

    /**
     * Both fields must be set up before any click, since the click path and the callback use them.
     */
    public VoipShareDocViewModel(final VoipCallActivity activity, AbstractVoipSdkApi sdkApi) {
        super(sdkApi);
        mVoipCallActivity = activity;
        // Registered on the factory's SDK instance rather than the sdkApi argument; onVoipEvent
        // removes it on STATE_EXIT_ROOM.
        VoipSdkFactory.getVoipSdkapi().addShareDocCallback(mShareDocCallback);
        constraints = new VoipButtonConstraints();
        // getVisibility reads only a GONE result from this table; isEnabled checks WX mode itself
        // through VoipSdkFactory.
        constraints.addRule(VoipButtonConstraints.VOIP_ENGINE_TYPE_WX, VoipButtonConstraints.UIState.DISABLE);
        constraints.addRule(VoipButtonConstraints.VOIP_CALL_HOLD, VoipButtonConstraints.UIState.GONE);
    }

    @Override
    protected boolean accept(VoipEvent event) {
        // onVoipEvent below calls updateView itself for member changes and share-doc scene
        // changes, whatever this returns.
        return false;
    }

    @Override
    protected void onClick(AbstractVoipSdkApi sdkApi) {
        // The click is counted before any guard, so blocked clicks are counted too.
        StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.SHARE_CLICK, 1);

        // The guards run in this order, and each ends the click with an info dialog. Only the
        // other-sharer dialog is kept in mErrorDialog, so a later scene change can close it.
        if (!NetworkUtil.isNetworkConnected()) {
            DialogUtil.showCommonDialogNoCancelOutside(mVoipCallActivity, null,
                    WwUtil.getString(R.string.wording_no_network_text),
                    WwUtil.getString(R.string.common_ok), null, null);
            return;
        }

        if (sdkApi.isOtherShareDoc()) {
            mErrorDialog = DialogUtil.showCommonDialogNoCancelOutside(mVoipCallActivity, null,
                    WwUtil.getString(R.string.voip_share_doc_err_other_fmt, mSdkApi.getShareDocOwner()),
                    WwUtil.getString(R.string.common_ok), null, null);
            return;
        }

        if (MessageEncryptUtil.IsEncryptEnable()) {
            DialogUtil.showCommonDialogNoCancelOutside(mVoipCallActivity, null,
                    WwUtil.getString(R.string.voip_share_doc_err_file_unsupported_encrypt),
                    WwUtil.getString(R.string.common_ok), null, null);
            return;
        }
        // Uses the any-flag test with mask 48, unlike isEnabled, which tests flag 8 with the
        // all-members variant.
        if (mSdkApi.isOtherAllContainsAnyFlag(48)) {
            DialogUtil.showCommonDialogNoCancelOutside(mVoipCallActivity, null,
                    WwUtil.getString(R.string.voip_share_doc_err_other_all_pstn),
                    WwUtil.getString(R.string.common_ok), null, null);
            return;
        }

        // The picker is built only after the conversation id resolves. When no local conversation
        // has that remote id, favorites open directly and no picker is shown.
        sdkApi.getCloudConvId(new GetCloudConvIdCallback() {
            @Override
            public void OnResult(int err, final long convId) {
                ConversationItem item = ConversationEngine.getInstance()
                        .getConversationItemByRemoteId(convId);
                if (item == null) {
                    WwLog.w(TAG, "openCommonFileListActivity invalid convId: ", convId, sdkApi.isMultiTalkType());
                    openFavoriteActivity();
                    return;
                }
                // item is non-null here, so this reduces to item.isSingle(), which picks the
                // single or multi wording.
                boolean isSingle = (item == null || item.isSingle());

                List<DialogListData> list = new ArrayList<DialogListData>();
                // In meetings the picker holds only the favorites entry.
                if (!sdkApi.isMeetingType()) {
                    list.add(new DialogListData(
                            WwUtil.getString(isSingle ? R.string.voip_share_doc_choose_comm_file
                                    : R.string.voip_share_doc_choose_comm_file_multi),
                            ID_COMMON_FILE_LIST
                    ));
                }
                list.add(new DialogListData(WwUtil.getString(R.string.voip_share_doc_choose_favor_file), ID_FAVORITE));
                // This view model is the list listener, so a choice arrives in onListItemClick.
                mListDialog = DialogUtil.showListDialogCancelable(mVoipCallActivity, null, list,
                        VoipShareDocViewModel.this, null);
            }
        });
    }

    @Override
    protected boolean isEnabled() {
        // Any failed condition disables the button before the parent is asked. Call-state flag 8
        // must be present and flag 32 absent, and the all-members test for flag 8 must fail.
        if (VoipSdkFactory.isWxVoipMode()) {
            return false;
        }
        int callState = mSdkApi.getVoipCallState();
        if (!VoipCallState.containsFlag(callState,
                8)) {
            return false;
        }
        if (VoipCallState.containsFlag(callState,
                32)
                || mSdkApi.isOtherAllContainsFlag(8)) {
            return false;
        }
        return super.isEnabled();
    }

    @Override
    protected int getVisibility() {
        // Type 3 hides the button before the rule table is consulted.
        if (mSdkApi.getType() == 3) {
            return View.GONE;
        }
        if (constraints.check(mSdkApi) == VoipButtonConstraints.UIState.GONE) {
            return View.GONE;
        }
        return View.VISIBLE;
    }

    @Override
    public void onVoipEvent(VoipEvent e) {
        // Base handling runs first; after room exit the callback is removed, so later SDK
        // share-doc errors no longer open dialogs here.
        super.onVoipEvent(e);
        if (VoipEvent.STATE_EXIT_ROOM == e) {
            VoipSdkFactory.getVoipSdkapi().removeShareDocCallback(mShareDocCallback);
        }

        if (VoipEvent.STATE_MEMBER_CHANGE == e) {
            updateView();
        } else if (VoipEvent.STATE_SCENE_CHANGE_SHARE_DOC == e) {
            // Both values are read once and used for the dialog decisions below.
            boolean otherShareDoc = mSdkApi.isOtherShareDoc();
            boolean containsFlag = VoipCallState.containsFlag(mSdkApi.getVoipCallState(),
                    192);
            // When another member shares, only the picker is closed and any error dialog stays.
            // Otherwise the error dialog is closed only when none of the bits in mask 192 are set
            // in the call state.
            if (otherShareDoc) {
                // 当有其他人分享文档时，关闭选择文档的入口
                try {
                    if (mListDialog != null && mListDialog.isShowing()) {
                        mListDialog.dismiss();
                        mListDialog = null;
                    }
                } catch (Exception exp) {
                    // Dismiss failures are logged and swallowed so that updateView below still
                    // runs.
                    WwLog.w(TAG, "onVoipEvent mListDialog.dismiss err: ", exp);
                }
            } else {
                // 非本人和非他人分享文档场景 or 非分享文档场景下，关闭错误提示框
                try {
                    if (!containsFlag && !otherShareDoc && mErrorDialog != null && mErrorDialog.isShowing()) {
                        mErrorDialog.dismiss();
                        mErrorDialog = null;
                    }
                } catch (Exception err) {
                    WwLog.w(TAG, "onVoipEvent mErrorDialog.dismiss err: ", err);
                }
            }

            updateView();
        }
    }

    @Override
    public void onListItemClick(DialogListData item) {
        switch (item.mItemId) {
            case ID_COMMON_FILE_LIST:
                // The counter depends on whether the activity is already in share-doc mode. For
                // example, choosing conversation files while sharing counts
                // SHARE_USING_FILE_CLICK, and otherwise SHARE_FILE_CLICK.
                StatisticsUtil.addCommonRecordCount(isShareDocStarted() ?
                        StatisticsUtil.EmCountReportItem.SHARE_USING_FILE_CLICK
                        : StatisticsUtil.EmCountReportItem.SHARE_FILE_CLICK, 1);
                openCommonFileListActivity();
                break;
            case ID_FAVORITE:
                StatisticsUtil.addCommonRecordCount(isShareDocStarted() ?
                        StatisticsUtil.EmCountReportItem.SHARE_USING_FAV_CLICK
                        : StatisticsUtil.EmCountReportItem.SHARE_FAV_CLICK, 1);
                openFavoriteActivity();
                break;
            case ID_PAINT_PAD: {
                mSdkApi.startSharePaintPad();
                break;
            }
            default:
                break;

        }
    }

    /**
     * 判断是否处于分享文档模式
     */
    private boolean isShareDocStarted() {
        // Judged from the activity through VoipUtil, not from SDK call state.
        return VoipUtil.isShareDocMode(mVoipCallActivity);
    }

    private void openCommonFileListActivity() {
        // Captured before the asynchronous lookup and used only in the log lines.
        final boolean multi = mSdkApi.isMultiTalkType();

        // The conversation id is resolved again here; if no local conversation matches, the method
        // logs and opens nothing.
        mSdkApi.getCloudConvId(new GetCloudConvIdCallback() {
            @Override
            public void OnResult(int err, long convId) {
                ConversationItem item = ConversationEngine.getInstance()
                        .getConversationItemByRemoteId(convId);
                if (item == null) {
                    WwLog.w(TAG, "openCommonFileListActivity invalid convId: ", convId, !multi);
                    return;
                }

                WwLog.w(TAG, "openCommonFileListActivity single conv:", item.isSingle(),
                        item.isSingleGroup(), " voip:", !multi);

                boolean isSingle = item.isSingle();
                Intent intent = new Intent(mVoipCallActivity, CommonFileListActivity.class);
                // Scopes the file list to the conversation's remote id and search data type 102,
                // with the UI configuration set below.
                intent.putExtra("collection_file_conversation_id", item.getRemoteId());
                intent.putExtra("search_data_type", 102);
                // UI定制
                CommonFileListActivity.UIConf conf = new CommonFileListActivity.UIConf();
                conf.title = WwUtil.getString(isSingle ? R.string.voip_share_doc_wording_conf_file_title
                        : R.string.voip_share_doc_wording_conf_file_title_multi);
                conf.fileTabTitle = WwUtil.getString(R.string.voip_share_doc_wording_conf_file_subtitle);
                conf.fileTabEmptyTip = WwUtil.getString(R.string.voip_share_doc_wording_conf_file_empty);
                conf.showNextIndicator = false;
                intent.putExtra("collection_file_ui_conf", conf);
                // 选择文档回调处理
                intent.putExtra("extra_filter_type_list",
                        sSupportFileTypeStr);
                // The selection comes back through this event topic, the same one the favorites
                // screen uses, so one handler serves both sources.
                intent.putExtra("extra_callback_event_topic",
                        "TOPIC_SHARE_DOC_SELECT");
                // Set on both file screens started from here.
                intent.putExtra("allow_request_back_stack_clear", true);
                mVoipCallActivity.startActivity(intent);
            }
        });
    }

    private void openFavoriteActivity() {
        // Filled before the lookup so the asynchronous callback can read them.
        final MyFavoriteActivity.Params params = new MyFavoriteActivity.Params();
        params.filterSupportFileType = sSupportFileTypeStr;
        params.callbackEventTopic = "TOPIC_SHARE_DOC_SELECT";
        params.emptyListHintText = WwUtil.getString(R.string.voip_share_doc_wording_conf_favorite_empty);
        params.title = WwUtil.getString(R.string.voip_share_doc_wording_conf_favor_title);

        mSdkApi.getCloudConvId(new GetCloudConvIdCallback() {
            @Override
            public void OnResult(int err, long convId) {
                // Opens favorites for whatever convId the lookup returns, with the same file
                // filter and callback topic as the conversation file list.
                Intent intent = MyFavoriteActivity.obtainIntent(mVoipCallActivity, false, convId, params);
                intent.putExtra("allow_request_back_stack_clear", true);
                mVoipCallActivity.startActivity(intent);
            }
        });
    }
}
