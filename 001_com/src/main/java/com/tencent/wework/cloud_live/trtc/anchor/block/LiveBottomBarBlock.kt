/*
 * Attaches sign-in entrance child blocks to the anchor's bottom bar.
 */
package com.tencent.wework.cloud_live.trtc.anchor.block

import android.view.View
import com.tencent.wework.cloud_live.trtc.views.LiveBottomBar
import com.tencent.wework.common.block.BaseUiBlock

class LiveBottomBarBlock(id:Int):BaseUiBlock(id) {

    override fun onCreate(rootView: View) {
        super.onCreate(rootView)
        // Only a LiveBottomBar root gets children: one AnchorSignInEntranceBlock for its education
        // sign-in view and one for its normal sign-in view. Any other root view gets none.
        if(blockRootView is LiveBottomBar){
            val eduAnchorSignEntranceBlock = AnchorSignInEntranceBlock((blockRootView as LiveBottomBar).getEduSignInView())
            addBlock(eduAnchorSignEntranceBlock)
            val normalAnchorSignEntranceBlock = AnchorSignInEntranceBlock((blockRootView as LiveBottomBar).getNormalSignInView())
            addBlock(normalAnchorSignEntranceBlock)
        }
    }

}
