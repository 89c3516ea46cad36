// Stand-in for the mini-program runtime's SQL condition base: the condition text and its parameters.
package com.tencent.mm.sdk.sql;

public class SqlCondition implements ISqlObj {
    private final String sql;
    private final String[] params;

    public SqlCondition(String sql, String[] params) {
        this.sql = sql;
        this.params = params;
    }

    @Override
    public String toSql() {
        return sql;
    }

    @Override
    public String[] params() {
        return params;
    }
}
