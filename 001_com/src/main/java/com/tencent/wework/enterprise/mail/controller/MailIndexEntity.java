/*
 * Keeps an email address in the inherited name field, so both accessors share one value.
 */
package com.tencent.wework.enterprise.mail.controller;

import android.indexablelistview.IndexEntity;

class MailIndexEntity extends IndexEntity {
    MailIndexEntity() {
    }

    public void setEmailAddr(String emailAddr) {
        setName(emailAddr);
    }

    public String getEmailAddr() {
        return getName();
    }
}
