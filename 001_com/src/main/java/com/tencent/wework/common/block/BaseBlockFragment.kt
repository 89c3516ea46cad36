/*
 * Hosts a BaseBlockManager in a fragment with the same forwarding as BaseBlockActvity, but blocks
 * are created in onViewCreated and look up views in the host activity's content view, not in the
 * fragment's own view.
 */
package com.tencent.wework.common.block

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.tencent.wework.common.controller.SuperFragment

/**
 * 基础块fragmen，便于使用
 */
abstract class BaseBlockFragment : SuperFragment() {

    protected abstract val blockManager: BaseBlockManager

    /**
     * 白板，多个块共享
     */
    protected val whiteBoard = WhiteBoard()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        whiteBoard.onCreate()
        // If the fragment has no activity or window, blocks are never created, although the
        // WhiteBoard has already been started.
        activity?.window?.let {
            blockManager.onCreate(
                whiteBoard,
                it.decorView.findViewById(android.R.id.content) as ViewGroup
            )
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Blocks are torn down in onDestroy, not in onDestroyView.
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
