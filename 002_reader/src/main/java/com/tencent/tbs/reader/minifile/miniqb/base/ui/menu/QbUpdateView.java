/*
 * Shows a full-screen dialog that offers to download, upgrade or open an upgrade package handled
 * by the DownloadManager singleton, and mirrors that download's state on a progress button.
 * bindData must run first: it stores the texts, margins and flags, picks the idle button title,
 * builds the view tree, sets the starting progress and creates the download listener.
 * handleDownload then wires the button's click to open, restart or start a download, with a
 * confirmation dialog on mobile data. showDialog wraps the view in a BaseDialog and registers the
 * listener. Listener callbacks post to the main thread to update the button, and completion or
 * failure ends in releaseDownload, which unregisters the listener and dismisses the dialog.
 */
package com.tencent.tbs.reader.minifile.miniqb.base.ui.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tbs.reader.minifile.commonbasemodule.common.http.Apn;
import com.tencent.tbs.reader.minifile.commonbasemodule.common.log.LogUtil;
import com.tencent.tbs.reader.minifile.miniqb.base.MiniQBContext;
import com.tencent.tbs.reader.minifile.miniqb.base.ui.ReaderActivityManager;
import com.tencent.tbs.reader.core.layout.ResourceManager;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.stat.StatManager;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.ui.ReaderToast;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.ui.dialog.base.BaseDialog;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.ui.dialog.CheckboxDialog;
import com.tencent.tbs.reader.minifile.miniqb.fileutil.DrawableUtils;
import com.tencent.tbs.reader.minifile.miniqb.fileutil.MidPageSettings;
import com.tencent.tbs.reader.minifile.miniqb.fileutil.QbHelper;
import com.tencent.tbs.reader.minifile.miniqb.download.business.core.DownloadInfo;
import com.tencent.tbs.reader.minifile.miniqb.download.business.core.DownloadListener;
import com.tencent.tbs.reader.minifile.miniqb.download.business.core.DownloadManager;
import com.tencent.tbs.reader.minifile.miniqb.download.business.upgrade.UpgradeInstallListener;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.ProgressTextView;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.ProgressButton;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.CheckableWidget;

/**
 * Acts as its own check listener so the Wi-Fi switch row can save its state straight into
 * MidPageSettings.
 */
public class QbUpdateView extends LinearLayout implements CheckableWidget.OnCheckListener {
    /**
     * Constructor context; releaseDownload compares its application context with getContext()'s
     * before touching the listener or the dialog.
     */
    private Context context;
    /**
     * Stays null until showDialog creates it; the back button, releaseDownload and the dismiss
     * listener all act on this instance.
     */
    private BaseDialog dialog;
    private ImageView backButton;
    private TextView titleView;
    /**
     * This block of fields is filled by bindData and read only while buildLayout runs, so changing
     * them afterwards does not alter the shown layout.
     */
    String titleText;
    String subtitle;
    String[] descriptions;
    Drawable icon;
    int iconTopMargin;
    int titleBottomMargin;
    int descTopMargin;
    int progressTopMargin;
    int progressBottomMargin;
    /**
     * Download callbacks can arrive on other threads, so every view update they cause is posted to
     * the main looper through this handler.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only when the user confirms a download over mobile data; retryDownload retries once on
     * Wi-Fi while it is set, and clears it first so each confirmation gives at most one retry.
     */
    private boolean pendingDownload = false;
    /**
     * Created by initDownloadCallback and set to null by releaseDownload, after which showDialog
     * and resumeDownloadListening pass null to the manager.
     */
    private DownloadListener downloadCallback = null;
    private UpgradeInstallListener installCallback = null;
    /**
     * Saved by handleDownload; retryDownload can only restart a download when this is non-null.
     */
    private Bundle downloadExtras = null;
    private DownloadInfo downloadParams = null;
    private Intent launchIntent = null;
    private FrameLayout progressContainer;
    /**
     * overlayText, downloadingText and actButton are stacked in progressContainer, with
     * overlayText added last so it is drawn on top.
     */
    public ProgressTextView overlayText;
    public ProgressTextView downloadingText;
    public ProgressButton actButton;

