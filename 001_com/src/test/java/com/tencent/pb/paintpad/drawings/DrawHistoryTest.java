package com.tencent.pb.paintpad.drawings;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawHistoryTest {

    @Test
    public void aNewDrawAfterAnUndoLeavesNothingToRedo() {
        DrawHistory.reset();
        DrawHistory.addDraw(new StraightElement());
        DrawHistory.addDraw(new StraightElement());
        DrawHistory.unDo();
        DrawHistory.addDraw(new StraightElement());

        assertFalse(DrawHistory.canRedo());
    }
}
