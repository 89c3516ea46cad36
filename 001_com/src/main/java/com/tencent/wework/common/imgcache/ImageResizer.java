package com.tencent.wework.common.imgcache;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.tencent.wework.common.cache.Utils;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import java.io.File;
import java.io.InputStream;

/**
 * An ImageWorker that decodes bitmaps sampled down to a requested size and
 * manages the cached copies of downloaded images.
 */
public abstract class ImageResizer extends ImageWorker
{
	private static final String TAG = "ImageResizer";
	
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_SMALL = 1;
    public static final int TYPE_BIG = 2;//大图
    public static final int TYPE_SRC = 3;//原图
    public static final int TYPE_MIDDLE = 4;//中图
    
    /**
     * formatUrl strips a trailing "/" plus one of these values. The slash is part of the match, so
     * "x/140" matches only 140 and not 40. The values 1, 2 and 3 are also the suffixes that
     * getFileIdDownloadType(int) appends.
     */
    public static int[] formatArray = new int[]{ 0, 1, 2, 3, 40, 60, 100, 120, 132, 140, 150, 200, 290, 640, 1280 };
    
    /**
     * sizeOf is not overridden, so the capacity counts entries, not bytes. Both caches are static
     * and shared by every instance in the process.
     */
    private static LruCache<Integer, Bitmap> mDefaultBmpCache = new LruCache<Integer, Bitmap>(1024 * 1024);
    private static LruCache<Integer, Drawable> mDefaultDrawableCache = new LruCache<Integer, Drawable>(1024 * 1024);

    protected int mImageWidth;//新生成的图片宽度
    protected int mImageHeight;//新生成的图片高度

    public ImageResizer(String imageUrl, int width, int height)
    {
        super(imageUrl);
        setImageSize(width, height);
    }

    public ImageResizer(String imageUrl)
    {
        super(imageUrl);
    }

    /**
     * Set the target image width and height.
     *
     * @param width
     * @param height
     */
    public void setImageSize(int width, int height)
    {
        mImageWidth = width;
        mImageHeight = height;
    }

    /**
     * Set the target image size (width and height will be the same).
     *
     * @param size
     */
    public void setImageSize(int size)
    {
        setImageSize(size, size);
    }

    /**
     * Decode and sample down a bitmap from resources to the requested width and
     * height.
     *
     * @param res          The resources object containing the image data
     * @param resId        The resource id of the image data
     * @param reqWidth     The requested width of the resulting bitmap
     * @param reqHeight    The requested height of the resulting bitmap
     * @param cache        The ImageCache used to find candidate bitmaps for use with inBitmap
     * @return A bitmap sampled down from the original with the same aspect ratio and dimensions
     *         that are equal to or greater than the requested width and height
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
            int reqWidth, int reqHeight, ImageCache cache)
    {

        // BEGIN_INCLUDE (read_bitmap_dimensions)
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // In bounds-only mode the decoder fills outWidth and outHeight without allocating pixels,
        // and returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // END_INCLUDE (read_bitmap_dimensions)

        // If we're running on Honeycomb or newer, try to use inBitmap
        if (Utils.hasHoneycomb())
        {
            // A null cache is allowed here; addInBitmapOptions then only sets inMutable.
            addInBitmapOptions(options, cache);
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Decode and sample down a bitmap from a byte array to the requested width and height.
     *
     * @param data      The encoded image data
     * @param reqWidth  The requested width of the resulting bitmap
     * @param reqHeight The requested height of the resulting bitmap
     * @param cache     The ImageCache used to find candidate bitmaps for use with inBitmap
     * @return A bitmap sampled down from the original with the same aspect ratio and dimensions
     *         that are equal to or greater than the requested width and height, or null on failure
     */
    public static Bitmap decodeSampledBitmapFromByteArray(byte[] data,
    		int reqWidth, int reqHeight, ImageCache cache)
    {
    	try
    	{
    		 // BEGIN_INCLUDE (read_bitmap_dimensions)
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // A null data array throws here; the catch below turns it into a null result.
            BitmapFactory.decodeByteArray(data, 0, data.length, options);

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            
            //set pixel format
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            
            // END_INCLUDE (read_bitmap_dimensions)

            // If we're running on Honeycomb or newer, try to use inBitmap
            if (Utils.hasHoneycomb() && cache != null)
            {
                addInBitmapOptions(options, cache);
            }

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // Decode errors, including OutOfMemoryError, are caught as Throwable, and the method
            // returns null.
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    	}
    	catch (Throwable e)
    	{
    		WwLog.w(TAG, "decodeSampledBitmapFromByteArray e: ", e);
		}
    	return null;
    }

