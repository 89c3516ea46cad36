/*
 * Turns a file reader's launch parameters into settings. The constructor takes the file path and
 * extension from LaunchParams, keeps the extra Bundle and parses its flags and colours once
 * through parseArgs; after that the getters only read fields or the kept Bundle. parseMenuData
 * fills a FileReaderMenu from the Bundle's menuData JSON. As a side effect it records the target
 * component, the broadcast switch and the caller context that createMenuClickIntent later uses, so
 * it must run before a click intent is built. toBundle repackages the same Bundle, turning menu
 * icon resource ids into bitmaps, and a debug path copies files into the install directory and
 * ends the process.
 */
package com.tencent.tbs.reader.minifile.filereader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.tbs.reader.minifile.miniqb.base.ConfigManager;
import com.tencent.tbs.reader.minifile.miniqb.base.FileReaderManager;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.utils.MiniQbLog;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.util.FileUtils;
import com.tencent.tbs.reader.minifile.miniqb.fileutil.QbHelper;
import com.tencent.tbs.reader.minifile.miniqb.boot.LaunchParams;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileReaderConfig
{

    /**
     * Styles are stored and compared as int ordinals: 0 is the default style, 1
     * MINIQB_FILEREADER_WECHAT_STYLE and 2 MINIQB_FILEREADER_QQ_STYLE. Reordering the constants
     * changes what the integers in the style argument mean.
     */
    public static enum ReaderStyle
    {
        MINIQB_FILEREADER_DEFAULT_STYLE,
        MINIQB_FILEREADER_WECHAT_STYLE,
        MINIQB_FILEREADER_QQ_STYLE
    }

    private String filePath;
    /**
     * Holds what LaunchParams.getFileExt or setFile supplies, so getFileName returns the
     * extension.
     */
    private String fileName;

    /**
     * Ordinal 0 until parseArgs finds a style key in the Bundle.
     */
    private int style = ReaderStyle.MINIQB_FILEREADER_DEFAULT_STYLE.ordinal();
    /**
     * Transparent until parseArgs runs with a Bundle. Then style 0 sets white and style 1 dark
     * grey, style 2 keeps it transparent, and a topBarBgColor argument overrides all of these.
     */
    private int topBarColor = 0x00000000;
    /**
     * Opaque grey, replaced only when the Bundle has file_reader_bg_content_color.
     */
    private int bgContentColor = 0xFF888888;
    /**
     * Parsed from the string argument param_flag, and stays 0 when it is missing or not a number.
     */
    private int thirdFlag = 0;
    private boolean localPlugin;
    private boolean clickActionDisabled;
    private boolean addViewToToolbar;
    private boolean toolBarHidden;
    /**
     * Kept after parsing because getTopBarTitle, isRightButtonHidden, parseMenuData and toBundle
     * read it on each call.
     */
    private Bundle args = null;
    /**
     * This field, component and broadcastEnabled are set only by parseMenuData and stay at their
     * defaults until it runs.
     */
    private JSONObject thirdCtx = null;
    private ComponentName component = null;
    private boolean broadcastEnabled = false;

    private boolean topBarHidden = false;

    /**
     * Static, so it is shared by every instance in the process; markConfigured sets it and
     * resetLocalPlugin clears it.
     */
    private static boolean configured = false;

    public FileReaderConfig(LaunchParams launchParams)
    {
        filePath = launchParams.getUrl();
        fileName = launchParams.getFileExt();
        // Debug mode in ConfigManager turns on only for one fixed file name, and only when the
        // host app is built debuggable; handleDebugEvent checks the same name again.
        if ("65b46dc5-21ad-4098-bf53-9b2fc9edf259.xlsx".equalsIgnoreCase(FileUtils.getFileName(filePath))
                && (FileReaderManager.appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) { //for debug
            ConfigManager.getInstance().enableDebug();
        }
        args = launchParams.getBundle();
        // The flag and colour getters only return fields filled here, so the Bundle must be parsed
        // before any of them is used.
        parseArgs(args);
    }

    public String getFileName()
    {
        return fileName;
    }

    public String getFilePath()
    {
        return filePath;
    }

    /**
     * The reader moves on to another file, such as one picked from the recent files.
     */
    public void setFile(String filePath, String fileExt)
    {
        // Only the path and extension change; flags, colours and menu state from the launch Bundle
        // stay as they were.
        this.filePath = filePath;
        this.fileName = fileExt;
    }

    public int getThirdFlag()
    {
        // Logs on every call, not only once at construction.
        MiniQbLog.logInfo("FileReaderView",
                "FileReaderView()," + "mThirdFlag=" + thirdFlag);
        return thirdFlag;
    }

    public String getTopBarTitle()
    {
        // Gives an empty string rather than null when there is no Bundle or no topbar_title key.
        return args != null && args.containsKey("topbar_title") ?
                args.getString("topbar_title") : "";
    }

    public boolean isRightButtonHidden()
    {
        // False unless the Bundle has the key, so a missing Bundle shows the button.
        return args != null && args.containsKey("hide_title_bar_right_button") ?
                args.getBoolean("hide_title_bar_right_button") : false;
    }

    public boolean isLocalPlugin()
    {
        return localPlugin;
    }

    public int getBgContentColor()
    {
        return bgContentColor;
    }

    public boolean isAddViewToToolbar()
    {
        return addViewToToolbar;
    }

    public boolean isClickActionDisabled()
    {
        return clickActionDisabled;
    }

    public boolean isTopBarHidden()
    {
        return topBarHidden;
    }

    public boolean isToolBarHidden()
    {
        return toolBarHidden;
    }

    public boolean isBroadcastEnabled()
    {
        return broadcastEnabled;
    }

    public int getStyle()
    {
        return style;
    }

    public int getTopBarColor()
    {
        return topBarColor;
    }

    public Intent createMenuClickIntent(int menuId)
    {
        Intent data = new Intent("ReaderSdkMenuClicked");
        // component stays null unless parseMenuData found both pkgName and className; the intent
        // then carries no explicit target.
        data.setComponent(component);
        data.putExtra("menuId", menuId);
        data.putExtra("filePath", getFilePath());
        // The caller's context object travels back as its JSON text, and only when parseMenuData
        // read one.
        if (thirdCtx != null) {
            data.putExtra("thirdCtx", thirdCtx.toString());
            MiniQbLog.logInfo("FileReaderView", "thirdCtx: " + thirdCtx.toString());
        }

        return data;
    }

    /**
     * Reads menuData as a JSON object with optional menuItems, pkgName, className, broadcast,
     * thirdCtx and itemShowFlag. Groups of fields sit in separate try blocks, so one bad group
     * leaves the others read. The menu is touched only when menuData is present and parses.
     */
    public void parseMenuData(FileReaderMenu menu)
    {
        try {
            JSONArray items = null;
            if (args != null && args.containsKey("menuData")) {
                String menuData = args.getString("menuData");

                JSONObject jMenu = new JSONObject(menuData);
                String pkgName = null;
                String className = null;
                // -1 has every bit set, so when itemShowFlag is absent, hasFlag passes every
                // positive flag; for example -1 & 131072 = 131072.
                int flag = -1;
                // optJSONArray yields null when menuItems is missing, and the menu then gets no
                // custom items.
                items = jMenu.optJSONArray("menuItems");
                try {
                    pkgName = jMenu.getString("pkgName");
                    className = jMenu.getString("className");
                } catch (Exception e) {
                }

                try {
                    if (!jMenu.isNull("broadcast")) {
                        broadcastEnabled = jMenu.getBoolean("broadcast");
                    }
                } catch (Exception e) {
                }

                // thirdCtx and itemShowFlag share this block, so a thirdCtx that is not an object
                // leaves flag at -1.
                try {
                    if (!jMenu.isNull("thirdCtx")) {
                        thirdCtx = jMenu.getJSONObject("thirdCtx");
                    }
                    if(!jMenu.isNull("itemShowFlag"))
                {
                    flag = jMenu.getInt("itemShowFlag");
                }
                } catch (Exception e) {
                }

                // A component is built only when both names came through; a single name is
                // ignored.
                if (pkgName != null && className != null) {
                    component =
                            new ComponentName(pkgName, className);
                }
                // Replaces the menu's items and flags together, so any earlier flags are dropped.
                menu.setMenuItems(items,flag);
            }
        }catch (Exception e) {
            // Invalid menuData JSON ends here, leaving the menu and the component unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Returns null when there is no Bundle or when menuData handling fails. Otherwise it returns a
     * new Bundle holding only style, topBarBgColor, menuData and resArray, each copied only when
     * its key was in the arguments.
     */
    public Bundle toBundle(Context context) {
        Bundle mArgs = null;
        try {
            if(args == null){
                return mArgs;
            }
            else {
                mArgs = new Bundle();
            }
            try {
                if (args.containsKey("style")) {
                    // Writes the parsed int style as a string, not the raw argument.
                    mArgs.putString("style", String.valueOf(style));
                }
            } catch (Exception e) {
            }

            try {
                // The colour may arrive as a string for Color.parseColor, for example "#FF0000"
                // gives 0xFFFF0000. An empty or non-string value falls back to the int form, which
                // defaults to white.
                if (args.containsKey("topBarBgColor")) {
                    String topBarColor = args.getString("topBarBgColor");
                    mArgs.putInt("topBarBgColor",
                            TextUtils.isEmpty(topBarColor) ? args
                                    .getInt("topBarBgColor",
                                            0xFFFFFFFF) : Color
                                    .parseColor(topBarColor));
                }
            } catch (Exception e) {
            }

            if (args != null && args.containsKey("menuData")) {
                String menuData = args.getString("menuData");

                JSONObject jMenu = new JSONObject(menuData);

                // Unlike parseMenuData's optJSONArray, getJSONArray throws when menuItems is
                // missing, so that case returns null from the outer catch.
                JSONArray items = jMenu.getJSONArray("menuItems");
                if (items != null) {
                    ArrayList<Bitmap> mResArray = new ArrayList<Bitmap>();
                    for (int i = 0; i < items.length(); i++) {
                        try {
                            // An item without a usable iconResId is skipped and gets no bitmap
                            // slot. With three items where the second lacks an id, the first gets
                            // index 0 and the third index 1.
                            JSONObject obj = (JSONObject) items.get(i);
                            int iconResId = obj.getInt("iconResId");

                            Bitmap iconBitmap = null;
                            // Decodes the icon from the caller's resources, because the receiving
                            // side cannot resolve the caller's resource ids.
                            iconBitmap = BitmapFactory.decodeResource(
                                    context.getResources(), iconResId);
                            mResArray.add(iconBitmap);
                            // The resource id is overwritten in the JSON with the bitmap's
                            // position in resArray, so the receiver looks icons up by index.
                            obj.put("iconResId", mResArray.size() - 1);
                        } catch (Exception e) {
                            // 如果有一项解析失败，忽略，解析下一项
                            String message = "menu item " + i + "parse failed!";
                        }
                    }
                    mArgs.putParcelableArrayList("resArray", mResArray);
                }
                // Serialised after the loop, so the rewritten indices are what gets sent.
                mArgs.putString("menuData", jMenu.toString());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // Any failure discards the partly built Bundle.
            mArgs = null;
        }

        return mArgs;
    }
    /**
     * The order matters: style is parsed before topBarColor is derived from it, and topBarBgColor
     * is applied last so it overrides the style colour.
     */
    private void parseArgs(Bundle args)
    {
        if (args != null) {
            try {
                if (args != null && args.containsKey("param_flag")) {
                    try {
                        // param_flag must be a numeric string; anything else throws, is caught,
                        // and leaves thirdFlag at 0.
                        thirdFlag = Integer.parseInt(args.getString("param_flag"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (args.containsKey("file_reader_top_bar_hide")) {
                    topBarHidden = args.getBoolean("file_reader_top_bar_hide");
                }

                if (args.containsKey("file_reader_click_action_disable")) {
                    MiniQbLog.logInfo("minifile", "click_action_disable:");
                    clickActionDisabled = args.getBoolean("file_reader_click_action_disable");
                }

                if (args.containsKey("file_reader_add_view_to_toolbar")) {
                    addViewToToolbar = args.getBoolean("file_reader_add_view_to_toolbar");
                }

                if (args.containsKey("file_reader_local_plugin")) {
                    localPlugin = args.getBoolean("file_reader_local_plugin");
                }

                // Hiding the tool bar takes effect only when reader_tokenid, decoded from Base64,
                // contains reader_pkgname as a substring. If either is empty or decoding fails,
                // toolBarHidden stays false.
                if (args.containsKey("file_reader_tool_bar_hide")) {
                    String tokenId = args.getString("reader_tokenid", "");
                    String packageName = args.getString("reader_pkgname", "");
                    if (!TextUtils.isEmpty(tokenId) && !TextUtils.isEmpty(packageName)) {
                        try {
                            String rawToken = new String(Base64.decode(tokenId, Base64.DEFAULT));
                            if (rawToken.contains(packageName)) {
                                toolBarHidden = args.getBoolean("file_reader_tool_bar_hide");
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                if (args != null && args.containsKey("style")) {
                    // Accepts style as a string such as "1" or as an int. A non-numeric string
                    // throws to the catch below, and because style is the last key in this block,
                    // the earlier flags are already set.
                    String styleValue = args.getString("style", "");
                    if (!TextUtils.isEmpty(styleValue)) {
                        style = Integer.parseInt(styleValue);
                    } else {
                        style = args.getInt("style", 0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Style 2 matches neither branch and keeps the transparent default.
            if (style == ReaderStyle.MINIQB_FILEREADER_DEFAULT_STYLE.ordinal()) {
                topBarColor = 0xffffffff;// Color.WHITE;
            } else if (style == ReaderStyle.MINIQB_FILEREADER_WECHAT_STYLE.ordinal()) {
                topBarColor = 0xFF363A3D;
            }
            if (args != null && args.containsKey("file_reader_bg_content_color")) {
                // Read only as an int; the string colour form is not accepted for this key.
                bgContentColor = args.getInt("file_reader_bg_content_color", 0xFF888888);
            }
            try {
                if (args != null && args.containsKey("topBarBgColor")) {
                    String topBarColor = args.getString("topBarBgColor");
                    // Same two accepted forms as in toBundle; a colour string that cannot be
                    // parsed leaves the style colour.
                    this.topBarColor = TextUtils.isEmpty(topBarColor) ? args
                            .getInt("topBarBgColor",
                                    0xFFFFFFFF) : Color
                            .parseColor(topBarColor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only while ConfigManager debug mode is on and the current file has the same fixed name
     * as in the constructor. The object must be a Bundle whose text matches one of two fixed
     * commands, which either copies the debug files or uploads the logs.
     */
    public void handleDebugEvent(Context context, Object object)
    {
        if(ConfigManager.getInstance().isDebugEnabled() &&
                "65b46dc5-21ad-4098-bf53-9b2fc9edf259.xlsx".equalsIgnoreCase(FileUtils.getFileName(filePath))) { //for debug
            if(object instanceof Bundle) {
                Bundle bundle = (Bundle) object;
                String text = bundle.getString("text");
                if("8aba1776-5c93-46d9-8fcd-c880af932f03:open:filedebugveiw".equalsIgnoreCase(text)) {
                    copyDebugFiles(context);
                }
                else if("8aba1776-5c93-46d9-8fcd-c880af932f03:open:LogBeaconUpload".equalsIgnoreCase(text)) {
                    ConfigManager.getInstance().uploadLogs();
                }
            }
        }
    }

    public void clearInstallDirectory() {
        // If the key has no value, new File throws and the catch absorbs it, so nothing is
        // deleted.
        String ucDir = ConfigManager.getInstance().getValue("installationDirectory");
        try
        {
            File ucDirFile = new File(ucDir);
            if (ucDirFile.exists()) {
                // Deletes the install directory and then ends the process at once, so the log
                // after it only runs if the kill returns.
                FileUtils.deleteFile(ucDirFile);
                killSelf();
                MiniQbLog.logInfo("MINIQBfile", "todebug end");
            }
        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void killSelf()
    {
        try {
            // Ends the current process by its own pid.
            Process.killProcess(Process
                    .myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void markConfigured()
    {
        configured = true;
    }

    public static boolean isConfigured()
    {
        return configured;
    }

    public static void resetLocalPlugin()
    {
        configured = false;
    }

    /**
     * Does nothing unless the app is debuggable. It copies two files from the app's external tbs
     * folder into the install directory under new names and copies the tes_db database out to that
     * folder. It ends the process only when the first source file exists.
     */
    void copyDebugFiles(Context context) {
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            return;
        }
        MiniQbLog.logInfo("MINIQBfile", "todebug11");
        File debugFile =
                new File(context.getExternalFilesDir("tbs"),
                        "libtbstbsfilesdkImpl_dex.jar.so");
        String ucDir = ConfigManager.getInstance().getValue("installationDirectory");
        File dest =
                new File(ucDir,
                        "tbsfilesdkImpl_dex.jar");
        FileUtils.copyFile(debugFile.getAbsolutePath(), dest.getAbsolutePath());

        File resFile = new File(context.getExternalFilesDir("tbs"),
                "libtbsreaderRes.apk.so");
        File resDest = new File(ucDir,
                "readerRes.apk");
        FileUtils.copyFile(resFile.getAbsolutePath(), resDest.getAbsolutePath());
        // Only the database copy is wrapped in a try; failures in the first two copies are not
        // caught here.
        try
        {
            File dbCopy = new File(context.getExternalFilesDir("tbs"),
                    "tes_db");
            File sourceDB = context.getDatabasePath("tes_db");
            FileUtils.copyFile(sourceDB.getAbsolutePath(), dbCopy.getAbsolutePath());
        } catch(Exception e)
        {
            e.printStackTrace();
        }
        // The sources are deleted after copying, so a second run finds no debug file and neither
        // deletes nor kills.
        if (debugFile.exists()) {
            FileUtils.deleteFile(debugFile);
            FileUtils.deleteFile(resFile);
            try
            {
                Process.killProcess(Process
                        .myPid());
            } catch(Exception e)
            {
                e.printStackTrace();
            }
            MiniQbLog.logInfo("MINIQBfile", "todebug end");
        }
    }
}
