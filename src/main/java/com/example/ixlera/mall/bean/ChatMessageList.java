/*
 * Describes one conversation entry: ids, mids and photos for the self side and for the target,
 * plus the target's name and type, all read-only strings. Only messageHasNew can change after
 * creation.
 */
package com.example.ixlera.mall.bean;

public class ChatMessageList {
    private String self_id;
    private String self_mid;
    private String self_photo;
    private String target_id;
    private String target_mid;
    private String target_name;
    private String target_photo;
    private String target_type;

    /**
     * Defaults to false until setMessageHasNew is called.
     */
    private boolean messageHasNew;

    public String getSelf_id() {
        return self_id;
    }

    public String getSelf_mid() {
        return self_mid;
    }

    public String getSelf_photo() {
        return self_photo;
    }

    public String getTarget_id() {
        return target_id;
    }

    public String getTarget_mid() {
        return target_mid;
    }

    public String getTarget_name() {
        return target_name;
    }

    public String getTarget_photo() {
        return target_photo;
    }

    /**
     * target_type is kept as a raw string, and its value is not checked.
     */
    public String getTarget_type() {
        return target_type;
    }

    public boolean isMessageHasNew() {
        return messageHasNew;
    }

    public void setMessageHasNew(boolean messageHasNew) {
        this.messageHasNew = messageHasNew;
    }
}
