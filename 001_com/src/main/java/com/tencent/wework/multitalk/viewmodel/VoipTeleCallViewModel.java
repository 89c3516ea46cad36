/*
 * Runs the in-call button that moves a call onto the phone network. A click first asks for the
 * system call permission. In a multi-talk session it shows the session's dial-in number in a
 * confirm dialog, switches the SDK to PSTN and dials that number. In a one-to-one call it resolves
 * the other member, converting the id first in cloud-service mode, and checks whether that
 * member's mobile may be shown. If the mobile is filtered it fetches the number again, then
 * switches to a system call, closes the activity and dials it. Label, visibility and enablement
 * are all recomputed from the SDK's call-state flags each time they are queried.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.network.NetworkUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.multitalk.controller.VoipCallActivity;
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.wework.permission.PermissionUtils;
import com.tencent.wework.voip.utils.VoipAdapterUtil;
import com.tencent.weworklocal.foundation.callback.IConvertCloudServiceIdsCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback2;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.User;

public class VoipTeleCallViewModel extends VoipButtonViewModel<TextView> {

    private static final String TAG = "VoipTeleCallViewModel";

    /**
     * Used to show dialogs, to start the dial intent and to check or finish the call screen; it
     * may be null, so the dial step checks it first.
     */
    private VoipCallActivity mVoipCallActivity;

    public VoipTeleCallViewModel(VoipCallActivity activity, AbstractVoipSdkApi sdkApi) {
        super(sdkApi);
        mVoipCallActivity = activity;
    }

    @Override
    public void updateView() {
        // The label differs between multi-talk sessions and one-to-one calls, so it is set before
        // the base class refreshes the rest of the view.
        if (mVoipButton != null)
            mVoipButton.setText(mSdkApi.isMultiTalkType() ? R.string.voip_button_tele : R.string.voip_button_tele2);
        super.updateView();
    }

    @Override
    protected boolean accept(VoipEvent e) {
        // No event is accepted here. The view still refreshes through onVoipEvent below.
        return false;
    }

    @Override
    protected void onClick(AbstractVoipSdkApi api) {
        Log.d(TAG, "onClick");
        // Dialing uses ACTION_CALL, so nothing happens unless the system call permission is
        // granted.
        PermissionUtils.checkoutSysCallPermission(new PermissionUtils.IPermissionCallback() {
            @Override
            public void call(boolean granted) {
                if (!granted) {
                    return;
                }
                // A one-to-one call dials the other member's own mobile. Only multi-talk sessions
                // go on to the session dial-in number.
                if (!mSdkApi.isMultiTalkType()) {
                    checkAndCall();
                    return;
                }

                // 切换电话
                StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.PHONE_ACCESS_CLICK, 1);
                final String sessionNumber = mSdkApi.rawApi().getSessionPhoneNumber();
                final String pwd = mSdkApi.rawApi().getSessionPhoneNumberWithoutPasswd();
                // Without a session number there is nothing to dial, so the click is dropped after
                // logging.
                if (StringUtil.isNullOrEmpty(sessionNumber)) {
                    Log.w(TAG, "changeToPstn Exception. sessionNumber is null!");
                    return;
                }
                Log.d(TAG, "changeToPstn():", sessionNumber, pwd);

                // The dialog text uses the second number, pwd, while the dial uses sessionNumber.
                // Only the positive button acts; cancel does nothing.
                DialogUtil.showCommonDialog(mVoipCallActivity, null, WwUtil.getString(R.string.pvmerge_change_to_pstn_dialog_content, pwd),
                        WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.PHONE_ACCESS_DEFINE_CLICK, 1);

                                    final int callState = mSdkApi.getVoipCallState();
                                    // The bad-network flag only adds an extra statistics count; it
                                    // does not change the switch.
                                    final boolean myBadNet = VoipCallState.containsFlag(callState, VoipCallState.FLAG_STATE_VOIP_MY_NET_LEVEL_LOW);
                                    Log.w(TAG, "changeToPstn onClick confirm my badNet=", myBadNet);
                                    if (myBadNet) {
                                        StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.VOIP_NET_BAD_POP_PHONE_ACCESS, 1);
                                    }
                                    // The SDK is switched to PSTN before dialing, and true makes
                                    // callPhongNumber widen the commas in the number into longer
                                    // pauses.
                                    mSdkApi.changeToPstn();
                                    callPhongNumber(sessionNumber, true);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Resolves the one-to-one partner's id and hands it to checkAndCallMain. A vid of 0 ends the
     * attempt silently on both branches.
     */
    private void checkAndCall() {
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            // ooc model
            final long saasVid = mSdkApi.getOtherMemberVid();
            final long originVid = saasVid;
            Log.d(TAG, "checkAndCall vid=", saasVid);
            if (originVid == 0) {
                return;
            }
            // Looks the member up first so the corp check below can read the corp id.
            UserManager.getUserByIdWithConversation(new long[]{originVid}, 0, originVid, new IGetUserByIdCallback() {
                @Override
                public void onResult(int errorCode, User[] users) {
                    if (errorCode != 0 || users == null || users.length < 1 || users[0] == null) {
                        return;
                    }
                    // only users of the own corp are converted and called
                    if (!Meetinghelper.selfCorp(users[0].getSaasUser().getInfo().corpid)) {
                        return;
                    }
                    // If the conversion fails or returns an empty array, the unconverted originVid
                    // is used instead.
                    DepartmentService.getDepartmentService().ConvertCloudServiceIds(2,
                            new long[]{originVid}, new IConvertCloudServiceIdsCallback() {
                                @Override
                                public void onResult(int error, long[] souceId, long[] resultId) {
                                    com.tencent.wework.common.utils.Log.d(TAG, "onResult: ", error);
                                    long vid = originVid;
                                    if (error == 0 && resultId.length != 0) {
                                        vid = resultId[0];
                                    }
                                    Log.d(TAG, "checkAndCall vid=", vid);
                                    if (0 == vid) {
                                        return;
                                    }
                                    checkAndCallMain(vid);
                                }
                            });
                }
            });
        } else {
            // Outside cloud-service mode the member vid is used as it is, with no conversion.
            long vid = mSdkApi.getOtherMemberVid();
            Log.d(TAG, "checkAndCall vid=", vid);
            if (0 == vid) {
                return;
            }
            checkAndCallMain(vid);
        }
    }

    /**
     * Loads the user and decides among calling, a notice dialog, or a second fetch of the mobile
     * number. Only users[0] is examined.
     */
    private void checkAndCallMain(final long vid) {
        UserManager.getUserByIdWithConversation(new long[]{vid}, 0, vid, new IGetUserByIdCallback() {
            @Override
            public void onResult(int errorCode, User[] users) {
                Log.w(TAG, "checkAndCall onResult errorCode=", errorCode, " users.len=", (users == null ? 0 : users.length));
                if (errorCode != 0) {
                    return; //其他错误
                }
                if (users == null || users.length < 1) {
                    return; //其他错误
                }

                final User user = users[0];
                final String mobilePhone = user.getMobilePhone();
                final ConversationEngineDefine.UserAbstract userAb = ConversationEngineDefine.UserAbstract.getTemp(user);
                if (userAb.isContactHideMobile()) {//用户设置单聊手机隐藏
                    StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.SIGLE_PHONE_ACCESS_HIDENUMBER_CLICK, 1);
                    toast(R.string.voip_state_end_call_ignore_hide_private_2phone);
                    return;
                } else {
                    // External contacts skip the department, admin-hidden and blank-mobile checks,
                    // which otherwise end with a notice dialog.
                    if (!userAb.isExternal()) {
                        if (VoipUtil.isDepartmentInfoHidden(user) ||
                                userAb.isHideMobile() ||
                                userAb.isMobileBlank()) { // 隐藏手机
                            StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.SIGLE_PHONE_ACCESS_HIDENUMBER_CLICK, 1);
                            toast(R.string.voip_state_end_call_ignore_hide_admin_2phone);
                            return;
                        }
                    }
                }
                // A number made only of whitespace counts as empty.
                if (TextUtil.isNullOrEmptyWithTrim(mobilePhone)) {
                    // In filter mode the real number must be fetched from the server, so a missing
                    // network is reported in a dialog instead.
                    if (user.isUserMobileFilterModeOn()) {
                        if (!NetworkUtil.isNetworkConnected()) {
                            DialogUtil.showCommonDialog(mVoipCallActivity,
                                    WwUtil.getString(R.string.wording_no_network_text), null,
                                    WwUtil.getString(R.string.common_ok), null);
                            return;
                        }
                        UserManager.getUserFieldByField(user.getRemoteId(), 4, 1, new IGetUserByIdCallback2() {

                            @Override
                            public void onResult(int errorCode, String errMsg, User[] users) {
                                WwLog.log(1, TAG, "checkAndCall->getUserFieldByField" + errorCode, users != null);
                                // Error codes 0 and 50 are both treated as success. Other codes,
                                // or an empty result, end the attempt with no dialog.
                                if ((errorCode == 0 || errorCode == 50) && users != null && users.length > 0 && users[0] != null) {
                                    String mobile = users[0].getMobilePhone();
                                    if (StringUtil.isNullOrEmpty(mobile)) {
                                        toast(R.string.voip_state_end_call_ignore_empty_2phone);
                                    } else {
                                        call(mobile);
                                    }
                                }
                            }
                        });
                        return;
                    } else {//无手机
                        StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.SIGLE_PHONE_ACCESS_EMPTYNUMBER_CLICK, 1);
                        toast(R.string.voip_state_end_call_ignore_empty_2phone);
                        return;
                    }
                } else {
                    call(mobilePhone);
                }
            }
        });
    }

    /**
     * Order matters: the SDK is moved to a system call and the call screen is closed before the
     * dial intent starts.
     */
    private void call(String p) {
        // Logs only the last four characters. For "13812345678", i is 7 and "5678" is logged; for
        // "123", i is -1, clamped to 0, so the whole string is logged.
        int i = p.length() - 4;
        Log.w(TAG, "checkAndCall tel last=", p.substring(i < 0 ? 0 : i));
        mSdkApi.changeToSysCall();
        if (mVoipCallActivity != null && !mVoipCallActivity.isDestroyed()) {
            mVoipCallActivity.finishNoDelay();
        }
        callPhongNumber(p, false);
    }

    /**
     * Despite the name, this shows a dialog with a single OK button, not a toast.
     */
    private void toast(int resId) {
        DialogUtil.showCommonDialog(mVoipCallActivity,
                WwUtil.getString(resId), null, WwUtil.getString(R.string.common_ok), null, null);
    }

    /**
     * Dials number through the system dialer. On a PSTN switch, each comma is widened so the
     * dialer pauses longer before the digits that follow.
     */
    private void callPhongNumber(String number, boolean change2Pstn) {
        if (change2Pstn) {
            int seconds = VoipAdapterUtil.getTransToPstnPauseTimeInSeconds();
            // Example: 0 or 1 second becomes 3, so each "," turns into ",,,"; 5 gives ",,,,,"; 20
            // is capped at the 10 commas in pads.
            if (seconds <= 1) seconds = 3;
            if (seconds > 1) {
                String pads = ",,,,,,,,,,";
                number = number.replace(",", pads.substring(0, Math.min(seconds, pads.length())));
            }
        }


        // ACTION_CALL places the call directly, without a dialer confirmation, which is why
        // onClick requests the call permission first.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.fromParts("tel", number, null));
        if (mVoipCallActivity != null) mVoipCallActivity.startActivity(intent);
    }

    @Override
    protected int getVisibility() {
        // SDK type 3 hides the button entirely. On hold it becomes INVISIBLE, so its layout space
        // is kept.
        if (mSdkApi.getType() == 3) {
            return View.GONE;
        } else {
            return VoipCallState.containsFlag(mSdkApi.getVoipCallState(), VoipCallState.FLAG_STATE_VOIP_HOLD_ON) ? View.INVISIBLE : super.getVisibility();
        }
    }

    @Override
    protected boolean isEnabled() {
        // In Wx VoIP mode the button is always disabled.
        if (VoipSdkFactory.isWxVoipMode()) {
            return false;
        } else {
            final int voipState = mSdkApi.getVoipCallState();
            // Any state matching the 192 mask disables the button, whatever the call type.
            if (VoipCallState.containsFlag(voipState, 192)) {
                return false;
            }
            // A multi-talk session needs TALK_READY, must not be on hold, and needs at least one
            // other member still on VoIP.
            if (mSdkApi.isMultiTalkType()) {//多人会话
                if (VoipCallState.containsFlag(voipState, VoipCallState.FLAG_STATE_VOIP_TALK_READY)) {
                    if (VoipCallState.containsFlag(voipState, VoipCallState.FLAG_STATE_VOIP_HOLD_ON)) {
                        return false;
                    }
                    if (mSdkApi.isOtherAllPstn()) {
                        return false;
                    } else {
                        return super.isEnabled();
                    }
                } else {
                    return false;
                }
            } else {
                // In a one-to-one call, states matching the 61456 mask are disabled by the
                // 167772168 mask, or when the activity reports shouldFinishDelayLong(true) as
                // false. Otherwise the SDK's allowTrans2Phone decides.
                if (VoipCallState.containsFlag(voipState, 61456)) {
                    if (VoipCallState.containsFlag(voipState, 167772168)) {
                        return false;
                    } else {
                        if (mVoipCallActivity != null && mVoipCallActivity.shouldFinishDelayLong(true) == false) {
                            return false;
                        }
                    }
                }
                return mSdkApi.allowTrans2Phone();
            }
        }
    }

    @Override
    protected boolean isClickable() {
        // One-to-one calls are always clickable. Multi-talk defers to the base class.
        return mSdkApi.isMultiTalkType() == false ? true : super.isClickable();
    }

    @Override
    public void onVoipEvent(VoipEvent e) {
        super.onVoipEvent(e);
        // These two events re-run updateView, which re-reads isMultiTalkType for the label as well
        // as the base refresh.
        if (VoipEvent.STATE_MEMBER_CHANGE == e || VoipEvent.STATE_SCENE_CHANGE_SHARE_DOC == e) {
            updateView();
        }
    }
}
