/*
 * Lists a calendar event's organizer and attendees, showing each person's name, email, avatar and
 * section headings. setCalender copies the organizer into an attendee record, appends the
 * attendees, skips nulls and any email already seen in that call, and refreshes the adapter. The
 * adapter reads mData by position. bindView labels the leading rows with headings based on
 * mHasOrganizer and asks the mail service for an avatar URL keyed by email. A callback result is
 * dropped when the row has since been rebound to a different email. The top-bar back button calls
 * onBackClick.
 */
package com.tencent.wework.enterprise.mail.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltevio.wxwork.R;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CommonExternalContactDisplayView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.weworklocal.foundation.callback.GetAvatarUrlCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.pb.WwMail;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CalenderAttendeesFragment extends SuperFragment implements TopBarView.IOnButtonClickedListener {
    /**
     * Corner radius for the rounded avatars, read from a dimension resource once per instance.
     */
    protected int DEFAULT_PHOTO_IMAGE_ROUND_CORNER_RADIUS = WwUtil.getDimen(R.dimen.message_item_image_round_corner_radius);

    private SuperListView mList;

    /**
     * Rows in display order; each setCalender call appends to this list, and the code here never
     * clears it.
     */
    private List<WwMail.Calendar.Attendee> mData = new ArrayList<WwMail.Calendar.Attendee>();;

    /**
     * True once an organizer has been added as the very first row; it decides which position gets
     * the organizer heading.
     */
    private boolean mHasOrganizer = false;

    @Override
    public View onCreateView(LayoutInflater  inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.calender_attendees_layout, null);

        setTopBar((TopBarView) mRootView.findViewById(com.tencent.qmui.R.id.top_bar_view));
        getTopBar().setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        getTopBar().setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.calender_attendees_title);
        getTopBar().setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, 0);
        getTopBar().setOnButtonClickedListener(this);

        mList = (SuperListView) mRootView.findViewById(R.id.attendees_list);
        // The adapter is a field created when the fragment is constructed, so it exists before
        // this view does.
        mList.setAdapter(mAdapter);

        return mRootView;
    }

    public void setCalender(WwMail.Calendar calendar) {
        if (calendar == null) {
            return ;
        }

        // With neither an organizer nor attendees there is nothing to add, and the list is left
        // untouched.
        if (calendar.organizer == null && WwUtil.isEmpty(calendar.attendees)) {
            return ;
        }

        // The duplicate check is local, so emails are deduplicated only within one call; a later
        // call can append the same email again.
        HashSet<String> emailMap = new HashSet<String>();

        WwMail.Calendar.Attendee organizer;

        if (calendar.organizer != null) {
            organizer = new WwMail.Calendar.Attendee();
            organizer.name = calendar.organizer.name;
            organizer.email = calendar.organizer.email;
            // The organizer counts as the heading row only if it lands at index 0; when earlier
            // rows exist, the flag keeps its old value.
            mHasOrganizer = mHasOrganizer || mData.isEmpty();
            mData.add(organizer);

            // Registering the organizer's email makes an attendee entry with the same email be
            // skipped, so the organizer appears only once.
            emailMap.add(StringUtil.utf8String(calendar.organizer.email));
        }

        if (calendar.attendees != null) {
            for (WwMail.Calendar.Attendee a : calendar.attendees) {
                if (a == null) {
                    continue;
                }

                String emailString = StringUtil.utf8String(a.email);

                // The first occurrence of each email wins, and later attendees with the same email
                // are dropped.
                if (!emailMap.contains(emailString)) {
                    emailMap.add(emailString);

                    mData.add(a);
                }
            }
        }

        // Tells the list to rebind after the rows are appended.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int id) {
        if (id == TopBarView.ButtonID.LEFT_BUTTON1) {
            onBackClick();
        }
    }

    private SuperAdapter mAdapter = new SuperAdapter(getActivity()) {
        @Override
        public View newView(int position, ViewGroup parent, int type) {
            // Inflates a row and caches its child views in a ContactViewHolder tag, so bindView
            // can use them without further lookups.
            View view = LayoutInflater.from(CalenderAttendeesFragment.this.getActivity()).inflate(R.layout.calender_attendee_item_layout, null);

            ContactViewHolder vh = new ContactViewHolder();

            vh.head = (PhotoImageView) view.findViewById(com.tencent.qmui.R.id.PhotoView);
            vh.name = (CommonExternalContactDisplayView) view.findViewById(com.tencent.wework.login.R.id.tv_main);
            vh.detail = (EmojiconTextView) view.findViewById(R.id.detail);
            vh.divider = view.findViewById(R.id.top_divider);
            vh.divider2 = view.findViewById(R.id.top_bottom);
            vh.notes = (EmojiconTextView) view.findViewById(R.id.tv_head);

            view.setTag(vh);

            return view;
        }

        public void bindView(View view, int position, int type) {
            final ContactViewHolder vh = (ContactViewHolder) view.getTag();
            final WwMail.Calendar.Attendee item = getItem(position);

            // A row without a holder, or with a position outside mData, is hidden instead of
            // bound.
            if (vh == null || item == null) {
                view.setVisibility(View.GONE);

                return ;
            }

            final String emailString = StringUtil.utf8String(item.email);

            vh.name.setText(StringUtil.utf8String(item.name));
            vh.detail.setText(emailString);

            // Headings depend on position: row 0 is labelled as the organizer when there is one,
            // and the next row carries the attendee-list heading.
            if (mHasOrganizer && position == 0) {
                vh.notes.setText(WwUtil.getString(R.string.calender_attendees_orgnizer));
                vh.notes.setVisibility(View.VISIBLE);
            } else if (position == (mHasOrganizer ? 1 : 0)) {
                vh.notes.setText(WwUtil.getString(R.string.calender_attendees_title));
                vh.notes.setVisibility(View.VISIBLE);
            } else {
                vh.notes.setVisibility(View.GONE);
            }

            if (position <= 1) {
                vh.divider.setVisibility(View.GONE);
            } else {
                vh.divider.setVisibility(View.GONE);
            }

            // The lower divider is hidden only on the first row and shown on all others.
            if (position < 1) {
                vh.divider2.setVisibility(View.GONE);
            } else {
                vh.divider2.setVisibility(View.VISIBLE);
            }

            // The image_loader_tag holds the email whose avatar is loaded; rebinding a row to the
            // same email skips the fetch.
            if (!emailString.equals(vh.head.getTag(R.id.image_loader_tag))) {
                vh.head.clearUrlAndText();
                // Clearing the tag keeps an in-flight or stale email from matching until the new
                // avatar arrives.
                vh.head.setTag(R.id.image_loader_tag, null);
                vh.head.setRoundedCornerMode(true, DEFAULT_PHOTO_IMAGE_ROUND_CORNER_RADIUS);

                int avatarSize = getMailAvatarSize();

                Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().getAvatarUrl(emailString, avatarSize, new GetAvatarUrlCallback() {

                    @Override
                    public void onResult(int result, String avatarUrl) {
                        // The callback can arrive after a recycled view shows another attendee;
                        // comparing with the detail text, which bindView set to the email, drops
                        // such late results.
                        if (!emailString.equals(vh.detail.getText().toString())) {
                            return;
                        }
                        vh.head.setImage(avatarUrl, R.drawable.contact_avatar_default, true, true);

                        // Records the email so that later binds of this view skip the request.
                        vh.head.setTag(R.id.image_loader_tag, emailString);
                    }
                });
            }
        }

        public WwMail.Calendar.Attendee getItem(int i) {
            if (i >= 0 && i < mData.size()) {
                return mData.get(i);
            }

            return null;
        }

        public long getItemId(int i) {
            return i;
        }

        public int getCount() {
            return mData.size();
        }
    };

    /**
     * Maps screen density to the requested avatar pixel size. For example, 1.0 or less gives 64,
     * exactly 1.5 gives 80, 3.0 or more gives 160. Any other value, such as 2.0 or 2.5, gives 100.
     */
    private int getMailAvatarSize() {
        float density = WwUtil.getDesity();
        int size;
        if (density <= 1.0f)
            size = 64;
        else if (density == 1.5)
            size = 80;
        else if (density >= 3.0f)
            size = 160;
        else
            size = 100;

        return size;
    }

    /**
     * Child views found once in newView and reused by bindView through the view's tag.
     */
    class ContactViewHolder {
        public PhotoImageView head;
        public CommonExternalContactDisplayView name;
        public EmojiconTextView detail;
        public EmojiconTextView notes;
        public View divider;
        public View divider2;
    }
}
