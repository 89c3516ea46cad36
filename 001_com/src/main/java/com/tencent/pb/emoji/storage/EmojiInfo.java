/*
 * Represents one emoji as a database row plus the runtime state needed to show it. getSql,
 * convertTo and convertFrom map the field_ members to columns. getStaticBitmap produces the
 * displayed bitmap by trying, in order, the in-memory cache keyed by md5, the image cache engine
 * by URL, and files under dirPath/groupId. It then writes the result back to the memory cache, to
 * a file and to EmojiOriginalCache. Group 1 and 2 emojis are games whose image is a bundled
 * drawable picked at random by genName. Constructors set dirPath before reset, and getTemp hands
 * out one shared instance.
 */
package com.tencent.pb.emoji.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.veltevio.wxwork.R;
import android.util.Base64;
import com.tencent.pb.emoji.model.EmojiFileEngine;
import com.tencent.pb.emoji.model.SubCoreEmoji;
import com.tencent.pb.emoji.tool.BackwardSupportUtil;
import com.tencent.pb.emoji.tool.BitmapUtil;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.imgcache.ICallBackListener;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Random;

/**
 * Equality is by md5 only, so two objects for the same emoji compare equal even when their other
 * fields differ.
 */
public class EmojiInfo implements Serializable {

    /**
     * Read from a dimension resource once, when the class loads; getCoverByGifFile uses it as both
     * the maximum width and the maximum height when decoding.
     */
    public static final int EMOJI_MAX_SIZE_PX = WwUtil.getDimen(R.dimen.dynamic_expression_panel_item_view_min_height);
    public static final String FILE_SEPARATOR = File.separator;

    private static final String TAG = "EmojiInfo";
    public static final String TABLE_NAME = "EmojiInfo";
    /**
     * The single instance reused by getTemp; every getTemp call overwrites its md5, so holders of
     * an earlier result see the new value.
     */
    private static EmojiInfo sEmojiInfo;

    /**
     * These type codes are compared with field_type; isGif accepts both TYPE_GIF and
     * TYPE_APPEMOJI_GIF, and reset restores TYPE_PNG.
     */
    public static int TYPE_PNG = 1;
    public static int TYPE_GIF = 2;
    public static int TYPE_JPG = 3;
    public static int TYPE_TEXT = 4;
    //1对1自定义的添加icon
    public static int TYPE_ADD_ICON = 5;
    //预置表情的类型
    public static int TYPE_APPEMOJI_GIF = 10;
    public static int TYPE_APPEMOJI_JPG = 11;
    //增加端上游戏的类型
    public static int TYPE_GAME = 12;

    public static int SOURCE_LOCAL = 0;
    public static int SOURCE_NETWORK = 1;

    public static final int STATE_DOWNLOAD_NOT = 0;
    public static final int STATE_DOWNLOAD_YES = 1;

    // 是否解析过
    public static String DECODE_STATE_BEGIN = "0_0";

    /**
     * Passed to every decodeStream call as the scale density; each constructor sets it after
     * reset.
     */
    private float mScaleDensity = 0;
    /**
     * isFromExternal treats any value above 100 as external.
     */
    private int mSourceType = 0;
    private String mFromUrl;
    private String mFromDes;
    /**
     * Root folder for this emoji's files. The no-argument constructor leaves it null, and
     * formatedDirPath then returns it unchanged.
     */
    private String dirPath;

    public int mWidth = 0;
    public int mHeight = 0;
    public String mDesc;
    public int mCollectionId = -1;

    // 是否是来自SAAS的新form
    public boolean isFromSaas = false;

    /**
     * dirPath is not set here, so file-based lookups depend on a later caller or on the other
     * constructors.
     */
    public EmojiInfo() {
        reset();
        mScaleDensity = WwUtil.getDesity();
    }

    /**
     * Scene 103 stores files under the search-expression page folder; every other scene uses the
     * account emoji folder.
     */
    public EmojiInfo(int emotionScene) {
        if(emotionScene == 103){
            dirPath = EmojiInfoStorage.getWxSearchExpressionPage();
        }
        else{
            dirPath = SubCoreEmoji.getAccEmojiPath();
        }
        reset();
        mScaleDensity = WwUtil.getDesity();
    }

    public EmojiInfo(String path) {
        dirPath = path;
        reset();
        mScaleDensity = WwUtil.getDesity();
    }

