/*
 * Editable text view that linkifies its content after emoji processing and routes link taps
 * through its own single-tap confirmation. Linkified spans report clicks back to this view. It
 * drops long presses and second taps, then posts the click on a main-thread handler, delayed until
 * the double-tap timeout runs out; a down arriving while that message is pending cancels it. When
 * the message fires, strings are dispatched by scheme to the link listener, and intents go to the
 * intent-span listener with IntentSpan.onClick as fallback. Long presses on a selected mail
 * address can offer a copy dialog.
 */
package com.tencent.wework.msg.views.span;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltevio.wxwork.R;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.WwLinkify;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.utils.linkify.IOnSpanClickListener;
import com.tencent.wework.common.utils.linkify.IntentSpan;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.contact.model.UserSceneType;

import java.util.ArrayList;
import java.util.List;

public class SpanEditText extends EmojiconEditText implements IOnSpanClickListener {
    private static final String TAG = "SpanEditText";

    /**
     * Extra under which onIntentSpanClick stores the span name, so the delayed handler can hand it
     * to the intent-span listener.
     */
    private final static String INTERNAL_EXTRA_KEY_INTENT_SPAN_NAME = "internal_extra_key_intent_span_name";
    /**
     * The what-code of the single delayed click; its presence in the queue marks a click waiting
     * for double-tap confirmation.
     */
    private final static int MSG_CHECK_DOUBLE_TAP_TIMEOUT = 1000;
    private int mLinkColor = SpanConstants.LINKIFY_SPAN_FORE_COLOR_SENDOR;
    private int mBgColor = SpanConstants.LINKIFY_SPAN_BACK_COLOR_RECEIVER;

    /**
     * Uptime of the last down that was not a second tap. It is zero after a double tap cancels a
     * click, which makes any click timed against it fail the tap-length check.
     */
    private long mDownMillis = 0;

    private IOnMessageLinkClickListener mOnMessageLinkClickListener;
    private IOnMessageIntentSpanClickLisener mOnIntentSpanLisener;
    private boolean mNeedForceEventToParent = false;

    /**
     * Bound to the main looper, so delayed clicks run on the UI thread wherever onSpanClick was
     * called from.
     */
    @SuppressLint("HandlerLeak")
    private Handler mSingleTapConfirmedHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (MSG_CHECK_DOUBLE_TAP_TIMEOUT != msg.what) {
                return;
            }

