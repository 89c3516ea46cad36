/*
 * Plain holder for one single-talk member's clientId, status and reason; clientId defaults to
 * empty rather than null.
 */
package com.tencent.pb.multitalk.sdk;

public class SingleTalkMember {
    public String clientId = "";
    public int status;
    public int reason;

    @Override
    public String toString() {
        return "SingleTalkMember [clientId=" + clientId + ", status=" + status + ", reason=" + reason + "]";
    }
}
