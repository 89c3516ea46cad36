/*
 * Runs contact, conversation, message, mail, department and app searches for a search screen and
 * reports the merged lists through one IDataSearchResultCallback. Public entry points store the
 * lower-cased key and a data mode, clear earlier results and post a delayed start message to an
 * internal Handler, whose dispatch picks the search method for that mode. Service callbacks carry
 * the key and mode they were started with, and isSameSearch drops answers that belong to an older
 * search. Paged results are read one page per handler message, and notifySearchResult publishes
 * only once the mask of answered sources equals the mask of requested ones.
 */
package com.tencent.wework.contact.model;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.CollectionUtil;
import com.tencent.tccsync.PinYinMatch;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.ArrayUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.controller.CommonSelectFragment;
import com.tencent.wework.enterprise.mail.model.MailAuthHelper;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.wework.msg.config.WwMsgConfig;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.msg.model.WebAppConversationItem;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.weworklocal.common.utils.AccountUtil;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.IConversationListCallback;
import com.tencent.weworklocal.foundation.callback.IGetMailListCallback;
import com.tencent.weworklocal.foundation.callback.IGetMainDepartmentWithUserCallback;
import com.tencent.weworklocal.foundation.callback.IGetParentDepartmentsChainCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.ISearchArchCallback;
import com.tencent.weworklocal.foundation.callback.ISearchConversationCallback;
import com.tencent.weworklocal.foundation.callback.ISearchDepartmentCallback;
import com.tencent.weworklocal.foundation.callback.ISearchMessageCallback;
import com.tencent.weworklocal.foundation.callback.ISearchUserCallback;
import com.tencent.weworklocal.foundation.callback.ISearchUserCallback2;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.logic.ConversationService;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.logic.search.HighlightInfo;
import com.tencent.weworklocal.foundation.logic.search.PageIterator;
import com.tencent.weworklocal.foundation.logic.search.SearchConversationResult;
import com.tencent.weworklocal.foundation.logic.search.SearchDepartmentResult;
import com.tencent.weworklocal.foundation.logic.search.SearchMessageResult;
import com.tencent.weworklocal.foundation.logic.search.SearchUserResult;
import com.tencent.weworklocal.foundation.logic.search.SearchedConversationUsers;
import com.tencent.weworklocal.foundation.logic.search.SearchedDepartment;
import com.tencent.weworklocal.foundation.logic.search.SearchedMessage;
import com.tencent.weworklocal.foundation.logic.search.SearchedUser;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.Mail;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwMail;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.tencent.weworklocal.foundation.utils.CloudServiceUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds the state of one search at a time: mSearchKey and mDataModel identify it, and the result
 * lists are reused across searches and emptied by resetSearchHelper. The Handler is built in the
 * constructor with the no-argument Handler constructor, so the constructing thread must have a
 * Looper, and handler messages and posted runnables run on that thread.
 */
public class DataSearchHelper {
    /**
     * Message codes read by handleMessage: 1000 starts the search for the current mode, 1001 and
     * 1003 read the next page of a user or department iterator, and 1002 is the delayed publish
     * that several completions share because each one removes the pending 1002 before posting a
     * new one.
     */
    private static final int REQUEST_DELAY_NOTIFY_USER_SEARCH_RESULT = 1002;
    private static final int REQUEST_GET_NEXT_SEARCH_DEPT_RESULT_PAGE = 1003;
    private static final int REQUEST_GET_NEXT_SEARCH_USER_RESULT_PAGE = 1001;
    private static final int REQUEST_START_SEARCH_MSG = 1000;
    private static final int REQUET_GET_SEARCH_RESULT_NEXT_PAGE_DELAY = 100;
    /**
     * Start requests wait 300 ms. A new key typed within that time replaces the pending start,
     * because resetSearchHelper removes queued REQUEST_START_SEARCH_MSG messages before the new
     * one is posted.
     */
    private static final int START_SEARCH_REQUEST_DELAY = 300;
    private static final String TAG = "searchHelper";
    /**
     * Optional conversation filter. When it returns true for a ConversationItem, that item is left
     * out of mConverSearchResultUsers in every conversation and app result handler.
     */
    private ISearchConversationResultFilter mConvFilter;
    /**
     * Contacts supplied by the caller of searchRawUsers. In mode 114 they are matched in memory
     * instead of through a service.
     */
    private ContactItem[] mRawContactItems;
    /**
     * Optional caller filter, consulted by isSearchedUserShouldFilted after the built-in rules.
     * Returning true drops the user from paged results.
     */
    private ISearchUserResultFilter mUserFilter;
    /**
     * Read only by handleMailSearchResult, where it selects which statistics names are recorded
     * for a mail search.
     */
    public boolean mIsGlobelMode;

    /**
     * Completion flags for the paged department and user reads. Department items are merged into
     * mUserSearchResults when the second of the two flags becomes set. resetSearchHelper clears
     * both.
     */
    private boolean mGetDepartMentFinished;
    private boolean mGetUserFinished;
    /**
     * Current mode, normally a SearchDataMode value. It selects the search method in
     * handleStartSearchMsg, drives the filtering rules, and is one half of every isSameSearch
     * check. It defaults to 100.
     */
    private int mDataModel;
    /**
     * Conversation used by the in-conversation modes. searchUsersInConversation,
     * searchMessagesInConversation and searchForbiddenInConversation return without searching when
     * it is null.
     */
    private Conversation mConversation;
    /**
     * Receiver of DataSearchResult. When it is null, results are still collected and can be read
     * through the getters, but nothing is pushed.
     */
    private IDataSearchResultCallback mSearchCallBack;
    /**
     * User and department items, published as userList. Items added through
     * addToUserResultListReduplicate are kept unique by their type-id key in mUserSearchResultMap.
     */
    private List<ContactItem> mUserSearchResults;
    /**
     * Conversation items plus users with two fixed remote ids that are routed here instead of to
     * the user list. Published as convList.
     */
    private List<ContactItem> mConverSearchResultUsers;
    /**
     * Conversations with matching messages, or single message entries in share mode. Published as
     * chatHisList.
     */
    private List<ContactItem> mConverSearchResultMessages;
    /**
     * Department items from paged department results. They are copied into mUserSearchResults,
     * skipping entries already present, before each publish.
     */
    private List<ContactItem> mDeptsSearchResults;
    /**
     * Mail items. handleMailSearchResult replaces this list with a new one, and it is read only
     * through getSearchMailMessages, not through DataSearchResult.
     */
    private List<ContactItem> mConverSearchResultMails;
    /**
     * App items from searchAllApp. When the list is non-empty, its first entry is a tip header
     * item.
     */
    private List<ContactItem> mConverSearchResultApps;
    private MyHandler mHandler;
    /**
     * mSearchKey is the lower-cased key that is used for matching and passed to services.
     * mSearchOrgKey keeps the caller's casing and is compared in the server search callbacks.
     */
    private String mSearchKey;
    private String mSearchOrgKey;

    /**
     * Callbacks set a bit here only while their search is still current. notifySearchResult
     * compares this value for equality with mSearchDataMask. Modes that set neither mask leave
     * both at 0, so they publish on every call. Example: mode 102 without the cloud source
     * requests 7, and publishing waits until conversation (1), user (2) and message (4) answers
     * have all arrived.
     */
    private int mSearchDataResultMask; // 搜索返回数据的标记位集合
    private int mSearchDataMask; // 搜索所有数据源的标记位集合
    /**
     * Overwritten by each user callback that reports an error, so the value reflects the last user
     * answer to arrive, whether local or cloud.
     */
    private int mSearchUserErrorCode; // 搜索用户错误码

    private String mSearchUserErrorMsg; // 搜索用户错误信息
    /**
     * Records server searches by caller token: doSearchInServer adds a token, its callbacks update
     * the state, and getServerSearchState and getSearchInfo read it.
     */
    private LongSparseArray<SearchInfo> mToken2SearchInfoMap;
    /**
     * The last key sent to the server for users and for departments, and how many times in a row
     * that same key has been sent. doSearchInServer uses them to stop repeated identical requests.
     */
    private String mLastServerSearchKeyUser;
    private String mLastServerSearchKeyDepartment;
    private int mSameKeySearchCountUser;
    private int mSameKeySearchCountDepartment;

    /**
     * Limit on consecutive server requests with the same key. The request that brings the count to
     * 100 is refused and its token is marked Finished.
     */
    private int SAME_KEY_SEARCH_MAX_COUNT;
    /**
     * The newest server callback for user and for department searches. An older callback sees that
     * it is no longer the stored one and marks its token NoneOrExpire instead of adding results.
     */
    private SearchArchCallbackInstance mSearchMemCallback;

    private SearchArchCallbackInstance mSearchPartyCallback;

    /**
     * Keys of the form type-id for the items that addToUserResultListReduplicate has placed in
     * mUserSearchResults. It must be cleared together with that list, as clearUserResultList does.
     */
    private Set<String> mUserSearchResultMap;

    private HashSet<Long> mWaitForUpdateUserId;

    /**
     * Group id passed to FilterContactByGroupInfo in mode 115. It is set by searchUsersInGroup
     * after the reset.
     */
    private long mGroupId = 0;

    /**
     * Bits for each source: local conversation 1, users 2 and messages 4, and the cloud (saas)
     * counterparts 8, 32 and 16. Modes combine them, for example 18 = 2 | 16 for local and cloud
     * users, 63 for all six sources, and 9 = 1 | 8 for local and cloud conversations.
     */
    public static final class SearchDataMask {
        public static final int SEARCH_DATA_MASK_CONVERSATION = 1;
        public static final int SEARCH_DATA_MASK_MESSAGE = 4;

        public static final int SEARCH_DATA_MASK_USERS = 2;

        public static final int SEARCH_SAAS_DATA_MASK_CONVERSATION = 8;
        public static final int SEARCH_SAAS_DATA_MASK_MESSAGE = 32;
        public static final int SEARCH_SAAS_DATA_MASK_USERS = 16;
    }

    /**
     * Values for mDataModel. handleStartSearchMsg maps each listed value to a search method, and
     * any other value falls back to searchAllUsers.
     */
    public static final class SearchDataMode {
        public static final int SEARCH_DATA_MODEL_ALL_APP = 121;
        public static final int SEARCH_DATA_MODEL_ALL_GROUP_CONVERSATIONS = 122;
        public static final int SEARCH_DATA_MODEL_ALL_USERS = 104;
        public static final int SEARCH_DATA_MODEL_ALL_USERS_AND_CONVERSATION = 101;
        public static final int SEARCH_DATA_MODEL_ALL_USERS_AND_DEPARTMENTS = 103;
        public static final int SEARCH_DATA_MODEL_ALL_USERS_AND_DEPARTMENTS_AND_CONVERSATION = 119;
        public static final int SEARCH_DATA_MODEL_ALL_USERS_HAS_MAIL = 120; // 搜索有某封邮件的通讯录
        public static final int SEARCH_DATA_MODEL_ALL_WECHAT_FRIEND = 113;
        public static final int SEARCH_DATA_MODEL_COLLECTION_CONVERSATION = 110;
        public static final int SEARCH_DATA_MODEL_CONSTANT_SOURCE = 106;
        public static final int SEARCH_DATA_MODEL_DEFAULT = 0;
        public static final int SEARCH_DATA_MODEL_DEPARTMENTS = 112;
        public static final int SEARCH_DATA_MODEL_EXTERNAL_CONTACTS = 111;
        public static final int SEARCH_DATA_MODEL_FORBIDDEN_IN_CONVERSATION = 108;
        public static final int SEARCH_DATA_MODEL_GLOBAL_SEARCH_IN_CONVERSATION = 102;
        public static final int SEARCH_DATA_MODEL_MAILS_SOURCE = 107;
        public static final int SEARCH_DATA_MODEL_MESSAGES_IN_CONVERSATION = 105;
        public static final int SEARCH_DATA_MODEL_UN_FORBIDDEN_IN_CONVERSATION = 109;
        public static final int SEARCH_DATA_MODEL_USERS_IN_CONVERSATION = 100;

        public static final int SEARCH_DATE_MODEL_GROUP_CONTACTS = 115; // 搜索特定群聊下的成员

        public static final int SEARCH_DATE_MODEL_RAW_USERS = 114; // 直接搜索传入的contact数据
    }

    /**
     * Holds the helper only through a WeakReference, so delayed page and start messages do not
     * keep a discarded helper reachable. Messages that arrive after it has been collected are
     * dropped.
     */
    static final class MyHandler extends Handler {
        private WeakReference<DataSearchHelper> mOuterRef;

        public MyHandler(DataSearchHelper outer_ref) {
            this.mOuterRef = null;

            this.mOuterRef = new WeakReference<>(outer_ref);
        }

        public void handleMessage(Message msg) {
            if (this.mOuterRef.get() != null) {
                this.mOuterRef.get().handleMessage(msg);
            }
        }
    }

    /**
     * True only when all three cloud checks pass, evaluated left to right and stopping at the
     * first false. It decides both whether the cloud searches are issued and which bits a mode
     * expects, and it is evaluated again at each use.
     */
    private static boolean canSearchSaas() {
        return (EnterpriseManagerEngine.isCloudServiceOpenOutContact()) && (CloudServiceUtil.isCouldServiceOpenAndSaasHasLogin()) && (LoginSaasManager.isSaasRealLogin());
    }