    /**
     * Idle button label; statusMessage replaces it while a download is running.
     */
    String title = "";
    String statusMessage = "";
    int gap;
    int spacing;
    boolean showWifiSwitch;
    /**
     * Only true when bindData was asked for it and the device was on Wi-Fi at that moment; it
     * makes handleDownload start a download without a tap.
     */
    boolean wifiOnly = false;
    Drawable overlayDrawable;
    public CheckableWidget wifiSwitch;
    private TextView wifiLabel;
    /**
     * Stat keys reported when a download starts and finishes; an empty key means nothing is
     * reported.
     */
    String startStatKey = "";
    String finishStatKey = "";

    /**
     * Only loads the default labels; no child views exist until bindData builds them.
     */
    public QbUpdateView(Context context) {
        super(context);
        this.context = context;
        this.title = ResourceManager.getString("reader_update_qb_arc_title_default");
        this.statusMessage = ResourceManager.getString("reader_update_qb_status_default");
    }

    /**
     * The keys are read when the listener fires, so calling this any time before the download
     * starts is enough.
     */
    public void setStatKeys(String start, String end) {
        this.startStatKey = start;
        this.finishStatKey = end;
    }

    /**
     * Entry point: the three calls at the end need the fields set above, and the view cannot be
     * shown or wired before this returns.
     */
    public void bindData(String titleText, String subtitle, String[] descriptions, Drawable icon, int iconTopMargin,
                         int titleBottomMargin, int descTopMargin, int progressTopMargin, int progressBottomMargin,
                         int spacing, int gap, boolean showWifiSwitch, boolean downloadOnlyInWifi,
                         DownloadInfo downloadParams, Intent launchIntent) {
        this.titleText = titleText;
        this.subtitle = subtitle;
        this.descriptions = descriptions;
        this.icon = icon;
        this.iconTopMargin = iconTopMargin;
        this.titleBottomMargin = titleBottomMargin;
        this.descTopMargin = descTopMargin;
        this.progressTopMargin = progressTopMargin;
        this.progressBottomMargin = progressBottomMargin;
        this.gap = gap;
        this.spacing = spacing;
        this.showWifiSwitch = showWifiSwitch;
        // Wi-Fi state is checked once, at bind time; if the device joins Wi-Fi later, wifiOnly
        // stays false and no automatic download happens.
        if (!Apn.isWifiMode()) {
            downloadOnlyInWifi = false;
        }

        this.wifiOnly = downloadOnlyInWifi;
        this.downloadParams = downloadParams;
        this.launchIntent = launchIntent;
        // Openable takes precedence over downloaded; when neither holds, the constructor's default
        // title is kept.
        if (this.isQbOpenable()) {
            this.title = ResourceManager.getString("reader_update_open_title");
        } else if (this.isQbDownloaded()) {
            this.title = ResourceManager.getString("reader_update_qb_arc_title_default");
        }

        // Order matters: buildLayout creates actButton, which refreshProgress reads through
        // setProgress, and the listener is created last so it exists before showDialog registers
        // it.
        this.buildLayout();
        this.refreshProgress();
        this.initDownloadCallback();
    }

