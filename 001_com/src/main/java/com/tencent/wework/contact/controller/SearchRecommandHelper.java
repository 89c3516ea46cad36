/*
 * Keeps short most-recent-first lists of user ids and conversation ids for search suggestions. The
 * lists are stored as one JSON string in the single-process common config, split by the current
 * corp id. addUser and addConv load the current corp's lists through get, move the id to the
 * front, cap the list at four and pass the result to updateSP. updateSP rewrites only that corp's
 * entry inside the stored root object. clear empties the whole string, so every corp's lists go at
 * once.
 */
package com.tencent.wework.contact.controller;

import android.text.TextUtils;

import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SearchRecommandHelper {
    private static final int CONV_MAX_COUNT = 4;
    private static final String JSON_KEY_CONV = "conv";
    private static final String JSON_KEY_USER = "user";
    private static final String LOG_TAG_KROSS = "SearchRecommandHelper:kross";
    private static final String SP_KEY_SEARCH_RECOMMAND_DATA = "sp_key_search_recommand_data";
    private static final int USER_MAX_COUNT = 4;

    /**
     * Holds the two ordered id lists, where index 0 is the most recently added id; both factories
     * set both lists, so neither is null on instances they return.
     */
    public static final class SearchRecommandData {
        LinkedList<Long> conversations;
        LinkedList<Long> users;

        /**
         * A null array gives an empty list rather than a null field, and array order is kept, so
         * the stored most-recent-first order survives a round trip through get.
         */
        public static SearchRecommandData newInstance(long[] userIds, long[] convIds) {
            SearchRecommandData searchRecommandData = new SearchRecommandData();
            searchRecommandData.users = new LinkedList<>();
            if (userIds == null) {
                searchRecommandData.users.clear();
            } else {
                for (long userId : userIds) {
                    searchRecommandData.users.addLast(Long.valueOf(userId));
                }
            }
            searchRecommandData.conversations = new LinkedList<>();
            if (convIds == null) {
                searchRecommandData.conversations.clear();
            } else {
                for (long convId : convIds) {
                    searchRecommandData.conversations.addLast(Long.valueOf(convId));
                }
            }
            return searchRecommandData;
        }

        public static SearchRecommandData newEmptyInstance() {
            SearchRecommandData searchRecommandData = new SearchRecommandData();
            searchRecommandData.users = new LinkedList<>();
            searchRecommandData.conversations = new LinkedList<>();
            return searchRecommandData;
        }

        /**
         * Builds {"user":[...],"conv":[...]} but leaves out any key whose list is empty; users [7]
         * with no conversations yield {"user":[7]}, and get reads a missing key as an empty list.
         */
        public JSONObject toJsonObject() {
            JSONObject jsonObject = new JSONObject();
            JSONArray userArray = new JSONArray();
            JSONArray convArray = new JSONArray();
            Iterator<Long> it = this.users.iterator();
            while (it.hasNext()) {
                userArray.put(it.next().longValue());
            }
            Iterator<Long> it2 = this.conversations.iterator();
            while (it2.hasNext()) {
                convArray.put(it2.next().longValue());
            }
            if (userArray.length() != 0) {
                try {
                    jsonObject.put("user", userArray);
                } catch (JSONException e) {
                    WwLog.i(SearchRecommandHelper.LOG_TAG_KROSS, "toJsonObject put user数据出错" + e);
                }
            }
            if (convArray.length() != 0) {
                try {
                    jsonObject.put("conv", convArray);
                } catch (JSONException e2) {
                    WwLog.i(SearchRecommandHelper.LOG_TAG_KROSS, "toJsonObject put conv数据出错" + e2);
                }
            }
            return jsonObject;
        }

        /**
         * Every id is followed by ", ", the last one included, as in "user: 1, 2, conv: ".
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("user: ");
            Iterator<Long> it = this.users.iterator();
            while (it.hasNext()) {
                sb.append(it.next());
                sb.append(", ");
            }
            sb.append("conv: ");
            Iterator<Long> it2 = this.conversations.iterator();
            while (it2.hasNext()) {
                sb.append(it2.next());
                sb.append(", ");
            }
            return sb.toString();
        }
    }

    /**
     * Moves userId to the front of the current corp's user list and saves it. Stored [5,3,9,7]
     * with userId 9 gives [9,5,3,7]; userId 1 then gives [1,9,5,3,7], which is trimmed to
     * [1,9,5,3].
     */
    public static void addUser(long userId) {
        SearchRecommandData searchRecommandData = get();
        if (searchRecommandData == null) {
            searchRecommandData = SearchRecommandData.newInstance(null, null);
        }
        Long valueOf = Long.valueOf(userId);
        // LinkedList.remove(Object) drops only the first match, so the loop runs until every copy
        // is gone and the id appears once after the insert.
        while (searchRecommandData.users.contains(valueOf)) {
            searchRecommandData.users.remove(valueOf);
        }
        searchRecommandData.users.addFirst(valueOf);
        // Trims from the tail, dropping the oldest entries until four remain.
        while (searchRecommandData.users.size() > 4) {
            searchRecommandData.users.removeLast();
        }
        updateSP(searchRecommandData);
    }

    /**
     * Same steps as addUser, applied to the conversation list; the user list read by get is
     * written back unchanged.
     */
    public static void addConv(long convId) {
        SearchRecommandData searchRecommandData = get();
        if (searchRecommandData == null) {
            searchRecommandData = SearchRecommandData.newInstance(null, null);
        }
        Long valueOf = Long.valueOf(convId);
        while (searchRecommandData.conversations.contains(valueOf)) {
            searchRecommandData.conversations.remove(valueOf);
        }
        searchRecommandData.conversations.addFirst(valueOf);
        while (searchRecommandData.conversations.size() > 4) {
            searchRecommandData.conversations.removeLast();
        }
        updateSP(searchRecommandData);
    }

    /**
     * An empty string, unparsable JSON or no entry for the corp each yield empty lists rather than
     * null, and a missing or non-array "user" or "conv" key leaves only that list empty.
     */
    public static SearchRecommandData get() {
        SearchRecommandData searchRecommandData = SearchRecommandData.newEmptyInstance();
        String string = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getString(SP_KEY_SEARCH_RECOMMAND_DATA);
        if (TextUtils.isEmpty(string)) {
            return searchRecommandData;
        }
        JSONObject rootObject;
        try {
            rootObject = new JSONObject(string);
        } catch (JSONException e) {
            WwLog.i(LOG_TAG_KROSS, "get json解析出错" + e);
            rootObject = null;
        }
        if (rootObject == null) {
            return searchRecommandData;
        }
        // The corp id becomes its decimal string as the root key, the same key updateSP writes.
        long corpId = getCorpId();
        WwLog.i(LOG_TAG_KROSS, "get corp id: " + corpId);
        JSONObject corpObject;
        try {
            corpObject = rootObject.getJSONObject(String.valueOf(corpId));
        } catch (JSONException e2) {
            WwLog.i(LOG_TAG_KROSS, "get 找不到对应corpid的数据" + e2);
            corpObject = null;
        }
        if (corpObject == null) {
            return searchRecommandData;
        }
        // A failure while reading elements keeps the partly filled array
        long[] userIds = null;
        try {
            JSONArray userArray = corpObject.getJSONArray("user");
            userIds = new long[userArray.length()];
            for (int i = 0; i < userArray.length(); i++) {
                userIds[i] = userArray.getLong(i);
            }
        } catch (JSONException e3) {
            WwLog.i(LOG_TAG_KROSS, "get 获取user数组出错" + e3);
        }
        long[] convIds = null;
        try {
            JSONArray convArray = corpObject.getJSONArray("conv");
            convIds = new long[convArray.length()];
            for (int i = 0; i < convArray.length(); i++) {
                convIds[i] = convArray.getLong(i);
            }
        } catch (JSONException e4) {
            WwLog.i(LOG_TAG_KROSS, "get 获取conv数组出错" + e4);
        }
        return SearchRecommandData.newInstance(userIds, convIds);
    }

    /**
     * Re-reads the stored root so the entries of other corps survive and only the current corp's
     * key is replaced; an empty or unparsable string starts from an empty root, which discards
     * whatever was stored.
     */
    private static void updateSP(SearchRecommandData searchRecommandData) {
        JSONObject jsonObject;
        String string = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getString(SP_KEY_SEARCH_RECOMMAND_DATA);
        if (TextUtils.isEmpty(string)) {
            jsonObject = new JSONObject();
        } else {
            try {
                jsonObject = new JSONObject(string);
            } catch (JSONException e) {
                WwLog.i(LOG_TAG_KROSS, "addUser json解析错误" + e);
                jsonObject = null;
            }
        }
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        try {
            // If put fails, the unchanged root is written back, so this corp's stored data stays
            // as it was.
            jsonObject.put(String.valueOf(getCorpId()), searchRecommandData.toJsonObject());
        } catch (JSONException e2) {
            WwLog.i(LOG_TAG_KROSS, "addUser json数据put错误" + e2);
        }
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setString(SP_KEY_SEARCH_RECOMMAND_DATA, jsonObject.toString());
    }

    /**
     * get and updateSP each call this on every use, so a corp switch between calls changes which
     * entry they address.
     */
    private static long getCorpId() {
        return EnterpriseManagerEngine.getCurrentCorpId();
    }

    public static void debug_logJson() {
        WwLog.i(LOG_TAG_KROSS, "debug_logJson json str: "
                + ConfigFactory.getInstance().getCommonConfig_SingleProcess().getString(SP_KEY_SEARCH_RECOMMAND_DATA));
    }

    /**
     * The empty string is read by get and updateSP as no stored data.
     */
    public static void clear() {
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setString(SP_KEY_SEARCH_RECOMMAND_DATA, "");
    }
}
