/*
 * Shows a confirm dialog that offers to open Qb, start the task for an installed package, or start
 * a download, and reports statistic actions whose names come from the extras bundle. showDialog
 * builds and shows the dialog through buildDialog. The positive button calls
 * startInstallOrDownload, which runs one of three paths in order: open the Qb home when Qb is
 * available, call startTask when DownloadManager reports the package installed, or otherwise
 * register a download listener and call startTask. One shared helper comes from getInstance, and
 * download state lives in the DownloadManager singleton.
 */
package com.tencent.tbs.reader.minifile.miniqb.download.business;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.tencent.tbs.reader.minifile.commonbasemodule.common.http.Apn;
import com.tencent.tbs.reader.minifile.miniqb.base.MiniQBContext;
import com.tencent.tbs.reader.minifile.miniqb.base.ui.ReaderActivityManager;
import com.tencent.tbs.reader.core.layout.ResourceManager;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.stat.StatManager;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.ui.dialog.ConfirmDialog;
import com.tencent.tbs.reader.minifile.miniqb.download.business.core.DownloadListener;
import com.tencent.tbs.reader.minifile.miniqb.download.business.core.DownloadManager;
import com.tencent.tbs.reader.minifile.miniqb.debug.DebugLog;
import com.tencent.tbs.reader.minifile.miniqb.fileutil.QbHelper;

import java.util.Arrays;

public class DownloadDialogHelper
{
    /**
     * Lazily created by getInstance under the class lock; nothing else in this class assigns it.
     */
    static DownloadDialogHelper instance = null;

    public static synchronized DownloadDialogHelper getInstance()
    {
        if (null == instance)
            instance = new DownloadDialogHelper();
        return instance;
    }

    /**
     * Reports downloadStartAction when a download starts and downloadSuccessAction when it
     * succeeds. A null or empty action is skipped. Progress, pause, resume and failure events
     * report nothing.
     */
    DownloadListener createDownloadListener(final String downloadStartAction, final String downloadSuccessAction)
    {
        return new DownloadListener()
        {
            @Override
            public void onDownloadStart(boolean isSilent)
            {
                if (!TextUtils.isEmpty(downloadStartAction))
                    StatManager.getInstance().reportAction(downloadStartAction);
            }

            @Override
            public void onDownloadProgress(boolean isSilent, int progress)
            {
            }

            public void onDownloadPause(boolean isSilent, int progress)
            {

            }

            public void onDownloadResume(boolean isSilent, int progress)
            {

            }

            @Override
            public void onDownloadSucess(boolean isSilent, String filePath, Bundle extras)
            {
                if (!TextUtils.isEmpty(downloadSuccessAction))
                    StatManager.getInstance().reportAction(downloadSuccessAction);
            }

            @Override
            public void onDownloadFailed(boolean isSilent, Bundle extras)
            {

            }
                                        };
    }

    /**
     * Runs the positive-button action. Any param_key_click action in extras is reported first,
     * then exactly one branch runs. The first two branches dismiss the dialog, so it must be
     * non-null there, while the download branch leaves it open.
     */
    void startInstallOrDownload(final Bundle extras, final ConfirmDialog dialog)
    {
        String action = "";

        if (null != extras)
            action = extras.getString("param_key_click");

        if (!TextUtils.isEmpty(action))
            StatManager.getInstance().reportAction(action);

        // Availability is checked before the installed state, so when Qb is available no task is
        // started even if a package is present.
        if (QbHelper.isQbAvailable())
        {
            dialog.dismiss();
            QbHelper.openQbHome(MiniQBContext.getInstance().getAppContext());
        }
        else if (DownloadManager.getInstance().isInstalled())
        {
            dialog.dismiss();
            if (null != extras)
            {
                // Stat names are built by prefixing the function id; for example, id "read"
                // becomes "AWTQB119_read" on this branch and "AWTQB120_read" on the download
                // branch.
                action = extras.getString("param_key_functionid");
                action = "AWTQB119_" + action;
                StatManager.getInstance().reportAction(action);
            }
            // A NullPointerException from starting the task is caught and its stack trace logged.
            // The click handler therefore carries on and still reports its own action afterwards.
            try
            {
                DebugLog.log('m', 2000, "slient package exist and call install", new Object[0]);
                DownloadManager.getInstance().startTask(
                        MiniQBContext.getInstance().getAppContext(),
                        null,
                        extras);
            }
            catch (NullPointerException nullPointerException)
            {
                StackTraceElement[] stackTrace = nullPointerException.getStackTrace();
                if (null != stackTrace)
                    DebugLog.logTrace(Arrays.toString(stackTrace));
            }
        }
        else
        {
            // Stays null when extras is null. Otherwise it reports the start and success stat
            // names carried in extras.
            DownloadListener downloadListener = null;
            if (null != extras)
            {
                action = extras.getString("param_key_functionid");
                action = "AWTQB120_" + action;
                StatManager.getInstance().reportAction(action);
                downloadListener = createDownloadListener(
                        extras.getString("param_key_download_start_stat"),
                        extras.getString("param_key_download_success_stat"));
            }
            try
            {
                DebugLog.log('m', 2000, "slient package does not exist and call download", new Object[0]);
                // The listener is added before startTask so it is already registered for any
                // callbacks the task raises.
                DownloadManager.getInstance().addListener(downloadListener);
                DownloadManager.getInstance().startTask(
                        MiniQBContext.getInstance().getAppContext(),
                        null,
                        extras);
            }
            catch (NullPointerException nullPointerException)
            {
                StackTraceElement[] stackTrace = nullPointerException.getStackTrace();
                if (null != stackTrace)
                    DebugLog.logTrace(Arrays.toString(stackTrace));
            }
        }
    }

