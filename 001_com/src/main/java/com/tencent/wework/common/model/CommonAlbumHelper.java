/*
 * Reads images and videos from the device media store, groups them into album buckets for a
 * picker, and writes cached video thumbnails. getAlbumBucketList drives the flow. It runs
 * buildAlbumBucketList to fill mBucketList with one bucket per image folder. It then returns a
 * list headed by an empty "all" bucket, optionally followed by a video bucket that getVideoBucket
 * builds fresh, then the folder buckets sorted. mBucketList and hasBuildAlbumBucketList persist
 * across calls on one instance, so later calls reuse the scan unless needUpdate is set. The static
 * thumbnail methods do not touch that state and cache JPEGs keyed by a string the caller gives.
 */
package com.tencent.wework.common.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.encript.WwCrypto;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册数据操作类
 */
public class CommonAlbumHelper {

	private static final String TAG = "CommonAlbumHelper";

	private Context mContext;
	private ContentResolver mContentResolver;

	/**
	 * Optional listener that receives the finished list from getAlbumBucketList or
	 * getVideoBucketList, under the conditions checked there.
	 */
	private IOnAlbumBucketListListener mOnAlbumBucketListListener = null;

	private int mVideoThumbnialMinSize = 0;

	private List<HashMap<String, String>> mAlbumList = new ArrayList<>();
	/**
	 * Keyed by the media store bucket id; holds each image folder bucket across calls until a
	 * rebuild with needUpdate replaces the map.
	 */
	private HashMap<String, AlbumBucket> mBucketList = new HashMap<>();

	/**
	 * Set only after a scan that returned at least one row, so an empty or failed query leaves it
	 * false and the next call scans again.
	 */
	private boolean hasBuildAlbumBucketList = false;

	/**
	 * WwUtil.APPLICATION_CONTEXT must be set before construction, since the resolver is taken from
	 * it here.
	 */
	public CommonAlbumHelper() {
		mContext = WwUtil.APPLICATION_CONTEXT;
		mContentResolver = mContext.getContentResolver();
	}

	/**
	 * Returns a new helper on every call, so bucket state is never shared between callers.
	 */
	public static CommonAlbumHelper getInstance() {
		return new CommonAlbumHelper();
	}

	public interface IOnAlbumBucketListListener {
		void onAlbumBucketListDone(final List<AlbumBucket> bucketList);
	}

