/*
 * Lays out enterprise apps as a padded grid for a list adapter. doBindData flattens the item list,
 * filling each partial row with blank type-6 cells before section-style rows, and publishes the
 * result as mArray. onCreateViewHolder picks a view per item type and makes the adapter its click
 * listener, and onBindViewHolder fills it after offsetting the position by mHeaderCount. Feature
 * cells (types 9 to 12) fetch custom info asynchronously, and mBoundFeatureItems lets each
 * callback check that the cell still shows the same item. The column count is the static
 * SQUARE_SPAN_COUNT, which is set from the orientation and shared by all instances.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.Log;
import com.tencent.wework.common.model.CommonMapHolder;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.UrlAuthHelper;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.EnterpriseAppFeatureImgBaseItemView;
import com.tencent.wework.common.views.EnterpriseAppFeatureImgGridItemView;
import com.tencent.wework.common.views.EnterpriseAppFeatureKeyValueBaseItemView;
import com.tencent.wework.common.views.EnterpriseAppFeatureKeyValueGridItemView;
import com.tencent.wework.common.views.EnterpriseAppFeatureListBaseItemView;
import com.tencent.wework.common.views.EnterpriseAppFeatureListGridItemView;
import com.tencent.wework.common.views.EnterpriseAppFeatureWebBaseItemView;
import com.tencent.wework.common.views.EnterpriseAppFeatureWebGridItemView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.wework.setting.views.CommonItemTextView;
import com.tencent.wework.setting.views.EnterpriseAppGridSectionView;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataISBsCallback;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.jetbrains.annotations.Nullable;

/**
 * Adds grid padding and per-type grid views on top of the base adapter's state (mArray,
 * mHeaderCount, cacheExpandIndexes and the edit listeners); the adapter itself handles clicks for
 * every cell it creates.
 */
public class EnterpriseAppGridAdapter extends EnterpriseAppBaseAdapter {
    private static final String GROUP_IS_EXPAND = "group_is_expand";
    /**
     * Corner radius in dp for app icons, converted to pixels with WwUtil.dip2px each time a grid
     * cell is bound.
     */
    public static final int ICON_RADIUS = 7;
    public static final int LANDSCAPE_SPAN_COUNT = 5;
    public static final int PORTRAIT_SPAN_COUNT = 4;
    /**
     * Static and mutable: changeSquareSpanCountByOrientation rewrites it, so one adapter's
     * orientation change alters the padding that every instance and getRemainderBlankGridCount
     * compute. It starts at the portrait count of 4.
     */
    public static int SQUARE_SPAN_COUNT = EnterpriseAppGridAdapter.PORTRAIT_SPAN_COUNT;
    /**
     * Fixed cell width in pixels for grid item views; changeItemViewWidth leaves the layout width
     * unchanged while this is 0 or less.
     */
    private int itemWidth = 0;
    /**
     * Maps each feature cell view to the item it was last bound to. Fetch callbacks compare
     * against this entry by identity, so a recycled cell that now shows another app ignores a late
     * result. Weak keys let an entry go once its view is collected.
     */
    private final Map<View, AppItemData> mBoundFeatureItems = new WeakHashMap<>();

    /**
     * Sets the span count from the current orientation before any data is bound, because
     * doBindData pads rows with it.
     */
    public EnterpriseAppGridAdapter(Context context) {
        super(context);
        changeSquareSpanCountByOrientation(context.getResources().getConfiguration().orientation);
    }

    @Override
    public void bindData(List<AppItemData> list) {
        rebuildData(list, 11);
        doBindData(getDefDataList());
    }