    /**
     * Without a callback, notifySearchResult and clearUserSearchResult skip publishing, and
     * results remain readable through the getters. The Handler created here binds to the calling
     * thread's Looper.
     */
    public DataSearchHelper() {
        this.mIsGlobelMode = true;

        this.mGetUserFinished = false;
        this.mGetDepartMentFinished = false;
        this.mDataModel = 100;

        this.mConversation = null;

        this.mSearchKey = null;
        this.mSearchOrgKey = null;

        this.mSearchDataResultMask = 0;
        this.mSearchDataMask = 0;
        this.mSearchUserErrorCode = 0;
        this.mSearchUserErrorMsg = "";

        this.mSearchCallBack = null;

        // The lists are created once per helper and only cleared afterwards, except the mail list,
        // which is replaced. 100 is only an initial capacity.
        this.mUserSearchResults = new ArrayList(100);
        this.mConverSearchResultUsers = new ArrayList(100);
        this.mConverSearchResultMessages = new ArrayList(100);

        this.mDeptsSearchResults = new ArrayList(100);

        this.mConverSearchResultMails = new ArrayList(100);

        this.mConverSearchResultApps = new ArrayList();

        this.mHandler = new MyHandler(this);

        this.mToken2SearchInfoMap = new LongSparseArray();

        this.mLastServerSearchKeyUser = "";

        this.mLastServerSearchKeyDepartment = "";

        this.mSameKeySearchCountUser = 0;
        this.mSameKeySearchCountDepartment = 0;

        // Limit on consecutive server requests with the same key in doSearchInServer.
        this.SAME_KEY_SEARCH_MAX_COUNT = 100;

        this.mSearchMemCallback = null;

        this.mSearchPartyCallback = null;

        this.mUserSearchResultMap = new HashSet();

        this.mWaitForUpdateUserId = new HashSet();
    }

    public void setSearchUserResultFilter(ISearchUserResultFilter filter) {
        this.mUserFilter = filter;
    }

    /**
     * Same initial state as the no-argument constructor. The callback is assigned last, after the
     * null that the shared initialisation sets.
     */
    public DataSearchHelper(IDataSearchResultCallback cb) {
        this.mIsGlobelMode = true;

        this.mGetUserFinished = false;
        this.mGetDepartMentFinished = false;
        this.mDataModel = 100;

        this.mConversation = null;

        this.mSearchKey = null;
        this.mSearchOrgKey = null;

        this.mSearchDataResultMask = 0;
        this.mSearchDataMask = 0;
        this.mSearchUserErrorCode = 0;
        this.mSearchUserErrorMsg = "";

        this.mSearchCallBack = null;

        this.mUserSearchResults = new ArrayList(100);
        this.mConverSearchResultUsers = new ArrayList(100);
        this.mConverSearchResultMessages = new ArrayList(100);

        this.mDeptsSearchResults = new ArrayList(100);

        this.mConverSearchResultMails = new ArrayList(100);

        this.mConverSearchResultApps = new ArrayList();

        this.mHandler = new MyHandler(this);

        this.mToken2SearchInfoMap = new LongSparseArray();

        this.mLastServerSearchKeyUser = "";

        this.mLastServerSearchKeyDepartment = "";

        this.mSameKeySearchCountUser = 0;
        this.mSameKeySearchCountDepartment = 0;

        this.SAME_KEY_SEARCH_MAX_COUNT = 100;

        this.mSearchMemCallback = null;

        this.mSearchPartyCallback = null;

        this.mUserSearchResultMap = new HashSet();

        this.mWaitForUpdateUserId = new HashSet();

        this.mSearchCallBack = cb;
    }

    /**
     * For the start message, arg1 carries fromDetail and arg2 carries isFirstPage. For user page
     * messages, arg1 carries fromCloud and arg2 whether the search is in a conversation. For page
     * messages, obj carries the PageIterator; anything else in obj is ignored.
     */
    private void handleMessage(Message msg) {
        // Every case returns right away. Unknown codes are ignored.
        switch (msg.what) {
            case REQUEST_START_SEARCH_MSG /*1000*/:
                handleStartSearchMsg((msg.arg1 > 0 ? true : false), (msg.arg2 > 0 ? true : false));
                return;
            case REQUEST_GET_NEXT_SEARCH_USER_RESULT_PAGE /*1001*/:
                // The conversation is not stored in the message: when arg2 is set,
                // this.mConversation is read when the message is handled.
                handleGetNextPageUser(msg.obj, msg.arg1 > 0, msg.arg2 > 0);
                return;
            case REQUEST_DELAY_NOTIFY_USER_SEARCH_RESULT /*1002*/:
                // Fires 150 ms after the most recent completion that rescheduled it, so several
                // sources finishing close together produce one publish.
                notifySearchResult();
                return;
            case REQUEST_GET_NEXT_SEARCH_DEPT_RESULT_PAGE /*1003*/:
                handleGetNextPageDept(msg.obj);
                return;
            default:
                return;
        }
    }

    public int getSearchDataModel() {
        return this.mDataModel;
    }

    /**
     * The key that the start message carries in obj is not read here. Each search method uses
     * mSearchKey and mDataModel as they are when this message is handled.
     */
    private void handleStartSearchMsg(boolean fromDetail, boolean isFirstPage) {
        WwLog.i("searchHelper", "handleStartSearchMsg ----- dataModel", this.mDataModel);
        switch (this.mDataModel) {
            case SearchDataMode.SEARCH_DATA_MODEL_USERS_IN_CONVERSATION /*100*/:
                searchUsersInConversation();
                break;
            case SearchDataMode.SEARCH_DATA_MODEL_ALL_USERS_AND_CONVERSATION /*101*/:
                searchUsersAndConversations();
                break;
            case SearchDataMode.SEARCH_DATA_MODEL_GLOBAL_SEARCH_IN_CONVERSATION /*102*/:
                searchGlobalInConversation(fromDetail);
                break;
            case SearchDataMode.SEARCH_DATA_MODEL_ALL_USERS_AND_DEPARTMENTS /*103*/:
                searchAllUsersAndDepartment();
                break;
            case SearchDataMode.SEARCH_DATA_MODEL_ALL_USERS /*104*/:
                searchAllUsers();
                break;
            case SearchDataMode.SEARCH_DATA_MODEL_MESSAGES_IN_CONVERSATION /*105*/:
                searchMessagesInConversation();
                break;
            case SearchDataMode.SEARCH_DATA_MODEL_CONSTANT_SOURCE /*106*/:
                searchConstantSource();
                break;
            case SearchDataMode.SEARCH_DATA_MODEL_MAILS_SOURCE /*107*/:
                searchMailSource();
                break;
            case SearchDataMode.SEARCH_DATA_MODEL_FORBIDDEN_IN_CONVERSATION /*108*/:
                searchForbiddenInConversation(true);
                break;
            case SearchDataMode.SEARCH_DATA_MODEL_UN_FORBIDDEN_IN_CONVERSATION /*109*/:
                searchForbiddenInConversation(false);
                break;
            case SearchDataMode.SEARCH_DATA_MODEL_COLLECTION_CONVERSATION /*110*/:
                searchCollectedConversations(isFirstPage);
                break;
            case SearchDataMode.SEARCH_DATA_MODEL_EXTERNAL_CONTACTS /*111*/:
                searchExternalContacts(isFirstPage);
                break;
            case SearchDataMode.SEARCH_DATA_MODEL_DEPARTMENTS /*112*/:
                searchAllDepartments();
                break;
            case SearchDataMode.SEARCH_DATA_MODEL_ALL_WECHAT_FRIEND /*113*/:
                searchWechatFriend();
                break;
            case SearchDataMode.SEARCH_DATE_MODEL_RAW_USERS /*114*/:
                searchRawUsers();
                break;
            case SearchDataMode.SEARCH_DATE_MODEL_GROUP_CONTACTS /*115*/:
                searchAGroupContacts();
                break;
            case SearchDataMode.SEARCH_DATA_MODEL_ALL_USERS_AND_DEPARTMENTS_AND_CONVERSATION /*119*/:
                searchAllUsersAndDepartmentAndConversations();
                break;
            case SearchDataMode.SEARCH_DATA_MODEL_ALL_APP /*121*/:
                searchAllApp(isFirstPage);
                break;
            case SearchDataMode.SEARCH_DATA_MODEL_ALL_GROUP_CONVERSATIONS /*122*/:
                searchAllGroupConversations();
                break;
            // Mode 0 and any other value not listed above run searchAllUsers.
            default:
                searchAllUsers();
                break;
        }
    }

    /**
     * firstPage decides whether the lists are cleared when the answer arrives. When it is false,
     * new app items are appended to whatever mConverSearchResultApps already holds. The answer is
     * handled without a key or mode check.
     */
    private void searchAllApp(boolean firstPage) {
        WwLog.d("searchHelper", "searchAllApp mSearchKey: ", this.mSearchKey);
        final boolean fromDetail = firstPage;
        OpenApiEngine.searchCorpApp(this.mSearchKey, new OpenApiEngine.ISearchCorpAppCallback() {
            public void onSearchCorpAppResult(int errorCode, WwOpenapi.WSSearchCorpAppRsp rsp) {
                WwLog.d("searchHelper", "searchAllApp onResult", Integer.valueOf(errorCode), "search key: ", DataSearchHelper.this.mSearchKey, "rsp: ", rsp);
                if (fromDetail) {
                    DataSearchHelper.this.resetSearchHelper();
                }
                DataSearchHelper.this.handleSearchCorpAppResult(rsp);
            }
        });
    }

    /**
     * Turns app ids into type-10 items, skipping ids that have no AppItemData or that are hidden
     * on mobile. Example: ids for two visible apps A and B produce [tip, A, B], with B marked as
     * the end of the block and the tip inserted at index 0. rsp must not be null, because its
     * appIdList is read directly.
     */
    private void handleSearchCorpAppResult(WwOpenapi.WSSearchCorpAppRsp rsp) {
        if (!WwUtil.isEmpty(rsp.appIdList)) {
            long[] appIdList = rsp.appIdList;
            for (long appId : appIdList) {
                AppItemData appItemData = OpenApiEngine.getAppInfo(appId);
                if ((appItemData != null) && (!OpenApiEngine.isMobileHide(appItemData))) {
                    ContactItem appItem = new ContactItem(10, appItemData, true);
                    this.mConverSearchResultApps.add(appItem);
                }
            }
            if (!this.mConverSearchResultApps.isEmpty()) {
                ContactItem allAppTipItem = new ContactItem(-1008, 0);
                this.mConverSearchResultApps.add(0, allAppTipItem);

                ContactItem lastItem = this.mConverSearchResultApps.get(this.mConverSearchResultApps.size() - 1);
                lastItem.mAppItemData.setEnd(true);
            }
        }
        // Publishes even when no app matched, so the screen can show an empty result.
        notifySearchResult();
    }

    /**
     * Page messages that do not carry a PageIterator are ignored.
     */
    private void handleGetNextPageUser(Object obj, boolean fromCloud, boolean inConversation) {
        if (obj == null) {
            return;
        }
        if (!(obj instanceof PageIterator)) {
            return;
        }
        PageIterator iter_user = (PageIterator) obj;
        handleNextPageUser(iter_user, getSearchDataModel(), inConversation ? this.mConversation : null, fromCloud);
    }

    private void handleGetNextPageDept(Object obj) {
        if (obj == null) {
            return;
        }
        if (!(obj instanceof PageIterator)) {
            return;
        }
        PageIterator iter_user = (PageIterator) obj;
        handleNextPageDepartment(iter_user);
    }

    /**
     * Returns true to drop a user. The rules are checked in this order: null users; one fixed
     * remote id in every mode except 102; group robots in modes 100 and 104; customer service ids,
     * which are kept only in mode 102; an attr bit in mode 103, and the same bit or an out friend
     * in mode 118; then mUserFilter. A customer service id returns before mUserFilter is reached.
     */
    private boolean isSearchedUserShouldFilted(SearchedUser searchedUser) {
        if ((searchedUser == null) || (searchedUser.getUser() == null)) {
            return true;
        }
        if ((this.mDataModel != 102) && (searchedUser.getUser().getInfo().remoteId == 1688852792312821L)) {
            return true;
        }
        if (((this.mDataModel == 100) || (this.mDataModel == 104)) &&
                (searchedUser.getUser().isGroupRobot()))
            return true;
        // Customer service ids return here in every mode, so the later rules and mUserFilter never
        // see them.
        if ((WwMsgConfig.isCustomerServiceVid(searchedUser.getUser().getInfo().remoteId))) {
            if (this.mDataModel == 102) {
                return false;
            }
            return true;
        }

        if (this.mDataModel == 103) {
            if (WwUtil.hasBit(searchedUser.getUser().getInfo().attr, 4L)) {
                return true;
            }
        }
        if (this.mDataModel == 118) {
            if ((WwUtil.hasBit(searchedUser.getUser().getInfo().attr, 4L)) || (searchedUser.getUser().isOutFriend())) {
                return true;
            }
        }
        if ((this.mUserFilter != null) &&
                (this.mUserFilter.filter(searchedUser))) {
            return true;
        }

        // In mobile security mode, an 11-character key keeps every user here, because the server
        // path handles that case through isFilterUserByMobileSecurityMode. For other key lengths,
        // only a local user who is not the current account and whose mobile number starts with a
        // phone-like key is examined further, and that user is kept only if the whole number
        // equals the key.
        if (EnterpriseManagerEngine.isMobileSecurityMode()) {
            if ((this.mSearchKey != null) && (this.mSearchKey.length() != 11)) {
                if (!searchedUser.getUser().isLocalUser()) return false;
                if (searchedUser.getUser().getRemoteId() == AccountUtil.getCurrentVid())
                    return false;
                if ((StringUtil.checkPhoneNumber(this.mSearchKey)) && (searchedUser.getUser().getMobilePhone().startsWith(this.mSearchKey))) {
                    if (searchedUser.getUser().getMobilePhone().equals(this.mSearchKey)) return false;
                    return true;
                }

                return false;
            }
            return false;
        }

        return false;
    }

