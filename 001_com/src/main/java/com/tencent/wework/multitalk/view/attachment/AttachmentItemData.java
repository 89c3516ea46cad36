/*
 * Adapts six kinds of attachment (images, plain files, chat message files, videos, links and
 * online documents) to the common ItemData contract. Each nested type supplies a display name, a
 * size, an image URL for the thumbnail, a fallback drawable and one identifying string for equals.
 * PhotoViewHolder loads getUrl when it is non-empty and otherwise shows getDrawableResId, so the
 * types whose getUrl returns null or an empty string are shown by their icon. Sizes are either
 * given at construction or, for images and videos without a positive size, measured on disk on
 * first request and then kept in the field. Objects of different nested types never compare equal.
 */
package com.tencent.wework.multitalk.view.attachment;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.model.ImageEncryptPack;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprise.worklog.api.ItemData;
import com.tencent.wework.foundation.model.pb.WwRichmessage;
import com.tencent.wework.foundation.model.pb.WwRichmessageBase;
import com.tencent.wework.msg.api.IMsgItem;
import com.tencent.wework.msg.controller.FileDownloadPreviewActivity;
import com.tencent.weworklocal.foundation.utils.ModelConverterUtil;

import java.util.ArrayList;
import java.util.List;

public class AttachmentItemData {

    /**
     * Image attachment that may point at a local file, a remote URL, or both; a non-empty
     * localPath wins for loading and preview, while equality and the size lookup use url only.
     */
    public static class ImageItemData extends ItemData {

        /**
         * Builds one URL-only item per array entry, in the same order; an empty array gives an
         * empty list, and a null array throws NullPointerException in the for-each.
         */
        public static List<ItemData> asList(String[] urls) {
            ArrayList<ItemData> items = new ArrayList<>();
            for (String url : urls) {
                items.add(new ImageItemData(url));
            }
            return items;
        }

        /**
         * The other fields keep their defaults, so size is 0 and getSize will later search the
         * image cache for a file to measure.
         */
        public ImageItemData(String url) {
            this.url = url;
        }

        public ImageItemData(String url, String name, long size) {
            this.url = url;
            this.name = name;
            this.size = size;
        }

        /**
         * 允许选择本地或远程
         */
        public ImageItemData(String localPath, String name, long size, String url, String aesKey, String md5) {
            this.localPath = localPath;
            this.name = name;
            this.size = size;
            this.url = url;
            this.aesKey = aesKey;
            this.md5 = md5;
        }

        /**
         * A value of 0 or less means unknown, and getSize then fills it in on demand.
         */
        public long size;
        public String name;

        /**
         * These start as empty strings, so a URL-only item selects url in getUrl and
         * getImagePreviewUrl.
         */
        public String localPath = "";
        public String url = "";
        public String aesKey = "";
        public String md5 = "";

        @Override
        public String getUrl() {
            // Example: localPath "/sdcard/a.jpg" with a remote url returns the local path;
            // localPath "" returns url.
            return StringUtil.isEmpty(this.localPath) ? this.url : this.localPath;
        }

        @Override
        public String getImagePreviewUrl() {
            return StringUtil.isEmpty(this.localPath) ? this.url : this.localPath;
        }

        @Override
        public String getDisplayName() {
            return name;
        }

