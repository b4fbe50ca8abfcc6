/*
 * Response envelope whose result is a list of MyGroupMember entries, next to an integer code and a
 * message.
 */
package com.example.ixlera.mall.bean;

import java.util.List;

public class MyGroupMemberBean {
    public int code;
    public String message;
    public List<MyGroupMember> result;
}
