// Stand-in for the mini-program runtime's "column IS NULL" condition.
package com.tencent.mm.sdk.sql;

public class NullCondition extends SqlCondition {
    public NullCondition(String column) {
        super(column + " IS NULL", null);
    }
}
