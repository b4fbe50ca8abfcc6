/*
 * Envelope exposing a public list of StoreAction entries as result.
 */
package com.example.ixlera.mall.bean;

import java.util.List;

/**
 * 收藏店铺最新动态Bean
 */
public class StoreActionBean {
    private int code;//状态码(200:成功,250:现店铺没有最新动态)
    public List<StoreAction> result;//店铺动态列表
}
