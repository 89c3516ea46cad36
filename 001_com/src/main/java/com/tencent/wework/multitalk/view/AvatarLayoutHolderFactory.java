/*
 * Picks the cell implementation by grid position: position 1 gets a SingleAvatarLayoutHolder
 * layout, and every other position gets an AvatarLayoutHolder layout. It is shared through one
 * static instance.
 */
package com.tencent.wework.multitalk.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.tencent.wecall.talkroom.model.TalkRoomContext;

public class AvatarLayoutHolderFactory implements IVoipLayoutHolder.Factory {

    private static final AvatarLayoutHolderFactory INSTANCE = new AvatarLayoutHolderFactory();

    public static AvatarLayoutHolderFactory sharedFactory() {
        return INSTANCE;
    }

    @Override
    public RelativeLayout inflateLayout(Context context, long memberId, int flag, int position, TalkRoomContext.VideoDecodeInfo videoDecodeInfo) {
        if (position == 1) {
            return SingleAvatarLayoutHolder.inflateAvatarLayout(context, memberId, flag, videoDecodeInfo);
        }
        return AvatarLayoutHolder.inflateAvatarLayout(context, memberId, flag, videoDecodeInfo);
    }

    /**
     * Returns true when the layout's tagged holder is not the type its position needs, or when the
     * tag is null or of another type. Example: a SingleAvatarLayoutHolder tag at position 1 gives
     * false.
     */
    @Override
    public boolean isRecycled(RelativeLayout layout, int flag, int position) {
        try {
            IVoipLayoutHolder holder = (IVoipLayoutHolder) layout.getTag();
            if (position == 1) {
                return !(holder instanceof SingleAvatarLayoutHolder);
            }
            return !(holder instanceof AvatarLayoutHolder);
        } catch (Exception ignored) {

        }
        return true;
    }
}
