/*
 * Serializable leaf of a store's category tree: an id and a name with getters only;
 * StoreCategoryRoot extends it to add children.
 */
package com.example.ixlera.mall.bean;

import java.io.Serializable;

public class StoreCategory implements Serializable {
    private String stc_id;//店内分类ID
    private String stc_name;//店内分类名称

    public String getStc_id() {
        return stc_id;
    }

    public String getStc_name() {
        return stc_name;
    }

}
