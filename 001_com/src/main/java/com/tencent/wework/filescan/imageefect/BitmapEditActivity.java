package com.tencent.wework.filescan.imageefect;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.filescan.R;
import com.tencent.wework.filescan.util.FileScanUtil;

import java.util.ArrayList;

import moai.ocr.activity.BaseActivity;
import moai.ocr.model.RoiBitmap;
import moai.ocr.view.edit.PhotoViewPager;

import unnamed.LoadingDialog;
import unnamed.StorageUtil;

/**
 * The file scan's edit screen. It shows the pages that the camera keeps in
 * FileScanUtil.datalist() and sends them, as images or as one PDF, back to the scan's caller
 * through FileScanUtil.sendFile. Back returns to the camera, which keeps the pages.
 */
public class BitmapEditActivity extends BaseActivity {

    public final static String EXTRA_MUTI_DOCUMENT = "EXTRA_MUTI_DOCUMENT";

    private TextView title;

    private PhotoViewPager photoViewPager;

    private PhotoAdapter photoAdapter;

    /**
     * Index of the page on screen.
     */
    private int currentPositon = 0;

    private LoadingDialog mTipDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_scan_edit);
        title = (TextView) findViewById(R.id.editname);
        photoViewPager = (PhotoViewPager) findViewById(R.id.viewpager);

        // With several pages allowed, each page gets its delete button.
        boolean mutiDocument = getIntent().getBooleanExtra(EXTRA_MUTI_DOCUMENT, true);
        photoAdapter = new PhotoAdapter(photoViewPager, imageCache, FileScanUtil.datalist(), mutiDocument);
        photoAdapter.setNotifyViewCallback(notifyViewCallback);
        photoViewPager.setAdapter(photoAdapter);
        // The page the camera has just put at a chosen place, else the last one.
        currentPositon = FileScanUtil.initCurrentPos();
        photoViewPager.setCurrentItem(currentPositon, false);
        title.setText(title(currentPositon + 1));
        photoViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                photoAdapter.resetScale(currentPositon);
                currentPositon = position;
                title.setText(title(position + 1));
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupSendDialog();
            }
        });
    }

    private PhotoAdapter.NotifyViewCallback notifyViewCallback = new PhotoAdapter.NotifyViewCallback() {
        @Override
        public void notifyRemoveCurrent() {
            showDeleteDialog();
        }

        @Override
        public void notifyScaleChange(boolean originScale) {
            // The bars stay only while the page is at its fitted size.
            int visibility = originScale ? View.VISIBLE : View.GONE;
            findViewById(R.id.topbar).setVisibility(visibility);
            findViewById(R.id.bottombar).setVisibility(visibility);
        }

        @Override
        public void notifyBegin() {
            showLoading();
        }

        @Override
        public void notifyEnd() {
            hideLoading();
        }
    };

    /**
     * Delete removes the current page; retake removes it and goes back to the camera, which puts
     * the next picture in its place and opens this screen on it again.
     */
    protected void showDeleteDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.ocr_edit_title)
                .setMessage(R.string.delete_page_tips)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deletePage();
                    }
                }).setNeutralButton(R.string.re_take_photo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FileScanUtil.currentPositon = currentPositon;
                        photoAdapter.removeAnimItem(FileScanUtil.datalist().get(currentPositon));
                        FileScanUtil.remove(currentPositon);
                        finish();
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    protected void deletePage() {
        photoAdapter.removeAnimItem(FileScanUtil.datalist().get(currentPositon));
        currentPositon = FileScanUtil.remove(currentPositon);
        photoAdapter.notifyDataSetChanged();
        // Without pages there is nothing to edit or send: back to the camera.
        if (FileScanUtil.datalist().isEmpty()) {
            finish();
            return;
        }
        photoViewPager.setCurrentItem(currentPositon, false);
        title.setText(title(currentPositon + 1));
    }

    /**
     * Item 0 of the choice sends the pages as images, the other one as one PDF.
     */
    protected void popupSendDialog() {
        new AlertDialog.Builder(this).setItems(R.array.share_type, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendPages(which == 0);
            }
        }).show();
    }

    /**
     * Saves the pages, straightened and filtered, in the file scan folder on a worker thread, then
     * hands the paths to the caller: FileScanUtil.sendFile gives them as the result and closes.
     */
    protected void sendPages(final boolean images) {
        showLoading();
        final ArrayList<RoiBitmap> pages = new ArrayList<>(FileScanUtil.datalist());
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> paths = new ArrayList<>();
                if (images) {
                    for (int i = 0; i < pages.size(); i++) {
                        Bitmap page = StorageUtil.loadBitmap(imageCache, pages.get(i));
                        String path = FileScanUtil.saveToFile(page, FileScanUtil.getFileScanDir(),
                                FileScanUtil.name + "_" + (i + 1));
                        if (path.length() > 0) {
                            paths.add(path);
                        }
                    }
                } else {
                    String pdf = FileScanUtil.bitmapsToPdf(imageCache, pages, FileScanUtil.getFileScanDir(),
                            FileScanUtil.name + ".pdf");
                    if (pdf != null) {
                        paths.add(pdf);
                    }
                }
                Threads.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        if (paths.isEmpty()) {
                            Toast.makeText(BitmapEditActivity.this, R.string.scan_share_generate_image_fail,
                                    Toast.LENGTH_SHORT).show();
                        } else if (images) {
                            FileScanUtil.sendFile(BitmapEditActivity.this, paths, null);
                        } else {
                            FileScanUtil.sendFile(BitmapEditActivity.this, null, paths);
                        }
                    }
                });
            }
        });
    }

    /**
     * The pages are those of FileScanUtil.datalist(), so the camera passes no list.
     */
    public static Intent createIntent(Context context, ArrayList<RoiBitmap> roiBitmaps, boolean mutiDocument) {
        Intent intent = new Intent(context, BitmapEditActivity.class);
        intent.putExtra(EXTRA_MUTI_DOCUMENT, mutiDocument);
        return intent;
    }

    /**
     * Positions are 1-based, e.g. title(2) with three pages gives "2/3".
     */
    private String title(int pos) {
        return pos + "/" + FileScanUtil.datalist().size();
    }

    @Override
    public void showLoading() {
        if (mTipDialog == null) {
            mTipDialog = new LoadingDialog.Builder(this).build();
        }
        mTipDialog.show();
    }

    @Override
    public void hideLoading() {
        if (mTipDialog != null) {
            mTipDialog.dismiss();
            mTipDialog = null;
        }
    }
}
