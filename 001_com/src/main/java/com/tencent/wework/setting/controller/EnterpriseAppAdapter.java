/*
 * Backs a list of enterprise apps: updateData copies AppItemData rows into mAppDataList, and each
 * row's itemType picks the row view built in newView and how bindView fills it. App rows (type 0)
 * get an icon, dividers, a red point and a second button. If an edit listener is set, that button
 * hides or shows the app. A click reaches onClick, which flips the app's hidden flag in
 * OpenApiEngine and passes the new state to the listener. Red-point ids come from the business id
 * and app id: getIsShowRedPoint only queries them, and reportRedPoint queries each row through the
 * reporting call.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.views.CommonItemTextView;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.wework.setting.views.EnterpriseMoreAppItemView;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EnterpriseAppAdapter extends SuperAdapter implements View.OnClickListener{

    /**
     * Log tag for onClick.
     */
    private static final String TAG = "EnterpriseAppAdapter";

    /**
     * Rows in display order; a row's index is its list position and, for app rows, the button tag
     * that onClick reads.
     */
    protected List<AppItemData> mAppDataList = new ArrayList<AppItemData>();
    /**
     * Set only by updateData. getCount returns it, so changes made straight to mAppDataList don't
     * show until updateData runs again.
     */
    protected int mCount;
    private LayoutInflater mInflater;
    /**
     * Weak, so the adapter does not keep the listener alive. Any non-null reference puts app rows
     * in edit mode in bindView, even after its target is collected. onClick also checks that get()
     * is non-null before calling it.
     */
    private WeakReference<IOnAppListEditListener> mAppListEditListener;

    public interface IOnAppListEditListener{
        /**
         * pos is the row position that was clicked; isHide is the app's hidden state read back
         * after the toggle.
         */
        void onAppListEdit(int pos, boolean isHide);
    }

    public EnterpriseAppAdapter(Context context) {
        super(context);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the rows with the contents of datas, caches the new size and redraws the list.
     */
    public void updateData(List<AppItemData> datas) {
        mAppDataList.clear();
        mAppDataList.addAll(datas);
        mCount = WwUtil.getSize(mAppDataList);

        notifyDataSetChanged();
    }

    /**
     * Passing null leaves edit mode; the next bind shows counts or red points instead of hide/show
     * buttons.
     */
    public void setAppListEditListener(IOnAppListEditListener listener){
        if (listener == null){
            mAppListEditListener = null;
            return;
        }
        mAppListEditListener = new WeakReference<IOnAppListEditListener>(listener);
    }

    /**
     * Android list adapters need each view type in the range 0 to this value minus one, so every
     * itemType used here must lie in 0..13.
     */
    public int getViewTypeCount() {
        return 14;
    }

    /**
     * Unlike getItem, there is no bounds check: the position must be inside mAppDataList.
     */
    public int getItemViewType(int position) {
        return mAppDataList.get(position).itemType;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    /**
     * Returns null past the end of the list instead of throwing.
     */
    @Override
    public Object getItem(int position) {
        if (mAppDataList.size() > position) {
            return mAppDataList.get(position);
        } else {
            return null;
        }
    }

    /**
     * The id is the position itself; 0 when past the end.
     */
    @Override
    public long getItemId(int position) {
        if (mAppDataList.size() > position) {
            return position;
        } else {
            return 0;
        }
    }

    /**
     * Builds an empty row view for viewType; bindView fills it later. Type 4 is the more-apps row,
     * types 1 and 2 are section titles, 0 is an app row, 5 is a header, and every other type, type
     * 3 included, becomes a blank TextView used as a spacer.
     */
    @Override
    public View newView(int position, ViewGroup parent, int viewType) {
        switch (viewType) {
            case 4:
                return new EnterpriseMoreAppItemView(mContext);
            case 1:
            case 2:
                // The holder kept in the tag lets bindView set the section title without another
                // findViewById call.
                View sectionView = mInflater.inflate(R.layout.enterprise_app_section_layout, null);
                ViewHolder holder = new ViewHolder();
                holder.title = (TextView)sectionView.findViewById(R.id.section_text);
                sectionView.setTag(holder);
                return sectionView;
            case 0:
                CommonItemView smallAppView = new CommonItemView(mContext);
                // 设置圆角
                smallAppView.setLeftIconRadius(WwUtil.dip2px(1.0f));

                // App rows get a fixed height from the app-item dimension resource.
                int itemHeight = WwUtil.getDimen(R.dimen.common_item_view_app_height);
                ViewUtil.adjustViewWH(parent, smallAppView, -1, itemHeight);
                return smallAppView;

            case 5:
                CommonItemTextView headerView = new CommonItemTextView(mContext);
                headerView.setHeaderStyle();
                return headerView;
            default:
                TextView divider = new TextView(mContext);
                ViewUtil.adjustViewWH(parent, divider, -1, WwUtil.getDimen(R.dimen.setting_main_item_margine));
                return divider;
        }
    }

    /**
     * Builds the red-point id and queries it through the call without "report". For example,
     * bussinessId 20000 with appId 42 gives "rp.application.openapi.42". Id 10000 uses the "third"
     * prefix with appId, and ids from 10001 to 11999 use the "normal" prefix with the business id.
     * Any other business id adds nothing to the builder.
     */
    private boolean getIsShowRedPoint(int bussinessId, long appId){
        StringBuilder id = new StringBuilder();

        if (bussinessId == 20000) {
            id.append("rp.application.openapi");
            id.append(".");
            id.append(appId);
        } else if (bussinessId == 10000) {
            id.append("rp.application.third");
            id.append(".");
            id.append(appId);
        } else if (bussinessId < 12000 && bussinessId > 10000) {
            id.append("rp.application.normal");
            id.append(".");
            id.append(bussinessId);
        }
        return SettingEngine.getInstance().isShowItemRedWithNoReport(id.toString());
    }

    /**
     * Goes over every row with the same id rules as getIsShowRedPoint, but calls isShowItemRed,
     * the call without "NoReport". Its return value is ignored, so it runs only for its effect in
     * SettingEngine.
     */
    public void reportRedPoint(){
        if(mAppDataList != null){
            for(AppItemData appItemData : mAppDataList){
                int bussinessId = appItemData.bussinessId;
                // Stays -1 unless the business id is 20000 (uses openId) or 10000 (uses
                // thirdappid). The normal branch uses the business id instead.
                long appId = -1;

                if(appItemData.bussinessId == 20000
                        || appItemData.bussinessId == 10000){
                    appId = appItemData.bussinessId == 20000
                            ? appItemData.openId : appItemData.thirdappid;
                }
                StringBuilder strRedPointId = new StringBuilder();

                if (bussinessId == 20000) {
                    strRedPointId.append("rp.application.openapi");
                    strRedPointId.append(".");
                    strRedPointId.append(appId);
                } else if (bussinessId == 10000) {
                    strRedPointId.append("rp.application.third");
                    strRedPointId.append(".");
                    strRedPointId.append(appId);
                } else if (bussinessId < 12000 && bussinessId > 10000) {
                    strRedPointId.append("rp.application.normal");
                    strRedPointId.append(".");
                    strRedPointId.append(bussinessId);
                }
                SettingEngine.getInstance().isShowItemRed(strRedPointId.toString());
            }
        }
    }

    /**
     * appData is read from getItem and used without a null check in the type 0 and type 5
     * branches, so those rows must have a position inside the list.
     */
    @Override
    public void bindView(View view, int position, int itemViewType) {
        AppItemData appData = (AppItemData) getItem(position);

        switch (itemViewType) {
            // Spacer rows created in the default branch of newView; their text is cleared.
            case 3:
                if (!(view instanceof TextView)) {
                    return;
                }
                ((TextView) view).setText("");
                break;
            case 0:
                if (!(view instanceof CommonItemView)) {
                    return;
                }
                CommonItemView appCommonItemView = (CommonItemView) view;
                // An iconResId of 0 means no local icon, so the icon is loaded from iconUrl
                // instead.
                if(appData.iconResId == 0) {
                	appCommonItemView.setBlackTitleWithIcon(appData.appName, appData.iconUrl, EnterpriseManagerEngine.isTencent());
                } else {
                	 appCommonItemView.setBlackTitleWithIcon(appData.appName, appData.iconResId);
                }
                appCommonItemView.showDetailIcon(true);

                boolean isShowRedPoint = false;
                // The app id used in the red-point id: openId for business 20000, thirdappid for
                // 10000, otherwise -1.
                long businessId = -1;
                if(appData.bussinessId == 20000
                        || appData.bussinessId == 10000){
                    businessId = appData.bussinessId == 20000
                            ? appData.openId : appData.thirdappid;
                }
                isShowRedPoint = getIsShowRedPoint(appData.bussinessId, businessId);

                // Top divider only on the first row of a group. The bottom divider is passed
                // isEnd, and rows that are not last also call clipDivider(false).
                appCommonItemView.showTopDivider(appData.isStart());
                appCommonItemView.showDivider(true, appData.isEnd());
                if(!appData.isEnd()){
                    // 移除分割线padding
                    appCommonItemView.clipDivider(false);
                }

                // Views are reused, so the old click listener is cleared first; otherwise a row
                // bound in edit mode would keep toggling after edit mode ends.
                appCommonItemView.setButtonTwoClickListener(null, position);
                // 第二个按钮文字及样式
                if (mAppListEditListener != null) {
                    // In edit mode the button's label shows the action it will take: "show at home
                    // page" for a hidden app, otherwise "hide".
                    appCommonItemView.setButtonTwoClickListener(EnterpriseAppAdapter.this, position);
                    appCommonItemView.setButtonTwoClickableStyle(true);
                    if (OpenApiEngine.isHiddenApp(appData)) {
                        appCommonItemView.setButtonTwo(WwUtil.getString(R.string.enterprise_app_show_at_home_page));
                    } else {
                        appCommonItemView.setButtonTwo(WwUtil.getString(R.string.common_hide));
                    }
                    appCommonItemView.showDetailIcon(false);
                    // 编辑模式下不显示红点
                    isShowRedPoint = false;
                } else {
                    // Outside edit mode, a positive count shows as the button text in countColor;
                    // with no count the button is styled as not clickable.
                    if (appData.count > 0) {
                        appCommonItemView.setButtonTwo(String.valueOf(appData.count));
                        appCommonItemView.setButtonTwoTextColor(appData.countColor);
                    } else {
                        appCommonItemView.setButtonTwoClickableStyle(false);
                    }
                }

                appCommonItemView.showRedPoint(isShowRedPoint);

                break;
            // Section titles for opened (type 1) and not-opened (type 2) apps. Their holder comes
            // from newView; without it the row is left unbound.
            case 1:
                ViewHolder hodler = (ViewHolder) view.getTag();
                if (hodler == null) {
                    return;
                }
                hodler.title.setText(com.tencent.wework.setting.R.string.enterprise_app_has_opened);
                break;
            case 2:
                ViewHolder holder2 = (ViewHolder) view.getTag();
                if (holder2 == null) {
                    return;
                }
                holder2.title.setText(com.tencent.wework.setting.R.string.enterprise_app_not_opened);
                break;
            case 4:
                if (view instanceof EnterpriseMoreAppItemView) {
                    ((EnterpriseMoreAppItemView) view).setGuideIconVisible(false);
                }
                break;
            case 5:
                if (view instanceof CommonItemTextView) {
                    ((CommonItemTextView) view).setText(appData.appName);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles hide/show button clicks. The clicked view's tag must be the Integer row position, or
     * nothing happens.
     */
    @Override
    public void onClick(View v) {
        Object obj = v.getTag();
        if(obj instanceof Integer) {
            int pos = (int) obj;
            Log.d(TAG, "onClick","pos", pos);
            Object applicationObject = getItem(pos);
            if(applicationObject instanceof AppItemData){
                AppItemData appItemData = (AppItemData)applicationObject;
                // Writes the opposite of the current hidden flag, keyed by getAppId.
                OpenApiEngine.setHiddenApp(appItemData.getAppId(), !OpenApiEngine.isHiddenApp(appItemData));
                // The state is read again after the write, so the listener gets the new value.
                if(mAppListEditListener != null && mAppListEditListener.get() != null){
                    mAppListEditListener.get().onAppListEdit(pos, OpenApiEngine.isHiddenApp(appItemData));
                }
            }
        }
    }

    /**
     * Holds the title TextView of a section row, stored as the view tag in newView.
     */
    class ViewHolder {
        public TextView title;
    }
}
