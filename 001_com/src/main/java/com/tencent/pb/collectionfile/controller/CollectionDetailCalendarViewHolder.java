/*
 * Shows a forwarded calendar card inside a favorite's detail view: subject on the first line,
 * start time on the second, and a tap opens the calendar detail screen. refreshData pulls the
 * calendar extension from the forward message, converts it into mCalendarInfo and re-attaches the
 * click listener that reads it. When the extension is absent, the texts are cleared and the
 * listener is detached, so a tap does nothing.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.calendar.controller.CalendarDetailActivity;
import com.tencent.wework.calendar.model.WWCalendarInfo;
import com.tencent.wework.calendar.util.CalendarUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CollectionDetailCalendarViewHolder extends CollectionFavoriteDetailViewHolderBase {
  private Context mContext;
  private WWCalendarInfo mCalendarInfo;
  TextView mDetailTV;
  TextView mDetailTV2;

  CollectionDetailCalendarViewHolder(Context context, int type,
      RelativeLayout childrenContainer) {
    super(context, type, childrenContainer);
    mContext = context;
    // clickListener is a field initializer, so it is already set once super(...) returns and
    // before initView attaches it here.
    initView(type);
  }

  /**
   * Reads mCalendarInfo at click time, so it opens whatever calendar the last refreshData stored.
   */
  private View.OnClickListener clickListener =
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          WwUtil.startActivitySafely(
              CalendarDetailActivity.createIntent(
                  mContext,
                  mCalendarInfo.getCalendarId(),
                  mCalendarInfo,
                  CalendarDetailActivity
                      .FromType
                      .FROM_SHARE_MESSAGE
                      .ordinal()));
        }
      };

  @Override
  protected View initView(int type) {
    View fileView = super.initView(type);
    mDetailTV = (TextView) mChildrenContainer.findViewById(R.id.txt_detail);
    mDetailTV2 = (TextView) mChildrenContainer.findViewById(R.id.txt_detail2);

    mChildrenContainer.setTag(this);
    mChildrenContainer.setOnClickListener(clickListener);
    return fileView;
  }

  @Override
  public void refreshData(Object data) {
    super.refreshData(data);
    WwRichmessage.ForwardMessage pbRichmessage = (WwRichmessage.ForwardMessage) data;

    WwRichmessage.CalendarCardMsg calendarmsg =
        pbRichmessage.getExtension(WwRichmessage.cALENDARCARDMESSAGE);

    // Without the calendar extension, mCalendarInfo is cleared and the view shows nothing.
    if (calendarmsg == null) {
      mCalendarInfo = null;
      mDetailTV.setText("");
      mDetailTV2.setText("");
      mChildrenContainer.setOnClickListener(null);
      return;
    }
    mCalendarInfo = CalendarUtil.changePbinfoToWWinfo(calendarmsg.calendar);

    mDetailTV.setText(mCalendarInfo.getSubject());
    mDetailTV2.setText(formatTimeString(mCalendarInfo.getStartTime()));
    // Re-attached here because the missing-extension branch detaches it.
    mChildrenContainer.setOnClickListener(clickListener);
  }

  private String formatTimeString(long timestamp) {
    // startTime is in seconds and is multiplied by 1000 for Date's milliseconds, then shown as
    // yyyy-MM-dd HH:mm in the default locale and time zone.
    Date date = new Date(timestamp * 1000);
    SimpleDateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    return iso8601Format.format(date);
  }

  @Override
  public int getType() {
    return 62;
  }
}
