/*
 * Builds the dropdown menu for a web view page and carries out the action behind each entry.
 * Callers add entries by id through setMenuItem or the single setters, which store ItemData in an
 * insertion-ordered map keyed by id. build() filters that map with the hide flags and the
 * hidden-id set, then hands it to a DropdownMenu whose clicks come back to onItemClick. A click
 * goes first to any interrupt listener registered for its id, otherwise to
 * performDefaultMenuItemClick, whose handlers read the web view's current url and title.
 * Forwarding opens a contact picker and reports its outcome through an optional callback.
 */
package com.tencent.wework.common.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.ShareUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.DropdownMenu;
import com.tencent.wework.common.views.DropdownMenu.ItemData;
import com.tencent.wework.common.views.FontChooserView;
import com.tencent.wework.common.views.WwWebView;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.common.web.JsWebFragment;
import com.tencent.wework.common.web.zipApp.ZipAppContainerUtil;
import com.tencent.wework.common.web.zipApp.ZipAppDebug;
import com.tencent.wework.contact.controller.CommonSelectActivity;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.model.MessageManager.SendExtraInfo;
import com.tencent.wework.setting.controller.WeWorkFontEngine;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage.LinkMessage;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the item click listener of the DropdownMenu it builds. One instance holds the menu state
 * for one web view and its fragment.
 */
public class WebViewMenuBuilder implements AdapterView.OnItemClickListener {
    private static final String TAG = "WebViewMenuBuilder";

    public static final int FORWARD_ID = 2000;
    public static final int SHARE_TO_WECHAT_ID = 2001;
    public static final int SHARE_TO_WECHAT_TIMELINE_ID = 2002;
    public static final int FAVORITE_ID = 2003;
    public static final int SHARE_TO_QQ_ID = 2004;
    public static final int SHARE_TO_QZONE_ID = 2005;

    public static final int MODIFY_FONT_ID = 1000;
    public static final int REFRESH_ID = 1001;
    public static final int FLOAT_WINDOW = 1002;
    public static final int SET_DOMAIN_INFO_ID = 1003;
    public static final int HELP = 1004;

    public static final int OPEN_APP = 4000;
    public static final int OPEN_EXTERNAL_BROWSER_ID = 3001;
    public static final int COPY_WEB_LINK_ID = 3002;

    /**
     * Upper bounds of the id bands. Ids up to 1999 count as base items, 2000 to 2999 as share
     * items and 3000 to 3999 as fallback items. hideAllNonBaseMenuItem and build both use the 1999
     * bound to tell base items apart.
     */
    private static final int BASE_MENU_ITEM_MAX = 1999;
    private static final int SHARE_MENU_ITEM_MAX = 2999;
    private static final int FAIL_SAFE_MENU_ITEM_MAX = 3999;

    /**
     * Added by showAllNonBaseMenuItem and passed to DropdownMenu.setData in build. HELP and
     * SET_DOMAIN_INFO_ID are not in it, so those entries appear only through setMenuItem with
     * their ids or their own setters.
     */
    public static final int[] ALL_MENU_ITEM_IDS = { FORWARD_ID, SHARE_TO_WECHAT_ID, SHARE_TO_WECHAT_TIMELINE_ID,
            FAVORITE_ID, COPY_WEB_LINK_ID, OPEN_APP, OPEN_EXTERNAL_BROWSER_ID, SHARE_TO_QQ_ID, SHARE_TO_QZONE_ID,
            MODIFY_FONT_ID, REFRESH_ID, FLOAT_WINDOW };

    public static final int[] ALL_BASE_MENU_ITEM_IDS = { MODIFY_FONT_ID, REFRESH_ID };

    /**
     * Read only in build, where true removes FAVORITE_ID from the stored map.
     */
    private boolean mHideCollect = false;
    /**
     * Last value given to setOpenApp. setMenuItem(OPEN_APP) reuses it, so the open-app entry
     * follows the earlier decision.
     */
    private boolean mCanOpenApp = false;
    /**
     * Read only in build, where true removes FLOAT_WINDOW from the stored map.
     */
    private boolean mHideFloat = false;
    /**
     * When false, build passes only base-band items to the menu. The stored map is left intact, so
     * showOptionMenu brings the other entries back at the next build.
     */
    private boolean mShouldShowOptionMenu = true;

    /**
     * LinkedHashMap keeps the order in which ids were first added. Putting an id again replaces
     * its ItemData in place, so no id appears twice.
     */
    private Map<Integer, ItemData> mMenuItemList = new LinkedHashMap<>();
    /**
     * At most one interrupt listener per id; registering again for the same id replaces the
     * earlier one.
     */
    private SparseArray<IOnInterruptMenuItemClickListener> mOnInterruptMenuItemClickListeners = new SparseArray<>();

    /**
     * Parent for the font chooser overlay, used only when the fragment reports isFragmentSave;
     * otherwise the activity content view is used.
     */
    private ViewGroup mRootLayout;
    /**
     * Icon passed to the share helpers; stays null until setPageReceivedIcon is called.
     */
    private Bitmap mPageReceivedIcon;

