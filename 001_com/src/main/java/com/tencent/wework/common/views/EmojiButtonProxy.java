/*
 * Acts as the click listener for the emoji toggle button, which it holds through a weak reference.
 * Each click switches between the soft keyboard and the emoji panel of the owning
 * EmojiInputLayout. Binding a new button is done as unbind followed by bindView.
 */
package com.tencent.wework.common.views;

import android.view.View;

import java.lang.ref.WeakReference;

// 这个类, 专门处理 emoji 按钮事件
class EmojiButtonProxy implements View.OnClickListener {
    /**
     * One shared empty reference, so viewRef is never null after unbind.
     */
    private static final WeakReference<View> NULL_REF = new WeakReference<View>(null);
    WeakReference<View> viewRef = NULL_REF;
    final EmojiInputLayout layout;

    public EmojiButtonProxy(EmojiInputLayout layout) {
        this.layout = layout;
    }

    public void unbind() {
        if (!checkNull()) {
            // Detaching the listener stops the old button from calling into the layout.
            viewRef.get().setOnClickListener(null);
        }
        viewRef = NULL_REF;
    }

    public void bindView(View view) {
        // A null view is stored as an empty reference. Any earlier button is not unbound here; the
        // caller does that first.
        viewRef = new WeakReference<View>(view);
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    public void setSelected(boolean select) {
        if (!checkNull()) {
            viewRef.get().setSelected(select);
        }
    }

    @Override
    public void onClick(View v) {
        boolean softInputShow = layout.isSoftInputShow();
        boolean emojiInputShow = layout.isEmojiInputShow();

        // With the keyboard up, the panel is forced to show once the keyboard has gone. With the
        // panel up, it goes INVISIBLE and the keyboard opens. With neither up, the panel is shown.
        if (softInputShow) {
            layout.hideSoftInput();
            layout.forceShowEmojiInput();
        } else if (emojiInputShow) {
            layout.pendingHideEmojiInput();
            layout.showSoftInput();

        } else {
            layout.showEmojiInput();
        }
    }

    private boolean checkNull() {
        return viewRef == null || viewRef.get() == null;
    }

}
