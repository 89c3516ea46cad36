/*
 * Names the message topic and event code that tag cloud-live push notification events.
 */
package com.tencent.wework.cloud_live.cloudlive.model;

public class CloudLiveEvent {

    public interface Topic {
        String CLOUD_LIVE_MESSAGE_EVENT_TOPIC = "CLOUD_LIVE_MESSAGE_EVENT_TOPIC";
    }

    public interface EventCode {
        int CLOUD_LIVE_PUSH_NOTIFY_MESSAGE_DATA = 1001;
    }
}
