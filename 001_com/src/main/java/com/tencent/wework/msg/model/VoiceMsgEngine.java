/*
 * Records voice messages to a per-user cache path and plays them back through the Silk player,
 * using one shared instance. Playback first looks for a cached local file and decrypts it. Without
 * one, it asks a download engine whether the file is ready, and starts a download when it is
 * neither ready nor downloading. startPlays chains items: each completion, or each failed start,
 * moves on to the next index until the list runs out. Player callbacks set the playing flag and
 * the current conversation, message and sub ids, and isVoiceMsgPlaying reads them.
 */
package com.tencent.wework.msg.model;

import android.text.TextUtils;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.audio.MediaRecorder;
import com.tencent.wework.common.controller.FileDownloadEngine;
import com.tencent.wework.common.encript.WwCrypto;
import com.tencent.wework.common.model.FileUpAndDownLoadEngine;
import com.tencent.wework.common.model.IPlayerListener;
import com.tencent.wework.common.model.IRecordListener;
import com.tencent.wework.common.model.RecordEngine;
import com.tencent.wework.common.model.SilkPlayerEngine;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VoiceMsgEngine {
    private static final String TAG = "VoiceMsgEngine";

    /**
     * Created lazily in getSingleInstance; volatile so the double-checked locking there hands
     * other threads a fully constructed object.
     */
    private static volatile VoiceMsgEngine mInstance = null;
    /**
     * Computed once at class load; getVoiceMsgFilePath appends the login user id straight after it
     * with no separator added, then "/" and the file name.
     */
    private static String VOICEMSG_CACHE_ROOT_PATH = FileUtil.getRootSubDirPath("voicemsg");
    /**
     * Written only by setVoiceMsgStatePlaying and setVoiceMsgStateStop from player callbacks; the
     * three id fields below mean something only while this is true, and are reset to 0 on stop.
     */
    private boolean mIsPlaying = false;
    private long mPlayConversationId;
    private long mPlayMessageId;
    private int mPlayMessageSubId;

    /**
     * Options passed whole to RecordEngine.startRecord; the defaults record to a file named
     * recordFile, with maxRecordDuration 60 * 1000 = 60000, and a fresh default VoiceParameter for
     * each instance.
     */
    public static class ControlParam {
        public String fileName = "recordFile";
        public long maxRecordDuration = 60 * 1000;
        public boolean needRecordToFile = true;
        public IRecordListener listener = null;
        public VoiceParameter voiceParam = VoiceParameter.getDefultInstance();

        @Override
        public String toString() {
            return "ControlParam{" +
                    "fileName='" + fileName + '\'' +
                    ", maxRecordDuration=" + maxRecordDuration +
                    ", needRecordToFile=" + needRecordToFile +
                    ", listener=" + listener +
                    ", voiceParam=" + voiceParam +
                    '}';
        }
    }

    /**
     * Everything playback needs to find a voice file: the local file name, the remote file id and
     * sizes, and the key material the download engines take. The twelve-argument constructor
     * leaves mMd5 null and mIsSaasMessage false, so such items take the weworklocal download
     * branch in startPlay.
     */
    public static class VoiceMsgInfo {
        public String mFileId;
        public String mFileName;
        public long mFileSize;
        public long mFileEncryptSize;
        public byte[] mAeskey;
        public long mConversationId;
        public long mMessageId;
        public int mMessageSubId;
        public int mContentType;
        public byte[] mEncryptKey;
        public byte[] mRandomKey;
        public byte[] mSessionId;
        public byte[] mMd5;
        /**
         * Chooses the download engine in startPlay when no local file exists: true uses the wework
         * engine with the AES key as a String, false the weworklocal one with raw bytes.
         */
        public boolean mIsSaasMessage;

        public VoiceMsgInfo(String fileId, String fileName, long fileSize, long fileEncryptSize,
                            byte[] aesKey, long conversationId, long messageId, int messageSubId, int contentType,
                            byte[] encryptKey, byte[] randomKey, byte[] sessionId) {
            mFileId = fileId;
            mFileName = fileName;
            mFileSize = fileSize;
            mFileEncryptSize = fileEncryptSize;
            mAeskey = aesKey;
            mConversationId = conversationId;
            mMessageId = messageId;
            mMessageSubId = messageSubId;
            mContentType = contentType;
            mEncryptKey = encryptKey;
            mRandomKey = randomKey;
            mSessionId = sessionId;
        }

        public VoiceMsgInfo(String fileId, String fileName, long fileSize, long fileEncryptSize,
                            byte[] aesKey, long conversationId, long messageId, int messageSubId, int contentType,
                            byte[] encryptKey, byte[] randomKey, byte[] sessionId, byte[] md5, boolean isSaasMessage) {
            mFileId = fileId;
            mFileName = fileName;
            mFileSize = fileSize;
            mFileEncryptSize = fileEncryptSize;
            mAeskey = aesKey;
            mConversationId = conversationId;
            mMessageId = messageId;
            mMessageSubId = messageSubId;
            mContentType = contentType;
            mEncryptKey = encryptKey;
            mRandomKey = randomKey;
            mSessionId = sessionId;
            mMd5 = md5;
            mIsSaasMessage = isSaasMessage;
        }
    }

    /**
     * Callbacks for a single play or a chain; index is always 0 from a single startPlay and the
     * list position inside startPlays, and onAllCompletion is raised only when the chain's index
     * passes the end of the list.
     */
    public interface IVoiceMsgPlayListener {
        public void onStart(int index, long conversationId, long messageId, int messagesubid);

        public void onStop(int index, long conversationId, long messageId, int messagesubid);

        public void onError(int index, long conversationId, long messageId, int messagesubid);

        public void onCompletion(int index, long conversationId, long messageId, int messagesubid);

        public void onAllCompletion();
    }

    /**
     * The outer unsynchronized check skips locking once the instance exists; the second check
     * inside the lock stops two threads that both saw null from each constructing one.
     */
    public static VoiceMsgEngine getSingleInstance() {
        if (mInstance == null) {
            synchronized (VoiceMsgEngine.class) {
                if (mInstance == null) {
                    mInstance = new VoiceMsgEngine();
                }
            }
        }
        return mInstance;
    }

    private VoiceMsgEngine() {

    }

    /**
     * Current time to the millisecond plus ".silk"; if formatting throws, the prefix is null and
     * string concatenation yields "null.silk".
     */
    public static String createVoiceMsgName() {
        return date2StringUseSimpleDateFromat() + ".silk";
    }

    /**
     * fileName is not checked; a null name is appended as the text "null" by StringBuffer.
     */
    public static String getVoiceMsgFilePath(String fileName) {
        StringBuffer sb = new StringBuffer();
        sb.append(VoiceMsgEngine.VOICEMSG_CACHE_ROOT_PATH).
                append(AccountHelper.getLoginUserId()).
                append("/").
                append(fileName);
        return sb.toString();
    }

    /**
     * All other ControlParam fields keep their defaults: 60000 limit, recording to a file, default
     * voice parameters.
     */
    public void startRecord(String fileName, IRecordListener listener) {
        ControlParam param = new ControlParam();
        param.fileName = fileName;
        param.listener = listener;

        startRecord(param);
    }

    public void startRecord(ControlParam param) {
        if (param == null) {
            WwLog.e(TAG, "startRecord param is null");
            return;
        }
        if (null != param) {
            WwLog.i(TAG, "startRecord", param.toString());
        }

        // A file name is required only when recording to a file; with needRecordToFile false an
        // empty name still reaches getVoiceMsgFilePath below.
        if (param.needRecordToFile) {
            if (TextUtils.isEmpty(param.fileName)) {
                Log.w(TAG, "startRecord fileName is null");
                return;
            }
        }
        // Stops any voice message that is playing, so playback ends before the recorder starts.
        VoiceMsgEngine.getSingleInstance().stopPlay();
        String filePath = VoiceMsgEngine.getVoiceMsgFilePath(param.fileName);
        RecordEngine.getInstance().startRecord(filePath, param, param.listener, 0, param.voiceParam);
    }

    public void stopRecord() {
        RecordEngine.getInstance().stopRecord();
    }

    /**
     * Returns true only when the Silk player reports a started play; when the file is not ready it
     * shows a toast, may start a download and returns false, and nothing here replays the message
     * once that download finishes.
     */
    public boolean startPlay(final VoiceMsgInfo info, final boolean isSpeaker, final VoiceMsgEngine.IVoiceMsgPlayListener listener) {
        if (info == null) {
            WwLog.w(TAG, "VoiceMsgEngine startPlay info is null");
            return false;
        }

        // Wraps the caller's listener so the engine's playing state is updated before the caller
        // hears of it; onError leaves that state as it was.
        IPlayerListener innerListener = new IPlayerListener() {
            @Override
            public void onStart() {
                setVoiceMsgStatePlaying(info.mConversationId, info.mMessageId, info.mMessageSubId);
                if (listener != null) {
                    WwLog.i(TAG, "playVoiceMsg onStart");
                    listener.onStart(0, info.mConversationId, info.mMessageId, info.mMessageSubId);
                }
            }

            @Override
            public void onStop() {
                setVoiceMsgStateStop();
                if (listener != null) {
                    WwLog.i(TAG, "playVoiceMsg onStop");
                    listener.onStop(0, info.mConversationId, info.mMessageId, info.mMessageSubId);
                }
            }

            @Override
            public void onError() {
                if (listener != null) {
                    WwLog.i(TAG, "playVoiceMsg onError");
                    listener.onError(0, info.mConversationId, info.mMessageId, info.mMessageSubId);
                }
            }

            @Override
            public void onCompletion() {
                setVoiceMsgStateStop();
                if (listener != null) {
                    WwLog.i(TAG, "playVoiceMsg onCompletion");
                    listener.onCompletion(0, info.mConversationId, info.mMessageId, info.mMessageSubId);
                }
            }
        };

        boolean isSuccess = false;
        // Built even when mFileName is empty; the isEmpty check below keeps such a path from being
        // played.
        String filePath = getVoiceMsgFilePath(info.mFileName);
        int state = 0;

        // Cached file found: it goes through WwCrypto.decryptAndUpdateEntry, and the path that
        // call returns is what gets played.
        if (!TextUtils.isEmpty(info.mFileName) && FileUtil.isFileExist(filePath)) {
            String voiceMsgDencryptPath = WwCrypto.decryptAndUpdateEntry("voicemsg", info.mFileId, filePath);
            isSuccess = SilkPlayerEngine.getInstance().startPlay(voiceMsgDencryptPath, isSpeaker, innerListener);
        } else {
            // No cached file: ask the wework download engine for the file state, with mFileId
            // passed for all three id arguments; mAeskey must be non-null here, since new
            // String(null) throws.
            if (info.mIsSaasMessage == true) {
                state = FileDownloadEngine.getInstance().getFileState(info.mFileId, info.mFileId, info.mFileId,
                        info.mFileSize, new String(info.mAeskey));

                // 257: downloaded, 258: downloading
                if (state == 257) {
                    filePath = FileDownloadEngine.getDownloadFilePath(info.mFileId, info.mFileId);
                    isSuccess = SilkPlayerEngine.getInstance().startPlay(filePath, isSpeaker, innerListener);
                } else {
                    ToastUtil.showToast(R.string.message_voice_undownload, Toast.LENGTH_SHORT);
                    // A new download is requested only when none is already running (258) and the
                    // file id is non-empty.
                    if (state != 258) {
                        if (!TextUtils.isEmpty(info.mFileId)) {
                            FileDownloadEngine.getInstance().downloadFile(info.mFileId, info.mFileId,
                                    FileUpAndDownLoadEngine.getFileTypeByContentType(info.mContentType), info.mFileEncryptSize,
                                    new String(info.mAeskey), info.mEncryptKey, info.mRandomKey, info.mSessionId, "",
                                    StringUtil.getStringFromUTF8ByteString(info.mMd5), null);
                        }
                    }
                }
            } else {
                // Non-SaaS branch: the same state check against the weworklocal engine, which
                // takes the AES key as raw bytes and uses downloadAndEncriptFile for a missing
                // file.
                state = com.tencent.weworklocal.common.controller.FileDownloadEngine.getInstance().getFileState(info.mFileId, info.mFileId,
                        info.mFileSize, info.mAeskey);
                if (state == 257) {
                    filePath = com.tencent.weworklocal.common.controller.FileDownloadEngine.getDownloadFilePath(info.mFileId,
                            info.mFileId,
                            true);
                    isSuccess = SilkPlayerEngine.getInstance().startPlay(filePath, isSpeaker, innerListener);
                } else {
                    ToastUtil.showToast(R.string.message_voice_undownload, Toast.LENGTH_SHORT);
                    if (state != 258) {
                        if (!TextUtils.isEmpty(info.mFileId)) {
                            com.tencent.weworklocal.common.controller.FileDownloadEngine.getInstance().downloadAndEncriptFile(info.mFileId,
                                    info.mFileId,
                                    com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine.getFileTypeByContentType(info.mContentType),
                                    info.mFileEncryptSize,
                                    info.mAeskey,
                                    info.mEncryptKey,
                                    info.mRandomKey,
                                    info.mSessionId,
                                    null);
                        }
                    }
                }
            }
        }

        // On the download branches filePath is the download path only when the state was 257;
        // otherwise the log still shows the cache path.
        WwLog.i(TAG, "VoiceMsgEngine startPlay ret: ", isSuccess, " filePath: "
                , filePath, " isFileExist: ", FileUtil.isFileExist(filePath)
                , " state: ", state, info.mFileId);

        return isSuccess;
    }

    /**
     * Plays the list in order from index 0; a null or empty list returns without calling any
     * listener method, onAllCompletion included.
     */
    public void startPlays(List<VoiceMsgInfo> voiceMsgInfos, final boolean isSpeaker, final VoiceMsgEngine.IVoiceMsgPlayListener listener) {
        WwLog.i(TAG, "startPlays");
        if (voiceMsgInfos == null || voiceMsgInfos.size() == 0) {
            WwLog.w(TAG, "startPlays voiceMsgInfos is null");
            return;
        }
        startPlayLoop(voiceMsgInfos, 0, isSpeaker, listener);
    }

    /**
     * Recursive step: the completion callback calls this with index + 1, and a failed start
     * recurses at once, so a run of failing items recurses on one stack. isSpeaker is used only
     * for the first item; later items pass !ProximityEngine.getInstance().isNear(false), so the
     * speaker is chosen whenever isNear(false) returns false.
     */
    private void startPlayLoop(final List<VoiceMsgInfo> voiceMsgInfos, final int index, final boolean isSpeaker
            , final VoiceMsgEngine.IVoiceMsgPlayListener listener) {
        if (index >= voiceMsgInfos.size()) {
            WwLog.i(TAG, "startPlayLoopAll onCompletion index: ", index);
            if (listener != null) {
                listener.onAllCompletion();
            }
            return;
        }

        final VoiceMsgInfo info = voiceMsgInfos.get(index);
        // Null entries are skipped without any listener call.
        if (info == null) {
            WwLog.w(TAG, "startPlayLoopVoiceMsgInfo is null index: ", index);
            startPlayLoop(voiceMsgInfos, index + 1
                    , !ProximityEngine.getInstance().isNear(false), listener);
            return;
        }

        // startPlay always reports index2 as 0, so the captured list index is passed on to the
        // caller instead.
        boolean isSuccess = startPlay(info, isSpeaker, new IVoiceMsgPlayListener() {

            @Override
            public void onStart(int index2, long conversationId, long messageId, int messagesubid) {
                setVoiceMsgStatePlaying(info.mConversationId, info.mMessageId, info.mMessageSubId);
                if (listener != null) {
                    listener.onStart(index, info.mConversationId, info.mMessageId, info.mMessageSubId);
                }
            }

            @Override
            public void onStop(int index2, long conversationId, long messageId, int messagesubid) {
                setVoiceMsgStateStop();
                if (listener != null) {
                    listener.onStop(index, info.mConversationId, info.mMessageId, info.mMessageSubId);
                }
            }

            // An error neither clears the playing state nor advances the chain; only onCompletion
            // and a false return from startPlay move to the next item.
            @Override
            public void onError(int index2, long conversationId, long messageId, int messagesubid) {
                if (listener != null) {
                    listener.onError(index, info.mConversationId, info.mMessageId, info.mMessageSubId);
                }
            }

            @Override
            public void onCompletion(int index2, long conversationId, long messageId, int messagesubid) {
                WwLog.i(TAG, "startPlayLoopSingle onCompletion index:", index2
                        , " conversationId: ", info.mConversationId
                        , " messageId: ", info.mMessageId, " messageSubId: ", info.mMessageSubId);
                setVoiceMsgStateStop();
                if (listener != null) {
                    listener.onCompletion(index, info.mConversationId, info.mMessageId, info.mMessageSubId);
                }
                startPlayLoop(voiceMsgInfos, index + 1
                        , !ProximityEngine.getInstance().isNear(false), listener);
            }

            // startPlay never raises this, so it stays empty.
            @Override
            public void onAllCompletion() {
            }
        });

        // A failed start, such as a file still to be downloaded, skips to the next item at once; a
        // successful start marks the message read as soon as playback begins.
        if (!isSuccess) {
            WwLog.i(TAG, "startPlayLoopRet is false index:", index
                    , " conversationId: ", info.mConversationId
                    , " messageId: ", info.mMessageId, " messageSubId: ", info.mMessageSubId);
            startPlayLoop(voiceMsgInfos, index + 1
                    , !ProximityEngine.getInstance().isNear(false), listener);
        } else {
            MessageManager.getInstance().markVoiceMsgRead(info.mConversationId, info.mMessageId, info.mMessageSubId);
        }
    }

    /**
     * Also called by startRecord, so starting a recording cuts off any playback.
     */
    public void stopPlay() {
        SilkPlayerEngine.getInstance().stopPlay(true, true);
    }

    public boolean isSpeakerOn() {
        return SilkPlayerEngine.getInstance().isSpeakerOn();
    }

    public void setSpeakerOn(boolean on) {
        SilkPlayerEngine.getInstance().setSpeakerOn(on);
    }

    /**
     * The pattern yyyy_MM_dd_HH_mm_ss_SSS uses only underscores, so the result drops straight into
     * a file name; a new SimpleDateFormat per call avoids sharing one, which the JDK class does
     * not support across threads.
     */
    private static String date2StringUseSimpleDateFromat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");
        String dateString = null;
        try {
            dateString = format.format(new Date());
        } catch (Exception e) {
            Log.w(TAG, "ParseException");
        }

        return dateString;
    }

    /**
     * True for a normal stop and for an error alike, so a failed recorder counts as not recording.
     */
    public boolean isStopRecordState() {
        MediaRecorder.State recorderState = RecordEngine.getInstance().getState();
        return MediaRecorder.State.STOPPED.equals(recorderState) || MediaRecorder.State.ERROR.equals(recorderState);
    }

    public int getStreamVolume() {
        return SilkPlayerEngine.getInstance().getStreamVolume();
    }

    /**
     * True only when the player's stream volume is exactly 0.
     */
    public boolean isNoVolume() {
        return (getStreamVolume() == 0);
    }

    /**
     * start must be a System.currentTimeMillis timestamp; the recording counts only if more than
     * 1200 ms have passed, so 1500 ms gives true and exactly 1200 ms gives false.
     */
    public static boolean isVoiceRecordValid(long start) {
        Log.d(TAG, "isVoiceRecordValid ", (System.currentTimeMillis() - start));
        return (System.currentTimeMillis() - start) > 1200;
    }

    public boolean isVoiceMsgPlaying() {
        return mIsPlaying;
    }

    /**
     * Matching all three ids lets each message tell whether it is the one playing; after a stop
     * all ids are 0 and mIsPlaying is false, so nothing matches.
     */
    public boolean isVoiceMsgPlaying(long conversationId, long messageId, int messageSubId) {
        return mIsPlaying && conversationId == mPlayConversationId && messageId == mPlayMessageId
                && messageSubId == mPlayMessageSubId;
    }

    private void setVoiceMsgStatePlaying(long conversationId, long messageId, int messageSubId) {
        mIsPlaying = true;
        mPlayConversationId = conversationId;
        mPlayMessageId = messageId;
        mPlayMessageSubId = messageSubId;
    }

    private void setVoiceMsgStateStop() {
        mIsPlaying = false;
        mPlayConversationId = 0;
        mPlayMessageId = 0;
        mPlayMessageSubId = 0;
    }

    /**
     * Sets the flag isCanShowNearWording checks, after which it returns false whatever the counter
     * holds.
     */
    public void setVoiceWordingClose() {
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setBoolean("voice_tips_wording_close", true);
    }

    /**
     * Has a side effect: each true result raises the stored counter, so with the counter starting
     * at 0 it returns true at most three times (counts 0, 1 and 2 pass, 3 fails).
     */
    public boolean isCanShowNearWording() {
        if (isSpeakerOn() == false) {
            Log.w(TAG, "isCanShowNearWording isSpeakerOn is false");
            return false;
        }

        int count = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getInt("voice_tips_change_near_wording");
        if (count >= 3) {
            Log.w(TAG, "isCanShowNearWording count is ", count);
            return false;
        }

        boolean isClosed = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getBoolean("voice_tips_wording_close");
        if (isClosed == true) {
            Log.w(TAG, "isCanShowNearWording isClosed is true");
            return false;
        }

        // Written only after every check passes, so calls while the speaker is off or after
        // closing do not use up the quota.
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setInt("voice_tips_change_near_wording", count + 1);
        return true;
    }
}
