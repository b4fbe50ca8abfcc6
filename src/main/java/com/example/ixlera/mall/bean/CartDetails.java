/*
 * Mutable holder that groups a seller id and name with a list of CartGood, an edit flag, several
 * string values and a list of QuanBean.QuanInfo. Each of its eleven fields has a plain getter and
 * setter with no checks or derived values, so whatever is set comes back unchanged.
 */
package com.example.ixlera.mall.bean;

import java.util.List;

public class CartDetails {
    private String sellerId;
    private String sellerName;
    /**
     * The setter stores the list reference as given, so later changes to that list show through
     * getSellerGood.
     */
    private List<CartGood> sellerGood;
    /**
     * This editState is separate from the editState on each CartGood, and setting one does not
     * change the other.
     */
    private boolean editState;
    /**
     * Stored as String, like youfei, cancelYoufei and quanJine, so numeric use needs parsing.
     */
    private String goodTotalJine;
    private String youfei;
    private String cancelYoufei;
    private String fuyan;
    private List<QuanBean.QuanInfo> sellerQuan;
    private String quanJine;
    private String quanInfo;

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public List<CartGood> getSellerGood() {
        return sellerGood;
    }

    public void setSellerGood(List<CartGood> sellerGood) {
        this.sellerGood = sellerGood;
    }

    public boolean isEditState() {
        return editState;
    }

    public void setEditState(boolean editState) {
        this.editState = editState;
    }

    public String getGoodTotalJine() {
        return goodTotalJine;
    }

    public void setGoodTotalJine(String goodTotalJine) {
        this.goodTotalJine = goodTotalJine;
    }

    public String getYoufei() {
        return youfei;
    }

    public void setYoufei(String youfei) {
        this.youfei = youfei;
    }

    public String getCancelYoufei() {
        return cancelYoufei;
    }

    public void setCancelYoufei(String cancelYoufei) {
        this.cancelYoufei = cancelYoufei;
    }

    public String getFuyan() {
        return fuyan;
    }

    public void setFuyan(String fuyan) {
        this.fuyan = fuyan;
    }

    public List<QuanBean.QuanInfo> getSellerQuan() {
        return sellerQuan;
    }

    public void setSellerQuan(List<QuanBean.QuanInfo> sellerQuan) {
        this.sellerQuan = sellerQuan;
    }

    public String getQuanJine() {
        return quanJine;
    }

    public void setQuanJine(String quanJine) {
        this.quanJine = quanJine;
    }

    public String getQuanInfo() {
        return quanInfo;
    }

    public void setQuanInfo(String quanInfo) {
        this.quanInfo = quanInfo;
    }
}
