/*
 * Models one chat message with sender and target ids, a text or payload in msg, a type and an
 * extend_info JSON string, plus client-side state such as sent status, listened flag and local
 * file path. Several getters derive values instead of returning fields: ids and times are parsed
 * to numbers, direction is worked out against the current user's number, and product, voice
 * length, file name and size are parsed from msg or extend_info with Gson. Parsing runs on each
 * call and nothing is cached. A value supplied through a setter takes priority over the parsed
 * one.
 */
package com.example.ixlera.customer.model;

import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import io.rong.imlib.model.Message;

import java.io.Serializable;

public class MessageChat implements Serializable{
    private String msg_id;//消息id
    private String send_id;//发送数字账号
    private String send_rc_id;//发送者信息
    private String target_rc_id;//目标信息

    private String target_id;
    private String send_photo;
    private String target_photo;


    private String send_mid;//数字账号
    private String target_mid;//被发消息者数字账号
    private String msg;//消息
    private String msg_type;//消息类型, TEXT:文本, PICTURE: 图片, GOODS:商品
    private String extend_info;//扩展字段，目前主要用于区分图片和语音;
    private String send_time; //时间戳
    /**
     * Defaults to SENT, so a message shows as delivered until setSentStatus changes it.
     */
    private Message.SentStatus sentStatus = Message.SentStatus.SENT;
    /**
     * Defaults to true, so a voice message counts as listened unless setListened(false) is called.
     */
    private boolean isListened = true;
    private String voiceDuration;
    private boolean isCenterHorizontal = false;

    private ChatGood chatGood;
    /**
     * These three hold explicit file details; when mFileName or mFileSize is non-null it wins over
     * extend_info.
     */
    private String mFileName;
    private String mFileSize;
    private String mFileLocalPath;


    public MessageChat(){}

    /**
     * Copies only ids, text, type and product; photos, times, status, extend_info and file fields
     * keep their defaults. msg_id is read through getMsg_id, so it is stored as the parsed
     * number's decimal text, and for a GOODS message chatGood receives a freshly parsed product
     * even if the source had none set.
     */
    public MessageChat(MessageChat messageChat){
        if(messageChat!=null){
            msg_id = ""+messageChat.getMsg_id();
            send_rc_id = messageChat.getSend_rc_id();
            send_mid = messageChat.getSend_mid();
            target_rc_id = messageChat.getTarget_rc_id();
            msg = messageChat.getMsg();
            msg_type = messageChat.getMsg_type();
            chatGood = messageChat.getChatGood();
        }
    }

    /**
     * Fills identity and content fields only; send_time, photos and extend_info stay unset.
     */
    public MessageChat(String msgId, String sendRcId, String sendMid, String targetRcId, String targetMid, String msg, String msgType) {
        this.msg_id = msgId;
        this.send_rc_id = sendRcId;
        this.send_mid = sendMid;
        this.target_rc_id = targetRcId;
        this.target_mid = targetMid;
        this.msg = msg;
        this.msg_type = msgType;
    }

    public void setMsg_id(String msg_id){
        this.msg_id = msg_id;
    }

    /**
     * Returns the id parsed by StringUtil.convertString2Long, not the string passed to setMsg_id.
     */
    public long getMsg_id(){
        return StringUtil.convertString2Long(msg_id);
    }

    public String getSend_id() {
        return send_id;
    }


    public String getSend_rc_id() {
        return send_rc_id;
    }

    public String getTarget_rc_id() {
        return target_rc_id;
    }

    public String getSend_mid() {
        return send_mid;
    }

    public void setSend_photo(String send_photo){
        this.send_photo = send_photo;
    }

    public String getTarget_id() {
        return target_id;
    }

    public String getSend_photo(){
        return send_photo;
    }

    public String getTarget_photo(){
        return  target_photo;
    }

    public String getTarget_mid() {
        return target_mid;
    }

