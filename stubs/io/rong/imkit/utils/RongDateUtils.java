// Stand-in for RongCloud IMKit's RongDateUtils: time labels of the chat list.
package io.rong.imkit.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RongDateUtils {
    /**
     * The context is ignored and the labels use fixed Chinese patterns, whereas IMKit takes the
     * words of its labels from the context's resources.
     */
    public static String getConversationFormatDate(long timeMillis, Context context) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        Date date = then.getTime();
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.CHINA).format(date);
        }
        int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        if (days == 1) {
            return new SimpleDateFormat("昨天 HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA).format(date);
    }

    public static boolean isShowChatTime(long currentTime, long previousTime, int intervalSeconds) {
        return Math.abs(currentTime - previousTime) > intervalSeconds * 1000L;
    }
}
