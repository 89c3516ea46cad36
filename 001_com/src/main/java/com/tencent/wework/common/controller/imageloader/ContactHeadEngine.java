/*
 * Resolves contact avatar references into loadable image addresses and passes them to the
 * inherited ImageResizer pipeline through a lazily created singleton. A reference is either a
 * plain path or URL, or a JSON object keyed by LOCAL_TYPE, ROAM_TYPE and WECHAT_TYPE. loadImage
 * picks an address from it, appends a size segment through transformUrl and hands it to
 * superLoadImage. The base loader then calls back into processBitmap, processInBackground,
 * processDownload and processDiskFromCache to produce bitmaps. Local paths that fail to decode are
 * remembered in mBrokenLocalUrl, so later loads go straight to the remote addresses.
 */
package com.tencent.wework.common.controller.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.tencent.pb.contact.dao.ContactDao;
import com.tencent.pb.contact.model.Contact;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.imgcache.ICallBackListener;
import com.tencent.wework.common.imgcache.ImageResizer;
import com.tencent.wework.common.thread.WwSchedulers;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.common.network.HttpConnectionManager;
import com.tencent.weworklocal.common.network.HttpUtil;
import com.tencent.weworklocal.foundation.callback.IModifyAvatarCallback;
import com.tencent.weworklocal.foundation.logic.Application;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class ContactHeadEngine extends ImageResizer
{
  public static final String CACHE_DIR_NAME_CONTACT = "contactphoto";

  private static final String TAG = "ContactHeadEngine";
  
  /**
   * Volatile so the double-checked locking in getSingleInstance never hands another thread a
   * partly constructed instance.
   */
  private static volatile ContactHeadEngine mInstance = null;
  
  /**
   * Shared by every caller and keyed by the raw JSON text, so a repeated avatar string is parsed
   * only once; it holds up to 1024 parsed objects, since LruCache counts each entry as one by
   * default.
   */
  private static LruCache<String, JSONObject> mJSONPool = new LruCache<String, JSONObject>(1024);

  /**
   * Filled by processFile when a path decodes to null and read by loadImage on calling threads,
   * hence the synchronized wrapper.
   */
  private Set<String> mBrokenLocalUrl = Collections.synchronizedSet(new HashSet<String>());

  public static final String ROAM_TYPE = "roam";
  public static final String WECHAT_TYPE = "http";
  public static final String LOCAL_TYPE = "local";

  private static final String MAIL_PHOTO_URL_DEFAULT = "/160";

  public static final int PHOTO_PICKED_FROM_GALLARY = 6020;
  public static final int PHOTO_CROP = 6021;
  public static final int CAMERA_WITH_DATA = 6023;
  public static final int PHOTO_CORNER_SIZE = 6;

  /**
   * Size segments appended by transformUrl; the large variant gets 0, which isBigPhoto(String)
   * recognises by a trailing "/0".
   */
  public static final int PHOTO_SIZE_DEFAULT = 0;
  public static final int PHOTO_SIZE_LDPI = 40;
  public static final int PHOTO_SIZE_MDPI = 60;
  public static final int PHOTO_SIZE_HDPI = 100;
  public static final int PHOTO_SIZE_XHDPI = 140;
  // 微信联系人头像大小
  public static final int PHOTO_SIZE_WX = 132;

  protected ContactHeadEngine(String cacheDirName) {
    super(cacheDirName);
  }

  public static ContactHeadEngine getSingleInstance() {
    if (mInstance == null) {
      synchronized (ContactHeadEngine.class) {
        if (mInstance == null) {
          mInstance = new ContactHeadEngine(CACHE_DIR_NAME_CONTACT);
        }
      }
    }
    return mInstance;
  }

  /**
   * On a miss the string is parsed and stored; the returned object is shared through the pool, so
   * callers must only read from it.
   */
  private static JSONObject getJSONObjFromPool(String jsonStr) throws JSONException {
    JSONObject json = null;
    json = mJSONPool.get(jsonStr);
    if (json == null) {
      json = new JSONObject(jsonStr);
      mJSONPool.put(jsonStr, json);
    }
    return json;
  }

  /**
   * With notReal set the input comes back untouched, and formatUrl is skipped. A string starting
   * with "{" is parsed and the value under type is taken; a missing key, a non-string value or bad
   * JSON throws, and the result becomes formatUrl(null). For example, {"local":"/sdcard/a.png"}
   * with LOCAL_TYPE yields formatUrl("/sdcard/a.png").
   */
  public static String getURL(String type, String imgUrl, boolean notReal) {
    try {
      if (notReal) {
        return imgUrl;
      } else if (imgUrl == null) {
        return null;
      } else if (imgUrl.toLowerCase().startsWith("{")) {
        JSONObject json = getJSONObjFromPool(imgUrl);
        imgUrl = (String) json.get(type);
      }
    } catch (Throwable t) {
      imgUrl = null;
    }
    
    return formatUrl(imgUrl);
  }

  /**
   * Size type 3 asks transformUrl for the large variant and 1 for the small one; nothing is
   * appended when notReal is set or the address did not resolve.
   */
  public String getURLWithSizeParam(String type, String imgUrl, boolean bigImg, boolean notReal) {
	  String u = ContactHeadEngine.getURL(type, imgUrl, notReal);
	  if(!notReal && u != null) {
		  u = transformUrl(u, bigImg ? 3 : 1, false);
	  }
	  return u;
  }
  
  /**
   * Passes disableCache as false, and passes the third argument on as notReal.
   */
  public BitmapDrawable loadImage(String url, boolean isBigPhoto, boolean isYellowPage, ICallBackListener callBack) {
    return loadImage(url, isBigPhoto, isYellowPage, false, callBack);
  }
  
  /**
   * For JSON references, sources are tried in the order local, roam, then the WECHAT_TYPE entry;
   * plain strings are sized and loaded directly. The return value is whatever the base loader has
   * available at once, while callBack receives the asynchronous result. disableCache is not read.
   */
  public BitmapDrawable loadImage(final String url, final boolean bigImg, boolean notReal, boolean disableCache, ICallBackListener callBack) {
	
    if (url == null) {
      return null;
    }

    if (url.startsWith("{")) {
      String furl = getURLWithSizeParam(LOCAL_TYPE, url, bigImg, notReal);
      // The local entry is used only when it resolved, has not failed to decode before, and is a
      // file path or a "local" address.
      if (!(furl == null || mBrokenLocalUrl.contains(furl)) && (furl.startsWith("/") || furl.startsWith("local"))) {
        final String _url = url;
        // Wrapping the caller's callback means a failed local decode, reported as a null drawable,
        // falls through to the roam address and then the WECHAT_TYPE address, both reporting to
        // the original callBack.
        ICallBackListener listener = new ICallBackListener() {
          @Override
          public void onCallBack(Object tag, int state, BitmapDrawable bd) {
            if (bd != null) {
              if (callBack != null) {
            	callBack.onCallBack(tag, state ,bd);
              }  
            // 本地图片加载失败，依次尝试漫游和微信头像
            } else {
              String furl = getURLWithSizeParam(ROAM_TYPE, _url, bigImg, notReal);
              if (furl != null) {
                superLoadImage(furl, callBack, !bigImg, !bigImg);
              } else {
                furl = getURLWithSizeParam(WECHAT_TYPE, _url, bigImg, notReal);
                if (furl != null) {
                  superLoadImage(furl, callBack, !bigImg, !bigImg);
                }
              }
            }
          }
        };
        // !bigImg sets both loadSmallPhoto and compressionFromOriginalPhoto, so small avatars are
        // requested compressed from the original.
        return superLoadImage(furl, listener, !bigImg, !bigImg);
      }
      furl = getURLWithSizeParam(ROAM_TYPE, url, bigImg, notReal);
      if (furl != null) {
        BitmapDrawable bd = null;
        
        bd = superLoadImage(furl, callBack, !bigImg, !bigImg);

        // When the roam load gives no drawable right away, the WECHAT_TYPE address is also started
        // without a callback, and its drawable is returned if one is already available.
        if (bd == null) {
          furl = getURLWithSizeParam(WECHAT_TYPE, url, bigImg, notReal);
          if (furl != null) {
            bd = superLoadImage(furl, null, !bigImg, !bigImg);
          }
        }
        return bd;
      }

      furl = getURLWithSizeParam(WECHAT_TYPE, url, bigImg, notReal);
      if (furl != null) {
        return superLoadImage(furl, callBack, !bigImg, !bigImg);
      }
      return null;
    }
    
    return superLoadImage(
    	notReal || url == null ? url : transformUrl(
    		url, 
    		bigImg ? 3 : 1, 
    		false
		),
        callBack,
        !bigImg,
        !bigImg
    );
  }
  
  @Override
  public String transformUrl( String url, int type, boolean requestAll ) {
	if(url != null && url.startsWith("http")) {
		if(url == null || url.startsWith("local") || url.startsWith("/"))
			return url;
		if(url.endsWith(".jpg") || url.endsWith(".JPG"))
			return url; //使用原样来访问jpg图片
		if(url.endsWith(".png") || url.endsWith(".PNG"))
			return url; //使用原样来访问png图片
		if(url != null && url.contains("/qcres/images/"))
			return url; //使用原样来访问原缓存文件图片
		url = ContactHeadEngine.formatUrl(url);
		StringBuilder builder = new StringBuilder();
		if( url != null ) {
			builder.append(url);
		}
		if(url != null && !url.endsWith("/"))
			builder.append("/");
		
		if(type == 3) { //大图
			builder.append(ContactHeadEngine.PHOTO_SIZE_DEFAULT);
		} else {
			if(url.contains("wx.qlogo.cn/mmopen") || url.contains("shp.qpic.cn/bizmp") 
				|| url.contains("wx.qlogo.cn/mmhead")) { //微信头像、企业号头像，不按屏幕分辨率适配
				builder.append(ContactHeadEngine.PHOTO_SIZE_WX);
			} else {
				final float density = WwUtil.getDesity();
				// 0.75, 1 and 1.5 are exactly representable, so == matches those densities; any
				// other value, such as 2 or 3, falls to the XHDPI size.
				if(density == 0.75) { //低清屏
					builder.append(ContactHeadEngine.PHOTO_SIZE_LDPI);
				} else if(density == 1) { //普清屏
					builder.append(ContactHeadEngine.PHOTO_SIZE_MDPI);
				} else if(density == 1.5) { //高清屏
					builder.append(ContactHeadEngine.PHOTO_SIZE_HDPI);
				} else {
					builder.append(ContactHeadEngine.PHOTO_SIZE_XHDPI);
				}
			}
		}
		return builder.toString();
	} else {
		return url;
	}
  }
  
	private boolean isBigPhoto( String url ) {
		if( url == null )
			return false;
		// Matches the "/0" suffix that transformUrl appends for type 3.
		return url.endsWith(new StringBuffer("/").append(ContactHeadEngine.PHOTO_SIZE_DEFAULT).toString());
	}
	
	private boolean isBigPhoto( Bitmap b ) {
		if( b == null )
			return false;
		// getSmallPhotoWH is 1920 here, so only bitmaps wider or taller than 1920 pixels count as
		// big.
		return b.getWidth() > this.getSmallPhotoWH() || b.getHeight() > this.getSmallPhotoWH(); 
	}
	
	private Bitmap processLocal(String url, AtomicReference<Boolean> smallPhoto) {
	    WwLog.v("gray", "processLocal:"+url);
	   return null;
	}
	
	/**
	 * Both size bounds are 1920 in this class. A null decode marks the path as broken, so
	 * loadImage stops trying it as the local source. A thrown exception is only logged and does
	 * not mark the path.
	 */
	private Bitmap processFile(String inUrl, AtomicReference<Boolean> smallPhoto) {
		WwLog.v("gray", "processFile:"+inUrl);
		
		Bitmap rootBmp = null;
	    	try {
				if(smallPhoto != null && smallPhoto.get()) {
					rootBmp = ImageUtils.getBitmap(inUrl, getSmallPhotoWH(),null);
				} else {
					rootBmp = ImageUtils.getBitmap(inUrl, 1920.0F, null);
				}
                if (rootBmp == null) {
                    mBrokenLocalUrl.add(inUrl);
                }
			} catch (Throwable t) {
				WwLog.w(TAG, "processFile t: ", t);
			}
		return rootBmp;
	}
	
	@Override
	public Bitmap processBitmap(Object data, AtomicReference<Boolean> smallPhoto ) {
	  try {
		  final String urlStr = (String) data;
		  if(urlStr.toLowerCase().startsWith("http")) { // 网络图片
			  return processHttp(urlStr);
		  } else if(urlStr.toLowerCase().startsWith("local"))  { // 内存图片
			  return processLocal(urlStr, smallPhoto);
		  } else if(urlStr.toLowerCase().startsWith("/"))  { // SD卡图片
			  return processFile(urlStr, smallPhoto);
		  }
	  } catch (Throwable t) {
		  WwLog.w("gray", "processBitmap"+t);
	  }
	  return null;
	}
	
	private Bitmap processHttp( String furl ) {
		return null;
	}
	
	  protected int getSmallPhotoWH(){
	    return 1920;
	  }

	/**
	 * The HttpUtil borrowed from the shared manager is released in finally on every path. Only a
	 * 200 response with a non-empty body is decoded, sampled to getSmallPhotoWH in both
	 * dimensions; any other status, an empty body or an exception returns null.
	 */
	public Bitmap downloadPhoto(String furl) {
	  HttpUtil httpUtil = null;
	  try {
		httpUtil = HttpConnectionManager.getSinglgInstance().acquireHttpUtil(furl);
		if( httpUtil == null ) {
		  return null;
		}

		final long beginTime = System.currentTimeMillis();
		final int timeoutRead = getContactHeadReadTimeout(furl);
		httpUtil.openConnection(null, null, getContactHeadConnectTimeout(furl), timeoutRead, true);
		if(200 == httpUtil.getResposeCode()) {
		  final byte[] buffer = httpUtil.getResponse();
		  if (buffer != null && buffer.length > 0) {
		    printDownloadTime(beginTime, furl);
		    WwLog.log(5, "NETFLOW", "ContactHead Http DownloadPhoto flow:"+buffer.length );
		    return decodeSampledBitmapFromByteArray(
		      buffer, getSmallPhotoWH(), getSmallPhotoWH(),
		      getImageCache()
		    );
		  } 
		} 
	  } catch(Throwable t) {
	    WwLog.w(TAG, t);
	  } finally {
	    HttpConnectionManager.getSinglgInstance().releaseHttpUtil(httpUtil);
	  }
	  return null;
	}
	
	/**
	 * Logs only when WwConfig.IS_PERFORMANCE_TEST is set, labelling the elapsed time by whether
	 * furl ends in the large-size suffix.
	 */
	private  void printDownloadTime(final long beginTime, final String furl) {
		if(!WwConfig.IS_PERFORMANCE_TEST) 
			return;
		if(isBigPhoto(furl)) {
			WwLog.w(TAG, "photo big image download time: ", (System.currentTimeMillis() - beginTime));
		} else {
			WwLog.w(TAG, "photo small image download time: ", (System.currentTimeMillis() - beginTime));
		}
	}
	
	@Override
	public Bitmap processFromCache(Bitmap data) {
		return data;
	}
	
	@Override
	public Bitmap processInBackground(Object data) {
	  if(data == null)
	    return null;
	  byte[] inData = processImageUri(String.valueOf(data));
	  if (inData != null) {
	    return decodeSampledBitmapFromByteArray(inData,Integer.MAX_VALUE, Integer.MAX_VALUE,getImageCache());
	  } else {
	    return null;
	  }
	}
	

  /**
   * Contact thumbnail and large-photo URIs are loaded through ContactDao, and android.resource
   * URIs through the content resolver; any other form yields null.
   */
  private static byte[] processImageUri(final String imageUri) {
    if (imageUri == null) {
      return null;
    }

    byte[] inData = null;
    if (Contact.isThumbnailPhoto(imageUri)) {
        inData = ContactDao.loadThumbnailPhoto(WwUtil.APPLICATION_CONTEXT, imageUri);
    } else if (Contact.isLargePhoto(imageUri)) {
        inData = ContactDao.loadLargerPhoto(WwUtil.APPLICATION_CONTEXT, imageUri);
    } else if (imageUri.startsWith("android.resource")) {
      inData = loadResourceDrawable(WwUtil.APPLICATION_CONTEXT, imageUri);
    }

    return inData;
  }

  /**
   * Reads in a single read sized by available(); a read of zero bytes or an IOException yields
   * null, and close errors in finally are ignored.
   */
  private static byte[] loadResourceDrawable(final Context context, final String uri0) {
    InputStream is = null;
    try {
      Uri uri = Uri.parse(uri0);
      is = context.getContentResolver().openInputStream(uri);
      byte[] data = new byte[is.available()];
      int size = is.read(data);
      if (size > 0) {
        return data;
      } else {
        return null;
      }
    } catch (IOException e) {
      return null;
    } finally {
      try {
        if (is != null) {
          is.close();
        }
      } catch (Exception e) {
      }
    }
  }

  /**
   * Every load goes through the base loadImage with the other options null or 0, scheduled on
   * WwSchedulers.background.
   */
  private BitmapDrawable superLoadImage(String url, ICallBackListener callBack, boolean loadSmallPhoto, boolean compressionFromOriginalPhoto) {
    return super.loadImage(
      url,
      null,
      0,
      null,
      null,
      null,
      null,
      callBack,
      loadSmallPhoto,
      compressionFromOriginalPhoto,
      WwSchedulers.background);
  }

  @Override
  public Bitmap processDownload(Object data) {
    if (data == null) {
      return null;
    }

    if (!NetworkUtil.isNetworkConnected()) {
      return null;
    }

    return downloadPhoto(String.valueOf(data));
  }

  @Override
  public Executor getDownloadTaskExector() {
    return WwSchedulers.network;
  }

  @Override
  public Bitmap processDiskFromCache(Bitmap bitmap, Object data, boolean hasGotOriginalPhotoFromInternet) {
    String url = String.valueOf(data);

    try {
      if (bitmap != null && isBigPhoto(bitmap)) {
        transformSmallPhoto(bitmap, transformUrl(url, 1, false), getSmallPhotoWH());
      }
    } catch (Exception e) {
    	WwLog.w(TAG, e);
    }
    return bitmap;
  }

  /**
   * Loads url as a small image. Once a drawable arrives, the cached file for the callback tag is
   * sent to ModifyUserAvatar, and a result of 0 dispatches the cache-update event. A null drawable
   * ends the flow with no report.
   */
  public void downLoadAvatarUrlAndUploadAvatar(String url){
    loadImage(url, false, false, new ICallBackListener() {
      @Override
      public void onCallBack(Object tag, int state, BitmapDrawable bd) {
        if(bd != null) {
          String imagePath = getmImageCache().getImagePathByUrl((String) tag, true);
          Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
              .GetDepartmentService().ModifyUserAvatar(imagePath, new IModifyAvatarCallback() {
            @Override
            public void onResult(int result, String msg) {
              if (result == 0) {
                //发送协议成功后更新头像本地图片
                WwUtil.getEventCenter().dispatchEvent("event_topic_user_abstract_cache_updata", 109, 0, 0, null);
              }
            }
          });
        }
      }
    });
  }

  /**
   * Both timeouts are 0 for every URL and are passed unchanged to openConnection.
   */
  private int getContactHeadConnectTimeout(String furl) {
    return 0;
  }

  private int getContactHeadReadTimeout(String furl) {
    return 0;
  }


}