    private final Activity mContext;
    private final WwWebView mWebView;

    /**
     * Held softly, so the fragment may be collected. Each use checks get() for null before calling
     * into it.
     */
    private SoftReference<JsWebFragment> jsWebFragmentRef = null;

    public WebViewMenuBuilder(Activity activity, WwWebView webView, JsWebFragment jsWebFragment) {
        mContext = activity;
        mWebView = webView;
        jsWebFragmentRef = new SoftReference<>(jsWebFragment);
    }

    public void setRootLayout(ViewGroup v) {
        this.mRootLayout = v;
    }

    public void setPageReceivedIcon(Bitmap b) {
        this.mPageReceivedIcon = b;
    }

    /**
     * 隐藏所有二级菜单
     */
    public void hideOptionMenu() {
        mShouldShowOptionMenu = false;
    }

    /**
     * 显示二级菜单
     */
    public void showOptionMenu() {
        mShouldShowOptionMenu = true;
    }

    /**
     * 移除所有非基础菜单项
     */
    public void hideAllNonBaseMenuItem() {
        // Ids are gathered first and removed afterwards, because removing from the map while
        // iterating its values would throw ConcurrentModificationException.
        ArrayList<Integer> nonBaseMenuItemIdList = new ArrayList<>();
        for (ItemData item : mMenuItemList.values()) {
            // Example: REFRESH_ID 1001 stays, while FORWARD_ID 2000 and OPEN_APP 4000 are removed.
            if (item.mItemId > BASE_MENU_ITEM_MAX) {
                nonBaseMenuItemIdList.add(item.mItemId);
            }
        }
        for (int id : nonBaseMenuItemIdList) {
            mMenuItemList.remove(id);
        }
    }

    /**
     * 添加所有菜单项
     */
    public void showAllNonBaseMenuItem() {
        // Goes through setMenuItem, so its checks still apply. The share and external-browser
        // entries depend on enterprise policy, and OPEN_APP follows mCanOpenApp. Ids with no case
        // there are not added: FLOAT_WINDOW, SHARE_TO_QQ_ID and SHARE_TO_QZONE_ID.
        setMenuItem(ALL_MENU_ITEM_IDS);
    }

    /**
     * 绑定对应按钮点击事件拦截
     *
     * @param itemId   需要关联的itemId
     * @param listener 拦截按钮点击事件
     */
    public void addOnInterruptMenuItemClickListener(int itemId, IOnInterruptMenuItemClickListener listener) {
        mOnInterruptMenuItemClickListeners.put(itemId, listener);
    }

