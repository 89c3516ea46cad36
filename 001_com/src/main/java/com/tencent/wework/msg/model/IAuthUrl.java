/*
 * Exposes a URL together with its AES key and auth key.
 */
package com.tencent.wework.msg.model;

public interface IAuthUrl {
    String getUrl();
    String getUrlAesKey();
    String getUrlAuthKey();
}