    /**
     * Same as buildDialog with no title. It returns null when context is null; otherwise it
     * returns the dialog after it has been shown.
     */
    public ConfirmDialog showDialog(Context context, String message, String tipText, String button, Drawable icon,
            final Bundle extras)
    {
        return buildDialog(context, message, tipText, button, icon, extras, null);
    }

    ConfirmDialog buildDialog(Context context, String message, String tipText, String button, Drawable icon,
            final Bundle extras,
            String title)
    {
        // Without a context, no dialog is built and no statistics are reported.
        if (null == context)
            return null;
        ConfirmDialog confirmDialog = new ConfirmDialog(context, ResourceManager.getContext());
        if (!TextUtils.isEmpty(title))
            confirmDialog.setTitle(title);
        confirmDialog.setExtras(extras);
        // The message is centered when there is no icon and left-aligned beside an icon. The sub
        // text is left-aligned only when an icon and a non-empty message are both present; for
        // example, an icon with an empty message gives centered sub text.
        if (null == icon)
            confirmDialog.setMessage(message, Gravity.CENTER);
        else
            confirmDialog.setMessage(message, Gravity.LEFT);
        if (null != icon)
            confirmDialog.setIcon(icon);
        if (!TextUtils.isEmpty(tipText))
            if (null != icon && !TextUtils.isEmpty(message))
                confirmDialog.setSubText(tipText, Gravity.LEFT);
            else
                confirmDialog.setSubText(tipText, Gravity.CENTER);
        // The not-on-wifi tip is set only when a network is connected and it is not wifi. When
        // offline or on wifi, no tip is set.
        if (Apn.isNetworkConnected())
        {
            if (!Apn.isWifiMode())
            {
                confirmDialog.setTipText(ResourceManager.getString("x5_midpage_download_not_wifi_in_dialog"));
            }
        }
        if (!TextUtils.isEmpty(button))
        {
            // While a download is running, the caller's label is replaced by the status string. An
            // empty button argument leaves the dialog's own label.
            if (DownloadManager.getInstance().isDownloading())
                confirmDialog.setButtonText(ResourceManager.getString("reader_update_qb_status_default"));
            else
                confirmDialog.setButtonText(button);
        }
        final ConfirmDialog dialogRef = confirmDialog;
        // A positive click runs the install-or-download flow and then reports AWTQB116, so that
        // action follows any actions startInstallOrDownload reported.
        confirmDialog.setPositiveListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DebugLog.log('m', 2000, "onclick update button", new Object[0]);
                startInstallOrDownload(extras, dialogRef);

                if (null != extras)
                {
                    String action = extras.getString("param_key_functionid");
                    action = "AWTQB116_" + action;
                    StatManager.getInstance().reportAction(action);
                }

            }
        });

        // A negative click only dismisses the dialog and reports AWTQB117; download state is not
        // touched.
        confirmDialog.setNegativeListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialogRef.dismiss();
                if (null != extras)
                {
                    String action = extras.getString("param_key_functionid");
                    action = "AWTQB117_" + action;
                    StatManager.getInstance().reportAction(action);
                }
            }
        });
        // If attaching to the top activity throws a NullPointerException, it is ignored and the
        // dialog is still shown.
        try
        {
            confirmDialog.attachActivity(ReaderActivityManager.getInstance().getTopActivity());
        }
        catch (NullPointerException talkBackS)
        {

        }
        // AWTQB135 is reported every time a dialog is built, just before show() is called.
        if (null != extras)
        {
            String action = extras.getString("param_key_functionid");
            action = "AWTQB135_" + action;
            StatManager.getInstance().reportAction(action);
        }
        confirmDialog.show();
        return confirmDialog;
    }

}
