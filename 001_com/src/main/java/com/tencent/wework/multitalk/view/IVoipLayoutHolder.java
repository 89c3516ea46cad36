/*
 * Declares the holder for one participant's call tile. It combines both video render contracts
 * with member id, avatar and GL view access, member info and state updates, and disabling. A
 * Factory inflates tile layouts and reports isRecycled for a layout at a given size. Util builds
 * the tile label: getDisplayName resolves a name from the conversation user cache with fallbacks
 * and may join a unit name or add a corp or xid-user suffix, and setDisplayName splits that text
 * across a name view and an optional tail view. When unit info is missing, a user refresh is
 * requested whose callback re-runs setDisplayName, and Util.disable reaches the holder through the
 * layout's tag.
 */
package com.tencent.wework.multitalk.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.veltevio.wxwork.R;
import com.tencent.mm.plugin.voip.video.OpenGlView;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wecall.talkroom.model.TalkRoomContext;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.contact.utils.UnitFactory;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.weworklocal.foundation.callback.CommonResultCallBack;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.Arrays;
import java.util.Set;

public interface IVoipLayoutHolder extends IVoipVideoRender, IVoipVideoRender2 {

    /**
     * Inflates a tile layout for a member vid at a pixel size with its decode info; isRecycled
     * answers for an existing layout at a width and height.
     */
    interface Factory {
        RelativeLayout inflateLayout(Context context, long vid, int width, int height,
                                     TalkRoomContext.VideoDecodeInfo videoDecodeInfo);

        boolean isRecycled(RelativeLayout relativeLayout, int width, int height);
    }

    long memberId();

    @Nullable
    ImageView avatarView();

    @Nullable
    OpenGlView glVideoView();

    void updateMemberInfo(WwPvmerge.PVMergeMember member, boolean ignoreCorpName);

    void updateMemberState(long vid, int numPackets, boolean close, Set<Long> participantSet,
                           boolean speaking, boolean mainScreenVid);

    void disable();

    class Util {
        private static final String TAG = "IVoipLayoutHolder.Util";
        private static final String SPACE = " ";

        private static final String ME = WwUtil.getString(R.string.me);
        private static final String AT_WECHAT = WwUtil.getString(R.string.common_at_wechat);
        private static final int COLOR_WECHAT_GREEN = Color.parseColor("#2CB437");

