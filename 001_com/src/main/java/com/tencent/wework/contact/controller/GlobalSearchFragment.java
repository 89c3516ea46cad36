/*
 * Drives a search page that shows mixed results (users, group conversations, app-type
 * conversations, chat history, mails and favorites) or, in a sub-page, only one of those kinds, as
 * chosen by mShowDataType. A keyword change runs through onSearchKeyChanged into searchData.
 * searchData starts the local search helper and, on the combined page, the favorites search.
 * Results come back through updateSearchResultList and onFileSearchResultCallback, which rebuild
 * mSearchResult section by section, each with a title row and sometimes a "more" footer. Clicking
 * a footer builds the full list with genContactlistItems and pushes a new instance through
 * openSubFragment, which sets the show type before the fragment is added. With an empty keyword
 * the page shows recent-search recommendations instead.
 */
package com.tencent.wework.contact.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.CollectionUtil;
import com.tencent.android.support.util.EmailUtil;
import com.tencent.android.support.util.PhoneNumberUtil;
import com.tencent.moai.platform.osslog.OSSLOG_CloudServiceOutContact;
import com.tencent.pb.collectionfile.controller.FavoriteSearchActivity;
import com.tencent.pb.collectionfile.controller.MyFavoriteListFragment;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.collectionfile.model.CollectionFileSearchHelper;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.ContactItemSearchResultComparator;
import com.tencent.wework.contact.model.ContactManager;
import com.tencent.wework.contact.model.ContactSearchResultItem;
import com.tencent.wework.contact.model.DataSearchHelper;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.enterprise.mail.controller.ReadMailActivity;
import com.tencent.wework.enterprisemgr.utils.EnterpriseUtils;
import com.tencent.wework.friends.model.FriendsSearchDataHelper;
import com.tencent.wework.msg.controller.ConversationListFragment;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.WechatMessageManager;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonConversationOperateCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.logic.ConversationService;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.ConversationExtra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the favorites callback so that collection results arrive through
 * onFileSearchResultCallback, separately from the contact and conversation results.
 */
public class GlobalSearchFragment extends CommonSearchFragment implements CollectionFileSearchHelper.ICollectionFileSearchResultCallback {
  /**
   * Not final because setShowDataType appends the show type to it, so log lines from sub-pages can
   * be told apart.
   */
  private String TAG = "GlobalSearchFragment";
  private CollectionFileSearchHelper mCollectionSearchHelper = null;

  /**
   * Selects which sections updateSearchResultList builds and which searches run; it must be set
   * before initData reads it.
   */
  private int mShowDataType = GlobalShowDataType.GLOBAL_SHOW_DATA_ALL;
  /**
   * Set only by openSubFragment; when true, initView starts a server search for the shared keyword
   * as soon as the view is built.
   */
  private boolean mAutoSearchInServier = false;

  /**
   * Copied into the search helper before a mail search, and picks the statistics label when a mail
   * result is opened.
   */
  public boolean mIsGlobelMode = true; // 是否为全局模式，默认全局
  public static final boolean ENABLE_SEARCH_WEB_APP = false;
  public static final boolean IS_OPEN_KEYWORD_SHOW_OUT = true; // 开启高亮
  private static final boolean IS_OPEN_SEARCH_RECOMMAND = true; // 是否开启搜索推荐
  private static final int MAX_SEARCH_COLLECTION_COUNT = 1;


  /**
   * Values for mShowDataType: the combined page, or a sub-page limited to one result kind.
   */
  public final class GlobalShowDataType {
    public static final int GLOBAL_SHOW_DATA_ALL = 1;
    public static final int GLOBAL_SHOW_DATA_CONTACTS = 2;
    public static final int GLOBAL_SHOW_DATA_CONVERSATION = 3;
    public static final int GLOBAL_SHOW_DATA_CHAT_HISTORY = 4;
    public static final int GLOBAL_SHOW_DATA_APPLICATIONS = 5;
    public static final int GLOBAL_SHOW_DATA_MAILS = 6;
  }

  /**
   * Compared against a clicked item's actionFlag in onItemClick to decide whether to open the
   * contacts sub-page.
   */
  public static class FooterAction {
    public static final int ACTION_SEARCH_IN_SERVER_USER = 1;
    public static final int ACTION_OPEN_SUB_PAGE_AND_SEARCH_IN_SERVER_USER = 2;
    public static final int ACTION_OPEN_SUB_PAGE_AND_SEARCH_IN_SERVER_USER_AUTO = 3;
  }

  private HashSet<Long> mWaitForUpdateUserId = new HashSet<>();
  /**
   * Favorites results for the current keyword, held until the next list rebuild; reset to null on
   * every keyword change so results from an old keyword are never merged.
   */
  private List<ContactItem> mCollectionSearchResult = null;

  /**
   * Restores the normal result list in place of the recommendation list; needSetBg is passed on to
   * the mask view.
   */
  private void hideSearchRecommendList(boolean needSetBg) {
    enableListMaskView(needSetBg);
    mSearchRecommendContainer.setVisibility(View.GONE);
    mResultList.setVisibility(View.VISIBLE);
  }

