package com.tencent.wework.colleague.controller.postdetail;

import static org.junit.Assert.assertTrue;

import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The spans of comment ids already fetched, with ids as large as the server gives. */
@RunWith(RobolectricTestRunner.class)
public class CommentIdRangeTest {

    @Test
    public void aFetchedSpanIsFoundWhenAnotherStartsBillionsOfIdsLater() {
        CommentIdRange range = new CommentIdRange();
        range.extend(Arrays.asList(comment(3000000001L), comment(3000000010L)));
        range.extend(Arrays.asList(comment(1L), comment(10L)));
        range.merge();

        assertTrue(range.contains(1L, 10L));
        assertTrue(range.contains(3000000001L, 3000000010L));
    }

    private static ColleagueBbsProtocol.PostCommentInfo comment(long commentId) {
        ColleagueBbsProtocol.PostCommentInfo comment = new ColleagueBbsProtocol.PostCommentInfo();
        comment.id = new ColleagueBbsProtocol.PostCommentId();
        comment.id.commentId = commentId;
        return comment;
    }
}
