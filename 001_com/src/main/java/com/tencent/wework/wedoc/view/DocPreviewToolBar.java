/*
 * Edit toolbar for document preview: it inflates a row of icon buttons, sends each click first to
 * changeSelectIcon and then to the ActionListener, and mirrors document state pushed through
 * onWordStateChangeListener. The keyboard, paragraph, font and attach icons form a
 * single-selection group. The at and discuss buttons stay outside that group, and discuss is
 * enabled only when the state reports that comments are enabled. Subclasses may override
 * inflateLayout, initView and isDiscussClosed, which the constructor runs in that order.
 */
package com.tencent.wework.wedoc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.wedoc.model.DocPreviewState;
import com.tencent.wework.wedoc.model.ExcelPreviewState;
import com.tencent.wework.wedoc.views.DocPreviewWebView;

/**
 * 文档的编辑工具栏
 */
public class DocPreviewToolBar extends FrameLayout implements DocPreviewWebView.OnDecorationStateListener {
  private static final String TAG = "DocPreviewToolBar";
  protected ImageView keyboardIv;
  protected ImageView paragraphSpotTv;
  protected ImageView attachIv;
  /**
   * Set true by a move event and reset on down and up; only events that reach this view's own
   * onTouchEvent count, not those that a child button consumes.
   */
  private boolean mIsScrollHappen = false;
  private LinearLayout mToolContainer;
  private ImageView formatFontIv;

  protected View funcDivider, firstDivider;
  protected ImageView atIv, discussIv;
  public ActionListener actionListener;

  public DocPreviewToolBar(Context context) {
    // Delegates so that both constructors inflate and initialize.
    this(context, null);
  }

  public DocPreviewToolBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Inflation must come first because initView looks up ids in the inflated layout; overrides
    // run here before any subclass field initializers have run.
    inflateLayout();
    initView();
  }

  protected void initView() {
    mToolContainer = findViewById(R.id.tool_container);
    keyboardIv = findViewById(R.id.doc_preview_toolbar_keyboard);
    paragraphSpotTv = findViewById(R.id.doc_preview_toolbar_paragraph_spot);
    attachIv = findViewById(R.id.doc_preview_toolbar_inline_image);
    atIv = findViewById(R.id.doc_preview_toolbar_at);
    discussIv = findViewById(R.id.doc_preview_toolbar_discuss);
    // Stays disabled until a state update enables comments.
    discussIv.setEnabled(false);
    formatFontIv = findViewById(R.id.doc_preview_toolbar_font);
    funcDivider = findViewById(R.id.func_divider);
    firstDivider = findViewById(R.id.first_divider);

    View.OnClickListener listener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        changeSelectIcon(v);
        if (actionListener != null) {
          actionListener.onClick(v);
        }
      }
    };

    keyboardIv.setOnClickListener(listener);
    paragraphSpotTv.setOnClickListener(listener);
    attachIv.setOnClickListener(listener);
    formatFontIv.setOnClickListener(listener);
    atIv.setOnClickListener(listener);
    discussIv.setOnClickListener(listener);

    // The button is hidden when isDiscussClosed returns true; with the default false it stays
    // visible.
    ViewUtil.setViewVisibility(discussIv, !isDiscussClosed());
  }

  protected void inflateLayout() {
    LayoutInflater.from(getContext()).inflate(R.layout.mail_doc_preview_toolbar, this);
  }

  public boolean isScrollHappen() {
    return mIsScrollHappen;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Masking removes the pointer index bits, so multi-touch actions still compare equal to the
    // plain constants.
    int pointerAction = event.getAction() & MotionEvent.ACTION_MASK;
    if (pointerAction == MotionEvent.ACTION_DOWN || pointerAction == MotionEvent.ACTION_UP) {
      mIsScrollHappen = false;
    } else if (pointerAction == MotionEvent.ACTION_MOVE) {
      mIsScrollHappen = true;
    }
    return super.onTouchEvent(event);
  }

  public void setDiscussState(boolean discussEnable) {
    // Enabled follows discussEnable; nothing happens when the view is absent.
    if (discussEnable && discussIv != null) {
      discussIv.setEnabled(true);
    } else if (!discussEnable && discussIv != null) {
      discussIv.setEnabled(false);
    }
  }

  /**
   * 默认没有关闭评论
   */
  public boolean isDiscussClosed(){
    // Called from initView during construction, so an override must not depend on subclass fields
    // set later.
    return false;
  }

  @Override
  protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
    super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    int viewWidth = r - l;
    if (viewWidth == 0) {
      return;
    }
  }

  public interface ActionListener {
    void onClick(View view);
  }

  public interface onFocusChangeListener {
    void setIsFocusTitle(boolean isFocusTitle);
  }

  public void setActionListener(ActionListener actionListener) {
    this.actionListener = actionListener;
  }

  private onFocusChangeListener onFocusChangeListener;

  public void setOnFocusChangeListener(onFocusChangeListener onFocusChangeListener) {
    this.onFocusChangeListener = onFocusChangeListener;
  }


  /**
   * Marks the clicked one of the four panel icons as the only selected one. The at and discuss
   * buttons leave the selection as it is.
   */
  private void changeSelectIcon(View view) {
    // The at and discuss buttons leave the current group selection unchanged.
    if (view == keyboardIv || view == paragraphSpotTv || view == formatFontIv || view == attachIv) {
      clearBarSelectedState();
      view.setSelected(true);
    }
  }

  @Override
  public void onWordStateChangeListener(DocPreviewState state) {
    // The title-focus flag is forwarded only when a listener has been set.
    if (onFocusChangeListener != null) {
      onFocusChangeListener.setIsFocusTitle(state.isTitle());
    }
    setDiscussState(state.isCommentEnabled());
  }

  /**
   * The toolbar reacts only to document state.
   */
  @Override
  public void onExcelStateChangeListener(ExcelPreviewState state) {

  }

  /**
   * Clears only the four group icons; the at and discuss buttons keep their state.
   */
  public void clearBarSelectedState(){
    setKeyboardIvSelected(false);
    setParagraphSpotTvSelected(false);
    setFormatFontIvSelected(false);
    setAttachIvSelected(false);
  }

  public void setKeyboardIvSelected(boolean select) {
    keyboardIv.setSelected(select);
  }

  public void setParagraphSpotTvSelected(boolean select) {
    paragraphSpotTv.setSelected(select);
  }

  public void setFormatFontIvSelected(boolean select) {
    formatFontIv.setSelected(select);
  }

  public void setAttachIvSelected(boolean select) {
    attachIv.setSelected(select);
  }
}
