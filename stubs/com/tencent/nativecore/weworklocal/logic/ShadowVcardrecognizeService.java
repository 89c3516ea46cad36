package com.tencent.nativecore.weworklocal.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.callback.ICardRecognizeCallback;
import com.tencent.weworklocal.foundation.callback.ICommonBusinessCardCallback;
import com.tencent.weworklocal.foundation.callback.ICreateBusinessCardCallback;
import com.tencent.weworklocal.foundation.callback.IGetBusinessCardCallback;
import com.tencent.weworklocal.foundation.callback.IGetSharedCardCommentListCallback;
import com.tencent.weworklocal.foundation.callback.ISearchBusinessCardCallback;
import com.tencent.weworklocal.foundation.callback.ISharedBusinessCardUrlCallback;
import com.tencent.weworklocal.foundation.callback.ISharedCardCommentCallback;
import com.tencent.weworklocal.foundation.callback.IUpdateBusinessCardCallback;
import com.tencent.weworklocal.foundation.logic.VcardrecognizeService;
import com.tencent.weworklocal.foundation.model.BusinessCard;
import com.tencent.weworklocal.foundation.model.pb.WwBusinesscard;
import com.tencent.weworklocal.foundation.observer.IVcardrecognizeServiceObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link VcardrecognizeService} (the local
 * core): each answers plainly, as the core does with nothing to give (zero, false, an empty string,
 * list or message, a new handle for an object it makes); a request calls its callback back once, on
 * the main thread, with the failure, as no server can be reached (a search of what the core holds,
 * with the empty result); a value set is kept and read back.
 */
