/*
 * String topic names for message item events: a generic operation topic, plus voice play,
 * play-state and mode changes.
 */
package com.tencent.wework.msg.api;

public class MessageListAdapter_EventTopic {

    public static final String EVENT_TOPIC_MESSAGE_ITEM_OPERATION = "event_topic_message_item_operation";

    public static final String EVENT_TOPIC_MESSAGE_ITEM_VOICE_CLICKPLAY = "event_topic_message_item_voice_clickplay";
    public static final String EVENT_TOPIC_MESSAGE_ITEM_VOICE_PLAY_STATE = "event_topic_message_item_voice_play_state";
    public static final String EVENT_TOPIC_MESSAGE_ITEM_VOICE_MODE_CHANGE = "event_topic_message_item_voice_mode_change";

    /**
     * The key text contains voice_appoint even though the constant name leaves out voice, so
     * subscribers must match the text itself.
     */
    public static final String EVENT_TOPIC_MESSAGE_ITEM_APPOINT_MODE_CHANGE = "event_topic_message_item_voice_appoint_mode_change";

}
