/*
 * Hosts the screen for writing a new colleague BBS post: a title, body text, up to nine photos, an
 * optional anonymous identity and optional tags. bindView wires the views; a non-blank title
 * enables the post button, and the photo grid adapter holds the image paths that the album picker
 * and the image pager write and that posting reads. Anonymous info and tag lists arrive through
 * asynchronous callbacks that store into fields or views. Posting goes through
 * ColleagueBbsManager.createPost, and on success the page caches the new post, opens its detail
 * screen and finishes.
 */
package com.tencent.wework.colleague.controller;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.primitives.Longs;
import com.veltevio.wxwork.R;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.qmui.util.QMUIStatusBarHelper;
import com.tencent.wework.colleague.controller.postdetail.IntentParam;
import com.tencent.wework.colleague.controller.postdetail.PostDetailActivity;
import com.tencent.wework.colleague.model.ColleagueBbsPost;
import com.tencent.wework.colleague.util.AnimUtil;
import com.tencent.wework.colleague.util.ColleagueBbsUtil;
import com.tencent.wework.colleague.view.TagCheckboxView;
import com.tencent.wework.common.controller.CommonImagePagerActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.launch.CustomAlbumLauncher;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.InputFilterFactory;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.EmptyViewStub;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.msg.controller.CustomAlbumActivity;
import com.tencent.wework.setting.utils.WwUIKit;
import com.tencent.weworklocal.foundation.logic.ColleagueBbsService;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;

import java.util.Arrays;
import java.util.List;