    public String getDirPath() {
        return dirPath;
    }

    public String getFormatedPath() {
        return formatedDirPath(dirPath, getGroupId());
    }

    /**
     * Example: dirPath "/a/", groupId "g", md5 "abc" gives "/a/g/abc" for a GIF and
     * "/a/g/abc_thumb" otherwise. For non-GIFs this matches getThumbPathName.
     */
    public String getFullFormatedPath() {
        return isGif() ? (getFormatedPath() + getMd5()) : (getFormatedPath() + getMd5() + "_thumb");
    }

    /**
     * Appends groupId and a separator only when both parts are non-empty and dirPath does not
     * already end in that folder. "/a/" with "g" becomes "/a/g/", and "/a/g/" with "g" stays the
     * same. No separator is inserted before groupId, so dirPath must already end with one.
     */
    private static String formatedDirPath(String dirPath, String groupId) {
        if (!TextUtils.isEmpty(dirPath) && !TextUtils.isEmpty(groupId) &&
                !dirPath.endsWith(groupId + FILE_SEPARATOR)) {
            return TextUtils.concat(dirPath, groupId, File.separator).toString();
        }
        return dirPath;
    }

    public boolean isGame() {
        return getGroup() == 1 || getGroup() == 2;
    }


    public boolean isPreset() {
        return 5 == getGroup();
    }

    /**
     * Only game groups get a fixed group id, which is also stored in field_groupId. Other groups
     * return "" and leave field_groupId untouched.
     */
    public String genGroupId() {
        if (getGroup() == 1) {
            field_groupId = "TYPE_SYSTEM_GAME1";
            return "TYPE_SYSTEM_GAME1";
        }
        if (getGroup() == 2) {
            field_groupId = "TYPE_SYSTEM_GAME2";
            return "TYPE_SYSTEM_GAME2";
        }
        return "";
    }

    /**
     * Copies only non-empty strings and a non-zero state from the database copy, so a blank column
     * never wipes a value already held in memory. md5, type, catalog, size, name and groupId are
     * not merged.
     */
    public void mergeFormDatabaseItem(EmojiInfo fromDB){
        if (!StringUtil.isNullOrEmpty(fromDB.field_framesInfo)){
            this.field_framesInfo = fromDB.field_framesInfo;
        }
        if (!StringUtil.isNullOrEmpty(fromDB.field_coverurl)){
            this.field_coverurl = fromDB.field_coverurl;
        }
        if (!StringUtil.isNullOrEmpty(fromDB.field_emourl)){
            this.field_emourl = fromDB.field_emourl;
        }
        if (fromDB.field_state != 0){
            this.field_state = fromDB.field_state;
        }
        if (!StringUtil.isNullOrEmpty(fromDB.field_fileid)){
            this.field_fileid = fromDB.field_fileid;
        }
        if (!StringUtil.isNullOrEmpty(fromDB.field_aeskey)){
            this.field_aeskey = fromDB.field_aeskey;
        }
    }

    public int getImageWidth() {
        return mWidth;
    }

    public int getImageHeight() {
        return mHeight;
    }

    /**
     * Empty strings rather than null let getters and convertTo run without null checks. Catalog,
     * size, name, groupId and state are left as they are.
     */
    public void reset() {
        this.field_md5 = "";
        this.field_type = TYPE_PNG;
        this.field_framesInfo = "";
        this.field_coverurl = "";
        this.field_emourl = "";
        this.field_fileid = "";
        this.field_aeskey = "";
    }

    /**
     * Drops everything from the first dot and looks up a drawable of that name in the app package;
     * "dice_3.png" becomes "dice_3". An unknown name yields resource id 0, openRawResource then
     * throws, and the catch returns null. The caller must close a non-null stream.
     */
    public static InputStream getEmojiFile(Context context, String name) {
        if (context == null || StringUtil.isNullOrEmpty(name)) {
            return null;
        }

        InputStream is = null;
        int nResId = 0;

        try {
            String temp = name.split("\\.")[0];
            WwLog.d(TAG, "emoji drawable name is %s", temp);

            nResId = context.getResources().getIdentifier(temp, "drawable",
                    context.getPackageName());

            is = context.getResources().openRawResource(nResId);
        } catch (Exception e) {
            WwLog.w(TAG, "get emoji file fail, %s", e.getMessage());
        }

        return is;
    }

