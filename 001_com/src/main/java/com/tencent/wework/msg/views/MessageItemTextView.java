/*
 * Renders message text with emoji and its own link detection, and holds back link taps so that a
 * double tap can cancel them. TextView's built-in auto-linking is turned off.
 * afterEmojisSpanHandle adds links through WwLinkify using mAutoLinkMaskCompat, and registers this
 * view as the span click listener. onTouchEvent records when each tap goes down. onSpanClick and
 * onIntentSpanClick use that time to drop slow presses, and they post a delayed message whose
 * handler sends the URL or Intent on to the link or intent-span listener. A second touch-down
 * while that message is still pending removes it.
 */
package com.tencent.wework.msg.views;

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
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.veltevio.wxwork.R;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.model.FontEngine;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.WeworkStringUtil;
import com.tencent.wework.common.utils.WwLinkify;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.utils.linkify.IOnSpanClickListener;
import com.tencent.wework.common.utils.linkify.IntentSpan;
import com.tencent.wework.common.utils.linkify.LinkTouchMovementMethod;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.msg.views.span.IOnMessageIntentSpanClickLisener;
import com.tencent.wework.msg.views.span.IOnMessageLinkClickListener;
import com.tencent.wework.msg.views.span.MyLinkTouchMovementMethod;
import com.tencent.wework.msg.views.span.SimpleOnMessageLinkClickListener;
import com.tencent.wework.msg.views.span.SpanConstants;
import com.tencent.wework.qydisk.api.IQyDisk;
import com.tencent.wework.qydisk.controller.QyDiskEngine;

import java.util.ArrayList;
import java.util.List;

