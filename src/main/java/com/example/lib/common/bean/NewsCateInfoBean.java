/*
 * Response envelope holding a status code, a message and a list of NewsCateInfo channels.
 */
package com.example.lib.common.bean;

import java.util.List;

public class NewsCateInfoBean {
    public int code;
    public String message;
    public List<NewsCateInfo> result;
}
