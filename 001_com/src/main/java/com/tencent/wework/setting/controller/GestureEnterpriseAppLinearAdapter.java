/*
 * Creates and binds the rows of a linear enterprise-app list on top of EnterpriseAppBaseAdapter,
 * which supplies the item array, header count, banner flag, inflater and listener.
 * onCreateViewHolder builds a view for each view type and stores its CommonMapHolder in the view's
 * tag. onBindViewHolder shifts the adapter position past the headers and fills the row by the
 * AppItemData item type. App rows show a name, icon, dividers and a red point, plus a text label
 * in place of the switch for send-auth apps. The check listener maps a clicked child view back to
 * its row through that tag.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.CommonMapHolder;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.wework.setting.views.CommonItemTextView;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.wework.setting.views.EnterpriseMoreAppItemView;

public class GestureEnterpriseAppLinearAdapter extends EnterpriseAppBaseAdapter{
    public GestureEnterpriseAppLinearAdapter(Context context) {
        super(context);
    }

    @Override
    public CommonMapHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View targetView = null;
        // View types with no case below, such as 3 and 6, fall back to a plain TextView at the
        // section-margin height.
        switch (viewType) {
            case 1:
            // Types 1 and 2 share one inflated section layout; binding tells them apart only by
            // the text put into section_text.
            case 2: {
                targetView = mLayoutInflater.inflate(R.layout.enterprise_app_section_layout, null);
                break;
            }
            case 0: {
                CommonItemView appItemView = new CommonItemView(mContext);
                appItemView.setTitleSingleLine();
                targetView = appItemView;
                appItemView.setLeftIconRadius(WwUtil.dip2px(1.0F));
                ViewUtil.adjustViewWH(parent, appItemView, ViewGroup.LayoutParams.MATCH_PARENT,
                        WwUtil.getDimen(R.dimen.common_item_view_app_height));
                break;
            }
            case 4: {
                EnterpriseMoreAppItemView sectionTextView = new EnterpriseMoreAppItemView(mContext);
                targetView = sectionTextView;
                break;
            }
            case 5: {
                CommonItemTextView innerGroupTextView = new CommonItemTextView(mContext);
                targetView = innerGroupTextView;
                innerGroupTextView.setHeaderStyle();
                break;
            }
            case 7: {
                CommonItemTextView workBenchTextView = new CommonItemTextView(mContext);
                targetView = workBenchTextView;
                break;
            }
            case 8: {
                CommonItemTextView workBenchTextView = new CommonItemTextView(mContext);
                targetView = workBenchTextView;
                workBenchTextView.setMinimumHeight(AppItemData.APP_LIST_LARGE_FOOTER_HEIGHT);
                break;
            }
            // The header view comes from the base adapter, and its holder is marked with type 100
            // below so binding can recognise it.
            case 100: {
                targetView = getHeaderView(parent);
                break;
            }
            default: {
                TextView defaultItemView = new TextView(mContext);
                targetView = defaultItemView;
                ViewUtil.adjustViewWH(parent, targetView, ViewGroup.LayoutParams.MATCH_PARENT, WwUtil.getDimen(R.dimen.setting_main_item_margine));
                break;
            }
        }

        CommonMapHolder holderView = new CommonMapHolder(targetView);
        if (viewType == 100) {
            holderView.setHolderType(100);
        }
        // The tag lets mCheckListener climb from a clicked child to this holder, so every created
        // view carries it.
        targetView.setTag(holderView);
        return holderView;
    }

    @Override
    public void onBindViewHolder(CommonMapHolder holder, int position) {
        // A header holder is rebound only when the base adapter has flagged a banner refresh.
        // Otherwise it falls through, and if its position lies before mHeaderCount the range check
        // below skips it.
        if (100 == holder.getHolderType() && needRefreshBanner) {
            bindBannerView(holder.itemView);
            return;
        }

        // Adapter positions count the header rows first. For example, with one header, position 3
        // binds mArray index 2, and positions outside mArray bind nothing.
        int realPosition = position - mHeaderCount;

        if (realPosition >= 0 && realPosition <= mArray.size() - 1) {
            AppItemData appItemData = mArray.get(realPosition);
            switch (appItemData.itemType) {
                case 0: {
                    // The row is left unbound unless the view built for its view type is a
                    // CommonItemView.
                    if (!(holder.itemView instanceof CommonItemView)) {
                        return;
                    }
                    CommonItemView appItemView = (CommonItemView) holder.itemView;
                    // An icon resource id of 0 means no bundled icon, so the icon is loaded from
                    // iconUrl instead.
                    if (appItemData.iconResId == 0) {
                        appItemView.setBlackTitleWithIcon(appItemData.appName, appItemData.iconUrl, true);
                    } else {
                        appItemView.setBlackTitleWithItemIcon(appItemData.appName, appItemData.iconResId);
                    }
                    // Rows with openSendAuth show a text label in place of the switch; a reused
                    // row without it drops the label.
                    if (appItemData.openSendAuth) {
                        appItemView.setRightText(WwUtil.getString(R.string.setting_gestures_open_send_auth));
                        appItemView.hideSwitchView();
                    } else {
                        appItemView.setRightText("");
                    }

                    // Business id 20000 is keyed by openId, 10000 by thirdappid; others have no id
                    long platformId = -1;
                    if (appItemData.bussinessId == 20000
                            || appItemData.bussinessId == 10000) {
                        if (appItemData.bussinessId == 20000) {
                            platformId = appItemData.openId;
                        } else {
                            platformId = appItemData.thirdappid;
                        }
                    }
                    boolean isShowRedPoint = getIsShowRedPoint(appItemData.bussinessId, platformId);
                    // Divider flags come from the item itself: a top divider on a group's first
                    // item, a full bottom divider on its last, and a clipped one on the rest.
                    appItemView.showTopDivider(appItemData.isStart());
                    appItemView.showDivider(true, appItemData.isEnd());
                    if (!appItemData.isEnd()) {
                        appItemView.clipDivider(false);
                    }
                    appItemView.setButtonTwoClickListener(null, realPosition);
                    appItemView.showRedPoint(isShowRedPoint);

                    break;
                }
                case 1: {
                    TextView appTextView = (TextView) holder.get(R.id.section_text);
                    appTextView.setText(com.tencent.wework.setting.R.string.enterprise_app_has_opened);
                    break;
                }
                case 2: {
                    TextView appTextView = (TextView) holder.get(R.id.section_text);
                    appTextView.setText(com.tencent.wework.setting.R.string.enterprise_app_not_opened);
                    break;
                }
                case 5: {
                    if (holder.itemView instanceof CommonItemTextView) {
                        CommonItemTextView extendTextView = (CommonItemTextView) holder.itemView;
                        extendTextView.setText(appItemData.appName);
                    }
                    break;
                }
                case 4: {
                    if (holder.itemView instanceof EnterpriseMoreAppItemView) {
                        EnterpriseMoreAppItemView moreAppItemView = (EnterpriseMoreAppItemView) holder.itemView;
                        moreAppItemView.setGuideIconVisible(false);
                        moreAppItemView.setRightImage1(0);
                    }
                    break;
                }
                case 3: {
                    if (!(holder.itemView instanceof TextView)) {
                        return;
                    }
                    TextView defaultItemView = (TextView) holder.itemView;
                    // Item type 3 shows an empty TextView.
                    defaultItemView.setText("");
                    break;
                }
            }
        }
    }

    /**
     * Takes the clicked view's direct parent, whose tag holds the CommonMapHolder set at creation.
     * It then turns the holder's adapter position into an mArray index by subtracting
     * mHeaderCount; for example, position 5 with two headers reports item 3. The clicked view is
     * passed as both view arguments, along with the item and its type.
     */
    private View.OnClickListener mCheckListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ViewParent viewParent = view.getParent();
            View viewParentView = (View) viewParent;
            Object objHolder = viewParentView.getTag();

            if (null != objHolder && objHolder instanceof CommonMapHolder) {
                CommonMapHolder holder = (CommonMapHolder) objHolder;

                int adapterPostion = holder.getAdapterPosition();
                int realPosition = adapterPostion - mHeaderCount;

                if (null != mListener && realPosition >= 0){
                    mListener.onItemCheck(mArray.get(realPosition).itemType, realPosition, view, view, mArray.get(realPosition));
                }
            }
        }
    };
}
