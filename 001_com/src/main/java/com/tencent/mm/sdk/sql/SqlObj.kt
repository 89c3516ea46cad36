/*
 * Holds a fixed SQL string and optional parameter array, returned unchanged through ISqlObj.
 */
package com.tencent.mm.sdk.sql

open class SqlObj(val sql: String, val params: Array<String>?) : ISqlObj {

    override fun toSql() = sql

    override fun params() = params
}
