/*
 * Shows the user's online documents as a list with a "recent" tab, a "mine" tab and a pinned
 * quick-view list. From the list the user can open, create, search, forward, favourite, copy a
 * link to, share, copy, delete, pin or unpin documents. In select mode (Params.isSelect) a tap
 * either sends the document to one conversation or, when isFromReadConfirm is set, returns it to
 * the caller as the activity result. Rows come from the document service (GetDocList,
 * SearchDocList) or from the disk service's quick-view list, are turned into BaseItemData and are
 * bound to the adapter. updateListData is the main refresh path and runs on resume, on tab change,
 * on observer notices and after removals. mSortType, isInSearchMode and mSearchKey are shared
 * state that decide which query runs. The "more" menu first asks the disk service which operations
 * are allowed, and keeps two of the answers in fields for the dialog builder.
 */
package com.tencent.wework.wedoc.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.common.primitives.Ints;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.model.WxMiniProgramShareInfo;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.BaseShareUtil;
import com.tencent.wework.common.utils.CommonDialogUtil;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.EmptyViewStub;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.WwWebView;
import com.tencent.wework.common.views.dialog.CustomListDialog;
import com.tencent.wework.common.web.JsWebLauncher;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.msg.api.IMsgItem;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.model.ToolPanelFloatingHelper;
import com.tencent.wework.msg.temp.MsgApiImpl;
import com.tencent.wework.qydisk.QyDiskApiImpl;
import com.tencent.wework.qydisk.api.IQyDisk;
import com.tencent.wework.qydisk.api.QyDiskFragmentActivity_Params;
import com.tencent.wework.qydisk.proto.QyDiskProto;
import com.tencent.wework.qydisk.proto.WeDocProto;
import com.tencent.wework.qydisk.util.QyDiskFormatUtil;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.statistics.SS;
import com.tencent.wework.wedoc.api.IDocService;
import com.tencent.wework.wedoc.controller.WeDocListAdapter.BaseItemData;
import com.tencent.wework.wedoc.model.api.ICreateDocDialogListener;
import com.tencent.wework.wedoc.model.api.IDocUtil;
import com.tencent.wework.wedoc.model.api.IDocUtilManager;
import com.tencent.wework.wedoc.model.api.IServiceManager;
import com.tencent.wework.wedoc.model.api.OnUrlReady;
import com.tencent.wework.wedoc.model.api.TcntDocShareCallback;
import com.tencent.wework.wedoc.model.api.TcntDocWxShareCallback;
import com.tencent.wework.wedoc.tcntdoc2.TcntDocPermissionMgrActivity;
import com.tencent.wework.wedoc.utils.DocUtilFactory;
import com.tencent.wework.wedoc.utils.QydiskFileUtil;
import com.tencent.wework.wedoc.utils.WeDocUtil;
import com.tencent.wework.wedoc.view.WeDocListBannerView;
import com.tencent.weworklocal.foundation.callback.ICommonCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultArrayDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataISBsCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.callback.ICommonThreeStringCallback;
import com.tencent.weworklocal.foundation.callback.ISendMessageCallback;
import com.tencent.weworklocal.foundation.logic.ITcntDocServiceObserver;
import com.tencent.weworklocal.foundation.logic.QyDiskService;
import com.tencent.weworklocal.foundation.logic.TcntDocService;
import com.tencent.weworklocal.foundation.logic.TcntDocService2;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.model.pb.Tcntdoc;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Acts as both the doc-util provider and the service provider for its own helpers, through
 * getDocUtil and getService. Several members are protected, so subclasses can change the service,
 * util, create flow, preview launch or permission rule. Most calls in this class go through these
 * two accessors rather than the factories, so overriding them redirects those calls.
 */
public class WeDocListActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener, WeDocListAdapter.OnItemClickListener, IDocUtilManager<IDocUtil>, IServiceManager<IDocService> {

    private static final String TAG = "WeDocListActivity";

    /**
     * Extra key under which obtainIntent stores the Parcelable Params and under which initData
     * reads them back.
     */
    public static final String EXTRA_KEY_INTENT_DATA_PARAMS = "extra_key_intent_data_params";
    /**
     * Extra key for the BaseItemData that doSelectToReturn puts in the result intent. The
     * CREATE_DOC branch of onActivityResult reads the preview page's result under the same key, so
     * both pages must agree on it.
     */
    public static final String EXTRA_KEY_RETURN_DATA = "extra_key_return_data";
    /**
     * Cap used by handleWedriveListData when it decides whether to append the "add" row to the
     * pinned list. With 9 pinned entries the add row is appended and the list shows 10 rows; with
     * 10 entries it is not appended.
     */
    private static final int MAX_QUICK_VIEW_SIZE = 10;

    /**
     * Request codes passed to startActivityForResult. onActivityResult dispatches on these values,
     * so each value must stay unique within this activity.
     */
    public interface RequestCode {
        /**
         * Used by the forward picker opened in onForwardMsg; its result carries the serialized
         * item under the "QQDocItem" extra.
         */
        int SHARE_BY_FORWARD_MESSAGE = 1000;
        /**
         * Used by the preview page that goDocPreviewPage opens for non-form documents, both after
         * creating a document and after tapping a row.
         */
        int CREATE_DOC = 1001;
        /**
         * Used by the confirm flow that onDocConfirm starts; the result is matched with the item
         * held in mOperateData.
         */
        int DOC_CONFIRM = 1002;
        /**
         * Used by the disk picker opened from a pinned folder in select mode; the chosen document
         * comes back as a serialized "qqDocItem" extra.
         */
        int REQUEST_CODE_FORWARD_FROM_DOC_QUICK_VIEW = 1003;
        /**
         * Used by the disk picker that adds files to the quick-view list; the result may carry a
         * "docQuickViewUsageType" bit mask.
         */
        int REQUEST_CODE_ADD_QUICK_VIEW = 1004;
    }

    /**
     * Replaced in initData by the Parcelable extra. If that extra is absent it falls back to a
     * fresh instance, so later code can read its fields without a null check.
     */
    protected Params mParams = new Params();

    protected TopBarView mTopBarView;
    protected RecyclerView mDocListView;
    private EmptyViewStub mEmptyView;
    private EmptyViewStub mSearchEmptyView;
    private WeDocListAdapter mAdapter;
    private WeDocListBannerView mBannerView;
    private TabLayout mTabLayout;

    /**
     * Read once when the activity is built, from the single-process common config. The tab
     * listener writes 0 for recent, 1 for mine and 3 for the pinned list back to the same key, so
     * the next launch reopens the last chosen list.
     */
    private int mSortType = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getInt("we_doc_list_tab_selected", 0);

    /**
     * True from onSearchClicked until onBackClick. While set, updateListData runs a search instead
     * of a list fetch, the tabs stay hidden and no banner row or banner view is shown.
     */
    protected boolean isInSearchMode = false;
    /**
     * Cleared on entering search and overwritten on every text change. updateListData reuses it,
     * so a refresh during search (resume, observer notice, delete) keeps the current query.
     */
    private String mSearchKey = "";
    /**
     * Written by the permission callback in checkAndOnItemMoreClicked just before it calls
     * onItemMoreClicked. It is reset to false at the start of each callback, so a value from a
     * previous row is not reused.
     */
    protected boolean mShouldShowPermissionMenu = false;
    /**
     * Same lifecycle as mShouldShowPermissionMenu. When true, and the row has a document item,
     * onItemMoreClicked adds a copy entry.
     */
    protected boolean mShouldCopyMenu = false;
    private boolean mIsInitSelected = true;
    /**
     * Holds the row between onDocConfirm and the DOC_CONFIRM result. It is cleared after use, so a
     * later DOC_CONFIRM result with nothing pending is ignored.
     */
    private WeDocListAdapter.BaseItemData mOperateData;

    /**
     * Hosts the hidden preload web view. preLoadWebView adds the view here, and onPause removes
     * every child.
     */
    public FrameLayout mWebViewContainer;
    protected WwWebView mPreLoadWebView;

    /**
     * Registered in initData and removed in onDestroy, each only when an account profile exists. A
     * list-change notice reloads the list through updateListData, and error text only goes to a
     * debug toast.
     */
    private ITcntDocServiceObserver mMailDocServiceObserver = new ITcntDocServiceObserver() {

        @Override
        public void OnGetTcntDocListChanged() {
            Log.w(TAG, "OnGetTcntDocListChanged");
            updateListData();
        }

        @Override
        public void OnErrorMessage(@NotNull String msg) {
            ToastUtil.showDebugToast(msg);
        }
    };

    /**
     * Every list, search, create, delete and session call in this class is routed through this
     * accessor.
     */
    @Override
    public IDocService getService() {
        return TcntDocService2.getService();
    }

    /**
     * The url argument is ignored here: callers that pass a document url and callers that pass
     * null get the same WeDoc util object.
     */
    @Override
    public IDocUtil getDocUtil(@Nullable String url) {
        return DocUtilFactory.getWeDocUtil();
    }

