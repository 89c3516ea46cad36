/*
 * Renders one attendance check-in record as a row with a time label, a main and a sub status text,
 * connector lines above and below, dividers, and a box that holds either a comment or a photo.
 * setData reads the current record's check-in type, duty status and exception flags, plus the type
 * of the next record, and turns them into a chain of setter calls. Each setter stores one value in
 * the Data object and then calls updateView. updateView copies every stored value onto the child
 * views cached in ViewHolder. Data is the single record of what is shown, and the last value
 * written to a field is what stays on screen.
 */
package com.tencent.wework.enterprise.attendance.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.enterprise.attendance.controller.Attendances;
import com.tencent.wework.enterprise.attendance.model.CheckInDataWrapper;

/**
 * Built from code only. The constructor inflates its own layout into this FrameLayout, so the row
 * needs no XML parent to attach it.
 */
public class AttendanceRecordItemView3 extends FrameLayout {
   /**
    * Child view references, filled once in the constructor. updateView dereferences every one of
    * them, so each id must exist in the inflated layout or the first rebind throws.
    */
   private ViewHolder mViews = new ViewHolder();
   /**
    * Display state that the setters write and updateView reads. It starts with empty strings and
    * hidden lines, so a row that never receives data renders blank.
    */
   private Data mData = new Data();

   public AttendanceRecordItemView3(Context context) {
      super(context);
      // Inflating with this as the parent attaches the layout's views to this FrameLayout, so the
      // findViewById calls below search inside the row.
      LayoutInflater.from(context).inflate(R.layout.attendance_record_item_view_3, this);
      this.mViews.correctTime = (TextView)this.findViewById(R.id.correct_time);
      this.mViews.upLine = this.findViewById(R.id.up_line);
      this.mViews.downLine = this.findViewById(R.id.down_line);
      this.mViews.shortDiv = this.findViewById(R.id.short_div);
      this.mViews.longDiv = this.findViewById(R.id.long_div);
      this.mViews.mainText = (ConfigurableTextView)this.findViewById(R.id.main_text);
      this.mViews.subText = (ConfigurableTextView)this.findViewById(R.id.sub_text);
      this.mViews.commentContainer = this.findViewById(R.id.comment_container);
      this.mViews.comment = (ConfigurableTextView)this.findViewById(R.id.comment);
      // The image id is taken from com.tencent.R, not from the app's R class used for the other
      // views.
      this.mViews.image = (PhotoImageView)this.findViewById(com.tencent.R.id.image);
      // The initial main color is a raw color int, while the sub color comes from a resource.
      // setData replaces the main color whenever the duty status is 0, 1 or 2.
      this.mData.mainTextColor = -16777216;
      this.mData.subTextColor = this.getResources().getColor(R.color.attendance_gray_1);
      // This first pass shows the empty defaults before any data arrives, and it fails early if a
      // view lookup above returned null.
      this.updateView();
   }

