/*
 * Hands out one lazily created `TcntDocUtil` and one `WeDocUtil` through static getters. Each
 * getter creates its object on the first call and returns that same object on every later call.
 */
package com.tencent.wework.wedoc.utils

class DocUtilFactory {

    companion object {
        private var mTcntDocUtil: TcntDocUtil? = null

        private var mWeDocUtil: WeDocUtil? = null

        @JvmStatic
        fun getTnctDocUtil(): TcntDocUtil {
                if (mTcntDocUtil == null) {
                    mTcntDocUtil = TcntDocUtil()
                }
                return mTcntDocUtil ?: throw NullPointerException(
                    "null cannot be cast to non-null type com.tencent.wework.wedoc.utils.TcntDocUtil")
            }

        /**
         * `DocSessionManager.getDocUtil` returns this object for every URL.
         */
        @JvmStatic
        fun getWeDocUtil(): WeDocUtil {
                if (mWeDocUtil == null) {
                    mWeDocUtil = WeDocUtil()
                }
                return mWeDocUtil ?: throw NullPointerException(
                    "null cannot be cast to non-null type com.tencent.wework.wedoc.utils.WeDocUtil")
            }
    }
}
