/*
 * Runs a comment screen for one cloud-disk object whose id arrives as an intent extra, listing
 * comments and posting new ones or replies. Comment pages come from the CloudDiskEngine singleton,
 * and every successful send, delete or change notice from the engine reloads the first page. Input
 * text goes through a watcher that re-applies expression image spans and turns the send button on
 * or off. A global layout listener measures the soft keyboard. From that it drives a hidden/shown
 * state machine which swaps the keyboard with the expression panel, using a main-thread Handler
 * message to delay showing the panel until the keyboard has gone.
 */
package com.tencent.wework.clouddisk.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.veltevio.wxwork.R;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.emoji.storage.EmojiInfo;
import com.tencent.wework.clouddisk.model.CloudDiskCommentEntry;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.model.ExpressionImageSpan;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomDialogItemData;
import com.tencent.wework.common.views.EmptyView;
import com.tencent.wework.common.views.KeyboardListenerRelativeLayout;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.msg.controller.CustomDynamicExpressionDisplayActivity;
import com.tencent.wework.msg.model.ExpressionCreator;
import com.tencent.wework.msg.model.ExpressionManager;
import com.tencent.wework.msg.model.IOnExpressionSelectedListener;
import com.tencent.wework.msg.views.HScrollExpressionPanel;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;

