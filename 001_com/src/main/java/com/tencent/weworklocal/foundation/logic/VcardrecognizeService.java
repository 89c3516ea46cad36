package com.tencent.weworklocal.foundation.logic;

import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.namecard.model.IVcardrecognizeService;
import com.tencent.weworklocal.foundation.callback.ICardRecognizeCallback;
import com.tencent.weworklocal.foundation.callback.ICommonBusinessCardCallback;
import com.tencent.weworklocal.foundation.callback.ICreateBusinessCardCallback;
import com.tencent.weworklocal.foundation.callback.IGetBusinessCardCallback;
import com.tencent.weworklocal.foundation.callback.IGetSharedCardCommentListCallback;
import com.tencent.weworklocal.foundation.callback.ISearchBusinessCardCallback;
import com.tencent.weworklocal.foundation.callback.ISharedBusinessCardUrlCallback;
import com.tencent.weworklocal.foundation.callback.ISharedCardCommentCallback;
import com.tencent.weworklocal.foundation.callback.IUpdateBusinessCardCallback;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.BusinessCard;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.model.pb.WwBusinesscard;
import com.tencent.weworklocal.foundation.observer.IVcardrecognizeServiceObserver;

/**
 * Business cards of the local core: recognition of card images, the shared card wall and its
 * comments.
 */
public class VcardrecognizeService extends NativeHandleHolder implements IVcardrecognizeService {
    private static final String TAG = "VcardrecognizeService";

    protected VcardrecognizeService(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public static VcardrecognizeService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetVcardrecognizeService();
    }

    @Override
    public void AddCommentBusinessCard(WwBusinesscard.SharedCardComment sharedCardComment, ISharedCardCommentCallback iSharedCardCommentCallback) {
        nativeAddCommentBusinessCard(mNativeHandle, MessageNano.toByteArray(sharedCardComment), iSharedCardCommentCallback);
    }

    @Override
    public void AddObserver(IVcardrecognizeServiceObserver iVcardrecognizeServiceObserver) {
        nativeAddObserver(mNativeHandle, iVcardrecognizeServiceObserver);
    }

    @Override
    public void DelCommentBusinessCard(WwBusinesscard.BusinessCardId businessCardId, WwBusinesscard.SharedCardCommentId sharedCardCommentId, ISharedCardCommentCallback iSharedCardCommentCallback) {
        nativeDelCommentBusinessCard(mNativeHandle, MessageNano.toByteArray(businessCardId), MessageNano.toByteArray(sharedCardCommentId), iSharedCardCommentCallback);
    }

    @Override
    public void GetAllSharedBusinessCard(ICommonBusinessCardCallback iCommonBusinessCardCallback) {
        nativeGetAllSharedBusinessCard(mNativeHandle, iCommonBusinessCardCallback);
    }

    @Override
    public int GetAllSharedBusinessCardSize() {
        return nativeGetAllSharedBusinessCardSize(mNativeHandle);
    }

    @Override
    public void GetSharedCardAllCommentList(WwBusinesscard.BusinessCardId businessCardId, IGetSharedCardCommentListCallback iGetSharedCardCommentListCallback) {
        nativeGetSharedCardAllCommentList(mNativeHandle, MessageNano.toByteArray(businessCardId), iGetSharedCardCommentListCallback);
    }

    @Override
    public int GetUnReadCardsCount() {
        return nativeGetUnReadCardsCount(mNativeHandle);
    }

    @Override
    public void MarkRead() {
        nativeMarkRead(mNativeHandle);
    }

    @Override
    public void RemoveObserver(IVcardrecognizeServiceObserver iVcardrecognizeServiceObserver) {
        nativeRemoveObserver(mNativeHandle, iVcardrecognizeServiceObserver);
    }

    @Override
    public void ShareBusinessCard(BusinessCard businessCard, boolean flag, IGetBusinessCardCallback iGetBusinessCardCallback) {
        nativeShareBusinessCard(mNativeHandle, businessCard, flag, iGetBusinessCardCallback);
    }

