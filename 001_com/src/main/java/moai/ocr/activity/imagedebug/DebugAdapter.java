/*
 * Pager adapter that shows one zoomable PhotoView for each file path it is given. instantiateItem
 * decodes the image at that position, wraps it in a full-size RelativeLayout and adds it to the
 * pager. The wrapper view is also the page key, so isViewFromObject can compare by identity and
 * destroyItem can remove it directly.
 */
package moai.ocr.activity.imagedebug;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import moai.view.moaiphoto.PhotoView;

import unnamed.BitmapFilters;

public class DebugAdapter extends PagerAdapter {
    private String[] imagePaths;

    public DebugAdapter(String[] imagePaths) {
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        // The page count is the number of paths, so an empty array gives a pager with no pages.
        return imagePaths.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        RelativeLayout itemView = new RelativeLayout(container.getContext());
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        PhotoView photoView = new PhotoView(container.getContext());

        // The file is decoded again, with 1000 and 1000 as the size arguments, each time this page
        // is instantiated.
        photoView.setImageBitmap(BitmapFilters.decodeSampledFile(imagePaths[position], 1000, 1000));
        itemView.addView(photoView, param);
        container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity is enough here.
        return view == object;
    }
}
