/*
 * Wraps result, a list of FenxiaoOrderList entries.
 */
package com.example.ixlera.mall.bean;

import java.util.List;

public class FenxiaoOrderListBean {
    public List<FenxiaoOrderList> result;
}
