/*
 * Envelope whose result is a QiandaoInfo carrying an integer points value and an is_serial flag.
 */
package com.example.ixlera.mall.bean;

public class QiandaoBean {
    public int code;
    public String message;
    public QiandaoInfo result;

    /**
     * Non-static inner class, so each instance is bound to an enclosing QiandaoBean.
     */
    public class QiandaoInfo {
        private boolean is_serial;
        private int points;//积分

        public int getPoints() {
            return points;
        }

        public boolean isIs_serial() {
            return is_serial;
        }
    }
}
