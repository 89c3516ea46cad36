/*
 * Bottom toolbar that turns a bit set of button flags into a row of BaseReaderView buttons and
 * relays their events to one ToolBarListener. Callers OR flags in with setToolBarFlag and then
 * call rebuild, which creates a button for each set flag in the fixed buttonFlags order and lays
 * them out across the screen width, optionally sharing that width with a reopen view. Each button
 * gets this bar as its listener, so the button's onResult calls come back here and are forwarded
 * as onClick or onShow. The bar starts invisible and is shown or hidden through setShow or
 * animateShow, sliding by barHeight; reset and destroy drop the listener, buttons, flags and
 * context.
 */
package com.tencent.tbs.reader.minifile.filereader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.tencent.tbs.reader.core.layout.ResourceManager;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.util.LogUtils;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.util.ScreenUtils;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.QBLinearLayout;

import java.util.ArrayList;

public class ReaderToolBar extends QBLinearLayout implements BaseReaderView.Listener
{
  public static interface ToolBarListener
  {
    public abstract void onClick(int btnType, String callAppPkg);
    
    public abstract void onLayoutDone(int flags);
    
    public abstract void onShow(int btnType);
  }
  
  /**
   * Buttons in display order, filled only by rebuildButtons; every method that loops over them
   * returns early or does nothing when the list is empty.
   */
  private ArrayList<BaseReaderView> buttons = new ArrayList<>();
  private Context context;
  /**
   * Accumulated button flags; only reset sets them back to zero, and layoutButtons passes them
   * unchanged to onLayoutDone.
   */
  int flags = 0;
  private int height;
  private ToolBarListener listener;
  private int lineColor;
  private Paint paint = new Paint();
  
  public ReaderToolBar(final Context context)
  {
    super(context);
    this.context = context;
    this.lineColor = ResourceManager.getColor("theme_reader_popup_item_line_normal");
    // barHeight is already set here because its field initializer runs before the constructor
    // body, even though it is declared further down.
    this.height = this.barHeight;
    setOrientation(LinearLayout.HORIZONTAL);
    applyStyle();
    // Starting hidden lets the first animateShow(false, ...) pass its early-return guard and show
    // the bar.
    setVisibility(View.INVISIBLE);
  }
  
