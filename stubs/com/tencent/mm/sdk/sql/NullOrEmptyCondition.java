// Stand-in for the mini-program runtime's "column is null or empty" condition.
package com.tencent.mm.sdk.sql;

public class NullOrEmptyCondition extends SqlCondition {
    public NullOrEmptyCondition(String column) {
        super("(" + column + " IS NULL OR " + column + " = '')", null);
    }
}
