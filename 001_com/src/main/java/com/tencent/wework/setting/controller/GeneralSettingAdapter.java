/*
 * Turns a list of GeneralSettingData rows into views for the general settings list. Section rows
 * become blank spacer views, and every other action code becomes a CommonItemView with a title,
 * right text, dividers and a red point. Rows are copied in through setData and read back by
 * position, so bindView can look at a row's neighbours to find where each group starts and ends.
 * The favorite-app switch row is a GeneralSettingSwitchData. Its click flips the stored flag,
 * saves it in SettingEngine and broadcasts an event, then after a short delay tells the registered
 * FavoriteAppCheckChangeListener.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.views.CommonItemView;

import java.util.ArrayList;
import java.util.List;

class GeneralSettingAdapter extends SuperAdapter {
    private static final String TAG = "GeneralSettingAdapter";
    /**
     * Set through setListener and read only in the delayed switch callback, which skips the call
     * while this is null.
     */
    FavoriteAppCheckChangeListener mListener;
    /**
     * Adapter-owned list, created on the first setData call. Later calls clear and refill this
     * same instance, so changes to the caller's list are not seen until setData runs again.
     */
    private List<GeneralSettingData> mData;

    public GeneralSettingAdapter(Context context) {
        super(context);
    }

    public void setData(List<GeneralSettingData> list) {
        if (mData == null) {
            mData = new ArrayList<>();
        }

        mData.clear();
        mData.addAll(list);
    }

    /**
     * Casts the Object from getItem back to the row type, since setData stores only
     * GeneralSettingData elements.
     */
    private GeneralSettingData getData(int position) {
        return (GeneralSettingData) getItem(position);
    }

    /**
     * Picks the view from the row's action code alone: section rows get a plain transparent View
     * at the section-margin height, and all others get a CommonItemView with the default next
     * arrow at the standard item height. isNeedsNewView always returns true, so this runs for
     * every position and a view never carries over another row's kind.
     */
    @Override
    public View newView(int position, ViewGroup parent, int viewType) {
        View retView = null;
        int viewHeight = 0;

        GeneralSettingData generalSettingData = getData(position);
        if (generalSettingData.mActionCode != ActionCode.ACTION_CODE_SECTION) {
            retView = new CommonItemView(mContext);
            CommonItemView commonItemView = (CommonItemView) retView;
            commonItemView.setDefaultNextButton();
            viewHeight = WwUtil.getDimen(R.dimen.common_item_view_height);
        } else {
            retView = new View(mContext);
            viewHeight = WwUtil.getDimen(R.dimen.setting_main_item_margine);
            retView.setBackgroundColor(WwUtil.getColor(com.tenpay.R.color.transparent));
        }

        // Width fills the parent, and the height chosen above is applied here for both branches.
        ViewUtil.adjustViewWH(parent, retView, ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
        return retView;
    }


    @Override
    public void bindView(View view, int position, int viewType) {
        // Only CommonItemView rows are bound; the spacer views made for section rows have nothing
        // to fill.
        if (!(view instanceof CommonItemView)) {
            return;
        }

        final CommonItemView itemView = (CommonItemView) view;

        final GeneralSettingData data = getData(position);
        // Red-point key for this row. The switch below fills it for four action codes; every other
        // code keeps this initial value when isShowItemRed is queried.
        String redObjKey = "";

        itemView.setContentInfo(data.mTitle);
        itemView.setRightText(data.mRightText);

        // Dividers are shown at the edges of each group, i.e. next to a section row or the list bounds
        boolean showTopDivider = position == 0 || getData(position - 1).mActionCode == ActionCode.ACTION_CODE_SECTION;
        // The position checks come first, so getData is never called with -1 or with getCount().
        // For rows SECTION, FONT, BG, FUNCTION, SECTION, FONT at 1 gets a top divider, FUNCTION at
        // 3 gets a bottom one, and BG at 2 gets neither.
        boolean showBottomDivider = getCount() - 1 == position || getData(position + 1).mActionCode == ActionCode.ACTION_CODE_SECTION;

        itemView.showTopDivider(showTopDivider);

        // A group's last row gets the full bottom divider, and inner rows get a clipped one.
        if (showBottomDivider) {
            itemView.showDivider(true, showBottomDivider);
        } else {
            itemView.clipDivider(showBottomDivider);
        }

        switch (data.mActionCode) {
            case ActionCode.ACTION_CODE_FONT_SIZE: {
                redObjKey = "rp.setting.font";
                break;
            }

            case ActionCode.ACTION_CODE_CHAT_BACKGROUND: {
                redObjKey = "rp.setting.bg";
                break;
            }

            case ActionCode.ACTION_CODE_FUNCTION: {
                redObjKey = "rp.setting.function";
                break;
            }

            case ActionCode.ACTION_CODE_CLEAR_STORAGE: {
                redObjKey = "rp.setting.common.clear";
                break;
            }

            case ActionCode.ACTION_CODE_SHOW_APP: {
                itemView.setRightIconType(2);
                // Rows with this action code must be GeneralSettingSwitchData, as the fragment
                // builds them, or this cast fails.
                final GeneralSettingSwitchData data1 = (GeneralSettingSwitchData) data;
                // Reserves 60 dp to the right of the title for the switch accessory.
                itemView.setContentInfoMarginRight(WwUtil.dip2px(60.0F));
                itemView.setAccessoryChecked(data1.rightChecked, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The new state is written into the row data first, so a rebind of this
                        // row shows the toggled value. It is then saved in SettingEngine and
                        // announced through the event center.
                        boolean newChecked = !data1.rightChecked;
                        data1.rightChecked = newChecked;
                        itemView.setChecked(newChecked);
                        SettingEngine.setShowFavoriteApp(newChecked);

                        WwUtil.getEventCenter().dispatchEvent("event_update_favorite_app_setting", 0, 0, 0, null);
                        // newChecked is captured, so the listener gets this click's value even if
                        // the row is toggled again during the 100 ms before it runs on the view's
                        // thread.
                        view.postDelayed(() -> {
                            if (mListener != null) mListener.onCheckChange(newChecked);
                        }, 100);
                    }
                });
                break;
            }
        }

        boolean showRedPoint = SettingEngine.getInstance().isShowItemRed(redObjKey);
        itemView.showRedPoint(showRedPoint);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean isNeedsNewView(int position, View convertView, int viewType) {
        return true;
    }

    @Override
    public int getCount() {
        return WwUtil.getSize(mData);
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    public void setListener(FavoriteAppCheckChangeListener mListener) {
        this.mListener = mListener;
    }

    interface FavoriteAppCheckChangeListener {
        void onCheckChange(boolean isChecked);
    }

    /**
     * One list row. Its action code decides both the view kind here and what a click opens in the
     * fragment.
     */
    public static class GeneralSettingData {
        public int mActionCode = -1;
        public String mTitle = "";
        public String mRightText = "";

        public GeneralSettingData(int actionCode, String title) {
            this(actionCode, title, "");
        }

        public GeneralSettingData(int actionCode, String title, String rightText) {
            this.mActionCode = actionCode;
            this.mTitle = title;
            this.mRightText = rightText;
        }
    }

    public static class GeneralSettingSwitchData extends GeneralSettingData {
        public boolean rightChecked;

        public GeneralSettingSwitchData(int actionCode, String title, boolean checked) {
            super(actionCode, title);
            this.rightChecked = checked;
        }
    }

    /**
     * Row kinds. ACTION_CODE_SECTION (0) is the spacer that separates groups; every other value is
     * a tappable item.
     */
    public interface ActionCode {
        static final int ACTION_CODE_SECTION = 0;
        static final int ACTION_CODE_FONT_SIZE = 1;
        static final int ACTION_CODE_CHAT_BACKGROUND = 2;
        static final int ACTION_CODE_FUNCTION = 3;
        static final int ACTION_CODE_CLEAR_STORAGE = 4;
        static final int ACTION_CODE_IMG_VIDEO = 5;
        static final int ACTION_CODE_DOWNLOAD_APK = 6;
        static final int ACTION_CODE_SHOW_APP = 7;
        static final int ACTION_CODE_APP_MODE = 8;
        static final int ACTION_CODE_LANGUAGE = 9;
    }
}
