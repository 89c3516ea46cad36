/*
 * Shows one shared business card: the card image on top, its fields in a RecyclerView, and, when
 * the viewer and the card's supplier are in the same corporation, a comment section with an input
 * bar at the bottom. onCreate reads the card from the intent, registers an observer on it, and
 * then starts several asynchronous lookups: the image, the comments, the linked users, the
 * supplier and the corporation check. Each callback writes into mData and rebuilds the adapter's
 * rows through mergeAllListData. updateView then brings the top bar and the input bar in line with
 * the flags in mData. Actions from the top-bar menu and from row clicks go out to NameCardManager
 * and other screens, and their results come back through onActivityResult.
 */
package com.tencent.wework.namecard.controller;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.veltevio.wxwork.R;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.Address2GeoParam;
import com.tencent.lbssearch.object.result.Address2GeoResultObject;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.pstn.model.PstnEngine;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.imgcache.ICallBackListener;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.ShareUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.UrlFormatter;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.DropdownMenu;
import com.tencent.wework.common.views.KeyboardListenerRelativeLayout;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.contact.utils.SysContactUtil;
import com.tencent.wework.friends.controller.FriendAddVerifyActivity;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.wework.msg.controller.ShowLocationActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.LocationListManager;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.wework.namecard.model.NameCardManager;
import com.tencent.wework.namecard.util.NameCards;
import com.tencent.wework.namecard.view.NameCardRelativeLayout;
import com.tencent.wework.namecard.view.TagInputView;
import com.tencent.wework.namecard.view.TagRecommendView;
import com.tencent.wework.setting.model.MailAppUtil;
import com.tencent.wework.voip.api.VoipUtil_EmRemoteCtrl;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IGetSharedCardCommentListCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.ISharedCardCommentCallback;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.model.BusinessCard;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwBusinesscard;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.observer.IBusinessCardObserver;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Serves as its own click listener for the image container, the send button and the tag input
 * container, and as the top bar listener for the back button and the right-hand button.
 */
public class NameCardDetailActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener {
    public static final String LOG_TAG = "NameCardDetailActivity";

    /**
     * Screen state shared by every callback, by mergeAllListData and by updateView; the inner
     * classes read and write it directly instead of taking parameters.
     */
    private Data mData = new Data();
    private ViewHolder mViews = new ViewHolder();
    /**
     * Closes the screen with result code 1 only when ret and type are both 0; any nonzero value
     * leaves the activity open and shows no feedback.
     */
    private NameCardManager.IGetAllNameCardCallback mDeleteNameCardCallback = new NameCardManager.IGetAllNameCardCallback() {
        @Override
        public void onResult(int ret, int type, List<BusinessCard> nameCardDataList) {
            Log.d(LOG_TAG, "mDeleteNameCardCallback", ret, type);

            if ((ret != 0) || (type != 0)) {
                return;
            }
            setResult(1);

            finish();

        }
    };

    /**
     * KeyboardListener and updateView both branch on InputMode, and InputMode is a constant.
     * Setting it to INPUT_MODE_IN_LIST would make keyboard events toggle the edit mode of the
     * comment row inside the list, instead of moving the bottom bar.
     */
    public static class Switch {
        public static final int INPUT_MODE_IN_LIST = 1;
        public static final int INPUT_MODE_ON_BOTTOM = 2;

        //输入模式，要么跟在列表里，要么固定在底部
        public static final int InputMode = INPUT_MODE_ON_BOTTOM;
    }

    /**
     * onActivityResult handles SHARE_BY_FORWARD_MESSAGE and TO_EDIT; results for
     * SHARE_BY_ADD_VERIFY reach only the superclass.
     */
    public static class RequesttCode {
        public static final int SHARE_BY_FORWARD_MESSAGE = 0x1101;
        public static final int SHARE_BY_ADD_VERIFY = 0x1102;
        public static final int TO_EDIT = 0x1103;
    }

    /**
     * Launch options on the caller's side. obtainIntent flattens them into extras under the KEY_
     * constants, and onCreate reads them back into Data; any missing extra falls back to Data's
     * own default.
     */
    public static final class Param {
        public static final String KEY_NAME_CARD_DATA = "key_name_card_data";

        public static final String KEY_IS_NEED_ANIMATION = "key_is_need_animation";
        public static final String KEY_ENTER_ANIM = "key_enter_anim";
        public static final String KEY_EXIT_ANIM = "key_exit_anim";
        public static final String KEY_IS_FIRST_ENTER_AFTER_CREATE = "KEY_IS_FIRST_ENTER_AFTER_CREATE";

        public BusinessCard nameCardData = null;

        public boolean isNeedAnimation = false;
        public int enterAnim = R.anim.common_slide_right_in;
        public int exitAnim = R.anim.common_slide_right_out;

        public boolean isFirstEnterAfterCreate = false;
    }

    /**
     * A null param gives a bare intent, and a null nameCardData leaves out the card extra.
     * onCreate dereferences the card at once, so callers must always supply nameCardData.
     */
    public static Intent obtainIntent(Context context, Param param) {
        Intent intent = new Intent(context, NameCardDetailActivity.class);
        if (param != null) {
            if (param.nameCardData != null) {
                intent.putExtra(Param.KEY_NAME_CARD_DATA, param.nameCardData);
            }
            intent.putExtra(Param.KEY_IS_NEED_ANIMATION, param.isNeedAnimation);
            intent.putExtra(Param.KEY_ENTER_ANIM, param.enterAnim);
            intent.putExtra(Param.KEY_EXIT_ANIM, param.exitAnim);
            intent.putExtra(Param.KEY_IS_FIRST_ENTER_AFTER_CREATE, param.isFirstEnterAfterCreate);
        }
        return intent;
    }

    private void showLocationFailureToast() {
        Toast.makeText(NameCardDetailActivity.this, R.string.nc_location_failure, Toast.LENGTH_SHORT).show();
    }

    /**
     * Removes the observer that onCreate added, or that handleFromEditData moved onto a new card,
     * so the card stops notifying this activity once it is destroyed.
     */
    @Override
    public void onDestroy() {
        mData.nameCardData.RemoveObserver(mCallback.observer);

        super.onDestroy();
    }

    /**
     * View references filled once by initUI; dropdownMenu and launchAnimator are built in code
     * rather than looked up in the layout.
     */
    static class ViewHolder {
        KeyboardListenerRelativeLayout root = null;
        TopBarView topBarView = null;
        RecyclerView cardValueList = null;
        NameCardRelativeLayout listContainer = null;
        PhotoImageView cardImage = null;
        View cardImageContainer = null;
        View inputContainer = null;
        EditText input = null;
        View sendBtn = null;
        DropdownMenu dropdownMenu = null;
        TagInputView tagInputView = null;
        View deleteTagBtn = null;
        View commitTag = null;
        View tagInputContainer = null;

        TagRecommendView tagRecommendView = null;
        AnimatorSet launchAnimator = null;
    }

    /**
     * Plain state record. Its fields start at the defaults below, onCreate overwrites some of them
     * from intent extras, and the asynchronous callbacks update them later.
     */
    static class Data {
        /**
         * rawBitmap is the card image rotated upright by the stored angle. displayBitmap is the
         * same image turned a further 90 degrees when it is portrait, so the header always shows
         * it in landscape.
         */
        Bitmap displayBitmap = null;
        Bitmap rawBitmap = null;

        BusinessCard nameCardData = null;
        NameCardDetailAdapter adapter = null;

        NameCardDetailAdapter.ItemDataHeader cardInfoHeader = null;
        List<NameCardDetailAdapter.ItemData> cardInfoList = null;

        /**
         * Comment rows, each an ItemDataCommentBody. mergeAllListData and CreateCommentCallback
         * cast every entry to that type, so no other row type may be added here.
         */
        List<NameCardDetailAdapter.ItemData> commentList = new ArrayList<>();
        NameCardDetailAdapter.ItemDataCommentHeader commentHeader = new NameCardDetailAdapter.ItemDataCommentHeader();
        NameCardDetailAdapter.ItemDataCommentExpandAll expandAll = new NameCardDetailAdapter.ItemDataCommentExpandAll();
        NameCardDetailAdapter.ItemDataCardSupply cardSupply = new NameCardDetailAdapter.ItemDataCardSupply();
        //数据集合
        final NameCardDetailAdapter.ItemData bottomBlank = new NameCardDetailAdapter.ItemDataBlank();
        /**
         * One list instance handed to the adapter. mergeAllListData clears and refills it in
         * place, so the adapter and this field keep pointing at the same object.
         */
        List<NameCardDetailAdapter.ItemData> totalList = new ArrayList<>();

        /**
         * Adapter position that KeyboardListener refreshes in INPUT_MODE_IN_LIST; it starts at 0.
         */
        int commentAddLittleIndexInAdapter = 0;
        NameCardDetailAdapter.ItemDataCommentAdd commentAdd = new NameCardDetailAdapter.ItemDataCommentAdd();
        NameCardDetailAdapter.ItemDataCommentAddLittle commentAddLittle = new NameCardDetailAdapter.ItemDataCommentAddLittle();

        //名片结构化信息，只有名字、公司名、职位才能单独拿出来
        String name = "";
        /**
         * name, corpName and position start empty. A later updateData_cardInfo only overwrites
         * them when it finds a non-null value, so each keeps its last value otherwise.
         */
        String corpName = "";
        String position = "";

