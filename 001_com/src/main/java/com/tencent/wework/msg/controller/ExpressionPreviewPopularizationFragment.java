/*
 * Shows a preview of a dynamic expression from a chat message, with a top-bar menu to forward it
 * or add it to the user's own expressions, and a promotion banner when the emoji belongs to a
 * promoted preset group. initData reads the message id from the fragment arguments and creates the
 * main-thread handler. initView looks up the promotion info and fills the banner. The menu builds
 * its items in index order, and onItemClick dispatches on that position. Adding an expression
 * shows a progress dialog and arms a 60-second timeout. Either the collect callback or the timeout
 * message clears it.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.emoji.model.SubCoreEmoji;
import com.tencent.pb.emoji.storage.EmojiInfo;
import com.tencent.wework.common.controller.CommonWebViewActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.DropdownMenu;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.ExpressionManager;
import com.tencent.wework.msg.model.IMessageItemDefine;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.views.ExpressionBannerView;
import com.tencent.wework.msg.views.ExpressionPreviewFooterView;
import com.tencent.weworklocal.foundation.model.pb.WwCollection;

import java.util.ArrayList;
import java.util.List;

public class ExpressionPreviewPopularizationFragment extends ExpressionPreviewFragment implements Handler.Callback, AdapterView.OnItemClickListener, CollectionFileEngine.IEmojiItemCollectCallback, ExpressionBannerView.IExpressionBannerViewCallBack {
    private static final String TAG = ExpressionPreviewPopularizationFragment.class.getSimpleName();
    /**
     * Created on first use and then reused; its items are replaced on each showDropDownList call.
     */
    private DropdownMenu mDropdownMenu;
    private IMessageItemDefine.MessageID mMessageID;
    private Handler mHandler;
    /**
     * Stays null when the previewed emoji is not part of a promoted preset group; initView and the
     * banner button check it for that reason.
     */
    private WwCollection.EmotionGroupInfo mGrpPromotionInfo = null;
    private ExpressionPreviewFooterView mBannerView;
    private ExpressionPreviewFooterView mFooterView;

    /**
     * The values are list positions, not item ids, because every menu item is built with id 0 and
     * onItemClick switches on the position.
     */
    interface DropDownActionIndex {
        int DROP_DOWN_ACTION_INDEX_FORWARD = 0;
        int DROP_DOWN_ACTION_INDEX_ADD = DROP_DOWN_ACTION_INDEX_FORWARD + 1;
    }

    public interface MsgCode {
        int MSG_CODE_LOADING_TIME_OUT = 100;
    }

    /**
     * A new list is built on every call, so forward is always at position 0. The add item lands at
     * position 1 only when it is appended, which is when the emoji is not a local dynamic
     * expression and the conversation is not SaaS.
     */
    private void showDropDownList(final View v) {
        final List<DropdownMenu.ItemData> list = new ArrayList<>();
        if (mDropdownMenu == null) {
            mDropdownMenu = new DropdownMenu(getActivity());
        }

        list.add(new DropdownMenu.ItemData(0, WwUtil.getString(R.string.common_forward)));
        if (!ExpressionManager.getInstance().isLocalDynamicExpression(mEmojiInfo)) {
            addExpressionAddItem(list);
        } else if (list.size() > 1) {
            list.remove(1);
        }

        mDropdownMenu.setData(list);
        mDropdownMenu.setOnItemClickListener(this);
        mDropdownMenu.show(v);
    }

    /**
     * The add entry is left out for messages in a SaaS conversation. When mMessageID or its
     * conversation item is null, the entry is still added.
     */
    private void addExpressionAddItem(final List<DropdownMenu.ItemData> list) {
        if (mMessageID != null) {
            ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(mMessageID.getConversationLocalId());
            if (conversationItem != null && conversationItem.isSaasConversation()) {
                return;
            }
        }
        list.add(new DropdownMenu.ItemData(0, WwUtil.getString(R.string.dynamic_expression_add)));

    }

    /**
     * With creatIf false this never inflates the ViewStub, so it returns null if the banner was
     * never needed.
     */
    private ExpressionPreviewFooterView getBannerView(boolean creatIf) {
        if (mBannerView == null && creatIf) {
            mBannerView = (ExpressionPreviewFooterView) ViewUtil.findViewFromViewStub(mRootView, R.id.vs_expression_preview_banner_view,
                    R.id.expression_preview_banner_view);
        }

        return mBannerView;
    }

    /**
     * The forward summary uses the emoji name when it has one, otherwise the generic
     * dynamic-expression label. It stays empty when mEmojiInfo is null. Nothing happens without a
     * message id.
     */
    private void doForward() {
        if (mMessageID != null) {
            String forwardMiniTitle = "";
            if (mEmojiInfo != null) {
                String name = mEmojiInfo.getName();
                if (TextUtils.isEmpty(name)) {
                    forwardMiniTitle = WwUtil.getString(R.string.common_summary_label, WwUtil.getString(R.string.dynamic_expression));
                } else {
                    forwardMiniTitle = WwUtil.getString(R.string.common_summary_label, name);
                }
            }

            SelectFactory.openSelectForMsgForwardSurpportMulti(
                    getActivity(), 102, 1,
                    mMessageID.getConversationLocalId(), mMessageID.getLocalId(), String.valueOf(mMessageID.getSubId()), null, forwardMiniTitle, null);

        }
    }

    /**
     * Both the custom-expression count check and the size check must pass before the request
     * starts. Loading is switched on before the asynchronous add so the timeout covers the whole
     * request, and onEmojiItemCollected switches it off.
     */
    private void doAddExpression() {
        if (mEmojiInfo == null || !ExpressionManager.checkCustomExpressionCount(getActivity()) || !ExpressionManager.checkCustomExpressionSize(getActivity(), mEmojiInfo.getSize())) {
            return;
        }

        setLoading(true);

        ExpressionManager.getInstance().addDynamicExpressionFromMessage(mEmojiInfo, this);
    }

    @Override
    protected void initTopBar() {
        mTopBarView.setOnButtonClickedListener(this);
        mTopBarView.setDefaultStyle(WwUtil.getString(R.string.dynamic_expression_preview));
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.top_bar_btn_more, 0);
    }

    @Override
    public void initData(final Context context, final AttributeSet attributeSet) {
        super.initData(context, attributeSet);
        // The arguments must be present, since getSerializable is called on them directly.
        Bundle bundle = getArguments();
        mMessageID = (IMessageItemDefine.MessageID) bundle.getSerializable("extra_key_message_id");
        // Built on the main looper with this fragment as its callback, so the timeout message
        // reaches handleMessage on the UI thread. setLoading depends on this handler being created
        // first.
        mHandler = new Handler(Looper.getMainLooper(), this);
        Log.d(TAG, "initData", "mMessageID", mMessageID);
    }

    @Override
    public void initView() {
        super.initView();
        mGrpPromotionInfo = SubCoreEmoji.getEmojiManager().getGrpPresetEmojiPromotionInfo(mEmojiInfo);
        final boolean isPromotionEmojy = null != mGrpPromotionInfo;
        // The banner view is inflated only for a promoted emoji; otherwise any existing banner is
        // hidden.
        ViewUtil.setViewVisibility(getBannerView(isPromotionEmojy), isPromotionEmojy);

        // Calling getBannerView(false) here avoids inflating the stub. The banner is filled only
        // when it was shown above.
        if (ViewUtil.isViewVisible(getBannerView(false)) && null != mGrpPromotionInfo) {
            final String icon = StringUtil.getStringFromUTF8Chars(mGrpPromotionInfo.groupiconUrl);
            final String promotionName = StringUtil.getStringFromUTF8Chars(mGrpPromotionInfo.promotionname);
            Log.d(TAG, "initView", promotionName, icon);

            getBannerView(false).setTitle(promotionName);
            getBannerView(false).setImageByFileId(icon);
        }
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int btnId) {
        switch (btnId) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                showDropDownList(v);
                break;
            default:
                break;
        }
    }

    @Override
    public void onExpressionBannerViewRightButtonClick() {
        if (mGrpPromotionInfo == null) {
            return;
        }
        // Opens the group's share page in the common web view with an empty title; the URL arrives
        // as UTF-8 chars and is converted first.
        Log.d(TAG, "onExpressionBannerViewRightButtonClick", mGrpPromotionInfo.h5Shareurl);
        CommonWebViewActivity.startWebActivity("", StringUtil.getStringFromUTF8Chars(mGrpPromotionInfo.h5Shareurl));
    }

    protected boolean onForward(final Intent data) {
        int forwardOp = SelectFactory.getForwardOpTypeFromIntent(data);
        return MessageManager.forwardMessage(getActivity(), data, null, false, forwardOp);
    }

    /**
     * Every result is passed to onForward regardless of request or result code. The "sent" toast
     * appears only when forwardMessage reports success.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        boolean result = onForward(data);
        if (result) {
            ToastUtil.showLongToastAtMainThread(R.string.has_sent);
        }
    }

    @Override
    public void onEmojiItemCollected(final boolean result, final int id, final EmojiInfo emojiInfo) {
        // Clearing loading first also removes the pending timeout message, so a failure toast
        // cannot follow a success.
        setLoading(false);
        if (result) {
            ToastUtil.showImageToast(R.string.collect_custom_result_suc);
            // On success, subscribers of the expression-update topic are notified so other lists
            // can reload.
            WwUtil.getEventCenter().dispatchEvent("event_topic_expression_update",
                    100, 0, 0, null);
        } else {
            ToastUtil.showImageToast(WwUtil.getString(R.string.collect_custom_result_fail),
                    com.tencent.R.drawable.icon_fail);
        }
    }

    @Override
    public boolean handleMessage(final Message msg) {
        boolean result = true;
        switch (msg.what) {
            case MsgCode.MSG_CODE_LOADING_TIME_OUT:
                setLoading(false);
                ToastUtil.showImageToast(WwUtil.getString(R.string.collect_custom_result_fail),
                        com.tencent.R.drawable.icon_fail);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        switch (position) {
            case DropDownActionIndex.DROP_DOWN_ACTION_INDEX_FORWARD:
                doForward();
                break;
            case DropDownActionIndex.DROP_DOWN_ACTION_INDEX_ADD:
                doAddExpression();
                break;
            default:
                break;
        }
    }

    protected final void setLoading(final boolean isWaiting) {
        // Progress and the timeout work only inside a SuperActivity. In any other host, loading is
        // a no-op and no timeout is scheduled.
        if (getActivity() instanceof SuperActivity) {
            SuperActivity superActivity = (SuperActivity) getActivity();
            if (isWaiting) {
                superActivity.showProgress(WwUtil.getString(R.string.custom_dynamic_expression_add_tips));
                // After 60000 ms with no collect callback, handleMessage hides the progress and
                // reports failure.
                mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_LOADING_TIME_OUT, 60000L);
            } else {
                mHandler.removeMessages(MsgCode.MSG_CODE_LOADING_TIME_OUT);
                superActivity.dismissProgress();
            }
        }

    }

    @Override
    protected int getBackgroundResource() {
        return com.tencent.R.color.white;
    }
}
