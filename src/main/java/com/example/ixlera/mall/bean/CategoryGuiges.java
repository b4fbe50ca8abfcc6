/*
 * Holds an attribute id, an attribute name and a map of attribute values, each with a plain getter
 * and setter.
 */
package com.example.ixlera.mall.bean;

import java.util.Map;

public class CategoryGuiges {
    private String attr_id;
    private String attr_name;
    /**
     * Keys and values of attr_values are both strings, and the setter stores the given map itself,
     * not a copy.
     */
    private Map<String, String> attr_values;

    public String getAttr_id() {
        return attr_id;
    }

    public void setAttr_id(String attr_id) {
        this.attr_id = attr_id;
    }

    public String getAttr_name() {
        return attr_name;
    }

    public void setAttr_name(String attr_name) {
        this.attr_name = attr_name;
    }

    public Map<String, String> getAttr_values() {
        return attr_values;
    }

    public void setAttr_values(Map<String, String> attr_values) {
        this.attr_values = attr_values;
    }
}
