package com.tencent.pb.paintpad.drawings;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ElementTest {

    @Test
    public void redoAfterAnUndoneChangeIsReplacedKeepsTheNewChange() {
        StraightElement element = new StraightElement();
        element.getData().color = 1;
        element.addData();
        element.getData().color = 2;
        element.addData();
        element.unDo();
        element.getData().color = 3;
        element.addData();

        element.reDo();

        assertEquals(3, element.getColor());
    }
}