    /**
     * Joins names from the last array element to the first with "/". Example: [A, B, C] gives
     * "C/B/A". A single department gives its own name, and null or empty input gives null. The
     * builder capacity of 8 characters per name is only an initial size.
     */
    public static String getDeptParentChainName(Department[] depts) {
        if ((depts == null) || (depts.length == 0)) {
            return null;
        }
        if (depts.length == 1) {
            return depts[0].getInfo().name;
        }
        StringBuilder str_builder = new StringBuilder(depts.length * 8);
        for (int i = depts.length - 1; i >= 0; i--) {
            if (str_builder.length() > 0) {
                str_builder.append("/");
            }
            str_builder.append(depts[i].getInfo().name);
        }
        return str_builder.toString();
    }

    /**
     * Reads one page per call and wraps each department as a type-2 item with result kind 5. The
     * next page is read 100 ms later through message 1003, which resetSearchHelper removes, so a
     * new search stops an old iterator. deptLength is used only for the log line.
     */
    private void handleNextPageDepartment(PageIterator<SearchedDepartment> iter_dep) {
        if (iter_dep == null) {
            return;
        }
        int deptLength = 0;
        if (iter_dep.hasNext()) {
            SearchedDepartment[] deps = iter_dep.nextPage();
            int pageCount = deps.length;
            deptLength += pageCount;
            for (SearchedDepartment deptUnit : deps) {
                Department dept = deptUnit.getDepartment();
                if (dept != null) {
                    ContactItem softItem = new ContactItem(2, dept, true);
                    softItem.setSearchResult(5, new SearchedDepartment[]{deptUnit});
                    this.mDeptsSearchResults.add(softItem);
                }
            }
            // Merges immediately only when user paging has already finished. Otherwise the merge
            // happens when users finish, in handleNextPageUser, or at publish time in
            // notifySearchResult.
            if (this.mGetUserFinished) {
                for (ContactItem item : this.mDeptsSearchResults) {
                    if (!this.mUserSearchResults.contains(item)) {
                        this.mUserSearchResults.add(item);
                    }
                }
                notifySearchResult();
            }
        }

        WwLog.d("searchHelper", "searchAllUsersAndDepartment handleSearchDeptChainResut end mSearchKey: ", this.mSearchKey, " mGetUserFinished: ", Boolean.valueOf(this.mGetUserFinished), " deptLength: ", Integer.valueOf(deptLength));
        if (iter_dep.hasNext()) {
            Message msg = this.mHandler.obtainMessage(REQUEST_GET_NEXT_SEARCH_DEPT_RESULT_PAGE, iter_dep);
            this.mHandler.sendMessageDelayed(msg, 100);
        } else {
            this.mGetDepartMentFinished = true;
            // Removing any pending 1002 before posting restarts the 150 ms wait, so department and
            // user completions close together lead to one publish.
            this.mHandler.removeMessages(REQUEST_DELAY_NOTIFY_USER_SEARCH_RESULT);
            this.mHandler.sendEmptyMessageDelayed(REQUEST_DELAY_NOTIFY_USER_SEARCH_RESULT, 100 + 50);
        }
    }

    /**
     * Reads one page of users per call. Users pass isSearchedUserShouldFilted, then a cloud rule:
     * a user is kept when the answer is from the cloud, when the user logs in to the same corp, or
     * when ww248CloudService is off. Users with one fixed id go to the conversation list, and all
     * others go to the deduplicated user list. Further pages follow every 100 ms through message
     * 1001.
     */
    private void handleNextPageUser(PageIterator<SearchedUser> iter_user, int searchDataModel, Conversation conv, boolean fromCloud) {
        if (iter_user == null) {
            return;
        }
        if (iter_user.hasNext()) {
            int i;
            ConversationItem convItem = null;
            if (conv != null) {
                convItem = ConversationEngine.getInstance().getConversationItem(conv);
            }
            SearchedUser[] users = iter_user.nextPage();
            // A snapshot of the conversation list, used to skip fixed-id items already present
            // without repeated list scans.
            Set<ContactItem> conSet = new HashSet(this.mConverSearchResultUsers);
            List<User> userList = new ArrayList();

            WwLog.d("searchHelper", "searchAllUsersAndDepartment handleNextPageUser start mSearchKey: ", this.mSearchKey, " users length: ", Integer.valueOf(users.length));
            for (i = 0; i < users.length; i++) {
                if (isSearchedUserShouldFilted(users[i])) {
                    continue;
                }
                if ((fromCloud) || (users[i].getUser().isLoginSameCorp()) || (!WwUtil.IWWUTIL_DELEGATE.ww248CloudService())) {
                    ContactItem item = ContactItem.createForSearchResult(users[i].getUser());

                    // Every kept user is collected for the department lookup, including users that
                    // mode 120 does not show because their alias is empty.
                    userList.add(users[i].getUser());
                    if ((searchDataModel != 120) || (!TextUtils.isEmpty(users[i].getUser().getInfo().alias))) {
                        if (convItem != null) {
                            item.setFromConvID(convItem.getID());
                        }
                        if (item.getItemId() == 1688852792312821L) {
                            if (!conSet.contains(item)) {
                                this.mConverSearchResultUsers.add(item);
                                conSet.add(item);
                            }
                        } else {
                            addToUserResultListReduplicate(item);
                        }
                    }
                } else {
                    WwLog.w("searchHelper", "handleNextPageUser filter", Long.valueOf(users[i].getUser().getRemoteId()), users[i].getUser().getName());
                }
            }
            // The callback runs once for each user whose department lookup answers, so one page
            // can cause several publishes as job paths fill in. An empty page starts no lookups
            // and causes no publish from here.
            handleCollectUserDepartmentInfo(userList, new ICommonResultCallback() {
                public void onResult(int errCode) {
                    DataSearchHelper.this.notifySearchResult();
                }
            });
            WwLog.d("searchHelper", "searchAllUsersAndDepartment handleNextPageUser end mSearchKey: ", this.mSearchKey, " users length: ", Integer.valueOf(users.length));
        }
        if (iter_user.hasNext()) {
            // arg1 carries fromCloud and arg2 records whether a conversation was given, so the
            // next page is handled with the same rules.
            Message msg = this.mHandler.obtainMessage(REQUEST_GET_NEXT_SEARCH_USER_RESULT_PAGE, fromCloud ? 1 : 0, conv != null ? 1 : 0, iter_user);
            this.mHandler.sendMessageDelayed(msg, 100);
        } else {
            // The last page was read: users are marked finished, and departments are merged now if
            // their paging finished first.
            this.mGetUserFinished = true;
            if (this.mGetDepartMentFinished) {
                for (ContactItem item : this.mDeptsSearchResults) {
                    if (!this.mUserSearchResults.contains(item)) {
                        this.mUserSearchResults.add(item);
                    }
                }
            }
            this.mHandler.removeMessages(REQUEST_DELAY_NOTIFY_USER_SEARCH_RESULT);
            this.mHandler.sendEmptyMessageDelayed(REQUEST_DELAY_NOTIFY_USER_SEARCH_RESULT, 100 + 50);
        }
    }

    public String getSearchKey() {
        return this.mSearchKey;
    }

    /**
     * These getters return the helper's own lists. Later searches clear or extend the same lists,
     * except the mail list, which handleMailSearchResult replaces, so a mail list obtained earlier
     * does not see later mails.
     */
    public List<ContactItem> getSearchUserItems() {
        return this.mUserSearchResults;
    }

    public List<ContactItem> getSearchConversations() {
        return this.mConverSearchResultUsers;
    }

    public List<ContactItem> getSearchConverMessages() {
        return this.mConverSearchResultMessages;
    }

    public List<ContactItem> getSearchMailMessages() {
        return this.mConverSearchResultMails;
    }

    /**
     * Queries local data every time and the cloud as well when canSearchSaas holds. This mode sets
     * no mask bits, so each answer publishes once it is handled while both masks are 0. Only the
     * cloud answer records an error code and message.
     */
    private void searchAllUsers() {
        ConversationService convService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService();
        convService.SearchConversationsAndUsersLocal(this.mSearchKey, new ISearchUserCallback2() {
            // Field initialisers run when the callback object is created, so these fields hold the
            // key and mode of this request rather than the values at answer time. isSameSearch
            // compares them later.
            final int dataMode = DataSearchHelper.this.mDataModel;
            final String reqSearchKey = DataSearchHelper.this.mSearchKey;

            public void onResult(int errorCode, String errorMsg, SearchUserResult results) {
                WwLog.d("searchHelper", "errorCode", Integer.valueOf(errorCode));
                DataSearchHelper.this.handleSearchUserResult(results, this.reqSearchKey, this.dataMode);
            }
        }, null, null);
        if (canSearchSaas()) {
            convService.SearchConversationsAndUsers(this.mSearchKey, new ISearchUserCallback2() {
                final int dataMode = DataSearchHelper.this.mDataModel;
                final String reqSearchKey = DataSearchHelper.this.mSearchKey;

                public void onResult(int errorCode, String errorMsg, SearchUserResult results) {
                    Log.d("searchHelper", "errorCode", Integer.valueOf(errorCode));
                    DataSearchHelper.this.mSearchUserErrorCode = errorCode;
                    DataSearchHelper.this.mSearchUserErrorMsg = errorMsg;
                    DataSearchHelper.this.handleSearchUserResult(results, this.reqSearchKey, this.dataMode, true);
                }
            }, null, null);
        }
    }

    /**
     * When the organisation display is limited, a null result is reported right away: departments
     * are marked finished and a publish is scheduled without any service call.
     */
    private void searchAllDepartments() {
        WwLog.d("searchHelper", "searchAllDepartments mSearchKey: ", this.mSearchKey);
        if (DepartmentService.getDepartmentService().IsLimitDisplayOrganization()) {
            WwLog.w("searchHelper", "searchAllUsersAndDepartment limit display org");
            handleSearchDeptChainResut(null, this.mSearchKey, this.mDataModel);
            return;
        }

        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().SearchUserAndDepartment(this.mSearchKey, null, new ISearchDepartmentCallback() {
            final int dataMode = DataSearchHelper.this.mDataModel;
            final String reqSearchKey = DataSearchHelper.this.mSearchKey;

            public void onResult(int errorCode, SearchDepartmentResult departmentResult) {
                Log.d("searchHelper", "searchAllDepartments dept error:", Integer.valueOf(errorCode));
                // This mode runs no user search, so users are marked finished first, and
                // department pages are merged and published as soon as they are read.
                DataSearchHelper.this.mGetUserFinished = true;
                DataSearchHelper.this.handleSearchDeptChainResut(departmentResult, this.reqSearchKey, this.dataMode);
            }
        });
    }

    /**
     * The conversation answer sets no mask bit. It publishes only if the user bits requested by
     * searchAllUsersAndDepartment are already complete, and otherwise it waits for a later
     * publish.
     */
    private void searchAllUsersAndDepartmentAndConversations() {
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService().SearchConversationsAndUsers(this.mSearchKey, null, new ISearchConversationCallback() {
            int mode = DataSearchHelper.this.mDataModel;
            String key = DataSearchHelper.this.mSearchKey;

            public void onResult(int errorCode, SearchConversationResult rsts) {
                WwLog.d("searchHelper", "errorCode", Integer.valueOf(errorCode));
                DataSearchHelper.this.handleSearchConversationResult(rsts, this.key, this.mode);
            }
        }, null);
        searchAllUsersAndDepartment();
    }

    /**
     * Requests mask 2, or 18 with the cloud, and the bits are set only by the user callbacks.
     * Example: with the cloud, publishing waits until both the local (2) and cloud (16) user
     * answers have arrived. The limited-organisation path returns before any mask is set, which
     * leaves both masks at 0.
     */
    private void searchAllUsersAndDepartment() {
        WwLog.d("searchHelper", "searchAllUsersAndDepartment mSearchKey: ", this.mSearchKey);
        if (DepartmentService.getDepartmentService().IsLimitDisplayOrganization()) {
            WwLog.w("searchHelper", "searchAllUsersAndDepartment limit display org");
            handleSearchDeptChainResut(null, this.mSearchKey, this.mDataModel);
            return;
        }

        if (canSearchSaas()) {
            this.mSearchDataMask = 18;
        } else {
            this.mSearchDataMask = 2;
        }

        WwLog.d("searchHelper", "searchAllUsersAndDepartment mSearchKey: ", this.mSearchKey);
        DepartmentService deptService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService();
        deptService.SearchUserAndDepartmentLocal(this.mSearchKey, new ISearchUserCallback2() {
            final int dataMode = DataSearchHelper.this.mDataModel;
            final String reqSearchKey = DataSearchHelper.this.mSearchKey;

            public void onResult(int errorCode, String errorMsg, SearchUserResult results) {
                WwLog.d("searchHelper", "SearchUserAndDepartmentLocal user error:", Integer.valueOf(errorCode));
                // The bit is set before handleSearchUserResult runs, so the publish attempt inside
                // that call already counts this source. A stale answer sets no bit.
                if (DataSearchHelper.this.isSameSearch(this.reqSearchKey, this.dataMode)) DataSearchHelper.this.mSearchDataResultMask |= 2;
                DataSearchHelper.this.mSearchUserErrorCode = errorCode;
                DataSearchHelper.this.mSearchUserErrorMsg = errorMsg;
                DataSearchHelper.this.handleSearchUserResult(results, this.reqSearchKey, this.dataMode);
            }
        }, new ISearchDepartmentCallback() {
            final int dataMode = DataSearchHelper.this.mDataModel;
            final String reqSearchKey = DataSearchHelper.this.mSearchKey;

            public void onResult(int errorCode, SearchDepartmentResult departmentResult) {
                WwLog.d("searchHelper", "SearchUserAndDepartmentLocal dept error:", Integer.valueOf(errorCode));
                DataSearchHelper.this.handleSearchDeptChainResut(departmentResult, this.reqSearchKey, this.dataMode);
            }
        });
        if (canSearchSaas()) {
            deptService.SearchUserAndDepartment(this.mSearchKey, new ISearchUserCallback2() {
                final int dataMode = DataSearchHelper.this.mDataModel;
                final String reqSearchKey = DataSearchHelper.this.mSearchKey;

                public void onResult(int errorCode, String errorMsg, SearchUserResult results) {
                    WwLog.d("searchHelper", "SearchUserAndDepartment user error:", Integer.valueOf(errorCode));
                    if (DataSearchHelper.this.isSameSearch(this.reqSearchKey, this.dataMode)) DataSearchHelper.this.mSearchDataResultMask |= 0x10;
                    DataSearchHelper.this.mSearchUserErrorCode = errorCode;
                    DataSearchHelper.this.mSearchUserErrorMsg = errorMsg;
                    DataSearchHelper.this.handleSearchUserResult(results, this.reqSearchKey, this.dataMode, true);
                }
            }, new ISearchDepartmentCallback() {
                final int dataMode = DataSearchHelper.this.mDataModel;
                final String reqSearchKey = DataSearchHelper.this.mSearchKey;

                public void onResult(int errorCode, SearchDepartmentResult departmentResult) {
                    WwLog.d("searchHelper", "SearchUserAndDepartment dept error:", Integer.valueOf(errorCode));
                    DataSearchHelper.this.handleSearchDeptChainResut(departmentResult, this.reqSearchKey, this.dataMode);
                }
            });
        }
    }

