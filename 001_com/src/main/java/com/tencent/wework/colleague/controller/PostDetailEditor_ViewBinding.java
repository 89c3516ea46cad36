/*
 * Puts the views of a post detail editor into its fields and later clears them. The constructor
 * looks up each field by resource id under a source view. unbind sets every field back to null so
 * the views can be released. It must follow construction and may succeed only once.
 */
package com.tencent.wework.colleague.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.legacy.widget.Space;

import butterknife.Unbinder;

import com.veltevio.wxwork.R;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.tencent.wework.common.views.ImageTintView;
import com.tencent.wework.common.views.PhotoImageView;

import butterknife.internal.Utils;

public class PostDetailEditor_ViewBinding implements Unbinder {
  private PostDetailEditor target;
  
  @UiThread
  public PostDetailEditor_ViewBinding(PostDetailEditor target) {
    // Passing the target as its own source means the editor itself is the view tree searched for
    // every id.
    this(target, target);
  }
  
  @UiThread
  public PostDetailEditor_ViewBinding(PostDetailEditor target, View source) {
    this.target = target;
    // Each lookup throws if the id is missing or the view is not of the given class, and the
    // quoted field name appears in that error.
    target.mEditorMainView = Utils.findRequiredViewAsType(source, R.id.editor_main, "field 'mEditorMainView'", LinearLayout.class);
    target.mEditorTitleView = Utils.findRequiredViewAsType(source, R.id.editor_main_title, "field 'mEditorTitleView'", TextView.class);
    // This lookup uses a raw numeric id rather than an R constant, but it must still match a view
    // of the given class in the layout.
    target.mEditorInputView = Utils.findRequiredViewAsType(source, 2131363820, "field 'mEditorInputView'", EmojiconEditText.class);
    target.mEditorOperatorView = Utils.findRequiredViewAsType(source, R.id.editor_operator, "field 'mEditorOperatorView'", LinearLayout.class);
    target.mAnonymousAvatarView = Utils.findRequiredViewAsType(source, R.id.anonymous_avatar, "field 'mAnonymousAvatarView'", PhotoImageView.class);
    target.mAnonymousNameView = Utils.findRequiredViewAsType(source, R.id.anonymous_name, "field 'mAnonymousNameView'", TextView.class);
    target.mSpace = Utils.findRequiredViewAsType(source, R.id.space, "field 'mSpace'", Space.class);
    target.mEditorSendCommentView = Utils.findRequiredViewAsType(source, R.id.editor_send_comment, "field 'mEditorSendCommentView'", TextView.class);
    target.mAnonymousBtn = Utils.findRequiredViewAsType(source, R.id.anonymous_button, "field 'mAnonymousBtn'", ImageView.class);
    target.mEmojiBtn = Utils.findRequiredViewAsType(source, 2131363842, "field 'mEmojiBtn'", ImageTintView.class);
    target.mSendBtn = Utils.findRequiredViewAsType(source, R.id.send_button, "field 'mSendBtn'", ImageTintView.class);
  }
  
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is cleared first, so a second call finds null
    // and reaches the exception below.
    PostDetailEditor postDetailEditor = this.target;
    if (postDetailEditor != null) {
      this.target = null;
      postDetailEditor.mEditorMainView = null;
      postDetailEditor.mEditorTitleView = null;
      postDetailEditor.mEditorInputView = null;
      postDetailEditor.mEditorOperatorView = null;
      postDetailEditor.mAnonymousAvatarView = null;
      postDetailEditor.mAnonymousNameView = null;
      postDetailEditor.mSpace = null;
      postDetailEditor.mEditorSendCommentView = null;
      postDetailEditor.mAnonymousBtn = null;
      postDetailEditor.mEmojiBtn = null;
      postDetailEditor.mSendBtn = null;
      return;
    } 
    // Reached when unbind is called again after the bindings were already cleared.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
