package com.example.zhubaojie.news.bean;

import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;

import java.util.List;

/**
 * One recent activity entry. The type names the action, and about_info carries the related reply,
 * article or like details.
 */
public class SubscriptionLatestOptions {

    //member_id	string	会员id
    private String member_id;
    //member_name	string	会员名称
    private String member_name;
    //member_photo	string	会员头像
    private String member_photo;
    //writer_id	string	作者id
    private String writer_id;
    //type	string	选项类型，reply-回复评论,focus-关注作者,title_click-文章标题点击,view_see-查看,support_copy-点赞,share-分享,hand-手,kiss-吻,flower-花,coffee-咖啡
    private String type;
    //about_info	object	对应的回复等信息
    private LatestOptionsAboutInfo about_info;
    //add_time	string	发生时间
    private String add_time;

    public String getMember_id() {
        return member_id;
    }

    public String getWriter_id() {
        return writer_id;
    }

    public String getMember_name() {
        return member_name;
    }

    public String getMember_photo() {
        return StringUtil.convertNewsImageUrl(member_photo);
    }

    /**
     * Raw type string; compare it against the values listed above, such as "reply" or "focus".
     */
    public String getOptionsType() {
        return type;
    }

    public String getAdd_time() {
        return add_time;
    }

    public LatestOptionsAboutInfo getAbout_info() {
        return about_info;
    }

    /**
     * Article and comment details for an activity entry. Only news_title, news_cover, share_url
     * and news_content are converted by their getters. The rest, including the news_covers list,
     * are returned raw.
     */
    public static class LatestOptionsAboutInfo {
//        情况1: 回复时,
//                   comment_id	点评id
//        comment_content	点评内容
//        comment_num	点评数量
//        reply_num	点评数量
//        support_num	点赞数
//        news_id	文章id
//        news_title	文章标题
//        news_cover	文章封面
//        news_type	文章类型 1-图文 2-文本 3-视频
//        新闻参数均由news开头
        //news_id	string	新闻 id
        private String news_id;
        //news_title	string	新闻标题
        private String news_title;
        //news_content	string	新闻内容
        private String news_content;
        //news_cover	string	新闻封面
        private String news_cover;
        //news_covers	Array	新闻封面组 news_covers
        private List<String> news_covers;
        //news_type	string	新闻类型，1,2,3-图文,文本,视频
        private String news_type;
        //support_num	string	点赞数
        private String support_num;
        //comment_num	string	点评数
        private String comment_num;
        //reply_num	string	回复数
        private String reply_num;
        //comment_id	string	点评 id
        private String comment_id;
        //comment_content	string	点评内容
        private String comment_content;
        //support_status	string	点赞状态，0,1-未点赞,已点赞
        private String support_status;
        //share_url	string	分享地址
        private String share_url;

        public String getNews_id() {
            return news_id;
        }

        public String getNews_title() {
            return StringUtil.convertNull(news_title);
        }

        public String getNews_cover() {
            return StringUtil.convertNewsImageUrl(news_cover);
        }

        public List<String> getNews_covers() {
            return news_covers;
        }

        public String getNews_type() {
            return news_type;
        }

        public String getComment_id() {
            return comment_id;
        }

        public String getComment_content() {
            return comment_content;
        }

        public String getShare_url() {
            return StringUtil.convertNull(share_url);
        }

        public String getSupport_num() {
            return support_num;
        }

        public String getComment_num() {
            return comment_num;
        }

        public String getReply_num() {
            return reply_num;
        }

        /**
         * True only for exactly "1".
         */
        public boolean isSupported() {
            return "1".equals(support_status);
        }

        /**
         * Writes "1" or "0", the same codes isSupported reads.
         */
        public void setSupportStatus(boolean supported) {
            support_status = supported ? "1" : "0";
        }

        /**
         * Increments the count only, e.g. "7" becomes "8". The status is set separately through
         * setSupportStatus.
         */
        public void setSupportAdd() {
            int support = Util.convertString2Count(support_num);
            support_num = (support + 1) + "";
        }

        public String getNews_content() {
            return StringUtil.convertNull(news_content);
        }
    }
}
