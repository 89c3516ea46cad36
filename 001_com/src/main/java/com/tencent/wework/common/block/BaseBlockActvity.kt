/*
 * Hosts a BaseBlockManager in an activity: onCreate sets the layout, starts the shared WhiteBoard
 * and creates every block against the content view, and later lifecycle and onTPFEvent calls reach
 * the manager after the activity's own handling.
 */
package com.tencent.wework.common.block

import android.os.Bundle
import android.view.ViewGroup
import com.tencent.wework.common.controller.SuperActivity

/**
 * 基础块activity，便于使用
 */
abstract class BaseBlockActvity : SuperActivity() {

    protected abstract val blockManager: BaseBlockManager

    val whiteBoard = WhiteBoard()

    /**
     * 更简便
     */
    abstract fun getPageContainer(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before blockManager.onCreate so that blocks looking up ids under
        // android.R.id.content find this layout.
        setContentView(getPageContainer())
        whiteBoard.onCreate()
        blockManager.onCreate(
            whiteBoard,
            window.decorView.findViewById(android.R.id.content) as ViewGroup
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Blocks are destroyed before the WhiteBoard they read from.
        blockManager.onDestroy()
        whiteBoard.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        blockManager.onResume()
    }

    override fun onTPFEvent(
        topic: String?,
        msgCode: Int,
        arg1: Int,
        arg2: Int,
        obj: Any?
    ) {
        super.onTPFEvent(topic, msgCode, arg1, arg2, obj)
        blockManager.onTPFEvent(topic, msgCode, arg1, arg2, obj)
    }

    override fun onPause() {
        super.onPause()
        blockManager.onPause()
    }

}