  /**
   * Loads recent searches and shows them, newest first after sorting, in place of the result list;
   * it does nothing on the mail sub-page.
   */
  private void showSearchRecommendList() {
    if (!IS_OPEN_SEARCH_RECOMMAND) {
      return;
    }

    if (mShowDataType == GlobalShowDataType.GLOBAL_SHOW_DATA_MAILS) {
      return;
    }

    // Both the user callback and the conversation loop below append to these shared lists, and
    // each re-renders whenever the list is non-empty, so a later render also includes items from
    // the earlier path.
    final List<ContactItem> recommandList = new ArrayList<>();
    final ArrayList<ContactSearchResultItem> sortList = new ArrayList<>();

    ConversationService.getService().GetRecentSearchDatas(new ICommonResultDataCallback() {
      @Override
      public void onResult(int errCode, byte[] data) {
        // Any error code or missing payload hides the recommendation list and shows the mask
        // background instead.
        if (errCode == 0 && data != null) {
          try {
            final ConversationExtra.RecentSearchDatas searchData = ConversationExtra.RecentSearchDatas.parseFrom(data);
            final ArrayList<Long> userIds = new ArrayList<Long>();
            ArrayList<Long> convIds = new ArrayList<Long>();
            // Splits the stored entries by type: 0 goes to user ids, 1 goes to conversation ids,
            // and other types are ignored here.
            Iterator<ConversationExtra.RecentSearchData> iterator = Arrays.asList(searchData.items).iterator();
            while (iterator.hasNext()) {
              ConversationExtra.RecentSearchData next = iterator.next();
              if (next.type == 0) { //联系人
                userIds.add(next.itemId);
              } else if (next.type == 1) { //群组
                convIds.add(next.itemId);
              }
            }
            if (userIds.size() > 0) {
              long[] userIdArray = new long[userIds.size()];
              for (int i = 0; i < userIds.size(); i++) {
                userIdArray[i] = userIds.get(i);
              }
              // The callback walks searchData.items again and matches users by remote id, so every
              // user entry is paired with its own stored date for sorting.
              UserManager.getUserByIdWithScene(userIdArray, 11, 0L, new IGetUserByIdCallback() {
                @Override
                public void onResult(int errCode, User[] users) {
                  try {
                    Iterator<ConversationExtra.RecentSearchData> iterator = Arrays.asList(searchData.items).iterator();
                    while (iterator.hasNext()) {
                      ConversationExtra.RecentSearchData next = iterator.next();
                      if (next.type == 0) { //联系人
                        if (users != null) {
                          for (User user : users) {
                            if (user.getRemoteId() == next.itemId) {
                              ContactItem item = new ContactItem(1, user, false, false);

                              recommandList.add(item);
                              sortList.add(new ContactSearchResultItem(next.date, item));
                            }
                          }
                        }
                      }
                    }
                    // Rendering only when something matched keeps the result list visible if none
                    // of the stored users resolve.
                    if (recommandList.size() > 0) {
                      List<ContactItem> handleDataSort = handleDataSort(sortList);
                      enableListMaskView(false);
                      mSearchRecomendAdapter.updateData(handleDataSort);
                      mSearchRecomendAdapter.notifyDataSetChanged();
                      mSearchRecommendContainer.setVisibility(View.VISIBLE);
                      mResultList.setVisibility(View.GONE);
                    }
                  } catch (Exception e) {
                    Log.w(TAG, "showSearchRecommendList GetUserById", e.getMessage());
                  }
                }
              });
            }

            // This loop runs only when at least one type 1 entry exists, but it then takes every
            // non-zero type, resolving each through the local conversation engine and skipping ids
            // it does not know.
            if (convIds.size() > 0) {
              Iterator<ConversationExtra.RecentSearchData> iterator2 = Arrays.asList(searchData.items).iterator();
              while (iterator2.hasNext()) {
                ConversationExtra.RecentSearchData next = iterator2.next();
                if (next.type != 0) { //非联系人
                  ConversationItem item = ConversationEngine.getInstance().getConversationItemByRemoteId(next.itemId);
                  if (item != null) {
                    ContactItem contactItem = new ContactItem(3, item, false, false);
                    recommandList.add(contactItem);
                    sortList.add(new ContactSearchResultItem(next.date, contactItem));
                  }
                }
              }

              if (recommandList.size() > 0) {
                List<ContactItem> handleDataSort = handleDataSort(sortList);
                enableListMaskView(false);
                mSearchRecomendAdapter.updateData(handleDataSort);
                mSearchRecomendAdapter.notifyDataSetChanged();
                mSearchRecommendContainer.setVisibility(View.VISIBLE);
                mResultList.setVisibility(View.GONE);
              }
            }
          } catch (Throwable tr) {
            Log.w(TAG, "showSearchRecommendList", tr.getMessage());
          }
        } else {
          hideSearchRecommendList(true);
        }
      }
    });
  }

  /**
   * Returns the recommendations ordered by ContactItemSearchResultComparator; a null input returns
   * null, and an empty input returns an empty list.
   */
  private List<ContactItem> handleDataSort(ArrayList<ContactSearchResultItem> sortList) {
    ArrayList<ContactItem> result = new ArrayList<>();
    if (sortList == null) {
      return null;
    }
    // Sorts a copy, so the caller's sortList keeps its insertion order for any later render.
    ArrayList<ContactSearchResultItem> newSearchList = new ArrayList<>();
    newSearchList.addAll(sortList);

    // 对候选列表中相应项进行排序
    Collections.sort(newSearchList, new ContactItemSearchResultComparator());

    // 填充结果
    for (ContactSearchResultItem entry : newSearchList) {
      result.add(entry.mSearchResult);
    }

    return result;
  }

  @Override
  protected boolean needSearchUser() {
    if (mShowDataType == GlobalShowDataType.GLOBAL_SHOW_DATA_CHAT_HISTORY) {
      return false; // 只有聊天记录 不需要获取到联系人
    }

    // 全局搜索 仅当联系人不足三人时继续搜索联系人
    if (mShowDataType == GlobalShowDataType.GLOBAL_SHOW_DATA_ALL) {
      if (isSearchResultUserLessThan3()) {
        return true;
      }
    }

    return super.needSearchUser();
  }

