/*
 * Builds the flat row list behind the user's own-profile screen: department rows first, then an
 * optional block of extra rows framed by spacer rows. updateData clears mDepartmentInfo, fills it
 * either from the department arrays (when unitMode is on) or from the user's department name list,
 * appends the extra block, and then notifies the list. getCount, getItemViewType, newView and
 * bindView all read the same mDepartmentInfo by position. Each row's mViewType picks both the view
 * newView creates and how bindView fills it. unitMode is read once, when the adapter is created,
 * and also decides how department rows look.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.wework.setting.views.DepartmentListItemView;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;

public class SettingMineInfoListAdapter extends SuperAdapter {

    private static final String TAG = "SettingMineInfoListAdapter";

    /**
     * Holds every row the adapter shows, in display order. Each updateData(UserInfo,
     * Department[][]) call rebuilds it completely; the capacity 4 is only an initial size.
     */
    private ArrayList<BaseListData> mDepartmentInfo = new ArrayList<>(4);


    public SettingMineInfoListAdapter(Context context) {
        super(context);
    }

    /**
     * Only logs the department count. The try/catch keeps a null mineInfo or null list from
     * throwing, so the log then reports a size of 0.
     */
    @Deprecated
    public void updateData(UserInfo mineInfo) {
        int size = 0;
        try {
            size = mineInfo.mDepartNameInfoList.size();
        } catch (Throwable e) {
        }
        WwLog.d(TAG, "SettingMineInfoListAdapter.updateData deptCount: " + size);

        if (mineInfo == null || mineInfo.mDepartNameInfoList == null || mineInfo.mDepartNameInfoList.size() == 0) {
            return;
        }
    }

    public void updateData(UserInfo mineInfo, Department[][] departments) {
        WwLog.log(4, TAG, "SettingMineInfoListAdapter.updateData");
        // A null departments array returns before clearing, so the previous rows stay on screen.
        // An empty array still clears and rebuilds, leaving only the extra rows.
        if (departments == null) {
            return;
        }
        WwLog.log(4, TAG, "SettingMineInfoListAdapter.updateData, size = " + departments.length);

        mDepartmentInfo.clear();

        // 配置部门条目数据
        if (unitMode) {
            // Unit mode builds rows from the arrays in departments. The else branch ignores that
            // argument and reads mineInfo.mDepartNameInfoList instead.
            configUnitAndDeptItemData(mineInfo, departments);
        } else {
            configDepartmentItemData(mineInfo);
        }

        // 额外的信息
        configExtraInfoItemData(mineInfo);

        notifyDataSetChanged();
    }

    /**
     * Turns each departments[i] into one row. Department.buildPath over the whole array gives the
     * main text. The array's last element supplies the remote id used to look up the user's job
     * for the subtext, and it is also the Department kept on the row. Each inner array must hold
     * at least one element, since an empty one would be indexed at -1.
     */
    private void configUnitAndDeptItemData(UserInfo mineInfo, Department[][] departments) {
        // 填充数据
        int len = departments.length;
        for (int i = 0; i < len; i++) {
            Department deparment = departments[i][departments[i].length - 1];

            String deptName = Department.buildPath(departments[i]);
            String postName = mineInfo.getUserDisplayJob(deparment.getRemoteId());

            DepartmentListData o = new DepartmentListData(deptName, postName, deparment);
            mDepartmentInfo.add(o);
        }
    }

    // 扩展信息处理
    private void configExtraInfoItemData(UserInfo mineInfo) {

        // hasDivider records whether an opening spacer was added, so at most one spacer opens the
        // block and a closing one is added only if something was appended. With both features on,
        // the rows are spacer, QR code, external info, spacer. With only one on, they are spacer,
        // item, spacer. With neither on, nothing is appended.
        boolean hasDivider = false;

        // 我的二维码
        if (WwConfig.isIsEnableQrcode()) {
            BaseListData divider = new BaseListData();
            mDepartmentInfo.add(divider);

            QRCodeListData o = new QRCodeListData();
            mDepartmentInfo.add(o);

            hasDivider = true;
        }

        // 外部联系人
        if (EnterpriseManagerEngine.isCloudServiceOpenOutContact()) {
            // When the QR block is absent, this item opens the block with its own spacer. When the
            // QR block is present, this item follows the QR row directly.
            if (!hasDivider) {
                BaseListData divider = new BaseListData();
                mDepartmentInfo.add(divider);
                hasDivider = true;
            }
            String name = mineInfo.mName;
            CharSequence show = EnterpriseManagerEngine.getExternalCorpShortName(AccountHelper.getLoginUser(),
                    EnterpriseManagerEngine.getMaskedCorpShortName(AccountHelper.getLoginUser()), true);

            // Only a non-empty corp short name gets the common_sbc_at string in front, so the
            // separator never appears on its own.
            if (!TextUtils.isEmpty(show)) {
                show = TextUtils.concat(WwUtil.getString(R.string.common_sbc_at), show);
            }

            CharSequence result = StringUtil.getTextAppearanceSpanString(show,
                    R.style.outer_corp_suffix);
            CharSequence displayRst = TextUtils.concat(name, result);

            ExtraInfoListData o = new ExtraInfoListData(WwUtil.getString(R.string.profile_external_info_display), displayRst);
            mDepartmentInfo.add(o);
        }

        if (hasDivider) {
            BaseListData divider = new BaseListData();
            mDepartmentInfo.add(divider);
        }
    }


    @Deprecated
    public void configDepartmentItemData(UserInfo mineInfo) {
        for (UserInfo.DepartNameInfo departNameInfo : mineInfo.mDepartNameInfoList) {
            WwLog.d(TAG, "SettingMineInfoListAdapter.updateData " + departNameInfo.getDeptName() + " - " + departNameInfo.getDeptFullName());
            DepartmentListData obj = new DepartmentListData(
                    departNameInfo.getDeptName(),
                    departNameInfo.getDeptFullName(),
                    departNameInfo.getDept());
            mDepartmentInfo.add(obj);
        }
    }

    @Override
    public int getCount() {
        return mDepartmentInfo.size();
    }

    @Override
    public BaseListData getItem(int position) {
        return mDepartmentInfo.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // VIEW_TYPE_COUNT is VIEW_TYPE_UNIT_ITEM + 1 = 12. Every ViewType value (0, 4, 5, 6, 7,
        // 11) is below 12, as Android requires item view types to be less than getViewTypeCount.
        return DepartmentListData.VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return mDepartmentInfo.get(position).mViewType;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View newView(int position, ViewGroup parent, int type) {
        View view = null;
        // Rereads the type from the row at this position, so newView and getItemViewType agree.
        // VIEW_TYPE_EMPTY_DIVIDER_SECTION and any unknown value fall through to a plain spacer.
        int viewType = mDepartmentInfo.get(position).mViewType;
        switch (viewType) {
            case BaseListData.ViewType.VIEW_TYPE_DEPARTMENT_ITEM:
                view = getViewTypeDepartment();
                break;
            case BaseListData.ViewType.VIEW_TYPE_UNIT_ITEM:
                view = getViewTypeUnit();
                break;
            case BaseListData.ViewType.VIEW_TYPE_EXTRA_INFO_ITEM:
                view = getViewTypeExtraInfo(parent);
                break;
            case BaseListData.ViewType.VIEW_TYPE_QR_CODE:
                view = getViewTypeQRCode(parent);
                break;
            case BaseListData.ViewType.VIEW_TYPE_DIVIDER:
            default:
                view = getViewTypeDivider();
                break;
        }
        return view;
    }

    private View getViewTypeExtraInfo(ViewGroup parent) {
        CommonItemView view = new CommonItemView(mContext);
        view.setTitleSingleLine();
        view.showDetailIcon(true);
        view.clipDivider(false);
        ViewUtil.adjustViewWH(parent, view, -1, WwUtil.getDimen(R.dimen.common_item_view_app_height));

        return view;
    }

    private View getViewTypeQRCode(ViewGroup parent) {
        CommonItemView view = new CommonItemView(mContext);
        view.setTitleSingleLine();
        view.showDetailIcon(true);
        view.clipDivider(false);
        ViewUtil.adjustViewWH(parent, view, -1, WwUtil.getDimen(R.dimen.common_item_view_app_height));

        return view;
    }

    private View getViewTypeUnit() {
        CommonItemView view = new CommonItemView(mContext);
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                WwUtil.getDimen(R.dimen.common_item_view_height));
        view.setContentInfo(WwUtil.getString(R.string.setting_unit_title));
        view.setLayoutParams(param);
        view.showDetailIcon(true);
        view.setBottomDividerType(1);
        view.showTopDivider(true);

        return view;
    }

    /**
     * Outside unit mode, department rows hide their right icon. unitMode is fixed at construction,
     * so every department view one adapter creates looks the same.
     */
    private View getViewTypeDepartment() {
        DepartmentListItemView view = new DepartmentListItemView(mContext);
        if (!unitMode) {
            view.setRightIconVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Builds a blank row 15dp high that serves as the spacer between sections. It has no data to
     * bind.
     */
    private View getViewTypeDivider() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.contact_list_blank_fill_item_view, null);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                WwUtil.getDimen(R.dimen.dp15));
        view.setLayoutParams(params);

        return view;
    }

    /**
     * Field initializers run when the adapter is constructed, before any of its methods can be
     * called, so this value is set even though it is declared below the methods that read it. It
     * stays fixed for the adapter's life.
     */
    private boolean unitMode = WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernment();

    @Override
    public void bindView(View view, int position, int type) {
        BaseListData data = mDepartmentInfo.get(position);
        // Switches on the row's stored type, then checks the data class (and, for QR and extra
        // rows, the view class) before casting, so a mismatched pair is left unbound instead of
        // throwing. Spacer rows fall to default and bind nothing.
        switch (data.mViewType) {
            case BaseListData.ViewType.VIEW_TYPE_DEPARTMENT_ITEM:
                if (data instanceof DepartmentListData) {
                    configDepartmentListViewItem(view, (DepartmentListData) data);
                }
                break;
            case BaseListData.ViewType.VIEW_TYPE_UNIT_ITEM:
                if (data instanceof UnitListData) {
                    configUnitListViewItem(view, (UnitListData) data);
                }
                break;
            case BaseListData.ViewType.VIEW_TYPE_QR_CODE:
                if (view instanceof CommonItemView) {
                    CommonItemView itemView = (CommonItemView) view;
                    if (data instanceof QRCodeListData) {
                        itemView.setBlackTitle(WwUtil.getString(com.tencent.wework.setting.R.string.frineds_my_card2));
                        itemView.setButtonTwo(R.drawable.friends_add_qrcode_gray, "", true);
                        itemView.showDetailIcon(true);
                        itemView.showTopDivider(true);
                    }
                }
                break;
            case BaseListData.ViewType.VIEW_TYPE_EXTRA_INFO_ITEM:
                if (view instanceof CommonItemView) {
                    CommonItemView itemView = (CommonItemView) view;
                    if (data instanceof ExtraInfoListData) {
                        ExtraInfoListData extraInfo = (ExtraInfoListData) data;
                        itemView.setBlackTitle(extraInfo.title);
                        itemView.showTopDivider(true);

                        itemView.setRightText(extraInfo.subTitle);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void configUnitListViewItem(View view, UnitListData data) {
        CommonItemView itemView = (CommonItemView) view;
        itemView.setRightText(data.name);
    }

    public void configDepartmentListViewItem(View view, DepartmentListData data) {
        DepartmentListItemView itemView = (DepartmentListItemView) view;

        // 单位模式下分别显示主标题和副标题
        if (unitMode) {
            // Unit mode shows the joined department path as the title and the job as the subtitle.
            // The else branch passes both strings to one call for the stacked layout.
            itemView.setMainTitle(data.mMainContent);
            itemView.setSubTitle(data.mSubContent);
        } else {
            // 默认的竖向层级显示
            itemView.setDepartmentName(
                    data.mMainContent, data.mSubContent);
        }
    }

    public static class DepartmentListData extends BaseListData {
        public String mMainContent;
        public String mSubContent;
        public Department mDepartment;

        public DepartmentListData(String departmentName, String postName, Department department) {
            super(ViewType.VIEW_TYPE_DEPARTMENT_ITEM, ActionType.ACTION_NAVIGATE_FRAMEWORK);
            this.mMainContent = departmentName;
            this.mSubContent = postName;
            this.mDepartment = department;
        }
    }

    public static class UnitListData extends BaseListData {
        public String name;
        public long unitId;

        public UnitListData(String name, long unitId) {
            super(ViewType.VIEW_TYPE_UNIT_ITEM, ActionType.ACTION_NAVIGATE_UNIT);
            this.name = name;
            this.unitId = unitId;
        }
    }

    public static class QRCodeListData extends BaseListData {
        public QRCodeListData() {
            super(ViewType.VIEW_TYPE_QR_CODE, ActionType.ACTION_NAVIGATE_MINE_QR);
        }
    }

    /**
     * 扩展信息数据
     */
    public static class ExtraInfoListData extends BaseListData {
        public String title;
        public CharSequence subTitle;

        public ExtraInfoListData(String title, CharSequence subTitle) {
            super(ViewType.VIEW_TYPE_EXTRA_INFO_ITEM, ActionType.ACTION_NAVIGATE_EXTRA_INFO);
            this.title = title;
            this.subTitle = subTitle;
        }
    }

    /**
     * Base row type. The no-arg constructor makes a spacer row with ACTION_NONE, which is how
     * configExtraInfoItemData creates its divider rows.
     */
    public static class BaseListData {
        public int mViewType = ViewType.VIEW_TYPE_DIVIDER;
        public int mActionType = ActionType.ACTION_NONE;

        public static int VIEW_TYPE_COUNT = ViewType.VIEW_TYPE_UNIT_ITEM + 1;

        public BaseListData() {
        }

        public BaseListData(int viewType, int actionType) {
            this.mViewType = viewType;
            this.mActionType = actionType;
        }

        public static class ViewType {
            public final static int VIEW_TYPE_DEPARTMENT_ITEM = 0;

            public final static int VIEW_TYPE_EXTRA_INFO_ITEM = 4;
            public final static int VIEW_TYPE_DIVIDER = 5;
            public final static int VIEW_TYPE_EMPTY_DIVIDER_SECTION = 6;
            public final static int VIEW_TYPE_QR_CODE = 7;

            public final static int VIEW_TYPE_UNIT_ITEM = 11;
        }

        public static class ActionType {
            public final static int ACTION_NONE = 0;
            public final static int ACTION_NAVIGATE_FRAMEWORK = 1;
            public final static int ACTION_NAVIGATE_UNIT = 2;
            public final static int ACTION_NAVIGATE_EXTRA_INFO = 3;
            public final static int ACTION_NAVIGATE_MINE_QR = 4;
        }
    }
}
