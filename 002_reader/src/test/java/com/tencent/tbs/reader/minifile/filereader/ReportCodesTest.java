package com.tencent.tbs.reader.minifile.filereader;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A file without an extension gets its product's own stat code. */
@RunWith(RobolectricTestRunner.class)
public class ReportCodesTest {

    @Test
    public void anEmptyExtensionGetsTheProductsCode() {
        assertEquals("11259", ReportCodes.getCode(8, ""));
    }
}
