/*
 * Response envelope: an integer code, a message string and a single MyGroupInfo result.
 */
package com.example.ixlera.mall.bean;

public class MyGroupInfoBean {
    public int code;
    public String message;
    public MyGroupInfo result;
}
