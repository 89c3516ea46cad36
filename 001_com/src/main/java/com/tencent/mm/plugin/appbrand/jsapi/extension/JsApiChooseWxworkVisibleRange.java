/*
 * Lets a mini program edit a visible range of contacts, parties, tags and group members and
 * replies with the chosen range. doInvoke parses the range argument into RangeJSON and blocks a
 * second concurrent call with the static sChoosingRange flag, which is cleared on the app's next
 * resume. It then registers an activity-result interceptor on the page activity. It also flattens
 * the input into typed InternalData entries and remembers each group party and group user by
 * numeric id in cacheGroupItem. On RESULT_OK the interceptor maps each selected entry back,
 * returning the cached group objects where id and type match, and replies with the range as Gson
 * text.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.tencent.luggage.container.BaseContainerActivity;
import com.tencent.luggage.util.LuggageActivityHelper;
import com.tencent.mm.plugin.appbrand.AppBrandLifeCycle;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.mm.plugin.appbrand.utils.JSONCompat;
import com.tencent.mm.sdk.platformtools.Log;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.model.OpenApiEngineKey;
import com.tencent.wework.common.web.IJsonData;
import com.tencent.weworklocal.local.JsApiAutoReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class JsApiChooseWxworkVisibleRange extends JsApiAutoReport {
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiChooseWxworkVisibleRange.class);
    public static final String NAME = "qy__chooseWxworkVisibleRange";
    private static final int REQUEST_CODE_SELECT_RANGE = 1000;
    private static final String TAG = "MicroMsg.JsApiChooseWxworkVisibleRange";
    /**
     * Static and shared by every instance; while it is true, further calls fail at once without
     * touching the cache.
     */
    private static boolean sChoosingRange = false;
    /**
     * Per-instance map from numeric id to the caller's GroupParty or GroupUser. doInvoke fills it
     * and the result interceptor reads it; it is cleared at the start of each accepted call.
     */
    private Map<Long, Object> cacheGroupItem = new HashMap();

    @Override
    public String getJsName() {
        return NAME;
    }

    static class GroupParty {
        public String corpid;
        public String corpname;
        public String groupid;
        public String partyid;
        public String partyname;

        private GroupParty() {
        }

        @Override
        public String toString() {
            return "GroupParty{groupid='" + this.groupid + '\'' + ", partyid='" + this.partyid + '\'' + ", partyname='" + this.partyname + '\'' + ", corpid='" + this.corpid + '\'' + ", corpname='" + this.corpname + '\'' + '}';
        }
    }

    static class GroupUser {
        public String avatar;
        public String corpid;
        public String corpname;
        public String groupid;
        public String userid;
        public String username;

        private GroupUser() {
        }

        @Override
        public String toString() {
            return "GroupUser{groupid='" + this.groupid + '\'' + ", userid='" + this.userid + '\'' + ", corpid='" + this.corpid + '\'' + ", corpname='" + this.corpname + '\'' + ", avatar='" + this.avatar + '\'' + ", username='" + this.username + '\'' + '}';
        }
    }

    /**
     * Fields start as empty strings, so an input object with no id is skipped by addAll because ""
     * does not parse as a long.
     */
    static class RangeObjJSON {
        public String head_url;
        public String id;
        public String name;

        private RangeObjJSON() {
            this.id = "";
            this.name = "";
            this.head_url = "";
        }
    }

    /**
     * Gson builds this through the no-argument constructor, so lists absent from the input stay
     * empty. A list given as JSON null becomes null, which the null checks in doInvoke and addAll
     * handle.
     */
    static class RangeJSON implements IJsonData {
        public ArrayList<RangeObjJSON> partyids;
        public ArrayList<RangeObjJSON> tagids;
        public ArrayList<GroupParty> togrouppartylist;
        public ArrayList<GroupUser> togroupuserlist;
        public ArrayList<RangeObjJSON> vids;

        private RangeJSON() {
            this.vids = new ArrayList<>();
            this.partyids = new ArrayList<>();
            this.tagids = new ArrayList<>();
            this.togroupuserlist = new ArrayList<>();
            this.togrouppartylist = new ArrayList<>();
        }
    }

    @Override
    public boolean doInvoke(final AppBrandService appBrandService, JSONObject data, final int callbackId) {
        if (sChoosingRange) {
            appBrandService.callback(callbackId, makeReturnJson("fail"));
            return false;
        }
        final BaseContainerActivity baseContainerActivity = (BaseContainerActivity) appBrandService.getPageContext();
        if (baseContainerActivity == null) {
            Log.e(TAG, "context is null, appId is %s", appBrandService.getAppId());
            appBrandService.callback(callbackId, makeReturnJson("fail"));
            return false;
        }
        String range = data.optString("range");
        data.optString("title");
        data.optString("editTitle");
        data.optBoolean("allow_empty", false);
        // A blank range becomes "{}", which parses to a RangeJSON with empty lists instead of
        // failing.
        if (TextUtil.isNullOrEmptyWithTrim(range)) {
            range = "{}";
        }
        RangeJSON rangeJSON = null;
        try {
            rangeJSON = new Gson().fromJson(range, RangeJSON.class);
        } catch (Exception e) {
            Log.e(TAG, "parse range failed: %s", e.getMessage());
        }
        Log.i(TAG, "input rangeJSON:" + range);
        // A parse error, or a range that is the literal null, leaves rangeJSON null, and the call
        // fails before the flag is set.
        if (rangeJSON == null) {
            appBrandService.callback(callbackId, makeReturnJson("fail"));
            return false;
        }
        // Clearing first stops ids from an earlier call from matching this call's selection.
        this.cacheGroupItem.clear();
        sChoosingRange = true;
        AppBrandLifeCycle.addListener(appBrandService.getAppId(), new AppBrandLifeCycle.Listener() {

            @Override
            public void onResume() {
                JsApiChooseWxworkVisibleRange.sChoosingRange = false;
                AppBrandLifeCycle.removeListener(appBrandService.getAppId(), this);
            }
        });
        LuggageActivityHelper.FOR(baseContainerActivity).interceptActivityResultOnce(new LuggageActivityHelper.ActivityResultInterceptCallback() {

            @Override
            public boolean onResult(int requestCode, int resultCode, Intent intent) {
                // Every code other than Activity.RESULT_OK, including cancel, is reported as
                // "fail".
                if (Activity.RESULT_OK == resultCode) {
                    // A fresh RangeJSON starts with five empty lists, so kinds with no selection
                    // appear as empty arrays in the reply.
                    RangeJSON resultJSON = new RangeJSON();
                    for (OpenApiEngineKey.VisualRange.InternalData internalData : ((OpenApiEngineKey.VisualRange) intent.getParcelableExtra("extra_key_js_visual_range")).selectList) {
                        // Ids found in the cache with a matching type return the caller's original
                        // group object. All other ids are rebuilt from the picker data.
                        Object cached = JsApiChooseWxworkVisibleRange.this.cacheGroupItem.get(internalData.id);
                        // Parties are cached before users, so when a party and a user share an id,
                        // for example partyid "5" and userid "5", the cache keeps the GroupUser. A
                        // selected party 5 then fails the type check and is rebuilt into partyids.
                        if ((cached instanceof GroupUser && TextUtil.equalsString("contact", internalData.type)) || (cached instanceof GroupParty && TextUtil.equalsString("party", internalData.type))) {
                            // items passed in as group users/parties are returned as the original objects
                            Object obj = JsApiChooseWxworkVisibleRange.this.cacheGroupItem.get(internalData.id);
                            if (obj instanceof GroupUser) {
                                resultJSON.togroupuserlist.add((GroupUser) obj);
                            } else if (obj instanceof GroupParty) {
                                resultJSON.togrouppartylist.add((GroupParty) obj);
                            }
                            Log.i(TAG, "add cacheGroupItem:" + obj);
                        } else {
                            ArrayList<RangeObjJSON> arrayList;
                            // Rebuilt entries go to vids, partyids or tagids by type; any other
                            // type gives a null list, and the entry is dropped.
                            if (TextUtil.equalsString("contact", internalData.type)) {
                                arrayList = resultJSON.vids;
                            } else if (TextUtil.equalsString("party", internalData.type)) {
                                arrayList = resultJSON.partyids;
                            } else {
                                arrayList = TextUtil.equalsString("tag", internalData.type) ? resultJSON.tagids : null;
                            }
                            if (arrayList != null) {
                                RangeObjJSON rangeObjJSON = new RangeObjJSON();
                                // The numeric id goes back as a string, so 12 becomes "12".
                                rangeObjJSON.id = String.valueOf(internalData.id);
                                rangeObjJSON.head_url = internalData.avatar;
                                rangeObjJSON.name = internalData.name;
                                arrayList.add(rangeObjJSON);
                            }
                        }
                    }
                    HashMap hashMap = new HashMap();
                    Gson gson = new Gson();
                    // The empty map and the range pair go to JSONCompat.makeReturnJson, with range
                    // carrying resultJSON as Gson text.
                    appBrandService.callback(callbackId, JSONCompat.makeReturnJson(JsApiChooseWxworkVisibleRange.this, hashMap, JSONCompat.NamedPair.kv("range", gson.toJson(resultJSON))));
                } else {
                    appBrandService.callback(callbackId, JsApiChooseWxworkVisibleRange.this.makeReturnJson("fail"));
                }
                return true;
            }
        });
        // Entries are collected in the order contacts, parties, tags, group parties, group users.
        // The same id can appear twice, for example once from partyids and again from
        // togrouppartylist.
        OpenApiEngineKey.VisualRange visualRange = new OpenApiEngineKey.VisualRange();
        ArrayList arrayList = new ArrayList();
        addAll(arrayList, "contact", rangeJSON.vids);
        addAll(arrayList, "party", rangeJSON.partyids);
        addAll(arrayList, "tag", rangeJSON.tagids);
        if (!(rangeJSON.togrouppartylist == null || rangeJSON.togrouppartylist.size() <= 0 || rangeJSON.togrouppartylist == null)) {
            for (int i = 0; i < rangeJSON.togrouppartylist.size(); i++) {
                GroupParty groupParty = rangeJSON.togrouppartylist.get(i);
                OpenApiEngineKey.VisualRange.InternalData internalData = new OpenApiEngineKey.VisualRange.InternalData();
                // partyid must be numeric. Entries whose partyid is not are skipped.
                try {
                    internalData.id = Long.parseLong(groupParty.partyid);
                } catch (NumberFormatException e) {
                    continue;
                }
                internalData.type = "party";
                internalData.name = groupParty.partyname;
                arrayList.add(internalData);
                // The cache key is the parsed id, so partyid "007" is stored under 7, and a later
                // user with userid "7" replaces it.
                this.cacheGroupItem.put(internalData.id, groupParty);
            }
        }
        if (!(rangeJSON.togroupuserlist == null || rangeJSON.togroupuserlist.size() <= 0 || rangeJSON.togroupuserlist == null)) {
            for (int i = 0; i < rangeJSON.togroupuserlist.size(); i++) {
                GroupUser groupUser = rangeJSON.togroupuserlist.get(i);
                OpenApiEngineKey.VisualRange.InternalData internalData2 = new OpenApiEngineKey.VisualRange.InternalData();
                try {
                    // Same rule as for parties: a userid that is null or not a number throws
                    // NumberFormatException, and that user is skipped.
                    internalData2.id = Long.parseLong(groupUser.userid);
                } catch (NumberFormatException e) {
                    continue;
                }
                internalData2.type = "contact";
                internalData2.name = groupUser.username;
                internalData2.avatar = groupUser.avatar;
                arrayList.add(internalData2);
                this.cacheGroupItem.put(internalData2.id, groupUser);
            }
        }
        // Copies the collected entries into selectList in the same order.
        visualRange.selectList = (OpenApiEngineKey.VisualRange.InternalData[]) arrayList.toArray(new OpenApiEngineKey.VisualRange.InternalData[arrayList.size()]);
        return true;
    }

    /** Converts each entry to InternalData of the given type, skipping entries whose id is not a number. */
    private static void addAll(ArrayList<OpenApiEngineKey.VisualRange.InternalData> out, String type, ArrayList<RangeObjJSON> entries) {
        // A null entries list adds nothing. Output order follows the input order.
        if (entries == null) {
            return;
        }
        Iterator<RangeObjJSON> it = entries.iterator();
        while (true) {
            if (!it.hasNext()) {
                return;
            }
            RangeObjJSON entry = it.next();
            try {
                OpenApiEngineKey.VisualRange.InternalData internalData = new OpenApiEngineKey.VisualRange.InternalData();
                internalData.type = type;
                // Long.parseLong turns "12" into 12 but throws on null, empty or non-numeric ids
                // such as "abc", and the empty catch swallows that. A null entry fails the same
                // way and is also skipped.
                internalData.id = Long.parseLong(entry.id);
                internalData.name = entry.name;
                internalData.avatar = entry.head_url;
                out.add(internalData);
            } catch (Exception e) {
            }
        }
    }
}
