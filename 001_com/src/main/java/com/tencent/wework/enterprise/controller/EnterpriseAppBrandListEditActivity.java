/*
 * Shows an editable list of chat shortcut items for one corp mini program and launches that
 * program from the list. The program's detail arrives as protobuf bytes in a Params extra and is
 * parsed in initData. initView then copies its shortcut items into mCacheShortItems, sorts them
 * newest first and turns them into adapter rows behind a leading add row. Because the cache and
 * the rows share that order, row position minus one is the cache index that a delete removes. Each
 * launch runs the entry path through appendScorpidAndFromScene, and onDestroy asks the local
 * launcher to clean the program up.
 */
package com.tencent.wework.enterprise.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.Log;
import com.tencent.android.support.util.StringUtil;
import com.tencent.mm.api.FutureCallback;
import com.tencent.mm.api.IAppBrandLauncher;
import com.tencent.mm.api.IdKey_78503230;
import com.tencent.mm.plugin.appbrand.config.AppBrandCorpMainAppHelper;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.weworklocal.api.ILocalLauncher;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jdeferred.Promise;

import org.jdeferred.Deferred;
import org.jdeferred.impl.DeferredObject;

/**
 * Screen controller that receives top bar clicks and row clicks from
 * EnterpriseAppBrandListEditAdapter. It keeps the cached shortcut list that every list rebuild
 * reads from.
 */
public class EnterpriseAppBrandListEditActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener, EnterpriseAppBrandListEditAdapter.OnItemClickListener {
    private static final String TAG = "EnterpriseAppBrandListEditActivity";
    public static final String EXTRA_KEY_INTENT_DATA_PARAMS = "extra_key_intent_data_params";

    private TopBarView mTopBarView;
    private RecyclerView mRecyclerView;
    private EnterpriseAppBrandListEditAdapter mListAdapter;

    /**
     * Flipped by the right top bar button. Within this class it only picks that button's label, OK
     * or Edit.
     */
    private boolean isInEdit = false;
    /**
     * Set by the first row deletion and never cleared within this class.
     */
    private boolean hasDelete = false;

    /**
     * Rises by one for each row the user deletes on this screen.
     */
    private int deleteCount = 0;

    /**
     * Builds the launch intent; Params is Parcelable, so its byte payload travels as an intent
     * extra.
     */
    public static Intent obtainIntent(Context context, Params params) {
        Intent intent = new Intent(context, EnterpriseAppBrandListEditActivity.class);
        intent.putExtra(EXTRA_KEY_INTENT_DATA_PARAMS, params);
        return intent;
    }

    // 页面传参
    private Params mParams = new Params();

    // 菜单缓存item
    private List<WwOpenapi.CorpAppWxaInfo.ChatShortcutItem> mCacheShortItems = new ArrayList<>();

    // 当前打开应用详情
    private WwOpenapi.WSNewCorpAppDetail mCorpAppDetail;

