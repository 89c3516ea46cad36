// Stand-in for the mini-program runtime's "column <op> ?" condition.
package com.tencent.mm.sdk.sql;

public class ColumnValueCondition extends SqlCondition {
    public ColumnValueCondition(String column, String value, ISqlObj.ConditionOperation operation) {
        super(column + " " + operation.symbol + " ?", new String[]{value});
    }
}