    /**
     * The cast assumes the add-icon drawable is a BitmapDrawable.
     */
    public synchronized Bitmap getCustomAddIcon() {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) WwUtil.getDrawable(R.drawable.expression_panel_add_icon_normal);
        if (bitmapDrawable != null) {
            return bitmapDrawable.getBitmap();
        }
        return null;
    }

    public boolean isAddIcon() {
        return TYPE_ADD_ICON == getType();
    }

    // 获取游戏的封面，从内嵌的资源获得
    public synchronized Bitmap getGameBitmapCover() {
        BitmapDrawable bitmapDrawable = null;
        if (getGroup() == 1)
            bitmapDrawable = (BitmapDrawable) WwUtil.APPLICATION_CONTEXT.getResources().getDrawable(R.drawable.dice);
        else if (getGroup() == 2)
            bitmapDrawable = (BitmapDrawable) WwUtil.APPLICATION_CONTEXT.getResources().getDrawable(R.drawable.jsb);
        if (bitmapDrawable != null)
            return bitmapDrawable.getBitmap();

        return null;
    }

    /**
     * Same as the full overload with pureBitmap false, so the memory cache is read and the result
     * is written back.
     */
    public synchronized Bitmap getStaticBitmap(final Context context, final boolean needSizeLimit,
                                               final IStaticEmojiFileCallback bitmapCallback, final boolean fromCacheOnly, final boolean isFromCoverUrl) {
        return getStaticBitmap(context, needSizeLimit, bitmapCallback,
                fromCacheOnly, isFromCoverUrl, false);
    }

    public synchronized Bitmap getStaticBitmap(final Context context, final boolean needSizeLimit,
                                               final IStaticEmojiFileCallback bitmapCallback, final boolean fromCacheOnly, final boolean isFromCoverUrl, final boolean pureBitmap) {
        // A maxSize of 0 is passed as the width and height limits when needSizeLimit is false.
        int maxSize = 0;
        if (needSizeLimit) {
            maxSize = WwUtil.getDimen(R.dimen.custom_dynamic_expression_default_size);
        }

        Bitmap bitmap = null;
        // pureBitmap skips both the memory-cache lookup here and the write-back at the end, so the
        // result is always a fresh load.
        if (!pureBitmap) {
            bitmap = getCache();
        }
        if (bitmap == null) {
            // 没有缓存则从本地读取并缓存

            String newUrl = "";
            // 不需要封面图或没有封面图时使用emoUrl
            if (!isFromCoverUrl || StringUtil.isNullOrEmpty(getCoverUrl())) {
                newUrl = getEmoUrl();
                WwLog.d(TAG, "getStaticBitmap with emoUrl", newUrl);
            } else {
                newUrl = getCoverUrl();
                WwLog.d(TAG, "getStaticBitmap with coverurl", newUrl);
            }

            InputStream fis = null;
            BitmapDrawable bitmapDrawable = null;

            // Returns straight from the image cache when the engine already knows a local path for
            // the URL. That return skips the memory-cache and file write-back below. Without a
            // cached path, control falls through to the disk decode with no drawable.
            if (fromCacheOnly) {
                String cachedPath = ImageCacheEngine.getSingleInstance().getImagePathByUrl(newUrl, false);
                if (!StringUtil.isNullOrEmpty(cachedPath)) {
                    bitmapDrawable = ImageCacheEngine.getSingleInstance().loadImage(newUrl, 3, null);
                    if (bitmapDrawable != null) {
                        return bitmapDrawable.getBitmap();
                    }
                    return null;
                }
            } else {
                // An asynchronous load delivers its bitmap here. The bitmap goes into the memory
                // cache and is passed to the caller's callback with the loaded object cast to a
                // String URL.
                ICallBackListener imageLoaderListener = new ICallBackListener() {

                    @Override
                    public void onCallBack(Object object, int imageType, BitmapDrawable bmpDraw) {
                        Bitmap bmp = null;
                        if (bmpDraw != null) {
                            bmp = bmpDraw.getBitmap();
                            putCache(bmp);
                        }
                        if (bitmapCallback != null) {
                            bitmapCallback.onResult((String) object, bmp);
                        }
                    }
                };
                // The loader is chosen in this order: SAAS emojis use the plain URL form for http
                // URLs and the AES-key form otherwise. Next, any emoji with a file id loads
                // tryGetGifCoverUrl with the AES key. Next, http URLs use the plain form.
                // Everything else uses the AES-key form.
                if (isFromSaas) {
                    if(StringUtil.isHttpSchema(newUrl)){
                        bitmapDrawable = ImageCacheEngine.getSingleInstance().loadImage(newUrl, 3, imageLoaderListener);
                    }
                    else {
                        bitmapDrawable = ImageCacheEngine.getSingleInstance().loadImage(newUrl, 0L, getAeskey(), 0, null, null, null, imageLoaderListener);
                    }
                } else if (!TextUtils.isEmpty(field_fileid)) {
                    String url = tryGetGifCoverUrl();
                    bitmapDrawable = ImageCacheEngine.getSingleInstance().loadImage(url, 0L, getAeskey(), 0, null, null, null, imageLoaderListener);
                }
                else if(StringUtil.isHttpSchema(newUrl)){
                    bitmapDrawable = ImageCacheEngine.getSingleInstance().loadImage(newUrl, 3, imageLoaderListener);
                }
                else {
                    bitmapDrawable = ImageCacheEngine.getSingleInstance().loadImage(newUrl, 0L, getAeskey(), 0, null, null, null, imageLoaderListener);
                }
            }

            // A drawable returned synchronously is used directly. Otherwise the bitmap is decoded
            // from local storage, and the asynchronous callback may still deliver another bitmap
            // later.
            if (bitmapDrawable != null) {
                bitmap = bitmapDrawable.getBitmap();
            } else {
                try {

                    // getName may generate a random game name on first use, and the bundled
                    // drawable of that name is decoded.
                    if (isGame()) {
                        fis = getEmojiFile(context, getName());
                        bitmap = BackwardSupportUtil.BitmapFactory.decodeStream(fis, mScaleDensity,
                                maxSize, maxSize);
                    } else {
                        File imageFile = null;
                        // A GIF is decoded from its original file, while other types are decoded
                        // from the "_thumb" file.
                        if (isGif()) {
                            imageFile = new File(formatedDirPath(dirPath, getGroupId()) + getMd5());
                        } else {
                            imageFile = new File(getThumbPathName());
                        }

                        WwLog.v(TAG, "getStaticBitmap", "file.exists()", imageFile.exists());
                        if (imageFile.exists()) {
                            fis = new FileInputStream(imageFile);
                            bitmap = BackwardSupportUtil.BitmapFactory.decodeStream(fis, mScaleDensity, maxSize, maxSize);
                        } else {
                            // 缩略图不存在时读取原文件并保存缩略图
                            fis = new FileInputStream(formatedDirPath(dirPath, getGroupId()) + getMd5());
                            bitmap = BackwardSupportUtil.BitmapFactory.decodeStream(fis, mScaleDensity, maxSize, maxSize);

                            // The thumbnail is saved as lossless PNG at getThumbPathName, so the
                            // next call takes the faster exists branch above.
                            BitmapUtil.saveBitmapToImage(bitmap, 100, Bitmap.CompressFormat.PNG, getThumbPathName(), false);
                        }
                    }
                } catch (FileNotFoundException e) {
                    WwLog.e(TAG, "getStaticBitmap", "FileNotFoundException", e.getMessage());
                } catch (Exception e) {
                    WwLog.e(TAG, "getStaticBitmap", e.getMessage());
                } finally {
                    // The stream is closed whichever branch opened it, including after a decode
                    // failure.
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            WwLog.e(TAG, "exception:%s", e.getMessage());
                        }
                    }
                }
            }
        }

        // Runs for every path except the early returns in fromCacheOnly mode. The file is written
        // only when nothing exists at getFullFormatedPath, so an existing original or thumbnail is
        // never replaced. EmojiOriginalCache then records the md5-to-emoUrl pair.
        if (!pureBitmap) {
            putCache(bitmap);

            if (!FileUtil.isFileExist(getFullFormatedPath())) {
                FileUtil.saveBitmap(bitmap, getFullFormatedPath());
            }
            EmojiOriginalCache.save(getMd5(), getEmoUrl());
        }

        return bitmap;
    }

    /**
     * A GIF with a cover URL loads that smaller image; any other emoji, or a GIF without a cover,
     * loads by its file id.
     */
    public String tryGetGifCoverUrl() {
        return isGif() && !TextUtils.isEmpty(getCoverUrl()) ? getCoverUrl() : field_fileid;
    }

    //设置小图的URL
    public void setCoverUrl(String coverUrl, String emoUrl) {
        if (StringUtil.isNullOrEmpty(coverUrl) || !coverUrl.startsWith("http")) {
            String url = ImageCacheEngine.getSingleInstance().transformUrl(emoUrl, 1, false);
            setCoverUrl(url);
        } else {
            setCoverUrl(coverUrl);
        }
    }

    @NonNull
    public String getThumbPathName() {
        return formatedDirPath(dirPath, getGroupId()) + getMd5() + "_thumb";
    }

    /**
     * Returns null with a warning when both arguments are empty, and also null when only md5 is
     * empty. Otherwise it builds dirPath/productid/ plus md5 through formatedDirPath.
     */
    private String getPathByMD5(String productid, String md5) {
        String strPath = null;
        if (StringUtil.isNullOrEmpty(productid) && StringUtil.isNullOrEmpty(md5)) {
            WwLog.w(TAG, "[jdoe]" + " get icon path failed. productid and md5 are null.");
            return strPath;
        }
        if (!StringUtil.isNullOrEmpty(md5)) {
            strPath = formatedDirPath(dirPath, productid) + md5;
        }
        return strPath;
    }

    /**
     * The static-bitmap memory cache is keyed by md5, so this removal affects every EmojiInfo with
     * the same md5.
     */
    public void removeCache() {
        if (!StringUtil.isNullOrEmpty(getMd5())) {
            EmojiViewCache.getInstance().removeStaticCacheByKey(getMd5());
        }
    }

    /**
     * An empty md5 would make a shared key, so nothing is stored in that case.
     */
    private void putCache(Bitmap bitmap) {
        if (!StringUtil.isNullOrEmpty(getMd5())) {
            EmojiViewCache.getInstance().putStaticCache(getMd5(), bitmap);
        }
    }

    private Bitmap getCache() {
        return EmojiViewCache.getInstance().getStaticCache(getMd5());
    }

    /**
     * Builds the path by direct concatenation rather than formatedDirPath, so groupId is always
     * inserted even when dirPath already ends with it. Decoding is bounded by EMOJI_MAX_SIZE_PX in
     * both dimensions, and any failure returns null.
     */
    public Bitmap getCoverByGifFile(final Context context) {

        int maxSize = getDefaultDynamicEmojiSize();
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(dirPath + getGroupId() + File.separator + getMd5());
            if (fis != null) {
                bitmap = BackwardSupportUtil.BitmapFactory.decodeStream(fis, mScaleDensity, maxSize, maxSize);
            }
        } catch (FileNotFoundException e) {
            WwLog.e(TAG, e.getMessage());
        } catch (Exception e) {
            WwLog.e(TAG, "exception:%s", e.toString());
            WwLog.e(TAG, e.getMessage());
        } finally {

            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    WwLog.e(TAG, "exception:%s", e.toString());
                }
            }
        }
        return bitmap;
    }

    /**
     * A GIF counts as decoded once its frame info is non-empty. Any other type counts as decoded
     * when the memory cache holds a bitmap for its md5.
     */
    public boolean isDecoded() {
        if (this.field_type == TYPE_GIF
                || this.field_type == TYPE_APPEMOJI_GIF) {
            if (getFramesInfo().length() <= 0) {
                return false;
            }

            return true;
        }

        return (getCache() != null);
    }

    /**
     * Null-safe form of getMd5 that returns "" for a null info.
     */
    public static String getMd5(EmojiInfo info) {
        if (info != null) {
            return info.getMd5();
        }
        return "";
    }

    public boolean isGif() {
        return this.field_type == TYPE_GIF || this.field_type == TYPE_APPEMOJI_GIF;
    }

    /**
     * convertFrom matches cursor columns by comparing the String.hashCode values below against
     * each column name's hash.
     */
    public static final String COL_MD5 = "md5";
    public static final String COL_CATALOG = "catalog";
    public static final String COL_TYPE = "type";
    public static final String COL_SIZE = "size";
    public static final String COL_NAME = "name";
    public static final String COL_GROUPID = "groupId";
    public static final String COL_FRAMESINFO = "framesInfo";
    public static final String COL_COVERURL = "coverurl";
    public static final String COL_EMOTIONURL = "emotionurl";
    public static final String COL_STATE = "state";
    public static final String COL_FILEID = "fileid";
    public static final String COL_AESKEY = "aeskey";
    private static final int md5_HASHCODE = COL_MD5.hashCode();
    private static final int catalog_HASHCODE = COL_CATALOG.hashCode();
    private static final int type_HASHCODE = COL_TYPE.hashCode();
    private static final int size_HASHCODE = COL_SIZE.hashCode();
    private static final int name_HASHCODE = COL_NAME.hashCode();
    private static final int groupId_HASHCODE = COL_GROUPID.hashCode();
    private static final int framesInfo_HASHCODE = COL_FRAMESINFO.hashCode();
    private static final int coverUrl_HASHCODE = COL_COVERURL.hashCode();
    private static final int emoUrl_HASHCODE = COL_EMOTIONURL.hashCode();
    private static final int state_HASHCODE = COL_STATE.hashCode();
    private static final int fileid_HASHCODE = COL_FILEID.hashCode();
    private static final int aeskey_HASHCODE = COL_AESKEY.hashCode();

    /**
     * Primary key; getSql declares it COLLATE NOCASE, while equals compares it exactly.
     */
    public String field_md5; // primary
    public int field_catalog; // 类型 表情包
    public int field_type; // 类型 1 - png，2 - gif 3 -jpg
    public int field_size; // 文件大小
    public String field_name; // 文件名

    public String field_groupId;
    public String field_framesInfo; // gif动画帧信息
    public String field_coverurl;
    public String field_emourl;
    public int field_state; // 下载状态
    /**
     * Not a column: getSql, convertTo and convertFrom skip it, so it lives only in memory.
     */
    public int file_state; // 文件状态
    public String field_fileid;
    public String field_aeskey;
    /**
     * Returns only the column-definition fragment, without CREATE TABLE or parentheses. Text
     * columns other than md5 and name default to '' and state defaults to 0.
     */
    public static String getSql() {
        return " " + "md5" + " TEXT PRIMARY KEY  COLLATE NOCASE "
                +", " + "catalog" + " INTEGER"
                +", " + "type" + " INTEGER"
                +", " + "size" + " INTEGER"
                +", " + "name" + " TEXT"
                +", " + "groupId" + " TEXT default '' "
                +", " + "framesInfo" + " TEXT default '' "
                +", " + "coverurl" + " TEXT default '' "
                +", " + "emotionurl" + " TEXT default '' "
                +", " + "state" + " INTEGER default 0 "
                +", " + "fileid" + " TEXT default '' "
                +", " + "aeskey" + " TEXT default '' ";
    }

    /**
     * All flags start true and nothing sets one to false, so convertTo writes every column.
     */
    private boolean __hadSetmd5 = true;
    private boolean __hadSetcatalog = true;
    private boolean __hadSettype = true;
    private boolean __hadSetsize = true;
    private boolean __hadSetname = true;
    private boolean __hadSetgroupId = true;
    private boolean __hadSetframesInfo = true;
    private boolean __hadSetcoverurl = true;
    private boolean __hadSetemourl = true;
    private boolean __hadSetstate = true;
    private boolean __hadSetfileid = true;
    private boolean __hadSetaeskey = true;

    public void setMd5(String val) {
        this.field_md5 = val;

    }

    public String getMd5() {
        return field_md5 == null ? "" : field_md5;
    }

    /**
     * Checks only the length of 32 characters, the length of a hex MD5 digest, not the characters
     * themselves.
     */
    public boolean isMd5Valid() {
        return getMd5().length() == 32;
    }

    public void setGroup(int val) {
        this.field_catalog = val;
    }

    public int getGroup() {
        return field_catalog;
    }

    public void setType(int val) {
        this.field_type = val;
    }

    public int getType() {
        return field_type;
    }

    public void setCoverUrl(String val) {
        this.field_coverurl = val;
    }

    public String getCoverUrl() {
        return field_coverurl;
    }

    public void  setEmoUrl(String val) {
        this.field_emourl = val;
    }

    public String getEmoUrl() {
        return field_emourl;
    }

    public void setState(int val) {
        this.field_state = val;
    }

    public int getState() {
        return field_state;
    }

    public void setFileState(int val) {
        this.file_state = val;
    }

    public int getFileState() {
        return file_state;
    }

    public void setSize(int val) {
        this.field_size = val;
    }

    public int getSize() {
        return field_size;
    }

    public void setName(String val) {
        this.field_name = val;
    }

    /**
     * Group 1 picks one of six dice images and group 2 one of three jsb images. The chosen name is
     * stored, so later getName calls keep it.
     */
    public void genName() {
        if (!isGame())
            return;

        String[] strings = null;
        if (getGroup() == 1) {
            strings = new String[]{"dice_1.png", "dice_2.png", "dice_3.png", "dice_4.png", "dice_5.png", "dice_6.png"};
        } else if (getGroup() == 2) {
            strings = new String[]{"jsb_b.png", "jsb_j.png", "jsb_s.png"};
        }

        String name = getRandomResId(strings);
        setName(name);
    }

    public String getRandomResId(String[] strings) {
        if (strings == null || strings.length <= 0) {
            return "";
        }

        int index = genRandomIndex(strings.length);
        return strings[index];
    }

    /**
     * A new Random seeded with the current millisecond is made on each call. The remainder of its
     * absolute value picks the index; for example, 17 with max 6 gives 5. getRandomResId
     * guarantees max is at least 1.
     */
    public static int genRandomIndex(int max) {
        int absInt = Math.abs(new Random(System.currentTimeMillis()).nextInt());

        return absInt % max;
    }

    /**
     * Game emojis get a random name the first time it is read while unset. Every other emoji
     * returns "" until setName is called.
     */
    public String getName() {
        if (isGame() && field_name == null)
            genName();

        return field_name == null ? "" : field_name;
    }

    public void setGroupId(String val) {
        this.field_groupId = val;
    }

    public String getGroupId() {
        return field_groupId;
    }

    public void setFramesInfo(String val) {
        this.field_framesInfo = val;
    }

    public String getFramesInfo() {
        if (StringUtil.isNullOrEmpty(field_framesInfo)) {
            return "";
        }
        return field_framesInfo;
    }

    public String getDesc() {
        return StringUtil.toString(mDesc);
    }

    public void setDesc(String val) {
        mDesc = val;
    }

    public void setFileId(String val) {
        this.field_fileid = val;
    }

    public String getFileId() {
        return field_fileid;
    }

    /**
     * Flag 2 is Base64.NO_WRAP, so the stored key has no line breaks; getAeskey decodes it with
     * the same flag.
     */
    public void setAeskey(byte[] key) {
        String aesKeyStr = Base64.encodeToString(key, 2);
        this.field_aeskey = aesKeyStr;
    }

    public byte[] getAeskey() {
        return Base64.decode(field_aeskey, 2);
    }

    /**
     * Null text fields are replaced with "" on this object itself before they are written. As a
     * result, calling this changes the instance.
     */
    public ContentValues convertTo() {
        ContentValues values = new ContentValues();
        {
            if (__hadSetmd5)
                values.put("md5", field_md5);
        }

        {
            if (__hadSetcatalog)
                values.put("catalog", field_catalog);
        }

        {
            if (__hadSettype)
                values.put("type", field_type);
        }

        {
            if (__hadSetsize)
                values.put("size", field_size);
        }

        {
            if (__hadSetname)
                values.put("name", field_name);
        }

        {
            if (field_groupId == null)
                field_groupId = "";
            if (__hadSetgroupId)
                values.put("groupId", field_groupId);
        }
        {
            if (field_framesInfo == null)
                field_framesInfo = "";
            if (__hadSetframesInfo)
                values.put("framesInfo", field_framesInfo);
        }
        {
            if (field_coverurl == null)
                field_coverurl = "";
            if (__hadSetcoverurl)
                values.put("coverurl", field_coverurl);
        }
        {
            if (field_emourl == null)
                field_emourl = "";
            if (__hadSetemourl)
                values.put("emotionurl", field_emourl);
        }
        {
            if (__hadSetstate)
                values.put("state", field_state);
        }
        {
            if (field_fileid == null)
                field_fileid = "";
            if (__hadSetfileid)
                values.put("fileid", field_fileid);
        }
        {
            if (field_aeskey == null)
                field_aeskey = "";
            if (__hadSetaeskey)
                values.put("aeskey", field_aeskey);
        }

        return values;
    }

    /**
     * Columns the cursor lacks leave their fields unchanged, and unknown columns are ignored, so a
     * partial projection updates only what it selects.
     */
    public void convertFrom(Cursor cursor) {
        final String columnNames[] = cursor.getColumnNames();
        if (columnNames == null)
            return;
        final int size = columnNames.length;
        for (int i = 0; i < size; ++i) {
            final int columnHash = columnNames[i].hashCode();
            if (md5_HASHCODE == columnHash) {
                field_md5 = cursor.getString(i);
                __hadSetmd5 = true;
            } else if (catalog_HASHCODE == columnHash) {
                field_catalog = cursor.getInt(i);
            } else if (type_HASHCODE == columnHash) {
                field_type = cursor.getInt(i);
            } else if (size_HASHCODE == columnHash) {
                field_size = cursor.getInt(i);
            } else if (name_HASHCODE == columnHash) {
                field_name = cursor.getString(i);
            } else if (groupId_HASHCODE == columnHash) {
                field_groupId = cursor.getString(i);
            } else if (framesInfo_HASHCODE == columnHash) {
                field_framesInfo = cursor.getString(i);
            } else if (coverUrl_HASHCODE == columnHash) {
                field_coverurl = cursor.getString(i);
            } else if (emoUrl_HASHCODE == columnHash) {
                field_emourl = cursor.getString(i);
            } else if (state_HASHCODE == columnHash) {
                field_state = cursor.getInt(i);
            } else if (fileid_HASHCODE == columnHash) {
                field_fileid = cursor.getString(i);
            } else if (aeskey_HASHCODE == columnHash) {
                field_aeskey = cursor.getString(i);
            }
        }
    }

    public float getScaleDensity() {
        return mScaleDensity;
    }

    public interface IStaticEmojiFileCallback {
        void onResult(String url, Bitmap bitmap);
    }

    public static int getDefaultDynamicEmojiSize() {
        return EMOJI_MAX_SIZE_PX;
    }

    /**
     * isDecoded reads the memory cache, so the output can change as bitmaps enter or leave it.
     */
    @Override
    public String toString() {
        return StringUtil.formatArguments(
                "hashCode", hashCode(),
                "mCollectionId", mCollectionId,
                "getDirPath", getDirPath(),
                "getGroupId", getGroupId(),
                "getGroup", getGroup(),
                "getType", getType(),
                "getFileId", getFileId(),
                "getMd5", getMd5(),
                "isDecoded", isDecoded(),
                "mWidth", mWidth,
                "mHeight", mHeight,
                "getSize", getSize(),
                "getEmoUrl", getEmoUrl(),
                "getCoverUrl", getCoverUrl()
        );
    }

    /**
     * getMd5 maps null to "", so emojis with null and empty md5 are equal. Objects of other types
     * fall back to identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof EmojiInfo) {
            String myMd5 = getMd5();
            String targetMd5 = ((EmojiInfo) obj).getMd5();
            return TextUtils.equals(myMd5, targetMd5);
        }
        return super.equals(obj);
    }

    /**
     * Only group 3 emojis can need a download, and only when they have an emoUrl that the file
     * engine has not cached.
     */
    public boolean isNeedDownload() {
        if (getGroup() != 3) {
            return false;
        }

        String desUrl = getEmoUrl();

        return !StringUtil.isNullOrEmpty(desUrl)
                && !EmojiFileEngine.getInstance().hasEmojiCached(desUrl);

    }

    /**
     * Reuses the single shared instance instead of allocating one, and overwrites its md5 each
     * call.
     */
    public static EmojiInfo getTemp(String md5) {
        if (sEmojiInfo == null) {
            sEmojiInfo = new EmojiInfo();
        }
        sEmojiInfo.setMd5(md5);
        return sEmojiInfo;
    }

    /**
     * A SAAS emoji, or any source type above 100, counts as external.
     */
    public boolean isFromExternal() {
        return isFromSaas || mSourceType > 100;
    }

    public int getSourceType() {
        return mSourceType;
    }

    public void setSourceType(final int sourceType) {
        mSourceType = sourceType;
    }

    public void setFromUrl(String url) {
        mFromUrl = url;
    }

    public String getFromUrl() {
        return mFromUrl;
    }

    public void setFromDesc(String desc) {
        mFromDes = desc;
    }

    public String getFromDesc() {
        return mFromDes;
    }
}
