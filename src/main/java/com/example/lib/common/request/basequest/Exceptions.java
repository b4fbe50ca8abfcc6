/*
 * Formats the message with String.format and always throws it as an IllegalArgumentException.
 */
package com.example.lib.common.request.basequest;

//工具类，用于参数检查
public class Exceptions
{
    public static void illegalArgument(String msg, Object... params)
    {
        throw new IllegalArgumentException(String.format(msg, params));
    }
}
