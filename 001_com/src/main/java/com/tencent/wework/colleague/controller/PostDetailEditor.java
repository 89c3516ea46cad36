/*
 * Comment box at the foot of a post's detail view, switching between a collapsed one-line prompt
 * and an expanded editor with emoji, anonymous and send buttons. The host calls render with the
 * current state (expanded or not, anonymous, reply target, user info, comments closed) and
 * receives user actions through EditorListener. The editor itself only sets visibility and text,
 * and keeps the reply target id and the closed flag between renders. The send button is enabled
 * only while the listener's isInputLegal accepts the text. The click handlers and the text watcher
 * do nothing until setEditorListener has been called.
 */
package com.tencent.wework.colleague.controller;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.legacy.widget.Space;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltevio.wxwork.R;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.tencent.wework.colleague.util.ColleagueBbsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ImageTintView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;

public class PostDetailEditor extends FrameLayout {
    /**
     * These views are bound by ButterKnife in the constructor, right after the layout is inflated.
     */
    @BindView(R.id.anonymous_avatar)
    PhotoImageView mAnonymousAvatarView;
    @BindView(R.id.anonymous_button)
    ImageView mAnonymousBtn;
    @BindView(R.id.anonymous_name)
    TextView mAnonymousNameView;
    private boolean mCloseComment;
    @BindView(R.id.editor_content)
    EmojiconEditText mEditorInputView;
    private EditorListener mEditorListener;
    @BindView(R.id.editor_main)
    LinearLayout mEditorMainView;
    @BindView(R.id.editor_operator)
    LinearLayout mEditorOperatorView;
    @BindView(R.id.editor_send_comment)
    TextView mEditorSendCommentView;
    @BindView(R.id.editor_main_title)
    TextView mEditorTitleView;
    @BindView(R.id.emoji_button)
    ImageTintView mEmojiBtn;
    @BindView(R.id.send_button)
    ImageTintView mSendBtn;
    @BindView(R.id.space)
    Space mSpace;
    /**
     * The comment being replied to, or null for a top-level comment.
     */
    private ColleagueBbsProtocol.PostCommentId mCommentId = null;
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // With no listener, the send button keeps whatever state it had.
            if (PostDetailEditor.this.mEditorListener == null) {
                return;
            }
            if (s == null) {
                PostDetailEditor.this.mSendBtn.setEnabled(false);
            } else {
                PostDetailEditor.this.mSendBtn.setEnabled(PostDetailEditor.this.mEditorListener.isInputLegal(s.toString()));
            }
        }
    };

    /**
     * Callbacks the host implements. The editor only reports requests and leaves the keyboard, the
     * emoji panel, anonymity and posting to the host.
     */
    public interface EditorListener {

        boolean isInputLegal(String str);

        void requireClearReplyInfo();

        void requireCompose(String content);

        void requireShowEmojiPanel(boolean show);

        void requireShowKeyboard(boolean show);

        void toggleAnonymous();
    }

    public PostDetailEditor(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.colleague_post_detail_editor, this);
        // Binding must follow inflate, because the annotated views exist only after the layout is
        // added.
        ButterKnife.bind(this);

        // Hidden when the feature is off. render hides it again after every call.
        if (!ColleagueBbsUtil.isAnonymousEnabled()) {
            mAnonymousBtn.setVisibility(View.GONE);
        }

        setBackgroundResource(R.drawable.common_list_item_bg_with_border_top);

        mEditorInputView.addTextChangedListener(mTextWatcher);

        mEditorInputView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Backspace pressed on an empty box while replying cancels the reply and hides the
                // reply title. Returning false still lets the editor handle the key.
                if (mCommentId == null || keyCode != KeyEvent.KEYCODE_DEL
                        || event.getAction() != KeyEvent.ACTION_DOWN || getInput() != null) {
                    return false;
                }
                mCommentId = null;
                mEditorTitleView.setVisibility(View.GONE);
                if (mEditorListener != null) {
                    mEditorListener.requireClearReplyInfo();
                }

                return false;
            }
        });

        // Starts disabled until the text watcher sees legal input.
        mSendBtn.setEnabled(false);

        this.mEditorSendCommentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the prompt are ignored while comments are closed. The full editor is
                // shown only when a listener can raise the keyboard.
                if (PostDetailEditor.this.mCloseComment) {
                    return;
                }
                if (mEditorListener != null) {
                    mEditorListener.requireShowKeyboard(true);
                    PostDetailEditor.this.mEditorMainView.setVisibility(View.VISIBLE);
                }
            }
        });

        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditorListener != null) {
                    // Passes null when the box is empty, since getInput maps empty text to null.
                    mEditorListener.requireCompose(getInput());
                }

            }
        });

        mEmojiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditorListener != null) {
                    mEditorListener.requireShowEmojiPanel(true);
                }
            }
        });

        mAnonymousBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditorListener != null) {
                    mEditorListener.toggleAnonymous();
                }
            }
        });
    }

    public PostDetailEditor(Context context) {
        this(context, null);
    }

    /**
     * Clears the draft and the reply target, but leaves visibility and the reply title as they
     * are.
     */
    public void reset() {
        this.mEditorSendCommentView.setText(R.string.colleague_detail_editor_operator_hint);
        this.mEditorInputView.setText("");
        this.mCommentId = null;
    }

    public void render(boolean editorShow, boolean mAnonymous, ColleagueBbsProtocol.PostCommentId commentId, String replyTargetName,
                       ColleagueBbsProtocol.BBSUserInfo bbsUserInfo, boolean mCloseComment) {
        if (!ColleagueBbsUtil.isAnonymousEnabled()) {
            mAnonymous = false;
        }

        // The finally block hides the anonymous button again when the feature is off, even after
        // the expanded branch made it visible or a step threw.
        try {
            if (bbsUserInfo != null) {
                this.mAnonymousAvatarView.setContact(bbsUserInfo.imageUrl);
                this.mAnonymousNameView.setText(bbsUserInfo.name);
            }
            this.mCommentId = commentId;
            this.mCloseComment = mCloseComment;

            this.mAnonymousBtn.setSelected(mAnonymous);
            // The avatar is always hidden here. The anonymous name shows only in the expanded
            // editor when anonymous is on.
            this.mAnonymousAvatarView.setVisibility(View.GONE);

            if (editorShow) {
                this.mEditorMainView.setVisibility(View.VISIBLE);

                this.mAnonymousBtn.setVisibility(View.VISIBLE);
                this.mEmojiBtn.setVisibility(View.VISIBLE);
                this.mSendBtn.setVisibility(View.VISIBLE);
                this.mEditorSendCommentView.setVisibility(View.GONE);
                this.mSpace.setVisibility(View.VISIBLE);

                if (mAnonymous) {
                    this.mAnonymousNameView.setVisibility(View.VISIBLE);
                } else {
                    this.mAnonymousNameView.setVisibility(View.GONE);
                }
            } else {
                this.mEditorMainView.setVisibility(View.GONE);

                this.mAnonymousBtn.setVisibility(View.GONE);
                this.mEmojiBtn.setVisibility(View.GONE);
                this.mSendBtn.setVisibility(View.GONE);
                this.mEditorSendCommentView.setVisibility(View.VISIBLE);
                this.mSpace.setVisibility(View.GONE);

                this.mAnonymousNameView.setVisibility(View.GONE);
            }

            // A closed post overrides the prompt text and disables the prompt.
            if (this.mCloseComment) {
                this.mEditorSendCommentView.setText(R.string.colleague_detail_editor_close_comment_hint);
                this.mEditorSendCommentView.setEnabled(false);
            } else {
                this.mEditorSendCommentView.setEnabled(true);

                // The reply title appears only when both the id and the name are present. The
                // prompt then shows the unsent draft if there is one, and otherwise the reply
                // hint.
                if (commentId != null && !StringUtil.isNullOrEmpty(replyTargetName)) {
                    this.mEditorTitleView.setVisibility(View.VISIBLE);

                    // The name is inserted into the localized reply format string.
                    String replayedName = String.format(WwUtil.getString(R.string.colleague_bbs_reply_to), replyTargetName);
                    SpannableString replyHint = new SpannableString(replayedName);

                    this.mEditorTitleView.setText(replyHint);
                    this.mEditorInputView.setHint("");
                    this.mEditorSendCommentView.setText(replyHint);

                    if (getInput() != null) {
                        this.mEditorSendCommentView.setText(getInput());
                    } else {
                        this.mEditorSendCommentView.setText(replyHint);
                    }

                } else {
                    this.mEditorTitleView.setVisibility(View.GONE);
                    // The empty-input hint depends on whether the comment will be anonymous.
                    this.mEditorInputView.setHint(mAnonymous ? R.string.colleague_bbs_anonymous_comment_hint : R.string.colleague_bbs_common_hint);

                    if (getInput() != null) {
                        this.mEditorSendCommentView.setText(getInput());
                    } else {
                        this.mEditorSendCommentView.setText(R.string.colleague_detail_editor_operator_hint);
                    }

                }
            }
        } finally {
            if (!ColleagueBbsUtil.isAnonymousEnabled()) {
                mAnonymousBtn.setVisibility(GONE);
            }
        }
    }

    public void setEditorListener(EditorListener editorListener) {
        this.mEditorListener = editorListener;
    }

    /**
     * Returns null for empty text, so callers test for null rather than for an empty string.
     */
    public String getInput() {
        Editable text = this.mEditorInputView.getText();
        if (text == null) {
            return null;
        }
        String s = text.toString();
        if (s.length() <= 0) {
            return null;
        }
        return s;
    }
}
