// Stand-in for the mini-program runtime's "column [NOT] LIKE ?" condition.
package com.tencent.mm.sdk.sql;

public class LikeCondition extends SqlCondition {
    public LikeCondition(String column, boolean not, String likeValue) {
        super(column + (not ? " NOT LIKE ?" : " LIKE ?"), new String[]{likeValue});
    }
}
