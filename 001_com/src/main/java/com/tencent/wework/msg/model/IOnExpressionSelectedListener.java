package com.tencent.wework.msg.model;

import android.graphics.Rect;

import com.tencent.pb.emoji.storage.EmojiInfo;

/**
 * Callbacks from the expression picker: the add button, an animated or static pick, delete, and a
 * press-and-hold preview with its anchor rectangle.
 */
public interface IOnExpressionSelectedListener {
    /**
     * 触发加号操作
     */
    public void onAddDynamicExpressionSelected();

    /**
     * 点击到动画表情操作
     *
     * @param info
     */
    public void onDynamicExpressionSelected(final EmojiInfo info);

    /**
     * 点击到普通表情操作
     *
     * @param value
     */
    public void onStaticExpressionSelected(final CharSequence value);

    /**
     * 操作删除按钮时触发的操作
     */
    public void onExpressionDelete();

    /**
     * 当预览显示时，手指压在任一表情上的触发操作
     *
     * @param bShow
     * @param anchor
     * @param info
     */
    public void onExpressionPreview(final boolean bShow, final Rect anchor, final EmojiInfo info);

}
