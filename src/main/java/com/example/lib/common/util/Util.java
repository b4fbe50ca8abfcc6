/*
 * Static helpers for an Android app: regex checks on strings, parsing of numeric strings that
 * falls back to zero, conversion between second-based Unix timestamps and formatted or relative
 * "ago" strings, compact count labels, dp/px scaling and device-information strings. Several
 * helpers build on others in the class: the string-to-number converters feed the time and count
 * formatters, getStringContainsCount decides how "HH:mm" input is padded, and getDeviceInfo relies
 * on checkPermission. The only shared state is the DATE_MODEL_* and DATE_TYPE_* constants, which
 * select output branches in convertDate. Most parse failures are caught and printed, and the
 * method returns zero, the input string or a fixed default instead of throwing.
 */
package com.example.lib.common.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 各种辅助类
 */
public class Util {

    /**
     * 验证是否是手机号码
     */
    public static boolean isMobileNO(String mobiles) {
        // The anchored pattern needs a leading 1 followed by exactly ten digits, so 11 characters
        // in total. Input with a country prefix, spaces or dashes fails. The pattern is compiled
        // again on every call.
        Pattern p = Pattern.compile("^1\\d{10}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 验证String是否只包含数字
     */
    public static boolean isNumeric(String str) {
        // Because of the star, matches() accepts zero digits, so the empty string returns true. A
        // sign or a decimal point makes the result false, and only ASCII 0-9 count as digits.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 正则表达式:验证整数
     */
    public static boolean isInteger(String str) {
        // The sign is optional and the digit run may be empty, so "", "+" and "-" all pass. There
        // is no length limit, so a match does not mean the value fits in an int or a long.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    /**
     * 获取指定长度的随机数
     */
    public static String getRandomInteger(String separator, int maxLength) {
        // The loop appends maxLength random digits with the separator between them, then cuts the
        // text to maxLength characters. With an empty separator the result is exactly maxLength
        // digits. With "-" and maxLength 4, the built "3-1-4-1" is cut to "3-1-". A maxLength of
        // zero or less gives "".
        StringBuffer sb = new StringBuffer();
        Random rand = new Random();
        for (int i = 0; i < maxLength; i++) {
            if (i != 0) {
                sb.append(separator);
            }
            int next = rand.nextInt(10);
            sb.append(next);
        }
        if (sb.length() > maxLength) {
            return sb.substring(0, maxLength);
        }
        return sb.toString();
    }

    /**
     * 将时间转成时间戳
     */
    public static long getTime2Long(String time) {
        // Text without a colon is taken as a date only and gets a midnight time appended, so it
        // fits the full pattern. A null time skips the padding, the parse then fails inside the
        // try, and the method uses the fallback.
        if (time != null && !time.contains(":")) {
            time += " 00:00:00";
        }
        try {
            // On success the method returns milliseconds from Date.getTime. The value is read in
            // the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(time);
            return date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If parsing fails, the current time is returned. getCurTime2Long gives whole seconds, so
        // multiplying by 1000 returns milliseconds, as the success path does, with the sub-second
        // part zeroed.
        return Util.getCurTime2Long() * 1000;
    }

    /**
     * 获取系统时间，单位为s
     */
    public static long getCurTime2Long() {
        // Integer division by 1000 drops the milliseconds, so the value is whole seconds since the
        // epoch.
        return (new Date()).getTime() / 1000;
    }

    /**
     * 获取系统时间String类型，时间戳保存
     */
    public static String getCurTime2LongString() {
        // Gives the same whole-second value as getCurTime2Long, as a decimal string.
        return (new Date()).getTime() / 1000 + "";
    }

    /**
     * 获取系统时间String类型，时间格式为"yyyy-MM-dd HH:mm:ss"
     */
    public static String getCurTime2StringNomal() {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads. The output uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * 获取当前日期,格式yyyyMMddHHmmss
     */
    public static String getCurTime2String() {
        // Gives 14 digits with no separators, so the strings also sort in time order.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(new Date());

    }

    /**
     * 获取当前日期,格式yyyy-MM-dd
     */
    public static String getCurTimeDay2String() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date());
    }


    /**
     * 将long型，转成date类型，格式"yyyy-MM-dd HH:mm:ss"
     */
    public static String convertTimeLong2String(long time) {

        Date date = null;
        // The input is in seconds and is multiplied by 1000 for Date. result starts as the raw
        // number so the caller still gets a string if formatting throws. A value large enough to
        // overflow the multiplication wraps without any error.
        String result = "" + time;
        try {
            date = new Date(time * 1000);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            result = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 将毫秒字符串转换为秒
     */
    public static long convertTimeMs2S(String time) {
        // A blank or non-numeric string becomes 0 through convertString2Long. Integer division
        // truncates, so "1999" gives 1.
        long timeTemp = convertString2Long(time);
        return timeTemp / 1000;
    }

    /**
     * 将long型，转成date类型，格式"yyyy-MM-dd HH:mm:ss"
     */
    public static String convertTimeLong2String(String time) {
        Date date = null;
        SimpleDateFormat sdf;
        // The input starts as the result, so a string Long.valueOf rejects, null included, comes
        // back unchanged after the stack trace is printed.
        String result = time;
        try {
            // The timestamp is in seconds, so it is scaled to milliseconds before formatting.
            date = new Date(Long.valueOf(time) * 1000);
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            result = sdf.format(date);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将long型，转成date类型，格式"yyyy-MM-dd"
     */
    public static String convertTimeLong2StringDate(String time) {
        Date date = null;
        SimpleDateFormat sdf;
        String result = time;
        try {
            // Same seconds-to-Date path as convertTimeLong2String(String), keeping only the date
            // part.
            date = new Date(Long.valueOf(time) * 1000);
            sdf = new SimpleDateFormat("yyyy-MM-dd");
            result = sdf.format(date);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 优品时间格式 xxxx.xx.xx格式
     */
    public static String convertTimeLong2StringGoodTime(String time) {
        Date date = null;
        SimpleDateFormat sdf;
        String result = time;
        try {
            // Same conversion, using dots as separators. A non-numeric input is returned as given.
            date = new Date(Long.valueOf(time) * 1000);
            sdf = new SimpleDateFormat("yyyy.MM.dd");
            result = sdf.format(date);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 将时间戳转为"yyyy-MM-dd HH:mm"格式字符串
     */
    public static String convertTimeLong2DateOne(String time) {
        Date date = null;
        SimpleDateFormat sdf;
        String result = time;
        try {
            // Same conversion, down to minutes with no seconds field.
            date = new Date(Long.valueOf(time) * 1000);
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            result = sdf.format(date);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将long型，转成date类型，格式"MM-dd HH:mm"
     */
    public static String convertTimeLong2DateCutYearNecessary(String time) {
        Date curDate = new Date();
        Date date;
        SimpleDateFormat sdf;
        String result = time;
        try {
            date = new Date(Long.valueOf(time) * 1000);

            // Date.getYear is compared only with another getYear value, so its offset cancels out.
            // The year is printed only when the timestamp falls in an earlier calendar year than
            // now. A future year also takes the short form.
            if (curDate.getYear() > date.getYear()) {
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                        Locale.CHINA);
            } else {
                // Locale.CHINA fixes the formatting locale, and these patterns hold only numeric
                // fields.
                sdf = new SimpleDateFormat("MM-dd HH:mm",
                        Locale.CHINA);
            }
            result = sdf.format(date);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将long型，转成date类型，格式"MM-dd"
     */
    public static String convertTimeLong2DayCutYearNecessary(String time) {
        Date curDate = new Date();
        Date date;
        SimpleDateFormat sdf;
        String result = time;
        try {
            date = new Date(Long.valueOf(time) * 1000);

            // Same year test as convertTimeLong2DateCutYearNecessary, producing date-only output.
            if (curDate.getYear() > date.getYear()) {
                sdf = new SimpleDateFormat("yyyy-MM-dd",
                        Locale.CHINA);
            } else {
                sdf = new SimpleDateFormat("MM-dd",
                        Locale.CHINA);
            }
            result = sdf.format(date);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 比较两个时间的先后
     *
     * @return 如果为秒级时间戳字符串的话，boolean为true表示time1 &gt; time2
     * 为false表示time1 &lt;= time2
     */
    public static boolean compairTimeMinuteForLong(String time1, String time2) {
        try {
            // Both inputs are in seconds. after() is strict, so equal times return false, and a
            // string that fails to parse also returns false. Callers therefore cannot tell "not
            // later" from bad input.
            return new Date(Long.valueOf(time1) * 1000)
                    .after(new Date(Long.valueOf(time2) * 1000));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 比较两个时间的先后
     *
     * @param time1 格式 HH:mm
     * @param time2 格式 HH:mm
     * @return 如果为时间字符串的话，boolean为true表示time1 &gt; time2
     */
    public static boolean compairTimeMinute(String time1, String time2) {
        // Null, empty or colon-free input returns false without any parsing.
        if (time1 == null || time2 == null || time1.equals("") || time2.equals("") || !time1.contains(":") || !time2.contains(":"))
            return false;
        StringBuffer sb1 = new StringBuffer(time1);
        // Input with one colon such as "09:30" becomes "09:30:00", so both values fit the
        // "HH:mm:ss" pattern. Input that already has seconds is left as is.
        if (Util.getStringContainsCount(time1, ":") == 1) {
            sb1.append(":00");
        }
        StringBuffer sb2 = new StringBuffer(time2);
        if (Util.getStringContainsCount(time2, ":") == 1) {
            sb2.append(":00");
        }
        // A time-only pattern puts both values on the same base day, so only the time of day is
        // compared.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        try {
            return format.parse(sb1.toString()).after(format.parse(sb2.toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 将时间转成时间戳
     *
     * @param time 格式 HH:mm
     */
    public static long convertTimeSecondStringToLong(String time) {
        // Null or empty input gives 0, which is the same value a parse failure returns.
        if (time == null || time.equals(""))
            return 0;
        StringBuffer sb1 = new StringBuffer(time);
        if (Util.getStringContainsCount(time, ":") == 1) {
            sb1.append(":00");
        }
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        try {
            // The result is milliseconds of that time of day on the epoch day in the default time
            // zone, so it depends on the zone offset. In UTC, "01:00" gives 3600000.
            return format.parse(sb1.toString()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 将Date转成距离当前时间的转换字符串，解析失败时返回原字符串
     */
    public static String convertTimeToDest(String time, String defaultTime) {
        String result = time;
        Date curDate = new Date();
        Date date;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            // Only the full "yyyy-MM-dd HH:mm:ss" form parses. Any other text leaves result as the
            // input.
            date = sdf.parse(time);
            Calendar c = new GregorianCalendar();
            Calendar n = new GregorianCalendar();
            c.setTime(date);
            n.setTime(curDate);
            // The method reads each calendar field of both instants and checks them from year down
            // to second. The first field where now is larger decides the unit, with no carry
            // between fields. For 10:00:00 against a current time of 12:30:00 on the same day, the
            // year, month and day differences are 0 and the hour difference is 2, so the result is
            // "2小时前".
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DATE);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int min = c.get(Calendar.MINUTE);
            int sec = c.get(Calendar.SECOND);
            int yearN = n.get(Calendar.YEAR);
            int monthN = n.get(Calendar.MONTH);
            int dayN = n.get(Calendar.DATE);
            int hourN = n.get(Calendar.HOUR_OF_DAY);
            int minN = n.get(Calendar.MINUTE);
            int secN = n.get(Calendar.SECOND);
            // 以年为标准
            if (yearN - year > 0) {
                result = (yearN - year) + "年前";
            }
            // 以月为标准
            else if (monthN - month > 0) {
                result = (monthN - month) + "个月前";
            }
            // 以天为标准
            else if (dayN - day > 0) {
                result = (dayN - day) + "天前";
            }
            // 以小时为标准
            else if (hourN - hour > 0) {
                result = (hourN - hour) + "小时前";
            }
            // 以分钟为标准
            else if (minN - min > 0) {
                result = (minN - min) + "分钟前";
            }
            // 以秒为标准
            else if (secN - sec > 0) {
                result = (secN - sec) + "秒前";
            } else {
                // Reached when no field difference is positive. That includes times within the
                // same second and times later than now.
                result = "刚刚";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 拼团倒计时，时，分，秒数据转换
     *
     * @param time 秒
     * @return 格式：xx:xx:xx
     */
    public static String convertPintuanTimeDown(String time) {
        // The input is a count of seconds. A blank, unparsable, zero or negative value gives
        // "00:00:00".
        long seconds = convertString2Long(time);
        if (seconds <= 0) {
            return "00:00:00";
        }
        // Hours are taken first and minutes come from the remainder. For 90061 this gives hour 25,
        // min 1 and seconds 1.
        int hour = (int) (seconds / 3600);
        seconds -= hour * 3600;
        int min = (int) (seconds / 60);
        seconds -= min * 60;
        // This raw value is kept only for seconds of 10 or more. The checks below zero-pad the
        // smaller values.
        String secondsStr = String.valueOf(seconds);
        String minStr;
        String hourStr;
        String dayStr = "";
        if (hour <= 0) {
            hourStr = "00";
        } else if (hour < 10) {
            hourStr = "0" + hour;
        } else {
            // A day prefix can appear only in this branch, which covers every hour count of 24 or
            // more. Tracing 90061: day 1, hour 25-24 = 1, giving "1天 01:01:01".
            int day = (hour / 24);
            if (day > 0) {
                dayStr = day + "天 ";
                hour -= day * 24;
                if (hour <= 0) {
                    hourStr = "00";
                } else if (hour < 10) {
                    hourStr = "0" + hour;
                } else {
                    hourStr = hour + "";
                }
            } else {
                hourStr = hour + "";
            }
        }
        if (min <= 0) {
            minStr = "00";
        } else if (min < 10) {
            minStr = "0" + min;
        } else {
            minStr = min + "";
        }
        if (seconds <= 0) {
            secondsStr = "00";
        } else if (seconds < 10) {
            secondsStr = "0" + seconds;
        }
        StringBuffer times = new StringBuffer();
        times.append(dayStr).append(hourStr).append(":").append(minStr).append(":").append(secondsStr);
        return times.toString();
    }

    /**
     * 获取子字符串在父字符串中出现的次数
     */
    public static int getStringContainsCount(String str, String flag) {
        // Null inputs and an empty str give 0.
        if (str == null || flag == null || str.equals("")) {
            return 0;
        }
        int count = 0, len = str.length();
        String temp;
        for (int i = 0; i < len; i++) {
            // The loop compares single-character slices, so a flag longer than one character never
            // matches and the count is 0.
            temp = str.substring(i, i + 1);
            if (temp.equals(flag)) {
                count++;
            }
        }
        return count;
    }

    /**
     * 将含 \\uxxxx 转义的字符串解码为对应字符
     */
    public static String decodeUnicode(String str) {
        // A null str throws at length(). The loop reads characters one by one and rewrites
        // backslash escapes.
        int total = str.length();
        StringBuffer outBuffer = new StringBuffer(total);
        int x = 0;
        char aChar;
        char c;
        while (x < total) {
            aChar = str.charAt(x++);
            if (aChar == '\\') {
                aChar = str.charAt(x++);
                if (aChar == 'u') {
                    int value = 0;
                    // Each hex digit shifts the value left by four bits and adds the digit.
                    // Reading "0041" gives 0, 0, 4, then (4<<4)+1 = 65, the char 'A'. Any non-hex
                    // character throws IllegalArgumentException.
                    for (int i = 0; i < 4; i++) {
                        aChar = str.charAt(x++);
                        switch (aChar) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                value = (value << 4) + aChar - '0';
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                value = (value << 4) + 10 + aChar - 'a';
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                value = (value << 4) + 10 + aChar - 'A';
                                break;
                            default:
                                throw new IllegalArgumentException(
                                        "Malformed   \\uxxxx   encoding.");
                        }
                    }
                    outBuffer.append((char) value);
                } else {
                    // Only t, r, n and f map to control characters. Any other escaped character is
                    // kept and the backslash is dropped, so a doubled backslash yields one
                    // backslash.
                    if (aChar == 't') {
                        aChar = '\t';
                    } else if (aChar == 'r') {
                        aChar = '\r';
                    } else if (aChar == 'n') {
                        aChar = '\n';
                    } else if (aChar == 'f') {
                        aChar = '\f';
                    }
                    outBuffer.append(aChar);
                }
            } else
                outBuffer.append(aChar);
        }
        return outBuffer.toString();
    }

    /**
     * 根据手机的分辨率从dip转成px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5. Negative values truncate toward zero, so they do not
        // round the same way.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从px转成dip
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dip2px, with the same half-up rounding for positive values.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * * String转float
     */
    public static float convert2Float(String s) {
        float val = 0.0f;
        // Null or whitespace-only input returns 0 before any parsing. Any parse exception is
        // printed and also gives 0.
        if (s == null || "".equals(s.trim()))
            return val;
        try {
            val = Float.valueOf(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * * float类型转化为保留两位小数的String
     */
    public static String convert2FloatString(float s) {
        // The pattern has no grouping separator, so 12345.6f formats as "12345.60". The decimal
        // symbol comes from the default locale.
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        try {
            return df.format((double) s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return s + "";
    }

    /**
     * * float类型转化为保留一位小数的String
     */
    public static String convertFloatString(float s) {
        // Rounds to one decimal with DecimalFormat's default half-even mode, and the float is
        // widened to double first.
        DecimalFormat df = new DecimalFormat("0.0");//格式化小数
        try {
            return df.format((double) s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return s + "";
    }

    /**
     * * float类型转化为保留0位小数的String
     */
    public static String convert0FloatString(float s) {
        // With no fraction digits, half-even rounding applies, so 2.5f gives "2" and 3.5f gives
        // "4".
        DecimalFormat df = new DecimalFormat("0");//格式化小数
        try {
            return df.format((double) s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return s + "";
    }

    /**
     * * String类型转化为保留两位小数的String
     */
    public static String convert2FloatString(String s) {
        try {
            // Text that convertNull turns into "" is replaced with "0", so it formats as "0.00".
            // Text that Float.valueOf rejects is returned as given.
            float v = Float.valueOf(StringUtil.convertNull(s).equals("") ? "0" : s);
            return convert2FloatString(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s + "";
    }

    /**
     * * String类型转化为保留一位小数的String
     */
    public static String convertFloatString(String s) {
        try {
            // Same parsing as convert2FloatString(String), formatting to one decimal. Text that
            // cannot be parsed is returned as is.
            float v = Float.valueOf(StringUtil.convertNull(s).equals("") ? "0" : s);
            return convertFloatString(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * * String类型转化为保留0位小数的String
     */
    public static String convert0FloatString(String s) {
        try {
            // Same parsing, formatted with no decimals.
            float v = Float.valueOf(StringUtil.convertNull(s).equals("") ? "0" : s);
            return convert0FloatString(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * * String转int
     */
    public static int convertString2Int(String s) {
        int val = 0;
        // The blank check trims, but Integer.valueOf does not, so " 5" fails the parse, is printed
        // and gives 0. Values outside the int range also give 0.
        if (s == null || "".equals(s.trim()))
            return val;
        try {
            val = Integer.valueOf(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return val;
    }

    /***
     * * String转count，如果结果为负数返回0
     */
    public static int convertString2Count(String s) {
        int val = 0;
        if (s == null || "".equals(s.trim()))
            return val;
        try {
            val = Integer.valueOf(s);
            // Negative values are clamped to 0. Unparsable input also gives 0.
            return val < 0 ? 0 : val;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * * String转long
     */
    public static long convertString2Long(String s) {
        long val = 0;
        // Same rules as convertString2Int, over the long range.
        if (s == null || "".equals(s.trim()))
            return val;
        try {
            val = Long.valueOf(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return val;
    }


    /**
     * 转化订阅的数量，保留1位小数
     */
    public static String convertSubscriptionCount(String s) {
        // Delegates to the two-argument form with the trailing plus sign turned on.
        return convertSubscriptionCount(s, true);
    }


    /**
     * 避免时间格式转化错误，有 + 取之前一段，有T替换成空格 ,同时非法格式时间处理
     *
     * @param value      传入时间
     * @param type       格式 day（11），分钟（10）
     * @param model      分钟模式，月相关的用0，天的相关的用1，类似qq消息列表，动态列表
     * @param minDivider 分界线，-1表示无，天数相关，表示超过多少天切换转换格式
     */
    public static String convertDate(String value, int type, int model, int minDivider) {
        // Null input returns "". Otherwise the string is first normalized for the parser: any '+'
        // suffix is cut off, so a zone offset is dropped and the time is read in the default zone,
        // and 'T' becomes a space.
        if (value != null) {
            String time = value;
            if (time.contains("+")) {
                time = time.split("\\+")[0];
            }
            if (time.contains("T")) {
                time = time.replace("T", " ");
            }
            // Date-only text gets a midnight time, and text with one colon gets ":00" seconds, so
            // "yyyy-MM-dd HH:mm" also parses.
            if (!time.contains(":")) {
                time = time.trim() + " 00:00:00";
            } else if (1 == getStringContainsCount(time, ":")) {
                time = time.trim() + ":00";
            }
            Date curDate = new Date();
            Date date = null;
            SimpleDateFormat sdf;
            // If parsing fails, the normalized string, not the original value, is returned.
            String result = time;
            try {
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                date = sdf.parse(time);

                Calendar c = new GregorianCalendar();
                Calendar n = new GregorianCalendar();
                c.setTime(date);
                n.setTime(curDate);
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DATE);
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int min = c.get(Calendar.MINUTE);
                int sec = c.get(Calendar.SECOND);
                int yearN = n.get(Calendar.YEAR);
                int monthN = n.get(Calendar.MONTH);
                int dayN = n.get(Calendar.DATE);
                int hourN = n.get(Calendar.HOUR_OF_DAY);
                int minN = n.get(Calendar.MINUTE);
                int secN = n.get(Calendar.SECOND);
                // 以年为标准
                if (yearN - year > 1) {
                    // A gap of more than one calendar year always gives the full date, whatever
                    // model and type are.
                    sdf = new SimpleDateFormat("yyyy-MM-dd",
                            Locale.CHINA);
                    result = sdf.format(date);
                } else {
                    boolean isCurYear = true;
                    int yearPlusMon = 0;
                    // For a timestamp from last calendar year, 12 is added to the current month so
                    // the month gap spans the year boundary. Month index 10 last year against 1
                    // now gives 13 - 10 = 3.
                    if (1 == yearN - year) {
                        isCurYear = false;
                        monthN += 12;
                    }
                    yearPlusMon = monthN - month;
                    // 以月为标准
                    if (yearPlusMon >= 12) {
                        // Twelve or more months apart also gives the full date.
                        sdf = new SimpleDateFormat("yyyy-MM-dd",
                                Locale.CHINA);
                        result = sdf.format(date);
                    } else {
                        if (yearPlusMon > 1) {
                            // For gaps above one month, the month model switches to a date only
                            // when minDivider is positive and the gap exceeds it. The day model
                            // always shows a date, and any other model value shows "N个月前".
                            if (DATE_MODEL_MONTH == model) {
                                if (minDivider > 0 && yearPlusMon > minDivider) {
                                    if (DATE_TYPE_DAY == type) {
                                        // The day type drops the time of day. Timestamps from the
                                        // previous year always show the full date without time.
                                        sdf = isCurYear ? new SimpleDateFormat("MM-dd",
                                                Locale.CHINA) : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                                    } else {
                                        sdf = isCurYear ? new SimpleDateFormat("MM-dd HH:mm",
                                                Locale.CHINA) : new SimpleDateFormat("yyyy-MM-dd",
                                                Locale.CHINA);
                                    }
                                    result = sdf.format(date);
                                } else {
                                    result = (yearPlusMon) + "个月前";
                                }
                            } else if (DATE_MODEL_DAY == model) {
                                if (DATE_TYPE_DAY == type) {
                                    sdf = isCurYear ? new SimpleDateFormat("MM-dd",
                                            Locale.CHINA) : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                                } else {
                                    sdf = isCurYear ? new SimpleDateFormat("MM-dd HH:mm",
                                            Locale.CHINA) : new SimpleDateFormat("yyyy-MM-dd",
                                            Locale.CHINA);
                                }
                                result = sdf.format(date);
                            } else {
                                result = (yearPlusMon) + "个月前";
                            }
                        } else {
                            // 加30天相当于多一个月的误差
                            if (1 == yearPlusMon) {
                                // With exactly one month's gap, 30 is added to today's day number
                                // as a carry. Day 28 last month against day 3 now gives 33 - 28 =
                                // 5, so "5天前". Day 2 last month against day 5 gives 33, so "1个月前".
                                dayN += 30;
                            }
                            int dayPlusMon = dayN - day;
                            if (dayPlusMon >= 30) {
                                result = (dayPlusMon / 30) + "个月前";
                            } else if (dayPlusMon > 1) {
                                // Gaps of two or more days become a date only in the day model
                                // with a positive minDivider exceeded. Every other case shows
                                // "N天前".
                                if (DATE_MODEL_DAY == model) {
                                    if (minDivider > 0 && dayPlusMon > minDivider) {
                                        if (DATE_TYPE_DAY == type) {
                                            sdf = isCurYear ? new SimpleDateFormat("MM-dd",
                                                    Locale.CHINA) : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                                        } else {
                                            sdf = isCurYear ? new SimpleDateFormat("MM-dd HH:mm",
                                                    Locale.CHINA) : new SimpleDateFormat("yyyy-MM-dd",
                                                    Locale.CHINA);
                                        }
                                        result = sdf.format(date);
                                    } else {
                                        result = (dayPlusMon) + "天前";
                                    }
                                } else {
                                    result = (dayPlusMon) + "天前";
                                }
                            } else {
                                // 加24时相当于多一天的误差
                                if (1 == dayPlusMon) {
                                    // The same carry is applied for hours. 22:00 yesterday against
                                    // 01:00 now gives 25 - 22 = 3, so "3小时前".
                                    hourN += 24;
                                }
                                int hourPlusDay = hourN - hour;
                                if (hourPlusDay >= 24) {
                                    result = (hourPlusDay / 24) + "天前";
                                } else if (hourPlusDay > 1) {
                                    result = (hourPlusDay) + "小时前";
                                } else {
                                    // 加60分钟相当于多一小时的误差
                                    if (1 == hourPlusDay) {
                                        // The carry continues for minutes. 10:59 against 11:02
                                        // gives an hour gap of 1, then 62 - 59 = 3, so "3分钟前".
                                        minN += 60;
                                    }
                                    int minPlusHour = minN - min;
                                    if (minPlusHour >= 60) {
                                        result = (minPlusHour / 60) + "小时前";
                                    } else if (minPlusHour > 1) {
                                        result = (minPlusHour) + "分钟前";
                                    } else {
                                        // 加60秒相当于多1分钟的误差
                                        if (1 == minPlusHour) {
                                            secN += 60;
                                        }
                                        // With a one-minute gap, 60 is added to the current
                                        // seconds, so 59 seconds against 2 seconds past the next
                                        // minute gives 3 seconds.
                                        int secPlusMin = secN - sec;
                                        if (secPlusMin >= 60) {
                                            result = (secPlusMin / 60) + "分钟前";
                                        } else if (secPlusMin > 1) {
                                            result = (secPlusMin) + "秒前";
                                        } else {
                                            // Reached at a gap of one second or less, and also
                                            // when the difference is negative.
                                            result = "刚刚";
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return result;
        } else {
            return "";
        }

    }

    /**
     * DATE_MODEL_* values are passed as convertDate's model argument and DATE_TYPE_* values as its
     * type. DATE_MODEL_MIMUTE has no branch of its own there, so it takes the relative-text paths.
     */
    public static final int DATE_MODEL_MONTH = 0;
    public static final int DATE_MODEL_DAY = 1;
    public static final int DATE_MODEL_MIMUTE = 2;
    public static final int DATE_TYPE_MINUTE = 10;
    public static final int DATE_TYPE_DAY = 11;

    /**
     * 切割年月日时分 *
     *
     * @param time 跟系统时间比较时用到
     * @return mm-dd HH:mm 或 HH:mm
     */
    public static String convertMinute(String time) {
        Date date = null;
        SimpleDateFormat sdf;
        String result = time;
        try {
            // The input is in seconds. A value Long.valueOf rejects goes to the catch block, which
            // hands the string to convertTimeLong2String, and that returns it unchanged.
            date = new Date(Long.valueOf(time) * 1000);
            Date curDate = new Date();

            Calendar c = new GregorianCalendar();
            Calendar n = new GregorianCalendar();
            c.setTime(date);
            n.setTime(curDate);
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DATE);
            int yearN = n.get(Calendar.YEAR);
            int monthN = n.get(Calendar.MONTH);
            int dayN = n.get(Calendar.DATE);
            // The same calendar day shows only HH:mm, and another day in the same year shows
            // month, day and time. Another year goes through convertTimeLong2String for the full
            // date and time.
            if (year == yearN) {
                if (month == monthN && day == dayN) {
                    sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
                    result = sdf.format(date);
                } else {
                    sdf = new SimpleDateFormat("MM-dd HH:mm",
                            Locale.CHINA);
                    result = sdf.format(date);
                }
            } else {
                result = convertTimeLong2String(time);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            result = convertTimeLong2String(time);
        }
        return result;
    }

    /**
     * 转化订阅的数量，保留1位小数
     *
     * @param hasPlus 是否有末尾的加号
     */
    public static String convertSubscriptionCount(String s, boolean hasPlus) {
        // Null or blank input gives "0". Negative or out-of-int-range text also ends as 0 through
        // convertString2Count.
        if (s == null || "".equals(s.trim())) {
            return "0";
        }
        int sub = convertString2Count(s);
        // The thresholds are strict, so exactly 100000000 is shown in 万 and exactly 10000 is shown
        // plainly. The division is done in float, so very large counts may lose precision before
        // rounding.
        if (sub > 100000000) {
            // 亿为单位
            String quantity = convertFloatString(((float) sub) / 100000000);
            if (quantity.endsWith(".0")) {
                quantity = quantity.substring(0, quantity.length() - 2);
            }
            return quantity + "亿" + (hasPlus ? "+" : "");
        }
        if (sub > 10000) {
            // 万为单位，保留1位小数
            String quantity = convertFloatString(((float) sub) / 10000);
            if (quantity.endsWith(".0")) {
                quantity = quantity.substring(0, quantity.length() - 2);
            }
            return quantity + "万" + (hasPlus ? "+" : "");
        }

        return sub + "";
    }

    /**
     * 试图去掉微信回调中的错误信息，只保留商品名称
     */
    public static String convertWxResult(String s) {
        // "<![CDATA[name]]>" split on '[' gives "<!", "CDATA" and "name]]>". The third piece cut
        // at the first ']' gives "name". Any other piece count returns the input unchanged.
        if (s != null && s.contains("<![CDATA[")) {
            String[] list = s.split("\\[");
            if (list.length == 3) {
                list = list[2].split("]");
                return list[0];
            }
        }
        return s;
    }

    /**
     * 转化物流信息成两行，第一行限制字数为19个
     */
    public static String[] convertWuliuList(String s) {
        if (s == null) {
            return null;
        }
        // Non-breaking space entities are removed before the length check, so they don't count
        // toward the 19-character first line.
        s = s.replaceAll("&nbsp;", "");
        String[] result = null;
        // Text of 19 characters or fewer returns null, the same as null input, so callers must
        // handle null for short text as well.
        if (s.length() > 19) {
            result = new String[2];
            String one = s.substring(0, 19);
            String two = s.substring(19, s.length());
            result[0] = one;
            result[1] = two;
        }
        return result;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Activity activity) {

        int statusBarHeight = 0;
        // 通过系统资源获取
        int resourceId = activity.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is missing, and the height then stays 0.
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(
                    resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 判断权限是否打开
     *
     * @return true 有权限；false 没有权限
     */
    public static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        // On API 23 and later, Context.checkSelfPermission is called through reflection, and any
        // reflection or invocation failure counts as not granted. Earlier versions ask
        // PackageManager about the app's own package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                @SuppressLint("PrivateApi")
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                int rest = (Integer) method.invoke(context, permission);
                if (rest == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                result = false;
            }
        } else {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * 获取MAC地址
     */
    public static String getDeviceInfo(Context context) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            TelephonyManager tm = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            String device_id;
            // The telephony device id is read only when READ_PHONE_STATE is reported as granted.
            // Otherwise it stays null and the fallbacks below apply.
            if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                device_id = tm.getDeviceId();
            } else {
                device_id = null;
            }
            String mac = null;
            FileReader fstream = null;
            try {
                // The wlan0 address file is tried first, then eth0. If eth0 is missing too, that
                // FileNotFoundException reaches the outer catch and the method returns null.
                fstream = new FileReader("/sys/class/net/wlan0/address");
            } catch (FileNotFoundException e) {
                fstream = new FileReader("/sys/class/net/eth0/address");
            }
            BufferedReader in = null;
            if (fstream != null) {
                try {
                    in = new BufferedReader(fstream, 1024);
                    // Only the first line is read. An IOException here is swallowed and mac stays
                    // null.
                    mac = in.readLine();
                } catch (IOException e) {
                } finally {
                    // Both the reader and the wrapped stream are closed, each in its own try, so
                    // one close failing does not skip the other.
                    if (fstream != null) {
                        try {
                            fstream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // org.json's put with a null value removes the key, so "mac" is absent from the JSON
            // when no address was read.
            json.put("mac", mac);
            // device_id falls back in order: telephony id, then MAC, then
            // Settings.Secure.ANDROID_ID.
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取上传服务使用的机型信息
     */
    public static String getUploadServiceDeviceInfo() {
        // Produces "BRAND MODEL|Android|RELEASE", with a space inside the first field and pipes
        // between fields.
        return android.os.Build.BRAND + " " + android.os.Build.MODEL + "|" + "Android" + "|"
                + android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取基本信息，用于意见反馈中传到服务器
     */
    public static String getDeviceBaseInfo(Context context) {
        StringBuffer info = new StringBuffer();
        String version = FileUtil.getAppVersionName(context);
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        String brand = android.os.Build.BRAND;
        String model = android.os.Build.MODEL;
        String network = NetUtil.getNetworkName(context);

        // The fields are comma-separated and labelled in Chinese, in this order: time, app
        // version, model, maker, SDK level and network name. The version and network values come
        // from FileUtil and NetUtil.
        info.append("日期时间：" + Util.getCurTime2StringNomal()).append(",应用版本：").append(version).append(",设备名称：").append(model).append(",生产厂家：").append(brand)
                .append(",系统版本SDK：").append(sdkVersion).append(",网络类型：").append(network);
        return info.toString();
    }

    /**
     * 以随机数字符串代替设备唯一标识(IMEI)
     */
    public static String getIMEI(Context context) {
        // Each call returns the decimal text of a new value in [0,1), so two calls never share a
        // value in practice and the result cannot identify a device across calls.
        return Math.random() + "";
    }

    /**
     * 毫秒数转换成 分:秒
     */
    public static String convertStringSecond(String time) {
        String result;
        try {
            // Milliseconds are truncated to whole seconds. 3725000 gives 3725 seconds, which is 62
            // minutes and 5 seconds, so "62:05". Minutes never roll over into hours.
            long temp = Long.valueOf(time) / 1000;
            if (temp >= 60) {
                int minute = (int) (temp / 60);
                int second = (int) (temp % 60);
                result = ((minute < 10) ? "0" : "") + minute + ((second < 10) ? ":0" : ":") + second;
            } else {
                // Under a minute, the output is "00:" plus zero-padded seconds, so 7000 gives
                // "00:07". Unparsable input gives "00:00".
                result = "00:" + (temp < 10 ? "0" : "") + temp;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            result = "00:00";
        }

        return result;
    }

    /**
     * 本地局域网ip地址，固定返回空字符串
     */
    public static String getLocalIpAddress() {
        // Always returns the empty string.
        return "";
    }

}
