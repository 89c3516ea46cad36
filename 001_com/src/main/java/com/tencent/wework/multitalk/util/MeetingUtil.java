/*
 * Static helpers for the meeting screens: opening a member's contact profile, drawing a member's
 * talking or muted indicator, counting clicks, classifying vids and highlighting a corporation
 * name inside a display name. Profile opening goes through the openProfile overloads, which may
 * first convert a cloud-service vid asynchronously, and then doOpenProfile, which fetches the User
 * asynchronously and starts the contact detail activity. updateTalkingView reads the SDK's talking
 * info and mute state on each call and picks a level drawable from TalkState5 through
 * obtainTalkState, whose drawable cache is shared static state. The listener from
 * buildOnClickVideo ties these together, choosing between full-screen video and the profile.
 */
package com.tencent.wework.multitalk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.foundation.logic.ContactService;
import com.tencent.wework.friends.model.FriendsAddManager;
import com.tencent.wework.multitalk.controller.meeting.MeetingVideoFullScreen;
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.meeting.MeetingMember;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.model.VoipMeetingManager;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.view.IVoipLayoutHolder;
import com.tencent.wework.multitalk.viewmodel.VoipMultiTalkVideoViewModel;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.foundation.callback.IConvertCloudServiceIdsCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.User;

import org.jetbrains.annotations.Nullable;

public class MeetingUtil {
    private static final String TAG = "MeetingUtil";

    /**
     * Passed to ContactDetailActivity.obtainIntent as the profile screen class. It is resolved by
     * name once in the static initializer and left null when the class cannot be loaded, so a
     * failed lookup never breaks loading of MeetingUtil.
     */
    private static Class CLASS_ContactDetailBriefInfoProfileActivity;

	static {
		try {
		    // 按类名加载，找不到时为 null
            CLASS_ContactDetailBriefInfoProfileActivity = Class.forName("com.tencent.wework.contact.controller.ContactDetailBriefInfoProfileActivity");
        } catch (Throwable unused) {
            CLASS_ContactDetailBriefInfoProfileActivity = null;
		}
	}

    /**
     * A null member is ignored. Conversion of a cloud-service vid is requested only when the
     * member's corpid passes Meetinghelper.selfCorp; vids from other corps are opened as they are.
     */
    public static void openProfile(Context context, MeetingMember member) {
        if (null == member) {
            return;
        }
        if (Meetinghelper.selfCorp(member.mergeinfo.corpid)) {
            openProfile(context, member.mergeinfo.vid, true);
        } else {
            openProfile(context, member.mergeinfo.vid, false);
        }
    }

    /**
     * Defaults to requesting conversion, as the video click listener does when it has only a
     * member id.
     */
    public static void openProfile(final Context context, final long vid) {
        openProfile(context, vid, true);
    }

    /**
     * When revert is set, the cloud-service feature check passes and the vid is a cloud-service
     * vid, the id is converted through the department service and the profile opens from the
     * callback with the first converted id. Otherwise it opens directly. In both cases the profile
     * opens asynchronously, after this method has returned.
     */
    public static void openProfile(final Context context, final long vid, final boolean revert) {
        if (revert && WwUtil.IWWUTIL_DELEGATE.ww248CloudService() && User.isCloudServiceVid(vid)) {
                Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().ConvertCloudServiceIds(2, new long[]{vid}, new IConvertCloudServiceIdsCallback() {
                    @Override
                    public void onResult(int result, long[] srcs, long[] dsts) {
                        Log.d(TAG, "convertToLocalUsers: errorCode: ", result, "srcs length", srcs.length, "dsts length", dsts.length);
                        doOpenProfile(context, dsts[0]);
                    }
                });
        } else {
            doOpenProfile(context, vid);
        }
    }

