// Stand-in for the mini-program runtime's "column1 <op> column2" condition.
package com.tencent.mm.sdk.sql;

public class ColumnCompareCondition extends SqlCondition {
    public ColumnCompareCondition(String column1, String column2, ISqlObj.ConditionOperation operation) {
        super(column1 + " " + operation.symbol + " " + column2, null);
    }
}
