/*
 * Shows one bulletin-board post with its comment list, loading it either by post id or by an H5
 * share code, and lets the user reply, star, delete, copy, forward and share it. onCreate binds
 * the views, reads the IntentParam into a fresh Data holder, wires the listeners and then starts
 * PostDetailLoader. The loader's callbacks render the post header and start ReplyListLoader, whose
 * results pass through onGetCommentBack into ReplyListAdapter; a data-set observer on that adapter
 * keeps the comment count and empty view in step. Per-post state lives in Data (loaders, adapter,
 * reply target, highlight map, one-shot flags), views live in ViewHolder, and two scroll fields
 * remember which row to realign when an input opens. Almost every action first returns early when
 * ColleagueBbsUtil.equalsNullPost reports that no post is loaded yet.
 */
package com.tencent.wework.colleague.controller.postdetail;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.paintpad.common.FileUtil;
import com.tencent.qmui.util.QMUILangHelper;
import com.tencent.wework.colleague.controller.ColleagueBbsManager;
import com.tencent.wework.colleague.controller.ColleagueTagPostListActivity;
import com.tencent.wework.colleague.controller.PostDetailEditor;
import com.tencent.wework.colleague.controller.ReplyListAdapter;
import com.tencent.wework.colleague.model.ColleagueBbsComment;
import com.tencent.wework.colleague.model.ColleagueBbsPost;
import com.tencent.wework.colleague.model.PostDetailViewPosition;
import com.tencent.wework.colleague.util.ColleagueBBSUserHelper;
import com.tencent.wework.colleague.util.ColleagueBbsH5ShareUtil;
import com.tencent.wework.colleague.util.ColleagueBbsUtil;
import com.tencent.wework.colleague.view.ObservableScrollView;
import com.tencent.wework.colleague.view.PostBodyView;
import com.tencent.wework.colleague.view.TopicFlowLayout;
import com.tencent.wework.common.controller.CommonImagePagerActivity;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ShareUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomDialogItemData;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.EmojiInputLayout;
import com.tencent.wework.common.views.EmptyView;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.logic.ColleagueBbsService;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.observer.IForumServiceObserver;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Besides being the screen, the activity is the list's scroll listener (set in initReplyListView),
 * the keyboard and emoji-panel listener (set in initEmojiInputLayout) and the top bar click
 * listener (set in initTopBarView), so those three callbacks land in methods of this class.
 */
