/*
 * Response wrapper with a code, a message and a list of articles. Each article exposes only its
 * title and link, which the ImageUrlInfo constructor copies. article_id has no getter.
 */
package com.example.lib.common.bean;

import java.util.List;

/** 商城头条文章 */
public class ArticleBean {
    public int code;
    public String message;
    public List<ArticleInfo> result;

    public static class ArticleInfo {
        //article_id	string	文章ID
        private String article_id;
        //article_title	string	文章标题
        private String article_title;
        //article_url	string	文章链接
        private String article_url;

        public String getArticle_title() {
            return article_title;
        }

        public String getArticle_url() {
            return article_url;
        }
    }
}
