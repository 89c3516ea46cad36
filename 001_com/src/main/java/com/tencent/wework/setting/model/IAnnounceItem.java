/*
 * Read-only view of an announcement entry: ids, sender, subject, content, times, attachment count,
 * picture address and the wrapped source object. It also has a style type used to choose the list
 * layout and an enum of the data categories an announcement can belong to.
 */
package com.tencent.wework.setting.model;

public interface IAnnounceItem {
    int ANNOUNCE_ITEM_STYLE_TYPE_NORMAL = 0;//通用
    int ANNOUNCE_ITEM_STYLE_TYPE_CONVER_LIST = 1;//公告-会话列表
    /**
     * Number of style types, not a style; layouts are expected to use values from 0 up to, but not
     * including, this count.
     */
    int ANNOUNCE_ITEM_STYLE_TYPE_COUNT = 2;//Type 的数量，与默认无关

    long getItemId();

    long getAnnounceSendTime();

    String getAnnounceContent();

    String getAnnounceId();

    String getAnnounceSender();

    String getAnnounceSubject();

    int getItemStyleType();

    String getAnnounceTime();

    int getAttachmentCount();
    //获取图片地址
    String getPicUrl();

    Object getOrgItemData();

    enum AnnounceDataType {
        ANNOUNCE_DATA_TYPE_SEND(0),     //发送的
        ANNOUNCE_DATA_RECEIVED(1),      //接受到
        ANNOUNCE_DATA_DRAFT(2),         //草稿
        /**
         * The numeric values skip 3, so they cannot be used as a dense index.
         */
        ANNOUNCE_DATA_TYPE_CONVER_LIST(4);//会话的

        private int mValue;

        AnnounceDataType(int value) {
            this.mValue = value;
        }

        public int value() {
            return mValue;
        }

        /**
         * Maps a stored int back to its constant by comparing against each value() and returns
         * null for anything unmatched, such as 3. It sits beside the enum's built-in
         * valueOf(String).
         */
        static public AnnounceDataType valueOf(int val) {
            if (val == ANNOUNCE_DATA_RECEIVED.value()) {
                return ANNOUNCE_DATA_RECEIVED;
            } else if (val == ANNOUNCE_DATA_DRAFT.value()) {
                return ANNOUNCE_DATA_DRAFT;
            } else if (val == ANNOUNCE_DATA_TYPE_SEND.value()) {
                return ANNOUNCE_DATA_TYPE_SEND;
            } else if (val == ANNOUNCE_DATA_TYPE_CONVER_LIST.value()) {
                return ANNOUNCE_DATA_TYPE_CONVER_LIST;
            }
            return null;
        }

    }

}
