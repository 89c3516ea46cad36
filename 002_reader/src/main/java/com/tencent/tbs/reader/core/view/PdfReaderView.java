package com.tencent.tbs.reader.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.io.IOException;

/**
 * Shows a PDF file page under page, each page drawn at the view's width.
 */
public class PdfReaderView extends ReaderView {

    private PdfRenderer renderer = null;
    private ParcelFileDescriptor descriptor = null;
    private ScrollView scroll = null;
    private ViewTreeObserver.OnScrollChangedListener scrollListener = null;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;

    public PdfReaderView(Context context) {
        super(context);
    }

    @Override
    public int onInit() {
        try {
            descriptor = ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (IOException | RuntimeException e) {
            onDestroy();
            return -1;
        }
        final LinearLayout pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        int width = getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < renderer.getPageCount(); i++) {
            PdfRenderer.Page page = renderer.openPage(i);
            int height = (int) ((long) width * page.getHeight() / Math.max(1, page.getWidth()));
            page.close();
            ImageView image = new ImageView(context);
            image.setAdjustViewBounds(true);
            image.setBackgroundColor(Color.WHITE);
            pages.addView(image, new LinearLayout.LayoutParams(width, Math.max(1, height)));
        }
        pages.setOnClickListener(pageTapListener);
        scroll = new ScrollView(context);
        scroll.addView(pages);
        addView(scroll);
        scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                updatePages(pages);
            }
        };
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updatePages(pages);
            }
        };
        scroll.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        scroll.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return 0;
    }

    private void updatePages(LinearLayout pages) {
        if (renderer == null) {
            return;
        }
        int top = scroll.getScrollY() - scroll.getHeight();
        int bottom = scroll.getScrollY() + 2 * scroll.getHeight();
        for (int i = 0; i < pages.getChildCount(); i++) {
            ImageView image = (ImageView) pages.getChildAt(i);
            boolean near = image.getBottom() > top && image.getTop() < bottom;
            if (near && image.getDrawable() == null) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) image.getLayoutParams();
                Bitmap bitmap = Bitmap.createBitmap(lp.width, lp.height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                PdfRenderer.Page page = renderer.openPage(i);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                image.setImageBitmap(bitmap);
            } else if (!near && image.getDrawable() != null) {
                image.setImageDrawable(null);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The listeners sit on the window's tree, which outlives this view.
        if (scroll != null) {
            scroll.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            scroll.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            scroll = null;
        }
        super.onDestroy();
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException e) {
                // already closed
            }
            descriptor = null;
        }
    }
}
