/*
 * Thin Java front for a native verification service: the constructor stores a native handle, and
 * every method passes it as the first argument of a native call. IsFront returns its answer
 * directly. The other methods report through an IIDVerifyCommonCallback. Most methods forward
 * their arguments unchanged. LiveVideoVerify and LiveDectVerify first choose which of two
 * alternative inputs to send. GetLiveDetectType and LiveDectVerify pack their arguments into
 * protobuf nano request messages, send the serialized bytes, and wrap the caller's typed callback
 * in one that parses the returned bytes into a response message.
 */
package com.tencent.wework.foundation.logic;

import com.google.protobuf.nano.MessageNano;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.foundation.callback.IIDVerifyCommonCallback;
import com.tencent.wework.foundation.common.NativeHandleHolder;
import com.tencent.wework.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwIdVerify;

public class IDVerifyService extends NativeHandleHolder {
    /**
     * Log tag used only by the result logging in GetLiveDetectType and LiveDectVerify.
     */
    private final static String TAG = "IDVerifyService";

    /**
     * Stores the handle exactly as given; no method checks it before handing it to native code.
     */
    public IDVerifyService(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    /**
     * The only synchronous call here: the native boolean is returned on the calling thread instead
     * of through a callback.
     */
    public boolean IsFront(int type)
    {
        return nativeIsFront(mNativeHandle,type);
    }

    public void GetLiveDetectSeq(int view_type,IIDVerifyCommonCallback callback)
    {
        nativeGetLiveDetectSeq(mNativeHandle,view_type,callback);
    }

    public void GetIDcardOcr(int type, String path, String url, boolean front, IIDVerifyCommonCallback callback)
    {
        nativeGetIDcardOcr(mNativeHandle,type,path,url,front,callback);
    }

    public void IDcardVerify(int view_type, String name, String idnumber, String seq_no, String extra, IIDVerifyCommonCallback callback)
    {
        nativeIDcardVerify(mNativeHandle,view_type,name,idnumber,seq_no,extra,callback);
    }

    public void GetLiveDetectPin(int view_type, String name,String idcard,String state_cookie,int biz_id,IIDVerifyCommonCallback callback)
    {

        nativeGetLiveDetectPin(mNativeHandle,view_type,name,idcard,state_cookie,biz_id,callback);

    }

    public void LiveVideoVerify(int type,String file_url,String url_token,String state_cookie,String extra,
                                String file_local_path,String local_photo,String remote_photo,String client_seq,String photo_url,String app_seq,IIDVerifyCommonCallback callback)
    {
        // a non-blank app_seq replaces photo_url
        String local_photo_tmp;
        String remote_photo_tmp;
        // Three cases. A null app_seq sends photo_url as the local value and "" as the remote
        // value. A non-blank app_seq is sent as the remote value and the local value is cleared. A
        // blank but non-null app_seq such as "  " keeps photo_url as the local value and sends
        // that blank string as the remote value. local_photo and remote_photo are sent unchanged
        // alongside the two derived values.
        if (app_seq == null){
            local_photo_tmp = photo_url;
            remote_photo_tmp = "";
        }else if (!TextUtil.isNullOrEmptyWithTrim(app_seq)) {
            remote_photo_tmp = app_seq;
            local_photo_tmp = "";
        }else {
            local_photo_tmp = photo_url;
            remote_photo_tmp = app_seq;
        }

        nativeLiveVideoVerify(mNativeHandle, type, file_url, url_token, state_cookie, extra, file_local_path,
                local_photo, remote_photo, client_seq, local_photo_tmp, remote_photo_tmp, callback);
    }

    public void GetVoicePrintInfo(String seq_no,IIDVerifyCommonCallback callback)
    {
        nativeGetVoicePrintInfo(mNativeHandle,seq_no,callback);
    }

    public void VerifyVoicePrintInfo(String seq_no,String app_seq_no,IIDVerifyCommonCallback callback)
    {
        nativeVerifyVoicePrintInfo(mNativeHandle,seq_no,app_seq_no,callback);
    }

    public void CheckCredNameReq(String org,String name,String id_card, IIDVerifyCommonCallback callback)
    {
        nativeCheckCredNameReq(mNativeHandle,org,name,id_card,callback);
    }

    public void TXYLivenessCompare(int view_type,String client_seq_no,IIDVerifyCommonCallback callback)
    {
        nativeTXYLivenessCompare(mNativeHandle,view_type,client_seq_no,callback);
    }

    public void TXYLivenessCompareByMediaId(int view_type,String name,String mediaId,IIDVerifyCommonCallback callback)
    {
        // The constant 1 fills the native file_type parameter. name goes into the slot the native
        // method calls mMediaId, and mediaId goes into its file_url slot.
        nativeTXYLivenessCompareWithMedia(mNativeHandle,view_type,name,1,mediaId,callback);
    }

    public void GetLiveDetectType(String seqNo,int businessid,String selectData,
            final com.tencent.weworklocal.foundation.logic.IDVerifyService.GetLiveDetectTypeCallback callback){
        // Request fields are copied verbatim, and the message is serialized so the native side
        // receives one byte array instead of separate arguments.
        WwIdVerify.YiShanGetLiveDetectTypeReq req = new WwIdVerify.YiShanGetLiveDetectTypeReq();
        req.businessid = businessid;
        req.seqNo = seqNo;
        req.selectData = selectData;
        nativeYiShanGetLiveDetectType(mNativeHandle,WwMessage.Message.toByteArray(req), new IIDVerifyCommonCallback() {
            @Override
            public void onResult(int errorCode, byte[] msg) {
                WwIdVerify.YiShanGetLiveDetectTypeRsp backmsg=null;
                // A parse failure is only logged: backmsg stays null and the caller is still
                // notified, so the caller's onResult receives a null response together with
                // whatever errorCode native code reported.
                try {
                    backmsg= WwIdVerify.YiShanGetLiveDetectTypeRsp.parseFrom(msg);
                }catch (Exception e){
                    WwLog.i(TAG, "saas nativeGetLiveDetectType onResult",e.getMessage());
                }
                WwLog.i(TAG, "saas [GetLiveDetectType]", " errorCode: " + errorCode, "calMap:"+(backmsg==null?false:true));
                callback.onResult(errorCode,backmsg);
            }
        });
    }

    public void LiveDectVerify(String seqNo,String name,String creidNo,int businessid,String url,String miniprogramAppid,String detectData,int commBuinessid,
            final com.tencent.weworklocal.foundation.logic.IDVerifyService.LiveDectVerifyCallback callBack){
        String lastUrl=url;
        String lastappid=miniprogramAppid;
        // Chooses between url and miniprogramAppid. A null appid is sent as "" and url is kept.
        // Otherwise a non-blank url is cleared. Example: appid "a" with url "u" sends url "" and
        // appid "a". Appid null with url "u" sends url "u" and appid "". Appid "a" with url "  "
        // sends both as given. Any non-null appid, even "", clears a non-blank url.
        if (miniprogramAppid == null){
            lastappid ="";
        }
        else if (!TextUtil.isNullOrEmptyWithTrim(url)) {
            lastUrl = "";

        }
        WwIdVerify.YiShanLiveDetectVerifyReq req=new  WwIdVerify.YiShanLiveDetectVerifyReq();
        req.businessid=businessid;
        req.seqNo=seqNo;
        req.name=name;
        req.creidNo=creidNo;
        req.url=lastUrl;
        req.miniprogramAppid=lastappid;
        req.detectData=detectData;
        req.commBuinessid=commBuinessid;
        // Serialized with MessageNano.toByteArray directly. The response is handled as in
        // GetLiveDetectType, and a null message is passed on when parsing fails.
        nativeYiShanLiveDectVerify(mNativeHandle, MessageNano.toByteArray(req), new IIDVerifyCommonCallback() {
            @Override
            public void onResult(int errorCode, byte[] msg) {
                WwIdVerify.YiShanLiveDetectVerifyRsp backmsg=null;
                try {
                    backmsg=WwIdVerify.YiShanLiveDetectVerifyRsp.parseFrom(msg);
                }
                catch (Exception e){
                    WwLog.i(TAG,"saas nativeLiveDectVerify onResult",e.getMessage());
                }

                WwLog.i(TAG,"saas [LiveDectVerify]"," errorCode: "+errorCode, "calMap:"+(backmsg==null?false:true));

                callBack.onResult(errorCode,backmsg);
            }
        });
    }


    /**
     * Native entry points. The ones that take a callback report through it, and the two byte-array
     * ones take a serialized request message and return serialized response bytes to their
     * callback.
     */
    private native boolean nativeIsFront(long nativeHandle,int type);
    private native void nativeGetLiveDetectSeq(long nativeHandle, int view_type,IIDVerifyCommonCallback callback);
    private native void nativeGetIDcardOcr(long nativeHandle,int type,String path,String url,boolean front,IIDVerifyCommonCallback callback);
    private native void nativeIDcardVerify(long nativeHandle, int view_type, String name, String idnumber, String seq_no, String extra, IIDVerifyCommonCallback callback);
    private native void nativeGetLiveDetectPin(long nativeHandle, int view_type, String name, String idnumber, String state_cookie,int biz_id,IIDVerifyCommonCallback callback);
    private native void nativeLiveVideoVerify(long nativeHandle,int type,String file_url,String url_token,String state_cookie,String extra,
                                              String file_local_path,String local_photo,String remote_photo,String client_seq,String local_photo_tmp,String remote_photo_tmp,IIDVerifyCommonCallback callback);
    private native void nativeGetVoicePrintInfo(long nativeHandle,String seq_no,IIDVerifyCommonCallback callback);
    private native void nativeVerifyVoicePrintInfo(long nativeHandle,String seq_no,String app_seq_no,IIDVerifyCommonCallback callback);
    private native void nativeCheckCredNameReq(long nativeHandle,String org,String name,String id_card, IIDVerifyCommonCallback callback);
    private native void nativeTXYLivenessCompare(long nativeHandle, int view_type, String client_seq_no, IIDVerifyCommonCallback callback);
    private native void nativeTXYLivenessCompareWithMedia(long nativeHandle, int view_type, String mMediaId, int file_type, String file_url, IIDVerifyCommonCallback callback);
    private native void nativeYiShanGetLiveDetectType(long nativeHandle,byte[] data,IIDVerifyCommonCallback callback);
    private native void nativeYiShanLiveDectVerify(long nativeHandle,byte[] data,IIDVerifyCommonCallback callback);
}