	/**
	 * Queries all external images newest first and appends each accepted image to the bucket of
	 * its folder, creating type 3 buckets as needed. With needUpdate false the existing map is
	 * kept, so new items are added to the buckets already in it.
	 */
	private void buildAlbumBucketList(boolean needUpdate) {
		if (needUpdate) {
			mBucketList = new HashMap<>();
		}

		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.PICASA_ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.TITLE, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.DATE_MODIFIED };
		Cursor cursor = null;
		try {
			// A missing read permission surfaces as SecurityException and shows a permission
			// toast; any other failure shows a different toast. Both leave cursor null, so the
			// method returns.
			cursor = this.mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
					"date_modified desc");
		} catch (SecurityException e) {
			Log.w(TAG, "buildAlbumBucketList", e);
			ToastUtil.showLongToastAtMainThread(R.string.read_file_permission_tips);
		} catch (Throwable t) {
			Log.w(TAG, "buildAlbumBucketList", t);
			ToastUtil.showLongToastAtMainThread(R.string.read_file_permission_tips2);
		}

		if (cursor == null) {
			return;
		}
		if (cursor.moveToFirst()) {
			int indexID = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
			int indexPath = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			int indexBucketDisplayName = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			int indexBucketId = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
			int indexModifyDate = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
			int indexSize = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
			long id = 0;
			String path = "";
			String bucketId = "";
			long modifiedDate = 0;
			long size = 0;
			// Inside this do-while, continue jumps to moveToNext, so a skipped row still advances
			// the cursor.
			do {
				// 获取文件id,path,bucket_id,create_date
				id = cursor.getInt(indexID);
				size = cursor.getLong(indexSize);
				// Rows with zero or negative size are skipped before the path is even read.
				if (size <= 0) {
					continue;
				}
				path = cursor.getString(indexPath);

				if (StringUtil.isNullOrEmpty(path)) {
					continue;
				}
				// The extension test ignores case. Paths with any other extension are kept only if
				// the sniffed type is jpg or png, or if no type comes back: a file sniffed as webp
				// is dropped, while one whose type is null is kept.
				if (!path.toLowerCase().endsWith(".jpg") && !path.toLowerCase().endsWith(".png") && !path.toLowerCase().endsWith(".bmp")
						&& !path.toLowerCase().endsWith(".gif")) {
					final String imageFileType = ImageUtils.getImageFileTypeFormPath(path);
					if (imageFileType != null) {
						if (!imageFileType.equals("jpg") && !imageFileType.equals("png")) {
							continue;
						}
					}
				}

				String albumName = cursor.getString(indexBucketDisplayName);
				bucketId = cursor.getString(indexBucketId);
				modifiedDate = cursor.getLong(indexModifyDate);

				// 添加到Bucket列表
				AlbumBucket bucket = mBucketList.get(bucketId);
				if (bucket == null) {
					bucket = new AlbumBucket();
					this.mBucketList.put(bucketId, bucket);

					bucket.mContentList = new ArrayList<AlbumContentItem>();

					bucket.mBucketName = albumName;
					bucket.type = 3;
				}
				// Counts images added to this bucket in this scan plus any earlier scans kept in
				// the map.
				bucket.count++;

				// 添加到Content列表
				AlbumContentItem content = new AlbumContentItem();
				content.setImageId((int) id);
				content.setImagePath(path);
				content.setModifyDate(modifiedDate);
				content.setSize(size);
				content.setBucketType(bucket.type);
				bucket.mContentList.add(content);

				// 更新bucket的日期为最新的
				bucket.updateModifyDate(modifiedDate);

			} while (cursor.moveToNext());

			hasBuildAlbumBucketList = true;
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * 获取文件桶列表
	 */
	public List<AlbumBucket> getAlbumBucketList(boolean needUpdate) {
		return getAlbumBucketList(needUpdate, true);
	}

	/**
	 * Result order is the "all" bucket first, then the video bucket when needMedia is true and it
	 * has items, then the folder buckets in AlbumBucket's own sort order. The scan runs when
	 * needUpdate is true or no scan has yet succeeded.
	 */
	public List<AlbumBucket> getAlbumBucketList(boolean needUpdate, boolean needMedia) {

		// The condition reduces to needUpdate or not yet built.
		if (needUpdate || (!needUpdate && !this.hasBuildAlbumBucketList)) {
			buildAlbumBucketList(needUpdate);
		}
		List<AlbumBucket> ret = new ArrayList<AlbumBucket>();

		// 添加全部
		ret.add(getAllBucket(needMedia));

		// The video bucket is queried afresh on every call and is not cached.
		if (needMedia) {
			// 添加视频
			AlbumBucket videoBucket = getVideoBucket();
			if (videoBucket.mContentList.size() > 0) {
				ret.add(videoBucket);
			}
		}

		List<AlbumBucket> list = new ArrayList<AlbumBucket>();
		for (Map.Entry<String, AlbumBucket> i : mBucketList.entrySet()) {
			list.add(i.getValue());
		}
		// 排序
		Collections.sort(list);

		ret.addAll(list);

		// Checked after the scan, so the listener fires when needUpdate is true or when the scan
		// just run found no rows; a plain cached read does not notify.
		if (mOnAlbumBucketListListener != null && (needUpdate || !this.hasBuildAlbumBucketList)) {
			mOnAlbumBucketListListener.onAlbumBucketListDone(ret);
		}
		return ret;
	}

	/**
	 * Holds the video bucket only when it has items, so the list may be empty; this never triggers
	 * the image scan.
	 */
	public List<AlbumBucket> getVideoBucketList() {
		List<AlbumBucket> ret = new ArrayList<AlbumBucket>();
		AlbumBucket videoBucket = getVideoBucket();
		if (videoBucket.mContentList.size() > 0) {
			ret.add(videoBucket);
		}
		// Fires only while no image scan has succeeded on this instance.
		if (mOnAlbumBucketListListener != null && !this.hasBuildAlbumBucketList) {
			mOnAlbumBucketListListener.onAlbumBucketListDone(ret);
		}
		return ret;
	}

	/**
	 * 获取视频列表
	 */
	public AlbumBucket getVideoBucket() {
		AlbumBucket bucketRet = new AlbumBucket();
		bucketRet.setBucketName(WwUtil.getString(R.string.album_bucket_video));

		bucketRet.mContentList = new ArrayList<AlbumContentItem>();
		bucketRet.type = 2;

		String[] projection = { MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE,
				MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.MIME_TYPE };
		Cursor cursor = null;
		try {
			cursor = this.mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
					"date_modified desc");
		} catch (SecurityException e) {
			Log.w(TAG, "buildAlbumBucketList", e);

			ToastUtil.showLongToastAtMainThread(R.string.read_file_permission_tips);
		} catch (Throwable t) {
			Log.w(TAG, "buildAlbumBucketList", t);

			ToastUtil.showLongToastAtMainThread(R.string.read_file_permission_tips2);
		}
		if (cursor == null) {
			return bucketRet;
		}
		if (cursor.moveToFirst()) {

			int arrayID = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
			int arrayPath = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			int arrayDate = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED);
			int arraySize = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
			int arrayDuration = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
			int arrayVideoMime = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE);

			do {

				int id = cursor.getInt(arrayID);

				String path = cursor.getString(arrayPath);
				if (path == null) {
					continue;
				}
				// 跳过已不存在的文件
				File file = new File(path);
				if (!file.exists()) {
					continue;
				}

				long modifiedDate = cursor.getLong(arrayDate);
				long size = cursor.getLong(arraySize);
				long duration = cursor.getLong(arrayDuration);
				String videoMime = cursor.getString(arrayVideoMime);
				// Only video/mp4 rows are kept, checked after the file-exists test.
				if (!"video/mp4".equals(videoMime)) {
					continue;
				}
				// A row whose size and duration are both zero, or whose path lies under the app's
				// external file cache path, is logged and skipped.
				if ((size == 0 && duration == 0) || TextUtils.isEmpty(path)
						|| path.startsWith(FileUtil.getExternalFileCachePath())) {
					WwLog.d(TAG, "getVideoBucket get videoMime error", size, duration, path);
					continue;
				}

				bucketRet.count++;

				AlbumContentItem content = new AlbumContentItem();

				content.setImageId(id);
				content.setVideoPath(path);
				content.setModifyDate(modifiedDate);
				content.setSize(size);
				content.setDuration(duration);
				content.setBucketType(bucketRet.type);
				bucketRet.mContentList.add(content);

			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return bucketRet;
	}

	/**
	 * 获取全部图片
	 */
	public AlbumBucket getAllBucket(boolean needMedia) {
		AlbumBucket allBucket = new AlbumBucket();
		allBucket.setBucketName(WwUtil.getString(needMedia ? R.string.album_bucket_all : R.string.album_bucket_image));
		allBucket.mContentList = new ArrayList<AlbumContentItem>();
		allBucket.type = 1;

		return allBucket;
	}

	public void setAlbumBucketListListener(IOnAlbumBucketListListener listener) {
		this.mOnAlbumBucketListListener = listener;
	}

	/**
	 * Asks the media store for a mini-kind thumbnail of the video with this id at full sample
	 * size; the result may be null.
	 */
	public static Bitmap getVideoThumbnailFromId(int id) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		bitmap = MediaStore.Video.Thumbnails.getThumbnail(WwUtil.APPLICATION_CONTEXT.getContentResolver(), id,
				MediaStore.Video.Thumbnails.MINI_KIND, options);

		return bitmap;
	}

	public static String getVideoThumbnailPath(String md5, String path) {
		return getVideoThumbnailPath(md5, path, true);
	}

	/**
	 * Caches a JPEG thumbnail named md5 + "_thumb.jpg" in the data dir and returns its path, or ""
	 * on any failure. An existing non-empty file is returned at once. An empty one, as left by a
	 * failed attempt, is regenerated. When isNeedDecrapt is true, the video path is first replaced
	 * by the value WwCrypto.decriptFileAndUpdateEntry returns.
	 */
	public static String getVideoThumbnailPath(String md5, String path, boolean isNeedDecrapt) {
		File file = new File(FileUtil.getDataDirPath(), md5 + "_thumb.jpg");
		if (file.exists() && file.length() > 0) {
			Log.d(TAG, "getVideoThumbnailPath exists ", file.getPath());
			return file.getPath();
		}
		Bitmap bitmap = null;
		WwLog.log(2, TAG, "getVideoThumbnailPath, id: " + md5 + ", videoPath: " + path);
		FileOutputStream fos = null;
		try {
			// The file is created before decoding, so a later failure leaves it empty, which the
			// length check above treats as not cached.
			if (!FileUtil.checkAndCreadFile(file)) {
				Log.w(TAG, "getVideoThumbnailPath checkAndCreadFile false");
				return "";
			}
			if (isNeedDecrapt) {
				path = WwCrypto.decriptFileAndUpdateEntry(path, path);
			}
			try {
				// Decode errors are only logged and then end in the null-bitmap return of "".
				bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
			} catch (Throwable t) {
				WwLog.log(4, TAG, "getVideoThumbnailPath", t);
			}
			if (bitmap == null) {
				Log.w(TAG, "getVideoThumbnailPath bitmap is null");
				return "";
			}

			fos = new FileOutputStream(file);
			// JPEG quality is 70 out of 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
			fos.flush();

			android.util.Log.v(TAG, "videoPath: " + path + ", bitmap: " + bitmap + ", thumb path: " + file.getPath());
			return file.getPath();
		} catch (Throwable e) {
			Log.w(TAG, e);
		} finally {
			// Runs on every exit path, including the early "" returns where fos is still null.
			if (fos != null) {
				try {
					fos.close();
				} catch (Throwable t) {
					Log.w(TAG, t);
				}
			}
		}
		return "";
	}

	/**
	 * The numeric id becomes the cache key, so id 42 gives 42_thumb.jpg, with decryption on.
	 */
	public static String getVideoThumbnailPath(int id, String path) {
		return getVideoThumbnailPath(id + "", path);
	}

	/**
	 * Uses the same key as above but passes false, skipping the decryption step.
	 */
	public static String getVideoThumbnailForAlbumPath(int id, String path) {
		return getVideoThumbnailPath(id + "", path, false);
	}
}
