/*
 * Connects the view fields of CalendarMemberItemView to children of its inflated layout by id, and
 * releases them again. The constructor fills each field from the source view; unbind clears them
 * and can run only once per binding.
 */
package com.tencent.wework.calendar.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.veltevio.wxwork.R;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.PhotoImageView;

import butterknife.internal.Utils;

public class  CalendarMemberItemView_ViewBinding implements Unbinder {
    private CalendarMemberItemView target;

    /**
     * Uses the row itself as the root in which the ids are searched.
     */
    @UiThread
    public CalendarMemberItemView_ViewBinding(CalendarMemberItemView target) {
        this(target, target);
    }

    @UiThread
    public CalendarMemberItemView_ViewBinding(CalendarMemberItemView target, View source) {
        this.target = target;

        // findRequiredViewAsType looks up the id under source and casts the view to the given
        // class. If the view is missing or of another type, it fails with the quoted field
        // description in its message.
        target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.item_header, "field 'mHeaderView'", ConfigurableTextView.class);
        target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.select_cb, "field 'mCheckBox'", ImageView.class);
        target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.head_ll, "field 'mAvatarView'", PhotoImageView.class);
        target.mItemBody = Utils.findRequiredViewAsType(source, R.id.item_body, "field 'mItemBody'", LinearLayout.class);
        // Unlike the others, this id comes from the com.tencent R class.
        target.mContentBox = Utils.findRequiredViewAsType(source, com.tencent.R.id.content, "field 'mContentBox'", LinearLayout.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.content_title, "field 'mTitleTv'", EmojiconTextView.class);
        target.mDescTv = Utils.findRequiredViewAsType(source, R.id.content_desc, "field 'mDescTv'", EmojiconTextView.class);
        target.mMoreIv = Utils.findRequiredViewAsType(source, R.id.item_more, "field 'mMoreIv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing target before the fields means a second unbind hits the null check and throws
        // instead of passing silently.
        CalendarMemberItemView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the row holds no references to its bound child views.
        target.mHeaderView = null;
        target.mCheckBox = null;
        target.mAvatarView = null;
        target.mItemBody = null;
        target.mContentBox = null;
        target.mTitleTv = null;
        target.mDescTv = null;
        target.mMoreIv = null;
    }
}