   /**
    * Maps one record onto the row. current and its checkInData must be non-null, and notes must be
    * non-null because it goes straight into the String constructor. next may be null, meaning no
    * record follows. Any field that the chosen branch does not set keeps the value from an earlier
    * setData call or from the constructor.
    */
   public void setData(CheckInDataWrapper previous, CheckInDataWrapper current, CheckInDataWrapper next) {
      // The 1000L literal makes the multiplication happen in long arithmetic. For example,
      // checkinTime 3600 becomes 3,600,000 ms, and a seconds value in the billions does not wrap
      // around as an int product would.
      long checkInTimeMillis = current.checkInData.checkinTime * 1000L;
      // The comment is set before the switch, so every check-in type, including unknown ones,
      // updates it. An empty notes value makes updateView hide the comment text.
      this.setComment(new String(current.checkInData.notes));
      // The photo is chosen in this order: the first cell's imageurl when celllist has entries,
      // otherwise the first imagelist entry, otherwise an empty URL that updateView treats as no
      // photo. For example, an empty celllist with two images shows the first image. Both a null
      // list and an empty list fall through the same way.
      if(current.checkInData.celllist == null) {
         if(current.checkInData.imagelist == null) {
            this.setPhoto("");
         } else if(current.checkInData.imagelist.length == 0) {
            this.setPhoto("");
         } else {
            this.setPhoto(new String(current.checkInData.imagelist[0]));
         }
      } else if(current.checkInData.celllist.length == 0) {
         if(current.checkInData.imagelist == null) {
            this.setPhoto("");
         } else if(current.checkInData.imagelist.length == 0) {
            this.setPhoto("");
         } else {
            this.setPhoto(new String(current.checkInData.imagelist[0]));
         }
      } else {
         // Only element 0 is used; later cells are not shown by this row.
         this.setPhoto(new String(current.checkInData.celllist[0].imageurl));
      }

      // checkinType picks the row shape. Types 1 and 6 give an on-duty row labelled with the
      // scheduled correctCheckInTime, and 2 and 7 give the matching off-duty row. Types 4 and 5
      // give on-duty and off-duty rows that mostly show the actual checkinTime instead. Any other
      // type changes nothing beyond the comment and photo set above.
      switch(current.checkInData.checkinType) {
      case 1:
      case 6:
         // On-duty rows never draw the upper connector. Whether the lower one is drawn depends on
         // the next record.
         this.showUpLine(false);
         // With no next record, the lower connector is hidden. When next.type is 0, it is drawn
         // only if Attendances classifies the next check-in type as off-duty, which meets that
         // off-duty row's upper connector. next.type 1 or 2 hides it, and any other value leaves
         // the earlier setting untouched.
         if(next == null) {
            this.showDownLine(false);
         } else {
            switch(next.type) {
            case 0:
               if(Attendances.isOffDutyCheckInType(next.checkInData.checkinType)) {
                  this.showDownLine(true);
               } else {
                  this.showDownLine(false);
               }
               break;
            case 1:
            case 2:
               this.showDownLine(false);
               break;
            default:
               break;
            }
         }

         // The duty status selects the styling. Status 0 gives black texts with a gray sub line
         // showing the actual time. Status 1 gives red main text with a sub line chosen from
         // exceptionType. Status 2 uses the none color and removes the sub line. Any other value
         // sets no texts, so the previous ones remain.
         switch(current.dutyCheckInType) {
         case 0:
            this.setCorrectTime(StringUtil.timestamp2string("HH:mm", current.correctCheckInTime * 1000L));
            this.setCorrectTimeColor(WwUtil.getColor(com.tencent.R.color.black));
            this.setMainText(WwUtil.getString(R.string.attendance_on_duty));
            this.setMainTextColor(this.getResources().getColor(R.color.attendance_black_1));
            // The sub line carries the actual check-in time, while the label above carries the
            // scheduled correctCheckInTime. Both use the same HH:mm pattern.
            this.setSubText(WwUtil.getString(R.string.attendance_record_item_3_sub_text_on_check_in_tpl, new Object[]{StringUtil.timestamp2string("HH:mm", checkInTimeMillis)}));
            this.setSubTextColor(this.getResources().getColor(R.color.attendance_gray_1));
            this.setSubTextVisibility(0);
            break;
         case 1:
            this.setCorrectTime(StringUtil.timestamp2string("HH:mm", current.correctCheckInTime * 1000L));
            this.setCorrectTimeColor(WwUtil.getColor(com.tencent.R.color.black));
            this.setSubTextVisibility(0);
            // The flags are tested in a fixed order and the first match wins: 4, then 8, then 2,
            // then 1, then the plain template. So flags 4 and 1 together give the never-checked-in
            // text with no time, and flag 1 counts only when no earlier flag matched or as a
            // modifier of 8 or 2.
            if(WwUtil.hasBit(current.checkInData.exceptionType, 4L)) {
               this.setSubText(WwUtil.getString(R.string.attendance_record_item_sub_text_never_check_in));
               this.setSubTextColor(this.getResources().getColor(R.color.attendance_red_1));
            } else if(WwUtil.hasBit(current.checkInData.exceptionType, 8L)) {
               if(WwUtil.hasBit(current.checkInData.exceptionType, 1L)) {
                  this.setSubText(WwUtil.getString(R.string.attendance_record_item_sub_text_on_check_in_ex_location_time, new Object[]{StringUtil.timestamp2string("HH:mm", checkInTimeMillis)}));
                  this.setSubTextColor(this.getResources().getColor(R.color.attendance_red_1));
               } else {
                  this.setSubText(WwUtil.getString(R.string.attendance_record_item_sub_text_on_check_in_ex_location, new Object[]{StringUtil.timestamp2string("HH:mm", checkInTimeMillis)}));
                  this.setSubTextColor(this.getResources().getColor(R.color.attendance_red_1));
               }
            } else if(WwUtil.hasBit(current.checkInData.exceptionType, 2L)) {
               if(WwUtil.hasBit(current.checkInData.exceptionType, 1L)) {
                  this.setSubText(WwUtil.getString(R.string.attendance_record_item_sub_text_on_check_in_ex_location_time, new Object[]{StringUtil.timestamp2string("HH:mm", checkInTimeMillis)}));
                  this.setSubTextColor(this.getResources().getColor(R.color.attendance_red_1));
               } else {
                  this.setSubText(WwUtil.getString(R.string.attendance_record_item_sub_text_on_check_in_ex_location, new Object[]{StringUtil.timestamp2string("HH:mm", checkInTimeMillis)}));
                  this.setSubTextColor(this.getResources().getColor(R.color.attendance_red_1));
               }
            } else if(WwUtil.hasBit(current.checkInData.exceptionType, 1L)) {
               this.setSubText(WwUtil.getString(R.string.attendance_record_item_sub_text_on_check_in_ex_time, new Object[]{StringUtil.timestamp2string("HH:mm", checkInTimeMillis)}));
               this.setSubTextColor(this.getResources().getColor(R.color.attendance_red_1));
            } else {
               // None of the tested flags is set. The sub line uses the ordinary template in gray,
               // even though the main text below still turns red.
               this.setSubText(WwUtil.getString(R.string.attendance_record_item_sub_text_on_check_in_tpl, new Object[]{StringUtil.timestamp2string("HH:mm", checkInTimeMillis)}));
               this.setSubTextColor(this.getResources().getColor(R.color.attendance_gray_1));
            }

            this.setMainText(WwUtil.getString(R.string.attendance_on_duty));
            // For status 1 the main text is red whichever sub line was chosen, including the
            // plain-template fallback.
            this.setMainTextColor(this.getResources().getColor(R.color.attendance_red_1));
            break;
         case 2:
            this.setCorrectTime(StringUtil.timestamp2string("HH:mm", current.correctCheckInTime * 1000L));
            this.setCorrectTimeColor(WwUtil.getColor(R.color.attendance_record_item_main_text_none));
            // 8 is View.GONE, so the sub line gives up its space instead of leaving a gap.
            this.setSubTextVisibility(8);
            this.setMainText(WwUtil.getString(R.string.attendance_on_duty));
            this.setMainTextColor(this.getResources().getColor(R.color.attendance_record_item_main_text_none));
         }

         // This runs after the inner switch, so the short divider is shown for these types even
         // when the duty status matched no case.
         this.showShortDiv(true);
         break;
      case 2:
      case 7:
         // Off-duty rows always draw the upper connector and never the lower one, the mirror of
         // the on-duty branch. next therefore plays no part in the lines here.
         this.showUpLine(true);
         this.showDownLine(false);
         switch(current.dutyCheckInType) {
         case 0:
            this.setCorrectTime(StringUtil.timestamp2string("HH:mm", current.correctCheckInTime * 1000L));
            this.setCorrectTimeColor(WwUtil.getColor(com.tencent.R.color.black));
            this.setSubTextVisibility(0);
            // This is the same instant as checkInTimeMillis, computed again from checkinTime.
            this.setSubText(WwUtil.getString(R.string.attendance_record_item_3_sub_text_on_check_in_tpl, new Object[]{StringUtil.timestamp2string("HH:mm", current.checkInData.checkinTime * 1000L)}));
            this.setSubTextColor(this.getResources().getColor(R.color.attendance_gray_1));
            this.showShortDiv(true);
            this.setMainText(WwUtil.getString(R.string.attendance_off_duty));
            this.setMainTextColor(this.getResources().getColor(R.color.attendance_black_1));
            break;
         case 1:
            this.setCorrectTime(StringUtil.timestamp2string("HH:mm", current.correctCheckInTime * 1000L));
            this.setCorrectTimeColor(WwUtil.getColor(com.tencent.R.color.black));
            this.setSubTextVisibility(0);
            // This uses the same flag order as the on-duty branch but selects the off_check_in
            // variants of each string. Never-checked-in is shared by both directions.
            if(WwUtil.hasBit(current.checkInData.exceptionType, 4L)) {
               this.setSubText(WwUtil.getString(R.string.attendance_record_item_sub_text_never_check_in));
               this.setSubTextColor(this.getResources().getColor(R.color.attendance_red_1));
            } else if(WwUtil.hasBit(current.checkInData.exceptionType, 8L)) {
               if(WwUtil.hasBit(current.checkInData.exceptionType, 1L)) {
                  this.setSubText(WwUtil.getString(R.string.attendance_record_item_sub_text_off_check_in_ex_location_time, new Object[]{StringUtil.timestamp2string("HH:mm", checkInTimeMillis)}));
                  this.setSubTextColor(this.getResources().getColor(R.color.attendance_red_1));
               } else {
                  this.setSubText(WwUtil.getString(R.string.attendance_record_item_sub_text_off_check_in_ex_location, new Object[]{StringUtil.timestamp2string("HH:mm", checkInTimeMillis)}));
                  this.setSubTextColor(this.getResources().getColor(R.color.attendance_red_1));
               }
            } else if(WwUtil.hasBit(current.checkInData.exceptionType, 2L)) {
               if(WwUtil.hasBit(current.checkInData.exceptionType, 1L)) {
                  this.setSubText(WwUtil.getString(R.string.attendance_record_item_sub_text_off_check_in_ex_location_time, new Object[]{StringUtil.timestamp2string("HH:mm", checkInTimeMillis)}));
                  this.setSubTextColor(this.getResources().getColor(R.color.attendance_red_1));
               } else {
                  this.setSubText(WwUtil.getString(R.string.attendance_record_item_sub_text_off_check_in_ex_location, new Object[]{StringUtil.timestamp2string("HH:mm", checkInTimeMillis)}));
                  this.setSubTextColor(this.getResources().getColor(R.color.attendance_red_1));
               }
            } else if(WwUtil.hasBit(current.checkInData.exceptionType, 1L)) {
               this.setSubText(WwUtil.getString(R.string.attendance_record_item_sub_text_off_check_in_ex_time, new Object[]{StringUtil.timestamp2string("HH:mm", checkInTimeMillis)}));
               this.setSubTextColor(this.getResources().getColor(R.color.attendance_red_1));
            } else {
               this.setSubText(WwUtil.getString(R.string.attendance_record_item_sub_text_off_check_in_tpl, new Object[]{StringUtil.timestamp2string("HH:mm", checkInTimeMillis)}));
               this.setSubTextColor(this.getResources().getColor(R.color.attendance_gray_1));
            }

            this.showShortDiv(true);
            this.setMainText(WwUtil.getString(R.string.attendance_off_duty));
            this.setMainTextColor(this.getResources().getColor(R.color.attendance_red_1));
            break;
         case 2:
            // The label still shows the scheduled time, in the none color. With the sub line gone,
            // the row shows only the label and the main text.
            this.setCorrectTime(StringUtil.timestamp2string("HH:mm", current.correctCheckInTime * 1000L));
            this.setCorrectTimeColor(WwUtil.getColor(R.color.attendance_record_item_main_text_none));
            this.setSubTextVisibility(8);
            this.showShortDiv(true);
            this.setMainText(WwUtil.getString(R.string.attendance_off_duty));
            this.setMainTextColor(this.getResources().getColor(R.color.attendance_record_item_main_text_none));
         }

         if(next == null) {
            break;
         }
         int type = next.type;
         break;
      // Type 4 shares the connector logic of types 1 and 6. It sets the short divider and the
      // on-duty main text before its inner switch, so these apply whatever the duty status is.
      case 4:
         this.showUpLine(false);
         if(next == null) {
            this.showDownLine(false);
         } else {
            switch(next.type) {
            case 0:
               if(Attendances.isOffDutyCheckInType(next.checkInData.checkinType)) {
                  this.showDownLine(true);
               } else {
                  this.showDownLine(false);
               }
               break;
            case 1:
            case 2:
               this.showDownLine(false);
               break;
            default:
               break;
            }
         }

         this.showShortDiv(true);
         this.setMainText(WwUtil.getString(R.string.attendance_on_duty));
         switch(current.dutyCheckInType) {
         case 0:
            // Here the label shows the actual checkinTime rather than the scheduled time. The sub
            // line for status 0 is a fixed string with no time placeholder.
            this.setCorrectTime(StringUtil.timestamp2string("HH:mm", current.checkInData.checkinTime * 1000L));
            this.setCorrectTimeColor(WwUtil.getColor(com.tencent.R.color.black));
            this.setSubTextVisibility(0);
            this.setMainTextColor(this.getResources().getColor(R.color.attendance_black_1));
            this.setSubText(WwUtil.getString(R.string.attendance_record_item_3_sub_text_on_check_in));
            this.setSubTextColor(this.getResources().getColor(R.color.attendance_gray_1));
            break;
         case 1:
            this.setCorrectTime(StringUtil.timestamp2string("HH:mm", current.checkInData.checkinTime * 1000L));
            this.setCorrectTimeColor(WwUtil.getColor(com.tencent.R.color.black));
            this.setSubTextVisibility(0);
            if(WwUtil.hasBit(current.checkInData.exceptionType, 4L)) {
               this.setSubText(WwUtil.getString(R.string.attendance_record_item_sub_text_never_check_in));
               this.setSubTextColor(this.getResources().getColor(R.color.attendance_red_1));
            } else if(WwUtil.hasBit(current.checkInData.exceptionType, 8L)) {
               if(WwUtil.hasBit(current.checkInData.exceptionType, 1L)) {
                  this.setSubText(WwUtil.getString(R.string.attendance_record_item_sub_text_on_check_in_ex_location_time, new Object[]{StringUtil.timestamp2string("HH:mm", checkInTimeMillis)}));
                  this.setSubTextColor(this.getResources().getColor(R.color.attendance_red_1));
               } else {
                  this.setSubText(WwUtil.getString(R.string.attendance_record_item_sub_text_on_check_in_ex_location, new Object[]{StringUtil.timestamp2string("HH:mm", checkInTimeMillis)}));
                  this.setSubTextColor(this.getResources().getColor(R.color.attendance_red_1));
               }
            } else if(WwUtil.hasBit(current.checkInData.exceptionType, 2L)) {
               if(WwUtil.hasBit(current.checkInData.exceptionType, 1L)) {
                  this.setSubText(WwUtil.getString(R.string.attendance_record_item_sub_text_on_check_in_ex_location_time, new Object[]{StringUtil.timestamp2string("HH:mm", checkInTimeMillis)}));
                  this.setSubTextColor(this.getResources().getColor(R.color.attendance_red_1));
               } else {
                  this.setSubText(WwUtil.getString(R.string.attendance_record_item_sub_text_on_check_in_ex_location, new Object[]{StringUtil.timestamp2string("HH:mm", checkInTimeMillis)}));
                  this.setSubTextColor(this.getResources().getColor(R.color.attendance_red_1));
               }
            } else if(WwUtil.hasBit(current.checkInData.exceptionType, 1L)) {
               this.setSubText(WwUtil.getString(R.string.attendance_record_item_sub_text_on_check_in_ex_time, new Object[]{StringUtil.timestamp2string("HH:mm", checkInTimeMillis)}));
               this.setSubTextColor(this.getResources().getColor(R.color.attendance_red_1));
            } else {
               this.setSubText(WwUtil.getString(R.string.attendance_record_item_sub_text_on_check_in_tpl, new Object[]{StringUtil.timestamp2string("HH:mm", checkInTimeMillis)}));
               this.setSubTextColor(this.getResources().getColor(R.color.attendance_gray_1));
            }

            this.setMainTextColor(this.getResources().getColor(R.color.attendance_red_1));
            break;
         case 2:
            // Only the greyed-out status falls back to the scheduled correctCheckInTime for the
            // label.
            this.setCorrectTime(StringUtil.timestamp2string("HH:mm", current.correctCheckInTime * 1000L));
            this.setCorrectTimeColor(WwUtil.getColor(R.color.attendance_record_item_main_text_none));
            this.setSubTextVisibility(8);
            this.setMainTextColor(this.getResources().getColor(R.color.attendance_record_item_main_text_none));
         }
         break;
      // Type 5 is the off-duty counterpart of type 4. The label shows the actual checkinTime in
      // all three duty cases, and status 0 uses the fixed attendance_checkin_off string as its sub
      // line.
      case 5:
         this.showUpLine(true);
         this.showDownLine(false);
         switch(current.dutyCheckInType) {
         case 0:
            this.setCorrectTime(StringUtil.timestamp2string("HH:mm", current.checkInData.checkinTime * 1000L));
            this.setCorrectTimeColor(WwUtil.getColor(com.tencent.R.color.black));
            this.setSubTextVisibility(0);
            this.setSubText(WwUtil.getString(R.string.attendance_checkin_off));
            this.setSubTextColor(this.getResources().getColor(R.color.attendance_gray_1));
            this.showShortDiv(true);
            this.setMainText(WwUtil.getString(R.string.attendance_off_duty));
            this.setMainTextColor(this.getResources().getColor(R.color.attendance_black_1));
            break;
         case 1:
            this.setCorrectTime(StringUtil.timestamp2string("HH:mm", current.checkInData.checkinTime * 1000L));
            this.setCorrectTimeColor(WwUtil.getColor(com.tencent.R.color.black));
            this.setSubTextVisibility(0);
            if(WwUtil.hasBit(current.checkInData.exceptionType, 4L)) {
               this.setSubText(WwUtil.getString(R.string.attendance_record_item_sub_text_never_check_in));
               this.setSubTextColor(this.getResources().getColor(R.color.attendance_red_1));
            } else if(WwUtil.hasBit(current.checkInData.exceptionType, 8L)) {
               if(WwUtil.hasBit(current.checkInData.exceptionType, 1L)) {
                  this.setSubText(WwUtil.getString(R.string.attendance_record_item_sub_text_off_check_in_ex_location_time, new Object[]{StringUtil.timestamp2string("HH:mm", checkInTimeMillis)}));
                  this.setSubTextColor(this.getResources().getColor(R.color.attendance_red_1));
               } else {
                  this.setSubText(WwUtil.getString(R.string.attendance_record_item_sub_text_off_check_in_ex_location, new Object[]{StringUtil.timestamp2string("HH:mm", checkInTimeMillis)}));
                  this.setSubTextColor(this.getResources().getColor(R.color.attendance_red_1));
               }
            } else if(WwUtil.hasBit(current.checkInData.exceptionType, 2L)) {
               if(WwUtil.hasBit(current.checkInData.exceptionType, 1L)) {
                  this.setSubText(WwUtil.getString(R.string.attendance_record_item_sub_text_off_check_in_ex_location_time, new Object[]{StringUtil.timestamp2string("HH:mm", checkInTimeMillis)}));
                  this.setSubTextColor(this.getResources().getColor(R.color.attendance_red_1));
               } else {
                  this.setSubText(WwUtil.getString(R.string.attendance_record_item_sub_text_off_check_in_ex_location, new Object[]{StringUtil.timestamp2string("HH:mm", checkInTimeMillis)}));
                  this.setSubTextColor(this.getResources().getColor(R.color.attendance_red_1));
               }
            } else if(WwUtil.hasBit(current.checkInData.exceptionType, 1L)) {
               this.setSubText(WwUtil.getString(R.string.attendance_record_item_sub_text_off_check_in_ex_time, new Object[]{StringUtil.timestamp2string("HH:mm", checkInTimeMillis)}));
               this.setSubTextColor(this.getResources().getColor(R.color.attendance_red_1));
            } else {
               this.setSubText(WwUtil.getString(R.string.attendance_record_item_sub_text_off_check_in_tpl, new Object[]{StringUtil.timestamp2string("HH:mm", checkInTimeMillis)}));
               this.setSubTextColor(this.getResources().getColor(R.color.attendance_gray_1));
            }

            this.showShortDiv(true);
            this.setMainText(WwUtil.getString(R.string.attendance_off_duty));
            this.setMainTextColor(this.getResources().getColor(R.color.attendance_red_1));
            break;
         case 2:
            this.setCorrectTime(StringUtil.timestamp2string("HH:mm", current.checkInData.checkinTime * 1000L));
            this.setCorrectTimeColor(WwUtil.getColor(R.color.attendance_record_item_main_text_none));
            this.setSubTextVisibility(8);
            this.showShortDiv(true);
            this.setMainText(WwUtil.getString(R.string.attendance_off_duty));
            this.setMainTextColor(this.getResources().getColor(R.color.attendance_record_item_main_text_none));
         }
         break;
      // Unknown check-in types leave lines, dividers and texts exactly as an earlier call or the
      // constructor left them.
      default:
         break;
      }

   }

