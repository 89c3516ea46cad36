/*
 * Binds the enterprise app list as a linear list in a RecyclerView-style adapter. bindData
 * rebuilds the rows from AppItemData, onCreateViewHolder builds a view for each numeric view type,
 * and onBindViewHolder fills it according to the item's itemType. Header rows come before the data
 * rows, so adapter positions are shifted by mHeaderCount. The four feature item types (9 to 12)
 * also fetch per-user custom data asynchronously. A weak map from row view to bound item lets a
 * late result be dropped once that view shows another item. A non-null mAppListEditListener puts
 * rows in edit mode and swaps their click handlers.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.Log;
import com.tencent.wework.common.model.CommonMapHolder;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.UrlAuthHelper;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.EnterpriseAppFeatureImgBaseItemView;
import com.tencent.wework.common.views.EnterpriseAppFeatureImgListItemView;
import com.tencent.wework.common.views.EnterpriseAppFeatureKeyValueBaseItemView;
import com.tencent.wework.common.views.EnterpriseAppFeatureKeyValueListItemView;
import com.tencent.wework.common.views.EnterpriseAppFeatureListBaseItemView;
import com.tencent.wework.common.views.EnterpriseAppFeatureListListItemView;
import com.tencent.wework.common.views.EnterpriseAppFeatureWebBaseItemView;
import com.tencent.wework.common.views.EnterpriseAppFeatureWebListItemView;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.wework.setting.views.CommonItemTextView;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.wework.setting.views.EnterpriseMoreAppItemView;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataISBsCallback;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.jetbrains.annotations.Nullable;

/**
 * Uses base-class state (mArray, mHeaderCount, cacheExpandIndexes, needRefreshBanner, the edit
 * listeners) and the base click and custom-info helpers.
 */
public class EnterpriseAppLinearAdapter extends EnterpriseAppBaseAdapter {
    /**
    * 圆角半径
    */
    public static final int LEFT_ICON_RADIUS = 6;

    /**
     * 记录每个自定义区域视图当前绑定的数据项
     */
    private final Map<View, AppItemData> mBoundFeatureItems = new WeakHashMap<>();


    public EnterpriseAppLinearAdapter(Context context) {
        super(context);
    }

    /**
     * Rebuilds the rows through the base class, then replaces mArray with the default list. Cached
     * expansions are re-applied only when cacheExpandIndexes is non-empty, and a single full
     * notify follows, so the list redraws once with the final contents.
     */
    @Override
    public void bindData(List<AppItemData> data) {
        rebuildData(data, 9);

        mArray = getDefDataList();

        if (cacheExpandIndexes.size() > 0) {
            restoreExpandCacheData();
        }

        notifyDataSetChanged();
    }

    /**
     * Maps each view type to a fresh view. Types 1 and 2 share the section layout. Types 0, 16 and
     * 1000 share a CommonItemView with a single-line title, a rounded icon of dp30 by dp30 and a
     * full-width row of dp56. Any unknown type gets a full-width dp10 TextView spacer.
     */
    @Override
    public CommonMapHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        switch (viewType) {
            case 1:
            case 2:
                // Inflated without a parent, so the layout root's own layout_ parameters are not
                // applied. Types 5 and 15 instead pass the parent with attachToRoot false.
                view = mLayoutInflater.inflate(R.layout.enterprise_app_section_layout, null);
                break;
            case 0:
            case 16:
            case 1000: {
                view = new CommonItemView(mContext);
                CommonItemView item = (CommonItemView)view;
                item.setTitleSingleLine();
                // The radius constant of 6 goes through WwUtil.dip2px before it is used as the
                // icon corner radius.
                item.setLeftIconRadius(WwUtil.dip2px((float) LEFT_ICON_RADIUS));
                int headImgSize = WwUtil.getDimen(R.dimen.dp30) ;
                item.setLeftIconWH(headImgSize, headImgSize);
                ViewUtil.adjustViewWH(parent, view, ViewGroup.LayoutParams.MATCH_PARENT, WwUtil.getDimen(R.dimen.dp56));
            }
            break;

            case 9:
                view = new EnterpriseAppFeatureKeyValueListItemView(mContext);
                break;
            case 10:
                view = new EnterpriseAppFeatureListListItemView(mContext);
                break;
            case 11:
                view = new EnterpriseAppFeatureImgListItemView(mContext);
                break;
            case 12:
                view = new EnterpriseAppFeatureWebListItemView(mContext);
                break;
            case 100:
                view = getHeaderView(parent);
                break;

            case 7:
                view = new CommonItemTextView(mContext);
                break;

            case 8:
                view = new CommonItemTextView(mContext);
                ((CommonItemTextView)view).setMinimumHeight(AppItemData.APP_LIST_LARGE_FOOTER_HEIGHT);
                break;

            case 5:
                view = mLayoutInflater.inflate((R.layout.enterprise_app_group_item), parent, false);
                break;
            case 4:
                view = new EnterpriseMoreAppItemView(mContext);
                break;
            case 15:
                view = mLayoutInflater.inflate((R.layout.enterprise_app_favorite_title), parent, false);
                break;
            default:
                view = new TextView(mContext);
                ViewUtil.adjustViewWH(parent, view, ViewGroup.LayoutParams.MATCH_PARENT, WwUtil.getDimen(R.dimen.dp10));
                break;
        }


