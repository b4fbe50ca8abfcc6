/*
 * Response wrapper with a status code and a nested object holding the favorite, history and focus
 * counts. Each count is kept as a raw string and returned by its getter unchanged.
 */
package com.example.zhubaojie.news.bean;

public class SubscriptionCountBean  {

    public int code;
    public SubscriptionCount result;

    public static class SubscriptionCount {
        //fav_num	string	收藏数量
        private String fav_num;
        //history_num	string	浏览数量
        private String history_num;
        //focus_num	string	关注数量
        private String focus_num;

        public String getFav_num() {
            return fav_num;
        }

        public String getHistory_num() {
            return history_num;
        }

        public String getFocus_num() {
            return focus_num;
        }
    }
}
