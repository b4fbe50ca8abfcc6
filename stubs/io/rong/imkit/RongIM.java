// Stand-in for RongCloud IMKit's RongIM: connects with a token the shop server issued and polls that server for the
// messages stored for the connected user (the app's mall API; the setting shop.host (host:port) sends it to that
// machine, as it does the app's own calls).
// It keeps no local message store, so clearing unread marks has nothing to clear.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class RongIM {
    private static final long POLL_MS = 1000;
    private static final RongIM INSTANCE = new RongIM();
    private static final Map<String, UserInfo> sUserInfoCache = new ConcurrentHashMap<>();
    private static RongIMClient.ConnectionStatusListener sStatusListener;
    private static RongIMClient.OnReceiveMessageListener sReceiveListener;
    private static UserInfoProvider sUserInfoProvider;
    private static boolean sCacheUserInfo;
    private static volatile Connection sConnection;

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    /**
     * The body is empty in this stub, whereas IMKit's init sets up the SDK and reads the app key
     * before any connect is made.
     */
    public static void init(Context context) {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike IMKit, which connects to RongCloud's servers, this starts a daemon thread that logs
     * in to the shop host and then polls it over HTTP about once a second, and runs the callbacks
     * on the main thread; a second call stops the earlier connection's loop.
     */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        Connection old = sConnection;
        if (old != null) {
            old.stopped = true;
        }
        Connection c = new Connection(token, callback);
        sConnection = c;
        Thread t = new Thread(c, "rong-connection");
        t.setDaemon(true);
        t.start();
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        sStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        sReceiveListener = listener;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        sUserInfoProvider = provider;
        sCacheUserInfo = isCacheUserInfo;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (sCacheUserInfo) {
            sUserInfoCache.put(userInfo.getUserId(), userInfo);
        }
    }

    public void logout() {
        Connection c = sConnection;
        sConnection = null;
        if (c != null) {
            c.stopped = true;
        }
    }

    /**
     * Calls onSuccess(true) at once and changes nothing, unlike IMKit, which answers only after
     * clearing the marks in its database.
     */
    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                          RongIMClient.ResultCallback<Boolean> callback) {
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static JSONObject call(String... kv) throws IOException, JSONException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        String host = System.getProperty("shop.host", "api.shop.example");
        HttpURLConnection http = (HttpURLConnection) new URL("http://" + host + "/index.php?/api").openConnection();
        http.setConnectTimeout(10000);
        http.setReadTimeout(10000);
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = http.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = http.getInputStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            text.write(buf, 0, n);
        }
        in.close();
        return new JSONObject(text.toString("UTF-8"));
    }

    private static final class Connection implements Runnable {
        private final String token;
        private final RongIMClient.ConnectCallback callback;
        private String conn;
        private long lastMsgId;
        volatile boolean stopped;

        Connection(String token, RongIMClient.ConnectCallback callback) {
            this.token = token;
            this.callback = callback;
        }

        @Override
        public void run() {
            status(ConnectionStatus.CONNECTING);
            final String userId;
            try {
                JSONObject r = call("method", "api.rongcloud.stub_connect", "token", token);
                if (r.optInt("code", 1) != 0) {
                    post(() -> callback.onError(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT));
                    status(ConnectionStatus.TOKEN_INCORRECT);
                    return;
                }
                JSONObject result = r.getJSONObject("result");
                userId = result.getString("user_id");
                conn = result.optString("conn");
                lastMsgId = result.optLong("last_msg_id");
            } catch (IOException | JSONException e) {
                post(() -> callback.onError(RongIMClient.ConnectionErrorCode.RC_NET_UNAVAILABLE));
                status(ConnectionStatus.NETWORK_UNAVAILABLE);
                return;
            }
            post(() -> {
                callback.onDatabaseOpened(RongIMClient.DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
                callback.onSuccess(userId);
            });
            status(ConnectionStatus.CONNECTED);
            boolean online = true;
            while (!stopped) {
                try {
                    Thread.sleep(POLL_MS);
                    JSONObject r = call("method", "api.rongcloud.stub_poll", "token", token, "conn", conn,
                            "last_msg_id", String.valueOf(lastMsgId));
                    int code = r.optInt("code", 1);
                    if (code != 0) {
                        status(code == 3 ? ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT : ConnectionStatus.TOKEN_INCORRECT);
                        stopped = true;
                        break;
                    }
                    if (!online) {
                        online = true;
                        status(ConnectionStatus.CONNECTED);
                    }
                    JSONArray list = r.optJSONArray("result");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject m = list.getJSONObject(i);
                        lastMsgId = Math.max(lastMsgId, m.optLong("msg_id"));
                        String sender = m.optString("send_mid");
                        Message message = new Message(sender, sender, Message.MessageDirection.RECEIVE,
                                new TextMessage(m.optString("msg"), m.toString()));
                        int left = list.length() - i - 1;
                        post(() -> receive(message, left));
                    }
                } catch (IOException | JSONException e) {
                    if (online) {
                        online = false;
                        status(ConnectionStatus.NETWORK_UNAVAILABLE);
                    }
                } catch (InterruptedException e) {
                    stopped = true;
                }
            }
        }

        private void status(ConnectionStatus status) {
            post(() -> {
                if (sConnection == this && sStatusListener != null) {
                    sStatusListener.onChanged(status);
                }
            });
        }

        private void receive(Message message, int left) {
            if (sConnection != this || sReceiveListener == null) {
                return;
            }
            String sender = message.getSenderUserId();
            if (sUserInfoProvider != null && !sUserInfoCache.containsKey(sender)) {
                UserInfo info = sUserInfoProvider.getUserInfo(sender);
                if (info != null) {
                    INSTANCE.refreshUserInfoCache(info);
                }
            }
            sReceiveListener.onReceived(message, left);
        }
    }
}
