/*
 * Base frame layout for a contact list row. It inflates the shared row layout into itself, builds
 * a ContactListBaseAdapter_ViewHolder over itself in bindView, and forwards most setters to that
 * holder. bindView must run before any setter, since the forwards go through mViewHolder. It also
 * stores the row's list position and view type for callers. Some setters pair holder calls, such
 * as setting the right description style before its text.
 */
package com.tencent.wework.contact.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.CommonListItemData;
import com.tencent.wework.common.model.ICommonListItemView;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.BaseFrameLayout;

import java.util.ArrayList;

public abstract class ContactListItemBaseView<T extends CommonListItemData> extends BaseFrameLayout implements ICommonListItemView<T> {

    /**
     * Created in bindView with this view as the holder's root, so the holder's background, alpha
     * and click calls act on the whole item.
     */
    protected ContactListBaseAdapter_ViewHolder mViewHolder;
    private View mRootView;
    /**
     * The same select_cb view that the holder shows and checks, exposed through getCheckbox.
     */
    private ImageView mCheckBox;

    /**
     * Stored by the list on each bind; ContactListItemView reports mPosition to its button
     * listener.
     */
    private int mPosition, mViewType;

    public ContactListItemBaseView(Context context) {
        super(context);
    }

    public void setPhotoImageVisible(boolean isVisible) {
        if(isVisible) {
            // Width is set to the height the layout gives the photo, for a square photo, so it
            // holds before the first layout pass too.
            ViewUtil.adjustViewW(mViewHolder.mPhotoView, mViewHolder.mPhotoView.getLayoutParams().height);
            ViewUtil.adjustMargin(mViewHolder.mPhotoView, -1, -1, WwUtil.getDimen(R.dimen.contact_list_avata_left_right_margin), -1);
        } else {
            // Hiding collapses the photo to zero width and zeroes the same margin that the visible
            // branch sets, so no gap is left behind.
            ViewUtil.adjustViewW(mViewHolder.mPhotoView, 0);
            ViewUtil.adjustMargin(mViewHolder.mPhotoView, -1, -1, 0, -1);
        }
    }

    public void setPhotoImage(String vid, int type) {
        mViewHolder.mPhotoView.setContact(vid, type);
    }

    public void setPhotoImage(String vid, int type, boolean needHeadCache) {
        mViewHolder.mPhotoView.setContact(vid, type, needHeadCache);
    }

    public void setPhotoImageBitmap(Bitmap bitmap) {
        mViewHolder.mPhotoView.setImageBitmap(bitmap);
    }

    public void setHeader(CharSequence header) {
        mViewHolder.setHeaderTitleTv(header);
    }

    public void setTitle(CharSequence title) {
        // An empty extra and color 0 keep the title's right-hand text color unchanged.
        mViewHolder.setTitle(title, "", 0);
    }

    public void setTitle(CharSequence title, CharSequence extra, int textColor) {
        mViewHolder.setTitle(title, extra, textColor);
    }

    public void setRightRightDrawable(int res) {
        mViewHolder.setRightRightDrawable(res);
    }

    public void setSubTitle(CharSequence subTitle) {
        mViewHolder.setDetail(subTitle);
    }

    public void setSubTitle(CharSequence subTitle, int maxWidth) {
        mViewHolder.setDetail(subTitle);
        // The width limit stays on the detail view across later binds until it is changed again.
        mViewHolder.setDetailMaxWidth(maxWidth);
    }

    public void setDetailForTag(ArrayList<String> detailTags) {
        mViewHolder.setDetailForTag(detailTags);
    }

    public View getDetailForTag() {
        return mViewHolder.getDetailForTag();
    }

    //desc 文字描述 maxWidth 描述最大宽度
    public void setRightDesc(CharSequence desc, Integer maxWidth, Integer marginRight) {
        // The style is set to plain first, so a row that earlier showed a button loses its
        // background, padding and listener before the text is set.
        mViewHolder.setRightDescBtnStyle(false, null, marginRight);
        mViewHolder.setRightDesc(desc, maxWidth);
    }

    public void setRightButton(CharSequence text, OnClickListener listener) {
        // Button style with the default 13 dp right margin; the null maxWidth lifts any width
        // limit.
        mViewHolder.setRightDescBtnStyle(true, listener, null);
        mViewHolder.setRightDesc(text, null);
    }

    public void setRightIndicatorIcon(int res, OnClickListener onClickListener) {
        mViewHolder.setRightIndicatorIcon(res, onClickListener);
    }

    public void setRightIconClickListener(OnClickListener clickListener) {
        mViewHolder.setRightIconClickListener(clickListener);
    }

    public void showRightIndicatorIconRightMargin(boolean show, int rightMargin) {
        // The empty array makes hiding use GONE, so the hidden indicator takes no space.
        mViewHolder.showRightIndicatorIcon(show, new String[0], rightMargin);
    }

    public void setRightIndicatorIcon(int res) {
        // A null listener leaves the arrow not clickable.
        setRightIndicatorIcon(res, null);
    }

    public void setDividerLeftMargin(int left) {
        mViewHolder.setDividerLeftMargin(left);
    }

    public void setDividerWide(boolean isWide) {
        mViewHolder.setDividerWide(isWide);
    }

    public void showBottomDivide(boolean showBottomDivide) {
        mViewHolder.setShowBottomDivide(showBottomDivide);
    }

    public void showTopDivider(boolean show) {
        mViewHolder.showTopDivider(show);
    }

    public View getRootLayout() {
        return mRootView;
    }

    public void setCheckable(boolean show) {
        mViewHolder.setCheckboxVisible(show ? View.VISIBLE : View.GONE);
    }

    public void setChecked(boolean isChecked) {
        mViewHolder.setItemChecked(isChecked);
    }

    public ImageView getCheckbox(){
        return mCheckBox;
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Inflating with this view as root attaches the layout under this frame, so bindView can
        // find the children with findViewById.
        return inflater.inflate(R.layout.contact_list_item_layout, this);
    }

    @Override
    public void bindView() {
        super.bindView();

        // The holder looks up every row child when it is built, so it must be created after
        // inflation.
        mViewHolder = new ContactListBaseAdapter_ViewHolder(this);
        mRootView = this.findViewById(R.id.common_item_container);
        mCheckBox = (ImageView) findViewById(R.id.select_cb);
    }

    @Override
    public T getCallback() {
        return null;
    }

    @Override
    public void setCallback(T data) {

    }

    @Override
    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    public int getPostion() {
        return mPosition;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }

    public int getViewType() {
        return mViewType;
    }

    public void setData(T data) {

    }

}
