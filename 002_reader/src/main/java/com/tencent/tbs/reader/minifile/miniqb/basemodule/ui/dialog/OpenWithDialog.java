package com.tencent.tbs.reader.minifile.miniqb.basemodule.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.tbs.reader.core.layout.ResourceManager;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.ui.dialog.base.BaseDialog;
import com.tencent.tbs.reader.minifile.miniqb.download.business.core.DownloadListener;
import com.tencent.tbs.reader.minifile.miniqb.fileutil.QbHelper;

import java.util.List;

/**
 * Lists the apps that can open the file. Choosing one sends the intent through the callback and
 * closes the dialog. When the callback allows it, a first row offers the browser's download and
 * shows its progress.
 */
public class OpenWithDialog extends BaseDialog {

    private final OpenWithCallback callback;
    private final Intent intent;
    private final CheckBox rememberBox;
    private TextView downloadRow = null;

    public OpenWithDialog(Context context, final OpenWithCallback callback, Intent intent) {
        super(context);
        this.callback = callback;
        this.intent = intent;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = QbHelper.dpToPx(16);
        root.setPadding(padding, padding, padding, padding);

        if (callback.canDownload()) {
            downloadRow = new TextView(context);
            downloadRow.setTextSize(16);
            downloadRow.setTextColor(0xff2f7de1);
            downloadRow.setMinHeight(QbHelper.dpToPx(48));
            downloadRow.setGravity(Gravity.CENTER_VERTICAL);
            downloadRow.setText(ResourceManager.getString("reader_wx_upgrate_to_qb"));
            downloadRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!callback.isDownloadStarted()) {
                        callback.startDownload(null, progressListener);
                    }
                }
            });
            root.addView(downloadRow);
        }

        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
        for (final ResolveInfo info : apps) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinimumHeight(QbHelper.dpToPx(56));
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(info.loadIcon(pm));
            row.addView(icon, new LinearLayout.LayoutParams(QbHelper.dpToPx(40), QbHelper.dpToPx(40)));
            TextView label = new TextView(context);
            label.setText(info.loadLabel(pm));
            label.setTextSize(16);
            label.setTextColor(0xff222222);
            label.setPadding(QbHelper.dpToPx(12), 0, 0, 0);
            row.addView(label);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onSendingIntent(new Intent(OpenWithDialog.this.intent), info, rememberBox.isChecked());
                    dismiss();
                }
            });
            list.addView(row);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        rememberBox = new CheckBox(context);
        rememberBox.setText(ResourceManager.getString("reader_open_with_remember"));
        root.addView(rememberBox);
        setContentView(root);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callback.onDialogDismiss();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onCancel();
            }
        });
    }

    private final DownloadListener progressListener = new DownloadListener() {
        @Override
        public void onDownloadStart(boolean isNewDownload) {
            setDownloadText("0%");
        }

        @Override
        public void onDownloadProgress(boolean isNewDownload, int percent) {
            setDownloadText(percent + "%");
        }

        @Override
        public void onDownloadSucess(boolean isNewDownload, String filePath, Bundle extras) {
            setDownloadText("100%");
            callback.onConfirm();
        }

        @Override
        public void onDownloadFailed(boolean isNewDownload, Bundle extras) {
            setDownloadText(ResourceManager.getString("reader_wx_upgrate_to_qb"));
        }
    };

    private void setDownloadText(final String text) {
        if (downloadRow != null) {
            downloadRow.post(new Runnable() {
                @Override
                public void run() {
                    downloadRow.setText(text);
                }
            });
        }
    }

    @Override
    public void show() {
        super.show();
        if (downloadRow != null) {
            callback.onDownloadExposed();
        }
    }
}
