/*
 * Builds test emoji data. Two methods turn every regular file in a fixed local folder into
 * custom-group EmojiInfo records and copy each file into the account emoji directory under its
 * content MD5. A third builds an in-memory EmotionGroupList with one group of two entries, in the
 * shape the EmojiGroupInfo(EmotionGroupInfo) constructor reads. The static variant also renders a
 * thumbnail through EmojiInfo.getStaticBitmap and rekeys the record by that thumbnail's MD5.
 * Callers reach these methods through the lazily created singleton, which is the class's only
 * state.
 */
package com.tencent.pb.emoji.model;

import com.tencent.pb.emoji.storage.EmojiGroupInfo;
import com.tencent.pb.emoji.storage.EmojiInfo;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.MD5Util;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.pb.WwCollection;

import java.io.File;
import java.util.ArrayList;

public class TestCaseManager
{
	/**
	 * Volatile so that a thread which sees a non-null value in the unlocked first check of
	 * getTestCaseManager also sees a fully constructed object.
	 */
	private static volatile TestCaseManager sTestCaseManager = null;
	private static final String TAG = "TestCaseManager";

	public static TestCaseManager getTestCaseManager()
	{
		// The outer check skips locking once the instance exists. The inner check under the class
		// lock stops two threads that both saw null from each creating an instance.
		if(sTestCaseManager == null)
		{
            synchronized (TestCaseManager.class)
            {
                if(sTestCaseManager == null)
                {
                    sTestCaseManager = new TestCaseManager();
                }
            }
		}
		return sTestCaseManager;
	}

    /**
     * Returns null when the folder is missing, is not a directory, cannot be listed or is empty. A
     * folder holding only subdirectories yields an empty list instead.
     */
    public ArrayList<EmojiInfo> getTestStaticCustomEmoji(){
        String folderPath = FileUtil.getPath(-1, "/weworkstatictestemoji", "");
        File file = new File(folderPath);
        if(file.exists() && file.isDirectory()){
            // 如果是文件夹，则取文件夹中的表情图片文件
            File[] fileList = file.listFiles();
            if(fileList != null && fileList.length > 0){
                ArrayList<EmojiInfo> emojiInfoArrayList = new ArrayList<>();
                for(File itemFile : fileList){
                    if(itemFile.exists() && itemFile.isFile()){
                        String md5 = MD5Util.getMD5(itemFile);
                        int emojiType = 0;
                        // Extension matching is case-sensitive and covers only two cases: "a.png"
                        // gives TYPE_PNG and "a.gif" gives TYPE_GIF, while "a.PNG" or "a.jpg"
                        // keeps type 0.
                        if(itemFile.getName().endsWith(".png")){
                            emojiType = EmojiInfo.TYPE_PNG;
                        }else if(itemFile.getName().endsWith(".gif")){
                            emojiType = EmojiInfo.TYPE_GIF;
                        }
                        EmojiInfo emojiInfo = new EmojiInfo(SubCoreEmoji.getAccEmojiPath());
                        emojiInfo.setName(itemFile.getName());
                        emojiInfo.setMd5(md5);
                        emojiInfo.setSize((int)itemFile.length());
                        emojiInfo.setType(emojiType);
                        emojiInfo.setGroupId("");
                        emojiInfo.setGroup(EmojiGroupInfo.TYPE_CUSTOM);
                        // The copy target is the emoji path with the MD5 appended directly. After
                        // getStaticBitmap runs, the code reads a file named with that same MD5
                        // plus "_thumb" in the same place.
                        FileUtil.copyFile(itemFile.getPath(), SubCoreEmoji.getAccEmojiPath() + md5);
                        emojiInfo.getStaticBitmap(WwUtil.APPLICATION_CONTEXT, true, null, false, false);
                        File thumbFile = new File(SubCoreEmoji.getAccEmojiPath() + md5 + "_thumb");
                        // The record's MD5, and below its size, switch from the source file to the
                        // thumbnail. The thumbnail is renamed to its own MD5 plus "_thumb". If
                        // renameTo fails, newMd5File falls back to the original thumbnail so its
                        // length can still be read.
                        md5 = MD5Util.getMD5(thumbFile);
                        emojiInfo.setMd5(md5);
                        File newMd5File = new File(SubCoreEmoji.getAccEmojiPath() + md5 + "_thumb");
                        if(!thumbFile.renameTo(newMd5File)){
                            newMd5File = thumbFile;
                        }
                        emojiInfo.setSize((int)newMd5File.length());
                        emojiInfoArrayList.add(emojiInfo);
                    }
                }
                return emojiInfoArrayList;
            }
        }
        return null;
    }