    /**
     * Overloads that default fromCloud to false and the conversation to null.
     */
    private void handleSearchUserResult(SearchUserResult results, String reqSearchKey, int reqDataMode) {
        handleSearchUserResult(results, reqSearchKey, reqDataMode, false);
    }

    private void handleSearchUserResult(SearchUserResult results, String reqSearchKey, int reqDataMode, boolean fromCloud) {
        handleSearchUserResult(results, reqSearchKey, reqDataMode, null, fromCloud);
    }

    private void handleSearchUserResult(SearchUserResult results, String reqSearchKey, int reqDataMode, Conversation conv) {
        handleSearchUserResult(results, reqSearchKey, reqDataMode, conv, false);
    }

    /**
     * Answers for an older key or mode are dropped. A null result marks users finished and
     * schedules the delayed publish, so a failed user search does not leave the department merge
     * waiting. Otherwise the first page is read straight away.
     */
    private void handleSearchUserResult(SearchUserResult results, String reqSearchKey, int reqDataMode, Conversation conv, boolean fromCloud) {
        if (!isSameSearch(reqSearchKey, reqDataMode)) {
            return;
        }
        if (results == null) {
            this.mGetUserFinished = true;
            this.mHandler.removeMessages(REQUEST_DELAY_NOTIFY_USER_SEARCH_RESULT);
            this.mHandler.sendEmptyMessageDelayed(REQUEST_DELAY_NOTIFY_USER_SEARCH_RESULT, 100 + 50);
            return;
        }

        PageIterator<SearchedUser> iter_user = results.iterator();
        handleNextPageUser(iter_user, reqDataMode, conv, fromCloud);
    }

    /**
     * Same handling for departments: stale answers are dropped, and a null result marks
     * departments finished and schedules the delayed publish.
     */
    private void handleSearchDeptChainResut(SearchDepartmentResult results, String reqSearchKey, int reqDataMode) {
        if (!isSameSearch(reqSearchKey, reqDataMode)) {
            return;
        }
        if (results == null) {
            this.mGetDepartMentFinished = true;
            this.mHandler.removeMessages(REQUEST_DELAY_NOTIFY_USER_SEARCH_RESULT);
            this.mHandler.sendEmptyMessageDelayed(REQUEST_DELAY_NOTIFY_USER_SEARCH_RESULT, 100 + 50);
            return;
        }

        PageIterator<SearchedDepartment> iter_dep = results.iterator();
        WwLog.d("searchHelper", "searchAllUsersAndDepartment handleSearchDeptChainResut begin mSearchKey: ", this.mSearchKey);
        handleNextPageDepartment(iter_dep);
    }

    private void handleSearchConversationResult(SearchConversationResult rsts, String reqSearchKey, int reqDataMode) {
        handleSearchConversationResult(rsts, reqSearchKey, reqDataMode, false);
    }

    /**
     * Adds one type-3 item per matched conversation, deduplicated against a snapshot of the
     * current list. Conversations without user matches are skipped. External converge items are
     * skipped when the cloud is unavailable. Highlights, when present, are used instead of the
     * user list.
     */
    private void handleSearchConversationResult(SearchConversationResult rsts, String reqSearchKey, int reqDataMode, boolean fromCloud) {
        if (!isSameSearch(reqSearchKey, reqDataMode)) {
            WwLog.w("searchHelper", "not response,{key =", reqSearchKey, ",mode =", Integer.valueOf(reqDataMode), "} req{key =", this.mSearchKey, ", mode =", Integer.valueOf(this.mDataModel), "}");
            return;
        }
        if (rsts == null) {
            notifySearchResult();
            return;
        }
        Set<ContactItem> conSet = new HashSet(this.mConverSearchResultUsers);
        Conversation[] convs = rsts.getConversations();
        if (convs == null) {
            return;
        }
        for (Conversation conv : convs) {
            SearchedConversationUsers users = rsts.getUsers(conv);
            if (users != null) {
                ConversationItem convItem = ConversationEngine.getInstance().getConversationItem(conv);
                if ((!canSearchSaas()) && (convItem != null) && ((convItem.isExternalConverge()))) {
                    WwLog.w("searchHelper", "conversationItem isExternalConverge ignore");
                } else {
                    if (convItem == null) {
                        WwLog.d("searchHelper", "conversationItem null for", conv);
                    } else {
                        if ((this.mConvFilter != null) && (this.mConvFilter.filter(convItem))) {
                            continue;
                        }

                        // With ww248CloudService on, the local answer skips external conversations
                        // that are not rtx teams and the cloud answer skips rtx teams, so each
                        // kind comes from one source only.
                        if ((!fromCloud) && (convItem.isExternalConversation()) && (!convItem.isRtxTeam()) && (WwUtil.IWWUTIL_DELEGATE.ww248CloudService())) {
                            WwLog.w("searchHelper", "handleSearchConversationResult filter " + convItem.getName() + " remoteId " + convItem.getRemoteId());
                        } else if ((fromCloud) && (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) && (convItem.isRtxTeam())) {
                            WwLog.w("searchHelper", "handleSearchConversationResult filter " + convItem.getName() + " remoteId " + convItem.getRemoteId());
                        } else {
                            ContactItem item = new ContactItem(3, convItem, true);
                            HighlightInfo[] highlights = users.getHighlights();
                            if (highlights != null) {
                                // Result kind 4 carries highlight ranges. Otherwise kind 2 carries
                                // the matched users, and the item remembers its conversation id.
                                item.setSearchResult(4, highlights);
                            } else {
                                item.setSearchResult(2, users.getUsers());

                                item.setFromConvID(convItem.getID());
                            }
                            if (!conSet.contains(item)) {
                                this.mConverSearchResultUsers.add(item);
                                conSet.add(item);
                            }
                        }
                    }
                }
            }
        }
        notifySearchResult();
    }

    /**
     * Wraps each web app as a WebAppConversationItem with local id 0 and type 6. The filter runs
     * before name, photo and jump URL are set, so it sees only the ids. Text fields arrive as
     * UTF-8 byte strings.
     */
    private void handleSearchWebAppResult(List<WwOpenapi.WSCorpAppDetail> appList, String reqSearchKey, int reqDataMode) {
        if (!isSameSearch(reqSearchKey, reqDataMode)) {
            WwLog.w("searchHelper", "handleSearchWebAppResult", "not response,{key =", reqSearchKey, ",mode =", Integer.valueOf(reqDataMode), "} req{key =", this.mSearchKey, ", mode =", Integer.valueOf(this.mDataModel), "}");
            return;
        }
        if (!WwUtil.isEmpty(appList)) {
            Set<ContactItem> conSet = new HashSet(this.mConverSearchResultUsers);
            for (WwOpenapi.WSCorpAppDetail app : appList) {
                ConversationItem convItem = new WebAppConversationItem(0L, app.appId, 6);
                if ((this.mConvFilter != null) && (this.mConvFilter.filter(convItem))) {
                    continue;
                }
                convItem.setName(StringUtil.getStringFromUTF8ByteString(app.name));
                convItem.setPhotoUrl(StringUtil.getStringFromUTF8ByteString(app.imgid));
                convItem.setJumpUrl(StringUtil.getStringFromUTF8ByteString(app.homeInfo));
                ContactItem item = new ContactItem(3, convItem, true);
                item.setSearchResult(2, null);
                if (!conSet.contains(item)) {
                    this.mConverSearchResultUsers.add(item);
                    conSet.add(item);
                }
            }
        }

        notifySearchResult();
    }

    /**
     * Like handleSearchWebAppResult, except that the type depends on appFlag: bit 0x40 set gives
     * 3, otherwise 6. Example: appFlag 0x41 has the bit set, so the item gets type 3.
     */
    private void handleSearchNewAppResult(List<WwOpenapi.WSNewCorpAppDetail> appList, String reqSearchKey, int reqDataMode) {
        if (!isSameSearch(reqSearchKey, reqDataMode)) {
            WwLog.w("searchHelper", "handleSearchWebAppResult", "not response,{key =", reqSearchKey, ",mode =", Integer.valueOf(reqDataMode), "} req{key =", this.mSearchKey, ", mode =", Integer.valueOf(this.mDataModel), "}");
            return;
        }
        if (!WwUtil.isEmpty(appList)) {
            Set<ContactItem> conSet = new HashSet(this.mConverSearchResultUsers);
            for (WwOpenapi.WSNewCorpAppDetail app : appList) {
                boolean isWebApp = (app.appFlag & 0x40) != 0;
                ConversationItem convItem = new WebAppConversationItem(0L, app.id, isWebApp == true ? 3 : 6);
                if ((this.mConvFilter != null) && (this.mConvFilter.filter(convItem))) {
                    continue;
                }
                convItem.setName(StringUtil.getStringFromUTF8ByteString(app.name));
                convItem.setPhotoUrl(StringUtil.getStringFromUTF8ByteString(app.imgid));
                convItem.setJumpUrl(StringUtil.getStringFromUTF8ByteString(app.homeInfo));
                ContactItem item = new ContactItem(3, convItem, true);
                item.setSearchResult(2, null);
                // Replace an existing entry for the same app that has another local id
                for (ContactItem exist : this.mConverSearchResultUsers) {
                    if (exist.mConvsationItem.getRemoteId() != item.mConvsationItem.getRemoteId()) {
                        continue;
                    }
                    // The loop stops right after a removal, so the list's iterator is not advanced
                    // after the list has changed.
                    if (exist.mConvsationItem.getLocalId() != item.mConvsationItem.getLocalId()) {
                        this.mConverSearchResultUsers.remove(exist);
                    }
                    break;
                }
                if (!conSet.contains(item)) {
                    this.mConverSearchResultUsers.add(item);
                    conSet.add(item);
                }
            }
        }

        notifySearchResult();
    }

    /**
     * Adds one type-3 item per non-mail conversation with its matched messages as result kind 3.
     * In share mode each item is expanded into its per-message sub-items, and those are added
     * without the duplicate check. A null result only triggers a publish.
     */
    private void handleSearchMessageResult(SearchMessageResult rst, String reqSearchKey, int reqDataMode, boolean shareMode) {
        if (!isSameSearch(reqSearchKey, reqDataMode)) {
            WwLog.w("searchHelper", "not response,{key =", reqSearchKey, ",mode =", Integer.valueOf(reqDataMode), "} req{key =", this.mSearchKey, ", mode =", Integer.valueOf(this.mDataModel), "}");
            return;
        }
        Set<ContactItem> conSet;
        if (rst != null) {
            conSet = new HashSet(this.mConverSearchResultMessages);
            Conversation[] convs = rst.getConversations();
            WwLog.d("searchHelper", "handleSearchMessageResult convList size", Integer.valueOf(WwUtil.getSize(convs)));
            if (convs != null) {
                for (Conversation conv : convs) {
                    ConversationItem convItem = ConversationEngine.getInstance().getConversationItem(conv);
                    if ((convItem != null) && (!convItem.isMailItem())) {
                        ContactItem item = new ContactItem(3, convItem, true);
                        item.setSearchResult(3, rst.getMessages(conv));
                        if (shareMode) {
                            List<ContactItem> list = item.getSearchResultSubContactList();
                            if (list != null) {
                                this.mConverSearchResultMessages.addAll(list);
                                conSet.addAll(list);
                            } else {
                                this.mConverSearchResultMessages.add(item);
                                conSet.add(item);
                            }
                        } else if (!conSet.contains(item)) {
                            conSet.add(item);
                            this.mConverSearchResultMessages.add(item);
                        }
                    }
                }
            }
        }
        notifySearchResult();
    }

