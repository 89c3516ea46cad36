/*
 * Wraps a native identity-verification module behind Java methods keyed by a native handle stored
 * at construction. Most methods forward their arguments unchanged to a matching native call,
 * together with a common callback that receives an error code and raw bytes. GetLiveDetectType and
 * LiveDectVerify work differently. They build a protobuf request and serialize it to bytes. They
 * also wrap the caller's typed callback in an adapter that parses the raw response before handing
 * it on. Every native call uses the same handle, so it must be set before any request is made.
 */
package com.tencent.weworklocal.foundation.logic;

import com.google.protobuf.nano.MessageNano;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.callback.IIDVerifyCommonCallback;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.pb.WwIdVerify;

public class IDVerifyService extends NativeHandleHolder{

    private static final String TAG ="IDVerifyService";

    /**
     * The handle goes into the field inherited from NativeHandleHolder and becomes the first
     * argument of every native call below.
     */
    public IDVerifyService(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }


    /**
     * Unlike the other requests this one answers synchronously, with a boolean and no callback.
     */
    public boolean IsFront(int businessId) {
        return nativeIsFront(mNativeHandle, businessId);
    }

    public void GetLiveDetectSeq(int businessId, IIDVerifyCommonCallback callback) {
        nativeGetLiveDetectSeq(mNativeHandle, businessId, callback);
    }

    /**
     * Arguments reach the native side in the order written here; the native declaration names its
     * parameters differently, so only the position decides how each value is used.
     */
    public void GetIDcardOcr(int businessId, String url, String timestamp, boolean isMaster,
                             IIDVerifyCommonCallback callback) {
        nativeGetIDcardOcr(mNativeHandle, businessId, url, timestamp, isMaster, callback);
    }

    public void IDcardVerify(int businessId, String idCardSeq, String name, String idCard, String liveDetectSeq,
                             IIDVerifyCommonCallback callback) {
        nativeIDcardVerify(mNativeHandle, businessId, idCardSeq, name, idCard, liveDetectSeq, callback);
    }

    public void GetLiveDetectPin(int businessId, String seqNo, String url, String creidNo, int commBizValue,
                                 IIDVerifyCommonCallback callback) {
        nativeGetLiveDetectPin(mNativeHandle, businessId, seqNo, url, creidNo, commBizValue, callback);
    }

    public void LiveVideoVerify(int businessId, String seqNo, String name, String creidNo, String url,
                                String miniprogrameAppId, String pin, String tag, String seriesId,
                                String videoUrl, IIDVerifyCommonCallback callback) {
        nativeLiveVideoVerify(mNativeHandle, businessId, seqNo, name, creidNo, url, miniprogrameAppId, pin, tag,
                seriesId, videoUrl, callback);
    }

    public void CheckCredNameReq(String name, String creidNo, String orgName, IIDVerifyCommonCallback callback) {
        nativeCheckCredNameReq(mNativeHandle, name, creidNo, orgName, callback);
    }

    /**
     * The arguments are renamed on the way into the request: businesstype fills businessid and
     * organName fills selectData.
     */
    public void GetLiveDetectType(String seqno, int businesstype, String organName,
                                  GetLiveDetectTypeCallback callback) {
        WwIdVerify.YiShanGetLiveDetectTypeReq pbReq = new WwIdVerify.YiShanGetLiveDetectTypeReq();
        pbReq.businessid= businesstype;
        pbReq.seqNo = seqno;
        pbReq.selectData = organName;

        // The native side receives only this encoded buffer, not separate fields.
        byte[] dataByte = WwMessage.Message.toByteArray(pbReq);

        nativeGetLiveDetectType(mNativeHandle, dataByte, new IIDVerifyCommonCallback() {
            @Override
            public void onResult(int errCode, byte[] rspData) {
                // pbRsp stays null when parsing throws, and the callback below still runs, so the
                // caller always gets the error code but must handle a null response.
                WwIdVerify.YiShanGetLiveDetectTypeRsp pbRsp = null;
                try {
                    pbRsp = WwIdVerify.YiShanGetLiveDetectTypeRsp.parseFrom(rspData);
                }
                catch (Exception ex) {
                    WwLog.i(TAG, "nativeGetLiveDetectType onResult", ex.getMessage());
                }

                // The last log field records only whether a response was parsed, true or false.
                WwLog.i(TAG, "[GetLiveDetectType]", " errorCode: " + errCode, "calMap:" + (pbRsp != null));

                callback.onResult(errCode, pbRsp);
            }
        });
    }