   /**
    * Like every setter below, this stores one value and then rebinds the whole row. A single
    * setData call therefore runs updateView many times, and only the final state is visible once
    * it returns.
    */
   public void setCorrectTime(String correctTime) {
      this.mData.correctTime = correctTime;
      this.updateView();
   }

   public void setCorrectTimeColor(int correctTimeColor) {
      this.mData.correctTimeColor = correctTimeColor;
      this.updateView();
   }

   /**
    * true shows the lower connector. false makes it INVISIBLE, which keeps its space so the row
    * height does not change.
    */
   public void showDownLine(boolean isDownLineShow) {
      this.mData.isDownLineShow = isDownLineShow;
      this.updateView();
   }

   public void setMainText(String mainTextStr) {
      this.mData.mainTextStr = mainTextStr;
      this.updateView();
   }

   public void setMainTextColor(int mainTextColor) {
      this.mData.mainTextColor = mainTextColor;
      this.updateView();
   }

   /**
    * Takes a View visibility constant that is passed to setVisibility unchanged. setData never
    * calls it, so its main text stays at the Data default of 0, which is View.VISIBLE.
    */
   public void setMainTextVisibility(int mainTextVisibility) {
      this.mData.mainTextVisibility = mainTextVisibility;
      this.updateView();
   }

