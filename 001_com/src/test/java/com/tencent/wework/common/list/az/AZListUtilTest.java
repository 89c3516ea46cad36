package com.tencent.wework.common.list.az;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AZListUtilTest {

    /** A letter with no group finds the header of the next group: A(2) and C(3) give 3 for B. */
    @Test
    public void aLetterWithoutGroupFindsTheNextHeader() {
        AZListUtil.AZListGroup<String> group = new AZListUtil.AZListGroup<>(
                new AZListUtil.AZIndexer<String>() {
                    @Override
                    public String getAZHeader(String item) {
                        return item.substring(0, 1);
                    }
                });
        group.add("Anna");
        group.add("Alan");
        group.add("Carl");
        group.add("Cora");
        group.add("Chen");

        assertEquals(3, group.groupIndexOf("B"));
    }
}
