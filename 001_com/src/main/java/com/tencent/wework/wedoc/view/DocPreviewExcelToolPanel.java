/*
 * Builds a two-page formatting panel for spreadsheet preview. The text page has font style
 * toggles, four alignment buttons and a row of font-color swatches. The form page has two rows of
 * cell-background swatches and the wrap and merge toggles, and changeToTextToolPanel and
 * changeToFormToolPanel switch between the pages. initUI inflates the layout, tags each control
 * with the value it stands for, and attaches click handlers that update selection and then pass
 * the view and its ACTION_TYPE_ group to the ActionListener. In the other direction,
 * onExcelStateChangeListener receives the current cell state and sets every control's selected
 * flag to match, without calling the listener.
 */
package com.tencent.wework.wedoc.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltevio.wxwork.R;
import com.tencent.qmui.util.QMUIDisplayHelper;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.wedoc.model.DocPreviewState;
import com.tencent.wework.wedoc.model.ExcelPreviewState;
import com.tencent.wework.wedoc.views.DocPreviewWebView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 表格工具
 */
public class DocPreviewExcelToolPanel extends FrameLayout implements DocPreviewWebView.OnDecorationStateListener {
  /**
   * Values used both as alignment view tags and for comparison with the state's align string; any
   * other align value, null included, selects the fourth alignment button.
   */
  public interface AlignType {
    String ALIGN_LEFT = "left";
    String ALIGN_CENTER = "center";
    String ALIGN_RIGHT = "right";
  }

  /**
   * Marks int parameters that carry one of the ACTION_TYPE_ constants; the annotation is kept only
   * in source.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface ActionType {
  }

  /**
   * Told which view of the panel was clicked and which ACTION_TYPE_ group it belongs to.
   */
  public interface ActionListener {
    void onClick(View view, @ActionType int actionType);
  }

  /**
   * Group codes passed with each click; within a group the clicked view's tag tells the members
   * apart: a style name, an AlignType value, the Integer color of a swatch, or a form property
   * name.
   */
  public static final int ACTION_TYPE_FONT_STYLE = 1;
  public static final int ACTION_TYPE_FONT_COLOR = 2;
  public static final int ACTION_TYPE_TEXT_ALIGN = 3;
  public static final int ACTION_TYPE_FORM_COLOR = 4;
  public static final int ACTION_TYPE_FORM_PROPERTY = 5;
  private ImageView mBoldIv;
  private ImageView mUnderLineIv;
  private ImageView mItalicIv;
  private ImageView mDeleteLineIv;

  private ImageView mAlignLeftIv;
  private ImageView mAlignMidIv;
  private ImageView mAlignRightIv;
  private ImageView mAlignBothIv;

  /**
   * One swatch per TEXT_COLORS entry, in the same order; each view's tag holds its color as an
   * Integer, which onExcelStateChangeListener unboxes to compare.
   */
  private ColorStyleView[] mFontColorViewArray;
  /**
   * Rows 1 and 2 form one selection group: a click in either row clears both rows before selecting
   * the clicked swatch.
   */
  private RectColorStyleView[] mFormColorViewArray1;
  private RectColorStyleView[] mFormColorViewArray2;
  /**
   * ARGB values, one swatch each; entry 0 is the fallback when the state has no fore color.
   */
  private static int[] TEXT_COLORS = {0XFF000000, 0XFF9F9F9F, 0XFFD92D21,
          0XFFFF9102, 0XFF75BB2C, 0XFF4096F3};

  /**
   * Entry 0 is the fallback when the state has no back color.
   */
  private static int[] FORM_COLORS_1 = {0XFF000000, 0XFFCCCCCC, 0XFFD92D21,
          0XFFFF9102, 0XFF75BB2C, 0XFF4096F3};
  private static int[] FORM_COLORS_2 = {0XFFFFFFFF, 0XFFE0E0E0, 0XFFF5ABA6,
          0XFFFDD7A7, 0XFFC0E39B, 0XFFA6CBF5};

  private LinearLayout mColorToolLayout;
  private LinearLayout mFormColorLayout1;
  private LinearLayout mFormColorLayout2;

  private LinearLayout mAutoWrap;
  private LinearLayout mMergeForm;

  /**
   * May be null; every click path checks it before calling.
   */
  private ActionListener actionListener;

  /**
   * At most one of the two pages is visible, toggled by changeToTextToolPanel and
   * changeToFormToolPanel.
   */
  private ScrollView mTextPanelSv;
  private ScrollView mFormPanelSv;
  public void setActionListener(ActionListener actionListener) {
    this.actionListener = actionListener;
  }

