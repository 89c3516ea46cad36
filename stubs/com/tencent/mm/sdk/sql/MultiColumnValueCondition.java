// Stand-in for the mini-program runtime's condition of one column against several values: any value for "=",
// none of them for the other operations.
package com.tencent.mm.sdk.sql;

public class MultiColumnValueCondition extends SqlCondition {
    public MultiColumnValueCondition(String column, ISqlObj.ConditionOperation operation, String... values) {
        super(build(column, operation, values.length), values);
    }

    private static String build(String column, ISqlObj.ConditionOperation operation, int count) {
        String joiner = operation == ISqlObj.ConditionOperation.Equal ? " OR " : " AND ";
        StringBuilder builder = new StringBuilder("(");
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                builder.append(joiner);
            }
            builder.append(column).append(' ').append(operation.symbol).append(" ?");
        }
        return builder.append(')').toString();
    }
}
