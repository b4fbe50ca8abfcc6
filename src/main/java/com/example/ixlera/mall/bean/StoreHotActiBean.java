/*
 * Envelope with a code and a list of StoreHotActi entries, each a title, a redirect URL and a
 * store id.
 */
package com.example.ixlera.mall.bean;

import com.example.lib.common.util.StringUtil;

import java.util.List;

public class StoreHotActiBean {
    public int code;
    public List<StoreHotActi> result;

   /**
    * Every getter passes its field through StringUtil.convertNull instead of returning it raw, so
    * all three fields get the same handling when a value was never set.
    */
   public static class StoreHotActi{
       private String title;
       private String redirect_url;
       private String store_id;

        public String getStore_id() {
            return StringUtil.convertNull(store_id);
        }

        public String getTitle() {
            return StringUtil.convertNull(title);
        }

        public String getRedirect_url() {
            return StringUtil.convertNull(redirect_url);
        }
    }
}