    /**
     * Builds the display list in order. Section-style items (types 3, 5, 7, 8, 15) first pad the
     * running row with blanks and mark the last entry as an end. Grid cells (types 0, 16, 1000)
     * count toward the row. Types 4, 9, 10, 11 and 12 are appended without counting, and any other
     * type is dropped. Example with span 4: three type-0 apps followed by a type-5 group give
     * gridCount 3, so one blank is added and marked end, and the group row follows it.
     */
    public void doBindData(List<AppItemData> list) {
        List<AppItemData> dataList = new ArrayList<>();
        // Running count of cells placed in grid columns. It is never reset, because only its
        // remainder modulo the span count matters.
        int gridCount = 0;
        for (AppItemData appItemData : list) {
            if (3 == appItemData.itemType || 5 == appItemData.itemType || 15 == appItemData.itemType || 8 == appItemData.itemType || 7 == appItemData.itemType) {
                // Pad the current row with blank cells before a section item starts
                int blankCount = getRemainderBlankGridCount(gridCount);
                for (int blankIndex = 0; blankIndex < blankCount; ++blankIndex) {
                    dataList.add(new AppItemData(6));
                    ++gridCount;
                }
                // Covers the empty case where a section item comes first and nothing has been
                // added yet.
                if (dataList.size() > 0) {
                    dataList.get(-1 + dataList.size()).setEnd(true);
                }
                dataList.add(appItemData);
            } else if (0 == appItemData.itemType || 16 == appItemData.itemType || 1000 == appItemData.itemType) {
                ++gridCount;
                dataList.add(appItemData);
            } else if (4 == appItemData.itemType || 9 == appItemData.itemType || 11 == appItemData.itemType || 10 == appItemData.itemType || 12 == appItemData.itemType) {
                dataList.add(appItemData);
            }
        }
        // Pads the trailing partial row the same way; these blanks do not raise gridCount because
        // no later item reads it.
        int remainderCount = getRemainderBlankGridCount(gridCount);
        for (int blankIndex = 0; blankIndex < remainderCount; blankIndex++) {
            dataList.add(new AppItemData(6));
        }
        // Marks the very last entry, blank or not, as an end; skipped when the input produced an
        // empty list.
        if (dataList.size() > 0) {
            dataList.get(-1 + dataList.size()).setEnd(true);
        }
        classifyBottomItem(dataList);
        // The padded list replaces mArray first, so restoreExpandCacheData runs against the new
        // list, and it runs only when cached expand indexes exist.
        mArray = dataList;
        if (cacheExpandIndexes.size() > 0) {
            restoreExpandCacheData();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns how many blank cells complete the current row: the count modulo the span, subtracted
     * from the span, or 0 when the row is already full. With span 4, count 6 gives 6 % 4 = 2 and 4
     * - 2 = 2 blanks, while count 8 gives 0. The result follows the last orientation set on any
     * adapter, because the span is static.
     */
    public static int getRemainderBlankGridCount(int count) {
        int i = count % SQUARE_SPAN_COUNT;
        if (i > 0) {
            i = SQUARE_SPAN_COUNT - i;
        }
        return i;
    }

    @Override
    public void onConfigurationChanged(@Nullable Configuration configuration) {

    }

    @Override
    public CommonMapHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case 100:
                view = getHeaderView(parent);
                break;
            case 3:
                view = new EnterpriseAppGridSectionView(this.mContext);
                ((EnterpriseAppGridSectionView) view).setBlankDividerStyle();
                break;
            case 5:
                view = this.mLayoutInflater.inflate(R.layout.enterprise_app_group_item, parent, false);
                break;
            case 7:
                view = new CommonItemTextView(this.mContext);
                view.setBackgroundColor(WwUtil.getColor(R.color.common_background_color));
                break;
            case 8:
                view = new CommonItemTextView(this.mContext);
                view.setMinimumHeight(AppItemData.APP_LIST_LARGE_FOOTER_HEIGHT);
                view.setBackgroundColor(WwUtil.getColor(R.color.common_background_color));
                break;
            case 9:
                view = new EnterpriseAppFeatureKeyValueGridItemView(this.mContext);
                break;
            case 10:
                view = new EnterpriseAppFeatureListGridItemView(this.mContext);
                break;
            case 11:
                view = new EnterpriseAppFeatureImgGridItemView(this.mContext);
                break;
            case 12:
                view = new EnterpriseAppFeatureWebGridItemView(this.mContext);
                break;
            case 15:
                view = this.mLayoutInflater.inflate(R.layout.enterprise_app_favorite_title, parent, false);
                break;
            case 0:
            case 4:
            case 16:
            case 1000:
                view = this.mLayoutInflater.inflate(R.layout.enterprise_app_grid_item_view, parent, false);
                changeItemViewWidth(view);
                break;
            // Blank cells (type 6, inserted by doBindData) and any unlisted type land here and use
            // the grid cell layout with a plain item background.
            default:
                view = this.mLayoutInflater.inflate(R.layout.enterprise_app_grid_item_view, parent, false);
                changeItemViewWidth(view);
                // View.setBackground exists only from API 16, so older devices keep the background
                // defined in the layout.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackground(WwUtil.getDrawable(com.tencent.wework.setting.R.drawable.common_item_normal_color));
                }
                break;
        }
        CommonMapHolder holder = new CommonMapHolder(view);
        // Only header holders are marked with type 100; onBindViewHolder checks this to route them
        // to the banner.
        if (viewType == 100) {
            holder.setHolderType(100);
        }

