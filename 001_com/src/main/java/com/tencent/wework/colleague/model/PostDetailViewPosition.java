/*
 * Holds an int distance and a PostCommentId; clear(), which the constructor calls, sets distance
 * to zero and gives a fresh, empty id.
 */
package com.tencent.wework.colleague.model;

import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;

public class PostDetailViewPosition {
    public int distance;
    public ColleagueBbsProtocol.PostCommentId postCommentId;

    public PostDetailViewPosition() {clear();}
    public void clear() {
        this.distance = 0;
        this.postCommentId = new ColleagueBbsProtocol.PostCommentId();
    }
}
