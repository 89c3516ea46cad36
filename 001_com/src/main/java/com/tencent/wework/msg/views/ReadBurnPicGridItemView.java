/*
 * One square cell in a grid of pictures, showing either a picture or, in the add type, an add icon
 * in place of the photo. Callers set the type, picture URL, position and data id, then register a
 * listener. Taps on the photo or on the cell root go to that listener together with those stored
 * values, so the parent can tell which cell and which kind was tapped.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.PhotoImageView;

/**
 * 阅后即焚-多张图片列表 item 处理
 */
public class ReadBurnPicGridItemView extends RelativeLayout implements View.OnClickListener
{
	private final static String TAG = ReadBurnPicGridItemView.class.getSimpleName();

	private PhotoImageView mPhotoView = null;

    private String           mPhotoUrl                = null;

    private ImageView mAlbumAddView = null;

    private IOnAlbumItemViewClickListener mAlbumItemViewClickListener = null;

    private RelativeLayout   mRootView                = null;

    private int mType = AlbumItemViewType.TYPE_IMAGE;	// 默认为图片

    /**
     * Stays -1 until setPosition is called, and that -1 is what the listener receives.
     */
    private int mPosition = -1;

    private int 	mDataId						= 0;		// 数据 id

    public interface IOnAlbumItemViewClickListener
    {
    	void onAlbumPhotoClick(View src, int position, String srcPath, int srcType, int id);
    }

    public static class AlbumItemViewType
    {
    	public final static int TYPE_IMAGE   = 0;	    // 普通图片类型
    	public final static int TYPE_ADD     = 1;	    // "添加图片"类型
    }

    public ReadBurnPicGridItemView(Context context)
    {
        this(context, null);
    }

    public ReadBurnPicGridItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(
                R.layout.read_burn_grid_item_view_layout, this, true);

        // Both the photo and the root forward clicks. In the add type the photo is gone, so taps
        // on the root still reach the listener, with TYPE_ADD.
        this.mRootView = (RelativeLayout) findViewById(R.id.album_item_root);
        this.mPhotoView = (PhotoImageView) findViewById(R.id.album_image_view);
        this.mAlbumAddView = (ImageView) findViewById(R.id.album_add_icon_view);

        this.mPhotoView.setOnClickListener(this);
        this.mRootView.setOnClickListener(this);
        this.mPhotoView.setCircularMode(false);

    }

    /**
     * 设置当前类型
     */
    public void setType(int type){

    	this.mType = type;

        // An unknown type is stored but leaves the visibility of both children as it was.
        switch (mType)
    	{
			case AlbumItemViewType.TYPE_IMAGE:
			{
				this.mPhotoView.setVisibility(View.VISIBLE);
				this.mAlbumAddView.setVisibility(View.GONE);
			} break;
			case AlbumItemViewType.TYPE_ADD:
			{
				this.mPhotoView.setVisibility(View.GONE);
				this.mAlbumAddView.setVisibility(View.VISIBLE);
			} break;
			default:
				break;
    	}
    }

    public int getType()
    {
    	return this.mType;
	}

    /**
     * 显示图片
     */
	public void setPhotoImage(String photoUrl){

		this.mPhotoUrl = photoUrl;
		this.mPhotoView.setImage(photoUrl, R.drawable.default_pic);

	}

	public void setPosition(int position){
		this.mPosition = position;
	}

	/**
	 * Keeps the value only as the data id handed to the listener; super.setId is not called, so
	 * the view id is not changed by this.
	 */
	@Override
	public void setId(int id)
	{
		this.mDataId = id;
	}

	public void setOnAlbumItemViewClickListener(IOnAlbumItemViewClickListener listener){
		this.mAlbumItemViewClickListener = listener;
	}

	private void onAlbumPhotoViewClicked(View view)
	{
		if (null != this.mAlbumItemViewClickListener)
		{
			this.mAlbumItemViewClickListener.onAlbumPhotoClick(view, this.mPosition, this.mPhotoUrl, this.mType, this.mDataId);
		}
	}

    @Override
    public void onClick(View view){
        int controlId = view.getId();
        switch (controlId){
            case R.id.album_image_view:
            case R.id.album_item_root:
            {
            	onAlbumPhotoViewClicked(view);
            } break;
			// This class never gives the add icon a click listener, so this case does nothing.
			case R.id.album_add_icon_view:
                break;
            default:
        }
    }

	/**
	 * Example: a width spec of exactly 120px gives a 120px by 120px cell, whatever height the grid
	 * offers.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// 高度使用宽度的测量值，保证宽高比例为 1:1
		super.onMeasure(widthMeasureSpec, widthMeasureSpec); 
	}
	
}
