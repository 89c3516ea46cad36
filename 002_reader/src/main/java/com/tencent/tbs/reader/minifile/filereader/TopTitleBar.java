/*
 * Top title bar with a close button on the left, a centred single-line title, an optional menu
 * button on the right and a thin divider underneath; the bar can slide out of view or follow
 * content scrolling. The background colour and hide-menu setters only store values: initViews
 * reads the colour and setMenuClickListener reads the flag, so those setters must be called first.
 * initViews must also run before any method that touches the title or buttons. visibleHeight and
 * the running animation are shared state: animateVisible sets visibleHeight and starts a slide,
 * while setVisibleHeight and updateScrollY move the bar through translationY and cancel any slide.
 */
package com.tencent.tbs.reader.minifile.filereader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tbs.reader.minifile.miniqb.basemodule.util.LogUtils;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.util.ScreenUtils;
import com.tencent.tbs.reader.minifile.miniqb.fileutil.DrawableUtils;
import com.tencent.tbs.reader.minifile.miniqb.fileutil.QbHelper;

class TopTitleBar extends LinearLayout
{
  protected int baseHeight;
  protected int topBarBgColor = -1;
  protected int visibleHeight;
  protected int style;
  private int statusBarHeight;
  
  protected TranslateAnimation animation = null;
  protected boolean hideRightMenu;
  
  public TopTitleBar(Context context, int titleHeight)
  {
    super(context);
    // Read once at construction and used only as an extra offset in animateVisible.
    this.statusBarHeight = ScreenUtils.getStatusBarHeight();
    this.hideRightMenu = false;
    this.baseHeight = titleHeight;
    this.visibleHeight = this.baseHeight;
  }
  
  private TextView titleView;
  private ImageView closeButton;
  private ImageView menuButton;
  
  public void setTitle(String title)
  {
    this.titleView.setText(title);
  }
  
  public void setHideRightMenu(boolean hideRightMenu)
  {
    this.hideRightMenu = hideRightMenu;
  }
  
  public void setTopBarBgColor(int bgColor)
  {
    this.topBarBgColor = bgColor;
  }
  
  public void setStyle(int style)
  {
    this.style = style;
  }
  
  @SuppressLint("NewApi")
  public void initViews(int height)
  {
    setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
    setBackgroundColor(this.topBarBgColor);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      setAlpha(0.94F);
    }
    setOrientation(LinearLayout.VERTICAL);
    