        view.setOnClickListener(this);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final CommonMapHolder commonMapHolder, int position) {
        // A header is rebound only while needRefreshBanner is set. Otherwise it falls through:
        // with one header at position 0, j becomes -1 and the bounds check below returns.
        if (100 == commonMapHolder.getHolderType() && this.needRefreshBanner) {
            bindBannerView(commonMapHolder.itemView);
            return;
        }
        int j = position - this.mHeaderCount;
        // Rejects header rows and any index at or past the end of mArray.
        if ((j < 0) || (j > -1 + this.mArray.size())) {
            return;
        }
        final AppItemData appItemData = this.mArray.get(j);
        String appName = appItemData.appName;
        switch (appItemData.itemType) {
            case 1000:
                TextView moreSizeView = (TextView) commonMapHolder.get(R.id.more_size);
                // The formatted count of further items appears only when it is non-zero; INVISIBLE
                // keeps the space it takes in the layout.
                if (appItemData.moreItemSize != 0) {
                    moreSizeView.setVisibility(View.VISIBLE);
                    moreSizeView.setText(String.format(WwUtil.getString(R.string.enterprise_app_more_size), Integer.valueOf(appItemData.moreItemSize)));
                } else {
                    moreSizeView.setVisibility(View.INVISIBLE);
                }
                ImageView hideArrowView = (ImageView) commonMapHolder.get(R.id.hide_arrow);
                // The arrow is shown only when openOrHideId is 1002; every other id hides it.
                if (appItemData.openOrHideId == 1002) {
                    hideArrowView.setVisibility(View.VISIBLE);
                } else {
                    hideArrowView.setVisibility(View.INVISIBLE);
                }
                ((PhotoImageView) commonMapHolder.get(com.tencent.wework.setting.R.id.icon)).setBackgroundResource(R.drawable.enterprise_app_close_bg_large);
                ((ConfigurableTextView) commonMapHolder.get(com.tencent.qmui.R.id.name)).setText(appItemData.appName);
                ((ImageView) commonMapHolder.get(R.id.action_icon)).setVisibility(View.INVISIBLE);
                setRadiusBottom(appItemData, commonMapHolder.itemView);
                return;
            case 15:
                // The settings icon gets the adapter as listener, the holder as its plain tag and
                // itself under the iv_setting key, so the shared onClick can reach both from the
                // clicked view.
                ImageView iconviews = (ImageView) commonMapHolder.get(R.id.iv_setting);
                iconviews.setOnClickListener(this);
                iconviews.setTag(commonMapHolder);
                iconviews.setTag(R.id.iv_setting, iconviews);
                LinearLayout appLayouts = (LinearLayout) commonMapHolder.get(R.id.app_group_root);
                showFavoriteAppHint(appLayouts);
                return;
            case 4:
                ((PhotoImageView) commonMapHolder.get(com.tencent.wework.setting.R.id.icon)).setContact(null, R.drawable.enterprise_more);
                ((ConfigurableTextView) commonMapHolder.get(com.tencent.qmui.R.id.name)).setText(R.string.setting_enterprise_more_app);
                ((ImageView) commonMapHolder.get(R.id.action_icon)).setVisibility(View.INVISIBLE);
                setRadiusBottom(appItemData, commonMapHolder.itemView);
                return;
            case 3:
                ((EnterpriseAppGridSectionView) commonMapHolder.itemView).setDividerStyle();
                return;
            case 5:
                // Group headers get a 10dp top divider, converted to pixels on every bind.
                View dividerView = commonMapHolder.get(R.id.group_top_divider);
                ViewGroup.LayoutParams dividerLayoutParams = dividerView.getLayoutParams();
                dividerLayoutParams.height = WwUtil.dip2px(10.0F);
                dividerView.setLayoutParams(dividerLayoutParams);
                ((TextView) commonMapHolder.get(R.id.group_name)).setText(appName);
                return;
            case 6:
                ((PhotoImageView) commonMapHolder.get(com.tencent.wework.setting.R.id.icon)).setVisibility(View.GONE);
                ((TextView) commonMapHolder.get(com.tencent.qmui.R.id.name)).setVisibility(View.GONE);
                ((ImageView) commonMapHolder.get(R.id.action_icon)).setVisibility(View.GONE);
                setRadiusBottom(appItemData, commonMapHolder.itemView);
                commonMapHolder.itemView.setClickable(false);
                return;
            case 9:
                final EnterpriseAppFeatureKeyValueGridItemView keyValueItemView = (EnterpriseAppFeatureKeyValueGridItemView) commonMapHolder.itemView;
                // Edit mode is on whenever an edit listener is attached; the hidden flag comes
                // from OpenApiEngine for this item.
                keyValueItemView.setMode(this.mAppListEditListener != null, OpenApiEngine.isHiddenApp(appItemData));
                keyValueItemView.setData(appItemData.mDetail, false);
                keyValueItemView.setIsWeixinApp(appItemData.isWeiXinApp());
                // On each bind exactly one of the two listeners is set and the other cleared,
                // because recycled views keep the listeners of their previous item.
                if (this.mAppListEditListener != null) {
                    keyValueItemView.setButtonClickListener(null);
                    keyValueItemView.setEditItemClickListener(this.mItemEditClickListener, j);
                } else {
                    keyValueItemView.setButtonClickListener(new EnterpriseAppFeatureKeyValueBaseItemView.ButtonClickListener() {
                        @Override
                        public void onButtonClick(@Nullable String key, @Nullable String value) {
                            EnterpriseAppGridAdapter.this.onUserCustomKeyWordItemClick(appItemData, key, value);
                        }

                        @Override
                        public void onTitleClick() {
                            // A title tap is routed through the same handler as a tap on the whole
                            // cell.
                            EnterpriseAppGridAdapter.this.onRecyclerViewHolderClick(commonMapHolder.itemView, commonMapHolder);
                        }
                    });
                    keyValueItemView.setEditItemClickListener(null, j);
                }
                // Custom info is fetched again on every bind. The view is updated only on code 0
                // with non-null data while it is still bound to the same item, so a failed fetch
                // leaves the previous content in place.
                mBoundFeatureItems.put(keyValueItemView, appItemData);
                // The fetch is keyed by mDetail.appOpenId, so feature items need a non-null
                // mDetail at this point.
                OpenApiEngine.fetchUserCorpAppCustomInfo(appItemData.mDetail.appOpenId, new ICommonResultDataISBsCallback() {
                    @Override
                    public void onResult(int code, String message, byte[] data) {
                        Log.d("EnterpriseAppBaseAdapter", "fetchUserCorpAppCustomInfo APP_TYPE_FEATURE_KEY_VALUE", code, message, data != null);
                        if ((code == 0) && (data != null) && (mBoundFeatureItems.get(keyValueItemView) == appItemData)) {
                            keyValueItemView.setCustomData(EnterpriseAppGridAdapter.this.obtainUserCorpAppCustomInfo(data));
                        }
                    }
                });
                return;
            case 10:
                // Follows the key-value cell's flow: mode, data and listeners chosen by edit
                // state, then a custom-info fetch that is applied only while the cell still maps
                // to this item.
                final EnterpriseAppFeatureListGridItemView listItemView = (EnterpriseAppFeatureListGridItemView) commonMapHolder.itemView;
                listItemView.setMode(this.mAppListEditListener != null, OpenApiEngine.isHiddenApp(appItemData));
                listItemView.setData(appItemData.mDetail, false);
                listItemView.setIsWeixinApp(appItemData.isWeiXinApp());
                if (this.mAppListEditListener != null) {
                    listItemView.setButtonClickListener(null);
                    listItemView.setEditItemClickListener(this.mItemEditClickListener, j);
                } else {
                    listItemView.setButtonClickListener(new EnterpriseAppFeatureListBaseItemView.ButtonClickListener() {
                        @Override
                        public void onButtonClick(@Nullable String text, int index) {
                            EnterpriseAppGridAdapter.this.onUserCustomListItemClick(appItemData, text, index);
                        }

                        @Override
                        public void onTitleClick() {
                            EnterpriseAppGridAdapter.this.onRecyclerViewHolderClick(commonMapHolder.itemView, commonMapHolder);
                        }
                    });
                    listItemView.setEditItemClickListener(null, j);
                }
                mBoundFeatureItems.put(listItemView, appItemData);
                OpenApiEngine.fetchUserCorpAppCustomInfo(appItemData.mDetail.appOpenId, new ICommonResultDataISBsCallback() {
                    @Override
                    public void onResult(int code, String message, byte[] data) {
                        Log.d("EnterpriseAppBaseAdapter", "fetchUserCorpAppCustomInfo APP_TYPE_FEATURE_LIST", code, message, data != null);
                        if ((code == 0) && (data != null) && (mBoundFeatureItems.get(listItemView) == appItemData)) {
                            listItemView.setCustomData(EnterpriseAppGridAdapter.this.obtainUserCorpAppCustomInfo(data));
                        }
                    }
                });
                return;
            case 11:
                // Follows the same flow for the image feature cell; an image tap reports the
                // tapped target string.
                final EnterpriseAppFeatureImgGridItemView imgItemView = (EnterpriseAppFeatureImgGridItemView) commonMapHolder.itemView;
                imgItemView.setMode(this.mAppListEditListener != null, OpenApiEngine.isHiddenApp(appItemData));
                imgItemView.setData(appItemData.mDetail, false);
                imgItemView.setIsWeixinApp(appItemData.isWeiXinApp());
                if (this.mAppListEditListener != null) {
                    imgItemView.setButtonClickListener(null);
                    imgItemView.setEditItemClickListener(this.mItemEditClickListener, j);
                } else {
                    imgItemView.setButtonClickListener(new EnterpriseAppFeatureImgBaseItemView.ButtonClickListener() {
                        @Override
                        public void onImgClick(@Nullable String target) {
                            EnterpriseAppGridAdapter.this.onUserCustomImageItemClick(appItemData, target);
                        }

                        @Override
                        public void onTitleClick() {
                            EnterpriseAppGridAdapter.this.onRecyclerViewHolderClick(commonMapHolder.itemView, commonMapHolder);
                        }
                    });
                    imgItemView.setEditItemClickListener(null, j);
                }
                mBoundFeatureItems.put(imgItemView, appItemData);
                OpenApiEngine.fetchUserCorpAppCustomInfo(appItemData.mDetail.appOpenId, new ICommonResultDataISBsCallback() {
                    @Override
                    public void onResult(int code, String message, byte[] data) {
                        Log.d("EnterpriseAppBaseAdapter", "fetchUserCorpAppCustomInfo APP_TYPE_FEATURE_IMG", code, message, data != null);
                        if ((code == 0) && (data != null) && (mBoundFeatureItems.get(imgItemView) == appItemData)) {
                            imgItemView.setCustomData(EnterpriseAppGridAdapter.this.obtainUserCorpAppCustomInfo(data));
                        }
                    }
                });
                return;
            case 12:
                // Follows the same flow for the web feature cell, whose callback also decides
                // whether to load a page.
                final EnterpriseAppFeatureWebGridItemView webItemView = (EnterpriseAppFeatureWebGridItemView) commonMapHolder.itemView;
                webItemView.setMode(this.mAppListEditListener != null, OpenApiEngine.isHiddenApp(appItemData));
                webItemView.setData(appItemData.mDetail, false);
                webItemView.setIsWeixinApp(appItemData.isWeiXinApp());
                if (this.mAppListEditListener != null) {
                    webItemView.setButtonClickListener(null);
                    webItemView.setEditItemClickListener(this.mItemEditClickListener, j);
                } else {
                    webItemView.setButtonClickListener(new EnterpriseAppFeatureWebBaseItemView.ButtonClickListener() {
                        @Override
                        public void onTitleClick() {
                            EnterpriseAppGridAdapter.this.onRecyclerViewHolderClick(commonMapHolder.itemView, commonMapHolder);
                        }

                        @Override
                        public void onWebClick(@Nullable String url) {
                            EnterpriseAppGridAdapter.this.onUserCustomWebItemClick(appItemData, url);
                        }
                    });
                    webItemView.setEditItemClickListener(null, j);
                }
                mBoundFeatureItems.put(webItemView, appItemData);
                OpenApiEngine.fetchUserCorpAppCustomInfo(appItemData.mDetail.appOpenId, new ICommonResultDataISBsCallback() {
                    @Override
                    public void onResult(int code, String message, byte[] data) {
                        Log.d("EnterpriseAppBaseAdapter", "fetchUserCorpAppCustomInfo APP_TYPE_FEATURE_WEB", code, message, data != null);
                        // A failed fetch, missing data or a cell now bound to another item leaves
                        // the web cell exactly as it was.
                        if ((code != 0) || (data == null) || (mBoundFeatureItems.get(webItemView) != appItemData)) {
                            return;
                        }
                        WwOpenapi.UserCorpAppCustomInfo userCorpAppCustomInfo = EnterpriseAppGridAdapter.this.obtainUserCorpAppCustomInfo(data);
                        webItemView.setCustomData(userCorpAppCustomInfo);

                        // A non-empty web URL shows the web view; an empty or null one falls
                        // through to the placeholder state below.
                        String webUrl = EnterpriseAppGridAdapter.this.obtainUserCorpAppCustomInfoWebUrl(userCorpAppCustomInfo);
                        if (!StringUtil.isNullOrEmpty(webUrl)) {
                            String loadUrl = webItemView.getWebItem().getLoadUrl();
                            Log.d("EnterpriseAppBaseAdapter", "EnterpriseAppFeatureWebGridItemView load url", webUrl, "loaded:", loadUrl);
                            // When the web view already has this URL loaded, nothing is changed,
                            // so rebinding the same cell does not reload the page.
                            if (webUrl.equals(loadUrl)) {
                                return;
                            } else {
                                webItemView.getWebWindscreen().setBackground(WwUtil.getDrawable(R.drawable.transparent));
                                webItemView.getWebItem().setVisibility(View.VISIBLE);
                            }

                            // Runs after the web item is made visible and its windscreen made
                            // transparent, so the page appears once it loads.
                            UrlAuthHelper.handleWebViewLoadUrl(webItemView.getWebItem(), webUrl);
                            return;
                        }

                        // With no URL, the web item is hidden and the windscreen shows the custom
                        // web view background as a placeholder.
                        webItemView.getWebItem().setVisibility(View.GONE);
                        webItemView.getWebWindscreen().setBackground(WwUtil.getDrawable(R.drawable.app_custom_webview_bg));
                    }
                });
                return;
            case 0:
            case 16:
                RelativeLayout rootLayout = (RelativeLayout) commonMapHolder.get(moai.ocr.R.id.root);
                PhotoImageView iconView = (PhotoImageView) commonMapHolder.get(com.tencent.wework.setting.R.id.icon);
                // A zero iconResId means the icon comes from iconUrl; otherwise the local drawable
                // resource is shown.
                if (appItemData.iconResId == 0) {
                    if (EnterpriseManagerEngine.isTencent()) {
                        iconView.setContact(appItemData.iconUrl);
                    } else {
                        iconView.setContact(appItemData.iconUrl);
                    }
                } else {
                    iconView.setContact(null, appItemData.iconResId);
                }

                // Rounding is set after the contact image on every bind, since recycled icons may
                // come from any earlier item.
                iconView.setRoundedCornerMode(true, WwUtil.dip2px(ICON_RADIUS));
                ((ConfigurableTextView) commonMapHolder.get(com.tencent.qmui.R.id.name)).setText(appItemData.appName);

                ImageView miniAppCorner = (ImageView) commonMapHolder.get(R.id.mini_app_corner);
                // The corner badge appears only for items whose isWeiXinApp check is true, and is
                // explicitly hidden otherwise because views are recycled.
                if (appItemData.isWeiXinApp()) {
                    miniAppCorner.setVisibility(View.VISIBLE);
                } else {
                    miniAppCorner.setVisibility(View.GONE);
                }

                // Picks the id for the red-dot lookup: openId when bussinessId is 20000,
                // thirdappid when it is 10000, and -1 for any other business id. For example,
                // bussinessId 10000 with thirdappid 42 passes 42.
                long redPointId = appItemData.bussinessId == 20000 || appItemData.bussinessId == 10000
                        ? appItemData.bussinessId == 20000 ? appItemData.openId : appItemData.thirdappid : -1L;
                getIsShowRedPoint(appItemData.bussinessId, redPointId);

                ImageView actionIcon = (ImageView) commonMapHolder.get(R.id.action_icon);
                // Clears the previous listener first, because the cell is recycled. The tag
                // carries the data index j, not the adapter position.
                actionIcon.setOnClickListener(null);
                actionIcon.setTag(j);
                if (this.mAppListEditListener != null) {
                    actionIcon.setOnClickListener(this.mItemEditClickListener);
                    actionIcon.setVisibility(View.VISIBLE);
                    // Hidden apps show the add icon and visible ones the hide icon, so the icon
                    // offers the opposite of the current state.
                    if (OpenApiEngine.isHiddenApp(appItemData)) {
                        actionIcon.setImageResource(R.drawable.enterprise_app_add);
                    } else {
                        actionIcon.setImageResource(R.drawable.enterprise_app_hide);
                    }
                    rootLayout.setBackgroundResource(com.tencent.wework.setting.R.drawable.common_item_normal_color);
                } else if (appItemData.count > 0) {
                    actionIcon.setVisibility(View.GONE);
                    rootLayout.setBackgroundResource(com.tencent.wework.setting.R.drawable.common_item_background_color);
                } else {
                    actionIcon.setVisibility(View.GONE);
                    rootLayout.setBackgroundResource(com.tencent.wework.setting.R.drawable.common_item_background_color);
                }
                setRadiusBottom(appItemData, commonMapHolder.itemView);
                return;
            default:
                return;
        }
    }

    /**
     * Chooses the cell background from the item's bottom flags: bottom-right takes precedence over
     * bottom-left, and any other cell gets the plain grid background. This replaces any background
     * that was set when the view was created.
     */
    private void setRadiusBottom(AppItemData appItemData, View view) {
        if (appItemData.isBottomRight()) {
            view.setBackground(WwUtil.getDrawable(R.drawable.bottom_right_radius_bg));
        } else if (appItemData.isBottomLeft()) {
            view.setBackground(WwUtil.getDrawable(R.drawable.bottom_left_radius_bg));
        } else {
            view.setBackground(WwUtil.getDrawable(R.drawable.workbench_grid_item_background_color));
        }
    }

    /**
     * Forces the inflated grid cell to itemWidth pixels. It relies on the layout params that
     * inflating with a parent supplies, and does nothing while itemWidth is 0 or less.
     */
    private void changeItemViewWidth(View itemView) {
        if (itemWidth <= 0)
            return;
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = itemWidth;
        itemView.setLayoutParams(params);
    }


    /**
     * Sets the shared span to 5 in landscape and to 4 for any other orientation value, including
     * undefined. Data that is already bound keeps its padding until doBindData runs again.
     */
    public void changeSquareSpanCountByOrientation(int pOrientation) {
        if (pOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            SQUARE_SPAN_COUNT = LANDSCAPE_SPAN_COUNT;
        } else {
            SQUARE_SPAN_COUNT = PORTRAIT_SPAN_COUNT;
        }
    }
}