@Implements(VcardrecognizeService.class)
public class ShadowVcardrecognizeService extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeAddCommentBusinessCard(
            long nativeHandle,
            byte[] sharedCardComment,
            ISharedCardCommentCallback iSharedCardCommentCallback) {
        NativeCore.callBack(iSharedCardCommentCallback,
                () -> iSharedCardCommentCallback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeAddObserver(
            long nativeHandle,
            IVcardrecognizeServiceObserver iVcardrecognizeServiceObserver) {
    }

    @Implementation
    protected void nativeDelCommentBusinessCard(
            long nativeHandle,
            byte[] businessCardId,
            byte[] sharedCardCommentId,
            ISharedCardCommentCallback iSharedCardCommentCallback) {
        NativeCore.callBack(iSharedCardCommentCallback,
                () -> iSharedCardCommentCallback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeGetAllSharedBusinessCard(
            long nativeHandle,
            ICommonBusinessCardCallback iCommonBusinessCardCallback) {
        NativeCore.callBack(iCommonBusinessCardCallback,
                () -> iCommonBusinessCardCallback.onResult(NativeCore.ERROR_NO_NETWORK, new BusinessCard[0]));
    }

    @Implementation
    protected int nativeGetAllSharedBusinessCardSize(long nativeHandle) {
        return 0;
    }

    @Implementation
    protected void nativeGetSharedCardAllCommentList(
            long nativeHandle,
            byte[] businessCardId,
            IGetSharedCardCommentListCallback iGetSharedCardCommentListCallback) {
        NativeCore.callBack(iGetSharedCardCommentListCallback,
                () -> iGetSharedCardCommentListCallback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0], new byte[0]));
    }

    @Implementation
    protected int nativeGetUnReadCardsCount(long nativeHandle) {
        return 0;
    }

    @Implementation
    protected void nativeMarkRead(long nativeHandle) {
    }

    @Implementation
    protected void nativeRemoveObserver(
            long nativeHandle,
            IVcardrecognizeServiceObserver iVcardrecognizeServiceObserver) {
    }

    @Implementation
    protected void nativeShareBusinessCard(
            long nativeHandle,
            BusinessCard businessCard,
            boolean flag,
            IGetBusinessCardCallback iGetBusinessCardCallback) {
        NativeCore.callBack(iGetBusinessCardCallback,
                () -> iGetBusinessCardCallback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeShareBusinessCardByCardId(
            long nativeHandle,
            byte[] businessCardId,
            boolean flag,
            IGetBusinessCardCallback iGetBusinessCardCallback) {
        NativeCore.callBack(iGetBusinessCardCallback,
                () -> iGetBusinessCardCallback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected boolean nativeShouldShowRedPoint(long nativeHandle) {
        return false;
    }

    @Implementation
    protected void nativeSync(long nativeHandle) {
    }

    @Implementation
    protected void nativeCardRecognizeByFtnFileId(
            long nativeHandle,
            String fileId,
            ICardRecognizeCallback iCardRecognizeCallback) {
        NativeCore.callBack(iCardRecognizeCallback,
                () -> iCardRecognizeCallback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeCardRecognizeByFtnFileId(
            long nativeHandle,
            String fileId,
            IGetBusinessCardCallback iGetBusinessCardCallback) {
        NativeCore.callBack(iGetBusinessCardCallback,
                () -> iGetBusinessCardCallback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeCreateBusinessCard(
            long nativeHandle,
            byte[] businessCard,
            ICreateBusinessCardCallback iCreateBusinessCardCallback) {
        NativeCore.callBack(iCreateBusinessCardCallback,
                () -> iCreateBusinessCardCallback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeDeleteBusinessCard(
            long nativeHandle,
            long[] cardIds,
            ICommonBusinessCardCallback iCommonBusinessCardCallback) {
        NativeCore.callBack(iCommonBusinessCardCallback,
                () -> iCommonBusinessCardCallback.onResult(NativeCore.ERROR_NO_NETWORK, new BusinessCard[0]));
    }

    @Implementation
    protected void nativeDeleteBusinessCardByCardId(
            long nativeHandle,
            byte[] businessCardId,
            ICommonBusinessCardCallback iCommonBusinessCardCallback) {
        NativeCore.callBack(iCommonBusinessCardCallback,
                () -> iCommonBusinessCardCallback.onResult(NativeCore.ERROR_NO_NETWORK, new BusinessCard[0]));
    }

    @Implementation
    protected void nativeDeleteBusinessCardByCardIds(
            long nativeHandle,
            WwBusinesscard.BusinessCardId[] businessCardIdArr,
            ICommonBusinessCardCallback iCommonBusinessCardCallback) {
        NativeCore.callBack(iCommonBusinessCardCallback,
                () -> iCommonBusinessCardCallback.onResult(NativeCore.ERROR_NO_NETWORK, new BusinessCard[0]));
    }

    @Implementation
    protected void nativeGetAllBusinessCard(
            long nativeHandle,
            long seq,
            ICommonBusinessCardCallback iCommonBusinessCardCallback) {
        NativeCore.callBack(iCommonBusinessCardCallback,
                () -> iCommonBusinessCardCallback.onResult(NativeCore.ERROR_NO_NETWORK, new BusinessCard[0]));
    }

    @Implementation
    protected void nativeGetBusinessCardByCardId(
            long nativeHandle,
            byte[] businessCardId,
            IGetBusinessCardCallback iGetBusinessCardCallback) {
        NativeCore.callBack(iGetBusinessCardCallback,
                () -> iGetBusinessCardCallback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeGetBusinessCardByCardIds(
            long nativeHandle,
            WwBusinesscard.BusinessCardId[] businessCardIdArr,
            ICommonBusinessCardCallback iCommonBusinessCardCallback) {
        NativeCore.callBack(iCommonBusinessCardCallback,
                () -> iCommonBusinessCardCallback.onResult(NativeCore.ERROR_NO_NETWORK, new BusinessCard[0]));
    }

    @Implementation
    protected void nativeGetSharedCardUrl(
            long nativeHandle,
            long firstId,
            long secondId,
            ISharedBusinessCardUrlCallback iSharedBusinessCardUrlCallback) {
        NativeCore.callBack(iSharedBusinessCardUrlCallback,
                () -> iSharedBusinessCardUrlCallback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected boolean nativeIsOpenVcardApp(long nativeHandle, byte[] corpConfig) {
        return false;
    }

    @Implementation
    protected void nativeRefreshBusinessCardList(
            long nativeHandle,
            ICommonBusinessCardCallback iCommonBusinessCardCallback) {
        NativeCore.callBack(iCommonBusinessCardCallback,
                () -> iCommonBusinessCardCallback.onResult(NativeCore.ERROR_NO_NETWORK, new BusinessCard[0]));
    }

    @Implementation
    protected void nativeRemoveInernalObserver(long nativeHandle) {
    }

    @Implementation
    protected void nativeSearchBusinessCardByKey(
            long nativeHandle,
            String key,
            ISearchBusinessCardCallback iSearchBusinessCardCallback) {
        NativeCore.callBack(iSearchBusinessCardCallback,
                () -> iSearchBusinessCardCallback.onResult(0, new BusinessCard[0][]));
    }

    @Implementation
    protected void nativeUpdateBusinessCard(
            long nativeHandle,
            BusinessCard businessCard,
            IUpdateBusinessCardCallback iUpdateBusinessCardCallback) {
        NativeCore.callBack(iUpdateBusinessCardCallback,
                () -> iUpdateBusinessCardCallback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }
}
