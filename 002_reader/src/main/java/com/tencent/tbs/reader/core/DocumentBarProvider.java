/*
 * Drives a document bottom bar that invites the user to open the file in an external app. It
 * supplies bar and menu layouts per file extension. On a bar click it either opens the installed
 * app or offers a download link. Statistics build up in statParams across calls and go out as a
 * whole through ReaderStatistics on each flushStats. Bar and dialog steps reach the reader
 * listener as event 6001 bundles whose typeId marks the step. onAction later turns
 * download-progress keys into the event names collected on the click.
 */
package com.tencent.tbs.reader.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.tbs.reader.ReaderEventSource.ReaderEventListener;
import com.tencent.tbs.reader.core.layout.ResourceManager;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.ui.dialog.MessageDialog;
import com.tencent.tbs.reader.minifile.miniqb.fileutil.QbHelper;
import com.tencent.tbs.reader.minifile.plugin.DownloadPlugin;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentBarProvider implements DownloadPlugin {
    protected DownloadListener2 host;                 // 处理回调

    private Bundle args;
    private Intent openIntent;                                 // 用于打开QB

    /**
     * Keys build up for the life of the object and are never removed. Each flush therefore resends
     * every key set so far, plus the version code that statWithVersion writes into this same map.
     */
    private HashMap<String, String> statParams      = new HashMap<>();  // 打点参数
    /**
     * Maps the fixed step names used in the download bundle to the event names that the click's
     * args supplied. It is filled on the download path of a click and read in onAction.
     */
    private HashMap<String, String> downloadStats   = new HashMap<>();  // 下载打点
    private HashMap<String, String> extensionChannels   = new HashMap<>();  // 扩展名对应渠道号

    private ReaderEventListener readerCallback;

    DocumentBarProvider(Bundle args, Object readerCallback) {
        // An extension listed here overrides the channel passed in the click args; txt and epub
        // share one value.
        extensionChannels.put("txt", "1100110690");
        extensionChannels.put("epub", "1100110690");
    	extensionChannels.put("pptx", "1100110689");
        extensionChannels.put("ppt", "1100110688");
        extensionChannels.put("pdf", "1100110687");
        extensionChannels.put("xlsx", "1100110686");
        extensionChannels.put("xls", "1100110685");
    	extensionChannels.put("docx", "1100110684");
        extensionChannels.put("doc", "1100110683");

        this.args = args;
        // The cast accepts a ReaderEventListener or null; any other type throws ClassCastException
        // here.
        this.readerCallback = (ReaderEventListener)readerCallback;
    }

    public static DocumentBarProvider create(Bundle args, Object readerCallback) {
        return new DocumentBarProvider(args, readerCallback);
    }

    private void prepareDefaults() {

    }

    void notifyReady() {

    }

    /**
     * Stores the callback host and always reports success with 0.
     */
    @Override
    public int init(Context context, DownloadListener2 host, Bundle extra) {
        this.host = host;

        prepareDefaults();
        notifyReady();

        return 0;
    }

    @Override
    public void setOpenIntent(Object intent) {
        // A non-null value that is not an Intent is ignored, leaving the previous intent in place;
        // null clears it.
        if (intent instanceof Intent) {
            openIntent = (Intent) intent;
        } else if (intent == null) {
            openIntent = null;
        }
    }

    //================================================================================================
    //  DownloadPlugin
    //================================================================================================

    @Override
    public int onBarCreated(Context context, Bundle args, View view) {
        // Records the file name and type so every later flush carries them. The -1 result is
        // returned whatever the args hold.
        statParams.put("file_name", args.getString("filePath"));
        statParams.put("file_type", args.getString("fileExt"));

        return -1;
    }

    // 已安装包名
    @Override
    public String getTargetPackage() {
        return "com.tencent.mtt";
    }

    @Override
    public int onBarClick(Context context, Bundle args) {
        // The click id doubles as res_id in every event this click produces and as the
        // button_click statistic.
        int typeId = args.getInt("bar_click_id");

        sendStat(2, typeId, "barClicked");

        String scheme = args.getString("bar_click_text");

        int ret;

        statParams.put("button_click",String.valueOf(typeId));
        // Flushing before branching sends button_click even when the popup is later cancelled.
        flushStats();

        if (isInstalled(context)) { // 已安装，直接打开
            // The open bundle carries typeId 6 and the intent last given to setOpenIntent, which
            // may be null. With statistics enabled the user must confirm a popup before it is
            // dispatched; otherwise it is dispatched at once.
            Bundle sendArgs = new Bundle();
            statParams.put("app_open","1");
            sendArgs.putString("stat_open_qb_success", "app_open_success");

            sendArgs.putParcelable("file_open_intent", openIntent);
            sendArgs.putInt("typeId",6);
            sendArgs.putInt("res_id",typeId);
            if(ReaderStatistics.getInstance().isEnabled()){
                showPopup(context,typeId,sendArgs, ResourceManager.getFormattedString("reader_open_browser_text", scheme));
            }
            else{
                dispatchEvent(sendArgs);
            }
            ret = 0;
        } else { // 弹层提醒下载
            // Each non-empty stat name from args is kept under a fixed step name, so a later
            // onAction with that step name reports the supplied event. An empty name leaves any
            // earlier entry for that step in place.
            String statEffect = args.getString("param_key_download_start_stat");
            String statDownload = args.getString("param_key_download_success_stat");
            String statOpenQB = args.getString("key_qb_statkey_installed");

            if (!TextUtils.isEmpty(statEffect)) {
                downloadStats.put("start_download", statEffect);
            }

            if (!TextUtils.isEmpty(statDownload)) {
                downloadStats.put("download_finish", statDownload);
            }

            if (!TextUtils.isEmpty(statOpenQB)) {
                downloadStats.put("install_success", statOpenQB);
            }

            String ext = args.getString("fileExt");

            String channel = args.getString("param_key_download_channel");

            // Example: with fileExt "pdf", the pdf entry of extensionChannels replaces whatever
            // channel args held. An unknown or null extension keeps the value from args.
            if (extensionChannels.containsKey(ext)) {
                channel = extensionChannels.get(ext);
            }

            final String url = "https://appchannel.html5.qq.com/directdown?app=qqbrowser&channel=" + channel;

            // The download bundle carries typeId 5, the URL and the fixed step names that onAction
            // later receives. It is dispatched only if the user confirms the popup.
            Bundle sendArgs = new Bundle();
            sendArgs.putString("download_url", url);

            sendArgs.putString("stat_download_start", "start_download");
            sendArgs.putString("stat_download_downloding", "download_ing");
            sendArgs.putString("stat_download_success", "download_finish");
            sendArgs.putString("stat_download_installed_success", "install_success");
            sendArgs.putString("stat_open_qb_success", "app_open_success");

            sendArgs.putInt("typeId",5);
            sendArgs.putInt("res_id",typeId);
            showPopup(context,typeId,sendArgs,ResourceManager.getFormattedString("reader_download_browser_text", scheme));
            // -9 marks the not-installed path, 0 the installed one.
            ret = -9;
        }

        return ret;
    }

    @Override
    public void onBarShown(int code) {
        String log = "uiShowed:" + code;
        // The shown code is recorded as ugpage and flushed before the typeId 1 barShowed event
        // goes to the listener.
        statParams.put("ugpage", String.valueOf(code));
        flushStats();

        sendStat(1,code,"barShowed");
    }

    /**
     * Downloads are not tracked here: these three always report idle, zero progress and
     * incomplete.
     */
    @Override
    public boolean isDownloading() {
        return false;
    }

    @Override
    public int getDownloadProgress() {
        return 0;
    }

    @Override
    public boolean isDownloadComplete() {
        return false;
    }

    @Override
    public boolean isInstalled(Context context) {
        return isAppInstalled(getTargetPackage(), context, 0);
    }

    @Override
    public void reset() {
        // Only the open intent is cleared; statParams and downloadStats keep their contents.
        openIntent = null;
    }

    @Override
    public PluginViewInfo getViewInfo() {
        // Each call builds a new PluginViewInfo. Its maps are filled lazily from the first
        // extension asked for and then reused, so later calls with another extension get the first
        // layout.
        return new PluginViewInfo() {
            int barFlags = 0;

            Map<Integer, String> barLabels = new LinkedHashMap<Integer, String>();
            Map<Integer, String> menuLabels = new LinkedHashMap<Integer, String>();
            Map<String, Object> barParams = new LinkedHashMap<String, Object>();

            // Fills barParams with fixed sizes and fills the label maps by extension. barFlags is
            // the sum of the menu keys: doc gives 1+2+4+16 = 23 and pptx 8+16+32 = 56. An
            // extension not listed leaves both label maps empty and barFlags 0. A null ext throws
            // NullPointerException from the string switch.
            void buildBarConfig(String ext) {
                barParams.put("bar_img_height", QbHelper.dpToPx(29.0F));
                barParams.put("bar_text_size", QbHelper.dpToPx(10.0F));
                barParams.put("bar_gravity", 1);
                barParams.put("bar_text_top", QbHelper.dpToPx(2.0F));
                barParams.put("bar_text_color", "reader_toolbar_title_color_qq");

                switch (ext) {
                    case "docx":
                    case "doc":
                        barLabels.put(1, "qq_edit");
                        barLabels.put(2, "qq_search");
                        menuLabels.put(1, "qq_edit");
                        menuLabels.put(2, "qq_search");
                        menuLabels.put(4, "qq_fitscreen");
                        menuLabels.put(16, "qq_export_long_pic");
                        barFlags = 23;
                        break;

                    case "xlsx":
                    case "xls":
                        barLabels.put(1, "qq_edit");
                        barLabels.put(2, "qq_search");
                        menuLabels.put(1, "qq_edit");
                        menuLabels.put(2, "qq_search");
                        menuLabels.put(16, "qq_export_long_pic");
                        menuLabels.put(32, "qq_export_pdf");
                        barFlags = 51;
                        break;

                    case "pptx":
                    case "ppt":
                        barLabels.put(8, "qq_display");
                        menuLabels.put(8, "qq_display");
                        menuLabels.put(16, "qq_export_long_pic");
                        menuLabels.put(32, "qq_export_pdf");
                        barFlags = 56;
                        break;

                    case "pdf":
                        barLabels.put(8, "qq_display");
                        barLabels.put(2, "qq_search");
                        menuLabels.put(8, "qq_display");
                        menuLabels.put(2, "qq_search");
                        menuLabels.put(16, "qq_export_long_pic");
                        barFlags = 26;
                        break;

                    // txt adds only menu entries, so barLabels stays empty. Every getBarItems or
                    // getBarFlags call then rebuilds and overwrites the same keys, and the flags
                    // stay 512+1024 = 1536.
                    case "txt":
                        menuLabels.put(512, "qq_reader_night_mode");
                        menuLabels.put(1024, "qq_reader_audio_play");
                        barFlags = 1536;
                        break;
                    case "epub":
                        barLabels.put(64, "qq_txt_read");
                        menuLabels.put(64, "qq_txt_read");
                        barFlags = 64;
                        break;
                }
            }

            @Override
            public Map<Integer, String> getBarItems(String ext) {
                if (barLabels.isEmpty())
                    buildBarConfig(ext);

                return barLabels;
            }

            @Override
            public Map<Integer, String> getMenuItems(String ext) {
                if (menuLabels.isEmpty())
                    buildBarConfig(ext);

                return menuLabels;
            }

            @Override
            public Map<String, Object> getBarParams(String ext) {
                // barParams is filled only by buildBarConfig, so it stays empty until getBarItems,
                // getMenuItems or getBarFlags has run.
                return barParams;
            }

            @Override
            public int getBarMode(String ext) {
                return 2;
            }

            @Override
            public int getBarFlags(String ext) {
                if (barLabels.isEmpty())
                    buildBarConfig(ext);

                return barFlags;
            }

            @Override
            public View getAdView(Context context) {
                // Returns null when there is no listener or when the listener throws. Otherwise it
                // returns an empty frame, which was passed to the listener as the extra argument
                // of event 6001 with typeId 7.
                FrameLayout adView = null;

                if (readerCallback != null) {
                    adView = new FrameLayout(context);
                    adView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e("documentdownload", "getAdView:click");
                            // A click on the frame records button_docs_click and flushes all
                            // collected statistics.
                            statParams.put("button_docs_click","1");
                            flushStats();

                        }
                    });

                    Bundle args = new Bundle();
                    args.putInt("typeId", 7);
                    args.putString("typeDes", "getview");
                    try {
                        readerCallback.onEvent(6001, args, adView);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        adView = null;
                    }
                }

                return adView;
            }
        };
    }

    @Override
    public void onAction(Integer eventId, Object args, Object extra) {
        // Only event 6002 with a non-empty String key is handled. If a click stored an event name
        // for the key, that name is reported. Every handled key is also recorded as 1 in
        // statParams and flushed. Example: key download_finish, after a click whose args gave a
        // download-success name, reports that name.
        if (eventId == 6002) {
            if (args instanceof String) {
                String key = (String) args;
                Log.e("documentdownload", "key:" + key);

                if (!TextUtils.isEmpty(key)) {
                    if (downloadStats.containsKey(key)) {
                        ReaderStatistics.getInstance().statEvent(downloadStats.get(key));
                    }

                    statParams.put(key, "1");
                    flushStats();
                }
            }
        }
    }

    //================================================================================================
    //  utils
    //================================================================================================

    public static boolean isAppInstalled(String packageName, Context context, int flag) {
        // Returns false for a null context or an empty package name. A failed lookup, such as an
        // unknown package, is caught and also yields false.
        if (context != null && !TextUtils.isEmpty(packageName)) {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = null;
            String version = "";

            try {
                info = pm.getPackageInfo(packageName, flag);
                if (info != null) {
                    version = info.versionName;
                }
            } catch (Exception e) {
                info = null;
            }

            String log = "isAppInstalled:" + version;

            return (info != null);
        } else {
            return false;
        }
    }

    private void flushStats() {
        ReaderStatistics.getInstance().statWithVersion("tbswebview_qq_file_buttombar_ug", statParams);
    }

    public void sendStat(int typeId, int resId, String typeDesc) {
        Bundle data = new Bundle();
        data.putInt("typeId",typeId);
        // res_id is left out when resId is zero or negative.
        if (resId > 0) {
            data.putInt("res_id", resId);
        }
        data.putString("typeDes", typeDesc);
        dispatchEvent(data);
    }

    public void dispatchEvent(Bundle data) {
        // Events are dropped when no listener was given at construction.
        if (readerCallback != null) {
            readerCallback.onEvent(6001, data, null);
        }
    }

    /**
     * Sends the typeId 4 showDialog event, then shows a confirm/cancel dialog; only confirm
     * dispatches actions. The popup flags are recorded but not flushed here, so they go out with
     * the next flushStats.
     */
    private void showPopup(Context context, int resId, final Bundle actions, final String text) {
        sendStat(4,resId,"showDialog");
        MessageDialog dialog;

        dialog = new MessageDialog(context, "", ResourceManager.getString("ok"), ResourceManager.getString("cancel"));
        dialog.setGravity(Gravity.CENTER, 0x3);
        dialog.setMessage(text);
        dialog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case MessageDialog.ID_CONFIRM:
                        statParams.put("popup_yes_click","1");
                        dispatchEvent(actions);
                        break;
                    case MessageDialog.ID_CANCEL:
                        statParams.put("popup_no_click","1");
                        break;
                }
            }
        });

        statParams.put("popup_show","1");
        dialog.show();
    }
}
