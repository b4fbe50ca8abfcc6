package com.example.zhubaojie.news.bean;

import com.example.lib.common.util.StringUtil;

/**
 * One notification. The outer getters return raw fields, unlike those of MessageExtendInfo.
 */
public class NewsMessage {
    //msg_id	string	消息id
    private String msg_id;
    //msg_type	string	消息类型, 1-评论被点赞, 2-收到点评, 3-回复点赞, 4-回复评论, 5-关注作者, 6-文章标题点击
    private String msg_type;
    //add_time	string	添加时间
    private String add_time;
    //extend_info	object	扩展字段
    private MessageExtendInfo extend_info;

    public String getMsg_id() {
        return msg_id;
    }

    /**
     * Returned as the raw string code, e.g. "5" for a focus message per the list above. Compare it
     * as a string.
     */
    public String getMsg_type() {
        return msg_type;
    }

    public String getAdd_time() {
        return add_time;
    }

    public MessageExtendInfo getExtend_info() {
        return extend_info;
    }

    /**
     * Sender, article and comment details of a message. Getters go through StringUtil.convertNull.
     * getMember_photo does not apply convertNewsImageUrl, unlike the photo getters of the other
     * beans.
     */
    public static class MessageExtendInfo {
        //member_id	string	消息发送者id
        private String member_id;
        //member_name	string	消息发送者名称
        private String member_name;
        //member_photo	string	消息发送者头像
        private String member_photo;
        //auth_name	string	消息发送者认证名
        private String auth_name;
        //is_auth	string	是否认证, 0-未认证, 1-已认证
        private String is_auth;
        //news_id	string	新闻id
        private String news_id;
        //news_type	string	新闻类型, 1-图片新闻, 2-文本新闻, 3-视频新闻
        private String news_type;
        //news_title	string	新闻标题
        private String news_title;
        //comment_id	string	点评id
        private String comment_id;
        //comment_content	string	点评内容
        private String comment_content;
        //main_comment_id	string	对应的主点评id
        private String main_comment_id;
        //main_comment_support_status	string	对应的主点评点赞状态
        private String main_comment_support_status;
        //main_comment_content	string	对应的主点评内容
        private String main_comment_content;
        //reply_comment_id	string	对应的回复评论id
        private String reply_comment_id;
        //reply_comment_content	string	对应的回复评论内容
        private String reply_comment_content;
        //focus_status	string	关注状态
        private String focus_status;

        public String getMember_id() {
            return StringUtil.convertNull(member_id);
        }

        public String getMember_name() {
            return StringUtil.convertNull(member_name);
        }

        public String getMember_photo() {
            return StringUtil.convertNull(member_photo);
        }

        public String getNews_id() {
            return StringUtil.convertNull(news_id);
        }

        public String getNews_type() {
            return StringUtil.convertNull(news_type);
        }

        public String getNews_title() {
            return StringUtil.convertNull(news_title);
        }

        public String getComment_id() {
            return StringUtil.convertNull(comment_id);
        }

        public String getComment_content() {
            return StringUtil.convertNull(comment_content);
        }

        public String getMain_comment_id() {
            return StringUtil.convertNull(main_comment_id);
        }

        public String getMain_comment_content() {
            return StringUtil.convertNull(main_comment_content);
        }

        /**
         * True only for exactly "1"; a missing status reads as not liked.
         */
        public boolean isMainCommentSupported() {
            return "1".equals(main_comment_support_status);
        }

        public String getReply_comment_id() {
            return StringUtil.convertNull(reply_comment_id);
        }

        public String getReply_comment_content() {
            return StringUtil.convertNull(reply_comment_content);
        }

        public boolean isFocused() {
            return "1".equals(focus_status);
        }

        /**
         * Writes "1" or "0", so isFocused reads back the same value after a local toggle.
         */
        public void setFocusStatus(boolean focus) {
            focus_status = focus ? "1" : "0";
        }

        public String getAuth_name() {
            return StringUtil.convertNull(auth_name);
        }

        /**
         * Only exactly "1" counts as verified.
         */
        public boolean isAuther() {
            return "1".equals(is_auth);
        }
    }
}
