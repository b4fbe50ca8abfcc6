/*
 * Response wrapper holding a single member profile under result.
 */
package com.example.ixlera.customer.model;

public class RongUserInfoBean {

    public RongUserInfo result;
}
