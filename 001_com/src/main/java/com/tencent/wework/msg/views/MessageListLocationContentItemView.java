/*
 * Shows a location message as a map image with the place name, and opens the full location screen
 * when tapped. setData stores the location and the message ids and sets the address padding. It
 * then runs refreshView, which writes the name and calls updateMapPreview. updateMapPreview clamps
 * the zoom in place on the shared data item. It then takes the branch picked by
 * sMapViewDisplayStrategy: a live MapView, a cached screenshot file produced through onMapLoaded
 * and onMapScreenShot, or an image fetched from a static-map URL. bindView has to run before
 * setData, because setData and the update paths use the views and the map that bindView looks up.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.BaseRelativeLayout;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.function.location.LocationHelper;
import com.tencent.wework.msg.controller.ShowLocationActivity;
import com.tencent.wework.msg.model.LocationListManager;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;

import java.io.File;
import java.util.Locale;

public class MessageListLocationContentItemView extends BaseRelativeLayout implements View.OnClickListener,
        TencentMap.OnMapLoadedListener, TencentMap.OnScreenShotListener, ViewUtil.IOnPostViewMeasureListener {
    private static final String LOG_TAG_KROSS = "MessageListLocationContentItemView:kross";

    /**
     * Static-map request template: the two %f take latitude then longitude, the %d values take the
     * zoom and then width*height in pixels, and the final %s takes the map SDK key.
     */
    private static final String URL_MAP_SHOT = "https://apis.map.qq.com/ws/staticmap/v2/?center=%f,%f&zoom=%d&size=%d*%d&maptype=roadmap&key=%s";

    /**
     * Values for sMapViewDisplayStrategy, each naming one branch of updateMapPreview.
     */
    public static final int STRATEGY_MAPVIEW_ONLY = 1;
    public static final int STRATEGY_IMAGE_REPLACE_MAPVIEW = 2;
    public static final int STRATEGY_LOAD_REMOTE_URL = 3;

    /**
     * As a compile-time constant, this fixes the branch that updateMapPreview takes for every
     * instance; here that is the remote-URL branch.
     */
    public static final int sMapViewDisplayStrategy = STRATEGY_LOAD_REMOTE_URL;

    /**
     * Pixel size of the requested map image, read again from dimension resources on each
     * remote-URL update.
     */
    private int height;
    private int width;

    public MessageListLocationContentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View initLayout(final LayoutInflater inflater) {
        return inflater.inflate(R.layout.message_list_location_item_content_layout, this);
    }

    private MapView2 mMapView;
    private ImageView mSelfMarker;
    private PhotoImageView mMapPreview;
    private ConfigurableTextView mTvAddress;

    private TencentMap mTencentMap;

    /**
     * Location shown by this view; handleZoom writes the clamped zoom back into this same object,
     * so the caller's item changes too.
     */
    private LocationListManager.LocationDataItem mData;
    /**
     * Ids handed to the location screen on tap; they stay 0 until setData runs.
     */
    private long mConversationId = 0;
    private long mMessageId = 0;
    private int mMessageSubId = 0;

    @Override
    public void bindView() {
        // Registers this view for onPostViewMeasured, which copies the measured height onto the
        // preview image.
        ViewUtil.getViewSize(this, this);
        mTvAddress = (ConfigurableTextView) findViewById(R.id.tv_address);
        mMapView = (MapView2) findViewById(R.id.mapview);
        mMapView.setVisibility(VISIBLE);

        //屏蔽 滑动/放大/缩小 操作
        mMapView.disableTouch(3);

        mMapPreview = (PhotoImageView) findViewById(R.id.iv_map_preview);
        mSelfMarker = (ImageView) findViewById(R.id.iv_self_location_marker);
        // Map controller used by the MapView-based branches and by onMapLoaded to take the
        // screenshot.
        mTencentMap = mMapView.getMap();
        WwLog.i(LOG_TAG_KROSS, "bindView mTencentMap: " + mTencentMap.toString());
    }

    @Override
    public void initView() {
        super.initView();

        mMapPreview.setClickedMask(false, WwUtil.getDrawable(R.drawable.message_list_image_item_view_default_mask));
    }

    @Override
    public void refreshView() {
        if (mData != null) {
            mTvAddress.setText(mData.getName());
        }
        updateMapPreview();
    }

    public void setData(final LocationListManager.LocationDataItem data, long conversationId, long messageId, int messageSubId) {
        WwLog.i(LOG_TAG_KROSS, "setData");
        mData = data;
        mConversationId = conversationId;
        mMessageId = messageId;
        mMessageSubId = messageSubId;

        // 提供间距，防止在一些情况下贴着边显示
        int padding = WwUtil.dip2px(5);
        // The message is looked up only to decide which side gets the extra padding. With 5dp
        // equal to 10px at density 2, a self-sent message gets 10,10,10,10 and any other gets
        // 20,10,10,10.
        MessageItem messageItem = MessageManager.getInstance().getMessageItem(conversationId, messageId);
        if (messageItem.isSelfSend()) {
            // 如果是自己的消息，间距为5:5:5:5
            mTvAddress.setPadding(padding, padding, padding, padding);
        } else {
            // 如果是别人发送的，左边距给更大一点，10:5:5:5
            mTvAddress.setPadding(2 * padding, padding, padding, padding);
        }

        // Refreshes at once, so the new name and map image appear without waiting for another
        // bind.
        refreshView();
    }

    public LocationListManager.LocationDataItem getData() {
        return mData;
    }

    @Override
    public void onClick(View view) {
        // Opens the full location screen with the same ids given to setData and the current data
        // item.
        ShowLocationActivity.start(getContext(), mConversationId, mMessageId, mMessageSubId, 1, mData);
    }

    @Override
    public void onMapLoaded() {
        WwLog.v(LOG_TAG_KROSS, "地图View加载完成，准备截图");
        // Runs only after the screenshot branch has registered this listener; the result arrives
        // in onMapScreenShot.
        mTencentMap.getScreenShot(MessageListLocationContentItemView.this);
    }

    @Override
    public void onMapScreenShot(final Bitmap bitmap) {
        WwLog.v(LOG_TAG_KROSS, "地图截图完成");
        // The file name is the data item's key, the same path updateMapPreview checks, so the next
        // update finds this cached image.
        final String key = mData.buildKey();

        final String saveFilePath = FileUtil.getSaveLocationPreviewPath() + File.separator + key;

        // Saves as JPEG at quality 50. The save result is only logged, so if the write fails the
        // next update uses the MapView again.
        WwLog.v(LOG_TAG_KROSS, "    截图保存路径为: " + saveFilePath + " "
                + ImageUtils.saveBitmapToDisk(bitmap, Bitmap.CompressFormat.JPEG, 50, saveFilePath));

        // Runs the preview update again so the freshly saved file can be picked up.
        updateMapPreview();
    }

    // 将地图zoom限制在4到18之间
    private void handleZoom() {
        // Clamps in place. For example, zoom 0 becomes 15, 20 becomes 18, and 2 or -1 become 4.
        // The 0 check comes first so that 0 is not pushed up to 4.
        if (mData != null) {
            // 缩放级别为0的特殊处理，纠正为15
            if (mData.getZoom() == 0) {
                mData.setZoom(15);
            }
            // 超过18使用18
            if (mData.getZoom() > 18) {
                mData.setZoom(18);
            }
            // 小于4使用4
            if (mData.getZoom() < 4) {
                mData.setZoom(4);
            }
        }
    }

    /**
     * mImageLoaded is true after the last URL load succeeded. mDefaultResId is the placeholder
     * drawable id, which stays -1 until setViewType picks one.
     */
    private int mViewType;
    private boolean mImageLoaded = false;
    private int mDefaultResId = -1;
    private void updateMapPreview() {
        WwLog.v(LOG_TAG_KROSS, "开始更新地图预览 zoom: " + mData.getZoom());
        // The zoom is clamped before any branch reads it, so the map and the URL both get the
        // corrected value.
        handleZoom();
        switch (sMapViewDisplayStrategy) {
            case STRATEGY_MAPVIEW_ONLY:
                // 直接使用MapView加载地图
                mMapView.setVisibility(VISIBLE);
                mMapPreview.setVisibility(GONE);
                mTencentMap.setCenter(mData.getLatLng());
                mTencentMap.setZoom((int) (mData.getZoom()));
                break;
            case STRATEGY_IMAGE_REPLACE_MAPVIEW:
                // 仅在第一次使用MapView，如果查询到本地有截图，优化直接使用图片显示
                final String key = mData.buildKey();
                // This is the same path onMapScreenShot writes to, so an existing file means a
                // screenshot was already saved for this key.
                final String filePath = FileUtil.getSaveLocationPreviewPath() + File.separator + key;

                WwLog.v(LOG_TAG_KROSS, "    LocationDataItem应该存放的位置： " + filePath);

                if (FileUtil.isFileExist(filePath)) {
                    WwLog.v(LOG_TAG_KROSS, "    文件存在，使用ImageView显示");
                    mMapView.setVisibility(GONE);
                    mMapPreview.setVisibility(VISIBLE);
                    mMapPreview.setImage(filePath, -1);
                } else {
                    WwLog.v(LOG_TAG_KROSS, "    文件不存在，使用MapView");
                    mMapView.setVisibility(VISIBLE);
                    mMapPreview.setVisibility(GONE);
                    // Registers onMapLoaded, which takes the screenshot that later fills this
                    // cache.
                    mTencentMap.setOnMapLoadedListener(MessageListLocationContentItemView.this);
                    mTencentMap.setCenter(mData.getLatLng());
                    mTencentMap.setZoom((int) (mData.getZoom()));
                }
                break;
            case STRATEGY_LOAD_REMOTE_URL:
                // 直接请求地址获取图片
                mMapView.setVisibility(GONE);
                mMapPreview.setVisibility(VISIBLE);

                // The requested image size follows the view's own dimension resources.
                width = getResources().getDimensionPixelSize(R.dimen.message_list_item_location_content_width);
                height = getResources().getDimensionPixelSize(R.dimen.message_list_item_location_content_height);
                // Locale.US keeps the decimal point a period whatever the device locale. %f prints
                // six decimals, so latitude 22.5 and longitude 114.05 become 22.500000 and
                // 114.050000, and the zoom is cast to int.
                String url = String.format(Locale.US, URL_MAP_SHOT, mData.getLatitude(), mData.getLongitude(), (int) (mData.getZoom()),
                        width, height, LocationHelper.INSTANCE.getTencentMapSdkKey());

                WwLog.v(LOG_TAG_KROSS, "图片地址：" + url);

                // While no URL load has succeeded, the placeholder is shown and the marker hidden.
                // After a success both steps are skipped, so the old image and marker stay until
                // the new load ends.
                if (!mImageLoaded) {
                    mSelfMarker.setVisibility(INVISIBLE);
                    mMapPreview.setImage("", mDefaultResId);
                }
                // Each update installs a new listener. The marker is shown only when the image
                // loaded, and mImageLoaded records the outcome for the next update.
                mMapPreview.setOnUrlLoadListener(new PhotoImageView.IOnUrlLoadListener(){
                    @Override
                    public void onUrlLoadEnd(boolean isSuccessful, int headImageVersion) {
                        if (!isSuccessful) {
                            WwLog.i(LOG_TAG_KROSS, "onCallBack [RE DA] 地图图片获取失败");
                            mSelfMarker.setVisibility(INVISIBLE);
                            mImageLoaded = false;
                        } else {
                            mSelfMarker.setVisibility(VISIBLE);
                            mImageLoaded = true;
                        }
                    }
                    @Override
                    public void onUrlLoadStart() {
                    }
                });
                mMapPreview.setImage(url, mDefaultResId);
                break;

            default:
                break;
        }
    }

    /**
     * 测量完成后，将预览图高度设为测得的高度
     */
    @Override
    public void onPostViewMeasured(final int width, final int height) {
        // The preview may not have been looked up yet. The cast requires the preview's parent to
        // be a FrameLayout.
        if (mMapPreview != null) {
            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mMapPreview.getLayoutParams();
            layoutParams.height = height;
            mMapPreview.setLayoutParams(layoutParams);
        }
    }

    /**
     * Only types 14 and 15 change the placeholder, the mask and the address margins, and they
     * mirror each other; any other value leaves these as they were. Views that are not bound yet
     * are skipped, so this has effect only after bindView.
     */
    public void setViewType(int viewType) {
        mViewType = viewType;
        if (mMapPreview != null) {
            if (mViewType == 14) {
                mDefaultResId = R.drawable.default_pic_left_padding_with_bg;
                mMapPreview.setMaskType(4);
            } else if (mViewType == 15) {
                mDefaultResId = R.drawable.default_pic_right_padding_with_bg;
                mMapPreview.setMaskType(5);
            }
        }

        if (mTvAddress != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvAddress.getLayoutParams();
            if (mViewType == 14) {
                // Bubble margin plus border width on the left and border width alone on the right;
                // type 15 mirrors this.
                layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.image_bubble_config_bubble_margin) +
                        getResources().getDimensionPixelSize(R.dimen.image_bubble_config_bubble_border_width);
                layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.image_bubble_config_bubble_border_width);
            } else if (mViewType == 15) {
                layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.image_bubble_config_bubble_border_width);
                layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.image_bubble_config_bubble_margin) +
                        getResources().getDimensionPixelSize(R.dimen.image_bubble_config_bubble_border_width);
            }
            mTvAddress.setLayoutParams(layoutParams);
        }
    }
}