        /**
         * Does nothing when nameView is null; with a tail view, the suffix moves into the tail and
         * the name view is capped so both share the parent's width.
         */
        public static void setDisplayName(final TextView nameView, final TextView nameTailView,
                                          final WwPvmerge.PVMergeMember memInfo, boolean ignoreCorpName) {
            if (nameView == null) return;

            // With a tail view, the corp suffix is left out of the main text and the inline xid
            // suffix is not used, so no suffix appears twice; the callback re-runs this method
            // when unit info arrives with a main unit name.
            CharSequence display = getDisplayName(memInfo,
                    ignoreCorpName || (nameTailView != null),
                    nameTailView == null, false,
                    new CommonResultCallBack() {
                        @Override
                        public void onResult(int result) {
                            if (result == 0) {// 0: success
                                WwLog.d(TAG, "setDisplayName refresh unit name", memInfo.vid);
                                setDisplayName(nameView, nameTailView, memInfo, ignoreCorpName);
                            }
                        }
                    });

            CharSequence txt[] = new CharSequence[]{display, null};
            WwLog.d(TAG, "displayName txt[0]: " + txt[0] + " txt: " + Arrays.toString(txt));

            if (nameTailView != null) {
                // The tail is a space plus AT_WECHAT, coloured from index 1, so the leading space
                // stays uncoloured.
                if (User.isWeixinXidUser(memInfo.vid)) {
                    String appended = SPACE + AT_WECHAT;
                    int from = appended.length();
                    SpannableString spannable = new SpannableString(appended);
                    spannable.setSpan(new ForegroundColorSpan(COLOR_WECHAT_GREEN), 1, from, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    txt[1] = spannable;
                } else if (0 != memInfo.corpid && AccountHelper.getCorpId() != memInfo.corpid
                        && AccountUtil.getCorpId() != memInfo.corpid) {
                    // Applies only to a nonzero corpid that differs from both current corp ids and
                    // has a corp name: e.g. "Sales" gives " @Sales", length 7, with orange over
                    // [1, 7).
                    if (!TextUtils.isEmpty(memInfo.corpname)) {
                        String v = SPACE + "@" + memInfo.corpname;
                        int from = v.length();
                        SpannableString str = new SpannableString(v);
                        str.setSpan(new ForegroundColorSpan(
                                        WwUtil.getColor(R.color.common_orange_color)),
                                1, from,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        txt[1] = str;
                    }
                }
            }

            // The max width is reset because a reused view may still carry the cap from an earlier
            // call.
            if (TextUtils.isEmpty(txt[1])) { // no tail text
                nameView.setMaxWidth(Integer.MAX_VALUE);
                nameView.setText(txt[0]);

                if (nameTailView != null) {
                    nameTailView.setText("");
                }
            } else {
                // The one-element array lets the anonymous listener remove itself from all three
                // views after acting once.
                final View.OnLayoutChangeListener listeners[] = new View.OnLayoutChangeListener[]{null};
                listeners[0] = new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Acts only after a layout pass gives the tail and the parent positive
                        // widths; until then the name view keeps its previous text.
                        if (nameTailView != null && nameView != null &&
                                nameTailView.getMeasuredWidth() > 0 &&
                                ((View) nameView.getParent()).getMeasuredWidth() > 0) {
                            nameView.removeOnLayoutChangeListener(listeners[0]);
                            nameTailView.removeOnLayoutChangeListener(listeners[0]);
                            ((View) nameView.getParent()).removeOnLayoutChangeListener(listeners[0]);

                            // E.g. a 300 px parent and an 80 px tail cap the name at 220 px,
                            // leaving the tail its room.
                            nameView.setMaxWidth(((View) nameView.getParent()).getMeasuredWidth() - nameTailView.getMeasuredWidth());
                            nameView.setText(txt[0]);
                        }
                    }
                };
                nameView.addOnLayoutChangeListener(listeners[0]);

                if (nameTailView != null) {
                    nameTailView.addOnLayoutChangeListener(listeners[0]);
                }

                // Also watches the parent, whose width may settle in a pass that leaves both
                // children unchanged.
                if (nameView != null && nameView.getParent() != null) {
                    ((View) nameView.getParent()).addOnLayoutChangeListener(listeners[0]);
                }

                if (nameTailView != null) {
                    nameTailView.setText(txt[1]);
                }

                if (nameView != null && nameTailView != null) {
                    WwLog.d(TAG, "nameViewText: " + nameView.getText() + " nameTailView: " + nameTailView.getText());
                }
            }
        }

        public static CharSequence getDisplayName(WwPvmerge.PVMergeMember member, boolean ignoreCorpName) {
            return getDisplayName(member, ignoreCorpName, true, false, null);
        }