    @Override
    public void ShareBusinessCardByCardId(WwBusinesscard.BusinessCardId businessCardId, boolean flag, IGetBusinessCardCallback iGetBusinessCardCallback) {
        nativeShareBusinessCardByCardId(mNativeHandle, MessageNano.toByteArray(businessCardId), flag, iGetBusinessCardCallback);
    }

    @Override
    public boolean ShouldShowRedPoint() {
        return nativeShouldShowRedPoint(mNativeHandle);
    }

    @Override
    public void Sync() {
        nativeSync(mNativeHandle);
    }

    @Override
    public void cardRecognizeByFtnFileId(String fileId, ICardRecognizeCallback iCardRecognizeCallback) {
        nativeCardRecognizeByFtnFileId(mNativeHandle, fileId, iCardRecognizeCallback);
    }

    @Override
    public void cardRecognizeByFtnFileId(String fileId, IGetBusinessCardCallback iGetBusinessCardCallback) {
        nativeCardRecognizeByFtnFileId(mNativeHandle, fileId, iGetBusinessCardCallback);
    }

    @Override
    public void createBusinessCard(WwBusinesscard.BusinessCard businessCard, ICreateBusinessCardCallback iCreateBusinessCardCallback) {
        nativeCreateBusinessCard(mNativeHandle, MessageNano.toByteArray(businessCard), iCreateBusinessCardCallback);
    }

    @Override
    public void deleteBusinessCard(long[] cardIds, ICommonBusinessCardCallback iCommonBusinessCardCallback) {
        nativeDeleteBusinessCard(mNativeHandle, cardIds, iCommonBusinessCardCallback);
    }

    @Override
    public void deleteBusinessCardByCardId(WwBusinesscard.BusinessCardId businessCardId, ICommonBusinessCardCallback iCommonBusinessCardCallback) {
        nativeDeleteBusinessCardByCardId(mNativeHandle, MessageNano.toByteArray(businessCardId), iCommonBusinessCardCallback);
    }

    @Override
    public void deleteBusinessCardByCardIds(WwBusinesscard.BusinessCardId[] businessCardIdArr, ICommonBusinessCardCallback iCommonBusinessCardCallback) {
        nativeDeleteBusinessCardByCardIds(mNativeHandle, businessCardIdArr, iCommonBusinessCardCallback);
    }

    @Override
    public void getAllBusinessCard(long seq, ICommonBusinessCardCallback iCommonBusinessCardCallback) {
        nativeGetAllBusinessCard(mNativeHandle, seq, iCommonBusinessCardCallback);
    }

    @Override
    public void getBusinessCardByCardId(WwBusinesscard.BusinessCardId businessCardId, IGetBusinessCardCallback iGetBusinessCardCallback) {
        nativeGetBusinessCardByCardId(mNativeHandle, MessageNano.toByteArray(businessCardId), iGetBusinessCardCallback);
    }

    @Override
    public void getBusinessCardByCardIds(WwBusinesscard.BusinessCardId[] businessCardIdArr, ICommonBusinessCardCallback iCommonBusinessCardCallback) {
        nativeGetBusinessCardByCardIds(mNativeHandle, businessCardIdArr, iCommonBusinessCardCallback);
    }

    @Override
    public void getSharedCardUrl(long firstId, long secondId, ISharedBusinessCardUrlCallback iSharedBusinessCardUrlCallback) {
        nativeGetSharedCardUrl(mNativeHandle, firstId, secondId, iSharedBusinessCardUrlCallback);
    }

    @Override
    public boolean isOpenVcardApp(Corpinfo.CorpConfig corpConfig) {
        return nativeIsOpenVcardApp(mNativeHandle, MessageNano.toByteArray(corpConfig));
    }

    @Override
    public void refreshBusinessCardList(ICommonBusinessCardCallback iCommonBusinessCardCallback) {
        nativeRefreshBusinessCardList(mNativeHandle, iCommonBusinessCardCallback);
    }

    @Override
    public void removeInernalObserver() {
        nativeRemoveInernalObserver(mNativeHandle);
    }

    @Override
    public void searchBusinessCardByKey(String key, ISearchBusinessCardCallback iSearchBusinessCardCallback) {
        nativeSearchBusinessCardByKey(mNativeHandle, key, iSearchBusinessCardCallback);
    }

