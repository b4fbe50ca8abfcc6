// Stand-in for RongCloud IMLib's Message: one received or sent chat message.
package io.rong.imlib.model;

/**
 * Lacks IMLib's ids, sent time and conversation type.
 */
public class Message {
    private final String targetId;
    private final String senderUserId;
    private final MessageDirection messageDirection;
    private final MessageContent content;

    public Message(String targetId, String senderUserId, MessageDirection messageDirection, MessageContent content) {
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.messageDirection = messageDirection;
        this.content = content;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public MessageContent getContent() {
        return content;
    }

    public enum SentStatus {
        SENDING, FAILED, SENT
    }

    public enum MessageDirection {
        SEND, RECEIVE
    }
}
