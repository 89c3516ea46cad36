/*
 * Shows a list of whole hours between a start and an end value and returns the tapped hour to the
 * caller. The caller passes start, current and end numbers through startSettingHourPickerActivity.
 * initData reads them, widens the range so the current hour falls inside it, fills a
 * SettingListAdapter with one row per hour and registers this activity as that adapter's row
 * renderer. renderHourItem draws each row and marks the one equal to mSelectHour. A tap maps the
 * row back to an hour, sets RESULT_OK with EXTRA_PICKED_HOUR_NUMBER only when the hour differs
 * from the starting one, and closes the screen.
 */
package com.tencent.wework.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.views.CommonListFooterItemView;
import com.tencent.wework.setting.R;
import com.tencent.wework.setting.model.SettingUiItem;
import com.tencent.wework.setting.views.FontSizeSettingItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 小时数选择界面，选中后通过 EXTRA_PICKED_HOUR_NUMBER 返回所选小时数
 */
public class SettingHourPickerActivity extends SuperActivity implements AdapterView.OnItemClickListener, TopBarView.IOnButtonClickedListener , SettingListAdapter.IListItemRender
{
  private static final String TAG = "SettingHourPickerActivity";
  /**
   * Key for the int array that holds the start hour, the initially selected hour and the end hour,
   * in that order.
   */
  private static final String EXTRA_FROM_CURRNT_TO_HOUR_ARRAY = "extra_from_currnt_to_hour_array";
  private static final String EXTRA_TITLE = "extra_title";
  private static final String EXTRA_HOUR_FORMAT = "extra_hour_format"; 
  /**
   * Result key that callers read in onActivityResult; it is set only when the picked hour differs
   * from the initial one.
   */
  public static final String EXTRA_PICKED_HOUR_NUMBER = "extra_picked_hour_number";

  private TopBarView mTopBarView = null;
  private ListView mListView = null;
  private SettingListAdapter mDataAdapter = null;
  /**
   * Inclusive bounds of the listed hours; the defaults of 1 stay in place when the intent carries
   * no array.
   */
  private int mStartHour = 1;
  private int mEndHour = 1;
  
  /**
   * mInitHour is the hour the screen opened with and decides between RESULT_OK and
   * RESULT_CANCELED; mSelectHour is the hour drawn as selected.
   */
  private int mInitHour = 1;
  private int mSelectHour = 1;
  private String mTitle; 
  private String mHourFormat; 

  /**
   * @param activity
   * @param reqId
   * @param title 标题
   * @param itemTitle 小时选项的文字格式化字符串值。如:"%d小时" 
   * @param from_crrnt_to_hour_arr 输入大小为3的int数组。依次为: 起始数字、要选中的数字、结束数字。如:1,4,8 从1到8数字列表,选中4
   */
  public static void startSettingHourPickerActivity(Activity activity,int reqId,String title,String itemTitle,int ... from_crrnt_to_hour_arr) {
    Intent intent = new Intent(activity, SettingHourPickerActivity.class);
    // The varargs arrive as an int[], which initData reads back with getIntArrayExtra; fewer than
    // three values leave the later fields at their defaults.
    intent.putExtra(EXTRA_FROM_CURRNT_TO_HOUR_ARRAY, from_crrnt_to_hour_arr);
    intent.putExtra(EXTRA_TITLE, title);
    intent.putExtra(EXTRA_HOUR_FORMAT, itemTitle);
    activity.startActivityForResult(intent, reqId);
  }

  @Override
  public void initData(Context paramContext, AttributeSet paramAttributeSet) {
    super.initData(paramContext, paramAttributeSet);
    Intent intent = getIntent();
    
    if(intent!=null) {      
      int[] hour_arry = intent.getIntArrayExtra(EXTRA_FROM_CURRNT_TO_HOUR_ARRAY);
      if(hour_arry!=null){
        try {
          // Reading stops at the first missing index: with the array {2} only mStartHour becomes
          // 2, the index error is swallowed, and mInitHour and mEndHour stay at 1.
          mStartHour = hour_arry[0];
          mInitHour = mSelectHour = hour_arry[1];
          mEndHour = hour_arry[2];
        } catch (IndexOutOfBoundsException e) {
        
        } catch (Exception e) {
          WwLog.w(TAG, "initData err: ",e);
        }
      
      }
    
      // Widens the range so the initial hour is always a row: {5, 3, 8} gives rows 3 to 8, and {2}
      // from the case above gives the single row 1.
      mStartHour = Math.min(mStartHour, mInitHour);
      mEndHour = Math.max(mEndHour, mInitHour);
      
      mTitle = intent.getStringExtra(EXTRA_TITLE); 
      mHourFormat = intent.getStringExtra(EXTRA_HOUR_FORMAT);
    }
    
    // A null title or format, from a missing extra or a null argument, falls back to a string
    // resource.
    if(mTitle == null)
      mTitle = getString(R.string.reminder_set_hour);
    
    if(mHourFormat == null)
      mHourFormat = getString(R.string.reminder_hour);
    
    // Built here because initItemView hands this adapter to the ListView; this activity supplies
    // both row creation and row drawing.
    mDataAdapter = new SettingListAdapter(this);
    mDataAdapter.setListItemRender(this);
    
    updateConfigData();
  }

  
  @Override
  public View initLayout(LayoutInflater inflater) {
    setContentView(com.veltevio.wxwork.R.layout.setting_hour_picker_activity_layout);
    return null;
  }