    /**
     * Share mode is on, so each matching message becomes its own entry in the message list.
     */
    private void searchMessagesInConversation() {
        ConversationService convService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService();
        if (this.mConversation == null) {
            return;
        }
        convService.SearchMessagesInConversation(this.mSearchKey, this.mConversation, new ISearchMessageCallback() {
            int dataMode = DataSearchHelper.this.mDataModel;
            String reqSearchKey = DataSearchHelper.this.mSearchKey;

            public void onResult(int errorCode, SearchMessageResult rsts) {
                WwLog.d("searchHelper", "SearchMessagesInConversation errorCode", Integer.valueOf(errorCode));
                DataSearchHelper.this.handleSearchMessageResult(rsts, this.reqSearchKey, this.dataMode, true);
            }
        });
    }

    /**
     * The conversation is captured with the request, and fromCloud follows whether it is a saas
     * conversation. This lets members of such conversations pass the cloud rule in
     * handleNextPageUser.
     */
    private void searchUsersInConversation() {
        ConversationService convService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService();
        if (this.mConversation == null) {
            return;
        }
        convService.SearchMembersInConversation(this.mSearchKey, this.mConversation, new ISearchUserCallback() {
            String key = DataSearchHelper.this.mSearchKey;
            int dataMode = DataSearchHelper.this.mDataModel;
            Conversation conv = DataSearchHelper.this.mConversation;

            public void onResult(int errorCode, SearchUserResult results) {
                WwLog.d("searchHelper", "search members in conversation result:", Integer.valueOf(errorCode));
                DataSearchHelper.this.handleSearchUserResult(results, this.key, this.dataMode, this.conv, this.conv.isSaasConversation());
            }
        });
    }

    /**
     * The same-search check ignores case, so repeating a key in another case only republishes. The
     * group id is stored after the reset and is read when the delayed start runs
     * searchAGroupContacts. An empty key publishes the cleared lists at once.
     */
    public void searchUsersInGroup(String key, long groupId) {
        if (isSameSearch(key, 115)) {
            WwLog.d("searchHelper", "same search", "key:", key);
            notifySearchResult();
            return;
        }
        key = saveNewSearchKey(key);
        this.mDataModel = 115;
        resetSearchHelper();
        this.mGroupId = groupId;

        if (!StringUtil.isNullOrEmpty(key)) {
            WwConfig.CLICK_SEARCH_STARTTIME = System.currentTimeMillis();
            // arg1 and arg2 stay 0, so the start runs with fromDetail and isFirstPage both false.
            Message msg = this.mHandler.obtainMessage(REQUEST_START_SEARCH_MSG, key);
            this.mHandler.sendMessageDelayed(msg, START_SEARCH_REQUEST_DELAY);
        } else {
            notifySearchResult();
        }
    }

    /**
     * isForbidden is true for mode 108 and false for mode 109. The service call receives it
     * together with the key and conversation.
     */
    private void searchForbiddenInConversation(boolean isForbidden) {
        ConversationService convService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService();
        if (this.mConversation == null) {
            return;
        }
        convService.SearchForbiddenMembersInConversation(this.mSearchKey, this.mConversation, isForbidden, new ISearchUserCallback() {
            String key = DataSearchHelper.this.mSearchKey;
            int dataMode = DataSearchHelper.this.mDataModel;

            public void onResult(int errorCode, SearchUserResult results) {
                WwLog.d("searchHelper", "search forbidden members in conversation result:", Integer.valueOf(errorCode));
                DataSearchHelper.this.handleSearchUserResult(results, this.key, this.dataMode);
            }
        });
    }

    /**
     * Runs a conversation search and a user search in parallel. No mask is set, so each answer
     * publishes on its own.
     */
    private void searchUsersAndConversations() {
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService().SearchConversationsAndUsers(this.mSearchKey, null, new ISearchConversationCallback() {
            int mode = DataSearchHelper.this.mDataModel;
            String key = DataSearchHelper.this.mSearchKey;

            public void onResult(int errorCode, SearchConversationResult rsts) {
                WwLog.d("searchHelper", "errorCode", Integer.valueOf(errorCode));
                DataSearchHelper.this.handleSearchConversationResult(rsts, this.key, this.mode);
            }
        }, null);

        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().SearchUsers(this.mSearchKey, new ISearchUserCallback() {
            String key = DataSearchHelper.this.mSearchKey;
            int mode = DataSearchHelper.this.mDataModel;

            public void onResult(int errorCode, SearchUserResult results) {
                WwLog.d("searchHelper", "search users errocode:", Integer.valueOf(errorCode));
                DataSearchHelper.this.handleSearchUserResult(results, this.key, this.mode);
            }
        });
    }

    private void searchConstantSource() {
    }