public class CloudDiskCommentActivity extends SuperActivity
        implements Handler.Callback, View.OnClickListener,
        CloudDiskEngine.ICloudDiskCommentListener, KeyboardListenerRelativeLayout.IOnKeyboardStateChangedListener,
        KeyboardListenerRelativeLayout.IOnSizeChangedListener, TopBarView.IOnButtonClickedListener,
        IOnExpressionSelectedListener {

    private static final String TAG = "CloudDiskCommentActivity";

    /**
     * Not read anywhere in the shown code.
     */
    private static final int MIN_SCROLL_NOTIFY_DELAY = 100;

    public static class ExtraKey {
        public static final String OBJECT_ID = "object_id";
    }

    /**
     * Builds the launch intent; the object id is put under ExtraKey.OBJECT_ID, which initData
     * reads back.
     */
    public static Intent obtainIntent(Context context, String objectId) {
        Intent intent = new Intent(context, CloudDiskCommentActivity.class);
        intent.putExtra(ExtraKey.OBJECT_ID, objectId);
        return intent;
    }

    private View mContentView;

    private int mStatusBarHeight;

    private TopBarView mTopBarView = null;

    private EmojiconEditText emojiconEditText = null;

    private ImageView mEmogiBtn = null;
    /**
     * Set to true when the keyboard is first reported shown and never cleared in the shown code,
     * so after that every hidden report marks the next list tap to be swallowed.
     */
    private boolean isKeyBord = false;

    private SuperListView mListView = null;

    private EmptyView emptyView = null;
    private HScrollExpressionPanel mScrollPanel = null;

    /**
     * Replaced wholesale by the list from a first-page load and appended to by later pages; item
     * clicks index into it directly by position.
     */
    private List<CloudDiskCommentEntry> datalist = new ArrayList<CloudDiskCommentEntry>();
    private CloudDiskCommentAdapter mAdapter = null;

    /**
     * Built once in initData and reused by deleteLastChar for every simulated delete press.
     */
    private KeyEvent mDeleteKeyEvent = null;

    private Handler mHandler = null;

    private LinearLayout mBottomBar = null;

    /**
     * Reply target: 0 means a plain comment, and any other value makes onSendClick use the reply
     * overload together with toCommentId.
     */
    private String ObjectId = "";
    private long replyToVid = 0;
    /**
     * Only read while replyToVid is non-zero, so clearInput resets just replyToVid and leaves this
     * stale value unused.
     */
    private long toCommentId = 0;

    private CharSequence restoreReplay = "";

    private boolean iskeyBordAction = false;
    /**
     * Page size passed to each getCommentEntryList call.
     */
    private int COMMENTLIMIT = 20;

    private View mFooterView;
    private Button mSendBtn = null;
    private View mDecorView;

    @Override
    public void onAddDynamicExpressionSelected() {
        // The number passed to start is handed on unchanged.
        CustomDynamicExpressionDisplayActivity.start(CloudDiskCommentActivity.this, 121);
    }

    @Override
    public void onStaticExpressionSelected(CharSequence text) {
        addText(text);
    }

    @Override
    public void onExpressionDelete() {
        deleteLastChar();
    }

    /**
     * Re-applies expression spans as characters change, then caches the text and updates the send
     * button once the edit has settled.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            doOnTextChanged(s, start, before, count);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String textStr = s.toString();

            // A String snapshot of the input, so spans are not kept here.
            restoreReplay = textStr;

            updateViewAfterTextInput(textStr);
        }
    };

    private FrameLayout mListViewContainer = null;

    private KeyboardListenerRelativeLayout mContextView;

    /**
     * Starts at -2, the hidden state, so onKeyboardStateChanged ignores a first hidden report and
     * acts only once the state actually flips.
     */
    private int mKeyBoardState = -2;

    private void updateViewAfterTextInput(CharSequence s) {
        // Null and zero length both count as empty and disable sending; whitespace-only text still
        // enables the button.
        boolean isTextEmpty = s == null || s.length() <= 0;

        ViewUtil.setViewEnable(mSendBtn, !isTextEmpty);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // The layout is set here directly, so null is returned in place of an inflated view.
        setContentView(R.layout.cloud_disk_comment_layout);
        return null;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initData so the engine stops calling back into a finished
        // activity.
        CloudDiskEngine.getInstance().removeCloudDiskCommentObserver(this);
        super.onDestroy();
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        CloudDiskEngine.getInstance().addCloudDiskCommentObserver(this);
        mDeleteKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        // Bound to the main looper with this activity as the callback, so handleMessage runs on
        // the UI thread.
        mHandler = new Handler(Looper.getMainLooper(), this);

        if (getIntent() != null) {
            ObjectId = getIntent().getStringExtra(ExtraKey.OBJECT_ID);
        }

        // The first load starts here; its callback only pushes data into mAdapter once bindView
        // has created it.
        updateCommentsList();
    }

    private void onSendClick() {
        if (emojiconEditText == null) {
            return;
        }
        Editable editable = emojiconEditText.getText();
        // An empty field only shows the hint as a toast, and nothing is sent.
        if (TextUtil.isNullOrEmptyWithoutTrim(editable)) {
            ToastUtil.showToast(WwUtil.getString(R.string.cloud_comment_text_hint), Toast.LENGTH_SHORT);
            return;
        }
        boolean sendResult = false;
        // With a reply target set, the reply overload carries both the target's vid and the
        // comment id it answers.
        if (replyToVid != 0) {
            sendResult = CloudDiskEngine.getInstance().sendComment(ObjectId, replyToVid, toCommentId, editable);
        } else {
            sendResult = CloudDiskEngine.getInstance().sendComment(ObjectId, editable);
        }

        // When the engine refuses the send, the text and reply target stay so the user can retry.
        if (!sendResult) {
            return;
        }

        clearInput();

        // Jumps to the top of the list; the refreshed data arrives later through onSendComplete.
        mListView.setSelectionAfterHeaderView();
        mListView.requestLayout();
        handleHidePanel();
    }

    /**
     * Returns the bar to plain-comment mode: no reply target, an empty field, the default hint and
     * a disabled send button.
     */
    private void clearInput() {
        replyToVid = 0;
        emojiconEditText.setText("");
        emojiconEditText.setHint(R.string.cloud_comment_text_hint);

        mSendBtn.setEnabled(false);
    }

    @Override
    public void bindView() {
        mTopBarView = (TopBarView) findViewById(com.tencent.wwapi.R.id.topbar);

        emojiconEditText = (EmojiconEditText) findViewById(R.id.edit_text_bar);
        mEmogiBtn = (ImageView) findViewById(R.id.message_edit_bar_emoji_button);
        mListView = (SuperListView) findViewById(R.id.comment_list);

        emptyView = (EmptyView) findViewById(com.tencent.wework.qydisk.R.id.empty_view);

        mScrollPanel = (HScrollExpressionPanel) findViewById(R.id.expression_panel);

        mListViewContainer = (FrameLayout) findViewById(R.id.list_view_container);
        mBottomBar = (LinearLayout) findViewById(R.id.comment_bottom);

        mSendBtn = (Button) findViewById(R.id.message_edit_bar_send_button);

        mEmogiBtn.setOnClickListener(this);

        mContextView = (KeyboardListenerRelativeLayout) findViewById(R.id.keybord_contaner_view);

        emptyView.setBackgroundColor(getResources().getColor(R.color.common_background_color));

        emojiconEditText.addTextChangedListener(watcher);
        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                onSendClick();
            }
        });

        emojiconEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the keyboard's send or done action and a hardware Enter key alike.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // IME actions arrive without a key event
                    if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                        onSendClick();
                    }
                    return true;
                }
                return false;
            }
        });

        mAdapter = new CloudDiskCommentAdapter(getApplicationContext());
        mListView.setAdapter(mAdapter);


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final CloudDiskCommentEntry entry = datalist.get(position);
                final String name = entry.getOwnerDisplayName();

                // While the keyboard or expression panel is open, a tap only dismisses it and
                // drops any reply target instead of picking a new one.
                if (WwUtil.IS_KEYBOARD_SHOW || mScrollPanel.getVisibility() == View.VISIBLE) {
                    replyToVid = 0;
                    emojiconEditText.setHint(R.string.cloud_comment_text_hint);
                    emojiconEditText.clearFocus();

                    handleHidePanel();
                    hideSoftKeyboard();

                } else if (iskeyBordAction) {
                    iskeyBordAction = false;
                    return;
                } else {
                    // The user's own comments can't be replied to from the list.
                    if (entry.data.vid == AccountHelper.getVid()) {
                        return;
                    }

                    // With a draft already typed, a dialog asks before replacing it with a reply,
                    // so the text is not silently lost.
                    if (emojiconEditText.getText().length() > 0) {

                        popDaliog(entry);

                    } else if (replyToVid == 0 || replyToVid == entry.data.vid) {
                        emojiconEditText.setHint(WwUtil.getString(R.string.cloud_comment_reply)
                                + name);
                        replyToVid = entry.data.vid;
                        toCommentId = entry.data.commentid;

                        showSoftKeyboard();

                    } else {
                        //重新选择回复对象，清空hint及@对象
                        replyToVid = 0;
                        emojiconEditText.setHint(R.string.cloud_comment_text_hint);
                    }
                }
                // Cleared after every handled tap so only one tap is ever swallowed.
                iskeyBordAction = false;

            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Any exception, such as a position outside datalist, is only logged; false
                    // leaves the long click unconsumed.
                    CloudDiskCommentEntry entry = datalist.get(position);
                    onDeleteComment(entry);
                } catch (Exception e) {
                    Log.e(TAG, e);
                }

                return false;
            }
        });
    }

    /**
     * Offers a reply to the tapped author in a two-item list: index 0 replies and index 1 cancels.
     */
    public void popDaliog(final CloudDiskCommentEntry entry) {

        final String name = entry.getOwnerDisplayName();
        List<String> list = new ArrayList<>();
        list.add(WwUtil.getString(R.string.cloud_comment_reply) + name);
        list.add(WwUtil.getString(R.string.common_cancel));
        DialogUtil.showCommonListDialog(this, WwUtil.getString(R.string.cloud_comment_pop_title), list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case 0: {
                        // Choosing reply throws away the current draft, then targets the author
                        // with a hint that ends in a colon.
                        emojiconEditText.setText("");
                        emojiconEditText.setHint(WwUtil.getString(R.string.cloud_comment_reply) + name + ":");
                        replyToVid = entry.data.vid;
                        toCommentId = entry.data.commentid;
                        showSoftKeyboard();
                    }
                    break;
                    case 1:
                        dialog.cancel();
                        break;
                }
            }
        });
    }

    @Override
    public void initView() {
        mContextView.setOnKeyboardStateChangedListener(this);

        initTopBar();

        initExpressionPanel();

        initFooterView();

        // Starts with the send button off and the default hint, since the field is still empty.
        clearInput();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.message_edit_bar_emoji_button) {
            doAddExpression();
        }

    }

    private void initFooterView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The footer acts as a "load more" row; its visibility and padding are set from the
        // engine's more flag after every load.
        mFooterView = inflater.inflate(R.layout.cloud_disk_comment_footer_layout, null);
        mListView.addFooterView(mFooterView);

        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMoreCommentsList();
            }
        });

    }

    private void doOnTextChanged(CharSequence text, int start, int before, int count) {
        // Falls back to the field's own Editable when the changed text can't take spans.
        Spannable emojiText = (text instanceof Spannable) ? (Spannable) text : emojiconEditText.getText();
        formatExpressionText(emojiText);
    }

    private void formatExpressionText(Spannable text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // Old expression spans are stripped first so repeated passes don't stack spans over the
        // same characters.
        StringUtil.removeSpans(text, ExpressionImageSpan.class);

        int from = 0;
        int end = 0;
        int length = text.length();
        // Scans bracket pairs left to right. For "a[xy]b", '[' is found at 1 and ']' at 4, so
        // "[xy]" gets a span over 1 to 5; the next search for '[' from 4 returns -1, which is out
        // of range and ends the loop. A '[' with no closing ']' leaves end at -1, which also stops
        // it.
        while (WwUtil.isInRange(0L, length, from) && WwUtil.isInRange(0L, length, end)) {
            from = TextUtils.indexOf(text, '[', end, length);
            if (WwUtil.isInRange(0L, length, from)) {
                end = TextUtils.indexOf(text, ']', from, length);
                if (end > from) {
                    CharSequence expResWeb = TextUtils.substring(text, from, end + 1);
                    if (!TextUtils.isEmpty(expResWeb)) {
                        // 真实内置表情(全局)
                        ExpressionImageSpan expSpan = ExpressionManager
                                .getInstance().getExpressionSpan(expResWeb,
                                        Math.round(emojiconEditText.getTextSize() * emojiconEditText.getDrawableSpanScalRate()));
                        if (null != expSpan) {
                            // Only known expressions get a span, and unknown bracket text stays
                            // plain; setting a span doesn't change the characters, so this doesn't
                            // re-enter onTextChanged.
                            text.setSpan(expSpan, from, from + expResWeb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        }

    }

    private void onDeleteComment(final CloudDiskCommentEntry entry) {
        // Only the current user's own comments offer a delete option; a long press on anyone
        // else's does nothing.
        if (entry.data.vid != AccountHelper.getVid()) {
            return;
        }
        final CustomDialogItemData data = new CustomDialogItemData();
        data.put(WwUtil.getString(R.string.delete), new Runnable() {

            @Override
            public void run() {
                // The outcome arrives through onDeleteComplete, which reloads the list on success.
                CloudDiskEngine.getInstance().deleteComment(entry);
            }
        });
        DialogUtil.showCommonListDialog(this, null, data);
    }

    private void updateCommentsList() {

        // A null cursor asks for the first page, and the result replaces datalist entirely.
        CloudDiskEngine.getInstance().getCommentEntryList(ObjectId, null, COMMENTLIMIT, new CloudDiskEngine.IGetCommentEntryListCallback() {
            @Override
            public void onResult(boolean ret, List<CloudDiskCommentEntry> list, boolean more) {
                if (ret) {
                    datalist = list;

                    //adapter非空才更新数据
                    if (mAdapter != null) {
                        if (list.size() > 0) {
                            mAdapter.updateData(datalist);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            mAdapter.updateData(datalist);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }

                    if (more) {
                        mFooterView.setVisibility(View.VISIBLE);
                        mFooterView.setPadding(0, 0, 0, 0);
                    } else {
                        mFooterView.setVisibility(View.GONE);
                        // Hiding alone would leave the footer row's space, so a negative top
                        // padding equal to its height also collapses it.
                        mFooterView.setPadding(0, -mFooterView.getHeight(), 0, 0);
                    }

                } else {
                    Log.e(TAG, "updateCommentsList fail", ObjectId);
                }
            }
        });
    }

    private void getMoreCommentsList() {
        // Passes the current list as the cursor, so the engine can return the page after it;
        // results are appended, not replaced.
        CloudDiskEngine.getInstance().getCommentEntryList(ObjectId, datalist, COMMENTLIMIT, new CloudDiskEngine.IGetCommentEntryListCallback() {
            @Override
            public void onResult(boolean ret, List<CloudDiskCommentEntry> list, boolean more) {
                if (ret) {
                    if (list.size() > 0) {
                        datalist.addAll(list);
                        mAdapter.updateData(datalist);
                    }

                    if (more) {
                        mFooterView.setVisibility(View.VISIBLE);
                        mFooterView.setPadding(0, 0, 0, 0);
                    } else {
                        mFooterView.setVisibility(View.GONE);
                        mFooterView.setPadding(0, -mFooterView.getHeight(), 0, 0);
                    }

                } else {
                    Log.e(TAG, "updateCommentsList fail", ObjectId);
                }
            }
        });
    }

    /**
     * The button shows a keyboard icon while the expression panel is up (tap to go back to
     * typing), and an emoji icon otherwise.
     */
    private void changeEmogiBtn(boolean isExp) {
        if (isExp) {
            mEmogiBtn.setImageResource(R.drawable.message_edit_bar_keyboard_button);
        } else {
            mEmogiBtn.setImageResource(R.drawable.message_edit_bar_emoji_button);
        }
    }

    private void showExpressionPanel() {
        if (WwUtil.IS_KEYBOARD_SHOW) {
            // The list container is frozen at its current height before hiding the keyboard, so
            // the list doesn't jump while the keyboard closes and the panel opens.
            adjustListView(true);

            WwUtil.hideSoftInput(this);
        } else {
            handleShowExpressionPanel();
        }
        // The panel is shown by this message after 500 ms, or sooner when the hidden-keyboard
        // state arrives and reposts it. Showing it twice is harmless because
        // handleShowExpressionPanel checks visibility first.
        mHandler.removeMessages(MESSAGE_SHOW_EXPRESSION_PANEL);
        mHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_EXPRESSION_PANEL, 500);
    }

    private void initExpressionPanel() {
        mScrollPanel.initByItemHeight(ExpressionManager.MAX_ROW_PER_PAGE_OF_STATIC_EXPRESSION,
                ExpressionManager.MAX_COLUMN_PER_PAGE_OF_STATIC_EXPRESSION, 100,
                WeworkUtil.getKeyboardHeight(), 0);
        final ExpressionCreator emojisCreator = new ExpressionCreator();
        mScrollPanel.setSmileyCreator(emojisCreator);
        emojisCreator.notifyDataSetChanged();
        mScrollPanel.setOnExpressionSelectedListener(this);
    }

    private void handleShowExpressionPanel() {
        if (!ViewUtil.isViewVisible(mScrollPanel)) {
            ViewUtil.setViewVisible(mScrollPanel);
        }

        changeEmogiBtn(true);

        adjustListView(false);
    }

    private void adjustListView(boolean isKeyboardShow) {
        RelativeLayout.LayoutParams newListViewLayoutParams = (RelativeLayout.LayoutParams) mListViewContainer.getLayoutParams();
        // Keyboard showing: the measured height is kept and the ABOVE rule is dropped (0 removes
        // it). Otherwise the container fills the parent and sits above the comment bar.
        newListViewLayoutParams.height = isKeyboardShow ? mListViewContainer.getMeasuredHeight() : ViewGroup.LayoutParams.MATCH_PARENT;
        newListViewLayoutParams.getRules()[RelativeLayout.ABOVE] = isKeyboardShow ? 0 : R.id.comment_bottom;
        mListViewContainer.setLayoutParams(newListViewLayoutParams);
    }

    public void addText(CharSequence text) {
        if (emojiconEditText == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Inserts at the caret, or at the end of any selection, by rebuilding the whole text so
        // the watcher re-runs span formatting on it.
        int start = emojiconEditText.getSelectionEnd();
        Editable editable = emojiconEditText.getText();
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        spanBuilder.append(editable.subSequence(0, start));
        spanBuilder.append(text);
        spanBuilder.append(editable.subSequence(start, editable.length()));
        int prvLength = emojiconEditText.length();
        emojiconEditText.setText(spanBuilder);
        // The caret moves by the measured change in length. With "abcdef", the caret at 3 and
        // "[x]" inserted, the length goes from 6 to 9, so the caret lands at 6, capped at the new
        // length.
        int insertLength = Math.abs(Math.abs(emojiconEditText.length() - prvLength));
        emojiconEditText.setSelection(Math.min(start + insertLength, emojiconEditText.length()));
    }

    public void deleteLastChar() {
        if (emojiconEditText == null) {
            return;
        }
        if (emojiconEditText.getText() == null) {
            return;
        }
        // Sends a simulated delete key-down so the field deletes exactly as the soft keyboard
        // would, at the caret.
        emojiconEditText.onKeyDown(KeyEvent.KEYCODE_DEL, mDeleteKeyEvent);
    }

    /**
     * Toggles the input: with the keyboard up or the panel hidden it opens the panel, and
     * otherwise it goes back to the keyboard.
     */
    private void doAddExpression() {
        if (WwUtil.IS_KEYBOARD_SHOW || !ViewUtil.isViewVisible(mScrollPanel)) {
            showExpressionPanel();

        } else {
            showSoftKeyboard();
        }
    }

    public void showSoftKeyboard() {
        WwUtil.showSoftInput(emojiconEditText);
    }

    public void hideSoftKeyboard() {
        WwUtil.hideSoftInput(emojiconEditText);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {

    }

    private void initTopBar() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.cloud_comment_title);

        mTopBarView.setOnButtonClickedListener(this);

        mTopBarView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                detectKeyBorad();
            }
        });

        mContextView.setOnLayoutListener(new KeyboardListenerRelativeLayout.IOnLayoutListener() {
            @Override
            public void onPostLayout() {
                // Keeps the top bar clear of the status bar: the gap between decor and content
                // height is taken as the status bar height. With decor 2000 and content 1940 it
                // stores 60 and clears the bar's margin. If later both are 2000, the gap is 0 and
                // the stored 60 becomes the bar's top margin. Before any non-zero gap is seen, the
                // stored value is 0.
                ViewGroup.MarginLayoutParams topBarViewLayoutParams;
                if (mContentView == null) {
                    mDecorView = mTopBarView.getRootView();
                    mContentView = mDecorView.findViewById(android.R.id.content);
                }
                int statusBarHeight = mDecorView.getMeasuredHeight() - mContentView.getMeasuredHeight();
                topBarViewLayoutParams = (ViewGroup.MarginLayoutParams) mTopBarView.getLayoutParams();

                if (statusBarHeight == 0) {
                    if (topBarViewLayoutParams.topMargin == 0) {
                        topBarViewLayoutParams.topMargin = mStatusBarHeight;
                        mTopBarView.setLayoutParams(topBarViewLayoutParams);
                    }
                } else {
                    mStatusBarHeight = statusBarHeight;
                    if (topBarViewLayoutParams.topMargin != 0) {
                        topBarViewLayoutParams.topMargin = 0;
                        mTopBarView.setLayoutParams(topBarViewLayoutParams);
                    }
                }
            }
        });
    }

    @Override
    public void onKeyboardStateChanged(int state) {
        // Repeated reports of the same state are ignored, since the global layout listener fires
        // this on every layout pass.
        if (mKeyBoardState == state) {
            return;
        }
        mKeyBoardState = state;
        switch (state) {
            // keyboard hidden
            case -2:
                // A pending show message means the keyboard was hidden to make room for the panel,
                // so it is reposted to run almost at once. The number 114 is checked as given.
                if (mHandler.hasMessages(MESSAGE_SHOW_EXPRESSION_PANEL)) {
                    mHandler.removeMessages(MESSAGE_SHOW_EXPRESSION_PANEL);
                    mHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_EXPRESSION_PANEL, 1);
                } else if (!mHandler.hasMessages(114)) {
                    handleHidePanel();
                }

                if (isKeyBord) {
                    //上一次键盘弹出之后，点击了某个条目，再隐藏键盘，表情区隐藏
                    iskeyBordAction = true;
                }

                // Closing the keyboard with an empty field also drops any reply target.
                if (emojiconEditText.getText().length() <= 0) {
                    emojiconEditText.setHint(R.string.cloud_comment_text_hint);
                    replyToVid = 0;
                }

                break;

            // keyboard shown
            case -3:
                // The keyboard and the panel are exclusive: showing the keyboard hides the panel
                // and restores the emoji icon.
                changeEmogiBtn(false);

                handleHidePanel();

                isKeyBord = true;
                break;

            default:
                break;
        }

    }

    private void handleHidePanel() {
        // Cancelling a pending show first keeps a delayed message from reopening the panel after
        // it was dismissed.
        mHandler.removeMessages(MESSAGE_SHOW_EXPRESSION_PANEL);
        if (ViewUtil.isViewVisible(mScrollPanel)) {
            ViewUtil.setViewGone(mScrollPanel);
        }
        changeEmogiBtn(false);
        mBottomBar.requestLayout();
    }

    private void notifyScrolToBottom() {
    }

    private void detectKeyBorad() {
        Rect r = new Rect();
        View decorView = getWindow().getDecorView();
        decorView.getWindowVisibleDisplayFrame(r);
        int rootH = getWindow().getDecorView().getRootView().getHeight();
        // 软键盘高度
        int softHeight = rootH - r.bottom;

        // Only heights above the minimum count as a keyboard; those are stored globally and given
        // to the panel so it opens at the same height.
        if (softHeight > WeworkUtil.DEFAULT_KEY_BOARD_MIN_HEIGHT) {
            WeworkUtil.setKeyboardHeight(softHeight);

            if (null != mScrollPanel) {
                mScrollPanel.setHeight(softHeight);
            }
        }
        // A shared global flag that other methods here read to tell whether the keyboard is up.
        WwUtil.IS_KEYBOARD_SHOW = softHeight > WeworkUtil.DEFAULT_KEY_BOARD_MIN_HEIGHT;

        onKeyboardStateChanged(WwUtil.IS_KEYBOARD_SHOW ? -3 : -2);
    }


    @Override
    public void onTopBarViewButtonClicked(View view, int which) {
        if (which == TopBarView.ButtonID.LEFT_BUTTON1) {
            // Hides the keyboard before finishing so it doesn't stay over the previous screen.
            WwUtil.hideSoftInput(this);

            finish();
        }
    }

    private static final int MESSAGE_SHOW_EXPRESSION_PANEL = 100;
    private static final int MESSAGE_HIDE_EXPRESSION_PANEL = 103;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Posted by showExpressionPanel and rescheduled by onKeyboardStateChanged;
            // handleHidePanel and a new showExpressionPanel call cancel it.
            case MESSAGE_SHOW_EXPRESSION_PANEL:
                handleShowExpressionPanel();
                return true;

            case MESSAGE_HIDE_EXPRESSION_PANEL:

                return true;

            default:
                return false;
        }
    }

    /**
     * Engine-wide change notices reload the first page, so any extra pages already loaded are
     * dropped.
     */
    @Override
    public void onChange() {
        updateCommentsList();
    }

    @Override
    public void onSendComplete(boolean ret, CloudDiskCommentEntry entry) {
        // A failed send changes nothing here, since onSendClick has already cleared the input.
        if (ret) {
            updateCommentsList();
        }
    }

    @Override
    public void onDeleteComplete(boolean ret, CloudDiskCommentEntry entry) {
        if (ret) {
            updateCommentsList();
        }
    }

    @Override
    public void onDynamicExpressionSelected(EmojiInfo emoji) {
    }

    @Override
    public void onExpressionPreview(boolean show, Rect rc, EmojiInfo emoji) {
    }
}