public class MessageItemTextView extends EmojiconTextView implements
        IOnSpanClickListener {

    private static final String TAG = MessageItemTextView.class.getSimpleName();
    /** 延迟处理单击链接的消息 what, 用于排除双击 */
    private static final int MSG_CHECK_DOUBLE_TAP_TIMEOUT = 1000;

    /**
     * Runs on the main looper, so link dispatch always happens on the UI thread. msg.obj is either
     * the URL string or the Intent, whichever onSpanClick chose.
     */
    private Handler mSingleTapConfirmedHandler = new Handler(
            Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_CHECK_DOUBLE_TAP_TIMEOUT: {
                WwLog.d(TAG, "handleMessage", msg.obj);
                if (msg.obj instanceof String) {
                    final String url = (String) msg.obj;
                    if (mOnMessageLinkClickListener == null || TextUtils.isEmpty(url)) {
                        return;
                    }

                    // The prefix tests use a lower-cased copy, but the original url is what gets
                    // parsed and passed on. A string that matches none of the prefixes below is
                    // dropped.
                    String lowerUrl = url.toLowerCase();
                    if (lowerUrl.startsWith("tel:")) {
                        // For "tel:123" the scheme-specific part is "123", and that is what the
                        // listener receives; mailto works the same way.
                        String telNumber = Uri.parse(url).getSchemeSpecificPart();
                        mOnMessageLinkClickListener.onTelLinkClick(telNumber);

                    } else if (lowerUrl.startsWith("mailto:")) {
                        String mailAddress = Uri.parse(url).getSchemeSpecificPart();
                        mOnMessageLinkClickListener.onMailLinkClick(mailAddress);

                    } else if (lowerUrl.startsWith("http") || lowerUrl.startsWith("https")) {
                        // Cloud disk links open in the app only while the cloud disk app is
                        // enabled; otherwise they go to the ordinary web link handler.
                        if (IQyDisk.get().isQyDiskUrl(url) && QyDiskEngine.isCloudDiskAppEnabled()) {
                            IQyDisk.get().jumpToDiskByUrl(getContext(), url);
                        } else {
                            mOnMessageLinkClickListener.onWebUrlLinkClick(url);
                        }
                    }else if (lowerUrl.startsWith("zipapp://appid.")) {
                        mOnMessageLinkClickListener.onWebUrlLinkClick(url);
                    }
                }
                else if (msg.obj instanceof Intent) {
                    final Intent intent = (Intent) msg.obj;
                    String url = intent.getStringExtra("extra_web_url");
                    // A zipapp link carried in the Intent skips both the intent-span listener and
                    // IntentSpan.
                    if(url!=null&&url.startsWith("zipapp://appid.")){
                        if (mOnMessageLinkClickListener != null) mOnMessageLinkClickListener.onWebUrlLinkClick(url);
                        return;
                    }

                    String spannedName = intent.getStringExtra(INTERNAL_EXTRA_KEY_INTENT_SPAN_NAME);
                    // The intent-span listener gets the first chance, with the span text stored by
                    // onIntentSpanClick. IntentSpan.onClick acts only when that listener is absent
                    // or returns false.
                    final boolean handleOut = (mOnIntentSpanLisener != null
                            ? mOnIntentSpanLisener.handleMessageIntentSpanClicked(intent, spannedName)
                            : false);
                    if (!handleOut) {
                        IntentSpan.onClick(getContext(), intent);
                    }
                }
                break;
            }
            }
        }
    };

    private int mLinkColor = SpanConstants.LINKIFY_SPAN_FORE_COLOR_SENDOR;
    private int mBgColor = SpanConstants.LINKIFY_SPAN_BACK_COLOR_SENDOR;
    private int mLinkFontSize = 0;
    /**
     * Field initializers run after the superclass constructor, so this keeps the auto-link mask
     * already set from attributes, plus the required bits, before the constructor body clears
     * TextView's own mask.
     */
    private int mAutoLinkMaskCompat = (getAutoLinkMask() | SpanConstants.AUTO_LINK_MASK_REQUIRED);
    private boolean mHandleMailAddressEnabled;
    /**
     * Set to 0 when a double tap is detected, which makes the next span click look like a very
     * long press.
     */
    private long mDownMillis = 0;
    private boolean mNeedForceEventToParent = false;

    private IOnMessageLinkClickListener mOnMessageLinkClickListener;
    private IOnMessageIntentSpanClickLisener mOnIntentSpanLisener;
    /** Intent 中记录被点击 span 名称的 extra key */
    private static final String INTERNAL_EXTRA_KEY_INTENT_SPAN_NAME = "internal_extra_key_intent_span_name";

    public MessageItemTextView(Context context, AttributeSet attrs) {

        super(context, attrs);
        setAutoLinkMask(0);// 移除 Linkify 的链接处理, 改为自定义处理
        setMovementMethod(LinkTouchMovementMethod.getInstance());

        // With a non-Activity context the link listener stays null until
        // setIOnMessageLinkClickListener is called, and the handler ignores URL strings until
        // then.
        if (context instanceof Activity) {
            mOnMessageLinkClickListener = new SimpleOnMessageLinkClickListener((Activity) context);
        }
    }

    public void setUserSceneType(@NonNull UserSceneType sceneType) {
        mOnMessageLinkClickListener.setUserSceneType(sceneType);
    }

    public void setOnMessageIntentSpanLisener(
            IOnMessageIntentSpanClickLisener listener) {
        mOnIntentSpanLisener = listener;
    }

    public void setLinkColor(int linkColor, int backgroundColor) {
        this.mLinkColor = linkColor;
        this.mBgColor = backgroundColor;
    }

    public void setLinkFontSize(int fontSize) {
        this.mLinkFontSize = fontSize;
    }

    public int getAutoLinkMaskCompat() {
        return mAutoLinkMaskCompat;
    }

    public void setAutoLinkMaskCompat(int mask) {
        this.mAutoLinkMaskCompat = mask;
    }

    public void addAutoLinkMaskCompat(int mask) {
        this.mAutoLinkMaskCompat |= mask;
    }

    public void removeAutoLinkMaskCompat(int mask) {
        this.mAutoLinkMaskCompat &= ~mask;
    }

    public void setIOnMessageLinkClickListener(IOnMessageLinkClickListener listener) {
        this.mOnMessageLinkClickListener = listener;
    }

    /**
     * 使嵌套在 ListView/GridView/RecyclerView 中的 TextView 的链接能被响应
     */
    public void setNeedForceEventToParent(boolean needForceEventToParent) {
        // The flag is read only in setText, so it must be set before the text for it to take
        // effect.
        mNeedForceEventToParent = needForceEventToParent;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (mNeedForceEventToParent && getLinksClickable()) {
            setMovementMethod(MyLinkTouchMovementMethod.getInstance());
            setFocusable(false);
            setClickable(false);
            setLongClickable(false);
        }
    }

    public float getFontSize() {
        // Maps font levels 1 to 5 to fixed dimensions; any other level gets the same size as level
        // 2.
        switch (FontEngine.getInstance().getFontLevel()) {
            case 1:
                return WwUtil.getDimen(R.dimen.font_size_14);

            case 2:
                return WwUtil.getDimen(R.dimen.font_size_15);

            case 3:
                return WwUtil.getDimen(R.dimen.font_size_17);

            case 4:
                return WwUtil.getDimen(R.dimen.font_size_18);

            case 5:
                return WwUtil.getDimen(R.dimen.font_size_19);
        }
        return WwUtil.getDimen(R.dimen.font_size_15);
    }

    @Override
    public void doSetTextSize(int unit, float size) {

        // Ignores both arguments: the unit is always pixels and the size always comes from
        // getFontSize.
        super.doSetTextSize(TypedValue.COMPLEX_UNIT_PX,
                getFontSize());
    }

    public void setTextWithFace(CharSequence text) {

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        WeworkStringUtil.formatExpressionText(ssb, this);
        setText(ssb);
    }

    @Override
    public void afterEmojisSpanHandle(SpannableStringBuilder ssb) {

        setLinksClickable(true);

        // Colours, font size and the mask are read here, so changing them affects only text set
        // later. This view is passed as the span click listener.
        WwLinkify.addLinks(ssb, mAutoLinkMaskCompat, mLinkColor, mBgColor, mLinkFontSize, this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        int actionMasked = action & MotionEvent.ACTION_MASK;

        switch (actionMasked) {
        case MotionEvent.ACTION_DOWN: {
            // A touch-down with no pending link message starts timing a new tap. One that arrives
            // while a message is pending is the second tap of a double tap: the message is removed
            // and mDownMillis is reset, so neither tap opens the link.
            if (!mSingleTapConfirmedHandler.hasMessages(MSG_CHECK_DOUBLE_TAP_TIMEOUT)) {
                mDownMillis = SystemClock.uptimeMillis();

            } else {
                WwLog.w(TAG, "onTouchEvent disallow onSpanClick mSingleTapConfirmedHandler because of DOUBLE TAP");
                disallowOnSpanClickInterrupt();
            }
            break;
        }
        }

        return super.onTouchEvent(event);
    }

    private void disallowOnSpanClickInterrupt() {

        mSingleTapConfirmedHandler.removeMessages(MSG_CHECK_DOUBLE_TAP_TIMEOUT);
        mDownMillis = 0;
    }

    /**
     * Returns true when the click is taken here, whether it is dropped or deferred. It returns
     * false only for a url whose scheme is not in AUTO_LINK_SCHEME_INTERRUPTED and that comes with
     * no Intent.
     */
    private boolean onSpanClick(String url, Intent intent) {

        if (url == null) {
            WwLog.w(TAG, "onSpanClick interrupt null url");
            return true;
        }

        final long downMillis = mDownMillis;
        final long nowMillis = SystemClock.uptimeMillis();
        // After a double tap mDownMillis is 0, so this becomes the whole uptime and the 180 ms
        // check below drops the click.
        final long duringMillis = nowMillis - downMillis;

        {// 在双 Tap 前不进行 Url 点击
            // A message still pending here means a second click arrived before the first was sent;
            // both are cancelled.
            if (mSingleTapConfirmedHandler.hasMessages(MSG_CHECK_DOUBLE_TAP_TIMEOUT)) {
                WwLog.w(TAG, "onSpanClick interrupted check DOUBLE_TAP_TIMEOUT#2: ", SpanConstants.DOUBLE_TAP_TIMEOUT, SpanConstants.DOUBLE_TAP_TIMEOUT - duringMillis);
                disallowOnSpanClickInterrupt();
                return true;
            }
            // 按下时间过长, 不视为点击
            if (180L < duringMillis) {
                WwLog.w(TAG, "onSpanClick interrupted because of TAP_TIMEOUT: ", 180L, duringMillis);
                return true;
            }
        }

        {// 特殊 scheme 的 Url 或 Intent 延迟处理, 以排除双击
            String scheme = Uri.parse(url).getScheme();
            if (scheme != null) {
                scheme = scheme.toLowerCase();
            }

            if (!SpanConstants.AUTO_LINK_SCHEME_INTERRUPTED.contains(scheme) && intent == null) {
                WwLog.d(TAG, "onSpanClick ret", false);
                return false;
            }

            // The delay is whatever remains of the double-tap window counted from touch-down. A
            // tap held 100 ms waits DOUBLE_TAP_TIMEOUT minus 100 ms.
            final long waitMillis =
                    SpanConstants.DOUBLE_TAP_TIMEOUT - duringMillis;
            WwLog.w(TAG, "onSpanClick interrupted wait for check DOUBLE_TAP_TIMEOUT#1: ", SpanConstants.DOUBLE_TAP_TIMEOUT, waitMillis);

            mSingleTapConfirmedHandler.removeMessages(MSG_CHECK_DOUBLE_TAP_TIMEOUT);
            Message msg = Message.obtain();
            msg.what = MSG_CHECK_DOUBLE_TAP_TIMEOUT;
            // An empty url means the click came from onIntentSpanClick, so the Intent is sent;
            // otherwise the URL string is.
            msg.obj = (TextUtils.isEmpty(url) ? intent : url);
            mSingleTapConfirmedHandler.sendMessageDelayed(
                    msg, waitMillis);
            return true;
        }
    }

    @Override
    public boolean onSpanClick(String url) {
        return onSpanClick(url, null);
    }

    @Override
    public boolean onIntentSpanClick(Intent intent, String spantext) {
        if (intent != null) {
            // The span text travels inside the Intent so the handler can pass it to the
            // intent-span listener. The empty url marks this as an Intent click.
            intent.putExtra(INTERNAL_EXTRA_KEY_INTENT_SPAN_NAME, spantext);
        }
        return onSpanClick("", intent);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Takes the long click only when mail handling is on and the text is a valid email. It then
     * shows a one-item dialog that copies the address.
     */
    public boolean handleSpanableLongClick(final String selectStr) {
        // 处理邮件地址长按弹出编辑框(复制)等
        if (mHandleMailAddressEnabled && WwUtil.isValidEmail(selectStr)) {
            List<DialogListData> items = new ArrayList<>();
            items.add(new DialogListData(WwUtil.getString(R.string.message_list_mail_copy), 0));
            DialogUtil.showListDialog(getContext(), selectStr, items, new CustomListDialog.IListDialogItemClickLisener() {
                @Override
                public void onListItemClick(DialogListData item) {
                    WwUtil.clipboardCopy("mail", selectStr);
                }
            });
            return true;
        }

        return false;
    }

    @Override
    public boolean performLongClick() {

        final int selStart = getSelectionStart();
        final int selEnd = getSelectionEnd();
        final CharSequence seq = getText();
        // Selection offsets are -1 when nothing is selected. Start and end may come in either
        // order, hence min and max.
        if (selEnd > 0) {
            CharSequence selText = seq.subSequence(Math.min(selStart, selEnd), Math.max(selStart, selEnd));
            if (handleSpanableLongClick(selText.toString())) {
                return true;
            }
        }

        return super.performLongClick();
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        // Reads only the attributes set on the view from the ConfigurableTextView styleable, then
        // recycles the array.
        super.initData(context, attrs);

        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ConfigurableTextView);
            for (int index = 0; index < typedArray.getIndexCount(); ++index) {
                int attr = typedArray.getIndex(index);
                // 邮件地址长按处理开关的属性下标
                if (attr == 2) {
                    mHandleMailAddressEnabled = typedArray.getBoolean(attr, false);
                }
            }
            typedArray.recycle();
        }
    }
}
