/*
 * Shared constants for mail protocol codes and for the sync mail count levels of 100, 200 and 500.
 */
package com.tencent.wework.enterprise.mail.model;

public interface MailDefine {

    interface ProtocolType {
        int PT_UNKNOWN = 0;
        int PT_IMAP = 1;
        int PT_POP3 = 3;
        int PT_ACTIVESYNC = 4;
        int PT_BIZMAIL = 5;
        /**
         * Set at 100, above every other protocol code listed here.
         */
        int PT_END = 100;
        int PT_QQMAIL = 6;
    }

    interface SyncMailCount {
        int SYNC_MAIL_COUNT_LOW = 100;
        int SYNC_MAIL_COUNT_MIDDLE = 200;
        int SYNC_MAIL_COUNT_HIGH = 500;
    }
}
