/*
 * Holds an organization domain plus intranet and extranet hosts and ports, all defaulting to empty
 * strings.
 */
package com.tencent.wework.login.model;

public class DomainConfig {
    public String orgDomain = "";
    public String intrnetHost = "";
    public String intranetPort = "";
    public String extrnetHost = "";
    public String extranetPort = "";
}
