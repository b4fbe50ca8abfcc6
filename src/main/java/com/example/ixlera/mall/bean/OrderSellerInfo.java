/*
 * Read-only holder for one address entry: ids for the address, store, area and city, a name, area
 * text, street address, phone, company and an is_default flag kept as a string. The class declares
 * no setters or constructors and nothing in it assigns the fields, so their values come from
 * whatever code populates instances.
 */
package com.example.ixlera.mall.bean;

// 收货人信息
public class OrderSellerInfo {

    private String address_id;
    private String store_id;
    private String seller_name;
    private String area_id;
    private String city_id;
    private String area_info;
    private String address;
    private String telphone;
    private String company;
    private String is_default;

    public String getAddress_id() {
        return address_id;
    }

    public String getStore_id() {
        return store_id;
    }

    public String getSeller_name() {
        return seller_name;
    }

    public String getArea_id() {
        return area_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getArea_info() {
        return area_info;
    }

    public String getAddress() {
        return address;
    }

    public String getTelphone() {
        return telphone;
    }

    public String getCompany() {
        return company;
    }

    public String getIs_default() {
        return is_default;
    }

    @Override
    public String toString() {
        return "OrderSellerInfo [address_id=" + address_id + ", store_id=" + store_id + ", seller_name="
                + seller_name + ", area_id=" + area_id + ", city_id=" + city_id + ", area_info=" + area_info
                + ", address=" + address + ", telphone=" + telphone + ", company=" + company + ", is_default="
                + is_default + "]";
    }

}
