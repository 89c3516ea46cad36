/*
 * Abstract row for a shared colleague-forum link. updateDataItem puts the message content into the
 * title and the description into a second line, both expression-formatted. It watches the title's
 * layout so that title and body share the available lines, and it adds a negative bottom margin
 * when QMUIViewHelper reports the last-line-spacing issue. It also fills a bottom bar with an icon
 * and a label. A tap tries ColleagueBbsH5ShareUtil first and falls back to a web activity. A long
 * press opens a list dialog of message operations. bindView must cache the two text views before
 * updateDataItem runs, because updateDataItem uses them without null checks.
 */
package com.tencent.wework.msg.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.LinearLayout;

import com.veltevio.wxwork.R;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.tencent.wework.common.utils.Log;
import com.tencent.qmui.util.QMUILangHelper;
import com.tencent.qmui.util.QMUIViewHelper;
import com.tencent.wework.colleague.util.ColleagueBbsH5ShareUtil;
import com.tencent.wework.common.controller.CommonWebViewActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.SystemAppUtils;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeworkStringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public abstract class MessageListColleagueItemView extends MessageListCommonItemView {
    private static final String TAG = "MessageListIncomingColleagueItemView";
    private EmojiconTextView mTitleTextView;
    private EmojiconTextView mContentTextView;
    private Context mContext;
    private View.OnLayoutChangeListener mTitleLayoutListener;

    public MessageListColleagueItemView(Context context) {
        super(context);
        this.mContext = context;
    }


    @Override
    protected int contentLayout() {
        return R.layout.message_list_incoming_colleague_item_layout;
    }

    @Override
    public void updateDataItem(ConversationItem conversationitem, MessageItem messageItem) {
        // The content is expression-formatted against the title view before it is displayed.
        SpannableStringBuilder builder = new SpannableStringBuilder(messageItem.getContent());
        WeworkStringUtil.formatExpressionText(builder, mTitleTextView);
        mTitleTextView.setText(builder);

        // The previous listener is removed before the new one is added, so binding the same view
        // many times keeps only one layout listener on the title.
        mTitleTextView.removeOnLayoutChangeListener(mTitleLayoutListener);
        mTitleLayoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Reacts only when the new height is positive and differs from the old one. For
                // example, a change from 0 to 48 px triggers the check, while a re-layout at 48 px
                // again does nothing.
                if (bottom > top && bottom - top != oldBottom - oldTop) {
                    // The check is posted so that it runs after the current layout pass, when
                    // getLineCount reflects the new width and text.
                    mTitleTextView.post(new Runnable() {
                        @Override
                        public void run() {
                            // A title that wraps onto two or more lines limits the body to one
                            // line, while a one-line title lets the body use two.
                            if (mTitleTextView.getLineCount() > 1) {
                                mContentTextView.setMaxLines(1);
                            } else {
                                mContentTextView.setMaxLines(2);
                            }
                        }
                    });
                }
            }
        };
        mTitleTextView.addOnLayoutChangeListener(mTitleLayoutListener);

        LinearLayout.LayoutParams titleParam = (LinearLayout.LayoutParams) mTitleTextView.getLayoutParams();
        // When the helper reports the spacing issue, the margin becomes the negative of the
        // dimension; otherwise it is 0. For example, a dimension of 4 px gives a bottomMargin of
        // -4.
        titleParam.bottomMargin = QMUIViewHelper.getIsLastLineSpacingExtraError() ? -mContext.getResources().getDimensionPixelSize(R.dimen.colleague_message_item_title_lineSpacingExtra) : 0;
        mTitleTextView.setLayoutParams(titleParam);

        // A null or empty description hides the body, so only the title shows. The layout listener
        // can still change the hidden body's max lines.
        if (QMUILangHelper.isNullOrEmpty(messageItem.getDescription())) {
            mContentTextView.setVisibility(View.GONE);
        } else {
            // The description goes through the same expression formatting as the title, and the
            // same margin rule, but it uses the content spacing dimension.
            mContentTextView.setVisibility(View.VISIBLE);
            SpannableStringBuilder contentBuilder = new SpannableStringBuilder(messageItem.getDescription());
            WeworkStringUtil.formatExpressionText(contentBuilder, mContentTextView);
            mContentTextView.setText(contentBuilder);
            LinearLayout.LayoutParams contentParam = (LinearLayout.LayoutParams) mContentTextView.getLayoutParams();
            contentParam.bottomMargin = QMUIViewHelper.getIsLastLineSpacingExtraError() ? -mContext.getResources().getDimensionPixelSize(R.dimen.colleague_message_item_content_lineSpacingExtra) : 0;
            mContentTextView.setLayoutParams(contentParam);
        }
        // The bottom bar is requested (the true argument) and made visible. The icon and label are
        // filled only when that call returns true.
        if (ViewUtil.setViewVisibility(getBottomBar(true), true)) {
            SystemAppUtils.setMsgViewBottomIconAndText(MessageListColleagueItemView.this, R.drawable.message_list_item_bottom_bar_colleague_icon, 10034L, R.string.colleague_bbs_title);
        }
    }

    @Override
    public void initView() {
        super.initView();
        // Tap and long-press listeners go on the content container, whose id is what onClick and
        // onLongClick check.
        contentView().setOnClickListener(this);
        contentView().setOnLongClickListener(this);
    }

    @Override
    public void bindView() {
        // The views are looked up inside contentView() rather than the whole row.
        mTitleTextView = (EmojiconTextView) contentView().findViewById(com.tencent.R.id.title);
        mContentTextView = (EmojiconTextView) contentView().findViewById(com.tencent.R.id.content);
    }

    /**
     * Returns at once when canShowMoreOperation is false. The entries are added in a fixed order:
     * forward, favorite (if allowed), revoke (if allowed), multi-select, delete (if allowed). The
     * dialog's index maps back to a Runnable through data.doOperation. For example, with favorite
     * and revoke both disallowed, index 1 starts multi-select.
     */
    @Override
    protected void showMoreOperationList() {
        if (!canShowMoreOperation()) {
            return;
        }
        super.showMoreOperationList();
        final DialogUtil.MoreOperationListData data = new DialogUtil.MoreOperationListData();

        data.put(WwUtil.getString(R.string.forward), new Runnable() {
            @Override
            public void run() {
                doSingleForward();
            }
        });

        if (isCanFavorite()) {
            data.put(WwUtil.getString(R.string.make_favorite), new Runnable() {
                @Override
                public void run() {
                    doFavorite();
                }
            });
        }

        if (canRevoke()) {
            data.put(WwUtil.getString(R.string.revoke), new Runnable() {
                @Override
                public void run() {
                    doRevoke();
                }
            });
        }

        data.put(WwUtil.getString(R.string.more_sel), new Runnable() {
            @Override
            public void run() {
                notifySwitchEditMode(true);
            }
        });

        if (canDelete()) {
            data.put(WwUtil.getString(R.string.delete), new Runnable() {
                @Override
                public void run() {
                    deleteMessage();
                }
            });
        }

        // The list dialog has no title. Each index maps to the entry added at that position above.
        DialogUtil.showCommonListDialog(getContext(),
                null, data.getTitleList(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        data.doOperation(which);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base click handling runs first. The forum jump happens only for taps on the content
        // container.
        if (v.getId() == R.id.message_list_content_view) {
            jumpColleagueBbs();
        }
    }

    /**
     * Returns true for a long press on the content container. Because of the short-circuit ||,
     * super.onLongClick runs only when this view did not handle the press.
     */
    @Override
    public boolean onLongClick(View v) {
        boolean result = false;

        if (v.getId() == R.id.message_list_content_view) {
            showMoreOperationList();
            result = true;
        }

        return result || super.onLongClick(v);
    }

    /**
     * A null URL returns false, and so does any URL containing the colleague-detail path fragment.
     * Every other URL returns true and opens in the JavaScript-enabled activity.
     */
    private boolean enableJavaScript(final String url) {
        if (url == null) {
            return false;
        }
        if (url.contains("/wwopen/colleague/detail")) {
            return false;
        }
        return true;
    }

    /**
     * The click is counted first, then ColleagueBbsH5ShareUtil gets the first chance to handle the
     * link. If it returns true, nothing else happens. Any exception from that attempt, including a
     * ClassCastException when the context is not an Activity, is logged, and the method falls back
     * to opening a web page.
     */
    protected final void jumpColleagueBbs() {
        StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.BBS_SHARE_BUBBLE_CLICK, 1);
        WwRichmessage.LinkMessage msg = getMessageItem().getLinkMessage();
        try {
            if (ColleagueBbsH5ShareUtil.jumpFrom((Activity) getContext(), msg)) {
                return;
            }
        } catch (Exception e) {
            Log.w(TAG, "onClick", e);
        }
        // A missing link message ends the jump here, after the share util has already been given
        // it.
        if (msg == null) {
            return;
        }
        String title = StringUtil.getStringFromUTF8ByteString(msg.title);
        String url = StringUtil.getStringFromUTF8ByteString(msg.linkUrl);
        String imgUrl = StringUtil.getStringFromUTF8ByteString(msg.imageUrl);
        // The URL check picks the activity: JsWebActivity's auth launch for most links, and
        // CommonWebViewActivity for colleague-detail links or a null URL.
        if (enableJavaScript(url)) {
            JsWebActivity.startWebActivityForAuth(getContext(), title, url, imgUrl, false, null);
        } else {
            CommonWebViewActivity.startWebActivity(title, url, imgUrl);
        }
    }
}
