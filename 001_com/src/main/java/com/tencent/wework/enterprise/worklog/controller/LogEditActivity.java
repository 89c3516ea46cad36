/*
 * Runs a screen for writing a new work-log entry or changing an existing one, depending on the
 * create flag and journal id carried in the launching intent. initData reads the intent first. In
 * create mode it then asks the engine for the last cc users and a saved draft; in edit mode it
 * asks for the cached entry. Each of these results arrives through a callback, and entries are
 * pushed into the views by postRefreshViews. Typing, photo and file picks, type choice and cc
 * selection all end in postChanged, which decides whether the post button is enabled; in create
 * mode, typing also schedules a delayed draft save. onSubmit sends the trimmed text, attachment
 * paths and cc users to the engine's create or modify call. The flags mDidSelectCcUser,
 * postRefreshViewsLock, mIsEditChanged and mDiscardDraft keep these asynchronous paths from
 * overwriting each other.
 */
package com.tencent.wework.enterprise.worklog.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.protobuf.nano.WireFormatNano;
import com.veltevio.wxwork.R;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.tencent.android.support.view.menu.MenuItemCallbacks;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.CommonImagePagerActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.WorkflowApplyGuideController;
import com.tencent.wework.common.controller.base.ActivityRef;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.InputFilterFactory;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomDialogItemData;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.menu.BaseActionObserver;
import com.tencent.wework.common.views.menu.ContextMenu;
import com.tencent.wework.common.views.menu.items.SelectFileFromFavorBuilder;
import com.tencent.wework.common.views.menu.items.SelectImageAsUrlBuilder;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.enterprise.apply.model.WorkflowEngine;
import com.tencent.wework.enterprise.worklog.model.JournalEntryId;
import com.tencent.wework.msg.controller.FileDownloadPreviewActivity;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.IGetWorkLogDraftJavaCallback;
import com.tencent.weworklocal.foundation.callback.SendAppDemoExperienceCallback;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwJournal;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Screen activity that owns the views, the loaded entry and its comparison copy, the cc user list
 * and the draft-saving task; it also handles clicks for the type title, the cc row and the post
 * button.
 */
public class LogEditActivity extends SuperActivity implements View.OnClickListener {
    private static final String TAG = "LogEditActivity";

    /**
     * Intent keys written by obtainCreateIntent and obtainEditIntent and read back by parseIntent.
     */
    static class IntentExtra {
        public static final String EXTRA_CREATE = "extra_create";
        public static final String EXTRA_ID = "extra_id";

        private IntentExtra() {}
    }

    /**
     * Request code passed to the image pager and matched in onActivityResult, so the edited image
     * list can be told apart from other results.
     */
    static class ActivityRequestCode {
        public static final int VIEW_BIG_PHOTO = 0x03e8;

        private ActivityRequestCode() {}
    }

    private View mRootView;
    private TopBarView mTopBarView;
    private TextView mTitleEditText;
    private EmojiconEditText mContentEditText;
    private WorkflowApplyGuideController mGuideController;
    /**
     * Filled from the intent. True means a new entry with draft support; false means an existing
     * entry is changed through modifyLog.
     */
    private boolean mIsCreate = false;
    /**
     * Once isEditChanged finds any difference, this stays true, and later checks return at once
     * without comparing again.
     */
    private boolean mIsEditChanged = false;

    private JournalEntryId mJournalId = null;
    /**
     * The entry being shown: the saved draft in create mode, or the cached entry in edit mode.
     * isEditChanged uses it as the reference.
     */
    private WwJournal.JournalEntry mEntry = null;
    /**
     * Independent copy of mEntry made by a serialize-and-parse round trip. isEditChanged
     * overwrites its fields with the current UI values, so it never holds the loaded values for
     * long.
     */
    private WwJournal.JournalEntry mEntryCopy = null;
    /**
     * Set after a successful submit so that autoSave and autoSaveTask stop writing a draft;
     * without it, the onStop that follows finish would save the posted text again.
     */
    private boolean mDiscardDraft = false;

    /**
     * True while postRefreshViews is still resolving cc users. In edit mode it keeps the post
     * button disabled and skips the leave-confirmation dialog, so half-loaded data is never
     * compared.
     */
    private boolean postRefreshViewsLock = false;

    /**
     * Key into WorkLogStatic.JournalType2Str and JournalHint2Str. parseIntent replaces the start
     * value with the engine's last used type, and a loaded entry or the type dialog changes it
     * later.
     */
    private int mJournalType = 1;
    private RecyclerView mPhotoGrid;
    private PhotoLinearAdapter mPhotoLinearAdapter;
    private View mCcContainer;
    private TextView mCcListNameView;
    private TextView mCcEllipsizeCountView;
    private View mPostButton;

    /**
     * postRefreshViews also sets this, so a draft's or entry's cc list wins over a late
     * fetchLastReporters result, just as a manual choice does.
     */
    private boolean mDidSelectCcUser = false; // 防止异步请求回包覆盖用户选择逻辑

    // 查看写日志时挑选的抄送人
    private ArrayList<User> mCcUsers = new ArrayList<>();

