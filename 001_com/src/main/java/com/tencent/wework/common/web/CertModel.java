package com.tencent.wework.common.web;

import java.util.Map;

/**
 * 证书对象
 */
public class CertModel {
    public String ip;
    /**
     * Held as a string like ip, not as a number.
     */
    public String port; // 端口
    public String credential;   // 身份标识
    public Map<String, String> androidAttrMap;  // 证书属性表
    public String encryptType;  // 私钥算法类型
    public int keySize; // 证书私钥长度
    public String upgradeType;  // 升级列表类型
}
