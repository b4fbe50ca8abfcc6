/*
 * Wraps result, a list of CartNomal entries, each holding a list of string-to-string maps under
 * goods_list.
 */
package com.example.ixlera.mall.bean;

import java.util.List;
import java.util.Map;

public class CartNomalBean {
    public List<CartNomal> result;

    public static class CartNomal {
        private List<Map<String, String>> goods_list;

        public List<Map<String, String>> getGoods_list() {
            return goods_list;
        }
    }
}
