/*
 * Assigns the activity's bound view fields by looking up each id in a source view with
 * findRequiredViewAsType, which in ButterKnife throws when a required view is missing or has the
 * wrong type. The one-argument constructor uses the window's decor view as that source. unbind
 * nulls every one of those fields and drops the activity reference, and it can run only once.
 */
package com.tencent.wework.msg.controller;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.veltevio.wxwork.R;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.SwitchTab;
import com.tencent.wework.msg.views.DragGridView;

import butterknife.internal.Utils;

/**
 * 阅后即焚编辑页面
 */
public class ReadBurnEditActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the bindings as cleared.
     */
    private ReadBurnEditActivity target;

    @UiThread
    public ReadBurnEditActivity_ViewBinding(ReadBurnEditActivity target) {
        // Uses the whole window as the lookup root, so every id must exist somewhere in the
        // activity's content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ReadBurnEditActivity_ViewBinding(ReadBurnEditActivity target, View source) {
        this.target = target;

        // The string names the field so a failed lookup can report which binding broke.
        target.mSwitchTab = Utils.findRequiredViewAsType(source, R.id.switch_tab, "field 'mSwitchTab'", SwitchTab.class);
        target.mSwitchTabWrap = Utils.findRequiredViewAsType(source, R.id.top_tab_bar, "field 'mSwitchTabWrap'", RelativeLayout.class);
        target.mEmojiconEditText = Utils.findRequiredViewAsType(source, R.id.content_edit, "field 'mEmojiconEditText'", EmojiconEditText.class);
        target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'mBottomBar'", LinearLayout.class);
        target.mEmptyPicLayout = Utils.findRequiredViewAsType(source, R.id.empty_picture, "field 'mEmptyPicLayout'", LinearLayout.class);
        target.mEmptyAddPic = Utils.findRequiredViewAsType(source, R.id.add_pic_text, "field 'mEmptyAddPic'", ConfigurableTextView.class);
        target.mDragGridView = Utils.findRequiredViewAsType(source, R.id.pic_grid_view, "field 'mDragGridView'", DragGridView.class);
        target.mOperateBtn = Utils.findRequiredViewAsType(source, R.id.operate_btn, "field 'mOperateBtn'", ConfigurableTextView.class);
        target.mCloseButton = Utils.findRequiredViewAsType(source, R.id.close_button, "field 'mCloseButton'", Button.class);
        target.textSendButton = Utils.findRequiredViewAsType(source, R.id.tools_bar_post_button, "field 'textSendButton'", TextView.class);
        target.deleteTrashIcon = Utils.findRequiredViewAsType(source, R.id.delete_trash_icon, "field 'deleteTrashIcon'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReadBurnEditActivity target = this.target;
        // A second unbind fails here because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that any later call trips the guard above.
        this.target = null;

        target.mSwitchTab = null;
        target.mSwitchTabWrap = null;
        target.mEmojiconEditText = null;
        target.mBottomBar = null;
        target.mEmptyPicLayout = null;
        target.mEmptyAddPic = null;
        target.mDragGridView = null;
        target.mOperateBtn = null;
        target.mCloseButton = null;
        target.textSendButton = null;
        target.deleteTrashIcon = null;
    }
}