   public void setSubText(String subTextStr) {
      this.mData.subTextStr = subTextStr;
      this.updateView();
   }

   public void setSubTextColor(int subTextColor) {
      this.mData.subTextColor = subTextColor;
      this.updateView();
   }

   /**
    * setData passes View.VISIBLE (0) or View.GONE (8). The value reaches setVisibility unchanged,
    * so View.INVISIBLE would also work.
    */
   public void setSubTextVisibility(int subTextVisibility) {
      this.mData.subTextVisibility = subTextVisibility;
      this.updateView();
   }

   public void showShortDiv(boolean isShortDivShow) {
      this.mData.isShortDivShow = isShortDivShow;
      this.updateView();
   }

   /**
    * The value must not be null, because updateView calls equals on the stored comment. An empty
    * string hides the comment text.
    */
   public void setComment(String comment) {
      this.mData.comment = comment;
      this.updateView();
   }

   /**
    * The value must not be null, for the same reason as setComment, and an empty string means no
    * photo. The URL is also written to the debug log on every call.
    */
   public void setPhoto(String photoUrl) {
      this.mData.photoUrl = photoUrl;
      Log.d("setPhoto", "AttendanceRecordItemViewsetPhoto url: ", photoUrl);
      this.updateView();
   }

   public void showUpLine(boolean isUpLineShow) {
      this.mData.isUpLineShow = isUpLineShow;
      this.updateView();
   }

