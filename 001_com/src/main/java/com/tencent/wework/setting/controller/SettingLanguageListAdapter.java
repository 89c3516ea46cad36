/*
 * Supplies the rows of the language list, one CommonItemView per LanguageBean, and puts a check
 * mark on the row whose locale equals the current locale. The activity calls setCurrentLocale and
 * updateData and then notifyDataSetChanged. newView inflates a row and stores a ViewHolder as its
 * tag, and bindView reuses that holder to reset and fill the row.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.wework.setting.model.LanguageBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 语言列表适配器
 */
public class SettingLanguageListAdapter extends SuperAdapter {
    private static final String TAG = "SettingLanguageListAdapter";

    /**
     * Replaced, not copied, by updateData.
     */
    private List<LanguageBean> mLanguageList;

    /**
     * One drawable shared by every checked row, loaded once in the constructor.
     */
    private Drawable mSelectedBtn;

    /**
     * Must be set through setCurrentLocale before any row is bound, because bindView calls equals
     * on it.
     */
    private Locale mCurrentLocale;


    public SettingLanguageListAdapter(Context context) {
        super(context);
        mLanguageList = new ArrayList<>();
        mSelectedBtn = context.getResources().getDrawable(R.drawable.common_simple_checked);
    }

    public void updateData(List<LanguageBean> conversations) {
        // Stores the list without notifying; the caller runs notifyDataSetChanged afterwards.
        mLanguageList = conversations;
    }

    public void setCurrentLocale(Locale currentLocale) {

        if (currentLocale == null){
            // A null selection falls back to the default locale so bindView always has a locale to
            // compare.
            this.mCurrentLocale = WwUtil.getDefaultLocale();
        }else {
            this.mCurrentLocale = currentLocale;
        }

    }

    @Override
    public View newView(int position, ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.setting_language_item_layout, null);
        ViewHolder holder = new ViewHolder(view);

        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int position, int itemViewType) {
        Object data = getItem(position);
        if (!(view.getTag() instanceof ViewHolder) ||
                !(data instanceof LanguageBean)) {
            Log.w(TAG, "bindView", "invalid view Tag");
            return;
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        // Recycled rows may still show an earlier check mark or divider, so the holder clears them
        // first.
        holder.reset();

        LanguageBean languageBean = (LanguageBean) data;

        holder.itemView.setContentInfo(languageBean.mLanguageName);
        holder.itemView.showDivider(true);
        // Dividers by position: the first row gets a top divider and bottom type 1, the last row
        // bottom type 0, and the rest bottom type 1; with a single row, position 0 takes the first
        // branch.
        if (position == 0) {
            holder.itemView.showTopDivider(true);
            holder.itemView.setBottomDividerType(1);
        } else if (position == mLanguageList.size() - 1) {
            holder.itemView.showTopDivider(false);
            holder.itemView.setBottomDividerType(0);
        } else {
            holder.itemView.showTopDivider(false);
            holder.itemView.setBottomDividerType(1);
        }

        // Locale.equals compares the whole locale, so a row is checked only when its locale
        // matches the current one exactly.
        if (mCurrentLocale.equals(languageBean.mLocale)) {
            holder.itemView.setButtonOne(mSelectedBtn);
        }

    }


    @Override
    public int getCount() {
        return (this.mLanguageList == null ? 0 : this.mLanguageList.size());
    }

    @Override
    public Object getItem(int position) {
        // position must be within the list, because List.get throws otherwise.
        return (this.mLanguageList == null ? null : this.mLanguageList.get(position));
    }

    @Override
    public long getItemId(int position) {
        // Ids are not used; every row reports 0.
        return 0;
    }


    public class ViewHolder {
        public CommonItemView itemView = null;

        public ViewHolder(View paramView) {
            // Each inflated row layout must contain a CommonItemView with the id list_item.
            this.itemView = ((CommonItemView) paramView.findViewById(com.tencent.wework.setting.R.id.list_item));
            this.itemView.clipDivider(false);
            this.itemView.clipTopDivider(false);
        }

        private void reset() {
            this.itemView.setRedCountText(0);
            this.itemView.setButtonTwo("");
            this.itemView.setButtonOne((Drawable) null);
            this.itemView.showDetailIcon(false);
            this.itemView.setBackgroundResource(R.drawable.transparent);
            this.itemView.showTopDivider(false);
            this.itemView.setContentStatVisible(false);
        }
    }// ENDCLASS: ViewHolder
}
