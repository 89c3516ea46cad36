package oicq.wlogin_sdk.request;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the QQ sign-in SDK's signature set of a user, with the domains asked keys for.
 */
public class WUserSigInfo {
    public String uin;
    public List<String> _domains = new ArrayList<>();
}
