/*
 * Serializable profile of one store: identity, images, follow state, contact, popularity and sales
 * counts, credit scores, agency and activation states, and a short list of StoreHotGood items.
 * Fields are private with getters only. Three getters reshape their field: store_type goes through
 * StringUtil.convertNull, and store_label and store_banner go through StringUtil.convertImageUrl;
 * the rest return stored values as is.
 */
package com.example.ixlera.mall.bean;

import com.example.lib.common.util.StringUtil;

import java.io.Serializable;
import java.util.List;

public class StoreInfo implements Serializable {
    /**
     * Fixing the serial version keeps data serialized earlier readable while field changes stay
     * compatible; changing this number makes older serialized data fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String store_id;// 档口ID
    private String store_name;// 店铺名称
    private String store_type;
    private String store_label;// 店铺头像
    private String store_banner;// 店铺banner
    private boolean fav_state;// 关注状态
    private String store_qq;// 客服QQ
    private String store_collect;// 关注人气
    private String store_sales;// 店铺商品销售数
    private String member_id;// 店主ID
    private String store_template_id;
    private List<StoreHotGood> goods_list;
    private String store_desccredit;// 描述评分
    private String store_servicecredit;// 服务评分
    private String store_deliverycredit;// 发货评分
    private String store_credit;// 真力得分
    private String own_mng;
    /**
     * Held as a string, so the states listed above must be compared as text, not as numbers.
     */
    private String agency_type;//代理状态，空没有代理，0:没缴纳保证金，1：待审核，2：审核通过，3：审核不通过，4：已冻结
    private String activated_state;

    public String getStore_id() {
        return store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getStore_type() {
        return StringUtil.convertNull(store_type);
    }

    public String getStore_label() {
        return StringUtil.convertImageUrl(store_label);
    }

    public String getStore_banner() {
        return StringUtil.convertImageUrl(store_banner);
    }

    public String getStore_qq() {
        return store_qq;
    }

    public String getStore_collect() {
        return store_collect;
    }

    public String getStore_credit() {
        return store_credit;
    }

    public String getStore_sales() {
        return store_sales;
    }

    public String getMember_id() {
        return member_id;
    }

    public String getStore_desccredit() {
        return store_desccredit;
    }

    public String getStore_servicecredit() {
        return store_servicecredit;
    }

    public String getStore_deliverycredit() {
        return store_deliverycredit;
    }

    public String getAgency_type() {
        return agency_type;
    }

    public String getActivated_state() {
        return activated_state;
    }

    public String getOwn_mng() {
        return own_mng;
    }

    /**
     * Uses the get prefix even though it returns a boolean, so callers look for getFav_state
     * rather than an is-style name.
     */
    public boolean getFav_state() {
        return fav_state;
    }

    public String getStore_template_id() {
        return store_template_id;
    }

    public List<StoreHotGood> getGoods_list() {
        return goods_list;
    }

    /**
     * Non-static inner class, so each item holds a reference to its enclosing StoreInfo; its image
     * getter applies StringUtil.convertImageUrl.
     */
    public class StoreHotGood implements Serializable {

        private String goods_id;
        private String goods_image;

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_image() {
            return StringUtil.convertImageUrl(goods_image);
        }
    }

}
