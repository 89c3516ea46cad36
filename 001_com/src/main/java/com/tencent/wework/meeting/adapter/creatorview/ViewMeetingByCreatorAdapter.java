/*
 * Turns a list of typed items into the rows of a meeting screen: an info header, a two-tab bar,
 * summaries of processed groups, rows for single people, and a placeholder when there is nobody.
 * onCreateViewHolder inflates one layout per view type, and the ViewHolder constructor registers
 * that layout's child views. setData then casts each item by its type and fills those views. The
 * info and tab holders store their measured heights in adapter fields when they bind, and the
 * placeholder sizes itself from those fields. The placeholder therefore gets useful heights only
 * after those two rows have been bound.
 */
package com.tencent.wework.meeting.adapter.creatorview;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.recyclerview.BaseAdapterItem;
import com.tencent.wework.common.views.recyclerview.BaseRecyclerViewAdapter;
import com.tencent.wework.common.views.recyclerview.BaseViewHolder;

public class ViewMeetingByCreatorAdapter extends BaseRecyclerViewAdapter
{
    /**
     * Each item's type picks both the layout that is inflated and the setter that binds it.
     * NoPersonAdapterItem and TabAdapterItem pass their constant to the base constructor.
     */
    public static final int MEETING_INFO = 0;
    public static final int TAB = 1;
    public static final int MEETING_PROCESSED = 2;
    public static final int MEETING_UN_PROCESSED = 3;
    public static final int NO_PERSON = 4;

    /**
     * Set by setTabData on every tab bind: true when the item's leftIsSelected is false.
     */
    private boolean isRightTab;

