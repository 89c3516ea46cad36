/*
 * Keeps a catalog of chat expressions: a built-in table of static icons keyed by numeric id, plus
 * a thin layer over SubCoreEmoji's emoji manager for collected and downloaded dynamic ones. The
 * first getInstance() turns the id table into two caches that share the same ExpressionItem
 * objects: a shortcut-to-item map used to render text, and a paged panel list with a delete cell
 * closing each page. Text is rendered by looking shortcuts up in that map and wrapping them in
 * ExpressionImageSpan, one at a time or by scanning bracketed runs in formatExpressionText.
 * convertToCH rewrites "/:" codes using two parallel resource arrays. The other methods forward
 * counts, collecting and lookups to the emoji manager, or build EmojiInfo records for local image
 * files by copying them into an EMOJIGROUP_CUSTOM_COLLECT folder under
 * SubCoreEmoji.getAccEmojiPath().
 */
package com.tencent.wework.msg.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.SparseArray;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.pb.emoji.model.EmojiMgrImpl;
import com.tencent.pb.emoji.model.SubCoreEmoji;
import com.tencent.pb.emoji.storage.EmojiGroupInfo;
import com.tencent.pb.emoji.storage.EmojiInfo;
import com.tencent.pb.emoji.tool.GifDecoder;
import com.tencent.wework.common.model.ExpressionImageSpan;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.MD5Util;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.pb.WwCollection;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * All state lives in static fields. The single instance exists so that its constructor runs the
 * one-time cache build, and instance methods read the same static caches as the static helpers.
 */
public class ExpressionManager
{
  public static final int DELETE_ID_OFFSET = 0;
  public static final int STATIC_EXPRESSION_PAGE_INDEX_OFFSET = 0;
  public static final int FAVORITE_EXPRESSION_PAGE_INDEX_OFFSET = 1;
  public static final int DYNAMIC_EXPRESSION_PAGE_INDEX_OFFSET = 2;
  /**
   * Item ids split into kinds: 0 is the delete cell, 1 to 200 are the first static range, 201 to
   * 1000 the second static range, and 1001 and up dynamic. getImageBitmap,
   * initPanelStaticExpressionCache and initStaticExpressionCache compare against the literals 201
   * and 1001 rather than these constants, so editing a constant alone does not move those
   * thresholds.
   */
  public static final int QQ_EXPRESSION_ID_OFFSET = 1;
  public static final int EMOJI_EXPRESSION_ID_OFFSET = 201;
  public static final int DYNAMIC_EXPRESSION_ID_OFFSET = 1001;
  public static final int POTOGENIC_DYNAMIC_EXPRESSION_ID_OFFSET = 10001;
  /**
   * The grid is 7 columns by 3 rows, or 4 by 2 when EmojiMgrImpl.isStaticEmotionHide() is true.
   * These values are fixed once the class initializes, so a later change of that flag has no
   * effect here.
   */
  public static final short MAX_COLUMN_PER_PAGE_OF_STATIC_EXPRESSION = (short)(EmojiMgrImpl.isStaticEmotionHide() ? 4 : 7);
  public static final short MAX_ROW_PER_PAGE_OF_STATIC_EXPRESSION = (short)(EmojiMgrImpl.isStaticEmotionHide() ? 2 : 3);
  /**
   * This gives 21 or 8 cells per page. initPanelStaticExpressionCache gives one cell of each page
   * to the delete item, so a full page shows 20 or 7 expressions.
   */
  public static final short MAX_COUNT_PER_PAGE_OF_STATIC_EXPRESSION = (short)(MAX_COLUMN_PER_PAGE_OF_STATIC_EXPRESSION * MAX_ROW_PER_PAGE_OF_STATIC_EXPRESSION);
  private static final String TAG = "ExpressionManager";
  public static final int DYNAMIC_EXPRESSION_DEFAULT_SIZE = WwUtil.getDimen(R.dimen.custom_dynamic_expression_default_size);
  /**
   * The pixel dimension is divided by WwUtil.getDesity(), doubled, then rounded. For example, a
   * 120-pixel dimension at 3.0 gives 40, then 80.
   */
  public static final int DYNAMIC_EXPRESSION_MAX_WRITE_PX_SIZE = Math.round(2.0F * (WwUtil.getDimen(R.dimen.custom_dynamic_expression_default_size) / WwUtil.getDesity()));
  public static final short MAX_COLUMN_PER_PAGE_OF_DYNAMIC_EXPRESSION = 4;
  public static final short MAX_ROW_PER_PAGE_OF_DYNAMIC_EXPRESSION = 2;
  public static final short MAX_COLUMN_PER_PAGE_OF_DYNAMIC_EXPRESSION_LANDSCAPE = 6;
  public static final short MAX_ROW_PER_PAGE_OF_DYNAMIC_EXPRESSION_LANDSCAPE = 2;
  /**
   * Each page count is columns times rows: 4 × 2 = 8 in portrait and 6 × 2 = 12 in landscape.
   */
  public static final short MAX_COUNT_PER_PAGE_OF_DYNAMIC_EXPRESSION = 8;
  public static final short MAX_COUNT_PER_PAGE_OF_DYNAMIC_EXPRESSION_LANDSCAPE = 12;
  /**
   * isCustomExpressionCountExceeded checks against the literal 500, which equals this value.
   * Changing this constant alone does not change that check.
   */
  public static final int MAX_CUSTOM_DYNAMIC_EXPRESSION_COUNT = 500;
  public static final int DYNAMIC_EXPRESSION_ADD_OUT_TIME = 60000;
  /**
   * When false, getExpressionGroupCount reports only the static group and skips the emoji manager.
   */
  public static boolean sOpen = true;
  /**
   * Volatile so the double-checked locking in getInstance never hands out a reference before the
   * constructor, and so the cache build, has finished.
   */
  private static volatile ExpressionManager sInstance = null;
  /**
   * Maps a shortcut string to its item. It is null until the first build and again after
   * clearCache(). An entry added later under an equal shortcut replaces the earlier one.
   */
  private static HashMap<String, ExpressionItem> mStaticExpressionCache = null;
  /**
   * Holds the panel order: expressions in ascending id order with delete items inserted. It holds
   * the same objects as the shortcut map, so mId, mShortcut and the lazily built span and bitmap
   * are shared by both caches.
   */
  private static List<ExpressionItem> mPanelExpressionCache = null;
  /**
   * These arrays load when the class initializes, which goes through WwUtil.APPLICATION_CONTEXT.
   * That context must be set before this class is first touched. convertToCH pairs the two arrays
   * by index.
   */
  private static String[] smiley_values = WwUtil.APPLICATION_CONTEXT.getResources().getStringArray(R.array.smiley_values);
  private static String[] smiley_values_ch = WwUtil.APPLICATION_CONTEXT.getResources().getStringArray(R.array.smiley_values_ch);
  /**
   * convertToCH only tries replacements at positions where this marker occurs.
   */
  private static String smiley_k = "/:";

