// Stand-in for the mini-program runtime's account state: no runtime account is signed in here.
package com.tencent.luggage.login.account;

public final class WxaAccountManager {
    public static final WxaAccountManager INSTANCE = new WxaAccountManager();

    private WxaAccountManager() {
    }

    public boolean hasLogin() {
        return false;
    }
}
