/*
 * Response envelope holding a list of NewsCate entries, each a category name, a list of integer
 * IDs and an int recomment_posid.
 */
package com.example.ixlera.mall.bean;

import java.util.List;

public class NewsCateBean {
    public int code;
    public String message;
    public List<NewsCate> result;

    /**
     * Non-static inner class, so each instance is bound to an enclosing NewsCateBean; its fields
     * are exposed through getters only.
     */
    public class NewsCate {
        private String cat_name;
        private List<Integer> cat_ids;
        private int recomment_posid;

        public String getCat_name() {
            return cat_name;
        }

        public List<Integer> getCat_ids() {
            return cat_ids;
        }

        public int getRecomment_posid() {
            return recomment_posid;
        }
    }
}
