package com.tencent.wework.choosecontact.api;

import android.content.Context;
import android.content.Intent;

import com.tencent.wecomponent.IApi;
import com.tencent.wecomponent.MK;
import com.tencent.wecomponent.annotation.ImplApi;
import com.tencent.weworklocal.foundation.callback.ISuccessCallback;

import java.util.List;

/**
 * 组件提供
 */
@ImplApi(name = "com.tencent.wework.choosecontact.plugin.CommonChooseApiImpl")
public interface ICommonChoose extends IApi {

    static ICommonChoose get() {
        return MK.service(ICommonChoose.class);
    }

    /**
     * Batch check with no UI. The checkAndAlertIfInRedList overloads below also show a toast when
     * something matches.
     */
    boolean checkIfInRedList(long[] convIds);

    /**
     * 如果命中名单，就alert toast并且返回true
     * 如果无命中，返回false
     * @param ctx context
     * @param convId 会话id
     * @param cropToastWording 文案
     * @param onGoOn 如果命中名单，可以点击alert内部的按钮回调
     * @return 有命中返回true, 无命中返回false
     */
    boolean checkAndAlertIfInRedList(Context ctx, long convId, String cropToastWording, ISuccessCallback onGoOn);

    /**
     * 传入多个convId
     * @param ctx
     * @param convIds
     * @param cropToastWording
     * @param onGoOn
     * @return 有命中返回true, 无命中返回false
     */
    boolean checkAndAlertIfInRedList(Context ctx, long[] convIds, String cropToastWording, ISuccessCallback onGoOn);

    /**
     * 通用选择组件, intent获取
     *
     * @param activity activity
     * @param params   通用选择参数组件类
     * @param callback 结果回调
     * @return 返回用于启动通用选择组件的intent
     * @see com.tencent.wework.msg.model.contact.CommonChooseParams
     */
    Intent obtainIntent(Context activity,
                        com.tencent.wework.msg.model.contact.CommonChooseParams params,
                        com.tencent.wework.msg.model.contact.ICommonChooseCallback callback);

    /**
     * 带标签选择组件，intent获取
     *
     * @param ctx      context
     * @param params   参数组
     * @param callback 回调
     * @return 启动带标签选择组件的intent
     */
    Intent obtainCustomerTagChooseIntent(Context ctx,
                                         com.tencent.wework.msg.model.contact.CommonChooseParams params,
                                         com.tencent.wework.msg.model.contact.ICommonChooseCallback callback);

    /**
     * Like the other intent factories, this takes the com.tencent.wework.msg.model.contact params
     * and callback types, not the same-named classes in this package.
     */
    Intent obtainCustomerServiceChooseIntent(Context ctx,
                                             com.tencent.wework.msg.model.contact.CommonChooseParams params,
                                             com.tencent.wework.msg.model.contact.ICommonChooseCallback callback);

    /**
     * 根据接口获取的勾选结果进行排序
     *
     * @param list
     * @param <T>
     * @return
     */
    <T extends com.tencent.wework.msg.model.contact.ICommonChooseItemData> List<T> sortByAZComparator(List<T> list);

    /**
     * 根据接口获取的勾选结果进行排序, 并且重算分组
     *
     * @param list
     * @param <T>
     * @return
     */
    <T extends com.tencent.wework.msg.model.contact.ICommonChooseItemData> List<String> sortByNameAndBuildAZIndex(List<T> list);

    /**
     * 通用选择组件搜索角标处理算法
     *
     * @param list
     * @param <T>
     * @return
     */
    <T extends com.tencent.wework.msg.model.contact.ICommonChooseItemData> List<String> buildIndexTitles(List<T> list);

}