    /**
     * Decode and sample down a bitmap from a file to the requested width and height.
     *
     * @param filename  The full path of the file to decode
     * @param reqWidth  The requested width of the resulting bitmap
     * @param reqHeight The requested height of the resulting bitmap
     * @param cache     The ImageCache used to find candidate bitmaps for use with inBitmap
     * @return A bitmap sampled down from the original with the same aspect ratio and dimensions
     *         that are equal to or greater than the requested width and height
     */
    public static Bitmap decodeSampledBitmapFromFile(String filename,
            int reqWidth, int reqHeight, ImageCache cache)
    {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // If we're running on Honeycomb or newer, try to use inBitmap
        if (Utils.hasHoneycomb())
        {
            addInBitmapOptions(options, cache);
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Unlike the byte-array and stream variants, this keeps the default pixel config and has
        // no catch, so thrown errors reach the caller.
        return BitmapFactory.decodeFile(filename, options);
    }

    /**
     * Decode and sample down a bitmap from an input stream to the requested width and height.
     *
     * @param inputStreamCreator Opens and closes the stream to read from; it is opened twice
     * @param reqWidth           The requested width of the resulting bitmap
     * @param reqHeight          The requested height of the resulting bitmap
     * @param cache              The ImageCache used to find candidate bitmaps for use with inBitmap
     * @return A bitmap sampled down from the original with the same aspect ratio and dimensions
     *         that are equal to or greater than the requested width and height, or null on failure
     */
    public static Bitmap decodeSampledBitmapFromDescriptor(IInputStreamFactory inputStreamCreator,
            int reqWidth, int reqHeight, ImageCache cache)
    {
    	try
    	{
    		// The bounds pass consumes the stream, so the factory is asked twice and must yield
    		// the same bytes both times. closeInputStream takes no argument, so the factory tracks
    		// its current stream itself.
    		InputStream ifs = inputStreamCreator.newInputStream();
    		if (ifs == null)
    		{
    			return null;
    		}
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(ifs, null, options);
            // The first stream is closed before the second is opened, so the factory holds at most
            // one stream at a time.
            inputStreamCreator.closeInputStream();

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            // If we're running on Honeycomb or newer, try to use inBitmap
            if (Utils.hasHoneycomb())
            {
                addInBitmapOptions(options, cache);
            }
            // The first stream has been consumed, open a new one for the real decode
            ifs = inputStreamCreator.newInputStream();
    		// The second open can fail on its own; that is reported as null, like a failed first
    		// open.
    		if (ifs == null)
    		{
    			return null;
    		}
            final Bitmap bmpOut = BitmapFactory.decodeStream(ifs, null, options);
            inputStreamCreator.closeInputStream();
            return bmpOut;
    	}
    	catch (Throwable e)
    	{
    		WwLog.w(TAG, "decodeSampledBitmapFromDescriptor ", e);
    		try
    		{
    			inputStreamCreator.closeInputStream();
    		}
    		catch (Throwable t)
    		{
    			WwLog.w(TAG, "decodeSampledBitmapFromDescriptor close ", t);
    		}
		}
    	return null;
    }

    /**
     * Adds inBitmap parameters to image decoding options, reusing a bitmap
     * from the cache's reusable set if a suitable one is available.
     *
     * @param options    BitmapFactory.Options with out* options populated
     * @param cache      ImagerCache used to retrieve a bitmap to use for inBitmap
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void addInBitmapOptions(BitmapFactory.Options options, ImageCache cache)
    {
        // inBitmap only works with mutable bitmaps, so force the decoder to
        // return mutable bitmaps.
        options.inMutable = true;

        if (cache != null)
        {
            // Try and find a bitmap to use for inBitmap
            Bitmap inBitmap = cache.getBitmapFromReusableSet(options);

            if (inBitmap != null)
            {
            	WwLog.d(TAG, "Found bitmap to use for inBitmap");
                // The cache picks a bitmap compatible with these options; if none fits, the
                // decoder allocates a new one.
                options.inBitmap = inBitmap;
            }
        }
    }

    /**
     * Width is checked first; height is considered only when the width already fits. The result is
     * 1 when both fit. For example, 4000x3000 requested at 400x300 gives widthRatio 10, and
     * 12,000,000/100 = 120,000 is not above the 120,000 cap, so it stays 10.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        // BEGIN_INCLUDE (calculate_sample_size)
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (width > reqWidth)
        {
            // Start from the ratio of the width to the requested width
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = widthRatio; 

            // This offers some additional logic in case the image has a
            // strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into memory. So we should be more
            // aggressive with sample down the image (=larger inSampleSize).

            final float totalPixels = width * height;

            // Anything more than the requested pixels we'll sample down
            // further
            final float totalReqPixelsCap = reqWidth * reqHeight;

            // Raises the sample size until the sampled pixel count is at most reqWidth*reqHeight.
            // This covers wide images whose width ratio alone leaves too many pixels.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap)
            {
                inSampleSize++;
            }
        }
        else if (height > reqHeight)
        {
            // Start from the ratio of the height to the requested height
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            inSampleSize = heightRatio;

            // This offers some additional logic in case the image has a
            // strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into memory. So we should be more
            // aggressive with sample down the image (=larger inSampleSize).

            final float totalPixels = width * height;

            // Anything more than the requested pixels we'll sample down
            // further
            final float totalReqPixelsCap = reqWidth * reqHeight;

            // Reached only when the width fits but the height does not, for example 300x4000
            // requested at 400x400: the ratio is 10 and 1,200,000/100 = 12,000 fits at once.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap)
            {
                inSampleSize++;
            }
        }

        return inSampleSize;
    }

    /**
     * Only the first matching suffix is removed. For example, "id/640" becomes "id". Null, empty
     * and suffix-free URLs are returned unchanged.
     */
    public static String formatUrl(String url)
    {
    	if (url == null || url.length() <= 0) return url;
    	int srcLength = url.length();
    	for (int format : formatArray)
    	{
    		if (url.endsWith("/" + format))
    		{
    			return url.substring(0, srcLength - String.valueOf(format).length() - 1);
    		}
    	}
    	return url;
    }
    
    /**
     * 获取默认图片
     */
    public static Bitmap getDefaultBitmap(int resId)
    {
    	// Failed decodes are not cached, so they are retried on the next call. Every caller with
    	// the same resId gets the same Bitmap instance.
    	Bitmap ret = mDefaultBmpCache.get(resId);
    	if (ret == null)
    	{
    		ret = BitmapFactory.decodeResource(WwUtil.APPLICATION_CONTEXT.getResources(),
    			resId);
    		if (ret != null) mDefaultBmpCache.put(resId, ret);
    		else
    		{
    			WwLog.w(TAG, "Exception. getDefaultBitmap() bitmap == null. ", resId);
    		}
    	}
    	
    	return ret;
    }
    
    /**
     * 获取默认图片
     */
    public static Drawable getDefaultDrawable(int resId)
    {
    	Drawable ret = mDefaultDrawableCache.get(resId);
    	if (ret == null)
    	{
    		// The cached Drawable instance is shared by all callers of the same resId, so state
    		// set on it (bounds, alpha) is seen by all of them.
    		ret = WwUtil.APPLICATION_CONTEXT.getResources().getDrawable(resId);
    		if (ret != null) mDefaultDrawableCache.put(resId, ret);
    		else
    		{
    			WwLog.w(TAG, "Exception. getDefaultBitmap() drawable == null. ", resId);
    		}
    	}
    	
    	return ret;
    }
    
    /**
     * 地址图片是否已经下载
     */
    public boolean isBitmapExist(String url, int type, boolean isCard)
    {
    	if (url == null) return false;
    	final String key = transformUrl(url, type, isCard);
    	// A key that is a local path is checked on the file system; any other key is looked up in
    	// the disk cache.
    	if (FileUtil.isLocalPath(key))
    	{
    		return FileUtil.isFileExist(key);
    	}
    	File file = getBitmapFile(key);
    	return file != null ? true : false;
    }
    
    
    /**
     * 获取图片路径
     */
    public String getBitmapPath(String url, int type, boolean isCard)
    {
    	if (url == null) return "";
    	final String key = transformUrl(url, type, isCard);
    	// A leading "/" marks a local path. If that file is missing, the same key is still tried
    	// in the disk cache. The method returns "" rather than null when nothing is found.
    	if (key.startsWith("/"))
    	{//存储于本地的标志
    		// 图片在SD, 直接返回
    		if (FileUtil.isFileExist(key)) return key;
    	}
    	File file = getBitmapFile(key);
    	if (file != null)
    	{
    		return file.getAbsolutePath();
    	}
    	return "";
    }
    
    /**
     * 获取图片文件
     */
    public File getBitmapFile(String key)
    {
    	final ImageCache cache = getmImageCache();
    	if (cache == null) return null;
    	return cache.getBitmapFileFromDiskCache(key);
    }
    
    public abstract String transformUrl(String url, int type, boolean isCard);
    
    @Override
    protected boolean needSaveDiskCacheForKey(Object key)
    {
    	if (key == null) return false;
    	String url = String.valueOf(key);
    	if (url == null) return false;
    	
    	// Keys that are local paths are never copied into the disk cache.
    	return !(url.startsWith("/"));
    }
    
    @Override
    protected boolean needProcessDownload(Object key, boolean isDownload)
    {
    	if (key == null) return false;
    	// isDownload forces true; otherwise only http and https keys are downloaded.
    	if (isDownload) return true;
    	String url = String.valueOf(key);
    	if (url == null) return false;
    	if (url.startsWith("http://") || url.startsWith("https://"))
    	{
    		return true;
    	}
    	return false;
    }
    
    /**
     * 
     * 处理将下载到本地图片按型号重新保存
     */
    protected void transformSmallPhoto(Bitmap bitmap, String key, int resizeWidth)
    {
    	final ImageCache cache = getmImageCache();
    	if (cache == null) return;
    	//检查内存中是否已有相应的
    	BitmapDrawable value = cache.getBitmapFromMemCache(key, true);
    	//检查硬盘中是否已有相应的
    	Bitmap retBitmap = cache.getBitmapFromDiskCache(key);
    	//内存、硬件都有，直接返回
    	if (isInMemAndDiskCache(value, retBitmap)) return;
    	//已经有下载过了，从内存中取
        if (retBitmap == null && value != null)
        {
        	// Disk miss with a memory hit: the memory bitmap is reused and re-added below, so it
        	// also reaches the disk cache.
        	retBitmap = value.getBitmap();
        } 
        
        //只能从原图缩放出来
        if (retBitmap == null)
        {
	        if (bitmap == null) return;
	        // Only when neither cache has the key is the source bitmap scaled to resizeWidth.
	        retBitmap = ImageUtils.scaleBitamp(bitmap, resizeWidth);
	        //缩放不成功
	        if (retBitmap == null) return;
        }
        // This also runs when exactly one cache already held the entry; both caches are written
        // again.
        addBitmapToCache(key, cache, retBitmap);
    }

	private void addBitmapToCache(String key, final ImageCache cache,
			Bitmap bitmap)
	{
		// Before Honeycomb the drawable is wrapped in RecyclingBitmapDrawable; from Honeycomb on a
		// plain BitmapDrawable is used.
		BitmapDrawable drawable = Utils.hasHoneycomb() ? new BitmapDrawable(mResources, bitmap)
				: new RecyclingBitmapDrawable(mResources, bitmap);
		//缓存
		cache.addBitmapToCache(
				key, 
				drawable, 
				true, 
				true, 
				needSaveDiskCacheForKey(key)
		);
	}
	
	/**
	 * Returns the last character of an id that carries a format suffix, parsed as a digit. For
	 * example, "abc/3" gives 3 and "abc/640" gives 0. It returns 101 when the id is empty or has
	 * no suffix.
	 */
	public static int getFileIdDownloadType(String imgID)
	{
		try
		{
			if (TextUtils.isEmpty(imgID) || imgID.equals(ImageResizer.formatUrl(imgID)))
			{
				return 101;
			}
			else
			{
				// A non-digit last character throws NumberFormatException, which is caught below,
				// and the method returns 101.
				return Integer.parseInt(String.valueOf(imgID.charAt(imgID.length() - 1)));
			}
		}
		catch(Exception e)
		{
			WwLog.log(Log.ERROR, TAG, "getFileIdDownloadType", e);
		}
		return 101;
	}
	
	/**
	 * A non-empty imageUrl skips the suffix check, so the last character is parsed even without a
	 * suffix.
	 */
	public static int getFileIdDownloadType(String imgID, String imageUrl)
	{
		try
		{
			if (TextUtils.isEmpty(imgID) 
				|| (TextUtils.isEmpty(imageUrl) && imgID.equals(ImageResizer.formatUrl(imgID))))
			{
				return 101;
			}
			else
			{
				return Integer.parseInt(String.valueOf(imgID.charAt(imgID.length() - 1)));
			}
		}
		catch(Exception e)
		{
			WwLog.log(Log.ERROR, TAG, "getFileIdDownloadType", e);
		}
		return 101;
	}
	
	/**
	 * 转化DownLoadType，在请求图片时使用
	 */
	public static String transformFileId(String fileId, int downLoadType)
	{
		if (fileId == null) return "";
		// For example, transformFileId("id/640", TYPE_BIG) gives "id/2". Types with no tail, such
		// as TYPE_DEFAULT, give "id".
		return ImageResizer.formatUrl(fileId) + getFileIdDownloadType(downLoadType);
	}
    
	/**
	 * 转化DownLoadType，在请求图片时使用
	 */
	public static String getFileIdDownloadType(int downLoadType)
	{
		String addTail = "";
		// SRC maps to "/1", BIG to "/2", MIDDLE and SMALL to "/3", and any other type to an empty
		// tail.
		if (downLoadType == ImageResizer.TYPE_SRC)
		{//原图
			addTail = "/1";
		}
		else if (downLoadType == ImageResizer.TYPE_BIG)
		{//大图
			addTail = "/2";
		}
		else if (downLoadType == ImageResizer.TYPE_MIDDLE || downLoadType == ImageResizer.TYPE_SMALL)
		{
			addTail = "/3";
		}
		return addTail;
	}
	
	public static boolean isBigPhoto(int downLoadType)
	{
		if (downLoadType == ImageResizer.TYPE_BIG || downLoadType == ImageResizer.TYPE_SRC) return true;
		return false;
	}
    
	private boolean isInMemAndDiskCache(BitmapDrawable value,
			Bitmap retBitmap)
	{
		return value != null && retBitmap != null; 
	}
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected Bitmap processFromCache(Bitmap bitmap)
    {
    	return bitmap;
    }
    
    public interface IInputStreamFactory
    {
    	InputStream newInputStream();
    	
    	void closeInputStream();
    }
}
