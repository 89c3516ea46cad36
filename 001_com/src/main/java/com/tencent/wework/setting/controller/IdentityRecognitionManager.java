/*
 * Runs a singleton, step-by-step identity check: photo OCR of an ID card's front and back, a
 * server check of the typed name and card number, and then a face video with a spoken PIN. Each
 * step is a remote call on an IDVerifyService, chosen through the shared static verify type.
 * Progress is kept in one int, mRecognitionState, which is split into bit groups. The flow's
 * remote replies go through addState, which replaces only the group that a flag belongs to and
 * then informs the single IIdentityRecognition callback and the single IFaceRecognitionObserver. A
 * sequence string from GetLiveDetectSeq is held in mSequence and sent with the later OCR, confirm,
 * PIN and verify calls, so it has to be fetched before them. Static helpers build cache file
 * paths, map server error codes to string resources and check an 18-character card number locally.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.UrlFormatter;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.setting.R;
import com.tencent.weworklocal.foundation.callback.IIDVerifyCommonCallback;
import com.tencent.weworklocal.foundation.callback.ISuccessCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.IDVerifyService;
import com.tencent.weworklocal.foundation.logic.IDVerifyServiceDispatcher;
import com.tencent.weworklocal.foundation.model.DomainInfo;
import com.tencent.weworklocal.foundation.model.pb.WwIdVerify;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.io.File;

public class IdentityRecognitionManager {
    private static final String TAG = "IdentityRecognitionManager";

    private int sceneID;


    /**
     * Weights for the first 17 digits in checkCardId; entry i multiplies digit i of the number, so
     * the array needs exactly 17 entries.
     */
    private static final int[] mCardIdIdentityFactor = new int[]{
            7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2
    };

    /**
     * Indexed by the weighted digit sum modulo 11 in checkCardId to give the expected 18th
     * character; all 11 remainders 0 to 10 have an entry, and index 2 gives "X".
     */
    private static final String[] mCardIdIdentityLastId = new String[]{
            "1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2"
    };

    /**
     * Bit layout in hex: card front 0x00000F, card back 0x0000F0 and confirm 0x000F00, which
     * together make CARD_RECOGNITION_MASK 0xFFF. Face recording is 0x0FF000 and face result is
     * 0xF00000. STATE_DEFAULT is 0x11, the default values of the front group and the back group
     * together.
     */
    public interface RecognitionState {
        // 以下宏定义第12~23位用于标识人脸识别的状态；
        // 第8~11位用于标识证件识别确认信息的状态；
        // 低8位用于标识证件识别正反面的状态。

        // 默认状态
        int STATE_DEFAULT = 0b00010001;

        // 以下状态为证件识别的状态
        int CARD_RECOGNITION_MASK = 0b00000000000000000000111111111111;

        // 正面
        int CARD_RECOGNITION_FRONT_MASK = 0b1111;
        // 反面
        int CARD_RECOGNITION_BACK_MASK = 0b11110000;
        // 信息确认页
        int CARD_RECOGNITION_CONFIRM_MASK = 0b000000000000000000001111 << 8;

        /**
         * Values inside each card group. Callers AND them with the group mask before addState,
         * which leaves the value unchanged because each already fits its mask; e.g. 0x0F &
         * STATE_FRONT_CAPTURE 0x05 gives 0x05, and STATE_CONFIRM_SUCCESS is 0x300.
         */
        interface CardRecognitionState {
            // 正面
            int STATE_FRONT_DEFAULT = 0b0001;
            int STATE_FRONT_UPLOAD = 0b0011;
            int STATE_FRONT_SUCCESS = 0b0100;
            int STATE_FRONT_FAILED = 0b0010;
            int STATE_FRONT_CAPTURE = 0b0101;
            // 反面
            int STATE_BACK_DEFAULT = 0b00010000;
            int STATE_BACK_UPLOAD = 0b00110000;
            int STATE_BACK_SUCCESS = 0b01000000;
            int STATE_BACK_FAILED = 0b00100000;
            int STATE_BACK_CAPTURE = 0b01010000;
            // 信息确认页
            int STATE_CONFIRM_SUCCESS = 0b0011 << 8;
            int STATE_CONFIRM_FAILED = 0b0010 << 8;
        }

        // 以下状态为人脸识别的状态
        int FACE_RECOGNITION_MASK = 0b111111111111 << 12;

        // 人脸识别录像期
        int FACE_RECOGNITION_RECORDING_MASK = 0b000000011111111 << 12;
        // 人脸识别结果状态
        int FACE_RECOGNITION_RESULT_MASK = 0b1111 << 20;

        /**
         * Recording values sit at bits 12 to 19 and result values at bits 20 to 23. STATE_FAILED
         * (0x200000) and STATE_PREPARED (0x2000) share the nibble 0b0010 but are different ints,
         * and notify switches on these exact values.
         */
        interface FaceRecognitionState {
            int STATE_DEFAULT = 0b0001 << 12;
            int STATE_UNPREPARED = 0b0011 << 12;
            int STATE_PREPARED = 0b0010 << 12;
            int STATE_UNREADY = 0b0101 << 12;
            int STATE_READY = 0b0100 << 12;
            int STATE_WAITING = 0b0110 << 12;
            int STATE_RECORDING = 0b0111 << 12;
            int STATE_FAILED = 0b0010 << 20;
            int STATE_SUCCESS = 0b0001 << 20;
        }
    }

    /**
     * PIN_COUNT is passed to GetLiveDetectPin as the number of PIN characters wanted; the
     * durations are in milliseconds, so WAITING_DURATION is 3000 and VIDEO_DURATION is 5000.
     */
    public interface FaceRecognitionParameter {
        // 验证码位数
        int PIN_COUNT = 4;
        // 录像等待时长，单位：ms
        int WAITING_DURATION = 3 * 1000;
        // 录像时长，单位：ms
        int VIDEO_DURATION = 5 * 1000;
        // 录像帧率
        int VIDEO_FPS = 25;
        // 录像角度
        int VIDEO_ROTATION = 270;
    }

    /**
     * Values given to ISuccessCallback by CheckCredName: 1 and 2 mean the sequence request or the
     * check request failed, and 3 to 5 come from the check reply's status.
     */
    public interface CheckCredNameResultCode {
        int GET_SEQNO_ERROR = 1;//获取seq失败
        int CHECK_NAME_CARD_ERROR = 2;//验证接口请求失败
        int CONSISTENT = 3;
        int INCONSISTENT = 4;
        int UNAVALIABLE = 5; // 不支持二四要素检验接口
    }

    /**
     * State before the most recent addState, removeState or setState; callback logs it next to the
     * new value.
     */
    private int mLastRecognitionState = 0;
    /**
     * Starts at 0x11, with card front and card back both at their default value and every other
     * group zero.
     */
    private int mRecognitionState = RecognitionState.STATE_DEFAULT;
    /**
     * Auth code from a successful LiveVideoVerify reply, or set through setResultCode;
     * stopRecognition clears it to an empty string.
     */
    private String mRecognitionCode = "";
    /**
     * Flag given to the last addState, kept so that notifyObserver can replay the same event to
     * the observer later.
     */
    private int mLastStateFlag = 0;
    /**
     * Error code of the last state change. 0 means success, and any nonzero value makes notify
     * report onFail whatever the flag.
     */
    private int mLastErroCode = 0;

    /**
     * Sequence from GetLiveDetectSeq, shared by card OCR, confirm, PIN, video verify,
     * CheckCredName and both proxy calls. stopRecognition does not clear it, so
     * refreshCardRecognitionSequence fetches nothing while one is held.
     */
    private String mSequence = "";
    /**
     * Name and card number read by OCR from the card front; filled only when the server reports
     * the front side.
     */
    private String mName = "";
    private String mIdentityCardNumber = "";

    /**
     * Name taken from a scanned URL that passes doCheckUrl; when it is not empty,
     * getRecognitionName prefers it over the OCR name.
     */
    private String mScanedName = "";

    /**
     * Name and number typed by the user; sent to GetLiveDetectPin, LiveVideoVerify and
     * LiveDectVerify.
     */
    private String mInputName = "";
    private String mInputIdentityCardNumber = "";

    /**
     * PIN the user must speak on video, set by prepareFaceRecognition and sent with the video in
     * startLiveVerify.
     */
    private String mPin = "";

    /**
     * Request options: buzId goes to every flow request, and referUrl and appid go to the verify
     * calls. The setter swaps a null argument for a new default bundle.
     */
    private IdentityRecognitionBundle mBundle = new IdentityRecognitionBundle();

    /**
     * Plain flag stored for callers through isStartRecognize and setIsStartRecognize; no logic in
     * this class reads it.
     */
    private boolean mIsStartRecognize = false;

    /**
     * Face-step events, raised by notify from the flag of each addState or notifyObserver call.
     */
    public interface IFaceRecognitionObserver {
        void onPrepareDone(String seq);

        void onPinCodeReady(String pin);

        void onDone();

        void onFail();

    }

    /**
     * Fired on every state change with only the error code; the receiver reads the new state
     * itself through getState or isState.
     */
    public interface IIdentityRecognition {
        void onIdentityRecognitionStateChanged(int errCode);
    }

    /**
     * One observer and one callback at a time; each add replaces the one held before it.
     */
    private IFaceRecognitionObserver mBizObserver;
    private IIdentityRecognition mCallback;

    /**
     * Static, so every user of the class shares it. getInstance resets it to LOCAL each time it is
     * called.
     */
    private static IDVerifyServiceDispatcher.IDVerifyType mIdVerifyType = IDVerifyServiceDispatcher.IDVerifyType.LOCAL;

    private IdentityRecognitionManager() {

    }

    /**
     * Holder idiom: the class loader creates INSTANCE once, on the first use of this holder class,
     * without explicit locking.
     */
    static class IdentificationCardRecognitionManagerSingltonHolder {
        private static final IdentityRecognitionManager INSTANCE = new IdentityRecognitionManager();

        private IdentificationCardRecognitionManagerSingltonHolder() {
        }
    }

    /**
     * Each call resets the verify type to LOCAL, so setIdVerifyType has to come after the last
     * getInstance call that precedes the requests it should affect.
     */
    public static final IdentityRecognitionManager getInstance() {
        IdentityRecognitionManager.clearIdVerifyType();
        return IdentificationCardRecognitionManagerSingltonHolder.INSTANCE;
    }

    /**
     * The type is stored only when the ww248CloudService switch is on; otherwise the call does
     * nothing and LOCAL stays.
     */
    public void setIdVerifyType(final IDVerifyServiceDispatcher.IDVerifyType type) {
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            WwLog.i(TAG, "使用saas人脸接口");
            mIdVerifyType = type;
        }
    }

    public static void clearIdVerifyType() {
        mIdVerifyType = IDVerifyServiceDispatcher.IDVerifyType.LOCAL;
    }

    /**
     * Real-name cache directory plus "IdentityVideo" and a separator; the path helpers below
     * append file names straight onto it.
     */
    public static String getSavedDir() {
        return new StringBuffer().append(FileUtil.getRealNameCacheDir()).append("IdentityVideo").append(File.separator).toString();
    }

    /**
     * front true gives <cache>IdentityVideo/IdentityCardFont.jpg; false gives
     * <cache>IdentityVideo/IdentityCardBack.jpg.
     */
    public static String getCapturedCardPath(boolean front) {
        return new StringBuffer().append(getSavedDir()).append("IdentityCard").append(front ? "Font" : "Back").append(".jpg").toString();

    }

    /**
     * Video file that startLiveVerify requires to be non-empty before it uploads anything.
     */
    public static String getDetectedVideoPath() {
        return new StringBuffer().append(getSavedDir()).append("IdentityVideo1.mp4").toString();
    }

    /**
     * Three still frames, sent in this order as the three photo arguments of LiveVideoVerify.
     */
    public static String[] getCapturedPicturePaths() {
        return new String[]{
                new StringBuffer().append(getSavedDir()).append("capture1.jpg").toString(),
                new StringBuffer().append(getSavedDir()).append("capture2.jpg").toString(),
                new StringBuffer().append(getSavedDir()).append("capture3.jpg").toString(),
        };
    }

    /**
     * A null argument resets to a fresh default bundle rather than storing null.
     */
    public void setIdentityRecognitionBundle(IdentityRecognitionBundle bundle) {
        if (null == bundle) {
            mBundle = new IdentityRecognitionBundle();
        } else {
            mBundle = bundle;
        }
    }

    public IdentityRecognitionBundle getIdentityRecognitionBundle() {
        return mBundle;
    }


    /**
     * Stores the typed values without any checks; startCardRecognitionConfirm also overwrites
     * them.
     */
    public void setNameAndIdCard(String name, String id) {
        mInputName = name;
        mInputIdentityCardNumber = id;
    }

    public void addBizObserver(IFaceRecognitionObserver observer) {
        mBizObserver = observer;
    }

    /**
     * Clears only when the given observer is the current one, so removing an older observer leaves
     * a newer one attached.
     */
    public void removeBizObserver(IFaceRecognitionObserver observer) {
        if (mBizObserver == observer) {
            mBizObserver = null;
        }
    }

    public void addCallback(IIdentityRecognition callback) {
        mCallback = callback;
    }

    public void removeCallback(IIdentityRecognition callback) {
        // Same rule as removeBizObserver: only the callback currently held is cleared.
        if (mCallback == callback) {
            mCallback = null;
        }
    }

    /**
     * 刷新证件识别sequence
     */
    public boolean refreshCardRecognitionSequence(final Boolean isFront) {
        // Sends a request only when no sequence is held, and returns true only in that case; the
        // state change arrives later in the reply. isFront null means reinitialise, and success
        // then sets the default flag; true or false moves the front or back group to CAPTURE.
        WwLog.d(TAG, "refreshCardRecognitionSequence", "isFront", isFront);
        boolean ret = false;

        if (TextUtils.isEmpty(mSequence)) {
            getService().GetLiveDetectSeq(mBundle.buzId, new IIDVerifyCommonCallback() {
                @Override
                public void onResult(int errorCode, byte[] bytes) {
                    WwLog.d(TAG, "refreshCardRecognitionSequence", "GetLiveDetectSeq", "onResult", "errorCode", errorCode, "data size", WwUtil.getLength(bytes));
                    // A transport error falls back to the default flag whatever isFront is.
                    if (0 != errorCode) {
                        addState(RecognitionState.STATE_DEFAULT, errorCode);
                        return;
                    }
                    WwIdVerify.GetLiveDetectSeqResp proto = null;
                    try {
                        proto = WwIdVerify.GetLiveDetectSeqResp.parseFrom(bytes);
                    } catch (Exception e) {
                        WwLog.w(TAG, "refreshCardRecognitionSequence", "GetLiveDetectSeq", e);
                    } catch (Error e) {
                        if (null == isFront) {
                            addState(RecognitionState.STATE_DEFAULT, errorCode);
                        } else {
                            addState(RecognitionState.CARD_RECOGNITION_CONFIRM_MASK & RecognitionState.CardRecognitionState.STATE_CONFIRM_FAILED, errorCode);
                        }
                        throw e;
                    }
                    if (null == proto) {
                        if (isFront == null) {
                            // 没拿到数据，先回退到证件初始化状态
                            addState(RecognitionState.STATE_DEFAULT, errorCode);
                        } else {
                            addState(RecognitionState.CARD_RECOGNITION_CONFIRM_MASK & RecognitionState.CardRecognitionState.STATE_CONFIRM_FAILED, errorCode);
                        }
                        return;
                    }
                    mSequence = proto.seqNo;
                    WwLog.d(TAG, "refreshCardRecognitionSequence", "GetLiveDetectSeq", "onResult", "mSequence", mSequence);
                    // An empty seqNo is reported as confirm failure, even when isFront is null.
                    if (TextUtils.isEmpty(mSequence)) {
                        addState(RecognitionState.CARD_RECOGNITION_CONFIRM_MASK & RecognitionState.CardRecognitionState.STATE_CONFIRM_FAILED, errorCode);
                    } else {
                        if (null == isFront) {
                            // 不是调用证件识别，是重新初始化状态
                            addState(RecognitionState.STATE_DEFAULT, errorCode);
                        } else if (isFront) {
                            // 调用的正面sequence
                            addState(RecognitionState.CARD_RECOGNITION_FRONT_MASK & RecognitionState.CardRecognitionState.STATE_FRONT_CAPTURE, errorCode);
                        } else {
                            // 调用的反面sequence
                            addState(RecognitionState.CARD_RECOGNITION_BACK_MASK & RecognitionState.CardRecognitionState.STATE_BACK_CAPTURE, errorCode);
                        }
                    }
                }
            });
            ret = true;
        }
        return ret;
    }

    /**
     * 解析扫码结果
     */
    private static String doCheckUrl(String url) {
        // Returns the URL's name parameter only when both corpid and vid equal the logged-in
        // account's values. A URL for another corp or user, or a null or empty URL, gives an empty
        // string.
        String name = "";
        if (!TextUtils.isEmpty(url)) {
            UrlFormatter formatter = UrlFormatter.newFormatter(url);
            String corpId = formatter.getValue("corpid");
            String vid = formatter.getValue("vid");
            if (TextUtils.equals(corpId, String.valueOf(AccountHelper.getCorpId())) && TextUtils.equals(vid, String.valueOf(AccountHelper.getVid()))) {
                name = formatter.getValue("name");
            }
            WwLog.d(TAG, "doCheckUrl", "corpId", corpId, "vid", vid, "ret", name);
        }
        return StringUtil.toString(name);
    }

    /**
     * 启动识别流程
     *
     * @param url 扫码得到的url地址
     */
    public void startRecognition(String url) {
        // Clears the previous run first, so the scanned name stored on the next line is not wiped
        // afterwards.
        stopRecognition();
        WwLog.d(TAG, "startRecognition url", url);
        mScanedName = doCheckUrl(url);

        // In tester mode no sequence is requested here, and the state stays at the default set by
        // stopRecognition.
        if (!WwConfig.IS_TESTER_MODE) {
            refreshCardRecognitionSequence(null);
        }
    }

    /**
     * 停止识别流程
     */
    public void stopRecognition() {
        // Resets typed and OCR values, the bundle and the code, and sets the whole state word to
        // default with error 0. setState informs only the IIdentityRecognition callback, not the
        // observer. mSequence and mPin are left as they are.
        WwLog.d(TAG, "stopRecognition");
        mName = "";
        mInputName = "";
        mScanedName = "";
        mIdentityCardNumber = "";
        mInputIdentityCardNumber = "";
        mBundle = new IdentityRecognitionBundle();
        mRecognitionCode = "";
        setState(RecognitionState.STATE_DEFAULT, 0);
    }

    /**
     * 重置识别流程状态
     */
    public void resetState() {
        // Same state reset as stopRecognition, but inputs, OCR results and the bundle are kept.
        setState(RecognitionState.STATE_DEFAULT, 0);
    }

    /**
     * 开始识别身份证
     */
    public boolean startIdentityCardOcr(String path, final boolean front) {
        WwLog.d(TAG, "startIdentityCardOcr", "file size", FileUtil.getFileSizeDesc(FileUtil.getFileSize(path)), "isFront", front, "path", path);
        boolean ret = false;
        // A missing or empty file fails the chosen side at once with error 1 and returns false
        // without a request. Otherwise the side moves to UPLOAD before the request is sent, and
        // the method returns true.
        boolean fileExist = FileUtil.getFileSize(path) > 0;
        if (fileExist) {
            if (front) {
                addState(RecognitionState.CARD_RECOGNITION_FRONT_MASK & RecognitionState.CardRecognitionState.STATE_FRONT_UPLOAD, 0);
            } else {
                addState(RecognitionState.CARD_RECOGNITION_BACK_MASK & RecognitionState.CardRecognitionState.STATE_BACK_UPLOAD, 0);
            }
            getService().GetIDcardOcr(mBundle.buzId, mSequence, path, front, new IIDVerifyCommonCallback() {
                @Override
                public void onResult(final int errorCode, byte[] bytes) {
                    WwLog.w(TAG, "startIdentityCardOcr", "GetIDcardOcr", "onResult", "errorCode", errorCode, "data size", WwUtil.getLength(bytes));

                    WwIdVerify.IDcardOcrResp proto = null;
                    try {
                        proto = WwIdVerify.IDcardOcrResp.parseFrom(bytes);
                    } catch (Exception e) {
                        WwLog.w(TAG, "startIdentityCardOcr", "GetIDcardOcr", "onResult", e);
                    }

                    do {
                        // Gives up on a transport error, a body that did not parse, a reply whose
                        // seqNo differs from the current mSequence, or a reply without card info.
                        if (0 != errorCode || null == proto || !TextUtils.equals(mSequence, proto.seqNo) || null == proto.info) {
                            break;
                        }

                        // 识别到正面
                        if (getService().IsFront(proto.type)) {
                            mName = com.tencent.android.support.util.StringUtil.utf8String(proto.info.name);
                            mIdentityCardNumber = com.tencent.android.support.util.StringUtil.utf8String(proto.info.creidNo);
                            WwLog.w(TAG, "startIdentityCardOcr", "GetIDcardOcr", "onResult", "type", proto.type, "mName", mName, "mIdentityCardNumber", mIdentityCardNumber);
                            addState(RecognitionState.CARD_RECOGNITION_FRONT_MASK & RecognitionState.CardRecognitionState.STATE_FRONT_SUCCESS, errorCode);
                        } else {
                            addState(RecognitionState.CARD_RECOGNITION_BACK_MASK & RecognitionState.CardRecognitionState.STATE_BACK_SUCCESS, errorCode);
                        }
                        return;
                    } while (false);
                    // The failure path, by contrast, uses the front argument to pick the side.
                    if (front) {
                        addState(RecognitionState.CARD_RECOGNITION_FRONT_MASK & RecognitionState.CardRecognitionState.STATE_FRONT_FAILED, errorCode);
                    } else {
                        addState(RecognitionState.CARD_RECOGNITION_BACK_MASK & RecognitionState.CardRecognitionState.STATE_BACK_FAILED, errorCode);
                    }
                }
            });
            ret = true;
        } else {
            if (front) {
                addState(RecognitionState.CARD_RECOGNITION_FRONT_MASK & RecognitionState.CardRecognitionState.STATE_FRONT_FAILED, 1);
            } else {
                addState(RecognitionState.CARD_RECOGNITION_BACK_MASK & RecognitionState.CardRecognitionState.STATE_BACK_FAILED, 1);
            }
        }
        return ret;
    }

    /**
     * 校验用户填写的 name creid
     * 调用远端接口，服务端检测并返回
     */
    public boolean startCardRecognitionConfirm(String name, String id) {
        // Inputs are stored before the emptiness check, so even empty values replace earlier ones.
        mInputName = StringUtil.toString(name);
        mInputIdentityCardNumber = StringUtil.toString(id);
        WwLog.d(TAG, "startCardRecognitionConfirm", "mInputName", mInputName, "mInputIdentityCardNumber", mInputIdentityCardNumber);
        boolean ret = false;
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(id)) {
            WwLog.d(TAG, "startCardRecognitionConfirm", "mSequence", mSequence, "mIdentityCardNumber", mIdentityCardNumber);
            // Sends the typed id and name together with the card number that OCR read from the
            // front.
            getService().IDcardVerify(mBundle.buzId, mSequence, id, name, mIdentityCardNumber, new IIDVerifyCommonCallback() {
                @Override
                public void onResult(int errorCode, byte[] bytes) {
                    WwLog.d(TAG, "startCardRecognitionConfirm", "IDcardVerify", "onResult", "errorCode", errorCode);
                    if (0 != errorCode) {
                        addState(RecognitionState.CARD_RECOGNITION_CONFIRM_MASK & RecognitionState.CardRecognitionState.STATE_CONFIRM_FAILED, errorCode);
                        return;
                    }

                    WwIdVerify.IDcardVerifyResp proto = null;
                    try {
                        proto = WwIdVerify.IDcardVerifyResp.parseFrom(bytes);
                    } catch (Exception e) {
                        WwLog.w(TAG, "startCardRecognitionConfirm", e);
                    } catch (Error e) {
                        addState(RecognitionState.CARD_RECOGNITION_CONFIRM_MASK & RecognitionState.CardRecognitionState.STATE_CONFIRM_FAILED, errorCode);
                        throw e;
                    }
                    if (null != proto) {
                        WwLog.d(TAG, "startCardRecognitionConfirm", "IDcardVerify", "onResult", "resp.status", proto.status, "resp.seqNo", proto.seqNo);

                        // Only status 1 counts as success; any other status, or a null proto,
                        // falls through to confirm failure with error 0.
                        if (1 == proto.status) {
                            addState(RecognitionState.CARD_RECOGNITION_CONFIRM_MASK & RecognitionState.CardRecognitionState.STATE_CONFIRM_SUCCESS, errorCode);
                            return;
                        }
                    }
                    addState(RecognitionState.CARD_RECOGNITION_CONFIRM_MASK & RecognitionState.CardRecognitionState.STATE_CONFIRM_FAILED, errorCode);
                }
            });
            ret = true;
        } else {
            // An empty name or id fails the confirm group at once with the fixed code 3840 and
            // returns false without a request.
            addState(RecognitionState.CARD_RECOGNITION_CONFIRM_MASK & RecognitionState.CardRecognitionState.STATE_CONFIRM_FAILED, 3840);
        }
        return ret;
    }

    /**
     * 开始人脸识别流程，获取SequenceNumber
     */
    public void startFaceRecognition() {
        WwLog.d(TAG, "startFaceRecognition");
        // Always fetches a fresh sequence and overwrites mSequence. PREPARED makes notify call
        // onPrepareDone with the new sequence; any failure sets UNPREPARED, which notify reports
        // as onFail.
        getService().GetLiveDetectSeq(mBundle.buzId, new IIDVerifyCommonCallback() {

            @Override
            public void onResult(final int errorCode, byte[] bytes) {

                WwLog.d(TAG, "startFaceRecognition", "GetLiveDetectSeq", "onResult", "errorCode", errorCode, "data size", WwUtil.getLength(bytes));
                if (0 == errorCode) {
                    WwIdVerify.GetLiveDetectSeqResp proto = null;
                    try {
                        proto = WwIdVerify.GetLiveDetectSeqResp.parseFrom(bytes);
                    } catch (Exception e) {
                        WwLog.w(TAG, "startFaceRecognition", "GetLiveDetectSeq", "onResult", e);
                    } catch (Error e) {
                        addState(RecognitionState.FACE_RECOGNITION_RECORDING_MASK & RecognitionState.FaceRecognitionState.STATE_UNPREPARED, errorCode);
                        throw e;
                    }
                    if (null == proto) {
                        addState(RecognitionState.FACE_RECOGNITION_RECORDING_MASK & RecognitionState.FaceRecognitionState.STATE_UNPREPARED, errorCode);
                        return;
                    }

                    mSequence = proto.seqNo;
                    WwLog.d(TAG, "startFaceRecognition", "GetLiveDetectSeq", "onResult", "mSequence", mSequence);
                    addState(RecognitionState.FACE_RECOGNITION_RECORDING_MASK & RecognitionState.FaceRecognitionState.STATE_PREPARED, errorCode);
                } else {
                    addState(RecognitionState.FACE_RECOGNITION_RECORDING_MASK & RecognitionState.FaceRecognitionState.STATE_UNPREPARED, errorCode);
                }
            }
        });
    }

    /**
     * 根据当前sequence获取人脸识别的PIN码
     */
    public void prepareFaceRecognition() {
        WwLog.d(TAG, "prepareFaceRecognition", "mSequence", mSequence, "mInputName", mInputName, "mInputIdentityCardNumber", mInputIdentityCardNumber);
        // Needs the sequence from startFaceRecognition plus the typed name and number. READY hands
        // mPin to onPinCodeReady, and UNREADY leads to onFail.
        getService().GetLiveDetectPin(mBundle.buzId, mSequence, mInputName, mInputIdentityCardNumber, FaceRecognitionParameter.PIN_COUNT, new IIDVerifyCommonCallback() {

            @Override
            public void onResult(int errorCode, byte[] bytes) {
                WwLog.d(TAG, "prepareFaceRecognition", "GetLiveDetectPin", "onResult", "errorCode", errorCode, "data size", WwUtil.getLength(bytes));
                if (0 == errorCode) {
                    WwIdVerify.GetLiveDetectPinResp proto = null;
                    try {
                        proto = WwIdVerify.GetLiveDetectPinResp.parseFrom(bytes);
                    } catch (Exception e) {
                        WwLog.w(TAG, "prepareFaceRecognition", e);
                    } catch (Error e) {
                        addState(RecognitionState.FACE_RECOGNITION_RECORDING_MASK & RecognitionState.FaceRecognitionState.STATE_UNREADY, errorCode);
                        throw e;
                    }
                    if (null == proto) {
                        addState(RecognitionState.FACE_RECOGNITION_RECORDING_MASK & RecognitionState.FaceRecognitionState.STATE_UNREADY, errorCode);
                        return;
                    }
                    WwLog.d(TAG, "prepareFaceRecognition", "GetLiveDetectPin", "onResult", "resp.seqNo", proto.seqNo, "resp.pin", proto.pin);
                    // StringUtil.toString guards the stored PIN the same way it guards the other
                    // strings this class returns.
                    mPin = StringUtil.toString(proto.pin);
                    addState(RecognitionState.FACE_RECOGNITION_RECORDING_MASK & RecognitionState.FaceRecognitionState.STATE_READY, errorCode);
                } else {
                    addState(RecognitionState.FACE_RECOGNITION_RECORDING_MASK & RecognitionState.FaceRecognitionState.STATE_UNREADY, errorCode);
                }
            }
        });
    }

    /**
     * pin码发送完毕后进入等待状态
     */
    public void startLiveDetect(boolean isNotiseReview) {
        WwLog.d(TAG, "startLiveDetect resetSequence", isNotiseReview);

        // 准备sequence
        if (TextUtils.isEmpty(mSequence) || isNotiseReview) {
            getService().GetLiveDetectSeq(mBundle.buzId, new IIDVerifyCommonCallback() {
                @Override
                public void onResult(final int errorCode, byte[] bytes) {
                    WwLog.d(TAG, "startLiveDetect", "GetLiveDetectSeq", "onResult", "errorCode", errorCode, "data size", WwUtil.getLength(bytes));
                    if (0 != errorCode) {
                        addState(RecognitionState.STATE_DEFAULT, errorCode);
                        return;
                    }
                    try {
                        WwIdVerify.GetLiveDetectSeqResp proto;
                        proto = WwIdVerify.GetLiveDetectSeqResp.parseFrom(bytes);
                        if (null == proto) {
                            return;
                        }
                        mSequence = proto.seqNo;
                        WwLog.d(TAG, "startLiveDetect", "GetLiveDetectSeq", "onResult", "mSequence", mSequence);
                    } catch (Exception e) {
                        WwLog.w(TAG, "startLiveDetect", "GetLiveDetectSeq", e);
                    }
                }
            });
        }

        // WAITING is set at once, before any sequence reply arrives, so the caller continues
        // without waiting for it.
        addState(RecognitionState.FACE_RECOGNITION_RECORDING_MASK & RecognitionState.FaceRecognitionState.STATE_WAITING, 0);
    }

    public void startRecording() {
        WwLog.d(TAG, "startRecording");
        // Marks the recording phase; no request is made, the caller records into
        // getDetectedVideoPath.
        addState(RecognitionState.FACE_RECOGNITION_RECORDING_MASK & RecognitionState.FaceRecognitionState.STATE_RECORDING, 0);
    }

    public void startLiveVerify() {
        // Without a recorded video, the result group fails with 191328005, which codeToStringId
        // maps to the file-not-exist text.
        if (FileUtil.getFileSize(getDetectedVideoPath()) < 1) {
            WwLog.d(TAG, "startLiveVerify file lost");
            addState(RecognitionState.FACE_RECOGNITION_RESULT_MASK & RecognitionState.FaceRecognitionState.STATE_FAILED, 191328005);
            return;
        }

        // The photo paths are sent whether or not those files exist.
        final String[] photoPathArray = getCapturedPicturePaths();

        WwLog.d(TAG, "startLiveVerify mSequence", mSequence, "mInputName", mInputName, "mInputIdentityCardNumber", mInputIdentityCardNumber, "mPin", mPin);

        getService().LiveVideoVerify(mBundle.buzId, mSequence, getDetectedVideoPath(), mInputName,
                mInputIdentityCardNumber,
                mPin,
                photoPathArray[0],
                photoPathArray[1],
                photoPathArray[2],
                mBundle.referUrl,
                new IIDVerifyCommonCallback() {
                    @Override
                    public void onResult(final int errorCode, byte[] rspData) {
                        WwLog.w(TAG, "startLiveVerify", "LiveVideoVerify", "onResult", "errorCode", errorCode, "data size", WwUtil.getLength(rspData));
                        if (0 != errorCode) {
                            addState(RecognitionState.FACE_RECOGNITION_RESULT_MASK & RecognitionState.FaceRecognitionState.STATE_FAILED, errorCode);
                            return;
                        }

                        WwIdVerify.LiveVideoVerifyResp responseProto = null;
                        try {
                            responseProto = WwIdVerify.LiveVideoVerifyResp.parseFrom(rspData);
                        } catch (Exception e) {
                            WwLog.w(TAG, "startLiveVerify", "LiveVideoVerify", "onResult", e);
                        } catch (Error e) {
                            addState(RecognitionState.FACE_RECOGNITION_RESULT_MASK & RecognitionState.FaceRecognitionState.STATE_FAILED, errorCode);
                            throw e;
                        }
                        if (null == responseProto) {
                            addState(RecognitionState.FACE_RECOGNITION_RESULT_MASK & RecognitionState.FaceRecognitionState.STATE_FAILED, errorCode);
                            return;
                        }
                        WwLog.w(TAG, "startLiveVerify", "LiveVideoVerify", "onResult", "resp.status", responseProto.status);
                        // Any reply that parses is recorded as success; its auth code is then
                        // available through getCode.
                        mRecognitionCode = responseProto.authCode;
                        addState(RecognitionState.FACE_RECOGNITION_RESULT_MASK & RecognitionState.FaceRecognitionState.STATE_SUCCESS, errorCode);
                    }
                });
    }

    /**
     * Two chained requests outside the state machine: a fresh sequence, which is also stored in
     * mSequence, and then the name and card check. The outcome goes only to callback, which must
     * not be null. Status 0 gives INCONSISTENT, 1 gives CONSISTENT, and 3 or any other value gives
     * UNAVALIABLE.
     */
    public void CheckCredName(int bizId, final String name, final String cardId, final ISuccessCallback callback) {
        getService().GetLiveDetectSeq(bizId, new IIDVerifyCommonCallback() {

            @Override
            public void onResult(final int errorCode, byte[] bytes) {

                if (0 == errorCode) {
                    WwIdVerify.GetLiveDetectSeqResp proto = null;
                    try {
                        proto = WwIdVerify.GetLiveDetectSeqResp.parseFrom(bytes);
                    } catch (Exception e) {
                        WwLog.w(TAG, "CheckCredName", "GetLiveDetectSeq", e);
                    }

                    if (null == proto) {
                        callback.onResult(CheckCredNameResultCode.GET_SEQNO_ERROR);
                        return;
                    }
                    mSequence = proto.seqNo;
                    getService().CheckCredNameReq(proto.seqNo, name, cardId, new IIDVerifyCommonCallback() {
                        @Override
                        public void onResult(final int errorCode, byte[] bytes) {
                            if (0 == errorCode) {
                                WwIdVerify.CheckCredNameResp proto = null;
                                try {
                                    proto = WwIdVerify.CheckCredNameResp.parseFrom(bytes);
                                } catch (Exception e) {
                                    WwLog.w(TAG, "CheckCredName", "CheckCredNameReq", e);
                                }
                                if (null == proto) {
                                    callback.onResult(CheckCredNameResultCode.CHECK_NAME_CARD_ERROR);
                                } else {
                                    switch (proto.status) {
                                        case 0:
                                            callback.onResult(CheckCredNameResultCode.INCONSISTENT);
                                            break;
                                        case 1:
                                            callback.onResult(CheckCredNameResultCode.CONSISTENT);
                                            break;
                                        case 3:
                                        default:
                                            callback.onResult(CheckCredNameResultCode.UNAVALIABLE);
                                            break;
                                    }
                                }
                            } else {
                                callback.onResult(CheckCredNameResultCode.CHECK_NAME_CARD_ERROR);
                            }
                        }
                    });
                } else {
                    callback.onResult(CheckCredNameResultCode.GET_SEQNO_ERROR);
                    return;
                }
            }

        });

    }

    public int getState() {
        return mRecognitionState;
    }

    public String getCode() {
        return mRecognitionCode;
    }

    public void setResultCode(String code) {
        mRecognitionCode = code;
    }

    public int getLastErrCode() {
        return mLastErroCode;
    }

    /**
     * When no PIN has been received, returns a fixed string if logging is switched on and an empty
     * string otherwise.
     */
    public String getPin() {
        if (!TextUtils.isEmpty(mPin)) {
            return mPin;
        }
        return WwConfig.IS_OPEN_LOG ? "1234" : "";
    }

    /**
     * Tests the groups from the highest bits down (result, recording, confirm, front, back) and
     * returns the first mask that WwUtil.hasBit reports for the flag, or 0 if none matches.
     * addState and isState rely on it to find the group a flag belongs to.
     */
    public int getMask(final int stateFlag) {
        int ret = 0;
        if (WwUtil.hasBit(stateFlag, RecognitionState.FACE_RECOGNITION_RESULT_MASK)) {
            ret = RecognitionState.FACE_RECOGNITION_RESULT_MASK;
        } else if (WwUtil.hasBit(stateFlag, RecognitionState.FACE_RECOGNITION_RECORDING_MASK)) {
            ret = RecognitionState.FACE_RECOGNITION_RECORDING_MASK;
        } else if (WwUtil.hasBit(stateFlag, RecognitionState.CARD_RECOGNITION_CONFIRM_MASK)) {
            ret = RecognitionState.CARD_RECOGNITION_CONFIRM_MASK;
        } else if (WwUtil.hasBit(stateFlag, RecognitionState.CARD_RECOGNITION_FRONT_MASK)) {
            ret = RecognitionState.CARD_RECOGNITION_FRONT_MASK;
        } else if (WwUtil.hasBit(stateFlag, RecognitionState.CARD_RECOGNITION_BACK_MASK)) {
            ret = RecognitionState.CARD_RECOGNITION_BACK_MASK;
        }
        return ret;
    }

    /**
     * True when the group picked for the flag currently holds exactly that value; e.g.
     * isState(STATE_FRONT_SUCCESS) compares 0x04 with the extracted front bits.
     */
    public boolean isState(final int stateFlagOrCode) {
        return stateFlagOrCode == (WwUtil.extractBits(mRecognitionState, getMask(stateFlagOrCode)));
    }

    /**
     * Replaces only the flag's group: the mask bits are cleared and then the flag is ORed in, so
     * other groups keep their progress. For example, if the front mask 0x0F is picked, state 0x11
     * with flag 0x04 becomes 0x14. Both listeners run after the new state is written.
     */
    public void addState(final int stateFlag, final int errCode) {
        mLastRecognitionState = mRecognitionState;
        mRecognitionState &= ~getMask(stateFlag);
        mRecognitionState |= stateFlag;
        mLastStateFlag = stateFlag;
        mLastErroCode = errCode;
        callback(mLastRecognitionState, mRecognitionState, mLastErroCode);
        notify(mLastRecognitionState, stateFlag, mLastErroCode);
    }

    /**
     * Repeats the last change to the callback without touching the state.
     */
    public void refreshState() {
        callback(mLastRecognitionState, mRecognitionState, mLastErroCode);
    }

    /**
     * Replays the last addState flag and error to the observer, e.g. for an observer attached
     * after the event.
     */
    public void notifyObserver() {
        notify(mLastRecognitionState, mLastStateFlag, mLastErroCode);
    }

    /**
     * Clears the given bits directly rather than through getMask, resets the error to 0 and
     * informs only the callback.
     */
    public void removeState(final int state) {
        mLastRecognitionState = mRecognitionState;
        mRecognitionState &= ~state;
        mLastErroCode = 0;
        callback(mLastRecognitionState, mRecognitionState, mLastErroCode);
    }

    /**
     * Overwrites the whole state word instead of one group; used by stopRecognition and
     * resetState.
     */
    private void setState(final int state, final int err) {
        mLastRecognitionState = mRecognitionState;
        mRecognitionState = state;
        mLastErroCode = err;
        callback(mLastRecognitionState, mRecognitionState, mLastErroCode);
    }


    /**
     * 获取当前步骤所在的流程位，从0开始
     */
    public int getStepIndex() {
        // Page index into the three step names: 2 once a result bit is set, 1 during recording,
        // and 0 otherwise.
        int ret = 0;
        if (WwUtil.hasBit(getState(), RecognitionState.FACE_RECOGNITION_RESULT_MASK)) {
            ret = 2;
        } else if (WwUtil.hasBit(getState(), RecognitionState.FACE_RECOGNITION_RECORDING_MASK)) {
            ret = 1;
        } else if (WwUtil.hasBit(getState(), RecognitionState.CARD_RECOGNITION_MASK)) {
            ret = 0;
        }

        return ret;
    }

    public String getRecognitionName() {
        // The scanned name wins when present; otherwise the OCR name is returned.
        return StringUtil.toString(TextUtils.isEmpty(mScanedName) ? mName : mScanedName);
    }

    public String getRecognizedCardNumber() {
        return StringUtil.toString(mIdentityCardNumber);
    }

    /**
     * Titles in the same order as the indexes from getStepIndex.
     */
    public static String[] getRegisterStepNames() {
        return new String[]{
                WwUtil.getString(R.string.identity_recognition_step1),
                WwUtil.getString(R.string.identity_recognition_step2),
                WwUtil.getString(R.string.identity_recognition_step3)
        };
    }

    private void callback(final int oldState, final int newState, final int err) {
        // Logs old and new state in hex; the listener itself receives only err.
        WwLog.d(TAG, "callback", "oldState 0x", Integer.toHexString(oldState), "newState 0x", Integer.toHexString(newState));
        if (null != mCallback) {
            mCallback.onIdentityRecognitionStateChanged(err);
        }
    }


    public void notifyOtherPage(final int stateFlag, final int err) {
        // Sends a flag to the observer without changing the state or the saved last values.
        notify(-1, stateFlag, err);
    }

    private void notify(final int oldState, final int stateFlag, final int err) {
        if (null == mBizObserver) {
            return;
        }

        do {
            // A nonzero err always gives onFail. Otherwise only the face flags listed below call
            // back; card flags and the default flag raise nothing.
            if (0 != err) {
                mBizObserver.onFail();
                break;
            }

            switch (stateFlag) {
                case RecognitionState.FaceRecognitionState.STATE_SUCCESS:
                    mBizObserver.onDone();
                    break;
                case RecognitionState.FaceRecognitionState.STATE_FAILED:
                    mBizObserver.onFail();
                    break;
                case RecognitionState.FaceRecognitionState.STATE_UNPREPARED:
                    mBizObserver.onFail();
                    break;
                case RecognitionState.FaceRecognitionState.STATE_PREPARED:
                    mBizObserver.onPrepareDone(mSequence);
                    break;
                case RecognitionState.FaceRecognitionState.STATE_READY:
                    mBizObserver.onPinCodeReady(mPin);
                    break;
                case RecognitionState.FaceRecognitionState.STATE_UNREADY:
                    mBizObserver.onFail();
                    break;
            }
        } while (false);
    }

    private IDVerifyService getService() {
        // The service is looked up on each request through the current profile and the shared
        // mIdVerifyType, so a type change applies from the next request on.
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().getIDVerifyService(mIdVerifyType);
    }

    private boolean isCapturedPictureExist() {
        final String[] photoPathArray = getCapturedPicturePaths();
        // True only if all three capture files are non-empty.
        boolean ret = true;
        for (String path : photoPathArray) {
            if (FileUtil.getFileSize(path) < 1) {
                ret = false;
            }
        }
        return ret;
    }

    public static String errorCodeToString(int code, Boolean isLiving) {
        // Known codes get their own text. Unknown ones fall back by isLiving: null gives the
        // generic text, true the liveness text and false the card text.
        int resId = codeToStringId(code);
        if (resId == 0) {
            if (null == isLiving) {
                resId = R.string.common_identify_failed;
            } else if (isLiving) {
                resId = R.string.identity_recognition_error_code_living_detected_failed;
            } else {
                resId = R.string.identity_recognition_error_code_identity_card_verify_failed;
            }
        }
        return WwUtil.getString(resId);
    }

    // 已知错误码对应的提示文案，未知错误码返回0
    private static int codeToStringId(int code) {
        int resId;
        switch (code) {
            case -100:
                resId = R.string.identity_recognition_error_code_video_no_voice;
                break;
            case -97:
                resId = R.string.identity_recognition_error_code_idcard_number_invalid;
                break;
            case 191320004:
            case 191320005:
                resId = R.string.identity_recognition_error_code_capture_timeout;
                break;
            case 191328003:
                resId = R.string.identity_recognition_error_code_name_idcard_not_match;
                break;
            case 191328004:
                resId = R.string.identity_recognition_error_code_idcard_invalid;
                break;
            case 191328005: //文件不存在
                resId = R.string.identity_recognition_error_code_file_not_exist;
                break;
            case 191328006:
                resId = R.string.identity_recognition_error_code_idcard_invalid2;
                break;
            case 191328007:
                resId = R.string.identity_recognition_error_code_video_not_contain_whole_face;
                break;
            case 191328008:
                resId = R.string.identity_recognition_error_code_video_volume_too_low;
                break;
            case 191328009:
                resId = R.string.identity_recognition_error_code_video_too_dim;
                break;
            case 191328011:
                resId = R.string.identity_recognition_error_code_video_pronounce_error;
                break;
            case 191328012:
                resId = R.string.identity_recognition_error_code_video_too_noisy;
                break;
            case 191328013:
                resId = R.string.identity_recognition_error_code_idcard_not_match;
                break;
            case 191328014:
                resId = R.string.identity_recognition_error_code_video_error;
                break;
            case 191328015:
                resId = R.string.identity_recognition_error_code_ocr_failed;
                break;
            case 191328016:
                resId = R.string.identity_recognition_error_code_face_recognition_failed;
                break;
            case 191328017:
                resId = R.string.identity_recognition_error_code_system_error;
                break;
            case 191328019:
                resId = R.string.identity_recognition_error_code_compare_photo_not_exist;
                break;
            case 191328020:
                resId = R.string.identity_recognition_error_code_please_upload_correct_photo;
                break;
            case 191328021:
                resId = R.string.identity_recognition_error_code_photo_edge_dim;
                break;
            case 191328022:
                resId = R.string.identity_recognition_error_code_photo_not_integral;
                break;
            case 191328023:
                resId = R.string.identity_recognition_error_code_photo_exposure_error;
                break;
            case 191328024:
                resId = R.string.identity_recognition_error_code_photo_dim;
                break;
            case 191328025:
                resId = R.string.identity_recognition_error_code_low_resolution;
                break;
            case 191328026:
                resId = R.string.identity_recognition_error_code_high_resolution;
                break;
            case 191328027:
                resId = R.string.identity_recognition_error_code_living_body_error;
                break;
            case 191328029:
                resId = R.string.identity_recognition_error_code_photo_extract_error;
                break;
            case 191328030:
                resId = R.string.identity_recognition_error_code_video_voice_invalid;
                break;
            case 191328031:
                resId = R.string.identity_recognition_error_code_lip_move_can_not_detected;
                break;
            default:
                resId = 0;
                break;
        }
        return resId;
    }

    public static void showErrorDlg(Context ctx, String msg, final DialogInterface.OnClickListener onClickListener) {
        // Shows a dialog with no title and a single OK button, whose click goes to
        // onClickListener.
        DialogUtil.showCommonDialog(ctx, null, msg, WwUtil.getString(com.veltevio.wxwork.R.string.common_ok), null, onClickListener);
    }

    public static String checkIdentityCardInfo(CharSequence name, CharSequence id) {
        String errMsg = "";
        do {
            // Returns the name hint when name has fewer than 2 characters, otherwise an empty
            // string.
            if (StringUtil.getLength(name) < 2) {
                errMsg = WwUtil.getString(R.string.identity_recognition_error_code_input_correct_name);
                break;
            }
        } while (false);
        return errMsg;
    }

    public boolean isStartRecognize() {
        return mIsStartRecognize;
    }

    public void setIsStartRecognize(boolean isStartRecognize) {
        mIsStartRecognize = isStartRecognize;
    }

    /**
     * 本地实现校验身份证
     */
    public static boolean checkCardId(String idCard) {
        // Accepts only 18 characters whose first 17 are numeric. Their weighted sum modulo 11
        // picks the expected last character; e.g. a sum of 189 gives 189 % 11 = 2, so the last
        // character must be uppercase X, and a lowercase x fails because equals is case sensitive.
        boolean bRet = false;
        do {
            if (null == idCard) {
                break;
            }

            if (null != idCard) {
                if (18 != idCard.length()) {
                    break;
                }
            }

            {
                String front17num = idCard.substring(0, 17);
                if (!StringUtil.isNumeric(front17num)) {
                    break;
                }
            }

            {
                {
                    int sum = 0;
                    for (int i = 0; i < 17; i++) {
                        // Each character becomes its digit by parsing a one-character string, then
                        // is multiplied by the weight at the same position.
                        sum += Integer.parseInt("" + idCard.charAt(i)) * mCardIdIdentityFactor[i];
                    }
                    int module = sum % 11;
                    String verifyCode = mCardIdIdentityLastId[module];
                    if (verifyCode.equals(idCard.substring(17, 18))) {
                        bRet = true;
                        break;
                    }
                }
            }
        } while (false);

        return bRet;
    }

    public String getInputName() {
        return mInputName;
    }

    //是否需要使用易善中台
    public boolean isForceUseYiShan() {
        // True for any buzId other than 2, 3 and 6, including the bundle default.
        if (mBundle != null && mBundle.buzId != 2 && mBundle.buzId != 3 && mBundle.buzId != 6) {
            return true;
        }
        return false;
    }

    //人脸识别是否使用旧版本
    public boolean isFaceVerifyUseOld() {
        // The forced case always returns false.
        if (isForceUseYiShan()) {
            WwLog.i(TAG, "isFaceVerifyUseOld forceyishan");
            return false;
        }

        // Otherwise the server domain flag decides, and missing domain info means false.
        WwLoginKeys.DomainsInfo domain = DomainInfo.get();
        if (domain != null && domain.ww256FaceVerifyUseOld)
            return true;

        return false;
    }

    public boolean isDetectOpenApi() {
        if (mBundle != null) {
            // Only buzId 2 counts; a null bundle gives false.
            return mBundle.buzId == 2;
        }
        return false;
    }

    public int getBuzId() {
        if (mBundle != null) {
            return mBundle.buzId;
        }
        return 0;
    }

    /**
     * 调用openApi方式 -> 人脸识别方式
     */
    public void GetLiveDetectTypeProxy(final int bizId, final String selectData, final IDVerifyService.GetLiveDetectTypeCallback callBack) {
        // Runs on the main thread. It is skipped for bizId 4, 5 or 7 and needs a held sequence
        // unless the bundle's buzId is 2 or 3. The request carries the bundle's buzId, not the
        // bizId argument.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (bizId != 4 &&
                        bizId != 5 &&
                        bizId != 7 &&
                        null != mBundle) {
                    if (!StringUtil.isNullOrEmpty(mSequence) || 2 == mBundle.buzId || 3 == mBundle.buzId) {
                        getService().GetLiveDetectType(mSequence, mBundle.buzId, selectData, callBack);
                    }
                }
            }
        });

    }

    /**
     * 调用openApi方式 -> 进行人脸识别
     */
    public void LiveDectVerifyProxy(final int bizId, final String detectData, final IDVerifyService.LiveDectVerifyCallback callBack) {
        // Same main-thread gate as GetLiveDetectTypeProxy; sends the typed name and number and the
        // bundle's referUrl and appid, with the fixed argument 0.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (bizId != 4 &&
                        bizId != 5 &&
                        bizId != 7 &&
                        null != mBundle) {
                    if (!StringUtil.isNullOrEmpty(mSequence) || 2 == mBundle.buzId || 3 == mBundle.buzId) {
                        getService().LiveDectVerify(mSequence,
                                mInputName, mInputIdentityCardNumber,
                                mBundle.buzId, mBundle.referUrl, mBundle.appid,
                                detectData, 0, callBack);
                    }
                }
            }
        });
    }

    public static String localStaticMsg(int code) {
        // Returns an empty string for codes without a mapped text, so callers can supply their own
        // fallback.
        int resId = codeToStringId(code);
        if (resId > 0) {
            return WwUtil.getString(resId);
        } else {
            return "";
        }
    }

    public static String localDefaultMsg(Boolean isLiving) {
        // Same fallback texts that errorCodeToString uses for unknown codes.
        int resId = 0;
        if (null == isLiving) {
            resId = R.string.common_identify_failed;
        } else if (isLiving) {
            resId = R.string.identity_recognition_error_code_living_detected_failed;
        } else {
            resId = R.string.identity_recognition_error_code_identity_card_verify_failed;
        }
        return (resId > 0) ? WwUtil.getString(resId) : "";
    }

    /**
     * 是否需要在认证时校验 名字和身份证是否一致
     */
    public boolean isNeedCheckNameAndGidEqual() {
        // True only for buzId 7.
        return getBuzId() == 7;
    }


    // 调试开关
    public static boolean sDebugIdverifyErrorForceToPoliceOffienceFileNotExist = false;

    public static boolean checkUrl(Context context, String url, final DialogInterface.OnClickListener listener) {
        return false;
    }
}
