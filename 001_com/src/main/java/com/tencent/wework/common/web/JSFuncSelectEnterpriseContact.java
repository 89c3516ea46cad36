/*
 * Implements the "selectEnterpriseContact" JS API: it checks the page's parameters, converts the
 * preselected user and department ids into local ids, picks a department to open the contact
 * picker on, and converts the picked contacts back into ids for the page. The flow is a chain of
 * asynchronous callbacks. run validates and calls TransferQYHArchNodes2AppArchNodes. Its callback
 * may look up departments through DepartmentService, then calls openSelect, whose picker and
 * TransferAppArchNodes2QYHArchNodes callbacks build the JSON reply. selectEnterpriseContactImpl
 * runs the same chain for native callers, using ParamsInput, InnerInput and
 * ISelectEnterpriseContactCallback in place of the JS bridge.
 */
package com.tencent.wework.common.web;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.common.primitives.Longs;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.weworklocal.foundation.callback.ICommonCallback;
import com.tencent.weworklocal.foundation.callback.IGetChildDepartmentsCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserDepartmentsCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 企业人员选择器
 *
 */
public class JSFuncSelectEnterpriseContact extends I3rdJsInterface {
    private static final String TAG = "JSFuncSelectEnterpriseContact";
    /**
     * Cast to Activity when the picker is opened, so it must be an Activity whenever run reaches
     * openSelect.
     */
    private Context mContext;
    /**
     * Refreshed from the config manager at the start of each run and read again inside
     * openSelect's callback when the picked ids are converted back. 0 means no agent is
     * configured.
     */
    private int mAgentId;
    /**
     * May be null. In that case run skips the refresh and mAgentId keeps its previous value, which
     * starts at 0.
     */
    private AgentConfigManager mConfigManager;

    /**
     * The name passed to super is the JS API name this handler is registered under.
     */
    public JSFuncSelectEnterpriseContact(JsApiHandler jsApiHandler, Context context, AgentConfigManager configManager) {
        super(jsApiHandler, "selectEnterpriseContact");
        mContext = context;
        mConfigManager = configManager;
    }

