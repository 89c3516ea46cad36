// Stand-in for the mini-program runtime's "column [NOT] IN (...)" condition; the values go in as parameters.
package com.tencent.mm.sdk.sql;

import java.util.List;

public class InCondition extends SqlCondition {
    public InCondition(String column, boolean not, boolean stringValues, List<String> values) {
        super(column + (not ? " NOT IN (" : " IN (") + placeholders(values.size()) + ")", values.toArray(new String[0]));
    }

    static String placeholders(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(i == 0 ? "?" : ",?");
        }
        return builder.toString();
    }
}
