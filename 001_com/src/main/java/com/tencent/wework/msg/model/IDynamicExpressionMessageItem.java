/*
 * Gives access to a message's emotion payload and emoji info, and loads emoji content with self
 * and autoplay flags.
 */
package com.tencent.wework.msg.model;

import com.tencent.pb.emoji.storage.EmojiInfo;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public interface IDynamicExpressionMessageItem {
    WwRichmessage.EmotionMessage getEmotionMsg();
    EmojiInfo getEmojiInfo();
    void setEmojiInfo(EmojiInfo emojiInfo);

    void setEmojiContent(WwRichmessage.EmotionMessage emotionMessage, boolean isSelf, boolean isAutoPlay);
}
