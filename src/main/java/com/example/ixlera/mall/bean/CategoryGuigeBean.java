/*
 * Pairs an int code with a list of CategoryGuiges results.
 */
package com.example.ixlera.mall.bean;

import java.util.List;

public class CategoryGuigeBean {
    public int code;
    public List<CategoryGuiges> result;
}
