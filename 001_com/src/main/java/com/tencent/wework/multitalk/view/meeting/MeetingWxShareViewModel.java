/*
 * Provides the footer row of the meeting member list that holds the invite and add-member buttons.
 * It can also keep a floating copy of that row pinned to the bottom of the list. When the row's
 * view attaches, the attach listener inflates a second copy of the same layout into the enclosing
 * CoverLayout. It then hooks layout and scroll listeners, each of which calls swapViews, and
 * swapViews shows either the in-list row or the floating copy. The listeners share shadowView and
 * compare it with the copy they captured, so they unhook themselves once that copy is replaced or
 * cleared. The adapter must inject the holder before render runs, because every method here reads
 * holder.
 */
package com.tencent.wework.multitalk.view.meeting;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CoverLayout;
import com.tencent.wework.contact.controller.CommonSelectFragment;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.controller.SelectFactoryConstant;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.enterprise.todo.controller.ToDoSelectUserHelper;
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.MeetingInviteHelper;
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;

class MeetingWxShareViewModel extends MeetingViewModel implements MeetingViewFooter {
    private static final String TAG = "MeetingWxShareViewModel";
    /**
     * Set by the constructor and read by the click handlers and by the visibility checks in
     * swapViews.
     */
    AbstractVoipSdkApi sdk;
    /**
     * The item view that last reported attaching. A detach only removes the floating copy when it
     * comes from this same view, so detaches of other recycled views are ignored.
     */
    @Nullable private View attachView;
    /**
     * Floating copy of the row, added to the CoverLayout. It is null until an attach succeeds and
     * again after every detach, and swapViews does nothing while it is null.
     */
    @Nullable private View shadowView;
    /**
     * Becomes true once swapViews has seen non-zero bottoms for both views. render resets it
     * whenever there is no floating copy, so that the initial swap runs again.
     */
    private boolean init = false;

    public MeetingWxShareViewModel(AbstractVoipSdkApi sdk) {
        this.sdk = sdk;
    }

