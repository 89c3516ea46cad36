/*
 * Decodes emoji GIFs into one PNG file per frame, plus a frames string of the form
 * "count_d1,d2,..." that is set on the EmojiInfo and saved through the emoji storage. Path-based
 * requests go into a static queue, and one DecodeTask at a time works on its head. A new task is
 * started only when an add makes the queue one entry long. When a task finishes, onPostExecute
 * calls the callbacks registered for the head's md5, removes the head and starts a task for the
 * next entry. A repeated request for an md5 already in the queue is parked in mWaitingQueue and
 * receives the same frames string once the decode succeeds. The byte-array variant decodes at once
 * on the caller's thread and bypasses the queue. Small helpers extract a product id from a store
 * URL or from XML.
 */
package com.tencent.pb.emoji.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.tencent.pb.emoji.storage.EmojiInfo;
import com.tencent.pb.emoji.tool.BitmapUtil;
import com.tencent.pb.emoji.tool.EmojiUtils;
import com.tencent.pb.emoji.tool.GifDecoder;
import com.tencent.wecall.voip.utils.KVConfig;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class EmojiLogic {
    private static final String TAG = "EmojiLogic";
    /**
     * Pending decodes in request order. Element 0 is the one being decoded, and it is removed only
     * in onPostExecute after its callbacks have run.
     */
    private static final Vector<EmojiInfo> queue = new Vector<>();
    /**
     * Callbacks keyed by md5, held through soft references. The whole set for an md5 is dropped
     * once the head with that md5 has been reported.
     */
    private static final HashMap<String/*EmojiInfo Md5*/, Set<SoftReference<IEmojiFileCallback>>> callbackQueue = new HashMap<>();
    /**
     * Source file path keyed by md5. onPostExecute reads it when it starts the task for the next
     * queued entry.
     */
    private static final HashMap<String/*EmojiInfo Md5*/, String> pathQueue = new HashMap<>();
    private static final int BUFF_SIZE = 131072;
    private static final int MAT_BMP_WIDTH = 150;
    private static final int MAT_BMP_HEIGHT = 150;
    /**
     * False while a background decode is running and true again after it posts its result. Reads
     * and writes share the class monitor.
     */
    private static boolean gCanPlay;
    public static synchronized boolean canPlay() {
        return gCanPlay;
    }
    public static synchronized void setCanPlay(boolean can) {
        gCanPlay = can;
    }

    /**
     * No path and no callback are given, so the task reads the file from the md5-derived cache
     * path. If the md5 is already queued, isDecoding parks this info to receive the frames string,
     * and nothing more is queued.
     */
    public static void decodeGif(EmojiInfo emojiInfo, Context context) {
        if (isDecoding(emojiInfo)) {
            WwLog.d(TAG, "decodeGif", "isDecoding");
            return;
        }

        queue.add(emojiInfo);
        // A size of 1 means no task chain is running. Otherwise the running chain reaches this
        // entry through onPostExecute.
        if (1 == queue.size()) {
            new DecodeTask().execute(context);
        }
    }

    /**
     * Runs synchronously on the calling thread and leaves the queue and callback maps untouched.
     * The callback, if any, gets the result straight away.
     */
    public static void decodeGif(EmojiInfo emojiInfo, Context context, byte[] rawData, IEmojiFileCallback cb) {
        boolean ret = DecodeTask.decodeRawData(emojiInfo, rawData, context);
        if (null != cb) {
            cb.onResult(emojiInfo, ret);
        }

    }

    public static void decodeGif(EmojiInfo emojiInfo, Context context, String path, IEmojiFileCallback cb) {
        // The callback is registered before the duplicate check, so a caller that asks again for
        // an md5 in progress is still told when that decode finishes.
        Set<SoftReference<IEmojiFileCallback>> set = callbackQueue.get(emojiInfo.getMd5());
        if (null == set) {
            set = new HashSet<>();
            callbackQueue.put(emojiInfo.getMd5(), set);
        }
        if (null != cb) {
            set.add(new SoftReference<>(cb));
        }

        if (isDecoding(emojiInfo)) {
            return;
        }

        queue.add(emojiInfo);
        pathQueue.put(emojiInfo.getMd5(), path);
        if (1 == queue.size()) {
            new DecodeTask(path, cb).execute(context);
        }
    }

    /**
     * Also records a side effect: on a match, the given info is added to mWaitingQueue under its
     * md5 so it later gets the frames string. For example, with A (md5 "x") queued, a call with B
     * (md5 "x") returns true and leaves mWaitingQueue["x"] = [B]. A null info or null md5 returns
     * false. The queue is copied to an array before scanning.
     */
    public static synchronized boolean isDecoding(EmojiInfo emojiInfo) {
        boolean isDecoding = false;
        EmojiInfo[] qarray = null;
        if(null == emojiInfo || emojiInfo.getMd5() == null) {
            return false;
        }
        qarray = new EmojiInfo[queue.size()];
        queue.toArray(qarray);
        for (EmojiInfo r : qarray) {
            if (null == r || r.getMd5() == null) continue;
            if (r.getMd5().equals(emojiInfo.getMd5())) {
                isDecoding = true;
                if (mWaitingQueue == null) mWaitingQueue = new HashMap<>();
                ArrayList<EmojiInfo> add = mWaitingQueue.get(r.getMd5());
                if (add == null) {
                    add = new ArrayList<>();
                    mWaitingQueue.put(r.getMd5(), add);
                }
                add.add(emojiInfo);// 这里可能有内存泄漏
                break;
            }
        }
        return isDecoding;
    }

    /**
     * Lazily created map from md5 to the infos waiting on that decode. It is touched only under
     * the EmojiLogic class monitor.
     */
    public static HashMap<String, ArrayList<EmojiInfo>> mWaitingQueue = null;

    /**
     * Decodes the current queue head in the background. It expects exactly one Context parameter,
     * which is passed on to the frame writer.
     */
    static class DecodeTask extends AsyncTask<Context, Integer, EmojiInfo> {
        private String mPath = null;
        private IEmojiFileCallback mCallback = null;
        DecodeTask() {
        }

        DecodeTask(String path, IEmojiFileCallback cb) {
            mPath = path;
            mCallback = cb;
        }

        @Override
        protected EmojiInfo doInBackground(Context... params) {
            if (params == null || params.length != 1) {
                // A null result makes onPostExecute report failure for the head, which is still
                // removed.
                return null;
            }
            // Reads the head without removing it. Removal happens in onPostExecute, so isDecoding
            // keeps seeing this md5 while it decodes.
            EmojiInfo info = queue.get(0);
            setCanPlay(false);
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
            if (decode(info,params[0])) return info;
            WwLog.d(TAG, "loadEmojiFile decode err return null", info==null?"null":info.getEmoUrl());
            return null;
        }
        @Override
        protected void onPostExecute(EmojiInfo info) {
            setCanPlay(true);
            if (null == info) {
                WwLog.d(TAG, "loadEmojiFile onPostExecute", info == null);
            }
            if (queue.size() > 0) {
                EmojiInfo db = queue.firstElement();
                // Uses the static md5 accessor, since the head may be null.
                Set<SoftReference<IEmojiFileCallback>> cbs = callbackQueue.get(EmojiInfo.getMd5(db));
                if (!WwUtil.isEmpty(cbs)) {
                    for (SoftReference<IEmojiFileCallback> item : cbs) {
                        // Live callbacks are told whether this decode succeeded.
                        if (item.get() != null) item.get().onResult(db, null != info);
                    }
                    callbackQueue.remove(EmojiInfo.getMd5(db));
                }
                queue.remove(0);
            }
            if (queue.size() > 0) {
                EmojiInfo info2 = queue.firstElement();
                if (null != info2) {
                    if (WwUtil.isEmpty(callbackQueue.get(queue.firstElement().getMd5())) &&
                            StringUtil.isNullOrEmpty(pathQueue.get(info2.getMd5()))) {// 没有cb又没有path,继续decode手机缓存
                        new DecodeTask().execute(WwUtil.APPLICATION_CONTEXT);
                    } else {
                        new DecodeTask(pathQueue.get(info2.getMd5()), null).execute(WwUtil.APPLICATION_CONTEXT);
                    }
                }
            } else {
                WwLog.w(TAG, "loadEmojiFile decoding queue empty");
            }
        }

        /**
         * Same frame loop as decode but over bytes the caller supplies. Waiting duplicates are not
         * notified. The result is true only when at least one frame was written and the info was
         * stored. Any Throwable gives false.
         */
        public static boolean decodeRawData(EmojiInfo info, byte[] data, Context params) {
            boolean ret = false;
            GifDecoder decoder = null;
            try {
                decoder = new GifDecoder(data);
                if (!decoder.ready()) {
                    WwLog.d(TAG, "loadEmojiFile", "decodeRawData.ready not");
                    return ret;
                }
                int index = 0;
                StringBuilder durations = new StringBuilder();
                boolean result = false;
                // decoder.decode returns true when there are no more frames, which ends the loop.
                // A frame without a bitmap is skipped and does not advance the index.
                do {
                    GifDecoder.Frame frame = new GifDecoder.Frame();
                    result = decoder.decode(frame);
                    if (frame.bm != null) {
                        dealFrame(frame, info, params, index, durations);
                        index++;
                    }
                } while (!result);
                decoder.finish();
                // 去掉最后的逗号
                if (!StringUtil.isNullOrEmpty(durations.toString())) {
                    durations.deleteCharAt(durations.length() - 1);
                    info.setFramesInfo(index + "_" + durations.toString());
                    WwLog.d(TAG, "loadEmojiFile", "decodeRawData finish suc",info.getEmoUrl());
                    SubCoreEmoji.getEmojiStorage().addEmojiInfo(info);
                    ret = true;
                    return ret;
                } else {
                    WwLog.d(TAG, "loadEmojiFile", "decodeRawData durations null");
                    return ret;
                }
            } catch (Throwable e) {
                WwLog.w(TAG, "loadEmojiFile decodeRawData decode", e);
                e.printStackTrace();
            } finally {
                if (decoder != null) {
                    decoder.finish();
                }
            }
            return false;
        }

        /**
         * Reads from mPath when it is non-empty. Otherwise it reads the icon file built from the
         * account emoji directory, the group id and the md5, which is the same path for GIF and
         * other types. On success it sets the frames string, passes it to the waiting duplicates,
         * and stores the info.
         */
        private boolean decode(EmojiInfo info, Context params) {
            boolean ret = false;
            GifDecoder decoder = null;
            try {
                InputStream inStream = null;
                WwLog.d(TAG, "loadEmojiFile decode begin",info == null?"null":info.getEmoUrl(),info.getMd5());
                if (mPath != null && mPath.length() > 0) {
                    inStream = new FileInputStream(mPath);
                    WwLog.d(TAG, "loadEmojiFile decode", "mPath", mPath, info.getMd5());
                }
                if (inStream == null) {
                    String file = null;
                    if (info.getType() == EmojiInfo.TYPE_GIF) { //动态表情
                        file = EmojiUtils.getIconPathByMD5(
                                SubCoreEmoji.getAccEmojiPath(),
                            info.getGroupId(),
                            info.getMd5());
                        inStream = new FileInputStream(file);
                    } else if (file == null) { //正常表情
                        file = EmojiUtils.getIconPathByMD5(
                                SubCoreEmoji.getAccEmojiPath(),
                            info.getGroupId(),
                            info.getMd5());
                        inStream = new FileInputStream(file);
                    }
                }
                byte[] data;
                try {
                    // The whole file is loaded into one array sized by available(), and the stream
                    // is closed in finally whether or not the read succeeds.
                    data = new byte[inStream.available()];
                    inStream.read(data);
                } finally {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        WwLog.w(TAG, "decode err", e);
                    }
                }
                inStream = null;
                decoder = new GifDecoder(data);
                data = null;
                if (!decoder.ready()) {
                    WwLog.d(TAG, "loadEmojiFile", "decoder.ready not");
                    return false;
                }
                int index = 0;
                StringBuilder durations = new StringBuilder();
                boolean result = false;
                do {
                    GifDecoder.Frame frame = new GifDecoder.Frame();
                    result = decoder.decode(frame);
                    if (frame.bm != null) {
                        dealFrame(frame, info, params, index, durations);
                        index++;
                    }
                } while (!result);
                decoder.finish();
                // 去掉最后的逗号
                if (!StringUtil.isNullOrEmpty(durations.toString())) {
                    durations.deleteCharAt(durations.length() - 1);
                    String timeInfo = index + "_" + durations.toString();
                    info.setFramesInfo(timeInfo);
                    // Duplicates parked by isDecoding receive the same frames string before the
                    // info is stored.
                    notifyWaitingItems(info.getMd5(), timeInfo);
                    WwLog.d(TAG, "loadEmojiFile", "setFrames path receive", info.getGroup(), info.getMd5(), timeInfo);
                    SubCoreEmoji.getEmojiStorage().addEmojiInfo(info);
                    ret = true;
                    return ret;
                } else {
                    WwLog.d(TAG, "loadEmojiFile", "durations null");
                    return ret;
                }
            } catch (Throwable e) {
                WwLog.w(TAG, "loadEmojiFile decode", e);
                e.printStackTrace();
            } finally {
                if (decoder != null) {
                    decoder.finish();
                }
            }
            return false;
        }

        private void notifyWaitingItems(String md5, String framesInfo) {
            // Holds the same monitor as the static synchronized isDecoding, so the waiting list
            // cannot change while it is iterated and removed.
            synchronized (EmojiLogic.class) {
                if (mWaitingQueue != null) {
                    ArrayList<EmojiInfo> waiting = mWaitingQueue.get(md5);
                    if (waiting != null) {
                        for (EmojiInfo e : waiting) {
                            e.setFramesInfo(framesInfo);
                            WwLog.d(TAG, "isDecoding notify ", e.hashCode());
                        }
                        mWaitingQueue.remove(md5);
                    }
                }
            }
        }

        /**
         * Writes the frame as a PNG at quality 100 to the md5 path with "_index" appended, for
         * example "..._0" and "..._1". It then appends the frame duration and a comma. A recycled
         * bitmap writes and appends nothing, but the caller still advances the index.
         */
        private static void dealFrame(GifDecoder.Frame frame, EmojiInfo info, Context params, int index,
                                      StringBuilder durations) throws IOException {
            if (frame == null || frame.bm == null || frame.bm.isRecycled()) {
                WwLog.w(TAG, "[dealFrame] frame or bm is null. or bm is recycled.");
                return;
            }
            BitmapUtil.saveBitmapToImage(frame.bm, 100, Bitmap.CompressFormat.PNG, EmojiUtils.getIconPathByMD5(
                SubCoreEmoji.getAccEmojiPath(),
                info.getGroupId(),
                info.getMd5()) + "_" + index, true);
            Log.v(TAG, "jacks duration: " + frame.duration);
            durations.append(frame.duration);
            durations.append(",");
        }
    }

    public static boolean downloadEmojiByProductId(String productId) {
        return true;
    }

    private static boolean saveEmoji(String imgBufStr, int groupid, String md5, float emojiLocalId) {
        return false;
    }

    public boolean addEmojiPackage(String productId) {
        return false;
    }

    public static boolean deleEmojiByProductId(String productId) {
        return true;
    }

    /**
     * Returns the text after the last "/" when the URL starts with the emoticon store prefix, and
     * an empty string otherwise, including for a null URL.
     */
    public static String getProductIdByUrl(String url) {
        WwLog.d(TAG, "url:%s", url);
        String productId = "";
        if (!StringUtil.isNullOrEmpty(url) && url.startsWith("http://weixin.qq.com/emoticonstore/")) {
            productId = url.substring(url.lastIndexOf("/") + 1);
        }
        return productId;
    }

    /**
     * Returns the ".xml.productid" entry of the parsed XML. That is null if the key is absent, and
     * an empty string if the lookup throws, for example when the parsed map is null.
     */
    public static String getProductIdBySnsObjData(String snsObjData) {
        Map<String, String> builtinMap = KVConfig.parseXml(snsObjData, "xml", null);
        String productId;
        productId = "";
        try {
            productId = builtinMap.get(".xml.productid");
            WwLog.d(TAG, "productId:%s", productId);
        } catch (Exception e) {
            WwLog.e(TAG, "getProductIdBySnsObjData exception. %s", e.toString());
        }
        return productId;
    }

    /**
     * Emoji profile holding three names that default to empty and an icon name that defaults to
     * "emoji_33". It is only constructible inside EmojiLogic.
     */
    static class ArtEmojiProfile {
        String name_zh;
        String name_tw;
        String name_en;
        String icon;

        private ArtEmojiProfile() {
            name_zh = "";
            name_tw = "";
            name_en = "";
            icon = "emoji_33";
        }
    }
}
