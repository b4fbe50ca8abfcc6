/*
 * One entry in a feed of store updates: the store's id and name, a title, content, time and type
 * string, plus a nested goods record. All values are strings exposed through getters only, and
 * StoreActionDetails is static nested, so it can exist without a StoreAction. Nothing here ties
 * strace_type to whether strace_goodsdata is set, so callers reading goods data must handle it
 * being null themselves.
 */
package com.example.ixlera.mall.bean;

public class StoreAction {
    private String strace_storeid;//店铺ID
    private String strace_storename;//店铺名称
    private String strace_title;//标题
    private String strace_content;//内容
    private String strace_time;
    private String strace_type;//0:店铺 1：商品
    private StoreActionDetails strace_goodsdata;//商品信息


    public String getStrace_storeid() {
        return strace_storeid;
    }

    public String getStrace_storename() {
        return strace_storename;
    }

    public String getStrace_title() {
        return strace_title;
    }

    public String getStrace_content() {
        return strace_content;
    }

    public String getStrace_time() {
        return strace_time;
    }

    public String getStrace_type() {
        return strace_type;
    }

    public StoreActionDetails getStrace_goodsdata() {
        return strace_goodsdata;
    }

    /**
     * Goods snapshot attached to an action. Prices, freight and rebate stay strings, and
     * getGoods_image returns the field unchanged rather than passing it through
     * StringUtil.convertImageUrl as several other beans do.
     */
    public static class StoreActionDetails {
        private String goods_id;
        private String store_id;
        private String goods_name;
        private String goods_image;
        private String goods_price;
        private String goods_transfee_charge;
        private String goods_freight;
        private String share_url;
        private String rebate;//返佣金额
        //以下四个参数为限时折扣和满就送参数，为活动字符串，无活动则为空
        private String xianshi_price;//限时折扣价格
        /**
         * None of the activity getters substitutes a default, so callers must handle both a null
         * field and an empty string before using these values.
         */
        private String mansong_name;
        private String start_time;
        private String end_time;
        private String group_id;
        private String group_name;
        private String groupbuy_price;
        private String group_pic;

        public String getGoods_id() { return goods_id; }
        public String getStore_id() { return store_id; }
        public String getGoods_name() { return goods_name; }
        public String getGoods_image() { return goods_image; }
        public String getGoods_price() { return goods_price; }
        public String getGoods_transfee_charge() { return goods_transfee_charge; }
        public String getGoods_freight() { return goods_freight; }
        public String getShare_url() { return share_url; }
        public String getXianshi_price() { return xianshi_price; }
        public String getMansong_name() { return mansong_name; }
        public String getStart_time() { return start_time; }
        public String getEnd_time() { return end_time; }
        public String getGroup_id() { return group_id; }
        public String getGroup_name() { return group_name; }
        public String getGroupbuy_price() { return groupbuy_price; }
        public String getGroup_pic() { return group_pic; }
        public String getRebate() { return rebate; }
    }

}
