/*
 * Loads images through Glide for views, custom targets, background bitmaps, files and preloads,
 * and manages the Glide disk cache directly by image id. Each public loader first drops the call
 * if its Activity is finishing, then builds a request from shared RequestOptions, a cache
 * signature and a normalised URL. wrapLoadUrl adds download auth headers when they apply.
 * Contact-provider URIs get a time-based signature, and the instance's contactHeadUrlCache records
 * each one that loads successfully. Static helpers build DataCacheKey instances by reflection to
 * look up, insert or delete cached files keyed by file id, and delFileIdCache stops deleted ids
 * from receiving their ImageFileIdSignature again.
 */
package com.tencent.wework.common.controller.imageloader.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideContext;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.tencent.pb.contact.util.ContactUtil;
import com.tencent.wework.common.utils.ReflecterHelper;
import com.tencent.wework.common.controller.imageloader.IImgLoader;
import com.tencent.wework.common.controller.imageloader.ImageLoaderUtil;
import com.tencent.wework.common.controller.imageloader.ImageSizeType;
import com.tencent.wework.common.controller.imageloader.glide.cache.MultiFolderDiskLruCacheWrapper;
import com.tencent.wework.common.controller.imageloader.glide.model.DataCacheWriter;
import com.tencent.wework.common.controller.imageloader.glide.model.ImageFileId;
import com.tencent.wework.common.controller.imageloader.glide.model.WechatUrl;
import com.tencent.wework.common.controller.imageloader.glide.signature.ContactSignature;
import com.tencent.wework.common.controller.imageloader.glide.signature.ImageFileIdSignature;
import com.tencent.wework.common.controller.imageloader.glide.signature.LongVersionSignature;
import com.tencent.wework.common.controller.imageloader.glide.signature.WechatUrlSignature;
import com.tencent.wework.common.encript.WwCrypto;
import com.tencent.wework.common.imgcache.ImageResizer;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.TakePhotoUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.CustomAlbumEngine;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.foundation.callback.IModifyAvatarCallback;
import com.tencent.weworklocal.foundation.logic.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GlideImgLoader implements IImgLoader {
    private static final String FILE_DOWNLOAD_HTTP_KEY = "FileDownSid";
	private static final String TAG = "GlideImgLoader";
    public static final String LOCAL_FILE_PREFIX = "file://";
	public static final int NO_DEFAULT_RES = -1;
    /**
     * URLs of contact-provider photos that have loaded at least once; ContactHeadRequestListener
     * adds to it and containsContacatHeadImage reads it. It stays null until init runs, so both of
     * them need init to have been called first.
     */
    private Set<String> contactHeadUrlCache;
	
	@Override
	public void init() {
        contactHeadUrlCache = new HashSet<>();
	}

	@Override
	public boolean containsContacatHeadImage(String url) {
		return contactHeadUrlCache.contains(url);
	}

	@Override
	public void loadImage(Context context, String url, ImageView target) {
        WwLog.log(Log.INFO, TAG, "loadImage, url: " + url);
		// Unlike the other loaders, this one sets no placeholder or signature and caches the
		// decoded resource (RESOURCE) instead of the source data.
		wrapLoadUrl(WwGlide.with(context), url)
				.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
				.into(target);
	}

    @Override
    public void loadSdPath(Context context, String filePath, ImageView view) {
        // Uri.fromFile turns the path into a file: URI, so the request skips wrapLoadUrl and gets
        // no auth headers.
        Uri uri = Uri.fromFile(new File(filePath));
        WwGlide.with(context).load(uri).into(view);
    }

    @Override
    public void loadImage(Context context, String url, @DrawableRes int placeholderId, boolean isUseThumbnail
			, ImageView target, RequestListener<Drawable> requestListener) {

		// A finishing or destroyed Activity makes the call return without starting any request;
		// the same guard opens most of the loaders below.
		if (isFinishing(context)) {
			return;
		}
		
		// The contact URL is rewritten before buildRequest runs its contact-photo check, with size
		// type 3 for a thumbnail and 4 otherwise.
		url = ImageLoaderUtil.transformContactUrl(url, isUseThumbnail ? 3 : 4, false);
		final GlideRequest<Drawable> request = buildRequest(context,url, placeholderId, isUseThumbnail, requestListener);
		request.into(target);
	}
	
	@Override
	public <Y extends Target<Drawable>> void loadImage(Context context, String url, @DrawableRes int placeholderId, boolean isUseThumbnail
			, Y target, RequestListener<Drawable> requestListener) {
		if (isFinishing(context)) {
			return;
		}

		final GlideRequest<Drawable> request = buildRequest(context, url, placeholderId, isUseThumbnail, requestListener);
		request.into(target);
	}

	@Override
	public <Y extends Target<Drawable>> void loadContactImage(Context context, String url, @DrawableRes int placeholderId,
			@ImageSizeType int sizeType, Y target, RequestListener<Drawable> requestListener) {
		if (isFinishing(context)) {
			return;
		}

		url = ImageLoaderUtil.transformContactUrl(url, sizeType, false);
		// Only size type 3 is treated as a thumbnail, which makes the request skip the memory
		// cache.
		final GlideRequest<Drawable> request = buildRequest(context, url, placeholderId, sizeType == 3, requestListener);
		request.into(target);
	}

	public void loadContactImage(Context context, String url, @DrawableRes int placeholderId,
								       @ImageSizeType int sizeType, RequestListener<Drawable> requestListener) {
		if (isFinishing(context)) {
			return;
		}

		url = ImageLoaderUtil.transformContactUrl(url, sizeType, false);
		final GlideRequest<Drawable> request = buildRequest(context, url, placeholderId, sizeType == 3, requestListener);
		// submit() runs the request with no view target, so results reach the caller only through
		// requestListener.
		request.submit();
	}

	/**
	 * Picks the cache signature from the URL. A contact-provider URI gets a LongVersionSignature
	 * on ContactUtil.sContactPhotoCacheUpdateTime, so a change to that time stops old cache
	 * entries from matching, and its listener is wrapped so successes are recorded. Every other
	 * URL gets the ContactSignature.obtain() signature.
	 */
	private GlideRequest<Drawable> buildRequest(Context context,String url,
										   @DrawableRes int placeholderId, boolean useThumbnail, RequestListener<Drawable> requestListener) {
		RequestOptions options = getRequestOptions(placeholderId);
		if (isContactHeadPhoto(url)) {
			requestListener = new ContactHeadRequestListener<>(requestListener);
			options = options.signature(new LongVersionSignature(ContactUtil.sContactPhotoCacheUpdateTime));
		} else {
			options = options.signature(ContactSignature.obtain());
		}

		Log.v(TAG, "loadImage, url: " + url);

		final GlideRequest<Drawable> request = wrapLoadUrl(WwGlide.with(context), url)
				.listener(requestListener)
				.apply(options)
				.skipMemoryCache(useThumbnail);
		return request;
	}
	@Override
	public void loadImage(Context context, String url, @DrawableRes int placeholderId, boolean isUseThumbnail, RequestListener<Bitmap> requestListener) {
		if (isFinishing(context)) {
			return;
		}

		RequestOptions options = getRequestOptions(placeholderId);
		// Unlike the Drawable path, only URLs that are not contact-provider URIs are run through
		// transformContactUrl here. The contact check uses the raw URL.
		if (isContactHeadPhoto(url)) {
			requestListener = new ContactHeadRequestListener<>(requestListener);
			options = options.signature(new LongVersionSignature(ContactUtil.sContactPhotoCacheUpdateTime));
		} else {
			url = ImageLoaderUtil.transformContactUrl(url, isUseThumbnail ? 3 : 4, false);
			options = options.signature(ContactSignature.obtain());
		}

		final GlideRequest<Bitmap> request = wrapLoadUrl(WwGlide.with(context).asBitmap(), url)
				.listener(requestListener)
				.apply(options)
				.skipMemoryCache(isUseThumbnail);
		request.submit();
	}

	/**
	 * A URL counts as a contact photo only when it starts with the string form of
	 * ContactsContract.Contacts.CONTENT_URI, so null and any other scheme return false.
	 */
	private boolean isContactHeadPhoto(String url) {
		return url != null && url.startsWith(ContactsContract.Contacts.CONTENT_URI.toString());
	}

	@Override
	public void downLoadAvatarUrlAndUploadAvatar(String url) {
		// downloadOnly fetches the source into a File rather than decoding it, and
		// ContactSignature becomes part of that file's cache key.
		GlideRequest<File> fileRequest = WwGlide.with(WwUtil.APPLICATION_CONTEXT)
				.downloadOnly()
				.signature(ContactSignature
				.obtain()).load(url)
				.listener(new RequestListener<File>() {
					@Override
					public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
						WwLog.log(Log.WARN, TAG, "downLoadAvatarUrlAndUploadAvatar", e);
						return false;
					}

					@Override
					public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
							// The model is the String URL passed to load(), so the cast holds.
							// Returning false lets Glide finish the request as usual.
							modifyUserAvatar(resource, (String)model);
							return false;
					}
				});
		fileRequest.submit();
	}

	private void modifyUserAvatar(File avatarFile, String model) {
		// The downloaded cache file is passed with its URL to WwCrypto, and the file it returns is
		// what gets uploaded as the avatar.
		File decryptFile = WwCrypto.decriptImageFileAndUpdateEntry(model, avatarFile);
		Log.d(TAG, "downLoadAvatarUrlAndUploadAvatar, path: " + avatarFile.getAbsolutePath() + " decryptFilePath: " + decryptFile);
		Application.getInstance().GetProfileManager().GetCurrentProfile()
				.getServiceManager().GetDepartmentService().ModifyUserAvatar(decryptFile.getAbsolutePath(), new IModifyAvatarCallback() {
			@Override
			public void onResult(int i, String s) {
				// A result code of 0 counts as success. Only then is the user-abstract cache event
				// dispatched, so listeners refresh only after a successful upload.
				if (i == 0) {
					WwUtil.getEventCenter().dispatchEvent("event_topic_user_abstract_cache_updata", 109, 0, 0, null);
				}
			}
		});
	}

	@Override
    public <Y extends Target<Drawable>> void loadImage(Context context, String url, @DrawableRes int placeholderId
            , Y target, RequestListener<Drawable> requestListener) {
		if (isFinishing(context)) {
			return;
		}

        final GlideRequest<Drawable> request = buildRequest(context, url, placeholderId, requestListener);
		request.into(target);
    }

    private static GlideRequest<Drawable> buildRequest(Context context,String url,
                                                       @DrawableRes int placeholderId, RequestListener<Drawable> requestListener) {
		if (FileUtil.isLocalPath(url)) {
			url = LOCAL_FILE_PREFIX + url;
		}
		final GlideRequest<Drawable> request = wrapLoadUrl(WwGlide.with(context), url).listener(requestListener)
				.apply(getRequestOptions(placeholderId));
		return request;
	}

	public static void loadImage(Context context, String url, RequestListener<Bitmap> requestListener) {
		if (isFinishing(context)) {
			return;
		}

		// Uses placeholder -1 (no placeholder) and wraps the caller's listener so large bitmaps
		// are scaled down before the caller sees them.
		final GlideRequest<Bitmap> request = buildBitmapRequest(context, url, -1, newProcessImageRequestListener(requestListener));
		request.submit();
	}

	public static void loadImageWithoutCache(Context context, String url, RequestListener<Bitmap> requestListener) {
		if (isFinishing(context)) {
			return;
		}

		// The true flag skips only the memory cache. The disk cache still uses the DATA strategy
		// from getRequestOptions.
		final GlideRequest<Bitmap> request = buildBitmapRequest(context, url, -1, true, newProcessImageRequestListener(requestListener));
		request.submit();
	}

	public static GlideRequest<Bitmap> buildBitmapRequest(Context context, String url, @DrawableRes int placeholderId, RequestListener<Bitmap> requestListener) {
		return buildBitmapRequest(context, url, placeholderId, false, requestListener);
	}

	private static GlideRequest<Bitmap> buildBitmapRequest(Context context, String url, @DrawableRes int placeholderId, boolean skipMemoryCache, RequestListener<Bitmap> requestListener) {
		if (FileUtil.isLocalPath(url)) {
			url = LOCAL_FILE_PREFIX + url;
		}
		final GlideRequest<Bitmap> request = wrapLoadUrl(WwGlide.with(context).asBitmap(), url)
				.listener(requestListener)
				.apply(getRequestOptions(placeholderId, skipMemoryCache));
		return request;
	}

	private static GlideRequest<File> buildFileRequest(Context context, String url) {
		if (FileUtil.isLocalPath(url)) {
			url = LOCAL_FILE_PREFIX + url;
		}
		// Uses the default options: no placeholder, memory cache allowed, DATA disk caching.
		return wrapLoadUrl(WwGlide.with(context).asFile(), url).apply(getRequestOptions());
	}

	@Override
	public void loadImage(Context context, String url, @DrawableRes int placeholderId, @ImageSizeType int sizeType, ImageView target,
							 RequestListener<Drawable> requestListener) {
		if (isFinishing(context)) {
			return;
		}

		final GlideRequest<Drawable> request = buildRequest(context, url, placeholderId, sizeType, requestListener);
		request.into(target);
	}
	
	@Override
	public <Y extends Target<Drawable>> void loadImage(Context context, String url, @DrawableRes int placeholderId
            , @ImageSizeType int sizeType, Y target, RequestListener<Drawable> requestListener) {
		if (isFinishing(context)) {
			return;
		}

		final GlideRequest<Drawable> request = buildRequest(context, url, placeholderId, sizeType, requestListener);
		request.into(target);
	}

	public static GlideRequest<Drawable> buildRequest(Context context, String url, int sizeType) {
		return buildRequest(context, url, NO_DEFAULT_RES, sizeType, null);
	}

	public static GlideRequest<Drawable> buildRequest(Context context, String url, @DrawableRes int placeholderId,
													@ImageSizeType int sizeType, RequestListener<Drawable> requestListener) {
		// The memory cache is skipped only when the size type is a big photo and the URL is a
		// local path. For example, a remote URL of big-photo size still uses the memory cache.
		boolean skipMemoryCache = ImageLoaderUtil.isBigPhoto(sizeType) && FileUtil.isLocalPath(url);
		final GlideRequest<Drawable> request = wrapLoadUrl(WwGlide.with(context), url)
				.listener(requestListener).apply(getRequestOptions(placeholderId, skipMemoryCache)) ;

		return request;
	}

	public static GlideRequest<Bitmap> buildBitmapRequest(Context context, String url, @ImageSizeType int sizeType) {
		// The raw URL is compared exactly with each temp camera path before any prefixing. A match
		// turns off disk caching, so a temp file rewritten under the same name is not served from
		// a stale entry, while every other URL caches both data and resource.
		DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.ALL;
		for (String nonDiskCacheKey : noneDiskCacheKeyArray) {
			if (nonDiskCacheKey.equals(url)) {
				diskCacheStrategy = DiskCacheStrategy.NONE;
				break;
			}
		}
		final GlideRequest<Bitmap> request = wrapLoadUrl(WwGlide.with(context).asBitmap(), url)
				.apply(getRequestOptions(NO_DEFAULT_RES, true, diskCacheStrategy));
		return request;
	}

	public static GlideRequest<File> buildFileRequest(Context context, String url, @ImageSizeType int sizeType) {
		// The sizeType argument is not read. File requests always skip the memory cache.
		return wrapLoadUrl(WwGlide.with(context).asFile(), url).apply(getRequestOptions(NO_DEFAULT_RES, true));
	}

	public static GlideRequest<File> buildFileRequest(Context context, String url, HashMap<String, String> headers, @ImageSizeType int sizeType) {
		// The caller's header map is handed to getAuthGlideUrl, which may add auth headers to it.
		return wrapLoadUrl(WwGlide.with(context).asFile(), url, headers).apply(getRequestOptions(NO_DEFAULT_RES, true));
	}

	@Override
	public void loadImage(Context context, ImageFileId imageFileId, @DrawableRes int resId, ImageView target, RequestListener<Drawable> requestListener) {
		if (isFinishing(context)) {
			return;
		}

		final GlideRequest<Drawable> request = buildRequest(context, imageFileId, resId, requestListener);
		request.into(target);
	}

	@Override
	public <Y extends Target<Drawable>> void loadImage(Context context, ImageFileId imageFileId,
													   @DrawableRes int placeholderId, Y target, RequestListener<Drawable> requestListener) {
		if (isFinishing(context)) {
			return;
		}

		final GlideRequest<Drawable> request = buildRequest(context, imageFileId, placeholderId, requestListener);
		request.into(target);
	}

	public static GlideRequest<Bitmap> buildBitmapRequest(Context context, ImageFileId imageFileId, @DrawableRes int defaultRes ) {
		return buildBitmapRequest(context, imageFileId, defaultRes, null);
	}

	public static GlideRequest<Drawable> buildRequest(Context context, ImageFileId imageFileId, @DrawableRes int defaultRes, RequestListener<Drawable> requestListener) {
		// An ImageFileId whose id is really a local path is loaded as a plain file path, without
		// the file-id signature.
		if (FileUtil.isLocalPath(imageFileId.mFileId)) {
			return buildRequest(context, imageFileId.mFileId, defaultRes, requestListener);
		}

		RequestOptions requestOptions = addImageFileIdRequestOptionSignature(imageFileId, getRequestOptions(defaultRes));

		// The ImageFileId itself is the Glide model, so a model loader registered for that type
		// resolves it.
		GlideRequest<Drawable> request = WwGlide.with(context).load(imageFileId)
				.listener(requestListener).apply(requestOptions) ;
		return request;
	}


	@Override
	public void loadImage(Context context, ImageFileId imageFileId, @DrawableRes int defaultRes, RequestListener<Bitmap> requestListener) {
		if (isFinishing(context)) {
			return;
		}

		final GlideRequest<Bitmap> request = buildBitmapRequest(context, imageFileId, defaultRes, requestListener);
		request.submit();
	}

	public static GlideRequest<Bitmap> buildBitmapRequest(Context context, ImageFileId imageFileId, @DrawableRes int placeholderId, RequestListener<Bitmap> requestListener) {
		final GlideRequest<Bitmap> request = WwGlide.with(context).asBitmap().load(imageFileId)
				.listener(requestListener).apply(addImageFileIdRequestOptionSignature(imageFileId, getRequestOptions(placeholderId)));
		return request;
	}

    public static GlideRequest<File> buildFileRequest(Context context, ImageFileId imageFileId) {
        return buildFileRequest(context, imageFileId, null);
    }

    public static GlideRequest<File> buildFileRequest(Context context, ImageFileId imageFileId, RequestListener<File> requestListener) {
        // The file is fetched with the memory cache skipped, and the id signature is added as for
        // the Drawable and Bitmap forms.
        return WwGlide.with(context).asFile().load(imageFileId)
				.listener(requestListener)
                .apply(addImageFileIdRequestOptionSignature(imageFileId, getRequestOptions(-1, true)));
    }

	/**
	 * Adds an ImageFileIdSignature built from the id and bitmap type, unless the id is null or
	 * empty or was deleted through deleteFileByFileId. In those cases the options come back
	 * unchanged, so the request no longer uses the signed key that getKey builds.
	 */
	private static RequestOptions addImageFileIdRequestOptionSignature(ImageFileId imageFileId, RequestOptions requestOptions) {
		if (!StringUtil.isNullOrEmpty(imageFileId.mFileId) && !delFileIdCache.contains(imageFileId.mFileId)) {
			ImageFileIdSignature signature = new ImageFileIdSignature(imageFileId.mFileId, imageFileId.mBitmapType);
            WwLog.log(Log.INFO, TAG, "addImageFileIdRequestOptionSignature", signature.hashCode());
			requestOptions = requestOptions.signature(signature);
		}
		return requestOptions;
	}

	@Override
	public <Y extends Target<Drawable>> void loadWechatUrl(Context context, WechatUrl wechatUrl,
														 int placeholderId, Y target, RequestListener<Drawable> requestListener) {
		if (isFinishing(context)) {
			return;
		}

		final GlideRequest<Drawable> request = buildRequest(context, wechatUrl, placeholderId, requestListener);
		request.into(target);
	}

	public static GlideRequest<Drawable> buildRequest(Context context, WechatUrl wechatUrl,
													@DrawableRes int placeholderId, RequestListener<Drawable> requestListener) {
		RequestOptions requestOptions = addWechatUrlRequestOptionSignature(wechatUrl, getRequestOptions(placeholderId));
		GlideRequest<Drawable> request = WwGlide.with(context).load(wechatUrl)
				.listener(requestListener).apply(requestOptions) ;
		return request;
	}

	@Override
	public void loadImage(Context context, WechatUrl wechatUrl,
						@DrawableRes int placeholderId, ImageView target, RequestListener<Drawable> requestListener) {
		if (isFinishing(context)) {
			return;
		}

		final GlideRequest<Drawable> request = buildRequest(context, wechatUrl, placeholderId, requestListener);
		request.into(target);
	}

	@Override
	public void loadImage(Context context, WechatUrl wechatUrl,
						  @DrawableRes int placeholderId, RequestListener<Bitmap> requestListener) {
		if (isFinishing(context)) {
			return;
		}

		final GlideRequest<Bitmap> request = buildBitmapRequest(context, wechatUrl, placeholderId, requestListener);
		request.submit();
	}

	@Override
	public void preloadImage(Context context, ImageFileId imageFileId, RequestListener<Drawable> requestListener) {
		final GlideRequest<Drawable> request = buildRequest(context, imageFileId, NO_DEFAULT_RES, requestListener);
		// preload() only fills Glide's caches, with no target, which is why there is no
		// isFinishing check here.
		request.preload();
	}

	@Override
	public void preloadImage(Context context, String url, RequestListener<Drawable> requestListener) {
		final GlideRequest<Drawable> request = buildRequest(context, url, NO_DEFAULT_RES, requestListener);
		request.preload();
	}

	public static GlideRequest<Bitmap> buildBitmapRequest(Context context, WechatUrl wechatUrl,
														@DrawableRes int placeholderId, RequestListener<Bitmap> requestListener) {
		final GlideRequest<Bitmap> request = WwGlide.with(context).asBitmap().load(wechatUrl)
				.listener(requestListener)
				.apply(addWechatUrlRequestOptionSignature(wechatUrl, getRequestOptions(placeholderId)));
		return request;
	}

	public static GlideRequest<File> buildFileRequest(Context context, WechatUrl wechatUrl, RequestListener<File> requestListener) {
		return WwGlide.with(context).asFile().load(wechatUrl)
				.listener(requestListener)
				.apply(addWechatUrlRequestOptionSignature(wechatUrl, getRequestOptions(-1, true)));
	}

	private static RequestOptions addWechatUrlRequestOptionSignature(WechatUrl wechatUrl, RequestOptions requestOptions) {
		// Every WechatUrl request gets a signature built from the WechatUrl itself, with no
		// exemptions as the file-id path has.
		WechatUrlSignature signature = new WechatUrlSignature(wechatUrl);
		WwLog.log(Log.INFO, TAG, "addWechatUrlRequestOptionSignature: " + signature.generateKey());
		requestOptions = requestOptions.signature(signature);
		return requestOptions;
	}

	/**
	 * With isFileId true the string is wrapped as an ImageFileId and loaded through its model
	 * loader. Otherwise it is treated as a URL or local path.
	 */
	public static GlideRequest<File> buildFileRequest(Context context, String url, boolean isFileId) {
		GlideRequest<File> fileRequest = null;
		if(isFileId){
			ImageFileId id = new ImageFileId(url);
			fileRequest = buildFileRequest(context, id);
		} else {
			fileRequest = buildFileRequest(context, url);
		}
		return fileRequest;
	}

    /**
     * Wraps the caller's listener for contact-provider photos. It is an inner class because it
     * writes the outer instance's contactHeadUrlCache. Both callbacks return false whatever the
     * wrapped listener returns, so Glide always goes on to deliver the result or the error to the
     * target itself.
     */
    class ContactHeadRequestListener<R> implements RequestListener<R> {
		private RequestListener<R> requestListener;

		public ContactHeadRequestListener(RequestListener<R> requestListener) {
			this.requestListener = requestListener;
		}

		@Override
		public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<R> target, boolean isFirstResource) {
			if (requestListener != null) {
				requestListener.onLoadFailed(e, model,target,isFirstResource);
			}
			return false;
		}

		@Override
		public boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirstResource) {
			// The model is the contact URI string given to load(), so each successful URI is
			// recorded. Repeated loads add nothing new to the set.
			contactHeadUrlCache.add((String)model);
			if (requestListener != null) {
				requestListener.onResourceReady(resource, model, target, dataSource, isFirstResource);
			}
			return false;
		}
	}

	@NonNull
	private static RequestListener<Bitmap> newProcessImageRequestListener(RequestListener<Bitmap> requestListener) {
		return new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return requestListener.onLoadFailed(e, model,target,isFirstResource);
            }

            @Override
            public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                Bitmap cacheBitmap = null;
                if (bitmap != null) {
                    // A side over 1920 px triggers scaling: for example, 4000x3000 goes to
                    // ImageUtils.scaleBitamp with 1920 as its limit, while 1920x1080 is passed on
                    // as it is.
                    if (bitmap.getWidth() > 1920 ||
                                    bitmap.getHeight() > 1920) {
                        cacheBitmap = ImageUtils.scaleBitamp(bitmap, 1920.0f);
                    } else {
                        cacheBitmap = bitmap;
                    }
                    return requestListener.onResourceReady(cacheBitmap, model, target, dataSource, isFirstResource);
                }
                return false;
            }
        };
    }



	private static RequestOptions getRequestOptions() {
		return getRequestOptions(-1, false);
	}

	private static RequestOptions getRequestOptions(@DrawableRes int placeholderId) {
		return getRequestOptions(placeholderId, false);
	}

	/**
	 * Common base: centerInside fit, DATA disk caching (the fetched source bytes), and no hardware
	 * bitmaps, so the pixels stay readable by software code. A placeholder id of -1 means no
	 * placeholder; any other id supplies one drawable used as both placeholder and error image.
	 */
	private static RequestOptions getRequestOptions(@DrawableRes int placeholderId, boolean skipMemoryCache) {
        final RequestOptions requestOptions = new RequestOptions()
                .centerInside()
                .skipMemoryCache(skipMemoryCache)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .disallowHardwareConfig();
		if (placeholderId == -1) {
			return requestOptions;
		} else {
			Drawable drawable = ImageResizer.getDefaultDrawable(placeholderId);
			return requestOptions.placeholder(drawable).error(drawable);
		}
    }

	/**
	 * Same as the overload above, except that the caller picks the disk cache strategy.
	 */
	private static RequestOptions getRequestOptions(@DrawableRes int placeholderId, boolean skipMemoryCache,
													DiskCacheStrategy diskCacheStrategy) {
		final RequestOptions requestOptions = new RequestOptions()
				.centerInside()
				.skipMemoryCache(skipMemoryCache)
				.diskCacheStrategy(diskCacheStrategy)
				.disallowHardwareConfig();
		if (placeholderId == -1) {
			return requestOptions;
		} else {
			Drawable drawable = ImageResizer.getDefaultDrawable(placeholderId);
			return requestOptions.placeholder(drawable).error(drawable);
		}
	}

	private static String getValidUrl(String originUrl) {
	    String faceUrl = originUrl;
		if (FileUtil.isLocalPath(faceUrl)) {
            faceUrl = LOCAL_FILE_PREFIX + faceUrl;
        }
		return WwUtil.getValidUrl(faceUrl);
	}

	public static boolean isFinishing(Context context) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			// isDestroyed is checked only on API 17 and above. A context that is not an Activity
			// is never treated as finishing.
			return  (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()));
		}
		return false;
	}
	
	/**
	 * Looks up the bitmap type 0 key for the id and returns the cached file's path. It returns
	 * null when there is no entry or when building the key or reading the cache throws.
	 */
	public static String getPathFromGlideCacheByFileId(String fileId) {
		try {
			Key key = getKey(fileId);
			File file = MultiFolderDiskLruCacheWrapper.get().get(key);
			if (file != null) {
				return file.getAbsolutePath();
			}
		} catch (Exception e) {
			WwLog.log(Log.INFO, TAG, "getAttachPath", e);
		}
		return null;
	}

    public static boolean isCached(String fileId) {
		return isCached(fileId, 0);
    }

	/**
	 * Only a cache entry under the exact key for this id and bitmap type counts. Any exception is
	 * logged and reported as not cached.
	 */
	public static boolean isCached(String fileId, int autoBitmapType) {
		try {
			Key key = getKey(fileId, autoBitmapType);
			File file = MultiFolderDiskLruCacheWrapper.get().get(key);
			return file != null;
		} catch (Exception e) {
			WwLog.log(Log.INFO, TAG, "getAttachPath", e);
		}
		return false;
	}

	public static List<String> getAllImagePathsByUrl(String fileId, boolean includeThumbnail) {
		// By default the bitmap types 1, 2, 3 and 0 are tried in that order. The includeThumbnail
		// flag is not read.
		return getAllImagePathsByUrl(fileId, includeThumbnail, new int[]{1, 2, 3, 0});
	}

    public static List<String> getAllImagePathsByUrl(String fileId, boolean includeThumbnail, int[] cacheTypeKeys) {
        List<String> files = new ArrayList<String>();
        for (int key : cacheTypeKeys) {
            try {
                Key cacheKey = getKey(fileId, key);
                // When a type has no entry, the file is null and calling getPath throws. The empty
                // catch then skips that type, and the same path found under two types is listed
                // once.
                File file = MultiFolderDiskLruCacheWrapper.get().get(cacheKey);
                String path = file.getPath();
                if(!TextUtils.isEmpty(path)){
                    if(!files.contains(path)){
                        files.add(path);
                    }
                }
            } catch (Exception e) {
            }
        }

        return files;
    }

	/**
	 * Writes a local image into the Glide disk cache under up to three file ids: the original
	 * under fileId, a copy decoded at 1280 under fileMidId, and a small copy under fileSmallId.
	 * All failures are logged and swallowed, and it always returns null.
	 */
	public static String addImageToDiskCache(String path, String fileId, String fileMidId, String fileSmallId){
		FileInputStream stream = null;
		try {
			// Glide does not expose getGlideContext publicly, so it is called by reflection to
			// reach the registry that supplies the encoders.
			GlideContext glideContext = (GlideContext) ReflecterHelper
					.invokeMethod(Glide.get(WwUtil.APPLICATION_CONTEXT),
							"getGlideContext");

			stream = new FileInputStream(path);
			// The whole file is read into memory so the mid and small copies can be decoded from
			// the same bytes.
			byte[] bytes = new byte[stream.available()];
			stream.read(bytes);
			stream.close();
			// The first stream has already been read to the end, so a new one is opened for the
			// full-size write; the finally block closes it.
			stream = new FileInputStream(path);
			addImageToDiskCache(getKey(fileId), stream, glideContext);
			// 缓存图

			if(fileMidId != null && !fileMidId.isEmpty() && !fileId.equals(fileMidId)){
                addImageToDiskCache(getKey(fileMidId), ImageUtils
                        .bitmap2InputStream(ImageUtils.getBitmap(bytes, 1280.0F, null)), glideContext);
            }

			if(fileSmallId != null && !fileSmallId.isEmpty()){
                addImageToDiskCache(getKey(fileSmallId), ImageUtils
                        .bitmap2InputStream(ImageUtils.getBitmap(bytes, ImageLoaderUtil.getSmallPhotoWH(), null)), glideContext);
            }

		} catch (Exception e) {
			WwLog.log(Log.INFO, TAG, "addImageToDiskCache", e);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}

		return null;
	}

	/**
	 * Asks Glide's registry for the encoder matching the data's runtime type, here an InputStream,
	 * and wraps it with the data in a DataCacheWriter, which the disk cache uses to write the
	 * entry under the given key.
	 */
	private static <X> void addImageToDiskCache(Key key, X data, GlideContext glideContext) {
		Encoder<X> encoder = glideContext.getRegistry().getSourceEncoder(data);
		DataCacheWriter<X> writer = new DataCacheWriter<X>(encoder, data,
				new Options());
		MultiFolderDiskLruCacheWrapper.get().put(key, writer);
	}


	@NonNull
	private static Key getKey(String fileId) throws Exception {
		return getKey(fileId, 0);
	}

	@NonNull
	private static Key getKey(String fileId, int autoBitmapType) throws Exception {
		// DataCacheKey is not public in Glide, so it is built by reflection from an ObjectKey on a
		// new ImageFileId and an ImageFileIdSignature of the same id and bitmap type. These are
		// the same values the loaders use for file-id requests. Any reflection failure propagates
		// as Exception to the caller.
		return (Key) ReflecterHelper
				.newInstance(
						"com.bumptech.glide.load.engine.DataCacheKey",
						new Object[] {
								new ObjectKey(new ImageFileId(fileId)),
								new ImageFileIdSignature(fileId, autoBitmapType) }, new Class[] {
								Key.class, Key.class });
	}

	/**
	 * Normalises the URL, then loads a WwGlideUrl carrying auth headers when getAuthGlideUrl
	 * returns one; otherwise it loads the plain string.
	 */
	private static GlideRequest wrapLoadUrl(GlideRequest glideRequest, String url) {
		url = GlideImgLoader.getValidUrl(url);
		WwGlideUrl wwGlideUrl = getAuthGlideUrl(url);
		if (wwGlideUrl == null) {
			return glideRequest.load(url);
		} else {
			return glideRequest.load(wwGlideUrl);
		}
	}

	private static GlideRequest wrapLoadUrl(GlideRequest glideRequest, String url, HashMap<String, String> extraHeaders) {
		url = GlideImgLoader.getValidUrl(url);
		WwGlideUrl wwGlideUrl = getAuthGlideUrl(url, extraHeaders);
		if (wwGlideUrl == null) {
			return glideRequest.load(url);
		} else {
			return glideRequest.load(wwGlideUrl);
		}
	}

	/**
	 * Same as the first wrapLoadUrl, but starts from a GlideRequests, the request manager, instead
	 * of a typed request builder.
	 */
	private static GlideRequest wrapLoadUrl(GlideRequests glideRequest, String url) {
		url = GlideImgLoader.getValidUrl(url);
		WwGlideUrl wwGlideUrl = getAuthGlideUrl(url);
		if (wwGlideUrl == null) {
			return glideRequest.load(url);
		} else {
			return glideRequest.load(wwGlideUrl);
		}
	}

	/**
	 * Returns null, which means a plain-string load, when the download reinforcement feature is
	 * off or the engine supplies no auth headers for this URL. The Headers object returns that
	 * same map each time it is asked.
	 */
	private static WwGlideUrl getAuthGlideUrl(String url) {
		if (!WwUtil.IWWUTIL_DELEGATE.isSupportWw140DownloadReinforcement()) {
			return null;
		}
		Map<String, String> authHeader = FileDownloadEngine.getDownloadAuthHeader(url, Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo());
		if (authHeader.size() == 0) {
			return null;
		}
		Headers headers = new Headers() {
			@Override
			public Map<String, String> getHeaders() {
				return authHeader;
			}
		};
		WwLog.i(TAG, "Glide add auth header");
		return new WwGlideUrl(url, headers);
	}

	private static WwGlideUrl getAuthGlideUrl(String url, HashMap<String, String> extraHeaders) {
		if (!WwUtil.IWWUTIL_DELEGATE.isSupportWw140DownloadReinforcement()) {
			// With the feature off, the caller's headers alone are attached.
			return new WwGlideUrl(url, () -> extraHeaders);
		}
		Map<String, String> authHeader = FileDownloadEngine.getDownloadAuthHeader(url, Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo());
		// With the feature on but no auth headers, null is returned and the caller's extra headers
		// are not attached.
		if (authHeader.size() == 0) {
			return null;
		}

		for (Map.Entry<String, String> entry : authHeader.entrySet()) {
			// Auth headers are written into the caller's own map, replacing any values with the
			// same key.
			extraHeaders.put(entry.getKey(), entry.getValue());
		}

		WwLog.i(TAG, "Glide add auth header");
		return new WwGlideUrl(url, () -> extraHeaders);
	}

    public static boolean deleteFileByFileId(String fileId) {
		// Deletes the cached file for the bitmap type 0 key. Only when that delete succeeds is the
		// id recorded, so later requests for it get no file-id signature. The cache entry is then
		// deleted whether or not the file was removed, and the result reflects only the file
		// deletion.
		boolean deleteLocalPic =  FileUtil.deleteFile(getPathFromGlideCacheByFileId(fileId));
		if (deleteLocalPic) {
			delFileIdCache.add(fileId);
		}
		try {
			Key key = getKey(fileId);
			MultiFolderDiskLruCacheWrapper.get().delete(key);
		} catch (Exception e) {
			WwLog.log(Log.INFO, TAG, "deleteFileByFileId error", e);
		}
		return deleteLocalPic;
    }

    // Temporary camera file paths that are loaded without disk caching
    private static String[] noneDiskCacheKeyArray = {
            TakePhotoUtil.TEMP_CAMERA_DIR_NAME + ".temp2.jpg",
            TakePhotoUtil.TEMP_CAMERA_DIR_NAME + TakePhotoUtil.TEMP_VIDEO_NAME,
            CustomAlbumEngine.getTempImagePath(TakePhotoUtil.TEMP_CAMERA_DIR_NAME + ".temp2.jpg"),
            CustomAlbumEngine.getTempImagePath(TakePhotoUtil.TEMP_CAMERA_DIR_NAME + TakePhotoUtil.TEMP_VIDEO_NAME),
    };
    /**
     * File ids whose cached file was deleted by deleteFileByFileId. It is static, so it is shared
     * by every loader and lasts for the whole process, and ids are only ever added.
     */
    private static Set<String> delFileIdCache = new HashSet<>();
}