    /**
     * 移除对应按钮点击事件拦截，
     *
     * @param itemId 需要关联的itemId
     */
    public void removeOnInterruptMenuItemClickListener(int itemId) {
        mOnInterruptMenuItemClickListeners.remove(itemId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WwLog.v(TAG, "onItemClick", position);
        // The long row id is narrowed to int and used as the menu item id, the same key used by
        // mMenuItemList and the interrupt listeners.
        IOnInterruptMenuItemClickListener listener = mOnInterruptMenuItemClickListeners.get((int) id);
        // A listener returning true consumes the click. Returning false lets the default action
        // run after it.
        if (listener != null && listener.onInterruptMenuItemClick(this, (int) id)) {
            return;
        }
        performDefaultMenuItemClick((int) id);
    }

    /**
     * Being public, it can also be called from an interrupt listener to run the built-in action.
     * Ids without a case, such as FLOAT_WINDOW, OPEN_APP and SET_DOMAIN_INFO_ID, do nothing here,
     * so they take effect only through an interrupt listener.
     */
    public void performDefaultMenuItemClick(int id) {
        switch (id) {
            case MODIFY_FONT_ID:
                onModifyFont();
                break;
            case REFRESH_ID:
                onRefresh();
                break;
            case FORWARD_ID:
                // No callback is passed, so the forward builds its link from the current page and
                // reports no result.
                onForward(null);
                break;
            case SHARE_TO_WECHAT_ID:
                onShareToWechat();
                break;
            case SHARE_TO_WECHAT_TIMELINE_ID:
                onShareToWechatTimeline();
                break;
            case FAVORITE_ID:
                onFavorite();
                break;
            case COPY_WEB_LINK_ID:
                onCopyWebLink();
                break;
            case OPEN_EXTERNAL_BROWSER_ID:
                onOpenExternalBrowser();
                break;
            case SHARE_TO_QQ_ID:
                onShareToQQ();
                break;
            case SHARE_TO_QZONE_ID:
                onShareToQZone();
                break;
            case HELP:
                onHelp();
                break;
            default:
                break;
        }
    }

    private void onHelp() {
        // Opens the help url in a new web activity with an empty title.
        JsWebActivity.startWebActivityForCommon(mContext, "", WwUtil.getHelpUrl());

    }

    private void onRefresh() {
        // If the fragment is still reachable and reports a load error for this web view, the
        // fragment's refresh runs. Otherwise the web view reloads its current url. With no web
        // view nothing happens beyond the log line.
        if (jsWebFragmentRef != null && jsWebFragmentRef.get() != null && jsWebFragmentRef.get().isLoadedError(mWebView)) {
            WwLog.i(TAG, "jsWebFragmentRef.get().refresh()");
            jsWebFragmentRef.get().refresh();
        } else if (mWebView != null) {
            WwLog.i(TAG, "mWebView.reload", mWebView.getUrl());
            mWebView.reload();
        } else {
            WwLog.i(TAG, "onRefresh do nothing");
        }
    }

    /**
     * 转发的接口
     */
    public void onForward(final IGetPageShareLinkMessageCallback getPageShareLinkMessageCallback) {

        final String url = getCurrentWebUrl();
        // Only network urls and pages under the zip-app container or debug prefixes can be
        // forwarded. Any other url reports onFail at once, without opening the picker.
        if (WwUtil.isValidNetWorkUrl(url) || url.startsWith(ZipAppContainerUtil.INSTANCE.getContainerRootWithFilePrefix())
                || url.startsWith(ZipAppDebug.INSTANCE.getDebugZipAppFrefix())) {
            // The picker summary is the link label resource followed by the page title run through
            // getUnemptyString.
            final CharSequence firstMsg = TextUtils.concat(WwUtil.getString(R.string.conversation_summary_link),
                    StringUtil.getUnemptyString(getCurrentWebTitle()));
            // The anonymous listener receives the picked contacts and an operation type, which
            // doForwardMsg uses to choose the single or multi path.
            SelectFactory.openSelectForMsgForward(mContext, 1, 0L, 0L, "", "", firstMsg,
                    new CommonSelectActivity.IOnSelectContactWithOpTypeResult() {

                        @Override
                        public boolean onSelectReulst(Activity activity, ContactItem[] contactItems, int opType) {
                            // With no contacts and a callback, onCancel is sent and the method
                            // stops. With no contacts and no callback it falls through to
                            // doForwardMsg: a null array ends early and an empty one sends
                            // nothing.
                            if (null == contactItems || contactItems.length <= 0) {
                                if (null != getPageShareLinkMessageCallback) {
                                    getPageShareLinkMessageCallback.onCancel();
                                    return false;
                                }
                            }

                            // Extra send info is attached only when mRichMessage is set; otherwise
                            // null is passed on.
                            SendExtraInfo extra = null;
                            if (null != mRichMessage) {
                                extra = new SendExtraInfo(mRichMessage);
                            }

                            doForwardMsg(contactItems, getPageShareLinkMessageCallback, extra, opType);
                            return false;
                        }

                        @Override
                        public void onCallback(Activity activity, Object[] param) {
                            super.onCallback(activity, param);
                            // A result with fewer than two params is treated as the picker closing
                            // without a choice, so the callback hears onCancel.
                            if (param == null || param.length == 0 || param.length < 2) {
                                if (null != getPageShareLinkMessageCallback) {
                                    getPageShareLinkMessageCallback.onCancel();
                                }
                            }
                        }
                    }, 0);
        } else {
            if (null != getPageShareLinkMessageCallback) {
                getPageShareLinkMessageCallback.onFail();
            }
        }
    }

    private void doForwardMsg(ContactItem[] contactItems, IGetPageShareLinkMessageCallback getPageShareLinkMessageCallback, SendExtraInfo extra, int opType) {
        // opType 0 and -1 take the single path; any other value, for example 1, takes the multi
        // path.
        if (opType != 0 && opType != -1) {
            doForwardMsgMulti(contactItems, getPageShareLinkMessageCallback, extra);
        } else {
            doForwardMsgSingle(contactItems, getPageShareLinkMessageCallback, extra);
        }
    }

    /**
     * Sends one forward per group and one per member, so each recipient gets its own send. forward
     * becomes true after any group send or any successful member send.
     */
    private void doForwardMsgMulti(ContactItem[] contactItems, IGetPageShareLinkMessageCallback getPageShareLinkMessageCallback, SendExtraInfo extra) {
        boolean forward = false;
        // This check sits before the try block, so the finally block does not run for it and
        // onFail is reported here directly.
        if (null == contactItems) {
            if (null != getPageShareLinkMessageCallback) {
                getPageShareLinkMessageCallback.onFail();
            }
            return;
        }

        try {
            LinkMessage lm = null;
            // A caller-supplied callback provides the link content; without one, the current page
            // is used.
            if (null != getPageShareLinkMessageCallback) {
                lm = getPageShareLinkMessageCallback.getPageShareLinkMessage();
            } else {
                lm = getCurrentPageLinkMessage();
            }
            if (null == lm) {
                // the failure is reported in the finally block
                return;
            }
            MessageItem messageItem = new MessageItem();
            // The same content type value 13 is set together with setLinkMessages in both forward
            // paths and in onFavorite.
            messageItem.setContentType(13);
            messageItem.setLinkMessages(lm);

            // Members are collected first and sent after the loop, so every group is forwarded, in
            // picker order, before any member.
            List<User> userList = new ArrayList<>();

            // Contact types other than the two cases fall to default and are skipped.
            for (final ContactItem item : contactItems) {
                switch (item.mType) {
                    case 1:
                        // 成员
                        userList.add(item.mUser);
                        break;
                    // If the user has left the selected group, the method returns at once and the
                    // remaining contacts are not sent. The callback is dropped after onCancel, so
                    // the finally block reports nothing more.
                    case 3:
                        // 群聊
                        if (MessageManager.checkSelfExit(mContext, item.getItemId())) {
                            if (null != getPageShareLinkMessageCallback) {
                                getPageShareLinkMessageCallback.onCancel();
                                getPageShareLinkMessageCallback = null;
                            }
                            return;
                        }
                        MessageManager.getInstance().forwardMessage(
                                mContext, item.getItemId(), messageItem, -1L, extra, null);
                        forward = true;
                        break;
                    default:
                        break;
                }
            }

            if (!WwUtil.isEmpty(userList)) {
                for (User user : userList) {
                    // Each member is wrapped in a one-element array, so each gets a separate
                    // forwardMessage call and its own result.
                    User[] users = new User[1];
                    users[0] = user;
                    boolean ret = MessageManager.getInstance().forwardMessage(mContext, users, messageItem, extra, null);
                    // Once forward is true it stays true, and a later failing member does not
                    // clear it. Example: the first member succeeds and the second fails; forward
                    // is still true.
                    if (!forward) {
                        forward = ret ? true : false;
                    }
                }
            }
        } finally {
            // Runs on every exit path, including the early returns, so a caller not cancelled above
            // gets exactly one onSuccess or onFail here. The "sent" toast is only shown when a
            // callback exists.
            if (null != getPageShareLinkMessageCallback) {
                if (forward) {
                    ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
                    getPageShareLinkMessageCallback.onSuccess();
                } else {
                    getPageShareLinkMessageCallback.onFail();
                }
            }
        }
    }

    /**
     * Differs from the multi path in three ways. All members go out in one forwardMessage call, a
     * toast follows each send even without a callback, and the send results are not checked.
     */
    private void doForwardMsgSingle(ContactItem[] contactItems, IGetPageShareLinkMessageCallback getPageShareLinkMessageCallback, SendExtraInfo extra) {
        boolean forward = false;
        try {
            if (null == contactItems) {
                // the failure is reported in the finally block
                return;
            }

            LinkMessage lm = null;
            if (null != getPageShareLinkMessageCallback) {
                lm = getPageShareLinkMessageCallback.getPageShareLinkMessage();
            } else {
                lm = getCurrentPageLinkMessage();
            }
            if (null == lm) {
                // the failure is reported in the finally block
                return;
            }
            MessageItem messageItem = new MessageItem();
            messageItem.setContentType(13);
            messageItem.setLinkMessages(lm);

            User userlist[] = null;
            int index = 0;
            for (final ContactItem item : contactItems) {
                switch (item.mType) {
                    case 1:
                        // 成员
                        if (userlist == null) {
                            // Sized to all contacts, so when groups are mixed in, the trailing
                            // slots stay null; index counts the members filled so far.
                            userlist = new User[contactItems.length];
                        }
                        userlist[index++] = item.mUser;
                        break;
                    case 3:
                        // 群聊
                        if (MessageManager.checkSelfExit(mContext, item.getItemId())) {
                            if (null != getPageShareLinkMessageCallback) {
                                getPageShareLinkMessageCallback.onCancel();
                                getPageShareLinkMessageCallback = null;
                            }
                            // A selected group the user has left ends the method, and the
                            // remaining contacts are not sent, though groups earlier in the array
                            // already were. With the callback cleared, the finally block adds
                            // nothing after onCancel.
                            return;
                        }
                        MessageManager.getInstance().forwardMessage(mContext, item.getItemId(), messageItem, extra);
                        ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
                        forward = true;
                        break;
                    default:
                        break;
                }
            }
            if (userlist != null) {
                MessageManager.getInstance().forwardMessage(mContext, userlist, messageItem, extra);
                ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
                forward = true;
            }
        } finally {
            // When a callback remains, exactly one of onSuccess or onFail is reported on every
            // exit, including the early returns.
            if (null != getPageShareLinkMessageCallback) {
                if (forward) {
                    getPageShareLinkMessageCallback.onSuccess();
                } else {
                    getPageShareLinkMessageCallback.onFail();
                }
            }
        }
    }

    /**
     * Each field is encoded with getBytes() in the platform default charset. If a getter returns
     * null, the exception is caught and logged, and the message keeps only the fields set before
     * it. Example: a null title leaves all three fields unset.
     */
    private LinkMessage getCurrentPageLinkMessage() {
        LinkMessage lm = new LinkMessage();
        try {
            lm.title = getCurrentWebTitle().getBytes();
            lm.linkUrl = getCurrentWebUrl().getBytes();
            lm.description = getWebDescription().getBytes();
        } catch (Exception e) {
            WwLog.w(TAG, "getCurrentPageLinkMessage err", e);
        }
        return lm;
    }

    /**
     * Returns the web view's content description cut to 50 characters, falling back to the url
     * when it is null or empty. Example: a 120-character description gives its first 50; none
     * gives the url.
     */
    private String getWebDescription() {
        String description = null;
        StringBuilder sb = new StringBuilder();
        if (null != mWebView && null != mWebView.getContentDescription()) {
            sb.append(mWebView.getContentDescription());
        }
        // Taking the smaller of the length and 50 keeps substring in range for short or empty
        // text.
        description = sb.substring(0, sb.length() > 50 ? 50 : sb.length());
        if (StringUtil.isNullOrEmpty(description)) {
            description = getCurrentWebUrl();
        }
        return description;
    }

    private void onShareToWechat() {
        String url = getCurrentWebUrl();
        // The url goes into two argument positions. The boolean before the last argument is false
        // here and true in onShareToWechatTimeline, the only difference between the two handlers.
        ShareUtil.shareToWechat(mContext, url, getCurrentWebTitle(), url, null, mPageReceivedIcon, false, null);

    }

    private void onShareToWechatTimeline() {
        String url = getCurrentWebUrl();
        ShareUtil.shareToWechat(mContext, url, getCurrentWebTitle(), url, null, mPageReceivedIcon, true, null);
    }

    private void onFavorite() {
        // Only network urls are saved; for any other url nothing happens and no message is shown.
        if (WwUtil.isValidNetWorkUrl(getCurrentWebUrl())) {
            MessageItem messageItem = new MessageItem();
            messageItem.setSenderId(AccountHelper.getLoginUserId());
            // Send time is in whole seconds since the epoch, narrowed to int.
            messageItem.setSendTime((int) (System.currentTimeMillis() / 1000));
            messageItem.setContentType(13);
            messageItem.setLinkMessages(getCurrentPageLinkMessage());
            CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(messageItem, mContext);
        }
    }

    private void onShareToQQ() {
    }

    private void onShareToQZone() {
    }

    private void onOpenExternalBrowser() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Hands the url to whichever app handles ACTION_VIEW for it.
        intent.setData(Uri.parse(getCurrentWebUrl()));
        mContext.startActivity(intent);
    }

