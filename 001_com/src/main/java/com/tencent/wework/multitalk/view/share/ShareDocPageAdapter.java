/*
 * Pages through a list of image urls in a slide pager, binding each page's holder to its url and
 * to the shapes drawn over that page. Shapes are kept per page number as insertion-ordered maps
 * keyed by an integer. setShapeList replaces a page's map and, if a view for that page is
 * available and still bound to it, updates its overlay at once. bindView applies the stored shapes
 * whenever a page is bound. Set the touch delegate before pages are inflated, because each new
 * holder captures it only once.
 */
package com.tencent.wework.multitalk.view.share;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.SlidePagerAdapter;
import com.tencent.wework.multitalk.view.ShareDocOverlayView;
import com.tencent.wework.sharedoc.model.shape.IShareDocShape;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ShareDocPageAdapter extends SlidePagerAdapter {

    private IOnPhotoTouchDelegate mOnPhotoTouchDelegate;
    private List<String> mUrls = new ArrayList<>();

    private SparseArray<LinkedHashMap<Integer, IShareDocShape>> mShapeList = new SparseArray<>();

    public void setOnViewTapListener(IOnPhotoTouchDelegate l) {
        mOnPhotoTouchDelegate = l;
    }

    public void bindData(List<String> urls) {
        if (urls != null) {
            // The list is kept by reference. A null argument is ignored, and the previous urls
            // stay in place.
            mUrls = urls;
            notifyDataSetChanged();
        }
    }

    /**
     * On first access, creates and stores an empty map. Callers can fill the returned map, and the
     * next bind of that page draws those shapes.
     */
    public LinkedHashMap<Integer, IShareDocShape> getShapeList(int pageNo) {
        LinkedHashMap<Integer, IShareDocShape> shapes = mShapeList.get(pageNo);
        if (shapes == null) {
            shapes = new LinkedHashMap<>();
            mShapeList.put(pageNo, shapes);
        }

        return shapes;
    }

    public void setShapeList(int pageNo, LinkedHashMap<Integer, IShareDocShape> shapes) {
        mShapeList.put(pageNo, shapes);
        View targetView = getItemView(pageNo);
        if (targetView != null) {
            ViewHolder holder = (ViewHolder) targetView.getTag();
            // A reused view may now show another page, so shapes are pushed only when the holder
            // still holds pageNo.
            if (holder.position == pageNo) {
                if (shapes == null) {
                    holder.setShapeList(null);
                } else {
                    holder.setShapeList(shapes.values());
                }
            }
        }
    }

    @Override
    public View bindView(View reuseView, int position, ViewGroup parent) {
        if (reuseView == null) {
            Context ctx = parent.getContext();
            // The page layout is inflated without a parent, and the new holder is attached to the
            // view as its tag so that reuse finds it.
            reuseView = LayoutInflater.from(ctx).inflate(R.layout.voip_share_doc_fragment_page_layout, null);
            ViewHolder holder = new ViewHolder();
            holder.overlayView = (ShareDocOverlayView) reuseView.findViewById(R.id.voip_share_doc_overlay);
            holder.loadingView = reuseView.findViewById(R.id.voip_share_doc_loading);
            holder.bindReloadView(reuseView.findViewById(R.id.voip_share_doc_reload));
            ImageView imageView = (ImageView) reuseView.findViewById(R.id.voip_share_doc_page);
            // The same delegate serves as both the pointer-count provider and the touch delegate.
            holder.bindImageView(imageView, mOnPhotoTouchDelegate, mOnPhotoTouchDelegate);
            reuseView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) reuseView.getTag();
        // position must be below mUrls.size(), which getCount reports.
        String url = mUrls.get(position);
        holder.setUrl(position, url);
        LinkedHashMap<Integer, IShareDocShape> shapes = mShapeList.get(position);
        // A page with no stored shapes clears the overlay, so a reused view does not keep the
        // shapes of the page it showed before.
        if (shapes == null) {
            holder.setShapeList(null);
        } else {
            holder.setShapeList(shapes.values());
        }
        return reuseView;
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }
}