public class PostDetailActivity extends SuperActivity implements AbsListView.OnScrollListener,
        EmojiInputLayout.OnInputStateChangeListener, TopBarView.IOnButtonClickedListener {
    private static final String TAG = "PostDetailActivity";
    private static final int TITLE_MARGIN_WITHOUT_TAG = 18;
    private static final int TITLE_MARGIN_WITH_TAG = 8;

    /**
     * Not final because onNewIntent replaces it wholesale: a new Data discards the old loaders,
     * the replyListInit and isScroll one-shot flags, the reply target and the highlight map, so
     * the next post starts from a clean state.
     */
    private Data data = new Data();
    /**
     * Built once by bindViews and kept across onNewIntent; only the Data holder is swapped when a
     * new post arrives.
     */
    private final ViewHolder views = new ViewHolder();

    /**
     * Sentinel for mCurrentScrollPosition; real list positions are zero or above, so -1 tells
     * scrollToReplyPosition to jump to the end instead of to a row.
     */
    private static final int SCROLL_TO_BOTTOM = -1;

    /**
     * List position, header rows included, of the comment being replied to, or SCROLL_TO_BOTTOM;
     * reapplied whenever the editor asks to show the keyboard or emoji panel, and reset to the
     * sentinel once both inputs close with an empty editor or a comment is posted.
     */
    private int mCurrentScrollPosition = SCROLL_TO_BOTTOM;
    /**
     * Height in pixels of the row stored in mCurrentScrollPosition; scrollToReplyPosition
     * subtracts it from the list height to place that row at the bottom edge.
     */
    private int mCurrentScrollViewHeight = 0;
    /**
     * Tag strip views looked up in initTagView; the flow layout receives the post's tags in
     * updateTagContainer and the two blurry views fade the strip's edges while it scrolls
     * sideways.
     */
    private TopicFlowLayout mFlowLayout;
    private ObservableScrollView mTopicLayout;
    private View mBlurryLeft, mBlurryRight;
    private RelativeLayout mTagContainer;

    /**
     * Packs the parameter under "key_post_param", the same key bindData reads back with
     * getParcelableExtra; renaming one side without the other leaves data.param null.
     */
    public static Intent obtainIntent(Context context, IntentParam intentParam) {
        Intent intent = new Intent();
        intent.setClass(context, PostDetailActivity.class);
        intent.putExtra("key_post_param", intentParam);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        bindData();
        initUI();
        loadData();
        ColleagueBbsService.getService().addPostListObserver(this.postChangeObserver);
    }

    @Override
    public void initView() {
        super.initView();
        updateWaterMask();
    }

    @Override
    public boolean shouldShowWaterMask() {
        return EnterpriseManagerEngine.isColleaguePostWatermarkEnabled();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        setIntent(intent);
        data = new Data();

        hideSoftInput(null);
        bindData();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in onCreate so the service stops calling into a destroyed
        // activity.
        ColleagueBbsService.getService().removePostListObserver(this.postChangeObserver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the forward chooser's result is handled here; any other request code goes no
        // further than super.
        switch (requestCode) {
            case RequestCode.SHARE_BY_FORWARD_MESSAGE:
                handleShareByForwardMessage(resultCode, data);
                break;
        }
    }

    @Override
    public void finish() {
        // The keyboard is hidden before super.finish() so it is not left open while the activity
        // closes.
        WwUtil.hideSoftInput(this);
        super.finish();
    }

    private void bindData() {

        // params.
        Intent intent = this.getIntent();
        if (null != intent) {
            // If the intent carries no parameter, data.param becomes null and loadData relies on
            // it directly, so callers are expected to build the intent with obtainIntent.
            this.data.param = (IntentParam) intent.getParcelableExtra("key_post_param");
        }

        // 如果是从H5分享打开的帖子, 先把旧数据置空, 显示loading蒙版.
        if (null != this.data.param && FromScene.SHARE_H5 == this.data.param.fromScene) {
            this.data.detailLoader.clearPost();
            ViewUtil.setViewVisibility(this.views.placeholderView, View.VISIBLE);
            this.views.topBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, false);
        }

        // Asks the manager's cache for the loader's current post id and hands the result to the
        // loader; for H5 entries the loader was cleared just above.
        this.data.detailLoader.setPost(ColleagueBbsManager.getInstance().getPost(this.data.detailLoader.postId()));

        // reply list adapter.
        this.initReplyListAdapter();
    }

    /**
     * The observer fires on every notifyDataSetChanged, so inserting a composed comment, removing
     * a deleted one or calling updateData all refresh the header's comment count and the empty
     * view without separate calls. setAdapter replaces whatever adapter the list held before.
     */
    private void initReplyListAdapter() {
        this.data.replyListAdapter = new ReplyListAdapter(this);
        this.data.replyListAdapter.setOnReplyItemClickListener(this.replyListcallback);
        this.data.replyListAdapter.registerDataSetObserver(new DataSetObserver() {

            @Override
            public void onChanged() {
                super.onChanged();

                updatePostBodyViewMutable();
                updateEmptyView();
            }
        });
        this.views.replyListView.setAdapter(this.data.replyListAdapter);
    }

    /**
     * Rule: with no post loaded nothing changes; with zero rows the empty view shows, otherwise it
     * hides; a post with comments closed always hides it. Example: 0 rows and comments open shows
     * it, 0 rows and comments closed hides it.
     */
    private void updateEmptyView() {
        if (ColleagueBbsUtil.equalsNullPost(this.data.detailLoader.data())) {
            return;
        }

        // Written as 0 >= count, so a count of zero or below counts as empty.
        boolean isEmpty = 0 >= this.data.replyListAdapter.getCount();
        if (isEmpty) {
            this.views.postBodyView.logic.setEmptyViewVisibility(true);
        } else {
            this.views.postBodyView.logic.setEmptyViewVisibility(false);
        }

        // close-comment will replace empty-view.
        if (this.data.detailLoader.data().isCloseComment()) {
            this.views.postBodyView.logic.setEmptyViewVisibility(false);
        }
    }

    /**
     * Both paths report through loadCallback. The H5 path first resolves h5code to a post id,
     * which onGetPostId writes back into data.param. The BBS config request runs alongside; its
     * callback refreshes tags and the post header. Requires data.param to be non-null.
     */
    private void loadData() {
        if (FromScene.SHARE_H5 == this.data.param.fromScene) {
            this.data.detailLoader.loadFromH5(this.data.param.h5code, this.loadCallback);
        } else {
            this.data.detailLoader.load(this.data.param.postId, this.loadCallback);
        }
        ColleagueBbsManager.getInstance().getBBSConfig(this.mGetBBSConfigCallback);
    }

    private void bindViews() {
        // The layout must be set before any findViewById; the ids come from several R classes
        // because the views are declared in different modules.
        this.setContentView(R.layout.colleague_post_detail_layout);
        this.views.rootView = (EmojiInputLayout) this.findViewById(com.tenpay.R.id.root_view);
        this.views.topBarView = (TopBarView) this.findViewById(com.tencent.qmui.R.id.top_bar_view);
        this.views.replyListView = (SuperListView) this.findViewById(R.id.reply_list_view);
        this.views.placeholderView = this.findViewById(R.id.post_loading_placeholder);
        this.views.editor = (PostDetailEditor) this.findViewById(R.id.editor);
        this.views.errorPageView = (EmptyView) this.findViewById(R.id.error_page);

        // The post body is built in code and added as a list header, so the list always has header
        // rows; that is why positions throughout subtract or add getHeaderViewsCount when mapping
        // between list rows and adapter items.
        this.initPostBodyView();
        this.initTagView();
    }

    private void initUI() {
        // Runs after bindData, so the list already has its adapter when the top bar enables
        // double-click-to-top on it.
        this.initEmojiInputLayout();
        this.initTopBarView();
        this.initReplyListView();
        this.initPostDetailEditor();
    }

    private void initEmojiInputLayout() {
        // Registers the activity so onSoftInputStateChange and onEmojiInputStateChange are called
        // when the keyboard or emoji panel opens or closes.
        this.views.rootView.setKeyBordListener(this);
    }

    private void initTopBarView() {
        this.views.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        this.views.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.common_detail);
        // The icon depends on whether the enterprise allows sharing outward; the click handling in
        // onTopBarViewButtonClicked does not consult that setting.
        this.views.topBarView.setButton(
                8,
                EnterpriseManagerEngine.isSecureAllowShareToWx() ? R.drawable.ic_topbar_share_icon
                        : R.drawable.ic_topbar_forward_icon, 0);
        this.views.topBarView.setOnButtonClickedListener(this);
        // Double-clicking the top bar scrolls the reply list back to its top.
        this.views.topBarView.enableDoubleClickToTop(this.views.replyListView);
    }

    private void initPostBodyView() {
        // The header receives clicks through postBodyClickListener; the title placeholder is kept
        // so updateTagContainerVisibility can change its height.
        this.views.postBodyView = new PostBodyView(this);
        this.views.postBodyView.setPostBodyClickListener(this.postBodyClickListener);
        this.views.titlePlaceholderView = this.views.postBodyView.findViewById(R.id.post_title_placeholder);
        this.views.replyListView.addHeaderView(this.views.postBodyView);
    }

    private void initReplyListView() {
        // OVER_SCROLL_ALWAYS lets the list report over-scroll even when its content fits on
        // screen, so a short comment list can still be pulled up to load more.
        this.views.replyListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        this.views.replyListView.setOnScrollListener(this);
        this.views.replyListView.setOnOverScrolledListener(new SuperListView.IOnOverScrolledListener() {

            // Touch-down time of the gesture that last triggered a load; over-scroll callbacks
            // repeat many times during one drag, and comparing this value lets each gesture
            // trigger at most one forced load.
            long lastTouchDownTime = 0;

            @Override
            public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
                if (null == PostDetailActivity.this.views.replyListView) {
                    return;
                }

                // Same touch-down time as the last handled call means the same gesture, so no
                // second load is started.
                if (PostDetailActivity.this.views.replyListView.getLastTouchDownTime() == this.lastTouchDownTime) {
                    // if not changed, ignore it.
                    return;
                }

                this.lastTouchDownTime = PostDetailActivity.this.views.replyListView.getLastTouchDownTime();
                // 2: scrolling towards the bottom
                if (2 == PostDetailActivity.this.views.replyListView
                        .getScrollDirection()) {
                    // Only over-scroll in the direction the existing comment marks as towards the
                    // bottom forces a load; pulling down at the top does nothing here.
                    PostDetailActivity.this.forceLoadReplyList("onOverScrolled SCROLL_TO_BOTTOM");
                }
            }
        });
    }

    /**
     * Uses the comment at the last visible row as the anchor for a forced loadMore. Example: last
     * visible position 12 with one header and no footer gives item 11; a list showing only the
     * header gives 0 - 1 = -1, which is clamped to item 0. The reason string is only logged.
     */
    private void forceLoadReplyList(String reason) {
        if (ColleagueBbsUtil.equalsNullPost(this.data.detailLoader.data())) {
            return;
        }

        if (null == this.views.replyListView) {
            return;
        }

        final int lastPosition = this.views.replyListView.getLastVisiblePosition()
                - this.views.replyListView.getHeaderViewsCount()
                - this.views.replyListView.getFooterViewsCount();
        // Clamping keeps commentIdOfPosition from being asked for a negative index when only
        // header rows are on screen.
        final int fixedLastPosition = lastPosition < 0 ? 0 : lastPosition;
        final long commentId = this.data.replyListAdapter.commentIdOfPosition(fixedLastPosition);

        Log.w(TAG, "forceLoadReplyList reason=", reason, " lastPosition=", fixedLastPosition, commentId);
        this.data.replyListLoader.loadMore(this.data.detailLoader.postId(), commentId, true,
                this.replyListUpdateCallBack2);
    }

    /**
     * The editor only reports intents; the activity owns the keyboard and emoji panel, the reply
     * target, anonymity and the actual sending.
     */
    private void initPostDetailEditor() {
        // forward listener to editor.
        this.views.editor.setEditorListener(new PostDetailEditor.EditorListener() {

            @Override
            public void requireShowEmojiPanel(boolean show) {
                if (show) {
                    PostDetailActivity.this.views.rootView.showEmojiInput();
                } else {
                    PostDetailActivity.this.views.rootView.hideEmojiInput();
                }

                PostDetailActivity.this.scrollToReplyPosition(PostDetailActivity.this.mCurrentScrollPosition,
                        PostDetailActivity.this.mCurrentScrollViewHeight);
            }

            @Override
            public void requireShowKeyboard(boolean show) {
                if (show) {
                    PostDetailActivity.this.checkAndShowSoftInput();
                } else {
                    PostDetailActivity.this.views.rootView.hideSoftInput();
                }

                PostDetailActivity.this.scrollToReplyPosition(PostDetailActivity.this.mCurrentScrollPosition,
                        PostDetailActivity.this.mCurrentScrollViewHeight);
                // 点击键盘的时候触发一次列表刷新
                int itemCount = PostDetailActivity.this.data.replyListAdapter.getCount();
                // With an empty adapter there is no last comment to anchor on, so the reload is
                // skipped.
                if (itemCount == 0) {
                    return;
                }
                long commentId = data.replyListAdapter.commentIdOfPosition(itemCount - 1);
                PostDetailActivity.this.data.replyListLoader.loadMore(data.detailLoader.postId(), commentId, true,
                        replyListUpdateCallBack2);
            }

            @Override
            public void requireCompose(String content) {
                if (QMUILangHelper.isNullOrEmpty(content)) {
                    return;
                }

                if (ColleagueBbsUtil.equalsNullPost(PostDetailActivity.this.data.detailLoader.data())) {
                    return;
                }

                PostDetailActivity.this.showProgress(WwUtil.getString(R.string.colleague_posting));
                ColleagueBbsManager.getInstance().createComment(PostDetailActivity.this.data.detailLoader.postId(),
                        content, PostDetailActivity.this.isReplyAnonymous(), PostDetailActivity.this.data.replyCommentId,
                        new ColleagueBbsService.OperateCommentCallback() {

                            @Override
                            public void onResult(int opcode, int errorcode,
                                    ColleagueBbsProtocol.PostCommentInfo commentInfo) {
                                Log.w(TAG, "requireCompose createComment onResult errorcode=", errorcode);

                                // This cleanup runs on success and failure alike: progress closed,
                                // keyboard hidden, reply target cleared and the editor reset,
                                // before the error code is looked at.
                                PostDetailActivity.this.dismissProgress();
                                PostDetailActivity.this.hideSoftInput(null);
                                PostDetailActivity.this.data.replyCommentId = null;
                                PostDetailActivity.this.views.editor.reset();

                                if (0 == errorcode) {
                                    ToastUtil.showImageToast(WwUtil.getString(R.string.colleague_post_succ),
                                            com.tencent.R.drawable.icon_success);
                                    // The new comment is inserted locally, which also fires the
                                    // adapter observer and bumps the header's comment count.
                                    PostDetailActivity.this.data.replyListAdapter.notifyItemInserted(commentInfo);
                                    // 发布评论后, 强制滚到最底部.
                                    PostDetailActivity.this.views.replyListView.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            // Posted so it runs after the list has taken the
                                            // inserted row; the target is built from the wrapped
                                            // adapter's count plus the header count, aiming at the
                                            // end of the list.
                                            PostDetailActivity.this.views.replyListView.setSelection(
                                                    PostDetailActivity.this.views.replyListView.getAdapter().getCount()
                                                    + PostDetailActivity.this.views.replyListView.getHeaderViewsCount());
                                        }
                                    });
                                    // Later keyboard openings align to the bottom again instead of
                                    // to an old reply row.
                                    PostDetailActivity.this.mCurrentScrollPosition = SCROLL_TO_BOTTOM;

                                    // 评论自动收藏操作
                                    if (!PostDetailActivity.this.data.detailLoader.data().isMaster()) {
                                        PostDetailActivity.this.doStarPost();
                                    }
                                } else {
                                    // A missing post (1001) gets its own dialog that closes the
                                    // screen, so the generic failure toast is shown only for other
                                    // codes.
                                    if (handleCommentOpErrorCode(errorcode, "requireCompose")) {
                                        return;
                                    }
                                    ToastUtil.showImageToast(WwUtil.getString(R.string.colleague_post_fail),
                                            com.tencent.R.drawable.icon_fail);
                                }
                            }
                        });
            }

            @Override
            public void toggleAnonymous() {
                // Flips the stored preference only; the value actually sent still goes through
                // isReplyAnonymous, which forces false when the feature is off.
                PostDetailActivity.this.data.isReplyAnonymous = !PostDetailActivity.this.data.isReplyAnonymous;
                PostDetailActivity.this.updateInputEditContainer();
            }

            @Override
            public void requireClearReplyInfo() {
                // Drops the reply target; the keyboard and emoji state handlers do the same when
                // both inputs close with an empty editor.
                PostDetailActivity.this.data.replyCommentId = null;
                PostDetailActivity.this.data.replyName = null;
            }

            @Override
            public boolean isInputLegal(String input) {
                // No trimming, so a string of spaces counts as legal input; only null or empty
                // strings are refused.
                if (TextUtil.isNullOrEmptyWithoutTrim(input)) {
                    return false;
                }
                return true;
            }
        });
    }

    private boolean isReplyAnonymous() {
        if (!ColleagueBbsUtil.isAnonymousEnabled()) {
            // 如果匿名功能都没开, 任何条件下都非匿名.
            return false;
        }

        // The stored flag survives while the feature is off, so it applies again if the feature is
        // turned back on.
        return this.data.isReplyAnonymous;
    }

    /**
     * Posts whose corpId equals the user's own bbs id get the editable header mode and a visible
     * editor; posts from any other corp get the read-only mode and the editor is hidden and
     * disabled. isExternalPost and checkAndShowSoftInput use the same id comparison.
     */
    private void updateViewVisible() {
        if (ColleagueBbsUtil.equalsNullPost(this.data.detailLoader.data())) {
            return;
        }

        if (this.data.detailLoader.postId().corpId == AccountHelper.getBbsId()) {
            this.views.postBodyView.setMode(false);
            this.views.editor.setEnabled(true);
            this.views.editor.setVisibility(View.VISIBLE);

        } else {
            this.views.postBodyView.setMode(true);
            this.views.editor.setEnabled(false);
            this.views.editor.setVisibility(View.GONE);
        }
    }

    private void checkAndShowSoftInput() {
        if (ColleagueBbsUtil.equalsNullPost(this.data.detailLoader.data())) {
            return;
        }

        // Keeps the keyboard closed for another corp's post, where the editor is hidden anyway.
        if (this.data.detailLoader.postId().corpId == AccountHelper.getBbsId()) {
            this.views.rootView.showSoftInput();
        }
    }

    private void updateView() {
        // Header first, then the editor, then the tag strip, so the editor sees the loaded post's
        // closed-comment and anonymity state.
        this.updatePostBodyView();
        this.updateInputEditContainer();
        updateTagContainer();
    }

    /**
     * With no post, it shows the loading placeholder and disables forwarding; otherwise it hides
     * the placeholder, re-enables forwarding and fills every header field. Called from updateView,
     * the BBS config callback and updateTagContainerVisibility.
     */
    private void updatePostBodyView() {
        if (ColleagueBbsUtil.equalsNullPost(this.data.detailLoader.data())) {
            ViewUtil.setViewVisibility(this.views.placeholderView, View.VISIBLE);
            this.views.topBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, false);
            return;
        }
        ViewUtil.setViewVisibility(this.views.placeholderView, View.GONE);
        this.views.topBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, true);

        // update title/content.
        this.views.postBodyView.logic.setTitleText(this.data.detailLoader.data().getTitle());
        this.views.postBodyView.logic.setContentText(this.data.detailLoader.data().getContent());
        this.views.postBodyView.logic.setImageContent(this.data.detailLoader.rawData().pictureList);
        this.views.postBodyView.logic.setIsSelfPost(this.data.detailLoader.rawData().isPostCreater, ColleagueBbsUtil.isCorpAdmin(this.data.detailLoader.rawData()));
        this.views.postBodyView.logic.setTime(this.data.detailLoader.data().getCreateTime());
        this.views.postBodyView.logic.setViewCount(this.data.detailLoader.rawData().readCount);
        // Passes false for the second argument here, whereas the star and unstar results pass
        // true.
        this.views.postBodyView.logic.setStarIt(this.data.detailLoader.rawData().hasFollowed, false);
        this.views.postBodyView.logic.setCloseComment(this.data.detailLoader.data().isCloseComment());

        // Counts and user info are split out because they also change on their own: counts on
        // adapter changes, names and departments through asynchronous lookups.
        this.updatePostBodyViewMutable();
        this.updatePostBodyUserInfo();
    }

    // 用户信息单独更新
    private void updatePostBodyUserInfo() {
        if (ColleagueBbsUtil.equalsNullPost(this.data.detailLoader.data())) {
            return;
        }

        if (this.data.detailLoader.data().isAnonymous()) {
            this.views.postBodyView.logic.setName(this.data.detailLoader.data().getAnonymousUserName());
        } else {
            long vid = this.data.detailLoader.data().getPostCreatorVid();
            ColleagueBBSUserHelper.getInstance().inflateUser(vid,
                    new ColleagueBBSUserHelper.IInflateUserCallback() {

                        @Override
                        public void onInflateUser(long postCreatorVid, String name) {
                            PostDetailActivity.this.views.postBodyView.logic.setName(name);
                        }
                    });
            ColleagueBBSUserHelper.getInstance().inflateDepart(vid, this.postBodyDepartCallback);
        }
    }

    // PostBodyView中变化的字段,只更新这个,如浏览数,评论数等
    private void updatePostBodyViewMutable() {
        if (ColleagueBbsUtil.equalsNullPost(this.data.detailLoader.data())) {
            return;
        }

        this.views.postBodyView.logic.setCommentCount(this.data.replyListAdapter.getCount());
        this.views.postBodyView.logic.setViewCount(this.data.detailLoader.rawData().readCount);
    }

    /**
     * Renders the editor from the current state. The anonymous user info is requested when missing
     * and the editor is drawn with null until it arrives; the editor counts as expanded when
     * either the emoji panel or the soft keyboard is showing.
     */
    private void updateInputEditContainer() {
        if (ColleagueBbsUtil.equalsNullPost(this.data.detailLoader.data())) {
            return;
        }

        final ColleagueBbsProtocol.BBSUserInfo user = this.data.detailLoader.data().getAnonymousUserInfo(null);
        if (null == user) {
            this.data.detailLoader.loadAnonymousUserInfo();
        }

        final boolean isVisibility = this.views.rootView.isEmojiInputShow() || this.views.rootView.isSoftInputShow();
        this.views.editor.render(isVisibility, this.isReplyAnonymous(), this.data.replyCommentId, this.data.replyName,
                user, this.data.detailLoader.data().isCloseComment());
    }

    // 帖子头部menu相关
    private void onDeletePost() {
        if (ColleagueBbsUtil.equalsNullPost(this.data.detailLoader.data())) {
            return;
        }

        // Deletion, including any confirmation and result handling, is delegated to the post model
        // with this activity as context.
        this.data.detailLoader.data().delete(this, true, true);
    }

    /**
     * Reports the post as viewed; the result is only logged, so failures have no visible effect.
     * Called after both a successful load and a load error.
     */
    private void markReadPost() {
        if (ColleagueBbsUtil.equalsNullPost(this.data.detailLoader.data())) {
            return;
        }

        ColleagueBbsManager.getInstance().viewPost(this.data.detailLoader.postId(),
                new ColleagueBbsService.OperatePostCallback() {

            @Override
            public void onResult(int opcode, int errorcode, ColleagueBbsProtocol.PostCompleteInfo post) {
                Log.w(TAG, "markReadPost onResult opcode=", opcode, " errorcode=", errorcode, " postid=",
                        PostDetailActivity.this.data.detailLoader.stringPostId());
            }
        });
    }

    // 评论回调
    private void onGetCommentBack(boolean refesh, List<ColleagueBbsProtocol.PostCommentInfo> forwardInfos,
            List<ColleagueBbsProtocol.PostCommentInfo> backwardInfos) {
        WwLog.i(TAG, "onGetCommentBack", WwUtil.getSize(forwardInfos), WwUtil.getSize(backwardInfos));

        ArrayList<ColleagueBbsProtocol.PostCommentInfo> newData = new ArrayList<>();
        if (null != backwardInfos) {
            newData.addAll(backwardInfos);
        }

        if (null != forwardInfos) {
            newData.addAll(forwardInfos);
        }

        this.data.replyListAdapter.updateData(newData, this.data.detailLoader.rawData(),
                this.data.replyListItemHighlightTag, refesh);
    }

    /**
     * Runs at most once per Data: the flag is set only after a post is present, so a call with no
     * post loaded leaves the flag clear and a later call can still initialise. Steps: push the
     * post with no comments, read cached comments, then ask for notice comments to pick highlights
     * and a starting point.
     */
    private void initReplyList() {
        if (ColleagueBbsUtil.equalsNullPost(this.data.detailLoader.data())) {
            return;
        }

        if (this.data.replyListInit) {
            return;
        }

        this.data.replyListInit = true;

        // 刷新帖子
        this.data.replyListAdapter.updateData(null, this.data.detailLoader.rawData(),
                this.data.replyListItemHighlightTag);

        // 读取本地缓存的评论
        this.data.replyListLoader.loadFromLocalCache(this.data.detailLoader.postId(), 0,
                this.data.replyListAdapter.getCount(), this.getLocalCommentCallback);

        final ColleagueBbsProtocol.BBSPostId postId = this.data.detailLoader.postId();
        this.data.replyListLoader.loadNoticeCommentList(postId,
                new ReplyListLoader.IOnLoadNoticeCommentListCallback() {

                    // Marks notified comments for highlighting, redraws, then scrolls; the scroll
                    // runs in a posted runnable, so it happens after this update. The loading
                    // anchor falls back from the notice entry to the saved reading position and
                    // finally to comment id 1. Example: no notice and no saved position load from
                    // comment id 1.
                    @Override
                    public void loadComplete(final ColleagueBbsProtocol.BBSPostId loadedPostId,
                            ColleagueBbsProtocol.PostCommentId entry,
                            final List<Long> highlightCommentIds) {
                        // Each id maps to true; a repeated id simply overwrites its entry.
                        for (Long commentId : highlightCommentIds) {
                            PostDetailActivity.this.data.replyListItemHighlightTag.put(commentId, true);
                        }
                        PostDetailActivity.this.data.replyListAdapter.updateData(null,
                                PostDetailActivity.this.data.detailLoader.rawData(),
                                PostDetailActivity.this.data.replyListItemHighlightTag);

                        PostDetailActivity.this.scrollToPosition(entry);

                        if (entry == null) {
                            // Unlike getPostViewPosition used in scrollToPosition, this lookup
                            // returns null when nothing was saved, which lets the default below
                            // apply.
                            PostDetailViewPosition position = ColleagueBbsManager.getInstance()
                                    .getPostViewPositionNullIfNotFound(PostDetailActivity.this.data.detailLoader
                                            .postId());
                            if (position != null) {
                                entry = new ColleagueBbsProtocol.PostCommentId();
                                entry.postId = postId;
                                entry.commentId = position.postCommentId.commentId;
                            }
                        }

                        if (null == entry) {
                            entry = new ColleagueBbsProtocol.PostCommentId();
                            entry.postId = postId;
                            entry.commentId = 1;
                        }

                        // 从该位置加载评论
                        PostDetailActivity.this.data.replyListLoader.loadMore(entry, true,
                                PostDetailActivity.this.replyListUpdateCallBack2);
                    }
                });
    }

    /**
     * Toggles according to hasFollowed and reports the tap count right away, before the server
     * answers, so the statistic counts attempts rather than successes.
     */
    private void onStarPost() {
        if (ColleagueBbsUtil.equalsNullPost(this.data.detailLoader.data())) {
            return;
        }

        if (this.data.detailLoader.rawData().hasFollowed) {
            // 取消收藏
            doUnStarPost();

            // 上报取消收藏数据
            StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.BBS_BAR_POST_UNFOLLOW, 1);
        } else {
            // 开始收藏
            doStarPost();

            // 上报收藏数据
            StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.BBS_BAR_POST_FOLLOW, 1);
        }
    }

    /**
     * On success the loader takes the server's post and hasFollowed is forced to true before the
     * header icon changes; 1001 opens the closing dialog, and any other error is only logged. Also
     * called automatically after a comment is posted.
     */
    private void doStarPost() {
        if (ColleagueBbsUtil.equalsNullPost(this.data.detailLoader.data())) {
            return;
        }

        ColleagueBbsManager.getInstance().starPost(this.data.detailLoader.postId(),
                new ColleagueBbsService.OperatePostCallback() {

            @Override
            public void onResult(int opcode, int errorcode, ColleagueBbsProtocol.PostCompleteInfo post) {
                Log.w(TAG, "doStarPost onResult errorcode=", errorcode);

                if (PostDetailActivity.this.handlePostOpErrorCode(errorcode, "doStarPost")) {
                    return;
                }

                if (0 == errorcode) {
                    PostDetailActivity.this.data.detailLoader.update(post);
                    PostDetailActivity.this.data.detailLoader.rawData().hasFollowed = true;
                    PostDetailActivity.this.views.postBodyView.logic.setStarIt(true, true);
                }
            }
        });
    }

    /**
     * Mirror of doStarPost: on success hasFollowed is forced to false and the icon is cleared;
     * 1001 is handled the same way.
     */
    private void doUnStarPost() {
        if (ColleagueBbsUtil.equalsNullPost(this.data.detailLoader.data())) {
            return;
        }

        ColleagueBbsManager.getInstance().unstarPost(this.data.detailLoader.postId(),
                new ColleagueBbsService.OperatePostCallback() {

            @Override
            public void onResult(int opcode, int errorcode, ColleagueBbsProtocol.PostCompleteInfo post) {
                Log.w(TAG, "doUnStarPost onResult errorcode=", errorcode);

                if (PostDetailActivity.this.handlePostOpErrorCode(errorcode, "doUnStarPost")) {
                    return;
                }

                if (0 == errorcode) {
                    PostDetailActivity.this.data.detailLoader.update(post);
                    PostDetailActivity.this.data.detailLoader.rawData().hasFollowed = false;
                    PostDetailActivity.this.views.postBodyView.logic.setStarIt(false, true);
                }
            }
        });
    }

    /**
     * On success the loader refreshes and the row is removed; the removal fires the adapter
     * observer, which updates the comment count and the empty view. Failures, 1001 included, only
     * show the generic failure toast.
     */
    private void onDeleteComment(final ColleagueBbsComment item) {
        if (null == item) {
            Log.w(TAG, "onDeleteComment null");
            return;
        }

        final ColleagueBbsProtocol.PostCommentId entry = item.data.id;

        ColleagueBbsManager.getInstance().deleteComment(entry, new ColleagueBbsService.OperateCommentCallback() {

            @Override
            public void onResult(int opcode, int errorcode, ColleagueBbsProtocol.PostCommentInfo comment) {
                Log.d(TAG, "onDeleteComment errorcode=", errorcode);

                if (0 == errorcode) {
                    PostDetailActivity.this.data.detailLoader.update();
                    PostDetailActivity.this.data.replyListAdapter.notifyItemRemoved(item);
                    ToastUtil.showImageToast(WwUtil.getString(R.string.comment_delete_success),
                            com.tencent.R.drawable.icon_success);
                } else {
                    ToastUtil.showImageToast(WwUtil.getString(R.string.comment_delete_fail),
                            com.tencent.R.drawable.icon_fail);
                }
            }
        });
    }

    private void onPostContentLongClick() {
        if (ColleagueBbsUtil.equalsNullPost(this.data.detailLoader.data())) {
            return;
        }

        // The dialog offers a single copy entry, identified by the copy_item string id.
        List<DialogListData> datas = new ArrayList<>();
        datas.add(new DialogListData(WwUtil.getString(R.string.menu_copy), R.string.copy_item));

        DialogUtil.showListDialog(this, null, datas, new CustomListDialog.IListDialogItemClickLisener() {

            @Override
            public void onListItemClick(DialogListData data) {
                if (null == data) {
                    return;
                }

                if (data.mItemId == R.string.copy_item) {
                    // Copies the post content to the clipboard under the label string for a post.
                    WwUtil.clipboardCopy(WwUtil.getString(R.string.post),
                            PostDetailActivity.this.data.detailLoader.data().getContent());
                }
            }
        });

    }

    /**
     * Opens the creator's contact page unless the post is anonymous, belongs to another corp or
     * has no userInfo.
     */
    private void onSeeCreatorProfile() {
        if (ColleagueBbsUtil.equalsNullPost(this.data.detailLoader.data())) {
            return;
        }

        if (this.data.detailLoader.data().isAnonymous()) {
            // 匿名不许看.
            return;
        }

        // 外部人员不许看
        if (isExternalPost()) {
            return;
        }

        if (null == this.data.detailLoader.rawData().userInfo) {
            return;
        }

        ContactDetailActivity.start(this, 4, 0,
                this.data.detailLoader.rawData().userInfo.userId);
    }

    /**
     * A null post id is treated as not external; any corpId other than the user's own bbs id is
     * external.
     */
    private boolean isExternalPost() {
        ColleagueBbsProtocol.BBSPostId postId = this.data.detailLoader.postId();
        if (null == postId) {
            return false;
        }

        if (AccountHelper.getBbsId() != this.data.detailLoader.postId().corpId) {
            // 不是自己的.
            return true;
        }

        return false;
    }

    /**
     * The emoji panel is closed first, because hiding only the keyboard would leave the panel
     * open; a null view hides the keyboard at activity level.
     */
    private void hideSoftInput(View view) {
        if (null != this.views.rootView) {
            this.views.rootView.hideEmojiInput();
        }

        if (null == view) {
            WwUtil.hideSoftInput(this);
        } else {
            WwUtil.hideSoftInput(view);
        }
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int button) {
        // Only back and the first right button are handled; other buttons do nothing here.
        switch (button) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                this.finish();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                onForward();
                break;
        }
    }

    /**
     * Opens the multi-select forward chooser; its result returns through onActivityResult with
     * SHARE_BY_FORWARD_MESSAGE and is sent by handleShareByForwardMessage. getShareTips supplies
     * the preview text.
     */
    private void onForward() {
        SelectFactory.openSelectForMsgForwardSurpportMulti(PostDetailActivity.this,
                RequestCode.SHARE_BY_FORWARD_MESSAGE, 1, 0L, 0L, null, "",
                getShareTips(), null);
    }

    /**
     * Prefixes the post title with the link summary string; any Throwable, for example when no
     * post is loaded yet, leaves the empty string so the chooser still opens.
     */
    private CharSequence getShareTips() {
        String linkPreviewRes = "";

        try {
            String linkTitle = data.detailLoader.data().getTitle();

            linkPreviewRes = TextUtils.concat(WwUtil.getString(R.string.conversation_summary_link),
                    linkTitle).toString();
        } catch (Throwable e) {
        }

        return linkPreviewRes;
    }

    /**
     * Builds a list dialog keyed by label: forward is always offered, and the two outward share
     * entries only when the enterprise allows sharing outward.
     */
    private void onMenuShare() {
        CustomDialogItemData dialogItemData = new CustomDialogItemData();

        dialogItemData.put(WwUtil.getString(R.string.common_forward), new Runnable() {

            @Override
            public void run() {
                onForward();
            }
        });

        if (EnterpriseManagerEngine.isSecureAllowShareToWx()) {
            dialogItemData.put(WwUtil.getString(R.string.web_link_op_wxfriend), new ShareToWechatRunnable(false));
            dialogItemData.put(WwUtil.getString(R.string.web_link_op_share_timeline), new ShareToWechatRunnable(true));
        }

        DialogUtil.showCommonListDialog(this, null, dialogItemData);
    }

    /**
     * One class serves both outward targets; isShareToMoments picks the statistics item and the
     * from value appended to the link.
     */
    class ShareToWechatRunnable implements Runnable {
        final boolean isShareToMoments;

        public ShareToWechatRunnable(boolean isShareToMoments) {
            this.isShareToMoments = isShareToMoments;
        }

        @Override
        public void run() {
            StatisticsUtil.addCommonRecordCount(this.isShareToMoments
                    ? StatisticsUtil.EmCountReportItem.BBS_SHARE_MOMENTS_BTN_CLICK_ALL_VIRTUAL
                    : StatisticsUtil.EmCountReportItem.BBS_SHARE_WECHAT_BTN_CLICK_ALL_VIRTUAL, 1);

            // The link message is built asynchronously; progress is shown in onStartRequestUrl and
            // dismissed in onComplete or onError.
            ColleagueBbsH5ShareUtil.buildLinkMessage(PostDetailActivity.this.data.detailLoader.data(),
                    new ColleagueBbsH5ShareUtil.BbsPostShareCallback() {

                        @Override
                        public void onStartRequestUrl() {
                            Log.w(TAG, "onMenuShare onStartRequestUrl");
                            PostDetailActivity.this.showProgress(null);
                        }

                        @Override
                        public void onComplete(WwRichmessage.LinkMessage message) {
                            // The callback can arrive after the activity is closing or destroyed;
                            // in that case nothing is shown or shared.
                            if (PostDetailActivity.this.isDestroyed() || PostDetailActivity.this.isFinishing()) {
                                return;
                            }

                            final String link = TextUtil.newUTF8String(message.linkUrl);
                            Log.w(TAG, "onMenuShare onComplete link=", link);

                            PostDetailActivity.this.dismissProgress();
                            // 分享添加来源参数: from=pengyou | from=weixin
                            ShareUtil.shareToWechat(PostDetailActivity.this,
                                    link + (isShareToMoments ? "&from=pengyou" : "&from=weixin"),
                                    TextUtil.newUTF8String(message.title),
                                    TextUtil.newUTF8String(message.description),
                                    TextUtil.newUTF8String(message.imageUrl), null, isShareToMoments,
                                    new ShareUtil.OnShareCallback() {

                                        @Override
                                        public void onSuccess() {
                                        }

                                        @Override
                                        public void onFail(String errMsg) {
                                        }
                                    });
                        }

                        @Override
                        public void onError(int errorcode) {
                            if (PostDetailActivity.this.isDestroyed() || PostDetailActivity.this.isFinishing()) {
                                return;
                            }

                            Log.w(TAG, "onMenuShare onError errorcode=", errorcode);

                            PostDetailActivity.this.dismissProgress();

                            // A missing post (1001) opens the closing dialog; other errors show
                            // the share-failed toast.
                            if (PostDetailActivity.this.handlePostOpErrorCode(errorcode, "onMenuShare")) {
                                return;
                            }
                            ToastUtil.showImageToast(WwUtil.getString(R.string.colleague_post_share_fail),
                                    com.tencent.R.drawable.icon_fail);
                        }
                    });
        }
    }

    /**
     * Runs only for RESULT_OK. It builds the link message, wraps it in a temporary message item
     * and forwards it to the targets chosen in the returned intent, using the forward op type from
     * that intent or 0 when absent.
     */
    private void handleShareByForwardMessage(int resultCode, Intent forwardIntent) {
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        ColleagueBbsH5ShareUtil.buildLinkMessage(this.data.detailLoader.data(),
                new ColleagueBbsH5ShareUtil.BbsPostShareCallback() {

                    @Override
                    public void onStartRequestUrl() {
                        Log.w(TAG, "onMenuShare onStartRequestUrl");
                        PostDetailActivity.this.showProgress(WwUtil.getString(R.string.colleague_post_share_loading));
                    }

                    @Override
                    public void onComplete(WwRichmessage.LinkMessage message) {
                        final String link = TextUtil.newUTF8String(message.linkUrl);
                        Log.w(TAG, "onMenuShare onComplete link=", link);

                        // The link is logged before this check, so a late result still leaves a
                        // trace in the log even though nothing is forwarded.
                        if (PostDetailActivity.this.isDestroyed() || PostDetailActivity.this.isFinishing()) {
                            Log.w(TAG, "onMenuShare onComplete link=", link);
                            return;
                        }
                        PostDetailActivity.this.dismissProgress();

                        // 13: forwarded link message
                        final MessageItem msg = MessageItem.buildTemp(MessageManager
                                .buildMessage(13, message));
                        // A null intent gives forward type 0, and forwardMessage also receives the
                        // null intent itself.
                        final int forwardType = null == forwardIntent ? 0
                                : forwardIntent.getIntExtra("select_extra_key_forward_op_type", 0);
                        // When buildTemp yields null the list stays null and forwardMessage is
                        // called with no messages.
                        final List<MessageItem> msgList = (null != msg) ? new ArrayList<MessageItem>() : null;
                        if (null != msgList) {
                            msgList.add(msg);
                        }
                        final boolean r = MessageManager.forwardMessage(PostDetailActivity.this, forwardIntent, msgList,
                                false, forwardType);

                        Log.w(TAG, "onMenuShare onComplete link=", link, " forwardMessage=", r);
                        // The toast follows forwardMessage's boolean result.
                        if (r) {
                            ToastUtil.showImageToast(WwUtil.getString(R.string.colleague_post_share_succ),
                                    com.tencent.R.drawable.icon_success);
                        } else {
                            ToastUtil.showImageToast(WwUtil.getString(R.string.colleague_post_share_fail),
                                    com.tencent.R.drawable.icon_fail);
                        }
                    }

                    @Override
                    public void onError(int errorcode) {
                        Log.w(TAG, "onMenuShare onError errorcode=", errorcode);

                        PostDetailActivity.this.dismissProgress();

                        if (PostDetailActivity.this.handlePostOpErrorCode(errorcode, "onMenuShare")) {
                            return;
                        }
                        ToastUtil.showImageToast(WwUtil.getString(R.string.colleague_post_share_fail),
                                com.tencent.R.drawable.icon_fail);
                    }
                });
    }

    // 列表滚动时, 调整输入框状态
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 在滚动列表的时候隐藏键盘
        if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            this.views.rootView.hideEmojiInput();
            this.views.rootView.hideSoftInput();
            if (null != this.data.replyListAdapter) {
                this.data.replyListAdapter.setHasTouchScrolled(true); // 设置标志
            }
        } else if (SCROLL_STATE_IDLE == scrollState) {
            this.autoLoadIfNeed();
        }

        // 记录当前查看的位置
        if (SCROLL_STATE_IDLE == scrollState && !ColleagueBbsUtil.equalsNullPost(this.data.detailLoader.data())) {
            // A negative index means a header row is at the top of the list rather than a comment.
            int index = this.views.replyListView.getFirstVisiblePosition()
                    - this.views.replyListView.getHeaderViewsCount();
            Log.d(TAG, "getFirstVisiblePosition", index);
            // The old position is cleared first, then the header's offset is saved. Example:
            // header scrolled 120px up has top -120, so distance 120 is stored for
            // scrollToPosition to replay.
            if (index < 0) {
                // 存储头部的相对距离
                ColleagueBbsManager.getInstance().clearPostViewPosition(this.data.detailLoader.postId());
                View c = this.views.replyListView.getChildAt(0);
                if (null == c) {
                    return;
                }
                Log.d(TAG, "header distance", c.getTop());
                PostDetailViewPosition position = new PostDetailViewPosition();
                position.distance = -c.getTop();
                ColleagueBbsManager.getInstance().savePostViewPosition(this.data.detailLoader.postId(), position);
            } else if (index < this.data.replyListAdapter.getCount()) {
                ColleagueBbsComment item = this.data.replyListAdapter.getItem(index);
                if (null == item) {
                    return;
                }
                ColleagueBbsProtocol.PostCommentInfo comment = item.data;
                if (null == comment) {
                    return;
                }
                PostDetailViewPosition position = new PostDetailViewPosition();
                position.postCommentId = comment.id;
                ColleagueBbsManager.getInstance().savePostViewPosition(this.data.detailLoader.postId(), position);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Loads only when a placeholder row lies between the first and last visible items, using the
     * last visible comment as anchor in the same way as forceLoadReplyList. The flag passed to
     * loadMore is true whenever the call is reached.
     */
    private void autoLoadIfNeed() {
        if (null == this.views || null == this.views.replyListView) {
            return;
        }
        if (this.data.replyListAdapter.getCount() <= 0) {
            return;
        }

        final int lastPosition = this.views.replyListView.getLastVisiblePosition()
                - this.views.replyListView.getHeaderViewsCount()
                - this.views.replyListView.getFooterViewsCount();
        final int fixedLastPosition = lastPosition < 0 ? 0 : lastPosition;
        final long commentId = this.data.replyListAdapter.commentIdOfPosition(fixedLastPosition);
        final boolean hasPlaceholderVisible = this.data.replyListAdapter.containsPlaceHolder(
                this.views.replyListView.getFirstVisiblePosition() - this.views.replyListView.getHeaderViewsCount(),
                this.views.replyListView.getLastVisiblePosition() - this.views.replyListView.getHeaderViewsCount());

        if (hasPlaceholderVisible) {
            this.data.replyListLoader.loadMore(this.data.detailLoader.postId(), commentId, hasPlaceholderVisible,
                    this.replyListUpdateCallBack2);
        }
    }

    /**
     * Runs once per Data thanks to isScroll and is posted on the root view so it executes after
     * pending adapter updates. With an entry it selects that comment's row; otherwise it replays
     * the saved reading position.
     */
    private void scrollToPosition(final ColleagueBbsProtocol.PostCommentId entry) {
        if (this.data.isScroll) {
            return;
        }
        this.data.isScroll = true;

        final Runnable scrollRunnable = new Runnable() {

            @Override
            public void run() {
                if (null != entry) {
                    int position = PostDetailActivity.this.data.replyListAdapter.positionOfCommentId(entry.commentId);
                    PostDetailActivity.this.views.replyListView
                            .setSelection(position + PostDetailActivity.this.views.replyListView.getHeaderViewsCount());
                    return;
                } else {
                    // 查看上次查看的位置
                    PostDetailViewPosition position = ColleagueBbsManager.getInstance().getPostViewPosition(
                            PostDetailActivity.this.data.detailLoader.postId());
                    // A comment id of zero or below means the header offset was saved. Example:
                    // distance 120 scrolls 120px down over 200 ms; otherwise the saved comment's
                    // row is selected, offset by the header count.
                    if (position.postCommentId.commentId <= 0) {
                        // 因为Header的存在
                        PostDetailActivity.this.views.replyListView.smoothScrollBy(position.distance, 200);
                    } else {
                        int index = PostDetailActivity.this.data.replyListAdapter
                                .positionOfCommentId(position.postCommentId.commentId);
                        PostDetailActivity.this.views.replyListView
                                .setSelection(index + PostDetailActivity.this.views.replyListView.getHeaderViewsCount());
                    }
                }
            }
        };
        this.views.rootView.post(scrollRunnable);
    }

    /**
     * Waits 500 ms, then checks every 200 ms until the soft keyboard is showing, and only then
     * scrolls. The sentinel jumps to the end; any other position uses
     * setSelectionFromTop(position, listHeight - rowHeight) so the row's bottom meets the list's
     * bottom. Example: a 900px list and a 150px row give offset 750.
     */
    private void scrollToReplyPosition(int position, final int currentScrollViewHeight) {
        final Runnable scrollRunnable = new Runnable() {

            @RequiresApi(api = 21)
            @Override
            public void run() {
                if (position == SCROLL_TO_BOTTOM) {
                    // 滚动到底部
                    PostDetailActivity.this.views.replyListView.setSelection(PostDetailActivity.this.views.replyListView
                            .getAdapter().getCount()
                            + PostDetailActivity.this.views.replyListView.getHeaderViewsCount());
                    // Both fields are saved after scrolling so the editor callbacks can repeat the
                    // same alignment when the keyboard or emoji panel toggles again.
                    PostDetailActivity.this.mCurrentScrollPosition = position;
                } else {
                    final int destBottomHeight = PostDetailActivity.this.views.replyListView
                            .getHeight()
                            - currentScrollViewHeight;
                    try {
                        // 滚动到指定位置, position是所在ListView里面的位置, 包括Header.
                        // 不仅要设置滚动位置, 还要设置距离顶部或底部的高度
                        PostDetailActivity.this.views.replyListView.setSelectionFromTop(position, destBottomHeight);
                    } catch (Throwable ignore) {
                    }
                    PostDetailActivity.this.mCurrentScrollPosition = position;
                    PostDetailActivity.this.mCurrentScrollViewHeight = currentScrollViewHeight;
                }
            }
        };

        final Runnable processRunnable = new Runnable() {

            @Override
            public void run() {
                if (!PostDetailActivity.this.views.rootView.isSoftInputShow()) {
                    PostDetailActivity.this.views.rootView.postDelayed(this, 200);
                    return;
                }

                scrollRunnable.run();
            }
        };

        // 延迟500ms开始循环检查键盘是否打开
        this.views.rootView.postDelayed(processRunnable, 500);

    }

    @Override
    public void onSoftInputStateChange(boolean show) {
        Log.w(TAG, "onSoftInputStateChange: ", show);

        // Reply state is reset only when the keyboard closes, the emoji panel is also closed and
        // the editor has no input, so switching from the keyboard to the emoji panel keeps the
        // reply target.
        if (!show && !this.views.rootView.isEmojiInputShow() && null == this.views.editor.getInput()) {
            this.mCurrentScrollPosition = SCROLL_TO_BOTTOM;
            this.mCurrentScrollViewHeight = 0;
            this.data.replyCommentId = null;
            this.data.replyName = null;
        }

        // 刷新按钮
        updateInputEditContainer();
    }

    @Override
    public void onEmojiInputStateChange(boolean show) {
        Log.w(TAG, "onEmojiInputStateChange: ", show);

        // Mirror of the keyboard rule: reply state resets only when both inputs are closed and the
        // editor is empty.
        if (!show && !this.views.rootView.isSoftInputShow() && null == this.views.editor.getInput()) {
            this.mCurrentScrollPosition = SCROLL_TO_BOTTOM;
            this.mCurrentScrollViewHeight = 0;
            this.data.replyCommentId = null;
            this.data.replyName = null;
        }

        // 刷新按钮
        updateInputEditContainer();
    }

    /**
     * Only update events act: add and delete are ignored. On an update it finds the first pushed
     * post whose id equals data.param.postId, rebuilds the model, gives it to both loaders,
     * redraws the adapter's post data, forces a comment reload and refreshes the counts.
     */
    IForumServiceObserver postChangeObserver = new IForumServiceObserver() {

        @Override
        public void onAddPostInfo(ArrayList<ColleagueBbsProtocol.PostCompleteInfo> data) {
            // intend noop
        }

        @Override
        public void onDeletePostInfo(ArrayList<ColleagueBbsProtocol.PostCompleteInfo> data) {
            // intend noop
        }

        @Override
        public void onUpdatePostInfo(ArrayList<ColleagueBbsProtocol.PostCompleteInfo> data) {
            // data.param.postId stays null for an H5 entry until onGetPostId fills it, so updates
            // arriving before that are ignored.
            if (null == PostDetailActivity.this.data.param.postId || WwUtil.isEmpty(data)) {
                return;
            }

            ColleagueBbsProtocol.PostCompleteInfo finded = null;

            for (ColleagueBbsProtocol.PostCompleteInfo post : data) {
                if (null == post) {
                    continue;
                }

                if (ColleagueBbsUtil.equalsId(post.id, PostDetailActivity.this.data.param.postId)) {
                    finded = post;
                    break;
                }
            }

            if (null == finded) {
                return;

            }
            final ColleagueBbsPost post = ColleagueBbsPost.from(finded);
            PostDetailActivity.this.data.detailLoader.setPost(post);
            PostDetailActivity.this.data.replyListLoader.setPost(post);
            PostDetailActivity.this.data.replyListAdapter.updateData(null,
                    PostDetailActivity.this.data.detailLoader.rawData(),
                    PostDetailActivity.this.data.replyListItemHighlightTag);

            // 一并再请求一次评论列表
            forceLoadReplyList("onPostListChanged");

            updatePostBodyViewMutable();
        }
    };

    private ColleagueBbsManager.GetBBSConfigCallback mGetBBSConfigCallback = new ColleagueBbsManager.GetBBSConfigCallback() {

        @Override
        public void onResult(boolean ret) {
            updateTagContainer();
            ColleagueBbsProtocol.BBSShowParty config = ColleagueBbsManager.getInstance().getShowPartyConfig();
            ColleagueBBSUserHelper.getInstance().setShowPartyConfig(config);

            // update show.
            PostDetailActivity.this.data.replyListAdapter.notifyDataSetChanged();
            // show in PostBodyView.
            updatePostBodyView();
        }
    };

    private ColleagueBBSUserHelper.IInflateDepartCallback postBodyDepartCallback = new ColleagueBBSUserHelper.IInflateDepartCallback() {

        @Override
        public void onInflateDepart(long postCreatorVid, String departName) {
            // Writes the creator's department into the header once the lookup finishes.
            PostDetailActivity.this.views.postBodyView.logic.setDepartment(departName);
        }
    };

    // 当前读取评论回调
    ColleagueBbsService.BothwardGetPostCommentListCallBack getLocalCommentCallback = new ColleagueBbsService.BothwardGetPostCommentListCallBack() {

        // Cached comments feed the adapter with refresh false; any nonzero error code drops the
        // result silently.
        @Override
        public void onResult(int errorcode, ColleagueBbsProtocol.PostCommentId entry,
                List<ColleagueBbsProtocol.PostCommentInfo> list, boolean hasMoreForward,
                List<ColleagueBbsProtocol.PostCommentInfo> backwardList, boolean hasMoreBackward) {
            WwLog.w(TAG, "getLocalCommentCallback errorcode=", errorcode, //
                    " forward size", WwUtil.getSize(list), " backwardSize", WwUtil.getSize(backwardList), //
                    " start=", entry);

            if (0 != errorcode) {
                return;
            }

            PostDetailActivity.this.onGetCommentBack(false, list, backwardList);
        }
    };

    // 起始回调
    ColleagueBbsService.BothwardGetPostCommentListCallBack replyListUpdateCallBack2 = new ColleagueBbsService.BothwardGetPostCommentListCallBack() {

        // Shared by every loadMore call in this screen; results reach the adapter with refresh
        // true, and errors are dropped.
        @Override
        public void onResult(int errorcode, ColleagueBbsProtocol.PostCommentId entry,
                List<ColleagueBbsProtocol.PostCommentInfo> list, boolean hasMoreForward,
                List<ColleagueBbsProtocol.PostCommentInfo> backwardList, boolean hasMoreBackward) {
            WwLog.w(TAG, "replyListUpdateCallBack2 errorcode=", errorcode, //
                    " forward size", WwUtil.getSize(list), " backwardSize", WwUtil.getSize(backwardList), //
                    " start=", entry);

            if (0 != errorcode) {
                return;
            }

            PostDetailActivity.this.onGetCommentBack(true, list, backwardList);
        }
    };

    // 评论回调
    private final ReplyListAdapter.IOnReplyItemClickListener replyListcallback = new ReplyListAdapter.IOnReplyItemClickListener() {

        @Override
        public void onItemLongClick(final ColleagueBbsComment comment) {
            if (null == comment || null == comment.data || null == comment.data.content) {
                return;
            }

            List<DialogListData> datas = new ArrayList<>();
            datas.add(new DialogListData(WwUtil.getString(R.string.menu_copy), R.string.copy_item));

            DialogUtil.showListDialog(PostDetailActivity.this, null, datas,
                    new CustomListDialog.IListDialogItemClickLisener() {

                @Override
                public void onListItemClick(DialogListData data) {
                    if (null == data) {
                        return;
                    }

                    if (data.mItemId == R.string.copy_item) {
                        WwUtil.clipboardCopy("comment", comment.data.content);
                    }
                }
            });
        }

        @Override
        public void onItemCreatorClick(ColleagueBbsComment comment) {
            if (null == comment || comment.isAnonymous()) {
                return;
            }

            if (null == comment.owner) {
                return;
            }

            // 外部人员不许看
            if (isExternalPost()) {
                return;
            }

            ContactDetailActivity.start(PostDetailActivity.this, 4, 0,
                    comment.getUserVid());
        }

        @Override
        public void onItemAvatarClick(ColleagueBbsComment comment) {
            if (null == comment || comment.isAnonymous()) {
                return;
            }

            if (null == comment.owner) {
                return;
            }

            // 外部人员不许看
            if (isExternalPost()) {
                return;
            }

            ContactDetailActivity.start(PostDetailActivity.this, 4, 0,
                    comment.getUserVid());
        }

        @Override
        public void onItemDeleteClick(final ColleagueBbsComment comment) {
            DialogUtil.showCommonDialog(PostDetailActivity.this,
                    WwUtil.getString(R.string.post_comment_delete_dialog_title), null,
                    WwUtil.getString(R.string.colleague_bbs_delete_confirm),
                    WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 删除评论
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                PostDetailActivity.this.onDeleteComment(comment);
                            }
                        }
                    });
        }

        @Override
        public void onItemReplyClick(ColleagueBbsComment comment) {
            if (null == comment || comment.isReplyAnonymous()) {
                return;
            }

            if (null == comment.about) {
                return;
            }

            // 外部人员不许看
            if (isExternalPost()) {
                return;
            }

            ContactDetailActivity.start(PostDetailActivity.this, 4, 0,
                    comment.getAboutUserVid());
        }

        @Override
        public void onItemClick(ListView listView, View view, final ColleagueBbsComment comment, int index) {
            if (null == comment || null == comment.data) {
                return;
            }

            if (ColleagueBbsUtil.equalsNullPost(PostDetailActivity.this.data.detailLoader.data())) {
                return;
            }

            if (comment.isSelf()) {
                // 删除评论
                DialogUtil.showCommonDialog(PostDetailActivity.this,
                        WwUtil.getString(R.string.post_comment_delete_dialog_title), null,
                        WwUtil.getString(R.string.colleague_bbs_delete_confirm),
                        WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    PostDetailActivity.this.onDeleteComment(comment);
                                }
                            }
                        });
            } else {
                if (PostDetailActivity.this.data.detailLoader.data().isCloseComment()) {
                    return;
                }

                PostDetailActivity.this.data.replyCommentId = comment.data.id;
                PostDetailActivity.this.data.replyName = comment.getDisplayName();
                PostDetailActivity.this.checkAndShowSoftInput();
                PostDetailActivity.this.updateInputEditContainer();

                int pos = index + PostDetailActivity.this.views.replyListView.getHeaderViewsCount();
                PostDetailActivity.this.scrollToReplyPosition(pos, view.getHeight());
            }
        }
    };

    /**
     * Dispatches header clicks by type code; codes not listed fall through and do nothing.
     */
    private final PostBodyView.IPostBodyClickListener postBodyClickListener = new PostBodyView.IPostBodyClickListener() {

        @Override
        public void onPostBodyClicked(View view, int type) {
            switch (type) {
                case 6:
                    PostDetailActivity.this.onMenuShare();
                    break;
                case 2:
                    PostDetailActivity.this.onSeeCreatorProfile();
                    break;
                case 3:
                    PostDetailActivity.this.onDeletePost();
                    break;
                case 5:
                    PostDetailActivity.this.onStarPost();
                    break;
            }
        }

        @Override
        public void onPostBodyLongClicked(View view, int type) {
            switch (type) {
                case 4:
                    PostDetailActivity.this.onPostContentLongClick();
                    break;
            }
        }

        @Override
        public void onPostImageClicked(View view, int pos, String url) {
            // The full URL array of the post's pictures is built so the pager can swipe through
            // all of them starting at the tapped one; a null array cancels the open.
            String[] pictureURLs = ColleagueBbsUtil.toUrlArray(PostDetailActivity.this.data.detailLoader.rawData());

            Log.d(TAG, "onPostImageClicked index=", pos, " urls.size=", null == pictureURLs ? "null" : pictureURLs.length);
            if (null == pictureURLs) {
                return;
            }

            CommonImagePagerActivity.startCommonImagePagerActivity(PostDetailActivity.this, 0, pictureURLs, pos,
                    false, true, true, EnterpriseManagerEngine.isImageWatermarkEnabled());
        }

        @Override
        public void onPostImageLongClicked(View view, int pos, String url) {
            Log.d(TAG, "onPostImageLongClicked", pos);
            if (view == null) {
                return;
            }
            final ImageView imageView = (ImageView) view;
            List<DialogListData> datas = new ArrayList<>();
            datas.add(new DialogListData(WwUtil.getString(R.string.menu_save_to_local), R.string.menu_save_to_local));

            DialogUtil.showListDialog(PostDetailActivity.this, null, datas,
                    new CustomListDialog.IListDialogItemClickLisener() {
                @Override
                public void onListItemClick(DialogListData data) {
                    if (null == data) {
                        return;
                    }

                    if (data.mItemId == R.string.menu_save_to_local) {
                        saveImage(imageView);
                    }
                }
            });
        }

        // Runs on a background thread, so both toasts use the non-UI-thread variant. A drawable
        // that is not a BitmapDrawable throws ClassCastException, which the catch logs; an empty
        // saved path shows the failure toast, and success triggers a media scan before the success
        // toast.
        private void saveImage(final ImageView view) {
            Threads.runInBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        BitmapDrawable bmpDrawable = (BitmapDrawable) view.getDrawable();
                        if (null == bmpDrawable) {
                            return;
                        }

                        final Bitmap bmp = bmpDrawable.getBitmap();
                        final String filePath = FileUtil.saveToSdcard(PostDetailActivity.this, bmp);
                        if (TextUtils.isEmpty(filePath)) {
                            ToastUtil.showToastForNoUIThread(
                                    WwUtil.getString(com.tencent.R.string.fail_save_to_album), Toast.LENGTH_LONG);
                        } else {
                            FileUtil.scanPhoto(PostDetailActivity.this, filePath);
                            ToastUtil.showToastForNoUIThread(WwUtil.getString(R.string.image_save_to_album),
                                    Toast.LENGTH_LONG);
                        }
                    } catch (Throwable e) {
                        Log.e(TAG, "saveImage err: ", e);
                    }
                }
            });
        }
    };

    // 初始加载回调
    private final PostDetailLoader.IOnLoadFromH5Callback loadCallback = new PostDetailLoader.IOnLoadFromH5Callback() {

        @Override
        public void onRequestPostId() {
            PostDetailActivity.this.showProgress(null);
        }

        @Override
        public void onGetPostId(String h5code, ColleagueBbsProtocol.BBSPostId postId) {
            // The id is stored only when the callback's h5code still matches the current
            // parameter, so a result for a code replaced by onNewIntent is ignored.
            if (TextUtil.equalsString(PostDetailActivity.this.data.param.h5code, h5code)) {
                PostDetailActivity.this.data.param.postId = postId;
            }
        }

        @Override
        public void onRequestPost() {
            // Progress appears only when nothing is shown yet; a cached post stays visible while
            // the server copy is fetched.
            if (ColleagueBbsUtil.equalsNullPost(PostDetailActivity.this.data.detailLoader.data())) {
                PostDetailActivity.this.showProgress(null);
            }
        }

        @Override
        public boolean onLoadFromLocal(ColleagueBbsProtocol.BBSPostId entry, ColleagueBbsPost post) {
            // A local copy is enough to render and start the reply list, so comments can appear
            // before the server answers.
            PostDetailActivity.this.updateView();
            PostDetailActivity.this.updateViewVisible();
            PostDetailActivity.this.initReplyList();

            return false;
        }

        @Override
        public void onLoadFromServer(ColleagueBbsProtocol.BBSPostId entry, ColleagueBbsPost post) {
            PostDetailActivity.this.updateView();
            PostDetailActivity.this.updateViewVisible();
        }

        @Override
        public void onLoadComplete() {
            PostDetailActivity.this.dismissProgress();
            PostDetailActivity.this.markReadPost(); // 云端发送阅读状态
            // initReplyList is a no-op here if the local path already ran it; otherwise this is
            // the first time a post is present.
            PostDetailActivity.this.initReplyList(); // 初始化回复列表
            PostDetailActivity.this.data.detailLoader.loadAnonymousUserInfo();
            // The reply loader receives the post only after loading completes, with the loader's
            // final copy.
            PostDetailActivity.this.data.replyListLoader.setPost(PostDetailActivity.this.data.detailLoader.data());
        }

        @Override
        public void onError(int errorcode) {
            PostDetailActivity.this.dismissProgress();
            PostDetailActivity.this.markReadPost(); // 云端发送阅读状态

            ColleagueBbsProtocol.PostCompleteInfo raw = PostDetailActivity.this.data.detailLoader.rawData();
            // 1001: post not found
            if (1001 == errorcode || (null != raw && raw.isDeleted)) {
                ViewUtil.setViewVisible(PostDetailActivity.this.views.errorPageView);
                PostDetailActivity.this.views.errorPageView
                        .setDescText(WwUtil.getString(R.string.post_delete_error_page));
                ViewUtil.setViewGone(PostDetailActivity.this.views.editor);
            }
        }

    };

    /**
     * Handles only error 1001: a dialog that cannot be dismissed by tapping outside, whose OK
     * removes the post from the manager's cache and finishes. Returns true so callers skip their
     * own toast; any Throwable while showing the dialog is logged and rethrown.
     */
    private boolean handlePostOpErrorCode(int errorcode, String where) {
        boolean handled = false;

        try {
            // 找不到帖子.
            if (1001 == errorcode) {
                handled = true;
                DialogUtil.showCommonDialogNoCancelOutside(this,
                        WwUtil.getString(R.string.post_delete_404), null, WwUtil.getString(R.string.common_ok), null,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // A null pointer from the cache removal is ignored so the
                                    // screen still closes.
                                    ColleagueBbsManager.getInstance().removePost(data.detailLoader.postId());
                                } catch (NullPointerException ignore) {
                                }

                                PostDetailActivity.this.finish();
                            }
                        });
            }
        } catch (Throwable e) {
            Log.w(TAG, "handlePostOpErrorCode errorCode=", errorcode, " where=", where);
            throw e;
        }

        if (handled) {
            Log.w(TAG, "handlePostOpErrorCode errorCode=", errorcode, " where=", where);
        }

        return handled;
    }

    /**
     * Delegates to handlePostOpErrorCode, so comment operations treat 1001 the same way as post
     * operations.
     */
    private boolean handleCommentOpErrorCode(int errorcode, String where) {
        boolean handled = false;

        try {
            handled = this.handlePostOpErrorCode(errorcode, where);
        } catch (Throwable e) {
            throw e;
        }

        if (handled) {
            Log.w(TAG, "handlePostOpErrorCode errorCode=", errorcode, " where=", where);
        }

        return handled;
    }

    /**
     * Does nothing until is135ServerReady is true. Tags come from the manager's cache for the raw
     * post and are applied on the UI thread, because the BBS config callback also calls this; an
     * empty list hides the strip.
     */
    private void updateTagContainer() {
        if(!ColleagueBbsManager.getInstance().is135ServerReady()) {
            return;
        }
        List bbsTagInfos = ColleagueBbsManager.getInstance().getPostTagsFromCache(data.detailLoader.rawData());
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (WwUtil.isEmpty(bbsTagInfos)) {
                    updateTagContainerVisibility(false);
                    return;
                } else {
                    updateTagContainerVisibility(true);
                }
                mFlowLayout.setTopic(PostDetailActivity.this, bbsTagInfos, null);
            }
        });
    }

    /**
     * With tags the title placeholder becomes 8dp tall, without them 18dp, the same values as the
     * two title margin constants; the header is then redrawn. Any exception, such as a null or
     * differently typed placeholder, is logged instead of thrown.
     */
    private void updateTagContainerVisibility(boolean tagVisibility) {
        try {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)views.titlePlaceholderView.getLayoutParams();
            if (params == null) {
                return;
            }
            if (tagVisibility) {
                ViewUtil.setViewVisible(mTagContainer);
                params.height = WwUtil.dip2px(8);
                updatePostBodyView();
            } else {
                ViewUtil.setViewGone(mTagContainer);
                params.height = WwUtil.dip2px(18);
                updatePostBodyView();
            }
        } catch (Exception e) {
           Log.e(TAG, e);
        }

    }

    /**
     * Wires the tag strip: tapping a tag opens the tag post list with the tag serialized to bytes.
     * While scrolling sideways both fades show once x is past 0; onScrollLeft hides the left fade
     * and onScrollRight hides the right one.
     */
    private void initTagView() {
        this.mTopicLayout = (ObservableScrollView)findViewById(R.id.detail_hs_topic);
        this.mTagContainer = (RelativeLayout)findViewById(R.id.detail_rl_topic);
        this.mBlurryLeft = findViewById(R.id.detail_view_left);
        this.mBlurryRight = findViewById(R.id.detail_view_right);
        this.mFlowLayout = (TopicFlowLayout)findViewById(R.id.detail_ll_content);
        this.mFlowLayout.setShowMode(0);
        this.mFlowLayout.setOnClickTopicListener(new TopicFlowLayout.ClickTopicListener() {

            @Override
            public void onClickTopic(ColleagueBbsProtocol.BBSTagInfo bbsTagInfo) {
                startActivity(ColleagueTagPostListActivity.obtainIntent(PostDetailActivity.this,
                        ColleagueBbsProtocol.BBSTagInfo.toByteArray(bbsTagInfo)));
            }
        });
        this.mTopicLayout.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {

            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                if (x > 0) {
                    mBlurryLeft.setVisibility(View.VISIBLE);
                    mBlurryRight.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollLeft() {
                mBlurryLeft.setVisibility(View.GONE);
                mBlurryRight.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrollRight() {
                mBlurryRight.setVisibility(View.GONE);
                mBlurryLeft.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initDataLoader(ColleagueBbsPost data){

    }

    /**
     * 1000 ties onForward's chooser request to onActivityResult.
     */
    public interface RequestCode {
        int SHARE_BY_FORWARD_MESSAGE = 1000;
    }

    /**
     * Only SHARE_H5 changes behaviour in this class: it clears the cached post and loads through
     * h5code; NORMAL and SHARE both load by post id.
     */
    public interface FromScene {
        int NORMAL = 0;
        int SHARE = 1;
        int SHARE_H5 = 2;
    }

    /**
     * Filled by bindViews and initPostBodyView; all fields start null until then.
     */
    static class ViewHolder {
        EmojiInputLayout rootView = null;
        TopBarView topBarView = null;
        SuperListView replyListView = null;
        View titlePlaceholderView;
        View placeholderView = null;
        PostDetailEditor editor = null;

        PostBodyView postBodyView = null;

        EmptyView errorPageView = null;
    }

    /**
     * Everything tied to the currently shown post; onNewIntent replaces the whole object.
     */
    static class Data {
        IntentParam param = new IntentParam();
        PostDetailLoader detailLoader = new PostDetailLoader();
        ReplyListLoader replyListLoader = new ReplyListLoader();

        /**
         * Created in initReplyListAdapter during bindData; stays null until then.
         */
        private ReplyListAdapter replyListAdapter = null;
        /**
         * One-shot guard for initReplyList, so the local and server load paths do not both set up
         * the list.
         */
        boolean replyListInit = false;
        /**
         * Comment id to highlight flag, filled from the notice comment list and passed to the
         * adapter on each updateData.
         */
        LinkedHashMap<Long, Boolean> replyListItemHighlightTag = new LinkedHashMap<>();

        boolean isReplyAnonymous = false; // 回复评论和帖子是否匿名
        ColleagueBbsProtocol.PostCommentId replyCommentId = null; // 回复某条评论的id
        String replyName = null; // 回复某人的名字
        /**
         * One-shot guard for scrollToPosition, so the list jumps to the saved or notified position
         * only once per post.
         */
        boolean isScroll = false;
    }

}
