/*
 * Shows the attendees of a calendar entry as a list that can be scrolled by an A-Z index. initData
 * reads a WWCalendarInfo from the launching intent, and initView then binds the views, sets up the
 * top bar, list and adapter, and asks UserManager for the users in the attendee list. The callback
 * turns each returned user into a ContactItem and sorts the items alphabetically. It hands them to
 * the adapter and then shows or hides the index, depending on how many items there are. Touching a
 * letter on the index scrolls the list to the first member in that section. createIntent builds
 * the intent that carries the calendar info in.
 */
package com.tencent.wework.calendar.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltevio.wxwork.R;
import com.tencent.wework.calendar.model.WWCalendarInfo;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.contact.views.ContactIndexTitleView;
import com.tencent.wework.msg.model.GroupSettingEngine;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.User;

import java.util.ArrayList;

public class CalendarDetailMemberActivity extends SuperActivity implements ContactIndexTitleView.OnIndexTouchingChangeLisener {
  /**
   * initData and createIntent use the same literal instead of this constant, so the value must
   * stay equal to theirs.
   */
  public static final String EXTRA_CALENDAR_INFO = "extra_calendar_info";
  
  private static final String TAG = "CalendarDetailMember";
  
  private CalendarDetailMemberAdapter mAdapter;
  
  private ContactIndexTitleView mIndexListView;
  
  @BindView(R.id.recycler_view)
  RecyclerView mRecyclerView;
  
  @BindView(com.tencent.qmui.R.id.top_bar_view)
  TopBarView mTopBarView;
  
  /**
   * Set in initData; initView dereferences it, so it must be present before initView runs.
   */
  private WWCalendarInfo wwCalendarInfo;
  
  // The index view is inflated lazily from its stub the first time it is needed.
  private ContactIndexTitleView getIndexTitleView(boolean create) {
    // With create false and no earlier inflation, the method returns null and leaves the stub
    // untouched.
    if (this.mIndexListView == null && create) {
      this.mIndexListView = (ContactIndexTitleView)ViewUtil.findViewFromViewStub(getWindow().getDecorView(), R.id.vs_group_member_list_index_list, R.id.group_member_list_index_list);
      // The listener is registered once, at inflation, so later calls return the same wired view.
      this.mIndexListView.setOnIndexTouchLisener(this);
    } 
    return this.mIndexListView;
  }
  
  private void initTopBar() {
    this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
    this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, R.string.calendar_detail_member_title);
    this.mTopBarView.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
          @Override
          public void onTopBarViewButtonClicked(View view, int button) {
            // Only LEFT_BUTTON1 falls out of the switch to reach onBackClick; every other button
            // id returns.
            switch (button) {
              default:
                return;
              case TopBarView.ButtonID.LEFT_BUTTON1:
                break;
            } 
            CalendarDetailMemberActivity.this.onBackClick();
          }
        });
  }
  
  private void updateAZIndexView() {
    // Titles are built from the adapter's current, already sorted data, so this must run after
    // updateDataList.
    ArrayList<String> titles = WeworkUtil.buildGroupMemberAZIndexTitles(this.mAdapter.getDataList(), -1L);
    // True only for 20 or more members; e.g. 19 attendees keep the index hidden.
    boolean showIndex = this.mAdapter.hasAZIndexView();
    // Titles are pushed only when setViewVisibility reports true; with showIndex true the view
    // already exists, so getIndexTitleView(true) returns it without inflating again.
    if (ViewUtil.setViewVisibility(getIndexTitleView(showIndex), showIndex))
      getIndexTitleView(true).updateIndexTitle(titles.toArray(new String[WwUtil.getSize(titles)])); 
  }
  
  @Override
  public View initLayout(LayoutInflater inflater) {
    setContentView(R.layout.activity_calendar_detail_member);
    // The content view is set directly, so no separate root view is returned.
    return null;
  }
  
  @Override
  public void initView() {
    // Must come first: it fills mTopBarView and mRecyclerView, which initTopBar and the lines
    // below use.
    ButterKnife.bind(this);
    initTopBar();
    this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
          @Override
          public RecyclerView.LayoutParams generateDefaultLayoutParams() {
            // The adapter inflates rows with no parent, so they take these default params; the
            // override makes each row span the list's full width.
            return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
          }
        });
    this.mAdapter = new CalendarDetailMemberAdapter(this);
    this.mAdapter.setActionListener(new CalendarDetailMemberAdapter.ActionListener() {
          @Override
          public void onItemClick(ContactItem item, int position) {
            // Opens the tapped member's contact detail; the numeric arguments and scene are passed
            // as given.
            ContactDetailActivity.startByFriendType(CalendarDetailMemberActivity.this, item.mUser, 102, -1, false, new UserSceneType(11, 0L));
          }
        });
    this.mRecyclerView.setAdapter(this.mAdapter);
    // The adapter is already attached before this request, so the callback can fill it whenever
    // the result arrives.
    UserManager.getUserByIdWithScene(this.wwCalendarInfo.getAttendantList(), 4, 0L, new IGetUserByIdCallback() {
          @Override
          public void onResult(int code, User[] users) {
            ArrayList<ContactItem> contactItems = new ArrayList<>();
            // The result code is not checked; every returned user becomes one list item.
            int count = users.length;
            int index = 0;
            while (index < count) {
              User user = users[index];
              contactItems.add(new ContactItem(1, user, false));
              index++;
            } 
            // Sorting receives the creator id from the GroupSettingEngine singleton as well as the
            // items.
            CalendarDetailMemberActivity.this.mAdapter.updateDataList(GroupSettingEngine.sortByAZComparator(contactItems, GroupSettingEngine.getInstance().getCreatorId()));
            // Runs after the data update because the index's visibility and titles both depend on
            // the new list.
            CalendarDetailMemberActivity.this.updateAZIndexView();
          }
        });
  }
  
  @Override
  public void initData(Context context, AttributeSet attributeSet) {
    super.initData(context, attributeSet);
    // The key must match the one used by createIntent.
    this.wwCalendarInfo = (WWCalendarInfo)getIntent().getParcelableExtra("extra_calendar_info");
  }
  
  @Override
  public void onTouchDown() {}
  
  @Override
  public void onTouchUp() {}
  
  @Override
  public void onTouchingIndexChanged(int index, String letter) {
    WwLog.v("CalendarDetailMember", "onTouchingIndexChanged", new Object[] { "index", index, "touchLetter", letter });
    // Returns -1 when no member has that section; the range check below then skips scrolling.
    int position = this.mAdapter.getAZIndexFirstPosition(letter);
    if (position >= 0 && position < this.mAdapter.getItemCount())
      this.mRecyclerView.scrollToPosition(position); 
  }
  
  public static Intent createIntent(Activity activity, WWCalendarInfo calendarInfo) {
    Intent intent = new Intent(activity, CalendarDetailMemberActivity.class);
    // Sent together with the calendar info; initData here reads only the calendar info.
    intent.putExtra("popupAnimation", false);
    intent.putExtra("extra_calendar_info", calendarInfo);
    return intent;
  }
}
