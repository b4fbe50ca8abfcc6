/*
 * Wraps a list of FavStore entries holding a store id, name and label, plus a settable editState
 * flag.
 */
package com.example.ixlera.mall.bean;

import com.example.lib.common.util.StringUtil;

import java.util.List;

public class FavStoreBean {
    public List<FavStore> result;

    public static class FavStore {
        private String store_id;
        private String store_name;
        private String store_label;

        private boolean editState;

        public String getStore_id() {
            return store_id;
        }

        public String getStore_name() {
            return store_name;
        }

        public String getStore_label() {
            // store_label goes through StringUtil.convertImageUrl, the same conversion the goods
            // beans apply to their images.
            return StringUtil.convertImageUrl(store_label);
        }

        public boolean isEditState() {
            return editState;
        }

        public void setEditState(boolean editState) {
            this.editState = editState;
        }
    }
}
