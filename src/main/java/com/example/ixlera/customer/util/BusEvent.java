/*
 * Groups small payload classes as static nested types of one holder, covering download state,
 * message send status, an inserted message, a new-message tip and a fieldless clear signal. Each
 * is filled only through its constructor and read through getters; with no setters, values stay as
 * built.
 */
package com.example.ixlera.customer.util;

import com.example.ixlera.customer.model.MessageChat;

import io.rong.imlib.model.Message;

public class BusEvent {

    public static class EventDownFile{

        /**
         * Load states are plain ints from 0 to 3; constructors accept any int unchecked.
         */
        public final static int LOAD_STATE_NONE = 0;
        public final static int LOAD_STATE_LOAIDNG = 1;
        public final static int LOAD_STATE_SUCCESS = 2;
        public final static int LOAD_STATE_FAIL = 3;

        private int loadState = LOAD_STATE_NONE;
        /**
         * Stays 0 when the one-argument constructor is used.
         */
        private int progress = 0;

        public EventDownFile(int loadState) {
            this.loadState = loadState;
        }

        public EventDownFile(int loadState, int progress) {
            this.loadState = loadState;
            this.progress = progress;
        }

        public int getLoadState() {
            return loadState;
        }

        public int getProgress() {
            return progress;
        }
    }

    public static class EventChangeMsgStatus{
        private int msgId;
        private int msgNewId;
        private Message.SentStatus status;

        /**
         * Both ids and the status are stored as given, with no check that they differ or are
         * non-null.
         */
        public EventChangeMsgStatus(int msgId, int msgNewId, Message.SentStatus status) {
            this.msgId = msgId;
            this.msgNewId = msgNewId;
            this.status = status;
        }

        public int getMsgId() {
            return msgId;
        }

        public int getMsgNewId() {
            return msgNewId;
        }

        public Message.SentStatus getStatus() {
            return status;
        }
    }



    public static class EventMessageInsert{

        private MessageChat messageChat;

        public EventMessageInsert(MessageChat messageChat) {
            this.messageChat = messageChat;
        }

        public MessageChat getMessageChat() {
            return messageChat;
        }
    }

    public static class EventMessageNewTip{

        /**
         * Any int is accepted for type; nothing here limits its range.
         */
        private int type;
        private String targetId;

        public EventMessageNewTip(int type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }

        public int getType() {
            return type;
        }

        public String getTargetId() {
            return targetId;
        }
    }
    /**
     * Has no fields, so only its class carries meaning.
     */
    public static class EventMessageBroadClear{

    }
}