  @SuppressLint("NewApi")
  protected void applyStyle()
  {
    setBackgroundColor(Color.WHITE);
    // setAlpha exists only from API 11, so on older devices the bar stays fully opaque.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      setAlpha(0.98F);
    }
  }
  
  private int barHeight = ResourceManager.getDimensionPixelSize("common_function_window_toolbar_height");
  private String extType = "";
  private TranslateAnimation animation = null;
  
  @Override
  public void setVisibility(int visibility)
  {
    super.setVisibility(visibility);
  }
  
  @Override
  public void onSkinChanged()
  {
    applyStyle();
    for (BaseReaderView button : this.buttons) {
      button.onSkinChanged();
    }
    super.onSkinChanged();
  }
  
  public void reset()
  {
    // Dropping the listener stops all forwarding; views already added stay until removeAllViews,
    // which destroy calls after this.
    this.listener = null;
    this.buttons.clear();
    this.flags = 0;
    this.context = null;
  }
  
  public void setListener(ToolBarListener listener)
  {
    this.listener = listener;
  }
  
  public int getBarHeight()
  {
    return this.barHeight;
  }
  
  public void setToolBarFlag(int toolBarFlag)
  {
    // Bitwise OR means flags only accumulate: setting 1 and then 4 leaves 5, and no single flag
    // can be removed except through reset.
    this.flags |= toolBarFlag;
  }
  
  public void setExtType(String extType)
  {
    this.extType = extType;
  }
  
  public String getExtType()
  {
    return this.extType;
  }
  
  public void rebuild(View view)
  {
    rebuildButtons(view, false);
  }
  
  /**
   * wxMode goes straight to each button's create call; reopenView is only handed on to
   * layoutButtons.
   */
  protected void rebuildButtons(View reopenView, boolean wxMode)
  {
    // Old views and buttons are dropped first so that repeated rebuilds do not stack rows.
    removeAllViews();
    this.buttons.clear();
    int[] flagOrder = buttonFlags;
    int count = flagOrder.length;
    for (int i = 0; i < count; i++)
    {
      int flag = flagOrder[i];
      // A button is made only when every bit of the entry is set; with flags 21 (1|4|16) this
      // yields buttons for 1, 4 and 16, in buttonFlags order.
      if ((this.flags & flag) == flag)
      {
        // Passing this as the Listener routes the button's onResult calls to onResult below.
        BaseReaderView button = BaseReaderView.create(this.context, flag, this, wxMode);
        this.buttons.add(button);
      }
    }
    layoutButtons(reopenView);
  }
  
  void notifyClick(int btnType, String callAppPkg)
  {
    if (this.listener != null) {
      this.listener.onClick(btnType, callAppPkg);
    }
  }
  
  void notifyShow(int btnType)
  {
    if (this.listener != null)
    {
      LogUtils.logInfo("MINIQBfile", "showEvent:into,btnType=" + btnType);
      this.listener.onShow(btnType);
    }
  }
  
  @Override
  public void onResult(int result, int type, String callAppPkg)
  {
    LogUtils.logInfo("MINIQBfile", "dispathEvent type=" + result);
    // Result 1 is a click, forwarded with the button type and string; 2 is a show event; any other
    // value is only logged.
    if (result == 1) {
      notifyClick(type, callAppPkg);
    } else if (2 == result) {
      notifyShow(type);
    }
  }
  
  public void layoutButtons(View reopenView)
  {
    // With no buttons, no row is added and onLayoutDone is not called.
    if ((this.buttons == null) || (this.buttons.size() == 0)) {
      return;
    }
    // The layout has two levels: an outer full-size row holding a fixed-width button row and, to
    // its right, the reopen view.
    QBLinearLayout outerRow = new QBLinearLayout(getContext());
    LinearLayout.LayoutParams outerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    outerParams.gravity = Gravity.CENTER;
    addView(outerRow, outerParams);
    float totalWidth = ScreenUtils.getScreenWidth(getContext());
    // Without a reopen view the screen width is split evenly; for example, 1080 px and 3 buttons
    // gives 360 px each.
    float buttonWidth = totalWidth / this.buttons.size();
    // -2 is only a starting value: whenever reopenView is non-null the list is non-empty here, so
    // one of the branches below replaces it.
    float reopenWidth = -2.0F;
    // When a reopen view is given, part of the width is reserved for it on the right
    if ((reopenView != null) && (this.buttons.size() == 4))
    {
      // With four buttons the reopen view takes 24%: 1080 px gives 259.2 for it and 820.8 / 4 =
      // 205.2 per button, truncated to 259 and 205 by the int casts.
      reopenWidth = 0.24F * totalWidth;
      totalWidth = totalWidth - reopenWidth - 0.0F * 2.0F;
      buttonWidth = totalWidth / this.buttons.size();
    }
    else if ((reopenView != null) && (this.buttons.size() == 1))
    {
      // With one button, it and the reopen view each get half the width.
      reopenWidth = 0.5F * totalWidth;
      totalWidth -= reopenWidth;
      buttonWidth = totalWidth / this.buttons.size();
    }
    else if ((reopenView != null) && (this.buttons.size() > 0))
    {
      // For other counts the reopen view is sized like one extra button; for example, 1080 px and
      // 2 buttons gives 360 px each for all three.
      reopenWidth = totalWidth / (this.buttons.size() + 1);
      totalWidth = totalWidth - reopenWidth - 0.0F * 2.0F;
      buttonWidth = totalWidth / this.buttons.size();
    }
    QBLinearLayout buttonRow = new QBLinearLayout(getContext());
    LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams((int)totalWidth, LinearLayout.LayoutParams.MATCH_PARENT);
    buttonRowParams.gravity = Gravity.CENTER;
    buttonRowParams.leftMargin = ((int)0.0F);
    buttonRowParams.rightMargin = ((int)0.0F);
    outerRow.addView(buttonRow, buttonRowParams);
    
    // A single LayoutParams instance is shared by every button, so all buttons get the same
    // truncated width.
    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams((int)buttonWidth, LinearLayout.LayoutParams.MATCH_PARENT);
    buttonParams.gravity = Gravity.CENTER;
    for (int i = 0; i < this.buttons.size(); i++) {
      buttonRow.addView((View)this.buttons.get(i), buttonParams);
    }
    LinearLayout.LayoutParams reopenParams = new LinearLayout.LayoutParams((int)reopenWidth, LinearLayout.LayoutParams.MATCH_PARENT);
    reopenParams.gravity = Gravity.CENTER;
    if (reopenView != null) {
      outerRow.addView(reopenView, reopenParams);
    }
    // The listener is told only after all views are added, and it receives the current flags.
    if (this.listener != null) {
      this.listener.onLayoutDone(this.flags);
    }
  }
  
  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    if (this.paint != null)
    {
      this.paint.setColor(this.lineColor);
      // The 2 px stroke is centered on y = 0, so only its lower half falls inside the view, giving
      // a thin line along the top edge.
      this.paint.setStrokeWidth(2.0F);
      this.paint.setStyle(Paint.Style.STROKE);
      
      int width = getWidth();
      canvas.drawLine(0.0F, 0.0F, width, 0.0F, this.paint);
    }
  }
  
  public void setBtnEnable(boolean enable)
  {
    if ((this.buttons == null) || (this.buttons.size() == 0)) {
      return;
    }
    for (BaseReaderView readerView : this.buttons) {
      readerView.setEnable(enable);
    }
  }
  
  public void refreshButtons()
  {
    if ((this.buttons == null) || (this.buttons.size() == 0)) {
      return;
    }
    for (BaseReaderView button : this.buttons) {
      // init re-reads each button's state; TextToolBarButton, for instance, recomputes its label
      // text.
      button.init();
    }
  }
  
  public void animateShow(final boolean hide, boolean animated)
  {
    if ((this.buttons == null) || (this.buttons.size() == 0)) {
      return;
    }
    // These guards skip a request that matches the current visibility; because visibility changes
    // only when an animation ends, they still see the old state during a slide.
    if ((!hide) && (getVisibility() == View.VISIBLE)) {
      return;
    }
    if ((hide) && (getVisibility() == View.INVISIBLE)) {
      return;
    }
    if (animated)
    {
      float fromY;
      float toY;
      // Hiding slides the bar down from its rest position by barHeight; showing slides it up from
      // barHeight back to rest.
      if (hide)
      {
        fromY = 0.0F;
        toY = this.barHeight;
      }
      else
      {
        fromY = this.barHeight;
        toY = 0.0F;
      }
      this.animation = new TranslateAnimation(0.0F, 0.0F, fromY, toY);
      this.animation.setDuration(200L);
      
      this.animation.setAnimationListener(new Animation.AnimationListener()
      {
        @Override
        public void onAnimationStart(Animation animation) {}
        
        @Override
        public void onAnimationRepeat(Animation animation) {}
        
        @Override
        public void onAnimationEnd(Animation animation)
        {
          if (!hide) {
            ReaderToolBar.this.setVisibility(View.VISIBLE);
          } else {
            ReaderToolBar.this.setVisibility(View.INVISIBLE);
          }
          ReaderToolBar.this.animation = null;
        }
      });
      startAnimation(this.animation);
    }
    else if (!hide)
    {
      setVisibility(View.VISIBLE);
    }
    else
    {
      setVisibility(View.INVISIBLE);
    }
  }
  
  /**
   * The order, left to right, in which set flags become buttons; note that 8 comes before 2.
   */
  public static int[] buttonFlags = { 1, 8, 2, 4, 16, 32, 64, 512, 1024 };

  /**
   * Shows or hides the bar, sliding when animated.
   */
  public void setShow(boolean show, boolean animated)
  {
    // animateShow takes a hide flag, so the argument is inverted.
    animateShow(!show, animated);
  }

  public void destroy()
  {
    // Any running slide is stopped before the buttons and listener are dropped.
    clearAnimation();
    reset();
    removeAllViews();
  }
}
