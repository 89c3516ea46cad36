package com.tencent.wework.qydisk.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.tencent.nativecore.NativeCore;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.wework.qydisk.R;
import com.tencent.wework.qydisk.model.QyDiskFile;
import com.tencent.wework.qydisk.proto.QyDiskProto;
import com.tencent.weworklocal.foundation.model.pb.WwCollection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

/**
 * In the disk search, an online doc picked for favorites from its menu is kept in the favorites.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseDiskSearchFileOptHelperTest {

    @Test
    public void aFormFavoritedFromItsMenuIsInTheFavorites() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QyDiskProto.FileItem form = new QyDiskProto.FileItem();
        form.fileType = 30;
        form.name = "Trip form".getBytes(StandardCharsets.UTF_8);
        form.formShareUrl = "https://doc.example.com/form/1".getBytes(StandardCharsets.UTF_8);

        EnterpriseDiskSearchFileOptHelper.INSTANCE.showCloudFileListOpt(QyDiskFile.fromFile(form), activity, false);
        // Forward, then favorites.
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_list)).performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        final int[] favorites = {0};
        CollectionFileEngine.getCollectionService().GetFavoriteDataNextList(0, 0, 10, (code, isEnd, data) -> {
            try {
                favorites[0] = WwCollection.WWCollectionItemList.parseFrom(data).collectionItemList.length;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, favorites[0]);
    }
}
