/*
 * Shows a dialog with an optional title and subtitle, a list driven by a CustomDialogListAdapter,
 * and up to three text buttons. Setters store text, listeners, the adapter and selection state in
 * fields, and onCreate reads them once through bindView, buildView and setupButtonListener, so
 * most of these values must be set before the dialog is first shown. Each button click copies a
 * stored Message aimed at the main-thread ButtonHandler, which calls the listener, and then posts
 * a cancel message that closes the dialog. In multi-select mode a HashSet of row positions is
 * shared with the adapter, toggled on item clicks and read back sorted by getSelected.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tencent.wework.basemodel.R;
import com.tencent.wework.common.controller.CustomDialogListAdapter;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class CustomListDialog extends WwDialog {
    public final static String TAG = "CustomListDialog";

    /**
     * Message templates built by setButton; the click listener sends copies of them, never these
     * instances.
     */
    private Message mButtonLeftMessage;
    private Message mButtonPositiveMessage;
    private Message mButtonNegativeMessage;

    private CharSequence mLeftButtonText;
    private CharSequence mPositiveButtonText;
    private CharSequence mNegativeButtonText;

    private DialogInterface.OnClickListener mPositiveButtonListener;
    private DialogInterface.OnClickListener mNegativeButtonListener;
    private DialogInterface.OnClickListener mLeftButtonListener;

    private View mTitleWrap;
    private TextView mTitle, mSubTitle;
    private SuperListView mListView;
    private TextView mLeftBtn, mPositiveBtn, mNegativeBtn;

    private View mTitleDivider;
    private View mBottomDivider;
    /**
     * Does not clash with the button ids used as message codes, which are the
     * DialogInterface.BUTTON_* constants -1, -2 and -3.
     */
    private static final int MSG_CANCEL_DIALOG = 1;
    private Handler mHandler;

    private CharSequence mTitleText, mSubTitleText;
    private boolean mTitleSingleLine = true;

    private CustomDialogListAdapter mAdapter;
    private AdapterView.OnItemClickListener mItemClickListener;

    private Context mContext;
    private boolean mIsMultiSelectMode = false;
    /**
     * Selected row positions; the same instance is handed to the adapter, so toggles made here
     * show up in the list without copying.
     */
    private HashSet<Integer> mMultiSelected = new HashSet<Integer>();
    private boolean mIsSingleSelectMode = false;
    /**
     * Stays -1 until setInitSelectedItemId is called; buildView copies it into the adapter only
     * when single-select mode is on.
     */
    private int mInitSelectedItemId = -1;

    private int mTitleMaxLines = 1;
    private int mSubTitleMaxLines = 1;

    public interface IListDialogItemClickLisener {
        public void onListItemClick(DialogListData itemData);
    }

    public CustomListDialog(final Context context) {
        this(context, R.style.AppTheme_Dialog);
    }

    public CustomListDialog(final Context context, final int theme) {
        super(context, theme);

        // Each new instance replaces the soft reference held in DialogUtil, so it points at the
        // most recently constructed dialog.
        DialogUtil.sCustomListDialogRef = new SoftReference<CustomListDialog>(CustomListDialog.this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_list_dialog_layout);

        // Created before setupButtonListener, which needs it to build the button messages.
        mHandler = new ButtonHandler(CustomListDialog.this);

        initDialogWidth();
        bindView();
        buildView();
        setupButtonListener();
    }

    /**
     * Turns the listeners stored by setPositiveButton, setNegativeButton and setLeftButton into
     * handler messages; this overwrites any message an earlier setButton call stored for the same
     * button.
     */
    protected void setupButtonListener() {
        mPositiveBtn.setOnClickListener(mButtonClickListener);
        mNegativeBtn.setOnClickListener(mButtonClickListener);
        mLeftBtn.setOnClickListener(mButtonClickListener);

        setButton(DialogInterface.BUTTON_POSITIVE, mPositiveButtonText, mPositiveButtonListener, null);
        setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText, mNegativeButtonListener, null);
        setButton(DialogInterface.BUTTON_NEUTRAL, mLeftButtonText, mLeftButtonListener, null);

        // With all three texts null or empty the whole button bar is hidden; otherwise the bar is
        // shown, even for buttons whose text is empty.
        if (TextUtils.isEmpty(mPositiveButtonText) && TextUtils.isEmpty(mNegativeButtonText) && TextUtils.isEmpty(mLeftButtonText)) {
            findViewById(R.id.custom_dialog_bottom_frame).setVisibility(View.GONE);
        } else {
            findViewById(R.id.custom_dialog_bottom_frame).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the text and click message for one button. When no message is given but a listener
     * is, the message gets the button id as what and the listener as obj, targeted at mHandler, so
     * a listener can only be passed once onCreate has created the handler. Ids other than
     * positive, negative and neutral throw.
     */
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg) {
        if (null == msg && null != listener) {
            msg = mHandler.obtainMessage(whichButton, listener);
        }

        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                mPositiveButtonText = text;
                mButtonPositiveMessage = msg;
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                mNegativeButtonText = text;
                mButtonNegativeMessage = msg;
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                mLeftButtonText = text;
                mButtonLeftMessage = msg;
                break;

            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    /**
     * Only stored here; setupButtonListener turns the listener into a message during onCreate. The
     * negative and left setters work the same way.
     */
    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mPositiveButtonText = text;
        mPositiveButtonListener = listener;
    }

    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mNegativeButtonText = text;
        mNegativeButtonListener = listener;
    }

    public void setLeftButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mLeftButtonText = text;
        mLeftButtonListener = listener;
    }

    /**
     * Forwards to the adapter and does nothing before setListAdapter.
     */
    public void updateListData(List<DialogListData> dataList) {
        if (mAdapter != null) {
            mAdapter.updateListData(dataList);
        }
    }

    private void initDialogWidth() {
        final Window window = getWindow();
        if (window != null) {
            final WindowManager.LayoutParams wlp = window.getAttributes();

            // Wrap-content width makes the dialog only as wide as its content.
            wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wlp);
        }
    }

    private void bindView() {
        mTitleWrap = findViewById(R.id.custom_list_dialog_title_wrap);
        mTitle = (TextView) findViewById(R.id.custom_list_dialog_title);
        mSubTitle = (TextView) findViewById(R.id.custom_list_dialog_sub_title);
        mListView = (SuperListView) findViewById(R.id.custom_dialog_list);

        mTitleDivider = findViewById(R.id.title_divider);
        mBottomDivider = findViewById(R.id.bottom_divider);

        // The list view's built-in choice is off; selection state is instead kept in the adapter
        // fields that buildView sets.
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);

        mPositiveBtn = (TextView) findViewById(R.id.custom_dialog_postive_btn);
        mNegativeBtn = (TextView) findViewById(R.id.custom_dialog_negative_btn);
        mLeftBtn = (TextView) findViewById(R.id.custom_dialog_left_btn);
    }

    private void buildView() {
        // The title area and its divider become visible when either the title or the subtitle is
        // non-empty.
        if (!TextUtils.isEmpty(mTitleText)) {
            mTitle.setText(mTitleText);
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setMaxLines(mTitleMaxLines);

            mTitleDivider.setVisibility(View.VISIBLE);
            mTitleWrap.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(mSubTitleText)) {
            mSubTitle.setText(mSubTitleText);
            mSubTitle.setVisibility(View.VISIBLE);
            mSubTitle.setMaxLines(mSubTitleMaxLines);

            mTitleDivider.setVisibility(View.VISIBLE);
            mTitleWrap.setVisibility(View.VISIBLE);
        }

        if (null != mAdapter) {
            // Single-select wins if both modes were set. Multi-select also switches the adapter's
            // choice mode and shares the selection set with it.
            if (mIsSingleSelectMode) {
                mAdapter.mCurrentSelectedItemId = mInitSelectedItemId;

            } else if (mIsMultiSelectMode) {
                mAdapter.setChoiceMode(true);
                mAdapter.mMultiSelected = mMultiSelected;
                mBottomDivider.setVisibility(View.VISIBLE);
            }

            // The adapter is attached only here, so a setListAdapter call after onCreate has no
            // visible effect.
            mListView.setAdapter(mAdapter);
        }

        // A caller's item listener replaces the built-in toggling, so in multi-select mode with a
        // custom listener, clicks no longer change mMultiSelected here.
        if (null != mItemClickListener) {
            mListView.setOnItemClickListener(mItemClickListener);
        } else if (mIsMultiSelectMode) {
            mListView.setOnItemClickListener(mMultiSelectListener);
        }

        mPositiveBtn.setText(mPositiveButtonText);
        mNegativeBtn.setText(mNegativeButtonText);
        mLeftBtn.setText(mLeftButtonText);
    }

    View.OnClickListener mButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WwLog.d(TAG, "button click");
            Message m = null;
            if ((v == mPositiveBtn) && mButtonPositiveMessage != null) {
                // Message.obtain copies the template because a sent Message is recycled and cannot
                // be sent again; the template stays usable for later clicks.
                m = Message.obtain(mButtonPositiveMessage);
            } else if ((v == mNegativeBtn) && mButtonNegativeMessage != null) {
                m = Message.obtain(mButtonNegativeMessage);
            } else if ((v == mLeftBtn) && mButtonLeftMessage != null) {
                m = Message.obtain(mButtonLeftMessage);
            }

            if (m != null) {
                m.sendToTarget();
            }

            // Every button click cancels the dialog, even when no listener is set. When the button
            // message also targets mHandler it is queued first, so the listener runs before the
            // cancel.
            mHandler.obtainMessage(MSG_CANCEL_DIALOG, CustomListDialog.this).sendToTarget();
        }
    };

    private AdapterView.OnItemClickListener mMultiSelectListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Toggles the clicked position, e.g. {1, 3} becomes {1} on a click at position 3 and
            // {1, 3, 4} on a click at position 4, then redraws the rows from the shared set.
            if (mMultiSelected.contains(position)) {
                mMultiSelected.remove(position);
            } else {
                mMultiSelected.add(position);
            }
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Only stored; buildView shows it, so a call after onCreate does not change the visible title.
     * setSutTitleText works the same way for the subtitle.
     */
    public void setTitleText(final CharSequence title) {
        mTitleText = title;
    }

    /**
     * Applies at once when the view exists; otherwise buildView applies the stored value.
     */
    public void setTitleMaxLines(int maxLines) {
        mTitleMaxLines = maxLines;
        if (mTitle != null) {
            mTitle.setMaxLines(mTitleMaxLines);
        }
    }

    public void setSutTitleText(final CharSequence title) {
        mSubTitleText = title;
    }

    public void setSubTtileMaxLines(int maxLines) {
        mSubTitleMaxLines = maxLines;
        if (mSubTitle != null) {
            mSubTitle.setMaxLines(mSubTitleMaxLines);
        }
    }

    public void setListAdapter(
            final CustomDialogListAdapter adapter,
            final AdapterView.OnItemClickListener listener) {

        mAdapter = adapter;
        mItemClickListener = listener;
    }

    /**
     * Needs mListView from bindView, so it is only valid after onCreate. True sets single choice
     * on the list view and false sets none.
     */
    public void setListChoiceMode(final boolean isMulti) {
        if (isMulti) {
            mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        } else {
            mListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        }
    }

    /**
     * Checks the row at position in the list view's own choice state; like setListChoiceMode, it
     * needs onCreate to have run.
     */
    public void setInitChoice(final int position) {
        mListView.setItemChecked(position, true);
    }

    /**
     * Turns on multi-select and adds positions to any already selected; duplicates collapse in the
     * set and null adds nothing. When the adapter or views already exist they are updated at once;
     * otherwise buildView applies the same state.
     */
    public void setInitMultiChoice(int[] positions) {
        mIsMultiSelectMode = true;
        if (null != positions) {
            for (int i : positions) {
                mMultiSelected.add(i);
            }
        }

        if (null != mAdapter) {
            mAdapter.mMultiSelected = mMultiSelected;
            mAdapter.notifyDataSetChanged();
            mAdapter.setChoiceMode(true);
        }

        if (null != mBottomDivider) {
            mBottomDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns on single-select with the given id. The adapter's single-selected mode is switched on
     * only here, and only if an adapter was set before this call; buildView later copies just the
     * id.
     */
    public void setInitSelectedItemId(int id) {
        mIsSingleSelectMode = true;
        mInitSelectedItemId = id;
        if (null != mAdapter) {
            mAdapter.mCurrentSelectedItemId = id;
            mAdapter.setSingleSelectedMode(true);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns a new ascending array of the selected positions, e.g. {5, 1, 3} gives [1, 3, 5]. The
     * array is empty when nothing is selected.
     */
    public Integer[] getSelected() {
        Integer[] selected = mMultiSelected.toArray(new Integer[0]);
        Arrays.sort(selected);
        return selected;
    }

    public CustomDialogListAdapter getAdapter(){
        return mAdapter;
    }

    /**
     * Static, and holds the dialog weakly, so queued messages do not keep the dialog reachable. It
     * is bound to the main looper, so listeners and the cancel run on the UI thread.
     */
    static final class ButtonHandler extends Handler {
        private final WeakReference<DialogInterface> mDialog;

        public ButtonHandler(DialogInterface dialog) {
            super(WwUtil.APPLICATION_CONTEXT.getMainLooper());
            mDialog = new WeakReference<DialogInterface>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    ((DialogInterface.OnClickListener) msg.obj).onClick(mDialog.get(), msg.what);
                    WwLog.d(TAG, "button click");
                    break;

                case MSG_CANCEL_DIALOG:
                    // obj is the dialog itself; any exception from cancel is ignored.
                    try {
                        ((DialogInterface) msg.obj).cancel();
                    } catch (Exception e) {
                    }

                    break;
                default:
                    break;
            }
        }
    }
}
