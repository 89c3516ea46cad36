/*
 * Shows one work-log entry in a read-only detail screen and lets the viewer share it, or edit and
 * delete it when the viewer wrote it. The entry reaches the screen by id: the launcher stores the
 * entry in WorkLogEngine and puts only the id in the intent. The inner JournalEntryLoader owns the
 * loaded entry, its client data and the looked-up creator and cc users, and the views read those
 * fields. Engine callbacks set those fields and post refreshViews to the main thread, which fills
 * every view again from the loader. A load error that arrives before the views are bound is stored
 * and shown by initView.
 */
package com.tencent.wework.enterprise.worklog.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.CommonImagePagerActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.Callback2;
import com.tencent.wework.common.utils.Characters;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeworkStringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomDialogItemData;
import com.tencent.wework.common.views.EmptyView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.enterprise.worklog.model.JournalEntryId;
import com.tencent.wework.msg.controller.FileDownloadPreviewActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.views.span.SpanEditText;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwJournal;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.login.model.AccountHelper;

/**
 * Screen state is split between the view fields below and the loader, which every update method
 * reads; the views hold no data of their own.
 */
public class LogDetailActivity extends SuperActivity {
    private static final String TAG = "LogDetailActivity";

    /**
     * Delay passed to showProgress when the loader reports that a request has started.
     */
    private static final int ON_START_SHOW_PROGRESS_DELAY = 750;

    /**
     * Created with the activity so the click handlers and engine callbacks can use it before or
     * after the views exist.
     */
    private JournalEntryLoader loader = new JournalEntryLoader();

    private View mRootView;

    private TopBarView mTopBarView;
    private PhotoImageView mCreatorView;
    private TextView mTitleView;
    private TextView mTimeView;
    private SpanEditText mContentTextView;

    private View mCcListNameContainer;

    private TextView mCcListNameView;
    private TextView mCcEllipsizeExpandView;

    private RecyclerView mPhotoGrid;
    private PhotoLinearAdapter mPhotoLinearAdapter;

    private EmptyView mErrorPage;

    /**
     * Keys for the extras that obtainIntent writes and parseIntent reads back.
     */
    static class IntentExtra {
        private IntentExtra() {
        }

        /**
         * Read back with getParcelableExtra, so the id travels as a Parcelable.
         */
        public static final String EXTRA_ID = "extra_id"; // JournalEntryId

        /**
         * Read with a default of false, so an intent without this extra does not force the
         * progress indicator.
         */
        public static final String EXTRA_FORCE_LOADING = "extra_force_loading";
    }

    /**
     * Returns false without starting anything when entry is null, even though the parameter is
     * marked non-null.
     */
    public static boolean startLogDetailActivity(@NonNull WwJournal.JournalEntry entry, boolean forceLoading) {
        if (entry == null) {
            return false;
        }
        // The entry is cached in the engine under its own id so the new screen can find it from
        // the id alone, without putting the whole entry in the intent.
        JournalEntryId id = JournalEntryId.from(entry);
        WorkLogEngine.get().putJournalEntry(id, entry);
        WwUtil.startActivitySafely(obtainIntent(id, forceLoading));
        return true;
    }

    /**
     * Builds on the application context, so the caller needs no Activity; the screen looks the
     * entry up again from the id.
     */
    public static Intent obtainIntent(JournalEntryId id, boolean forceLoading) {
        Intent i = new Intent(WwUtil.APPLICATION_CONTEXT, LogDetailActivity.class);
        i.putExtra(IntentExtra.EXTRA_ID, id);
        i.putExtra(IntentExtra.EXTRA_FORCE_LOADING, forceLoading);
        return i;
    }

    /**
     * Must run before any loader request, because load and request both pass loader.entryId to the
     * engine.
     */
    private void parseIntent() {
        Intent i = getIntent();
        loader.entryId = i.getParcelableExtra(IntentExtra.EXTRA_ID);
        loader.forceLoading = i.getBooleanExtra(IntentExtra.EXTRA_FORCE_LOADING, false);
    }