  @Override
  protected boolean needSearchDepartment() {
    if (mShowDataType == GlobalShowDataType.GLOBAL_SHOW_DATA_CHAT_HISTORY) {
      return false;
    }

    // The base decision is computed first but is discarded on the contacts sub-page.
    boolean modeSearchDepart = super.needSearchDepartment();
    if (mShowDataType == GlobalShowDataType.GLOBAL_SHOW_DATA_CONTACTS) {
      return false;// 只有联系人 不需要获得到部门
    }

    return modeSearchDepart;
  }

  /**
   * Static, so the last lower-cased keyword typed in any instance is the one getKeyword returns,
   * including to the sub-pages opened from it.
   */
  private static String sGlobalKeyword = "";

  @Override
  public void onSearchKeyChanged(String newKeywords) {
    // Lower-casing happens before both the static copy and the base class see the keyword, so
    // every later comparison works on the lower-case form.
    newKeywords = newKeywords.toLowerCase();
    sGlobalKeyword = newKeywords;
    mCollectionSearchResult = null;
    super.onSearchKeyChanged(newKeywords);

    // mSearchKey is read after the base class has handled the keyword; when it is empty the result
    // list is cleared instead of searched.
    if (StringUtil.isNullOrEmpty(mSearchKey)) {
      mDataAdapter.updateDataList(null);
      refreshView();
    } else {
      if (WwConfig.IS_PERFORMANCE_TEST) {
        WwLog.d(TAG, "onSearchKeyChanged()", "[GYCircle_MainSearch] start:", newKeywords, System.currentTimeMillis());
      }

      // In mobile security mode, an 11-character key that passes checkPhoneNumber has its result
      // mask narrowed, and the local conversations and messages are shown at once, before
      // searchData runs.
      if (EnterpriseManagerEngine.isMobileSecurityMode() &&
          mSearchKey.length() == 11 && StringUtil.checkPhoneNumber(mSearchKey)) {
        mSearchDataResultMask &= 5;
        mSearchUserErrorCode = mSearchHelper.getSearchUserErrorCode();
        mSearchUserErrorMsg = mSearchHelper.getSearchUserErrorMsg();
        // Passing null users makes updateSearchResultList treat the user section as empty, so only
        // conversation and history results appear in this first render.
        updateSearchResultList(null, mSearchHelper.getSearchConversations(), mSearchHelper.getSearchConverMessages());

        mDataAdapter.updateDataList(mSearchResult); //将本地搜索的结果先显示
        refreshView();
        checkAndScrollSearchResult2Top();
      }
      searchData(newKeywords);
    }

    // Outside published builds, the keyword "cleardata" also wipes the stored search
    // recommendations after the normal search has started.
    if (!WwConfig.IS_PUBLISH && newKeywords.equalsIgnoreCase("cleardata")) {
      SearchRecommandHelper.clear();
    }
  }

  private void searchData(String newKeywords) {
    searchData(newKeywords, true);
  }

  /**
   * Starts the helper search with scene value 107 on the mail sub-page and 102 elsewhere; the
   * combined page also starts the favorites search. Exceptions are logged and swallowed, so the
   * list then keeps its previous content.
   */
  private void searchData(String newKeywords, boolean onSearchKeyChange) {
    try {
      // Typing a keyword always replaces the recommendation list with the result list, even if the
      // search below fails.
      hideSearchRecommendList(false);

      if (mShowDataType == GlobalShowDataType.GLOBAL_SHOW_DATA_MAILS) {
        // The helper reads this flag during the mail search, so it is copied just before the call.
        mSearchHelper.mIsGlobelMode = mIsGlobelMode;
        mSearchHelper.searchData(newKeywords, 107, false, onSearchKeyChange);
      } else {
        mSearchHelper.searchData(newKeywords, 102, false, onSearchKeyChange);
      }

      if (mShowDataType == GlobalShowDataType.GLOBAL_SHOW_DATA_ALL) {
        mCollectionSearchHelper.searchData(0L, newKeywords, 107, onSearchKeyChange);
      }
    } catch (Exception e) {
      Log.w(TAG, "GlobalSearchFragment searchData e: ", e);
    }
  }