    public void LiveDectVerify(String seqno, String name, String idcard, int businesstype,
                               String url, String miniLink, String data, int custombusinessid, LiveDectVerifyCallback callBack){

        WwIdVerify.YiShanLiveDetectVerifyReq pb = new WwIdVerify.YiShanLiveDetectVerifyReq();
        pb.businessid = businesstype;
        pb.seqNo = seqno;
        pb.name = name;
        pb.creidNo = idcard;
        // Chooses which target is sent. A null miniLink becomes an empty string and url is kept. A
        // non-null miniLink together with a url holding non-blank text clears url. Example:
        // miniLink "a" and url "u" send url "" and miniprogramAppid "a". miniLink null and url "u"
        // send url "u" and miniprogramAppid "". A non-null miniLink with a blank url leaves url as
        // passed.
        if (miniLink == null) {
            miniLink = "";
        } else if (!TextUtil.isNullOrEmptyWithTrim(url)) {
            url = "";
        }
        pb.url = url;
        pb.miniprogramAppid = miniLink;
        pb.detectData = data;
        pb.commBuinessid = custombusinessid;
        byte[] content = MessageNano.toByteArray(pb);
        nativeLiveDectVerify(mNativeHandle, content, new IIDVerifyCommonCallback() {
            @Override
            public void onResult(int errCode, byte[] rspData) {
                // Same parse-then-forward pattern as GetLiveDetectType: a failed parse is logged
                // and the callback still receives the error code with a null response.
                WwIdVerify.YiShanLiveDetectVerifyRsp pbRsp = null;
                try {
                    pbRsp = WwIdVerify.YiShanLiveDetectVerifyRsp.parseFrom(rspData);
                }
                catch (Exception ex) {
                    WwLog.i(TAG, "nativeLiveDectVerify onResult", ex.getMessage());
                }

                WwLog.i(TAG, "[LiveDectVerify]", " errorCode: " + errCode, "calMap:" + (pbRsp != null));

                callBack.onResult(errCode, pbRsp);
            }
        });
    }


    /**
     * Typed callbacks for the protobuf-based requests; rsp is null whenever the native bytes could
     * not be parsed.
     */
    public interface LiveDectVerifyCallback {
        void onResult(int errCode, WwIdVerify.YiShanLiveDetectVerifyRsp rsp);
    }

    public interface GetLiveDetectTypeCallback {
        void onResult(int errCode, WwIdVerify.YiShanGetLiveDetectTypeRsp rsp);
    }

    /**
     * Native entry points. Each takes the handle first. Apart from nativeIsFront, each reports
     * back through its callback rather than a return value.
     */
    private native boolean nativeIsFront(long nativeHandle, int businessId);

    private native void nativeGetLiveDetectSeq(long nativeHandle, int businessId, IIDVerifyCommonCallback callback);

    private native void nativeGetIDcardOcr(long nativeHandle, int businessId, String idcardSeq, String idcardUrl,
                                           boolean idcardFront, IIDVerifyCommonCallback callback);


    private native void nativeIDcardVerify(long nativeHandle, int businessId, String name, String seqId,
                                           String idcardNumber, String liveGuid, IIDVerifyCommonCallback callback);

    private native void nativeGetLiveDetectPin(long nativeHandle, int businessId, String seqNo, String imgData,
                                               String idcardUrl, int detectType, IIDVerifyCommonCallback callback);

    private native void nativeLiveVideoVerify(long nativeHandle, int businessId, String seqNo, String imgData,
                                              String idcardUrl, String idcardNumber, String liveNumber, String seqId,
                                              String videoUrl, String cancelMsg, String receiveMsg, IIDVerifyCommonCallback callback);


    private native void nativeCheckCredNameReq(long nativeHandle, String SeqNo, String name, String idcard,
                               IIDVerifyCommonCallback callback);

    private native void nativeGetLiveDetectType(long nativeHandle, byte[] req, IIDVerifyCommonCallback callback);

    private native void nativeLiveDectVerify(long nativeHandle, byte[] content, IIDVerifyCommonCallback callback);
}
