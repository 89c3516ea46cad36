/*
 * Binds the views of a CalendarDetailActivity's layout to its fields, and routes clicks on four
 * buttons (share, join, delete, reject) to the activity's handler methods. The constructor fills
 * every field from one source view hierarchy. It keeps the four button views so that unbind can
 * later detach their listeners. unbind nulls every field it filled and may run only once per
 * binding.
 */
package com.tencent.wework.calendar.controller;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.rockerhieu.emojicon.EmojiconTextView;
import com.tencent.qmui.R;
import com.tencent.wework.calendar.view.CalendarJoinMemberView;
import com.tencent.wework.calendar.view.CalendarTimeIntervalView;
import com.tencent.wework.calendar.view.ScheduleColorView;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.TopBarView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CalendarDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here as its "already cleared"
   * marker.
   */
  private CalendarDetailActivity target;
  
  /**
   * Kept only so unbind can remove the click listener; clearing the activity field alone would
   * leave the listener attached to the view.
   */
  private View deleteButtonView;
  
  private View joinButtonView;
  
  private View rejectButtonView;
  
  private View shareButtonView;
  
  @UiThread
  public CalendarDetailActivity_ViewBinding(CalendarDetailActivity activity) {
    // Binds against the window's decor view, so the activity's content view must already be set,
    // or the required-view lookups below fail.
    this(activity, activity.getWindow().getDecorView());
  }
  
  @UiThread
  public CalendarDetailActivity_ViewBinding(final CalendarDetailActivity target, View source) {
    this.target = target;
    // The top bar id comes from com.tencent.qmui.R and the rest from com.veltevio.wxwork.R. All of
    // them must resolve inside the same source hierarchy.
    target.mTopBarView = Utils.findRequiredViewAsType(source, R.id.top_bar_view, "field 'mTopBarView'", TopBarView.class);
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // string only names the field in that error message.
    target.mContentBox = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.content_box, "field 'mContentBox'", ScrollView.class);
    target.mInviteInfoLayout = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.invite_info, "field 'mInviteInfoLayout'", LinearLayout.class);
    target.mInviteAvatarView = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.invite_info_avatar, "field 'mInviteAvatarView'", PhotoImageView.class);
    target.mInviteDescTv = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.invite_info_desc, "field 'mInviteDescTv'", TextView.class);
    target.mTagBtn = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.tag, "field 'mTagBtn'", Button.class);
    target.mSubjectTv = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.subject, "field 'mSubjectTv'", TextView.class);
    target.mCreatorTv = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.creator, "field 'mCreatorTv'", TextView.class);
    target.mSecretView = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.secret, "field 'mSecretView'", ImageView.class);
    target.mTimeIntervalView = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.time_interval, "field 'mTimeIntervalView'", CalendarTimeIntervalView.class);
    target.mReminderContentTv = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.reminder_content, "field 'mReminderContentTv'", TextView.class);
    target.mMemberBox = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.member_box, "field 'mMemberBox'", CalendarJoinMemberView.class);
    target.mRemarkBox = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.remark_box, "field 'mRemarkBox'", LinearLayout.class);
    target.mRemarkContentTv = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.remark_content, "field 'mRemarkContentTv'", TextView.class);
    target.mOperatorBox = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.operator_box, "field 'mOperatorBox'", LinearLayout.class);
    target.mOperatorAvatar = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.operator_avatar, "field 'mOperatorAvatar'", PhotoImageView.class);
    target.mOperatorNameTv = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.operator_name, "field 'mOperatorNameTv'", EmojiconTextView.class);
    target.mOperatorTagLayout = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.operator_tag_layout, "field 'mOperatorTagLayout'", LinearLayout.class);
    target.mColorView = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.operator_color, "field 'mColorView'", ScheduleColorView.class);
    target.mOperatorSubject = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.operator_subject, "field 'mOperatorSubject'", EmojiconTextView.class);
    // The lookup and the cast are separate because this one view is both a field and a click
    // source; the uncast view is what gets stored for unbind.
    View view = Utils.findRequiredView(source, 2131366908, "field 'mShareButton' and method 'onClickShare'");
    target.mShareButton = Utils.castView(view, 2131366908, "field 'mShareButton'", ConfigurableTextView.class);
    this.shareButtonView = view;
    // ButterKnife's debouncing listener collapses rapid repeated taps, so onClickShare is not
    // invoked twice for a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            // Uses the captured constructor parameter rather than this.target, so the call works
            // regardless of the binding's field; unbind removes the listener to stop these calls.
            target.onClickShare();
          }
        });
    // Same find, cast, store and listen sequence as the share button, routed to onClickJoin.
    view = Utils.findRequiredView(source, com.veltevio.wxwork.R.id.join_btn, "field 'mJoinButton' and method 'onClickJoin'");
    target.mJoinButton = Utils.castView(view, com.veltevio.wxwork.R.id.join_btn, "field 'mJoinButton'", ConfigurableTextView.class);
    this.joinButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            target.onClickJoin();
          }
        });
    // Same pattern for the delete button, routed to onClickDelete.
    view = Utils.findRequiredView(source, 2131363479, "field 'mDeleteButton' and method 'onClickDelete'");
    target.mDeleteButton = Utils.castView(view, 2131363479, "field 'mDeleteButton'", ConfigurableTextView.class);
    this.deleteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            target.onClickDelete();
          }
        });
    // Same pattern for the reject button, routed to onClickReject.
    view = Utils.findRequiredView(source, com.veltevio.wxwork.R.id.reject_btn, "field 'mRejectButton' and method 'onClickReject'");
    target.mRejectButton = Utils.castView(view, com.veltevio.wxwork.R.id.reject_btn, "field 'mRejectButton'", ConfigurableTextView.class);
    this.rejectButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            target.onClickReject();
          }
        });
    // These lookups run after the buttons; if any required lookup throws, fields assigned before
    // it stay set on the activity.
    target.mCalendarInfoDeleteView = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.calendar_info_delete_view, "field 'mCalendarInfoDeleteView'", LinearLayout.class);
    target.mDisallowEditTip = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.disallow_edit_tip, "field 'mDisallowEditTip'", TextView.class);
  }
  
  @CallSuper
  public void unbind() {
    // Reads the field into a local so the null check and the clearing work on the same reference.
    CalendarDetailActivity calendarDetailActivity = this.target;
    if (calendarDetailActivity != null) {
      // Clearing the target first means any later unbind call takes the throwing branch below.
      this.target = null;
      calendarDetailActivity.mTopBarView = null;
      calendarDetailActivity.mContentBox = null;
      calendarDetailActivity.mInviteInfoLayout = null;
      calendarDetailActivity.mInviteAvatarView = null;
      calendarDetailActivity.mInviteDescTv = null;
      calendarDetailActivity.mTagBtn = null;
      calendarDetailActivity.mSubjectTv = null;
      calendarDetailActivity.mCreatorTv = null;
      calendarDetailActivity.mSecretView = null;
      calendarDetailActivity.mTimeIntervalView = null;
      calendarDetailActivity.mReminderContentTv = null;
      calendarDetailActivity.mMemberBox = null;
      calendarDetailActivity.mRemarkBox = null;
      calendarDetailActivity.mRemarkContentTv = null;
      calendarDetailActivity.mOperatorBox = null;
      calendarDetailActivity.mOperatorAvatar = null;
      calendarDetailActivity.mOperatorNameTv = null;
      calendarDetailActivity.mOperatorTagLayout = null;
      calendarDetailActivity.mColorView = null;
      calendarDetailActivity.mOperatorSubject = null;
      calendarDetailActivity.mShareButton = null;
      calendarDetailActivity.mJoinButton = null;
      calendarDetailActivity.mDeleteButton = null;
      calendarDetailActivity.mRejectButton = null;
      calendarDetailActivity.mCalendarInfoDeleteView = null;
      calendarDetailActivity.mDisallowEditTip = null;
      // Removing the listeners drops the anonymous classes, which hold the activity, from the
      // views; each view field is nulled right after.
      this.shareButtonView.setOnClickListener(null);
      this.shareButtonView = null;
      this.joinButtonView.setOnClickListener(null);
      this.joinButtonView = null;
      this.deleteButtonView.setOnClickListener(null);
      this.deleteButtonView = null;
      this.rejectButtonView.setOnClickListener(null);
      this.rejectButtonView = null;
      return;
    } 
    // Reached on a second unbind, or on any unbind after a completed one.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
