/*
 * Folder list item that inflates its layout once and caches the header, name, count and bottom
 * shadow views by resource id. Each setter then reads its view from that cache instead of
 * searching the view tree.
 */
package com.tencent.wework.namecard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;

public class NameCardFolderView extends FrameLayout {
    /**
     * Keyed by view id and filled only in init, so getView returns null for any id not cached
     * there.
     */
    private SparseArray<View> mViewMap = new SparseArray<>();

    public NameCardFolderView(Context context) {
        super(context);
        init(context);
    }

    public NameCardFolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NameCardFolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.name_card_folder_item_view, this);
        findView(R.id.header);
        findView(R.id.folder_name);
        findView(R.id.count);
        findView(R.id.bottom_shadow);
    }

    public void setFolderName(String folderName) {
        ((TextView)getView(R.id.folder_name)).setText(folderName);
    }

    /**
     * Appending an empty string turns the number into text, so setText does not treat the int as a
     * string resource id.
     */
    public void setCount(int count) {
        ((TextView)getView(R.id.count)).setText(count + "");
    }

    public void setHeaderStyle(boolean isFirst) {
        View header = getView(R.id.header);

        if (isFirst) {
            header.setBackgroundResource(R.drawable.namecard_folder_header_first);
        } else {
            header.setBackgroundResource(R.drawable.namecard_folder_header);
        }
    }

    public void setBottomShadowShow(boolean isShow) {
        // INVISIBLE rather than GONE keeps the shadow's space, so hiding it does not change the
        // item's height.
        getView(R.id.bottom_shadow).setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    private void findView(int rid) {
        mViewMap.put(rid, findViewById(rid));
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T getView(int rid) {
        return (T) mViewMap.get(rid);
    }
}