    /**
     * Created lazily, because getAdapter can be called before initData assigns mAdapter, for
     * example by a subclass.
     */
    protected WeDocListAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new WeDocListAdapter(this);
        }
        return mAdapter;
    }

    /**
     * Builds the launch intent. Callers set Params (select mode, target conversation, read-confirm
     * flag) before calling, because initData reads them only once.
     */
    public static Intent obtainIntent(Context context, Params params) {
        Intent intent = new Intent(context, WeDocListActivity.class);
        intent.putExtra(EXTRA_KEY_INTENT_DATA_PARAMS, params);
        return intent;
    }

    /**
     * Sets the content view itself and returns null instead of an inflated view.
     */
    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.activity_mail_doc_list_layout);
        return null;
    }

    /**
     * initView and the list helpers use these fields, so they must be bound before those methods
     * run. The ids come from the app, the common top bar and the disk module resource sets.
     */
    @Override
    public void bindView() {
        mTopBarView = findViewById(com.tencent.qmui.R.id.top_bar_view);
        mDocListView = findViewById(R.id.doc_list_view);
        mSearchEmptyView = findViewById(R.id.search_empty_view);
        mEmptyView = findViewById(com.tencent.wework.qydisk.R.id.empty_view);
        mWebViewContainer = (FrameLayout) findViewById(R.id.webview_container);
        mBannerView = findViewById(R.id.banner);
        mTabLayout = findViewById(com.tencent.wework.qydisk.R.id.tabLayout);
    }

    /**
     * Reads the launch Params, registers the list observer and prepares the adapter for select
     * mode before any view setup uses them.
     */
    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        // getParcelableExtra returns null when the extra is missing; the check below covers that
        // case.
        if (getIntent() != null) {
            mParams = getIntent().getParcelableExtra(EXTRA_KEY_INTENT_DATA_PARAMS);
        }

        if (mParams == null) {
            mParams = new Params();
        }

        // Uses the same profile check as onDestroy, so the observer is only removed if it was
        // registered.
        if (MK.service(IAccount.class).isProfileExist()) {
            getService().addTcntDocServiceObserver(mMailDocServiceObserver);
        }

        // Ensures the field holds the adapter that later calls to getAdapter return.
        mAdapter = getAdapter();
        getAdapter().setIsSelect(mParams.isSelect);
        getAdapter().setOnItemClickListener(this);
    }

    /**
     * The order matters. The top bar reads mParams; the recycler view gets the adapter before
     * updateListData binds results; the empty views are installed before updateEmptyView runs; and
     * initBottomTab adds the tabs before initTabLayout looks them up by index. Selecting the
     * stored tab in initTabLayout can fire onTabSelected, which reloads the list a second time and
     * records tab statistics.
     */
    @Override
    public void initView() {
        super.initView();

        initTopBarView();
        initRecyclerView();
        initEmptyView();
        updateListData();

        initBottomTab();
        initTabLayout();
    }

    /**
     * Only the empty view's main button is handled here; it opens the same create dialog as the
     * top-bar add button.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == EmptyViewStub.EMPTY_VIEW_ID_MAIN_BUTTON) {
            onAddClicked();
        }
    }

    /**
     * LEFT_BUTTON1 is back (or close in select mode), RIGHT_BUTTON1 is add and RIGHT_BUTTON4 is
     * search, matching the icons set in updateTopBarNoneSearch.
     */
    @Override
    public void onTopBarViewButtonClicked(View button, int btnId) {
        switch (btnId) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                onBackClick();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                onAddClicked();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON4:
                onSearchClicked();
                break;
        }
    }

    /**
     * In search mode, back leaves search instead of closing the page. It restores the normal
     * top-bar buttons and the search button's visibility, then reloads; updateListData's
     * non-search branch makes the tabs visible again.
     */
    @Override
    public void onBackClick() {
        if (isInSearchMode) {

            isInSearchMode = false;
            mTopBarView.setNoneSearchMode();

            updateTopBarNoneSearch();
            updateSearchButton();

            updateListData();
            return;
        }
        super.onBackClick();
    }

    /**
     * isButton separates a tap on the row's "more" button from a tap on the row body.
     */
    @Override
    public void onItemClick(int position, int viewType, boolean isButton, View root, BaseItemData data) {
        if (isButton) {
            checkAndOnItemMoreClicked(data);
        } else {
            onItemClicked(data);
        }
    }

    /**
     * Type 3 rows (pinned folders) get a local menu with only the remove entry. Type 4 (the "add"
     * row) gets no menu. Every other row first queries the disk service for allowed operations,
     * and the menu is built only in the asynchronous callback.
     */
    private void checkAndOnItemMoreClicked(BaseItemData data) {

        if (data.type == 3) {
            onDirMoreClicked(data);
        } else if (data.type != 4) {
            // check权限
            final QyDiskProto.ShareAuthMgrReq req = new QyDiskProto.ShareAuthMgrReq();
            req.type = 1;
            req.corpId = IAccount.get().getCorpId();
            req.vid = IAccount.get().getVid();
            req.docId = data.qqDocItem.docid;
            // The request reads the account's corp id and vid and the row's docid. The menu
            // appears only after the service answers, so there is a delay between the tap and the
            // dialog.
            QyDiskService.getService().ShareAuthOp(req, new ICommonResultDataISBsCallback() {
                @Override
                public void onResult(int retCode, String corpId, byte[] rspData) {

                    // Starts as false so the delete entry stays hidden unless the response grants
                    // it.
                    boolean isShowMore = false;
                    mShouldShowPermissionMenu = false;
                    mShouldCopyMenu = false;

                    try {
                        // Operation 100 sets the permission-menu flag and 20 enables the copy
                        // entry; both are kept in fields and read by onItemMoreClicked. Operation
                        // 42 enables delete for this menu only. If the query or parsing fails, the
                        // fields are cleared and delete is hidden.
                        List<Integer> temp = retCode == 0 ? Ints.asList(QyDiskProto.ShareAuthMgrRsp.parseFrom(rspData).allowOperations) : new ArrayList<Integer>();
                        mShouldShowPermissionMenu = temp.contains(100);
                        mShouldCopyMenu = temp.contains(20);

                        isShowMore = temp.contains(42);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even when the query or parsing failed; the forward, favourite and link
                    // entries still appear in that case.
                    onItemMoreClicked(data, isShowMore);
                }
            });
        }
    }

    /**
     * A long press opens the same menu as the "more" button, except in select mode, where it does
     * nothing.
     */
    @Override
    public void onItemLongClick(int position, int viewType, boolean isButton, View root, BaseItemData data) {
        if (!mParams.isSelect) {
            checkAndOnItemMoreClicked(data);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SHARE_BY_FORWARD_MESSAGE returns the picker result that handleShareByForwardMessage
        // needs to pick targets.
        if (RequestCode.SHARE_BY_FORWARD_MESSAGE == requestCode) {
            handleShareByForwardMessage(resultCode, data);
        } else if (RequestCode.CREATE_DOC == requestCode) {
            // Only an OK result acts. In read-confirm mode the preview page's chosen item is
            // passed on to this page's caller; otherwise the list itself finishes. Any other
            // result leaves the list open.
            if (resultCode == Activity.RESULT_OK) {
                if (mParams.isFromReadConfirm) {
                    if (data != null) {
                        BaseItemData returnData = data.getParcelableExtra(EXTRA_KEY_RETURN_DATA);
                        doSelectToReturn(returnData);
                    }
                    return;
                } else {
                    finish();
                }
            }
            // 从 doc 预览页面返回的
        } else if (RequestCode.DOC_CONFIRM == requestCode) {
            // The result intent is passed as is, whatever the result code, to doCreateDocConfirm
            // together with the stored item.
            if (mOperateData != null) {
                getDocUtil(null).doCreateDocConfirm(this, data, mOperateData.qqDocItem);
                mOperateData = null;
            }

        } else if (RequestCode.REQUEST_CODE_ADD_QUICK_VIEW == requestCode) {
            handleQuickViewAddResult(resultCode, data);
        } else if (RequestCode.REQUEST_CODE_FORWARD_FROM_DOC_QUICK_VIEW == requestCode) {
            handleForwardFromQuickView(resultCode, data);
        }
    }

    /**
     * On an OK result shows a success toast, records statistics and reloads the pinned list. The
     * usage type is a bit mask that is checked bit by bit: for example 6 (2|4) records both the
     * sheet and the collector keys, and 0 records none.
     */
    private void handleQuickViewAddResult(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            ToastUtil.showToast(R.string.tcnt_quick_view_add_success, Toast.LENGTH_SHORT);
            // Statistics are recorded only when the util's report id is -1. The same gate wraps
            // every fixed-id record in this class.
            if (intent != null && getDocUtil(null).getReportId() == -1) {
                int type = intent.getIntExtra("docQuickViewUsageType", 0);
                if ((type & 1) > 0) {
                    SS.addCommonRecordByVid(79506034,
                            "wedoc_pinpage_add_doc_succ", 1);
                }
                if ((type & 2) > 0) {
                    SS.addCommonRecordByVid(79506034,
                            "wedoc_pinpage_add_xls_succ", 1);
                }
                if ((type & 4) > 0) {
                    SS.addCommonRecordByVid(79506034,
                            "wedoc_pinpage_add_collector_succ", 1);
                }
                if ((type & 8) > 0) {
                    SS.addCommonRecordByVid(79506034,
                            "wedoc_pinpage_add_folder_succ", 1);
                }
            }
            updateListData();
        }
    }

    /**
     * Turns the document chosen in the disk picker into a list row and then either returns it to
     * the caller or sends it to the selected conversation. Any other result is only logged.
     */
    private void handleForwardFromQuickView(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            Tcntdoc.QQDocItem qqdocItem = null;
            try {
                // A null intent throws inside the try, and the null check below then ends the
                // method.
                qqdocItem = Tcntdoc.QQDocItem.parseFrom(intent.getByteArrayExtra("qqDocItem"));
            } catch (Exception e) {
                Log.e(TAG, e);
            }

            if (qqdocItem == null) {
                Log.e(TAG, "handleForwardFromQuickView parseFrom intent == null");
                return;
            }

            BaseItemData returnData = new BaseItemData();
            returnData.qqDocItem = qqdocItem;
            // Form documents (doctype 2) take formUrl as their url, the same as list rows in
            // handleDocListData, so link building sees the form address.
            if (returnData.qqDocItem.doctype == 2) {
                returnData.qqDocItem.url = returnData.qqDocItem.formUrl;
            }
            if (mParams.isFromReadConfirm) {
                doSelectToReturn(returnData);
            } else {
                doSelectToSend(returnData);
            }
        } else {
            Log.w(TAG, "handleForwardFromQuickView error errorCode : ", resultCode);
        }
    }

    /**
     * Runs on each return to the page, so documents changed in the preview or elsewhere show up.
     * It syncs documents, starts a session request with no callback, and reloads the current list
     * or search.
     */
    @Override
    public void onResume() {
        WwUtil.hideSoftInput(this);
        getDocUtil(null).syncTcntDoc();

        doPreLogin();

        updateListData();

        super.onResume();
    }

    /**
     * Uses the same profile check as initData, so only an observer that was added is removed.
     */
    @Override
    public void onDestroy() {
        if (MK.service(IAccount.class).isProfileExist()) {
            getService().removeTcntDocServiceObserver(mMailDocServiceObserver);
        }

        super.onDestroy();
    }

    /**
     * Requests a document session for the current vid with no callback. Its result is not used
     * here; it only starts the request early.
     */
    private void doPreLogin() {
        getService().GetDocUserSession(IAccount.get().getCurrentVid(), false, null);
    }

    /**
     * Handles the forward picker's result. The item serialized by onForwardMsg under "QQDocItem"
     * is read back, turned into a link message and forwarded to the targets described by the same
     * result intent.
     */
    private void handleShareByForwardMessage(int resultCode, final Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Tcntdoc.QQDocItem qqdocItem = null;
        try {
            qqdocItem = Tcntdoc.QQDocItem.parseFrom(data.getByteArrayExtra("QQDocItem"));
        } catch (Exception e) {
            Log.e(TAG, e);
        }

        if (qqdocItem == null) {
            Log.e(TAG, "handleShareByForwardMessage parseFrom intent == null");
            return;
        }
        // The parsed item is copied into a final variable because the anonymous callback below
        // reads its url for the report id.
        final Tcntdoc.QQDocItem finalQqDocItem = qqdocItem;
        getDocUtil(TextUtil.newUTF8String(qqdocItem.url)).buildLinkMessage(qqdocItem, new TcntDocShareCallback() {

            @Override
            public void onStartRequestUrl() {
                Log.w(TAG, "onMenuShare onStartRequestUrl");
            }

            @Override
            public void onComplete(WwRichmessage.LinkMessage message) {
                if (message == null) {
                    Log.w(TAG, "link msg is null !!");
                    return;
                }

                String link = TextUtil.newUTF8String(message.linkUrl);
                Log.w(TAG, "onMenuShare onComplete link=", link);
                // The link arrives asynchronously; if the page is closing by then, nothing is
                // forwarded.
                if (isDestroyed() || isFinishing()) {
                    Log.w(TAG, "onMenuShare onComplete link=", link);
                    return;
                }

                MessageItem messageItem = MessageItem.buildTemp(MessageManager.buildMessage(13, message));
                // The forward operation type comes from the picker result and defaults to 0 when
                // there is no intent.
                int forwardOpType = data == null ? 0 : data.getIntExtra("select_extra_key_forward_op_type", 0);
                boolean forwardMessage = MessageManager.forwardMessageSingle(WeDocListActivity.this, data, messageItem, false, forwardOpType);
                Log.w(TAG, "onMenuShare onComplete link=", link, " forwardMessage=", forwardMessage);
                // Only a successful forward records the reforward statistic; a failure only shows
                // the failed toast.
                if (forwardMessage) {
                    ToastUtil.showToast(WwUtil.getString(R.string.send_success), Toast.LENGTH_SHORT);

                    //doc_reforward 邮件文档重分享
                    SS.addCommonRecordByVid(getDocUtil(TextUtil.newUTF8String(finalQqDocItem.url)).getReportId(), "doc_reforward", 1);

                } else {
                    ToastUtil.showToast(WwUtil.getString(R.string.send_failed), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(int errorcode) {
                Log.w(TAG, "onMenuShare onError errorcode=", errorcode);
                ToastUtil.showToast(WwUtil.getString(R.string.send_failed), Toast.LENGTH_SHORT);
            }
        });

    }

    /**
     * Sends a document to the single conversation picked in select mode. sendExtraInfo holds the
     * bytes of the text typed in the confirm dialog, and they travel with the link message. The
     * page finishes once forwarding has been attempted, whether it succeeded or not; an error
     * while building the link only shows a toast and keeps the page open.
     */
    private void handleSendToConversationInSelect(Tcntdoc.QQDocItem qqdocItem, final ConversationItem conversationItem, final byte[] sendExtraInfo) {
        getDocUtil(TextUtil.newUTF8String(qqdocItem.url)).buildLinkMessage(qqdocItem, new TcntDocShareCallback() {

            @Override
            public void onStartRequestUrl() {
                Log.w(TAG, "onMenuShare onStartRequestUrl");
            }

            @Override
            public void onComplete(WwRichmessage.LinkMessage message) {
                String link = TextUtil.newUTF8String(message.linkUrl);
                Log.w(TAG, "onMenuShare onComplete link=", link);
                if (isDestroyed() || isFinishing()) {
                    Log.w(TAG, "onMenuShare onComplete link=", link);
                    return;
                }

                MessageItem messageItem = MessageItem.buildTemp(MessageManager.buildMessage(13, message));
                // The typed message bytes are parsed as a rich message and wrapped so that they
                // are sent together with the link.
                MessageManager.SendExtraInfo sendExtraInfos = new MessageManager.SendExtraInfo(
                        MessageManager.parseRichMessage(sendExtraInfo));
                boolean forwardMessage = MessageManager.forwardMessage(
                        (Context) WeDocListActivity.this,
                        conversationItem.getId(),
                        (IMsgItem) messageItem,
                        -1L,
                        sendExtraInfos,
                        (ISendMessageCallback) null);
                Log.w(TAG, "onMenuShare onComplete link=", link, " forwardMessage=", forwardMessage);
                if (forwardMessage) {
                    ToastUtil.showToast(WwUtil.getString(R.string.send_success), Toast.LENGTH_SHORT);

                    //doc_sendby 选择文档上报
                    SS.addCommonRecordByVid(getDocUtil(TextUtil.newUTF8String(qqdocItem.url)).getReportId(), "doc_sendby", 1);
                } else {
                    ToastUtil.showToast(WwUtil.getString(R.string.send_failed), Toast.LENGTH_SHORT);
                }
                finish();
            }

            @Override
            public void onError(int errorcode) {
                Log.w(TAG, "onMenuShare onError errorcode=", errorcode);
                ToastUtil.showToast(WwUtil.getString(R.string.send_failed), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Sets the buttons and the search button's visibility before attaching the click listener, so
     * the first clicks already reach onTopBarViewButtonClicked.
     */
    private void initTopBarView() {
        updateTopBarNoneSearch();
        updateSearchButton();
        mTopBarView.setOnButtonClickedListener(this);
    }


    /**
     * The listener maps a tab position to a sort type, stores it for the next launch, reloads the
     * list, updates the search button and records statistics. After that, the tab matching the
     * stored mSortType is selected so the page opens on the last used list.
     */
    private void initTabLayout() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 1) {
                    //我的
                    mSortType = 1;
                    ConfigFactory.getInstance().getCommonConfig_SingleProcess().setInt("we_doc_list_tab_selected", 1);
                    updateListData();
                    updateSearchButton();

                    SS.addCommonRecordByVid(getDocUtil(null).getReportId(), "doc_mine", 1);
                    if (getDocUtil(null).getReportId() == -1) {
                        SS.addCommonRecordByVid(79506034,
                                "doc_mobile_app_my_view", 1);
                        SS.addCommonRecordByVid(79506034,
                                "wedoc_created_click", 1);
                    }
                } else if (tab.getPosition() == 0) {
                    //最近
                    mSortType = 0;
                    ConfigFactory.getInstance().getCommonConfig_SingleProcess().setInt("we_doc_list_tab_selected", 0);
                    updateListData();
                    updateSearchButton();

                    SS.addCommonRecordByVid(getDocUtil(null).getReportId(), "doc_recent", 1);
                    if (getDocUtil(null).getReportId() == -1) {
                        SS.addCommonRecordByVid(79506034,
                                "doc_mobile_app_recent_view", 1);
                        SS.addCommonRecordByVid(79506034,
                                "wedoc_rencent_click", 1);
                    }
                } else if (tab.getPosition() == -1) {
                    //pin住
                    mSortType = 3;
                    ConfigFactory.getInstance().getCommonConfig_SingleProcess().setInt("we_doc_list_tab_selected", 3);
                    updateListData();
                    updateSearchButton();

                    if (getDocUtil(null).getReportId() == -1) {
                        SS.addCommonRecordByVid(79506034,
                                "doc_mobile_app_pinpage", 1);
                        SS.addCommonRecordByVid(79506034,
                                "wedoc_pinpage_click", 1);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // A stored value outside 0, 1 and 3 selects no tab; the list then uses that value as it
        // is.
        switch (mSortType) {
            case 0:
                if (getDocUtil(null).getReportId() == -1) {
                    SS.addCommonRecordByVid(79506034,
                            "doc_mobile_app_recent_view", 1);
                }
                mTabLayout.getTabAt(0).select();
                break;
            case 1:
                if (getDocUtil(null).getReportId() == -1) {
                    SS.addCommonRecordByVid(79506034,
                            "doc_mobile_app_my_view", 1);
                }
                mTabLayout.getTabAt(1).select();
                break;
            case 3:
                if (getDocUtil(null).getReportId() == -1) {
                    SS.addCommonRecordByVid(79506034,
                            "doc_mobile_app_pinpage", 1);
                }
                mTabLayout.getTabAt(-1).select();
        }

    }

    /**
     * The search button is hidden while sort type 3 is active; that list is loaded from the disk
     * service's quick-view list and not from the document service that SearchDocList queries.
     */
    private void updateSearchButton() {
        if (mTopBarView == null) {
            return;
        }
        View button = mTopBarView.getButton(TopBarView.ButtonID.RIGHT_BUTTON4);
        if (button != null) {
            if (mSortType != 3) {
                //展示搜索
                button.setVisibility(View.VISIBLE);
            } else {
                //不展示搜索
                button.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the normal (non-search) top bar. In select mode the left button shows the delete icon,
     * and add appears only when document creation is enabled; otherwise the left button shows back
     * and add always appears. The search icon is set here unconditionally, so updateSearchButton
     * must run afterwards to hide it on the pinned list, as initTopBarView and onBackClick do.
     */
    protected void updateTopBarNoneSearch() {
        if (mTopBarView == null) {
            return;
        }
        mTopBarView.setButton(
                TopBarView.ButtonID.LEFT_BUTTON2,
                0,
                R.string.we_doc_entry_text);
        mTopBarView.setButton(
                TopBarView.ButtonID.RIGHT_BUTTON4,
                R.drawable.svg_topbar_icon_search,
                null);
        if (mParams.isSelect) {
            mTopBarView.setButton(
                    TopBarView.ButtonID.LEFT_BUTTON1,
                    R.drawable.svg_topbar_icon_delete,
                    0);
            if (getDocUtil(null).isTcntDocCreateOpen()) {
                mTopBarView.setButton(
                        TopBarView.ButtonID.RIGHT_BUTTON1,
                        R.drawable.svg_topbar_icon_add,
                        "");
            }
        } else {
            mTopBarView.setButton(
                    TopBarView.ButtonID.LEFT_BUTTON1,
                    R.drawable.svg_topbar_icon_back,
                    0);
            mTopBarView.setButton(
                    TopBarView.ButtonID.RIGHT_BUTTON1,
                    R.drawable.svg_topbar_icon_add,
                    "");
        }
        ToolPanelFloatingHelper.Companion.getINSTANT().checkAndInjectCloseButtonOnTopBar(WeDocListActivity.this);


    }

    /**
     * Enters search mode: hides the tabs, clears the key and switches the top bar to an input
     * field. Nothing is searched until the first edit; until then the previous rows stay on
     * screen.
     */
    private void onSearchClicked() {
        isInSearchMode = true;
        ViewUtil.setViewVisibility(findViewById(R.id.tab_layout), false);
        mTabLayout.setVisibility(View.GONE);
        mSearchKey = "";
        mTopBarView.setSearchMode(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit sends a new search with the full current text and the active sort
                // type; each answer is bound through handleDocListData when it arrives.
                mSearchKey = s.toString();
                getService().SearchDocList(mSearchKey, mSortType, new ICommonResultArrayDataCallback() {
                    @Override
                    public void onResult(int retCode, byte[][] data) {
                        handleDocListData(retCode, data);
                    }
                });
            }
        });
    }

    /**
     * Dialog type 0 creates a document with the untitled-document name; types 1 and 2 both use the
     * untitled-sheet name. Any other type only closes the dialog.
     */
    private void onAddClicked() {
        getDocUtil(null).showCreateDocDialog(this, new ICreateDocDialogListener() {
            @Override
            public void onCreateType(Dialog dialog, int type) {
                if (type == 0) {
                    onCreateDoc(type, WwUtil.getString(R.string.new_document_no_title_doc));
                } else if (type == 1) {
                    onCreateDoc(type, WwUtil.getString(R.string.new_document_no_title_excel));
                } else if (type == 2) {
                    onCreateDoc(type, WwUtil.getString(R.string.new_document_no_title_excel));
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Creates a document of the given type and opens it. Without a network connection it only
     * shows a toast. On success the returned item is parsed, the creation statistic is chosen by
     * type (0 for documents, anything else for sheets), the session url is refreshed and the
     * preview opens with the current select settings. A nonzero code or an empty payload shows the
     * error toast; a parse failure is only logged.
     */
    protected void onCreateDoc(final int docType, final String docTitle) {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.js_web_no_network_conn1, Toast.LENGTH_SHORT);
            return;
        }
        getService().CreateOneTcntDoc(docTitle, docType, new ICommonResultDataCallback() {
            @Override
            public void onResult(int errCode, byte[] backlog) {
                Log.w(TAG, "onCreateDoc", errCode, backlog != null);
                if (errCode == 0 && backlog != null) {
                    try {
                        final Tcntdoc.QQDocItem qqDocItem = Tcntdoc.QQDocItem.parseFrom(backlog);
                        if (docType == 0 /* Doc */) {
                            if (getDocUtil(null).getReportId() == -1) {
                                SS.addCommonRecordByVid(79506034,
                                        "wxdoc_new_doc_mixdoc", 1);
                            }
                            SS.addCommonRecordByVid(
                                    getDocUtil(TextUtil.newUTF8String(qqDocItem.url)).getReportId(),
                                    "doc_creat", 1);
                        } else {
                            if (getDocUtil(null).getReportId() == -1) {
                                SS.addCommonRecordByVid(79506034,
                                        "wxdoc_new_xls_mixdoc", 1);
                            }
                            SS.addCommonRecordByVid(
                                    getDocUtil(TextUtil.newUTF8String(qqDocItem.url)).getReportId(),
                                    "xls_creat", 1);
                        }


                        getDocUtil(TextUtil.newUTF8String(qqDocItem.url))
                                .doLoginAndRefreshSt(StringUtil.utf8String(qqDocItem.url), new OnUrlReady() {
                                    @Override
                                    public void onReady(String url) {
                                        // The flag is appended with "&" to the refreshed url, so
                                        // the url must already carry a query string: for example
                                        // "...?id=x" becomes "...?id=x&isCreate=1".
                                        goDocPreviewPage(url + "&isCreate=1", qqDocItem, mParams.isSelect, mParams.selectConversationId);
                                    }
                                });
                    } catch (Exception e) {
                        Log.e(TAG, e);
                    }
                } else {
                    ToastUtil.showImageToast(WwUtil.getString(R.string.tcnt_doc_no_network), R.drawable.tcnt_doc_error);
                }
            }
        });

    }

    /**
     * Form documents (doctype 2) open in the generic web page without a result. All other types
     * open the preview page for a CREATE_DOC result, so coming back with OK either closes this
     * list or returns the selection to the caller.
     */
    protected void goDocPreviewPage(String url, Tcntdoc.QQDocItem qqDocItem, boolean isSelect, long selectConversationId) {
        if (qqDocItem != null && qqDocItem.doctype == 2) {
            JsWebLauncher.startWebActivityForCommon(this, "", url);
        } else {
            Intent intent = DocPreviewActivity.createIntentForMailDoc(this, qqDocItem, url, isSelect, selectConversationId, mParams.isFromReadConfirm, false);
            startActivityForResult(intent, RequestCode.CREATE_DOC);
        }
        if (WwConfig.WE_DOC_USE_PUSH_ANIM) {
            overridePendingTransition(R.anim.wedoc_slide_in, R.anim.persistent);
        }
    }

    /**
     * Decides what a row tap does. In select mode, a pinned folder opens the disk picker and any
     * other row is returned or sent. In normal mode, the "add" row opens the picker that adds
     * files to the quick-view list, a folder opens the folder, and a document records pinned-list
     * statistics and opens the preview unless the tap is a fast double click.
     */
    private void onItemClicked(final BaseItemData data) {
        if (mParams.isSelect) {

            if (data.type == 3) {
                if (data.fileItem != null) {
                    String spaceId = TextUtil.newUTF8String(data.fileItem.spaceId);
                    String fileId = TextUtil.newUTF8String(data.fileItem.fileId);
                    QyDiskFragmentActivity_Params quickViewParams = new QyDiskFragmentActivity_Params();
                    quickViewParams.isFromDocQuickView = true;
                    // The result of this picker is handled by handleForwardFromQuickView under
                    // REQUEST_CODE_FORWARD_FROM_DOC_QUICK_VIEW.
                    Intent intent = QyDiskApiImpl.getInstance().obtainIntentForForwardByQuickView(quickViewParams, spaceId, fileId);
                    startActivityForResult(intent, RequestCode.REQUEST_CODE_FORWARD_FROM_DOC_QUICK_VIEW);
                }
            } else {
                if (mParams.isFromReadConfirm) {
                    doSelectToReturn(data);
                } else {
                    doSelectToSend(data);
                }
            }
        } else {
            if (data.type == 4) {
                if (getDocUtil(null).getReportId() == -1) {
                    SS.addCommonRecordByVid(79506034, "wedoc_pinpage_add_click", 1);
                }

                QyDiskFragmentActivity_Params params = new QyDiskFragmentActivity_Params();
                // Sets onlyEntityFile on the picker's params before it is opened for adding to the
                // quick-view list.
                params.onlyEntityFile = true;
                Intent intent = QyDiskApiImpl.getInstance().obtainIntentForAddQuickView(null, params);
                startActivityForResult(intent, RequestCode.REQUEST_CODE_ADD_QUICK_VIEW);
            } else if (data.type == 3) {
                if (getDocUtil(null).getReportId() == -1) {
                    SS.addCommonRecordByVid(79506034, "wedoc_pinpage_folder_click", 1);
                }
                if (data.fileItem != null) {
                    String spaceId = TextUtil.newUTF8String(data.fileItem.spaceId);
                    String fileId = TextUtil.newUTF8String(data.fileItem.fileId);
                    QyDiskFragmentActivity_Params params = new QyDiskFragmentActivity_Params();
                    params.isFromDocQuickView = true;
                    Intent intent = QyDiskApiImpl.getInstance().obtainIntentJumpToFolderByDocQuickView(spaceId, fileId, params);
                    // Started without a result, so nothing here reloads when that page closes;
                    // onResume does the reload.
                    startActivity(intent);
                }
            } else {
                if (mSortType == 3 && data.qqDocItem != null) {
                    String reportKey = "";
                    // Doctypes other than 0, 1 and 2 leave the key empty.
                    switch (data.qqDocItem.doctype) {
                        case 0:
                            reportKey = "wedoc_pinpage_doc_click";
                            break;
                        case 1:
                            reportKey = "wedoc_pinpage_xls_click";
                            break;
                        case 2:
                            reportKey = "wedoc_pinpage_collector_click";
                            break;
                    }
                    if (getDocUtil(null).getReportId() == -1) {
                        SS.addCommonRecordByVid(79506034,
                                reportKey, 1);
                    }
                }

                // isFastDoubleClick filters a second tap that arrives too soon, so one tap does
                // not open two preview pages.
                if (!getDocUtil(TextUtil.newUTF8String(data.qqDocItem.url)).isFastDoubleClick()) {
                    doGoToPreview(data);
                }
            }
        }
    }

    /**
     * Opens a row's preview. The keyboard is hidden first if search is active, the session url is
     * refreshed, and the preview is opened with select mode off and conversation 0, whatever
     * mParams holds.
     */
    protected void doGoToPreview(BaseItemData data) {
        Log.d(TAG, "doGoToPreview() url", data == null ? "null"
                : StringUtil.utf8String(data.qqDocItem.url));
        if (isInSearchMode) {
            WwUtil.hideSoftInput(WeDocListActivity.this);
        }
        if (data != null) {
            //获取预览的url
            getDocUtil(TextUtil.newUTF8String(data.qqDocItem.url))
                    .doLoginAndRefreshSt(StringUtil.utf8String(data.qqDocItem.url), new OnUrlReady() {
                        @Override
                        public void onReady(String url) {
                            // Logs the time since WeDocUtil.startTime when the url is ready.
                            Log.d(TAG, "wedoc click ", System.currentTimeMillis() - WeDocUtil.startTime);
                            goDocPreviewPage(url, data.qqDocItem, false, 0);
                        }
                    });
        }
    }

    /**
     * Looks up the target conversation by the id in Params and shows the send-confirm dialog for
     * it. Only the positive button sends, together with the text typed in the dialog. The forward
     * statistic is recorded only when the conversation was found.
     */
    protected void doSelectToSend(final BaseItemData data) {
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(mParams.selectConversationId);
        MsgApiImpl.getInstance().doSelectToSend_WeDocListActivity(this, conversationItem, data.getDocType(),
                data.getTitle(), new CommonDialogUtil.ICommonDialogCallback() {
                    @Override
                    public void onDialogButtonClick(CommonDialogUtil.ResultData resultData) {
                        if (resultData.mResultButton == Dialog.BUTTON_POSITIVE) {
                            handleSendToConversationInSelect(data.qqDocItem, conversationItem, resultData.getInputMessageBytes());
                        }
                    }
                });
        if (conversationItem != null && getDocUtil(null).getReportId() == -1) {
            SS.addCommonRecordByVid(79506034,
                    "wxdoc_forward_conversation", 1);
        }
    }

    /**
     * Hands the row back to the caller as an OK result and closes the list; the caller reads it
     * under EXTRA_KEY_RETURN_DATA.
     */
    private void doSelectToReturn(BaseItemData data) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_KEY_RETURN_DATA, data);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    /**
     * The row must be stored before starting the confirm page, because the DOC_CONFIRM result only
     * carries the intent and not the row.
     */
    private void onDocConfirm(WeDocListAdapter.BaseItemData data) {
        mOperateData = data;
        DocPreviewActivity.onCreateDocConfirm(this, RequestCode.DOC_CONFIRM);
    }

    /**
     * Permission management is offered only to the creator and never for form documents (doctype
     * 2).
     */
    protected boolean isShowPermissinManagePage(Tcntdoc.QQDocItem qqDocItem) {
        return qqDocItem != null && qqDocItem.iscreator && qqDocItem.doctype != 2;
    }

    /**
     * Menu for a pinned folder row: it has a single entry, id 33, that removes the folder from the
     * quick-view list. Rows without a disk file item get no menu.
     */
    private void onDirMoreClicked(BaseItemData data) {

        if (data == null || data.fileItem == null) {
            return;
        }

        List<DialogListData> listData = new ArrayList<>();
        listData.add(new DialogListData(WwUtil.getString(R.string.tcnt_remove_from_quick_view), 33));

        BaseDialogUtil.showListDialogCancelable(this, null, listData, new CustomListDialog.IListDialogItemClickLisener() {
            @Override
            public void onListItemClick(final DialogListData listItem) {
                if (listItem.mItemId == 33) {
                    onRemoveFromQuickView(data);
                }
            }
        }, null);
    }

    /**
     * Builds the "more" menu for a document row and dispatches the chosen entry id to its handler.
     * Entries are added in this order: forward (1), favourite (3), save to disk (18), link (2),
     * permission (6), copy (22) and delete (7). For example, the creator of a sheet (doctype 1,
     * not a mail-document url) whose allowed operations were [20, 42] sees forward, favourite, get
     * link, permission, copy and delete, and the sheet template exposure statistic is recorded.
     */
    private void onItemMoreClicked(BaseItemData data, boolean isShowMore) {
        List<DialogListData> listData = new ArrayList<>();
        listData.add(new DialogListData(WwUtil.getString(R.string.common_forward), 1));
        listData.add(new DialogListData(WwUtil.getString(R.string.tcnt_doc_collection), 3));
        // The save-to-disk entry needs all three: a mail-document url, the cloud disk app enabled
        // and a doctype other than form.
        if (data.qqDocItem != null && DocUtilFactory.getTnctDocUtil().isMailDocUrl(com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(data.qqDocItem.url))) {
            if (IQyDisk.get().isCloudDiskAppEnabled() && data.qqDocItem.doctype != 2) {
                listData.add(new DialogListData(WwUtil.getString(R.string.doc_save_to_qydisk), 18));
            }
        }
        // Forms get the "fill link" label; every other type gets the plain link label. Both use id
        // 2 and lead to onGainDocLink.
        if (data.qqDocItem != null && data.qqDocItem.doctype == 2) {
            listData.add(new DialogListData(WwUtil.getString(R.string.tcnt_doc_get_fill_link), 2));
        } else {
            listData.add(new DialogListData(WwUtil.getString(R.string.tcnt_doc_get_link), 2));
        }
        if (isShowPermissinManagePage(data.qqDocItem)) {
            listData.add(new DialogListData(WwUtil.getString(R.string.tcnt_doc_authority_manage), 6));
        }

        if (mShouldCopyMenu && (data.qqDocItem != null)) {
            if (data.qqDocItem.doctype == 2) {
                listData.add(new DialogListData(WwUtil.getString(R.string.make_a_copy_of_col), 22));
            } else {
                listData.add(new DialogListData(WwUtil.getString(R.string.make_a_copy), 22));
                // Doctypes 1 and 4 are counted as sheets for statistics, the same grouping
                // onForwardMsg and onSaveAsTemplate use.
                if(data.qqDocItem.doctype == 1 || data.qqDocItem.doctype == 4) {
                    SS.addCommonRecordByVid(79506034, "n_expose_xls_tempbutton", 1);
                } else {
                    SS.addCommonRecordByVid(79506034, "n_expose_doc_tempbutton", 1);
                }
            }
        }

        if (isShowMore) {
            listData.add(new DialogListData(WwUtil.getString(R.string.common_delete), 7));
        }

        BaseDialogUtil.showListDialogCancelable(this, null, listData, new CustomListDialog.IListDialogItemClickLisener() {
            @Override
            public void onListItemClick(final DialogListData listData) {
                switch (listData.mItemId) {
                    case 2:
                        onGainDocLink(data.qqDocItem);
                        break;
                    case 1:
                        onForwardMsg(data.qqDocItem);
                        break;
                    case 3:
                        onCollect(data.qqDocItem);
                        break;
                    case 5:
                        if (data.qqDocItem != null
                                && data.qqDocItem.doctype == 2) {
                            onSharaToWx(data.qqDocItem);
                        } else {
                            onShareToWxMiniProgram(data.qqDocItem);
                        }
                        break;
                    case 7:
                        onDeleteDoc(data.qqDocItem);
                        break;
                    case 8:
                        removeDoc(data.qqDocItem);
                        break;
                    case 18:
                        Log.d(TAG, WwUtil.getString(R.string.doc_save_to_qydisk));
                        onSaveToQyDisk(data.qqDocItem);
                        break;
                    case 6:
                        onPermissionManage(data.qqDocItem);
                        break;
                    case 22:
                        onCopy(data.qqDocItem);
                        break;
                    case 17:
                        onDocConfirm(data);
                        break;
                    case 23:
                        onSaveAsTemplate(data.qqDocItem);
                        break;
                    case 32:
                        onAddToQuickView(data.qqDocItem);
                        break;
                    case 33:
                        onRemoveFromQuickView(data);
                        break;
                }
            }
        }, null);
    }

    /**
     * Pins one document by its docid. The second argument false marks it as a plain document,
     * while onRemoveFromQuickView passes true for folders. A null item or a blank docid is logged
     * and nothing is sent.
     */
    private void onAddToQuickView(final Tcntdoc.QQDocItem qqDocItem) {
        if (qqDocItem == null) {
            Log.e(TAG, "onAddToQuickView qqDocItem is null!");
            return;
        }

        String fileId = TextUtil.newUTF8String(qqDocItem.docid);
        if (TextUtil.isNullOrEmptyWithTrim(fileId)) {
            Log.e(TAG, "onAddToQuickView docid is null!");
            return;
        }


        String[] fileIds = new String[]{fileId};
        final int docType = qqDocItem.doctype;
        QyDiskService.getService().AddQuickViewFile(fileIds, false, new ICommonCallback() {
            @Override
            public void call(int errCode, long longData1, long longData2, byte[] backlog) {
                // On success the statistic key follows the doctype: 1 gives the sheet key, 2 the
                // collector key and any other type the doc key.
                if (errCode == 0) {
                    if (getDocUtil(null).getReportId() == -1) {
                        String type = "wedoc_pinpage_add_doc_succ";
                        if (docType == 1) {
                            type = "wedoc_pinpage_add_xls_succ";
                        } else if (docType == 2) {
                            type = "wedoc_pinpage_add_collector_succ";
                        }
                        SS.addCommonRecordByVid(79506034, type, 1);
                    }
                    ToastUtil.showToast(R.string.tcnt_quick_view_add_success, Toast.LENGTH_SHORT);
                } else if (errCode == -36008) {
                    if (getDocUtil(null).getReportId() == -1) {
                        SS.addCommonRecordByVid(79506034,
                                "wedoc_pinpage_top_alert", 1);
                    }
                    ToastUtil.showToast(R.string.tcnt_quick_view_add_limit, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(R.string.tcnt_quick_view_add_error, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Unpins a row. Folder rows (type 3) use the disk fileId, or the spaceId when the fileId is
     * blank, and are flagged custom. Document rows use their docid. A missing item or a blank id
     * ends the method without a request; on success the list reloads so the row disappears.
     */
    private void onRemoveFromQuickView(BaseItemData data) {
        if (data == null) {
            return;
        }
        String fileId;
        boolean isCustom = false;
        if (data.type == 3) {
            if (data.fileItem == null) {
                Log.e(TAG, "onRemoveFromQuickView fileItem is null");
                return;
            }
            fileId = TextUtil.newUTF8String(data.fileItem.fileId);
            if (TextUtil.isNullOrEmptyWithTrim(fileId)) {
                fileId = TextUtil.newUTF8String(data.fileItem.spaceId);
            }
            isCustom = true;
        } else {
            if (data.qqDocItem == null) {
                Log.e(TAG, "onRemoveFromQuickView qqDocItem is null!");
                return;
            }
            fileId = TextUtil.newUTF8String(data.qqDocItem.docid);
        }

        if (TextUtil.isNullOrEmptyWithTrim(fileId)) {
            Log.e(TAG, "onRemoveFromQuickView id is null!");
            return;
        }
        String[] fileIds = new String[]{fileId};
        QyDiskService.getService().RemoveQuickViewFile(fileIds, isCustom, new ICommonCallback() {
            @Override
            public void call(int errCode, long longData1, long longData2, byte[] backlog) {
                if (errCode == 0) {
                    if (getDocUtil(null).getReportId() == -1) {
                        SS.addCommonRecordByVid(79506034, "wedoc_pinpage_remove_succ", 1);
                    }
                    ToastUtil.showToast(R.string.tcnt_quick_view_remove_success, Toast.LENGTH_SHORT);
                    updateListData();
                } else {
                    ToastUtil.showToast(R.string.tcnt_quick_view_remove_error, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Uses the Tencent-doc util from the factory directly, not getDocUtil, so an override of
     * getDocUtil does not change this call.
     */
    private void onCopy(Tcntdoc.QQDocItem qqDocItem) {
        DocUtilFactory.getTnctDocUtil().copyDoc(this, StringUtil.utf8String(qqDocItem.docid));
    }

    /**
     * Saves by docid and then records a sheet statistic for doctypes 1 and 4 and a doc statistic
     * for every other type.
     */
    private void onSaveAsTemplate(Tcntdoc.QQDocItem qqDocItem) {
        DocUtilFactory.getTnctDocUtil().saveAsTemplate(StringUtil.utf8String(qqDocItem.docid));
        if(qqDocItem.doctype == 1 || qqDocItem.doctype == 4) {
            SS.addCommonRecordByVid(79506034, "n_click_xls_tempbutton", 1);
        } else {
            SS.addCommonRecordByVid(79506034, "n_click_doc_tempbutton", 1);
        }
    }


    /**
     * A vertical linear list with default add and remove animations, bound to the shared adapter.
     */
    protected void initRecyclerView() {
        mDocListView.setLayoutManager(new LinearLayoutManager(this));
        // 设置item增删的动画
        mDocListView.setItemAnimator(new DefaultItemAnimator());

        mDocListView.setAdapter(getAdapter());
    }

    /**
     * Chooses the personal or the team empty text by the util's mode and installs the search "no
     * result" view separately. Both views start hidden because updateEmptyView(false) runs last.
     */
    private void initEmptyView() {

        int mainTextSourceKey = R.string.tcnt_doc_empty;

        if (!getDocUtil(null).isPersonalMode()) {
            mainTextSourceKey = R.string.tcnt_doc_empty;
        } else {
            mainTextSourceKey = R.string.tcnt_doc_empty_personal;
        }

        if (mParams.isSelect && !getDocUtil(null).isTcntDocCreateOpen()) {
            mEmptyView.switchStyle(EmptyViewStub.EMPTY_VIEW_STYLE_NORMAL);
            mEmptyView.installViews().setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, R.drawable.tcnt_doc_empty)
                    .setText(EmptyViewStub.EMPTY_VIEW_ID_DESC, mainTextSourceKey);
        } else {
            mEmptyView.switchStyle(EmptyViewStub.EMPTY_VIEW_STYLE_NORMAL);
            mEmptyView.installViews().setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, R.drawable.tcnt_doc_empty)
                    .setText(EmptyViewStub.EMPTY_VIEW_ID_DESC, mainTextSourceKey);

        }
        mSearchEmptyView.switchStyle(EmptyViewStub.EMPTY_VIEW_STYLE_NORMAL);
        mSearchEmptyView.installViews()
                .setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, R.drawable.common_search_no_result)
                .setText(EmptyViewStub.EMPTY_VIEW_ID_DESC, R.string.common_search_no_result);

        updateEmptyView(false);
    }

    /**
     * isAvail is true when the bound list is empty, since callers pass size() == 0. An empty list
     * shows the search "no result" view while searching, and otherwise shows the main empty view
     * plus the banner when one is available. A non-empty list hides the banner and both empty
     * views, because the banner is then a list row.
     */
    private void updateEmptyView(boolean isAvail) {
        if (mEmptyView == null || mSearchEmptyView == null) {
            return;
        }
        if (isAvail) {
            if (isInSearchMode) {
                mBannerView.setVisibility(View.GONE);
                //只有搜索页没有banner
                mEmptyView.hide();
                mSearchEmptyView.show();
            } else {
                Corpinfo.WeDocBanner bannerInfomation = getBannerInfo();
                if (bannerInfomation != null) {
                    mBannerView.setVisibility(View.VISIBLE);
                    mBannerView.setBannerData(bannerInfomation);
                }
                mEmptyView.show();

                mSearchEmptyView.hide();
            }
        } else {
            mBannerView.setVisibility(View.GONE);
            mEmptyView.hide();
            mSearchEmptyView.hide();
        }
    }


    /**
     * Reloads whatever the page currently shows. In search mode the last key is searched again and
     * the tabs stay hidden. Otherwise sort type 3 reads the disk service's quick-view list and any
     * other type asks the document service.
     */
    private void updateListData() {
        if (isInSearchMode) {
            ViewUtil.setViewVisibility(findViewById(R.id.tab_layout), false);
            mTabLayout.setVisibility(View.GONE);

            getService().SearchDocList(mSearchKey, mSortType, new ICommonResultArrayDataCallback() {
                @Override
                public void onResult(int retCode, byte[][] data) {
                    handleDocListData(retCode, data);
                }
            });

        } else {

            mTabLayout.setVisibility(View.VISIBLE);
            // The sort type is captured when the request starts, so the adapter is told the type
            // that produced these rows even if the user switches tabs before the answer arrives.
            final int currentSortType = mSortType;
            if (currentSortType == 3) {
                handleWedriveListData();
            } else {
                getService().GetDocList(mSortType, new ICommonResultArrayDataCallback() {
                    @Override
                    public void onResult(int retCode, byte[][] data) {
                        if (getAdapter() != null) {
                            getAdapter().setSortType(currentSortType);
                        }
                        handleDocListData(retCode, data);
                    }
                });
            }
        }
    }

    /**
     * Builds the pinned list from the disk service. Document files become document rows; other
     * files become folder rows (type 3); null entries are skipped. Outside select mode an "add"
     * row is appended while fewer than MAX_QUICK_VIEW_SIZE entries exist. On an error in normal
     * mode this leaves only the add row, so the empty view stays hidden; in select mode the same
     * error gives an empty list and shows the empty view.
     */
    private void handleWedriveListData() {
        final int currentSortType = mSortType;
        QyDiskService.getService().SyncAndGetQuickViewList(new QyDiskService.IQyDiskFileListCallback() {
            @Override
            public void onResult(int errCode, String errMsg, QyDiskProto.FileItem[] data) {
                if (getAdapter() != null) {
                    getAdapter().setSortType(currentSortType);
                }


                List<WeDocListAdapter.BaseItemData> newListData = new ArrayList<>();
                if (errCode == 0 && data.length > 0) {
                    for (QyDiskProto.FileItem item : data) {
                        if (item != null) {
                            WeDocListAdapter.BaseItemData itemData = new WeDocListAdapter.BaseItemData();
                            //是否是文档类型
                            if (QydiskFileUtil.isDocFileItem(item)) {
                                itemData.qqDocItem = QydiskFileUtil.buildDocItemFromFileItem(item);
                            } else {
                                //是文件夹类型
                                itemData.type = 3;
                                itemData.fileItem = item;
                            }
                            newListData.add(itemData);
                        }
                    }
                }

                if (newListData.size() < MAX_QUICK_VIEW_SIZE && !mParams.isSelect) {
                    WeDocListAdapter.BaseItemData addData = new WeDocListAdapter.BaseItemData();
                    addData.title = WwUtil.getString(R.string.tcnt_doc_add_quick_view_item);
                    addData.type = 4;
                    newListData.add(addData);
                }
                // The count here includes the "add" row, so the empty view shows only when there
                // is not even that row.
                updateEmptyView(newListData.size() == 0);
                getAdapter().bindData(newListData);
            }
        });

    }

    /**
     * Turns serialized items into rows. A banner row (type 2) goes first when there is at least
     * one item, a banner is available and search is off. Form items take formUrl as url. The first
     * item that fails to parse stops the loop, and only the rows parsed before it are kept.
     */
    private void handleDocListData(int errCode, byte[][] data) {
        List<WeDocListAdapter.BaseItemData> newListData = new ArrayList<>();
        if ((errCode == 0) || (data != null)) {
            final int size = WwUtil.getSize(data);
            Corpinfo.WeDocBanner banner = getBannerInfo();
            if (size > 0 && banner != null && !isInSearchMode) {
                BaseItemData itemData = new BaseItemData();
                itemData.type = 2;
                itemData.bannerInfo = banner;
                newListData.add(itemData);
            }
            for (int i = 0; i < size; i++) {
                try {
                    WeDocListAdapter.BaseItemData itemData = new WeDocListAdapter.BaseItemData();
                    itemData.qqDocItem = Tcntdoc.QQDocItem.parseFrom(data[i]);
                    if (itemData.qqDocItem.doctype == 2) {
                        itemData.qqDocItem.url = itemData.qqDocItem.formUrl;
                    }
                    newListData.add(itemData);
                } catch (InvalidProtocolBufferNanoException e) {
                    e.printStackTrace();
                    break;
                }
            }

        }


        updateEmptyView(newListData.size() == 0);

        // Index 1 is the first document when a banner row leads, and the second document
        // otherwise; a banner row itself is skipped by preLoadWebView because it has no document
        // item.
        if (newListData.size() > 1) {
            preLoadWebView(newListData.get(1));
        }

        // Every row, banner row included, is passed to refreshUsreMap before binding.
        for (WeDocListAdapter.BaseItemData item : newListData) {
            getAdapter().refreshUsreMap(item);
        }
        getAdapter().bindData(newListData);


    }

    /**
     * Warms up a hidden web view for one document. The static WeDocUtil.needPreLoadWebview flag is
     * cleared before the request, so this runs at most once until something sets the flag again.
     * The config switch must also be on, and the row must carry a document item.
     */
    protected void preLoadWebView(WeDocListAdapter.BaseItemData data) {
        if (data == null || data.qqDocItem == null || !WeDocUtil.needPreLoadWebview || !WwConfig.WE_DOC_PRELOAD_WEBVIEW) {
            return;
        }
        WeDocUtil.needPreLoadWebview = false;
        WeDocListActivity activity = this;
        getDocUtil(TextUtil.newUTF8String(data.qqDocItem.url)).doLoginAndRefreshSt(StringUtil.utf8String(data.qqDocItem.url), s -> {
            // Built on the application context and added to the container, then loaded with cache
            // and preload flags appended to the refreshed url.
            activity.mPreLoadWebView = new WwWebView(WwUtil.APPLICATION_CONTEXT, (AttributeSet) null);
            activity.mWebViewContainer.addView(activity.mPreLoadWebView);
            if (activity.mPreLoadWebView != null) {
                Log.d(TAG, "wedoc preload webview");
                activity.mPreLoadWebView.loadUrl(s + "&usecache=true&isPreload=1");
                // The view is destroyed on the main thread 5000 ms after loading starts; onPause
                // also removes and destroys it if the page is left earlier.
                ThreadUtils.runOnMainThread(() -> {
                    if (activity.mPreLoadWebView != null) {
                        activity.mPreLoadWebView.destroy();
                    }

                }, 5000L);
            }
        });
    }

    /**
     * Starts forwarding. A conversation summary is built from a type prefix (form, sheet for
     * doctypes 1 and 4, or document) plus the title. Statistics are recorded only for doctypes 0
     * and 1. The serialized item travels in the picker intent and comes back to
     * handleShareByForwardMessage under the same "QQDocItem" key.
     */
    private void onForwardMsg(Tcntdoc.QQDocItem qqDocItem) {

        CharSequence summary;
        if (qqDocItem.doctype == 2) {
            summary = TextUtils.concat(
                    WwUtil.getString(R.string.conversation_summary_tcnt_doc_collect),
                    com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(qqDocItem.title));
        } else if (qqDocItem.doctype == 1 || qqDocItem.doctype == 4) {
            summary = TextUtils.concat(
                    WwUtil.getString(R.string.conversation_summary_tcnt_doc_excel),
                    com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(qqDocItem.title));
        } else {
            summary = TextUtils.concat(
                    WwUtil.getString(R.string.conversation_summary_tcnt_doc),
                    com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(qqDocItem.title));
        }

        if (getDocUtil(null).getReportId() == -1) {
            if (qqDocItem.doctype == 1){
                SS.addCommonRecordByVid(79506034,
                        "wxdoc_forward_xls_phone", 1);
                QyDiskService.getService().DocReport(7, new String[]{StringUtil.utf8String(qqDocItem.docid)});
            } else if (qqDocItem.doctype == 0) {
                SS.addCommonRecordByVid(79506034,
                        "wxdoc_forward_doc_phone", 1);
                QyDiskService.getService().DocReport(7, new String[]{StringUtil.utf8String(qqDocItem.docid)});
            }
        }

        Intent intent = new Intent();
        intent.putExtra("QQDocItem", Tcntdoc.QQDocItem.toByteArray(qqDocItem));
        SelectFactory.openSelectForMsgForwardSurpportMulti(this, RequestCode.SHARE_BY_FORWARD_MESSAGE, 1, 0L, 0L, null, null,
                summary.toString(), intent);

        if (getDocUtil(null).getReportId() == -1) {
            SS.addCommonRecordByVid(79506034,
                    "doc_mobile_chat_picker_view", 1);
        }
    }


    /**
     * Fetches the share url and copies it to the clipboard, formatted with host and title as a doc
     * link. A nonzero code or an empty url shows the failure toast and records nothing.
     */
    private void onGainDocLink(final Tcntdoc.QQDocItem qqDocItem) {
        getDocUtil(TextUtil.newUTF8String(qqDocItem.url)).getShareUrl(qqDocItem, new ICommonThreeStringCallback() {
            @Override
            public void onResult(int errCode, String errMsg, String shareUrl, String docId) {
                if (errCode == 0 && !com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(shareUrl)) {
                    WwUtil.clipboardCopy("",
                            QyDiskFormatUtil.INSTANCE.getShareUrlWithHost(shareUrl, com.tencent.wework.common.utils.StringUtil.utf8String(qqDocItem.title),
                                    QyDiskFormatUtil.QyDiskType.DOC));
                    ToastUtil.showToast(R.string.tcnt_doc_copy_link_success, Toast.LENGTH_SHORT);
                    //获取链接(点击量)
                    SS.addCommonRecordByVid(getDocUtil(TextUtil.newUTF8String(qqDocItem.url)).getReportId(), "doc_get_url", 1);
                    QyDiskService.getService().DocReport(8, new String[]{StringUtil.utf8String(qqDocItem.docid)});
                } else {
                    ToastUtil.showToast(R.string.tcnt_doc_copy_link_failed, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Adds the document to favourites as a link message attributed to its creator. The statistics
     * are recorded before the link is requested, whatever the outcome. A nonzero favourite result
     * shows a toast; success shows none.
     */
    private void onCollect(final Tcntdoc.QQDocItem qqDocItem) {

        if (getDocUtil(null).getReportId() == -1) {
            SS.addCommonRecordByVid(79506034,
                    "wxdoc_favorite", 1);
            QyDiskService.getService().DocReport(9, new String[]{StringUtil.utf8String(qqDocItem.docid)});
        }

        getDocUtil(TextUtil.newUTF8String(qqDocItem.url)).buildLinkMessage(qqDocItem, new TcntDocShareCallback() {

            @Override
            public void onStartRequestUrl() {
                Log.w(TAG, "onMenuShare onStartRequestUrl");
            }

            @Override
            public void onComplete(WwRichmessage.LinkMessage message) {
                String link = TextUtil.newUTF8String(message.linkUrl);
                Log.w(TAG, "onCollect onComplete link=", link);

                if (isDestroyed() || isFinishing()) {
                    Log.w(TAG, "onCollect onComplete link=", link);
                    return;
                }

                Message msg = MessageManager.buildMessage(13, message);
                // Fills the message with the document creator's id before it is wrapped for the
                // favourite entry.
                msg = MessageManager.fillRealMessage(qqDocItem.creatorId, msg);
                MessageItem messageItem = MessageItem.buildTemp(msg);

                CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(messageItem, WeDocListActivity.this, new com.tencent.wework.common.model.Callback<Integer>() {
                    @Override
                    public void call(Integer errcode) {
                        Log.w(TAG, "onMenuShare addSingleFavoriteItem errorcode=", errcode);
                        if (errcode.intValue() != 0) {
                            ToastUtil.showToast(WwUtil.getString(R.string.favorite_fail_comm), Toast.LENGTH_SHORT);
                        }
                    }
                });

                //支持数据上报(点击量)
                SS.addCommonRecordByVid(getDocUtil(TextUtil.newUTF8String(qqDocItem.url)).getReportId(), "doc_star", 1);
            }

            @Override
            public void onError(int errorcode) {
                Log.w(TAG, "onMenuShare onError errorcode=", errorcode);
                ToastUtil.showToast(WwUtil.getString(R.string.favorite_fail_comm), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Share entry for non-form documents. A progress dialog is shown when the request starts and
     * dismissed on complete or on error. Card type 2 goes through shareToWechatMiniProgram with
     * the title, description, path, user name, url and env from the response. Any other card type
     * goes through shareToWechat2 as a plain link with "&from=weixin" appended, a type-specific
     * default icon and the entry text as the description title.
     */
    private void onShareToWxMiniProgram(final Tcntdoc.QQDocItem qqDocItem) {
        getDocUtil(null).buildWxLinkMessage(qqDocItem, new TcntDocWxShareCallback() {
            @Override
            public void onStartRequestDocWxShareInfo() {
                Log.w(TAG, "ShareToWx onStartRequestUrl");
                showProgress(null);
            }

            @Override
            public void onComplete(@NotNull WeDocProto.DocShareRsp wechatShareInfo) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if (wechatShareInfo != null) {
                    Log.w(TAG, "onShareToWxMiniProgram onComplete link= ", TextUtil.newUTF8String(wechatShareInfo.shareUrl), " type = ",
                            wechatShareInfo.cardType);

                    dismissProgress();
                    if (wechatShareInfo.cardType == 2) {
                        Bitmap bitmap;
                        // Only doctype 1 gets the sheet thumbnail; every other type gets the
                        // document thumbnail.
                        if (qqDocItem.doctype == 1) {
                            bitmap = ImageCacheEngine.getDefaultBitmap(R.drawable.wedoc_wechat_mini_program_excel);
                        } else {
                            bitmap = ImageCacheEngine.getDefaultBitmap(R.drawable.wedoc_wechat_mini_program_doc);
                        }
                        String thumbUrl = TextUtil.newUTF8String(wechatShareInfo.thumbUrl);
                        String title = TextUtil.newUTF8String(wechatShareInfo.title);
                        String field_desc = TextUtil.newUTF8String(wechatShareInfo.desc);
                        String pageAPath = TextUtil.newUTF8String(wechatShareInfo.pagePath);
                        WxMiniProgramShareInfo wxMiniProgramShareInfo = new WxMiniProgramShareInfo();
                        wxMiniProgramShareInfo.setThumbUrl(thumbUrl);
                        wxMiniProgramShareInfo.setDesc(field_desc);
                        wxMiniProgramShareInfo.setPath(pageAPath);
                        wxMiniProgramShareInfo.setTitle(title);
                        wxMiniProgramShareInfo.setUserName(TextUtil.newUTF8String(wechatShareInfo.username));
                        wxMiniProgramShareInfo.setUrl(TextUtil.newUTF8String(wechatShareInfo.shareUrl));
                        wxMiniProgramShareInfo.setEnv(wechatShareInfo.env);
                        BaseShareUtil.shareToWechatMiniProgram(WeDocListActivity.this, wxMiniProgramShareInfo, bitmap, new BaseShareUtil.OnShareCallback() {
                            @Override
                            public void onSuccess() {
                                QyDiskService.getService().DocReport(11, new String[]{StringUtil.utf8String(qqDocItem.docid)});
                            }

                            @Override
                            public void onFail() {
                                ToastUtil.showToast(WwUtil.getString(R.string.colleague_post_share_fail),
                                        Toast.LENGTH_SHORT);
                            }
                        });
                    } else {

                        Bitmap bitmap;
                        String title = "";
                        if (qqDocItem.doctype == 1) {
                            bitmap = ImageCacheEngine.getDefaultBitmap(R.drawable.wedoc_wechat_excel);
                            title = WwUtil.getString(R.string.we_doc_entry_text);
                        } else {
                            bitmap = ImageCacheEngine.getDefaultBitmap(R.drawable.wedoc_wechat_doc);
                            title = WwUtil.getString(R.string.we_doc_entry_text);
                        }
                        String url = TextUtil.newUTF8String(wechatShareInfo.shareUrl);
                        String titl = TextUtil.newUTF8String(wechatShareInfo.title);
                        String field_desc = "";
                        url += "&from=weixin";
                        BaseShareUtil.shareToWechat2(WeDocListActivity.this, url, titl, title, field_desc, bitmap, false, new BaseShareUtil.OnShareCallback() {
                            @Override
                            public void onSuccess() {
                                QyDiskService.getService().DocReport(11, new String[]{StringUtil.utf8String(qqDocItem.docid)});
                                // After a plain link share succeeds, enableOpenShareExternal is
                                // called with this document's id, in addition to the report.
                                IQyDisk.get().enableOpenShareExternal(WeDocListActivity.this, true, false, qqDocItem.docid);
                            }

                            @Override
                            public void onFail() {
                                ToastUtil.showToast(WwUtil.getString(R.string.colleague_post_share_fail),
                                        Toast.LENGTH_SHORT);
                            }
                        });
                    }
                } else {
                    Log.w(TAG, "onShareToWx  wechatShareInfo is null!");
                }

            }

            @Override
            public void onError(int errorcode) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                Log.w(TAG, "ShareToWx onError errorcode=", errorcode);
                dismissProgress();
                ToastUtil.showToast(WwUtil.getString(R.string.colleague_post_share_fail),
                        Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Link share used for forms (doctype 2). The title is the form's description, or when that is
     * empty an invite text built from the logged-in user's name. Sheets and documents use the
     * entry text and their own icons. "&from=weixin" is appended to the link before sharing.
     */
    private void onSharaToWx(final Tcntdoc.QQDocItem qqDocItem) {
        getDocUtil(null).buildLinkMessage(qqDocItem, new TcntDocShareCallback() {

            @Override
            public void onStartRequestUrl() {
                Log.w(TAG, "onMenuShare onStartRequestUrl");
                showProgress(null);
            }

            @Override
            public void onComplete(WwRichmessage.LinkMessage message) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }

                String link = TextUtil.newUTF8String(message.linkUrl);
                Log.w(TAG, "onMenuShare onComplete link=", link);

                dismissProgress();

                Bitmap bitmap;
                String title = "";
                String field_desc = "";
                if (qqDocItem.doctype == 1) {
                    bitmap = ImageCacheEngine.getDefaultBitmap(R.drawable.wedoc_wechat_excel);
                    title = WwUtil.getString(R.string.we_doc_entry_text);
                } else if (qqDocItem.doctype == 2) {
                    bitmap = ImageCacheEngine.getDefaultBitmap(R.drawable.wedoc_wechat_col);
                    title = TextUtil.newUTF8String(qqDocItem.desc);
                    if (title.isEmpty()) {
                        title = WwUtil.getString(R.string.wedoc_collect_collect_invite_write, IAccount.get().getLoginUserName());
                    }
                } else {
                    bitmap = ImageCacheEngine.getDefaultBitmap(R.drawable.wedoc_wechat_doc);
                    title = WwUtil.getString(R.string.we_doc_entry_text);
                }
                String field_title = TextUtil.newUTF8String(message.title);
                link += "&from=weixin";
                BaseShareUtil.shareToWechat2(WeDocListActivity.this, link, field_title, title, field_desc, bitmap, false, new BaseShareUtil.OnShareCallback() {
                    @Override
                    public void onSuccess() {
                        QyDiskService.getService().DocReport(11, new String[]{StringUtil.utf8String(qqDocItem.docid)});
                    }

                    @Override
                    public void onFail() {
                        ToastUtil.showToast(WwUtil.getString(R.string.colleague_post_share_fail),
                                Toast.LENGTH_SHORT);
                    }
                });


            }

            @Override
            public void onError(int errorcode) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }

                Log.w(TAG, "onMenuShare onError errorcode=", errorcode);

                dismissProgress();
                ToastUtil.showToast(WwUtil.getString(R.string.colleague_post_share_fail),
                        Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Opens the permission page with the docid, the creator id and the doctype.
     */
    protected void onPermissionManage(Tcntdoc.QQDocItem qqDocItem) {
        TcntDocPermissionMgrActivity.start(this, TextUtil.newUTF8String(qqDocItem.docid), qqDocItem.creatorId, qqDocItem.doctype);
    }

    /**
     * Asks for confirmation first; only the positive button goes on to doDeleteDoc.
     */
    private void onDeleteDoc(final Tcntdoc.QQDocItem qqDocItem) {
        BaseDialogUtil.showCommonDialog(
                this,
                WwUtil.getString(R.string.tcnt_doc_delete_confirm),
                null,
                WwUtil.getString(R.string.common_delete),
                WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == Dialog.BUTTON_POSITIVE) {
                            doDeleteDoc(qqDocItem);
                        }
                    }
                }
        );
    }

    /**
     * Deletes the document through the service and, on success, reloads the list and records
     * statistics. Only doctype 1 takes the sheet keys; every other type, forms included, takes the
     * doc keys.
     */
    private void doDeleteDoc(final Tcntdoc.QQDocItem qqDocItem) {
        getService().DeleteOneTcntDoc(TextUtil.newUTF8String(qqDocItem.docid), new ICommonStringCallback() {
            @Override
            public void onResult(int retCode, String errMsg) {
                if (retCode == 0) {
                    ToastUtil.showToast(WwUtil.getString(R.string.common_delete_success), Toast.LENGTH_SHORT);
                    updateListData();

                    if (qqDocItem.doctype == 1) {

                        SS.addCommonRecordByVid(
                                getDocUtil(TextUtil.newUTF8String(qqDocItem.url)).getReportId(),
                                "xls_del", 1);
                        if (getDocUtil(null).getReportId() == -1) {
                            SS.addCommonRecordByVid(79506034,
                                    "wxdoc_delete_xls", 1);
                        }
                    } else {
                        SS.addCommonRecordByVid(
                                getDocUtil(TextUtil.newUTF8String(qqDocItem.url)).getReportId(),
                                "doc_del", 1);
                        if (getDocUtil(null).getReportId() == -1) {
                            SS.addCommonRecordByVid(79506034,
                                    "wxdoc_delete_doc", 1);
                        }
                    }
                } else {
                    ToastUtil.showToast(WwUtil.getString(R.string.common_delete_failed), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Deletes without a confirm dialog or a toast. On success it reloads and records only the
     * per-report-id delete statistic.
     */
    private void removeDoc(final Tcntdoc.QQDocItem qqDocItem) {

        getService().DeleteOneTcntDoc(TextUtil.newUTF8String(qqDocItem.docid), new ICommonStringCallback() {
            @Override
            public void onResult(int retCode, String errMsg) {
                if (retCode == 0) {
                    updateListData();

                    if (qqDocItem.doctype == 1) {
                        SS.addCommonRecordByVid(
                                getDocUtil(TextUtil.newUTF8String(qqDocItem.url)).getReportId(),
                                "xls_del", 1);
                    } else {
                        SS.addCommonRecordByVid(
                                getDocUtil(TextUtil.newUTF8String(qqDocItem.url)).getReportId(),
                                "doc_del", 1);
                    }
                }
            }
        });
    }

    protected void onSaveToQyDisk(Tcntdoc.QQDocItem qqDocItem) {
    }

    /**
     * Decides which banner, if any, to show. The method returns null whenever
     * SettingEngine.weDocListShowBanner() is true or no banner is configured. A resident banner is
     * always returned. Otherwise a banner with a blank id depends on ShowWedocBanner(), and one
     * with an id depends on ShowWedocCustomBanner(id).
     */
    private Corpinfo.WeDocBanner getBannerInfo() {
        Corpinfo.CorpConfig corpConfig = IEnterpriseMgr.get().getCurrentCorpInfo();
        if (SettingEngine.weDocListShowBanner()) {
            return null;
        }
        if (corpConfig.wedocBanner == null) {
            return null;
        }
        if (corpConfig.wedocBanner.wedocBannerResident) {
            return corpConfig.wedocBanner;
        }
        String bannerId = TextUtil.newUTF8String(corpConfig.wedocBanner.wedocBannerId);
        if (TextUtil.isNullOrEmptyWithTrim(bannerId)) {
            if (TcntDocService.getService().ShowWedocBanner()) {
                return corpConfig.wedocBanner;
            }
        } else if (TcntDocService.getService().ShowWedocCustomBanner(bannerId)) {
            return corpConfig.wedocBanner;
        }
        return null;
    }

    /**
     * Tears the preload web view down when the page leaves the foreground: it is removed from the
     * container, its loading is stopped and it is destroyed.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mPreLoadWebView != null) {
            mWebViewContainer.removeAllViews();
            Log.d(TAG, "wedoc preload webview removed");
            mPreLoadWebView.stopLoading();
            mPreLoadWebView.destroy();
        }
    }

    /**
     * Launch options carried through the intent. The parcel order is isSelect as a byte, then
     * selectConversationId as a long, then isFromReadConfirm as a byte; the constructor and
     * writeToParcel must keep the same order or the fields would be read shifted.
     */
    public static class Params implements Parcelable {

        public boolean isSelect = false;
        /**
         * The conversation that select mode sends to. doSelectToSend looks it up by this id, and
         * onCreateDoc passes it on to the preview page; it defaults to 0.
         */
        public long selectConversationId = 0;
        // 标记是否是因为已读回执 跳转过来
        public boolean isFromReadConfirm = false;

        public Params() {
            super();
        }

        protected Params(Parcel in) {
            // Any nonzero byte reads as true, matching the 1 and 0 that writeToParcel writes.
            this.isSelect = in.readByte() != 0;
            selectConversationId = in.readLong();
            isFromReadConfirm = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (isSelect ? 1 : 0));
            dest.writeLong(selectConversationId);
            dest.writeByte((byte) (isFromReadConfirm ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Required by the Parcelable contract so getParcelableExtra in initData can rebuild
         * Params.
         */
        public static final Creator<Params> CREATOR = new Creator<Params>() {
            @Override
            public Params createFromParcel(Parcel in) {
                return new Params(in);
            }

            @Override
            public Params[] newArray(int size) {
                return new Params[size];
            }
        };
    }

    /**
     * Adds the recent tab at position 0 and the mine tab at position 1; the listener in
     * initTabLayout maps these positions to sort types 0 and 1. This must run before initTabLayout
     * looks the tabs up by index.
     */
    private void initBottomTab() {
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.we_doc_list_tab_recent));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.we_doc_list_tab_mine));
    }

    private void initListHeaderView() {

    }
}
