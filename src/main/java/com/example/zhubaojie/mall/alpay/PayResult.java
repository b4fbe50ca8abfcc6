/*
 * Splits the raw synchronous result into its resultStatus, result and memo values with one regex,
 * keeping the text between each value's outer braces.
 */
package com.example.zhubaojie.mall.alpay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝同步返回结果，形如 resultStatus={9000};result={...};memo={...}
 */
public class PayResult {
    /**
     * The lazy value ends only at a brace followed by another key={ or by the end of the input, so
     * inner braces survive: result={a}b};memo={} yields a}b.
     */
    private static final Pattern ITEM = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|;?$)", Pattern.DOTALL);
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        // A null input leaves all three fields null, as do missing keys; unknown keys are skipped.
        if (rawResult == null) return;
        Matcher m = ITEM.matcher(rawResult);
        while (m.find()) {
            if ("resultStatus".equals(m.group(1))) {
                resultStatus = m.group(2);
            } else if ("result".equals(m.group(1))) {
                result = m.group(2);
            } else if ("memo".equals(m.group(1))) {
                memo = m.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
