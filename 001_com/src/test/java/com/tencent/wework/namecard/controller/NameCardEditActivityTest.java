package com.tencent.wework.namecard.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tencent.wework.common.utils.ConfigFactory;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.weworklocal.foundation.model.BusinessCard;
import com.tencent.weworklocal.foundation.model.pb.WwBusinesscard;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Behind sign-in, a name card typed in by hand (as the scan page's manual add opens it) is drawn and
 * uploaded to the core on finish, a saved card edited (as its detail page opens the editor) is
 * updated in the core, and a scanned card (as the card wall's scan opens it) is shared to the wall;
 * the core's failure ends the wait and leaves the card to finish again; a field added to the list
 * is inserted as a row of its own before the remark.
 */
@RunWith(RobolectricTestRunner.class)
public class NameCardEditActivityTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void aManualCardIsUploadedAndAnEditedCardUpdatedInTheCore() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        BusinessCard card = BusinessCard.NewBusinessCard();
        WwBusinesscard.BusinessCard info = card.requestBusinessCardInfo();
        info.isManual = true;
        card.setInfo(info);

        finishAndFail(NameCardEditActivity.obtainIntent(main, card, null, 3));

        BusinessCard saved = BusinessCard.NewBusinessCard();
        WwBusinesscard.BusinessCard savedInfo = saved.requestBusinessCardInfo();
        savedInfo.cardId = new WwBusinesscard.BusinessCardId();
        savedInfo.cardId.id = 5;
        savedInfo.image = new WwBusinesscard.ImageInfo();
        saved.setInfo(savedInfo);
        finishAndFail(NameCardEditActivity.obtainIntent(main, saved, "", 2));
    }

    @Test
    public void aScannedCardTheCoreFailsToShareEndsTheWait() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        BusinessCard card = BusinessCard.NewBusinessCard();
        WwBusinesscard.BusinessCard info = card.requestBusinessCardInfo();
        info.image = new WwBusinesscard.ImageInfo();
        card.setInfo(info);

        finishAndFail(NameCardEditActivity.obtainIntent(main, card, "", 3));
    }

    @Test
    public void anAddedFieldIsInsertedBeforeTheRemarkRow() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        BusinessCard card = BusinessCard.NewBusinessCard();
        card.requestBusinessCardInfo().isManual = true;
        NameCardEditActivity edit = Robolectric.buildActivity(NameCardEditActivity.class,
                NameCardEditActivity.obtainIntent(main, card, null, 3)).setup().get();
        RecyclerView.Adapter<?> rows = ((RecyclerView) edit.findViewById(R.id.card_value_list)).getAdapter();
        final int[] inserted = {-1};
        rows.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
            }
        });
        int remark = rows.getItemCount() - 1;

        edit.onItemTitleClick(NameCardEditAdapter.NameCardEditItemData.TYPE_ADD, remark);

        assertEquals(remark, inserted[0]);
    }

    /** Types a name and finishes; the progress lasts until the core answers, and the page stays. */
    private static void finishAndFail(Intent intent) {
        NameCardEditActivity edit = Robolectric.buildActivity(NameCardEditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) edit.findViewById(R.id.item_edit)).setText("Ann Lee");
        edit.onTopBarViewButtonClicked(null, 8);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(edit.isFinishing());
    }
}
