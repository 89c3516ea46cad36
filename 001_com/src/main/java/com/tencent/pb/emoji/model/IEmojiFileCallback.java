/*
 * Tells a caller whether decoding the given emoji succeeded.
 */
package com.tencent.pb.emoji.model;

import com.tencent.pb.emoji.storage.EmojiInfo;

public interface IEmojiFileCallback {
    void onResult(EmojiInfo info, boolean result);
}
