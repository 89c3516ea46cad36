/*
 * Describes one emoji group: a type code, an icon resource or URL, a group id and a list of
 * EmojiInfo. The int constructor calls the overridable initGroup hook, which is empty here and
 * filled in by subclasses such as EmojiGroupCustomCollect. The EmotionGroupInfo constructor
 * instead builds a preset-download group directly from a WwCollection.EmotionGroupInfo message.
 */
package com.tencent.pb.emoji.storage;

import com.veltevio.wxwork.R;
import com.tencent.pb.emoji.model.SubCoreEmoji;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.weworklocal.foundation.model.pb.WwCollection;

import java.util.ArrayList;
import java.util.List;

public class EmojiGroupInfo {
    /**
     * 系统表情1
     */
    public static final int TYPE_SYSTEM_GAME1 = 1;

    /**
     * 系统表情2
     */
    public static final int TYPE_SYSTEM_GAME2 = 2;

    /**
     * 自定义表情，收藏导入
     */
    public static final int TYPE_CUSTOM = 3;

    /**
     * 自定义表情，接收的GIF
     */
    public static final int TYPE_RECEIVE = 4;

    /**
     * 线上预存服务表情
     */
    public static final int TYPE_PRESET_DOWNLOAD = 5;

    /**
     * 联网搜索微信表情
     */
    public static final int TYPE_WX_SEARCH = 7;


    public int mType = 0;
    public int mIconResId = R.drawable.expression85;

    public String mIconUrl = "";
    public String mGrpId = "";
    public List<EmojiInfo> mEmojiInfoList = null;

    /**
     * initGroup runs inside this constructor before any subclass field initializers, so an
     * override can rely only on fields declared here.
     */
    public EmojiGroupInfo(int type) {
        mType = type;
        initGroup();
    }

    protected void initGroup() {

    }

    /**
     * Every entry becomes an EmojiInfo built by the emoji storage with type TYPE_PRESET_DOWNLOAD
     * and this group's id. A null or empty infoList leaves an empty, non-null list. initGroup is
     * not called on this path.
     */
    public EmojiGroupInfo(WwCollection.EmotionGroupInfo emotionGroupInfo) {
        mEmojiInfoList = new ArrayList<EmojiInfo>();
        mGrpId = StringUtil.getStringFromUTF8Chars(emotionGroupInfo.groupId);
        mType = EmojiGroupInfo.TYPE_PRESET_DOWNLOAD;
        String groupiconfileId = StringUtil.getStringFromUTF8Chars(emotionGroupInfo.groupiconfileId);
        String groupiconaesKey = StringUtil.getStringFromUTF8Chars(emotionGroupInfo.groupiconaesKey);
        if (!(StringUtil.isNullOrEmpty(groupiconfileId) || StringUtil.isNullOrEmpty(groupiconaesKey))) {
            // 文件夹头像的 fileId 与 aesKey 暂未使用
        }

        String groupiconUrl = StringUtil.getStringFromUTF8Chars(emotionGroupInfo.groupiconUrl);
        // An empty icon URL leaves mIconUrl at "" and the icon resource at its default.
        if (!StringUtil.isNullOrEmpty(groupiconUrl)) {
            mIconUrl = groupiconUrl;
        }

        if (emotionGroupInfo.infoList != null &&
                emotionGroupInfo.infoList.length > 0) {
            for (WwCollection.EmotionInfo emotionInfo : emotionGroupInfo.infoList) {
                EmojiInfo emojiInfo = SubCoreEmoji.getEmojiStorage()
                        .pureCreateSysCoverEmoji(EmojiGroupInfo.TYPE_PRESET_DOWNLOAD,
                                StringUtil.getStringFromUTF8ByteString(emotionInfo.md5),
                                StringUtil.getStringFromUTF8Chars(emotionInfo.description), "",
                                StringUtil.getStringFromUTF8Chars(emotionInfo.coverUrl),
                                StringUtil.getStringFromUTF8Chars(emotionInfo.emoUrl),
                                StringUtil.getStringFromUTF8Chars(emotionGroupInfo.groupId),
                                emotionInfo.width, emotionInfo.height);
                mEmojiInfoList.add(emojiInfo);
            }
        }
    }

    public int getIconSrc() {
        return mIconResId;
    }

    public List<EmojiInfo> getEmojiThumbList() {
        // Returns the group's own list, so changes made by the caller show up in the group.
        return mEmojiInfoList;
    }

    public int getEmojiCount() {
        // Needs mEmojiInfoList to be set: after the int constructor it stays null unless initGroup
        // assigned it.
        return mEmojiInfoList.size();
    }

}
