/*
 * Holds one attachment cell in a RecyclerView list, made of a cover image with an optional play
 * badge, a name label, a delete button and a divider. updateView fills the cell from an ItemData.
 * setAddNewMode and setPhotoMode switch the same holder between the add-entry layout and the
 * normal attachment layout, so a recycled holder keeps whichever mode was set last until the other
 * is called. Clicks go to listeners and an owner adapter that are assigned to public fields after
 * construction, along with the current adapter position. Images load through the shared image
 * loader, and bitmap results are remembered per URL in a weak cache owned by this holder.
 */
package com.tencent.wework.multitalk.view.attachment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.imageloader.WwImgLoaderManager;
import com.tencent.wework.common.image.ICallBackListener;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.MaskedImageView;
import com.tencent.wework.enterprise.worklog.api.ItemData;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

class PhotoViewHolder extends RecyclerView.ViewHolder {
    private ImageView photoView;
    private RelativeLayout coverLayout;
    private TextView nameTxt;
    private String url = null;
    private ImageView delImg;
    private ImageView videoBtn;
    private View divider;

    /**
     * Weak values let bitmaps be collected when nothing else holds them; entries are never
     * removed, so a collected entry stays as an empty reference and its URL is loaded again on
     * next use.
     */
    private Map<String, WeakReference<BitmapDrawable>> weakCache = new HashMap<>();
    private View.OnTouchListener addNew = null;
    private Context context = null;

    /**
     * Passed back to both listeners so they know which adapter the position belongs to; while it
     * is null, updateView and setAddNewMode skip setting the text size.
     */
    public AttachLinearAdapter ownerAdapter;

    public AttachLinearAdapter.IOnItemDelClickListener onItemDelClickListener;
    public AttachLinearAdapter.IOnItemClickListener onItemClickCallback;

    public PhotoViewHolder(View itemView) {
        super(itemView);

        // The lambdas below read the listener fields at click time, so listeners assigned after
        // construction still take effect.
        final PhotoViewHolder ins = this;

        this.context = itemView.getContext();
        this.coverLayout = (RelativeLayout) itemView.findViewById(R.id.coverLayout);
        this.nameTxt  = (TextView) itemView.findViewById(R.id.nameTxt);
        this.delImg = (ImageView) itemView.findViewById(R.id.delImg);
        this.videoBtn = (ImageView) itemView.findViewById(R.id.playBtn);
        this.divider = itemView.findViewById(com.tenpay.R.id.divider);

        installPhotoView((ImageView) itemView.findViewById(R.id.coverImg));

        this.delImg.setOnClickListener((v)->{
            if (ins.onItemDelClickListener != null) {
                // The position is read when the click happens, so it follows moves in the list; it
                // can be RecyclerView.NO_POSITION while the item is being removed.
                ins.onItemDelClickListener.onItemClick(ins.ownerAdapter, ins.getAdapterPosition());
            }
        });

        itemView.setOnClickListener((v)->{
            if (null == ins.onItemClickCallback) {
                return;
            }
            ins.onItemClickCallback.onItemClick(ins.ownerAdapter, ins.getAdapterPosition());
        });
    }

    public Context getContext(){
        return context;
    }

    private void installPhotoView(ImageView imageView){
        // Only a MaskedImageView gets 2dp rounded corners; any other ImageView is used as it is,
        // and both get center-crop scaling.
        if(imageView instanceof MaskedImageView){
            ((MaskedImageView) imageView).setRoundedCornerMode(true, WwUtil.dip2px(2.0F));
        }
        this.photoView = imageView;
        this.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public void updateView(ItemData item) {
        if(this.ownerAdapter != null){
            this.nameTxt.setTextSize(this.ownerAdapter.getItemTextSize());
        }
        this.nameTxt.setText(item.getDisplayName());
        // A non-empty URL starts a load with the drawable as placeholder, while an empty one shows
        // only the drawable; the play badge is visible only for video items.
        asyncSetImage(item.getUrl(), item.getDrawableResId());
        ViewUtil.setViewVisibility(this.videoBtn, item instanceof AttachmentItemData.VideoItemData);
    }

    /**
     * Hides the cover, divider and delete button and shows the add-entry label; setPhotoMode makes
     * those views visible again and clears the touch listener.
     */
    public void setAddNewMode() {
        ViewUtil.setViewGone(this.coverLayout);
        ViewUtil.setViewGone(this.divider);
        ViewUtil.setViewGone(this.delImg);
        this.nameTxt.setText(WwUtil.getString(R.string.attach_add));
        this.itemView.setOnTouchListener(this.addNew);
        if(this.ownerAdapter != null){
            this.nameTxt.setTextSize(this.ownerAdapter.getItemTextSize());
        }
    }

    public void setPhotoMode(){
        ViewUtil.setViewVisible(this.coverLayout);
        ViewUtil.setViewVisible(this.divider);
        ViewUtil.setViewVisible(this.delImg);
        this.itemView.setOnTouchListener(null);
    }

    /**
     * resDefId is the whole image when url is empty and the placeholder passed to the loader
     * otherwise.
     */
    public void asyncSetImage(final String url, int resDefId) {
        if (TextUtils.isEmpty(url)) {
            this.photoView.setImageResource(resDefId);
        } else {
            WeakReference<BitmapDrawable> templete = this.weakCache.get(url);
            // A live cache entry whose bitmap is not recycled ends the call here. Otherwise a
            // load is started for this URL.
            if (templete != null && templete.get() != null) {
                BitmapDrawable drawable = templete.get();
                Bitmap bitmap = drawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    this.photoView.setImageDrawable(drawable);
                    return;
                }
            }

            // The loader receives the target view and sets the image itself; the listener only
            // logs failures and caches bitmap results, and returning false from both callbacks
            // leaves the loader's default handling in place.
            WwImgLoaderManager.getInstance().loadImage(getContext(), url, resDefId, false, this.photoView, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    WwLog.e("asyncSetImage loadImage Exception: " + e);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (resource instanceof BitmapDrawable) {
                        // Drawables that are not BitmapDrawable are still shown by the loader but
                        // are not cached.
                        weakCache.put(url, new WeakReference<BitmapDrawable>((BitmapDrawable) resource));
                    }
                    return false;
                }
            });
        }
    }

    private ICallBackListener callBack = new ICallBackListener() {
        @Override
        public void onCallBack(Object param, int state, BitmapDrawable drawable) {
            if (param == null || drawable == null) {
                return;
            }
            if (param.equals(url) == false) {
                return;
            }
            weakCache.put(url, new WeakReference<BitmapDrawable>(drawable));
            photoView.setImageDrawable(drawable);
        }
    };
}
