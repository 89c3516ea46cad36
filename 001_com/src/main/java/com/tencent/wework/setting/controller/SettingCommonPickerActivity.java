/*
 * A single-choice list picker opened through showValuePicker, which pairs display labels with
 * integer values and reports the chosen value to a Callback1. The launch packs the labels, values,
 * current value, footer text and a wrapped callback into the intent. initData reads them back,
 * finds the row whose value matches the current one, and builds one list item per label. Tapping a
 * row reports its value, or the original value if the same row was tapped, and then closes;
 * backing out also reports the original value. Row views come from the IListItemRender methods,
 * which the adapter calls to create each row and then fill it.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.intent.IIntentCallback;
import com.tencent.wework.common.intent.IntentCallback1;
import com.tencent.wework.common.intent.IntentFactory;
import com.tencent.wework.common.intent.PendingMethod;
import com.tencent.wework.common.utils.Callback1;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.views.CommonListFooterItemView;
import com.tencent.wework.setting.model.SettingUiItem;
import com.tencent.wework.setting.views.FontSizeSettingItemView;

import java.util.ArrayList;
import java.util.List;

public class SettingCommonPickerActivity extends SuperActivity implements AdapterView.OnItemClickListener, TopBarView.IOnButtonClickedListener, SettingListAdapter.IListItemRender {

    private static final String TAG = "SettingCommonPickerActivity";
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_KEY_ARRAY = "extra_key_array";
    private static final String EXTRA_VALUE_ARRAY = "extra_value_array";
    private static final String EXTRA_VALUE_INDEX = "extra_value_selected";
    private static final String EXTRA_CALLBACK = "extra_callback";
    private static final String EXTRA_VALUE_FOOTER_TIPS = "extra_value_footer_tips";
    private static final String EXTRA_KEY_IS_CLOUDY_SAVE = "extra_key_is_cloudy_save";

    /**
     * Holds the most recent picker's callback in a static field; each showValuePicker call
     * replaces it.
     */
    private static Object pendingCallbackRef = null;

    private TopBarView mTopBarView = null;
    private ListView mListView = null;
    private TextView mFooterView = null;

    private SettingListAdapter mDataAdapter = null;

    /**
     * Taken from the intent in initData; the selection and back paths call it before finishing.
     */
    private IntentCallback1<Integer> mCallback;
    private String mTitle;
    /**
     * mInitIndex and mSelectIndex are row positions into mKey and mValue, not values.
     */
    private int mInitIndex;
    private int mSelectIndex;
    /**
     * mKey and mValue are parallel arrays of equal length, which showValuePicker checks before
     * launching.
     */
    private String[] mKey;
    private int[] mValue;
    private String mFooterTips;

    public static void showValuePicker(String title, String[] key, int[] value, int selectIndex, String footerTips, Callback1<Integer> callback) {
        showValuePicker(title, key, value, selectIndex, footerTips, false, callback);
    }

    public static void showValuePicker(String title, String[] key, int[] value, final int selectIndex, String footerTips, boolean isCloudySave, Callback1<Integer> callback) {
        // Missing or mismatched arrays, or a missing callback, skip the launch silently, and the
        // callback is never called.
        if (key == null || value == null || key.length != value.length) {
            return;
        }
        if (callback == null) {
            return;
        }

        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, SettingCommonPickerActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_KEY_ARRAY, key);
        intent.putExtra(EXTRA_VALUE_ARRAY, value);
        intent.putExtra(EXTRA_VALUE_INDEX, selectIndex);
        intent.putExtra(EXTRA_VALUE_FOOTER_TIPS, footerTips);
        intent.putExtra(EXTRA_KEY_IS_CLOUDY_SAVE, isCloudySave);
        // The parameter named selectIndex carries a value, not a position: initData matches it
        // against the value array, and cancel hands the same value back, so the caller always
        // receives a value.
        pendingCallbackRef = new IntentCallback1<Integer>() {
            @Override
            public void onResult(Integer arg) {
                callback.call(arg);
            }

            @Override
            public void onCancel() {
                //cancel时，还是返回init的初始值
                callback.call(selectIndex);
            }
        };
        intent.putExtra(EXTRA_CALLBACK, IntentFactory.build((IIntentCallback) pendingCallbackRef));

        // Needed because the activity is started from the application context rather than from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        WwUtil.APPLICATION_CONTEXT.startActivity(intent);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        Intent intent = getIntent();
        mTitle = intent.getStringExtra(EXTRA_TITLE);
        mKey = intent.getStringArrayExtra(EXTRA_KEY_ARRAY);
        mValue = intent.getIntArrayExtra(EXTRA_VALUE_ARRAY);
        final int currValue = intent.getIntExtra(EXTRA_VALUE_INDEX, 0);
        mInitIndex = 0;
        // Linear search for the row holding the current value; for example, values {12, 14, 16}
        // with current value 14 give row 1, and a value not in the array falls back to row 0.
        for (int i = 0; i < mValue.length; i++) {
            if (currValue == mValue[i]) {
                mInitIndex = i;
                break;
            }
        }
        mSelectIndex = mInitIndex;
        mFooterTips = intent.getStringExtra(EXTRA_VALUE_FOOTER_TIPS);
        // The wrapped callback built in showValuePicker comes back here as a raw IntentCallback1;
        // onItemClick always hands it an Integer.
        mCallback = (IntentCallback1) PendingMethod.obtainPendingCallback(intent, EXTRA_CALLBACK);

        mDataAdapter = new SettingListAdapter(this);
        mDataAdapter.setListItemRender(this);

        // Adapter data is built before any view exists; the list picks it up when initItemView
        // attaches the adapter.
        updateConfigData();
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        setContentView(R.layout.setting_comm_picker_activity_layout);
        return null;
    }

    @Override
    public void bindView() {
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mListView = (ListView) findViewById(R.id.item_list);
    }

    @Override
    public void initView() {
        initTopBarView();
        initItemView();
        // Must follow initItemView, which creates the mFooterView read here.
        updateFooterViewState();
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshView();
    }

    /**
     * 初始化TopBarView
     */
    private void initTopBarView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, mTitle);
        mTopBarView.setOnButtonClickedListener(this);
    }

    /**
     * 初始化ItemView
     */
    private void initItemView() {
        CommonListFooterItemView headerView = new CommonListFooterItemView(this);
        headerView.showItemFooter(true);
        headerView.setMoreText(null);
        // The list gets exactly one header view, and onItemClick subtracts the header count from
        // tapped positions.
        mListView.addHeaderView(headerView);

        initFooterView();

        mListView.setAdapter(mDataAdapter);
        mListView.setOnItemClickListener(this);
    }

    private void updateConfigData() {
        List<SettingUiItem> dataList = new ArrayList<>();
        for (int i = 0; i < mKey.length; i++) {
            // Item id equals the array index, which renderItem and onItemClick use to look up
            // labels and values.
            dataList.add(new SettingUiItem(i, 0));
        }
        mDataAdapter.updateData(dataList);
    }

    private void doBackClicked() {
        // Cancel reports the value first passed to showValuePicker.
        mCallback.onCancel();
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // System back and the top bar's back both go through doBackClicked, so the caller hears
        // back in either case.
        doBackClicked();
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        doBackClicked();
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int buttonId) {
        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1: {
                doBackClicked();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public View genListItemView(final SettingUiItem item) {
        // Only builds an empty row of fixed height; renderListItemView fills it and casts it back,
        // so the row type must stay FontSizeSettingItemView.
        FontSizeSettingItemView itemView = new FontSizeSettingItemView(this);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, WwUtil.getDimen(R.dimen.common_item_view_height));
        itemView.setLayoutParams(lp);
        return itemView;
    }

    private void renderItem(SettingUiItem item, FontSizeSettingItemView itemView) {
        final int itemId = item.mItemId;
        itemView.setText(mKey[itemId]);
        // The checkmark follows mSelectIndex, so notifyDataSetChanged after a tap redraws the new
        // choice.
        itemView.setSelected(itemId == mSelectIndex);
    }

    @Override
    public void renderListItemView(SettingUiItem item, View itemView, int position, int rawType) {
        renderItem(item, (FontSizeSettingItemView) itemView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 跳过HeaderView
        position -= mListView.getHeaderViewsCount();
        // Example: with the single header, the first data row arrives as position 1 and becomes 0
        // before the lookup; a null item leaves the selection unchanged.
        SettingUiItem item = (SettingUiItem) mDataAdapter.getItem(position);
        if (item == null) {
            return;
        }
        mSelectIndex = item.mItemId;
        mDataAdapter.notifyDataSetChanged();
        // Example: opened with value 14 from {12, 14, 16}, tapping 16 reports 16 through onResult,
        // while tapping 14 again goes through onCancel, which also reports 14.
        if (mInitIndex != mSelectIndex) {
            mCallback.onResult(Integer.valueOf(mValue[item.mItemId]));
        } else {
            mCallback.onCancel();
        }
        finish();
    }

    private void initFooterView() {
        // The footer is created only once, so repeated calls never add a second one to the list.
        if (mFooterView == null) {
            mFooterView = new ConfigurableTextView(this);
            mFooterView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mFooterView.setGravity(Gravity.CENTER);
            mFooterView.setPadding(WwUtil.dip2px(12), WwUtil.dip2px(15), 0, WwUtil.dip2px(15));
            mFooterView.setTextColor(WwUtil.getColor(R.color.common_gray_text_color));
            mFooterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WwUtil.getDimen(R.dimen.contact_list_detail_text_size));
            // This later gravity call replaces the CENTER set above, so the text ends up
            // left-aligned.
            mFooterView.setGravity(Gravity.LEFT);

            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setBackgroundResource(com.tenpay.R.color.transparent);
            linearLayout.addView(mFooterView);
            mListView.addFooterView(linearLayout);
            // Hidden by default; updateFooterViewState decides visibility from the footer tips.
            mFooterView.setVisibility(View.GONE);
        }
    }

    private void updateFooterViewState() {
        // Null or empty tips keep the footer hidden; otherwise the text is set before the footer
        // is shown.
        if (StringUtil.isNullOrEmpty(mFooterTips)) {
            mFooterView.setVisibility(View.GONE);
        } else {
            mFooterView.setText(mFooterTips);
            mFooterView.setVisibility(View.VISIBLE);
        }
    }
}