    FrameLayout frameLayout = new FrameLayout(getContext());
    // This frame and the 0.33 dp divider added below together make up the full height.
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height - QbHelper.dpToPx(0.33F));
    lp.gravity = Gravity.CENTER;
    
    addView(frameLayout, lp);
    
    this.titleView = new TextView(getContext());
    // Gravity 1 is CENTER_HORIZONTAL: the 130 dp title sits centred between the 48 dp side
    // buttons, and long titles are cut with an ellipsis.
    FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(QbHelper.dpToPx(130.0F), FrameLayout.LayoutParams.MATCH_PARENT, 1);
    this.titleView.setLayoutParams(fp);
    this.titleView.setGravity(Gravity.CENTER);
    // Unit 0 is pixels, so the text size is the pixel value of 20 dp.
    this.titleView.setTextSize(0, QbHelper.dpToPx(20.0F));
    this.titleView.setTextColor(-14408668);
    this.titleView.setSingleLine();
    this.titleView.setEllipsize(TextUtils.TruncateAt.END);
    frameLayout.addView(this.titleView);
    
    this.closeButton = new ImageView(getContext());
    this.closeButton.setScaleType(ImageView.ScaleType.CENTER);
    this.closeButton.setImageDrawable(DrawableUtils.createResourceStateDrawable("x5_midpage_filereader_exit_normal", "x5_midpage_filereader_exit_press", "x5_midpage_filereader_exit_press"));
    fp = new FrameLayout.LayoutParams(QbHelper.dpToPx(48.0F),FrameLayout.LayoutParams.MATCH_PARENT);
    fp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    this.closeButton.setLayoutParams(fp);
    frameLayout.addView(this.closeButton);

    this.menuButton = new ImageView(getContext());
    this.menuButton.setScaleType(ImageView.ScaleType.CENTER);
    this.menuButton.setImageDrawable(DrawableUtils.createResourceStateDrawable("x5_midpage_filereader_more_normal", "x5_midpage_filereader_more_press", "x5_midpage_filereader_more_press"));
    fp = new FrameLayout.LayoutParams(QbHelper.dpToPx(48.0F), FrameLayout.LayoutParams.MATCH_PARENT);
    // Centered vertically on the right edge; shown once setMenuClickListener gives it a listener.
    fp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
    this.menuButton.setLayoutParams(fp);
    this.menuButton.setVisibility(View.GONE);
    frameLayout.addView(this.menuButton);
    
    LinearLayout lln = new LinearLayout(getContext());
    lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, QbHelper.dpToPx(0.33F));
    lln.setBackgroundColor(-3355444);
    addView(lln, lp);
  }
  
  public void setLeftBtnClickListener(View.OnClickListener onClickListener)
  {
    this.closeButton.setOnClickListener(onClickListener);
  }
  
  /**
   * Needs initViews first, because menuButton is created there. The button stays hidden when the
   * right menu is hidden.
   */
  public void setMenuClickListener(boolean hideMenu, View.OnClickListener clickListener)
  {
    this.menuButton.setOnClickListener(clickListener);
    this.menuButton.setVisibility(this.hideRightMenu ? View.GONE : View.VISIBLE);
  }
  
  public void animateVisible(final boolean hide, boolean animated)
  {
    if ((!hide) && (getVisibility() == View.VISIBLE)) {
      return;
    }
    if ((hide) && (getVisibility() == View.INVISIBLE)) {
      return;
    }
    // This is set before the offsets below, so hiding computes its end from 0: with a status bar
    // of 60 and baseHeight 150, the bar slides from 0 to -210, and showing slides from -60 back to
    // 0.
    this.visibleHeight = (hide ? 0 : this.baseHeight);
    if (animated)
    {
      float startY;
      float endY;
      if (hide)
      {
        startY = 0.0F;
        endY = -this.statusBarHeight + (this.visibleHeight - this.baseHeight);
      }
      else
      {
        startY = -this.statusBarHeight + (this.visibleHeight - this.baseHeight);
        endY = 0.0F;
      }
      this.animation = new TranslateAnimation(0.0F, 0.0F, startY, endY);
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
            TopTitleBar.this.setVisibility(View.VISIBLE);
          } else {
            TopTitleBar.this.setVisibility(View.INVISIBLE);
          }
          TopTitleBar.this.animation = null;
        }
      });
      // Visibility switches only in onAnimationEnd, so the guards above still see the old state
      // while the bar is sliding.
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
  
  public int getRealHeight()
  {
    return getHeight();
  }
  
  public int getRealWidth()
  {
    return getWidth();
  }
  
  /**
   * Returns the last value set by animateVisible or setVisibleHeight, not a measured height.
   */
  public int getVisiableHeight()
  {
    return this.visibleHeight;
  }
  
  public void reset() {}
  
  public void setVisibleHeight(int visibleHeight)
  {
    LogUtils.logInfo("jdoe", "changeVisiableHeight: " + visibleHeight);
    // Negative values clamp to 0, so the translation never goes beyond -baseHeight.
    if (visibleHeight < 0) {
      visibleHeight = 0;
    }
    this.visibleHeight = visibleHeight;
    // With baseHeight 150 and visibleHeight 100, translationY becomes -50; values above baseHeight
    // move the bar down instead.
    setTranslationY(this.visibleHeight - this.baseHeight);
    // A running slide is cancelled so that only the scroll-driven translation remains.
    if (this.animation != null) {
      this.animation.cancel();
    }
  }

  /**
   * Shows or hides the bar, sliding when animated.
   */
  public void setShow(boolean show, boolean animated)
  {
    animateVisible(!show, animated);
  }

  /**
   * Follows the content's scroll: the bar moves up by as much as the content scrolled.
   */
  public void updateScrollY(Integer scrollY)
  {
    // scrollY 30 with baseHeight 150 gives 120 and a translation of -30; a scrollY above 150
    // clamps to fully hidden, and a null scrollY fails when it is unboxed.
    setVisibleHeight(this.baseHeight - scrollY);
  }

  public void destroy()
  {
    // Any slide is stopped and its reference dropped before the child views are removed.
    if (this.animation != null) {
      this.animation.cancel();
      this.animation = null;
    }
    removeAllViews();
  }
}
