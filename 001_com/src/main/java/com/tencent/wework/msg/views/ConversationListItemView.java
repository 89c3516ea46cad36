/*
 * Renders one conversation row by inflating a layout that holds a ConversationListBaseItemView,
 * then passing the avatar, text, unread count, message state and id setters to it unchanged. The
 * constructor runs the initialization steps in a fixed order: inflate the layout, look up the
 * inner view, then call the init hooks, which do nothing here. The class itself handles only the
 * stickied state and the row background.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.msg.model.IConversationListItemView;

import java.util.List;

public class ConversationListItemView extends RelativeLayout implements IUIInitialization, IConversationListItemView {
    /**
     * Inner row view looked up by bindView. Every forwarding setter dereferences it, so it must be
     * bound before any setter runs.
     */
    private ConversationListBaseItemView mBaseItemView = null;
    private boolean mIsStickied = false;

    public ConversationListItemView(Context context) {
        super(context);
        // Inflation has to come first, because bindView looks up the inner view among the children
        // this call attaches to this layout.
        initLayout(LayoutInflater.from(context));
        bindView();
        initData(context, null);
        initView();
    }

    @Override
    public void setPhotoImage(List<String> asyncImageViewUrlList, int status) {
        this.mBaseItemView.setPhotoImage(asyncImageViewUrlList, status);
    }

    @Override
    public void setPhotoImage(String url, int status) {
        this.mBaseItemView.setPhotoImage(url, status);
    }

    @Override
    public void setMainText(CharSequence mainText, int teamFlag, CharSequence additionalText, int secretFlag) {
        this.mBaseItemView.setMainText(mainText, teamFlag, additionalText, secretFlag);
    }

    @Override
    public void setMainText(CharSequence mainText, int teamFlag, CharSequence additionalText, int secretFlag, int exclusiveFlag) {
        this.mBaseItemView.setMainText(mainText, teamFlag, additionalText, secretFlag, exclusiveFlag);
    }

    @Override
    public void setSubText(CharSequence text) {
        this.mBaseItemView.setSubText(text);
    }

    @Override
    public void setInfoText(String infoText) {
        this.mBaseItemView.setInfoText(infoText);
    }

    @Override
    public void setUnreadNumber(int number) {
        this.mBaseItemView.setUnreadNumber(number);
    }

    /**
     * isAbsNotify chooses the translucent background pair over the opaque pair. Within each pair,
     * stickied rows get the dark variant; for example, stickied with isAbsNotify false gives
     * common_item_background_dark_color.
     */
    @Override
    public void setStickied(boolean stickied, boolean isAbsNotify) {
        this.mIsStickied = stickied;
        if (isAbsNotify) {
            setBackgroundResource(stickied ? R.drawable.common_item_translucent_background_dark_color : R.drawable.common_item_translucent_background_color);
        } else {
            setBackgroundResource(stickied ? R.drawable.common_item_background_dark_color : com.tencent.R.drawable.common_item_background_color);
        }
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        // Passing this view as the root attaches the inflated children to it, and the call returns
        // this view rather than the layout's own root.
        return layoutInflater.inflate(R.layout.conversation_list_item_layout, this);
    }

    @Override
    public void bindView() {
        this.mBaseItemView = (ConversationListBaseItemView) findViewById(R.id.conversation_list_base_item_view);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
    }

    @Override
    public void initView() {
    }

    @Override
    public void updateData() {
    }

    @Override
    public void refreshView() {
    }

    /**
     * The icon id is ignored and never reaches the inner view.
     */
    @Override
    public void setMaintTitleAdditionalIcon(int iconId) {
    }

    /**
     * The icon id is ignored here as well.
     */
    @Override
    public void setSubTitlePrefixIcon(int iconId) {
    }

    @Override
    public void setLastMessageState(int status) {
        this.mBaseItemView.setLastMessageState(status);
    }

    @Override
    public void setConversationType(int conversationType) {
        this.mBaseItemView.setConversationType(conversationType);
    }

    @Override
    public void setRemoteId(long remodeID) {
        this.mBaseItemView.setRemoteId(remodeID);
    }

    @Override
    public void setExtraStateResId(int extraStausResId) {
        this.mBaseItemView.setExtraStateResId(extraStausResId);
    }

    @Override
    public void setConversationId(long conversationId) {
        this.mBaseItemView.setConversationId(conversationId);
    }
}