   /**
    * Copies every Data field onto the views on each call, so the views always match Data whatever
    * order the setters ran in. Connectors hide with INVISIBLE and keep their space, while dividers
    * hide with GONE so the row closes up around them.
    */
   private void updateView() {
      if(this.mData.isUpLineShow) {
         this.mViews.upLine.setVisibility(View.VISIBLE);
      } else {
         this.mViews.upLine.setVisibility(View.INVISIBLE);
      }

      if(this.mData.isDownLineShow) {
         this.mViews.downLine.setVisibility(View.VISIBLE);
      } else {
         this.mViews.downLine.setVisibility(View.INVISIBLE);
      }

      if(this.mData.isShortDivShow) {
         this.mViews.shortDiv.setVisibility(View.VISIBLE);
      } else {
         this.mViews.shortDiv.setVisibility(View.GONE);
      }

      if(this.mData.isLongDivShow) {
         this.mViews.longDiv.setVisibility(View.VISIBLE);
      } else {
         this.mViews.longDiv.setVisibility(View.GONE);
      }

      // Text, color and visibility are reapplied on every call, even when only an unrelated field
      // changed.
      this.mViews.mainText.setText(this.mData.mainTextStr);
      this.mViews.mainText.setTextColor(this.mData.mainTextColor);
      this.mViews.mainText.setVisibility(this.mData.mainTextVisibility);
      this.mViews.subText.setText(this.mData.subTextStr);
      this.mViews.subText.setTextColor(this.mData.subTextColor);
      this.mViews.subText.setVisibility(this.mData.subTextVisibility);
      // A photo takes precedence over the comment text
      if(this.mData.comment.equals("")) {
         if(this.mData.photoUrl.equals("")) {
            this.mViews.commentContainer.setVisibility(View.GONE);
         } else {
            this.mViews.commentContainer.setVisibility(View.VISIBLE);
            this.mViews.comment.setVisibility(View.GONE);
            this.mViews.image.setVisibility(View.VISIBLE);
            // setImage is repeated on every rebind while a photo URL is set, because each setter
            // rebinds everything.
            this.mViews.image.setImage(this.mData.photoUrl);
         }
      } else if(this.mData.photoUrl.equals("")) {
         this.mViews.commentContainer.setVisibility(View.VISIBLE);
         this.mViews.comment.setVisibility(View.VISIBLE);
         this.mViews.comment.setText(this.mData.comment);
         this.mViews.image.setVisibility(View.GONE);
      } else {
         this.mViews.commentContainer.setVisibility(View.VISIBLE);
         this.mViews.comment.setVisibility(View.GONE);
         this.mViews.image.setVisibility(View.VISIBLE);
         this.mViews.image.setImage(this.mData.photoUrl);
      }

      // The label is bound last. Its color stays at the Data default of 0 until
      // setCorrectTimeColor is called.
      this.mViews.correctTime.setText(this.mData.correctTime);
      this.mViews.correctTime.setTextColor(this.mData.correctTimeColor);
   }

