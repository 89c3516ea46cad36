/*
 * A white, vertical layout that holds one full-width download button with two text views stacked
 * over it, shows a download's state and progress on them, and starts the download when the button
 * is clicked. init builds the views, paints the current progress and creates a listener, and
 * registerDownloadListener then adds that listener to the download manager. Every listener
 * callback is posted to a main-looper handler, so view changes run on the UI thread. A click
 * starts the download directly on Wi-Fi, asks for confirmation on other networks, and shows a
 * toast when there is no network. onDownloadComplete is an empty hook reached on success, at
 * progress 100, and when a failure is not retried.
 */
package com.tencent.tbs.reader.minifile.filereader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.tbs.reader.minifile.commonbasemodule.common.http.Apn;
import com.tencent.tbs.reader.minifile.miniqb.base.MiniQBContext;
import com.tencent.tbs.reader.minifile.miniqb.base.ui.ReaderActivityManager;
import com.tencent.tbs.reader.core.layout.ResourceManager;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.stat.StatManager;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.ui.ReaderToast;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.ui.dialog.CheckboxDialog;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.util.LogUtils;
import com.tencent.tbs.reader.minifile.miniqb.download.business.core.DownloadInfo;
import com.tencent.tbs.reader.minifile.miniqb.download.business.core.DownloadListener;
import com.tencent.tbs.reader.minifile.miniqb.download.business.core.DownloadManager;
import com.tencent.tbs.reader.minifile.miniqb.fileutil.MidPageSettings;
import com.tencent.tbs.reader.minifile.miniqb.fileutil.QbHelper;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.CheckableWidget;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.ProgressButton;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.ProgressTextView;

public class ArcDownloadView extends LinearLayout implements CheckableWidget.OnCheckListener {
    public ProgressButton arcButton;
    private FrameLayout container;
    public ProgressTextView progressText;
    public ProgressTextView hiddenText;
    /**
     * Created on the first non-day-mode draw and reused after that.
     */
    Drawable maskDrawable;
    /**
     * Bound to the main looper, so whichever thread the download callbacks arrive on, their
     * Runnables touch the views on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only when the user confirms the non-Wi-Fi dialog and cleared on every click, so
     * retryOrFinish retries only after such a confirmation.
     */
    private boolean downloadClicked = false;
    private DownloadListener downloadListener = null;
    /**
     * Bundle from the last bindClick, reused by retryOrFinish; null until bindClick runs.
     */
    private Bundle savedBundle = null;
    private Intent intent = null;
    public CheckableWidget toggleView;
    /**
     * Idle text and in-progress text; initViews reads them, so setArcTitle affects the views only
     * if it is called before init.
     */
    String arcTitle = "";
    String statusText = "";
    /**
     * Copied from init's fromWrap; when true, bindClick starts a download without a click unless
     * the file is already downloaded.
     */
    boolean autoDownload = false;
    private Context context;

    public ArcDownloadView(Context context) {
        super(context);
        arcTitle = ResourceManager.getString("reader_update_qb_arc_title_default");
        statusText = ResourceManager.getString("reader_update_qb_status_default");
        this.context = context;
    }

    /**
     * The order matters: the views must exist before refreshProgress touches arcButton and the
     * text views, and the listener must exist before registerDownloadListener.
     */
    public void init(String appName, String pkgName, String[] urls, Drawable defaultBitmap, int dlgStyleType, int moduleId, int type, int gravity, int height, int style, int customSize, boolean isSilence, boolean fromWrap, DownloadInfo dlInfo, Intent intent) {
        this.autoDownload = fromWrap;
        this.intent = intent;
        initViews();
        refreshProgress();
        createDownloadListener();
    }

    public void setArcTitle(String title) {
        arcTitle = title;
    }

