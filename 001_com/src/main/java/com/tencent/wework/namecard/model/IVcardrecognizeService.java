/*
 * Declares the business card service: recognising a card from an uploaded file id; creating,
 * updating, deleting, fetching, searching and sharing cards; and managing comments on shared
 * cards. Most operations return nothing and report their outcome through a callback interface,
 * while counts and flags are returned directly. Observers added with AddObserver are paired with
 * RemoveObserver. Cards are addressed by raw long ids, WwBusinesscard.BusinessCardId messages or
 * the BusinessCard model.
 */
package com.tencent.wework.namecard.model;

import com.tencent.weworklocal.foundation.callback.ICardRecognizeCallback;
import com.tencent.weworklocal.foundation.callback.ICommonBusinessCardCallback;
import com.tencent.weworklocal.foundation.callback.ICreateBusinessCardCallback;
import com.tencent.weworklocal.foundation.callback.IGetBusinessCardCallback;
import com.tencent.weworklocal.foundation.callback.IGetSharedCardCommentListCallback;
import com.tencent.weworklocal.foundation.callback.ISearchBusinessCardCallback;
import com.tencent.weworklocal.foundation.callback.ISharedBusinessCardUrlCallback;
import com.tencent.weworklocal.foundation.callback.ISharedCardCommentCallback;
import com.tencent.weworklocal.foundation.callback.IUpdateBusinessCardCallback;
import com.tencent.weworklocal.foundation.model.BusinessCard;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.model.pb.WwBusinesscard;
import com.tencent.weworklocal.foundation.observer.IVcardrecognizeServiceObserver;

public interface IVcardrecognizeService {
    void AddCommentBusinessCard(WwBusinesscard.SharedCardComment sharedCardComment, ISharedCardCommentCallback iSharedCardCommentCallback);

    void AddObserver(IVcardrecognizeServiceObserver iVcardrecognizeServiceObserver);

    void DelCommentBusinessCard(WwBusinesscard.BusinessCardId businessCardId, WwBusinesscard.SharedCardCommentId sharedCardCommentId, ISharedCardCommentCallback iSharedCardCommentCallback);

    void GetAllSharedBusinessCard(ICommonBusinessCardCallback iCommonBusinessCardCallback);

    /**
     * Returns the count directly, while GetAllSharedBusinessCard delivers the cards through a
     * callback.
     */
    int GetAllSharedBusinessCardSize();

    void GetSharedCardAllCommentList(WwBusinesscard.BusinessCardId businessCardId, IGetSharedCardCommentListCallback iGetSharedCardCommentListCallback);

    int GetUnReadCardsCount();

    void MarkRead();

    void RemoveObserver(IVcardrecognizeServiceObserver iVcardrecognizeServiceObserver);

    /**
     * ShareBusinessCard and ShareBusinessCardByCardId take the same flag and callback, and differ
     * only in whether a model or an id names the card.
     */
    void ShareBusinessCard(BusinessCard businessCard, boolean flag, IGetBusinessCardCallback iGetBusinessCardCallback);

    void ShareBusinessCardByCardId(WwBusinesscard.BusinessCardId businessCardId, boolean flag, IGetBusinessCardCallback iGetBusinessCardCallback);

    boolean ShouldShowRedPoint();

    void Sync();

    /**
     * The two overloads differ only in callback type, so a call with a bare null callback argument
     * would not compile as ambiguous.
     */
    void cardRecognizeByFtnFileId(String fileId, ICardRecognizeCallback iCardRecognizeCallback);

    void cardRecognizeByFtnFileId(String fileId, IGetBusinessCardCallback iGetBusinessCardCallback);

    /**
     * Takes the protobuf card message, while updateBusinessCard takes the BusinessCard model.
     */
    void createBusinessCard(WwBusinesscard.BusinessCard businessCard, ICreateBusinessCardCallback iCreateBusinessCardCallback);

    /**
     * Deletion comes in three forms: raw long ids here, one BusinessCardId, or an array of them;
     * all three report through ICommonBusinessCardCallback.
     */
    void deleteBusinessCard(long[] cardIds, ICommonBusinessCardCallback iCommonBusinessCardCallback);

    void deleteBusinessCardByCardId(WwBusinesscard.BusinessCardId businessCardId, ICommonBusinessCardCallback iCommonBusinessCardCallback);

    void deleteBusinessCardByCardIds(WwBusinesscard.BusinessCardId[] businessCardIdArr, ICommonBusinessCardCallback iCommonBusinessCardCallback);

    void getAllBusinessCard(long seq, ICommonBusinessCardCallback iCommonBusinessCardCallback);

    void getBusinessCardByCardId(WwBusinesscard.BusinessCardId businessCardId, IGetBusinessCardCallback iGetBusinessCardCallback);

    void getBusinessCardByCardIds(WwBusinesscard.BusinessCardId[] businessCardIdArr, ICommonBusinessCardCallback iCommonBusinessCardCallback);

    void getSharedCardUrl(long firstId, long secondId, ISharedBusinessCardUrlCallback iSharedBusinessCardUrlCallback);

    /**
     * Answers from the CorpConfig passed in and returns the boolean directly.
     */
    boolean isOpenVcardApp(Corpinfo.CorpConfig corpConfig);

    void refreshBusinessCardList(ICommonBusinessCardCallback iCommonBusinessCardCallback);

    void removeInernalObserver();

    void searchBusinessCardByKey(String key, ISearchBusinessCardCallback iSearchBusinessCardCallback);

    void updateBusinessCard(BusinessCard businessCard, IUpdateBusinessCardCallback iUpdateBusinessCardCallback);
}