public class ColleagueNewPostActivity extends SuperActivity implements View.OnClickListener,
        TagCheckboxView.OnTagCheckboxCloseListener {

    private static final String TAG = "ColleagueNewPostActivity";
    //发帖标题最少字数
    private static final int POST_TITLE_LENGTH_LIMIT = 1;

    /**
     * Request codes for activities started for a result; VIEW_BIG_PHOTO is the only one handled in
     * onActivityResult.
     */
    static class ActivityRequestCode {
        public static final int VIEW_BIG_PHOTO = 1000;

        private ActivityRequestCode() {
        }
    }


    /**
     * Dimming animation settings for toggleBright: background alpha moves between 0.7 and 1 over
     * 250 ms.
     */
    private static final long DURATION = 250;
    private static final float START_ALPHA = 0.7f;
    private static final float END_ALPHA = 1f;

    /**
     * Identity used when posting anonymously, filled by mGetAnonyInfoCallback and reset to null
     * when anonymous mode is switched off; it is passed to createPost as is and may still be null
     * if the fetch has not returned.
     */
    ColleagueBbsProtocol.BBSUserInfo mAnonymousUserInfo = null;
    private View mRootView;
    private View mPostButton;
    private EmojiconEditText mTitleEditText;
    private EmojiconEditText mContentEditText;
    private RecyclerView mPhotoGrid;
    private PhotoGridAdapter mPhotoGridAdapter;
    private View mEmojiButton;
    private View mAnonymousButton;
    private View mTopicButton;
    private RelativeLayout mAnonymousContainer;
    private PhotoImageView mAnonymousAvatar;
    private TextView mAnonymousName;
    private PopupWindow mPopupWindow;
    private EmptyViewStub mEmptyViewStub;
    private ListView mTopicList;
    private TagCheckboxView mTagCheckboxView;

    private boolean isAnonymous = false;
    private boolean isTopicSelected = false;
    private AnimUtil mAnimUtil;
    /**
     * Last background alpha applied by toggleBright's update listener.
     */
    private float bgAlpha = 1f;
    /**
     * Direction of the next toggleBright run: false dims toward 0.7, true brightens toward 1; it
     * flips only when an animation ends.
     */
    private boolean bright = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Slide-in from the bottom, paired with the slide-out applied in finish.
        overridePendingTransition(R.anim.common_slide_bottom_in, R.anim.persistent);

        QMUIStatusBarHelper.setStatusBarLightMode(this);
    }

    @Override
    public int getTopBarBackgroundColor() {
        return WwUtil.getColor(R.color.common_white_bg_color);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The keyboard is raised on the title each time the page comes back, and the topic button
        // is re-derived from the tags currently checked.
        WwUtil.showSoftInput(mTitleEditText);

        updateTopicButton();
    }

    @Override
    public void onPause() {
        super.onPause();

        WwUtil.hideSoftInput(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so this exit animation replaces the default one.
        overridePendingTransition(R.anim.persistent, R.anim.common_slide_bottom_out);
    }

    @Override
    public View initLayout(LayoutInflater inLayoutInflater) {
        // The layout is set as content here and kept in mRootView, which bindView and the init
        // helpers search for their views.
        mRootView = inLayoutInflater.inflate(R.layout.colleague_new_post_layout, null);
        setContentView(mRootView);

        return null;
    }

    @Override
    public void bindView() {
        // The title watcher registered here uses mPostButton, which is only assigned further
        // below, so the title text must not change before bindView completes.
        initTitleEditView();

        initContentEditView();

        initPhotoGridView();

        initAnonymousContainerView();

        mEmojiButton = mRootView.findViewById(R.id.tools_bar_emoji_button);
        mAnonymousButton = mRootView.findViewById(R.id.tools_bar_anonymous_button);
        mTopicButton = mRootView.findViewById(R.id.tools_bar_topic_button);
        // When anonymous posting is disabled the toggle is hidden, and
        // onToolsBarAnonymousButtonClick also forces the mode back to false.
        if (!ColleagueBbsUtil.isAnonymousEnabled()){
            mAnonymousButton.setVisibility(View.GONE);
        }
        // The topic button is hidden unless is135ServerReady reports true.
        if (!ColleagueBbsManager.getInstance().is135ServerReady()){
            mTopicButton.setVisibility(View.GONE);
        }

        mPostButton = mRootView.findViewById(R.id.tools_bar_post_button);
        // Starts disabled; only the title watcher enables it, once the title holds non-whitespace
        // text.
        mPostButton.setEnabled(false);

        // Routes these tool bar buttons to onClick; the emoji button is looked up but not bound
        // here.
        ViewUtil.bindViewOnClickListener(mRootView, this,
                R.id.tools_bar_close_button,
                R.id.tools_bar_photo_button,
                R.id.tools_bar_anonymous_button,
                R.id.tools_bar_topic_button,
                R.id.tools_bar_post_button);
    }

    @Override
    public void initView() {
        super.initView();
    }

    private void initTitleEditView() {
        mTitleEditText = mRootView.findViewById(R.id.title_edit);

        // Title input gets a length filter of 30 and a regex filter on a pattern matching text
        // without line breaks; the callback shows a toast naming the 30 limit.
        ViewUtil.addInputFilter(mTitleEditText, InputFilterFactory.newInstance(
                new InputFilterFactory.IOnInputFilterCallback() {
            @Override
            public void onFilter(int status) {
                // Only status 2 produces the toast; any other status is ignored.
                if (status == 2) {
                    ToastUtil.showToast(WwUtil.getString(R.string.colleague_post_title_len_limit_max,
                            30), Toast.LENGTH_SHORT);
                }
            }
        }).setEnLengthFilter(30).setRegexFilter("[^\n]*", true).build());

        mTitleEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The event can be null when the action comes from the soft keyboard's action key;
                // getKeyCode then throws, the catch returns false and the default handling runs.
                // An Enter key moves focus to the body, and any non-null event is consumed.
                try {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        mContentEditText.requestFocus();
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        });

        mTitleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Blank or whitespace-only titles keep posting disabled, matching the trimmed
                // check in onConfirmPostClick.
                if (s != null && !TextUtil.isNullOrEmptyWithTrim(s.toString())) {
                    // 有输入内容时
                    mPostButton.setEnabled(true);
                } else {
                    mPostButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        WwUtil.showSoftInput(mTitleEditText);
    }

    private void initContentEditView() {
        mContentEditText = mRootView.findViewById(R.id.content_edit);
        // Body text is capped by a length filter of 4000, and hitting it shows a toast naming that
        // limit.
        ViewUtil.addInputFilter(mContentEditText, InputFilterFactory.newInstance(
                new InputFilterFactory.IOnInputFilterCallback() {
                    @Override
                    public void onFilter(int status) {
                        if (status == 2) {
                            ToastUtil.showToast(WwUtil.getString(R.string.colleague_post_content_len_limit_max,
                                    4000), Toast.LENGTH_SHORT);
                        }
                    }
                }).setEnLengthFilter(4000).build());
    }

    private void initPhotoGridView() {
        mPhotoGrid = (RecyclerView) mRootView.findViewById(R.id.photo_grid);
        // Five photos per row, laid out top to bottom.
        mPhotoGrid.setLayoutManager(new GridLayoutManager(this, 5, LinearLayoutManager.VERTICAL, false));
        mPhotoGrid.addItemDecoration(new PhotoGridAdapter.PhotoGridMargin());

        mPhotoGridAdapter = new PhotoGridAdapter(false);
        mPhotoGridAdapter.setOnAddNewItemClickListener(mAddNewPhotocallback);
        mPhotoGridAdapter.setOnItemClickListener(new PhotoGridAdapter.IOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens the pager on the tapped photo with every current path; edits made there
                // come back through onActivityResult with VIEW_BIG_PHOTO.
                CommonImagePagerActivity.startCommonImagePagerActivity(ColleagueNewPostActivity.this,
                        ActivityRequestCode.VIEW_BIG_PHOTO, mPhotoGridAdapter.getUrlArray(), position, true,
                        false, false);
            }
        });
        mPhotoGrid.setAdapter(mPhotoGridAdapter);
    }

    private void initAnonymousContainerView() {
        mAnonymousContainer = findViewById(R.id.anonymous_container);
        mAnonymousAvatar = findViewById(R.id.anonymous_avatar);
        mAnonymousName = findViewById(R.id.anonymous_name);

        // isAnonymous is still false here, so this hides the container until the toggle is used.
        updateAnonymousContainer();

        // Fetches anonymous info up front so it is usually ready before the toggle is pressed.
        ColleagueBbsService.getService().getAnonyInfo(null, mGetAnonyInfoCallback);

        if (!ColleagueBbsUtil.isAnonymousEnabled()){
            mAnonymousContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ActivityRequestCode.VIEW_BIG_PHOTO: {
                if (ActivityRequestCode.VIEW_BIG_PHOTO == requestCode) {
                    if (Activity.RESULT_OK == resultCode) {

                        // Returned paths replace the grid's whole list; a null result leaves the
                        // current photos unchanged.
                        String[] editedImagePaths = CommonImagePagerActivity.obtainPostEditImagePaths(data);
                        if (null != editedImagePaths) {
                            //只保留您修改过的图片
                            mPhotoGridAdapter.bindData(editedImagePaths);
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    @Override
    public void initData(Context inContext, AttributeSet inAttributeSet) {
        super.initData(inContext, inAttributeSet);
    }

    /**
     * Shared by the grid's add tile and the tool bar photo button; at 9 photos it shows a dialog,
     * otherwise the album may return at most 9 minus the current count, e.g. 4 photos allow 5
     * more.
     */
    private PhotoGridAdapter.IOnAddNewItemClickListener mAddNewPhotocallback = new PhotoGridAdapter.IOnAddNewItemClickListener() {
        @Override
        public void onAddNewItemClick() {
            int picturesCount = mPhotoGridAdapter.getUrlCount();
            if (picturesCount >= 9) {
                DialogUtil.showCommonDialogNoCancelOutside(ColleagueNewPostActivity.this, null, WwUtil.getString(R.string.colleague_post_photo_count_limit, 1), WwUtil.getString(R.string.common_sure), null, null);
                return;
            }

            CustomAlbumActivity.selectMediaForResult(ColleagueNewPostActivity.this,
                    9 - picturesCount,
                    true, true, false, true, null, new CustomAlbumLauncher.IOnSelectImageCallback() {
                        @Override
                        public void onResult(final String[] photoPaths) {
                            // A cancelled or empty selection leaves the grid unchanged.
                            if (null == photoPaths || 0 == photoPaths.length) {
                                return;
                            }

                            // New paths are appended after the existing ones, so the grid keeps
                            // its order and adds the picks at the end.
                            List<String> photoPathList = mPhotoGridAdapter.getUrlList();
                            photoPathList.addAll(Arrays.asList(photoPaths));

                            final List<String> ppList = photoPathList;

                            // Binding is posted to the main thread so the adapter is updated there
                            // whichever thread delivers the album result.
                            Threads.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    mPhotoGridAdapter.bindData(ppList);
                                }
                            });
                        }
                    });
        }
    };

    /**
     * 判断能否被发表
     */
    private boolean isAbleToPost() {
        // Unlike the title watcher, this check does not trim, so a title of only spaces counts as
        // postable here.
        if (mTitleEditText != null && !TextUtil.isNullOrEmptyWithoutTrim(mTitleEditText.getText())) {
            return true;
        }

        return false;
    }

    /**
     * 判断用户是否编辑过发帖页面
     */
    private boolean hasEdit() {
        // Any title, body text or photo counts as an edit, whitespace included; a view that is
        // still null counts as unedited.
        if (mTitleEditText != null && !TextUtil.isNullOrEmptyWithoutTrim(mTitleEditText.getText())) {
            return true;
        }
        if (mContentEditText != null && !TextUtil.isNullOrEmptyWithoutTrim(mContentEditText.getText())) {
            return true;
        }

        if (mPhotoGridAdapter != null && mPhotoGridAdapter.getUrlCount() > 0) {
            return true;
        }
        return false;
    }

    private void updateAnonymousButton() {
        // The toggle's selected state mirrors isAnonymous.
        mAnonymousButton.setSelected(isAnonymous);
    }

    private void updateAnonymousContainer(){
        // The avatar and name are only set when info has arrived; otherwise the views keep what
        // they last showed.
        mAnonymousContainer.setVisibility(isAnonymous ? View.VISIBLE : View.GONE);
        if (mAnonymousUserInfo != null){
            mAnonymousAvatar.setContact(mAnonymousUserInfo.imageUrl);
            mAnonymousName.setText(mAnonymousUserInfo.name);
        }
    }

    @Override
    public void onBackClick() {
        // 如果用户编辑过发帖页面，以下提示确认用户是否要退出该页面
        if (hasEdit()) {
            // Only the positive button leaves the page, through the base back handling; the other
            // button just closes the dialog and keeps the draft.
            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        ColleagueNewPostActivity.super.onBackClick();
                    }
                }
            };

            DialogUtil.showCommonDialogNoCancelOutside(this, null,
                    WwUtil.getString(R.string.colleague_post_edit_exit),
                    WwUtil.getString(R.string.colleague_post_edit_exit_confirm),
                    WwUtil.getString(R.string.colleague_post_edit_exit_cancel), listener);

            return;
        }

        // Nothing entered, so the page closes without asking.
        super.onBackClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tools_bar_close_button:
                // The close button takes the same path as back, so an edited draft still asks for
                // confirmation.
                onBackClick();
                break;
            case R.id.tools_bar_photo_button:
                onToolsBarPhotoButtonClick();
                break;
            case R.id.tools_bar_anonymous_button:
                onToolsBarAnonymousButtonClick();
                break;
            case R.id.tools_bar_topic_button:
                onToolsBarTopicButtonClick();
                break;
            case R.id.tools_bar_post_button:
                onConfirmPostClick();
                break;
            default:
                break;
        }
    }

    private void onToolsBarPhotoButtonClick() {
        // Same limit checks and album flow as tapping the grid's add tile.
        mAddNewPhotocallback.onAddNewItemClick();
    }
    private void onToolsBarAnonymousButtonClick() {
        // The toggle flips first and is then forced off when anonymous posting is disabled, so the
        // mode can only turn on while the feature is enabled.
        isAnonymous = !isAnonymous;
        if (!ColleagueBbsUtil.isAnonymousEnabled()){
            isAnonymous = false;
        }
        // The anonymous user info is cleared here when anonymous mode is turned off, and requested
        // again when anonymous mode is turned back on.
        if (!isAnonymous) {
            mAnonymousUserInfo = null;
        } else if (mAnonymousUserInfo == null) {
            ColleagueBbsService.getService().getAnonyInfo(null, mGetAnonyInfoCallback);
        }

        // Button and container are refreshed from the new mode, and the container shows avatar and
        // name only if info is already stored.
        updateAnonymousButton();
        updateAnonymousContainer();
    }

    private void onToolsBarTopicButtonClick() {
        // isTopicSelected stays false in this code, so this clears the selection while the popup
        // is open; the real state is set again by updateTopicButton when the popup closes.
        mTopicButton.setSelected(isTopicSelected);
        popupTopicCheckbox();
    }

    private void onConfirmPostClick() {
        // Trimmed title must reach POST_TITLE_LENGTH_LIMIT; the button state already blocks blank
        // titles, so this is a second guard before posting.
        String title = mTitleEditText.getText().toString().trim();
        if (title.length() < POST_TITLE_LENGTH_LIMIT) {
            return;
        }

        String content = mContentEditText.getText().toString().trim();
        // The progress shown here is dismissed first thing in the result callback, whatever the
        // result.
        showProgress(WwUtil.getString(R.string.colleague_posting));

        String[] imageUrls = mPhotoGridAdapter.getUrlArray();
        // Null when the topic popup was never opened, so createPost then receives null tags.
        long[] selectedTags = getSelectedTagIds();
        ColleagueBbsManager.getInstance().createPost(title, content, mAnonymousUserInfo, imageUrls, isAnonymous, selectedTags, new ColleagueBbsService.OperatePostCallback() {
            @Override
            public void onResult(int requestId, int result, ColleagueBbsProtocol.PostCompleteInfo postCompleteInfo) {
                dismissProgress();

                // Result 0 is success, 1000 shows the image-upload failure toast, and any other
                // value shows the general post failure toast; on failure the page stays open with
                // the draft.
                if (result == 0) {
                    ToastUtil.showImageToast(WwUtil.getString(R.string.colleague_post_succ), com.tencent.R.drawable.icon_success);

                    if (postCompleteInfo != null){
                        // Only a valid returned id is cached in the list obtained with 0 and
                        // opened in PostDetailActivity; the page finishes on every success either
                        // way.
                        if (ColleagueBbsUtil.isValid(postCompleteInfo.id)) {
                            ColleagueBbsPost newPost = ColleagueBbsPost.from(postCompleteInfo);
                            ColleagueBbsManager.getInstance().getPostListCache(0).addPost(newPost);

                            IntentParam param = new IntentParam();
                            param.postId = postCompleteInfo.id;
                            startActivity(PostDetailActivity.obtainIntent(ColleagueNewPostActivity.this, param));
                        }
                    }

                    finish();
                } else if (result == 1000) {
                    ToastUtil.showImageToast(WwUtil.getString(R.string.common_upload_image_fail), com.tencent.R.drawable.icon_fail);
                } else {
                    ToastUtil.showImageToast(WwUtil.getString(R.string.colleague_post_fail), com.tencent.R.drawable.icon_fail);
                }
            }
        });
    }

    /**
     * The popup, tag view and animation helper are built once on first open; its height is 15/16
     * of the screen, e.g. 1920 px gives 1800 px. The tag config is also requested only once, and
     * its callback fills the tag view.
     */
    private void popupTopicCheckbox() {
        if (mPopupWindow == null) {
            mTagCheckboxView = new TagCheckboxView(this);
            mTagCheckboxView.setCloseListener(this);
            mTagCheckboxView.setFocusable(true);
            mTagCheckboxView.setFocusableInTouchMode(true);

            mAnimUtil = new AnimUtil();

            mPopupWindow = WwUIKit.initPopupWindow(mTagCheckboxView, this,
                    ViewGroup.LayoutParams.MATCH_PARENT, WwUtil.getScreenHeight() * 15 / 16,
                    R.style.anim_popup_bottom);

            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
                @Override
                public void onDismiss() {
                    // Closing the popup undoes the dimming, refreshes the topic button from the
                    // checked tags and raises the keyboard on the title again.
                    toggleBright();
                    updateTopicButton();
                    WwUtil.showSoftInput(mTitleEditText);
                }
            });

            ColleagueBbsManager.getInstance().getBBSConfig(mGetBBSConfigCallback);
        }

        // Dims the background before the popup appears and hides the keyboard so it does not cover
        // the popup.
        toggleBright();
        mPopupWindow.showAtLocation(mTagCheckboxView, Gravity.BOTTOM, 0, 0);

        WwUtil.hideSoftInput(this);
    }

    @Override
    public void onTagCheckboxClose(){
        // Dismissing runs the popup's dismiss listener, which also restores brightness and
        // refreshes the button, so the button is updated twice on this path.
        mPopupWindow.dismiss();
        updateTopicButton();
    }

    private void toggleBright() {
        // The animator always runs progress from 0.7 to 1, and the listener maps it to a
        // direction; one call dims, the next one brightens.
        mAnimUtil.setValueAnimator(START_ALPHA, END_ALPHA, DURATION);
        mAnimUtil.addUpdateListener(new AnimUtil.UpdateListener() {
            @Override
            public void progress(float progress) {
                // When dimming, alpha is 1.7 minus progress, so progress 0.8 gives 0.9 and the end
                // value 1 gives 0.7; when brightening, alpha equals progress.
                bgAlpha = bright ? progress : (START_ALPHA + END_ALPHA - progress);
                ViewUtil.setBackgroundAlpha(ColleagueNewPostActivity.this, bgAlpha);
            }
        });
        mAnimUtil.addEndListner(new AnimUtil.EndListener() {
            @Override
            public void endUpdate(Animator animator) {
                // Flipping only at the end means a call that comes before the previous animation
                // ends still uses the old direction.
                bright = !bright;
            }
        });
        mAnimUtil.startAnimator();
    }

    private void updateTopicButton(){
        long[] selectedTags = getSelectedTagIds();
        // Selected only when at least one tag is checked; a null array, before the popup exists,
        // leaves it unselected.
        if (selectedTags != null && selectedTags.length > 0){
            mTopicButton.setSelected(true);
        } else {
            mTopicButton.setSelected(false);
        }
    }

    private long[] getSelectedTagIds(){
        // The tag view exists only after the first popup, so callers get null until then rather
        // than an empty array.
        if (mTagCheckboxView == null){
            return null;
        }
        // Converts the tag view's Long ids to a primitive array for createPost.
        return Longs.toArray(mTagCheckboxView.getSelectTagIds());
    }

    private ColleagueBbsService.GetAnonyInfoCallback mGetAnonyInfoCallback = new ColleagueBbsService.GetAnonyInfoCallback() {
        @Override
        public void onResult(int result, ColleagueBbsProtocol.BBSUserInfo userInfo) {
            // On success the info is stored for later updates and posting; on failure the previous
            // value stays and only an error is logged, and no view is refreshed here.
            if (result == 0) {
                mAnonymousUserInfo = userInfo;
            } else {
                Log.e(TAG, "GetAnonyInfoCallback error", result);
            }
        }
    };

    private ColleagueBbsManager.GetBBSConfigCallback mGetBBSConfigCallback = new ColleagueBbsManager.GetBBSConfigCallback() {
        @Override
        public void onResult(boolean success) {
            // The success flag is not checked; tags are read from the manager and set on the UI
            // thread in every case, since setTagList changes views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    List<ColleagueBbsProtocol.BBSTagInfo> tagInfos = ColleagueBbsManager.getInstance().getBBSTag();
                    mTagCheckboxView.setTagList(tagInfos);
                }
            });
        }
    };
}