    /**
     * Each validation failure sends a specific error string through notifyFail and reports with
     * status 1. After the first conversion finishes, the callback reports status 0. An exception
     * thrown while run itself is executing only sends a bare notifyFail, with no report.
     */
    @Override
    public void run(final JsApiHandler jsApiHandler, final String callbackId, final Bundle paramsData) {
        // Every report call, including those inside the asynchronous callbacks, measures from this
        // one timestamp.
        final long begin = System.currentTimeMillis();
        WwLog.i(TAG, paramsData);
        try {
            if (mConfigManager != null) {
                mAgentId = mConfigManager.getConfigAgentId();
            }
            WwLog.i(TAG, "agent id ", mAgentId);
            // The agent id is required only when needAgentConfig says so. Otherwise an id of 0 is
            // passed on to the conversion calls unchanged.
            if (needAgentConfig() && mAgentId == 0) {
                notifyFail(callbackId, "need_agent_config");
                report(configAppId, begin, 1);
                return;
            }
            // Expected to hold a JSON array of strings, e.g. ["user"] or ["user","department"]. A
            // missing key gives null here, which the parse below leads to a type error.
            String type = paramsData.getString("type");

            try {
                JSONArray jsonArray = JSON.parseArray(type);
                // At least one of the two allowed values must be present, so an empty array []
                // fails here.
                if (jsonArray == null || (!jsonArray.contains("user") && !jsonArray.contains("department"))) {
                    notifyFail(callbackId, "parameter_type_error");
                    report(configAppId, begin, 1);
                    return;
                }

                // 去掉两个合法项后还有剩余则失败
                jsonArray.remove("user");
                // Worked example: ["user","x"] passes the check above, but after both removals
                // ["x"] is left, so the size check below rejects it. ["department","department"]
                // has one copy removed here, and whether the second copy remains depends on how
                // the list removes duplicates.
                jsonArray.remove("department");

                if (jsonArray.size() > 0) {
                    notifyFail(callbackId, "parameter_type_error");
                    report(configAppId, begin, 1);
                    return;
                }
            } catch (Throwable ignore) {
                // 输入参数类型错误
                notifyFail(callbackId, "parameter_type_error");
                // Malformed JSON, or any exception while checking the array, is treated the same
                // as a wrong type.
                report(configAppId, begin, 1);
                return;
            }

            // fromDepartmentId 只支持 -1(定位到用户所在部门) 或 0

            String fromDepartmentId = paramsData.getString("fromDepartmentId");
            // The value must be the string "-1" or "0". A missing key, or a value stored under the
            // key as a non-String, gives null from Bundle.getString and fails here.
            if (!TextUtils.equals("-1", fromDepartmentId) && !TextUtils.equals("0", fromDepartmentId)) {
                notifyFail(callbackId, "parameter_fromDepartmentId_error");
                report(configAppId, begin, 1);
                return;
            }

            // mode: single 单选, multi 多选
            String mode = paramsData.getString("mode");
            // Only the exact strings "single" and "multi" pass, and the comparison is
            // case-sensitive.
            if (!TextUtils.equals("single", mode) && !TextUtils.equals("multi", mode)) {
                notifyFail(callbackId, "parameter_mode_error");
                report(configAppId, begin, 1);
                return;
            }

            // Null means nothing is preselected. A parse failure below leaves the array null
            // without failing the call.
            String[] selectedVids = null;
            String[] selectedPartyIds = null;

            // This tests the raw JSON text, not the parsed array. That works because the
            // validation above allows only "user" and "department" as entries.
            if (type.contains("user")) {
                try {
                    // Missing or malformed selectedUserIds is ignored, and selectedVids stays
                    // null.
                    JSONArray jsonArray = JSON.parseArray(paramsData.getString("selectedUserIds"));
                    selectedVids = jsonArray.toArray(new String[0]);
                } catch (Throwable ignore) {
                }
            }

            if (type.contains("department")) {
                try {
                    JSONArray jsonArray = JSON.parseArray(paramsData.getString("selectedDepartmentIds"));
                    // 字符串形式的 id
                    try {
                        // The first attempt keeps the ids as strings, e.g. ["12","34"].
                        selectedPartyIds = jsonArray.toArray(new String[0]);
                    } catch (Throwable e) {
                        // 数字形式的 id
                        Integer[] deptIds = jsonArray.toArray(new Integer[0]);

                        if (deptIds.length > 0) {
                            selectedPartyIds = new String[deptIds.length];

                            int i = 0;
                            for (Integer data : deptIds) {
                                selectedPartyIds[i++] = data.toString();
                            }
                        }
                    }
                } catch (Throwable e) {
                }
            }

            // 只有一个空字符串时视为未选中
            if (TextUtils.equals("single", mode)
                    && ((selectedVids != null && selectedVids.length == 1 && selectedVids[0].equals("") ? 0 : WwUtil.getSize(selectedVids))
                    + (selectedPartyIds != null && selectedPartyIds.length == 1 && selectedPartyIds[0].equals("") ? 0 : WwUtil.getSize(selectedPartyIds))) > 1) {
                // Reached in single mode when more than one id is preselected across both lists. A
                // list holding only "" counts as zero. For example, users ["a"] with departments
                // [""] gives 1 + 0, which passes, while users ["a"] with departments ["1"] gives
                // 2, which fails.
                notifyFail(callbackId, "parameter_selected_ids_error");
                report(configAppId, begin, 1);
                return;
            }

            WwLog.i(TAG, "mAgentId: ", mAgentId);
            // Converts the page's ids into local ids for this agent and app. The result arrives
            // asynchronously as serialized bytes in the callback, and all later steps run from
            // there.
            OpenApiEngine.TransferQYHArchNodes2AppArchNodes(mAgentId, selectedVids,
                    null, selectedPartyIds,
                    OpenApiEngine.AuthKey.valueOf(api.getThirdWebAppid(), api.getBind_corpid()),
                    new ICommonCallback() {
                        @Override
                        public void call(int nErrno, long QYUserId, long QYPartyId, byte[] value) {
                            // Filled from the conversion response. If parsing fails, they stay
                            // empty and the picker still opens with nothing preselected.
                            final ArrayList<Long> vidList = new ArrayList<>();
                            final ArrayList<Long> parytIdList = new ArrayList<>();

                            try {
                                // The whole conversion response is read from the byte array. The
                                // error code passed to the callback is not used to decide the
                                // flow.
                                WwOpenapi.Vid2UserIdRsp rsp = WwOpenapi.Vid2UserIdRsp.parseFrom(value);

                                // Fills vidList from the response. Department ids are collected
                                // separately just below.
                                OpenApiEngine.parseVidCompatibility(rsp, vidList);

                                if (rsp.partyidList != null) {
                                    for (WwOpenapi.PartyId2OpenPartyIdPair pair : rsp.partyidList) {
                                        parytIdList.add(pair.partyid);
                                    }
                                }

                            } catch (Throwable e) {
                            }

                            try {
                                // Read again from the bundle: "-1" opens the picker at the user's
                                // own department, and "0" opens it with no position.
                                if (TextUtils.equals("-1", paramsData.getString("fromDepartmentId"))) {
                                    // A single-element array so the anonymous callback below can
                                    // read the value. It stays -1 if no main department is found.
                                    final long[] mianDepId = new long[] {-1};

                                    try {
                                        final WwUser.UserDepartmentInfo[] userDeptInfoList = AccountHelper.getLoginUser().getInfo().userDeptInfoList;
                                        // 获取用户主部门信息, 如果有的话
                                        if (userDeptInfoList != null) {
                                            for (WwUser.UserDepartmentInfo info :
                                                    userDeptInfoList) {
                                                // The first entry with the 0x10 bit set in attr is
                                                // taken as the main department. Any exception leaves
                                                // the id at -1.
                                                if ((info.attr & 0x10L) == 0x10L) {
                                                    mianDepId[0] = info.partyid;
                                                    break;
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                    }

                                    // 跳转到用户所在的部门
                                    final DepartmentService departmentService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService();
                                    // Asynchronous. Every branch of this callback ends in exactly
                                    // one openSelect call.
                                    departmentService.GetUserDepartments(AccountHelper.getLoginUser(), new IGetUserDepartmentsCallback() {
                                        @Override
                                        public void onResult(int errCode, Department[] departments) {
                                            if (errCode == 0 && departments != null && departments.length > 0) {
                                                Department pos = null;

                                                // The main department is searched for only when a
                                                // positive id was found. Otherwise, or when no
                                                // department has that remoteId, the first department
                                                // returned is used.
                                                if (mianDepId[0] > 0) {
                                                    for (int i = 0; i < departments.length; i++) {
                                                        if (departments[i].getInfo().remoteId == mianDepId[0]) {
                                                            pos = departments[i];
                                                            break;
                                                        }
                                                    }
                                                }

                                                if (pos == null) {
                                                    pos = departments[0];
                                                }

                                                String type = paramsData.getString("type");
                                                // When only departments are selectable and the
                                                // chosen department has no child departments, the
                                                // picker opens at its parent instead. For example, a
                                                // user whose department has no subdivisions sees the
                                                // parent department's list.
                                                if (type != null && !type.contains("user") && pos != null && pos.getChildDepartmentsCount() <= 0) {
                                                    departmentService.getDepartmentsByIds(new long[]{
                                                            pos.getInfo().parentDepartmentRemoteId
                                                    }, new IGetChildDepartmentsCallback() {
                                                        @Override
                                                        public void onResult(int i, Department[] departments) {
                                                            // If the parent lookup returns nothing, the picker
                                                            // opens with no position.
                                                            openSelect(callbackId, departments != null && departments.length > 0 ? departments[0] : null,
                                                                    Longs.toArray(parytIdList),
                                                                    Longs.toArray(vidList),
                                                                    paramsData);

                                                        }
                                                    });
                                                } else {
                                                    openSelect(callbackId, pos,
                                                            Longs.toArray(parytIdList),
                                                            Longs.toArray(vidList),
                                                            paramsData);
                                                }
                                            } else {
                                                // Also reached when the lookup fails or the user has
                                                // no departments. The picker then opens without a
                                                // position.
                                                openSelect(callbackId, null,
                                                        Longs.toArray(parytIdList),
                                                        Longs.toArray(vidList),
                                                        paramsData);
                                            }
                                        }
                                    });
                                } else {
                                    // The "0" case: the picker opens at its default position.
                                    openSelect(callbackId, null,
                                            Longs.toArray(parytIdList),
                                            Longs.toArray(vidList),
                                            paramsData);
                                }
                            } catch (Throwable throwable) {
                                // The exception is only logged, and the page gets no notification
                                // from this path. The report below still runs.
                                WwLog.log(4, TAG, throwable.getMessage(), throwable);
                            }

                            // Reports status 0 once the picker has been requested, not after the
                            // user finishes choosing. The department lookups above may still be
                            // running at this point.
                            report(configAppId, begin, 0);
                        }
                    });

        } catch (Exception e) {
            WwLog.w(TAG, "run err", e.getMessage());
            notifyFail(callbackId);
        }
    }

    /**
     * Opens the contact picker for a run call and answers the page. The two id arrays are local
     * ids that are preselected in the picker. A department whose parent id is 0 is dropped, so the
     * picker opens without a position.
     */
    private void openSelect(final String callbackId, Department pos, final long[] selectedPartyIds, final long[] selectedVids, final Bundle paramsData) {
        boolean isMultiSelect = TextUtils.equals("multi", paramsData.getString("mode"));
        String type = paramsData.getString("type");

        if (pos != null && pos.getInfo().parentDepartmentRemoteId == 0) {
            //  不允许定位在最顶层
            pos = null;
        }

        // Defaults to "0" when the key is absent. Any value other than "0" or "1" fails the call
        // without a report.
        String includeExternalContact = paramsData.getString("includeExternalContact", "0");
        if (!(includeExternalContact.equals("0") || includeExternalContact.equals("1"))) {
            notifyFail(callbackId, "parameter_includeExternalContact_error");
            return;
        }

        // "0" gives true and "1" gives false. The flag picks the value 2 or 0 passed to the picker
        // below.
        final boolean isOnlyInner = !includeExternalContact.equals("1");

        // 如果同时选择部门和用户
        int tag = 64;

        // The selection tag is 8 when type lacks "user", 32 when it lacks "department", and 64
        // otherwise. For example, ["user"] gives 32, and ["user","department"] or a null type
        // gives 64.
        if (type != null && !type.contains("user")) {
            // 只选择部门
            tag = 8;
        } else if (type != null && !type.contains("department")) {
            // 只选择用户
            tag = 32;
        }

        // The picker reports back through onSelectReulst.
        SelectFactory.openJsApiContactSelect((Activity) mContext, pos, isMultiSelect, tag, selectedPartyIds, selectedVids
                , isOnlyInner ? 2 : 0, new SelectFactory.IOnSelectResult() {
                    @Override
                    public void onSelectReulst(boolean canceled, ContactItem[] selectItems) {
                        // Keyed by local id and filled by toSelectItemIds. They are used later
                        // both to filter the converted results and to supply names and avatars.
                        final Map<Long, ContactItem> deptHashMap = new HashMap<>();
                        final Map<Long, ContactItem> userHashMap = new HashMap<>();

                        // Three id arrays that toSelectItemIds fills. They are passed to the
                        // conversion as slot 1, then slot 0, then slot 2.
                        long[][] selectedItemids = new long[][]{new long[0], new long[0], new long[0]};

                        SelectFactory.toSelectItemIds(selectItems, deptHashMap, userHashMap, selectedItemids);
                        // An empty selection is reported to the page as a cancel, however the
                        // picker closed.
                        if (deptHashMap.isEmpty() && userHashMap.isEmpty()) {
                            notifyCancel(callbackId);
                            return;
                        }

                        // Converts the picked local ids back into the page's ids, again using this
                        // handler's agent id and app key.
                        OpenApiEngine.TransferAppArchNodes2QYHArchNodes(mAgentId, selectedItemids[1],
                                selectedItemids[0], selectedItemids[2], OpenApiEngine.AuthKey.valueOf(api.getThirdWebAppid(), api.getBind_corpid()),
                                new ICommonCallback() {
                                    @Override
                                    public void call(int nErrno, long QYPartyId, long QYUserId, byte[] value) {
                                        org.json.JSONArray userJsonList = new org.json.JSONArray();
                                        org.json.JSONArray deptJsonList = new org.json.JSONArray();
                                        JSONObject jsonResult = new JSONObject();
                                        Map<String, Object> retMap = new HashMap<>();
                                        try {
                                            WwOpenapi.Vid2UserIdRsp rsp = WwOpenapi.Vid2UserIdRsp.parseFrom(value);
                                            // Users are appended with "id", "name", "avatar" and,
                                            // for openid entries, "isExternal".
                                            parseOpenIdCompatibility(rsp, userJsonList, userHashMap);

                                            if (rsp.partyidList != null) {
                                                for (WwOpenapi.PartyId2OpenPartyIdPair pair : rsp.partyidList) {
                                                    // Only departments the user actually picked are
                                                    // returned. A converted id with no entry in
                                                    // deptHashMap is skipped.
                                                    if (null != pair && deptHashMap.get(pair.partyid) != null) {
                                                        JSONObject jsonData = new JSONObject();
                                                        // The open department id arrives as bytes and is
                                                        // turned into a string with StringUtil.utf8String.
                                                        jsonData.put("id", StringUtil.utf8String(pair.openPartyid));
                                                        jsonData.put("name", deptHashMap.get(pair.partyid).getContactListMainText(false));

                                                        deptJsonList.put(jsonData);
                                                    }
                                                }
                                            }

                                            WwLog.d(TAG, userJsonList);
                                            jsonResult.put("departmentList", deptJsonList);
                                            jsonResult.put("userList", userJsonList);
                                            // The reply has the shape {"result":
                                            // {"departmentList": [{id, name}], "userList": [{id,
                                            // name, avatar, ...}]}}.
                                            retMap.put("result", jsonResult);
                                        } catch (Throwable e) {
                                            // Any parse or JSON error fails the call instead of
                                            // sending a partial result.
                                            WwLog.w(TAG, "openSelect put result err:", e);
                                            notifyFail(callbackId);
                                            return;
                                        }
                                        // Called only when the result was built.
                                        notifySuccess(callbackId, retMap);
                                    }
                                });
                    }
                });
    }

    /**
     * Static counterpart of the instance openSelect for selectEnterpriseContactImpl. The position
     * and preselected ids come from innerInput, and the outcome is sent to cb instead of the JS
     * bridge. Unlike the instance version, it checks the canceled flag, supports allowClearEmpty,
     * and converts back with agent 0 and the caller's authKey.
     */
    private static void openSelect(Activity activity, final ParamsInput paramsData, final InnerInput innerInput, final OpenApiEngine.AuthKey authKey, final ISelectEnterpriseContactCallback cb) {

        final Object callbackId = paramsData.callbackId;
        String mode = paramsData.mode;
        final boolean isMultiSelect = TextUtils.equals("multi", mode);
        String type = paramsData.type;

        int tag = 64;

        // Same tag rule as the instance openSelect: 8 for departments only, 32 for users only, and
        // 64 for both or a null type.
        if (type != null && !type.contains("user")) {
            // 只选择部门
            tag = 8;
        } else if (type != null && !type.contains("department")) {
            // 只选择用户
            tag = 32;
        }

        WwLog.w(TAG, "selectEnterpriseContact", "openSelect", callbackId, mode, type);

        // Clears the shared innerInput.pos in place, so the top-level department is not used as
        // the picker position.
        if (null != innerInput.pos && innerInput.pos.getInfo().parentDepartmentRemoteId == 0) {
            //  不允许定位在最顶层
            innerInput.pos = null;
        }

        // Always passes 2, which is the same value the instance version uses when external
        // contacts are excluded.
        SelectFactory.openJsApiContactSelect(activity, innerInput.pos, isMultiSelect, tag, innerInput.deptIds, innerInput.vids
                , 2, new SelectFactory.IOnSelectResult() {
                    @Override
                    public void onSelectReulst(boolean canceled, ContactItem[] selectItems) {
                        WwLog.w(TAG, "selectEnterpriseContact", "openSelect result", callbackId, canceled);

                        // An explicit cancel goes straight to onCancel, even when allowClearEmpty
                        // is set.
                        if (canceled) {
                            cb.onCancel();
                            return;
                        } else {
                            final Map<Long, ContactItem> deptHashMap = new HashMap<>();
                            final Map<Long, ContactItem> userHashMap = new HashMap<>();

                            long[][] selectedItemids = new long[][]{new long[0], new long[0], new long[0]};

                            SelectFactory.toSelectItemIds(selectItems, deptHashMap, userHashMap, selectedItemids);
                            if (deptHashMap.isEmpty() && userHashMap.isEmpty()) {
                                // With allowClearEmpty, confirming an empty selection returns
                                // empty "departmentList" and "userList" arrays instead of a
                                // cancel, so the caller can clear its previous choice.
                                if (paramsData.allowClearEmpty) {
                                    Map<String, Object> retMap = new HashMap<>();
                                    JSONObject jsonResult = new JSONObject();
                                    try {
                                        jsonResult.put("departmentList", new org.json.JSONArray());
                                        jsonResult.put("userList", new org.json.JSONArray());
                                    } catch (Exception e) {
                                        WwLog.w(TAG, "openSelect allowClearEmpty mock ret err:", e);
                                    }
                                    retMap.put("result", jsonResult);
                                    cb.onDone(retMap);
                                } else {
                                    cb.onCancel();
                                }
                                return;
                            } else {
                                // Logs the slot-1 ids joined with no separator. For example, ids
                                // 12 and 34 are logged as "1234".
                                StringBuilder sb = new StringBuilder();
                                for (long id : selectedItemids[1]) {
                                    sb.append(id);
                                }
                                WwLog.w(TAG, "1 step ", sb);

                                // Agent id 0 is used here, not mAgentId, since this path is
                                // static.
                                OpenApiEngine.TransferAppArchNodes2QYHArchNodes(0L, selectedItemids[1],
                                        selectedItemids[0], selectedItemids[2], authKey,
                                        new ICommonCallback() {
                                            @Override
                                            public void call(int nErrno, long QYPartyId, long QYUserId, byte[] value) {
                                                WwLog.w(TAG, "selectEnterpriseContact", "TransferAppArchNodes2QYHArchNodes", callbackId, nErrno);
                                                org.json.JSONArray userJsonList = new org.json.JSONArray();
                                                org.json.JSONArray deptJsonList = new org.json.JSONArray();
                                                JSONObject jsonResult = new JSONObject();
                                                Map<String, Object> retMap = new HashMap<>();
                                                try {
                                                    WwOpenapi.Vid2UserIdRsp rsp = WwOpenapi.Vid2UserIdRsp.parseFrom(value);
                                                    // Users come only from useridList here, and the
                                                    // entries carry no "isExternal" key.
                                                    if (null != rsp.useridList) {
                                                        for (WwOpenapi.Vid2UserIdPair pair : rsp.useridList) {
                                                            if (null != pair && userHashMap.get(pair.vid) != null) {
                                                                JSONObject jsonData = new JSONObject();
                                                                jsonData.put("id", StringUtil.utf8String(pair.userid));
                                                                jsonData.put("name", userHashMap.get(pair.vid).getContactListMainText(false));
                                                                jsonData.put("avatar", userHashMap.get(pair.vid).getContactImageUrl());

                                                                userJsonList.put(jsonData);
                                                            }
                                                        }
                                                    }

                                                    if (rsp.partyidList != null) {
                                                        for (WwOpenapi.PartyId2OpenPartyIdPair pair : rsp.partyidList) {
                                                            if (null != pair && deptHashMap.get(pair.partyid) != null) {
                                                                JSONObject jsonData = new JSONObject();
                                                                jsonData.put("id", StringUtil.utf8String(pair.openPartyid));
                                                                jsonData.put("name", deptHashMap.get(pair.partyid).getContactListMainText(false));

                                                                deptJsonList.put(jsonData);
                                                            }
                                                        }
                                                    }

                                                    WwLog.w(TAG, userJsonList);
                                                    jsonResult.put("departmentList", deptJsonList);
                                                    jsonResult.put("userList", userJsonList);
                                                    retMap.put("result", jsonResult);
                                                } catch (Throwable e) {
                                                    WwLog.w(TAG, "openSelect put result err:", e);
                                                }

                                                // onDone runs once the conversion callback arrives,
                                                // after the result has been assembled.
                                                cb.onDone(retMap);
                                            }
                                        });
                            }
                        }
                    }
                });
    }


    /**
     * Appends one JSON object per mapped user whose vid is in contactsByVid. Does nothing if any
     * argument is null. A vid listed in both openidList and secretUseridList is added twice.
     * Exceptions stop the appending and are logged, so jsonArray can be left partly filled.
     */
    private void parseOpenIdCompatibility(WwOpenapi.Vid2UserIdRsp rsp, org.json.JSONArray jsonArray, Map<Long, ContactItem> contactsByVid) {
        if (null == rsp || null == jsonArray || null == contactsByVid) {
            return;
        }

        try {
            // Openid entries are added first and include "isExternal" from the contact.
            if (!WwUtil.isEmpty(rsp.openidList)) {
                for (WwOpenapi.Vid2OpenIdPair pair : rsp.openidList) {
                    if (null != pair && contactsByVid.get(pair.vid) != null) {
                        JSONObject jsonData = new JSONObject();
                        jsonData.put("id", StringUtil.utf8String(pair.openid));
                        WwLog.d(TAG, "1 openId is ", pair);
                        jsonData.put("name", contactsByVid.get(pair.vid).getContactListMainText(false));
                        jsonData.put("avatar", contactsByVid.get(pair.vid).getContactImageUrl());
                        jsonData.put("isExternal", contactsByVid.get(pair.vid).isOutFriend());

                        jsonArray.put(jsonData);
                    }
                }
            }

            // A non-empty secretUseridList is used, and useridList is then not read at all.
            // useridList is a fallback only when secretUseridList is null or empty.
            if (!WwUtil.isEmpty(rsp.secretUseridList)) {
                for (WwOpenapi.Vid2OpenIdPair pair : rsp.secretUseridList) {
                    if (null != pair && contactsByVid.get(pair.vid) != null) {
                        JSONObject jsonData = new JSONObject();
                        jsonData.put("id", StringUtil.utf8String(pair.openid));
                        WwLog.d(TAG, "2 openId is ", pair);
                        jsonData.put("name", contactsByVid.get(pair.vid).getContactListMainText(false));
                        jsonData.put("avatar", contactsByVid.get(pair.vid).getContactImageUrl());
                        jsonData.put("isExternal", contactsByVid.get(pair.vid).isOutFriend());

                        jsonArray.put(jsonData);
                    }
                }
            } else if (rsp.useridList != null) {
                // 兼容处理, 没有 secretUseridList 时使用 useridList
                for (WwOpenapi.Vid2UserIdPair pair : rsp.useridList) {
                    if (null != pair && contactsByVid.get(pair.vid) != null) {
                        WwLog.d(TAG, "3 openId is ", pair);
                        JSONObject jsonData = new JSONObject();
                        // Fallback entries take the id from userid and carry no "isExternal" key.
                        jsonData.put("id", StringUtil.utf8String(pair.userid));
                        jsonData.put("name", contactsByVid.get(pair.vid).getContactListMainText(false));
                        jsonData.put("avatar", contactsByVid.get(pair.vid).getContactImageUrl());

                        jsonArray.put(jsonData);
                    }
                }
            }
        } catch (Exception e) {
            // Logged and swallowed. Callers still use whatever was appended before the error.
            WwLog.e(TAG, e);
        }

    }

    /**
     * Native entry point. It converts params' preselected ids into local ids, chooses the picker
     * position from params.department, then opens the picker through the static openSelect. Every
     * path that reaches openSelect fills innerInput first. cb.onFail is called only when this
     * method itself throws before the asynchronous conversion starts.
     */
    public static void selectEnterpriseContactImpl(final Activity context, final ParamsInput params, final OpenApiEngine.AuthKey authKey, final ISelectEnterpriseContactCallback cb) {
        try {
            // Shared across the nested callbacks. The ids are set from the first conversion, and
            // pos is set just before each openSelect call.
            final InnerInput innerInput = new InnerInput();
            // Agent id 0 and the caller's authKey are used. A null id array means nothing is
            // preselected of that kind.
            OpenApiEngine.TransferQYHArchNodes2AppArchNodes(0L, params.selectedVids,
                    null, params.selectedDeptIds, authKey,
                    new ICommonCallback() {
                        @Override
                        public void call(int nErrno, long QYUserId, long QYPartyId, byte[] value) {
                            WwLog.i(TAG, "selectEnterpriseContact", "TransferQYHArchNodes2AppArchNodes", nErrno);
                            final ArrayList<Long> vidList = new ArrayList<>();
                            final ArrayList<Long> partyIdList = new ArrayList<>();
                            final DepartmentService departmentService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService();

                            try {
                                // Parse failures are logged, and the picker opens with whatever
                                // ids were collected, possibly none.
                                WwOpenapi.UserId2VidRsp rsp = WwOpenapi.UserId2VidRsp.parseFrom(value);

                                if (rsp.useridList != null) {
                                    for (WwOpenapi.Vid2UserIdPair pair : rsp.useridList) {
                                        vidList.add(pair.vid);
                                    }
                                }

                                if (rsp.partyidList != null) {
                                    for (WwOpenapi.PartyId2OpenPartyIdPair pair : rsp.partyidList) {
                                        partyIdList.add(pair.partyid);
                                    }
                                }
                            } catch (Throwable e) {
                                Log.w(TAG, e);
                            }

                            // Set before branching on department, so all three position paths see
                            // the same preselected ids.
                            innerInput.deptIds = Longs.toArray(partyIdList);
                            innerInput.vids = Longs.toArray(vidList);

                            try {
                                final String department = params.department;
                                WwLog.w(TAG, "selectEnterpriseContact", department);
                                // "-1" positions the picker at the user's department, "0" gives no
                                // position, and any other value is treated as a department id for
                                // the page.
                                if (TextUtils.equals("-1", department)) {
                                    // A single-element array so the callback can read the value,
                                    // as in run. It stays -1 if no main department is found.
                                    final long[] mianDepId = new long[] {-1};

                                    try {
                                        final WwUser.UserDepartmentInfo[] userDeptInfoList = AccountHelper.getLoginUser().getInfo().userDeptInfoList;
                                        // 获取用户主部门信息, 如果有的话
                                        if (userDeptInfoList != null) {
                                            for (WwUser.UserDepartmentInfo info :
                                                    userDeptInfoList) {
                                                // The first entry with the 0x10 bit set wins, the
                                                // same rule as in run.
                                                if ((info.attr & 0x10L) == 0x10L) {
                                                    mianDepId[0] = info.partyid;
                                                    break;
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        Log.w(TAG, e);
                                    }

                                    // 跳转到用户所在的部门
                                    departmentService.GetUserDepartments(AccountHelper.getLoginUser(), new IGetUserDepartmentsCallback() {
                                        @Override
                                        public void onResult(int errCode, Department[] departments) {
                                            WwLog.d(TAG, "selectEnterpriseContact", "GetUserDepartments", errCode);
                                            Department pos = null;
                                            if (errCode == 0 && departments != null && departments.length > 0) {
                                                if (mianDepId[0] > 0) {
                                                    for (int i = 0; i < departments.length; i++) {
                                                        if (departments[i].getInfo().remoteId == mianDepId[0]) {
                                                            pos = departments[i];
                                                            break;
                                                        }
                                                    }
                                                }

                                                if (pos == null) {
                                                    pos = departments[0];
                                                }

                                                // Same leaf rule as run: for department-only
                                                // selection, a department with no children is
                                                // replaced by its parent. The return stops the
                                                // openSelect below from running a second time.
                                                if (!params.type.contains("user") && pos != null && pos.getChildDepartmentsCount() <= 0) {
                                                    departmentService.getDepartmentsByIds(new long[]{
                                                            pos.getInfo().parentDepartmentRemoteId
                                                    }, new IGetChildDepartmentsCallback() {
                                                        @Override
                                                        public void onResult(int i, Department[] departments) {
                                                            innerInput.pos = departments != null && departments.length > 0 ? departments[0] : null;
                                                            openSelect(context, params, innerInput, authKey, cb);
                                                        }
                                                    });
                                                    return;
                                                }
                                            }
                                            // Null when the lookup failed or returned no
                                            // departments, so the picker opens without a position.
                                            innerInput.pos = pos;
                                            openSelect(context, params, innerInput, authKey, cb);
                                        }
                                    });
                                } else if (TextUtils.equals(department, "0")) {
                                    innerInput.pos = null;
                                    openSelect(context, params, innerInput, authKey, cb);
                                } else {
                                    // 先把指定部门转换成本地部门id
                                    OpenApiEngine.TransferQYHArchNodes2AppArchNodes(0L, null, null, new String[]{department}, authKey,
                                            new ICommonCallback() {
                                                @Override
                                                public void call(int nErrno, long QYUserId, long QYPartyId, byte[] value) {
                                                    // Handles a specific department id. It is first
                                                    // converted to a local id, then looked up, and the
                                                    // picker opens there.
                                                    WwLog.d(TAG, "selectEnterpriseContact", "TransferQYHArchNodes2AppArchNodes 2222", nErrno);
                                                    ArrayList<Long> deptIdList = new ArrayList<>();
                                                    try {
                                                        WwOpenapi.UserId2VidRsp rsp = WwOpenapi.UserId2VidRsp.parseFrom(value);
                                                        if (rsp.partyidList != null) {
                                                            for (WwOpenapi.PartyId2OpenPartyIdPair pair : rsp.partyidList) {
                                                                deptIdList.add(pair.partyid);
                                                            }
                                                        }
                                                    } catch (Throwable e) {
                                                        Log.w(TAG, e);
                                                    }

                                                    // If the id cannot be converted, the picker still
                                                    // opens, just without a position.
                                                    if (deptIdList.size() <= 0) {
                                                        innerInput.pos = null;
                                                        openSelect(context, params, innerInput, authKey, cb);
                                                        return;
                                                    }

                                                    // Only the first converted id is used as the
                                                    // position.
                                                    departmentService.getDepartmentsByIds(new long[]{deptIdList.get(0)}, new IGetChildDepartmentsCallback() {
                                                        @Override
                                                        public void onResult(int i, Department[] departments) {
                                                            innerInput.pos = departments != null && departments.length > 0 ? departments[0] : null;
                                                            openSelect(context, params, innerInput, authKey, cb);
                                                        }
                                                    });
                                                }
                                            });
                                }
                            } catch (Throwable throwable) {
                                // Logged only. Neither cb nor the picker is reached from this
                                // path.
                                Log.w(TAG, throwable);
                            }
                        }
                    });
        } catch (Exception e) {
            WwLog.w(TAG, "selectEnterpriseContact", e);
            // The only onFail call in this class. It covers exceptions thrown before the first
            // conversion returns.
            cb.onFail();
        }
    }

    /**
     * Receives the outcome of selectEnterpriseContactImpl. onDone gets a map whose "result" entry
     * holds the department and user lists. onCancel covers both a cancelled picker and an empty
     * selection without allowClearEmpty.
     */
    public interface ISelectEnterpriseContactCallback {
        void onDone(Map<String, Object> retMap);

        void onCancel();

        void onFail();
    }

    /**
     * Caller-supplied options for selectEnterpriseContactImpl. Unlike the JS path, these values
     * are not validated, and type must be non-null wherever department is "-1".
     */
    public static class ParamsInput {

        // 部门ID
        public String department;

        // user 支持选择用户, department 支持选择部门, "user"和"department"都有则都支持
        public String type;
        /**
         * Used only in log lines in this class.
         */
        @Nullable
        public Object callbackId;
        /**
         * When true, confirming an empty selection returns empty lists through onDone instead of
         * onCancel.
         */
        public boolean allowClearEmpty = false;

        // 以单选还是多选模式打开选人界面
        public String mode;
        // 已选中的vid列表
        public String[] selectedVids;
        // 已选中的partyId列表
        public String[] selectedDeptIds;
    }

    /**
     * Mutable state built up across the asynchronous steps of selectEnterpriseContactImpl and read
     * by the static openSelect.
     */
    static class InnerInput {
        // 跳转的部门
        Department pos;
        // 已选中的列表
        long[] deptIds;
        /**
         * Local user ids that are preselected in the picker.
         */
        long[] vids;

        /**
         * Private, so instances are created only within this class.
         */
        private InnerInput() {

        }
    }


}
