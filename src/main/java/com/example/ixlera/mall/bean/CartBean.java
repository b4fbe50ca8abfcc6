/*
 * Wraps result, whose store_cart_list maps each string key to a list of CartGood entries.
 */
package com.example.ixlera.mall.bean;

import java.util.List;
import java.util.Map;

public class CartBean {
    public CartInfo result;

    public static class CartInfo {
        private Map<String, List<CartGood>> store_cart_list;

        public Map<String, List<CartGood>> getStore_cart_list() {
            return store_cart_list;
        }
    }
}
