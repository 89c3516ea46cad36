/*
 * Backs a workbench settings RecyclerView whose rows are a flat list of AppItemData, optionally
 * preceded by one banner header slot; subclasses create and bind the holders. rebuildData splits
 * an input list into per-group default and overflow maps (defList, moreList) and appends open,
 * hide and blank entries; getDefDataList then flattens the defaults into a list for bindData.
 * showMoreItemData and showDefItemData splice a group's overflow items into mArray or take them
 * out again, re-mark start/end flags, grid borders and the footer, and record the state in a
 * static in-memory map that restoreExpandCacheData replays. Banner, red-point, custom-info and
 * click helpers route to SettingEngine, OpenApiEngine and web pages.
 */
package com.tencent.wework.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.veltevio.wxwork.R;
import com.tencent.mm.api.IdKey_78503230.FromScene;
import com.tencent.wework.common.controller.imageloader.WwImgLoaderManager;
import com.tencent.wework.common.model.CommonMapHolder;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.EnterpriseAppFeatureWebGridItemView;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.setting.OnOrientationChangeListener;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.utils.SharedPreferenceUtil;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 工作台设置页面，列表数据适配器
 */
public abstract class EnterpriseAppBaseAdapter extends RecyclerView.Adapter<CommonMapHolder> implements View.OnClickListener, OnOrientationChangeListener {
    protected Context mContext;
    /**
     * Is either 0 or 1, since addHeaderView sets it to 1. Every adapter position is offset by it
     * to index mArray.
     */
    protected int mHeaderCount = 0;
    /**
     * Holds the rows after the header and stays null until bindData; getItemCount treats null as
     * empty. showMoreItemData and showDefItemData edit this list in place.
     */
    protected List<AppItemData> mArray = null;
    protected final LayoutInflater mLayoutInflater;
    /**
     * Keyed by group key, it holds the items past normalSize for that group, followed by the hide
     * entry and, in grid mode, blank fillers. Being a LinkedHashMap keeps groups in insertion
     * order.
     */
    protected LinkedHashMap<String, ArrayList<AppItemData>> moreList = null;
    /**
     * Holds the first normalSize items of each group plus an open entry when the group overflows;
     * its iteration order is the display order produced by getDefDataList.
     */
    protected LinkedHashMap<String, ArrayList<AppItemData>> defList = null;
    protected List<String> mBannerUrlList = new ArrayList<>();
    protected List<View> mBannerViewList = new ArrayList<>();
    /**
     * Set when setBannerUrlList receives a list that differs from the stored one, and cleared by
     * bindBannerView; getBannerViewList rebuilds views only when it is set or the URL list is
     * empty.
     */
    protected boolean needRefreshBanner = true;

    /**
     * Prefix joined to a group key in cacheExpandIndexes, so list-mode and grid-mode expansions
     * are stored separately.
     */
    protected static final String LINER_GROUP_IS_EXPAND = "liner_group_is_expand";
    protected static final String GRID_GROUP_IS_EXPAND = "grid_group_is_expand";
    public int mode = 0;
    /**
     * Switches on grid behaviour: row filling with blank entries, bottom-border flags, the
     * end-flag exception in formatStartAndEndData, and the grid cache prefix.
     */
    protected boolean isSquare;

    // 展开数据缓存：保存在内存中，重启app缓存消失
    protected static HashMap<String, Integer> cacheExpandIndexes = new HashMap<>();
    // 默认显示数量0 ~ n
    public static final int LINER_ITEM_SIZE_DEFAULT = 9;
    public static final int GRID_ITEM_SIZE_DEFAULT = 11;
    //头部界面对象
    public static final int ITEM_TYPE_HEADER = 100;
    /**
     * Inflated once by getHeaderView and returned on later calls.
     */
    protected View headerView;
    protected OnClickAppSettingListener mClickAppSettingListener = null;
    private OnBannerClickListener mBannerClickListener = null;
    protected BGABanner bgaBannerView;

    /**
     * 正常每行显示四个
     */
    public static final int PORTRAIT_SPAN_COUNT = 4;

    /**
     * 方形每行显示4个
     */
    public static int SQUARE_SPAN_COUNT = 4;

    protected OnItemClickListener mListener = null;
    /**
     * Held weakly so the adapter does not keep the listener reachable; every use checks get() for
     * null.
     */
    protected WeakReference<OnItemListEditListener> mAppListEditListener;

