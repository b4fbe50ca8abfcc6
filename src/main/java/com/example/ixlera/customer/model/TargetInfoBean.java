/*
 * Response wrapper whose result describes a chat target: store id, name and label plus a member
 * id. All are plain strings returned exactly as stored.
 */
package com.example.ixlera.customer.model;

public class TargetInfoBean {

    public TargetInfo result;

    public static class TargetInfo{

        private String store_id;
        private String store_name;
        private String store_label;
        private String member_id;

        public String getStore_id() {
            return store_id;
        }

        public String getStore_name() {
            return store_name;
        }

        public String getStore_label() {
            return store_label;
        }

        public String getMember_id() {
            return member_id;
        }
    }
}
