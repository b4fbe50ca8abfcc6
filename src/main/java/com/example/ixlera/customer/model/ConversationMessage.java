/*
 * Read-only holder for a conversation message's type, text content, file URL and voice duration,
 * all kept as strings; the class itself never assigns them.
 */
package com.example.ixlera.customer.model;

public class ConversationMessage {

    private String msgType;
    private String fileUrl;
    private String content;
    private String voiceDuration;

    public String getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getVoiceDuration() {
        return voiceDuration;
    }

}
