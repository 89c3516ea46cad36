/*
 * Read-only accessors for an announcement carried by a message, including its URLs, sender,
 * attachment count and security flag.
 */
package com.tencent.wework.msg.model;

public interface IAnnouncementMessageItem {
    String getAnnouncementID();

    String getAnnouncementTitle();

    String getAnnouncementAbstract();

    String getAnnouncementNewUrl();

    String getAnnouncementPicUrl();

    String getAnnouncementSenderName();

    int getAnnouncementAttachmentCount();

    String getAnnouncementFinalUrl();

    boolean isAnnouncementSecurity();
}