  /**
   * Handles font style, alignment and form property clicks; the color swatches have their own
   * handlers because each click must clear the whole color group.
   */
  private void handleItemClicked(View view, @ActionType int actionType) {
    // Selection is updated first, so the listener sees the new isSelected() value of the view.
    changeSelectIcon(view);
    if (actionListener != null) {
      actionListener.onClick(view, actionType);
    }
  }

  public DocPreviewExcelToolPanel(@NonNull Context context) {
    super(context);
    initUI();
  }

  public DocPreviewExcelToolPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initUI();
  }

  /**
   * Only visibility changes; selection on the hidden page is kept.
   */
  public void changeToFormToolPanel() {
    mTextPanelSv.setVisibility(GONE);
    mFormPanelSv.setVisibility(VISIBLE);
  }

  public void changeToTextToolPanel() {
    mTextPanelSv.setVisibility(VISIBLE);
    mFormPanelSv.setVisibility(GONE);
  }

  private void initUI() {
    // Inflates with this FrameLayout as root, so every findViewById below searches the inflated
    // children and must come after this call.
    LayoutInflater.from(getContext()).inflate(R.layout.doc_preview_excel_tool_panel_layout, this);
    mTextPanelSv = findViewById(R.id.doc_preview_tool_text_panel_scrollview);
    mFormPanelSv = findViewById(R.id.doc_preview_tool_form_panel_scrollview);
    mColorToolLayout = findViewById(R.id.text_color_tool_container);
    mBoldIv = findViewById(R.id.doc_preview_tool_panel_text_bold);
    mItalicIv = findViewById(R.id.doc_preview_tool_panel_text_italic);
    mUnderLineIv = findViewById(R.id.doc_preview_tool_panel_text_underline);
    mDeleteLineIv = findViewById(R.id.doc_preview_tool_panel_text_delete_line);
    View.OnClickListener listener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        handleItemClicked(v, ACTION_TYPE_FONT_STYLE);
      }
    };
    mBoldIv.setOnClickListener(listener);
    // Each tag names the style, so a listener can tell the four font style buttons apart.
    mBoldIv.setTag("bold");
    mItalicIv.setOnClickListener(listener);
    mItalicIv.setTag("italic");
    mUnderLineIv.setOnClickListener(listener);
    mUnderLineIv.setTag("underline");
    mDeleteLineIv.setOnClickListener(listener);
    mDeleteLineIv.setTag("strike");
    mAlignLeftIv = findViewById(R.id.doc_preview_tool_panel_text_left_align);
    mAlignLeftIv.setTag(AlignType.ALIGN_LEFT);
    mAlignMidIv = findViewById(R.id.doc_preview_tool_panel_text_mid_align);
    mAlignMidIv.setTag(AlignType.ALIGN_CENTER);
    mAlignRightIv = findViewById(R.id.doc_preview_tool_panel_text_right_align);
    mAlignRightIv.setTag(AlignType.ALIGN_RIGHT);
    mAlignBothIv = findViewById(R.id.doc_preview_tool_panel_text_both_align);
    mAlignBothIv.setTag("");

    View.OnClickListener lisn = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        handleItemClicked(v, ACTION_TYPE_TEXT_ALIGN);
      }
    };

    mAlignLeftIv.setOnClickListener(lisn);
    mAlignMidIv.setOnClickListener(lisn);
    mAlignRightIv.setOnClickListener(lisn);
    mAlignBothIv.setOnClickListener(lisn);

    mFormColorLayout1 = findViewById(R.id.form_color_row_container_1);
    mFormColorLayout2 = findViewById(R.id.form_color_row_container_2);
    // Swatch creation adds views to mColorToolLayout and the two form row containers, so these
    // calls must stay after those lookups.
    initTextColor();
    initFormColor();
    mAutoWrap = findViewById(R.id.doc_preview_tool_panel_form_auto_wrap_layout);
    mAutoWrap.setTag("textWrap");
    mMergeForm = findViewById(R.id.doc_preview_tool_panel_form_merge_layout);
    mMergeForm.setTag("mergecells");

    View.OnClickListener formClikcListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        handleItemClicked(v, ACTION_TYPE_FORM_PROPERTY);
      }
    };

    mAutoWrap.setOnClickListener(formClikcListener);
    mMergeForm.setOnClickListener(formClikcListener);
  }

  private void initTextColor() {
    mFontColorViewArray = new ColorStyleView[TEXT_COLORS.length];

    for (int i = 0; i < TEXT_COLORS.length; i++) {
      mFontColorViewArray[i] = createColorStyleView(TEXT_COLORS[i], new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Works like a radio group: all font swatches are cleared, then the clicked one is
          // selected, so clicking a selected swatch again keeps it selected.
          for (ColorStyleView colorStyleView : mFontColorViewArray) {
            colorStyleView.setSelected(false);
          }

          v.setSelected(true);
          if (actionListener != null) {
            actionListener.onClick(v, ACTION_TYPE_FONT_COLOR);
          }
        }
      });
    }
  }

  private void initFormColor() {
    mFormColorViewArray1 = new RectColorStyleView[FORM_COLORS_1.length];
    for (int i = 0; i < FORM_COLORS_1.length; i++) {
      mFormColorViewArray1[i] = createRectColorStyleView(FORM_COLORS_1[i], mFormColorLayout1, new OnClickListener() {
        @Override
        public void onClick(View v) {
          for (RectColorStyleView colorStyleView : mFormColorViewArray1) {
            colorStyleView.setSelected(false);
          }

          // Clearing row 2 as well keeps at most one background swatch selected across both rows.
          for (RectColorStyleView colorStyleView : mFormColorViewArray2) {
            colorStyleView.setSelected(false);
          }

          v.setSelected(true);
          if (actionListener != null) {
            actionListener.onClick(v, ACTION_TYPE_FORM_COLOR);
          }
        }
      });
    }

    // The row 1 handlers read this array only when clicked, which happens after this assignment.
    mFormColorViewArray2 = new RectColorStyleView[FORM_COLORS_2.length];
    for (int i = 0; i < FORM_COLORS_2.length; i++) {
      mFormColorViewArray2[i] = createRectColorStyleView(FORM_COLORS_2[i], mFormColorLayout2, new OnClickListener() {
        @Override
        public void onClick(View v) {
          for (RectColorStyleView colorStyleView : mFormColorViewArray1) {
            colorStyleView.setSelected(false);
          }

          for (RectColorStyleView colorStyleView : mFormColorViewArray2) {
            colorStyleView.setSelected(false);
          }

          v.setSelected(true);
          if (actionListener != null) {
            actionListener.onClick(v, ACTION_TYPE_FORM_COLOR);
          }
        }
      });
    }
  }

  private ColorStyleView createColorStyleView(int color, OnClickListener listener) {
    ColorStyleView colorStyleView = new ColorStyleView(getContext());
    colorStyleView.setColor(color);
    // The Integer tag is what onExcelStateChangeListener compares against the state color.
    colorStyleView.setTag(color);
    colorStyleView.setOnClickListener(listener);
    int size = QMUIDisplayHelper.dp2px(getContext(), 30);
    LayoutParams layoutParams = new LayoutParams(size, size);
    layoutParams.gravity = Gravity.CENTER;
    layoutParams.topMargin = WwUtil.dip2px(15);
    // Because the container is a LinearLayout, addView converts these params to
    // LinearLayout.LayoutParams, which makes the cast below valid; weight 1 then shares the row
    // width evenly among the swatches.
    mColorToolLayout.addView(colorStyleView, layoutParams);
    LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) colorStyleView.getLayoutParams();
    linearLayoutParams.weight = 1;
    return colorStyleView;
  }

  private RectColorStyleView createRectColorStyleView(int color, LinearLayout container, OnClickListener listener) {
    RectColorStyleView rectColorStyleView = new RectColorStyleView(getContext());
    rectColorStyleView.setColor(color);
    rectColorStyleView.setTag(color);
    rectColorStyleView.setOnClickListener(listener);
    LayoutParams layoutParams = new LayoutParams(WwUtil.dip2px(25), WwUtil.dip2px(25));
    layoutParams.gravity = Gravity.CENTER;
    layoutParams.leftMargin = 10;
    layoutParams.rightMargin = 10;
    container.addView(rectColorStyleView, layoutParams);
    LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) rectColorStyleView.getLayoutParams();
    linearLayoutParams.weight = 1;
    return rectColorStyleView;
  }

  /**
   * Ids of the four alignment buttons; membership in this list is what makes a click single-choice
   * in changeSelectIcon.
   */
  private static List<Integer> mTextAlignId = new ArrayList<>();

  static {
    mTextAlignId.add(R.id.doc_preview_tool_panel_text_left_align);
    mTextAlignId.add(R.id.doc_preview_tool_panel_text_mid_align);
    mTextAlignId.add(R.id.doc_preview_tool_panel_text_right_align);
    mTextAlignId.add(R.id.doc_preview_tool_panel_text_both_align);
  }

  /**
   * For an alignment button, all four are cleared first, so the flip below always leaves the
   * clicked one selected. Any other button simply flips, so tapping a selected bold icon deselects
   * it.
   */
  private void changeSelectIcon(View view) {
    if (mTextAlignId.contains(view.getId())) {
      setTextAlignUnSelected();
    }
    view.setSelected(!view.isSelected());
  }

  private void setTextAlignUnSelected() {
    for (int id : mTextAlignId) {
      // Looks up in this panel's tree; an id that is not found is skipped.
      if (findViewById(id) != null) {
        findViewById(id).setSelected(false);
      }
    }
  }

  public void setBoldIvSelect(boolean isSelect) {
    mBoldIv.setSelected(isSelect);
  }

  public void setItalicIvSelect(boolean isSelect) {
    mItalicIv.setSelected(isSelect);
  }

  public void setUnderLineIvSelect(boolean isSelect) {
    mUnderLineIv.setSelected(isSelect);
  }

  public void setDeleteLineIvSelect(boolean isSelect) {
    mDeleteLineIv.setSelected(isSelect);
  }

  /**
   * All four are cleared first, so this button is the only one that can end up selected; passing
   * false leaves none selected.
   */
  public void setAlignLeftSelect(boolean isSelect) {
    setTextAlignUnSelected();
    mAlignLeftIv.setSelected(isSelect);
  }

  public void setAlignMidSelect(boolean isSelect) {
    setTextAlignUnSelected();
    mAlignMidIv.setSelected(isSelect);
  }

  public void setAlignRightSelect(boolean isSelect) {
    setTextAlignUnSelected();
    mAlignRightIv.setSelected(isSelect);
  }

  public void setAlignBothSelect(boolean isSelect) {
    setTextAlignUnSelected();
    mAlignBothIv.setSelected(isSelect);
  }

  public void setAutoWrapSelect(boolean isSelect) {
    mAutoWrap.setSelected(isSelect);
  }

  public void setMergeFormSelect(boolean isSelect) {
    mMergeForm.setSelected(isSelect);
  }

  /**
   * The panel reacts only to spreadsheet state.
   */
  @Override
  public void onWordStateChangeListener(DocPreviewState state) {

  }

  @Override
  public void onExcelStateChangeListener(ExcelPreviewState state) {
    // A null or empty fore color falls back to TEXT_COLORS[0].
    int foreColor = TEXT_COLORS[0];
    if (!StringUtil.isNullOrEmpty(state.getForeColor())) {
      // Color.parseColor treats six hex digits as opaque, so "#112233" becomes 0xFF112233 and can
      // equal an entry; a string it cannot parse makes it throw IllegalArgumentException.
      foreColor = Color.parseColor(state.getForeColor());
    }
    // Stays true when the color is in no palette entry, and then every font swatch is cleared.
    boolean needClearLastColor = true;
    for (int color : TEXT_COLORS) {
      if (color == foreColor) {
        needClearLastColor = false;
        break;
      }
    }

    for (ColorStyleView colorStyleView : mFontColorViewArray) {
      if (((int) colorStyleView.getTag()) == foreColor && !needClearLastColor) {
        colorStyleView.setSelected(true);
      } else {
        colorStyleView.setSelected(false);
      }
    }

    // Sets the toggles straight from the state, so selections made earlier by clicks are
    // overwritten.
    setBoldIvSelect(state.isBold());
    setItalicIvSelect(state.isItalic());
    setUnderLineIvSelect(state.isUnderLine());
    setDeleteLineIvSelect(state.isStrike());
    setAutoWrapSelect(state.isTextWrap());
    setMergeFormSelect(state.isMergecells());
    // equals is called on the constant, so a null align falls through to the last branch.
    if (AlignType.ALIGN_LEFT.equals(state.getAlign())) {
      setAlignLeftSelect(true);
    } else if (AlignType.ALIGN_CENTER.equals(state.getAlign())) {
      setAlignMidSelect(true);
    } else if (AlignType.ALIGN_RIGHT.equals(state.getAlign())) {
      setAlignRightSelect(true);
    } else {
      setAlignBothSelect(true);
    }

    // The back color is searched in both rows. For example, a value equal to FORM_COLORS_2[3]
    // selects that swatch and clears every swatch in row 1.
    int backColor = FORM_COLORS_1[0];
    if (!StringUtil.isNullOrEmpty(state.getBackColor())) {
      backColor = Color.parseColor(state.getBackColor());
    }
    needClearLastColor = true;
    for (int color : FORM_COLORS_1) {
      if (color == backColor) {
        needClearLastColor = false;
        break;
      }
    }
    for (int color : FORM_COLORS_2) {
      if (color == backColor) {
        needClearLastColor = false;
        break;
      }
    }
    for (RectColorStyleView rectColorStyleView : mFormColorViewArray1) {
      if (((int) rectColorStyleView.getTag()) == backColor && !needClearLastColor) {
        rectColorStyleView.setSelected(true);
      } else {
        rectColorStyleView.setSelected(false);
      }
    }
    for (RectColorStyleView rectColorStyleView : mFormColorViewArray2) {
      if (((int) rectColorStyleView.getTag()) == backColor && !needClearLastColor) {
        rectColorStyleView.setSelected(true);
      } else {
        rectColorStyleView.setSelected(false);
      }
    }
  }
}