    public void setTarget_mid(String target_mid) {
        this.target_mid = target_mid;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setExtend_info(String extend_info) {
        this.extend_info = extend_info;
    }

    public String getExtend_info() {
        return extend_info;
    }


    public String getSend_time() {
        return send_time;
    }

    /**
     * Treats send_time as seconds and returns milliseconds: "1700000000" gives 1700000000000. If
     * it parses to 0, Util.getCurTime2Long() is used instead and is also multiplied by 1000.
     */
    public long getSendTimeLong(){
        long result = StringUtil.convertString2Long(send_time) == 0 ? Util.getCurTime2Long() : StringUtil.convertString2Long(send_time);
        return result * 1000;
    }

    public void setSentStatus(Message.SentStatus sentStatus){
        this.sentStatus = sentStatus;
    }

    public Message.SentStatus getSentStatus(){
        return this.sentStatus;
    }

    /**
     * Starts as RECEIVE and returns it at once if the sender rc id, sender number or target number
     * is null. It becomes SEND only when the sender number equals the current user's number from
     * ShareUtil.getUserNumber; equals is called on that stored number, so it must not be null.
     */
    public Message.MessageDirection getMessageDirection(){
        Message.MessageDirection messageDirection = Message.MessageDirection.RECEIVE;

        if(send_rc_id == null || send_mid == null || target_mid == null){
            return messageDirection;
        }

        if(ShareUtil.getUserNumber(IntentUtil.getContext()).equals(send_mid)) {
            // Sender and target share one number, so only an rc id starting with "RC_MMB_" marks
            // it as sent; otherwise it stays RECEIVE. A message to a different number from the
            // current user is always SEND.
            if(send_mid.equals(target_mid)){
                if(send_rc_id.startsWith("RC_MMB_")){
                    messageDirection = Message.MessageDirection.SEND;
                }
            } else {
                messageDirection = Message.MessageDirection.SEND;
            }
        }

        return messageDirection;
    }

    public boolean isCenterHorizontal() {
        return isCenterHorizontal;
    }

    public void setCenterHorizontal(boolean centerHorizontal) {
        isCenterHorizontal = centerHorizontal;
    }


    /**
     * A product set with setChatGood wins. Otherwise, for msg_type "GOODS", msg is parsed as
     * ChatGood JSON on every call and returned without being stored, so each call yields a new
     * object; invalid JSON is printed and null returned, and any other type gives null.
     */
    public ChatGood getChatGood(){
        if(chatGood == null){
            if("GOODS".equals(msg_type)){
                try {
                    Gson gson = IntentUtil.getParseGson();
                    return gson.fromJson(StringUtil.convertNull(msg),ChatGood.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
        return chatGood;
    }

    public void setChatGood(ChatGood chatGood){
        this.chatGood = chatGood;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public boolean isListened() {
        return isListened;
    }

    public void setListened(boolean listened) {
        isListened = listened;
    }


    /**
     * Passes msg and a width of 100dp converted to pixels for the current context to
     * StringUtil.convertCdnImageWithWid; a null msg gives an empty string without calling it.
     */
    public String getPictureThumb(){
        if(msg == null){
            return "";
        }
        return StringUtil.convertCdnImageWithWid(msg, Util.dip2px(IntentUtil.getContext(),100));
    }

    public String getVoiceUri(){
        if(msg == null){
            return null;
        }
        return msg;
    }

    public void setVoiceDuration(String voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    /**
     * Uses the value from setVoiceDuration if present, else voice_duration from extend_info parsed
     * as ExtendInfo. Gson gives null for a null extend_info, and invalid JSON is printed; either
     * way count stays 0.
     */
    public int getVoiceDuration(){
        int count = 0;
        if(voiceDuration!=null){
            count = Util.convertString2Count(voiceDuration);
        }else{
            ExtendInfo extendInfo = null;
            try {
                extendInfo = IntentUtil.getParseGson().fromJson(extend_info,ExtendInfo.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if(extendInfo == null){
                count = 0;
            }else
                count = Util.convertString2Count(extendInfo.getVoice_duration());
        }
        // Any zero result is reported as 3, so this never returns 0.
        return count == 0 ? 3 : count;
    }


    /**
     * Shape of the extend_info JSON: voice duration, file size and file name as strings, read only
     * through these getters.
     */
    public static class ExtendInfo{
        private String voice_duration;
        private String file_size;
        private String file_name;


        public String getVoice_duration(){
            return voice_duration;
        }

        public String getFile_size(){
            return file_size;
        }

        public String getFile_name(){
            return file_name;
        }
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public void setFileSize(String fileSize) {
        mFileSize = fileSize;
    }

    /**
     * A name from setFileName wins; otherwise file_name comes from extend_info. Invalid or null
     * extend_info gives an empty string, but parsed JSON without file_name gives null.
     */
    public String getFileName(){
        if(mFileName!=null){
            return mFileName;
        }else {
            ExtendInfo extendInfo = null;
            try {
                extendInfo = IntentUtil.getParseGson().fromJson(extend_info, ExtendInfo.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (extendInfo == null) {
                return "";
            } else
                return extendInfo.getFile_name();
        }
    }

    /**
     * An explicit size is parsed with Util.convertString2Long. Otherwise file_size from
     * extend_info goes through Util.convertString2Count, whose result widens to long, and a failed
     * parse yields 0.
     */
    public long getFileSize() {

        if(mFileSize!=null){
            return Util.convertString2Long(mFileSize);
        }else {
            long count;
            ExtendInfo extendInfo = null;
            try {
                extendInfo = IntentUtil.getParseGson().fromJson(extend_info, ExtendInfo.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (extendInfo == null) {
                count = 0l;
            } else
                count = Util.convertString2Count(extendInfo.getFile_size());
            return count;
        }
    }

    public String getFileLocalPath(){
        return StringUtil.convertNull(mFileLocalPath);
    }

    public void setFileLocalPath(String fileLocalPath) {
        mFileLocalPath = fileLocalPath;
    }
}