  /**
   * Only the first caller in a race builds the instance, and therefore the caches. After
   * clearCache(), the next call builds both again.
   */
  public static ExpressionManager getInstance()
  {
    if (sInstance == null) {
      synchronized (ExpressionManager.class) {
        if (sInstance == null) {
          sInstance = new ExpressionManager();
        }
      }
    }
    return sInstance;
  }

  /**
   * Returns null for an empty shortcut, for a shortcut that is not in the map, and for an item
   * with no drawable. The map must already exist, so call this through getInstance(). Static
   * methods that skip getInstance() fail while the map is null.
   */
  public ExpressionImageSpan getExpressionSpan(CharSequence shortcut, int type)
  {
    if (!TextUtils.isEmpty(shortcut)) {
      ExpressionItem item = mStaticExpressionCache.get(shortcut.toString());
      if ((item != null) && (item.mResId > 0)) {
        // The int argument is passed as both the first and last int of the span constructor, with
        // 1 between them. Callers in this class pass a pixel text size, for example sp2px(16) from
        // formatExpressionText.
        return new ExpressionImageSpan(WwUtil.APPLICATION_CONTEXT, item.mResId, type, 1, type);
      }
    }
    return null;
  }

  /**
   * An empty or unknown shortcut comes back unchanged, so plain text passes through. A known one
   * becomes a single spanned string rendered at textSize.
   */
  public CharSequence getExpressionString(CharSequence shortcut, int textSize)
  {
    if (TextUtils.isEmpty(shortcut)) {
      WwLog.d("ExpressionManager", "getExpressionString", new Object[] { shortcut });
      return shortcut;
    }
    ExpressionItem item = mStaticExpressionCache.get(shortcut.toString());
    return item != null ? getExpressionString(item.mResId, item.mShortcut, textSize) : shortcut;
  }

