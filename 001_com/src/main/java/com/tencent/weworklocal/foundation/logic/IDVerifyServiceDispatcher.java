/*
 * Routes each identity-verification request to one of two places, depending on the type fixed at
 * construction. One is the native implementation inherited from IDVerifyService; the other is the
 * SaaS IDVerifyService of the current profile. The SaaS service is looked up afresh on every call,
 * walking from the application singleton through the current profile's service manager. Common
 * callbacks are adapted with a method reference, while the two protobuf-based requests hand their
 * typed callbacks over unchanged. IsFront always takes the native path.
 */
package com.tencent.weworklocal.foundation.logic;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.callback.IIDVerifyCommonCallback;

public class IDVerifyServiceDispatcher extends IDVerifyService {

    public enum IDVerifyType {
        LOCAL, SAAS
    }

    private static final String TAG = "IDVerifyServiceDispatch";
    /**
     * The constructor always overwrites this default. If null is passed there, useSaasService
     * returns false and every request goes to the native path.
     */
    private IDVerifyType mIdVerifyType = IDVerifyType.LOCAL;

    public IDVerifyServiceDispatcher(long nativeHandle, IDVerifyType idVerifyType) {
        super(nativeHandle);
        mIdVerifyType = idVerifyType;
    }

    /**
     * Returns null when any step of the lookup throws, after logging the error. Nothing is cached,
     * so a change of current profile between calls is picked up on the next request.
     */
    private com.tencent.wework.foundation.logic.IDVerifyService getSaasService() {
        com.tencent.wework.foundation.logic.IDVerifyService service = null;
        try {
            service = com.tencent.wework.foundation.logic.Application.getInstance()
                    .GetProfileManager()
                    .GetCurrentProfile()
                    .getServiceManager()
                    .getIDVerifyService();
        } catch (Exception e) {
            WwLog.e(TAG, "getSaasService error" + e.getMessage());
        }

        return service;
    }

    public IDVerifyType getIdVerifyType() {
        return mIdVerifyType;
    }
    private boolean useSaasService() {
        return mIdVerifyType == IDVerifyType.SAAS;
    }

    /**
     * Always goes to the native implementation, whatever the verify type.
     */
    @Override
    public boolean IsFront(int businessId) {
        return super.IsFront(businessId);
    }

    @Override
    public void GetLiveDetectSeq(int businessId, IIDVerifyCommonCallback callback) {
        if (useSaasService()) {
            // callback::onResult turns the local callback into the SaaS callback type; this
            // compiles only while both onResult methods accept the same arguments.
            getSaasService().GetLiveDetectSeq(businessId, callback::onResult);
        } else {
            super.GetLiveDetectSeq(businessId, callback);
        }
    }

    @Override
    public void GetIDcardOcr(int businessId, String url, String timestamp, boolean isMaster,
                             IIDVerifyCommonCallback callback) {
        if (useSaasService()) {
            getSaasService().GetIDcardOcr(businessId, url, timestamp, isMaster, callback::onResult);
        } else {
            super.GetIDcardOcr(businessId, url, timestamp, isMaster, callback);
        }
    }


    @Override
    public void IDcardVerify(int businessId, String idCardSeq, String name, String idCard, String liveDetectSeq,
                             IIDVerifyCommonCallback callback) {
        if (useSaasService()) {
            getSaasService().IDcardVerify(businessId, idCardSeq, name, idCard, liveDetectSeq, callback::onResult);
        } else {
            super.IDcardVerify(businessId, idCardSeq, name, idCard, liveDetectSeq, callback);
        }
    }

    @Override
    public void GetLiveDetectPin(int businessId, String seqNo, String url, String creidNo, int commBizValue,
                                 IIDVerifyCommonCallback callback) {
        if (useSaasService()) {
            getSaasService().GetLiveDetectPin(businessId, seqNo, url, creidNo, commBizValue, callback::onResult);
        } else {
            super.GetLiveDetectPin(businessId, seqNo, url, creidNo, commBizValue, callback);
        }
    }

    @Override
    public void LiveVideoVerify(int businessId, String seqNo, String name, String creidNo, String url,
                                String miniprogrameAppId, String pin, String tag, String seriesId,
                                String videoUrl, IIDVerifyCommonCallback callback) {
        if (useSaasService()) {
            // The SaaS variant takes one more argument, placed after videoUrl, and it is given
            // null here.
            getSaasService().LiveVideoVerify(businessId, seqNo, name, creidNo, url, miniprogrameAppId, pin, tag,
                    seriesId, videoUrl, null, callback::onResult);
        } else {
            super.LiveVideoVerify(businessId, seqNo, name, creidNo, url, miniprogrameAppId, pin, tag, seriesId,
                    videoUrl, callback);
        }
    }

    @Override
    public void GetLiveDetectType(String seqno, int businessid, String selectData, GetLiveDetectTypeCallback callback) {
        if (useSaasService()) {
            // The typed local callback is passed as is, since the SaaS method accepts this same
            // callback type and no adapter is needed.
            getSaasService().GetLiveDetectType(seqno, businessid, selectData, callback);
        } else {
            super.GetLiveDetectType(seqno, businessid, selectData, callback);
        }
    }

    @Override
    public void LiveDectVerify(String seqno, String name, String creidNo, int businessid, String url, String miniprogramAppid,
            String detectData, int commBuinessid, LiveDectVerifyCallback callback) {
        if (useSaasService()) {
            getSaasService().LiveDectVerify(seqno, name, creidNo, businessid, url, miniprogramAppid, detectData, commBuinessid, callback);
        } else {
            super.LiveDectVerify(seqno, name, creidNo, businessid, url, miniprogramAppid, detectData, commBuinessid, callback);
        }
    }

    @Override
    public void CheckCredNameReq(String name, String creidNo, String orgName, IIDVerifyCommonCallback callback) {
        if (useSaasService()) {
            getSaasService().CheckCredNameReq(name, creidNo, orgName, callback::onResult);
        } else {
            super.CheckCredNameReq(name, creidNo, orgName, callback);
        }
    }
}
