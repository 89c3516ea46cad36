/*
 * The contract for an object that claims URLs by prefix and can later detach.
 */
package com.tencent.wework.common.web;

public interface IUrlHandler {
    boolean handleUrl(String url);

    void detach();

    String getHandledUrlPrefix();
}
