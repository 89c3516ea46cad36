package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The diagonals of a scanned page's corners meet at its centre. */
@RunWith(RobolectricTestRunner.class)
public class LineSegmentTest {

    @Test
    public void aVerticalAndAHorizontalDiagonalMeetAtTheCentre() {
        LineSegment vertical = new LineSegment(50, 0, 50, 100);
        LineSegment horizontal = new LineSegment(100, 50, 0, 50);

        assertEquals(new Point(50, 50), vertical.intersectWith(horizontal));
    }
}