    /**
     * Shows the keyboard again each time the window gets focus back, for example after a dialog or
     * another screen closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            WwUtil.showSoftInput(mContentEditText);
        }
    }

    /**
     * Inflates the layout and sets it as the content view here, keeping mRootView for the
     * findViewById calls in bindView and initView.
     */
    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        mRootView = layoutInflater.inflate(R.layout.activity_log_edit_layout, null);

        setContentView(mRootView);

        return null;
    }

    /**
     * Builds the top bar, content editor and photo list before looking up the other views.
     * updateTitleEditView needs mTopBarView and mContentEditText to exist, so this must run before
     * any refresh.
     */
    @Override
    public void bindView() {
        initTopBarView();
        initContentEditView();
        initPhotoGridView();

        mTitleEditText = (TextView) findViewById(mRootView, R.id.title_edit);
        mCcContainer = findViewById(R.id.cc_container);
        mCcListNameView = (TextView) findViewById(mRootView, R.id.cc_list_name);
        mCcEllipsizeCountView = (TextView) findViewById(mRootView, R.id.cc_ellipsize_cnt);
        mPostButton = (View) findViewById(mRootView, R.id.tools_bar_post_button);

        // The post button starts disabled; only postChanged enables it, once there is non-blank
        // content.
        mPostButton.setEnabled(false);

        ViewUtil.bindViewOnClickListener(mRootView, this,
                R.id.cc_container,
                R.id.title_edit,
                R.id.tools_bar_post_button);
    }

    /**
     * Shows the guide banner only in create mode and only when both the engine flag and the
     * first-show check allow it. It then renders mEntry if an entry has already arrived, or falls
     * back to the defaults from mJournalType and mCcUsers.
     */
    @Override
    public void initView() {
        super.initView();
        if (mIsCreate && WorkflowEngine.getInstance().isShowWorkLogBanner() &&
                WorkflowApplyGuideController.isWorkflowApplyFirstShow(2)) {
            final RelativeLayout stubView = mRootView.findViewById(R.id.banner_tip_stub);
            stubView.setVisibility(View.VISIBLE);
            WorkflowEngine.getInstance().setShowWorkLogBanner(true);
            StatisticsUtil.addCommonRecordByVid(78502254, "app_guide_bannershow", 2);
            // The guide's apply callback shows a failure toast. On success it hides the banner and
            // then invokes the listener built inline with BUTTON_POSITIVE, so the branch that
            // opens the conversation runs at once.
            mGuideController = new WorkflowApplyGuideController(this, 0)
                    .withTips(WwUtil.getString(R.string.work_log_app_guide_tips))
                    .withApply(2, new SendAppDemoExperienceCallback() {
                        @Override
                        public void onResult(boolean succ) {
                            if (!succ) {
                                ToastUtil.showToast(
                                        R.string.work_log_app_guide_step1_fail,
                                        Toast.LENGTH_SHORT);
                            } else {
                                ViewUtil.setViewGone(stubView);
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(@Nullable DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            // Looks up the local conversation for a fixed remote
                                            // id. If none exists, it creates a special
                                            // conversation first and opens the list with the new
                                            // id; otherwise it opens the existing local id.
                                            ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItemByRemoteId(10041L);
                                            if (conversationItem == null) {
                                                ConversationEngine.createSpecialConversation(3,
                                                        10041L, new ConversationEngineDefine.IConversationCreateCallBack() {
                                                    @Override
                                                    public void onCreateConverResult(int errorcode, long convId) {
                                                        // A nonzero error code is only logged, and no
                                                        // conversation screen is opened.
                                                        if (errorcode != 0) {
                                                            WwLog.w(TAG, "createSpecialConversation errorcode=", errorcode);
                                                            return;
                                                        }
                                                        MessageListActivity.startActivityByConversation(convId, false);
                                                    }
                                                });
                                            } else {
                                                MessageListActivity.startActivityByConversation(conversationItem.getLocalId(), false);
                                            }
                                        } else {
                                            // This branch runs only for a button other than
                                            // positive. It puts focus back on typing by reopening
                                            // the keyboard.
                                            WwUtil.showSoftInput(mContentEditText);
                                        }
                                    }
                                }.onClick(null, DialogInterface.BUTTON_POSITIVE);
                            }
                        }
                    }).installView(stubView);
        }
        // If a draft or cached entry was stored before the views were ready, postRefreshViews
        // returned early at that time, so it is replayed here.
        if (mEntry != null) {
            postRefreshViews(mEntry);
        } else {
            refreshViews();
        }
    }

    /**
     * Renders the defaults when no entry is loaded: type title and hint, top-bar buttons and cc
     * row.
     */
    private void refreshViews() {
        updateTitleEditView();
        updateTopBarView();
        updateCcNameList();
    }

    /**
     * Replaces the text and puts the cursor at the end. setText also fires the TextWatcher, so
     * loading content triggers autoSave and postChanged.
     */
    private void updateContentView(CharSequence content) {
        if (mContentEditText == null) return;

        mContentEditText.setText(content);
        mContentEditText.setSelection(mContentEditText.getText().length());
    }

    /**
     * The left button goes through onBackClick, so the unsaved-changes dialog still applies. The
     * right button logs a statistic and opens the log list.
     */
    private void initTopBarView() {
        mTopBarView = (TopBarView) findViewById(mRootView, com.tencent.qmui.R.id.top_bar_view);
        mTopBarView.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
            @Override
            public void onTopBarViewButtonClicked(View view, int buttonId) {
                switch (buttonId) {
                    case TopBarView.ButtonID.LEFT_BUTTON1: {
                        onBackClick();
                        break;
                    }
                    case TopBarView.ButtonID.RIGHT_BUTTON1: {
                        StatisticsUtil.addCommonRecordByVid(78502885, "log_add_record_enter", 1);
                        startActivity(LogListActivity2.obtainIntent(LogEditActivity.this, null));
                        break;
                    }
                }
            }
        });

        updateTopBarView();
    }

    /**
     * Always sets the back icon. The right list icon is set only in create mode; edit mode passes
     * resource 0 for that button.
     */
    private void updateTopBarView() {
        if (mTopBarView == null) return;

        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);

        if (mIsCreate) {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.top_bar_apply_list, null);
        } else {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, null);
        }
    }

    /**
     * Fills the cc row. With no users it shows a hint in create mode or an empty-list text in edit
     * mode. Otherwise it names only the first user and shows a count when there are more. For
     * example, with three users showNameCount is 1, the first name goes into the list text, and
     * the count view is visible with total 3. With one user the count view is gone.
     */
    private void updateCcNameList() {
        if (mCcContainer == null) return;

        if (mCcUsers == null || mCcUsers.isEmpty()) {
            if (mIsCreate) {
                mCcListNameView.setText(R.string.work_log_edit_cc_hint);
                mCcEllipsizeCountView.setText("");
            } else {
                mCcListNameView.setText(R.string.work_log_detail_cc_name_list_0);
                mCcEllipsizeCountView.setText("");
            }
        } else {
            // Math.min(1, size) caps the names at one, so names[0] is the only element read below.
            // It exists here because the list is non-empty.
            final int showNameCount = Math.min(1, mCcUsers.size());
            String names[] = new String[showNameCount];
            for (int i = 0; i < showNameCount; i++) {
                names[i] = mCcUsers.get(i).getDisplayName();
            }

            final int total = mCcUsers.size();
            String text = "";
            if (mIsCreate) {
                text = WwUtil.getString(R.string.work_log_edit_cc_name_list_1, (Object) names[0]);
            } else {
                text = WwUtil.getString(R.string.work_log_detail_cc_name_list_1, (Object) names[0]);
            }
            mCcListNameView.setText(text);
            mCcEllipsizeCountView.setVisibility(total > 1 ? View.VISIBLE : View.GONE);
            mCcEllipsizeCountView.setText(total > 1 ?
                    WwUtil.getString(R.string.work_log_edit_cc_name_list_n, (Object) total)
                    : "");
        }
        // The cc row is enabled only in create mode, so in edit mode the list is display-only and
        // onSelectCcUser is not reached through it.
        mCcContainer.setEnabled(mIsCreate);
        mCcListNameView.setEnabled(mIsCreate);
        mCcEllipsizeCountView.setEnabled(mIsCreate);
    }

    /**
     * Sets the top-bar title format (create or modify) with the current type's name, and sets the
     * type label and content hint from the same mJournalType key. It must run after bindView,
     * because it dereferences all three views.
     */
    private void updateTitleEditView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, WwUtil.getString(
                mIsCreate ? R.string.work_log_edit_topbar_title_fmt : R.string.work_log_edit_topbar_title_modify_fmt,
                (Object) WorkLogStatic.JournalType2Str.get(mJournalType)
        ));
        mTitleEditText.setText(WorkLogStatic.JournalType2Str.get(mJournalType));
        mContentEditText.setHint(WorkLogStatic.JournalHint2Str.get(mJournalType));
    }

    /**
     * Limits content with an English-length filter of 1500. When the filter reports type 2, a
     * toast shows that limit. Other filter types are ignored.
     */
    private void initContentEditView() {
        mContentEditText = (EmojiconEditText) mRootView.findViewById(R.id.content_edit);
        ViewUtil.addInputFilter(mContentEditText,
                InputFilterFactory.newInstance(new InputFilterFactory.IOnInputFilterCallback() {
                    @Override
                    public void onFilter(int filterType) {
                        switch (filterType) {
                            case 2:
                                ToastUtil.showToast(WwUtil.getString(R.string.work_log_edit_content_len_limit_max,
                                        (Object) 1500), Toast.LENGTH_SHORT);
                                break;
                        }
                    }
                }).setEnLengthFilter(1500).build());
        // Every edit goes through both the delayed draft save and the post-button check.
        mContentEditText.addTextChangedListener(new TextWatcher() {
            // 类型说明:
            //  CharSequence s -> 原有的字符序列(修改前的整个字符串)
            //  beforeTextChanged 方法就是用来获取改变前的字符序列
            //  start -> 新字符的插入位置(新字符起始点在整个字符串中的位置)
            //  count -> 当前一次插入或删除了多少个字符(新插入字符串的长度)
            //  after -> 新字符的长度
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            //  CharSequence s -> 刚插入的字符序列(修改后的整个字符串，包括新插入的字符)
            //  onTextChanged 方法就是用来获取新插入的字符序列的
            //  start -> 新字符的插入位置
            //  count -> 新插入字符串的长度
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // autoSave returns at once in edit mode. In create mode, each call restarts the
                // one-second delay.
                autoSave(false);
            }

            // 类型说明:
            //  Editable -> CharSequence类型的变形, 修改后的编辑内容赋值给Editable
            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after the text is final, so hasEdit and isEditChanged see the new content.
                postChanged();
            }
        });
    }

    /**
     * In create mode, any non-blank trimmed text enables posting. In edit mode the entry must also
     * be fully loaded and differ from the original. Because mIsEditChanged is sticky, once one
     * change is seen the button stays enabled even if the text is typed back to the original.
     */
    private void postChanged() {
        if (mIsCreate) {
            mPostButton.setEnabled(hasEdit());
        } else {
            mPostButton.setEnabled(!postRefreshViewsLock && isEditChanged() && hasEdit());
        }
    }

    /**
     * Handler for the add tile in the photo list. It refuses when the adapter is full and
     * otherwise offers two sources: picking images, or a file from favorites.
     */
    private PhotoLinearAdapter.IOnAddNewItemClickListener mAddNewPhotocallback = new PhotoLinearAdapter.IOnAddNewItemClickListener() {
        @Override
        public void onAddNewItemClick() {
            final int uriCount = mPhotoLinearAdapter.getUrlCount();
            // With a maximum of 5, a list already holding 5 urls shows the limit dialog and opens
            // no picker.
            if (uriCount >= mPhotoLinearAdapter.getMaxCount()) {
                DialogUtil.showCommonDialogNoCancelOutside(
                        LogEditActivity.this,
                        null,
                        WwUtil.getString(R.string.work_log_edit_photo_count_limit,
                                (Object) 5),
                        WwUtil.getString(R.string.common_sure),
                        null,
                        null
                );

                return;
            }

            ContextMenu.chooseDialogListMenuAdapter()
                    .addMenu(ContextMenu.MENU_ITEM_SELECT_IMAGE_AS_URL, new MenuItemCallbacks<SelectImageAsUrlBuilder.DataBinding>() {
                        @Override
                        public void onBind(SelectImageAsUrlBuilder.DataBinding binder) {
                            binder.setActionObserver(new BaseActionObserver<SelectImageAsUrlBuilder.ImagePack[]>() {
                                @Override
                                public void onComplete(SelectImageAsUrlBuilder.ImagePack[] result) {
                                    // A cancelled or empty pick leaves the list as it is.
                                    if (result == null || result.length == 0) {
                                        return;
                                    }

                                    // Appends to the adapter's own data list, then rebinds it. The
                                    // rebind and button check are posted to the main thread
                                    // because view updates must happen there, whatever thread
                                    // completes the picker.
                                    final List dataList = mPhotoLinearAdapter.getDataList();
                                    for (String sourceFile : SelectImageAsUrlBuilder.ImagePack.iteratorPath(result)) {
                                        dataList.add(new PhotoLinearAdapter.ImageItemData(sourceFile, FileUtil.getFileName(sourceFile), FileUtil.getFileSize(sourceFile)));
                                    }

                                    Threads.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mPhotoLinearAdapter.bindData(dataList);
                                            postChanged();
                                        }
                                    });
                                }
                            });

                            binder.activityRef = new ActivityRef<>(LogEditActivity.this);
                            // autoUpload is off, so the picker returns file paths, which are
                            // wrapped here with their name and size.
                            binder.autoUpload = false;
                            // Only the free slots may be picked: with a maximum of 5 and 2 already
                            // present, the picker allows 3.
                            binder.maxCount = mPhotoLinearAdapter.getMaxCount() - uriCount;
                            binder.sendToTarget();
                        }
                    })
                    .addMenu(ContextMenu.MENU_ITEM_SELECT_FILE_FROM_FAVOR, new MenuItemCallbacks<SelectFileFromFavorBuilder.DataBinding>() {
                        @Override
                        public void onBind(SelectFileFromFavorBuilder.DataBinding binder) {
                            binder.setActionObserver(new BaseActionObserver<MessageItem>() {
                                @Override
                                public void onComplete(MessageItem result) {
                                    if (result == null) {
                                        return;
                                    }

                                    final List dataList = mPhotoLinearAdapter.getDataList();
                                    // A chosen favorite file is added as one message item; this
                                    // path does not repeat the free-slot calculation.
                                    dataList.add(new PhotoLinearAdapter.MessageItemData(result));

                                    Threads.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mPhotoLinearAdapter.bindData(dataList);
                                            postChanged();
                                        }
                                    });
                                }
                            });

                            binder.activityRef = new ActivityRef<>(LogEditActivity.this);
                            binder.sendToTarget();
                        }
                    })
                    .show(LogEditActivity.this);
        }
    };

    /**
     * Sets up a horizontal photo list whose adapter holds at most 5 items and uses the shared
     * add-tile handler.
     */
    private void initPhotoGridView() {
        mPhotoGrid = (RecyclerView) mRootView.findViewById(R.id.photo_grid);
        mPhotoGrid.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        mPhotoLinearAdapter = new PhotoLinearAdapter(true);
        mPhotoLinearAdapter.setMaxCount(5);
        mPhotoLinearAdapter.setOnAddNewItemClickListener(mAddNewPhotocallback);
        mPhotoLinearAdapter.setOnItemClickListener(new PhotoLinearAdapter.SimpleOnItemClickListener() {
            @Override
            protected void onImageItemClick(PhotoLinearAdapter.ImageItemData data, int position) {
                // Opens the pager on all image urls at the tapped position, with VIEW_BIG_PHOTO,
                // so edits made there come back through onActivityResult. An empty url list opens
                // nothing.
                String[] urlArray = mPhotoLinearAdapter.getUrlArray();
                if (urlArray == null || urlArray.length == 0) {
                    return;
                }

                CommonImagePagerActivity.startCommonImagePagerActivity(
                        LogEditActivity.this,
                        ActivityRequestCode.VIEW_BIG_PHOTO,
                        urlArray,
                        position,
                        true, false, false
                );
            }

            @Override
            protected void onMessageItemClick(PhotoLinearAdapter.MessageItemData data, int position) {
                // Skips tiles whose message item is missing, since the preview screen needs it.
                if (data == null || data.messageItem == null) {
                    return;
                }
                FileDownloadPreviewActivity.startActivityForResult(
                        LogEditActivity.this,
                        0,
                        9,
                        data.messageItem,
                        true, true,
                        true
                );
            }
        });
        mPhotoGrid.setAdapter(mPhotoLinearAdapter);
    }

    /**
     * After the pager returns OK, the edited path list replaces the adapter's image items (only
     * the ImageItemData class is given to updateData). Then the post button is checked again,
     * because removing images can change isEditChanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ActivityRequestCode.VIEW_BIG_PHOTO == requestCode && RESULT_OK == resultCode) {
            // 大图可编辑场景
            String[] items = CommonImagePagerActivity.obtainPostEditImagePaths(data);
            if (items != null) {
                mPhotoLinearAdapter.updateData(PhotoLinearAdapter.ImageItemData.asList(items), PhotoLinearAdapter.ImageItemData.class);
                postChanged();
            }
        }
    }

    /**
     * parseIntent must run first, because mIsCreate and mJournalId decide which data is loaded
     * below.
     */
    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        parseIntent();

        if (mIsCreate) {
            // Pre-fills cc users with the last reporters, unless the user or a loaded entry
            // already set the list. An empty or null result leaves the list unchanged.
            WorkLogEngine.get().fetchLastReporters(new WorkLogEngine.IFetchLastReportersCallback() {
                @Override
                public void onResult(User[] reporters) {
                    if (mDidSelectCcUser) {
                        WwLog.w(TAG, "onResult ignore when mDidSelectCcUser=", mDidSelectCcUser);
                        return;
                    }
                    if (reporters != null && reporters.length != 0) {
                        mCcUsers = new ArrayList<User>(Arrays.asList(reporters));
                        updateCcNameList();
                    }
                }

                @Override
                public void onResultNone() {

                }
            });
            // Accepts a draft only when retCode is 0 and createvid is nonzero; any other result
            // leaves the screen with its defaults.
            WorkLogEngine.get().loadDraft(new IGetWorkLogDraftJavaCallback() {
                @Override
                public void onResult(int retCode, WwJournal.JournalEntry entry) {
                    WwLog.w(TAG, "loadDraft onResult errorCode=", retCode, " entry=[null]?", entry == null);
                    if (retCode == 0 && entry != null && entry.createvid != 0) {
                        mEntry = entry;
                        postRefreshViews(entry);
                    }
                }
            });
        } else {
            if (mJournalId != null) {
                // In edit mode, this needs a journal id from the intent. A cache result that
                // arrives after the user has started editing is dropped, so it cannot replace
                // typed text.
                WorkLogEngine.get().getCachedJournalEntry(mJournalId, new WorkLogEngine.GetCachedJournalEntryCallback() {
                    @Override
                    public void onCacheHit(WwJournal.JournalEntry entry, boolean isNewest) {
                        if (isEditChanged()) {
                            return;
                        }

                        mEntry = entry;
                        postJournalEntryInvalid(entry);
                    }
                });
            }
        }
    }

    /**
     * Makes mEntryCopy before rendering the entry, so isEditChanged has an independent object to
     * fill and compare. If the copy fails, the refresh is skipped entirely.
     */
    private void postJournalEntryInvalid(
            final WwJournal.JournalEntry entry
    ) {
        if (entry == null) return;
        if (isEditChanged()) return;
        try {
            mEntryCopy = WwJournal.JournalEntry.parseFrom(WwJournal.JournalEntry.toByteArray(entry));
        } catch (Exception e) {
            WwLog.w(TAG, "postJournalEntryInvalid copy fail: ", e);
            return;
        }

        postRefreshViews(entry);
    }

    /**
     * Renders a loaded entry. It returns early if the views are not built yet; initView replays
     * mEntry later. It sets mDidSelectCcUser so a pending reporters fetch cannot replace the
     * entry's cc list, and holds postRefreshViewsLock until the cc users are resolved.
     */
    private void postRefreshViews(final WwJournal.JournalEntry entry) {
        if (entry == null) return;
        if (mRootView == null) return;
        mDidSelectCcUser = true;
        postRefreshViewsLock = true;
        WwLog.w(TAG, "postRefreshViews lock, last=", postRefreshViewsLock);
        // The type is set before updateTitleEditView so the title and hint match the entry.
        mJournalType = entry.journaltype;
        mPhotoLinearAdapter.bindData(WorkLogStatic.getJounalAttachDataList(entry));
        updateTitleEditView();
        // Setting the text fires the TextWatcher. While the lock is held, postChanged keeps the
        // button disabled in edit mode.
        updateContentView(WorkLogStatic.decompress(entry));
        updateTopBarView();
        if (entry.reportvids != null && entry.reportvids.length > 0) {
            // Resolves the stored vids into users. A nonzero error keeps the previous mCcUsers,
            // but the row is still redrawn and the lock is released.
            UserManager.getUserByIdWithScene(entry.reportvids, new UserSceneType(11, 0L), new IGetUserByIdCallback() {
                @Override
                public void onResult(int errorCode, User[] users) {
                    WwLog.w(TAG, "postJournalEntryInvalid getUserByIdWithScene errorCode=", errorCode,
                            " users.len=", users == null ? "[null]" : Integer.valueOf(users.length));
                    if (errorCode == 0) {
                        mCcUsers = new ArrayList<>(Arrays.asList(users));
                    }
                    updateCcNameList();
                    // Released only after mCcUsers matches the entry, so the next isEditChanged
                    // compares reportvids against the right list.
                    postRefreshViewsLock = false;
                }
            });
        } else {
            updateCcNameList();
            postRefreshViewsLock = false;
        }
    }

    /**
     * Writes the current UI state into the given entry and mutates it in place. Whitespace-only
     * text becomes empty bytes; otherwise the untrimmed text is compressed. Picture urls, cc vids
     * and type come from the adapter, mCcUsers and mJournalType.
     */
    private void inflateJournalEntry(WwJournal.JournalEntry entry) {
        if (entry == null) return;

        WwLog.w(TAG, "inflateJournalEntry");

        CharSequence content = mContentEditText.getText();

        CharSequence content_ = content.toString().trim();
        if (TextUtil.isNullOrEmptyWithTrim(content_.toString())) {
            entry.content = WireFormatNano.EMPTY_BYTES;
        } else {
            entry.content = WorkLogStatic.compress(content);
        }
        entry.picurl = mPhotoLinearAdapter.getUrlArray();
        entry.reportvids = WorkLogStatic.getVidsFromUserList(mCcUsers);
        entry.journaltype = mJournalType;
    }

    /**
     * Create mode always counts as changed. Edit mode returns false until both mEntry and
     * mEntryCopy exist. After that it fills mEntryCopy from the UI, stamps createvid with the
     * current account vid, and compares the copy with mEntry using equalsJournalEntry. A true
     * result is cached in mIsEditChanged, and any exception returns false.
     */
    private boolean isEditChanged() {
        if (mIsCreate) return true;
        if (mIsEditChanged) return true;

        if (mEntry == null || mEntryCopy == null) {
            return false;
        }

        try {
            inflateJournalEntry(mEntryCopy);
            // createvid is not set by inflateJournalEntry, so it is set to the current account's
            // vid before the comparison.
            mEntryCopy.createvid = AccountHelper.getVid();

            mIsEditChanged = !WorkLogStatic.equalsJournalEntry(mEntry, mEntryCopy, true);
            WwLog.w(TAG, "isEditChanged=", mIsEditChanged);
        } catch (Exception e) {
            WwLog.w(TAG, "isEditChanged err: ", e);
            return false;
        }

        return mIsEditChanged;
    }

    /**
     * EXTRA_CREATE defaults to false, so an intent without it opens edit mode. In create mode
     * mJournalId stays null. The type starts from the last type stored by setLastJournaltype after
     * a successful create.
     */
    private void parseIntent() {
        final Intent intent = getIntent();
        mIsCreate = intent.getBooleanExtra(IntentExtra.EXTRA_CREATE, false);
        mJournalId = intent.getParcelableExtra(IntentExtra.EXTRA_ID);
        mJournalType = WorkLogEngine.get().getLastJournaltype();
    }

    /**
     * True only for content with at least one non-whitespace character, so attachments or cc users
     * alone never enable posting.
     */
    private boolean hasEdit() {
        return mContentEditText != null && !TextUtil.isNullOrEmptyWithTrim(mContentEditText.getText().toString());
    }

    /**
     * In edit mode with a confirmed difference, asks before leaving: negative returns to typing
     * with the keyboard, positive runs the normal back. Create mode leaves at once, and onStop
     * saves the draft.
     */
    @Override
    public void onBackClick() {
        if (!mIsCreate && !postRefreshViewsLock && isEditChanged()) {
            DialogUtil.showCommonDialogNoCancelOutside(
                    this,
                    null,
                    WwUtil.getString(R.string.work_log_edit_exit),
                    WwUtil.getString(R.string.work_log_edit_exit_confirm),
                    WwUtil.getString(R.string.work_log_edit_exit_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_NEGATIVE:
                                    WwUtil.showSoftInput(mContentEditText);
                                    break;
                                case DialogInterface.BUTTON_POSITIVE:
                                    LogEditActivity.super.onBackClick();
                                    break;
                            }
                        }
                    }
            );
            return;
        }

        super.onBackClick();
    }

    /**
     * Leaving the screen saves the draft right away instead of waiting for the one-second delay;
     * autoSave ignores this in edit mode and after a successful submit.
     */
    @Override
    public void onStop() {
        super.onStop();
        autoSave(true);
    }

    /**
     * Builds a fresh entry from the UI and hands it to saveDraft. It checks mDiscardDraft again
     * because it may run after a submit has succeeded.
     */
    Runnable autoSaveTask = new Runnable() {
        @Override
        public void run() {
            WwLog.w(TAG, "autoSaveTask run mDiscardDraft=", mDiscardDraft);
            if (!mDiscardDraft) {
                WwJournal.JournalEntry entry = new WwJournal.JournalEntry();
                inflateJournalEntry(entry);
                WorkLogEngine.get().saveDraft(entry);
            }
        }
    };

    /**
     * Debounces draft saves in create mode. Each call cancels the pending task, so keystrokes at
     * 0, 400 and 900 ms produce one save at about 1900 ms. With now set, the task runs
     * synchronously instead. After a discard, the pending task is cancelled and nothing is saved.
     */
    private void autoSave(boolean now) {
        if (!mIsCreate) return;

        if (mDiscardDraft) {
            Threads.cancleAction(autoSaveTask);
            return;
        }

        Threads.cancleAction(autoSaveTask);
        if (now) {
            autoSaveTask.run();
        } else {
            Threads.runOnMainThread(autoSaveTask, 1000);
        }
    }

    /**
     * Only create mode has a draft. After a successful create, saveDraft is called with null.
     */
    private void clearDraftSafely() {
        if (!mIsCreate) return;

        WwLog.w(TAG, "clearDraftSafely");
        WorkLogEngine.get().saveDraft(null);
    }

    /**
     * Dispatches the three views bound in bindView; the cc row records a statistic before opening
     * the picker.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_edit:
                onSelectJournalType();
                break;
            case R.id.cc_container:
                StatisticsUtil.addCommonRecordByVid(78502885, "log_add_reporter_change", 1);
                onSelectCcUser();
                break;
            case R.id.tools_bar_post_button:
                onSubmit();
                break;
            default:
                break;
        }
    }

    /**
     * Lists one item per entry of JournalType2Str. Picking one sets the type, refreshes title and
     * hint, re-checks the post button and reopens the keyboard.
     */
    private void onSelectJournalType() {
        CustomDialogItemData dlgItemData = new CustomDialogItemData();
        for (final Map.Entry<Integer, String> entry : WorkLogStatic.JournalType2Str.entrySet()) {
            dlgItemData.put(entry.getValue(), new Runnable() {
                @Override
                public void run() {
                    mJournalType = entry.getKey();
                    updateTitleEditView();
                    postChanged();
                    WwUtil.showSoftInput(mContentEditText);
                }
            });
        }

        DialogUtil.showCommonListDialog(this, null, dlgItemData);
    }

    /**
     * Sets mDidSelectCcUser before the picker opens, so a reporters result arriving meanwhile
     * cannot replace the user's choice. The current users are preselected, and at most 20 may be
     * chosen.
     */
    private void onSelectCcUser() {
        mDidSelectCcUser = true;
        final SelectFactory.Param param = new SelectFactory.Param();
        param.scene = 124;
        param.isMultiSelect = true;
        param.isConfirmBarAlwaysVisible = true;
        param.isConfirmBtnAlwaysEnabled = true;
        param.filterType = 64;
        param.exceedLimitText = WwUtil.getString(R.string.work_log_edit_cc_len_limit_max);
        param.maxSelectCount = 20;
        if (mCcUsers != null) {
            final ArrayList<ContactItem> selectContacts = ContactItem.toArray(mCcUsers, ContactItem.UserToContactItem);
            param.selectedContacts = selectContacts.toArray(new ContactItem[selectContacts.size()]);
        }

        final Intent intent = SelectFactory.obtainIntent(this, param, new SelectFactory.IOnSelectResult() {
            @Override
            public void onSelectReulst(boolean canceled, ContactItem[] selectItems) {
                // Cancel keeps the current list. Confirming with nothing selected, or with a
                // conversion that returns null, clears it to an empty list.
                if (canceled) {
                    return;
                }

                if (selectItems == null || selectItems.length == 0) {
                    mCcUsers = new ArrayList<>();
                } else {
                    ArrayList<User> ret = ContactItem.toArray(selectItems, ContactItem.ContactItemToUser);
                    if (ret == null) {
                        mCcUsers = new ArrayList<>();
                    } else {
                        mCcUsers = ret;
                    }
                }
                updateCcNameList();
                postChanged();
            }
        });
        startActivity(intent);
    }

    private void onToolsBarPhotoButtonClick() {
        mAddNewPhotocallback.onAddNewItemClick();
    }

    /**
     * Requires a network connection. Text, paths and users are read before any dialog or async
     * call, so later edits do not change what is sent.
     */
    private void onSubmit() {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.work_log_no_network, Toast.LENGTH_SHORT);
            return;
        }

        // The sent text is trimmed, while the draft path compresses the untrimmed text.
        final String content = mContentEditText.getText().toString().trim();
        final String[] paths = mPhotoLinearAdapter.getUrlArray();
        final User[] users = mCcUsers.toArray(new User[mCcUsers.size()]);

        if (mIsCreate) {
            final Runnable postRun = new Runnable() {
                @Override
                public void run() {
                    showProgress(WwUtil.getString(R.string.work_log_edit_submiting));
                    WorkLogEngine.get().createLog(mJournalType,
                            content,
                            paths,
                            users,
                            new WorkLogEngine.OperateLogCallback() {
                                @Override
                                public void onResult(int optype, int errorCode, WwJournal.JournalEntry entry) {
                                    WwLog.w(TAG, "onResult optype=", optype
                                            , " error=", errorCode
                                            , " entry: ", WorkLogStatic.toString_JournalEntry(entry));

                                    dismissProgress();

                                    // On success the discard flag is set first, so the onStop
                                    // caused by finish does not write the posted text back as a
                                    // draft. Then the draft is cleared, the type is remembered,
                                    // and the detail screen opens.
                                    if (errorCode == 0 && entry != null) {
                                        mDiscardDraft = true;
                                        clearDraftSafely();
                                        WorkLogEngine.get().setLastJournaltype(mJournalType);
                                        ToastUtil.showImageToast(
                                                WwUtil.getString(R.string.work_log_edit_submit_succ),
                                                com.tencent.R.drawable.icon_success
                                        );
                                        LogDetailActivity.startLogDetailActivity(
                                                entry, false
                                        );
                                        finish();
                                    } else {
                                        // Error code 1000 shows the image-upload failure message;
                                        // any other failure shows the generic submit-failed
                                        // message, and the screen stays open for a retry.
                                        if (1000 == errorCode) {
                                            ToastUtil.showImageToast(
                                                    WwUtil.getString(R.string.common_upload_image_fail),
                                                    com.tencent.R.drawable.icon_fail
                                            );
                                        } else {
                                            ToastUtil.showImageToast(
                                                    WwUtil.getString(R.string.work_log_edit_submit_fail),
                                                    com.tencent.R.drawable.icon_fail
                                            );
                                        }
                                    }
                                }
                            });
                }
            };
            // An empty cc list asks for confirmation. Only the positive button submits; any other
            // button returns to typing.
            if (mCcUsers.isEmpty()) {
                DialogUtil.showCommonDialogNoCancelOutside(
                        this,
                        null,
                        WwUtil.getString(R.string.work_log_edit_submit_warn_no_cc),
                        WwUtil.getString(R.string.common_ok),
                        WwUtil.getString(R.string.common_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        postRun.run();
                                        break;
                                    default:
                                        WwUtil.showSoftInput(mContentEditText);
                                        break;
                                }
                            }
                        }
                );
            } else {
                postRun.run();
            }
        } else {
            // Edit mode submits without the cc warning. On success it shows the toast and closes
            // the screen 500 ms later, so the toast can be seen first.
            new Runnable() {
                @Override
                public void run() {
                    showProgress(WwUtil.getString(R.string.work_log_edit_changing));
                    WorkLogEngine.get().modifyLog(mJournalId, mJournalType,
                            content,
                            paths,
                            users,
                            new WorkLogEngine.OperateLogCallback() {
                                @Override
                                public void onResult(int optype, int errorCode, WwJournal.JournalEntry entry) {
                                    WwLog.w(TAG, "onResult optype=", optype
                                            , " error=", errorCode
                                            , " entry: ", WorkLogStatic.toString_JournalEntry(entry));

                                    dismissProgress();

                                    if (errorCode == 0 && entry != null) {
                                        mDiscardDraft = true;
                                        ToastUtil.showImageToast(
                                                WwUtil.getString(R.string.work_log_edit_change_succ),
                                                com.tencent.R.drawable.icon_success
                                        );
                                        // 延迟关闭页面
                                        Threads.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                finish();
                                            }
                                        }, 500);
                                    } else {
                                        if (1000 == errorCode) {
                                            ToastUtil.showImageToast(
                                                    WwUtil.getString(R.string.common_upload_image_fail),
                                                    com.tencent.R.drawable.icon_fail
                                            );
                                        } else {
                                            ToastUtil.showImageToast(
                                                    WwUtil.getString(R.string.work_log_edit_change_fail),
                                                    com.tencent.R.drawable.icon_fail
                                            );
                                        }
                                    }
                                }
                            });
                }
            }.run();
        }
    }

    /**
     * Creates an intent that parseIntent reads as create mode; it carries no journal id.
     */
    public static Intent obtainCreateIntent() {
        final Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, LogEditActivity.class);
        intent.putExtra(IntentExtra.EXTRA_CREATE, true);
        return intent;
    }

    /**
     * Creates an intent for edit mode carrying the id of the entry to load from the cache and pass
     * to modifyLog.
     */
    public static Intent obtainEditIntent(final JournalEntryId id) {
        final Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, LogEditActivity.class);
        intent.putExtra(IntentExtra.EXTRA_CREATE, false);
        intent.putExtra(IntentExtra.EXTRA_ID, id);
        return intent;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the keyboard whenever the screen returns, matching onPause, which hides it.
        WwUtil.showSoftInput(mContentEditText);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the keyboard when the screen is no longer in front.
        WwUtil.hideSoftInput(this);
    }
}
