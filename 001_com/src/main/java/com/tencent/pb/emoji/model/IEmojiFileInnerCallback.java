/*
 * Reports an emoji result together with an md5 and a success flag.
 */
package com.tencent.pb.emoji.model;

import com.tencent.pb.emoji.storage.EmojiInfo;

public interface IEmojiFileInnerCallback {
    void onResult(String md5, EmojiInfo info, boolean result);
}
