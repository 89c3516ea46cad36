/*
 * Shows a storage-clean list row built around a conversation-style item view, with a checkbox and
 * a detail button. Photo, title and subtitle calls are forwarded to the inner view. initView turns
 * off the inner view's unread number and divider and turns on middle ellipsizing. Only the detail
 * button gets a listener, and a tap on it reports the row position through the callback. The
 * checkbox state is set from outside with setChecked.
 */
package com.tencent.wework.setting.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.CommonListCheckBox;
import com.tencent.wework.msg.views.ConversationListBaseItemView;

import java.util.ArrayList;
import java.util.List;

public class SettingStorageCleanMainListItemView extends SettingStorageCleanListBaseItemView<SettingStorageCleanListBaseItemView.ISettingStorageCleanListItemViewCallback> implements View.OnClickListener {
    private static final String TAG = "SettingStorageCleanMainListItemView";

    // 公用的空列表
    private static List<String> sEmptyUrlList = new ArrayList<>();

    // 普通的会话item
    private ConversationListBaseItemView mConversationBaseItemView;
    // 勾选框
    private CommonListCheckBox mCheckBox;
    // 详情按钮
    private View mDetailView;

    public SettingStorageCleanMainListItemView(Context context) {
        super(context);
    }

    /**
     * 只用默认资源来设置photo
     * @param defaultResId 默认资源id
     */
    public void setPhoto(final int defaultResId) {
        // Delegates with the shared empty URL list, so defaultResId is the only image source
        // supplied.
        setPhoto(sEmptyUrlList, defaultResId);
    }

    /**
     * 设置传入的参数来做photo的设置
     * @param defaultResId 默认资源id
     */
    public void setPhoto(final List<String> iconUrlList, final int defaultResId) {
        mConversationBaseItemView.setPhotoImage(iconUrlList, defaultResId);
    }

    /**
     * 设置主标题
     * @param mainText 文字
     */
    public void setMainTitle(final CharSequence mainText) {
        // The extra arguments are fixed at 0, "" and 0 for every row; only the text varies.
        mConversationBaseItemView.setMainText(mainText, 0, "", 0);
    }

    /**
     * 设置副标题
     * @param subTitle 文字
     */
    public void setSubTitle(final CharSequence subTitle) {
        mConversationBaseItemView.setSubText(subTitle);
    }

    /**
     * 设置勾选框是否被选中
     * @param checked true为选中，false为不选中
     */
    public void setChecked(boolean checked) {
        mCheckBox.setChecked(checked);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.setting_storage_clean_main_list_item_layout, SettingStorageCleanMainListItemView.this);
    }

    @Override
    public void bindView() {
        super.bindView();

        // The setters use these fields without null checks, so they must only be called after this
        // lookup.
        mCheckBox = (CommonListCheckBox) ViewUtil.findView(getRootView(), R.id.setting_storage_clean_main_list_item_check_box);
        mConversationBaseItemView = (ConversationListBaseItemView) ViewUtil.findView(getRootView(), R.id.setting_storage_clean_main_list_main_item);
        mDetailView = ViewUtil.findView(getRootView(), R.id.setting_storage_clean_main_list_item_detal);
    }

    @Override
    public void initView() {
        super.initView();

        mConversationBaseItemView.setMiddleEllipsize(true);
        mConversationBaseItemView.setUnreadNumber(0);               // 不显示数字
        mConversationBaseItemView.showDivider(false);               // 不显示分割线
        mDetailView.setOnClickListener(this);
        // Uses the same background drawable as SimpleItemView, taken from the setting module's R
        // class.
        setBackgroundResource(com.tencent.wework.setting.R.drawable.common_item_background_color);
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view are ignored.
        if (view.getId() == R.id.setting_storage_clean_main_list_item_detal) {
            if (getCallback() != null) {
                getCallback().onSettingStorageCleanListItemViewDetailButtonClicked(getPostion());
            }
        }
    }
}
