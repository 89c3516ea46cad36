package com.tencent.tcd.sender;

/**
 * Who starts the engine: the user's corp, nickname and auth info, and the language of the tips.
 */
public class TCDSenderConfig {
    public String corpId;
    public String nickName;
    public String authInfo;
    /**
     * TCDConstants.LanguageType.
     */
    public int language;
}
