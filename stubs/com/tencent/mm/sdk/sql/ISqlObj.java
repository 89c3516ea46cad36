// Stand-in for the mini-program runtime's SQL fragment: text with "?" placeholders and its parameters.
package com.tencent.mm.sdk.sql;

public interface ISqlObj {
    enum ConditionOperation {
        Equal("="),
        NotEqual("!="),
        LargerThan(">"),
        SmallerThan("<"),
        LargerEqual(">="),
        SmallerEqual("<=");

        public final String symbol;

        ConditionOperation(String symbol) {
            this.symbol = symbol;
        }
    }

    enum ConditionBitOperation {
        And("&"),
        Or("|");

        public final String symbol;

        ConditionBitOperation(String symbol) {
            this.symbol = symbol;
        }
    }

    String toSql();

    String[] params();
}