    private void onCopyWebLink() {
        // Copies under the clipboard label weblinkurl and confirms with a toast.
        WwUtil.clipboardCopy("weblinkurl", getCurrentWebUrl());
        ToastUtil.showToast(WwUtil.getString(R.string.has_copied), Toast.LENGTH_LONG);
    }

    private void onModifyFont() {
        // isFragmentSave true forces a new chooser to be built and attached, and forces it to be
        // shown rather than toggled.
        boolean isFragmentActivityGone = false;
        if (jsWebFragmentRef != null && jsWebFragmentRef.get() != null) {
            isFragmentActivityGone = jsWebFragmentRef.get().isFragmentSave();
        }

        // 若未初始化FontChooserView，在此进行初始化
        if (mFontChooserView == null || isFragmentActivityGone) {
            if (null == mWebView) {
                return;
            }

            ViewGroup container = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.web_view_font_chooser, null);
            // A touch that reaches the overlay's own listener hides it. Returning false leaves the
            // event unconsumed.
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mFontChooserContainer.setVisibility(View.GONE);
                    return false;
                }
            });
            mFontChooserContainer = container;
            mFontChooserContainer.setVisibility(View.GONE);
            mFontChooserView = (FontChooserView) container.findViewById(R.id.font_chooser_view);
            mFontChooserView.setBackgroundResource(R.color.web_view_font_chooser_bgcolor);
            mFontChooserView.setOnChangeListener(new FontChooserView.OnChangeListener() {
                @Override
                public void onChanged(int which) {
                    // indexMap maps the slider index 0 to 3 onto codes 1 to 4, which
                    // setWebViewTextSize turns into SMALLEST through LARGER.
                    setWebViewTextSize(indexMap[which]);
                }
            });

            // mRootLayout is used only when the fragment reports isFragmentSave and a root was
            // set; otherwise the activity's content view is used.
            ViewGroup rootLayout = isFragmentActivityGone && mRootLayout != null ? mRootLayout : ((ViewGroup) mContext
                    .findViewById(android.R.id.content));
            rootLayout.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        if (mFontChooserContainer != null) {
            // An overlay that is visible and was not just rebuilt is hidden. Otherwise it is shown
            // with the slider set from the current font size.
            if (mFontChooserContainer.getVisibility() == View.VISIBLE && !isFragmentActivityGone) {
                // 隐藏FontChooserView
                mFontChooserContainer.setVisibility(View.GONE);
            } else {
                // 显示FontChooserView
                int fontSize = WeWorkFontEngine.getFontEngineFontSize(mWebView);
                int size = 0;
                // Buckets the font size: 1 or less gives index 0, 2 gives 1, 3 gives 2 and
                // anything larger gives 3. Example: size 5 selects index 3.
                if (fontSize <= 1) {
                    size = 0;
                } else if (fontSize <= 2) {
                    size = 1;
                } else if (fontSize <= 3) {
                    size = 2;
                } else {
                    size = 3;
                }
                mFontChooserView.setSliderIndex(size);

                // bringToFront puts the overlay above views added to the same root after it.
                mFontChooserContainer.bringToFront();
                mFontChooserContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Slider index to text size code, read by setWebViewTextSize. Example: index 2 gives 3, which
     * selects NORMAL.
     */
    private static final int[] indexMap = { 1, 2, 3, 4 };

    private void setWebViewTextSize(int indexof) {
        WebSettings settings = mWebView.getSettings();
        // Starts from the current size, so a code with no match keeps the size unchanged. The
        // chosen size's ordinal is saved under web_view_font_config before it is applied, and the
        // page then reloads.
        WebSettings.TextSize which = settings.getTextSize();
        if (indexof == 1) {
            which = WebSettings.TextSize.SMALLEST;
        } else if (indexof == 2) {
            which = WebSettings.TextSize.SMALLER;
        } else if (indexof == 3) {
            which = WebSettings.TextSize.NORMAL;
        } else if (indexof == 4) {
            which = WebSettings.TextSize.LARGER;
        } else if (indexof == 5) {
            which = WebSettings.TextSize.LARGEST;
        }
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setInt("web_view_font_config", which.ordinal());
        settings.setTextSize(which);
        mWebView.reload();
    }

    private String getCurrentWebTitle() {
        // Returns an empty string when there is no web view. Otherwise it returns whatever
        // getTitle gives, which getCurrentPageLinkMessage guards with a catch.
        if (mWebView == null) {
            return "";
        }

        return mWebView.getTitle();
    }

    private String getCurrentWebUrl() {
        if (mWebView == null) {
            return "";
        }

        // Every handler sees the url only after JsWebFragment.getUnSupportUrl has processed it.
        return JsWebFragment.getUnSupportUrl(mWebView.getUrl());
    }

    /**
     * 清空所有菜单
     */
    public void clear() {
        // Only the entries are cleared; interrupt listeners, hidden ids and flags are kept.
        mMenuItemList.clear();
    }

    /**
     * 增加具体的某个菜单
     *
     * @param ids 见本方法{@code WebViewMenuBuilder.ALL_MENU_ITEM_IDS}常量
     * @return 返回WebViewMenuBuilder
     */
    public WebViewMenuBuilder setMenuItem(int... ids) {
        // Negative ids are skipped. The share, timeline and external-browser entries also need
        // enterprise policy to allow them, and the timeline entry needs the feature check as well.
        for (int item : ids) {
            if (item < 0) {
                continue;
            }
            switch (item) {
                case FORWARD_ID:
                    setForward();
                    break;
                case SHARE_TO_WECHAT_ID:
                    if (EnterpriseManagerEngine.isSecureAllowApplicationToWxOrBrowser()) {
                        setShareToWechat();
                    }
                    break;
                case SHARE_TO_WECHAT_TIMELINE_ID:
                    if (EnterpriseManagerEngine.isSecureAllowApplicationToWxOrBrowser()
                            && WwUtil.IWWUTIL_DELEGATE.isSupportWw220ExternalWechatCircle()) {
                        setShareToWechatTimeline();
                    }
                    break;
                case FAVORITE_ID:
                    setFavorite();
                    break;
                case OPEN_EXTERNAL_BROWSER_ID:
                    if (EnterpriseManagerEngine.isSecureAllowApplicationToWxOrBrowser()) {
                        setOpenExternalBrowser();
                    }
                    break;
                case COPY_WEB_LINK_ID:
                    setCopyWebLink();
                    break;
                case MODIFY_FONT_ID:
                    setFont();
                    break;
                case SET_DOMAIN_INFO_ID:
                    setDomainInfo();
                    break;
                case REFRESH_ID:
                    setRefresh();
                    break;
                // Reuses the stored mCanOpenApp, so this removes OPEN_APP when it was last set
                // false.
                case OPEN_APP:
                    setOpenApp(mCanOpenApp);
                    break;
                case HELP:
                    setHelp();
                    break;
                default:
                    break;
            }
        }
        return this;
    }

    private boolean hasMenuItem(int item) {
        if (mMenuItemList.containsKey(item)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 移除具体的某个菜单
     *
     * @param ids 见本方法{@code WebViewMenuBuilder.ALL_MENU_ITEM_IDS}常量
     */
    public void removeMenuItem(int... ids) {
        for (int item : ids) {
            // REFRESH_ID and MODIFY_FONT_ID are never removed here; only clear drops them.
            if (item != REFRESH_ID && item != MODIFY_FONT_ID && hasMenuItem(item)) {
                mMenuItemList.remove(item);
            }
        }
    }

    public int MenuItemNum() {
        // Counts the entries now stored, without the removals that build applies.
        return mMenuItemList.size();
    }

    /**
     * 转发菜单，菜单id为{@code WebViewMenuBuilder.FORWARD_ID}
     */
    public WebViewMenuBuilder setForward() {
        mMenuItemList
                .put(FORWARD_ID, new ItemData(R.drawable.drop_down_list_forwarding_item, WwUtil.getString(R.string.web_link_op_forward), FORWARD_ID));
        return this;
    }

    /**
     * 收藏，菜单id为{@code WebViewMenuBuilder.FAVORITE_ID}
     */
    public WebViewMenuBuilder setFavorite() {
        mMenuItemList.put(FAVORITE_ID, new ItemData(R.drawable.drop_down_list_favorite_item, WwUtil.getString(R.string.web_link_op_favorite), FAVORITE_ID));
        return this;
    }

    /**
     * 分享到微信，菜单id为{@code WebViewMenuBuilder.SHARE_TO_WECHAT_ID}
     */
    public WebViewMenuBuilder setShareToWechat() {
        mMenuItemList.put(SHARE_TO_WECHAT_ID,
                new ItemData(R.drawable.drop_down_list_wechat_item, WwUtil.getString(R.string.web_link_op_wxfriend), SHARE_TO_WECHAT_ID));
        return this;
    }

    /**
     * 分享到微信朋友圈，菜单id为{@code WebViewMenuBuilder.SHARE_TO_WECHAT_TIMELINE_ID}
     */
    public WebViewMenuBuilder setShareToWechatTimeline() {
        mMenuItemList.put(SHARE_TO_WECHAT_TIMELINE_ID,
                new ItemData(R.drawable.drop_down_list_wechatfk_item, WwUtil.getString(R.string.web_link_op_share_timeline), SHARE_TO_WECHAT_TIMELINE_ID));
        return this;
    }

    /**
     * 分享到QQ，菜单id为{@code WebViewMenuBuilder.SHARE_TO_QQ_ID}<br>
     * 注意无实现，只占个坑
     */
    public WebViewMenuBuilder setShareToQQ() {
        mMenuItemList.put(SHARE_TO_QQ_ID,
                new ItemData(R.drawable.drop_down_list_wechat_item, WwUtil.getString(R.string.web_link_op_share_qq), SHARE_TO_QQ_ID));
        return this;
    }

    /**
     * 分享到QZone，菜单id为{@code WebViewMenuBuilder.SHARE_TO_QZONE_ID}<br>
     * 注意无实现，只占个坑
     */
    public WebViewMenuBuilder setShareToQZone() {
        mMenuItemList.put(SHARE_TO_QZONE_ID,
                new ItemData(R.drawable.drop_down_list_wechat_item, WwUtil.getString(R.string.web_link_op_share_qzone), SHARE_TO_QZONE_ID));
        return this;
    }

    /**
     * 打开外部浏览器，菜单id为{@code WebViewMenuBuilder.OPEN_EXTERNAL_BROWSER_ID}
     */
    public WebViewMenuBuilder setOpenExternalBrowser() {
        mMenuItemList.put(OPEN_EXTERNAL_BROWSER_ID,
                new ItemData(R.drawable.drop_down_list_browser_item, WwUtil.getString(R.string.web_link_op_openbrowser), OPEN_EXTERNAL_BROWSER_ID));
        return this;
    }

    /**
     * 复制网址，菜单id为{@code WebViewMenuBuilder.COPY_WEB_LINK_ID}
     */
    public WebViewMenuBuilder setCopyWebLink() {
        // Checks enterprise policy itself, so a direct call adds nothing when policy disallows it.
        if (EnterpriseManagerEngine.isSecureAllowApplicationToWxOrBrowser()) {
            mMenuItemList.put(COPY_WEB_LINK_ID,
                    new ItemData(R.drawable.drop_down_list_copy_item, WwUtil.getString(R.string.web_link_op_copylink), COPY_WEB_LINK_ID));
        }
        return this;
    }

    /**
     * 浮窗开关，菜单id为{@code WebViewMenuBuilder.FLOAT_WINDOW}
     *
     * @param isOpen 浮窗是否打开
     */
    public WebViewMenuBuilder setOpenFloatWindow(boolean isOpen) {
        // Icon and label follow isOpen: when the window is open, the entry offers removal.
        mMenuItemList.put(FLOAT_WINDOW,
                new ItemData(isOpen ? R.drawable.close_float_window : R.drawable.open_float_window,
                        WwUtil.getString(isOpen ? R.string.web_link_remove_float_window : R.string.web_link_float_window),
                        FLOAT_WINDOW));
        return this;
    }

    /**
     * 字体菜单，菜单id为{@code WebViewMenuBuilder.MODIFY_FONT_ID}
     */
    public WebViewMenuBuilder setFont() {
        mMenuItemList
                .put(MODIFY_FONT_ID, new ItemData(R.drawable.drop_down_list_modfont_item, WwUtil.getString(R.string.web_link_op_modfont), MODIFY_FONT_ID));
        return this;
    }

    /**
     * 刷新菜单，菜单id为{@code WebViewMenuBuilder.REFRESH_ID}
     */
    public WebViewMenuBuilder setRefresh() {
        mMenuItemList.put(REFRESH_ID, new ItemData(R.drawable.drop_down_list_refresh_item, WwUtil.getString(R.string.web_link_op_refresh), REFRESH_ID));
        return this;
    }

    /**
     * 打开app菜单，菜单id为{@code WebViewMenuBuilder.OPEN_APP}
     *
     * @param canOpen 是否可以显示打开APP功能
     */
    public WebViewMenuBuilder setOpenApp(boolean canOpen) {
        // The flag is stored before the branch, so a later setMenuItem(OPEN_APP) repeats this
        // choice.
        mCanOpenApp = canOpen;
        if (canOpen) {
            mMenuItemList.put(OPEN_APP,
                    new ItemData(R.drawable.drop_down_list_open_app_item, WwUtil.getString(R.string.web_link_op_open_app), OPEN_APP));
        } else {
            mMenuItemList.remove(OPEN_APP);
        }
        return this;
    }

    public WebViewMenuBuilder setDomainInfo() {
        // Passes 0 as the icon resource, as setHelp does.
        mMenuItemList.put(SET_DOMAIN_INFO_ID, new ItemData(0, WwUtil.getString(R.string.login_setting), SET_DOMAIN_INFO_ID));
        return this;
    }

    public WebViewMenuBuilder setHelp() {
        mMenuItemList.put(HELP, new ItemData(0, WwUtil.getString(R.string.help), HELP));
        return this;
    }

    /**
     * Hidden entries are removed from the stored map itself, so they stay gone in later builds
     * until they are added again.
     */
    public DropdownMenu build() {
        DropdownMenu dm = new DropdownMenu(mContext, WEBVIEW_DROPDOWN_MENU_WIDTH);
        dm.setOnItemClickListener(this);

        if (mHideCollect) {
            mMenuItemList.remove(FAVORITE_ID);
        }

        if (mHideFloat) {
            mMenuItemList.remove(FLOAT_WINDOW);
        }

        if (mHidenMenuIdsSet != null && mHidenMenuIdsSet.size() > 0) {
            for (Integer id : mHidenMenuIdsSet) {
                mMenuItemList.remove(id);
            }
        }

        // With the option menu hidden, only entries with ids below BASE_MENU_ITEM_MAX are passed.
        // Example: REFRESH_ID 1001 passes, FORWARD_ID 2000 does not. ALL_MENU_ITEM_IDS goes along
        // as the second argument in both branches.
        if (mShouldShowOptionMenu) {
            dm.setData(mMenuItemList.values(), ALL_MENU_ITEM_IDS);
        } else {
            ArrayList<ItemData> baseMenuItemList = new ArrayList<>();
            for (ItemData item : mMenuItemList.values()) {
                if (item.mItemId < BASE_MENU_ITEM_MAX) {
                    baseMenuItemList.add(item);
                }
            }
            dm.setData(baseMenuItemList, ALL_MENU_ITEM_IDS);
        }
        return dm;
    }

    /**
     * 设置构建菜单时是否隐藏收藏菜单
     */
    @Deprecated
    public void setHideCollect(boolean hideCollect) {
        this.mHideCollect = hideCollect;
    }

    /**
     * Applied at build time by removing FLOAT_WINDOW from the stored map.
     */
    public void setHideFloat(boolean hide) {
        mHideFloat = hide;
    }

    /**
     * Registered per id with addOnInterruptMenuItemClickListener and asked by onItemClick before
     * any default action.
     */
    public interface IOnInterruptMenuItemClickListener {
        /**
         * @return true 拦截事件，不会触发build的点击事件，false不拦截，可以触发build的点击事件
         */
        boolean onInterruptMenuItemClick(WebViewMenuBuilder builder, int itemId);
    }

    /**
     * Lets a forward caller supply the link content and hear the outcome through onCancel,
     * onSuccess or onFail. With no callback, the current page is used and nothing is reported.
     */
    public interface IGetPageShareLinkMessageCallback {
        LinkMessage getPageShareLinkMessage();

        void onCancel();

        void onSuccess();

        void onFail();
    }

    /**
     * Read once from a dimension resource, when the class is initialised.
     */
    private static final int WEBVIEW_DROPDOWN_MENU_WIDTH = WwUtil.getDimen(R.dimen.webview_dailog_width);

    /**
     * Created in onModifyFont and reused until the fragment reports isFragmentSave, which makes
     * the next call build a new one.
     */
    private View mFontChooserContainer;
    private FontChooserView mFontChooserView;

    /**
     * Every id in this set is removed from the map at each build; setHideMenuIds replaces its
     * contents.
     */
    private Set<Integer> mHidenMenuIdsSet = new HashSet<Integer>();

    /**
     * Clears before adding, so each call replaces the previous set, and null or empty ids end all
     * hiding. Entries already removed by an earlier build are not restored by this.
     */
    public void setHideMenuIds(final int[] ids) {
        mHidenMenuIdsSet.clear();
        if (ids != null && ids.length > 0) {
            for (int id : ids) {
                mHidenMenuIdsSet.add(id);
            }
        }
    }
}