    /**
     * Same scan and record building as the static variant, but the copy goes to the emoji path, a
     * File.separator and the MD5. No thumbnail is made, so each record keeps the source file's MD5
     * and size.
     */
    public ArrayList<EmojiInfo> getTestDynamicCustomEmoji(){
        String folderPath = FileUtil.getPath(-1, "/weworktestemoji", "");
        File file = new File(folderPath);
        if(file.exists() && file.isDirectory()){
            // 如果是文件夹，则取文件夹中的表情图片文件
            File[] fileList = file.listFiles();
            if(fileList != null && fileList.length > 0){
                ArrayList<EmojiInfo> emojiInfoArrayList = new ArrayList<>();
                for(File itemFile : fileList){
                    if(itemFile.exists() && itemFile.isFile()){
                        String md5 = MD5Util.getMD5(itemFile);
                        int emojiType = 0;
                        if(itemFile.getName().endsWith(".png")){
                            emojiType = EmojiInfo.TYPE_PNG;
                        }else if(itemFile.getName().endsWith(".gif")){
                            emojiType = EmojiInfo.TYPE_GIF;
                        }
                        EmojiInfo emojiInfo = new EmojiInfo(SubCoreEmoji.getAccEmojiPath());
                        emojiInfo.setName(itemFile.getName());
                        emojiInfo.setMd5(md5);
                        emojiInfo.setSize((int)itemFile.length());
                        emojiInfo.setType(emojiType);
                        emojiInfo.setGroupId("");
                        emojiInfo.setGroup(EmojiGroupInfo.TYPE_CUSTOM);
                        FileUtil.copyFile(itemFile.getPath(), SubCoreEmoji.getAccEmojiPath() + File.separator + md5);
                        emojiInfoArrayList.add(emojiInfo);
                    }
                }
                return emojiInfoArrayList;
            }
        }
        return null;
    }

    /**
     * Builds a fixed group with id "100", an icon URL and two 150 by 150 entries, each with URL,
     * cover, description, size, MD5 and type set. The EmojiGroupInfo(EmotionGroupInfo) constructor
     * reads the group id, the icon URL and each entry's MD5, description, cover, URL, width and
     * height, so size and type are unused on that path.
     */
    public WwCollection.EmotionGroupList makeFakeLocalData(){
        WwCollection.EmotionGroupList emotionGroupList = new WwCollection.EmotionGroupList();
        if(emotionGroupList != null && emotionGroupList.emotionGroupList != null && emotionGroupList.emotionGroupList.length > 0){
            return null;
        }
        emotionGroupList.emotionGroupList = new WwCollection.EmotionGroupInfo[1];
        WwCollection.EmotionGroupInfo emotionGroupInfo1 = new WwCollection.EmotionGroupInfo();
        emotionGroupInfo1.groupId = StringUtil.getUTF8Bytes("100");
        emotionGroupInfo1.groupiconUrl = StringUtil.getUTF8Bytes("https://emoji.example/pic/sample/cover-a/0");
        emotionGroupInfo1.infoList = new WwCollection.EmotionInfo[2];
        WwCollection.EmotionInfo emotionInfo1 = new WwCollection.EmotionInfo();
        emotionInfo1.emoUrl = StringUtil.getUTF8Bytes("https://emoji.example/pic/sample/emo-b/0");
        emotionInfo1.coverUrl = StringUtil.getUTF8Bytes("https://emoji.example/pic/sample/cover-a/0");
        emotionInfo1.description = StringUtil.getUTF8Bytes("description");
        emotionInfo1.height = 150;
        emotionInfo1.width = 150;
        emotionInfo1.size = 15943;
        emotionInfo1.md5 = StringUtil.getUTF8Bytes("c0059fa4f781a2a500ec03fade10e9b1");
        emotionInfo1.type = 1;
        emotionGroupInfo1.infoList[0] = emotionInfo1;

        WwCollection.EmotionInfo emotionInfo2 = new WwCollection.EmotionInfo();
        emotionInfo2.emoUrl = StringUtil.getUTF8Bytes("https://emoji.example/pic/sample/emo-c/0");
        emotionInfo2.coverUrl = StringUtil.getUTF8Bytes("https://emoji.example/pic/sample/cover-d/0");
        emotionInfo2.description = StringUtil.getUTF8Bytes("description");
        emotionInfo2.height = 150;
        emotionInfo2.width = 150;
        emotionInfo2.size = 68801;
        emotionInfo2.md5 = StringUtil.getUTF8Bytes("e6f269a19ff2fb61fdb847b39c86ebca");
        emotionInfo2.type = 1;
        emotionGroupInfo1.infoList[1] = emotionInfo2;
        emotionGroupList.emotionGroupList[0] = emotionGroupInfo1;
        return emotionGroupList;
    }
}
