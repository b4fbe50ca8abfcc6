/*
 * Response wrapper with a code, a message and a list of ImageUrlInfoNews items.
 */
package com.example.lib.common.bean;

import java.util.List;

public class ImageUrlNewsBean {
    public int code;
    public String message;
    public List<ImageUrlInfoNews> result;
}