    /**
     * Sets the content view itself and returns null.
     */
    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.activity_enterprise_app_brand_list_edit_layout);
        return null;
    }

    @Override
    public void bindView() {
        mTopBarView = findViewById(com.tencent.qmui.R.id.top_bar_view);
        mRecyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);

        // getParcelableExtra gives null when the extra is missing, so the null check below
        // restores a default Params.
        if (null != getIntent()) {
            mParams = getIntent().getParcelableExtra(EXTRA_KEY_INTENT_DATA_PARAMS);
        }

        if (mParams == null) {
            mParams = new Params();
        }

        // 解析页面参数
        try {
            // The default Params holds an empty array, so parsing is skipped. A parse failure is
            // only logged and leaves mCorpAppDetail null; the list then shows just the add row,
            // and both launches return early.
            if (mParams.corpAppDetailData != null && mParams.corpAppDetailData.length > 0) {
                mCorpAppDetail = WwOpenapi.WSNewCorpAppDetail.parseFrom(mParams.corpAppDetailData);
            }
        } catch (Exception e) {
            Log.d(TAG, e);
        }
    }

    @Override
    public void initView() {
        initTopBarView();
        initRecyclerView();

        // buildList has to run before updateTopBar, because the right button is hidden while the
        // cache is empty.
        buildList();
        updateTopBar();
    }

    private void initTopBarView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.we_app_list_edit_title);

        mTopBarView.setOnButtonClickedListener(this);
    }

    private void initRecyclerView() {
        mListAdapter = new EnterpriseAppBrandListEditAdapter(this);
        mListAdapter.setOnItemClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mListAdapter);
    }

    // 数据测试
    private void buildListTest() {
        // Fills the adapter with a fixed add row and three sample rows, the last one marked as
        // footer, without reading mCorpAppDetail.
        List<EnterpriseAppBrandListEditAdapter.ItemData> itemDataList = new ArrayList<>();

        {
            EnterpriseAppBrandListEditAdapter.AddAppItemData item =
                    new EnterpriseAppBrandListEditAdapter.AddAppItemData();
            item.isHead = true;
            itemDataList.add(item);
        }

        {
            EnterpriseAppBrandListEditAdapter.NormalAppItemData item =
                    new EnterpriseAppBrandListEditAdapter.NormalAppItemData();
            item.title = "示例商店";
            itemDataList.add(item);
        }

        {
            EnterpriseAppBrandListEditAdapter.NormalAppItemData item =
                    new EnterpriseAppBrandListEditAdapter.NormalAppItemData();
            item.title = "产品介绍页";
            itemDataList.add(item);
        }

        {
            EnterpriseAppBrandListEditAdapter.NormalAppItemData item =
                    new EnterpriseAppBrandListEditAdapter.NormalAppItemData();
            item.title = "关于我们";
            item.isFoot = true;
            itemDataList.add(item);
        }

        mListAdapter.updateDataList(itemDataList, true);
    }

    /**
     * Refreshes the cache from the parsed detail, then rebuilds the rows from it.
     */
    private void buildList() {
        updateCache();
        updateList();
    }

    /**
     * Replaces the cache only when the detail has at least one shortcut item; an empty or missing
     * array leaves the current cache as it is.
     */
    private void updateCache() {
        if (mCorpAppDetail != null
                && mCorpAppDetail.wxaInfo != null
                && mCorpAppDetail.wxaInfo.shortcutItems != null
                && mCorpAppDetail.wxaInfo.shortcutItems.length > 0) {
            mCacheShortItems.clear();
            mCacheShortItems.addAll(Arrays.asList(mCorpAppDetail.wxaInfo.shortcutItems));
        }
    }

    /**
     * Rebuilds every row from mCacheShortItems and pushes the whole list to the adapter. The add
     * row always sits at position 0.
     */
    private void updateList() {
        List<EnterpriseAppBrandListEditAdapter.ItemData> itemDataList = new ArrayList<>();

        {
            EnterpriseAppBrandListEditAdapter.AddAppItemData item =
                    new EnterpriseAppBrandListEditAdapter.AddAppItemData();
            item.isHead = true;
            itemDataList.add(item);
        }

        // 菜单从新到旧排序
        Collections.sort(mCacheShortItems, new ChatShortcutItemCreateTimeComparator());

        for (WwOpenapi.CorpAppWxaInfo.ChatShortcutItem shortcutItem : mCacheShortItems) {
            {
                EnterpriseAppBrandListEditAdapter.NormalAppItemData item =
                        new EnterpriseAppBrandListEditAdapter.NormalAppItemData();
                item.title = shortcutItem.title;

                // All rows share the same wxaInfo and differ only in title and path, so a row
                // click opens the same program at the item's path.
                item.wxaInfo = mCorpAppDetail.wxaInfo;
                item.path = shortcutItem.path;

                itemDataList.add(item);
            }
        }

        mListAdapter.updateDataList(itemDataList, true);
    }

    /**
     * Clears the right button (no icon, no text) when there is nothing to edit; otherwise it
     * labels it by edit state.
     */
    private void updateTopBar() {
        if (mCacheShortItems.isEmpty()) {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, 0);
        } else {
            mTopBarView.setButton(
                    TopBarView.ButtonID.RIGHT_BUTTON1,
                    0,
                    isInEdit ? R.string.common_ok : R.string.common_edit);
        }
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonFlag) {
        if (buttonFlag == TopBarView.ButtonID.LEFT_BUTTON1) {
            // 点击退出按钮
            finish();
        } else if (buttonFlag == TopBarView.ButtonID.RIGHT_BUTTON1) {
            // Toggling changes the label only; the adapter's edit mode is not changed here.
            isInEdit = !isInEdit;
            updateTopBar();
        }
    }

    /**
     * Settles synchronously: a null item is rejected with code -100, and anything else is appended
     * to the cache and resolved. The rows are not rebuilt here, so the item shows up, in sorted
     * place, at the next updateList.
     */
    public Promise<Void, CgiError, Void> addChatShortcutItem(final WwOpenapi.CorpAppWxaInfo.ChatShortcutItem shortcutItem) {
        final Deferred future = new DeferredObject<>();

        if (null == shortcutItem) {
            future.reject(CgiError.makeReturn(-100, "null shortcutItem"));
            return future.promise();
        }

        mCacheShortItems.add(shortcutItem);
        future.resolve(null);
        return future.promise();
    }

    /**
     * Shows the add-success toast; the activity argument is not read.
     */
    public static void bringToFront(@Nullable EnterpriseAppBrandListEditActivity activity) {

        ToastUtil.showImageToast(WwUtil.getString(R.string.we_app_list_add_item_succ), com.tencent.R.drawable.icon_success);
    }

    /**
     * Long presses are not handled; false leaves them unconsumed.
     */
    @Override
    public boolean onItemLongClick(int groupPosition, int position, View view, View sender, EnterpriseAppBrandListEditAdapter.ItemData item) {
        return false;
    }

    /**
     * The add row starts the program's main entry. Normal rows either delete their item, when the
     * clicked view is an ImageView, or open the program at the item's path.
     */
    @Override
    public void onItemClick(int groupPosition, int position, View view, View sender, EnterpriseAppBrandListEditAdapter.ItemData item) {

        if (item.mViewType == EnterpriseAppBrandListEditAdapter.ItemData.Type.ADD_APP) {
            // 添加应用
            goToAddPage();
        } else if (item instanceof EnterpriseAppBrandListEditAdapter.NormalAppItemData) {
            // 普通应用

            EnterpriseAppBrandListEditAdapter.NormalAppItemData data =
                    (EnterpriseAppBrandListEditAdapter.NormalAppItemData) item;

            if (view instanceof ImageView) {
                // 删除

                if (position < 1) {
                    return;
                }

                // 减去Adapter head 位置的一个偏移量
                mCacheShortItems.remove(position - 1);

                hasDelete = true;
                deleteCount++;

                // The list is rebuilt right away, so the adapter positions stay in line with the
                // cache.
                updateList();
            } else {
                // 点击item
                // 打开
                WwOpenapi.CorpAppWxaInfo appInfo = data.wxaInfo;
                if (null == appInfo) {
                    return;
                }

                // The protobuf fields hold bytes and are decoded as UTF-8 here.
                String userName = StringUtil.utf8String(appInfo.userName);
                String appId = StringUtil.utf8String(appInfo.appid);
                String enterPath = data.path;
                int apptype = appInfo.versionType;
                int versionType = appInfo.version;

                // For the corp's own main app, this may add scorpid and from query parameters to
                // the item path.
                enterPath = appendScorpidAndFromScene(userName, appId, enterPath);

                // Launches this item's path with fromScene WXCODE. Failures are only logged, and a
                // successful completion does nothing.
                IAppBrandLauncher.get()
                        .obtain(
                                /* userName = */ userName,
                                /* appId = */ appId)
                        .pkgType(apptype)
                        .enterPath(enterPath)
                        .version(versionType)
                        .visitScene(1122)
                        .fromScene(IdKey_78503230.FromScene.WXCODE)
                        .observeOn(new FutureCallback() {
                            @Override
                            public void onError(int i, String s) {
                                com.tencent.wework.common.utils.Log.i(TAG, "jump to wework program error", i);
                            }

                            @Override
                            public void onComplete() {
                            }
                        })
                        .launch(EnterpriseAppBrandListEditActivity.this);
            }
        }
    }

    /**
     * Does nothing without parsed app info. Otherwise it opens the program at its configured
     * entryPath, tagged with fromScene WORKSPACE rather than the WXCODE used for row clicks.
     */
    private void goToAddPage() {
        if (mCorpAppDetail == null || mCorpAppDetail.wxaInfo == null) {
            return;
        }

        Bundle bundle = new Bundle();
        String userName = StringUtil.utf8String(mCorpAppDetail.wxaInfo.userName);
        String appId = StringUtil.utf8String(mCorpAppDetail.wxaInfo.appid);
        String enterPath = StringUtil.utf8String(mCorpAppDetail.wxaInfo.enterPath);

        enterPath = appendScorpidAndFromScene(userName, appId, enterPath);

        IAppBrandLauncher.get()
                .obtain(
                        /* userName = */ userName,
                        /* appId = */ appId)
                .pkgType(mCorpAppDetail.wxaInfo.versionType)
                .enterPath(enterPath)
                .version(mCorpAppDetail.wxaInfo.version)
                .visitScene(1122)
                .fromScene(IdKey_78503230.FromScene.WORKSPACE)
                .observeOn(new FutureCallback() {
                    @Override
                    public void onError(int i, String s) {
                        com.tencent.wework.common.utils.Log.i(TAG, "jump to wework program error", i);
                    }

                    @Override
                    public void onComplete() {
                    }
                })
                .launch(this);
    }

    /**
     * Returns the path unchanged unless the app is the current corp's main app. For that app, a
     * blank path falls back to the corp's entry path, and a non-blank path with no "?" gets the
     * query appended. Any exception returns whatever enterPath holds at that moment.
     */
    @Deprecated
    private String appendScorpidAndFromScene(String userName, String appId, String enterPath) {
        String newEnterPath = enterPath;

        try {
            if (!AppBrandCorpMainAppHelper.isMyCorpMainApp(userName, appId)) {
                return enterPath;
            }

            GrandLogin.CorpBriefInfo briefInfo =
                    EnterpriseManagerEngine.getSingleInstance().getBriefCorpInfo(AccountHelper.getCorpId());
            WwOpenapi.CorpAppWxaInfo corpApp = briefInfo.corpAppWxainfo;
            if (corpApp == null) {
                return enterPath;
            }

            Log.w(TAG, "fxck appid, old enterpath:", enterPath);
            // A blank item path is replaced by the entry path stored in the corp brief info.
            if (TextUtil.isNullOrEmptyWithTrim(enterPath)) {
                enterPath = StringUtil.utf8String(corpApp.enterPath);
            }

            Log.w(TAG, "fxck appid, change enterpath:", enterPath);
            String scorpid = StringUtil.utf8String(briefInfo.scorpId);
            // A path that already has a "?" is left as is, so an existing query is never given a
            // second one.
            if (!TextUtil.isNullOrEmptyWithTrim(enterPath) && !enterPath.contains("?")) {
                String format = "?scorpid=%1$s&from=%2$s";

                // For example, "pages/home" becomes "pages/home?scorpid=" followed by the corp's
                // scorpId and "&from=qy_manage".
                newEnterPath = enterPath + String.format(format, scorpid, "qy_manage");
            } else {
                newEnterPath = enterPath;
            }
            Log.w(TAG, "fxck appid, final enterpath:", newEnterPath);

            return newEnterPath;
        } catch (Exception e) {
            // ignore
            return enterPath;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleans up the program after the normal destroy steps have run.
        forceStopApp();
    }

    /**
     * Asks the local launcher to clean the program identified by userName, appId and versionType,
     * and ignores the callback result. Exceptions are logged, so destroy always finishes.
     */
    private void forceStopApp() {
        try {
            if (null == mCorpAppDetail || null == mCorpAppDetail.wxaInfo) {
                return;
            }
            String userName = StringUtil.utf8String(mCorpAppDetail.wxaInfo.userName);
            String appId = StringUtil.utf8String(mCorpAppDetail.wxaInfo.appid);

            ILocalLauncher.get()
                    .clean(
                            userName,
                            appId,
                            /* versionType = */ mCorpAppDetail.wxaInfo.versionType,
                            new FutureCallback() {
                                @Override
                                public void onError(int i, String s) {
                                }

                                @Override
                                public void onComplete() {
                                }
                            }
                    );
        } catch (Exception e) {
            Log.w(TAG, "forceStopApp err:", e);
        }
    }


    /**
     * Carries the serialized app detail as raw bytes so the activity can parse it after receiving
     * the intent.
     */
    public static class Params implements Parcelable {

        /**
         * The empty default means "no detail", and initData skips parsing for it.
         */
        byte[] corpAppDetailData = new byte[0];

        public Params() {
        }

        protected Params(Parcel in) {
            // The read must match writeToParcel: a single byte array and nothing else.
            corpAppDetailData = in.createByteArray();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByteArray(corpAppDetailData);
        }

        public static final Creator<Params> CREATOR = new Creator<Params>() {
            @Override
            public Params createFromParcel(Parcel in) {
                return new Params(in);
            }

            @Override
            public Params[] newArray(int size) {
                return new Params[size];
            }
        };
    }

    /**
     * 时间排序
     */
    public static class ChatShortcutItemCreateTimeComparator
            implements Serializable, Comparator<WwOpenapi.CorpAppWxaInfo.ChatShortcutItem> {
        /**
         * Orders by createTime, largest first. Given lhs 300 and rhs 100 it returns -1, so 300
         * sorts ahead; equal times return 0 and keep their relative order in Collections.sort.
         */
        @Override
        public int compare(WwOpenapi.CorpAppWxaInfo.ChatShortcutItem lhs, WwOpenapi.CorpAppWxaInfo.ChatShortcutItem rhs) {
            if (lhs.createTime == rhs.createTime) {
                return 0;
            } else if (lhs.createTime > rhs.createTime) {
                return -1;
            }
            return 1;
        }
    }
}