  /**
   * Marks every user shown in the adapter for a job-info refresh, then collects their department
   * info and redraws the adapter when the callback fires, whatever its error code.
   */
  private void refreshAllUserFullJobInfo() {
    if (mDataAdapter != null) {
      List<User> userList = new ArrayList<>(); //获取所有显示列表的用户，刷新用户全职位信息
      for (int i = 0; i < mDataAdapter.getCount(); i++) {
        if (mDataAdapter.getItem(i) != null && mDataAdapter.getItem(i) instanceof ContactItem) {
          User user = ((ContactItem) mDataAdapter.getItem(i)).getUser();
          if (user != null) {
            // Users are modified in place, so the adapter rows already hold the refreshed data
            // when notifyDataSetChanged runs.
            user.setFullJobName("", "refreshAllUserFullJobInfo");
            userList.add(user); //用户全职位标识为“”，会触发刷新用户全职位
          }
        }
      }
      if (userList.size() > 0) {
        new DataSearchHelper().handleCollectUserDepartmentInfo(userList,
            new ICommonResultCallback() {
              @Override
              public void onResult(int errCode) {
                mDataAdapter.notifyDataSetChanged();//通知数据是否有变更
              }
            });
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // 刷新列表中用户的全职位信息
    refreshAllUserFullJobInfo();
  }

  /**
   * Repeated calls with the same type leave TAG unchanged. A different type appends again: setting
   * 2 and then 3 gives "GlobalSearchFragment-2-3".
   */
  public void setShowDataType(int type) {
    mShowDataType = type;
    WwLog.i(TAG, "setShowDataType", mShowDataType);
    if (!TAG.endsWith("" + mShowDataType)) {
      TAG = TAG + "-" + mShowDataType;
    }
  }

  @Override
  public void initData(Context context, AttributeSet attrs) {
    super.initData(context, attrs);
    mMaskIconResId = R.drawable.search_tips_chat_icon;

    // The helper is created here with this fragment as its callback, so searchData must not run
    // before initData.
    mCollectionSearchHelper = new CollectionFileSearchHelper(this);

    SearchRecommandHelper.debug_logJson();
    mSearchRecommendList.setOnItemClickListener(this);

    // Sub-pages for mails and contacts are flagged as opened from a "more" footer; this reads
    // mShowDataType, which openSubFragment has set before adding the fragment.
    isFromClickMore = (mShowDataType == GlobalShowDataType.GLOBAL_SHOW_DATA_MAILS || mShowDataType == GlobalShowDataType.GLOBAL_SHOW_DATA_CONTACTS);
  }

  @Override
  public void initView() {
    super.initView();

    // A fragment opened with an initial key skips the recommendation list and starts on results.
    if (StringUtil.isNullOrEmpty(mSearchKey)) {
      showSearchRecommendList();
    } else {
      hideSearchRecommendList(false);
    }

    // The server search uses the static keyword, which is the last one typed in any instance.
    if (mAutoSearchInServier) {
      mServerSearchHelper.search(getKeyword(), true);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    super.onItemClick(parent, view, position, id);

    // Every adapter row is cast to ContactItem, for both the result list and the recommendation
    // list that share this listener.
    final ContactItem item = (ContactItem) parent.getAdapter().getItem(position);

    if (item.isListHeaderContact()) {
      return;
    }

    // Footer rows are routed by their sentinel item id to a sub-page of the matching kind. The
    // -10005 favorites footer opens a separate activity instead of a sub-page.
    if (item.isListFooterContact()) {
      if (item.getItemId() == -10000L) {
        StatisticsUtil.addCommonRecordWithCurrVid(78502164, "contact_search_more");
        // Only the contacts footer asks the sub-page to start a server user search on open.
        openSubFragment(genContactlistItems(item), GlobalShowDataType.GLOBAL_SHOW_DATA_CONTACTS, true, null, true);
      } else if (item.getItemId() == -10003L) {
        StatisticsUtil.addCommonRecordWithCurrVid(78502164, "room_search_more");
        openSubFragment(genContactlistItems(item), GlobalShowDataType.GLOBAL_SHOW_DATA_CONVERSATION, true, null);
      } else if (item.getItemId() == -10001L) {
        openSubFragment(genContactlistItems(item), GlobalShowDataType.GLOBAL_SHOW_DATA_CHAT_HISTORY, true, null);
      } else if (item.getItemId() == -10004L) {
        openSubFragment(genContactlistItems(item), GlobalShowDataType.GLOBAL_SHOW_DATA_APPLICATIONS, true, null);
      } else if (item.getItemId() == -10005L) {
        getActivity().startActivity(FavoriteSearchActivity.obtainIntent(getActivity(), mSearchKey, 2));
      } else if (item.getItemId() == -10006L) {
        openSubFragment(genContactlistItems(item), GlobalShowDataType.GLOBAL_SHOW_DATA_MAILS, true, null);
        StatisticsUtil.addCommonRecordByVid(78502205, "mailsearch_all_clickmore", 1);
      } else if (item.actionFlag == FooterAction.ACTION_OPEN_SUB_PAGE_AND_SEARCH_IN_SERVER_USER) {
        openSubFragment(genContactlistItems(-10000L), GlobalShowDataType.GLOBAL_SHOW_DATA_CONTACTS, true, null, true);
      }
    } else if (item.hasSubSearchResults()) {
      openSubFragment(genContactlistItems(item), GlobalShowDataType.GLOBAL_SHOW_DATA_CHAT_HISTORY, false, item.getContactListMainText().toString());
    } else if (item.mType == 4 && item.getItemId() == -200008L) {
      if (EnterpriseUtils.networkSearchFriendInterceptor(getActivity())) {
        FriendsSearchDataHelper.searchNetWorkContact((SuperActivity) getActivity(), mSearchKey);
        // 外部联系人云服务日志上报
        OSSLOG_CloudServiceOutContact.INSTANCE.add_external_user_in_search().report();
      }
    } else if (item.mType == 4 && item.getItemId() == -200029L) {
      if (item.mExtraIntValue == 259) {
        onSearchKeyChanged(mSearchKey);
      }
    } else if (item.mType == 4 && item.actionFlag == FooterAction.ACTION_OPEN_SUB_PAGE_AND_SEARCH_IN_SERVER_USER_AUTO) {
      openSubFragment(genContactlistItems(-10000L), GlobalShowDataType.GLOBAL_SHOW_DATA_CONTACTS, true, null, true);
    } else if (item.mType == 1) {
      final User[] users = new User[]{item.getUser()};
      // Tapping a user first creates or fetches the one-to-one conversation; what opens next
      // depends on the result code and on whether that conversation already holds a sent message.
      ConversationEngine.getInstance().createConversation(users, new ICommonConversationOperateCallback() {
        @Override
        public void onResult(int errCode, Conversation conv, String msg) {
          //判断聊天权限
          if (errCode == 0 || errCode == 6) {
            if (conv.getLastMessage() != null && conv.getLastMessage().sendTime > 0) {
              MessageListActivity.startActivityByUserFromSearch(item.mUser, null, false, 1);
              DepartmentService.getDepartmentService().InsertOrUpdateUserToDB(item.mUser);
            } else {
              if (ContactManager.checkChatPermissionSync(item.getUser()) == ContactManager.ChatPermissionCheckResult.RequestChatApply) {
                ContactDetailActivity.showChatApplyDialog(getActivity(), false, item.getUser().getRemoteId());
              } else {
                if (StringUtil.isNullOrEmpty(mSearchKey)) {
                  StatisticsUtil.addCommonRecordWithCurrVid(78502164, "rencent_search");
                } else {
                  StatisticsUtil.addCommonRecordWithCurrVid(78502164, "contact_search");
                }
                MessageListActivity.startActivityByUserFromSearch(item.mUser, null, false, 1);
                DepartmentService.getDepartmentService().InsertOrUpdateUserToDB(item.mUser);
              }
            }
          } else {
            // A failed conversation creation still runs the permission check and opens the chat
            // unless a chat application is required.
            if (ContactManager.checkChatPermissionSync(item.getUser()) == ContactManager.ChatPermissionCheckResult.RequestChatApply) {
              ContactDetailActivity.showChatApplyDialog(getActivity(), false, item.getUser().getRemoteId());
            } else {
              if (StringUtil.isNullOrEmpty(mSearchKey)) {
                StatisticsUtil.addCommonRecordWithCurrVid(78502164, "rencent_search");
              } else {
                StatisticsUtil.addCommonRecordWithCurrVid(78502164, "contact_search");
              }
              MessageListActivity.startActivityByUserFromSearch(item.mUser, null, false, 1);
              DepartmentService.getDepartmentService().InsertOrUpdateUserToDB(item.mUser);
            }
          }
        }
      });
    } else if (item.mType == 3) {
      if (StringUtil.isNullOrEmpty(mSearchKey)) {
        StatisticsUtil.addCommonRecordWithCurrVid(78502164, "rencent_search");
      } else {
        StatisticsUtil.addCommonRecordWithCurrVid(78502164, "room_search");
      }
      ConversationListFragment.handleConvOpen(getActivity(), item.mConvsationItem, item.getSearchResultMessage(), true);
    } else if (item.mType == 6) {
      MyFavoriteListFragment.previewCollection(getActivity(), item.mCollectionItem);
    } else if (item.mType == 7) {
      ReadMailActivity.startReadMailActivity(item.mMail.getMail(), item.mMail.getId(), null);
      if (mIsGlobelMode) {
        StatisticsUtil.addCommonRecordByVid(78502205, "mailsearch_all_readmail", 1);
      } else {
        StatisticsUtil.addCommonRecordByVid(78502205, "mailsearch_mail_readmail", 1);
      }
    }
  }

  /**
   * Used by footer action flags that carry no usable item; only sentinel ids produce content,
   * since there is no item to fall back on.
   */
  private List<ContactItem> genContactlistItems(long from) {
    return genContactlistItems(from, (ContactItem) null);
  }

  private List<ContactItem> genContactlistItems(ContactItem fromItem) {
    long from = fromItem.getItemId();
    return genContactlistItems(from, fromItem);
  }

  /**
   * Builds a sub-page list: one title row followed by the full, untruncated data for that section.
   * An id with no matching branch and no sub-results gives an empty list.
   */
  private List<ContactItem> genContactlistItems(long from, ContactItem fromItem) {
    List<ContactItem> result = new ArrayList<ContactItem>();
    List<ContactItem> data = null;
    ContactItem titleItem = null;
    if (from == -10000L) {
      // Uses mAllSearchedUserList rather than the section shown here, so the sub-page gets every
      // user and not just the first three.
      data = mAllSearchedUserList;
      titleItem = new ContactItem(-1001, 0);
    } else if (from == -10003L) {
      List<ContactItem> dataSrc = mSearchHelper.getSearchConversations();
      data = new ArrayList<>();
      List<ContactItem> normalItems = new ArrayList<>();//无意义
      // The same split as in updateSearchResultList; for -10003 the app-type half is discarded,
      // and for -10004 the normal half is.
      filerSearchConvResult(dataSrc, data, normalItems);
      titleItem = new ContactItem(-1002, 0);
    } else if (from == -10004L) {
      List<ContactItem> dataSrc = mSearchHelper.getSearchConversations();
      List<ContactItem> normalConv = new ArrayList<>();//无意义
      data = new ArrayList<>();
      filerSearchConvResult(dataSrc, normalConv, data);
      titleItem = new ContactItem(-1008, 0);
    } else if (from == -10001L) {
      data = mSearchHelper.getSearchConverMessages();
      titleItem = new ContactItem(-1003, 0);
    } else if (from == -10006L) {
      data = mSearchHelper.getSearchMailMessages();
      titleItem = new ContactItem(-1111, 0);
    } else if (fromItem != null) {
      if (fromItem.hasSubSearchResults()) {
        data = fromItem.getSearchResultSubContactList();
        // The title carries the count of sub-results, so the string resource takes the list size
        // as its argument.
        String title = WwUtil.getString(R.string.contact_list_item_chat_record, data.size());
        titleItem = new ContactItem(-1006, 0, title);
      }
    }

    if (titleItem != null) {
      result.add(titleItem);
    }

    if (data != null) {
      result.addAll(data);
    }

    return result;
  }

  private void openSubFragment(List<ContactItem> contacts, int showDataType, boolean isSearchResult, String title) {
    openSubFragment(contacts, showDataType, isSearchResult, title, false);
  }

  /**
   * Creates a new instance seeded with the prebuilt list and the current key. The show type is set
   * before the fragment is added, since initData reads it.
   */
  private void openSubFragment(List<ContactItem> contacts, int showDataType, boolean isSearchResult, String title, boolean autoSearchInServer) {
    GlobalSearchFragment searchFragment = new GlobalSearchFragment();
    searchFragment.setSearchResult(contacts);
    searchFragment.setAndParseSourceSearchData(contacts);

    searchFragment.setInitSearchKey(mSearchKey);
    searchFragment.setShowDataType(showDataType);
    searchFragment.setSearchMode(isSearchResult);
    searchFragment.mTitle = title;
    searchFragment.mAutoSearchInServier = autoSearchInServer;

    // Picks the search-box hint for the sub-page type; for the combined type no hint is set here.
    if (showDataType == GlobalShowDataType.GLOBAL_SHOW_DATA_CONTACTS) {
      searchFragment.mSearchHintResId = R.string.search_contact_hint;
    } else if (showDataType == GlobalShowDataType.GLOBAL_SHOW_DATA_CONVERSATION) {
      searchFragment.mSearchHintResId = R.string.search_conversation_hint;
    } else if (showDataType == GlobalShowDataType.GLOBAL_SHOW_DATA_CHAT_HISTORY) {
      searchFragment.mSearchHintResId = R.string.search_conv_history_hint;
    } else if (showDataType == GlobalShowDataType.GLOBAL_SHOW_DATA_APPLICATIONS) {
      searchFragment.mSearchHintResId = R.string.search_application_hint;
    } else if (showDataType == GlobalShowDataType.GLOBAL_SHOW_DATA_MAILS) {
      searchFragment.mSearchHintResId = R.string.top_bar_search;
    }

    // The child is added to the same container as this fragment.
    searchFragment.setFragmentContainer(mFragmentContainerId);

    addFragment(searchFragment, mFragmentContainerId);
  }

  //返回人员
  private static List<ContactItem> filterUser(List<ContactItem> list) {
    // Keeps only type 1 user rows and drops nulls; a null list gives an empty list, so callers can
    // always take its size.
    if (list == null) {
      return new ArrayList<ContactItem>();
    }
    List<ContactItem> result = new ArrayList<>();
    for (ContactItem item : list) {
      if (item != null && item.mType == 1) {
        result.add(item);
      }
    }
    return result;
  }

  /**
   * Rebuilds mSearchResult from scratch for the current show type. The combined page adds sections
   * in a fixed order: users, conversations, app conversations, chat history, mails, then
   * favorites. The friend-search entry and any server check come after.
   */
  @Override
  public void updateSearchResultList(List<ContactItem> incomingUserList, List<ContactItem> incomingConvList, List<ContactItem> incomingChatHisList) {
    List<ContactItem> userList = incomingUserList;
    List<ContactItem> convList = incomingConvList;
    List<ContactItem> chatHisList = incomingChatHisList;

    WwLog.i(TAG, "updateSearchResultList", "mShowDataType", mShowDataType,
        "userList", (userList == null ? "null" : userList.size()), "convList",
        (convList == null ? "null" : convList.size())
        , "chatHisList", ((chatHisList == null) ? "null" : chatHisList.size()));

    clearSearchResult();

    // These flags are used only to decide whether the mobile-limit tip is followed by a separator.
    final boolean hasConv = convList != null && convList.size() > 0;
    final boolean hasChatHistory = chatHisList != null && chatHisList.size() > 0;
    final boolean hasMail = mSearchHelper.getSearchMailMessages() != null && mSearchHelper.getSearchMailMessages().size() > 0;

    List<ContactItem> searchConvList = new ArrayList<>(); //搜索目标需要显示的内容
    List<ContactItem> filterList = new ArrayList<>(); //筛查到的内容
    // Splits conversations into ordinary ones and app-type ones, which become separate sections; a
    // null convList leaves both empty.
    filerSearchConvResult(convList, searchConvList, filterList);

    if (mShowDataType == GlobalShowDataType.GLOBAL_SHOW_DATA_ALL) {
      if (userList == null) {
        userList = new ArrayList<>();
      }

      // Non-user rows in the incoming list are dropped before the user section is built.
      userList = filterUser(userList);

      // Uses the same phone-key test as onSearchKeyChanged, so the user section becomes a tip row
      // when server user search is restricted.
      if (EnterpriseManagerEngine.isMobileSecurityMode() &&
          mSearchKey.length() == 11 && StringUtil.checkPhoneNumber(mSearchKey)) {
        updateMobileLimitNetSearchResult(userList, hasConv || hasChatHistory || hasMail, -1001, -10000);
      } else {
        updateSearchResutList(userList, -1001, -10000);
      }

      updateSearchResutList(searchConvList, -1002, -10003);

      updateSearchResutList(filterList, -1008, -10004);

      updateSearchResutList(chatHisList, -1003, -10001);

      updateSearchResutList(mSearchHelper.getSearchMailMessages(), -1111, -10006);

      // Merges favorites that arrived before this rebuild; if they arrive later,
      // onFileSearchResultCallback merges them itself.
      mergeCollectionSearchResult(mCollectionSearchResult);
    } else if (mShowDataType == GlobalShowDataType.GLOBAL_SHOW_DATA_CHAT_HISTORY) {
      updateSearchResutList(chatHisList, -1003, -10001);
    } else if (mShowDataType == GlobalShowDataType.GLOBAL_SHOW_DATA_CONTACTS) {
      updateSearchResutList(userList, -1001, -10000);
    } else if (mShowDataType == GlobalShowDataType.GLOBAL_SHOW_DATA_CONVERSATION) {
      updateSearchResutList(searchConvList, -1002, -10003);
    } else if (mShowDataType == GlobalShowDataType.GLOBAL_SHOW_DATA_MAILS) {
      updateSearchResutList(mSearchHelper.getSearchMailMessages(), -1111, -10006);
    } else if (mShowDataType == GlobalShowDataType.GLOBAL_SHOW_DATA_APPLICATIONS) {
      updateSearchResutList(filterList, -1008, -10004);
    }

    // In mobile security mode, the add-friend row is appended at the very end after a separator on
    // every show type. Outside that mode it appears only on the combined page.
    if (EnterpriseManagerEngine.isMobileSecurityMode()) {
      if (checkNetSearchEnable(mSearchKey) && EnterpriseManagerEngine.isCloudServiceOpenOutContact()) {
        ContactItem disColorItem = new ContactItem(-1108, 6);
        mSearchResult.add(disColorItem);
        String text = WwUtil.getString(R.string.friends_search_prefix_phone_or_mail, mSearchKey);
        ContactItem item = new ContactItem(-200008, 1, text);
        item.setSpecialItemDefaultResIdResId(R.drawable.icon_contact_item_avatar_new_friend);
        mSearchResult.add(item);
      }

    } else {
      // Outside security mode the entry needs an open external-contact service and a key that
      // looks like a phone number or email address.
      boolean isPhoneNumber = StringUtil.checkSearchPhoneNumber(mSearchKey);
      boolean isEmail = EmailUtil.isEmailAddress(mSearchKey);

      if (EnterpriseManagerEngine.isCloudServiceOpenOutContact() && (isPhoneNumber || isEmail) && mShowDataType == GlobalShowDataType.GLOBAL_SHOW_DATA_ALL) {
        String text = WwUtil.getString(R.string.friends_search_prefix_phone_or_mail, mSearchKey);
        ContactItem item = new ContactItem(-200008, 1, text);
        item.setSpecialItemDefaultResIdResId(R.drawable.icon_contact_item_avatar_new_friend);

        //从末尾查找插入位置
        if (mSearchResult.size() != 0) {
          // Scans from the end for the last row whose view type is not 2, or that is the favorites
          // footer, and inserts right after it. Trailing rows of view type 2 therefore stay below
          // the new entry.
          for (int i = mSearchResult.size() - 1; i >= 0; i--) {
            ContactItem contactItem = mSearchResult.get(i);
            if (contactItem.getViewType() != 2 || contactItem.getItemId() == -10005L) {
              mSearchResult.add(i + 1, item);
              break;
            }
          }
        } else {
          mSearchResult.add(item);
        }
      }
    }

    // Schedules a server check when the combined page shows fewer than three users. The delay
    // argument is 800L.
    if (mShowDataType == GlobalShowDataType.GLOBAL_SHOW_DATA_ALL && isSearchResultUserLessThan3()) {
      mServerSearchHelper.checkNeedPostCheckTask("updateList-all-less-3", 800L, true, true);
    }

    // The contacts sub-page always schedules the server check, with no user-count condition.
    if (mShowDataType == GlobalShowDataType.GLOBAL_SHOW_DATA_CONTACTS) {
      mServerSearchHelper.checkNeedPostCheckTask("updateList", 800L);
    }
  }

  /**
   * Counts user rows across all sections. It returns false only on finding a third, so it is true
   * for zero to two users and for a null list.
   */
  private boolean isSearchResultUserLessThan3() {
    if (mSearchResult == null) {
      return true;
    }
    int count = 0;
    for (ContactItem item : mSearchResult) {
      if (item != null && item.mType == 1) {
        count++;
        if (count >= 3) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Builds the user section when a phone-number search may be restricted on the server. Bit 2 of
   * the mask decides between showing users with an error note and showing tip row -200029, whose
   * value 257, 258 or 259 is read back in onItemClick.
   */
  private void updateMobileLimitNetSearchResult(List<ContactItem> userList, boolean hasOtherResult, int moreUserId, int moreConvId) {
    if (WwUtil.hasBit(mSearchDataResultMask, 2L)) {
      if (userList == null || userList.size() == 0) {
        ContactItem item = new ContactItem(-200029, 7);
        // Error code 50 selects value 259, the only value onItemClick handles, by rerunning the
        // search.
        if (mSearchUserErrorCode == 50) {
          item.mExtraIntValue = 259;
        } else {
          item.mExtraIntValue = 258;
        }
        mSearchResult.add(item);
        // The separator is added only when conversations, history or mails will follow the tip.
        if (hasOtherResult) {
          ContactItem disColorItem = new ContactItem(-1108, 6);
          mSearchResult.add(disColorItem);
        }
      } else {
        // 对于本企业的员工，显示搜索错误提示
        for (ContactItem item : userList) {
          // Only users of the signed-in corporation get the server error message attached before
          // the normal section is built.
          if (item.mUser != null && EnterpriseManagerEngine.isSelfCorp(item.mUser.getCorpId())) {
            item.mSearchResultErrorMsg = mSearchUserErrorMsg;
          }
        }
        updateSearchResutList(userList, moreUserId, moreConvId);
      }
    } else {
      ContactItem item = new ContactItem(-200029, 7);
      item.mExtraIntValue = 257;
      mSearchResult.add(item);
      if (hasOtherResult) {
        ContactItem disColorItem = new ContactItem(-1108, 6);
        mSearchResult.add(disColorItem);
      }
    }
  }

  /**
   * The key must look like a WeChat id, a phone number or an email address, and also reach a
   * length of 7 as measured by getStringLength.
   */
  private boolean checkNetSearchEnable(String mSearchKey) {
    boolean phonenum = StringUtil.checkPhoneNumber(mSearchKey) || PhoneNumberUtil.isMobilePhoneNumber(mSearchKey);
    boolean email = EmailUtil.isEmailAddress(mSearchKey);
    boolean keyValid = StringUtil.getStringLength(mSearchKey) >= 7;
    boolean wxid = WechatMessageManager.isWechatID(mSearchKey);
    return (wxid || phonenum || email) && keyValid;
  }

  /**
   * Maps result rows to users, asks the contact service to append local contacts matched by group
   * info, and wraps the returned users as search-result items.
   */
  private List<ContactItem> AppendSearchLocalContactByGroupInfo(List<ContactItem> searchResulList) {

    List<ContactItem> contactItems = new ArrayList<>();

    User[] usrResultList = new User[searchResulList.size()];
    for (int i = 0; i < searchResulList.size(); i++) {
      usrResultList[i] = searchResulList.get(i).getUser();
    }

    User[] users = ContactService.getService().AppendSearchLocalContactByGroupInfo(usrResultList, mSearchKey);

    if (users != null && users.length > 0) {
      for (int i = 0; i < users.length; i++) {
        // 保留原搜索结果中匹配到的关键字
        users[i].mSearchedMatchedStr = usrResultList[i].mSearchedMatchedStr;
        ContactItem item = ContactItem.createForSearchResult(users[i]);
        contactItems.add(item);
      }
    }

    return contactItems;

  }

  /**
   * Sorts conversation rows into searchResult (shown normally) or filterResult (app,
   * file-assistant and open-API conversations). If any list is null, nothing is added.
   */
  private void filerSearchConvResult(List<ContactItem> convList, List<ContactItem> searchResult, List<ContactItem> filterResult) {
    if (convList == null || searchResult == null || filterResult == null) {
      return;
    }
    if (convList != null && convList.size() > 0) {
      final Iterator<ContactItem> iterator = convList.iterator();
      while (iterator.hasNext()) {
        ContactItem item = iterator.next();
        if (item.mConvsationItem != null) {
          if (item.mConvsationItem.isAppConvItem() || item.mConvsationItem.isFileAssistant() || item.mConvsationItem.isOpenApi()) {
            filterResult.add(item);
          } else if (item.mConvsationItem.isFolder() && !item.mConvsationItem.isExternalConverge() && !item.mConvsationItem.isAppConverge()) {
            //不显示异常数据
          }else {
            searchResult.add(item);
          }
        } else if (item.getItemId() == 1688852792312821L) {
          filterResult.add(item);
        }
      }
    }
  }

  /**
   * Appends one section: a title row, at most maxSize rows and, on the combined page, a footer if
   * more exist. Outside the combined page maxSize is the full size, so every row is shown and no
   * footer is added.
   */
  private void updateSearchResutList(List<ContactItem> data, int titleId, int footferId) {
    int maxSize = CollectionUtil.getSizeSafely(data);

    if (mShowDataType == GlobalShowDataType.GLOBAL_SHOW_DATA_ALL) {
      maxSize = 3;
      // The user section must receive a non-null list here. With 5 users it keeps 3 and appends a
      // null placeholder, giving 4 rows; 3 are shown and addFooterIfNeed sees 4 > 3 and adds the
      // footer. With exactly 3 users, no placeholder or footer is added.
      if (titleId == -1001) {
        int size = data.size();
        boolean hasFooter = size > maxSize;
        if (hasFooter) {
          size = maxSize;
        }

        if (size <= 0) {
          data = new ArrayList<>();
        } else {
          data = new ArrayList<>(data.subList(0, size));
        }

        if (hasFooter) {
          data.add(null);// null for contactlist_item_action layout
        }
      }
    }

    if (data != null && data.size() > 0) {
      // A section whose first row is a favorite (type 6) shows only one row, so its footer appears
      // from the second favorite on.
      if (data.get(0).mType == 6) {
        maxSize = 1;
      }
      if (data != null && data.size() > 0) {
        ContactItem item = new ContactItem(titleId, 0);
        mSearchResult.add(item);

        int dataSize = data.size();
        int size = dataSize > maxSize ? maxSize : dataSize;
        List<ContactItem> dataSub = new ArrayList<ContactItem>(data.subList(0, size));
        mSearchResult.addAll(dataSub);
        // Receives the full list rather than the shown slice, because the footer depends on how
        // many rows were cut off.
        addFooterIfNeed(data, maxSize, footferId);
      }

    }
  }

  private void addFooterIfNeed(List<ContactItem> data, int maxSize, int footerId) {
    if (mShowDataType == GlobalShowDataType.GLOBAL_SHOW_DATA_ALL) {
      // When the large-organisation feature is on, the user section gets a "more" footer only if
      // more users were found locally than shown. Otherwise it gets a loading row while the server
      // search for the department token is still processing.
      if (footerId == -10000) {
        if (WwUtil.IWWUTIL_DELEGATE.isSupportWw240MillionOrganization()) {
          if (data.size() > maxSize) {// 本地已经获取到足够数量
            mSearchResult.add(new ContactItem(footerId, 2));
          } else {
            DataSearchHelper.ServerSearchState state = mSearchHelper.getServerSearchState(mServerSearchHelper.getMSearchDepartmentToken());
            if (state == DataSearchHelper.ServerSearchState.Processing) {
              mSearchResult.add(ContactItem.createLoadingItem(true));
            }
          }
        } else if (data.size() > maxSize) {
          mSearchResult.add(new ContactItem(footerId, 2));
        }
      } else {
        if (data.size() > maxSize) {
          mSearchResult.add(new ContactItem(footerId, 2));
        }
      }
    }
  }

  @Override
  public void onFileSearchResultCallback(List<CollectionEntity> result) {
    WwLog.i(TAG, "onFileSearchResultCallback");
    if (result != null) {
      mCollectionSearchResult = new ArrayList<>();
      for (int i = 0; i < result.size(); i++) {
        ContactItem item = ContactItem.createForSearchResult(result.get(i));
        mCollectionSearchResult.add(item);
      }
      if (mSearchResult != null) {
        mergeCollectionSearchResult(mCollectionSearchResult);
      }
    }
  }

  private void mergeCollectionSearchResult(List<ContactItem> list) {
    if (list == null) {
      return;
    }

    WwLog.i(TAG, "mergeCollectionSearchResult: " + list.size());

    // Favorites always form the last section, with title -1009 and the -10005 footer that
    // onItemClick routes to the favorites activity.
    updateSearchResutList(list, -1009, -10005);
  }

  /**
   * Static: it returns the last keyword set by any instance, lower-cased, or an empty string
   * before any search.
   */
  public static String getKeyword() {
    return sGlobalKeyword;
  }
}
