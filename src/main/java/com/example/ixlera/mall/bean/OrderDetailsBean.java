/*
 * Envelope that nests order detail one level down: result is an OrderDetailsInfo whose only field,
 * order_info, holds the OrderDetails; the holder is static nested, so it needs no OrderDetailsBean
 * instance.
 */
package com.example.ixlera.mall.bean;

public class OrderDetailsBean {
    public int code;
    public String message;
    public OrderDetailsInfo result;

    public static class OrderDetailsInfo {
        private OrderDetails order_info;

        public OrderDetails getOrder_info() {
            return order_info;
        }
    }

}