        CommonMapHolder vh = new CommonMapHolder(view);

        // Only header holders are marked with type 100, which is how onBindViewHolder recognises
        // the banner row.
        if (100 == viewType) {
            vh.setHolderType(100);
        }
        // Every row shares this adapter as its click listener and stores its holder as the view
        // tag, so one click handler can find which holder was tapped.
        view.setOnClickListener(this);
        view.setTag(vh);

        return vh;
    }

    /**
     * Binding switches on the item's itemType, not on the view type. Most branches check the view
     * class before casting and skip the row on a mismatch; the 1000, 5 and 15 branches cast
     * without checking.
     */
    @Override
    public void onBindViewHolder(CommonMapHolder viewHolder, int position) {

        // A header is rebound only while needRefreshBanner is set. Otherwise it falls through to
        // the index check below.
        if ((100 == viewHolder.getHolderType()) && needRefreshBanner) {
            bindBannerView(viewHolder.itemView);
            return;
        }

        // Converts the adapter position to a data index. For example, with mHeaderCount 1,
        // position 0 gives -1 and returns early, while position 3 gives mArray[2]. With an empty
        // mArray, every position returns here.
        int index = position - mHeaderCount;
        if (index < 0 || index > mArray.size() - 1) {
            return;
        }

        final AppItemData item = mArray.get(index);

        switch (item.itemType) {
            case 1:
                ((TextView)viewHolder.get(R.id.section_text)).setText(com.tencent.wework.setting.R.string.enterprise_app_has_opened);
                break;
            case 2:
                ((TextView)viewHolder.get(R.id.section_text)).setText(com.tencent.wework.setting.R.string.enterprise_app_not_opened);
                break;

            case 3:
                // Type 3 rows are blank spacers; their text is cleared only when the view really
                // is the default TextView.
                if (viewHolder.itemView instanceof TextView) {
                    ((TextView)viewHolder.itemView).setText("");
                }
                break;

            case 0:
            case 16:
                if (!(viewHolder.itemView instanceof CommonItemView)) {
                    break;
                }

                CommonItemView commonItem = (CommonItemView)viewHolder.itemView;

                // An iconResId of 0 means the icon is loaded from iconUrl, with app_default as the
                // fallback. Any other value shows the local resource next to the title.
                if (item.iconResId == 0) {
                    commonItem.setBlackTitleWithoutCompoundDrawables(item.appName);
                    commonItem.setIcon(item.iconUrl, R.drawable.app_default, true);
                } else {
                    commonItem.setBlackTitleWithItemIcon(item.appName, item.iconResId);
                }

                // The title is then replaced by a suffixed span. WeiXin apps get the gray mini-app
                // icon at 12 by 12 dp, and other apps get a span with no icon and zero size.
                if (item.isWeiXinApp()) {
                    commonItem.setBlackTitle(AppItemData.createSuffixSpan(item, R.drawable.mini_app_icon_gray, WwUtil.dip2px(12.0f), WwUtil.dip2px(12.0f)));
                } else {
                    commonItem.setBlackTitle(AppItemData.createSuffixSpan(item, 0, 0, 0));
                }

                // Cleared on every bind, so a recycled row does not keep button text from an
                // earlier item.
                commonItem.setButtonTwo("");

                // Only business ids 20000 and 10000 carry an app id for the red-point check. For
                // example, bussinessId 20000 with openId 55 gives 55, bussinessId 10000 uses
                // thirdappid, and any other id passes -1.
                long customAppId = -1;
                if (item.bussinessId == 20000 || item.bussinessId == 10000) {
                    customAppId = item.bussinessId == 20000 ? item.openId : item.thirdappid;
                }
                boolean showRedPoint = getIsShowRedPoint(item.bussinessId, customAppId);
                // Views are recycled, so both branches set the divider and the background. The
                // last row of a group ends with bottom_radius_bg and no divider; other rows get a
                // divider and the plain item background.
                if (item.isEnd()) {
                    commonItem.showDivider(false);
                    commonItem.setBackgroundResource(R.drawable.bottom_radius_bg);
                } else {
                    commonItem.clipDivider(false);
                    commonItem.showDivider(true);
                    commonItem.setBackground(mContext.getResources().getDrawable(R.drawable.bottom_radius_bg));
                    commonItem.setBackgroundResource(com.tencent.wework.setting.R.drawable.common_item_background_color);
                }
                commonItem.showRedPoint(showRedPoint);

                break;

            // The "more" row. When openOrHideId is 1002 it shows the small close icon and hides
            // the count; otherwise it hides the item icon and shows the count.
            case 1000: {
                CommonItemView moreItem = (CommonItemView)viewHolder.itemView;
                moreItem.setBlackTitleWithoutCompoundDrawables(item.appName);
                TextView moresizeTv = moreItem.getMoresizeTv();
                if (item.openOrHideId == 1002) {
                    moreItem.setItemIconWithDrawable(WwUtil.getDrawable(R.drawable.enterprise_app_close_small));
                    moresizeTv.setVisibility(View.GONE);
                    moreItem.seItemIcontVisibility(true);
                } else {
                    moreItem.seItemIcontVisibility(false);
                    if (moresizeTv != null) {
                        moresizeTv.setVisibility(View.VISIBLE);
                        // Fills the more-size string with moreItemSize; for example, 5 is
                        // formatted into enterprise_app_more_size.
                        moreItem.setMoresizeTv(String.format(WwUtil.getString(R.string.enterprise_app_more_size), Integer.valueOf(item.moreItemSize)));
                    }
                }
                if (item.isEnd()) {
                    moreItem.showDivider(false);
                    moreItem.setBackgroundResource(R.drawable.bottom_radius_bg);
                } else {
                    moreItem.clipDivider(false);
                    moreItem.showDivider(true);
                    moreItem.setBackground(mContext.getResources().getDrawable(R.drawable.bottom_radius_bg));
                    moreItem.setBackgroundResource(com.tencent.wework.setting.R.drawable.common_item_background_color);
                }
            }
                break;

            // Key-value feature row. setMode receives the edit state and whether the app is
            // hidden.
            case 9: {

                if (!(viewHolder.itemView instanceof EnterpriseAppFeatureKeyValueListItemView)) {
                    break;
                }
                final EnterpriseAppFeatureKeyValueListItemView appFeatureKeyValueListItemView = (EnterpriseAppFeatureKeyValueListItemView)viewHolder.itemView;
                appFeatureKeyValueListItemView.setMode(mAppListEditListener != null, OpenApiEngine.isHiddenApp(item));
                appFeatureKeyValueListItemView.setData(item.mDetail, false);

                appFeatureKeyValueListItemView.setIsWeixinApp(item.isWeiXinApp());

                // Both listeners are set in each branch so a recycled view never keeps a handler
                // from its other mode. In edit mode only the edit listener, with this row's data
                // index, is active. Otherwise a title tap acts like a row click, and a button tap
                // goes to onUserCustomKeyWordItemClick with the button's data and code.
                if (mAppListEditListener != null) {
                    appFeatureKeyValueListItemView.setButtonClickListener(null);
                    appFeatureKeyValueListItemView.setEditItemClickListener(mItemEditClickListener, index);
                } else {
                    appFeatureKeyValueListItemView.setButtonClickListener(new EnterpriseAppFeatureKeyValueBaseItemView.ButtonClickListener() {
                        @Override
                        public void onTitleClick() {
                            onRecyclerViewHolderClick(viewHolder.itemView, viewHolder);
                        }

                        @Override
                        public void onButtonClick(@Nullable String data, @Nullable String codeStr) {
                            onUserCustomKeyWordItemClick(item, data, codeStr);
                        }
                    });
                    appFeatureKeyValueListItemView.setEditItemClickListener(null, index);
                }

                // 自定义区域的数据需要刷新下
                mBoundFeatureItems.put(viewHolder.itemView, item);
                // The map entry is written before the fetch starts, so the callback can tell
                // whether this view still shows the same item. The result is applied only when
                // errCode is 0, dataBuf is non-null and the entry still points to this exact item;
                // if the row has been rebound in the meantime, the result is dropped.
                OpenApiEngine.fetchUserCorpAppCustomInfo(item.mDetail.appOpenId, new ICommonResultDataISBsCallback() {
                    @Override
                    public void onResult(int errCode, String errMsg, byte[] dataBuf) {
                        Log.d("EnterpriseAppBaseAdapter", "fetchUserCorpAppCustomInfo APP_TYPE_FEATURE_KEY_VALUE", errCode, errMsg, dataBuf != null);
                        if (errCode == 0 &&
                                dataBuf != null && mBoundFeatureItems.get(viewHolder.itemView) == item) {
                            appFeatureKeyValueListItemView.setCustomData(obtainUserCorpAppCustomInfo(dataBuf));
                        }
                    }
                });


            }
                break;
            // List feature row. It follows the same mode, listener and fetch pattern as type 9,
            // and button taps report the code and the index in the text array.
            case 10: {
                if (!(viewHolder.itemView instanceof EnterpriseAppFeatureListListItemView)) {
                    break;
                }
                final EnterpriseAppFeatureListListItemView listItemView = (EnterpriseAppFeatureListListItemView)viewHolder.itemView;
                listItemView.setMode(mAppListEditListener != null, OpenApiEngine.isHiddenApp(item));
                listItemView.setData(item.mDetail, false);

                listItemView.setIsWeixinApp(item.isWeiXinApp());

                if (mAppListEditListener != null) {
                    listItemView.setButtonClickListener(null);
                    listItemView.setEditItemClickListener(mItemEditClickListener, index);
                } else {
                    listItemView.setButtonClickListener(new EnterpriseAppFeatureListBaseItemView.ButtonClickListener() {
                        @Override
                        public void onTitleClick() {
                            onRecyclerViewHolderClick(viewHolder.itemView, viewHolder);
                        }

                        @Override
                        public void onButtonClick(@Nullable String codeStr, int textArrIndex) {
                            onUserCustomListItemClick(item, codeStr, textArrIndex);
                        }
                    });
                    listItemView.setEditItemClickListener(null, index);
                }

                // 自定义区域的数据需要刷新下
                mBoundFeatureItems.put(viewHolder.itemView, item);
                // The same stale-result guard as the key-value row: the result is applied only
                // when errCode is 0, dataBuf is non-null and the entry for this view is still this
                // item.
                OpenApiEngine.fetchUserCorpAppCustomInfo(item.mDetail.appOpenId, new ICommonResultDataISBsCallback() {
                    @Override
                    public void onResult(int errCode, String errMsg, byte[] dataBuf) {
                        Log.d("EnterpriseAppBaseAdapter", "fetchUserCorpAppCustomInfo APP_TYPE_FEATURE_LIST", errCode, errMsg, dataBuf != null);
                        if (errCode == 0 &&
                                dataBuf != null && mBoundFeatureItems.get(viewHolder.itemView) == item) {
                            listItemView.setCustomData(obtainUserCorpAppCustomInfo(dataBuf));
                        }
                    }
                });

            }
                break;
            // Image feature row. Image taps are sent to onUserCustomImageItemClick with the
            // image's code string.
            case 11: {

                if (!(viewHolder.itemView instanceof EnterpriseAppFeatureImgListItemView)) {
                    break;
                }
                final EnterpriseAppFeatureImgListItemView appFeatureImgListItemView = (EnterpriseAppFeatureImgListItemView)viewHolder.itemView;
                appFeatureImgListItemView.setMode(mAppListEditListener != null, OpenApiEngine.isHiddenApp(item));
                appFeatureImgListItemView.setIsWeixinApp(item.isWeiXinApp());
                appFeatureImgListItemView.setData(item.mDetail, false);
                if (mAppListEditListener != null) {
                    appFeatureImgListItemView.setButtonClickListener(null);
                    appFeatureImgListItemView.setEditItemClickListener(mItemEditClickListener, index);
                } else {
                    appFeatureImgListItemView.setButtonClickListener(new EnterpriseAppFeatureImgBaseItemView.ButtonClickListener() {
                        @Override
                        public void onTitleClick() {
                            onRecyclerViewHolderClick(viewHolder.itemView, viewHolder);
                        }

                        @Override
                        public void onImgClick(@Nullable String codeStr) {
                            onUserCustomImageItemClick(item, codeStr);
                        }
                    });
                    appFeatureImgListItemView.setEditItemClickListener(null, index);
                }

                // 自定义区域的数据需要刷新下
                mBoundFeatureItems.put(viewHolder.itemView, item);
                // The result is applied only after a successful fetch with a non-null dataBuf
                // while this view is still bound to the same item.
                OpenApiEngine.fetchUserCorpAppCustomInfo(item.mDetail.appOpenId, new ICommonResultDataISBsCallback() {
                    @Override
                    public void onResult(int errCode, String errMsg, byte[] dataBuf) {
                        Log.d("EnterpriseAppBaseAdapter", "fetchUserCorpAppCustomInfo APP_TYPE_FEATURE_IMG", errCode, errMsg, dataBuf != null);
                        if (errCode == 0 &&
                                dataBuf != null && mBoundFeatureItems.get(viewHolder.itemView) == item) {
                            appFeatureImgListItemView.setCustomData(obtainUserCorpAppCustomInfo(dataBuf));
                        }
                    }
                });

            }
                break;
            // Web feature row. Besides the custom data, its callback also decides whether the
            // embedded web item shows a page.
            case 12: {
                if (!(viewHolder.itemView instanceof EnterpriseAppFeatureWebListItemView)) {
                    break;
                }
                final EnterpriseAppFeatureWebListItemView appFeatureWebListItemView = (EnterpriseAppFeatureWebListItemView)viewHolder.itemView;
                appFeatureWebListItemView.setMode(mAppListEditListener != null, OpenApiEngine.isHiddenApp(item));
                appFeatureWebListItemView.setData(item.mDetail, false);

                appFeatureWebListItemView.setIsWeixinApp(item.isWeiXinApp());

                if (mAppListEditListener != null) {
                    appFeatureWebListItemView.setButtonClickListener(null);
                    appFeatureWebListItemView.setEditItemClickListener(mItemEditClickListener, index);
                } else {
                    appFeatureWebListItemView.setButtonClickListener(new EnterpriseAppFeatureWebBaseItemView.ButtonClickListener() {
                        @Override
                        public void onTitleClick() {
                            onRecyclerViewHolderClick(viewHolder.itemView, viewHolder);
                        }

                        @Override
                        public void onWebClick(@Nullable String codeStr) {
                            onUserCustomWebItemClick(item, codeStr);
                        }
                    });
                    appFeatureWebListItemView.setEditItemClickListener(null, index);
                }

                // 自定义区域的数据需要刷新下
                mBoundFeatureItems.put(viewHolder.itemView, item);
                OpenApiEngine.fetchUserCorpAppCustomInfo(item.mDetail.appOpenId, new ICommonResultDataISBsCallback() {
                    @Override
                    public void onResult(int errCode, String errMsg, byte[] dataBuf) {
                        WwLog.d("EnterpriseAppBaseAdapter", "fetchUserCorpAppCustomInfo APP_TYPE_FEATURE_WEB", errCode, errMsg, dataBuf != null);
                        if (errCode == 0 &&
                                dataBuf != null && mBoundFeatureItems.get(viewHolder.itemView) == item) {
                            // The custom info is parsed once here and used both for the custom
                            // data and for the web URL below.
                            WwOpenapi.UserCorpAppCustomInfo userCorpAppCustomInfo = obtainUserCorpAppCustomInfo(dataBuf);
                            appFeatureWebListItemView.setCustomData(userCorpAppCustomInfo);


                            // 更新webview
                            String webUrl = obtainUserCorpAppCustomInfoWebUrl(userCorpAppCustomInfo);
                            // With a non-empty URL, the web item is shown over a transparent
                            // background. With no URL, it is hidden and an opaque placeholder
                            // background is shown instead.
                            if (!StringUtil.isNullOrEmpty(webUrl)) {
                                String loadedUrl = appFeatureWebListItemView.getWebItem().getLoadUrl();

                                WwLog.d("EnterpriseAppBaseAdapter", "APP_TYPE_FEATURE_WEB EnterpriseAppFeatureWebListItemView load url", webUrl, "loaded:", loadedUrl);
                                // 如果url相同, 等价于不需要再load直接返回
                                if (webUrl.equals(loadedUrl)) {
                                    WwLog.d("EnterpriseAppBaseAdapter", "APP_TYPE_FEATURE_WEB url is equals url", webUrl);
                                    // This return leaves only onResult. The custom data set above
                                    // stays applied, and the page already loaded is kept.
                                    return;
                                }
                                // 背景设置成透明
                                appFeatureWebListItemView.getWebWindscreen().setBackground(WwUtil.getDrawable(R.drawable.transparent));
                                appFeatureWebListItemView.getWebItem().setVisibility(View.VISIBLE);
                                // The URL is loaded through UrlAuthHelper, not directly on the web
                                // item.
                                UrlAuthHelper.handleWebViewLoadUrl(appFeatureWebListItemView.getWebItem(), webUrl);
                            } else {
                                appFeatureWebListItemView.getWebItem().setVisibility(View.GONE);
                                // 没有url时设置个不透明的背景
                                appFeatureWebListItemView.getWebWindscreen().setBackground(WwUtil.getDrawable(R.drawable.app_custom_webview_bg));
                            }

                        }
                    }
                });
            }
                break;

            // More-app row: the guide icon is hidden and the first right image is cleared to 0 on
            // every bind.
            case 4: {
                if (viewHolder.itemView instanceof EnterpriseMoreAppItemView) {
                    EnterpriseMoreAppItemView appItemView = (EnterpriseMoreAppItemView)viewHolder.itemView;
                    appItemView.setGuideIconVisible(false);
                    appItemView.setRightImage1(0);
                }


            }
            break;

            case 5: {
                // Group header row: the item's appName is used as the group name.
                TextView tvName = (TextView)viewHolder.get(R.id.group_name);
                tvName.setText(item.appName);
            }
                break;

            case 15:
                // The settings icon gets this adapter as its click listener, the holder as its
                // plain tag and itself under the iv_setting key, so a click handler given the icon
                // can reach both the holder and the icon.
                ImageView settingIv = (ImageView)viewHolder.get(R.id.iv_setting);
                settingIv.setOnClickListener(EnterpriseAppLinearAdapter.this);
                settingIv.setTag(viewHolder);
                settingIv.setTag(R.id.iv_setting, settingIv);

                // 常用应用提示
                LinearLayout rootLayout = (LinearLayout)viewHolder.get(R.id.app_group_root);
                // The favorite-app hint is attached to the row's root layout each time this title
                // row is bound.
                showFavoriteAppHint(rootLayout);
                break;

            default:
                break;
        }

    }

}
