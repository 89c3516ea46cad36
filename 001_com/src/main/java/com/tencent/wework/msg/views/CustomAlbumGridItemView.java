/*
 * Renders one square cell of an album grid, which setType switches between a photo, a video
 * thumbnail with its duration, or a camera or file-scan entry tile. The owner fills each cell
 * through setType, setPosition, setId, setPhotoImage and setSelect, then registers an
 * IOnAlbumItemViewClickListener. Taps on the image, the root or the entry tile all report
 * onAlbumPhotoClick with the stored position, url, type and id. A tap on the select badge goes to
 * the listener first, and the cell then toggles its own selection using CustomAlbumEngine's shared
 * count and order.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.msg.model.CustomAlbumEngine;

// 显示在Gridview中item
public class CustomAlbumGridItemView extends RelativeLayout
        implements View.OnClickListener {
    private static final String TAG = "CustomAlbumGridItemView";
    private IOnAlbumItemViewClickListener mAlbumItemViewClickListener = null;
    private String mPhotoUrl = null; // 照片地址
    private int mType = AlbumItemViewType.TYPE_IMAGE; // 类型
    private boolean isSelect = false; // 是否选中
    /**
     * Stays -1 until setPosition is called, and that value is what both click callbacks report.
     */
    private int mPosition = -1; // 位置信息
    /**
     * Filled by the overridden setId rather than the view id; passed to both callbacks and used as
     * the key for the engine's selection order.
     */
    private int mDataId;
    private final RelativeLayout mRootView;
    private final PhotoImageView mPhotoView; // 照片
    private final BlueSelectPoint mSelectIcon; // 选中状态的icon图标
    private final ImageView mVideoIcon;
    private final ImageView mSelectFrame;
    private final LinearLayout mCameraContent;
    private final TextView mCameraTitle;
    private final ImageView mCameraIcon;
    private final TextView mVideoTime;
    private final ViewGroup mVideoWarp;

    public CustomAlbumGridItemView(Context context) {
        this(context, null);
    }

    public CustomAlbumGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater mInflater = LayoutInflater.from(getContext());
        // Inflated with attachToRoot true into this layout, so the findViewById calls below can
        // find the children; they must come after this line.
        mInflater.inflate(R.layout.album_item_view_layout, CustomAlbumGridItemView.this, true);
        mRootView = (RelativeLayout) findViewById(R.id.album_item_root);
        mPhotoView = (PhotoImageView) findViewById(R.id.album_image_view);
        mSelectIcon = (BlueSelectPoint) findViewById(R.id.select_image_view);
        mVideoIcon = (ImageView) findViewById(R.id.video_icon_view);
        mSelectFrame = (ImageView) findViewById(R.id.select_frame_view);
        mCameraContent = (LinearLayout) findViewById(R.id.album_camera_content);
        mCameraTitle = (TextView) findViewById(R.id.album_camera_text);
        mCameraIcon = (ImageView) findViewById(R.id.album_camera_view);
        mVideoTime = (TextView) findViewById(R.id.video_time_text);
        mVideoWarp = (ViewGroup) findViewById(R.id.video_warp);
        mPhotoView.setOnClickListener(CustomAlbumGridItemView.this);
        mSelectIcon.setOnClickListener(CustomAlbumGridItemView.this);
        mCameraContent.setOnClickListener(CustomAlbumGridItemView.this);
        // The root, the image and the entry tile all lead to the same photo callback, so a tap
        // anywhere on the cell except the badge opens the item.
        mRootView.setOnClickListener(CustomAlbumGridItemView.this);
        mPhotoView.setCircularMode(false);
        // Copies the entry tile's press onto the root so the whole cell shows its pressed state;
        // ACTION_MOVE is ignored.
        mCameraContent.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mRootView.setPressed(true);

                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mRootView.setPressed(false);
                        break;

                }
                // Returning false leaves the event unconsumed, so the tile's click listener still
                // fires.
                return false;
            }
        });
    }

    /**
     * Stores the type first, so getType and the callbacks see it even for a value outside the four
     * cases, which leaves visibility as it was.
     */
    public void setType(int type, boolean isNeedVideoFunc) {
        mType = type;

        switch (mType) {
            case AlbumItemViewType.TYPE_IMAGE:
                mPhotoView.setVisibility(VISIBLE);
                mCameraContent.setVisibility(GONE);
                mVideoWarp.setVisibility(GONE);
                break;
            // The camera tile's label depends on isNeedVideoFunc: true shows the video label,
            // false the camera label, and the icon is the same either way.
            case AlbumItemViewType.TYPE_CAMERA:
                mPhotoView.setVisibility(GONE);
                mCameraContent.setVisibility(VISIBLE);
                mVideoWarp.setVisibility(GONE);
                // 设置camera控件的显示状态
                mCameraTitle.setText(isNeedVideoFunc ? R.string.album_item_video : R.string.album_item_camera);
                mCameraIcon.setBackgroundResource(R.drawable.album_camera);
                break;
            case AlbumItemViewType.TYPE_VIDEO:
                mPhotoView.setVisibility(VISIBLE);
                mCameraContent.setVisibility(GONE);
                mVideoWarp.setVisibility(VISIBLE);
                break;
            // File scan reuses the camera tile with its own label and icon.
            case AlbumItemViewType.TYPE_FILESCAN:
                mPhotoView.setVisibility(GONE);
                mCameraContent.setVisibility(VISIBLE);
                mVideoWarp.setVisibility(GONE);
                mCameraTitle.setText(R.string.album_item_filescan);
                mCameraIcon.setBackgroundResource(R.drawable.icon_scan);
                break;

        }
    }

    public void setVideoTime(String time) {
        mVideoTime.setText(time);
    }

    public int getType() {
        return mType;
    }

    public void setPhotoImage(String url) {
        // Only this setter records the url reported on click; setPhotoImageBitmap changes the
        // picture but leaves mPhotoUrl as it was.
        mPhotoUrl = url;
        mPhotoView.setImage(url, R.drawable.default_pic);
    }

    public void setPhotoImageBitmap(Bitmap bitmap) {
        mPhotoView.setImageBitmap(bitmap);
    }

    public void setSelect(boolean select, int selectPhotoOrder) {
        isSelect = select;
        // Order 0 is sent when unselected; for example setSelect(true, 3) shows 3 on the badge
        // with the frame, while setSelect(false, 3) shows 0 and hides the frame.
        mSelectIcon.setSelectNumber(isSelect ? selectPhotoOrder : 0);
        mSelectFrame.setVisibility(isSelect ? VISIBLE : GONE);
        // Keeps the badge drawn above its sibling views.
        mSelectIcon.bringToFront();
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    /**
     * Does not call super, so the view's own id stays unchanged; the number is kept only as
     * mDataId.
     */
    @Override
    public void setId(int photoId) {
        mDataId = photoId;
    }

    public void setOnAlbumItemViewClickListener(IOnAlbumItemViewClickListener listener) {
        mAlbumItemViewClickListener = listener;
    }

    public void showSelectIcon(boolean show) {
        mSelectIcon.setVisibility(show ? VISIBLE : GONE);
    }

    private void onAlbumPhotoViewClicked(View v) {
        WwLog.d(TAG, "onAlbumItemViewClicked", ItemId.PHOTO_ITEM);
        if (mAlbumItemViewClickListener != null) {
            mAlbumItemViewClickListener.onAlbumPhotoClick(v,
                    mPosition, mPhotoUrl, mType, mDataId);
        }
    }

    /**
     * The listener runs first and gets the requested new state. The limit is checked against the
     * count from before the listener ran, and the order is read afterwards, so it reflects
     * whatever the listener did. Without a listener,
     * nothing toggles.
     */
    private void onAlbumSelectIconClicked(View v) {
        WwLog.d(TAG, "onAlbumItemViewClicked", ItemId.SELECT_ITEM);
        if (mAlbumItemViewClickListener != null) {
            // Example: with a max of 9 and 9 selected, tapping an unselected badge gives wasFull
            // true and isSelect false, so the method returns below without toggling; tapping a
            // selected badge at 9 of 9 still deselects.
            boolean wasFull = CustomAlbumEngine.getInstance().getSelectCount() == CustomAlbumEngine.getInstance().getMaxSelectNum();
            mAlbumItemViewClickListener.onAlbumSelectIconClick(
                    v,
                    mPosition,
                    !isSelect,
                    CustomAlbumGridItemView.this,
                    mType,
                    mDataId);
            if (wasFull
                    && !isSelect) {
                return;
            }
            setSelect(!isSelect, CustomAlbumEngine.getInstance().getSelectPhotoOrder(mDataId));
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped child's id; three of the four ids open the item.
        switch (v.getId()) {
            case R.id.album_image_view:
                onAlbumPhotoViewClicked(v);
                break;
            case R.id.select_image_view:
                onAlbumSelectIconClicked(v);
                break;
            case R.id.album_camera_content:
                onAlbumPhotoViewClicked(v);
                break;
            case R.id.album_item_root:
                onAlbumPhotoViewClicked(v);
                break;
        }
    }

    /**
     * Passing the width spec as the height too makes each cell as tall as it is wide.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //让格子固定宽高显示
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public static class AlbumItemViewType {
        public static final int TYPE_IMAGE = 0; // 图片
        public static final int TYPE_CAMERA = 1; // 拍照按钮
        public static final int TYPE_VIDEO = 2; // 视频
        public static final int TYPE_FILESCAN = 3; // 文件扫描
    }

    /**
     * In the shown code these only tag the debug log lines for the two kinds of tap.
     */
    public static class ItemId {
        public static final int PHOTO_ITEM = 1; // 图片控件
        public static final int SELECT_ITEM = 2; // 选中按钮
    }

    /**
     * onAlbumSelectIconClick receives the requested new state, the inverse of the current one, and
     * this cell view, and it runs before the cell updates itself.
     */
    public interface IOnAlbumItemViewClickListener {
        void onAlbumPhotoClick(View v, int position, String photoUrl,
                               int itemType, int photoId);

        void onAlbumSelectIconClick(View v, int position, boolean isSelect, View albumItemView, int itemType, int photoId);
    }
}
