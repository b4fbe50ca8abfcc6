package com.example.lib.common.request.basequest.finalokhttp;

/**
 * 描述:上传数据所要返回的数据格式
 */

public class UploadResponse extends BaseApiResponse<String> {
}
