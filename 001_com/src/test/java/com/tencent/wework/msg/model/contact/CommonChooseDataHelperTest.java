package com.tencent.wework.msg.model.contact;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The chooser's index bar has a letter for every section of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonChooseDataHelperTest {
    @Test
    public void aPinnedRowDoesNotTakeTheLetterOfTheRowsBelowIt() {
        ContactChooseItemData all = item("All colleagues");
        all.setOrderPriority(0);
        ContactChooseItemData anna = item("Anna");
        ContactChooseItemData bob = item("Bob");

        List<String> titles = CommonChooseDataHelper.buildIndexTitles(Arrays.asList(all, anna, bob));

        assertEquals(Arrays.asList("A", "B"), titles);
        assertEquals("A", anna.getSectionIndex());
    }

    private static ContactChooseItemData item(final String name) {
        return new ContactChooseItemData(null) {
            @Override
            public CharSequence getMainContent() {
                return name;
            }
        };
    }
}
