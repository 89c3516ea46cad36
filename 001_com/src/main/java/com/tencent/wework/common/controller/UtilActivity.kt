/*
 * Runs a parcelled PendingMethod callback from an activity that has no enter or exit animation,
 * and can dim what lies behind it. start() packs a Param into an Intent and launches this activity
 * with the application context. onCreate reads the Param back. onResume posts the dim step and the
 * callback to the main thread. The callback is cleared after it runs, so it fires at most once per
 * Param.
 */
package com.tencent.wework.common.controller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.WindowManager
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.ThreadUtils
import com.tencent.wework.common.utils.WwUtil

/**
 * 这个 [Activity] 是专门用来处理特殊情况的、
 *
 * 1、该页面使用 [overridePendingTransition] 在启动以及退出时均什么都不做。
 */
class UtilActivity : Activity() {

    private lateinit var mParam: Param

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called right after super.onCreate so the persistent animation replaces the default
        // opening transition.
        overridePendingTransition(R.anim.persistent, R.anim.persistent)

        // If parsing yields null, a default Param is used: dim is true and there is no callback,
        // so the window is dimmed and nothing else runs.
        mParam = AbsIntentParam.parse<Param>(intent) ?: Param()
    }

    override fun onResume() {
        super.onResume()

        // The work is posted with a delay of 1 rather than run inline. The callback receives this
        // activity and is then set to null, so a later resume does not call it again.
        ThreadUtils.runOnMainThread({
            if (mParam.dim) {
                dim()
            }
            mParam.callback?.call(this)
            mParam.callback = null
        }, 1)
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the persistent animation also replaces the closing
        // transition.
        overridePendingTransition(R.anim.persistent, R.anim.persistent)
    }

    private fun dim() {
        val params = window.attributes
        // A dimAmount of 0.75 only takes effect together with FLAG_DIM_BEHIND. The attributes are
        // assigned back so the window applies the change.
        params.dimAmount = 0.75f
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.attributes = params
    }

    companion object {

        /**
         * Uses the application context, so it can be called without an Activity; dim defaults to
         * true.
         */
        fun start(callback: PendingMethod?, dim: Boolean = true) {
            val intent = Intent()
            val parcelable = Param()
            parcelable.callback = callback
            parcelable.dim = dim
            intent.setClass(WwUtil.APPLICATION_CONTEXT,
                    UtilActivity::class.java)
            parcelable.putIntent(intent)
            WwUtil.startActivitySafely(intent)
        }
    }


    /**
     * writeToParcel and the Parcel constructor must keep the same order, callback first and then
     * dim. dim is stored as a byte, 1 or 0, and read back as true when it is above 0.
     */
    class Param : AbsIntentParam {

        var callback: PendingMethod? = null
        var dim: Boolean = true

        constructor() : super()

        constructor(parcel: Parcel) : this() {
            this.callback = parcel.readParcelable<PendingMethod>(PendingMethod::class.java.classLoader)
            this.dim = parcel.readByte() > 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(this.callback, flags)
            parcel.writeByte((if (this.dim) 1 else 0).toByte());
        }

        companion object CREATOR : Parcelable.Creator<Param> {
            override fun createFromParcel(parcel: Parcel): Param {
                return Param(parcel)
            }

            override fun newArray(size: Int): Array<Param?> {
                return arrayOfNulls(size)
            }
        }
    }
}