        /**
         * Returns early at the first rule that applies: ME for the signed-in user unless ignoreMe,
         * then an xid suffix, then a corp suffix only for another corp; styled results are
         * SpannableStrings.
         */
        public static CharSequence getDisplayName(WwPvmerge.PVMergeMember member, boolean ignoreCorpName,
                                                  boolean wechatFormat, boolean ignoreMe,  CommonResultCallBack unitRefreshBack) {
            WwLog.d(TAG, "getDisplayName vid: " + member.vid);
            if (!ignoreMe && member.vid == AccountUtil.getVid()) {
                return ME;
            }
            String displayName = "";
            // The name comes from the cached user in the context of the member's conversation;
            // blank results fall back to username, then to phone number.
            ConversationEngineDefine.UserAbstract user = ConversationEngine.getInstance().getUser(member.vid);
            if (user != null) {
                displayName = user.getDisplayName(new ConversationItem.ConversationID(1, 0, member.convid), false);
            }

            if (TextUtil.isNullOrEmptyWithTrim(displayName)) {
                displayName = member.username;
            }
            if (TextUtil.isNullOrEmptyWithTrim(displayName)) {
                displayName = member.phonenum;
            }

            //如果app开启了双为企环境，则插入共享单位信息
            if (WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernment() && user != null) {
                // Runs only with the ww247EnableGovernment flag on and a cached user; a non-empty
                // main unit name is joined to the name.
                CharSequence mainUnitName = UnitFactory.getSuffixMainUnitName(user.getMainUnitInfo());
                if (!TextUtils.isEmpty(mainUnitName)) {
                    displayName = UnitFactory.getConcatEllipseNameIfNeed(mainUnitName.toString(), displayName);
                } else {
                    // Missing unit info starts a user refresh, while this call returns without a
                    // unit.
                    if (user.getMainUnitInfo() == null){
                        //解决功能: 首次拉取单位信息并不存在，需要内部拉取(从单位统一视角去拉取)
                        UserManager.refreshUserByIdWithScene(user.getUser(), new UserSceneType(4, 0),
                                (errorCode, users) -> {
                                    // On success the cache for this vid is updated with the first
                                    // returned user, and the caller hears result 0 only if a main
                                    // unit name now exists, so setDisplayName re-runs only when
                                    // there is a unit to show.
                                    if (errorCode == 0 && users != null && users.length > 0 && users[0] != null) {
                                        //更新单位信息
                                        ConversationEngine.getInstance().updateUserCache(users[0], member.vid);
                                        if (unitRefreshBack != null &&
                                                !TextUtils.isEmpty(UnitFactory.getSuffixMainUnitName(users[0].getMainUnitInfo()))) {
                                            // notify caller to refresh with the unit name
                                            unitRefreshBack.onResult(0);
                                        }
                                    }
                                });
                    }
                }
            }

            // xid users never get a corp suffix; without wechatFormat they get the plain name.
            if (User.isWeixinXidUser(member.vid)) {
                if (!wechatFormat) {
                    return displayName;
                }

                // from is the index after the space: name "abc" gives from 4, and the green colour
                // and 14 dp size cover only the suffix [4, to).
                int from = displayName.length() + 1;
                String appended = displayName + SPACE + AT_WECHAT;
                int to = appended.length();
                SpannableString spannable = new SpannableString(appended);
                spannable.setSpan(new ForegroundColorSpan(COLOR_WECHAT_GREEN), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new AbsoluteSizeSpan(14, true), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The tail CenterAlignSpan covers just the space [3, 4), and the head span on the
                // suffix is built with the tail span passed in, chaining the two.
                CenterAlignSpan centerAlignSpanTail = new CenterAlignSpan(0, null);
                spannable.setSpan(centerAlignSpanTail, from - 1, from, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                CenterAlignSpan centerAlignSpanHead = new CenterAlignSpan(0, centerAlignSpanTail);
                spannable.setSpan(centerAlignSpanHead, from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                return spannable;
            } else if (ignoreCorpName) {
                return displayName;
            }

            if (TextUtil.isNullOrEmptyWithTrim(member.corpname)) {
                return displayName;
            }

            try {
                // A nonzero corpid is checked against both current corp ids; corpid 0 falls back
                // to comparing corp names and returns unstyled "name - corp" text.
                if (0 != member.corpid) {
                    if (AccountHelper.getCorpId() == member.corpid ||
                            AccountUtil.getCorpId() == member.corpid)
                        return displayName;

                    // 格式化为 “人名 @企业名” 的形式
                    int from = displayName.length() + 1;
                    // "abc" with corp "Sales" becomes "abc @Sales", with orange over [4, 10), the
                    // '@' and the corp name.
                    displayName += SPACE + "@" + member.corpname;
                    int to = displayName.length();
                    SpannableString str = new SpannableString(displayName);
                    str.setSpan(new ForegroundColorSpan(
                                    WwUtil.getColor(R.color.common_orange_color)),
                            from, to,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    return str;
                } else {
                    String selfCorpName = VoipUtil.getCurrentCorpName();
                    if (member.corpname.equals(selfCorpName)) {
                        return displayName;
                    } else {
                        return String.format("%1$s - %2$s", displayName, member.corpname);
                    }
                }
            } catch (final Exception e) {
            }
            // An exception while building the suffix also ends with the plain name.
            return displayName;
        }

        /**
         * A null layout or tag stops early; a tag that is not an IVoipLayoutHolder throws
         * ClassCastException.
         */
        public static void disable(RelativeLayout layout) {
            if (layout == null)
                return;

            ViewUtil.disableAll(layout);

            IVoipLayoutHolder h = (IVoipLayoutHolder) layout.getTag();
            if (h == null)
                return;
            h.disable();
        }
    }
}
