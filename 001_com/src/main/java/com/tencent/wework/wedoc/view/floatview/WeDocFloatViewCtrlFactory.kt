/*
 * Single shared controller for the doc-preview floating window. The first call to show creates and
 * attaches one FloatingPreviewView, and later calls reuse it. hide, reShow and dismiss act on that
 * view only if it exists. The latest params given to show are stored and read when the window is
 * tapped, which opens a doc preview activity for them.
 */
package com.tencent.wework.wedoc.view.floatview

import android.content.Context
import android.util.Log
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.wedoc.controller.DocPreviewActivity
import com.tencent.wework.wedoc.model.api.DocPreviewActivity_Params

/**
 * 用来控制移动端悬浮窗统一管理
 */

class WeDocFloatViewCtrlFactory private constructor() {

    private var mFloatingPreviewView: FloatingPreviewView? = null
    private var mParam: DocPreviewActivity_Params? = null

    /**
     * 创建悬浮窗，并显示
     * @param context
     * @param param
     */
    fun show(context: Context , param: DocPreviewActivity_Params?){
        this.mParam = param
        if (mFloatingPreviewView == null){
            createFloatingView(context)
        }
        // The click listener is set again on every show and captures this call's context, while
        // the params are read from mParam at tap time.
        setOnClickListener(mFloatingPreviewView, context)
    }

    private fun createFloatingView(context: Context){
        mFloatingPreviewView = FloatingPreviewView(context, WeDocFloatIcon.DOC)
        mFloatingPreviewView!!.attachToWindow()
    }

    fun dismiss(){
        if (mFloatingPreviewView != null){
            mFloatingPreviewView!!.dismiss()
        }
    }

    fun hide(){
        if (mFloatingPreviewView != null){
            mFloatingPreviewView!!.hide()
        }
    }

    fun reShow(){
        if (mFloatingPreviewView != null){
            mFloatingPreviewView!!.show()
        }
    }

    private fun setOnClickListener(mFloatingPreviewView: FloatingPreviewView?, context: Context) {
        mFloatingPreviewView?.setOnClickListener{
            // If no params are stored, a tap does nothing.
            mParam?.let {
                Log.d(TAG, "onclick")
                WwUtil.startActivitySafely(DocPreviewActivity.obtainIntent(context, it))
            }
        }
    }

    companion object{

        const val TAG: String = "WeDocFloatViewCtrlFactory"

        private var instance: WeDocFloatViewCtrlFactory? = null
        @JvmStatic
        fun get(): WeDocFloatViewCtrlFactory {
            // Creates the instance on the first call and returns that same instance afterwards.
            return instance
                ?: WeDocFloatViewCtrlFactory().also { instance = it }
        }
    }
}
