/*
 * Wraps an int code and a list of ShdizhiInfo address entries. Each entry holds ids, a name, two
 * phone fields, area text, an address and is_default as read-only strings, plus a selected flag
 * that can be set.
 */
package com.example.ixlera.mall.bean;

import java.io.Serializable;
import java.util.List;

public class ShdizhiBean {
    public int code;
    public List<ShdizhiInfo> result;

    public static class ShdizhiInfo implements Serializable {
        /**
         * The fixed version id lets serialized entries still load after fields are added or
         * removed; values missing from the stream come back as null or false.
         */
        private static final long serialVersionUID = 1L;

        private String address_id;
        private String true_name;
        private String mob_phone;
        private String tel_phone;
        private String area_id;
        private String city_id;
        private String area_info;
        private String address;
        private String is_default;

        /**
         * selected is not transient, so it is saved with the other fields when an entry is
         * serialized.
         */
        private boolean selected;

        public String getAddress_id() {
            return address_id;
        }

        public String getTrue_name() {
            return true_name;
        }

        public String getMob_phone() {
            return mob_phone;
        }

        public String getTel_phone() {
            return tel_phone;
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

        public String getIs_default() {
            return is_default;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