    /**
     * Builds a vertical stack: a 48dp white title bar, a white content column (icon, subtitle,
     * descriptions, progress button), then either the Wi-Fi switch block or a white filler that
     * takes the rest of the height.
     */
    private void buildLayout() {
        this.setBackgroundColor(Color.parseColor("#fff2f2f2"));
        this.setOrientation(LinearLayout.VERTICAL);
        FrameLayout titleBar = new FrameLayout(this.getContext());
        this.addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, QbHelper.dpToPx(48.0F)));
        titleBar.setBackgroundColor(Color.WHITE);
        this.backButton = new ImageView(this.getContext());
        this.backButton.setImageDrawable(DrawableUtils.createResourceStateDrawable("x5_midpage_update_qb_back_normal",
                "x5_midpage_update_qb_back_pressed", "x5_midpage_update_qb_back_pressed"));
        this.backButton.setScaleType(ImageView.ScaleType.CENTER);
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(QbHelper.dpToPx(32.0F), FrameLayout.LayoutParams.MATCH_PARENT);
        backParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        backParams.leftMargin = QbHelper.dpToPx(16.0F);
        titleBar.addView(this.backButton, backParams);
        // Dismissing the dialog also fires its dismiss listener, which unregisters the download
        // callback.
        this.backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                QbUpdateView.this.dialog.dismiss();
            }
        });
        this.titleView = new TextView(this.getContext());
        this.titleView.setText(this.titleText);
        this.titleView.setTextColor(Color.parseColor("#ff242424"));
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so sizes go through dpToPx first; every text size
        // in this method follows the same pattern.
        this.titleView.setTextSize(0, (float) QbHelper.dpToPx(18.0F));
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER;
        titleBar.addView(this.titleView, titleParams);
        LinearLayout content = new LinearLayout(this.getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        content.setBackgroundColor(Color.WHITE);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setOrientation(LinearLayout.VERTICAL);
        this.addView(content, params);
        ImageView iconView = new ImageView(this.getContext());
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        iconView.setBackgroundDrawable(this.icon);
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        iconParams.topMargin = this.iconTopMargin;
        content.addView(iconView, iconParams);
        TextView subtitleView = new TextView(this.getContext());
        subtitleView.setText(this.subtitle);
        subtitleView.setTextColor(Color.parseColor("#ff242424"));
        subtitleView.setTextSize(0, (float) QbHelper.dpToPx(18.0F));
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // The subtitle reuses iconTopMargin as its own top margin.
        params.topMargin = this.iconTopMargin;
        params.bottomMargin = this.titleBottomMargin;
        // Without a subtitle, titleBottomMargin moves under the icon so the gap above the
        // descriptions stays the same.
        if (this.subtitle != null) {
            content.addView(subtitleView, params);
        } else {
            iconParams.bottomMargin = this.titleBottomMargin;
        }

        // Descriptions are added until the first empty entry; for {"a", "", "c"} only "a" is shown
        // and "c" is dropped.
        if (this.descriptions != null && this.descriptions.length > 0) {
            for (int i = 0; i < this.descriptions.length; ++i) {
                TextView descriptionView = new TextView(this.getContext());
                if (TextUtils.isEmpty(this.descriptions[i])) {
                    break;
                }

                descriptionView.setText(this.descriptions[i]);
                descriptionView.setTextColor(Color.parseColor("#ff8f8f8f"));
                descriptionView.setTextSize(0, (float) QbHelper.dpToPx(15.0F));
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.topMargin = this.descTopMargin;
                content.addView(descriptionView, params);
            }
        }

        // The button row is 40dp high, inset 40dp on each side, and its text is 16dp.
        int buttonHeight = QbHelper.dpToPx(40.0F);
        int textSize = QbHelper.dpToPx(16.0F);
        this.progressContainer = new FrameLayout(this.getContext());
        params = new LayoutParams(LayoutParams.MATCH_PARENT, buttonHeight);
        params.topMargin = this.progressTopMargin;
        params.bottomMargin = this.progressBottomMargin;
        params.leftMargin = QbHelper.dpToPx(40.0F);
        params.rightMargin = QbHelper.dpToPx(40.0F);
        content.addView(this.progressContainer, params);
        // Style 13 when idle and 11 while downloading; setProgress only acts in style 14, which
        // the progress callback switches to.
        byte buttonStyle = 13;
        if (this.isDownloading()) {
            buttonStyle = 11;
        }

        this.actButton = new ProgressButton(this.getContext(), buttonStyle);
        FrameLayout.LayoutParams fillParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        fillParams.gravity = Gravity.CENTER_HORIZONTAL;
        this.actButton.setLayoutParams(fillParams);
        this.actButton.setTextSize(0, (float) textSize);
        if (this.isDownloading()) {
            this.actButton.setText(this.statusMessage);
        } else {
            this.actButton.setText(this.title);
        }

        this.progressContainer.addView(this.actButton);
        this.downloadingText = new ProgressTextView(this.context);
        this.downloadingText.setLayoutParams(fillParams);
        this.downloadingText.setGravity(Gravity.CENTER);
        this.downloadingText.setTextSize(0, (float) textSize);
        this.downloadingText.setTextColor(ResourceManager.getColor("theme_common_color_b1"));
        // All three labels show statusMessage while a download is running and title otherwise, so
        // whichever one is visible shows the same text.
        if (this.isDownloading()) {
            this.downloadingText.setText(this.statusMessage);
        } else {
            this.downloadingText.setText(this.title);
        }

        // downloadingText starts hidden; overlayText is visible only during a download, and
        // onDownloadStart makes both visible.
        this.downloadingText.setVisibility(INVISIBLE);
        this.progressContainer.addView(this.downloadingText);
        this.overlayText = new ProgressTextView(this.context);
        this.overlayText.setLayoutParams(fillParams);
        this.overlayText.setGravity(Gravity.CENTER);
        this.overlayText.setTextSize(0, (float) textSize);
        this.overlayText.setText(this.title);
        this.overlayText.setTextColor(ResourceManager.getColor("theme_common_color_a5"));
        if (this.isDownloading()) {
            this.overlayText.setText(this.statusMessage);
            this.overlayText.setVisibility(VISIBLE);
        } else {
            this.overlayText.setVisibility(INVISIBLE);
        }

        this.actButton.bindProgressTexts(this.overlayText, this.downloadingText);
        this.progressContainer.addView(this.overlayText);
        // Wi-Fi block: two 0.33dp dividers 16dp apart, a 48dp white row holding the label and the
        // switch, then a closing divider.
        if (this.showWifiSwitch) {
            LinearLayout topDivider = new LinearLayout(this.getContext());
            LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, QbHelper.dpToPx(0.33F));
            topDivider.setBackgroundColor(-2763307);
            this.addView(topDivider, dividerParams);
            LinearLayout gapDivider = new LinearLayout(this.getContext());
            gapDivider.setBackgroundColor(-2763307);
            dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, QbHelper.dpToPx(0.33F));
            dividerParams.setMargins(0, QbHelper.dpToPx(16.0F), 0, 0);
            this.addView(gapDivider, dividerParams);
            LinearLayout switchRow = new LinearLayout(this.getContext());
            dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, QbHelper.dpToPx(48.0F));
            switchRow.setOrientation(HORIZONTAL);
            switchRow.setBackgroundColor(Color.WHITE);
            this.addView(switchRow, dividerParams);
            this.wifiLabel = new TextView(this.getContext());
            // Weight 1 makes the label take the free width, which pushes the switch to the right
            // edge.
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
            params.gravity = Gravity.CENTER_VERTICAL;
            this.wifiLabel.setTextColor(DrawableUtils.createColorStateList(Color.parseColor("#ff333333"),
                    Color.parseColor("#ff4c9afa"), Color.parseColor("#ff4c9afa"), Color.parseColor("#80333333")));
            this.wifiLabel.setTextSize(0, (float) QbHelper.dpToPx(16.0F));
            this.wifiLabel.setText("Wi-Fi\u4e0b\u81ea\u52a8\u4e0b\u8f7d\u5347\u7ea7\u5b89\u88c5\u5305");
            this.wifiLabel.setPadding(DrawableUtils.dpToPx(24.0F, this.getContext()), 0, QbHelper.dpToPx(24.0F), 0);
            switchRow.addView(this.wifiLabel, params);
            this.wifiSwitch = new CheckableWidget(this.getContext());
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.rightMargin = QbHelper.dpToPx(24.0F);
            this.wifiSwitch.setLayoutParams(params);
            switchRow.addView(this.wifiSwitch);
            this.wifiSwitch.setId(this.getId());
            this.wifiSwitch.setOnSwitchListener(this);
            // The switch starts from the saved setting, and onCheckChanged writes every change
            // back, so the setting persists across dialogs.
            boolean wifiControlOn = MidPageSettings.getQbWifiControlStatus(this.context);
            this.wifiSwitch.setChecked(wifiControlOn);
            LinearLayout bottomDivider = new LinearLayout(this.getContext());
            LayoutParams bottomDividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, QbHelper.dpToPx(0.33F));
            bottomDivider.setBackgroundColor(-2763307);
            this.addView(bottomDivider, bottomDividerParams);
        } else {
            LinearLayout filler = new LinearLayout(this.getContext());
            LayoutParams fillerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            filler.setBackgroundColor(Color.WHITE);
            this.addView(filler, fillerParams);
        }

    }

    /**
     * Does nothing when not on Wi-Fi; apart from that check it matches startDownload.
     */
    private void startDownloadIfWifi(Bundle bundle, String reportKey, String dialogKey) {
        if (Apn.isWifiMode()) {
            this.startQbDownload(this.context, reportKey, dialogKey, "", this.downloadCallback,
                    (DownloadInfo) null, bundle);
        }

    }

    private void startDownload(Bundle bundle, String reportKey, String dialogKey) {
        this.startQbDownload(this.context, reportKey, dialogKey, "", this.downloadCallback,
                (DownloadInfo) null, bundle);
    }

    /**
     * The bundle is kept for retryDownload, and qbDownloaded is read once here, so the click
     * branch does not change if a download finishes later. The last three arguments are stat keys
     * reported only when non-empty.
     */
    public void handleDownload(final Bundle bundle, final String reportKey, final String dialogKey,
                               final String downloadexception, final String installexception, final String clickExcept) {
        this.downloadExtras = bundle;
        final boolean qbDownloaded = this.isQbDownloaded();
        LogUtil.log("MINIQBfile", "handleDownload:");
        // new Handler() binds to the calling thread's looper, so the automatic start runs after
        // the current message, and startDownloadIfWifi checks Wi-Fi again at that point.
        if (this.wifiOnly && !qbDownloaded) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    QbUpdateView.this.startDownloadIfWifi(bundle, reportKey, dialogKey);
                }
            });
        }

        this.setActClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(clickExcept)) {
                    StatManager.getInstance().reportAction(clickExcept);
                }

                LogUtil.log("MINIQBfile", "updateQBView,onClick:isQbDownloaded=" + qbDownloaded);
                // Branch order: an installed app is opened through installCallback; a finished
                // download is restarted; anything else goes through the network checks below.
                if (QbHelper.isQbAvailable()) {
                    if (!TextUtils.isEmpty(installexception)) {
                        StatManager.getInstance().reportAction(installexception);
                    }

                    // Releasing first unregisters the listener and dismisses the dialog (when the
                    // contexts match) before the install callback runs.
                    QbUpdateView.this.releaseDownload();
                    LogUtil.log("MINIQBfile", "updateQBView,onClick:1");
                    if (QbUpdateView.this.installCallback != null) {
                        QbUpdateView.this.installCallback.onInstall();
                    }
                } else if (qbDownloaded) {
                    // releaseDownload clears downloadCallback, so the restarted download is passed
                    // a null callback.
                    QbUpdateView.this.releaseDownload();
                    QbUpdateView.this.startDownload(bundle, reportKey, dialogKey);
                } else {
                    LogUtil.log("MINIQBfile", "updateQBView,onClick:2");
                    // Cleared on every tap here; only the confirm button below sets it again.
                    QbUpdateView.this.pendingDownload = false;
                    if (!TextUtils.isEmpty(downloadexception)) {
                        StatManager.getInstance().reportAction(downloadexception);
                    }

                    // No network shows a toast and nothing else; Wi-Fi starts at once; mobile data
                    // asks first.
                    if (!Apn.isNetworkAvailable()) {
                        ReaderToast.show("网络已断开", Toast.LENGTH_SHORT);
                    } else if (Apn.isWifiMode()) {
                        QbUpdateView.this.startDownloadIfWifi(bundle, reportKey, dialogKey);
                    } else {
                        final CheckboxDialog checkDialog = new CheckboxDialog(
                                QbUpdateView.this.getContext(), ResourceManager.getContext(), false);
                        checkDialog.setMessage(ResourceManager.getString("reader_update_check_not_wifi_title"));
                        checkDialog.setLeftButton(ResourceManager.getString("reader_cancel"), new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                checkDialog.dismiss();
                            }
                        });
                        checkDialog.setRightButton(ResourceManager.getString("reader_download"), -767945,
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Marking the download as pending lets onDownloadFailed
                                        // retry it through retryDownload once the device is on
                                        // Wi-Fi.
                                        QbUpdateView.this.pendingDownload = true;
                                        QbUpdateView.this.startDownload(bundle, reportKey, dialogKey);
                                        // The button is disabled only while a network is
                                        // available, so a tap made offline leaves it usable.
                                        if (QbUpdateView.this.actButton != null && Apn.isNetworkAvailable()) {
                                            QbUpdateView.this.actButton.setEnabled(false);
                                        }

                                        checkDialog.dismiss();
                                    }
                                });
                        // Only the two buttons close the confirmation; a touch outside does not.
                        // Its scrim is hidden in day mode.
                        checkDialog.setCanceledOnTouchOutside(false);
                        checkDialog.setScrimHidden(ReaderActivityManager.getInstance().isDayMode());
                        checkDialog.show();
                    }
                }

            }
        });
    }

    /**
     * Re-adds the current callback to the manager; after releaseDownload that callback is null.
     */
    public void resumeDownloadListening() {
        DownloadManager.getInstance().addListener(this.downloadCallback);
    }

    /**
     * setProgress(100) only has an effect in style 14, but the button text is replaced in every
     * style.
     */
    public void markUpgraded() {
        if (this.isQbDownloaded()) {
            this.setProgress(100);
            this.actButton.setText("升级");
        }

    }

    /**
     * Needs bindData to have run, since it reads actButton and downloadCallback.
     */
    @SuppressLint({"NewApi"})
    public void showDialog() {
        Context context = ResourceManager.getThemedContext(this.getContext(), "x5_dialogTheme");
        this.dialog = new BaseDialog(context) {
            @Override
            public boolean onKeyUp(int keyCode, KeyEvent event) {
                return super.onKeyUp(keyCode, event);
            }
        };
        // FEATURE_NO_TITLE must be requested before content is set.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ColorDrawable(0) is fully transparent, so only this view's own background shows.
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // SOFT_INPUT_ADJUST_NOTHING keeps the window from resizing or panning when a keyboard
        // appears.
        this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // On API 14 and above the view fits system windows, so the system bars inset its content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            this.setFitsSystemWindows(true);
            this.setBackgroundColor(Color.parseColor("#fff2f2f2"));
        }

        this.dialog.getWindow().setContentView(this);
        WindowManager.LayoutParams attributes = this.dialog.getWindow().getAttributes();
        // MATCH_PARENT in both directions makes the dialog full screen.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.dialog.getWindow().setAttributes(attributes);
        // Any dismissal, from the back button or from releaseDownload, unregisters the callback
        // here.
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (QbUpdateView.this.downloadCallback != null) {
                    QbUpdateView.this.removeDownloadListener(QbUpdateView.this.downloadCallback);
                }
            }
        });
        this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        this.dialog.show();
        // Registration comes after show(); the download is already running or idle by then, so
        // refreshProgress in bindData supplied the starting progress.
        this.addDownloadListener(this.downloadCallback);
        if (this.isQbDownloaded()) {
            this.setProgress(100);
            this.actButton.setText("升级");
        }

    }

    /**
     * Runs on the main thread after a failure. It restarts only when the device is on Wi-Fi, a
     * mobile-data download was confirmed and extras exist, using the app context, fixed keys and a
     * null listener. A return value other than 1, and every other path, ends in releaseDownload.
     */
    protected void retryDownload() {
        if (Apn.isWifiMode() && this.pendingDownload) {
            this.pendingDownload = false;
            if (this.downloadExtras != null) {
                int ret = this.startQbDownload(MiniQBContext.getInstance().getAppContext(), "AWTQB07", "AWTQB08",
                        (String) null, (DownloadListener) null, downloadParams, downloadExtras);
                if (1 != ret) {
                    this.releaseDownload();
                }

            } else {
                this.releaseDownload();
            }
        } else {
            this.releaseDownload();
        }
    }

    /**
     * The listener is removed and the dialog dismissed only when the constructor context and the
     * current context share one application context; the callback reference is cleared in every
     * case.
     */
    public void releaseDownload() {
        if (this.context != null && this.getContext() != null
                && this.context.getApplicationContext() == this.getContext().getApplicationContext()) {
            if (this.downloadCallback != null) {
                this.removeDownloadListener(this.downloadCallback);
            }

            if (this.dialog != null) {
                this.dialog.dismiss();
            }
        }

        this.downloadCallback = null;
    }

    public void setActClickListener(OnClickListener listener) {
        if (this.actButton != null) {
            this.actButton.setOnClickListener(listener);
        }

    }

    /**
     * Ignored unless the button is in style 14; postInvalidate may be called from any thread and
     * redraws the button and both labels.
     */
    public void setProgress(int progress) {
        if (this.actButton.getStyle() == 14) {
            this.actButton.setProgress(progress);
            Drawable bg = this.actButton.getBackground();
            this.actButton.setBackgroundDrawable(bg);
            this.actButton.postInvalidate();
            this.overlayText.postInvalidate();
            this.downloadingText.postInvalidate();
        }

    }

    public void setInstallListener(UpgradeInstallListener listener) {
        this.installCallback = listener;
    }

    /**
     * Downloaded counts as 100, otherwise the manager's progress is used; since buildLayout only
     * sets style 13 or 11, this has no visible effect until a progress callback switches to 14.
     */
    public void refreshProgress() {
        if (this.isQbDownloaded()) {
            this.setProgress(100);
        } else {
            this.setProgress(this.getQBDownloadProgress());
        }

    }

    /**
     * Every callback posts its view work to mainHandler; only the stat reports run on the caller's
     * thread.
     */
    private void initDownloadCallback() {
        this.downloadCallback = new DownloadListener() {
            @Override
            public void onDownloadStart(boolean isIncremental) {
                if (!TextUtils.isEmpty(QbUpdateView.this.startStatKey)) {
                    StatManager.getInstance().reportAction(QbUpdateView.this.startStatKey);
                }

                QbUpdateView.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (QbUpdateView.this.actButton != null) {
                            QbUpdateView.this.actButton.setEnabled(false);
                            QbUpdateView.this.actButton.setText(QbUpdateView.this.statusMessage);
                        }

                        QbUpdateView.this.overlayText.setText(QbUpdateView.this.statusMessage);
                        QbUpdateView.this.overlayText.setVisibility(VISIBLE);
                        QbUpdateView.this.downloadingText.setText(QbUpdateView.this.statusMessage);
                        QbUpdateView.this.downloadingText.setVisibility(VISIBLE);
                    }
                });
            }

            @Override
            public void onDownloadProgress(final boolean isIncremental, final int progress) {
                QbUpdateView.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only non-incremental progress in 1..100 is shown, so 0 or values above
                        // 100 are ignored. The first such event switches to style 14 so
                        // setProgress takes effect, and reaching 100 reports the finish key and
                        // releases the download.
                        if (!isIncremental && progress > 0 && progress <= 100) {
                            if (QbUpdateView.this.getArcBtnType() != 14) {
                                QbUpdateView.this.setArcBtnType(14);
                            }

                            QbUpdateView.this.setProgress(progress);
                            if (progress == 100) {
                                if (!TextUtils.isEmpty(QbUpdateView.this.finishStatKey)) {
                                    StatManager.getInstance().reportAction(QbUpdateView.this.finishStatKey);
                                }

                                QbUpdateView.this.releaseDownload();
                            }
                        }

                    }
                });
            }

            // A pause enables the button so the user can tap to continue; a resume disables it
            // again.
            public void onDownloadPause(boolean isIncremental, final int progress) {
                QbUpdateView.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (QbUpdateView.this.actButton != null) {
                            QbUpdateView.this.actButton.setEnabled(true);
                        }

                    }
                });
            }

            public void onDownloadResume(boolean isIncremental, final int progress) {
                QbUpdateView.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (QbUpdateView.this.actButton != null) {
                            QbUpdateView.this.actButton.setEnabled(false);
                        }

                    }
                });
            }

            // A failure goes to retryDownload, which either restarts once on Wi-Fi or releases the
            // view.
            @Override
            public void onDownloadFailed(boolean isIncremental, Bundle ext) {
                QbUpdateView.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        QbUpdateView.this.retryDownload();
                    }
                });
            }

            // Success fills the bar and releases: the listener is removed and the dialog dismissed
            // when the contexts match.
            @Override
            public void onDownloadSucess(boolean isIncremental, String path, Bundle ext) {
                if (!TextUtils.isEmpty(QbUpdateView.this.finishStatKey)) {
                    StatManager.getInstance().reportAction(QbUpdateView.this.finishStatKey);
                }

                QbUpdateView.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        QbUpdateView.this.setProgress(100);
                        QbUpdateView.this.releaseDownload();
                    }
                });
            }
        };
    }

    /**
     * Returns 1 when the button has not been built yet.
     */
    public int getArcBtnType() {
        return this.actButton == null ? 1 : this.actButton.getStyle();
    }

    public void setArcBtnType(int type) {
        if (this.actButton != null) {
            this.actButton.setStyle(type);
        }

    }

    /**
     * Drawn after the children, so the mask covers the whole view; the drawable is created once
     * and its bounds reset on every draw to follow size changes.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Outside day mode, a translucent black mask is drawn over the view
        if (!ReaderActivityManager.getInstance().isDayMode()) {
            if (this.overlayDrawable == null) {
                this.overlayDrawable = new ColorDrawable(Integer.MIN_VALUE);
            }

            this.overlayDrawable.setBounds(0, 0, this.getWidth(), this.getHeight());
            this.overlayDrawable.draw(canvas);
        }

    }

    /**
     * The new state is saved first, then applied to the switch again explicitly.
     */
    @Override
    public void onCheckChanged(View view, boolean switchStatus) {
        MidPageSettings.setQbWifiControlStatus(this.context, switchStatus);
        if (switchStatus) {
            this.wifiSwitch.setChecked(true);
        } else {
            this.wifiSwitch.setChecked(false);
        }

    }

    boolean isQbDownloaded() {
        return DownloadManager.getInstance().isQbDownloaded();
    }

    boolean isDownloading() {
        return DownloadManager.getInstance().isDownloading();
    }

    boolean isQbOpenable() {
        return QbHelper.isQbAvailable();
    }

    /**
     * Returns the manager's result; retryDownload treats any value other than 1 as a failed start.
     */
    int startQbDownload(Context context, String reportKey, String dialogKey, String extra, DownloadListener dlListener,
                        DownloadInfo dlInfo, Bundle nvpair) {
        return DownloadManager.getInstance().startDownload(context, reportKey, dialogKey, extra, nvpair);
    }

    void addDownloadListener(DownloadListener dlListener) {
        DownloadManager.getInstance().addListener(dlListener);
    }

    void removeDownloadListener(DownloadListener dlListener) {
        DownloadManager.getInstance().removeListener(dlListener);
    }

    /**
     * Used by refreshProgress when no finished download exists yet.
     */
    int getQBDownloadProgress() {
        return DownloadManager.getInstance().getDownloadProgress();
    }
}