        @Override
        public long getSize() {
            // This lookup only runs while size is not positive; once a positive size is stored,
            // later calls return it without touching the cache or disk, but a measured length of 0
            // repeats the lookup on every call.
            if (size <= 0) {
                // cached image path types, in search order
                List<String> allImagePathsByUrl = ImageCacheEngine.getSingleInstance()
                        .getAllImagePathsByUrl(url, false, new int[]{3, 2, 0, 4, 1});
                String localPath = null;
                // Takes the first candidate that exists on disk, so the order of the type array
                // above decides which copy is measured; if none exists, null is passed to
                // getFileSize.
                for (String path : allImagePathsByUrl) {
                    if (FileUtil.isFileExist(path)) {
                        localPath = path;
                        break;
                    }
                }
                size = FileUtil.getFileSize(localPath);
            }
            return size;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || !(obj instanceof ImageItemData)) {
                return false;
            }
            // Images match by remote url alone, so two items that differ only in localPath compare
            // equal.
            return TextUtil.equalsString(url, ((ImageItemData) obj).url);
        }
    }

    /**
     * Plain file attachment identified by fileId; it has no image URL, so it is always shown by a
     * file-type icon derived from its local path.
     */
    public static class FileItemData extends ItemData {

        public String localUrl;
        public String fileId;
        public String fileName;
        public String md5;
        public long size;

        /**
         * Size is read from the local file only here; any Throwable from that read is swallowed
         * and leaves size at 0, and getSize does not measure again.
         */
        public FileItemData(String localUrl, String fileId, String fileName, String md5) {
            this.localUrl = localUrl;
            this.fileId = fileId;
            this.fileName = fileName;
            this.md5 = md5;
            try {
                this.size = FileUtil.getFileSize(localUrl);
            } catch (Throwable t) {
            }
        }

        @Override
        public String getDisplayName() {

            // A null or empty name is replaced by the generic file label; the check does not trim,
            // so a blank name is kept as it is.
            if (TextUtil.isNullOrEmptyWithoutTrim(fileName)) {
                return WwUtil.getString(R.string.common_file);
            }
            return fileName;
        }

        @Override
        public String getUrl() {
            return null;
        }

        @Override
        public String getImagePreviewUrl() {
            return null;
        }

        @Override
        public long getSize() {
            return size;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || !(obj instanceof FileItemData)) {
                return false;
            }
            return TextUtil.equalsString(fileId, ((FileItemData) obj).fileId);
        }

        @Override
        public int getDrawableResId() {
            // Maps the local path to a file-type icon and then to its preview variant; a result of
            // 0 or less means no match and falls back to the generic other-files drawable.
            int drawableResId = FileDownloadPreviewActivity.switchToPreviewResource(CollectionEntity.getPopFileTypeImageResource(localUrl));
            if (drawableResId > 0) {
                return drawableResId;
            } else {
                return R.drawable.preview_file_others;
            }
        }
    }

    /**
     * File attachment taken from a chat message, or built directly from known file fields; in the
     * second case messageItem stays null, which leaves the encryption pack unfilled and forces the
     * generic icon.
     */
    public static class MessageItemData extends ItemData {

        public final IMsgItem messageItem;

        public String filename;
        public long filesize;
        public String fileId;
        public byte[] md5;

        public MessageItemData(IMsgItem messageItem) {

            this.messageItem = messageItem;

            // A null message, or file content that does not convert, leaves filename, fileId and
            // md5 null and filesize 0.
            if (messageItem != null) {
                WwRichmessage.FileMessage fileMessage = ModelConverterUtil.covertToSaasPbFileMessage(messageItem.getFileContent());
                if (fileMessage != null) {
                    // The converted message holds the name as UTF-8 bytes, so it is decoded here;
                    // fileId and md5 come from the message item itself, not from the converted
                    // message.
                    this.filename = TextUtil.newUTF8String(fileMessage.fileName);
                    this.filesize = fileMessage.size;
                    this.fileId = messageItem.getFileId();
                    this.md5 = messageItem.getMd5();
                }
            }
        }

        public MessageItemData(String fileId, String filename, long filesize, byte[] md5) {

            this.messageItem = null;

            this.fileId = fileId;
            this.filename = filename;
            this.filesize = filesize;
            this.md5 = md5;
        }

        @Override
        public String getUrl() {
            return null;
        }

        /**
         * Depends on getDrawableResId, so only message-backed items can report true; an item built
         * from fields always gets the other-files drawable.
         */
        public boolean isImageFile() {
            return R.drawable.preview_file_image == getDrawableResId();
        }

        public String getFileName(){
            return this.filename;
        }

        /**
         * Copies the keys needed to fetch the encrypted file from the message, with the AES key
         * bytes decoded by the platform default charset; without a message the pack is returned as
         * newly constructed and autoComplete is not called.
         */
        public ImageEncryptPack getImageEncryptPack(){
            ImageEncryptPack pack = new ImageEncryptPack();
            if (this.messageItem != null) {
                pack.mKey = this.messageItem.getFileId();
                pack.mFileEncryptSize = this.messageItem.getFileEncryptSize();
                pack.mAeskey = new String(this.messageItem.getmAesKey());
                pack.mEncryptKey = this.messageItem.getFileEncryptKey();
                pack.mRandomKey = this.messageItem.getFileRandomKey();
                pack.mSessionId = this.messageItem.getFileSessionId();
                pack.autoComplete();
            }
            return pack;
        }

        @Override
        public int getDrawableResId() {
            if (this.messageItem != null) {
                // The icon is chosen from the name's extension, e.g. "report.pdf" gives ".pdf",
                // and the mapped value is returned as it is.
                int drawableResId = FileDownloadPreviewActivity.switchToPreviewResource(CollectionEntity.getPopFileTypeImageResource(getDotExtName()));
                return drawableResId;
            } else {
                return R.drawable.preview_file_others;
            }
        }

        /**
         * Returns the extension from the last dot onward, dot included: "a.b.txt" gives ".txt" and
         * "a." gives "."; a null name or one without a dot gives an empty string.
         */
        public String getDotExtName() {
            String fileName = getFileName();
            if (fileName == null) {
                return "";
            }
            int separatorIndex = fileName.lastIndexOf('.');
            if (separatorIndex < 0) {
                return "";
            }
            return fileName.substring(separatorIndex);
        }

        @Override
        public String getImagePreviewUrl() {
            return null;
        }

        @Override
        public String getDisplayName() {
            if (TextUtil.isNullOrEmptyWithoutTrim(filename)) {
                return WwUtil.getString(R.string.common_file);
            }
            return filename;
        }

        @Override
        public long getSize() {
            return filesize;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || !(obj instanceof MessageItemData)) {
                return false;
            }
            // Matches by fileId only, so a message-backed item and one built from fields with the
            // same id compare equal.
            return TextUtil.equalsString(this.fileId, ((MessageItemData) obj).fileId);
        }
    }

    /**
     * Video attachment shown by its thumbnail image and identified by the remote video file id.
     */
    public static class VideoItemData extends ItemData {

        public String videoLocalPath;
        public String videoFileId;
        public String thumbPicLocalPath;
        public String thumbPicUrl;
        public String name;
        public long size;
        public int playTime;
        public String aesKey;

        public VideoItemData(String videoLocalPath, String videoFileId, String thumbPicLocalPath, String thumbPicUrl, String name, long size, int playTime, String aesKey) {
            this.videoLocalPath = videoLocalPath;
            this.videoFileId = videoFileId;
            this.thumbPicLocalPath = thumbPicLocalPath;
            this.thumbPicUrl = thumbPicUrl;
            this.name = name;
            this.size = size;
            this.playTime = playTime;
            this.aesKey = aesKey;
        }

        @Override
        public String getUrl() {
            // Prefers the remote thumbnail URL and falls back to the local thumbnail path when the
            // URL is null or empty.
            return StringUtil.isNullOrEmpty(thumbPicUrl) ? thumbPicLocalPath : thumbPicUrl;
        }

        @Override
        public String getDisplayName() {
            return name;
        }

        @Override
        public long getSize() {
            // Measures the local video file only when no positive size is set and stores the
            // result, so later calls skip the disk read unless the length was 0.
            if (size <= 0) {
                size = FileUtil.getFileSize(videoLocalPath);
            }
            return size;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || !(obj instanceof VideoItemData)) {
                return false;
            }
            return TextUtil.equalsString(videoFileId, ((VideoItemData) obj).videoFileId);
        }

        @Override
        public String getImagePreviewUrl() {
            return null;
        }
    }

    /**
     * Web link attachment; its thumbnail comes from imageUrl, its identity is url, and its size is
     * always 0.
     */
    public static class LinkItemData extends ItemData {

        public String title;
        public String desc;
        public String url;
        public String imageUrl;

        public LinkItemData(String title, String url, String imageUrl, String desc) {
            this.title = title;
            this.url = url;
            this.imageUrl = imageUrl;
            this.desc = desc;
        }

        @Override
        public String getUrl() {
            // Returns the preview image URL, not the link itself; when it is empty, the default
            // link drawable is shown instead.
            return this.imageUrl;
        }

        @Override
        public String getDisplayName() {
            // Falls back to the description when the title is null or empty; desc is returned
            // unchecked and may itself be null.
            if (TextUtil.isNullOrEmptyWithoutTrim(title)) {
                return desc;
            } else {
                return title;
            }
        }

        @Override
        public long getSize() {
            return 0;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || !(obj instanceof LinkItemData)) {
                return false;
            }
            return TextUtil.equalsString(url, ((LinkItemData) obj).url);
        }

        @Override
        public int getDrawableResId() {
            return R.drawable.link_default;
        }

        @Override
        public String getImagePreviewUrl() {
            return null;
        }
    }

    /**
     * Online document shared as a link message, identified by its decoded link URL; getUrl is
     * always empty, so it is always shown by a document icon.
     */
    public static class WeDocItemData extends ItemData {

        public WwRichmessageBase.LinkMessage linkMessage;
        public String url;

        public WeDocItemData(WwRichmessageBase.LinkMessage linkMessage) {
            this.linkMessage = linkMessage;
            // With a null message, url stays null and getDisplayName returns an empty string.
            if (linkMessage != null) {
                this.url = StringUtil.getStringFromUTF8Chars(linkMessage.linkUrl);
            }
        }

        public WwRichmessageBase.LinkMessage getLinkMessage(){
            return this.linkMessage;
        }

        @Override
        public String getUrl() {
            return "";
        }

        @Override
        public String getDisplayName() {
            if (linkMessage != null) {
                return StringUtil.getStringFromUTF8Chars(linkMessage.title);
            }
            return "";
        }

        @Override
        public long getSize() {
            return 0;
        }

        @Override
        public int getDrawableResId() {
            // Only docType 1 in the document extension selects ic_voip_meeting_attach_excel; a
            // null message, a missing extension or any other type selects the generic document
            // drawable.
            if (linkMessage != null && linkMessage.getExtension(WwRichmessage.tCNTDOCUMENTMESSAGE) != null) {
                if (1 == linkMessage.getExtension(WwRichmessage.tCNTDOCUMENTMESSAGE).docType) {// 表格
                    return R.drawable.ic_voip_meeting_attach_excel;
                }
            }
            return R.drawable.ic_voip_meeting_attach_wedoc;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || !(obj instanceof WeDocItemData)) {
                return false;
            }
            return TextUtil.equalsString(this.url, ((WeDocItemData) obj).url);
        }

        @Override
        public String getImagePreviewUrl() {
            return null;
        }
    }


}
