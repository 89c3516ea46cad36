package com.tencent.tbs.reader.advimpl;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A file handed over as JSON with only its path gets the extension of that path. */
@RunWith(RobolectricTestRunner.class)
public class TbsReaderAdvImplTest {

    @Test
    public void theExtensionComesFromThePathInsideTheJson() {
        Bundle params = new Bundle();
        params.putString("filePath", "{\"path\":\"/sdcard/Download/plan.docx\"}");

        TbsReaderAdvImpl.normalizeFileBundle(params);

        assertEquals("/sdcard/Download/plan.docx", params.getString("filePath"));
        assertEquals("docx", params.getString("fileExt"));
    }
}