  /**
   * Returns the empty string, not the shortcut, when the item has no drawable. The span is looked
   * up again by shortcut, so mShortcut must match the map key it was stored under.
   */
  private static CharSequence getExpressionString(int resId, CharSequence shortcut, int textSize)
  {
    if ((resId < 1) || (TextUtils.isEmpty(shortcut))) {
      return "";
    }
    // Goes through getInstance(), which builds the caches if clearCache() has reset them.
    ExpressionImageSpan imageSpan = getInstance().getExpressionSpan(shortcut, textSize);
    SpannableString spannableString = new SpannableString(StringUtil.toString(shortcut));
    // The span covers the whole shortcut, so copying
    // the text gives the shortcut back.
    spannableString.setSpan(imageSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    return spannableString;
  }

  /**
   * Private so that the caches are built once, through getInstance().
   */
  private ExpressionManager()
  {
    initCache();
  }

  /**
   * Replaces the panel list before the map build. The panel list is filled only inside
   * initStaticExpressionCache(), and only when the map is null there. Calling this while the map
   * already exists therefore leaves the panel list empty.
   */
  public static void initCache() {
    mPanelExpressionCache = new ArrayList();
    initStaticExpressionCache();
    WwLog.v("ExpressionManager", "ExpressionManager", new Object[] { Integer.valueOf(mStaticExpressionCache.size()) });
  }

  /**
   * Drops the instance and the shortcut map but keeps the panel list object. The map is rebuilt on
   * the next getInstance(), and initCache() replaces the panel list at the same time.
   */
  public static synchronized void clearCache() {
    sInstance = null;
    mStaticExpressionCache = null;
  }

  /**
   * mId is left at its default of 0, which is what isDeleteItem() tests. The empty tip and zero
   * resource id keep this item out of getExpressionSpan.
   */
  public static ExpressionItem getDeleteItem()
  {
    return new ExpressionItem(0, 0, "");
  }

  /**
   * The span covers the whole label text, so copying the cell yields that text.
   */
  public static CharSequence getDeleteSpannable() {
    ImageSpan dispImage = new ImageSpan(WwUtil.APPLICATION_CONTEXT, R.drawable.expression_del);
    SpannableString span = new SpannableString(WwUtil.getString(R.string.expression_delete));
    span.setSpan(dispImage, 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    return span;
  }
  public static Bitmap getImageBitmap(ExpressionItem item) {
    return getImageBitmap(item, null);
  }
  /**
   * Dynamic items (id 1001 and up) take their cover bitmap from the emoji manager, and the
   * callback is passed through for when the file is not yet local. Static items decode their
   * drawable resource. Both results are scaled to a square of the matching dimension.
   */
  public static Bitmap getImageBitmap(ExpressionItem item, EmojiInfo.IStaticEmojiFileCallback callback) {
    Bitmap coverBitmap = null;
    try {
      if (item.mId >= 1001) {
        coverBitmap = SubCoreEmoji.getEmojiManager().getCoverBitmp(item.getEmojiInfo(), callback);
        return Bitmap.createScaledBitmap(coverBitmap, WwUtil.getDimen(R.dimen.dynamic_expression_item_size), WwUtil.getDimen(R.dimen.dynamic_expression_item_size), true);
      }
      if (item.mId >= 201) {
        coverBitmap = ((BitmapDrawable)WwUtil.getDrawable(item.mResId)).getBitmap();
        return Bitmap.createScaledBitmap(coverBitmap, WwUtil.getDimen(R.dimen.expression_item_size), WwUtil.getDimen(R.dimen.expression_item_size), true);
      }
      Bitmap coverBitmap1 = ((BitmapDrawable)WwUtil.getDrawable(item.mResId)).getBitmap();
      return Bitmap.createScaledBitmap(coverBitmap1, WwUtil.getDimen(R.dimen.expression_item_size), WwUtil.getDimen(R.dimen.expression_item_size), true);
    } catch (Exception e) {
      WwLog.w("ExpressionManager", "getImageBitmap", new Object[] { EmojiInfo.getMd5(item.getEmojiInfo()), e });
    }
    return null;
  }

  /**
   * The shortcut text stays under the image, so copying or sending the span gives the shortcut
   * back.
   */
  public static CharSequence buildImageSpan(ExpressionItem item)
  {
    ImageSpan dispImage = new ImageSpan(WwUtil.APPLICATION_CONTEXT, getImageBitmap(item));
    SpannableString span = new SpannableString(item.mShortcut);
    span.setSpan(dispImage, 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    return span;
  }

  /**
   * A read-only view of the current static list, not a copy. A view taken before initCache()
   * replaces the list keeps showing the old list.
   */
  public List<ExpressionItem> getPanelStaticExpressionCache() {
    return Collections.unmodifiableList(mPanelExpressionCache);
  }

  /**
   * The extra 1 is the static expression group, which is always present. It is followed by as many
   * dynamic groups as the emoji manager reports when sOpen is true.
   */
  public int getExpressionGroupCount() {
    return getDynamicExpressionGroupCount() + 1;
  }

  private int getDynamicExpressionGroupCount() {
    return sOpen ? SubCoreEmoji.getEmojiManager().getGroupCount() : 0;
  }

  public List<EmojiGroupInfo> getDynamicExpressionGroupList() {
    return SubCoreEmoji.getEmojiManager().getGroupInfoList();
  }

  public List<EmojiInfo> getCustomDynamicExpressionList() {
    return getCustomDynamicExpressionList(false);
  }

  /**
   * Reads only the first group from the emoji manager and returns a fresh list on each call. With
   * allType false, entries whose type is EmojiInfo.TYPE_GAME are left out and logged. An empty
   * group list gives an empty result, not null.
   */
  public List<EmojiInfo> getCustomDynamicExpressionList(boolean allType) {
    List result = new ArrayList();
    List groupList = getDynamicExpressionGroupList();
    if (WwUtil.getSize(groupList) > 0) {
      List<EmojiInfo> emojiInfoList = ((EmojiGroupInfo)groupList.get(0)).mEmojiInfoList;
      WwLog.log(4, "ExpressionManager", "emojiInfoList size: " + WwUtil.getSize(emojiInfoList) + ", hasGameExpression: " + allType);
      if (!WwUtil.isEmpty(emojiInfoList)) {
        for (EmojiInfo item : emojiInfoList) {
          // Null entries in the group list are skipped in both modes.
          if (item != null)
            if (allType) {
              result.add(item);
            } else if (EmojiInfo.TYPE_GAME != item.getType()) {
              result.add(item);
            } else {
              WwLog.log(4, "ExpressionManager", "emoji filter, " + item.getFileId() + ", " + item.getType());
            }
        }
      }
    }
    return result;
  }

  /**
   * Counts through a fresh list on every call, so the cost grows with the size of the first group.
   */
  public int getCustomDynamicExpressionCount(boolean hasGameExpression) {
    List customDynamicExpressionList = getCustomDynamicExpressionList(hasGameExpression);
    return WwUtil.getSize(customDynamicExpressionList);
  }

  /**
   * A null EmojiInfo is reported both ways, as false and through the callback with code -1000.
   * Otherwise both the result and the callback come from the emoji manager.
   */
  public boolean addCustomExpression(EmojiInfo emojiInfo, CollectionFileEngine.IEmojiItemCollectCallback callback) {
    if (emojiInfo == null) {
      WwLog.w("ExpressionManager", "addCustomExpression", new Object[] { "emojiInfo is null" });
      if (callback != null) {
        callback.onEmojiItemCollected(false, -1000, null);
      }
      return false;
    }
    return SubCoreEmoji.getEmojiManager().addCustomEmojiInfo(emojiInfo, callback);
  }

  /**
   * The message must exist and carry file content. If either is missing, the callback receives
   * false with code -1002.
   */
  public void addCustomEmojiInfo(long localId, long msgId, CollectionFileEngine.IEmojiItemCollectCallback callback) {
    MessageItem messageItem = MessageManager.getInstance().getMessageItem(localId, msgId);
    if (messageItem != null) {
      WwRichmessage.FileMessage fileContent = messageItem.getFileContent();
      if (fileContent != null) {
        addCustomEmojiInfo(fileContent, callback);
        return;
      }
    }
    if (callback != null)
      callback.onEmojiItemCollected(false, -1002, null);
  }

  /**
   * Forwards with no checks of its own; null handling is left to the emoji manager.
   */
  public void addCustomEmojiInfo(WwRichmessage.FileMessage msg, CollectionFileEngine.IEmojiItemCollectCallback callback) {
    SubCoreEmoji.getEmojiManager().addCustomEmojiInfo(msg, callback);
  }

  public static boolean hasMoreCustomExpression() {
    return SubCoreEmoji.getEmojiManager().isShowCollectCustomDownloadBar();
  }

  /**
   * A null EmojiInfo or one with an empty md5 only shows a debug toast. The callback is not called
   * on this path.
   */
  public void addDynamicExpressionFromMessage(EmojiInfo emojiInfo, CollectionFileEngine.IEmojiItemCollectCallback callback) {
    WwLog.d("ExpressionManager", "addDynamicExpressionFromMessage", new Object[] { emojiInfo });
    if ((emojiInfo == null) || (TextUtils.isEmpty(emojiInfo.getMd5()))) {
      ToastUtil.showDebugToast("Invalid emoji");
      return;
    }
    SubCoreEmoji.getEmojiManager().addCustomEmojiInfoFromConversation(emojiInfo, callback);
  }

  /**
   * Frees memory held by panel items: the cached span is dropped and live bitmaps are recycled.
   * getSpannableString() and getBitmap() rebuild them lazily on next use. Because the items are
   * shared, this also affects the same items reached through the shortcut map.
   */
  public void clearPanelCache() {
    for (ExpressionItem item : mPanelExpressionCache) {
      item.mSpannableString = null;
      if ((item.mBitmap != null) && (!item.mBitmap.isRecycled()))
        item.mBitmap.recycle();
      item.mBitmap = null;
    }
  }
  /**
   * Counts only non-game expressions. Reaching 500 already counts as exceeded, so at most 499
   * pass.
   */
  public static boolean isCustomExpressionCountExceeded() {
    return getInstance().getCustomDynamicExpressionCount(false) >= 500;
  }

  /**
   * Returns false and shows a dialog on the given activity when the limit is reached. The caller
   * decides whether to stop.
   */
  public static boolean checkCustomExpressionCount(Activity activity) {
    boolean result = true;
    if (isCustomExpressionCountExceeded()) {
      result = false;
      DialogUtil.showCommonDialog(activity, null, WwUtil.getString(R.string.custom_dynamic_expression_too_much), WwUtil.getString(R.string.common_ok), null);
    }

    return result;
  }

  /**
   * The limit is 1048576 bytes (1 MiB). Exactly 1048576 still passes, and one byte more is
   * rejected with a dialog.
   */
  public static boolean checkCustomExpressionSize(Activity activity, long size) {
    boolean result = true;
    if (size > 1048576L) {
      result = false;
      WwLog.d("ExpressionManager", "checkCustomExpressionSize", new Object[] { Long.valueOf(size) });
      DialogUtil.showCommonDialog(activity, null, WwUtil.getString(R.string.custom_dynamic_expression_too_large), WwUtil.getString(R.string.common_ok), null);
    }

    return result;
  }

  /**
   * Returns false for null. Expressions in any group other than 3, 4 or 5 count as local without a
   * lookup. For those three groups the result depends on EmojiInfo.equals against the non-game
   * list from the first group.
   */
  public boolean isLocalDynamicExpression(EmojiInfo emojiInfo) {
    boolean result = false;
    if (emojiInfo != null) {
      if ((3 != emojiInfo.getGroup()) && (4 != emojiInfo.getGroup()) && (emojiInfo.getGroup() != 5))
        return true;
      List list = getCustomDynamicExpressionList();
      if (!WwUtil.isEmpty(list)) {
        result = list.contains(emojiInfo);
      }
    }
    return result;
  }

  /**
   * Scans every group and every entry, stopping at the first md5 match. TextUtils.equals treats
   * two nulls as equal, so a null md5 matches an entry whose md5 is null.
   */
  public boolean isLocalDynamicExpression(String md5)
  {
    boolean result = false;
    List<EmojiGroupInfo> list = getInstance().getDynamicExpressionGroupList();
    if (!WwUtil.isEmpty(list)) {
      for (EmojiGroupInfo group : list) {
        if ((group != null) && (!WwUtil.isEmpty(group.mEmojiInfoList))) {
          for (EmojiInfo info : group.mEmojiInfoList) {
            if (TextUtils.equals(md5, EmojiInfo.getMd5(info))) {
              result = true;
              break;
            }
          }
          if (result)
            break;
        }
      }
    }
    return result;
  }

  /**
   * These three helpers read the same promotion record and return "" when the emoji manager has
   * none for this emoji.
   */
  public static String getEmojiInfoGroupTitle(EmojiInfo emojiInfo) {
    WwCollection.EmotionGroupInfo item = SubCoreEmoji.getEmojiManager().getGrpPresetEmojiPromotionInfo(emojiInfo);
    return item != null ? StringUtil.getStringFromUTF8Chars(item.promotionname) : "";
  }

  public static String getEmojiInfoGroupCoverUrl(EmojiInfo emojiInfo) {
    WwCollection.EmotionGroupInfo item = SubCoreEmoji.getEmojiManager().getGrpPresetEmojiPromotionInfo(emojiInfo);
    return item != null ? StringUtil.getStringFromUTF8Chars(item.promotioncoverurl) : "";
  }

  public static String getEmojiInfoGroupJumpUrl(EmojiInfo emojiInfo) {
    WwCollection.EmotionGroupInfo item = SubCoreEmoji.getEmojiManager().getGrpPresetEmojiPromotionInfo(emojiInfo);
    return item != null ? StringUtil.getStringFromUTF8Chars(item.h5Shareurl) : "";
  }

  public static EmojiInfo getEmojiInfo(String md5) {
    return SubCoreEmoji.getEmojiStorage().getEmojiInfo(md5);
  }

  /**
   * Returns null for an empty path or one that is not an existing regular file. Otherwise the file
   * is hashed, copied into the custom-collect folder under its md5, and described by a new
   * EmojiInfo in group 3. The call does file I/O and decoding, so it belongs off the main thread.
   */
  public static EmojiInfo getEmojiInfo(String path, boolean isHead)
  {
    if (TextUtils.isEmpty(path)) {
      return null;
    }
    EmojiInfo info = null;
    File file = new File(path);
    if ((file.exists()) && (file.isFile())) {
      String md5 = MD5Util.getMD5(file);
      int type = GifDecoder.getBitmapType(path);
      // GIFs keep the source file's hash and byte size. Their dimensions come from GifDecoder
      // rather than from decoding a frame.
      if (EmojiInfo.TYPE_GIF == type) {
        AtomicInteger width = new AtomicInteger();
        AtomicInteger height = new AtomicInteger();
        GifDecoder.getGifSize(path, width, height);
        info = new EmojiInfo(SubCoreEmoji.getAccEmojiPath() + "EMOJIGROUP_CUSTOM_COLLECT" + File.separator);
        info.mWidth = width.intValue();
        info.mHeight = height.intValue();
        info.setName(file.getName());
        info.setMd5(md5);
        info.setSize((int)file.length());
        info.setType(type);
        info.setGroupId("EMOJIGROUP_CUSTOM_COLLECT");
        info.setGroup(3);
        FileUtil.copyFile(file.getPath(), SubCoreEmoji.getAccEmojiPath() + "EMOJIGROUP_CUSTOM_COLLECT" + File.separator + md5);
      } else {
        info = new EmojiInfo(SubCoreEmoji.getAccEmojiPath() + "EMOJIGROUP_CUSTOM_COLLECT" + File.separator);
        info.setName(file.getName());
        info.setMd5(md5);
        info.setSize((int)file.length());
        info.setType(type);
        info.setGroupId("EMOJIGROUP_CUSTOM_COLLECT");
        info.setGroup(3);
        FileUtil.copyFile(file.getPath(), SubCoreEmoji.getAccEmojiPath() + "EMOJIGROUP_CUSTOM_COLLECT" + File.separator + md5);
        // Other images are decoded through getStaticBitmap, and the stored width and height come
        // from that bitmap.
        Bitmap bitmap = info.getStaticBitmap(WwUtil.APPLICATION_CONTEXT, true, null, false, true, isHead);

        Point size = ImageUtils.getBitmapSize(bitmap);
        info.mWidth = size.x;
        info.mHeight = size.y;
        // After the decode, a file named <md5>_thumb is expected in the same folder. Its hash and
        // length replace the source's in the info, so the record describes the thumbnail, not the
        // copied original.
        File thumbFile = new File(SubCoreEmoji.getAccEmojiPath() + "EMOJIGROUP_CUSTOM_COLLECT" + File.separator + md5 + "_thumb");
        md5 = MD5Util.getMD5(thumbFile);
        info.setMd5(md5);
        info.setSize((int)thumbFile.length());
        // The thumbnail is renamed under its own hash so that the name matches the md5 now stored
        // in the info.
        File newFile = new File(SubCoreEmoji.getAccEmojiPath() + "EMOJIGROUP_CUSTOM_COLLECT" + File.separator + md5 + "_thumb");
        thumbFile.renameTo(newFile);
        WwLog.d("ExpressionManager", "getEmojiInfo", new Object[] { size, bitmap, info });
      }
    }
    return info;
  }

  /**
   * Unlike getEmojiInfo(path, isHead), this does not check that the file exists and always marks
   * the result as a GIF. It only hashes and copies the file.
   */
  public static EmojiInfo getLocalEmojiInfo(String path) {
    File file = new File(path);
    AtomicInteger width = new AtomicInteger();
    AtomicInteger height = new AtomicInteger();
    GifDecoder.getGifSize(path, width, height);
    String md5 = MD5Util.getMD5(file);
    EmojiInfo info = new EmojiInfo(SubCoreEmoji.getAccEmojiPath() + "EMOJIGROUP_CUSTOM_COLLECT" + File.separator);
    info.setName(file.getName());
    info.setMd5(md5);
    info.setSize((int)file.length());
    info.setType(EmojiInfo.TYPE_GIF);
    info.setGroupId("EMOJIGROUP_CUSTOM_COLLECT");
    info.setGroup(3);
    FileUtil.copyFile(file.getPath(), SubCoreEmoji.getAccEmojiPath() + "EMOJIGROUP_CUSTOM_COLLECT" + File.separator + md5);
    return info;
  }

  /**
   * Does nothing for null input or when the panel list already has items, which keeps a repeated
   * build from adding duplicates. SparseArray iterates in ascending key order, so panel order
   * follows the ids.
   */
  private static void initPanelStaticExpressionCache(SparseArray<ExpressionItem> originalCache)
  {
    if ((originalCache == null) || (!WwUtil.isEmpty(mPanelExpressionCache))) {
      return;
    }
    for (int i = 0; i < originalCache.size(); i++) {
      ExpressionItem item = originalCache.valueAt(i);
      // Keys from 201 up use their tip as the shortcut unchanged. Lower keys have their tip
      // formatted through R.string.common_summary_label.
      String shortcut = originalCache.keyAt(i) >= 201 ? item.mTip : WwUtil.getString(R.string.common_summary_label, new Object[] { item.mTip });

      item.mId = originalCache.keyAt(i);
      item.mShortcut = shortcut;
      mPanelExpressionCache.add(item);

      // A delete item is added whenever the next cell would close a page. With 21 cells, adding
      // the 20th expression makes the size 20, and the delete item becomes cell 21.
      if ((mPanelExpressionCache.size() + 1) % MAX_COUNT_PER_PAGE_OF_STATIC_EXPRESSION == 0)
        mPanelExpressionCache.add(getDeleteItem());
    }
    int size = mPanelExpressionCache.size();
    // A short last page also ends with a delete item. In the 7 × 3 layout the 118 panel entries
    // fill 5 pages (100 expressions and 5 deletes) and leave 18 expressions. 123 % 21 = 18, so one
    // more delete is appended, giving 124 entries.
    if (size % MAX_COUNT_PER_PAGE_OF_STATIC_EXPRESSION == 0)
      return;
    mPanelExpressionCache.add(getDeleteItem());
  }

  /**
   * The map must already exist. A non-empty map means the build is done, so the method returns at
   * once.
   */
  private static void initStaticExpressionCache(SparseArray<ExpressionItem> originalCache)
  {
    if (mStaticExpressionCache.size() > 0) {
      return;
    }
    for (int i = 0; i < originalCache.size(); i++) {
      ExpressionItem item = originalCache.valueAt(i);
      String shortcut = originalCache.keyAt(i) >= 201 ? item.mTip : WwUtil.getString(R.string.common_summary_label, new Object[] { item.mTip });

      // Repeats the mId and mShortcut assignment already made by the panel build on the shared
      // objects, and assigns them for the first time on entries added after it.
      item.mId = originalCache.keyAt(i);
      item.mShortcut = shortcut;
      mStaticExpressionCache.put(shortcut, item);
    }
  }

  /**
   * Runs the build only while the map is null, which makes the constructor path idempotent.
   * Entries are added to a temporary SparseArray, and each caller derives its own cache from it.
   */
  private static void initStaticExpressionCache()
  {
    if (mStaticExpressionCache != null) {
      return;
    }
    mStaticExpressionCache = new HashMap();
    SparseArray cache = new SparseArray();

    // The first argument is the panel sort index (mIndex) and the key becomes mId. The keys skip
    // some numbers, so mId and mIndex differ.
    cache.put(1, new ExpressionItem(0, R.drawable.expression14, "微笑"));
    cache.put(2, new ExpressionItem(1, R.drawable.expression1, "撇嘴"));
    cache.put(3, new ExpressionItem(2, R.drawable.expression2, "色"));
    cache.put(4, new ExpressionItem(3, R.drawable.expression3, "发呆"));
    cache.put(5, new ExpressionItem(4, R.drawable.expression4, "得意"));
    cache.put(6, new ExpressionItem(5, R.drawable.expression5, "流泪"));
    cache.put(7, new ExpressionItem(6, R.drawable.expression6, "害羞"));
    cache.put(8, new ExpressionItem(7, R.drawable.expression7, "闭嘴"));
    cache.put(9, new ExpressionItem(8, R.drawable.expression8, "睡"));
    cache.put(10, new ExpressionItem(9, R.drawable.expression9, "大哭"));
    cache.put(11, new ExpressionItem(10, R.drawable.expression10, "尴尬"));
    cache.put(12, new ExpressionItem(11, R.drawable.expression11, "发怒"));
    cache.put(13, new ExpressionItem(12, R.drawable.expression12, "调皮"));
    cache.put(14, new ExpressionItem(13, R.drawable.expression13, "呲牙"));
    cache.put(15, new ExpressionItem(14, R.drawable.expression0, "惊讶"));
    cache.put(16, new ExpressionItem(15, R.drawable.expression15, "难过"));
    cache.put(18, new ExpressionItem(16, R.drawable.expression96, "囧"));
    cache.put(19, new ExpressionItem(17, R.drawable.expression18, "抓狂"));
    cache.put(20, new ExpressionItem(18, R.drawable.expression19, "吐"));
    cache.put(21, new ExpressionItem(19, R.drawable.expression20, "偷笑"));
    cache.put(22, new ExpressionItem(20, R.drawable.expression21, "愉快"));
    cache.put(23, new ExpressionItem(21, R.drawable.expression22, "白眼"));
    cache.put(24, new ExpressionItem(22, R.drawable.expression23, "傲慢"));
    cache.put(26, new ExpressionItem(23, R.drawable.expression25, "困"));
    cache.put(27, new ExpressionItem(24, R.drawable.expression26, "惊恐"));
    cache.put(28, new ExpressionItem(25, R.drawable.expression27, "流汗"));
    cache.put(29, new ExpressionItem(26, R.drawable.expression28, "憨笑"));
    cache.put(30, new ExpressionItem(27, R.drawable.expression29, "悠闲"));
    cache.put(31, new ExpressionItem(28, R.drawable.expression30, "奋斗"));
    cache.put(32, new ExpressionItem(29, R.drawable.expression31, "咒骂"));
    cache.put(33, new ExpressionItem(30, R.drawable.expression32, "疑问"));
    cache.put(34, new ExpressionItem(31, R.drawable.expression33, "嘘"));
    cache.put(35, new ExpressionItem(32, R.drawable.expression34, "晕"));
    cache.put(37, new ExpressionItem(33, R.drawable.expression36, "衰"));
    cache.put(38, new ExpressionItem(34, R.drawable.expression37, "骷髅"));
    cache.put(39, new ExpressionItem(35, R.drawable.expression38, "敲打"));
    cache.put(40, new ExpressionItem(36, R.drawable.expression39, "再见"));
    cache.put(41, new ExpressionItem(37, R.drawable.expression97, "擦汗"));
    cache.put(42, new ExpressionItem(38, R.drawable.expression98, "抠鼻"));
    cache.put(43, new ExpressionItem(39, R.drawable.expression99, "鼓掌"));
    cache.put(45, new ExpressionItem(40, R.drawable.expression101, "坏笑"));
    cache.put(46, new ExpressionItem(41, R.drawable.expression102, "左哼哼"));
    cache.put(47, new ExpressionItem(42, R.drawable.expression103, "右哼哼"));
    cache.put(48, new ExpressionItem(43, R.drawable.expression104, "哈欠"));
    cache.put(49, new ExpressionItem(44, R.drawable.expression105, "鄙视"));
    cache.put(50, new ExpressionItem(45, R.drawable.expression106, "委屈"));
    cache.put(51, new ExpressionItem(46, R.drawable.expression107, "快哭了"));
    cache.put(52, new ExpressionItem(47, R.drawable.expression108, "阴险"));
    cache.put(53, new ExpressionItem(48, R.drawable.expression109, "亲亲"));
    cache.put(55, new ExpressionItem(49, R.drawable.expression111, "可怜"));
    cache.put(56, new ExpressionItem(50, R.drawable.expression112, "菜刀"));
    cache.put(57, new ExpressionItem(51, R.drawable.expression89, "西瓜"));
    cache.put(58, new ExpressionItem(52, R.drawable.expression113, "啤酒"));
    cache.put(61, new ExpressionItem(53, R.drawable.expression60, "咖啡"));
    cache.put(63, new ExpressionItem(54, R.drawable.expression46, "猪头"));
    cache.put(64, new ExpressionItem(55, R.drawable.expression63, "玫瑰"));
    cache.put(65, new ExpressionItem(56, R.drawable.expression64, "凋谢"));
    cache.put(66, new ExpressionItem(57, R.drawable.expression116, "嘴唇"));
    cache.put(67, new ExpressionItem(58, R.drawable.expression66, "爱心"));
    cache.put(68, new ExpressionItem(59, R.drawable.expression67, "心碎"));
    cache.put(69, new ExpressionItem(60, R.drawable.expression53, "蛋糕"));
    cache.put(71, new ExpressionItem(61, R.drawable.expression55, "炸弹"));
    cache.put(75, new ExpressionItem(62, R.drawable.expression59, "便便"));
    cache.put(76, new ExpressionItem(63, R.drawable.expression75, "月亮"));
    cache.put(77, new ExpressionItem(64, R.drawable.expression74, "太阳"));
    cache.put(79, new ExpressionItem(65, R.drawable.expression49, "拥抱"));
    cache.put(80, new ExpressionItem(66, R.drawable.expression76, "强"));
    cache.put(81, new ExpressionItem(67, R.drawable.expression77, "弱"));
    cache.put(82, new ExpressionItem(68, R.drawable.expression78, "握手"));
    cache.put(83, new ExpressionItem(69, R.drawable.expression79, "胜利"));
    cache.put(84, new ExpressionItem(70, R.drawable.expression118, "抱拳"));
    cache.put(85, new ExpressionItem(71, R.drawable.expression119, "勾引"));
    cache.put(86, new ExpressionItem(72, R.drawable.expression120, "拳头"));
    cache.put(90, new ExpressionItem(73, R.drawable.expression124, "OK"));
    cache.put(93, new ExpressionItem(74, R.drawable.expression43, "跳跳"));
    cache.put(94, new ExpressionItem(75, R.drawable.expression41, "发抖"));
    cache.put(95, new ExpressionItem(76, R.drawable.expression86, "怄火"));
    cache.put(96, new ExpressionItem(77, R.drawable.expression125, "转圈"));
    cache.put(97, new ExpressionItem(78, R.drawable.expression24, "饥饿"));
    cache.put(98, new ExpressionItem(79, R.drawable.expression16, "酷"));
    cache.put(99, new ExpressionItem(80, R.drawable.expression100, "糗大了"));
    cache.put(100, new ExpressionItem(81, R.drawable.expression18, "折磨"));
    cache.put(101, new ExpressionItem(82, R.drawable.expression110, "吓"));
    cache.put(102, new ExpressionItem(83, R.drawable.expression114, "篮球"));
    cache.put(103, new ExpressionItem(84, R.drawable.expression115, "乒乓"));
    cache.put(104, new ExpressionItem(85, R.drawable.expression54, "闪电"));
    cache.put(105, new ExpressionItem(86, R.drawable.expression56, "刀"));
    cache.put(106, new ExpressionItem(87, R.drawable.expression57, "足球"));
    cache.put(107, new ExpressionItem(88, R.drawable.expression117, "瓢虫"));
    cache.put(108, new ExpressionItem(89, R.drawable.expression69, "礼物"));
    cache.put(109, new ExpressionItem(90, R.drawable.expression121, "差劲"));
    cache.put(110, new ExpressionItem(91, R.drawable.expression122, "爱你"));
    cache.put(111, new ExpressionItem(92, R.drawable.expression123, "NO"));
    cache.put(112, new ExpressionItem(93, R.drawable.expression42, "爱情"));
    cache.put(113, new ExpressionItem(94, R.drawable.expression85, "飞吻"));
    cache.put(114, new ExpressionItem(95, R.drawable.expression61, "饭"));

    // Keys from 201 up keep their tip as the shortcut. This is why the bracketed tips here match
    // what formatExpressionText extracts from text.
    cache.put(201, new ExpressionItem(96, R.drawable.emoji_1f604, "😄"));
    cache.put(202, new ExpressionItem(97, R.drawable.emoji_1f637, "😷"));
    cache.put(203, new ExpressionItem(98, R.drawable.emoji_1f602, "😂"));
    cache.put(204, new ExpressionItem(99, R.drawable.emoji_1f61d, "😝"));
    cache.put(206, new ExpressionItem(100, R.drawable.emoji_1f633, "😳"));
    cache.put(207, new ExpressionItem(101, R.drawable.emoji_1f631, "😱"));
    cache.put(208, new ExpressionItem(102, R.drawable.emoji_1f614, "😔"));
    cache.put(211, new ExpressionItem(103, R.drawable.emoji_1f612, "😒"));
    cache.put(212, new ExpressionItem(104, R.drawable.expression135, "[嘿哈]"));
    cache.put(213, new ExpressionItem(105, R.drawable.expression136, "[捂脸]"));
    cache.put(214, new ExpressionItem(106, R.drawable.expression137, "[奸笑]"));
    cache.put(215, new ExpressionItem(107, R.drawable.expression138, "[机智]"));
    cache.put(216, new ExpressionItem(108, R.drawable.expression139, "[皱眉]"));
    cache.put(217, new ExpressionItem(109, R.drawable.expression140, "[耶]"));
    cache.put(218, new ExpressionItem(110, R.drawable.emoji_1f47b, "👻"));
    cache.put(219, new ExpressionItem(111, R.drawable.emoji_1f64f, "🙏"));
    cache.put(220, new ExpressionItem(112, R.drawable.emoji_1f4aa, "💪"));
    cache.put(221, new ExpressionItem(113, R.drawable.emoji_1f389, "🎉"));
    cache.put(222, new ExpressionItem(114, R.drawable.emoji_1f381, "🎁"));
    cache.put(223, new ExpressionItem(115, R.drawable.expression141, "[茶]"));
    cache.put(224, new ExpressionItem(116, R.drawable.expression142, "[红包]"));
    cache.put(225, new ExpressionItem(117, R.drawable.expression143, "[蜡烛]"));

    // The panel is built at this point, so it only lists ids up to 225. Entries added below can be
    // decoded from text but never appear in the panel.
    initPanelStaticExpressionCache(cache);

    // These ids exist only in the shortcut map, so incoming shortcuts for them still render as
    // images.
    cache.put(317, new ExpressionItem(118, R.drawable.expression17, "非典"));
    cache.put(340, new ExpressionItem(119, R.drawable.expression40, "闪"));
    cache.put(344, new ExpressionItem(120, R.drawable.expression44, "找"));
    cache.put(345, new ExpressionItem(121, R.drawable.expression45, "美眉"));
    cache.put(347, new ExpressionItem(122, R.drawable.expression47, "猫咪"));
    cache.put(348, new ExpressionItem(123, R.drawable.expression48, "小狗"));
    cache.put(350, new ExpressionItem(124, R.drawable.expression50, "钱币"));
    cache.put(351, new ExpressionItem(125, R.drawable.expression51, "灯泡"));
    cache.put(352, new ExpressionItem(126, R.drawable.expression52, "杯"));
    cache.put(358, new ExpressionItem(127, R.drawable.expression58, "音乐"));
    cache.put(362, new ExpressionItem(128, R.drawable.expression62, "药丸"));
    cache.put(365, new ExpressionItem(129, R.drawable.expression65, "吻"));
    cache.put(368, new ExpressionItem(130, R.drawable.expression68, "会议"));
    cache.put(370, new ExpressionItem(131, R.drawable.expression70, "电话"));
    cache.put(371, new ExpressionItem(132, R.drawable.expression71, "时间"));
    cache.put(372, new ExpressionItem(133, R.drawable.expression72, "邮件"));
    cache.put(373, new ExpressionItem(134, R.drawable.expression73, "电视"));
    cache.put(380, new ExpressionItem(135, R.drawable.expression80, "多多"));
    cache.put(381, new ExpressionItem(136, R.drawable.expression81, "美女"));
    cache.put(382, new ExpressionItem(137, R.drawable.expression82, "汉良"));
    cache.put(383, new ExpressionItem(138, R.drawable.expression83, "毛毛"));
    cache.put(384, new ExpressionItem(139, R.drawable.expression84, "Q仔"));
    cache.put(387, new ExpressionItem(140, R.drawable.expression87, "白酒"));
    cache.put(388, new ExpressionItem(141, R.drawable.expression88, "汽水"));
    cache.put(390, new ExpressionItem(142, R.drawable.expression90, "下雨"));
    cache.put(391, new ExpressionItem(143, R.drawable.expression91, "多云"));
    cache.put(392, new ExpressionItem(144, R.drawable.expression92, "雪人"));
    cache.put(393, new ExpressionItem(145, R.drawable.expression93, "星星"));
    cache.put(394, new ExpressionItem(146, R.drawable.expression94, "女"));
    cache.put(395, new ExpressionItem(147, R.drawable.expression95, "男"));

    // Processes all 148 entries, the panel ones included, into the shortcut map.
    initStaticExpressionCache(cache);
  }

  /**
   * Returns empty or marker-free input unchanged. Otherwise the input is copied into a builder and
   * edited in place while scanning.
   */
  public static String convertToCH(String qqFormatStr)
  {
    if (TextUtils.isEmpty(qqFormatStr)) {
      return qqFormatStr;
    }
    int k = qqFormatStr.indexOf(smiley_k);
    if (k < 0) {
      return qqFormatStr;
    }
    StringBuilder sb = new StringBuilder(qqFormatStr);
    // Each pass looks at one occurrence of the marker at k. The next occurrence is searched from
    // i, so replaced text is never scanned again.
    while ((k >= 0) && (k < sb.length())) {
      int i = k;
      // Values are tried in array order and the first full match wins, so when one value is a
      // prefix of another, the one listed first is used. Only indices present in both arrays are
      // tried.
      for (int j = 0; (j < smiley_values.length) && (j < smiley_values_ch.length); j++) {
        if ((k + smiley_values[j].length() <= sb.length()) && (sb.substring(k, k + smiley_values[j].length()).equals(smiley_values[j]))) {
          sb.replace(k, k + smiley_values[j].length(), smiley_values_ch[j]);
          // The scan resumes after the inserted text. For example, a 4-char value at k = 1
          // replaced by a 2-char one sets i to 3.
          i = k + smiley_values_ch[j].length();
          break;
        }
      }
      // If nothing matched, the scan skips the two-char marker, so an unknown code is left in
      // place and the loop still moves forward.
      if (k == i) {
        i += smiley_k.length();
      }
      if (i >= sb.length()) {
        break;
      }
      k = sb.indexOf(smiley_k, i);
    }
    return sb.toString();
  }

  /**
   * Returns empty input unchanged. Any other text gets image spans only where a bracketed run
   * matches a map key exactly.
   */
  public static CharSequence formatExpressionText(String text) {
    if (TextUtils.isEmpty(text)) {
      return text;
    }
    SpannableString spannableString = new SpannableString(text);

    StringUtil.removeSpans(spannableString, ExpressionImageSpan.class);
    int startIndex = 0;
    int nextIndex = 0;
    int maxLen = spannableString.length();

    // TextUtils.indexOf returns -1 when a character is missing, and the loop relies on isInRange
    // rejecting that to stop.
    while ((WwUtil.isInRange(0L, maxLen, startIndex)) && (WwUtil.isInRange(0L, maxLen, nextIndex))) {
      startIndex = TextUtils.indexOf(spannableString, '[', nextIndex, maxLen);
      if (WwUtil.isInRange(0L, maxLen, startIndex)) {
        // The search for the closing bracket starts at the opening one and finds the first
        // following ']'. For "hi[茶]x" that gives 2 and 4, so substring(2, 5) is "[茶]" and gets a
        // span over 2..5.
        nextIndex = TextUtils.indexOf(spannableString, ']', startIndex, maxLen);
        // Brackets do not nest. In "[a[茶]" the run from 0 to 4 is looked up as a whole, misses the
        // map, and the search resumes after index 4, so the inner "[茶]" gets no span.
        if (nextIndex > startIndex) {
          CharSequence expressionStr = TextUtils.substring(spannableString, startIndex, nextIndex + 1);

          if (!TextUtils.isEmpty(expressionStr)) {
            ExpressionImageSpan imageSpan = getInstance().getExpressionSpan(expressionStr, WwUtil.sp2px(16.0F));
            if (imageSpan != null)
              spannableString.setSpan(imageSpan, startIndex, expressionStr.length() + startIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
          }
        }
      }
    }
    return spannableString;
  }

  /**
   * Wraps an EmojiInfo so that dynamic expressions fit panels built around ExpressionItem. The
   * EmojiInfo must not be null, since the constructor dereferences it.
   */
  public static class DynamicExpressionItem extends ExpressionManager.ExpressionItem
  {
    public EmojiInfo mEmojiInfo = null;
    private static DynamicExpressionItem sTemp = null;

    public DynamicExpressionItem(EmojiInfo emojiInfo) {
      // The EmojiInfo hash code becomes mIndex, so compareTo orders dynamic items by hash. The md5
      // serves as both tip and shortcut.
      super(emojiInfo.hashCode(), 0, emojiInfo.getMd5());

      this.mEmojiInfo = emojiInfo;
      // A fixed id of 1001 makes isDynamicItem() true and sends getImageBitmap down the
      // emoji-manager branch. All dynamic items share this id.
      this.mId = 1001;
      this.mShortcut = emojiInfo.getMd5();
    }
    public static String getMd5(EmojiInfo info) {
      return info == null ? "" : info.getMd5();
    }

    public static String getDynamicExpressionGroupId(EmojiInfo info) {
      return info != null ? info.getGroupId() : "";
    }

    public static DynamicExpressionItem newAddIconExpressionItem() {
      return new DynamicExpressionItem(SubCoreEmoji.getEmojiStorage().pureCreateAddIconEmoji());
    }

    public String getMd5() {
      return getMd5(this.mEmojiInfo);
    }
    /**
     * Returns one shared object each time and only swaps its EmojiInfo, while mIndex and mShortcut
     * keep the first caller's values. Callers must finish with the result before the next getTemp
     * call.
     */
    public static DynamicExpressionItem getTemp(EmojiInfo info) {
      if (sTemp == null) {
        sTemp = new DynamicExpressionItem(info);
      }
      sTemp.mEmojiInfo = info;
      return sTemp;
    }
    public boolean isAddIcon() {
      return (this.mEmojiInfo != null) && (EmojiInfo.TYPE_ADD_ICON == this.mEmojiInfo.getType());
    }
    public EmojiInfo getEmojiInfo() {
      return this.mEmojiInfo;
    }
    /**
     * Two dynamic items are equal when their md5 strings match. Against a plain ExpressionItem the
     * comparison falls back to mId.
     */
    public boolean equals(Object o) {
      if ((o instanceof DynamicExpressionItem)) {
        return TextUtils.equals(getMd5(), ((DynamicExpressionItem)o).getMd5());
      }
      return super.equals(o);
    }
  }

  /**
   * Base item for the panel and the shortcut map. The span and bitmap are built lazily and cached
   * on the item. For static items, the EmojiInfo-based getters return defaults because
   * getEmojiInfo() returns null here.
   */
  public static class ExpressionItem
    implements ExpressionManager.IExpressionItem, Comparable<ExpressionItem>
  {
    /**
     * Assigned after construction by the cache build or by a subclass; until then it is 0, which
     * reads as a delete item.
     */
    public int mId = 0;
    public int mIndex = 0;
    public int mResId = 0;
    public String mTip = null;
    public String mShortcut = null;

    private CharSequence mSpannableString = null;
    private Bitmap mBitmap = null;

    public ExpressionItem(int index, int resId, String tip) {
      this.mIndex = index;
      this.mResId = resId;
      // The tip is normalized through StringUtil.getUnemptyString before being stored.
      this.mTip = StringUtil.getUnemptyString(tip).toString();
    }

    public boolean isDeleteItem() {
      return this.mId == 0;
    }

    /**
     * Covers ids from 1 to 1000, which includes both static ranges.
     */
    public boolean isStaticItem() {
      return (this.mId >= QQ_EXPRESSION_ID_OFFSET) && (this.mId < DYNAMIC_EXPRESSION_ID_OFFSET);
    }

    public boolean isDynamicItem() {
      return this.mId >= DYNAMIC_EXPRESSION_ID_OFFSET;
    }

    public boolean isAddIcon()
    {
      return false;
    }

    /**
     * Built once and reused until clearPanelCache() clears it. Delete items get the delete icon,
     * and all other items get a span over their shortcut.
     */
    public CharSequence getSpannableString() {
      if (this.mSpannableString == null) {
        if (isDeleteItem())
          this.mSpannableString = ExpressionManager.getDeleteSpannable();
        else {
          this.mSpannableString = ExpressionManager.buildImageSpan(this);
        }
      }
      return this.mSpannableString;
    }
    /**
     * Only a live bitmap is recycled and dropped. A bitmap already recycled stays referenced, so
     * getBitmap() keeps returning it.
     */
    public void resetBitmap() {
      if ((this.mBitmap != null) && (!this.mBitmap.isRecycled())) {
        this.mBitmap.recycle();
        this.mBitmap = null;
      }
    }

    public String getMd5() {
      return getEmojiInfo() != null ? getEmojiInfo().getMd5() : "";
    }

    public Bitmap getBitmap() {
      return getBitmap(null);
    }

    /**
     * The callback only matters on the first call. After that the cached bitmap is returned, even
     * if it came back null and the call is retried.
     */
    public Bitmap getBitmap(EmojiInfo.IStaticEmojiFileCallback callback) {
      if (this.mBitmap == null) {
        this.mBitmap = ExpressionManager.getImageBitmap(this, callback);
      }
      return this.mBitmap;
    }

    /**
     * Returns "" for null. Group 5 always uses the cover URL, even when it is empty. Other groups
     * fall back to the emo URL, with a warning, when the cover URL is empty.
     */
    public static String getUrl(EmojiInfo info)
    {
      String url = "";
      if (info != null) {
        url = info.getCoverUrl();
        String emouUrl = info.getEmoUrl();
        if (info.getGroup() == 5)
          url = info.getCoverUrl();
        else if (!StringUtil.isNullOrEmpty(url))
          ;
        else {
          WwLog.w("ExpressionManager", "getUrl use emourl", new Object[] { emouUrl });
          return emouUrl;
        }
      }
      return url;
    }

    public String getUrl()
    {
      return getUrl(getEmojiInfo());
    }

    public String getDesc() {
      return getEmojiInfo() != null ? StringUtil.toString(getEmojiInfo().mDesc) : "";
    }

    public boolean isPreset()
    {
      return (getEmojiInfo() != null) && (5 == getEmojiInfo().getGroup());
    }
    /**
     * Orders by mIndex ascending and places a null argument first.
     */
    public int compareTo(ExpressionItem another) {
      if (another == null)
        return 1;
      return this.mIndex - another.mIndex;
    }

    /**
     * Items are equal by mId alone, so any two delete items are equal to each other.
     */
    public boolean equals(Object o)
    {
      if ((o instanceof ExpressionManager.ExpressionItem))
        return this.mId == ((ExpressionItem)o).mId;
      return super.equals(o);
    }

    public int getType()
    {
      return getEmojiInfo() != null ? getEmojiInfo().getType() : 0;
    }

    public int getGroup()
    {
      return getEmojiInfo() != null ? getEmojiInfo().getGroup() : 0;
    }

    public String toString()
    {
      return getEmojiInfo() != null ? getEmojiInfo().toString() : "(null)";
    }

    /**
     * Static items carry no EmojiInfo. DynamicExpressionItem overrides this, and getMd5, getType,
     * getGroup, isPreset, getUrl and toString depend on it.
     */
    public EmojiInfo getEmojiInfo()
    {
      return null;
    }
  }

  public static abstract interface EventCode
  {
    public static final int EVENT_CODE_EXPRESSION_PANEL_UPDATE = 100;
  }

  /**
   * ExpressionItem implements this with defaults of false, 0 and null. Only DynamicExpressionItem
   * supplies real values from its EmojiInfo.
   */
  public static abstract interface IExpressionItem
  {
    public abstract boolean isAddIcon();

    public abstract int getType();

    public abstract int getGroup();

    public abstract EmojiInfo getEmojiInfo();
  }

  public static abstract interface EventTopic
  {
    public static final String EVENT_TOPIC_EXPRESSION_UPDATE = "event_topic_expression_update";
  }
}
