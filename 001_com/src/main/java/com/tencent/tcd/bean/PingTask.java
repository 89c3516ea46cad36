package com.tencent.tcd.bean;

/**
 * The result of pinging one address during the network check.
 */
public class PingTask {
    public String url;
    public String description;
    public int successTime;
    public int totalPingTime;
}