    @Override
    public void updateBusinessCard(BusinessCard businessCard, IUpdateBusinessCardCallback iUpdateBusinessCardCallback) {
        nativeUpdateBusinessCard(mNativeHandle, businessCard, iUpdateBusinessCardCallback);
    }

    private native void nativeAddCommentBusinessCard(long nativeHandle, byte[] sharedCardComment, ISharedCardCommentCallback iSharedCardCommentCallback);

    private native void nativeAddObserver(long nativeHandle, IVcardrecognizeServiceObserver iVcardrecognizeServiceObserver);

    private native void nativeDelCommentBusinessCard(long nativeHandle, byte[] businessCardId, byte[] sharedCardCommentId, ISharedCardCommentCallback iSharedCardCommentCallback);

    private native void nativeGetAllSharedBusinessCard(long nativeHandle, ICommonBusinessCardCallback iCommonBusinessCardCallback);

    private native int nativeGetAllSharedBusinessCardSize(long nativeHandle);

    private native void nativeGetSharedCardAllCommentList(long nativeHandle, byte[] businessCardId, IGetSharedCardCommentListCallback iGetSharedCardCommentListCallback);

    private native int nativeGetUnReadCardsCount(long nativeHandle);

    private native void nativeMarkRead(long nativeHandle);

    private native void nativeRemoveObserver(long nativeHandle, IVcardrecognizeServiceObserver iVcardrecognizeServiceObserver);

    private native void nativeShareBusinessCard(long nativeHandle, BusinessCard businessCard, boolean flag, IGetBusinessCardCallback iGetBusinessCardCallback);

    private native void nativeShareBusinessCardByCardId(long nativeHandle, byte[] businessCardId, boolean flag, IGetBusinessCardCallback iGetBusinessCardCallback);

    private native boolean nativeShouldShowRedPoint(long nativeHandle);

    private native void nativeSync(long nativeHandle);

    private native void nativeCardRecognizeByFtnFileId(long nativeHandle, String fileId, ICardRecognizeCallback iCardRecognizeCallback);

    private native void nativeCardRecognizeByFtnFileId(long nativeHandle, String fileId, IGetBusinessCardCallback iGetBusinessCardCallback);

    private native void nativeCreateBusinessCard(long nativeHandle, byte[] businessCard, ICreateBusinessCardCallback iCreateBusinessCardCallback);

    private native void nativeDeleteBusinessCard(long nativeHandle, long[] cardIds, ICommonBusinessCardCallback iCommonBusinessCardCallback);

    private native void nativeDeleteBusinessCardByCardId(long nativeHandle, byte[] businessCardId, ICommonBusinessCardCallback iCommonBusinessCardCallback);

    private native void nativeDeleteBusinessCardByCardIds(long nativeHandle, WwBusinesscard.BusinessCardId[] businessCardIdArr, ICommonBusinessCardCallback iCommonBusinessCardCallback);

    private native void nativeGetAllBusinessCard(long nativeHandle, long seq, ICommonBusinessCardCallback iCommonBusinessCardCallback);

    private native void nativeGetBusinessCardByCardId(long nativeHandle, byte[] businessCardId, IGetBusinessCardCallback iGetBusinessCardCallback);

    private native void nativeGetBusinessCardByCardIds(long nativeHandle, WwBusinesscard.BusinessCardId[] businessCardIdArr, ICommonBusinessCardCallback iCommonBusinessCardCallback);

    private native void nativeGetSharedCardUrl(long nativeHandle, long firstId, long secondId, ISharedBusinessCardUrlCallback iSharedBusinessCardUrlCallback);

    private native boolean nativeIsOpenVcardApp(long nativeHandle, byte[] corpConfig);

    private native void nativeRefreshBusinessCardList(long nativeHandle, ICommonBusinessCardCallback iCommonBusinessCardCallback);

    private native void nativeRemoveInernalObserver(long nativeHandle);

    private native void nativeSearchBusinessCardByKey(long nativeHandle, String key, ISearchBusinessCardCallback iSearchBusinessCardCallback);

    private native void nativeUpdateBusinessCard(long nativeHandle, BusinessCard businessCard, IUpdateBusinessCardCallback iUpdateBusinessCardCallback);
}