    /**
     * Asks the engine for its cached copy each time the screen comes back, so edits made on the
     * edit screen show up on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        loader.load();
    }

    /**
     * Hides the keyboard when the screen leaves; the content view is a text-edit widget, so
     * selection could have opened it.
     */
    @Override
    public void onPause() {
        super.onPause();
        WwUtil.hideSoftInput(this);
    }

    /**
     * Sets the content view directly from the inflated root, and keeps the root so bindView can
     * find children in it.
     */
    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        mRootView = layoutInflater.inflate(R.layout.activity_log_detail_layout, null);
        setContentView(mRootView);
        return null;
    }

    /**
     * Finds all views in the root, wires click and layout handlers, then sets up the top bar,
     * content view and photo strip; the views stay empty until refreshViews runs with a loaded
     * entry.
     */
    @Override
    public void bindView() {
        mTopBarView = findViewById(mRootView, com.tencent.qmui.R.id.top_bar_view);
        mCreatorView = (PhotoImageView) findViewById(mRootView, R.id.creator);
        mTitleView = (TextView) findViewById(mRootView, com.tencent.R.id.title);
        mTimeView = (TextView) findViewById(mRootView, com.tencent.R.id.time);
        mContentTextView = (SpanEditText) findViewById(mRootView, R.id.content_edit);
        mContentTextView.setAutoLinkMaskCompat(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);

        mCcListNameContainer = (View) findViewById(mRootView, R.id.cc_container);
        mCcListNameView = (TextView) findViewById(mRootView, R.id.cc_list_name);
        mCcEllipsizeExpandView = (TextView) findViewById(mRootView, R.id.cc_ellipsize_expand);

        // Runs after every layout, so the expand link shows whenever the cc names are cut with an
        // ellipsis; INVISIBLE keeps its space so the row does not jump.
        mCcListNameView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mCcEllipsizeExpandView.setVisibility(ViewUtil.hasEllipsisAtEnd(mCcListNameView) ? View.VISIBLE : View.INVISIBLE);
            }
        });

        // The error page starts hidden and takes all touches, so the content under it cannot be
        // used while it is shown.
        mErrorPage = findViewById(mRootView, R.id.error_page);
        mErrorPage.setVisibility(View.GONE);
        ViewUtil.consumeTouchEvent(mErrorPage);

        // One listener serves both ids bound below and dispatches on the view id.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int vid = v.getId();
                switch (vid) {
                    case R.id.cc_ellipsize_expand: {
                        // Removing the line limit shows all cc names; the expand link is then
                        // hidden, and the layout listener keeps it hidden because no ellipsis is
                        // left.
                        mCcListNameView.setMaxLines(Integer.MAX_VALUE);
                        mCcEllipsizeExpandView.setVisibility(View.INVISIBLE);
                    }
                    break;
                    case R.id.creator: {
                        // The contact page opens only for a loaded entry whose corpid matches the
                        // signed-in account's corp id; for other corps nothing happens.
                        if (loader.entry != null && loader.entry.corpid == AccountHelper.getCorpId()) {
                            loader.getCreator(new Callback2<User, WwJournal.JournalEntryClientData>() {
                                @Override
                                public boolean call(User u, WwJournal.JournalEntryClientData cd) {
                                    // A failed creator lookup returns null here, so the tap does
                                    // nothing.
                                    if (null == u) {
                                        return false;
                                    }
                                    StatisticsUtil.addCommonRecordByVid(78502885, "log_detail_avatar_click", 1);
                                    ContactDetailActivity.start(LogDetailActivity.this, u, 11L);
                                    return true;
                                }
                            });
                        }
                    }
                    break;
                }
            }
        };

        ViewUtil.bindViewOnClickListener(mRootView, click,
                R.id.creator,
                R.id.cc_ellipsize_expand);

        initTopBarView();
        initContentTextView();
        initPhotoGridView();
    }

    /**
     * Left button goes back; right button opens the menu or the share picker, depending on who
     * wrote the log.
     */
    private void initTopBarView() {
        mTopBarView.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
            @Override
            public void onTopBarViewButtonClicked(View view, int id) {
                switch (id) {
                    case TopBarView.ButtonID.LEFT_BUTTON1:
                        onBackClick();
                        break;
                    case TopBarView.ButtonID.RIGHT_BUTTON1:
                        onSettingMenuClick();
                        break;
                }
            }
        });

        updateTopBarView();
    }

    private void initContentTextView() {
        // The log is only shown here: no key input, while links and long-press selection still
        // work through the movement method.
        mContentTextView.setKeyListener(null);
    }

    /**
     * Photos and attachments scroll in one horizontal row.
     */
    private void initPhotoGridView() {
        mPhotoGrid = mRootView.findViewById(R.id.photo_grid);
        mPhotoGrid.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        mPhotoLinearAdapter = new PhotoLinearAdapter(false);
        mPhotoLinearAdapter.setOnItemClickListener(new PhotoLinearAdapter.SimpleOnItemClickListener() {
            @Override
            protected void onImageItemClick(PhotoLinearAdapter.ImageItemData imageItemData, int position) {
                // The pager gets the whole url array and starts at the tapped position, so all the
                // photos can be swiped through from there.
                String[] urls = mPhotoLinearAdapter.getUrlArray();
                if (urls == null || urls.length == 0) {
                    return;
                }
                // 显示图片浏览.
                CommonImagePagerActivity.startCommonImagePagerActivity(LogDetailActivity.this, ActivityRequestCode.VIEW_BIG_PHOTO, mPhotoLinearAdapter.getUrlArray(), position, false, true, true);
            }

            @Override
            protected void onMessageItemClick(PhotoLinearAdapter.MessageItemData messageItemData, int position) {
                // Attachment items without a message are ignored; the others open the file preview
                // for that message.
                if (messageItemData == null || messageItemData.messageItem == null) {
                    return;
                }
                FileDownloadPreviewActivity.startActivityForResult(LogDetailActivity.this, 0, 9, messageItemData.messageItem, false, false, false);
            }
        });
        mPhotoGrid.setAdapter(mPhotoLinearAdapter);
    }

    /**
     * Request code for the image pager.
     */
    static class ActivityRequestCode {
        private ActivityRequestCode() {
        }

        public static final int VIEW_BIG_PHOTO = 1000;

    }

    /**
     * Result code that tells the caller the log was deleted.
     */
    static class ActivityResultCode {
        public static final int DELETED = 1001;
    }

    /**
     * Shows an error that was stored before the views existed, then fills the views if an entry is
     * already loaded.
     */
    @Override
    public void initView() {
        super.initView();
        if (mErrorCode != 0) {
            handleLogOpErrorCode(mErrorCode, "initView");
        }

        refreshViews();
    }

    /**
     * Does nothing until the loader holds an entry; each update below reads loader.entry and may
     * return early when its own view is missing.
     */
    public void refreshViews() {
        if (loader.entry == null) {
            return;
        }

        updateTopBarView();
        updateCreatorPhotoView();
        updateTitleView();
        updateTimeView();
        updateContentView();
        updatePicListView();
        updateCcNameList();
    }

    /**
     * The right button has no icon without an entry, a "more" icon for the viewer's own log and a
     * share icon for someone else's.
     */
    private void updateTopBarView() {
        if (mTopBarView == null) {
            return;
        }
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, WwUtil.getString(R.string.work_log_detail_topbar_title));
        if (null == loader.entry) {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, null);
        } else if (loader.isMyLog()) {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.top_bar_btn_more, null);
        } else {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.s_topbar_share_icon, null);
        }

        // While the error page is showing the right button stays disabled even if an entry is
        // loaded; otherwise it is enabled only when an entry exists.
        if (ViewUtil.isViewVisible(mErrorPage)) {
            mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, false);
        } else {
            mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, loader.entry != null);
        }
    }

    /**
     * Fills the content from the entry's decompressed text.
     */
    public void updateContentView() {
        if (loader.entry == null) {
            return;
        }
        if (mContentTextView == null) {
            return;
        }
        // formatExpressionText turns expression markup in the text into spans sized to the content
        // font, so it must run before setText.
        SpannableStringBuilder ssb = new SpannableStringBuilder(WorkLogStatic.decompress(loader.entry));
        WeworkStringUtil.formatExpressionText(ssb, mContentTextView.getTextSize(), mContentTextView);
        mContentTextView.setText(ssb);
    }

    /**
     * The adapter always gets the attachment list, but the strip shows only when picurl is not
     * empty.
     */
    public void updatePicListView() {
        if (loader.entry == null) {
            return;
        }
        if (mPhotoLinearAdapter == null) {
            return;
        }
        mPhotoLinearAdapter.bindData(WorkLogStatic.getJounalAttachDataList(loader.entry));
        if (WwUtil.isEmpty(loader.entry.picurl)) {
            mPhotoGrid.setVisibility(View.GONE);
        } else {
            mPhotoGrid.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The cc row is shown only to the log's creator; for anyone else it is hidden.
     */
    private void updateCcNameList() {
        if (mCcListNameView == null) {
            return;
        }
        if (loader.isCcNameListVisible()) {
            loader.getCcNameList(new Callback2<String, Integer>() {
                @Override
                public boolean call(String ccNameList, Integer cnt) {
                    WwLog.w(TAG, "updateCcNameList nameList=", ccNameList, " cnt=", cnt);
                    // A blank result leaves the container as it was, so it stays visible or hidden
                    // from before.
                    if (!TextUtil.isNullOrEmptyWithTrim(ccNameList)) {
                        mCcListNameContainer.setVisibility(View.VISIBLE);
                        mCcListNameView.setText(ccNameList);
                    }
                    return true;
                }
            });
        } else {
            mCcListNameContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The creator lookup can be async; the photo is set in the callback, not here.
     */
    private void updateCreatorPhotoView() {
        if (mCreatorView == null) {
            return;
        }

        loader.getCreator(new Callback2<User, WwJournal.JournalEntryClientData>() {
            @Override
            public boolean call(User user, WwJournal.JournalEntryClientData __) {
                if (user != null) {
                    mCreatorView.setContact(user.getHeadUrl());
                }
                // A non-empty creatorPhotoUrl in the client data is set after the user's head url,
                // so it wins when both exist.
                if (__ != null && !TextUtils.isEmpty(__.creatorPhotoUrl)) {
                    mCreatorView.setContact(__.creatorPhotoUrl);
                }
                return true;
            }
        });
    }

    /**
     * The title is set in the creator callback, so it stays empty if no entry is loaded, because
     * getCreator then never calls back.
     */
    private void updateTitleView() {
        if (mTitleView == null) {
            return;
        }

        loader.getCreator(new Callback2<User, WwJournal.JournalEntryClientData>() {
            @Override
            public boolean call(User u, WwJournal.JournalEntryClientData cd) {
                // The viewer's own log uses the "mine" text and never needs the creator's name.
                if (loader.entry.createvid == AccountHelper.getVid()) {
                    mTitleView.setText(WwUtil.getString(R.string.work_log_detail_title_mine, WorkLogStatic.JournalType2Str.get(loader.entry.journaltype)));
                } else {
                    if (null != u) {
                        mTitleView.setText(WwUtil.getString(R.string.work_log_detail_title_others, u.getDisplayName(), WorkLogStatic.JournalType2Str.get(loader.entry.journaltype)));
                    }

                    // The client data's display name is applied after the looked-up user's name,
                    // so a non-blank one replaces it.
                    if (null != cd) {
                        String creatorName = TextUtil.newUTF8String(cd.creatorDisplayName);
                        if (!TextUtil.isNullOrEmptyWithTrim(creatorName)) {
                            mTitleView.setText(WwUtil.getString(R.string.work_log_detail_title_others, creatorName, WorkLogStatic.JournalType2Str.get(loader.entry.journaltype)));
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * Shows the entry's createtime as a formatted date.
     */
    private void updateTimeView() {
        if (loader.entry == null) {
            return;
        }
        if (mTimeView == null) {
            return;
        }
        // createtime is scaled by 1000 to milliseconds, and the long literal keeps the product
        // 64-bit: 3,000,000 becomes 3,000,000,000, which would not fit in an int.
        String timeString = DateUtil.formatYearFitDate(loader.entry.createtime * 1000L, true);
        mTimeView.setText(timeString);
    }

    /**
     * Reads the intent and starts a fresh fetch from the engine; results arrive through the
     * loader's callbacks.
     */
    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        parseIntent();
        loader.request();
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
    }

    /**
     * For the viewer's own log, a list dialog offers edit, share and delete; for any other log the
     * share picker opens at once.
     */
    private void onSettingMenuClick() {
        if (loader.isMyLog()) {
            CustomDialogItemData data = new CustomDialogItemData();
            data.put(WwUtil.getString(R.string.work_log_detail_menu_edit), new Runnable() {
                @Override
                public void run() {
                    WwJournal.JournalEntry e = loader.entry;
                    if (e != null) {
                        StatisticsUtil.addCommonRecordByVid(78502885, "log_detail_self_edit", 1);
                        // The current entry is put back into the engine before the edit screen
                        // starts, the same hand-off startLogDetailActivity uses, so the editor can
                        // find it by id.
                        JournalEntryId id = JournalEntryId.from(e);
                        WorkLogEngine.get().putJournalEntry(id, loader.entry);
                        startActivity(LogEditActivity.obtainEditIntent(id));
                    }
                }
            });
            data.put(WwUtil.getString(R.string.work_log_detail_menu_share), new Runnable() {
                @Override
                public void run() {
                    onSettingMenuShareClick();
                }
            });
            data.put(WwUtil.getString(R.string.work_log_detail_menu_delete), new Runnable() {
                @Override
                public void run() {
                    onSettingMenuDeleteClick();
                }
            });
            DialogUtil.showCommonListDialog(this, null, data);
        } else {
            onSettingMenuShareClick();
        }
    }

    /**
     * Records whether the creator or a cc'd reporter shared, then opens the contact picker; the
     * share itself happens in onActivityResult.
     */
    private void onSettingMenuShareClick() {
        if (loader.isMyLog()) {
            StatisticsUtil.addCommonRecordByVid(78502885, "log_detail_self_forward", 1);
        } else if (loader.isReporter()) {
            StatisticsUtil.addCommonRecordByVid(78502885, "log_detail_reporter_forward", 1);
        }
        SelectFactory.openSelectForShare(this, RequestCode.SHARE_BY_FORWARD_MESSAGE, null, null, null);
    }

    public interface RequestCode {
        int SHARE_BY_FORWARD_MESSAGE = 1000;
    }

    /**
     * Only the share request is handled here; the image pager and file preview results are left to
     * the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (RequestCode.SHARE_BY_FORWARD_MESSAGE == requestCode) {
            handleShareByForwardMessage(resultCode, intent);
        }
    }

    /**
     * Runs only for RESULT_OK. It needs the creator, so if no entry is loaded getCreator never
     * calls back and nothing is shared.
     */
    private void handleShareByForwardMessage(int resultCode, final Intent intent) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        loader.getCreator(new Callback2<User, WwJournal.JournalEntryClientData>() {
            @Override
            public boolean call(final User user, WwJournal.JournalEntryClientData __) {
                // The sender name comes from the looked-up user, then from the client data, and
                // falls back to an empty string, so buildLinkMessage never gets null.
                String displayName = null;
                if (user != null) {
                    displayName = user.getDisplayName();
                }
                if (displayName == null && loader.clientData != null) {
                    displayName = TextUtil.newUTF8String(loader.clientData.creatorDisplayName);
                }
                if (displayName == null) {
                    WwLog.w(TAG, "handleShareByForwardMessage null displayName");
                    displayName = "";
                }

                // Building the link may need a network request; onStartRequestUrl shows progress,
                // and either onComplete or onError hides it.
                WorkLogStatic.buildLinkMessage(displayName, loader.entry, new WorkLogStatic.WorkLogShareCallback() {
                    @Override
                    public void onStartRequestUrl() {
                        WwLog.w(TAG, "onSettingMenuShareClick onStartRequestUrl");
                        showProgress(WwUtil.getString(R.string.colleague_post_share_loading));
                    }

                    @Override
                    public void onComplete(WwRichmessage.LinkMessage message) {
                        String linkUrlString = TextUtil.newUTF8String(message.linkUrl);
                        WwLog.w(TAG, "onSettingMenuShareClick onComplete link=", linkUrlString);
                        // The screen may have closed while the link was requested; then nothing is
                        // forwarded and the progress is not dismissed.
                        if (isDestroyed() || isFinishing()) {
                            WwLog.w(TAG, "onSettingMenuShareClick onComplete link=", linkUrlString);
                            return;
                        }
                        dismissProgress();

                        if (intent != null) {
                            // Only the first selected contact is checked, to record whether the
                            // share went to a group chat, split by creator or reporter.
                            ContactItem selectItem = WwUtil.getFirstOne(SelectFactory.getSelectedResultFromIntent(intent));
                            if (selectItem != null) {
                                boolean isGroupConv = ConversationEngine.getInstance().isGroupConversation(selectItem.getItemId());
                                if (loader.isMyLog()) {
                                    if (isGroupConv) {
                                        StatisticsUtil.addCommonRecordByVid(78502885, "log_detail_self_forward_group", 1);
                                    } else {
                                        StatisticsUtil.addCommonRecordByVid(78502885, "log_detail_self_forward_nogroup", 1);
                                    }
                                } else if (loader.isReporter()) {
                                    if (isGroupConv) {
                                        StatisticsUtil.addCommonRecordByVid(78502885, "log_detail_reporter_forward_group", 1);
                                    } else {
                                        StatisticsUtil.addCommonRecordByVid(78502885, "log_detail_reporter_forward_nogroup", 1);
                                    }
                                }
                            }
                        }

                        // The link message is wrapped in a temporary message item and forwarded to
                        // the targets held in the picker result intent.
                        MessageItem msgItem = MessageItem.buildTemp(MessageManager.buildMessage(13, message));
                        boolean forwardResult = MessageManager.forwardMessage(LogDetailActivity.this, intent, msgItem);

                        WwLog.w(TAG, "onSettingMenuShareClick onComplete link=", linkUrlString, " forwardMessage=", forwardResult);

                        // The toast follows the result of forwardMessage.
                        if (forwardResult) {
                            ToastUtil.showImageToast(WwUtil.getString(R.string.colleague_post_share_succ), com.tencent.R.drawable.icon_success);
                        } else {
                            ToastUtil.showImageToast(WwUtil.getString(R.string.colleague_post_share_fail), com.tencent.R.drawable.icon_fail);
                        }
                    }

                    @Override
                    public void onError(int errorcode) {
                        WwLog.w(TAG, "onSettingMenuShareClick onError errorcode=", errorcode);
                        dismissProgress();
                        ToastUtil.showImageToast(WwUtil.getString(R.string.colleague_post_share_fail), com.tencent.R.drawable.icon_fail);
                    }
                });

                return true;
            }
        });
    }

    // 错误的时候禁用右上角菜单, 同时填充错误信息.
    private boolean handleLogOpErrorCode(int errorCode, String where) {
        // Returns true when the error is shown on the error page, so the caller keeps the screen
        // open; false means the screen is not bound yet or the code is 0.
        WwLog.w(TAG, "handleLogOpErrorCode errorcode=", errorCode, " where=", where);

        // Without the error page the views are not bound yet, so the code is kept in mErrorCode
        // for initView to show later.
        if (mErrorPage != null) {
            if (errorCode == -120000001) {
                // 日志已被删除
                mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, false);
                mErrorPage.setDescText(WwUtil.getString(R.string.work_log_detail_load_fail_deleted));
                mErrorPage.setVisibility(View.VISIBLE);
                return true;
            } else if (errorCode != 0) {
                // Any other non-zero code shows the error page only when nothing is loaded, so a
                // cached entry stays readable; true is returned either way.
                if (loader.entry == null) {
                    mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, false);
                    mErrorPage.setDescText(WwUtil.getString(R.string.work_log_detail_load_fail_unknown, errorCode));
                    mErrorPage.setVisibility(View.VISIBLE);
                }
                return true;
            }
        } else {
            // Returning false after this makes the loader's onError finish the screen.
            mErrorCode = errorCode;
        }
        return false;
    }

    /**
     * Non-zero only when an error arrived before bindView; read once in initView.
     */
    private int mErrorCode;

    /**
     * The dialog cannot be closed by tapping outside, and only the positive button deletes.
     */
    private void onSettingMenuDeleteClick() {
        DialogUtil.showCommonDialogNoCancelOutside(this, null, WwUtil.getString(R.string.work_log_detail_delete_warn), WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    StatisticsUtil.addCommonRecordByVid(78502885, "log_detail_self_del_define", 1);
                    showProgress(WwUtil.getString(R.string.work_log_detail_deleting));
                    // Deletes by the id from the intent, not the loaded entry, so it works even
                    // before the entry is loaded.
                    WorkLogEngine.get().deleteLog(loader.entryId, new WorkLogEngine.OperateLogCallback() {
                        @Override
                        public void onResult(int opType, int errorcode, WwJournal.JournalEntry entry) {
                            WwLog.w(TAG, "onResult optype=", opType, " error=", errorcode, " entry: ", WorkLogStatic.toString_JournalEntry(entry));
                            dismissProgress();

                            // Success needs both error code 0 and a returned entry; anything else
                            // keeps the screen open and shows the failure toast.
                            if (errorcode == 0 && entry != null) {
                                ToastUtil.showImageToast(WwUtil.getString(R.string.work_log_detail_delete_succ), com.tencent.R.drawable.icon_success);
                                finish();
                            } else {
                                ToastUtil.showImageToast(WwUtil.getString(R.string.work_log_detail_delete_fail), com.tencent.R.drawable.icon_fail);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Holds the loaded entry and its cached lookups, and receives all engine callbacks for
     * fetching it.
     */
    class JournalEntryLoader implements WorkLogEngine.GetJournalEntryCallback {
        /**
         * Set by parseIntent; both load and request use it.
         */
        public JournalEntryId entryId;
        public WwJournal.JournalEntry entry;
        /**
         * Derived from entry each time a new entry arrives, and passed with the creator to every
         * getCreator callback.
         */
        public WwJournal.JournalEntryClientData clientData;
        /**
         * Set from the intent and cleared on the first full load, after which onStart shows
         * progress only when no entry is held.
         */
        public boolean forceLoading;

        /**
         * Cached after the first successful lookup; a failed lookup leaves it null so the next
         * call tries again.
         */
        private User creator = null;

        @Override
        public void onStart() {
            // Progress shows only when there is nothing to display yet or a reload was forced, so
            // a cached entry is not hidden behind a spinner.
            if (entry == null || forceLoading) {
                showProgress(null, ON_START_SHOW_PROGRESS_DELAY);
            }
        }

        @Override
        public void onError(int errorcode) {
            WwLog.w(TAG, "onError errorcode=", errorcode);

            // Code 0 is not an error; it is ignored and any progress stays up.
            if (errorcode == 0) {
                WwLog.w(TAG, "onError why callback?!!");
                return;
            }

            dismissProgress();

            // When the error cannot be shown on the page, the screen closes instead.
            if (!handleLogOpErrorCode(errorcode, "loader onError")) {
                finish();
            }
        }

        /**
         * A fresh entry goes into the engine cache, replaces the held entry and its client data,
         * and triggers a refresh.
         */
        @Override
        public void onComplete(WwJournal.JournalEntry entry) {
            WorkLogEngine.get().putJournalEntry(JournalEntryId.from(entry), entry);
            // Cleared so that later requests with an entry in hand do not show progress again.
            forceLoading = false;
            this.entry = entry;
            this.clientData = WorkLogStatic.getJournalEntryClientData(entry);
            dismissProgress();
            postRefresh();
        }

        /**
         * Always refreshes on the main thread, whichever thread the engine called back on.
         */
        private void postRefresh() {
            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    refreshViews();
                }
            }, 0);
        }

        /**
         * Cached and fresh hits are handled alike; unlike onComplete this neither hides progress
         * nor clears forceLoading.
         */
        @Override
        public void onCacheHit(WwJournal.JournalEntry entry, boolean isCache) {
            this.entry = entry;
            this.clientData = WorkLogStatic.getJournalEntryClientData(entry);
            postRefresh();
        }

        /**
         * Reads the engine cache only; results come back through onCacheHit.
         */
        public void load() {
            WorkLogEngine.get().getCachedJournalEntry(entryId, this);
        }

        /**
         * Starts a full fetch; results come through onStart, onComplete or onError.
         */
        public void request() {
            WorkLogEngine.get().getJournalEntry(entryId, this);
        }

        /**
         * Calls back with the cached creator right away, otherwise after an async lookup by
         * createvid; with no entry the callback is never called.
         */
        public void getCreator(@NonNull final Callback2<User, WwJournal.JournalEntryClientData> callback) {
            if (entry == null) {
                return;
            }
            if (null != creator) {
                callback.call(creator, clientData);
                return;
            }
            UserManager.getUserByIdWithScene(new long[]{entry.createvid}, new UserSceneType(11, 0),
                    new IGetUserByIdCallback() {
                        @Override
                        public void onResult(int ret, User[] users) {
                            // Only users[0] is used, since a single id was asked for; on failure
                            // the callback still runs with null and the client data.
                            if (ret == 0 && users != null && users.length > 0) {
                                creator = users[0];
                                callback.call(creator, clientData);
                            } else {
                                callback.call(null, clientData);
                            }
                        }
                    });
        }

        /**
         * True only when the viewer created the entry, the same test as isMyLog.
         */
        public boolean isCcNameListVisible() {
            if (entry == null) {
                return false;
            }
            return entry.createvid == AccountHelper.getVid();
        }

        /**
         * Compares the entry's createvid with the signed-in account's vid; false when nothing is
         * loaded.
         */
        public boolean isMyLog() {
            if (entry == null) {
                return false;
            }
            return entry.createvid == AccountHelper.getVid();
        }

        /**
         * True when the signed-in vid is among the entry's reportvids.
         */
        public boolean isReporter() {
            if (loader.entry != null) {
                long[] reportList = loader.entry.reportvids;
                for (long reportId : reportList) {
                    if (reportId == AccountHelper.getVid()) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }

        /**
         * Users on the entry's cc list, fetched once; an empty array means the list is known to be
         * empty.
         */
        private User[] mCcUsers = null;

        /**
         * Serves the cached users, fetches them by reportvids, or stores an empty array when there
         * are none; a failed fetch leaves the cache null and never calls back.
         */
        public void getCcNameList(@NonNull final Callback2<String, Integer> callback) {
            if (mCcUsers != null) {
                postCcNameList(callback);
                return;
            }

            // A missing or empty reportvids array skips the lookup and goes to the empty-list
            // text.
            if (null != entry.reportvids && entry.reportvids.length > 0) {
                // do fetch
                UserManager.getUserByIdWithScene(entry.reportvids, new UserSceneType(11, 0),
                        new IGetUserByIdCallback() {
                            @Override
                            public void onResult(int ret, User[] users) {
                                if (ret == 0 && users != null) {
                                    mCcUsers = users;
                                    postCcNameList(callback);
                                }
                            }
                        });
                return;
            } else {
                mCcUsers = new User[0];
                postCcNameList(callback);
            }
        }

        /**
         * Gives the callback the text to show and the user count; the count includes users whose
         * names were skipped.
         */
        private void postCcNameList(@NonNull final Callback2<String, Integer> callback) {
            // With no users the callback gets the zero-cc text and a count of 0.
            if (mCcUsers.length == 0) {
                callback.call(WwUtil.getString(R.string.work_log_detail_cc_name_list_0), mCcUsers.length);
            } else {
                // Names are joined with the shared separator and null or empty names are skipped;
                // three users where one name is empty give two names and a count of 3.
                Characters.Joiner<User> joiner = new Characters.Joiner<>();
                String nameList = joiner.withIBuilder(new Characters.IJoinedStringBuilder<User>() {
                    @Override
                    public String toString(User user) {
                        return user.getDisplayName();
                    }
                }).withSeparator(Characters.COMMON_SEPARATOR_ZH_BACKSLASH).skipNullOrEmpty().joinArray(mCcUsers);

                // The format string is applied only when at least one name is left; otherwise the
                // blank result is passed on and the caller leaves the row as it was.
                if (!TextUtil.isNullOrEmptyWithTrim(nameList)) {
                    nameList = WwUtil.getString(R.string.work_log_detail_cc_name_list_fmt, nameList);
                }
                callback.call(nameList, mCcUsers.length);
            }
        }
    }

}