  @Override
  public void bindView() {
    this.mTopBarView = ((TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view));
    this.mListView = ((ListView) findViewById(com.veltevio.wxwork.R.id.item_list));
  }

  @Override
  public void initView() {
    initTopBarView();
    initItemView();
  }

  @Override
  public void onResume() {
    super.onResume();
    refreshView();
  }

  private void initTopBarView() {
    this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.veltevio.wxwork.R.drawable.svg_topbar_icon_back, 0);
    this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, mTitle);
    this.mTopBarView.setOnButtonClickedListener(this);
  }

  private void initItemView() {
    // The footer view is added as a list header, so every click position is offset by one header
    // row, which onItemClick subtracts.
    CommonListFooterItemView footer = new CommonListFooterItemView(this);
    footer.showItemFooter(true);
    footer.setMoreText(null);
    this.mListView.addHeaderView(footer);
    this.mListView.setAdapter(mDataAdapter);
    this.mListView.setOnItemClickListener(this);
  }

  private void updateConfigData() {
    List<SettingUiItem> items = new ArrayList<>();

    // One row per hour with both bounds included: start 1 and end 8 give eight rows.
    for (int i = mStartHour; i <= mEndHour; i++) {
      // 48 is the item type that renderListItemView tests before drawing a row.
      items.add(new SettingUiItem(i, 48));
    }
   
    mDataAdapter.updateData(items);
  }

  private void doBackClicked() {  
    finish();
  }
  
  public void onTopBarViewButtonClicked(View view, int buttonId) {
    if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1)
      doBackClicked();
  }
 
  @Override
  public void onItemClick(AdapterView<?> parent,
      View view, int position, long id) {
    // Converts the ListView position to an adapter index: with the one header, a tap at position 3
    // gives index 2, and tapping the header gives -1, for which getItem returns null and the click
    // is ignored.
    int l_index = position - this.mListView.getHeaderViewsCount();
    
    SettingUiItem config =  (SettingUiItem)this.mDataAdapter.getItem(l_index);
    
    if (config == null)
      return;
    
    // The hour is computed from the index rather than read from the item: start 1 and index 2 give
    // hour 3.
    mSelectHour = mStartHour + l_index;
    
    // Redraws the rows so the new selection shows as marked while the activity finishes.
    this.mDataAdapter.notifyDataSetChanged();
    
    // Picking the hour the screen opened with reports RESULT_CANCELED, so callers see the extra
    // only when the value changed.
    if(mSelectHour!=mInitHour){
      Intent l_intent;
      l_intent = new Intent();
      l_intent.putExtra(EXTRA_PICKED_HOUR_NUMBER, mSelectHour);
      setResult(Activity.RESULT_OK, l_intent);
    }
    else
      setResult(Activity.RESULT_CANCELED);
    
    finish();

  }
  
  @Override
  public View genListItemView(SettingUiItem config) {
    // Every row uses the same FontSizeSettingItemView, whatever the item.
    View itemView = getViewTypeHour();
    return itemView;
  }

  @Override
  public void renderListItemView(SettingUiItem folderUiItem, View itemView,
      int position, int groupSize) {
    // Only type 48 rows are drawn, and updateConfigData creates no other type.
    if(folderUiItem.mItemUiType == 48){
      renderHourItem(folderUiItem,(FontSizeSettingItemView)itemView);
    }
    
  }
  private View getViewTypeHour() {
    FontSizeSettingItemView itemView = new FontSizeSettingItemView(this);
    
    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
        AbsListView.LayoutParams.MATCH_PARENT, WwUtil.getDimen(com.veltevio.wxwork.R.dimen.common_item_view_height));
    itemView.setLayoutParams(layoutParams);

    return itemView;
  }
  private void renderHourItem(SettingUiItem config, FontSizeSettingItemView itemView) {
    // The format needs a placeholder for one integer, as in the example from
    // startSettingHourPickerActivity: format "%d小时" with hour 4 gives "4小时".
    itemView.setText(String.format(mHourFormat, config.mItemId));
    // The mark follows mSelectHour, so after onItemClick only the tapped hour's row is shown as
    // selected.
    itemView.setSelected(mSelectHour==config.mItemId);
  }
}
