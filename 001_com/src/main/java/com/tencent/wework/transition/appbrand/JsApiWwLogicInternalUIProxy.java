/*
 * An activity that receives a JSON command in the "data" extra and a ResultReceiver in the "rr"
 * extra. It reads them in initData and then dispatches on the "cmd" field. A missing, unparseable
 * or unknown command finishes the activity at once. Ending answers the receiver with code 1,
 * unless onActivityResult has already sent code 0 for a successful edit-mobile request. The
 * receiver is cleared after each send, so the caller gets at most one answer.
 */
package com.tencent.wework.transition.appbrand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import com.veltevio.wxwork.R;
import com.tencent.mm.sdk.platformtools.Log;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.Characters;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.login.api.IAccount;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JsApiWwLogicInternalUIProxy extends SuperActivity {
    private static final String TAG = "JsApiWwLogicInternalUIProxy";
    /**
     * Action ids attached to each invite dialog entry: 0 adds from WeChat, 1 adds from phone. The
     * private constructor stops instances being made.
     */
    final class PopMenuActionId{
        public static final int POP_MENU_ADD_MEMBER_FROM_WECHAT = 0;
        public static final int POP_MENU_ADD_MEMBER_FROM_PHONE = 1;

        private PopMenuActionId() {
        }
    }

    public static final class Cmd{
        public static final String CMD_INVITE_WX_FRIENDS = "inviteWXFriends";
        public static final String CMD_FULI_FLOW_EXCHANGE = "fuliFlowExchange";
        public static final String CMD_COMPLETE_MOBILE = "fuliCompleMobile";

        /**
         * Reflects over Cmd's own declared fields and takes each String-typed one (they are
         * static, so get(null) works). It wraps each value in double quotes and joins them with
         * commas, for example "inviteWXFriends","fuliFlowExchange","fuliCompleMobile".
         * getDeclaredFields promises no order, so the order may vary. A failing field is skipped;
         * any outer failure returns "".
         */
        public static String joinJsApiObjectCmdOpt() {
            try {
                List<String> caseList = new ArrayList<>();
                Field[] fields = Cmd.class.getDeclaredFields();
                for(Field f : fields) {
                    try {
                        if(f.getType() == String.class) {
                            caseList.add("\"" + f.get(null).toString() + "\"");
                        }
                    } catch (Exception e) {}
                }
                return new Characters.Joiner<String>().withSeparator(",").joinArray(caseList.toArray(new String[caseList.size()]));
            } catch (Throwable e) {}
            return "";
        }
    }

    /**
     * Request codes for child activities; onActivityResult checks only
     * REQUEST_CODE_TO_EDIT_USER_MOBILE (1002).
     */
    final class RequestCode{
        public static final int REQUEST_CODE_FOR_INVITE_WX_FRIEND = 1000;
        public static final int REQUEST_CODE_FOR_INVITE_PHONE_CONTACT = 1001;
        public static final int REQUEST_CODE_TO_EDIT_USER_MOBILE = 1002;

        private RequestCode() {
        }
    }
    /**
     * Read from the "rr" extra. It is nulled after each send, so a later finish() does not answer
     * a second time.
     */
    ResultReceiver mResultReceiver = null;
    /**
     * Stays null when "data" is absent, empty or invalid JSON; handleRequest then finishes.
     */
    JSONObject mExtraData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same animation pair is applied again in finish() for the exit.
        overridePendingTransition(R.anim.common_pop_up, R.anim.common_pop_down);
    }

    /**
     * Needs initData to have set mExtraData first. getString throws when "cmd" is missing, which
     * ends the activity.
     */
    private void handleRequest() {
        if(mExtraData == null) {
            finish();
            return;
        }
        String cmd = "";
        try {
            cmd = mExtraData.getString("cmd");
        } catch (Exception e) {
            Log.e(TAG, "Exception %s", e);
            finish();
            return;
        }
        // Commands match case-insensitively. fuliFlowExchange has no branch of its own, so it
        // falls through to finish().
        if(Cmd.CMD_INVITE_WX_FRIENDS.equalsIgnoreCase(cmd)) {
            showInviteDialog(this);
        } else if(Cmd.CMD_COMPLETE_MOBILE.equalsIgnoreCase(cmd)) {
            // nothing to do here; the proxy stays open
        } else {
            finish();
        }
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);
        if(getIntent() != null) {
            mResultReceiver = getIntent().getParcelableExtra("rr");
            String jsonTxt = getIntent().getStringExtra("data");
            if(!StringUtil.isNullOrEmpty(jsonTxt)) {
                try {
                    mExtraData = new JSONObject(jsonTxt);
                } catch (Exception e) {
                    Log.w(TAG, "jsonObject parse Exception. ", e);
                }
            }
        }
        // Also runs when there is no intent; mExtraData is then null, so the activity finishes.
        handleRequest();
    }

    @Override
    public void finish() {
        // A proxy that ends without a result still answers the caller, with code 1.
        if (mResultReceiver != null) {
            mResultReceiver.send(1, null);
            mResultReceiver = null;
        }
        super.finish();
        // Called after super.finish() so the pop animation covers the exit.
        overridePendingTransition(R.anim.common_pop_up, R.anim.common_pop_down);
    }

    /**
     * For an enterprise admin it builds two entries, WeChat (id 0) and phone (id 1). For anyone
     * else it fetches the not-admin wording instead.
     */
    private void showInviteDialog(final Activity activity) {
        List<DialogListData> dialogDatas = new ArrayList<DialogListData>();

        IAccount accountService = MK.service(IAccount.class);
        if(!accountService.isCurrentUserEnterpriseAdmin()) {
            String title = WwUtil.getString(R.string.enterprise_mgr_item_add_member_from_wechat_not_admin);
            String bodyWording = WwUtil.getString(R.string.enterprise_mgr_item_add_member_from_wechat_not_admin_nospace);
            SpannableStringBuilder messageSpannable = new SpannableStringBuilder();
            StringUtil.getImageSpannableString(R.drawable.hb_actionsheet_invite, "REDENV", 1);
        } else {
            String[] strRes = {
                    WwUtil.getString(R.string.enterprise_mgr_item_add_member_from_wechat),
                    WwUtil.getString(R.string.enterprise_mgr_item_add_member_from_phone),
            };
            dialogDatas.add(new DialogListData(strRes[0], PopMenuActionId.POP_MENU_ADD_MEMBER_FROM_WECHAT));
            dialogDatas.add(new DialogListData(strRes[1], PopMenuActionId.POP_MENU_ADD_MEMBER_FROM_PHONE));
        }

        String btnDeny = WwUtil.getString(R.string.add_member_from_red_envlopment_not_admin);
    }

    private void handleAddMemberFromWechat(Activity activity) {
        Log.d(TAG, "handleAddMemberFromWechat()");
    }

    private void handleAddMemberFromPhone(Activity activity) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onReceiveResult() %d, %d", requestCode, resultCode);
        // Only resultCode 1 on the edit-mobile request is reported as done, code 0 with no bundle.
        // Every result finishes the proxy.
        if(requestCode == RequestCode.REQUEST_CODE_TO_EDIT_USER_MOBILE && resultCode == 1) {
            if (mResultReceiver != null) {
                // Sending 0 and clearing the receiver here makes the finish() below skip its
                // code-1 answer.
                mResultReceiver.send(0, null);
                mResultReceiver = null;
            }
        }
        finish();
    }
}
