/*
 * Creates the row view for a message list from an integer view type. A static SparseArray filled
 * once at class load maps view types to view classes. createItemView looks the type up,
 * substitutes MessageListSystemInfoItemView for any unregistered type, and calls the class's
 * constructor that takes a single Context by reflection. Failures are logged and returned as null
 * rather than thrown.
 */
package com.tencent.wework.msg.model.autogen;

import android.content.Context;
import android.util.SparseArray;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.msg.model.MessageListHistoryMessageShareInfoView;
import com.tencent.wework.msg.model.MessageListMeetingAddNotifyItemView;
import com.tencent.wework.msg.model.MessageListMeetingAppointmentItemView;
import com.tencent.wework.msg.model.MessageListMeetingMissCallItemView;
import com.tencent.wework.msg.views.MessageListBaseItemView;
import com.tencent.wework.msg.views.MessageListDocAssistantCardItemView;
import com.tencent.wework.msg.views.MessageListDocShareApplyItemView;
import com.tencent.wework.msg.views.MessageListDocShareApproveItemView;
import com.tencent.wework.msg.views.MessageListMailDocDiscussIncomingItemView;
import com.tencent.wework.msg.views.MessageListMailDocDiscussOutgoingItemView;
import com.tencent.wework.msg.views.MessageListOutSafeTipsItemView;
import com.tencent.wework.msg.views.MessageListQyDiskItemView;
import com.tencent.wework.msg.views.MessageListRoomAdminItemView;
import com.tencent.wework.msg.views.MessageListSystemAppRemoteAssistMsgItemView;
import com.tencent.wework.msg.views.MessageListSystemInfoItemView;
import com.tencent.wework.msg.views.MessageListTcnt2DocDiscussIncomingItemView;
import com.tencent.wework.msg.views.MessageListTcnt2DocDiscussOutgoingItemView;
import com.tencent.wework.msg.views.MessageListTcnt2DocIncomingItemView;
import com.tencent.wework.msg.views.MessageListTcnt2DocOutgoingItemView;
import com.tencent.wework.msg.views.MessageListTcntDocIncomingItemView;
import com.tencent.wework.msg.views.MessageListTcntDocOutgoingItemView;
import com.tencent.wework.msg.views.MessageListWechatAuthorizationItemView;

import java.lang.reflect.Constructor;

public class MessageItemViewPool {

    /**
     * Holds raw Class values, so the compiler does not check that a registered class extends
     * MessageListBaseItemView. That is only checked by the cast in createItemView.
     */
    private static SparseArray<Class> pools = new SparseArray<>();

    static {

        pools.put(148, MessageListSystemAppRemoteAssistMsgItemView.class);

        pools.put(158, MessageListTcntDocIncomingItemView.class);
        pools.put(157, MessageListTcntDocOutgoingItemView.class);

        pools.put(238, MessageListMailDocDiscussIncomingItemView.class);
        pools.put(239, MessageListMailDocDiscussOutgoingItemView.class);
        pools.put(236, MessageListTcnt2DocDiscussIncomingItemView.class);
        pools.put(235, MessageListTcnt2DocDiscussOutgoingItemView.class);
        pools.put(234, MessageListTcnt2DocIncomingItemView.class);
        pools.put(233, MessageListTcnt2DocOutgoingItemView.class);

        pools.put(165, MessageListRoomAdminItemView.class);

        pools.put(230, MessageListQyDiskItemView.class);

        pools.put(237, MessageListDocAssistantCardItemView.class);

        pools.put(231, MessageListDocShareApplyItemView.class);
        pools.put(232, MessageListDocShareApproveItemView.class);

        pools.put(236, MessageListTcnt2DocDiscussIncomingItemView.class);
        pools.put(235, MessageListTcnt2DocDiscussOutgoingItemView.class);
        pools.put(234, MessageListTcnt2DocIncomingItemView.class);
        pools.put(233, MessageListTcnt2DocOutgoingItemView.class);


        pools.put(166, MessageListMeetingAppointmentItemView.class);
        pools.put(189, MessageListMeetingAddNotifyItemView.class);
        pools.put(167, MessageListMeetingMissCallItemView.class);


        pools.put(170, MessageListWechatAuthorizationItemView.class);
        pools.put(172, MessageListHistoryMessageShareInfoView.class);

        pools.put(240, MessageListOutSafeTipsItemView.class);


    }

    /**
     * Builds a new view on every call; nothing is cached. Example: view type 165 builds
     * MessageListRoomAdminItemView(context), while an unregistered type such as 0 builds
     * MessageListSystemInfoItemView(context).
     */
    public static MessageListBaseItemView createItemView(int viewType, Context context) {
        Class clz = pools.get(viewType);

        if (clz == null) {
            clz = MessageListSystemInfoItemView.class;
        }

        MessageListBaseItemView result = null;
        try {
            // Requires a constructor whose only parameter is a Context. A class without one makes
            // getDeclaredConstructor throw NoSuchMethodException, which is caught below.
            Constructor ctor = clz.getDeclaredConstructor(Context.class);

            // A constructor that throws, or a registered class that is not a
            // MessageListBaseItemView (ClassCastException), also ends in the catch, so callers
            // must handle a null result.
            result = (MessageListBaseItemView) ctor.newInstance(context);
        } catch (Throwable t) {
            // Throwable is caught, so errors as well as exceptions raised during construction are
            // logged here instead of propagating.
            WwLog.e("MessageItemViewPool", t);
        }
        return result;
    }


}
