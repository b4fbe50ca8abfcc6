// Stand-in for RongCloud's TextMessage: text plus an extra string (the server's JSON).
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Both fields are fixed when built here; the real TextMessage is made with obtain(text) and also
 * has setters.
 */
public class TextMessage extends MessageContent {
    private final String content;
    private final String extra;

    public TextMessage(String content, String extra) {
        this.content = content;
        this.extra = extra;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }
}