            WwLog.d(TAG, "handleMessage", msg.obj);
            if (msg.obj instanceof String) {
                String url = (String) msg.obj;
                // Url clicks need a link listener, which stays null when the view was built with a
                // non-Activity context and none was set.
                if (null == mOnMessageLinkClickListener || TextUtils.isEmpty(url)) {
                    return;
                }

                // Any url starting with "http", https included, or with the app-widget prefix goes
                // to the web handler; other schemes are dropped here.
                String urlLowCase = url.toLowerCase();
                // The lowercased copy only picks the branch; the original url is what gets parsed.
                // For example, "TEL:123" matches here and passes "123".
                if (urlLowCase.startsWith("tel:")) {
                    String tel = Uri.parse(url).getSchemeSpecificPart();
                    mOnMessageLinkClickListener.onTelLinkClick(tel);
                } else if (urlLowCase.startsWith("mailto:")) {
                    String mailTo = Uri.parse(url).getSchemeSpecificPart();
                    mOnMessageLinkClickListener.onMailLinkClick(mailTo);
                } else if (urlLowCase.startsWith("http") || urlLowCase.startsWith("zipapp://appid.")) {
                    mOnMessageLinkClickListener.onWebUrlLinkClick(url);
                }
            } else if (msg.obj instanceof Intent) {
                Intent intent = (Intent) msg.obj;
                String IntentSpanName = intent.getStringExtra(INTERNAL_EXTRA_KEY_INTENT_SPAN_NAME);

                // Only a true return from the listener counts as handled; with no listener, or a
                // false return, the default IntentSpan.onClick runs.
                boolean isHandled = false;
                if (null != mOnIntentSpanLisener) {
                    if (!mOnIntentSpanLisener.handleMessageIntentSpanClicked(intent, IntentSpanName)) {
                        isHandled = false;
                    } else {
                        isHandled = true;
                    }
                }

                if (!isHandled) {
                    IntentSpan.onClick(getContext(), intent);
                }
            }
        }

    };

    // for link compat
    private int mAutoLinkMaskCompat = getAutoLinkMask() | SpanConstants.AUTO_LINK_MASK_REQUIRED;
    /**
     * Set only by initData; until then long presses never get the mail-copy dialog.
     */
    private boolean mHandleMailAddressEnabled;

    public SpanEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Shared movement method whose helper is built with transparent highlight off.
        setMovementMethod(MyLinkTouchMovementMethod.getHighlightInstance());
        // A default link listener exists only for Activity contexts; otherwise
        // setIOnMessageLinkClickListener must supply one before url clicks do anything.
        if (context instanceof Activity) {
            mOnMessageLinkClickListener = new SimpleOnMessageLinkClickListener((Activity) context);
        }
    }

    public void setUserSceneType(@NonNull UserSceneType userSceneType) {
        mOnMessageLinkClickListener.setUserSceneType(userSceneType);
    }

    /**
     * 处理IntentSpan的点击回调
     *
     * @param lisener
     */
    public void setOnMessageIntentSpanLisener(IOnMessageIntentSpanClickLisener lisener) {
        mOnIntentSpanLisener = lisener;
    }

    /**
     * 设置超链接样式
     *
     * @param linkColor
     * @param bgColor
     */
    public void setLinkColor(int linkColor, int bgColor) {
        // New colors apply only to links added afterwards by afterEmojisSpanHandle.
        mLinkColor = linkColor;
        mBgColor = bgColor;
    }

    // for link compat
    public int getAutoLinkMaskCompat() {
        return mAutoLinkMaskCompat;
    }

    // for link compat
    public void setAutoLinkMaskCompat(int mask) {
        // Replaces the whole mask, including the required web, mail and phone bits added at
        // construction; zero makes beforeEmojisSpanHandle return false.
        mAutoLinkMaskCompat = mask;
    }

    // for link compat
    public void addAutoLinkMaskCompat(int mask) {
        mAutoLinkMaskCompat |= mask;
    }

    // for link compat
    public void removeAutoLinkMaskCompat(int mask) {
        mAutoLinkMaskCompat &= ~mask;
    }

    // 处理超链接的点击事件
    public void setIOnMessageLinkClickListener(IOnMessageLinkClickListener lisener) {
        mOnMessageLinkClickListener = lisener;
    }

    public void setNeedForceEventToParent(boolean need) {
        mNeedForceEventToParent = need;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // With forwarding on and links clickable, the view stops claiming touches itself, so only
        // touches the movement method takes on a link are consumed and the rest can reach the
        // parent. This is reapplied after every setText.
        if (mNeedForceEventToParent) {
            if (this.getLinksClickable()) {
                this.setMovementMethod(MyLinkTouchMovementMethod.getHighlightInstance());
                this.setFocusable(false);
                this.setClickable(false);
                this.setLongClickable(false);
            }
        }
    }

    @Override
    public boolean beforeEmojisSpanHandle(CharSequence text) {
        int autoLinkMaskCompat = mAutoLinkMaskCompat;
        // Returns true only for non-empty text with a non-zero mask; it returns false for null,
        // for "" or after every bit is removed with removeAutoLinkMaskCompat.
        if (0 == autoLinkMaskCompat) {
            return false;
        }

        return !(null == text || text.length() <= 0);
    }

    @Override
    public void afterEmojisSpanHandle(SpannableStringBuilder emojisSpan) {
        // for link compat
        setLinksClickable(true); //保证点击能够响应
        // Passing this view as the click listener sends every linkified span tap back into
        // onSpanClick or onIntentSpanClick.
        WwLinkify.addLinks(emojisSpan, mAutoLinkMaskCompat, mLinkColor, mBgColor, 0, this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // for SingleTapConfirmedDelay
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A pending delayed click means this down is a second tap, so the click is
                // cancelled instead of the down time being recorded.
                if (!mSingleTapConfirmedHandler.hasMessages(MSG_CHECK_DOUBLE_TAP_TIMEOUT)) {
                    mDownMillis = SystemClock.uptimeMillis();
                } else {
                    // case: DOUBLE TAP
                    WwLog.w(TAG, "onTouchEvent disallow onSpanClick mSingleTapConfirmedHandler because of DOUBLE TAP");
                    disallowOnSpanClickInterrupt();
                }
                break;
            default:
                break;
        }
        // Exceptions thrown by the superclass are swallowed and the event is reported as
        // unhandled.
        try {
            return super.onTouchEvent(event);
        } catch (Exception e) {
            return false;
        }
    }

    private void disallowOnSpanClickInterrupt() {
        // Clears the pending click and the down time together; the zeroed time makes a click from
        // this second tap exceed TAP_TIMEOUT.
        mSingleTapConfirmedHandler.removeMessages(MSG_CHECK_DOUBLE_TAP_TIMEOUT);
        mDownMillis = 0;
    }

    private boolean onSpanClick(String url, Intent intent) {
        // interrupt null url
        if (null == url) {
            WwLog.w(TAG, "onSpanClick interrupt null url");
            return true;
        }

        // case: SINGLE TAP
        long timeDeltaMillis = SystemClock.uptimeMillis() - mDownMillis;
        // interrupt got DOUBLE TAP in SingleTapConfirmedDelay
        if (mSingleTapConfirmedHandler.hasMessages(MSG_CHECK_DOUBLE_TAP_TIMEOUT)) {
            // case: got DOUBLE TAP
            WwLog.w(TAG, "onSpanClick interrupted check DOUBLE_TAP_TIMEOUT#2: ", SpanConstants.DOUBLE_TAP_TIMEOUT, (SpanConstants.DOUBLE_TAP_TIMEOUT - timeDeltaMillis));
            disallowOnSpanClickInterrupt();
            return true;
        }

        // interrupt a press held longer than a tap
        if (SpanConstants.TAP_TIMEOUT < timeDeltaMillis) {
            // case: got swipe
            WwLog.w(TAG, "onSpanClick interrupted because of TAP_TIMEOUT: ", SpanConstants.TAP_TIMEOUT, timeDeltaMillis);
            // For example, a 250 ms hold gives a delta above 180, so the click is consumed and
            // nothing opens.
            return true;
        }

        // INTERNAL INTERRUPT
        String urlScheme = Uri.parse(url).getScheme();
        String urlSchemeLowerCase = null == urlScheme ? urlScheme : urlScheme.toLowerCase();
        // Unknown schemes without an intent return false and are left to the caller. Intent clicks
        // arrive with an empty url, whose null scheme fails the set check, so the intent alone
        // carries them on.
        if (!SpanConstants.AUTO_LINK_SCHEME_INTERRUPTED.contains(urlSchemeLowerCase) && null == intent) {
            WwLog.d(TAG, "onSpanClick ret", false);
            return false;
        }

        // delay the click until the double tap timeout has passed
        long closestDeadline = (SpanConstants.DOUBLE_TAP_TIMEOUT - timeDeltaMillis);
        // The delay counts from the down, not the up. With a 300 ms timeout and a 100 ms tap, the
        // click fires about 200 ms later; a delta past the timeout gives a negative delay, which
        // the handler treats as immediate.
        WwLog.w(TAG, "onSpanClick interrupted wait for check DOUBLE_TAP_TIMEOUT#1: ", SpanConstants.DOUBLE_TAP_TIMEOUT, closestDeadline);

        // At most one click is queued at a time; a newer one replaces it.
        mSingleTapConfirmedHandler.removeMessages(MSG_CHECK_DOUBLE_TAP_TIMEOUT);
        Message msg = Message.obtain();
        msg.what = MSG_CHECK_DOUBLE_TAP_TIMEOUT;
        // An empty url means an intent click, so the intent becomes the payload; otherwise the url
        // string is sent.
        if (TextUtils.isEmpty(url)) {
            msg.obj = intent;
        } else {
            msg.obj = url;
        }
        mSingleTapConfirmedHandler.sendMessageDelayed(msg, closestDeadline);

        return true;
    }

    @Override
    public boolean onSpanClick(String url) {
        // IOnSpanClickListener.onSpanClick
        return onSpanClick(url, null);
    }

    @Override
    public boolean onIntentSpanClick(Intent intent, String name) {
        // IOnSpanClickListener.onIntentSpanClick

        // 为了区分点击事件回调，存储IntentSpan的名称信息
        if (null != intent) {
            intent.putExtra(INTERNAL_EXTRA_KEY_INTENT_SPAN_NAME, name);
        }

        // An empty url makes the delayed message carry the intent
        return onSpanClick("", intent);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * 处理长按选择后，选中的是Span文本的处理
     *
     * @param selectStr 长按选中的文
     * @return 是否选择该事件
     */
    public boolean handleSpanableLongClick(final String selectStr) {
        // Consumes the long press only when mail handling is enabled and the selection is a valid
        // address; the dialog's single item copies it to the clipboard under the label "mail".
        if (mHandleMailAddressEnabled) {
            if (WwUtil.isValidEmail(selectStr)) {
                List<DialogListData> listDatas = new ArrayList<DialogListData>();
                listDatas.add(new DialogListData(WwUtil.getString(R.string.message_list_mail_copy), 0));
                DialogUtil.showListDialog(getContext(), selectStr, listDatas, new CustomListDialog.IListDialogItemClickLisener() {

                    @Override
                    public void onListItemClick(DialogListData listData) {
                        WwUtil.clipboardCopy("mail", selectStr);
                    }
                });
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean performLongClick() {
        int selEnd = getSelectionEnd();
        // With nothing before the selection end there is no text to test, so the default long
        // click runs.
        if (selEnd > 0) {
            String str = getText().subSequence(getSelectionStart(), selEnd).toString();
            if (handleSpanableLongClick(str)) {
                return true;
            } else {
                return super.performLongClick();
            }
        }

        return super.performLongClick();
    }

    public void initData(Context context, AttributeSet attrs) {
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.ConfigurableTextView);
            for (int i = 0; i < typedArray.getIndexCount(); i++) {
                final int attr = typedArray.getIndex(i);
                // Only styleable index 2 is read and other attributes are ignored; with null attrs
                // nothing changes and mail handling stays off.
                if (attr == 2) {
                    mHandleMailAddressEnabled = typedArray.getBoolean(attr, false);
                }
            }
            typedArray.recycle();
        }
    }

}