    /**
     * Stacks three views in one FrameLayout: the button at the bottom, then hiddenText, then
     * progressText on top, all sharing the same match-parent params. Each view shows statusText if
     * a download is already running when it is built, and arcTitle otherwise.
     */
    private void initViews() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        // 36dp button height and 16dp text size, both converted to pixels once and reused for all
        // three views.
        int buttonHeight = QbHelper.dpToPx(36.0F);
        int textSize = QbHelper.dpToPx(16.0F);
        this.container = new FrameLayout(getContext());
        LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);

        containerParam.topMargin = 0;
        containerParam.bottomMargin = 0;
        containerParam.leftMargin = QbHelper.dpToPx(40.0F);
        containerParam.rightMargin = QbHelper.dpToPx(40.0F);
        addView(this.container, containerParam);

        // Style 13 at creation; setProgress ignores any style other than 14, so no progress is
        // painted until onDownloadProgress switches the style.
        this.arcButton = new ProgressButton(getContext(), 13);
        FrameLayout.LayoutParams txtParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        txtParam.gravity = Gravity.CENTER_HORIZONTAL;
        this.arcButton.setLayoutParams(txtParam);
        // Pixels, because textSize is already converted from dp.
        this.arcButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (DownloadManager.getInstance().isDownloading()) {
            this.arcButton.setText(statusText);
        } else {
            arcButton.setText(arcTitle);
        }
        this.container.addView(this.arcButton);

        this.hiddenText = new ProgressTextView(context);
        this.hiddenText.setLayoutParams(txtParam);
        this.hiddenText.setGravity(Gravity.CENTER);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, the same unit the button uses.
        this.hiddenText.setTextSize(0, textSize);
        this.hiddenText.setTextColor(ResourceManager.getColor("theme_common_color_b1"));
        if (DownloadManager.getInstance().isDownloading()) {
            this.hiddenText.setText(statusText);
        } else {
            hiddenText.setText(arcTitle);
        }
        // Hidden at first; onDownloadStart makes it visible.
        this.hiddenText.setVisibility(INVISIBLE);
        this.container.addView(this.hiddenText);

        this.progressText = new ProgressTextView(context);
        this.progressText.setLayoutParams(txtParam);
        this.progressText.setGravity(Gravity.CENTER);
        this.progressText.setTextSize(0, textSize);
        this.progressText.setText(arcTitle);
        this.progressText.setTextColor(ResourceManager.getColor("theme_common_color_a5"));
        // The top text is shown at build time only if a download is already in progress.
        if (DownloadManager.getInstance().isDownloading()) {
            this.progressText.setText(statusText);
            this.progressText.setVisibility(View.VISIBLE);
        } else {
            this.progressText.setVisibility(View.INVISIBLE);
        }
        // Links both text views to the button so that it can drive them.
        arcButton.bindProgressTexts(progressText, hiddenText);
        this.container.addView(progressText);
    }

    /**
     * Does nothing unless on Wi-Fi; the download runs with the application context rather than
     * this view's context.
     */
    private void startDownload(Bundle bundle, String url, String name) {
        if (Apn.isWifiMode()) {
            DownloadManager.getInstance().startDownload(MiniQBContext.getInstance().getAppContext(), url, name, null, bundle);
        }
    }

    /**
     * Keeps the bundle for retries, may start an automatic download, and wires the button's click.
     */
    public void bindClick(final Bundle bundle, final String url, final String name, final String statAction1, final String statAction2, final String downloadStateStatAction) {
        savedBundle = bundle;
        boolean downloaded = (DownloadManager.getInstance().isQbDownloaded());
        if (autoDownload && !downloaded) {
            // A no-argument Handler uses the calling thread's looper, so bindClick must run on a
            // thread that has one; posting the Runnable delays the start until the current message
            // has finished.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startDownload(bundle, url, name);
                }
            });
        }
        setActClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state statistic is reported before handleClick, which may then report
                // statAction1 as well.
                if (!TextUtils.isEmpty(downloadStateStatAction)) {
                    StatManager.getInstance().reportAction(downloadStateStatAction);
                }
                handleClick(bundle, statAction1, statAction2, url, name);
            }
        });
    }

    public void handleClick(final Bundle bundle, String statAction1, String statAction2, final String url, final String name) {
        LogUtils.logInfo("MINIQBfile", "handleClick,isQbDownloaded=" + DownloadManager.getInstance().isQbDownloaded());
        // Reset on every click, so a retry can follow only a confirmation made after this click.
        downloadClicked = false;
        if (!TextUtils.isEmpty(statAction1)) {
            StatManager.getInstance().reportAction(statAction1);
        }

        // There are three outcomes: no network gives a toast, Wi-Fi starts at once, and any other
        // network asks first.
        if (!Apn.isNetworkConnected()) {
            ReaderToast.show(ResourceManager.getString("reader_network_disconnected"), Toast.LENGTH_SHORT);
        } else {
            if (Apn.isWifiMode()) {
                startDownload(bundle, url, name);
            } else {
                final CheckboxDialog dialog = new CheckboxDialog(getContext(), ResourceManager.getContext(), false);

                dialog.setMessage(ResourceManager.getString("reader_update_check_not_wifi_title"));
                dialog.setLeftButton(ResourceManager.getString("reader_cancel"), new OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.setRightButton(ResourceManager.getString("reader_download"), -767945, new OnClickListener() {
                    public void onClick(View v) {
                        // Confirming marks the click for one retry on failure and starts the
                        // download whatever the network type.
                        downloadClicked = true;
                        DownloadManager.getInstance().startDownload(MiniQBContext.getInstance().getAppContext(), url, name, null, bundle);
                        // The button is disabled only if a connection still exists, so the user
                        // can tap again if the network has dropped.
                        if (arcButton != null) {
                            if (Apn.isNetworkConnected()) {
                                arcButton.setEnabled(false);
                            }
                        }
                        dialog.dismiss();
                    }
                });
                // Touches outside the dialog do not close it.
                dialog.setCanceledOnTouchOutside(false);
                // The scrim is hidden in day mode.
                dialog.setScrimHidden(ReaderActivityManager.getInstance().isDayMode());
                dialog.show();
            }
        }
    }

    @SuppressLint({"NewApi"})
    public void registerDownloadListener() {
        // Must follow init, because before init the listener field is still null.
        DownloadManager.getInstance().addListener(this.downloadListener);
    }

    /**
     * Called on failure. It retries once when on Wi-Fi, after a dialog confirmation, and with a
     * saved bundle; a return of 1 from startDownload means the callbacks will follow, and any
     * other value ends the flow. For example, if it returns 0, onDownloadComplete runs now. The
     * flag is cleared first, so one confirmation gives at most one retry.
     */
    protected void retryOrFinish() {
        if ((Apn.isWifiMode()) && (this.downloadClicked)) {
            this.downloadClicked = false;
            if (this.savedBundle != null) {
                int retry = DownloadManager.getInstance().startDownload(MiniQBContext.getInstance().getAppContext(), "AWTQB07", "AWTQB08", null, this.savedBundle);
                if (1 != retry) {
                    onDownloadComplete();
                }
            } else {
                onDownloadComplete();
            }
        } else {
            onDownloadComplete();
        }
    }

    public void unregisterDownloadListener() {
        // The listener is removed only when this view's context shares an application context with
        // the constructor's context; the field is nulled in every case.
        if ((this.context != null) && (getContext() != null) && (this.context.getApplicationContext() == getContext().getApplicationContext())) {
            if (this.downloadListener != null) {
                DownloadManager.getInstance().removeListener(this.downloadListener);
            }
        }
        this.downloadListener = null;
    }

    /**
     * Empty and overridable; it is called on success, at progress 100, and on a failure that is
     * not retried.
     */
    public void onDownloadComplete() {

    }

    public void setActClickListener(OnClickListener listener) {
        if (this.arcButton != null) {
            this.arcButton.setOnClickListener(listener);
        }
    }

    /**
     * Returns early unless the button has style 14; otherwise it sets the button's progress and
     * requests a redraw of both linked text views so they match the new value.
     */
    public void setProgress(int progress) {
        if (this.arcButton.getStyle() != 14) {
            return;
        }
        this.arcButton.setProgress(progress);
        this.progressText.postInvalidate();
        this.hiddenText.postInvalidate();
    }

    /**
     * Shows 100 when the file is already downloaded and the manager's progress otherwise; while
     * the button still has style 13, setProgress drops either value.
     */
    private void refreshProgress() {
        if (DownloadManager.getInstance().isQbDownloaded()) {
            setProgress(100);
        } else {
            setProgress(DownloadManager.getInstance().getProgress());
        }
    }

    private void createDownloadListener() {
        this.downloadListener = new DownloadListener() {
            @Override
            public void onDownloadStart(boolean wlan) {
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (arcButton != null) {
                            arcButton.setEnabled(false);
                            arcButton.setText(statusText);
                        }

                        progressText.setText(statusText);
                        hiddenText.setText(statusText);
                        progressText.setVisibility(View.VISIBLE);
                        hiddenText.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onDownloadProgress(final boolean wlan, final int progress) {
                mainHandler.post(new Runnable() {
                    public void run() {
                        // Drops updates flagged wlan and values outside 1..100: 0 and 101 are
                        // ignored, while 55 switches the style to 14 if needed and paints 55.
                        if ((wlan) || (progress <= 0) || (progress > 100)) {
                            return;
                        }
                        if (getArcBtnType() != 14) {
                            setArcBtnType(14);
                        }
                        setProgress(progress);

                        if (progress == 100) {
                            onDownloadComplete();
                        }
                    }
                });
            }

            // A pause re-enables the button so it can be tapped again; a resume disables it again.
            public void onDownloadPause(boolean wlan, int percent) {
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (arcButton != null) {
                            arcButton.setEnabled(true);
                        }
                    }
                });
            }

            public void onDownloadResume(boolean wlan, int percent) {
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (arcButton != null) {
                            arcButton.setEnabled(false);
                        }
                    }
                });
            }

            @Override
            public void onDownloadFailed(boolean wlan, Bundle bundle) {
                mainHandler.post(new Runnable() {
                    public void run() {
                        retryOrFinish();
                        if (arcButton != null) {
                            arcButton.setEnabled(true);
                        }
                    }
                });
            }

            @Override
            public void onDownloadSucess(boolean wlan, String fileName, Bundle bundle) {
                mainHandler.post(new Runnable() {
                    public void run() {
                        setProgress(100);
                        if (arcButton != null) {
                            arcButton.setEnabled(true);
                        }
                        onDownloadComplete();
                    }
                });
            }
        };
    }

    /**
     * Returns 1 when there is no button, and the button's style otherwise.
     */
    public int getArcBtnType() {
        if (null == this.arcButton) {
            return 1;
        }
        return this.arcButton.getStyle();
    }

    public void setArcBtnType(int type) {
        if (null == this.arcButton) {
            return;
        }
        this.arcButton.setStyle(type);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Draws the children first, so the mask covers them; 0x80000000 is black at alpha 128 of
        // 255.
        super.dispatchDraw(canvas);
        // Dim the view with a translucent mask outside day mode
        if (!ReaderActivityManager.getInstance().isDayMode()) {
            if (maskDrawable == null) {

                maskDrawable = new ColorDrawable(0X80000000);
            }

            // The bounds are reset on every draw, so the mask follows size changes.
            maskDrawable.setBounds(0, 0, getWidth(), getHeight());
            maskDrawable.draw(canvas);
        }
    }

    @Override
    public void onCheckChanged(View toggleView, boolean toggle) {

        MidPageSettings.setQbWifiControlStatus(context, toggle);
        if (toggle) {
            this.toggleView.setChecked(true);
        } else {
            this.toggleView.setChecked(false);
        }
    }

}
