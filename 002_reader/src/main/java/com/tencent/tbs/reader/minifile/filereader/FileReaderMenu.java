/*
 * Builds and shows the reader's popup menu in a MenuDialog. Callers pass JSON items and a show
 * bitmask through setMenuItems, pick a style and background, call show to build the dialog, then
 * call showAt to place and display it. showAt does nothing while no dialog exists, so show must
 * come first. Built-in entries appear when MiniQbConfig enables them and, for most of them, when
 * their bit is set in the mask; custom entries come from the JSON, and all entries report clicks
 * to the single listener passed to show. The dialog reference is cleared on dismiss, so a
 * dismissed menu counts as absent.
 */
package com.tencent.tbs.reader.minifile.filereader;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.tbs.reader.minifile.miniqb.base.MiniQbConfig;
import com.tencent.tbs.reader.minifile.miniqb.base.ui.menu.MenuDialog;
import com.tencent.tbs.reader.core.layout.ResourceManager;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.utils.MiniQbLog;
import com.tencent.tbs.reader.minifile.miniqb.fileutil.QbHelper;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.MenuItemView;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.WidgetColors;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileReaderMenu implements DialogInterface.OnDismissListener
{
    JSONArray menuItems = null;
    MenuDialog dialog = null;

    Context context = null;

    /**
     * 100 is the default; only 101 changes show, which then offers a single finish-play entry
     * instead of the normal list.
     */
    int mode = 100;
    int backgroundColor = 0xFFFFFFFF;
    int style = FileReaderConfig.ReaderStyle.MINIQB_FILEREADER_DEFAULT_STYLE.ordinal();
    /**
     * -1 sets every bit, so hasFlag passes all positive flags until setMenuItems replaces it.
     */
    int itemFlags = -1;
    
    public FileReaderMenu(Context context) {
        this.context = context;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void show(final View.OnClickListener listener) {
        // The MINIQB_FILEREADER_WECHAT_STYLE ordinal selects dialog variant 210, and every other
        // style selects 211.
        if (style == FileReaderConfig.ReaderStyle.MINIQB_FILEREADER_WECHAT_STYLE.ordinal()) {
            dialog = new MenuDialog(context, false, false, 210);
        } else {
            dialog = new MenuDialog(context, false, false, 211);
        }

        dialog.setMenuBackground(new ColorDrawable(backgroundColor));

        dialog.init();
        // Registering this object lets onDismiss clear the dialog field, so later showAt calls
        // become no-ops.
        dialog.setOnDismissListener(this);

        // One 25dp icon size with 12dp margins on each side is shared by every built-in entry.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(QbHelper.dpToPx(25.0F), QbHelper.dpToPx(25.0F));
        lp.leftMargin = QbHelper.dpToPx(12.0F);
        lp.rightMargin = QbHelper.dpToPx(12.0F);

        boolean isWechatStyle = style == FileReaderConfig.ReaderStyle.MINIQB_FILEREADER_WECHAT_STYLE.ordinal();
        // Text colour names and icon names get the same _wechat suffix, so each style uses its own
        // resource set.
        String frequentVistTextSytle = "frequent_visit_text_normal";
        if (isWechatStyle)
            frequentVistTextSytle += "_wechat";

        if (mode == 101) {
            String iconName = "reader_popup_finish_play";
            if (isWechatStyle)
                iconName += "_wechat";

            MenuItemView item = dialog.addItem(262144, iconName,
                    listener);
            item.iconView.setLayoutParams(lp);
            item.setTextColorNames(
                    frequentVistTextSytle,
                    frequentVistTextSytle,
                    WidgetColors.DEFAULT, 255);
            item.setText(ResourceManager
                    .getText("reader_finish_play"));
        } else {
	        // The recent-files entry needs both the config switch and bit 1048576 (1 << 20) in the
	        // mask.
	        if (MiniQbConfig.getInstance(context).isRecentFileEnabled()
	                && hasFlag(1048576)) {
	            String iconName = "reader_popup_recent";
	            if (isWechatStyle)
	                iconName += "_wechat";
	
	            MenuItemView item = dialog.addItem(1048576, iconName,
	                    listener);
			    item.iconView.setLayoutParams(lp);
	            item.setText(ResourceManager
	                    .getString("reader_wx_recent_file_list"));
	            item.setTextColorNames(
	                    frequentVistTextSytle,
	                    frequentVistTextSytle,
	                    WidgetColors.DEFAULT, 255);
	        }
	
	        // The send entry is gated the same way, on bit 16777216 (1 << 24).
	        if (MiniQbConfig.getInstance(context).isSendFileEnabled()
	                && hasFlag(16777216)) {
	            String iconName = "reader_btn_send";
	            if (isWechatStyle)
	                iconName += "_wechat";
	
	            MenuItemView item = dialog.addItem(16777216, iconName,
	                    listener);
	            item.iconView.setLayoutParams(lp);
	            item.setText(ResourceManager
	                    .getString("reader_wx_send_file"));
	            item.setTextColorNames(
	                    frequentVistTextSytle,
	                    frequentVistTextSytle,
	                    WidgetColors.DEFAULT, 255);
	        }
	
	        // The third-party entry has no config switch; only bit 131072 (1 << 17) controls it.
	        if (hasFlag(131072)) {
	            String iconName = "reader_popup_thirdparty";
	            if (isWechatStyle)
	                iconName += "_wechat";
	
	            MenuItemView item = dialog.addItem(131072, iconName,
	                    listener);
			    item.iconView.setLayoutParams(lp);
	            item.setText(ResourceManager
	                    .getString("reader_wx_open_thirdparty"));
	            item.setTextColorNames(
	                    frequentVistTextSytle,
	                    frequentVistTextSytle,
	                    WidgetColors.DEFAULT, 255);
	        }
	
	        // The upgrade entry needs the config switch, night mode off and bit 2097152 (1 << 21);
	        // its badge is a separate config switch.
	        if (MiniQbConfig.getInstance(context).isUpgradeEnabled()
	                && !NightModeManager.getInstance().isNightMode()
	                && hasFlag(2097152)) {
	            String iconName = "reader_popup_upgrade";
	            if (isWechatStyle)
	                iconName += "_wechat";
	            MenuItemView item = dialog.addItem(2097152, iconName, listener);
	            if (MiniQbConfig.getInstance(context).isUpgradeBadgeEnabled()) {
	                item.setBadge(true, "", ResourceManager.getDimension("dp_20"),
	                        ResourceManager.getDimension("dp_40"));
	            }
			    item.iconView.setLayoutParams(lp);
	            item.setText(ResourceManager
	                    .getString("reader_wx_upgrate_to_qb"));
	            item.setTextColorNames(
	                    frequentVistTextSytle,
	                    frequentVistTextSytle,
	                    WidgetColors.DEFAULT, 255);
	        }
	
	        // Feedback depends only on the config switch and ignores the bitmask, although its id
	        // is 524288.
	        if (MiniQbConfig.getInstance(context).isFeedbackEnabled()) {
	            String iconName = "reader_popup_feedback";
	            if (isWechatStyle)
	                iconName += "_wechat";
	
	            MenuItemView item = dialog.addItem(524288, iconName,
	                    listener);
			    item.iconView.setLayoutParams(lp);
	            item.setText(ResourceManager
	                    .getString("reader_wx_open_feedback"));
	            item.setTextColorNames(
	                    frequentVistTextSytle,
	                    frequentVistTextSytle,
	                    WidgetColors.DEFAULT, 255);
	        }
	
	    	// Custom JSON entries are added after the built-in ones, each placed by its own idx
	    	// value.
	    	addJsonItems(dialog, listener);
	
	        // The debug entry, id 16, is added last and only when MiniQbConfig.DEBUG is set.
	        if (MiniQbConfig.DEBUG) {
	            String iconName = "reader_popup_feedback";
	            if (isWechatStyle)
	                iconName += "_wechat";
	
	            MenuItemView item = dialog.addItem(16, iconName,
	                    listener);
			    item.iconView.setLayoutParams(lp);
	            item.setText("debug");
	            item.setTextColorNames(
	                    frequentVistTextSytle,
	                    frequentVistTextSytle,
	                    WidgetColors.DEFAULT, 255);
	        }
        }
    }

    public void showAt(int x, int y) {

        if (dialog != null) {
            // The anchor is set before show so the dialog opens at the given point.
            dialog.setAnchor(new Point(x, y));
            dialog.show();
        }
    }

    public boolean isShowing()
    {
        // False both before show is called and after the menu is dismissed.
        return dialog == null ? false : dialog.isShowing();
    }

    /**
     * Each custom item needs id, iconResId and text; isShow defaults to true and idx to 0. A
     * missing required field or a non-object entry skips only that item. The icon id is looked up
     * in the host's resources and falls back to the built-in third-party icon.
     */
    void addJsonItems(MenuDialog menuDialog, final View.OnClickListener listener) {
    	if(menuItems != null) {
	    	for(int i = 0; i < menuItems.length(); i++) {
	    		try
	    		{
	    			JSONObject obj = (JSONObject)menuItems.get(i);
	    			int item = obj.getInt("id");
	    			int iconResId = obj.getInt("iconResId");
	    			String text = obj.getString("text");
	
		            boolean isShow = true;
		            if(!obj.isNull("isShow")) {
		            	isShow = obj.getBoolean("isShow");
				    }
		            if(isShow) {
				    	int index = 0;
				    	if(!obj.isNull("idx")) {
					    	index = obj.getInt("idx");
						}
				    	Drawable drawable = null;
				    	try {
				    		// An unknown resource id throws, and the throw is swallowed so the
				    		// fallback icon below is used.
				    		drawable = context.getResources().getDrawable(iconResId);
				    	} catch(Exception e) {
				    	}
				
				    	if(drawable == null) {
				    		if (style == FileReaderConfig.ReaderStyle.MINIQB_FILEREADER_WECHAT_STYLE.ordinal()) {
				    			drawable = ResourceManager.getDrawable("reader_popup_thirdparty_wechat");
				    		} else {
				    			drawable = ResourceManager.getDrawable("reader_popup_thirdparty");
				    		}
				    	}
	
				    	String frequentVistTextSytle = "frequent_visit_text_normal";
			            if (style == FileReaderConfig.ReaderStyle.MINIQB_FILEREADER_WECHAT_STYLE.ordinal())
			                frequentVistTextSytle += "_wechat";
	
			            // The JSON id is the id the listener sees, just as the built-in entries
			            // use their flag values.
			            MenuItemView menuItem = menuDialog.addCustomItem(item, drawable, text, listener, index);
			            menuItem.setTextColorNames(frequentVistTextSytle, frequentVistTextSytle, WidgetColors.DEFAULT, 255);
	                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(QbHelper.dpToPx(25.0F), QbHelper.dpToPx(25.0F));
			            lp.leftMargin = QbHelper.dpToPx(12.0F);
			            lp.rightMargin = QbHelper.dpToPx(12.0F);
					    menuItem.iconView.setLayoutParams(lp);
		            }
	    		}
	    		catch(Exception e)
	    		{
	    			// 如果有一项解析失败，忽略，解析下一项
	    			MiniQbLog.logInfo("FileReaderMenu", "menu item " + i + "parse failed!");
	    		}
			}
    	}
    }
    
    /**
     * Compares with > 0, so bit 31 never counts because its AND result is negative. For example,
     * mask 0x120000 passes 131072 and 1048576 but not 16777216.
     */
    public boolean hasFlag(int flag) {
        return (itemFlags & flag) > 0;
    }

    /**
     * Both values are replaced together; parseMenuData passes -1 when itemShowFlag was absent,
     * which shows every flagged entry.
     */
    public void setMenuItems(JSONArray menuItems, int flags){
    	this.menuItems = menuItems;
    	this.itemFlags = flags;
    }
    
    public JSONArray getMenuItems(){
    	return menuItems;
    }
    
    public int getWidth2() {
        // Needs a dialog from show, and View.getWidth reports 0 until the content has been laid
        // out.
        return dialog.getContentView().getWidth();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Cleared here as well as in onDismiss, so repeated calls are harmless.
            dialog = null;
        }
    }

    public void releaseContext() {
        // show and isRecentFileEnabled read the context, so they must be called before it is
        // released.
        context = null;
    }

    public void destroy() {
        // The dialog is dismissed while the context is still held.
        dismiss();
        releaseContext();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        dialog = null;
    }

    public boolean isRecentFileEnabled()
    {
        // Stricter than show: it also rejects the MINIQB_FILEREADER_QQ_STYLE ordinal, on top of
        // the config switch and bit 1048576.
        if (style == FileReaderConfig.ReaderStyle.MINIQB_FILEREADER_QQ_STYLE.ordinal() || !MiniQbConfig.getInstance(context).isRecentFileEnabled() || !hasFlag(1048576))
            return false;
        return true;
    }

}