    /**
     * Looks up the user with scene argument 4. Only a result of 0 leads to an intent, which is
     * built from the application context. A non-zero result or a null intent drops the request,
     * with at most a log line.
     */
    private static void doOpenProfile(final Context context, long vid) {
        UserManager.getUserByIdWithScene(vid, 4, 0L, new IGetUserCallback() {

            @Override
            public void onResult(int result, User user) {
                if (0 != result) {
                    return;
                }

                ContactDetailActivity.Params params = new ContactDetailActivity.Params();
                Intent intent = ContactDetailActivity.obtainIntent(WwUtil.APPLICATION_CONTEXT, user, params
                        , new UserSceneType(11, 0L), new FriendsAddManager.FriendAddType(0), CLASS_ContactDetailBriefInfoProfileActivity, false);
                if (intent == null)  {
                    Log.w(TAG, "openProfile null intent");
                    return;
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.putExtra("EXTRA_POPUP_STYLE", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                // NEW_TASK lets the activity start even when the caller's context is not an
                // Activity. Together with MULTIPLE_TASK and EXCLUDE_FROM_RECENTS, the profile
                // opens in its own task that is kept out of the recents list.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("com.tencent.wework.launch.multitask.interceptor.never", true);
                WwUtil.startActivitySafely(context, intent);
                // overridePendingTransition exists only on Activity, so other contexts get the
                // default animation.
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(R.anim.push_up_in, R.anim.persistent);
                }
            }
        });
    }

    /**
     * Five amplitude levels, lowest first. updateTalkingView maps an amplitude in [0,1] onto an
     * index into this array.
     */
    private static final int[] TalkState5 = new int[]{
            R.drawable.ic_voip_meeting_state_talk1,
            R.drawable.ic_voip_meeting_state_talk2,
            R.drawable.ic_voip_meeting_state_talk3,
            R.drawable.ic_voip_meeting_state_talk4,
            R.drawable.ic_voip_meeting_state_talk5,
    };

    /**
     * Keyed by drawable resource id and shared by every talking indicator that goes through
     * obtainTalkState.
     */
    private static SparseArray<Drawable> drawableCache = new SparseArray<Drawable>();
    /**
     * Returns the cached Drawable only when it is a BitmapDrawable whose bitmap has not been
     * recycled. Any other cached type, a recycled bitmap or a cache miss reloads the resource and
     * replaces the cache entry.
     */
    private static Drawable obtainTalkState(int resid) {
        Drawable drawable = drawableCache.get(resid);
        if(null != drawable && drawable instanceof BitmapDrawable) {
            // 缓存的 Drawable 仍然有效
            if (!((BitmapDrawable) drawable).getBitmap().isRecycled()) {
                return drawable;
            }
        }

        // drawable 无效， 重新获取
        drawable = WwUtil.getResource().getDrawable(resid);
        drawableCache.put(resid, drawable);
        return drawable;
    }

    /**
     * If loading or setting the cached drawable throws, the ImageView loads the resource itself
     * and the cache is bypassed.
     */
    private static void setDrawableSafely(@NonNull ImageView imageView, int resid) {
        try {
            imageView.setImageDrawable(obtainTalkState(resid));
        } catch (Throwable ignored) {
            imageView.setImageResource(resid);
        }
    }

    /**
     * A null view does nothing. The indicator is hidden for a member who is absent, or who is not
     * a video member in a video meeting or not a speaker in an audio meeting. A muted member, or
     * one on a system-call hold, gets a static icon only when showWhenQuiet is set. For everyone
     * else the level comes from the talking info below.
     */
    public static void updateTalkingView(long memberid, ImageView talking, boolean showWhenQuiet) {
        if (null == talking)  {
            return;
        }
        AbstractVoipSdkApi api = VoipSdkFactory.getVoipSdkapi();
        VoipMeetingManager.TalkingInfo info = api.getMeetingManager().getTalkingInfo(memberid);
        MeetingMember member = api.findMeetingMember(memberid);

        if (api.isVideoMeeting()) {
            if (null == member || !member.isVideoman) {
                talking.setVisibility(View.GONE);
                return;
            }
            if (api.isMeetingVideoMute(memberid)) {
                if (showWhenQuiet) {
                    talking.setVisibility(View.VISIBLE);
                    setDrawableSafely(talking, R.drawable.ic_voip_meeting_mini_microphone_off);
                } else {
                    talking.setVisibility(View.GONE);
                }
                return;
            } // 在静音模式下，就不要继续处理了
        } else {
            if (null == member || !member.spokesman) {
                talking.setVisibility(View.GONE);
                return;
            }
            if (api.isMeetingAudioMute(memberid)) {
                if (showWhenQuiet) {
                    talking.setVisibility(View.VISIBLE);
                    setDrawableSafely(talking, R.drawable.ic_voip_meeting_state_talk);
                } else {
                    talking.setVisibility(View.GONE);
                }
                return;
            } // 在静音模式下，就不要继续处理了
        }

        if (api.isSysCallHold(memberid)) {
            if (showWhenQuiet) {
                talking.setVisibility(View.VISIBLE);
                setDrawableSafely(talking, R.drawable.ic_voip_meeting_state_talk);
            } else {
                talking.setVisibility(View.GONE);
            }
            return;
        } // 在syscall模式下，就不要继续处理了

        // 如果不是mute状态那么继续静音处理逻辑
        long cur = SystemClock.uptimeMillis();
        long next = info.when + info.keep;
        if (next < cur) {
            if (showWhenQuiet) {
                talking.setVisibility(View.VISIBLE);
                setDrawableSafely(talking, R.drawable.ic_voip_meeting_state_talk);
            } else {
                talking.setVisibility(View.GONE);
            }
        } else {
            float amp = info.amplitude;
            if (info.random) {
                // With random set, the amplitude fades linearly over the burst. For example, keep
                // 400 with 200 ms left gives mod = 200/401 ≈ 0.499, so an amplitude of 0.5 becomes
                // about 0.249. The +1 keeps the divisor non-zero when keep is 0.
                float mod = (next - cur) * 1f / (info.keep + 1);
                if (mod > 1f) mod = 1f;
                else if(mod < 0f) mod = 0f;
                amp *= mod;
            }
            // Scales the amplitude to an index. For example, 0.249 × 5 = 1.245 truncates to 1, the
            // second level. An amplitude of 1.0 gives 5, which is clamped to the last index, 4.
            int index = (int) (amp * TalkState5.length);
            if (index >= TalkState5.length) {
                index = TalkState5.length - 1;
            }
            talking.setVisibility(View.VISIBLE);
            setDrawableSafely(talking, TalkState5[index]);
        }
    }

    /**
     * Identical to kvreport.
     */
    public static void kvreport2(String key) {
        kvreport(key);
    }

    /**
     * Records a count of 1 for key under a fixed vid. Any failure is logged and swallowed, so
     * reporting never throws into the caller.
     */
    public static void kvreport(String key) {
        try {
            SS.addCommonRecordPbByVid(79505634, key, 1);
        } catch (Throwable e) {
            Log.w(TAG, "kvreport error key=", key);
        }
    }

    /**
     * True only for a non-null member whose vid is a Weixin xid user and is not a meeting device.
     */
    public static boolean hasXid(MeetingMember member) {
        if (null == member) {
            return false;
        } else {
            return User.isWeixinXidUser(member.mergeinfo.vid) && !isMeetingDevice(member.mergeinfo.vid);
        }

    }

    /**
     * Any throwable from the contact service is reported as not added.
     */
    public static boolean isContactAdded(long vid) {
        try {
            return ContactService.getService().IsContactAdded(vid);
        }  catch (Throwable e) {
            return false;
        }
    }

    /**
     * Uses the default orange colour for the highlight.
     */
    @Nullable
    public static CharSequence highlightCorpName(@Nullable String name, @Nullable String corpNameSupposed) {
        return highlightCorpName(name, corpNameSupposed, R.color.common_orange_color);
    }

    /**
     * Colours the last occurrence of corpNameSupposed within name. For example, name "Alice
     * (Acme)" with corp "Acme" gives position 7 and end 11, so characters 7 to 10 get the span.
     * The plain String comes back unchanged when name is null, when the corp name is null or
     * empty, or when it is not found.
     */
    public static CharSequence highlightCorpName(@Nullable String name,
                                                 @Nullable String corpNameSupposed, @ColorRes int color) {
        if (null == name) {
            return name;
        }
        if (!TextUtils.isEmpty(corpNameSupposed)) {
            int clen = corpNameSupposed.length();
            int position = name.lastIndexOf(corpNameSupposed);
            if (position < 0) {
                return name;
            } else {
                int end = position + clen;
                SpannableString spanstr = new SpannableString(name);
                ForegroundColorSpan span = new ForegroundColorSpan(WwUtil.getColor(color));
                spanstr.setSpan(span, position, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                return spanstr;
            }
        } else {
            return name;
        }
    }

    /**
     * Compares the top 16 bits of the vid with 72. The shift keeps the sign, so a negative vid
     * never matches.
     */
    public static boolean isMeetingDevice(long vid) {
        return (vid >> 48) == 72L;
    }

    /**
     * Same top-16-bit test as isMeetingDevice, compared with 28.
     */
    public static boolean isXid(long vid) {
        return (vid >> 48) == 28L;
    }

    /**
     * The listener expects each clicked view to carry its IVoipLayoutHolder as its tag and to have
     * an Activity as its context. Clicks are ignored while the call has the hold-on flag or the
     * member state has flag 8, and while a VideoPreviewCallbacks host reports that it is not
     * clickable.
     */
    public static View.OnClickListener buildOnClickVideo(final AbstractVoipSdkApi mSdkApi) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == v) {
                    return;
                }

                IVoipLayoutHolder inner = (IVoipLayoutHolder) v.getTag();
                if (null == inner) {
                    return;
                }

                int callState = mSdkApi.getVoipCallState();
                int memberState = mSdkApi.getMemberState(inner.memberId());
                if(VoipCallState.containsFlag(callState, VoipCallState.FLAG_STATE_VOIP_HOLD_ON)
                        || VoipCallState.containsFlag(memberState, 8)) {
                    Log.w(TAG, "onClickVideoView ignore when syscall hold on");
                    return;
                }
                Activity context = (Activity) v.getContext();
                if (context instanceof VoipMultiTalkVideoViewModel.VideoPreviewCallbacks
                        && !((VoipMultiTalkVideoViewModel.VideoPreviewCallbacks) context).isClickable()) {
                    Log.w(TAG, "onClickVideoView not isClickable");
                    return;
                }

                // Only an attending video member whose view is not the current share is enlarged
                // to full screen. Every other case, including a member the SDK cannot find, opens
                // the profile instead.
                MeetingMember member = mSdkApi.findMeetingMember(inner.memberId());
                if (null != member) {
                    boolean isSharing = MeetingUtil.isShareVideo(mSdkApi, inner);
                    Log.w(TAG, "onClickVideoView isVideoman:", member.isVideoman, isSharing);
                    if (member.attending && member.isVideoman && !isSharing) { // member.attending 用于过滤离开会议的点击事件
                        if ((inner.memberId() == AccountUtil.getVid())) {
                            // 点击自己视频
                            MeetingUtil.kvreport2("meeting_enlarge_myself");
                        } else {
                            // 点击其他视频
                            MeetingUtil.kvreport2("meeting_enlarge_other");
                        }
                        MeetingVideoFullScreen.start(context, inner.memberId());
                    } else {
                        MeetingUtil.openProfile(context, inner.memberId());
                    }

                } else {
                    Log.w(TAG, "onClickVideoView else");
                    MeetingUtil.openProfile(context, inner.memberId());
                }
            }
        };
    }

    /**
     * True only when some other participant has flag 128, the holder is not the current user,
     * isMeetingTencentCloudImpl and isVideoMeeting are not both true, and the holder's member id
     * equals the SDK's share vid.
     */
    public static boolean isShareVideo(AbstractVoipSdkApi mSdkApi, IVoipLayoutHolder inner) {
        boolean isSharingVideo = mSdkApi.isOtherAnyContainsFlag(128);
        if (!isSharingVideo) {
            return false;
        }

        long carousel = inner.memberId();
        if (carousel == AccountUtil.getVid()) {
            return false;
        } else if (mSdkApi.isMeetingTencentCloudImpl() && mSdkApi.isVideoMeeting()) {
            return false;
        } else {
            return carousel == mSdkApi.getShareVid();
        }
    }
}
