/*
 * Stand-in for RongCloud IMLib 2.x's io.rong.imlib.model.Message: one message of a conversation, its sender
 * and its content (the app sends only location messages).
 */
package io.rong.imlib.model;

import io.rong.message.LocationMessage;

public class Message {
    private final String senderUserId;
    private final LocationMessage content;

    public Message(String senderUserId, LocationMessage content) {
        this.senderUserId = senderUserId;
        this.content = content;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public LocationMessage getContent() {
        return content;
    }
}
