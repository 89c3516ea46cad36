/*
 * Audience-side block manager. loadBlocks registers the player block and then the sign-in block,
 * both bound to the root_view id.
 */
package com.tencent.wework.cloud_live.audience;

import com.tencent.wework.cloud_live.audience.block.AudiencePlayerBlock;
import com.tencent.wework.cloud_live.audience.block.AudienceSignInBlock;
import com.tencent.wework.common.block.BaseBlockManager;
import com.tenpay.R;

/**
* <p>
* 观众端处理
* </p>
*/
public class LiveAudienceBlockManager extends BaseBlockManager {
    /**
     * A type value callers can pass to the constructor, which forwards it unchanged to
     * BaseBlockManager.
     */
    public static final int TYPE_COMMON = 0;

    public LiveAudienceBlockManager(int type) {
        super(type);
    }

    @Override
    public void loadBlocks() {
        addBlock(new AudiencePlayerBlock(R.id.root_view));
        addBlock(new AudienceSignInBlock(R.id.root_view));
    }
}