    /**
     * Wires the same two buttons either in the list row or in the floating copy, so both behave
     * alike. The row goes through the holder's lookup and any other root through its own lookup. A
     * button absent from the layout is simply left unbound.
     */
    private void bindClick(View root) {
        View btnInvite;
        View btnAddMember;
        if (holder.itemView == root) {
            btnInvite = holder.findViewById(R.id.btn_invite_meeting);
            btnAddMember = holder.findViewById(R.id.btn_add_meeting_member);
        } else {
            btnInvite = root.findViewById(R.id.btn_invite_meeting);
            btnAddMember = root.findViewById(R.id.btn_add_meeting_member);
        }
        if (btnInvite != null) {
            btnInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SS.addCommonRecordByVid(79505324, "quick_meeting_wechat_invite_click", 1); // 会议-弹出微信分享
                    // The invitation dialog needs an Activity, so the click does nothing beyond
                    // the statistic when the view's context is not one.
                    if (v != null && v.getContext() instanceof Activity) {
                        MeetingInviteHelper.showMeetingInvitationChooseDialog((Activity) v.getContext(), sdk.getMeetingAppoint(), 3);
                    }
                }
            });
        }
        if (btnAddMember != null) {
            btnAddMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null vid array counts as zero members. The same array is passed into the
                    // selection parameters below.
                    long[] memberVids = sdk.getMemberVids();
                    final int selectSize = memberVids == null ? 0 : memberVids.length;
                    // Once the meeting holds the maximum, a toast explains the limit and the
                    // picker is never opened.
                    if (checkSelectOutOfCount(selectSize)) {
                        return;
                    }
                    // The selection limit comes from Meetinghelper.getVoipMeetingMaxMembers(), and
                    // external contacts are allowed only when settings do not disable them for
                    // conferences.
                    CommonSelectFragment.CommonSelectParams selectParams = ToDoSelectUserHelper.getParam(-1L,
                            null, true, Meetinghelper.getVoipMeetingMaxMembers(), true, false,
                            memberVids, !SettingEngine.isConferenceDisableExternalContacts());

                    // The picker's result arrives through this callback rather than through an
                    // activity result, which is why the intent can be built from the application
                    // context.
                    Intent targetIntent = SelectFactory.obtainIntent(
                            WwUtil.APPLICATION_CONTEXT,
                            selectParams,
                            new SelectFactoryConstant.IOnSelectResult() {
                                @Override
                                public void onSelectReulst(Activity activity, final boolean isCancel,
                                                           final ContactItem[] selectedItems) {
                                    Log.w(TAG, isCancel, selectedItems);
                                    // A cancelled pick adds nobody.
                                    if (isCancel) {
                                        return;
                                    }
                                    try {
                                        if (sdk.isMultiTalkType()) {
                                            SS.addCommonRecordCount(
                                                    SS.EmCountReportItem.GROUP_ADD_CONTACT_DEFINE_CLICK, 1);
                                        } else {
                                            SS.addCommonRecordCount(
                                                    SS.EmCountReportItem.SIGLE_ADD_CONTACT_DEFINE_CLICK, 1);
                                        }
                                        // Each selected contact maps to one User, in the same
                                        // order as the selection.
                                        User[] addUsers = new User[selectedItems.length];
                                        for (int i = 0; i != selectedItems.length; ++i) {
                                            addUsers[i] = selectedItems[i].getUser();
                                        }
                                        Log.i(TAG, "btnAddMember onActivityResult REQUEST_CODE_ADD users.len=", addUsers.length);
                                        WwPvmerge.PVMergeMember merge = sdk.getMineInfo();
                                        // The conversation id comes from the caller's own member
                                        // info and falls back to 0 when that info is null.
                                        long convid = merge == null ? 0 : merge.convid;
                                        sdk.addMember(convid, addUsers);
                                        if (sdk.isVideoMeeting()) {
                                            ToastUtil.showSuccessImageToast(WwUtil.getString(R.string.voip_meeting_btn_member_video_open_ack));
                                        }
                                    } catch (Exception e) {
                                        // do nothing
                                    }
                                }
                            }
                    );
                    WwUtil.startActivitySafely(targetIntent);
                }
            });
        }
    }
    /**
     * Returns true when count has reached VoipUtil.getVoipMaxSize(), and then shows one of two
     * messages. With a maximum of 9, a count of 9 shows the message filled in with 9, a count of
     * 12 shows the generic message, and a count of 8 returns false with no toast. sdk.getType()
     * picks which of the two string families is used.
     */
    private boolean checkSelectOutOfCount(int count) {
        int voipMaxSize = VoipUtil.getVoipMaxSize();
        if (count >= voipMaxSize) {
            if (count == voipMaxSize) {
                String toastTip = WwUtil.getString(sdk.getType() == 5 ?
                        R.string.meeting_contact_select_exceed_limit : R.string.pstn_contact_select_exceed_limit,
                        voipMaxSize);
                ToastUtil.showLongToastAtMainThread(toastTip);
            } else {
                String toastTip = WwUtil.getString(sdk.getType() == 5 ?
                        R.string.meeting_contact_select_exceed_limit_common : R.string.pstn_contact_select_exceed_limit_common);
                ToastUtil.showLongToastAtMainThread(toastTip);
            }
            return true;
        }
        return false;
    }

    /**
     * Builds the floating copy each time the row's view attaches and removes it again when that
     * view detaches.
     */
    private final View.OnAttachStateChangeListener onAttach = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            Log.w(TAG, "onViewAttachedToWindow", v == attachView, shadowView == null);
            attachView = v;
            // Clearing the old copy first means every attach builds a fresh one. The old listeners
            // then see shadowView change and remove themselves.
            detachShadowViewFromWindow();

            try {
                if (shadowView == null) {
                    // A floating copy is only made when the row sits inside a CoverLayout whose
                    // target is a RecyclerView. Otherwise shadowView stays null and swapViews
                    // leaves the row alone.
                    final CoverLayout coverLayout = CoverLayout.findCover(v);
                    if (coverLayout == null || !coverLayout.isTargetType(RecyclerView.class))
                        return;
                    final RecyclerView recyclerView = (RecyclerView) coverLayout.getTargetView();
                    // The copy uses the same layout as the row. It is inflated against the cover
                    // so that it gets the cover's layout params, and the cast below expects
                    // RelativeLayout params. A failed cast ends in the Throwable catch.
                    shadowView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.voip_meeting_wx_share_layout, coverLayout, false);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shadowView.getLayoutParams();
                    // The row's top alignment is swapped for bottom alignment, so the copy floats
                    // at the bottom of the cover.
                    params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    coverLayout.addView(shadowView, params);
                    // Captured so that each listener can tell later whether its own copy is still
                    // the current one.
                    final View shadowCopy = shadowView;

                    holder.itemView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            // These listeners are never removed explicitly. Each one unhooks
                            // itself the first time it fires for a view that is no longer the
                            // current item view, or once its floating copy has been replaced.
                            if ((holder != null && view != holder.itemView) || shadowView != shadowCopy) {
                                view.removeOnLayoutChangeListener(this);
                                return;
                            }
                            swapViews(recyclerView.getScrollY(), "itemView.layout", false);
                        }
                    });

                    shadowView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            // A listener left on a discarded copy removes itself here.
                            if (view != shadowView) {
                                view.removeOnLayoutChangeListener(this);
                                return;
                            }
                            swapViews(recyclerView.getScrollY(), "shadowView.layout", false);
                        }
                    });

                    // The copy gets the same click handlers as the row so that either one can be
                    // used.
                    bindClick(shadowView);

                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                            // Once shadowView is cleared or replaced, the scroll listener removes
                            // itself on the next scroll.
                            if (shadowView != shadowCopy) {
                                rv.removeOnScrollListener(this);
                                return;
                            }
                            super.onScrolled(rv, dx, dy);
                            // Here the scroll delta is passed with scrolled set to true, which
                            // lets swapViews fade the copy in on a downward scroll.
                            swapViews(dy, "recyclerView.scroll", true);
                        }
                    });

                    // Runs one swap right away so that the correct view shows before any layout or
                    // scroll event arrives.
                    swapViews(recyclerView.getScrollY(), "itemView.attach", false);
                }
            } catch (Throwable er) {
                Log.w(TAG, "onViewAttachedToWindow err?", er);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            Log.w(TAG, "onViewDetachedFromWindow", v == attachView, shadowView == null);
            // Detaches of views other than the last attached one leave the current copy in place.
            if (v == attachView)
                detachShadowViewFromWindow();
        }

        // Removes the copy from its parent only while its Activity is neither finishing nor
        // destroyed. The reference is cleared in every case, so the next attach builds a new copy.
        private void detachShadowViewFromWindow() {
            try {
                if (shadowView != null) {
                    try {
                        Activity ctx = (Activity) shadowView.getContext();
                        if (!ctx.isFinishing() && !ctx.isDestroyed())
                            ViewUtil.removeFromParent(shadowView);
                    } catch (Throwable er) {
                        // silence
                    }
                }
                shadowView = null;
            } catch (Throwable er) {
                // silence
            }
        }
    };

    @Override
    public void render() {
        // Binds the row on every render because a recycled holder view may still carry the
        // handlers of an earlier bind.
        bindClick(holder.itemView);
        // Removing before adding keeps exactly one attach listener on a view that is rendered more
        // than once.
        holder.itemView.removeOnAttachStateChangeListener(onAttach);
        holder.itemView.addOnAttachStateChangeListener(onAttach);

        if (shadowView == null)
            init = false;

        if (!init) {
            // A dy of 0 compares the plain bottoms of the row and the copy.
            swapViews(0, "init", false);
        }
    }

    /**
     * Shows either the row or the floating copy by comparing dy plus the row's bottom with the
     * copy's bottom. With the copy's bottom at 1000 and dy at 0, a row bottom of 800 gives 800 >
     * 1000, which is false, so the copy shows and the row turns invisible. A row bottom of 1100
     * shows the row and hides the copy. The row is made INVISIBLE rather than GONE, so it keeps
     * its slot in the grid.
     */
    private void swapViews(int dy, String ctx, boolean scrolled) {
        if (holder == null) return;
        if (holder.itemView == null || shadowView == null)
            return;
        try {
            final int listTail = holder.itemView.getBottom();
            final int thisTail = shadowView.getBottom();
            // A bottom of 0 means a view has not been laid out yet. In that case the copy is shown
            // at full opacity and init stays false. If the copy has not been measured, a layout is
            // requested on the main thread, and that triggers another swap through the copy's
            // layout listener.
            if (listTail == 0 || thisTail == 0) {
                Log.w(TAG, "swapViews 0", ctx, holder.itemView.getRootView() == shadowView.getRootView());
                holder.itemView.setVisibility(View.INVISIBLE);
                shadowView.setAlpha(1);
                shadowView.setVisibility(View.VISIBLE);
                if (shadowView.getMeasuredWidth() == 0)
                    ThreadUtils.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (shadowView != null)
                                shadowView.requestLayout();
                        }
                    });
                return;
            }
            init = true;
            if (dy + listTail > thisTail) {
                Log.w(TAG, "swapViews list", ctx, dy, listTail, thisTail);
                // In a video meeting with the member grid mask visible, both views are hidden
                // whatever their positions.
                if (VoipMeetingAdapter.isVideoMeeting(sdk) && isMaskViewVisible(shadowView)) {
                    holder.itemView.setVisibility(View.INVISIBLE);
                    shadowView.setVisibility(View.GONE);
                } else {
                    holder.itemView.setVisibility(View.VISIBLE);
                    shadowView.setVisibility(View.GONE);
                }
            } else {
                Log.w(TAG, "swapViews button", ctx, dy, listTail, thisTail);
                if (VoipMeetingAdapter.isVideoMeeting(sdk) && isMaskViewVisible(shadowView)) {
                    holder.itemView.setVisibility(View.INVISIBLE);
                    shadowView.setVisibility(View.GONE);
                } else {
                    holder.itemView.setVisibility(View.INVISIBLE);
                    // The copy fades in from alpha 0 only when it appears during a downward scroll
                    // and was not already visible. Layout-driven swaps show it without animation.
                    if (dy > 0 && scrolled && shadowView.getVisibility() != View.VISIBLE) {
                        shadowView.setAlpha(0);
                        shadowView.animate().alpha(1).start();
                    }
                    shadowView.setVisibility(View.VISIBLE);

                }
            }
        } catch (Throwable er) {
            Log.w(TAG, "swapViews err?", ctx, er.getMessage());
        }
    }

    /**
     * Looks up the mask by id across the whole window hierarchy of the given view. It returns
     * false when there is no root view.
     */
    private boolean isMaskViewVisible(View shadowView) {
        if (shadowView == null || shadowView.getRootView() == null) {
            return false;
        }
        View maskView = shadowView.getRootView().findViewById(R.id.voip_member_grid_mask);
        return ViewUtil.isViewVisible(maskView);
    }

    @Override
    public boolean areContentsTheSame(@NonNull MeetingViewModel another) {
        // Any two instances count as equal, so a diff keeps the existing footer row and does not
        // rebind it.
        if (another instanceof MeetingWxShareViewModel) {
            return true;
        }
        return false;
    }

    @Override
    public boolean areItemsTheSame(@NonNull MeetingViewModel another) {
        if (another instanceof MeetingWxShareViewModel) {
            return true;
        }
        return false;
    }

    @Override
    public long getVid() {
        // This fixed id lets convertVidToPosition find the footer, and it is also stored into
        // holder.vid.
        return -2001;
    }

    @Override
    public int getViewType() {
        // The view type is the layout resource id, which the adapter inflates directly in
        // onCreateViewHolder.
        return R.layout.voip_meeting_wx_share_layout;
    }

    @Override
    public void onFastChange() {

    }
}
