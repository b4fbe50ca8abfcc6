/*
 * Sets up the RongIM client and carries chat traffic between it, the app's HTTP API and EventBus.
 * initRongIM registers listeners for connection status, incoming messages and user-info lookups.
 * connectRongServer uses the stored auth key, connect flag and token to choose between fetching a
 * token, connecting directly or reporting success. Outgoing messages go through
 * translateMessageAnd2Server: text and goods ids are posted directly, while pictures, files and
 * voice are uploaded first and then posted as the returned URL. The network callbacks report the
 * outcome as an EventChangeMsgStatus. The token and connect flag kept in ShareUtil are the state
 * these methods share, read and reset.
 */
package com.example.ixlera.customer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.ExitAppUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StringUtil;
import com.example.ixlera.customer.model.AutoSendResultBean;
import com.example.ixlera.customer.model.ChatGood;
import com.example.ixlera.customer.model.MessageChat;
import com.example.ixlera.customer.model.ReceivedMessage;
import com.example.ixlera.customer.model.RongUserInfo;
import com.example.ixlera.customer.model.RongUserInfoBean;
import com.example.ixlera.customer.ui.activity.ActivityChatRoom;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ConnectionUtil {
    /**
     * Values used for MessageChat msg_type and for msg_type in received extras.
     * translateMessageAnd2Server maps them to the server's numeric codes: 1 text, 2 picture, 3
     * file, 4 goods, 5 voice.
     */
    public static final String SERVER_MESSAGE_TYPE_FILE = "FILE";
    public static final String SERVER_MESSAGE_TYPE_GOOD = "GOODS";
    public static final String SERVER_MESSAGE_TYPE_PICTURE = "PIC";
    public static final String SERVER_MESSAGE_TYPE_TEXT = "DEF";
    public static final String SERVER_MESSAGE_TYPE_VOICE = "VOICE";

    /**
     * Call this before connectRongServer. It sets the stored connect flag to false, so
     * connectRongServer will try a real connection rather than report success from a true value
     * left by an earlier run.
     */
    public static void initRongIM(Context context) {
        RongIM.init(context);

        ShareUtil.saveRongIMConnectState(false);
        RongIM.setConnectionStatusListener(new MyConnectionStatusListener());
        RongIM.setOnReceiveMessageListener(new MyReceiveMessageListener());
        // getUserInfoById returns null at once and fills RongIM's user cache later through
        // refreshUserInfoCache, so a lookup gives no info until that request has finished.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {

            @Override
            public UserInfo getUserInfo(String userId) {
                return getUserInfoById(context, userId);
            }
        }, true);
    }

    /**
     * Convenience overload for chats without a product: it passes null for the four good fields,
     * so none of the good* keys reach the bundle.
     */
    public static void intentToChatRoom(Activity activity,
                                        String targetId,
                                        String targetMid,
                                        String title,
                                        String targetPhoto,
                                        String targetType,
                                        String selfId,
                                        String selfMem,
                                        String sendAvatar) {
        intentToChatRoom(activity, targetId, targetMid, title, targetPhoto, targetType, selfId, selfMem, sendAvatar, null, null, null, null);
    }

    /**
     * chatRoom
     */
    public static void intentToChatRoom(Activity activity,
                                        String targetId,
                                        String targetMid,
                                        String title,
                                        String targetPhoto,
                                        String targetType,
                                        String selfId,
                                        String selfMem,
                                        String sendAvatar,
                                        String goodId,
                                        String goodName,
                                        String goodPrice,
                                        String goodImg) {
        // A store target (type "STR") is itself the store; otherwise the current user's own id is
        // used. For example, targetType "STR" with targetId "s1" gives storeId "s1", and any other
        // type with selfId "u7" gives "u7".
        String storeId;
        if ("STR".equals(targetType)) {
            storeId = targetId;
        } else {
            storeId = selfId;
        }
        // 跳转到聊天室
        Bundle bundle = new Bundle();
        // Each extra is put only when it is non-empty, so ActivityChatRoom finds the key missing
        // rather than holding an empty string for an absent value.
        if (!TextUtils.isEmpty(targetId)) {
            bundle.putString("targetId", targetId);
        }
        if (!TextUtils.isEmpty(targetMid)) {
            bundle.putString("targetMid", targetMid);
        }
        if (!TextUtils.isEmpty(title)) {
            bundle.putString("title", title);
        }
        if (!TextUtils.isEmpty(targetType)) {
            bundle.putString("targetType", targetType);
        }
        if (!TextUtils.isEmpty(targetPhoto)) {
            bundle.putString("targetPhoto", targetPhoto);
        }

        if (!TextUtils.isEmpty(selfId)) {
            bundle.putString("selfId", selfId);
        }
        if (!TextUtils.isEmpty(selfMem)) {
            bundle.putString("selfMem", selfMem);
        }
        if (!TextUtils.isEmpty(sendAvatar)) {
            bundle.putString("sendAvatar", sendAvatar);
        }
        if (!TextUtils.isEmpty(storeId)) {
            bundle.putString("storeId", storeId);
        }
        if (!TextUtils.isEmpty(goodId)) {
            bundle.putString("goodId", goodId);
        }
        if (!TextUtils.isEmpty(goodName)) {
            bundle.putString("goodName", goodName);
        }
        if (!TextUtils.isEmpty(goodPrice)) {
            bundle.putString("goodPrice", goodPrice);
        }
        if (!TextUtils.isEmpty(goodImg)) {
            bundle.putString("goodImg", goodImg);
        }

        Intent in = new Intent();
        in.setClass(activity, ActivityChatRoom.class);
        in.putExtras(bundle);
        // With CLEAR_TOP, if an ActivityChatRoom is already in the task, the activities above it
        // are finished, so opening another chat does not stack chat rooms on top of each other.
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(in);
    }

    /**
     * Hands a parsed incoming message to EventBus subscribers, which insert it into the
     * conversation.
     */
    private static void sendEventMessageInsert(MessageChat chat) {
        EventBus.getDefault().post(new BusEvent.EventMessageInsert(chat));
    }

    /**
     * 发送成功的消息到服务器,并修改发送的状态
     */
    public static void translateMessageAnd2Server(MessageChat chat) {

        // The local id is narrowed to int because the status events carry int ids. It is echoed
        // back in the status events so the UI can find the pending message.
        int msgId = (int) chat.getMsg_id();
        String targetId = chat.getTarget_rc_id();
        String sendId = chat.getSend_rc_id();
        String messageType = chat.getMsg_type();

        // Text is posted as-is with code 1, without an upload step.
        if (SERVER_MESSAGE_TYPE_TEXT.equals(messageType)) {
            String msg = chat.getMsg();
            DialogUtil.showLogE("testMessageSend", "TextMessage---text=" + msg);
            sendMessageToService(1, msg, targetId, sendId, msgId, null);
        } else if (SERVER_MESSAGE_TYPE_PICTURE.equals(messageType)) {
            // 图片
            String filePath = chat.getMsg();
            // For pictures, msg holds the local file path. The file is uploaded first, and its URL
            // is then posted with code 2, without a file name.
            uploadFileToServer(2, msgId, targetId, sendId, filePath);
        } else if (SERVER_MESSAGE_TYPE_FILE.equals(messageType)) {
            // 文件
            String filePath = chat.getMsg();
            // For files and voice, extend_info carries the file name, which is forwarded to the
            // server as extend_info.
            String fileName = chat.getExtend_info();
            DialogUtil.showLogE("testMessageSend", "FileMessage---filePath=" + filePath);
            uploadFileToServer(3, msgId, targetId, sendId, filePath, fileName);
        } else if (SERVER_MESSAGE_TYPE_GOOD.equals(messageType)) {
            ChatGood chatGood = chat.getChatGood();
            // A goods message without a ChatGood sends nothing and posts no status event.
            if (chatGood != null) {
                String msg = chatGood.getGoodId();
                DialogUtil.showLogE("testMessageSend", "GoodMessage---goodId=" + msg);
                // Only the goods id is sent as the message body, with code 4.
                sendMessageToService(4, msg, targetId, sendId, msgId, null);
            }
        } else if (SERVER_MESSAGE_TYPE_VOICE.equals(messageType)) {
            // 语音
            String filePath = chat.getMsg();
            String fileName = chat.getExtend_info();
            DialogUtil.showLogE("testMessageSend", "VoiceMessage---filePath=" + filePath);
            uploadFileToServer(5, msgId, targetId, sendId, filePath, fileName);
        }
    }

    /**
     * Starts an asynchronous member lookup and returns null straight away. On a successful
     * response it builds a UserInfo and pushes it into RongIM's cache. Error responses and
     * unparsable JSON are ignored, so that user gets no info.
     */
    private static UserInfo getUserInfoById(Context context, String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("member_id", userId);
        params.put("fields", "member_name,member_avatar");

        // The signature is computed over member_id and fields only. method and sign are added
        // after it, so they are not part of what is signed; the other requests in this class
        // follow the same order.
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.member.find_by_id");
        params.put("sign", sign);

        RequestManager.RequestHttpPostString(context, params, "getRongUserInfo", new RequestInterface() {
            @Override
            public void onRequestSuccess(String response) {
                if (NetUtil.isReturnOk(response)) {
                    try {
                        RongUserInfoBean infoBean = IntentUtil.getParseGson().fromJson(response, RongUserInfoBean.class);
                        if (infoBean != null && infoBean.result != null) {
                            RongUserInfo userInfo = infoBean.result;
                            String name = userInfo.getMember_name();
                            String avatar = userInfo.getMember_avatar();
                            UserInfo userInfo1 = new UserInfo(userId, name, Uri.parse(avatar));
                            RongIM.getInstance().refreshUserInfoCache(userInfo1);
                        }
                    } catch (com.google.gson.JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRequestError(String jsonString) {

            }
        });
        return null;
    }

    /**
     * Posts a message to api.rongcloud.send_msg and turns the reply into a SENT or FAILED status
     * event for msgId.
     */
    private static void sendMessageToService(int messageType,
                                             String msg,
                                             String targetId,
                                             String sendId,
                                             final int msgId,
                                             final String extendInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("send_id", sendId);
        params.put("target_id", targetId);
        params.put("msg", msg);
        params.put("msg_type", "" + messageType);
        // convertNull treats a null extend_info the same as an empty one, so the key is sent only
        // when a real value exists.
        if (!"".equals(StringUtil.convertNull(extendInfo))) {
            params.put("extend_info", extendInfo);
        }

        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.rongcloud.send_msg");
        params.put("sign", sign);

        // The request tag joins type, body and target, so sending "hello" as text to "u42" gives
        // the tag "1-hello-u42".
        final String tag = messageType + "-" + msg + "-" + targetId;
        RequestManager.RequestHttpPostStringByAuther(IntentUtil.getContext(),
                params, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String jsonString) {
                // The message counts as sent only when the response is OK. A positive msg_id from
                // the server replaces the local id, so local 17 with server 9001 posts
                // EventChangeMsgStatus(17, 9001, SENT). If the body fails to parse after an OK
                // response, it is still SENT with both ids 17.
                boolean isChangeToSend = false;
                int realMessageId = msgId;
                if (NetUtil.isReturnOk(jsonString)) {
                    isChangeToSend = true;
                    try {
                        AutoSendResultBean resultBean = IntentUtil.getParseGson().fromJson(jsonString, AutoSendResultBean.class);
                        if (resultBean != null && resultBean.result != null && resultBean.result.getMsg_id() > 0) {
                            realMessageId = resultBean.result.getMsg_id();
                        }
                    } catch (com.google.gson.JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                if (isChangeToSend) {
                    changeMessageSentStatus(msgId, realMessageId, Message.SentStatus.SENT);
                } else {
                    // A response that is not OK is reported as FAILED, with the local id used for
                    // both ids.
                    changeMessageSentStatus(msgId, Message.SentStatus.FAILED);
                }
            }

            @Override
            public void onRequestError(String jsonString) {
                changeMessageSentStatus(msgId, Message.SentStatus.FAILED);
            }
        });
    }

    /**
     * Overload for pictures, which carry no file name.
     */
    private static void uploadFileToServer(int messageType, final int messageId, final String targetId,
                                           final String senderUserId, String filePath) {
        uploadFileToServer(messageType, messageId, targetId, senderUserId, filePath, null);
    }

    private static void uploadFileToServer(int messageType, final int messageId, final String targetId,
                                           final String senderUserId, String filePath, String fileName) {
        // A null path is reported as FAILED at once, with no request made.
        if (filePath == null) {
            changeMessageSentStatus(messageId, Message.SentStatus.FAILED);
            return;
        }

        // The suffix is the text after the last dot, for example "/sdcard/photo.png" gives "png";
        // with no dot it stays "". The comparisons below are case-sensitive, so "JPG" falls
        // through to the image/jpeg default.
        String suffix = "";
        if (filePath.contains(".")) {
            suffix = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
        }
        String contentType = "";
        if (2 == messageType) {
            if ("jpg".equals(suffix)) {
                contentType = "image/jpeg";
            } else if ("png".equals(suffix)) {
                contentType = "image/png";
            } else if ("gif".equals(suffix)) {
                contentType = "image/gif";
            } else {
                contentType = "image/jpeg";
            }
        } else if (3 == messageType) {
            // Files use "file/" plus the suffix: "report.pdf" gives "file/pdf", and a name without
            // a dot gives "file/".
            contentType = "file/" + suffix;
        } else if (5 == messageType && "voice".equals(suffix)) {
            contentType = "audio/voice";
        }

        // On an OK upload response, the result field is the stored file's URL, which replaces the
        // local path as the message body. A missing or empty URL, or a request error, reports
        // FAILED.
        RequestManager.uploadMessageFileToServer(IntentUtil.getContext(), contentType, new File(filePath), new RequestInterface() {
            @Override
            public void onRequestSuccess(String jsonString) {
                String url = "";
                if (NetUtil.isReturnOk(jsonString)) {
                    try {
                        ResultBean resultBean = IntentUtil.getParseGson().fromJson(jsonString, ResultBean.class);
                        if (resultBean != null) {
                            url = resultBean.result;
                        }
                    } catch (com.google.gson.JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

                if (!TextUtils.isEmpty(url)) {
                    sendMessageToService(messageType, url, targetId, senderUserId, messageId, fileName);
                } else {
                    changeMessageSentStatus(messageId, Message.SentStatus.FAILED);
                }
            }

            @Override
            public void onRequestError(String jsonString) {
                changeMessageSentStatus(messageId, Message.SentStatus.FAILED);
            }
        });
    }

    /**
     * 改变消息的发送状态
     */
    public static void changeMessageSentStatus(int messageId, Message.SentStatus sentStatus) {
        // Passes messageId twice, so subscribers see the id unchanged.
        EventBus.getDefault().post(new BusEvent.EventChangeMsgStatus(messageId, messageId, sentStatus));
    }

    public static void changeMessageSentStatus(int messageId, int realMessageId, Message.SentStatus sentStatus) {
        EventBus.getDefault().post(new BusEvent.EventChangeMsgStatus(messageId, realMessageId, sentStatus));
    }


    /**
     * Connection outcomes: onTokenFail when no token could be obtained; onFail when not logged in
     * or the local database failed to open; onSuccess when connected or already marked connected.
     */
    public interface RongIMConnectCallBack {
        void onTokenFail();

        void onFail();

        void onSuccess();
    }


    /**
     * 获取融云token
     */
    public static void getRongIMToken(final RongIMConnectCallBack callBack) {
        // The RongIM user id is "RC_MMB_" plus the stored user number, so user number 1001
        // requests a token for "RC_MMB_1001".
        Map<String, String> params = new HashMap<>();
        params.put("id", "RC_MMB_"
                + ShareUtil.getUserNumber(IntentUtil.getContext()));
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.rongcloud.get_token");
        params.put("sign", sign);

        RequestManager.RequestHttpPostStringByAuther(IntentUtil.getContext(), params, "getRongToken",
                new RequestInterface() {
                    @Override
                    public void onRequestSuccess(String jsonString) {
                        String token = "";
                        if (NetUtil.isReturnOk(jsonString)) {
                            try {
                                ResultBean resultBean = IntentUtil.getParseGson().fromJson(jsonString,
                                        ResultBean.class);
                                if (resultBean != null) {
                                    token = resultBean.result;
                                }
                            } catch (com.google.gson.JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                        // A non-empty token is stored before connecting, because connectionRongIM
                        // reads it back from ShareUtil. On an empty token or an error, the stored
                        // token is cleared so the next connectRongServer fetches again.
                        if (!TextUtils.isEmpty(token)) {
                            ShareUtil.saveRongIMToken(token);
                            // 连接融云
                            connectionRongIM(callBack);
                        } else {
                            ShareUtil.saveRongIMToken("");
                            if (callBack != null) {
                                callBack.onTokenFail();
                            }
                        }
                    }

                    @Override
                    public void onRequestError(String jsonString) {
                        ShareUtil.saveRongIMToken("");
                        if (callBack != null) {
                            callBack.onTokenFail();
                        }
                    }
                });
    }

    /**
     * 连接融云服务
     */
    public static void connectionRongIM(final RongIMConnectCallBack callBack) {
        // Connects with whatever token is stored, so getRongIMToken or an earlier run must have
        // saved one.
        RongIM.connect(ShareUtil.getRongIMToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                ShareUtil.saveRongIMConnectState(true);
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode connectionErrorCode) {
                // onError calls none of the callbacks. Only an incorrect token is cleared, so the
                // next connectRongServer fetches a new one instead of retrying the bad one.
                if (connectionErrorCode == RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT) {
                    ShareUtil.saveRongIMToken("");
                }
            }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
                // A successful database open is ignored here, since success is reported from
                // onSuccess. Any other status clears the connect flag and reports onFail.
                if (databaseOpenStatus == RongIMClient.DatabaseOpenStatus.DATABASE_OPEN_SUCCESS) {
                    return;
                }
                ShareUtil.saveRongIMConnectState(false);
                if (callBack != null) {
                    callBack.onFail();
                }
            }
        });
    }

    /**
     * 连接融云服务器：
     * 1、检查登录状态
     * 2、检查连接状态
     * 3、获取token
     */
    public static void connectRongServer(final RongIMConnectCallBack callBack) {
        // 没有登录
        if ("".equals(ShareUtil.getUserAuthKey(IntentUtil.getContext()))) {
            // An empty auth key means no user is logged in, so the call fails without any network
            // request.
            if (callBack != null) {
                callBack.onFail();
            }
            return;
        }
        // 没有连接
        if (!ShareUtil.getRongIMConnectState()) {
            // 没有token
            if ("".equals(ShareUtil.getRongIMToken())) {
                // 获取token
                getRongIMToken(callBack);
            } else {
                // A stored token skips the token request and connects directly.
                connectionRongIM(callBack);
            }
        } else {
            // A true connect flag is trusted without contacting RongIM. initRongIM, a
            // kicked-offline event and a failed database open are the places that set it back to
            // false.
            if (callBack != null) {
                callBack.onSuccess();
            }
        }
    }


    /**
     * Only being kicked offline by another client is handled: the token and connect flag are both
     * cleared, so the next connectRongServer fetches a new token. Other statuses leave the stored
     * state unchanged.
     */
    private static class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {

        @Override
        public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
            switch (connectionStatus) {
                case KICKED_OFFLINE_BY_OTHER_CLIENT:
                    ShareUtil.saveRongIMToken("");
                    ShareUtil.saveRongIMConnectState(false);
                    break;
            }
        }
    }

    /**
     * Handles only TextMessage content. The server puts msg_type and the ids as JSON in the extra
     * field, and the visible text is the message body. Messages whose extra does not parse, or
     * whose msg_type is empty, are skipped.
     */
    private static class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {

        @Override
        public boolean onReceived(Message message, int i) {
            String targetId = message.getTargetId();
            String senderUserId = message.getSenderUserId();
            DialogUtil.showLogE("testMessageSend", "onReceived-message:targetId=" + targetId
                    + ",senderUserId=" + senderUserId + ",dura=" + message.getMessageDirection());
            MessageContent messageContent = message.getContent();
            if (messageContent instanceof io.rong.message.TextMessage) {
                io.rong.message.TextMessage textMessage = (io.rong.message.TextMessage) messageContent;
                String text = textMessage.getContent();
                String extra = textMessage.getExtra();
                DialogUtil.showLogE("testMessageSend", "onReceived-TextMessage:extra=" + extra);
                ReceivedMessage extraMap = null;
                try {
                    // Any exception while parsing is swallowed, so a malformed or missing extra
                    // just leaves extraMap null and skips the message.
                    extraMap = IntentUtil.getParseGson().fromJson(extra, ReceivedMessage.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (extraMap != null) {
                    DialogUtil.showLogE("testMessageSend", "onReceived-TextMessage:extraMap ！= null");
                    String messageType = extraMap.getMsg_type();
                    DialogUtil.showLogE("testMessageSend", "onReceived-TextMessage:messageType=" + messageType);
                    if (!"".equals(StringUtil.convertNull(messageType))) {
                        String sendId = extraMap.getSend_rc_id();
                        String receiveId = extraMap.getTarget_rc_id();
                        String selfId = ShareUtil.getUserNumber(IntentUtil.getContext());
                        String messageId = extraMap.getMsg_id();

                        // The unread tip flag and the EventMessageNewTip are set for every message
                        // with a type, before the push setting or the message type is checked.
                        ShareUtil.saveRongNewMessageTips(senderUserId, true);
                        EventBus.getDefault().post(new BusEvent.EventMessageNewTip(0, senderUserId));
                        if (ShareUtil.getPushMessageEnable(IntentUtil.getContext())) {
                            boolean isActivityExist = false;
                            // The chat counts as open for this sender when an ActivityChatRoom
                            // exists and its mRelativeId contains the sender id as a substring.
                            // For example, mRelativeId "u12_u345" counts as open for sender "u12".
                            if (ExitAppUtil.getInstance().isActivityExist(ActivityChatRoom.class)) {
                                ActivityChatRoom activityChatRoom = ExitAppUtil.getInstance().getActivity(ActivityChatRoom.class);
                                if (activityChatRoom != null) {
                                    String relativeId = activityChatRoom.mRelativeId;
                                    if (relativeId != null && relativeId.contains(senderUserId)) {
                                        isActivityExist = true;
                                    }
                                }
                            }
                            // 不在与该发送者的聊天室中时发出新消息广播
                            if (!isActivityExist) {
                                // The broadcast goes out only when push messages are enabled and
                                // the user is not viewing this sender's chat.
                                pushNewMessageTip();
                            }
                        }

                        // The local MessageChat takes its ids from the extra, the current user's
                        // number as selfId, and the TextMessage content as its body.
                        MessageChat messageChat = new MessageChat(messageId, sendId, senderUserId, receiveId, selfId, text, messageType);
                        if (SERVER_MESSAGE_TYPE_TEXT.equals(messageType)) {

                        } else if (SERVER_MESSAGE_TYPE_PICTURE.equals(messageType)) {

                        } else if (SERVER_MESSAGE_TYPE_FILE.equals(messageType)) {
                            // For files, the name and size read from the new MessageChat are
                            // written back, with the size stored as a string.
                            String fileName = messageChat.getFileName();
                            long fileSize = messageChat.getFileSize();
                            messageChat.setFileName(fileName);
                            messageChat.setFileSize(fileSize + "");
                        } else if (SERVER_MESSAGE_TYPE_GOOD.equals(messageType)) {

                        } else if (SERVER_MESSAGE_TYPE_VOICE.equals(messageType)) {
                            // Voice messages take their duration from the extra and start as not
                            // yet listened to.
                            messageChat.setVoiceDuration(extraMap.getVoice_duration());
                            messageChat.setListened(false);
                        } else {
                            // Unknown types produce no insert event, although the tip and
                            // broadcast above have already fired.
                            messageChat = null;
                        }
                        if (messageChat != null) {
                            sendEventMessageInsert(messageChat);
                        }
                    }
                    DialogUtil.showLogE("testMessageSend", "onSent-TextMessage:" + textMessage.getContent());
                }
            }
            return true;
        }

        /**
         * Sends an app-wide broadcast with a custom action and no extras, for receivers that show
         * a new-message notice.
         */
        private void pushNewMessageTip() {
            Intent intent = new Intent();
            intent.setAction("com.example.ixlera.customer.NEW_CHAT_MESSAGE");
            IntentUtil.getContext().sendBroadcast(intent);
        }
    }
}