   /**
    * Plain holder for everything the row displays. Its fields are written by the outer class's
    * setters and, for the two initial colors, by the constructor.
    */
   static final class Data {
      String comment;
      String correctTime;
      int correctTimeColor;
      String mainTextStr;
      int mainTextVisibility;
      String photoUrl;
      String subTextStr;
      int subTextVisibility;
      /**
       * Connectors and dividers start hidden, so a row draws no lines until setData or a show
       * method turns them on.
       */
      boolean isUpLineShow = false;
      boolean isDownLineShow = false;
      boolean isLongDivShow = false;
      boolean isShortDivShow = false;
      /**
       * Colors are packed ints of the kind TextView.setTextColor takes.
       */
      int mainTextColor = 0;
      int subTextColor = 0;

      /**
       * Strings start empty rather than null, because updateView calls equals on comment and
       * photoUrl and passes the other strings to setText.
       */
      private Data() {
         this.mainTextStr = "";
         this.subTextStr = "";
         this.photoUrl = "";
         this.comment = "";
         this.correctTime = "";
      }
   }

   /**
    * Holds the child views looked up once in the constructor, so updateView never searches the
    * view hierarchy on a rebind.
    */
   static final class ViewHolder {
      ConfigurableTextView comment;
      View commentContainer;
      TextView correctTime;
      View downLine;
      PhotoImageView image;
      View longDiv;
      ConfigurableTextView mainText;
      View shortDiv;
      ConfigurableTextView subText;
      View upLine;

      private ViewHolder() {
      }
   }
}
