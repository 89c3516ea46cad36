/*
 * Handles the selectClassGroup call by forwarding its data to the main process, where the selected
 * room ids are read and a dialog activity is popped; the main-process answer is a MultipleCall
 * with a 3000 ms deadline.
 */
package com.tencent.mm.plugin.appbrand.jsapi.internal;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.wework.common.controller.DialogActivityUtil;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.foundation.callback.CgiError;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.jdeferred.Promise;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端选择班群的接口
 */
public class JsApiSelectClassGroup extends JsApiOperator {
    private static final String TAG = "JsApiSelectClassGroup";

    @Override
    public String getName() {
        return "selectClassGroup";
    }



    @Override
    public Promise<String, CgiError, Void> client(final AppBrandService appService, final JSONObject data) {
        return scheduleMainProc(data);
    }

    @Override
    public Promise<String, CgiError, Void> main(final JSONObject data) {
        final MultipleCall promiseMain = new MultipleCall(3000);
        List<Long> selectedRoomIdList = new ArrayList<>();
        // selectedRoomIds is a string holding a JSON array: "[12,34]" yields 12 and 34, while a
        // missing key gives "" and a parse error, leaving the list empty; ids read before a bad
        // entry stay in the list.
        try {
            JSONArray roomIdArray = new JSONArray(data.optString("selectedRoomIds", ""));
            for (int i = 0; i < roomIdArray.length(); i ++) {
                selectedRoomIdList.add(roomIdArray.getLong(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DialogActivityUtil.pop(new DialogActivityUtil.DialogActivityCallbacks() {
            @Override
            public void onDialogShow(SuperActivity activity) {

            }
        });
        return promiseMain;

    }

    /**
     * Copies the ids into a JSONArray in the set's iteration order.
     */
    private JSONArray getClassRoomIdsJSON(LinkedHashSet<Long> meetingClsRoomIdlist) {
        JSONArray ret = new JSONArray();
        for (Long classRoomId: meetingClsRoomIdlist) {
            ret.put(classRoomId);
        }
        return ret;
    }

}
