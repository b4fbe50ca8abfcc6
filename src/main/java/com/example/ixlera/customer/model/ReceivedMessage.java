/*
 * Read-only view of an incoming message: id, type, sender and target rc ids, and the extend_info
 * string. Unlike MessageChat, voice length and file details also appear as top-level fields. Every
 * getter returns the raw string with no conversion or defaults.
 */
package com.example.ixlera.customer.model;

public class ReceivedMessage {

    private String msg_id;
    private String msg_type;//消息类型, TEXT:文本, PICTURE: 图片, GOODS:商品
    private String send_rc_id;
    private String target_rc_id;
    private String extend_info;//扩展字段，目前主要用于区分图片、语音、文件等;
    private String voice_duration;
    private String file_size;
    private String file_name;
    private String file_type;

    public String getMsg_id() {
        return msg_id;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public String getSend_rc_id() {
        return send_rc_id;
    }

    public String getTarget_rc_id() {
        return target_rc_id;
    }

    public String getExtend_info() {
        return extend_info;
    }

    public String getVoice_duration() {
        return voice_duration;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getFile_size() {
        return file_size;
    }

    public String getFile_type() {
        return file_type;
    }
}
