// Stand-in for RongCloud IMLib's Conversation (only its type is used).
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        /**
         * IMLib also defines GROUP, SYSTEM and other types.
         */
        PRIVATE
    }
}
