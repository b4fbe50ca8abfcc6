/*
 * Top-level category: inherits the id and name and adds sub, the list of child StoreCategory
 * entries, giving a two-level tree.
 */
package com.example.ixlera.mall.bean;

import java.io.Serializable;
import java.util.List;

public class StoreCategoryRoot extends StoreCategory implements Serializable {
    private List<StoreCategory> sub;

    public List<StoreCategory> getSub() {
        return sub;
    }

}
