package com.tencent.wework.choosecontact.plugin;

import android.content.Context;
import android.content.Intent;

import com.tencent.wework.choosecontact.api.ICommonChoose;
import com.tencent.wework.choosecontact.utils.ContactRedListUtil;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.msg.model.contact.CommonChooseParams;
import com.tencent.wework.msg.model.contact.ICommonChooseCallback;
import com.tencent.wework.msg.model.contact.ICommonChooseItemData;
import com.tencent.weworklocal.foundation.callback.ISuccessCallback;

import java.util.List;

/**
 * Hands obtainIntent on to SelectFactory.obtainIntentContact and the red-list checks on to
 * ContactRedListUtil. Only those members do work; the others return null.
 */
public class CommonChooseApiImpl implements ICommonChoose {
    private static String TAG = "CommonChooseApiImpl";

    public CommonChooseApiImpl() {
    }

    @Override
    public boolean checkIfInRedList(long[] convIds) {
        return ContactRedListUtil.checkIfInRedList(convIds);
    }

    @Override
    public boolean checkAndAlertIfInRedList(Context ctx, long convId, String cropToastWording, ISuccessCallback onGoOn) {
        return ContactRedListUtil.checkAndAlertIfInRedList(ctx, convId, cropToastWording, onGoOn);
    }

    @Override
    public boolean checkAndAlertIfInRedList(Context ctx, long[] convIds, String cropToastWording, ISuccessCallback onGoOn) {
        return ContactRedListUtil.checkAndAlertIfInRedList(ctx, convIds, cropToastWording, onGoOn);
    }

    @Override
    public Intent obtainIntent(Context activity, CommonChooseParams params, ICommonChooseCallback callback) {
        return SelectFactory.obtainIntentContact(activity, params, callback);
    }

    @Override
    public Intent obtainCustomerTagChooseIntent(Context ctx, CommonChooseParams params, ICommonChooseCallback callback) {
        return null;
    }

    @Override
    public Intent obtainCustomerServiceChooseIntent(Context ctx, CommonChooseParams params, ICommonChooseCallback callback) {
        return null;
    }

    @Override
    public <T extends ICommonChooseItemData> List<T> sortByAZComparator(List<T> list) {
        return null;
    }

    @Override
    public <T extends ICommonChooseItemData> List<String> sortByNameAndBuildAZIndex(List<T> list) {
        return null;
    }

    @Override
    public <T extends ICommonChooseItemData> List<String> buildIndexTitles(List<T> list) {
        return null;
    }
}
