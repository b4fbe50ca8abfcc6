/*
 * Response holder whose code starts at -1, so it stays -1 if never assigned.
 */
package com.example.lib.common.bean;

import java.util.List;

public class NomalListStringBean {
    public int code = -1;
    public String message;
    public List<String> result;
}
