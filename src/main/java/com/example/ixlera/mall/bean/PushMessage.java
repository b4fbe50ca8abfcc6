/*
 * Mutable record for one push message: an int id plus icon, title, content, type and date strings,
 * each with a plain getter and setter that store and return the value unchanged.
 */
package com.example.ixlera.mall.bean;

public class PushMessage {
    /**
     * messageId is a primitive int, so an unset message reports 0 rather than null.
     */
    private int messageId;
    private String messageIcon;
    private String messageTitle;
    private String messageContent;
    private String messageType;
    /**
     * messageDate is plain text; it is not parsed or checked for format here.
     */
    private String messageDate;

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getMessageIcon() {
        return messageIcon;
    }

    public void setMessageIcon(String messageIcon) {
        this.messageIcon = messageIcon;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageDate() {
        return messageDate;
    }

    public void setMessageDate(String messageDate) {
        this.messageDate = messageDate;
    }
}
