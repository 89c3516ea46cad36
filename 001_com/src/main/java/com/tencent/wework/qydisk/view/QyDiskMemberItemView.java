/*
 * Shows one member row with a contact photo, a name, an optional subtitle, a permission
 * description with a trailing icon and a divider, inflated into this RelativeLayout from a shared
 * list-item layout. The constructor inflates and looks up every child once, so each setter
 * afterwards only writes to a cached child view.
 */
package com.tencent.wework.qydisk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.views.PhotoImageView;

public class QyDiskMemberItemView extends RelativeLayout {
    private PhotoImageView mPhotoView;
    private TextView mNameView;
    private TextView mSubtitleView;
    private TextView mPermDescView;
    private View mDetailIconView;
    private View mRootView;
    private Context mContext;
    private View mDivView;

    public QyDiskMemberItemView(Context context) {
        this(context, null);
    }

    public QyDiskMemberItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        // With attachToRoot true, inflate attaches the layout's children under this view and
        // returns this view itself, so mRootView and this are the same object.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.qy_common_list_item_photo_name_subtitle, this, true);

        // Must follow the inflate call, since findViewById only finds the children once they are
        // attached.
        bindView();

    }

    private void bindView() {
        mPhotoView = (PhotoImageView) mRootView.findViewById(com.tencent.wework.qydisk.R.id.PhotoView);
        mNameView = (TextView) mRootView.findViewById(R.id.mainInfo);
        mSubtitleView = (TextView) mRootView.findViewById(com.tencent.wework.qydisk.R.id.detailInfo);
        mPermDescView = (TextView) mRootView.findViewById(com.tencent.wework.qydisk.R.id.permInfo);
        mDetailIconView = mRootView.findViewById(com.tencent.wework.qydisk.R.id.right_arrow);
        mDivView = mRootView.findViewById(com.tencent.wework.qydisk.R.id.divider);

    }

    public void setPhotoImageView(String userId, int corpId) {
        mPhotoView.setContact(userId, corpId);
    }

    public void setName(CharSequence name) {
        mNameView.setText(name);
    }

    /**
     * A null or empty subtitle is hidden with GONE rather than shown as blank text, so it takes no
     * layout space.
     */
    public void setSubTitle(String subTitle) {
        if (!StringUtil.isNullOrEmpty(subTitle)) {
            mSubtitleView.setText(subTitle);
            mSubtitleView.setVisibility(VISIBLE);
        } else {
            mSubtitleView.setVisibility(GONE);
        }
    }

    public void setDescStr(String str) {
        mPermDescView.setText(str);
    }

    /**
     * Puts the drawable at the end (right) of the description text; a resource id of 0 leaves that
     * position without a drawable.
     */
    public void setDescIcon(int resId) {
        mPermDescView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    /**
     * Takes a resource id, unlike View.setBackground(Drawable); because mRootView is this view,
     * the background covers the whole row.
     */
    public void setBackground(int resid) {
        mRootView.setBackgroundResource(resid);
    }

    public void setDividerVisible(boolean visible) {
        mDivView.setVisibility(visible ? VISIBLE : GONE);
    }

    public View getRoot() {
        return mRootView;
    }
}
