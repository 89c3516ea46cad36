/*
 * Toolbar button that shows an icon and a text label for one button type and reports clicks and
 * show events through the listener inherited from BaseReaderView. The icon name and label key both
 * come from FeatureConfig for the type, and the label key also depends on QbHelper.isQbAvailable
 * and DownloadManager.needsDownload. Config values set the icon size, gravity, text size, colour
 * and top margin, and the FeatureConfig version bits choose a side-by-side or stacked layout.
 * Clicks on the inner layout send result 1 with the label text, and initBar sends result 2.
 */
package com.tencent.tbs.reader.minifile.filereader;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.tbs.reader.core.layout.ResourceManager;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.util.LogUtils;
import com.tencent.tbs.reader.minifile.miniqb.download.business.core.DownloadManager;
import com.tencent.tbs.reader.minifile.miniqb.fileutil.QbHelper;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.ThemeConstants;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.ThemedIconView;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.ThemedTextLabel;

public class TextToolBarButton
  extends BaseReaderView
{
  ThemedIconView icon = null;
  ThemedTextLabel label = null;
  
  public TextToolBarButton(Context context, int type, boolean flag)
  {
    super(context, type);
    setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    setOrientation(LinearLayout.HORIZONTAL);
    setGravity(Gravity.CENTER);
    
    this.icon = new ThemedIconView(context);
    
    String iconName = getIconName(type);
    
    this.icon.setImageWithTheme(iconName, "theme_color_adrbar_btn_normal", ThemeConstants.NONE, "reader_titlebar_button_half_alpha", ThemeConstants.NONE, 127);
    
    int height = ResourceManager.getDimensionPixelSize("common_function_window_toolbar_height");
    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
    
    // Config values override the resource defaults; bar_gravity defaults to 17, which is
    // Gravity.CENTER, and applies to both the icon and the label.
    int iconHeigh = FeatureConfig.getConfigInt("bar_img_height", ResourceManager.getDimension("dp_24"));
    
    int gravity = FeatureConfig.getConfigInt("bar_gravity", 17);
    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(iconHeigh, iconHeigh);
    lp2.gravity = gravity;
    this.icon.setLayoutParams(lp2);
    
    int textSize = FeatureConfig.getConfigInt("bar_text_size", ResourceManager.getDimensionPixelSize("common_fontsize_t1"));
    this.label = new ThemedTextLabel(context);
    this.label.setTextSize(textSize);
    String textColor = FeatureConfig.getConfigString("bar_text_color", "reader_toolbar_title_color");
    this.label.setTextColorNames(textColor, "reader_titlebar_title_half_alpha");
    
    int top = FeatureConfig.getConfigInt("bar_text_top", 0);
    LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    lp3.gravity = gravity;
    lp3.topMargin = top;
    this.label.setLayoutParams(lp3);
    
    LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
    
    QBLinearLayout qbll = new QBLinearLayout(context);
    qbll.setLayoutParams(lp4);
    qbll.setGravity(Gravity.CENTER);
    
    int version = FeatureConfig.getVersion();
    // Bit 0 is tested first, so version 3 also gets the horizontal layout, which replaces the
    // configured text size with common_fontsize_t2.
    if ((version & 0x1) == 1)
    {
      qbll.setOrientation(LinearLayout.HORIZONTAL);
      this.label.setTextSize(ResourceManager.getDimensionPixelSize("common_fontsize_t2"));
    }
    else if ((version & 0x2) == 2)
    {
      qbll.setOrientation(LinearLayout.VERTICAL);
    }
    else
    {
      qbll.setOrientation(LinearLayout.VERTICAL);
    }
    qbll.addView(this.icon);
    qbll.addView(this.label);
    addView(qbll);
    
    // init writes into the label, so it runs only after the label exists.
    init();
    // The click listener sits on the inner layout, which fills the button, rather than on the
    // button view itself.
    qbll.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        if (TextToolBarButton.this.listener != null)
        {
          // The label text travels in the string slot that ReaderToolBar forwards to
          // ToolBarListener.onClick as callAppPkg.
          String labelText = (String)TextToolBarButton.this.getLabelText(TextToolBarButton.this.type);
          TextToolBarButton.this.listener.onResult(1, TextToolBarButton.this.type, labelText);
        }
      }
    });
  }
  
  public void initBar()
  {
    LogUtils.logInfo("MINIQBfile", "bar init");
    if (this.listener != null)
    {
      LogUtils.logInfo("MINIQBfile", "bar init:1");
      // Result 2 makes ReaderToolBar forward onShow for this type.
      this.listener.onResult(2, this.type, "");
    }
  }
  
  String getIconName(int type)
  {
    // An empty tool name yields an empty icon name rather than the bare prefix.
    if (!TextUtils.isEmpty(FeatureConfig.getToolName(type))) {
      return "reader_btn_" + FeatureConfig.getToolName(type);
    }
    return "";
  }
  
  /**
   * For menu name m, the key is reader_open_qqbrowser_m when QbHelper reports availability;
   * otherwise it is reader_download_qqbrowser_m or reader_install_qqbrowser_m depending on
   * needsDownload; an empty menu name gives "".
   */
  public String getTextKey(int type)
  {
    String key = "";
    if (QbHelper.isQbAvailable())
    {
      if (!TextUtils.isEmpty(FeatureConfig.getMenuName(type))) {
        return "reader_open_qqbrowser_" + FeatureConfig.getMenuName(type);
      }
    }
    else
    {
      boolean bool = DownloadManager.getInstance().needsDownload();
      if (!TextUtils.isEmpty(FeatureConfig.getMenuName(type))) {
        if (bool) {
          return "reader_download_qqbrowser_" + FeatureConfig.getMenuName(type);
        }
        return "reader_install_qqbrowser_" + FeatureConfig.getMenuName(type);
      }
    }
    return key;
  }
  
  @Override
  public void init()
  {
    this.label.setText(getLabelText(this.type));
  }
  
  private CharSequence getLabelText(int type)
  {
    String key = getTextKey(type);
    // An empty key skips the resource lookup and leaves the label without text.
    if (!TextUtils.isEmpty(key)) {
      return ResourceManager.getString(key);
    }
    return "";
  }
  
  @Override
  public void onSkinChanged()
  {
    super.onSkinChanged();
  }
  
  @Override
  public void setEnable(boolean enable)
  {
    // The icon and label are toggled too, so their enabled state follows the button's.
    super.setEnable(enable);
    if (this.icon != null) {
      this.icon.setEnabled(enable);
    }
    if (this.label != null) {
      this.label.setEnabled(enable);
    }
  }
}