        /**
         * First user resolved from the card's vids by updateData_users. sendMsg, voipCall and the
         * add-verify button read it, and it stays null until that lookup succeeds.
         */
        User targetUser = null;

        /**
         * Cleared when the comment header row is clicked, which is followed by a rebuild of the
         * list.
         */
        boolean isCommentClose = true;
        /**
         * isSelfCardSupply and isAdmin together decide what the right top-bar button does. If
         * either is true it opens the forward/edit/delete menu; otherwise it goes straight to
         * forwarding. updateData_supplyUser sets both.
         */
        boolean isSelfCardSupply = false;
        boolean isAdmin = false;
        /**
         * Controls the whole comment section and the bottom input bar. It stays false until the
         * lookup in checkIsCurrentUserAndCardSupplyInSameCorp confirms a matching corp id.
         */
        boolean isCurrentUserAndCardSupplyInSameCorp = false;

        /**
         * True while the keyboard is up in bottom input mode; updateView shows the send button
         * only then.
         */
        boolean isInputting = false;

        boolean isNeedAnimation = false;
        int enterAnim = R.anim.common_slide_right_in;
        int exitAnim = R.anim.common_slide_right_out;

        /**
         * Set when the screen opens right after a card is created. While it is true, each empty
         * comment reply schedules another fetch 500 ms later; the first non-empty reply clears it.
         */
        boolean isFirstEnterAfterCreate = false;
    }

    /**
     * Holds one long-lived instance of each listener, so the same object can be registered and
     * later unregistered, as onDestroy does with observer.
     */
    class Callback {
        CreateCommentCallback createCommentCallback = new CreateCommentCallback();
        DelCommentCallback delCommentCallback = new DelCommentCallback();
        KeyboardListener keyboardListener = new KeyboardListener();
        IGetSharedCardCommentListCallbackImpl iGetSharedCardCommentListCallback = new IGetSharedCardCommentListCallbackImpl();
        OnEditorActionListenerImpl onEditorActionListener = new OnEditorActionListenerImpl();
        NameCardObserverImpl observer = new NameCardObserverImpl();
        OnItemClickListenerImpl onItemClickListenerImpl = new OnItemClickListenerImpl();
        GetSupplyUserCallback getSupplyUserCallback = new GetSupplyUserCallback();
        OnScrollListenerImpl onScrollListenerImpl = new OnScrollListenerImpl();
        TextWatcherImpl textWatcherImpl = new TextWatcherImpl();
        TagRecommendListenerImpl tagRecommendListenerImpl = new TagRecommendListenerImpl();
    }

    /**
     * Created during construction, before onCreate; its listeners rely on mViews, which initUI
     * fills in.
     */
    private Callback mCallback = new Callback();

    /**
     * Only the image container, the send button and the tag input container have a case here;
     * clicks from other registered views pass through with no action.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        switch (viewId) {
            case R.id.card_image_container:
                // Taps do nothing until a bitmap has been decoded, because with rawBitmap null
                // there is nothing to enlarge.
                if (null == mData.rawBitmap) { //图片还没加载出来
                    break;
                }
                //状态2时先切换到状态3，状态3时打开大图
                if (mViews.listContainer.getStatus() == 2) {
                    // The first tap moves the header from status 2 to status 3, and only a tap in
                    // status 3 opens the full image.
                    mViews.listContainer.startAnimationToStatus(3);
                } else if (mViews.listContainer.getStatus() == 3) {
                    // The intent carries no image; updateCardImage has already stored rawBitmap on
                    // NameCardManager through setCurrentNameCardImage.
                    startActivity(NameCardImageViewActivity.obtainIntent(NameCardDetailActivity.this, null));
                }
                break;

            case R.id.send_btn:
                // Sends the trimmed text, and doSendComment drops it if empty. The field is
                // cleared only when CreateCommentCallback reports success, so a failed send keeps
                // the typed text.
                doSendComment(mViews.input.getEditableText().toString().trim());
                WwUtil.hideSoftInput(mViews.input);
                break;

            case R.id.tag_input_container:
                // A tap on the tag input container ends tag editing: it clears focus, hides the
                // keyboard and refreshes, so updateView hides the send button.
                mData.isInputting = false;
                mViews.tagInputView.getEditText().clearFocus();
                WwUtil.hideSoftInput(mViews.tagInputView.getEditText());
                updateView();
                break;
        }
    }

    /**
     * Going by the inline notes, the root layout reports -3 when the keyboard appears and -2 when
     * it hides; any other value is ignored in both modes.
     */
    class KeyboardListener implements KeyboardListenerRelativeLayout.IOnKeyboardStateChangedListener {

        @Override
        public void onKeyboardStateChanged(int keyboardStatus) {
            switch (Switch.InputMode) {
                case Switch.INPUT_MODE_IN_LIST:
                    switch (keyboardStatus) {
                        case -3: { //输入法弹出
                            // The adapter is notified only when the edit flag actually flips, so
                            // repeated keyboard events do not rebind the input row each time.
                            if (!mData.commentAddLittle.isEditMode()) {
                                mData.commentAddLittle.setIsEditMode(true);
                                mData.adapter.notifyItemChanged(mData.commentAddLittleIndexInAdapter);
                            }
                            break;
                        }
                        case -2: { //输入法收起
                            if (mData.commentAddLittle.isEditMode()) {
                                mData.commentAddLittle.setIsEditMode(false);
                                mData.adapter.notifyItemChanged(mData.commentAddLittleIndexInAdapter);
                            }
                            break;
                        }
                    }
                    break;
                case Switch.INPUT_MODE_ON_BOTTOM:
                    switch (keyboardStatus) {
                        case -3: { //输入法弹出
                            //输入法弹出来时，需要下拉topbar
                            mViews.listContainer.startAnimationToStatus(1);
                            //滚动到最后一项
                            mViews.cardValueList.scrollToPosition(mData.totalList.size() - 1);

                            // Scrolling to size() - 1 lands on bottomBlank, the row
                            // mergeAllListData always appends last, which keeps the newest
                            // comments above the keyboard. isInputting then makes updateView show
                            // the send button.
                            mData.isInputting = true;
                            updateView();

                            break;
                        }
                        case -2: { //输入法收起
                            //输入法收起时，显示输入栏
                            mViews.inputContainer.setVisibility(View.VISIBLE);

                            // Clearing focus and isInputting returns the bar to its idle look:
                            // updateView hides the send button, while the typed text stays in the
                            // field.
                            mViews.input.clearFocus();
                            mData.isInputting = false;
                            updateView();
                            break;
                        }
                    }
                    break;
            }
        }
    }


