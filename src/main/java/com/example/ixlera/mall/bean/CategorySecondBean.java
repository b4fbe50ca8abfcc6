/*
 * Pairs an int code with a list of CategorySecond results.
 */
package com.example.ixlera.mall.bean;

import java.util.List;

public class CategorySecondBean {
    public int code;
    public List<CategorySecond> result;
}