    /**
     * Merges two sources: mails from the mail service, and mail tips found as messages in the
     * cached conversation keyed (3, 10004). A tip whose mail id, as hex, matches a mail already
     * found is skipped, so each mail is listed once. Every path for the current search ends in
     * exactly one handleMailSearchResult call; answers for an earlier key or mode are dropped.
     */
    private void searchMailSource() {
        WwLog.d("searchHelper", "searchMailSource");
        // Final copies of the key and mode, used by both nested callbacks to check that the search
        // is still current.
        final String reqSearchKey = this.mSearchKey;
        final int reqDataMode = this.mDataModel;
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetMailSearchResult(this.mSearchKey, new IGetMailListCallback() {
            public void onResult(int errCode, Mail[] mails) {
                WwLog.d("searchHelper", new Object[]{"searchMailSource onResult", Integer.valueOf(errCode), Integer.valueOf(mails == null ? 0 : mails.length)});
                if (!DataSearchHelper.this.isSameSearch(reqSearchKey, reqDataMode)) return;
                final List<MessageItem> mailItems = new ArrayList();
                final HashSet<String> remoteIdSet = new HashSet();
                int len;
                if (mails != null) {
                    len = mails.length;
                    for (int i = 0; i < len; i++) {
                        Mail mail = mails[i];
                        if ((mail == null) || (mail.getInfo() == null)) {
                            continue;
                        }
                        com.tencent.weworklocal.foundation.model.Message mailMessage = MailAuthHelper.getMailMessage(mail.getInfo());
                        if (mailMessage != null) {
                            mailItems.add(MessageItem.buildTemp(mailMessage));
                            // The remote id is stored as a hex string so that it can be compared
                            // with the hex of each mail tip's mailid in the second step.
                            remoteIdSet.add(StringUtil.Bytes2HexString(mail.getInfo().remoteId));
                        }
                    }
                }
                ConversationService cs = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService();
                // When this cached conversation is missing, the mails alone are published below.
                Conversation conv = cs.GetCacheConversationByKey(3, 10004L);
                if ((conv != null) && (conv.getInfo() != null)) {
                    Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService().SearchMessagesInConversation(DataSearchHelper.this.mSearchKey, conv, new ISearchMessageCallback() {
                        public void onResult(int errCode, SearchMessageResult rst) {
                            WwLog.d("searchHelper", new Object[]{"searchMailSource msgs onResult", Integer.valueOf(errCode), rst});
                            if (!DataSearchHelper.this.isSameSearch(reqSearchKey, reqDataMode)) return;
                            if (rst == null) {
                                DataSearchHelper.this.handleMailSearchResult(mailItems);
                                return;
                            }
                            Conversation[] convs = rst.getConversations();
                            if ((convs == null) || (convs.length == 0)) {
                                DataSearchHelper.this.handleMailSearchResult(mailItems);
                                return;
                            }

                            for (Conversation conv : convs) {
                                if (conv != null) {
                                    SearchedMessage[] messages = rst.getMessages(conv);
                                    if (messages != null) {
                                        for (SearchedMessage msgObj : messages) {
                                            if (msgObj != null) {
                                                MessageItem item = MessageItem.buildTemp(msgObj.getMessage());
                                                if (item != null) {
                                                    WwMail.NewMailTips mail = item.getMail();
                                                    if (mail != null) {
                                                        String extractId = StringUtil.Bytes2HexString(mail.mailid);
                                                        if (!remoteIdSet.contains(extractId)) {
                                                            mailItems.add(item);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            DataSearchHelper.this.handleMailSearchResult(mailItems);
                        }
                    });
                    // Returning here keeps handleMailSearchResult from running twice, because the
                    // nested callback publishes the merged list itself.
                    return;
                }
                DataSearchHelper.this.handleMailSearchResult(mailItems);
            }
        });
    }

    /**
     * Sorts mails newest first, with rhs compared against lhs. Example: send times 5 and 9 come
     * out as 9, then 5. Each mail becomes a type-7 item with result kind 7, and the new list
     * replaces mConverSearchResultMails. Mails are not part of DataSearchResult, so the publish
     * only signals that they can be read through getSearchMailMessages.
     */
    private void handleMailSearchResult(List<MessageItem> mailItems) {
        WwLog.d("searchHelper", new Object[]{"handleMailSearchResult", Integer.valueOf(mailItems != null ? mailItems.size() : 0)});
        List<ContactItem> items = new ArrayList();
        if (mailItems != null) {
            Collections.sort(mailItems, new Comparator<MessageItem>() {
                public int compare(MessageItem lhs, MessageItem rhs) {
                    return WwUtil.compare(rhs.getSendTime(), lhs.getSendTime());
                }
            });

            for (MessageItem mailItem : mailItems) {
                ContactItem item = new ContactItem(7, mailItem, true);
                item.setSearchResult(7, null);
                items.add(item);
            }
        }
        this.mConverSearchResultMails = items;
        if (this.mConverSearchResultMails.size() > 0) {
            // In global mode, only the all-search name is recorded, and only when mails were
            // found. Outside global mode, either the found or the none name is recorded, plus the
            // mail-search name on every call.
            StatisticsUtil.addCommonRecordByVid(78502205, this.mIsGlobelMode ? "mailsearch_all_search" : "mailsearch_mail_haveresult", 1);
        } else if (!this.mIsGlobelMode) {
            StatisticsUtil.addCommonRecordByVid(78502205, "mailsearch_mail_none", 1);
        }
        if (!this.mIsGlobelMode) {
            StatisticsUtil.addCommonRecordByVid(78502205, "mailsearch_mail_search", 1);
        }
        notifySearchResult();
    }

    public void setSearchConversationResultFilter(ISearchConversationResultFilter filter) {
        this.mConvFilter = filter;
    }

    /**
     * Requests mask 7, or 63 with the cloud. The local call reports users, conversations and
     * messages, setting bits 2, 1 and 4. The sliced cloud call has a sub and a full callback for
     * each source, and either one sets the shared bit 16, 8 or 32. Mail and app searches follow
     * and set no bits. Example: without the cloud, conversations and messages give 5, and
     * publishing waits for users to add 2.
     */
    private void searchGlobalInConversation(boolean fromDetail) {
        ConversationService convService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService();
        if (canSearchSaas()) {
            this.mSearchDataMask = 63;
        } else {
            this.mSearchDataMask = 7;
        }
        convService.SearchConversationsAndUsersLocal(this.mSearchKey, new ISearchUserCallback2() {
            final int dataMode = DataSearchHelper.this.mDataModel;
            final String reqSearchKey = DataSearchHelper.this.mSearchKey;

            public void onResult(int errorCode, String errorMsg, SearchUserResult results) {
                WwLog.d("searchHelper", "SearchUserResult sub errorCode", Integer.valueOf(errorCode));
                WwLog.d("searchHelper", "SearchUserResult sub errorMsg", errorMsg);
                if (DataSearchHelper.this.isSameSearch(this.reqSearchKey, this.dataMode)) DataSearchHelper.this.mSearchDataResultMask |= 2;
                DataSearchHelper.this.mSearchUserErrorCode = errorCode;
                DataSearchHelper.this.mSearchUserErrorMsg = errorMsg;
                DataSearchHelper.this.handleSearchUserResult(results, this.reqSearchKey, this.dataMode);
            }
        }, new ISearchConversationCallback() {
            String key = DataSearchHelper.this.mSearchKey;
            int mode = DataSearchHelper.this.mDataModel;

            public void onResult(int errorCode, SearchConversationResult rsts) {
                WwLog.d("searchHelper", "errorCode", Integer.valueOf(errorCode));
                if (DataSearchHelper.this.isSameSearch(this.key, this.mode)) DataSearchHelper.this.mSearchDataResultMask |= 1;
                DataSearchHelper.this.handleSearchConversationResult(rsts, this.key, this.mode);
            }
        }, new ISearchMessageCallback() {
            String key = DataSearchHelper.this.mSearchKey;
            int mode = DataSearchHelper.this.mDataModel;

            public void onResult(int errorCode, SearchMessageResult rsts) {
                WwLog.d("searchHelper", "errorCode", Integer.valueOf(errorCode));
                if (DataSearchHelper.this.isSameSearch(this.key, this.mode)) DataSearchHelper.this.mSearchDataResultMask |= 4;
                DataSearchHelper.this.handleSearchMessageResult(rsts, this.key, this.mode, false);
            }
        });
        if (canSearchSaas()) {
            // These callbacks have no fields of their own, so the request key and mode are
            // captured here as finals.
            final String reqSearchKey = this.mSearchKey;
            final int dataMode = this.mDataModel;

            convService.SearchConversationsAndUsersSliced(this.mSearchKey, new ISearchUserCallback2() {
                public void onResult(int errorCode, String errorMsg, SearchUserResult results) {
                    WwLog.d("searchHelper", new Object[]{"SearchUserResult sub error", Integer.valueOf(errorCode), errorMsg});
                    if (DataSearchHelper.this.isSameSearch(reqSearchKey, dataMode)) DataSearchHelper.this.mSearchDataResultMask |= 0x10;
                    DataSearchHelper.this.mSearchUserErrorCode = errorCode;
                    DataSearchHelper.this.mSearchUserErrorMsg = errorMsg;
                    DataSearchHelper.this.handleSearchUserResult(results, reqSearchKey, dataMode, true);
                }
            }, new ISearchUserCallback2() {
                public void onResult(int errorCode, String errorMsg, SearchUserResult results) {
                    WwLog.d("searchHelper", new Object[]{"SearchUserResult full error", Integer.valueOf(errorCode), errorMsg});
                    if (DataSearchHelper.this.isSameSearch(reqSearchKey, dataMode)) DataSearchHelper.this.mSearchDataResultMask |= 0x10;
                    DataSearchHelper.this.mSearchUserErrorCode = errorCode;
                    DataSearchHelper.this.mSearchUserErrorMsg = errorMsg;
                    DataSearchHelper.this.handleSearchUserResult(results, reqSearchKey, dataMode, true);
                }
            }, new ISearchConversationCallback() {
                public void onResult(int errorCode, SearchConversationResult rsts) {
                    WwLog.d("searchHelper", new Object[]{"searchGlobalInConversation ISearchConversationCallback1 onResult errorCode", Integer.valueOf(errorCode), "result size", Integer.valueOf(rsts == null ? -1 : WwUtil.getSize(rsts.getConversations()))});
                    if (DataSearchHelper.this.isSameSearch(reqSearchKey, dataMode)) DataSearchHelper.this.mSearchDataResultMask |= 8;
                    DataSearchHelper.this.handleSearchConversationResult(rsts, reqSearchKey, dataMode, true);
                }
            }, new ISearchConversationCallback() {
                public void onResult(int errorCode, SearchConversationResult rsts) {
                    WwLog.d("searchHelper", new Object[]{"searchGlobalInConversation ISearchConversationCallback2 onResult errorCode", Integer.valueOf(errorCode), "result size", Integer.valueOf(rsts == null ? -1 : WwUtil.getSize(rsts.getConversations()))});
                    if (DataSearchHelper.this.isSameSearch(reqSearchKey, dataMode)) DataSearchHelper.this.mSearchDataResultMask |= 8;
                    DataSearchHelper.this.handleSearchConversationResult(rsts, reqSearchKey, dataMode, true);
                }
            }, new ISearchMessageCallback() {
                public void onResult(int errorCode, SearchMessageResult rsts) {
                    WwLog.d("searchHelper", new Object[]{"SearchMessageResult sub errorCode", Integer.valueOf(errorCode)});
                    if (DataSearchHelper.this.isSameSearch(reqSearchKey, dataMode)) DataSearchHelper.this.mSearchDataResultMask |= 0x20;
                    DataSearchHelper.this.handleSearchMessageResult(rsts, reqSearchKey, dataMode, false);
                }
            }, new ISearchMessageCallback() {
                public void onResult(int errorCode, SearchMessageResult rsts) {
                    WwLog.d("searchHelper", new Object[]{"SearchMessageResult full errorCode", Integer.valueOf(errorCode)});
                    if (DataSearchHelper.this.isSameSearch(reqSearchKey, dataMode)) DataSearchHelper.this.mSearchDataResultMask |= 0x20;
                    DataSearchHelper.this.handleSearchMessageResult(rsts, reqSearchKey, dataMode, false);
                }
            }, true);
        }

        searchMailSource();
        // fromDetail selects the web app search, and otherwise the new app search. Both ignore
        // answers with a non-zero error code, which then neither add items nor publish.
        if (fromDetail) {
            OpenApiEngine.searchWebAppName(this.mSearchKey, new OpenApiEngine.IGetAppDetailListCallback() {
                String key = DataSearchHelper.this.mSearchKey;
                int mode = DataSearchHelper.this.mDataModel;

                public void onGetAppDetailList(int errorCode, List<WwOpenapi.WSCorpAppDetail> appList) {
                    if (errorCode == 0) {
                        DataSearchHelper.this.handleSearchWebAppResult(appList, this.key, this.mode);
                    }
                }
            });
        } else {
            OpenApiEngine.searchNewAppName(this.mSearchKey, new OpenApiEngine.IGetNewAppDetailListCallback() {
                String key = DataSearchHelper.this.mSearchKey;
                int mode = DataSearchHelper.this.mDataModel;

                public void onGetNewAppDetailList(int errorCode, List<WwOpenapi.WSNewCorpAppDetail> datas) {
                    if (errorCode == 0) {
                        DataSearchHelper.this.handleSearchNewAppResult(datas, this.key, this.mode);
                    }
                }
            });
        }
    }

    /**
     * Clears every result list except mails, zeroes both masks so that publishing is not gated
     * until a mode requests sources again, and drops pending start and page messages so that
     * iterators of the old search stop. A pending delayed publish (1002) is left in the queue.
     */
    private void resetSearchHelper() {
        this.mConverSearchResultUsers.clear();
        clearUserResultList();

        this.mConverSearchResultMessages.clear();
        this.mDeptsSearchResults.clear();
        this.mConverSearchResultApps.clear();

        this.mSearchDataMask = 0;
        this.mSearchDataResultMask = 0;

        this.mGetUserFinished = false;
        this.mGetDepartMentFinished = false;

        this.mHandler.removeMessages(REQUEST_START_SEARCH_MSG);
        this.mHandler.removeMessages(REQUEST_GET_NEXT_SEARCH_USER_RESULT_PAGE);
        this.mHandler.removeMessages(REQUEST_GET_NEXT_SEARCH_DEPT_RESULT_PAGE);
    }

    public int getSearchDataResultMask() {
        return this.mSearchDataResultMask;
    }

    public int getSearchUserErrorCode() {
        return this.mSearchUserErrorCode;
    }

    public String getSearchUserErrorMsg() {
        return this.mSearchUserErrorMsg;
    }

    /**
     * The mode must match exactly, a null key never counts as the same search, and the key is
     * compared ignoring case with the stored lower-case key. Example: stored "abc" with the same
     * mode matches "ABC". After clearSearchKey sets the key to null, every key counts as new.
     */
    private boolean isSameSearch(String newSearchKey, int newDataModel) {
        if (newDataModel != this.mDataModel) {
            return false;
        }
        if (newSearchKey == null) {
            return false;
        }
        return newSearchKey.equalsIgnoreCase(this.mSearchKey);
    }

    /**
     * A null key becomes "", and the key is lower-cased with the default locale. The lower-case
     * key is also written to the static CommonSelectFragment.mSearchKey, which every helper
     * instance shares.
     */
    private String saveNewSearchKey(String key) {
        this.mSearchOrgKey = (key == null ? "" : key);
        this.mSearchKey = this.mSearchOrgKey.toLowerCase();
        CommonSelectFragment.mSearchKey = this.mSearchKey;
        return this.mSearchKey;
    }

    /**
     * Forces the next search to run even when its key equals the previous one.
     */
    public void clearSearchKey() {
        this.mSearchKey = null;
    }

    /**
     * The mode and items are stored before the reset. The search itself runs 300 ms later over
     * mRawContactItems as they are then.
     */
    public void searchRawUsers(String key, ContactItem[] rawContactItems) {
        if (isSameSearch(key, 114)) {
            notifySearchResult();
            return;
        }

        this.mDataModel = 114;

        this.mRawContactItems = rawContactItems;
        String keyObj = saveNewSearchKey(key);
        resetSearchHelper();
        if (!StringUtil.isNullOrEmpty(keyObj)) {
            WwConfig.CLICK_SEARCH_STARTTIME = System.currentTimeMillis();
            Message msg = this.mHandler.obtainMessage(REQUEST_START_SEARCH_MSG, keyObj);
            this.mHandler.sendMessageDelayed(msg, START_SEARCH_REQUEST_DELAY);
        } else {
            notifySearchResult();
        }
    }

    /**
     * The conversation is stored before the reset and the delayed start, so the in-conversation
     * search uses it.
     */
    public void searchInConversation(String key, Conversation conv, int newDataModel) {
        if (isSameSearch(key, newDataModel)) {
            WwLog.d("searchHelper", "same search", "key:", key, "conv:", conv);
            notifySearchResult();
            return;
        }
        String keyObj = saveNewSearchKey(key);
        this.mConversation = conv;

        this.mDataModel = newDataModel;
        resetSearchHelper();
        if (!StringUtil.isNullOrEmpty(keyObj)) {
            WwConfig.CLICK_SEARCH_STARTTIME = System.currentTimeMillis();
            Message msg = this.mHandler.obtainMessage(REQUEST_START_SEARCH_MSG, keyObj);
            this.mHandler.sendMessageDelayed(msg, START_SEARCH_REQUEST_DELAY);
        } else {
            notifySearchResult();
        }
    }

    /**
     * Returns without publishing while the answered mask differs from the requested mask. Before
     * each publish, department items are copied into the user list, skipping those already
     * contained. The performance log measures from the click time, and zeroing that time means
     * only the first publish of a search is timed.
     */
    private void notifySearchResult() {
        WwLog.d("searchHelper", "notifySearchResult mUserSearchResults", Integer.valueOf(this.mUserSearchResults.size()), "mConverSearchResultUsers", Integer.valueOf(this.mConverSearchResultUsers.size()), "mConverSearchResultMessages", Integer.valueOf(this.mConverSearchResultMessages.size()), "mConverSearchResultApps", Integer.valueOf(this.mConverSearchResultApps.size()));

        if (this.mSearchDataMask != this.mSearchDataResultMask) {
            WwLog.d("searchHelper", "search not finished", Integer.valueOf(this.mSearchDataMask), Integer.valueOf(this.mSearchDataResultMask));
            return;
        }
        WwLog.d("searchHelper", "DataMask", Integer.valueOf(this.mSearchDataMask), Integer.valueOf(this.mSearchDataResultMask));
        if (this.mSearchCallBack != null) {
            for (ContactItem item : this.mDeptsSearchResults) {
                if (!this.mUserSearchResults.contains(item)) {
                    this.mUserSearchResults.add(item);
                }
            }
            // The result holds the helper's own lists, so the receiver sees later changes until it
            // copies them.
            DataSearchResult rst = new DataSearchResult(this.mUserSearchResults, this.mConverSearchResultUsers, this.mConverSearchResultMessages, this.mConverSearchResultApps);
            this.mSearchCallBack.onDataSearchResultCallback(rst);
        }
        if ((WwConfig.IS_PERFORMANCE_TEST) &&
                (WwConfig.CLICK_SEARCH_STARTTIME != 0L)) {
            WwLog.d("searchHelper", "PERFORMANCE search type: ", Integer.valueOf(this.mDataModel), "search time: ", Long.valueOf(System.currentTimeMillis() - WwConfig.CLICK_SEARCH_STARTTIME));
            WwConfig.CLICK_SEARCH_STARTTIME = 0L;
        }
    }

    /**
     * Publishes null users and apps while keeping conversations and messages. The masks are not
     * checked here.
     */
    public void clearUserSearchResult() {
        if (this.mSearchCallBack != null) {
            WwLog.d("searchHelper", "clearUserSearchResult");
            this.mSearchCallBack.onDataSearchResultCallback(new DataSearchResult(null, this.mConverSearchResultUsers, this.mConverSearchResultMessages, null));
        }
    }

    /**
     * Counterpart of FetchAllUserToMemory, which each searchData call runs, and releases the user
     * data that call loaded.
     */
    public void clearAfterSearch() {
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().ClearAllUserMemory();
    }

    /**
     * Unknown or removed tokens report NoneOrExpire. indexOfKey is checked first so that get is
     * only called for stored tokens.
     */
    public ServerSearchState getServerSearchState(long token) {
        if (this.mToken2SearchInfoMap.indexOfKey(token) >= 0) {
            return this.mToken2SearchInfoMap.get(token).state;
        }
        return ServerSearchState.NoneOrExpire;
    }

    public SearchInfo getSearchInfo(long token) {
        if (this.mToken2SearchInfoMap.indexOfKey(token) >= 0) {
            return this.mToken2SearchInfoMap.get(token);
        }
        return null;
    }

    /**
     * Changes only tokens that are still stored. For a token that was never added or has been
     * removed, the call does nothing.
     */
    private void updateMap(long token, ServerSearchState s) {
        if (this.mToken2SearchInfoMap.indexOfKey(token) >= 0) {
            this.mToken2SearchInfoMap.get(token).state = s;
        }
    }

    /**
     * Starts a server architecture search for users or for departments, keyed by the caller's
     * token. The mode is kept and the masks are not reset; only the user and department lists are
     * emptied before the request.
     */
    public void searchDataWith100WArch(String key, long token, boolean clearLastResult, boolean isSearchUser) {
        WwLog.i("searchHelper", "searchDataWith100WArch ----- ", "key", key, "token", Long.valueOf(token), "isSearchUser", isSearchUser ? "搜用户" : "搜部门");
        final String keyObj = saveNewSearchKey(key);

        clearUserResultList();
        this.mDeptsSearchResults.clear();

        doSearchInServer(keyObj, token, isSearchUser);
    }

    /**
     * Appends to lstl, in order, the items of lstr that lstl does not already contain by equals
     * and hashCode, and returns lstl itself. Example: [a, b] merged with [b, c] gives [a, b, c].
     * lstl must not be null, because it seeds the HashSet.
     */
    public static List<ContactItem> mergeDeduplicate(List<ContactItem> lstl, List<ContactItem> lstr) {
        Set<ContactItem> conSet = new HashSet(lstl);
        if (lstr != null) {
            for (ContactItem item : lstr) {
                if (!conSet.contains(item)) {
                    lstl.add(item);
                    conSet.add(item);
                }
            }
        }
        return lstl;
    }

    public void clearTokenMap() {
        this.mToken2SearchInfoMap.clear();
    }

    /**
     * True only in mobile security mode for a stored token whose key has 11 characters and passes
     * checkPhoneNumber. The server users of that answer are then discarded, while departments are
     * still used.
     */
    private boolean isFilterUserByMobileSecurityMode(long token) {
        if ((this.mToken2SearchInfoMap != null) && (!this.mToken2SearchInfoMap.isEmpty())) {
            if (EnterpriseManagerEngine.isMobileSecurityMode()) {
                SearchInfo info = this.mToken2SearchInfoMap.get(token);
                if ((info != null) && (!StringUtil.isNullOrEmpty(info.searchKey)) && (info.searchKey.length() == 11) && (StringUtil.checkPhoneNumber(info.searchKey))) {
                    WwLog.d("searchHelper", "isFilterUserByMobileSecurityMode filter user");
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * An empty key removes the token and issues no request. The callback adds results only while
     * the caller's key is unchanged (ignoring case) and it is still the newest callback of its
     * kind. Otherwise it marks its token NoneOrExpire.
     */
    private void doSearchInServer(final String key, final long token, boolean isSearchUser) {
        if (TextUtils.isEmpty(key)) {
            this.mToken2SearchInfoMap.remove(token);
            return;
        }
        SearchArchCallbackInstance callback = new SearchArchCallbackInstance(token) {
            public void onResult(int err, boolean isFinished, int notifyPriority, User[] users, Department[] departments) {
                if ((DataSearchHelper.this.mSearchOrgKey.equalsIgnoreCase(key)) && (isSearchUser ? DataSearchHelper.this.mSearchMemCallback == this : DataSearchHelper.this.mSearchPartyCallback == this)) {
                    WwLog.i("searchHelper", "doSearchInServer SearchArch.onResult isSearchUser", Boolean.valueOf(isSearchUser), "err", Integer.valueOf(err), "isFinished", Boolean.valueOf(isFinished), "users", Integer.valueOf(ArrayUtil.count(users)), "depts", Integer.valueOf(ArrayUtil.count(departments)));
                    if (err == 0) {
                        if (DataSearchHelper.this.mToken2SearchInfoMap.indexOfKey(token) >= 0) {
                            DataSearchHelper.this.updateMap(token, isFinished ? DataSearchHelper.ServerSearchState.Finished : DataSearchHelper.ServerSearchState.NotFinished);

                            // On success the token becomes Finished or NotFinished according to
                            // isFinished, and users are dropped when
                            // isFilterUserByMobileSecurityMode matches the token's key.
                            User[] newUserArray = DataSearchHelper.this.isFilterUserByMobileSecurityMode(token) ? null : users;
                            DataSearchHelper.this.handleSearchResp(newUserArray, departments, isFinished);
                        }
                    } else {
                        // Error 10008 shows the over-limit toast and leaves the token state as it
                        // was. Any other error marks the token Finished and publishes what is
                        // already held.
                        if (err == 10008) {
                            ToastUtil.showToast(WwUtil.getString(R.string.search_over_limit_hint));
                        } else {
                            DataSearchHelper.this.updateMap(token, DataSearchHelper.ServerSearchState.Finished);
                            DataSearchHelper.this.notifySearchResult();
                        }
                    }
                } else {
                    WwLog.i("searchHelper", "doSearchInServer SearchArch.onResult type", "err", Integer.valueOf(err), "搜索 key 变更，弃用");
                    DataSearchHelper.this.updateMap(token, DataSearchHelper.ServerSearchState.NoneOrExpire);
                }
            }
        };
        if (isSearchUser) {
            // The count rises only for consecutive identical keys and restarts at 1 for a
            // different key. Example: the 100th request in a row for the same key reaches 100, is
            // refused, and marks its token Finished. Later requests with that key keep rising and
            // are refused too.
            if (key.equals(this.mLastServerSearchKeyUser)) {
                this.mSameKeySearchCountUser += 1;
            } else {
                this.mSameKeySearchCountUser = 1;
            }
            if (this.mSameKeySearchCountUser >= this.SAME_KEY_SEARCH_MAX_COUNT) {
                WwLog.i("searchHelper", "doSearchInServer 同样的key搜索 用户 达到最大值，不再搜索");
                updateMap(token, ServerSearchState.Finished);
                return;
            }
            this.mSearchMemCallback = callback;
            this.mLastServerSearchKeyUser = key;
        } else {
            if (key.equals(this.mLastServerSearchKeyDepartment)) {
                this.mSameKeySearchCountDepartment += 1;
            } else {
                this.mSameKeySearchCountDepartment = 1;
            }
            if (this.mSameKeySearchCountDepartment >= this.SAME_KEY_SEARCH_MAX_COUNT) {
                WwLog.i("searchHelper", "doSearchInServer 同样的key搜索 部门 达到最大值，不再搜索");
                updateMap(token, ServerSearchState.Finished);
                return;
            }
            this.mSearchPartyCallback = callback;
            this.mLastServerSearchKeyDepartment = key;
        }
        // The search type is 1 for users and 2 for departments. The token is recorded as
        // Processing right after the call is made, and a publish follows.
        DepartmentService.getDepartmentService().SearchArch(key, !isSearchUser ? 2 : 1, callback);

        this.mToken2SearchInfoMap.put(token, new SearchInfo(key, isSearchUser, ServerSearchState.Processing));
        notifySearchResult();
    }

    /**
     * Users are added before departments, each created through createForSearchResult with 1L and
     * kept unique by type-id, with a publish after each group. When both arrays are empty, the
     * current lists are published.
     */
    private void handleSearchResp(User[] users, Department[] depts, boolean isFinished) {
        if ((ArrayUtil.isEmpty(users)) && (ArrayUtil.isEmpty(depts))) {
            notifySearchResult();
            return;
        }
        if (ArrayUtil.count(users) > 0) {
            WwLog.i("searchHelper", "handleSearchResp checkChatPermission before", Integer.valueOf(users.length));
            for (User user : users) {
                ContactItem item = ContactItem.createForSearchResult(user, 1L);
                addToUserResultListReduplicate(item);
            }
            notifySearchResult();
        }
        if (ArrayUtil.count(depts) > 0) {
            for (Department dept : depts) {
                ContactItem item = ContactItem.createForSearchResult(dept, 1L);
                addToUserResultListReduplicate(item);
            }
            notifySearchResult();
        }
    }

    /**
     * Runs on the handler thread and filters a caller-given list in memory. Users match on name,
     * account id, English name, full path or phone through StringUtil.contains, and departments
     * match on name with a case-sensitive String.contains against the lower-cased key. The mode
     * and masks are left unchanged.
     */
    public void searchDataInSpecifiedRange(final String key, final List<ContactItem> contactList) {
        this.mHandler.post(new Runnable() {
            public void run() {
                String keyNew = DataSearchHelper.this.saveNewSearchKey(key);
                WwLog.i("searchHelper", "searchDataInSpecifiedRange", keyNew, Integer.valueOf(CollectionUtil.getSizeSafely(contactList)));
                DataSearchHelper.this.clearUserResultList();
                if ((contactList != null) && (!StringUtil.isNullOrEmpty(keyNew))) {
                    for (ContactItem item : contactList) {
                        if (item != null) {
                            try {
                                if ((item.mType == 1) && (item.mUser != null)) {
                                    WwUser.User userInfo = item.mUser.getInfo();
                                    if ((StringUtil.contains(userInfo.name, keyNew)) || (StringUtil.contains(userInfo.acctid, keyNew)) || (StringUtil.contains(userInfo.englishName, keyNew)) || (StringUtil.contains(userInfo.fullPath, keyNew)) || (StringUtil.contains(userInfo.phone, keyNew))) {
                                        DataSearchHelper.this.addToUserResultListReduplicate(item);
                                    }
                                } else if ((item.mType == 2) &&
                                        (item.mDepartment.getInfo().name.contains(keyNew))) {
                                    DataSearchHelper.this.addToUserResultListReduplicate(item);
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                DataSearchHelper.this.notifySearchResult();
            }
        });
    }

    /**
     * Overloads that default fromDetail and isFirstPage to false.
     */
    public void searchData(String key, int newDataModel) {
        searchData(key, newDataModel, false);
    }

    public void searchData(String key, int newDataModel, boolean fromDetail) {
        searchData(key, newDataModel, fromDetail, false);
    }

    /**
     * Unless isFirstPage is set, repeating the current key and mode only republishes. Every path
     * past that check resets the lists: a different mode or key does so directly, and an equal
     * mode and key arrive here only when isFirstPage is true. A non-empty key then schedules the
     * start 300 ms later, and an empty key publishes the cleared lists at once.
     */
    public void searchData(String key, int newDataModel, boolean fromDetail, boolean isFirstPage) {
        boolean needResetSearch = false;
        if (!isFirstPage) {
            if (isSameSearch(key, newDataModel)) {
                WwLog.d("searchHelper", "same search", "key:", key, "model:", newDataModel);
                notifySearchResult();
                return;
            }
        }
        if (newDataModel != this.mDataModel) {
            needResetSearch = true;
        } else if ((key == null) || (!key.equalsIgnoreCase(this.mSearchKey))) {
            needResetSearch = true;
        } else {
            needResetSearch = isFirstPage;
        }
        if (needResetSearch) {
            resetSearchHelper();
        }
        key = saveNewSearchKey(key);

        this.mDataModel = newDataModel;

        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().FetchAllUserToMemory();
        if (!StringUtil.isNullOrEmpty(key)) {
            WwConfig.CLICK_SEARCH_STARTTIME = System.currentTimeMillis();
            Message msg = this.mHandler.obtainMessage(REQUEST_START_SEARCH_MSG, key);
            msg.arg1 = (fromDetail ? 1 : 0);
            // arg2 becomes isFirstPage in handleStartSearchMsg, so modes 110 and 121 clear the
            // lists again when their answer arrives.
            msg.arg2 = (needResetSearch ? 1 : 0);
            this.mHandler.sendMessageDelayed(msg, START_SEARCH_REQUEST_DELAY);
        } else {
            notifySearchResult();
        }
    }

    /**
     * Matches a user on name, English name or display name, in that order, with a case-sensitive
     * contains against the lower-cased key. If none of these match, the lower-cased pinyin of the
     * name is tried; PinYinMatch.getPinyin fills the AtomicReference. Example: name "Bob" does not
     * match key "bob", but its pinyin form may.
     */
    private void searchRawUsers() {
        if (this.mRawContactItems == null) {
            return;
        }
        for (ContactItem item : this.mRawContactItems) {
            if ((item == null) || (item.getUser() == null)) {
                continue;
            }
            if ((item.getUser().getName() != null) && (item.getUser().getName().contains(this.mSearchKey))) {
                addToUserResultListReduplicate(item);
            } else if ((item.getUser().getEnglishName() != null) && (item.getUser().getEnglishName().contains(this.mSearchKey))) {
                addToUserResultListReduplicate(item);
            } else if ((item.getUser().getDisplayName() != null) && (item.getUser().getDisplayName().contains(this.mSearchKey))) {
                addToUserResultListReduplicate(item);
            } else {
                AtomicReference<String> pinyinReference = new AtomicReference();
                PinYinMatch.getPinyin(item.getUser().getName(), pinyinReference);
                if ((pinyinReference.get() != null) && (pinyinReference.get().toLowerCase().contains(this.mSearchKey))) {
                    addToUserResultListReduplicate(item);
                }
            }
        }

        notifySearchResult();
    }


    /**
     * On the first page the lists are cleared when the answer arrives, before the conversations
     * are added.
     */
    private void searchCollectedConversations(final boolean isFirstPage) {
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService().SearchCollectedConversations(this.mSearchKey, new IConversationListCallback() {
            public void onResult(int errCode, Conversation[] conversations) {
                String key = DataSearchHelper.this.mSearchKey;
                int dataMode = DataSearchHelper.this.mDataModel;
                if (isFirstPage) {
                    DataSearchHelper.this.resetSearchHelper();
                }
                DataSearchHelper.this.handleSearchConversation(conversations, key, dataMode);
            }
        });
    }

    /**
     * Adds one type-3 item per collected conversation with result kind 2 and no user list,
     * skipping filtered items and those already present.
     */
    private void handleSearchConversation(Conversation[] conversations, String reqSearchKey, int reqDataMode) {
        if (!isSameSearch(reqSearchKey, reqDataMode)) {
            WwLog.log(4, "searchHelper", "not response,{key =" + reqSearchKey + ",mode =" + reqDataMode + "} req{key =" + this.mSearchKey + ", mode =" + this.mDataModel + "}");
            return;
        }
        Set<ContactItem> conSet;
        if (conversations != null) {
            conSet = new HashSet(this.mConverSearchResultUsers);
            for (Conversation conv : conversations) {
                ConversationItem convItem = ConversationEngine.getInstance().getConversationItem(conv);
                if (convItem == null) {
                    android.util.Log.d("searchHelper", "conversationItem null for: " + conv);
                } else {
                    if ((this.mConvFilter == null) || (!this.mConvFilter.filter(convItem))) {
                        ContactItem item = new ContactItem(3, convItem, true);
                        item.setSearchResult(2, null);
                        if (!conSet.contains(item)) {
                            this.mConverSearchResultUsers.add(item);
                            conSet.add(item);
                        }
                    }
                }
            }
        }
        notifySearchResult();
    }

    /**
     * Searches local contacts of type 9. Each user becomes a type-1 item with itself as the
     * matched user, deduplicated by type-id.
     */
    private void searchWechatFriend() {
        ContactService.getService().SearchLocalContact(9, this.mSearchKey, new IGetUserByIdCallback() {
            public void onResult(int errCode, User[] users) {
                WwLog.d("searchHelper", new Object[]{"searchWechatFriend onResult", Integer.valueOf(errCode), "search key", DataSearchHelper.this.mSearchKey, "user length", Integer.valueOf(users == null ? 0 : users.length)});
                if (users != null) {
                    for (User user : users) {
                        ContactItem item = new ContactItem(1, user, true);
                        item.setSearchResult(1, new SearchedUser[]{new SearchedUser(user)});
                        DataSearchHelper.this.addToUserResultListReduplicate(item);
                    }
                }
                DataSearchHelper.this.notifySearchResult();
            }
        });
    }

    /**
     * Each answer empties the conversation and user lists first, so it replaces the previous
     * result rather than adding to it. Users with either of two fixed ids are placed in the
     * conversation list.
     */
    private void searchExternalContacts(boolean isFirstPage) {
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().SearchExternalContacts(this.mSearchKey, SearchDataMode.SEARCH_DATA_MODEL_EXTERNAL_CONTACTS == this.mDataModel, new IGetUserByIdCallback() {
            public void onResult(int errCode, User[] users) {
                WwLog.d("searchHelper", new Object[]{"searchExternalContacts onResult", Integer.valueOf(errCode), "search key", DataSearchHelper.this.mSearchKey, "user length", Integer.valueOf(users == null ? 0 : users.length)});
                DataSearchHelper.this.mConverSearchResultUsers.clear();
                DataSearchHelper.this.clearUserResultList();
                if (users != null) {
                    for (User user : users) {
                        ContactItem item = new ContactItem(1, user, true);
                        item.setSearchResult(1, new SearchedUser[]{new SearchedUser(user)});
                        if ((item.getItemId() == 1688852792312821L) || (item.getItemId() == 1688850522843493L)) {
                            DataSearchHelper.this.mConverSearchResultUsers.add(item);
                        } else {
                            DataSearchHelper.this.addToUserResultListReduplicate(item);
                        }
                    }
                }
                DataSearchHelper.this.notifySearchResult();
            }
        });
    }

    /**
     * Runs the external contact search without the mode-111 flag, then keeps only users that
     * FilterContactByGroupInfo returns for mGroupId. An empty array is not passed to the filter.
     */
    private void searchAGroupContacts() {
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().SearchExternalContacts(this.mSearchKey, false, new IGetUserByIdCallback() {
            public void onResult(int errCode, User[] users) {
                WwLog.d("searchHelper", new Object[]{"searchAGroupContacts onResult", Integer.valueOf(errCode), "search key", DataSearchHelper.this.mSearchKey, "user length", Integer.valueOf(users == null ? 0 : users.length)});
                if (users != null) {
                    if (users.length > 0) {
                        users = ContactService.getService().FilterContactByGroupInfo(users, DataSearchHelper.this.mGroupId);
                    }
                    if (users != null) {
                        int len = users.length;
                        for (int i = 0; i < len; i++) {
                            User user = users[i];
                            ContactItem item = new ContactItem(1, user, true);
                            item.setSearchResult(1, new SearchedUser[]{new SearchedUser(user)});
                            DataSearchHelper.this.addToUserResultListReduplicate(item);
                        }
                    }
                }
                DataSearchHelper.this.notifySearchResult();
            }
        });
    }

    /**
     * Requests mask 1, or 9 with the cloud. Only conversation callbacks are registered, and they
     * set bit 1 for the local answer and bit 8 for the cloud answer.
     */
    private void searchAllGroupConversations() {
        ConversationService convService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService();
        if (canSearchSaas()) {
            this.mSearchDataMask = 9;
        } else {
            this.mSearchDataMask = 1;
        }
        convService.SearchConversationsAndUsersLocal(this.mSearchKey, null, new ISearchConversationCallback() {
            String key = DataSearchHelper.this.mSearchKey;
            int mode = DataSearchHelper.this.mDataModel;

            public void onResult(int errorCode, SearchConversationResult rsts) {
                WwLog.d("searchHelper", "errorCode", Integer.valueOf(errorCode));
                if (DataSearchHelper.this.isSameSearch(this.key, this.mode)) DataSearchHelper.this.mSearchDataResultMask |= 1;
                DataSearchHelper.this.handleSearchConversationResult(rsts, this.key, this.mode);
            }
        }, null);
        if (canSearchSaas()) {
            convService.SearchConversationsAndUsers(this.mSearchKey, null, new ISearchConversationCallback() {
                String key = DataSearchHelper.this.mSearchKey;
                int mode = DataSearchHelper.this.mDataModel;

                public void onResult(int errorCode, SearchConversationResult rsts) {
                    WwLog.d("searchHelper", "errorCode", Integer.valueOf(errorCode));
                    if (DataSearchHelper.this.isSameSearch(this.key, this.mode)) DataSearchHelper.this.mSearchDataResultMask |= 8;
                    DataSearchHelper.this.handleSearchConversationResult(rsts, this.key, this.mode, true);
                }
            }, null);
        }
    }

    /**
     * The key joins type and item id, so a type-1 item with id 42 is "1-42" and a type-2 item with
     * the same id is "2-42"; they are distinct entries. The first item with a given key is kept
     * and later ones are ignored.
     */
    private void addToUserResultListReduplicate(ContactItem contact) {
        if (contact == null) {
            return;
        }
        String id = contact.mType + "-" + contact.getItemId();
        if (!this.mUserSearchResultMap.contains(id)) {
            this.mUserSearchResults.add(contact);
            this.mUserSearchResultMap.add(id);
        }
    }

    /**
     * Clears the list and its key set together, so that addToUserResultListReduplicate stays
     * consistent.
     */
    private void clearUserResultList() {
        this.mUserSearchResults.clear();
        this.mUserSearchResultMap.clear();
    }

    /**
     * Base for the server search callbacks. It carries the caller's token; doSearchInServer
     * subclasses it and compares instances to find the newest one.
     */
    public static abstract class SearchArchCallbackInstance
            implements ISearchArchCallback {
        public long mSearchToken = 0;

        public SearchArchCallbackInstance(long token) {
            this.mSearchToken = token;
        }
    }

    /**
     * Refreshes departments for the users from the server, then looks up each user's main
     * department and builds its path through updateChain. The lookups run even when the refresh
     * reports an error. callback runs once per user, with or without a department.
     */
    public void handleCollectUserDepartmentInfo(final List<User> userList, final ICommonResultCallback callback) {
        DepartmentService departmentService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService();

        departmentService.UpdateDepartmentListByUserListFromSvr(userList, new ICommonResultCallback() {
            public void onResult(int errCode) {
                for (final User user : userList) {
                    departmentService.GetMainDepartmentWithUser(user, new IGetMainDepartmentWithUserCallback() {
                        public void onResult(int errCode, final Department department) {
                            if (department != null) {
                                DataSearchHelper.this.updateChain(department, user, userList.size(), callback);
                            } else {
                                WwLog.log(5, "searchHelper", user.getName() + " GetMainDepartmentWithUser department is null");
                                callback.onResult(0);
                            }
                        }
                    });
                }
            }
        }, true);
    }

    /**
     * Returns null when myDepartment is a local root or the array is empty, and returns the array
     * unchanged when the user is missing. Otherwise it copies departments up to a stopping point.
     * Without the government flag it copies all of them, stopping after a local root when
     * crossdeploy is on. With the flag it stops after the main unit, or after the first non-zero
     * partyType when there is no main unit, and returns null if that department is never found.
     */
    public static Department[] formatDepartment(User user, Department[] departments, Department myDepartment) {
        if (((myDepartment == null) || (!myDepartment.getInfo().isLocalRootParty)) && (departments != null) && (departments.length != 0)) {
            if ((user == null) || (user.getInfo() == null)) {
                return departments;
            }
            long mainUnitId = user.getMainUnitId();
            boolean ww247EnableGovernment = WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernment();
            boolean ww246ServerCrossdeploy = WwUtil.IWWUTIL_DELEGATE.ww246ServerCrossdeploy();
            List<Department> deptList = new LinkedList();
            Department dept = null;
            int len = departments.length;
            WwLog.d("searchHelper", new Object[]{"formatDepartment", "user:", user.getInfo().name, "mainUnitId:", Long.valueOf(mainUnitId)});
            for (int i = 0; i < len; i++) {
                WwLog.d("searchHelper", new Object[]{"formatDepartment", "one dept:", departments[i].getInfo().name});
                deptList.add(departments[i]);
                if (!ww247EnableGovernment) {
                    if ((ww246ServerCrossdeploy) && (departments[i].getInfo().isLocalRootParty)) {
                        WwLog.d("searchHelper", new Object[]{"formatDepartment", "find root dept:", departments[i].getInfo().name});
                        dept = departments[i];
                        break;
                    }
                    dept = departments[i];
                } else {
                    if (mainUnitId > 0L) {
                        if (departments[i].getInfo().remoteId == mainUnitId) {
                            dept = departments[i];
                            WwLog.d("searchHelper", new Object[]{"formatDepartment", "find mianUnit dept:", departments[i].getInfo().name});
                            break;
                        }
                    } else if (departments[i].getInfo().partyType != 0) {
                        dept = departments[i];
                        WwLog.d("searchHelper", new Object[]{"formatDepartment", "find ADMIN_DIVISION dept:", departments[i].getInfo().name});

                        break;
                    }
                }
            }

            if ((deptList.size() == 0) || (dept == null)) {
                return null;
            }

            Department[] deptArray = new Department[deptList.size()];
            deptList.toArray(deptArray);
            return deptArray;
        }
        return null;
    }

    /**
     * Builds the path from the last parent down to the first, then the department itself. Example:
     * parents [P1, P2] under Dept give "P2/P1/Dept", and a job name Manager makes the full job
     * name "P2/P1/Dept/Manager". On error the user is left unchanged, but allCallback still runs,
     * so every user produces one callback.
     */
    private void updateChain(final Department department, final User user, final int userListSize, final ICommonResultCallback allCallback) {
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().GetParentDepartmentsChain(department, new IGetParentDepartmentsChainCallback() {
            public void onResult(int errCode, Department[] parentDepartments) {
                if (errCode == 0) {
                    parentDepartments = DataSearchHelper.formatDepartment(user, parentDepartments, department);
                    StringBuilder builder = new StringBuilder();
                    if ((parentDepartments != null) && (parentDepartments.length >= 1)) {
                        for (int i = parentDepartments.length - 1; i >= 0; i--) {
                            if (builder.length() > 0) {
                                builder.append("/");
                            }
                            builder.append(parentDepartments[i].getInfo().name);
                        }
                    }

                    if (builder.length() > 0) {
                        builder.append("/");
                    }
                    builder.append(department.getInfo().name);

                    String mainDeptStr = builder.toString();
                    String jobName = ContactManager.getUserDisplayJob(user, department.getRemoteId());
                    StringBuilder jobBuilder = new StringBuilder();
                    if (!TextUtils.isEmpty(mainDeptStr)) {
                        jobBuilder.append(mainDeptStr);
                    }
                    if (!TextUtils.isEmpty(jobName)) {
                        if (jobBuilder.length() > 0) {
                            jobBuilder.append("/");
                        }
                        jobBuilder.append(jobName);
                    }
                    WwLog.d("searchHelper", "updateChain result:" + mainDeptStr);
                    user.setFullJobName(jobBuilder.toString());
                    user.setMainDeptPath(mainDeptStr);
                } else {
                    WwLog.log(5, "searchHelper", "GetParentDepartmentsChain errorCode: " + errCode);
                }
                allCallback.onResult(0);
            }
        }, true);
    }

    /**
     * Progress of one server search token. Processing is set when the request is sent, NotFinished
     * after a partial answer, Finished after the last answer, an error or the repeat limit, and
     * NoneOrExpire for unknown or outdated tokens.
     */
    public static enum ServerSearchState {
        NoneOrExpire,
        Unknown,
        Processing,
        Finished,
        NotFinished;
    }

    /**
     * Record kept per server search token: the key sent, whether users or departments were
     * searched, and the latest state.
     */
    public static class SearchInfo {
        public boolean isSearchUser = true;
        public String searchKey = "";
        public DataSearchHelper.ServerSearchState state = ServerSearchState.NoneOrExpire;

        public SearchInfo(String searchKey, boolean isSearchUser, DataSearchHelper.ServerSearchState state) {
            this.searchKey = searchKey;
            this.isSearchUser = isSearchUser;
            this.state = state;
        }

        /**
         * Static and null-safe, so it can be used to log a lookup result that may be null.
         */
        public static String toString(SearchInfo info) {
            if (info == null) {
                return "null";
            }
            return "{ k: " + info.searchKey + " isUser: " + info.isSearchUser + " s: " + info.state + " }";
        }
    }

    /**
     * Fields are assigned as given. The lists are usually the helper's own, and
     * clearUserSearchResult passes null users and apps.
     */
    public static class DataSearchResult {
        public List<ContactItem> appList = null;
        public List<ContactItem> chatHisList = null;

        public List<ContactItem> convList = null;
        public List<ContactItem> userList = null;

        public DataSearchResult(List<ContactItem> users, List<ContactItem> convs, List<ContactItem> chathis, List<ContactItem> apps) {
            this.userList = users;
            this.convList = convs;
            this.chatHisList = chathis;
            this.appList = apps;
        }
    }

    /**
     * Returning true drops the conversation item from the results.
     */
    public static abstract interface ISearchConversationResultFilter {
        public abstract boolean filter(ConversationItem conversationItem);
    }

    /**
     * Returning true drops the searched user. It is consulted only for users that the built-in
     * rules have kept.
     */
    public static abstract interface ISearchUserResultFilter {
        public abstract boolean filter(SearchedUser searchedUser);
    }

    /**
     * Called by notifySearchResult, often several times for one search as sources answer and pages
     * arrive, and by clearUserSearchResult.
     */
    public static abstract interface IDataSearchResultCallback {
        public abstract void onDataSearchResultCallback(DataSearchHelper.DataSearchResult result);
    }
}