    /**
     * mArray is left null here, so nothing is displayed until bindData is called.
     */
    public EnterpriseAppBaseAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        mGroupList = new HashMap<>();
        moreList = new LinkedHashMap<>();
        defList = new LinkedHashMap<>();
    }

    protected Map<String, List<AppItemData>> mGroupList;

    public void setOnClickAppSettingListener(OnClickAppSettingListener settingListener) {
        this.mClickAppSettingListener = settingListener;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.mBannerClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Passing null clears the listener instead of wrapping null in a WeakReference.
     */
    public void setAppListEditListener(OnItemListEditListener listener) {
        if (listener == null) {
            this.mAppListEditListener = null;
        } else {
            this.mAppListEditListener = new WeakReference<>(listener);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return this.mode;
    }

    public void setIsSquare(boolean isSquare) {
        this.isSquare = isSquare;
    }

    /**
     * Stores the caller's list reference itself, so later expand and collapse calls mutate that
     * same list.
     */
    public void bindData(List<AppItemData> list) {
        this.mArray = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, one header and 10 items give 11 positions.
        return mHeaderCount + (mArray == null ? 0 : mArray.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Header positions come first; any other position maps to mArray[position - mHeaderCount].
        // With one header, position 3 returns mArray.get(2).itemType. A position past the end
        // returns 0.
        if (isHeaderView(position)) return ITEM_TYPE_HEADER;
        if (mArray != null && mArray.size() > (position - mHeaderCount)) {
            return mArray.get(position - mHeaderCount).itemType;
        } else {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        // Item views register this adapter as their click listener and carry their holder as the
        // tag; views with any other tag are ignored.
        Object tag = v.getTag();
        if (tag instanceof CommonMapHolder) {
            CommonMapHolder holder = (CommonMapHolder) tag;
            onRecyclerViewHolderClick(v, holder);
        }
    }

    @Override
    public abstract void onBindViewHolder(CommonMapHolder holder, int position);

    @Override
    public abstract CommonMapHolder onCreateViewHolder(ViewGroup parent, int viewType);

    /**
     * The view tag here is an index straight into mArray, without the header offset.
     */
    protected View.OnClickListener mItemEditClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof Integer) {
                int index = ((Integer) tag).intValue();
                AppItemData appItemData = mArray.get(index);
                // Toggles the hidden state by reading the current value and storing its inverse.
                // The listener then receives the state read back after the change.
                OpenApiEngine.setHiddenApp(appItemData.getAppId(), !OpenApiEngine.isHiddenApp(appItemData));
                if (mAppListEditListener != null && mAppListEditListener.get() != null) {
                    mAppListEditListener.get().onItemListEdit(index, OpenApiEngine.isHiddenApp(appItemData));
                }
            }
        }
    };

    /**
     * Header clicks are ignored. When the clicked view carries an ImageView under R.id.iv_setting
     * and a setting listener exists, only that listener fires. Otherwise the item listener gets
     * index = position - mHeaderCount; with one header, adapter position 4 becomes index 3.
     */
    protected void onRecyclerViewHolderClick(View view, RecyclerView.ViewHolder holder) {
        if (holder == null) return;
        final int position = holder.getAdapterPosition(); //返回包含在recycleView中元素的位置
        final ImageView editImageView = (ImageView) view.getTag(R.id.iv_setting);
        if (!isHeaderView(position)) {

            if (editImageView != null) {
                if (mClickAppSettingListener != null) {
                    mClickAppSettingListener.onClickAppSetting();
                    return;
                }
            }

            final int index = position - mHeaderCount;
            // The index >= 0 check filters out negative values, such as a holder whose adapter
            // position is -1.
            if (null != mListener && index >= 0) {
                // The same view is passed as both the clicked view and the parent view.
                mListener.onItemClick(mArray.get(index).itemType, index, view, view, mArray.get(index));
            }
        }
    }

    /**
     * Builds one red-point key per item and passes it to isShowItemRed. Example: bussinessId 20000
     * with openId 42 gives "rp.application.openapi.42", and 10500 gives
     * "rp.application.normal.10500". Ids outside 10000, 20000 and 10001..11999 append nothing.
     */
    public void reportRedPoint() {
        if (mArray != null) {
            for (AppItemData itemData : mArray) {
                int businessId = itemData.bussinessId;
                long openId = -1;
                if (itemData.bussinessId == 20000
                        || itemData.bussinessId == 10000) {
                    // Id 20000 takes the item's openId and id 10000 takes its thirdappid; the -1
                    // default is never appended because the other ids never reach the two branches
                    // that use openId.
                    openId = itemData.bussinessId == 20000
                            ? itemData.openId : itemData.thirdappid;
                }
                StringBuilder sb = new StringBuilder();
                if (businessId == 20000) {
                    sb.append("rp.application.openapi").append(".").append(openId);
                } else if (businessId == 10000) {
                    sb.append("rp.application.third").append(".").append(openId);
                } else if (businessId < 12000 && businessId > 10000) {
                    sb.append("rp.application.normal").append(".").append(businessId);
                }
                SettingEngine.getInstance().isShowItemRed(sb.toString());
            }
        }
    }
    /**
     * Uses the same key scheme as reportRedPoint, but the open id comes from the caller and the
     * lookup goes through isShowItemRedWithNoReport.
     */
    protected boolean getIsShowRedPoint(int businessId, long openId) {
        StringBuilder sb = new StringBuilder();
        if (businessId == 20000) {
            sb.append("rp.application.openapi").append(".").append(openId);
        } else if (businessId == 10000) {
            sb.append("rp.application.third").append(".").append(openId);
        } else if (businessId < 12000 && businessId > 10000) {
            sb.append("rp.application.normal").append(".").append(businessId);
        }
        return SettingEngine.getInstance().isShowItemRedWithNoReport(sb.toString());
    }

    /**
     * Sets a single header slot; repeated calls leave the count at 1.
     */
    public void addHeaderView() {
        mHeaderCount = 1;
    }


    public boolean isHeaderView(int position) {
        return mHeaderCount != 0 && position < mHeaderCount;
    }

    /**
     * The header view is created on the first call and reused after that. Its height is two fifths
     * of the screen width, computed in long arithmetic; a 1080 px wide screen gives 432 px.
     */
    protected View getHeaderView(ViewGroup parent) {

        if (null != headerView) return headerView;

        headerView = mLayoutInflater.inflate(R.layout.enterprise_app_banner_layout, parent, false);

        //因为是recyclerView,因此要指定headerView的布局参数
        final long width = WwUtil.getScreenWidth() * 2L / 5L;
        int bannerHeight = (int) width;
        ViewUtil.adjustViewWH(parent, headerView, -1, bannerHeight);
        return headerView;
    }


    /**
     * The comparison runs before the copy, so the flag reflects the change from the previous list.
     * A null list sets the flag but keeps the stored URLs.
     */
    public void setBannerUrlList(List<String> imageList) {
        this.needRefreshBanner = !isSameBannerUrlList(imageList);
        if (imageList != null) {
            mBannerUrlList.clear();
            mBannerUrlList.addAll(imageList);
        }
    }

    /**
     * Cached views are returned only when URLs exist and nothing has changed. Otherwise one FIT_XY
     * ImageView is created per URL, in list order, and handed to the image loader.
     */
    public List<View> getBannerViewList() {

        if (!mBannerUrlList.isEmpty() && !needRefreshBanner) return mBannerViewList;

        mBannerViewList.clear();
        for (String url : mBannerUrlList) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            WwImgLoaderManager.getInstance().loadImage(mContext, url, imageView);
            mBannerViewList.add(imageView);
        }

        return mBannerViewList;
    }

    public boolean hasHeaderView() {
        return mHeaderCount != 0;
    }

    /**
     * Expects the inflated banner layout containing multi_banner_icon_view. Clearing
     * needRefreshBanner after setData makes later getBannerViewList calls reuse these views.
     */
    public void bindBannerView(View headerView) {
        bgaBannerView = headerView.findViewById(R.id.multi_banner_icon_view);
        bgaBannerView.setDelegate(new BGABanner.Delegate() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, @Nullable Object model, int position) {
                if (mBannerClickListener != null) {
                    mBannerClickListener.onBannerClick(position, itemView);
                }
            }
        });
        bgaBannerView.setData(getBannerViewList());
        this.needRefreshBanner = false;
    }

    /**
     * Does nothing before bindBannerView. When aT() is true, it reloads the views and restores the
     * current page, clamping a negative index to 0, before autoplay starts again.
     */
    public void resumeBannerView() {
        if (bgaBannerView == null) return;

        if (bgaBannerView.aT()) {
            int curIdx = bgaBannerView.getCurrentItem();
            int newIdx = curIdx < 0 ? 0 : curIdx;
            bgaBannerView.setData(getBannerViewList());
            bgaBannerView.setCurrentItem(newIdx);
            bgaBannerView.startAutoPlay();
        }
    }

    public void startBannerAutoPlay() {
        if (bgaBannerView != null) bgaBannerView.startAutoPlay();
    }

    public void stopBannerAutoPlay() {
        if (bgaBannerView != null) bgaBannerView.stopAutoPlay();
    }

    /**
     * Order-sensitive, element-wise comparison; a null list on either side counts as different.
     */
    public boolean isSameBannerUrlList(List<String> newUrlList) {
        if (newUrlList == null || mBannerUrlList == null) {
            return false;
        }

        if (newUrlList.size() != mBannerUrlList.size()) {
            return false;
        }

        for (int i = 0; i < newUrlList.size(); i++) {
            if (!newUrlList.get(i).equals(mBannerUrlList.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Parses a GetUserCorpAppCustomInfoRsp from the bytes and returns its first entry. It returns
     * null when the array is empty or when parsing throws; the exception is only logged.
     */
    protected WwOpenapi.UserCorpAppCustomInfo obtainUserCorpAppCustomInfo(byte[] responseArr) {
        WwOpenapi.UserCorpAppCustomInfo info = null;
        try {
            WwOpenapi.GetUserCorpAppCustomInfoRsp rsp = WwOpenapi.GetUserCorpAppCustomInfoRsp.parseFrom(responseArr);
            if (rsp.userCorpappCustomInfos != null && rsp.userCorpappCustomInfos.length > 0) {
                info = rsp.userCorpappCustomInfos[0];
            }
        } catch (Exception e) {
            Log.d(TAG, "obtainUserCorpAppCustomInfo error", e.getMessage());
        }
        return info;
    }

    /**
     * Returns an empty string when the info or its userWebView is null; otherwise the webviewH5
     * bytes are decoded as UTF-8.
     */
    protected String obtainUserCorpAppCustomInfoWebUrl(WwOpenapi.UserCorpAppCustomInfo info) {
        String url = "";
        if (info != null && info.userWebView != null) {
            url = StringUtil.getStringFromUTF8ByteString(info.userWebView.webviewH5);
        }
        return url;
    }

    /**
     * Keyword, image, list and web clicks all follow one route: WeChat apps open through
     * openAppBrand with the URL, and any other app goes to jumpUserCustom.
     */
    protected void onUserCustomKeyWordItemClick(AppItemData data, String result, String url) {
        final boolean isWeixin = data.isWeiXinApp();
        if (isWeixin) {
            OpenApiEngine.openAppBrand(mContext, FromScene.WORKSPACE, data.getCorpAppWxaInfo(), url);
        } else {
            jumpUserCustom(data, url);
        }
    }

    protected void onUserCustomImageItemClick(AppItemData data, String url) {
        final boolean isWeixin = data.isWeiXinApp();
        if (isWeixin) {
            OpenApiEngine.openAppBrand(mContext, FromScene.WORKSPACE, data.getCorpAppWxaInfo(), url);
        } else {
            jumpUserCustom(data, url);
        }
    }

    protected void onUserCustomListItemClick(AppItemData data, String result, int index) {
        final boolean isWeixin = data.isWeiXinApp();
        if (isWeixin) {
            // In the list case, the result string serves as the URL.
            OpenApiEngine.openAppBrand(mContext, FromScene.WORKSPACE, data.getCorpAppWxaInfo(), result);
        } else {
            jumpUserCustom(data, result);
        }
    }

    protected void onUserCustomWebItemClick(AppItemData data, String url) {
        final boolean isWeixin = data.isWeiXinApp();
        if (isWeixin) {
            OpenApiEngine.openAppBrand(mContext, FromScene.WORKSPACE, data.getCorpAppWxaInfo(), url);
        } else {
            jumpUserCustom(data, url);
        }
    }


    /**
     * Reports an app event only for business ids 10001..11999. When the URL is empty and the app
     * is an open-api app, it opens the app natively, which happens only when the context is an
     * Activity. Every other case opens a web page.
     */
    private void jumpUserCustom(AppItemData data, String url) {
        // 上报应用事件
        if (data.bussinessId > 10000 && data.bussinessId < 12000) {
            OpenApiEngine.reportAppEvent(0L, data.bussinessId, "", 3, null, null);
        }
        if (StringUtil.isNullOrEmpty(url) && data.isOpenApi()) {
            if (mContext instanceof Activity) {
                OpenApiEngine.openEnterpriseApp((Activity) mContext, data);
            }
        } else {
            //防止服务下发的webUrl为空
            url = StringUtil.isNullOrEmpty(url) ? data.contentUri : url;
            JsWebActivity.startWebActivityForCommon(mContext, "", url);
        }
    }

    /**
     * Expands a group. The item passed in, located in mArray by appOpenId and itemType, is
     * replaced by the group's whole overflow list. Example: open entry at index 9 and a 6-entry
     * overflow list, so indices 9..14 now hold the overflow. The item must be in mArray and its
     * group must have a moreList entry.
     */
    public void showMoreItemData(AppItemData appItemData) {
        final String groupKey = getGroupKey(appItemData);
        int index = getItemIndex(appItemData, mArray);
        formatStartAndEndData();
        mArray.remove(index);
        mArray.addAll(index, moreList.get(groupKey));
        classifyBottomItem(mArray);
        this.notifyDataSetChanged();
        // Storing the replaced index marks the group as expanded for restoreExpandCacheData.
        saveLastChangeList(groupKey, index, isSquare ? GRID_GROUP_IS_EXPAND : LINER_GROUP_IS_EXPAND);
    }

    /**
     * Collapses a group. The item passed in (the hide entry) is located both in mArray and in its
     * overflow list. Grid example: 5 overflow items, hide and 3 blanks make 9 entries, with hide
     * at moreIndex 5; then fillCount = 4 - 5 % 4 = 3, endIndex = defIndex + 1 - 9 + 3 = defIndex -
     * 5 (the first overflow item's slot), and morePosition = 8 - 3 = 5.
     */
    public void showDefItemData(AppItemData appItemData) {
        final String groupKey = getGroupKey(appItemData);
        int defIndex = getItemIndex(appItemData, mArray);
        formatStartAndEndData();

        ArrayList<AppItemData> morItems = moreList.get(groupKey);
        int moreIndex = getItemIndex(appItemData, morItems);
        int endIndex;
        int morePosition;
        if (isSquare) {
            int fillCount = (SQUARE_SPAN_COUNT - (moreIndex % SQUARE_SPAN_COUNT));
            if (fillCount == SQUARE_SPAN_COUNT) fillCount = 0; //多余的item个数
            endIndex = defIndex + 1 - morItems.size() + fillCount;
            morePosition = (morItems.size() - 1) - fillCount;
        } else {
            // In list mode there are no blanks, so the first overflow slot is defIndex -
            // moreIndex, and the open entry reports morItems.size() - 1 items, excluding the hide
            // entry.
            endIndex = defIndex - moreIndex;
            morePosition = morItems.size() - 1;
        }

        //移除展开的item，收起：重新根据item类型和id移除更多items
        removeGroupMoreItems(groupKey);

        // The current time is truncated to int and used as one constructor value for the new open
        // entry.
        int time=(int) (System.currentTimeMillis());
        AppItemData addItemData = new AppItemData(morePosition, mContext.getString(R.string.enterprise_open_more_item), time, 1001);
        addItemData.setGroupOrder(morItems.get(0).getGroupOrder());//保证隐藏和展开的item在一个组内
        // Removal took out entries before defIndex, so endIndex is now the slot where the first
        // overflow item used to sit.
        mArray.add(endIndex, addItemData);
        classifyBottomItem(mArray);
        this.notifyDataSetChanged();
        // Stores -1 so restoreExpandCacheData will not expand this group again.
        saveLastChangeList(groupKey, -1, isSquare ? GRID_GROUP_IS_EXPAND : LINER_GROUP_IS_EXPAND);
    }

    /**
     * Returns the first match on both appOpenId and itemType, or -1 when nothing matches.
     */
    private int getItemIndex(AppItemData data, List<AppItemData> items) {
        for (int i = 0; i < items.size(); i++) {
            if (data.appOpenId == items.get(i).appOpenId && data.itemType == items.get(i).itemType) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Matches entries by the composite itemType + "_" + appOpenId + appName, so every mArray entry
     * with a matching composite is removed, wherever it sits.
     */
    private void removeGroupMoreItems(String groupKey) {
        ArrayList<AppItemData> morItems = moreList.get(groupKey);

        ArrayList keys = new ArrayList();
        for (int j = 0; j < morItems.size(); j++) {
            AppItemData item = morItems.get(j);
            String key = item.itemType + "_" + item.appOpenId + item.appName;
            keys.add(key);
        }

        Iterator<AppItemData> iterator = mArray.iterator();
        while (iterator.hasNext()) {
            AppItemData next = iterator.next();
            String nextKey = next.itemType + "_" + next.appOpenId + next.appName;
            if (keys.contains(nextKey)) {
                iterator.remove();
            }
        }
    }

    /**
     * Type 3 groups by the item's hashCode. Types 5, 7 and 8 join the type with appName (type 5
     * with appName "Mail" gives "5Mail"). Every other type uses its group order as a string.
     */
    protected String getGroupKey(AppItemData data) {
        return 3 == data.itemType ? String.valueOf(data.hashCode())
                : 5 == data.itemType ||
                8 == data.itemType ||
                7 == data.itemType ? (data.itemType + data.appName)
                : String.valueOf(data.getGroupOrder());
    }


    /**
     * 数据归类，更多与默认的
     */
    protected void rebuildData(List<AppItemData> list, int normalSize) {
        // Both maps are cleared so a rebuild never mixes in groups from an earlier list.
        moreList.clear();
        defList.clear();
        for (int i = 0; i < list.size(); i++) {
            AppItemData appItemData = list.get(i);

            // Types 15 and 16 always go to defList under key "15" and never overflow. After a type
            // 16 that is followed by an item that is neither 16 nor 5, a type 3 blank is added in
            // its own group. The last item in the list never gets one.
            if (appItemData.itemType == 15
                    || appItemData.itemType == 16) {
                safeAddList(String.valueOf(15), defList);
                defList.get(String.valueOf(15)).add(appItemData);
                if (appItemData.itemType == 16 ) {
                    if (i + 1 <= list.size() - 1) {
                        if (list.get(i + 1).itemType != 16 && list.get(i + 1).itemType != 5) {
                            AppItemData blankData = new AppItemData(3);
                            String blankGroup = getGroupKey(blankData);
                            safeAddList(blankGroup, defList);
                            defList.get(blankGroup).add(blankData);
                        }
                    }
                }
                continue;
            }

            String groupKey = getGroupKey(appItemData);
            safeAddList(groupKey, defList);

            // The first normalSize items of a group stay in the defaults and later ones overflow;
            // with normalSize 9, a 12-item group gives 9 default and 3 overflow items.
            if (defList.get(groupKey).size() >= normalSize) {
                safeAddList(groupKey, moreList);
                moreList.get(groupKey).add(appItemData);
            } else {
                defList.get(groupKey).add(appItemData);
            }

        }
        // Runs only after every item is grouped, because the open and hide entries depend on the
        // final overflow sizes.
        addOpenAndHideItemData();
    }

    private void safeAddList(String key, LinkedHashMap<String, ArrayList<AppItemData>> list) {
        if (list.get(key) == null) {
            list.put(key, new ArrayList<>());
        }
    }


    /**
     * 添加展开数据
     */
    private void addOpenAndHideItemData() {
        Iterator<Map.Entry<String, ArrayList<AppItemData>>> iterator = moreList.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ArrayList<AppItemData>> next = iterator.next();
            // Only groups that overflowed are visited, because the loop walks moreList.
            if (defList.containsKey(next.getKey())) {
                ArrayList<AppItemData> addItems = moreList.get(next.getKey());
                String groupKey = next.getKey();
                addOPenItem(addItems, groupKey);
                addHideAndBlankItem(addItems, groupKey);
            }
        }
    }

    /**
     * 添加展开item数据：更多数据只有一个时直接并入默认数据，多于一个时显示展开项
     */
    private void addOPenItem(ArrayList<AppItemData> morItems, String groupKey) {
        // A single overflow item is appended straight to the defaults, with no open entry. With
        // two or more, an open entry is added that carries the overflow count as its first
        // constructor value.
        if (morItems.size() == 1) {
            ArrayList<AppItemData> itemDatas = defList.get(groupKey);
            itemDatas.addAll(moreList.get(groupKey));
            defList.put(groupKey, itemDatas);
        } else if (morItems.size() > 1) {
            int morePosition = morItems.size();
            Random random = new Random();
            int rand = random.nextInt(100);
            // The identifying value is a random 0..99 multiplied by the truncated clock.
            AppItemData addItemData = new AppItemData(morePosition, mContext.getString(R.string.enterprise_open_more_item), rand * ((int) System.currentTimeMillis()), 1001);
            // The group order is copied from the first overflow item so the entry sorts with that
            // group.
            addItemData.setGroupOrder(morItems.get(0).getGroupOrder());
            ArrayList<AppItemData> arrayList = new ArrayList<>();
            arrayList.add(addItemData);
            ArrayList<AppItemData> defItems = defList.get(groupKey);
            defItems.addAll(arrayList);
            defList.put(groupKey, defItems);
        }
    }

    /**
     * Appends the hide entry, then in grid mode enough type 6 blanks to pad the overflow count up
     * to a multiple of the span. Five overflow items give 5 % 4 = 1 and so 3 blanks; eight give
     * none.
     */
    private void addHideAndBlankItem(ArrayList<AppItemData> morItems, String groupKey) {

        int morePosition = morItems.size();
        Random random = new Random();
        int rand = random.nextInt(100);
        ArrayList<AppItemData> morItemsWithAdd = new ArrayList<>();
        AppItemData hideItem = new AppItemData(0, mContext.getString(R.string.enterprise_app_hide_more_item), rand * ((int) System.currentTimeMillis()), 1002);
        hideItem.setGroupOrder(morItems.get(0).getGroupOrder());
        morItemsWithAdd.add(hideItem);
        if (this.isSquare && morePosition % SQUARE_SPAN_COUNT != 0) {
            int blankCount = SQUARE_SPAN_COUNT - (morePosition % SQUARE_SPAN_COUNT);
            for (int i = 0; i < blankCount; i++) {
                AppItemData addBlank = new AppItemData(6);
                //隐藏按钮与空位置放在一个组内，随机值防止id相同
                addBlank.appOpenId = rand * ((int) System.currentTimeMillis());
                addBlank.setGroupOrder(morItems.get(0).getGroupOrder());
                morItemsWithAdd.add(addBlank);
            }
        }
        morItems.addAll(morItemsWithAdd);
        //必须加上隐藏item、空白item后的结果
        morItems.get(morItems.size() - 1).setEnd(true);
        moreList.put(groupKey, morItems);
    }


    /**
     * Resets the flags, joins the default groups in insertion order, and appends one type 7
     * footer.
     */
    protected List<AppItemData> getDefDataList() {
        formatStartAndEndData();
        List<ArrayList<AppItemData>> list = new ArrayList<>(defList.values());
        List<AppItemData> arrayList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            arrayList.addAll(list.get(i));
        }
        addNormalFooter(arrayList);
        return arrayList;
    }


    /**
     * 方形item，排列间距数据处理
     * 数据格式化，把展开后的收起展示的时候值去掉
     */
    protected void classifyBottomItem(List<AppItemData> itemList) {

        // List mode only needs the footer. In grid mode, types 4, 1000, 0, 16 and 6 are re-marked:
        // an end item gets bottom-right, and the item SPAN_COUNT - 1 before it gets bottom-left.
        // An end at i = 10 marks index 7.
        if (!isSquare) {
            addNormalFooter(itemList);
            return;
        }

        for (int i = 0; i < itemList.size(); i++) {
            AppItemData appItemData = itemList.get(i);
            if (appItemData.itemType == 4
                    || appItemData.itemType == 1000
                    || appItemData.itemType == 0
                    || appItemData.itemType == 16
                    || appItemData.itemType == 6) {
                if (appItemData.isEnd()) {
                    itemList.get(i).setBottomRight(true);
                    int leftGapIndex = i - SQUARE_SPAN_COUNT + 1;
                    if (leftGapIndex >= 0) {
                        itemList.get(i - SQUARE_SPAN_COUNT + 1).setBottomLeft(true);
                    }
                } else {
                    //全部格式化为去掉，收缩单击展开后会导致空格、展开按钮里有边框线问题
                    AppItemData appItemDataC = itemList.get(i);
                    appItemDataC.setBottomLeft(false);
                    appItemDataC.setBottomRight(false);
                }
            }
        }

        addNormalFooter(itemList);
    }

    /**
     * Skips an empty list and a list that already ends in a type 7 entry, so repeated calls add
     * only one footer.
     */
    private void addNormalFooter(List<AppItemData> defItems) {
        if (defItems.size() <= 0
                || defItems.get(defItems.size() - 1).itemType == 7) {
            return;
        }
        defItems.add(new AppItemData(7));
    }

    /**
     * 格式化更多展开数据行末位，和默认数据首段,方形代码接着四个
     */
    private void formatStartAndEndData() {

        Iterator<Map.Entry<String, ArrayList<AppItemData>>> moreIterator = moreList.entrySet().iterator();
        while (moreIterator.hasNext()) {
            Map.Entry<String, ArrayList<AppItemData>> next = moreIterator.next();
            ArrayList<AppItemData> moreItems = moreList.get(next.getKey());
            for (AppItemData item : moreItems) {
                item.setEnd(false);
            }
            moreItems.get(moreItems.size() - 1).setEnd(true);
        }

        Iterator<Map.Entry<String, ArrayList<AppItemData>>> defIterator = defList.entrySet().iterator();
        while (defIterator.hasNext()) {
            Map.Entry<String, ArrayList<AppItemData>> next = defIterator.next();
            ArrayList<AppItemData> defItems = defList.get(next.getKey());
            for (AppItemData item : defItems) {
                item.setEnd(false);
            }
            defItems.get(0).setStart(true);
            if (!moreList.containsKey(next.getKey())

                    && (defItems.size() % SQUARE_SPAN_COUNT != 0)
                    && isSquare) {
                continue;   //方形展开如果本组没有收起展开项，而且不满足四个item就不加底部线
            }
            defItems.get(defItems.size() - 1).setEnd(true);
        }

    }

    /**
     * 保存自动展开的组Key，同时记录展开的item索引
     */
    protected void saveLastChangeList(String groupKey, int itemIndex, String cacheKey) {
        // The key is the prefix plus the group key; grid group order 3 gives
        // "grid_group_is_expand3".
        String key = cacheKey + groupKey;
        cacheExpandIndexes.put(key, itemIndex);
    }

    /**
     * Returns -1 when nothing is cached, the same value showDefItemData stores on collapse.
     */
    protected int getExpandIndex(String groupKey, String cacheKey) {
        String key = cacheKey + groupKey;
        if (!cacheExpandIndexes.containsKey(key)) return -1;

        return cacheExpandIndexes.get(key);
    }

    /**
     * Needs mArray bound to the default data first, because showMoreItemData looks up each group's
     * last default entry there and edits mArray. Only groups ending in a type 1000 entry with a
     * cached index above -1 are expanded. Returns true when at least one group expanded.
     */
    public boolean restoreExpandCacheData() {
        String cacheKey = this.isSquare ? GRID_GROUP_IS_EXPAND : LINER_GROUP_IS_EXPAND;
        boolean hasChange = false;
        Iterator<Map.Entry<String, ArrayList<AppItemData>>> defIte = defList.entrySet().iterator();
        while (defIte.hasNext()) {
            Map.Entry<String, ArrayList<AppItemData>> next1 = defIte.next();
            ArrayList<AppItemData> groupData = defList.get(next1.getKey());
            AppItemData lastItem = groupData.get(groupData.size() - 1);
            //展开/收起按钮数据项
            if (lastItem.itemType == 1000) {
                //命中缓存会主动展开
                String groupKey = getGroupKey(lastItem);
                if (getExpandIndex(groupKey, cacheKey) > -1) {
                    hasChange = true;
                    showMoreItemData(lastItem);
                }
            }
        }
        return hasChange;
    }

    /**
     * Clears the static cache, so the expansion state of every adapter instance is lost.
     */
    public void cleanrCacheExpand() {
        cacheExpandIndexes.clear();
    }

    /**
     * Returns the live map, so callers see and affect later rebuilds.
     */
    public LinkedHashMap<String, ArrayList<AppItemData>> getMoreList() {
        return moreList;
    }

    /**
     * 显示指定item的收藏提示引导面板
     *
     * @param anchorView 指定item，引导面板条件在这个item的上方
     */
    protected void showFavoriteAppHint(View anchorView) {
        // Shown once: the flag is stored right after the popup appears, and any later call returns
        // here.
        if (SharedPreferenceUtil.getFavoriteAppHintShown()) return;

        final View popupContent = LayoutInflater.from(mContext).inflate(R.layout.enterprise_app_favorite_popup, null, false);
        // Measured without constraints so its height is known before showing; the vertical offset
        // needs it.
        popupContent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int popupHeight = popupContent.getMeasuredHeight();

        //popup
        final PopupWindow popup = new PopupWindow(mContext);
        popup.setContentView(popupContent);
        popup.setBackgroundDrawable(WwUtil.getDrawable(com.tenpay.R.color.transparent));

        // The popup is shifted 8 dp left and raised by its height plus 37 dp, so it sits above the
        // anchor. At 3x density with a 120 px popup, yoff = -111 - 120 = -231.
        final int fixedRightMargin = WwUtil.dip2px(8);
        final int marginBottom = WwUtil.dip2px(37);
        final int xoff = -fixedRightMargin;
        final int yoff = -marginBottom - popupHeight;

        // With clipping off, the popup may extend past the window bounds, as the raised offset can
        // require.
        popup.setClippingEnabled(false);
        popup.setOutsideTouchable(true);
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.showAsDropDown(anchorView, xoff, yoff, Gravity.START | Gravity.TOP);

        SharedPreferenceUtil.setFavoriteAppHintShown(true);
    }

    @Override
    public void onViewAttachedToWindow(CommonMapHolder holder) {
        // Applies only to type 12 web grid views. If the position stored in the tag at detach
        // differs from the current position, the web item loads about:blank before reappearing.
        if (holder.getAdapterPosition() != -1) {
            int itemViewType = getItemViewType(holder.getAdapterPosition());
            if (itemViewType == 12) {
                WwLog.w(TAG, "onViewAttachedToWindow, get tag : ", holder.getAdapterPosition());
                if (holder.itemView instanceof EnterpriseAppFeatureWebGridItemView
                        && !holder.itemView.getTag().equals(holder.getAdapterPosition())) {
                    ((EnterpriseAppFeatureWebGridItemView) holder.itemView).getWebItem().loadUrl("about:blank");
                }
            }
        }
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(CommonMapHolder holder) {
        // Records the position in the item view's tag so the attach check can tell whether the
        // view comes back at a different position.
        if (holder.getAdapterPosition() != -1) {
            int itemViewType = getItemViewType(holder.getAdapterPosition());
            if (itemViewType == 12) {
                WwLog.w(TAG, "onViewDetachedFromWindow, set tag : ", holder.getAdapterPosition());
                holder.itemView.setTag(holder.getAdapterPosition());
            }
        }
        super.onViewDetachedFromWindow(holder);
    }

    public interface OnClickAppSettingListener {
        void onClickAppSetting();
    }

    /**
     * Of these callbacks, only onItemClick is invoked by the shown adapter code.
     */
    public interface OnItemClickListener {
        void onItemClick(int appType, int position, View v, View parentView, AppItemData itemData);

        void onItemCheck(int appType, int position, View v, View parentView, AppItemData itemData);

        boolean onItemLongClick(int appType, int position, View v, View parentView, AppItemData itemData);
    }

    public interface OnItemListEditListener {
        void onItemListEdit(int postion, boolean checked);
    }

    public interface OnBannerClickListener {
        void onBannerClick(int position, View itemView);
    }

    /**
     * Empty here, so orientation changes are ignored at this level.
     */
    @Override
    public void onConfigurationChanged(@Nullable Configuration newConfig) {

    }

    /**
     * Tag used by every Log and WwLog call in the adapter.
     */
    protected static final String TAG = "EnterpriseAppBaseAdapter";
}