    /**
     * Written by the info and tab holders when they bind and read by setNoPerson. Both stay 0
     * until those rows bind.
     */
    int mTabLayoutHeight;
    int mInfoLayoutHeight;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // A viewType outside the five constants leaves this null, and the null is returned.
        ViewHolder viewHolder = null;
        switch (viewType)
        {
            case MEETING_INFO:
                viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.meeting_item_info, parent, false),
                        this, viewType);
                break;
            case TAB:
                viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.meeting_item_view_tab, parent, false),
                        this, viewType);
                break;
            case MEETING_PROCESSED:
                viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.meeting_item_view_processed, parent, false),
                        this, viewType);
                break;
            case MEETING_UN_PROCESSED:
                viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.meeting_item_view_person, parent, false),
                        this, viewType);
                break;
            case NO_PERSON:
                viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.meeting_item_no_person, parent, false),
                        this, viewType);
                break;
        }
        return viewHolder;
    }


    public class ViewHolder extends BaseViewHolder
    {
        private int mNumberRightMargin;

        /**
         * Registers the child views that the matching setter later fetches with getView. The set
         * of ids differs for each view type.
         */
        public ViewHolder(View itemView, BaseRecyclerViewAdapter adapter, int viewType)
        {
            super(itemView, adapter, viewType);
            switch (viewType)
            {
                case MEETING_INFO:
                    installView(R.id.meeting_title);
                    installView(R.id.meetingTypeImg);
                    installView(R.id.meetingTypeTxt);
                    installView(R.id.meeting_time);
                    installView(R.id.meeting_addr);
                    installView(R.id.meeting_comment);
                    installView(R.id.meeting_cancel_layout);
                    installView(R.id.meeting_expired_layout);

                    installView(R.id.info_root);
                    installView(R.id.addr_layout);
                    break;
                case TAB:
                    installView(R.id.left_tab);
                    installView(R.id.left_text, false);
                    installView(R.id.left_line, false);
                    installView(R.id.right_tab);
                    installView(R.id.right_text, false);
                    installView(R.id.right_line, false);
                    // The left underline starts shown and the right one hidden until setTabData
                    // applies the item's selection.
                    getView(R.id.left_line).setVisibility(View.VISIBLE);
                    getView(R.id.right_line).setVisibility(View.INVISIBLE);
                    installView(R.id.tab_root);
                    break;
                case MEETING_PROCESSED:
                    installView(R.id.processed_type);
                    installView(R.id.member_number);
                    // Keeps the count view's original right margin from the layout, so
                    // setProcessedData can restore it for groups that have no members.
                    mNumberRightMargin = ((ViewGroup.MarginLayoutParams) getView(R.id.member_number).getLayoutParams()).rightMargin;
                    installView(R.id.progress_bar);
                    installView(R.id.member_names);
                    installView(R.id.arrow);
                    installView(R.id.main_layout);
                    break;
                case MEETING_UN_PROCESSED:
                    installView(R.id.TXAvatarImageView);
                    installView(R.id.name);
                    installView(R.id.root);
                    break;
                case NO_PERSON:
                    installView(R.id.tips);
                    installView(R.id.root);
            }
        }

        /**
         * Dispatches on the item's type and casts the item to the matching class. An item whose
         * type does not match its class fails the cast with ClassCastException, and an unknown
         * type binds nothing.
         */
        @Override
        public void setData(BaseAdapterItem<?> preItem, BaseAdapterItem<?> curItem, BaseAdapterItem<?> nextItem)
        {
            switch (curItem.type)
            {
                case MEETING_INFO:
                    setMeetingInfoData((MeetingInfoAdapterItem) curItem);
                    break;
                case TAB:
                    setTabData((TabAdapterItem) curItem);
                    break;
                case MEETING_PROCESSED:
                    setProcessedData((ProcessedAdapterItem) curItem);
                    break;
                case MEETING_UN_PROCESSED:
                    setUnProcessedData((UnProcessedAdapterItem) curItem);
                    break;
                case NO_PERSON:
                    setNoPerson((NoPersonAdapterItem) curItem);
                    break;
            }
        }

        /**
         * Sizes the placeholder to fill the screen height left below the info and tab rows.
         * Example: if dip2px returns 144 and 156, the screen is 1920 px tall, the info row is 600
         * and the tab row is 150, the height is 1920 - 150 - 600 - 144 - 156 - 120 = 750 px. The
         * result is not clamped at zero.
         */
        private void setNoPerson(NoPersonAdapterItem item)
        {
            WindowManager windowManager = (WindowManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.WINDOW_SERVICE);
            Point size = new Point();
            windowManager.getDefaultDisplay().getSize(size);
            int screenHeight = size.y;
            // Fixed allowances in dp for the bars above and below the list. The offset is in raw
            // pixels and is not converted.
            int statusBarHeight = WwUtil.dip2px(48);
            int navigationHeight = WwUtil.dip2px(52);
            int offset = 120;
            // Fill the space left below the info and tab rows
            int viewHeight = screenHeight - mTabLayoutHeight - mInfoLayoutHeight - statusBarHeight - navigationHeight - offset;
            View rootView = getView(R.id.root);
            // Fresh params are set on every bind, so a recycled placeholder is resized to the
            // current stored heights.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
            rootView.setLayoutParams(layoutParams);
            Log.d("ViewMeetingByCreatorAdapter", "infoHeight:", mInfoLayoutHeight, "tabHeight:", mTabLayoutHeight, "screenHeight:", screenHeight, "viewHeight", viewHeight);
        }

        private void setMeetingInfoData(MeetingInfoAdapterItem item)
        {
            TextView title = getView(R.id.meeting_title);
            title.setText(item.getTitle());
            PhotoImageView meetingTypeImg = getView(R.id.meetingTypeImg);
            TextView meetingTypeTxt = getView(R.id.meetingTypeTxt);
            // Values other than 0, 1 and 2 change neither the image nor the text, so a recycled
            // holder keeps whatever an earlier row set.
            switch (item.meetingType)
            {
                case 0:
                    meetingTypeImg.setImageDrawable(WwUtil.getDrawable(R.drawable.view_meeting_offline));
                    meetingTypeTxt.setText(WwUtil.getString(R.string.meeting_offline));
                    break;
                case 1:
                    meetingTypeImg.setImageDrawable(WwUtil.getDrawable(R.drawable.view_meeting_vedio));
                    meetingTypeTxt.setText(WwUtil.getString(R.string.meeting_vedio));
                    break;
                case 2:
                    meetingTypeImg.setImageDrawable(WwUtil.getDrawable(R.drawable.view_meeting_audio));
                    meetingTypeTxt.setText(WwUtil.getString(R.string.meeting_audio));
                    break;
            }
            TextView time = getView(R.id.meeting_time);
            time.setText(item.getTime());

            TextView addr = getView(R.id.meeting_addr);
            addr.setText(item.getAddr());
            // An empty address hides the whole address row, while an empty comment hides only the
            // comment view.
            ViewUtil.setViewVisibility(getView(R.id.addr_layout), !StringUtil.isEmpty(item.getAddr()));

            TextView comment = getView(R.id.meeting_comment);
            comment.setText(item.getComment());
            ViewUtil.setViewVisibility(comment, !StringUtil.isEmpty(item.getComment()));
            ViewUtil.setViewVisibility(getView(R.id.meeting_cancel_layout), item.isMeetingCanceled());
            ViewUtil.setViewVisibility(getView(R.id.meeting_expired_layout), item.isMeetingExpired());

            // Records the info row's height for setNoPerson. getMeasuredHeight returns the last
            // measured value, so on a first bind, before any layout pass, this is 0.
            View view = getView(R.id.info_root);
            mInfoLayoutHeight = view.getMeasuredHeight();
        }

        private void setTabData(TabAdapterItem item)
        {
            TextView leftTab = getView(R.id.left_text);
            leftTab.setText(item.getLeftTitle());
            TextView rightTab = getView(R.id.right_text);
            rightTab.setText(item.getRightTitle());

            // Only leftIsSelected decides this, so the right tab is treated as selected even when
            // rightIsSelected is also false.
            if (item.leftIsSelected)
            {
                isRightTab = false;
                getView(R.id.left_line).setVisibility(View.VISIBLE);
                getView(R.id.right_line).setVisibility(View.INVISIBLE);
            } else
            {
                isRightTab = true;
                getView(R.id.right_line).setVisibility(View.VISIBLE);
                getView(R.id.left_line).setVisibility(View.INVISIBLE);
            }
            // Same as the info row: this is the height from the last measure pass, or 0 before the
            // first one.
            View view = getView(R.id.tab_root);
            mTabLayoutHeight = view.getMeasuredHeight();
        }

        private void setProcessedData(ProcessedAdapterItem item)
        {
            TextView type = getView(R.id.processed_type);
            TextView number = getView(R.id.member_number);
            ProgressBar progressBar = getView(R.id.progress_bar);
            TextView names = getView(R.id.member_names);

            type.setText(item.getTitle());
            number.setText(WwUtil.getString(R.string.group_meeting_meeting_person_number, item.getMembersNum()));

            int allNum = item.getAllMemberNum();
            int processedNum = item.getMembersNum();
            // Rounded percentage of processed members: 3 of 8 gives 3/8*100 = 37.5, which rounds
            // to 38. The float cast keeps integer division from truncating to 0. If allNum is 0,
            // then 0/0 gives NaN and rounds to 0, while n/0 gives infinity and rounds to
            // Integer.MAX_VALUE, which ProgressBar clamps to its maximum.
            int pro = Math.round((float) processedNum / allNum * 100);
            progressBar.setProgress(pro);

            names.setText(item.getMembers());

            // The arrow shows only when the group has at least one member.
            ViewUtil.setViewVisibility(getView(R.id.arrow), item.getMembersNum() != 0);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) number.getLayoutParams();
            // Uses 15 dp when the arrow is shown and the captured original margin otherwise, so a
            // recycled row never keeps a margin left over from an earlier group.
            layoutParams.rightMargin = item.getMembersNum() != 0 ? WwUtil.dip2px(15) : mNumberRightMargin;
        }

        private void setUnProcessedData(UnProcessedAdapterItem item)
        {
            PhotoImageView photo = getView(R.id.TXAvatarImageView);
            TextView name = getView(R.id.name);

            // Loads the avatar from the item's photo URL. The name is set on every bind, so a
            // recycled row shows the current person.
            photo.setContact(item.getPhotoUrl());
            name.setText(item.getName());
        }
    }
}
