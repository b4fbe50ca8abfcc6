/*
 * Response wrapper with a code, a message and a list of ImageUrlInfo items.
 */
package com.example.lib.common.bean;

import java.util.List;

public class ImageUrlBean {
    public int code;
    public String message;
    public List<ImageUrlInfo> result;
}
