/*
 * Groups small value-holder classes that are passed between screens as bus events; FragmentNews,
 * for example, subscribes to NotifyEvent through the greenrobot EventBus. Most nested classes only
 * carry the values handed to their constructor and expose them through getters, with no behaviour
 * of their own. HtmlShareInfo is the one mutable holder: it is filled through setters and then
 * wrapped by HtmlShareEvent. Several classes carry a bare int type or state whose meaning is fixed
 * only by constants declared beside it, where there are any, so sender and receiver must agree on
 * the values.
 */
package com.example.lib.common.busevent;

import android.icu.util.VersionInfo;

import com.example.lib.common.bean.EventWxResult;
import com.example.lib.common.util.StringUtil;

public class BusEvent {
    /**
     * Share request for a news list item. The TYPE_ constants name the list it came from; the
     * four-argument constructor leaves type at 0, which matches none of them, so such events carry
     * no list type.
     */
    public static class NewsListShareEvent {
        public static final int TYPE_SUBSCRIPTION = 1;
        public static final int TYPE_HEAD_LINE_LIST = 2;
        public static final int TYPE_CUSTOM_OTHER_LIST = 3;
        private int type = 0;
        private String title, content, imageUrl, shareUrl;

        public NewsListShareEvent(String title, String content, String imageUrl, String shareUrl) {
            this.title = title;
            this.content = content;
            this.imageUrl = imageUrl;
            this.shareUrl = shareUrl;
        }

        public NewsListShareEvent(int type, String title, String content, String imageUrl, String shareUrl) {
            this.type = type;
            this.title = title;
            this.content = content;
            this.imageUrl = imageUrl;
            this.shareUrl = shareUrl;
        }

        public int getType() {
            return type;
        }

        /**
         * Each getter passes its field through StringUtil.convertNull rather than returning it
         * raw, unlike HtmlShareInfo, whose getters return fields exactly as stored.
         */
        public String getTitle() {
            return StringUtil.convertNull(title);
        }

        public String getContent() {
            return StringUtil.convertNull(content);
        }

        public String getImageUrl() {
            return StringUtil.convertNull(imageUrl);
        }

        public String getShareUrl() {
            return StringUtil.convertNull(shareUrl);
        }
    }

    /**
     * Mutable share payload built up through setters; any field never set stays null and its
     * getter returns null.
     */
    public static class HtmlShareInfo {
        private String title, content, imageUrl, url;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Debug text only; a null field appears as 'null' inside the quotes because string
         * concatenation renders null that way.
         */
        @Override
        public String toString() {
            return "HtmlShareInfo{" +
                    "title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    /**
     * Holds a reference to the given HtmlShareInfo, not a copy, so setters called on that info
     * after the event is built are visible through getShareInfo.
     */
    public static class HtmlShareEvent {
        private HtmlShareInfo mInfo;

        public HtmlShareEvent(HtmlShareInfo info) {
            mInfo = info;
        }

        public HtmlShareInfo getShareInfo() {
            return mInfo;
        }
    }

    public static class StoreHtmlVoucherEvent {
        private String voucherId;

        public StoreHtmlVoucherEvent(String id) {
            voucherId = id;
        }

        public String getVoucherId() {
            return voucherId;
        }
    }

    /**
     * Carries no data; the event class itself is the whole signal, so subscribers can only match
     * it by type.
     */
    public static class HtmlLoginEvent {
    }

    public static class StoreHtmlGoodEvent {
        private String goodId;

        public StoreHtmlGoodEvent(String id) {
            goodId = id;
        }

        public String getGoodId() {
            return goodId;
        }
    }

    public static class StoreIndexFloorEvent {
        private int floorId;

        public StoreIndexFloorEvent(int id) {
            floorId = id;
        }

        public int getFloorId() {
            return floorId;
        }
    }

    /**
     * Pairs an int type, whose values are not defined here, with the EventWxResult it belongs to.
     */
    public static class OrderEvent {
        private EventWxResult result;
        private int type;

        public OrderEvent(int type, EventWxResult result) {
            this.type = type;
            this.result = result;
        }

        public int getType() {
            return type;
        }

        public EventWxResult getResult() {
            return result;
        }
    }

    public static class OrderRefreshEvent {
        private boolean isNeedRefresh = false;

        public OrderRefreshEvent(boolean needRefresh) {
            isNeedRefresh = needRefresh;
        }

        public boolean isNeedRefresh() {
            return isNeedRefresh;
        }
    }

    public static class NewsPictureEvent {
        private int type, position;

        public NewsPictureEvent(int type, int position) {
            this.type = type;
            this.position = position;
        }

        public int getPosition() {
            return position;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * state is always the constructor argument; the -1 initializer is replaced before any getter
     * can run.
     */
    public static class LoginEvent {

        private int state = -1;

        public LoginEvent(int state) {
            this.state = state;
        }

        public int getState() {
            return this.state;
        }

    }

    public static class PintuanShareEvent {

        private int type = 0;

        private int position;

        public PintuanShareEvent(int type, int position) {
            this.type = type;
            this.position = position;
        }

        public int getType() {
            return type;
        }

        public int getPosition() {
            return position;
        }
    }

    /**
     * Reports upload progress for one video: state says whether the upload has started or
     * finished, result whether it succeeded, and videoIndex which video. The state and result
     * constants reuse the values 0 and 1, so each is meaningful only when read from its matching
     * getter; a failed finish is state 1 with result 1.
     */
    public static class UploadVideoToServerStateEvent {

        public static final int UPLOAD_STATE_START = 0;

        public static final int UPLOAD_STATE_FINISH = 1;

        public static final int UPLOAD_RESULT_OK = 0;

        public static final int UPLOAD_RESULT_FAIL = 1;

        private int state = UPLOAD_STATE_START;

        private int result = UPLOAD_RESULT_OK;

        private int videoIndex = 0;

        public UploadVideoToServerStateEvent(int state, int result, int index) {
            this.state = state;
            this.result = result;
            this.videoIndex = index;
        }

        public int getState() {
            return state;
        }

        public int getResult() {
            return result;
        }

        public int getVideoIndex() {
            return videoIndex;
        }
    }

    public static class VersionEvent {

        private VersionInfo version;

        public VersionEvent(VersionInfo version) {
            this.version = version;
        }

        public VersionInfo getVersionInfo() {
            return this.version;
        }

    }

    public static class UpdateEvent {

        private boolean isNext = false;

        public UpdateEvent(boolean isNext) {
            this.isNext = isNext;
        }

        public boolean isNext() {
            return this.isNext;
        }

    }

    public static class NetStateEvent {

        private boolean isConnected;

        public NetStateEvent(boolean isConnected) {
            this.isConnected = isConnected;
        }

        public boolean isConnected() {
            return this.isConnected;
        }

    }

    /**
     * FragmentNews returns early when isNeedNotify is false, so only a true flag leads to an
     * adapter update there.
     */
    public static class NotifyEvent {

        private boolean needNotify = false;

        public NotifyEvent(boolean needNotify) {
            this.needNotify = needNotify;
        }

        public boolean isNeedNotify() {
            return this.needNotify;
        }

    }

    /**
     * Carries the caller's stop type; no constants name its values, so sender and receiver must
     * agree on them.
     */
    public static class StopPlayEvent {
        private int stopType = 0;

        public StopPlayEvent(int type) {
            this.stopType = type;
        }

        public int getStopType() {
            return this.stopType;
        }
    }
}