    //收到服务器的返回后，显示点评列表
    class IGetSharedCardCommentListCallbackImpl implements IGetSharedCardCommentListCallback {
        /**
         * Any nonzero errorCode leaves the current list untouched; moreCommentsUrl is not read.
         */
        @Override
        public void onResult(int errorCode, final byte[] commentListBinary, byte[] moreCommentsUrl) {
            Log.i(LOG_TAG, "IGetSharedCardCommentListCallbackImpl.onResult errorCode: " + errorCode);

            if (errorCode != 0) {
                return;
            }

            // On the first entry after creation, a null or empty reply posts another fetch after
            // 500 ms on the input view's handler. The refetch reports back to this same callback,
            // so it keeps retrying every 500 ms until a non-empty reply clears the flag. If the
            // input view is null, no retry is scheduled.
            if (mData.isFirstEnterAfterCreate) {
                if (commentListBinary != null && commentListBinary.length != 0) {
                    Log.i(LOG_TAG, "IGetSharedCardCommentListCallbackImpl.onResult first enter, comment is not null, ok");
                    mData.isFirstEnterAfterCreate = false;
                } else {
                    Log.i(LOG_TAG, "IGetSharedCardCommentListCallbackImpl.onResult first enter, comment is null");
                    if (mViews.input != null) {
                        mViews.input.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateData_commentList();
                            }
                        }, 500);
                    }
                }
            }

            // A null binary skips the rebuild entirely. A zero-length array parses to a message
            // with no comments, which clears the list and rebinds it empty.
            if (commentListBinary != null) {
                WwBusinesscard.SharedCardCommentList sharedCommentList = null;
                try {
                    // A parse failure is logged and then treated like a missing list: the method
                    // returns without touching commentList.
                    sharedCommentList = WwBusinesscard.SharedCardCommentList.parseFrom(commentListBinary);
                } catch (Throwable e) {
                    Log.i(LOG_TAG, "IGetSharedCardCommentListCallbackImpl.onResult parseException ", e);
                }

                if (sharedCommentList == null || sharedCommentList.comment == null)
                    return;

                Log.i(LOG_TAG, "IGetSharedCardCommentListCallbackImpl.onResult commentList size: " + sharedCommentList.comment.length);

                mData.commentList.clear();

                if (sharedCommentList.comment.length != 0) {
                    // Rows are added from the highest index down, and each gets i % 3 as an index
                    // that cycles through 0 to 2. For example, five comments give indices 1, 0, 2,
                    // 1, 0 in list order (i = 4 down to 0). mergeAllListData re-sorts by
                    // createTime afterwards, so this order is not the one shown.
                    for (int i = sharedCommentList.comment.length - 1; i >= 0; i--) {
                        mData.commentList.add(new NameCardDetailAdapter.ItemDataCommentBody(sharedCommentList.comment[i], i % 3));
                    }
                }
                mData.adapter.bindData(mergeAllListData());
            }


        }
    }

    /**
     * Order matters here. The card must be read from the intent before AddObserver, and initUI
     * must run before any update call, because all of them write into mViews or the adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            mData.nameCardData = getIntent().getParcelableExtra(Param.KEY_NAME_CARD_DATA);

            mData.isNeedAnimation = getIntent().getBooleanExtra(Param.KEY_IS_NEED_ANIMATION, mData.isNeedAnimation);
            mData.enterAnim = getIntent().getIntExtra(Param.KEY_ENTER_ANIM, mData.enterAnim);
            mData.exitAnim = getIntent().getIntExtra(Param.KEY_EXIT_ANIM, mData.exitAnim);
            mData.isFirstEnterAfterCreate = getIntent().getBooleanExtra(Param.KEY_IS_FIRST_ENTER_AFTER_CREATE, mData.isFirstEnterAfterCreate);
        }
        // Applies the transition the caller chose; finish() applies the same pair on the way out.
        overridePendingTransition(mData.enterAnim, mData.exitAnim);
        mData.nameCardData.AddObserver(mCallback.observer);
        initUI();
        // Starts the asynchronous lookups. Each callback rebinds the adapter when its answer
        // arrives, so the first bind shows the card fields only, and comments appear once both the
        // corp check and the comment fetch have returned.
        checkIsCurrentUserAndCardSupplyInSameCorp();
        updateCardImage();
        updateData_cardInfo();
        updateData_commentList();
        // Both updateData_users and reportIsShowAddContactBtn look up only the first vid.
        long[] vids = mData.nameCardData.getBusinessVids();
        updateData_users(vids);
        reportIsShowAddContactBtn(vids,
                mData.nameCardData.getBusinessCardId().gid,
                mData.nameCardData.getBusinessCardId().id);
        updateData_supplyUser();
        updateView();
        // The slide-in runs only when the caller asked for it; otherwise the list appears at its
        // resting position.
        if (mData.isNeedAnimation) {
            animation_launchAnimation();
        }
    }

    /**
     * Records the card_mobile_view_add statistic once, when the card's first linked user belongs
     * to an external corp and has not yet been added as a contact. Null or empty vids, a nonzero
     * error code and an empty result all record nothing, and the method changes no UI.
     */
    private void reportIsShowAddContactBtn(long vids[], long gid, long id) {
        if ((vids == null) || (vids.length == 0)) {
            return;
        }
        UserManager.getUserByIdWithScene(new long[]{vids[0]}, 17, gid, id, new IGetUserByIdCallback() {
            @Override
            public void onResult(int errCode, User[] users) {
                if (errCode != 0 || users == null) {
                    return;
                }
                if (users.length > 0) {
                    if (ConversationEngineDefine.UserAbstract.isExternal(users[0].getCorpId())) {
                        if (!ContactService.getService().IsContactAdded(users[0].getRemoteId())) {
                            StatisticsUtil.addCommonRecordByVid(78502870,
                                    "card_mobile_view_add",//添加外部联系人按钮显示数（点击数＋不点击数）
                                    1);
                        }
                    }
                }
            }
        });
    }

    /**
     * Must run once before any updateData_* or updateView call, because it creates the adapter and
     * finds every view those methods touch.
     */
    private void initUI() {
        this.setContentView(R.layout.activity_name_card_detail);

        mViews.root = (KeyboardListenerRelativeLayout) findViewById(R.id.root);
        mViews.root.setOnKeyboardStateChangedListener(mCallback.keyboardListener);

        mViews.topBarView = (TopBarView) findViewById(R.id.top_bar_view);
        mViews.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mViews.topBarView.setOnButtonClickedListener(this);

        mViews.cardValueList = (RecyclerView) findViewById(R.id.card_value_list);
        mViews.cardValueList.addOnScrollListener(mCallback.onScrollListenerImpl);

        mViews.cardValueList.setLayoutManager(new LinearLayoutManager(NameCardDetailActivity.this));

        mData.adapter = new NameCardDetailAdapter(NameCardDetailActivity.this);

        // One OnEditorActionListenerImpl instance serves both the adapter's editors and the bottom
        // input, and it acts only on the view with id R.id.input.
        mData.adapter.setOnEditorActionListener(mCallback.onEditorActionListener);
        mData.adapter.setOnItemClickListener(mCallback.onItemClickListenerImpl);
        mViews.cardValueList.setAdapter(mData.adapter);

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        mViews.cardValueList.setItemAnimator(itemAnimator);

        mViews.inputContainer = findViewById(R.id.input_container);
        mViews.input = (EditText) findViewById(R.id.input);
        // The keyboard's action key is labelled as send, which OnEditorActionListenerImpl handles
        // the same way as done.
        mViews.input.setImeActionLabel(WwUtil.getString(R.string.nc_ime_done), EditorInfo.IME_ACTION_SEND);
        mViews.input.addTextChangedListener(mCallback.textWatcherImpl);
        mViews.input.setOnEditorActionListener(mCallback.onEditorActionListener);
        mViews.sendBtn = findViewById(R.id.send_btn);
        mViews.sendBtn.setOnClickListener(this);

        mViews.dropdownMenu = new DropdownMenu(NameCardDetailActivity.this, WwUtil.getDimen(R.dimen.dropdown_view_nc_width));

        mViews.cardImage = (PhotoImageView) findViewById(R.id.card_image);
        mViews.cardImage.setBackgroundResource(R.drawable.nc_card_image_default);
        mViews.cardImageContainer = findViewById(R.id.card_image_container);
        mViews.cardImageContainer.setOnClickListener(this);

        mViews.listContainer = (NameCardRelativeLayout) findViewById(R.id.list_container);
        // Ratio of the final image height to the initial one; for example, 200 px over 100 px
        // gives 2.0. These values from dimension resources are replaced by configDimens once the
        // real bitmap's aspect ratio is known.
        float scaleY = getResources().getDimensionPixelSize(R.dimen.nc_detail_card_image_final_height) * 1.0f / getResources().getDimensionPixelSize(R.dimen.nc_detail_card_image_init_height);
        // Vertical space above the list: two image margins, plus the final image height, plus
        // container padding on both sides. For example, margin 10, height 200 and padding 8 give
        // 10*2 + 200 + 8*2 = 236.
        int startPaddingTop = WwUtil.getDimen(R.dimen.nc_detail_card_image_margin) * 2 + WwUtil.getDimen(R.dimen.nc_detail_card_image_final_height) + WwUtil.getDimen(R.dimen.nc_detail_card_image_container_padding) * 2;
        mViews.listContainer.config(mViews.cardValueList, mViews.cardImageContainer, scaleY, startPaddingTop);

        mViews.launchAnimator = new AnimatorSet();
        // Slides the list from startPaddingTop back to its current translationY over 300 ms. The
        // animator keeps this value from initUI even after configDimens reconfigures the
        // container.
        mViews.launchAnimator.play(ObjectAnimator.ofFloat(mViews.cardValueList, "translationY", startPaddingTop, mViews.cardValueList.getTranslationY()));
        mViews.launchAnimator.setDuration(300);

        mViews.tagInputView = (TagInputView) findViewById(R.id.tag_input_view);
        mViews.deleteTagBtn = findViewById(R.id.delete_selected_tag);
        mViews.deleteTagBtn.setOnClickListener(this);
        mViews.commitTag = findViewById(R.id.commit);
        mViews.commitTag.setOnClickListener(this);
        mViews.tagInputContainer = findViewById(R.id.tag_input_container);
        mViews.tagInputContainer.setOnClickListener(this);
        // The tag input container starts hidden.
        mViews.tagInputContainer.setVisibility(View.GONE);
        mViews.tagRecommendView = (TagRecommendView) findViewById(R.id.tag_recommend_view);
        // Six fixed recommended tags; tapping one adds it to tagInputView through
        // TagRecommendListenerImpl.
        mViews.tagRecommendView.setRecommendTag(new String[]{WwUtil.getString(R.string.nc_tag_1),
                WwUtil.getString(R.string.nc_tag_2),
                WwUtil.getString(R.string.nc_tag_3),
                WwUtil.getString(R.string.nc_tag_4),
                WwUtil.getString(R.string.nc_tag_5),
                WwUtil.getString(R.string.nc_tag_6),});
        mViews.tagRecommendView.setListener(mCallback.tagRecommendListenerImpl);
    }

    private void animation_launchAnimation() {
        mViews.launchAnimator.start();
    }

    /**
     * The image is processed twice. The first pass uses the drawable loadImage returns right away,
     * which may be null; the second runs in the callback when loading completes. Each pass stores
     * rawBitmap on NameCardManager and refreshes the view.
     */
    private void updateCardImage() {
        BitmapDrawable drawable = ImageCacheEngine.getSingleInstance().loadImage(
                StringUtil.getStringFromUTF8ByteString(mData.nameCardData.getImageInfo().imageUrl), 0, null, 0, null, null, null, new ICallBackListener() {
                    @Override
                    public void onCallBack(Object tag, int requestId, BitmapDrawable bitmapDrawable) {
                        handleImage(bitmapDrawable, mData.nameCardData.getImageInfo().imageAngle);
                        NameCardManager.getInstance().setCurrentNameCardImage(mData.rawBitmap);
                        updateView();
                    }
                });
        handleImage(drawable, mData.nameCardData.getImageInfo().imageAngle);
        NameCardManager.getInstance().setCurrentNameCardImage(mData.rawBitmap);
        updateView();
    }

    /**
     * Rotating by 360 - angle undoes the stored angle: a card saved at 90 is turned 270 to stand
     * upright. A portrait result (width < height), say 600x1000, is then turned 90 more to show as
     * 1000x600, while landscape or square images are shown as they are. A null drawable or bitmap
     * clears both fields, and configDimens then leaves the layout alone.
     */
    private void handleImage(BitmapDrawable drawable, int angle) {
        if (drawable == null) {
            mData.displayBitmap = null;
            mData.rawBitmap = null;
        } else {
            Bitmap bitmap = drawable.getBitmap();
            if (bitmap == null) {
                Log.e(LOG_TAG, "initCardInfoView,loadImage displayBitmap == null");
                mData.displayBitmap = null;
                mData.rawBitmap = null;
            } else {
                mData.rawBitmap = ImageUtils.rotaingImageView(360 - angle, bitmap);
                if (mData.rawBitmap.getWidth() < mData.rawBitmap.getHeight()) {
                    mData.displayBitmap = ImageUtils.rotaingImageView(90, mData.rawBitmap);
                } else {
                    mData.displayBitmap = mData.rawBitmap;
                }
            }
        }

        configDimens();
    }

    /**
     * Rebuilds the header and the detail rows from field lists keyed by type. For types 1 to 3 the
     * first non-null value wins, while each detail type adds one row per value that is not blank
     * after trimming. Rows are grouped by type in the fixed order 4, 5, 6, 7, 101, 103, 102.
     */
    private void updateData_cardInfo() {
        //名片基本信息：姓名、公司、职业
        if (mData.nameCardData.getFieldList(1).size() > 0) {
            for (WwBusinesscard.FieldInfo field : mData.nameCardData.getFieldList(1)) {
                if (field.fieldValue == null) continue;
                mData.name = StringUtil.getStringFromUTF8ByteString(field.fieldValue);
                break;
            }
        }
        if (mData.nameCardData.getFieldList(2).size() > 0) {
            for (WwBusinesscard.FieldInfo field : mData.nameCardData.getFieldList(2)) {
                if (field.fieldValue == null) continue;
                mData.corpName = StringUtil.getStringFromUTF8ByteString(field.fieldValue);
                break;
            }
        }
        if (mData.nameCardData.getFieldList(3).size() > 0) {
            for (WwBusinesscard.FieldInfo field : mData.nameCardData.getFieldList(3)) {
                if (field.fieldValue == null) continue;
                mData.position = StringUtil.getStringFromUTF8ByteString(field.fieldValue);
                break;
            }
        }
        mData.cardInfoHeader = new NameCardDetailAdapter.ItemDataHeader(mData.name, mData.corpName, mData.position, null);

        mData.cardInfoList = new ArrayList<>();

        //名片具体信息

        if (mData.nameCardData.getFieldList(4).size() > 0) {//手机
            for (WwBusinesscard.FieldInfo field : mData.nameCardData.getFieldList(4)) {
                String name = StringUtil.getStringFromUTF8ByteString(field.fieldValue);
                if (name.trim().equals(""))
                    continue;
                NameCardDetailAdapter.ItemDataDefault itemData = new NameCardDetailAdapter.ItemDataDefault(4, WwUtil.getString(R.string.name_card_item_title_mobile), name);
                mData.cardInfoList.add(itemData);
            }
        }

        if (mData.nameCardData.getFieldList(5).size() > 0) {//座机
            for (WwBusinesscard.FieldInfo field : mData.nameCardData.getFieldList(5)) {
                String name = StringUtil.getStringFromUTF8ByteString(field.fieldValue);
                if (name.trim().equals(""))
                    continue;
                NameCardDetailAdapter.ItemDataDefault itemData = new NameCardDetailAdapter.ItemDataDefault(5, WwUtil.getString(R.string.name_card_item_title_tel), name);
                mData.cardInfoList.add(itemData);
            }
        }
        if (mData.nameCardData.getFieldList(6).size() > 0) {//邮箱
            for (WwBusinesscard.FieldInfo field : mData.nameCardData.getFieldList(6)) {
                String name = StringUtil.getStringFromUTF8ByteString(field.fieldValue);
                if (name.trim().equals(""))
                    continue;
                NameCardDetailAdapter.ItemDataDefault itemData = new NameCardDetailAdapter.ItemDataDefault(6, WwUtil.getString(R.string.name_card_item_title_email), name);
                mData.cardInfoList.add(itemData);
            }
        }
        // Custom fields carry their own label in fieldName, instead of taking a title from a
        // string resource.
        if (mData.nameCardData.getFieldList(7).size() > 0) {//其它
            for (WwBusinesscard.FieldInfo field : mData.nameCardData.getFieldList(7)) {
                String title = StringUtil.getStringFromUTF8ByteString(field.fieldName);
                String name = StringUtil.getStringFromUTF8ByteString(field.fieldValue);
                if (name.trim().equals(""))
                    continue;
                NameCardDetailAdapter.ItemDataDefault itemData = new NameCardDetailAdapter.ItemDataDefault(7, title, name);
                mData.cardInfoList.add(itemData);
            }
        }
        if (mData.nameCardData.getFieldList(101).size() > 0) {//地址
            for (WwBusinesscard.FieldInfo field : mData.nameCardData.getFieldList(101)) {
                String name = StringUtil.getStringFromUTF8ByteString(field.fieldValue);
                if (name.trim().equals(""))
                    continue;
                NameCardDetailAdapter.ItemDataDefault itemData = new NameCardDetailAdapter.ItemDataDefault(101, WwUtil.getString(R.string.name_card_item_title_address), name);
                mData.cardInfoList.add(itemData);
            }
        }
        if (mData.nameCardData.getFieldList(103).size() > 0) {//网址
            for (WwBusinesscard.FieldInfo field : mData.nameCardData.getFieldList(103)) {
                String name = StringUtil.getStringFromUTF8ByteString(field.fieldValue);
                if (name.trim().equals(""))
                    continue;
                NameCardDetailAdapter.ItemDataDefault itemData = new NameCardDetailAdapter.ItemDataDefault(103, WwUtil.getString(R.string.name_card_item_title_website), name);
                mData.cardInfoList.add(itemData);
            }
        }
        if (mData.nameCardData.getFieldList(102).size() > 0) {//备注
            for (WwBusinesscard.FieldInfo field : mData.nameCardData.getFieldList(102)) {
                String name = StringUtil.getStringFromUTF8ByteString(field.fieldValue);
                if (name.trim().equals(""))
                    continue;
                NameCardDetailAdapter.ItemDataDefault itemData = new NameCardDetailAdapter.ItemDataDefault(102, WwUtil.getString(R.string.name_card_item_title_comment), name);
                mData.cardInfoList.add(itemData);
            }
        }

        // Rebinding here pushes the new header and rows into the shared totalList, keeping the
        // comment rows already fetched.
        mData.adapter.bindData(mergeAllListData());
        updateView();
    }

    /**
     * Only sends the request; the reply arrives in IGetSharedCardCommentListCallbackImpl, which
     * replaces commentList.
     */
    private void updateData_commentList() {
        Log.i(LOG_TAG, "NameCardDetailActivity.updateData_commentList ");
        NameCardManager.getInstance().getSharedCardAllCommentList(mData.nameCardData.getBusinessCardId(), mCallback.iGetSharedCardCommentListCallback);
    }

    /**
     * Without shared info or its userinfo, both flags keep their false defaults, so the top-bar
     * button forwards directly instead of opening the menu. The supplier's name and avatar arrive
     * later in GetSupplyUserCallback.
     */
    private void updateData_supplyUser() {
        if (mData.nameCardData.requestSharedBusinessCardInfo() == null
                || mData.nameCardData.requestSharedBusinessCardInfo().userinfo == null) {
            return;
        }
        long vid = mData.nameCardData.requestSharedBusinessCardInfo().userinfo.vid;
        mData.isSelfCardSupply = vid == AccountHelper.getVid();
        mData.isAdmin = AccountHelper.isCurrentUserEnterpriseAdmin();
        UserManager.getUserByIdWithScene(new long[]{vid}, 4, 0, mCallback.getSupplyUserCallback);
    }

    /**
     * Rebuilds the menu's listener and items on every open, then shows the menu anchored to the
     * tapped button.
     */
    private void doMore(View anchor) {
        initDropdownMenu();
        mViews.dropdownMenu.show(anchor);
    }

    private void initDropdownMenu() {
        mViews.dropdownMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatches on the ShowMoreItem value given to each ItemData below.
                switch ((int) id) {
                    case ShowMoreItem.TO_FORWARD:
                        doShareWework();
                        break;

                    case ShowMoreItem.TO_EDIT:
                        doEdit();
                        break;

                    case ShowMoreItem.TO_DELETE:
                        doDelete();
                        break;
                }
            }
        });

        List<DropdownMenu.ItemData> dataList = new ArrayList<DropdownMenu.ItemData>();
        dataList.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_share_item,
                WwUtil.getString(R.string.nc_forward),
                ShowMoreItem.TO_FORWARD));
        dataList.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_modify_department_item,
                WwUtil.getString(R.string.menu_edit),
                ShowMoreItem.TO_EDIT));
        dataList.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_delete_department_item,
                WwUtil.getString(R.string.menu_delete),
                ShowMoreItem.TO_DELETE));

        mViews.dropdownMenu.setData(dataList);
    }

    /**
     * Opens the editor for a result, passing the current card and its image URL;
     * handleFromEditData takes the card that comes back. The trailing 2 is passed on unchanged.
     */
    private void doEdit() {
        String nameCardImage = StringUtil.getStringFromUTF8ByteString(mData.nameCardData.getImageInfo().imageUrl);

        WwUtil.startActivitySafely(this,
                RequesttCode.TO_EDIT,
                NameCardEditActivity.obtainIntent(this,
                        mData.nameCardData,
                        nameCardImage,
                        2));
    }

    /**
     * Only the positive button goes on to unshare; cancelling or dismissing does nothing.
     */
    private void doDelete() {
        DialogUtil.showCommonDialog(this,
                WwUtil.getString(R.string.nc_delete_card_tips),
                null,
                WwUtil.getString(R.string.delete),
                WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            unshareWallNameCard();
                        }
                    }
                });
    }

    /**
     * On success the screen finishes without setting a result; a nonzero ret keeps it open with no
     * message.
     */
    private void unshareWallNameCard() {
        NameCardManager.getInstance().getAndUnshareNameCard(mData.nameCardData.getBusinessCardId(), new NameCardManager.IGetNameCardCallback() {
            @Override
            public void onResult(int ret, BusinessCard nCardData) {
                Log.d(LOG_TAG, "unshareWallNameCard", ret, nCardData != null);
                if (ret != 0) {
                    return;
                }
                finish();
            }
        });
    }

    /**
     * Opens a contact picker for a result. The sending itself happens in
     * handleShareByForwardMessage once targets are chosen, and the template string includes the
     * card's name.
     */
    private void doShareWework() {
        SelectFactory.openSelectForMsgForward(this, RequesttCode.SHARE_BY_FORWARD_MESSAGE,
                4,
                0, 0, "", "", WwUtil.getString(R.string.nc_share_to_wework_template, mData.name), null, 0);
    }

    /**
     * Asks NameCardManager for a share link and shows progress from onStartRequestUrl until
     * onComplete or onError. onComplete returns before dismissProgress when the activity is
     * destroyed or finishing, and otherwise hands the link fields to ShareUtil.shareToWechat.
     */
    private void doShareWeChat() {

        NameCardManager.getInstance().shareNameCard(mData.nameCardData, new NameCardManager.NameCardShareCallback() {
            @Override
            public void onStartRequestUrl() {
                Log.w(LOG_TAG, "doShareWeChat onStartRequestUrl");
                NameCardDetailActivity.this.showProgress(WwUtil.getString(R.string.common_share_loading));
            }

            @Override
            public void onComplete(WwRichmessage.LinkMessage linkBody) {
                final String shareLinkStr = TextUtil.newUTF8String(linkBody.linkUrl);
                Log.w(LOG_TAG, "doShareWeChat onComplete link=", shareLinkStr);
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                NameCardDetailActivity.this.dismissProgress();
                ShareUtil.shareToWechat(NameCardDetailActivity.this, shareLinkStr, TextUtil.newUTF8String(linkBody.title), TextUtil.newUTF8String(linkBody.description), TextUtil.newUTF8String(linkBody.imageUrl), null, false, new ShareUtil.OnShareCallback() {
                    @Override
                    public void onFail(String errStr) {
                        ToastUtil.showImageToast(WwUtil.getString(R.string.colleague_post_share_fail), com.tencent.R.drawable.icon_fail);
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
            }

            @Override
            public void onError(int errcode, int subErrcode) {
                NameCardDetailActivity.this.dismissProgress();
                ToastUtil.showImageToast(WwUtil.getString(R.string.common_share_fail), com.tencent.R.drawable.icon_fail);
            }
        });
    }

    /**
     * Runs only for RESULT_OK. It requests the card's share link, wraps it as a temporary
     * MessageItem built with type 13, and forwards it to the targets carried by the picker's
     * result intent. The statistic is recorded only when forwarding succeeds.
     */
    private void handleShareByForwardMessage(int resultCode, final Intent targetIntent) {
        if (resultCode != RESULT_OK) {
            return;
        }

        NameCardManager.getInstance().shareNameCard(mData.nameCardData, new NameCardManager.NameCardShareCallback() {
            @Override
            public void onStartRequestUrl() {
                Log.w(LOG_TAG, "handleShareByForwardMessage onStartRequestUrl");
                NameCardDetailActivity.this.showProgress(WwUtil.getString(R.string.common_share_loading));
            }

            @Override
            public void onComplete(WwRichmessage.LinkMessage linkBody) {
                Log.w(LOG_TAG, "handleShareByForwardMessage onComplete link=", TextUtil.newUTF8String(linkBody.linkUrl));
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                NameCardDetailActivity.this.dismissProgress();

                MessageItem tempMessage = MessageItem.buildTemp(MessageManager.buildMessage(13, linkBody));

                boolean isSuc = MessageManager.forwardMessage(NameCardDetailActivity.this, targetIntent, tempMessage);
                if (isSuc) {
                    StatisticsUtil.addCommonRecordByVid(78502870,
                            "card_mobile_share_msg",//名片转发消息数（点击数＋不点击数）
                            1);
                    ToastUtil.showImageToast(WwUtil.getString(R.string.colleague_post_share_succ), com.tencent.R.drawable.icon_success);
                } else {
                    ToastUtil.showImageToast(WwUtil.getString(R.string.colleague_post_share_fail), com.tencent.R.drawable.icon_fail);
                }
            }

            @Override
            public void onError(int errcode, int subErrcode) {
                Log.w(LOG_TAG, "handleShareByForwardMessage onError errorcode=", errcode, subErrcode);
                NameCardDetailActivity.this.dismissProgress();
                ToastUtil.showImageToast(WwUtil.getString(R.string.common_share_fail), com.tencent.R.drawable.icon_fail);
            }
        });

    }

    /**
     * Moves the observer onto the returned card before refreshing, so the old card stops calling
     * in and onDestroy later removes the observer from the right object. Comments, the supplier
     * and the corp check are not fetched again here.
     */
    private void handleFromEditData(int resultCode, Intent data) {
        if (RESULT_OK != resultCode) {
            return;
        }
        if (data != null) {

            mData.nameCardData.RemoveObserver(mCallback.observer);
            mData.nameCardData = data.getParcelableExtra(Param.KEY_NAME_CARD_DATA);
            mData.nameCardData.AddObserver(mCallback.observer);
            updateCardImage();
            updateData_cardInfo();
            updateData_users(mData.nameCardData.getBusinessVids());
        }
    }

    /**
     * Looks up only ids[0]. On success it replaces the header with one that carries the users
     * array, then records targetUser. The error code is only logged, so any reply that contains
     * users is applied.
     */
    private void updateData_users(long[] ids) {
        if (ids == null || ids.length == 0) {
            return;
        }

        IGetUserByIdCallback callback =
                new IGetUserByIdCallback() {
                    @Override
                    public void onResult(
                            int code,
                            User[] users) {
                        Log.i(LOG_TAG, "NameCardDetailActivity.onResult err: " + code);
                        if (users == null || users.length <= 0) {
                            return;
                        }
                        User user = users[0];

                        if (user.getInfo() == null) {
                            return;
                        }

                        mData.cardInfoHeader =
                                new NameCardDetailAdapter.ItemDataHeader(
                                        mData.name,
                                        mData.corpName,
                                        mData.position,
                                        users);
                        mData.adapter.bindData(mergeAllListData());

                        mData.targetUser = user;
                    }
                };

        UserManager.getUserByIdWithScene(new long[]{ids[0]}, 17, mData.nameCardData.getBusinessCardId().gid, mData.nameCardData.getBusinessCardId().id, callback);
    }

    /**
     * Calls super first, then routes the two request codes this screen handles.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RequesttCode.SHARE_BY_FORWARD_MESSAGE) {
            handleShareByForwardMessage(resultCode, data);
        } else if (requestCode == RequesttCode.TO_EDIT) {
            handleFromEditData(resultCode, data);
        }
    }

    /**
     * Hides any soft keyboard each time the screen comes back to the front.
     */
    @Override
    public void onResume() {
        super.onResume();

        WwUtil.hideSoftInput(this);
    }

    /**
     * The do-while(false) lets the menu case break out early: suppliers and admins get the menu,
     * and everyone else forwards straight away.
     */
    @Override
    public void onTopBarViewButtonClicked(View view, int buttonType) {
        switch (buttonType) {
            //返回按钮
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;

            //更多
            case TopBarView.ButtonID.RIGHT_BUTTON1:

                do {
                    if (mData.isSelfCardSupply || mData.isAdmin) {
                        doMore(view);
                        break;
                    }

                    doShareWework();
                } while (false);

                break;

            default:
                break;
        }
    }

    /**
     * overridePendingTransition takes effect when called right after finish(), so it follows
     * super.finish() here; the keyboard is hidden on every exit path that goes through finish.
     */
    @Override
    public void finish() {
        super.finish();

        WwUtil.hideSoftInput(this);
        overridePendingTransition(mData.enterAnim, mData.exitAnim);
    }

    /**
     * The reply goes to the shared DelCommentCallback instance, which removes the matching row.
     */
    private void doDeleteComment(WwBusinesscard.SharedCardComment comment) {
        NameCardManager.getInstance().delCommentBusinessCard(mData.nameCardData.getBusinessCardId(), comment.commentId, mCallback.delCommentCallback);
    }

    /**
     * The server returns the deleted comment, and the first list entry that
     * NameCards.isSameComment matches is removed. The loop breaks right after removing, because a
     * for-each that keeps going after a removal throws on its next step.
     */
    class DelCommentCallback implements ISharedCardCommentCallback {

        @Override
        public void onResult(int errorCode, byte[] commentBinary) {
            Log.i(LOG_TAG, "DelCommentCallback.onResult errorCode: " + errorCode);
            // On failure a toast is shown and the list stays as it was.
            if (errorCode != 0) {
                ToastUtil.showToast(R.string.nc_del_failure, Toast.LENGTH_SHORT);
                return;
            }

            try {
                WwBusinesscard.SharedCardComment comment = WwBusinesscard.SharedCardComment.parseFrom(commentBinary);

                for (NameCardDetailAdapter.ItemData itemData : mData.commentList) {
                    NameCardDetailAdapter.ItemData commentItemData = itemData;
                    if (NameCards.isSameComment(((NameCardDetailAdapter.ItemDataCommentBody) commentItemData).getComment(), comment)) {
                        mData.commentList.remove(commentItemData);
                        break;
                    }
                }

                mData.adapter.bindData(mergeAllListData());
            } catch (Throwable throwable) {
                Log.i(LOG_TAG, "DelCommentCallback.onResult " + throwable);
            }

        }
    }

    /**
     * A debug switch forces false. Otherwise the supplier's user is fetched and its corp id
     * compared with the current account's; only a match adds the comment section and shows the
     * input bar. Missing shared info leaves the flag false.
     */
    private void checkIsCurrentUserAndCardSupplyInSameCorp() {
        if (NameCards.Switch.DEBUG_IS_FORCE_NOT_IN_CARD_SUPPLY_CORP) {
            mData.isCurrentUserAndCardSupplyInSameCorp = false;
            return;
        }

        WwBusinesscard.SharedBusinessCard businessCard = mData.nameCardData.requestSharedBusinessCardInfo();
        if (businessCard == null) {
            Log.w(LOG_TAG, "NameCardDetailActivity.checkIsCurrentUserAndCardSupplyInSameCorp SharedBusinessCard is null");
            return;
        }
        if (businessCard.userinfo == null) {
            Log.w(LOG_TAG, "NameCardDetailActivity.checkIsCurrentUserAndCardSupplyInSameCorp userinfo is null");
            return;
        }
        long[] vids = new long[]{businessCard.userinfo.vid};

        UserManager.getUserByIdWithScene(vids, 4, 0, new IGetUserByIdCallback() {
            @Override
            public void onResult(int errCode, User[] users) {
                if (errCode == 0 && users != null && users.length != 0) {
                    mData.isCurrentUserAndCardSupplyInSameCorp = users[0].getCorpId() == AccountHelper.getCorpId();
                    mData.adapter.bindData(mergeAllListData());
                    updateView();
                }
            }
        });
    }

    /**
     * A new comment goes to the front with an index one below the current first entry's, wrapping
     * to 2 below 0. If the first entry has index 0 the new one gets 2; if it has 2 the new one
     * gets 1. The very first comment gets 0.
     */
    class CreateCommentCallback implements ISharedCardCommentCallback {

        @Override
        public void onResult(int errorCode, byte[] commentBinary) {
            Log.i(LOG_TAG, "CreateCommentCallback.onResult errorCode: " + errorCode);
            if (errorCode != 0) {
                ToastUtil.showToast(R.string.nc_send_failure, Toast.LENGTH_SHORT);
                return;
            }

            // The tag input is cleared as soon as the server reports success, even if parsing then
            // fails.
            mViews.tagInputView.clearData();

            try {
                WwBusinesscard.SharedCardComment comment = WwBusinesscard.SharedCardComment.parseFrom(commentBinary);
                if (mData.commentList.isEmpty()) {//发表第一条评论，直接添加
                    mData.commentList.add(new NameCardDetailAdapter.ItemDataCommentBody(comment, 0));
                } else {//不是第一条，插入到列表开头
                    int index = ((NameCardDetailAdapter.ItemDataCommentBody) mData.commentList.get(0)).getIndex() - 1;
                    if (index < 0) {
                        index = 2;
                    }
                    mData.commentList.add(0, new NameCardDetailAdapter.ItemDataCommentBody(comment, index));
                }

                // The input is cleared only after the reply parses, so a parse failure keeps the
                // text in the field.
                mViews.input.setText("");
                mViews.input.clearFocus();

                mData.adapter.bindData(mergeAllListData());

                // Scrolls to bottomBlank. Comments are sorted by createTime ascending, so the one
                // with the largest time sits just above it.
                mViews.cardValueList.scrollToPosition(mData.totalList.size() - 1);

            } catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a comment that carries only the current user's vid, the text bytes and the card id.
     * getBytes() uses the platform default charset, which is UTF-8 on Android.
     */
    private void doSendComment(String commentText) {
        if (commentText == null || commentText.trim().equals("")) {
            return;
        }
        WwBusinesscard.SharedCardComment comment = new WwBusinesscard.SharedCardComment();
        comment.userinfo = new WwBusinesscard.SharedUserInfo();
        comment.userinfo.vid = AccountHelper.getVid();
        comment.content = commentText.getBytes();
        comment.cardId = mData.nameCardData.getBusinessCardId();
        NameCardManager.getInstance().addCommentBusinessCard(comment, mCallback.createCommentCallback);
    }

    /**
     * Returns true, and so consumes the action, only when a non-empty comment was sent; otherwise
     * false leaves the editor to its default handling. The done and send actions are handled the
     * same way.
     */
    class OnEditorActionListenerImpl implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            Log.i(LOG_TAG, "OnEditorActionListenerImpl.onEditorAction actionId: " + actionId);
            switch (actionId) {
                case EditorInfo.IME_ACTION_DONE:
                case EditorInfo.IME_ACTION_SEND:
                    int viewId = v.getId();
                    if (viewId != R.id.input) {
                        break;
                    }

                    final String commentText = v.getText().toString().trim();
                    if (!commentText.equals("")) {//发评论
                        doSendComment(commentText);
                        WwUtil.hideSoftInput(v);
                        return true;
                    }
                    break;
            }

            return false;
        }

    }

    /**
     * Adopts the pushed card as the current one and refreshes its fields and comments; the image,
     * users and supplier are not reloaded.
     */
    class NameCardObserverImpl implements IBusinessCardObserver {
        @Override
        public void OnUpdate(BusinessCard nameCardData) {
            Log.i(LOG_TAG, "NameCardObserverImpl.OnUpdate ");
            mData.nameCardData = nameCardData;
            updateData_cardInfo();
            updateData_commentList();
        }
    }

    /**
     * Dispatches on the adapter's item type; going by the inline notes, 3 is the card header, 0
     * the detail rows, 2 the bottom buttons, 8 the comment header and 12 the recommended comment.
     */
    class OnItemClickListenerImpl implements NameCardDetailAdapter.OnItemClickListener {
        @Override
        public void onItemClick(int itemtype, int position, View v, View view_content, NameCardDetailAdapter.ItemData data) {
            switch (itemtype) {
                case 3: {//名片头部
                    switch (v.getId()) {
                        case R.id.card_info_corp_container: {
                            // The header has users only after updateData_users has answered;
                            // before that getFirstUser may return null, and the tap does nothing.
                            User user = ((NameCardDetailAdapter.ItemDataHeader) data).getFirstUser();
                            if (user != null) {
                                ContactDetailActivity.start(NameCardDetailActivity.this, 4, 0, user.getRemoteId());
                            }
                            break;
                        }
                        case R.id.add_contact_btn: {
                            StatisticsUtil.addCommonRecordByVid(78502870,
                                    "card_mobile_view_add_click",//添加外部联系人按钮点击数
                                    1);
                            User user = ((NameCardDetailAdapter.ItemDataHeader) data).getFirstUser();
                            FriendAddVerifyActivity.start(NameCardDetailActivity.this, user,
                                    106, 0, RequesttCode.SHARE_BY_ADD_VERIFY, 0);
                            break;
                        }
                    }
                    break;
                }
                case 0: {//名片具体信息

                    NameCardDetailAdapter.ItemDataDefault dataDefault = (NameCardDetailAdapter.ItemDataDefault) data;
                    if (dataDefault == null) {
                        break;
                    }
                    // Detail rows act by field type: 101 geocodes and opens a map, 103 opens the
                    // address as a web page, 4 and 5 open a phone dialog, and 6 composes mail.
                    // Types 7 and 102 have no action.
                    switch (dataDefault.getDataType()) {

                        case 101:
                            // The geocode runs asynchronously. When it succeeds with a result, the
                            // address text is used as both the name and the address of the
                            // location shown. A null object, a null result or a failure all show
                            // the same toast.
                            TencentSearch tencentSearch = new TencentSearch(NameCardDetailActivity.this);
                            Address2GeoParam address2GeoParam = new Address2GeoParam();
                            address2GeoParam.address(dataDefault.getContent());
                            tencentSearch.address2geo(address2GeoParam, new HttpResponseListener() {
                                @Override
                                public void onSuccess(int i, BaseObject baseObject) {
                                    if (baseObject != null) {
                                        Address2GeoResultObject address2GeoResultObject = (Address2GeoResultObject) baseObject;
                                        if (address2GeoResultObject.result != null) {
                                            Log.i(LOG_TAG, "OnItemClickListenerImpl.onSuccess " + address2GeoResultObject.result.location.toString());
                                            ShowLocationActivity.Param param = new ShowLocationActivity.Param();
                                            param.location = new LocationListManager.LocationDataItem();
                                            param.location.setName(dataDefault.getContent());
                                            param.location.setAddress(dataDefault.getContent());
                                            param.location.setLatitude(address2GeoResultObject.result.location.lat);
                                            param.location.setLongitude(address2GeoResultObject.result.location.lng);
                                            NameCardDetailActivity.this.startActivity(ShowLocationActivity.obtainIntent(NameCardDetailActivity.this, param));
                                        } else {
                                            showLocationFailureToast();
                                        }
                                    } else {
                                        showLocationFailureToast();
                                    }
                                }

                                @Override
                                public void onFailure(int i, String s, Throwable throwable) {
                                    Log.w(LOG_TAG, "OnItemClickListenerImpl.onFailure get location failure");
                                    showLocationFailureToast();
                                }
                            });
                            break;
                        case 103:
                            // The stored text goes through UrlFormatter.complementWebUrl before it
                            // is opened in the in-app web view.
                            String url = UrlFormatter.complementWebUrl(dataDefault.getContent());
                            JsWebActivity.startWebActivityForCommon(NameCardDetailActivity.this, "", url);
                            break;
                        case 4:
                        case 5:
                            // The dialog offers item 5, with item 6 ahead of it when single PSTN
                            // calling is enabled; the scene carries the card's gid and id.
                            SysContactUtil.Builder builder3 = new SysContactUtil.Builder(new UserSceneType(17, mData.nameCardData.getBusinessCardId().gid, mData.nameCardData.getBusinessCardId().id));
                            builder3.setScene(2);
                            if (PstnEngine.isSinglePstnEnabled()) {
                                builder3.setDataItems(new int[]{6, 5});
                            } else {
                                builder3.setDataItems(new int[]{5});
                            }
                            builder3.setPhoneNumber(dataDefault.getContent());
                            SysContactUtil.showDialog(NameCardDetailActivity.this, builder3);
                            break;
                        case 6:
                            // The recipient name comes from the header, which the first
                            // updateData_cardInfo builds.
                            if (mData.cardInfoHeader != null) {
                                MailAppUtil.checkAndSendMail(NameCardDetailActivity.this, mData.cardInfoHeader.getName(), dataDefault.getContent());
                            }
                            break;
                    }
                    break;
                }
                case 2: {//底部按钮
                    int bottomItemViewId = v.getId();
                    switch (bottomItemViewId) {
                        case R.id.button1:
                            sendMsg();
                            break;
                        case R.id.button2:
                            voipCall();
                            break;
                        case R.id.button3:
                            navAddVerifyForResult(mData.targetUser);
                            break;
                    }

                    break;
                }
                case 8: {//点评头部
                    // Marks the comment section as open and rebuilds the list.
                    mData.isCommentClose = false;
                    mData.adapter.bindData(mergeAllListData());
                    break;
                }
                case 12: {//推荐点评
                    int id = v.getId();
                    if (id == R.id.send_btn) {
                        // The selected recommended tags are joined into one string and sent as an
                        // ordinary comment.
                        String commentText = ((NameCardDetailAdapter.ItemDataCommentRecommend) data).getAllSelectedTagString();
                        doSendComment(commentText);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        /**
         * Types 5 and 13 are comment rows. Only the comment's author or an admin gets the one-item
         * delete list, and any choice in it deletes. A long press is consumed only when that
         * dialog is shown.
         */
        @Override
        public boolean onItemLongClick(int itemtype, int position, View v, View view_content, NameCardDetailAdapter.ItemData data) {
            switch (itemtype) {
                case 5:
                case 13:
                    final WwBusinesscard.SharedCardComment comment = ((NameCardDetailAdapter.ItemDataCommentBody) data).getComment();
                    if (comment.userinfo.vid != AccountHelper.getVid()
                            && !mData.isAdmin) {
                        break;
                    }

                    List<String> dialogList = new ArrayList<>();
                    dialogList.add(getString(R.string.delete));
                    DialogUtil.showCommonListDialog(NameCardDetailActivity.this, null, dialogList, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.i(LOG_TAG, "NameCardDetailActivity.onClick " + which);

                            doDeleteComment(comment);
                        }
                    });
                    return true;
            }
            return false;
        }
    }

    /**
     * Fills the supplier row with the first user's display name and avatar URL; an error or an
     * empty result leaves it unchanged.
     */
    class GetSupplyUserCallback implements IGetUserByIdCallback {
        @Override
        public void onResult(int errCode, User[] userInfos) {
            Log.i(LOG_TAG, "GetSupplyUserCallback.onResult errorCode: " + errCode);
            if (errCode != 0
                    || userInfos == null
                    || userInfos.length == 0) {
                return;
            }

            mData.cardSupply.setName(userInfos[0].getDisplayName());
            mData.cardSupply.setAvatarUrl(userInfos[0].getHeadUrl());

            mData.adapter.bindData(mergeAllListData());
        }
    }

    /**
     * Tells the container whether the list sits exactly at its top, meaning adapter position 0 is
     * the first child and its top edge is at 0.
     */
    class OnScrollListenerImpl extends RecyclerView.OnScrollListener {

        OnScrollListenerImpl() {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // getChildAt(0) is the first attached child, not necessarily adapter item 0, which is
            // why its position is checked before its top is read.
            View firstChild = recyclerView.getChildAt(0);
            if (recyclerView.getChildAdapterPosition(firstChild) == 0) {
                if (firstChild.getTop() == 0) {
                    mViews.listContainer.setIsListScrollToTop(true);
                } else {
                    mViews.listContainer.setIsListScrollToTop(false);
                }
            } else {
                mViews.listContainer.setIsListScrollToTop(false);
            }
        }
    }

    /**
     * Each edit reruns updateView, so the send button's enabled state and alpha follow whether the
     * trimmed text is empty.
     */
    class TextWatcherImpl implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateView();
        }
    }


    /**
     * Opens the chat with targetUser; the callback passes the creation result code to
     * ConversationEngine, which reports any error.
     */
    private void sendMsg() {
        MessageListActivity.ICreateConCallback callback = new MessageListActivity.ICreateConCallback() {
            @Override
            public void onResult(int ret, String extraMsg) {
                ConversationEngine.checkConversationErrorCode(NameCardDetailActivity.this, ret, extraMsg, false, new User[]{mData.targetUser});
            }
        };

        MessageListActivity.startActivityByUser(mData.targetUser, callback, true, 1);
    }

    /**
     * Works out whether the target is outside the current corp: the out-friend flag first, then a
     * comparison of corp ids. A deleted member ends the flow when the check callback returns true.
     * Any exception during that check is ignored and the result so far is kept.
     */
    private void doVoipCall() {
        if (mData.targetUser == null) {
            return;
        }

        boolean isFromOut = mData.targetUser.isOutFriend();
        if (!isFromOut) {
            try {
                User user = mData.targetUser;

                ConversationEngineDefine.UserAbstract sdkUser = ConversationEngineDefine.UserAbstract.getTemp(user);
                isFromOut = (sdkUser.getCorpId() != AccountHelper.getCorpId());

                ConversationEngine.IOnCheckOtherMemberDeletedCallback callback = VoipUtil.buildOnCheckOtherMemberDeletedCallback(this);

                if (sdkUser.isDeleted() && callback.onCheckOtherMemberDeleted(sdkUser, isFromOut)) {
                    return;
                }
            } catch (Exception e) {
                //忽略异常，按已有判断继续
            }
        }

        // Two policy checks for targets outside the corp, each stopping the call with its own
        // dialog.
        if (isFromOut
                && !EnterpriseManagerEngine.isCloudServiceOpenOutContact()) {
            DialogUtil.showCommonDialog(this,
                    WwUtil.getString(R.string.voip_message_send_in_open_contacts_closed),
                    null,
                    WwUtil.getString(R.string.common_ok),
                    null, null);
            return;
        }

        if (isFromOut
                && !EnterpriseManagerEngine.isCorpAllowOutFriend()) {
            DialogUtil.showCommonDialog(this,
                    WwUtil.getString(R.string.voip_message_send_in_open_contacts_persion_closed_v2),
                    null,
                    WwUtil.getString(R.string.common_ok),
                    null, null);
            return;
        }

        if (VoipUtil.shouldExceptionInterruptOutCall(this)) {
            return;
        }

        // The item callback is invoked directly with an audio entry, instead of being offered in a
        // list, so the call starts without a choice dialog.
        final CustomListDialog.IListDialogItemClickLisener itemClick = new CustomListDialog.IListDialogItemClickLisener() {
            @Override
            public void onListItemClick(DialogListData itemData) {
                if (itemData == null) {
                    return;
                }
                boolean isVideoInvite = (itemData.mItemId != R.string.voip_call_audio);

                StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.SIGLE_PROFILE_FIRST_VOIP_CLICK, 1);

                List<Long> userList = new ArrayList<>();
                // Participants are the current user followed by the target.
                userList.add(AccountHelper.getVid());
                userList.add(mData.targetUser.getRemoteId());
                //微信用户走类型2，其余走类型1
                int voipBusType = User.isWeixinXidUser(mData.targetUser.getRemoteId()) ? 2 : 1;
                // The outgoing call starts only if the VoIP SDK lock for that bus type is
                // acquired; otherwise the tap does nothing.
                boolean success = VoipSdkFactory.acquireLocked(voipBusType);
                if (success) {
                    VoipSdkFactory.getVoipSdkapi().outCall(NameCardDetailActivity.this, 99, VoipUtil.genInviteType(false, isVideoInvite, VoipUtil_EmRemoteCtrl.NO), false, userList);
                }
            }
        };
        itemClick.onListItemClick(new DialogListData(WwUtil.getString(R.string.voip_call_audio), R.string.voip_call_audio));
    }

    /**
     * doVoipCall runs only after ConversationEngine confirms permission for targetUser.
     */
    private void voipCall() {
        ConversationEngine.checkConversationPermission(this, WwUtil.toList(mData.targetUser), new ConversationEngineDefine.ICheckConversationPermission() {
            @Override
            public void onConversationPermissionCheckedOk() {
                doVoipCall();
            }
        });
    }

    /**
     * The same picker as the header's add-contact button, but it passes -1 where that one passes
     * 106.
     */
    private void navAddVerifyForResult(User user) {
        FriendAddVerifyActivity.start(NameCardDetailActivity.this, user,
                -1, 0, RequesttCode.SHARE_BY_ADD_VERIFY, 0);
    }

    /**
     * Row order: the header if non-empty, then the detail rows, then, for same-corp viewers only,
     * the comment header and every comment sorted by createTime ascending, and finally
     * bottomBlank. The returned list is mData.totalList itself.
     */
    private List<NameCardDetailAdapter.ItemData> mergeAllListData() {
        if (mData.totalList == null) {
            mData.totalList = new ArrayList<>();
        } else {
            mData.totalList.clear();
        }

        if (mData.cardInfoHeader != null && !mData.cardInfoHeader.isEmpty()) {
            mData.totalList.add(mData.cardInfoHeader);
        }
        if (mData.cardInfoList != null) {

            for (NameCardDetailAdapter.ItemData itemData : mData.cardInfoList) {
                mData.totalList.add(itemData);
            }
        }

        if (mData.isCurrentUserAndCardSupplyInSameCorp) {

            mData.totalList.add(mData.commentHeader);

            if (!mData.commentList.isEmpty()) {

                Collections.sort(mData.commentList, new Comparator<NameCardDetailAdapter.ItemData>() {
                    @Override
                    public int compare(NameCardDetailAdapter.ItemData o1, NameCardDetailAdapter.ItemData o2) {
                        NameCardDetailAdapter.ItemDataCommentBody b1 = (NameCardDetailAdapter.ItemDataCommentBody) o1;
                        NameCardDetailAdapter.ItemDataCommentBody b2 = (NameCardDetailAdapter.ItemDataCommentBody) o2;
                        // Subtraction compares the two createTime values; for example, 100 and 250
                        // give -150, so the older comment sorts first.
                        return b1.getComment().createTime - b2.getComment().createTime;
                    }
                });

                // The bound size equals the list's size, so every comment is copied.
                int size = mData.commentList.size();
                for (int i = 0; i < mData.commentList.size() && i < size; i++) {
                    mData.totalList.add(mData.commentList.get(i));
                }
            }

        }

        mData.totalList.add(mData.bottomBlank);

        return mData.totalList;
    }

    /**
     * Refreshes the top bar and the input bar from mData and is called after each state change.
     * The right-hand button shows the more icon for suppliers and admins, and the share icon for
     * everyone else.
     */
    public void updateView() {
        //右侧按钮
        if (mData.isSelfCardSupply || mData.isAdmin) {
            mViews.topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1,
                    R.drawable.top_bar_btn_more, 0);
        } else if (mData.isCurrentUserAndCardSupplyInSameCorp) {
            mViews.topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1,
                    R.drawable.ic_topbar_share_icon, 0);
        } else {
            mViews.topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1,
                    R.drawable.ic_topbar_share_icon, 0);
        }

        if (Switch.InputMode == Switch.INPUT_MODE_ON_BOTTOM) {
            if (mData.isCurrentUserAndCardSupplyInSameCorp) {
                mViews.inputContainer.setVisibility(View.VISIBLE);
            } else {
                mViews.inputContainer.setVisibility(View.GONE);
            }

            if (mData.name != null
                    && !mData.name.equals("")) {
                mViews.input.setHint(WwUtil.getString(R.string.nc_comment_input_hint_2, mData.name));
            } else {
                mViews.input.setHint(WwUtil.getString(R.string.nc_comment_input_hint_3));
            }
            if (mData.isInputting) {
                mViews.sendBtn.setVisibility(View.VISIBLE);
                // With text present the send button is fully opaque and enabled; empty text dims
                // it to 40% and disables it.
                if (!mViews.input.getText().toString().trim().equals("")) {
                    mViews.sendBtn.setAlpha(1f);
                    mViews.sendBtn.setEnabled(true);
                } else {
                    mViews.sendBtn.setAlpha(0.4f);
                    mViews.sendBtn.setEnabled(false);
                }
            } else {
                mViews.sendBtn.setVisibility(View.INVISIBLE);
            }

            if (mData.name != null
                    && !mData.name.equals("")) {
                mViews.tagInputView.getEditText().setHint(WwUtil.getString(R.string.nc_comment_input_hint_2, mData.name));
            } else {
                mViews.tagInputView.getEditText().setHint(WwUtil.getString(R.string.nc_comment_input_hint_3));
            }
        }
    }

    /**
     * Fits the image to the screen width minus 80 px while keeping its aspect ratio. On a 1080 px
     * screen with a 1000x600 bitmap, the width is 1000 and the height (int)(1000*600/1000) = 600.
     * With an initial height of 300, the initial width is (int)(1000*300/600) = 500 and scaleY is
     * 600/300 = 2.0. The container is then sized to the image plus padding on each side, and its
     * pivot is set to half its width.
     */
    private void configDimens() {
        if (mData.displayBitmap != null) {
            int imageWidth = getResources().getDisplayMetrics().widthPixels - 80;
            int imageHeight = (int) (imageWidth * 1.0f * mData.displayBitmap.getHeight() / mData.displayBitmap.getWidth());
            int startPaddingTop = WwUtil.getDimen(R.dimen.nc_detail_card_image_margin) * 2
                    + imageHeight + WwUtil.getDimen(R.dimen.nc_detail_card_image_container_padding) * 2;

            //调整名片容器，调整Adapter的开头padding
            int initCardImageHeight = WwUtil.getDimen(R.dimen.nc_detail_card_image_init_height);
            int initCardImageWidth = (int) (mData.displayBitmap.getWidth() * 1.0f * initCardImageHeight / mData.displayBitmap.getHeight());
            float scaleY = imageHeight * 1.0f / initCardImageHeight;

            mViews.listContainer.config(mViews.cardValueList, mViews.cardImageContainer, scaleY, startPaddingTop);

            //调整名片
            ViewGroup.LayoutParams params = mViews.cardImage.getLayoutParams();
            params.width = initCardImageWidth;
            mViews.cardImage.setLayoutParams(params);
            mViews.cardImage.setImageBitmap(mData.displayBitmap);

            //调整名片容器
            int padding = WwUtil.getDimen(R.dimen.nc_detail_card_image_container_padding);
            ViewGroup.LayoutParams cardImageContainerParams = mViews.cardImageContainer.getLayoutParams();
            cardImageContainerParams.width = params.width + padding * 2;
            // The height comes from the image's existing layout height, which this method does not
            // change.
            cardImageContainerParams.height = params.height + padding * 2;
            mViews.cardImageContainer.setLayoutParams(cardImageContainerParams);
            mViews.listContainer.configBackgroundViewPivotX(cardImageContainerParams.width / 2);
        }
    }

    /**
     * A tapped recommendation is added as a tag, and focus returns to the tag editor.
     */
    private class TagRecommendListenerImpl implements TagRecommendView.TagRecommendViewListener {

        @Override
        public void onTagClicked(String tag) {
            mViews.tagInputView.addTag(tag);
            mViews.tagInputView.getEditText().requestFocus();
        }
    }

    /**
     * Ids for the more-menu items, matched in initDropdownMenu's listener; the values only need to
     * differ from one another.
     */
    public static class ShowMoreItem {
        public static final int TO_FORWARD = 0x100;
        public static final int TO_EDIT = 0x101;
        public static final int TO_DELETE = 0x102;
    }
}
