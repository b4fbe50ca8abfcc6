/*
 * Wraps the result of an automatic send, exposing its message id as a number parsed by
 * StringUtil.convertString2Int.
 */
package com.example.ixlera.customer.model;

import com.example.lib.common.util.StringUtil;

public class AutoSendResultBean {

    public AutoSendResult result;

    public static class AutoSendResult{

        private String msg_id;

        public int getMsg_id(){
            return StringUtil.convertString2Int(msg_id);
        }
    }
}
