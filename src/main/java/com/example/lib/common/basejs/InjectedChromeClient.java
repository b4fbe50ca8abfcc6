/*
 * Gives a WebView page a JavaScript object named injectedName that is built from qualifying Java
 * methods. The constructor builds a script once, and onProgressChanged loads it once per page
 * load. Each call from the page becomes a prompt() with a JSON message. onJsPrompt catches that
 * message, finds a static method by name and argument count, calls it through reflection, and
 * returns its result as prompt()'s return value.
 */
package com.example.lib.common.basejs;

import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 给页面注入名为injectedName的JS对象，其方法对应injectedCls中首个参数为WebView的public static方法；
 * 页面调用时经prompt传入 {"obj":injectedName,"method":方法名,"args":[参数]}，在onJsPrompt中反射调用。
 */
public class InjectedChromeClient extends WebChromeClient {
    private final String mInjectedName;
    private final Class mInjectedCls;
    private final String mPreloadJs;
    private boolean mIsInjected;

    public InjectedChromeClient(String injectedName, Class injectedCls) {
        mInjectedName = injectedName;
        mInjectedCls = injectedCls;
        StringBuilder names = new StringBuilder();
        for (Method method : injectedCls.getDeclaredMethods()) {
            if (isInjectable(method)) {
                // Names are quoted and joined with commas, so methods foo and bar give
                // "foo","bar". Overloads of one name appear twice but map to a single JS function,
                // and the Java side picks among them by argument count.
                names.append(names.length() > 0 ? ",\"" : "\"").append(method.getName()).append('"');
            }
        }
        // The inner function keeps its own n for each name, so each JS function sends its own
        // method name along with its arguments.
        mPreloadJs = "javascript:(function(){var o={},m=[" + names + "];for(var i=0;i<m.length;i++){(function(n){"
                + "o[n]=function(){return prompt(JSON.stringify({obj:\"" + injectedName
                + "\",method:n,args:Array.prototype.slice.call(arguments)}));};})(m[i]);}window." + injectedName + "=o;})()";
    }

    private static boolean isInjectable(Method method) {
        int mod = method.getModifiers();
        Class<?>[] types = method.getParameterTypes();
        return Modifier.isPublic(mod) && Modifier.isStatic(mod) && types.length > 0 && types[0] == WebView.class;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress at or below 25 clears the flag, and the first report above 25 loads the script.
        // The sequence 10, 30, 80 resets, injects, then does nothing.
        if (newProgress <= 25) {
            mIsInjected = false;
        } else if (!mIsInjected) {
            view.loadUrl(mPreloadJs);
            mIsInjected = true;
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        JSONObject call;
        try {
            call = new JSONObject(message);
        } catch (JSONException e) {
            // Messages that are not JSON, or that name another object, go to the default handling,
            // so ordinary prompt() calls still behave normally.
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        if (!mInjectedName.equals(call.optString("obj"))) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        // Returning true marks the prompt as handled. The confirmed string is what the page's
        // function call returns.
        result.confirm(invoke(view, call.optString("method"), call.optJSONArray("args")));
        return true;
    }

    private String invoke(WebView view, String name, JSONArray args) {
        int count = args == null ? 0 : args.length();
        for (Method method : mInjectedCls.getDeclaredMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // The match needs the name plus one more parameter than the JS arguments, because the
            // WebView is always passed first. When args is null the count is 0, and args is never
            // read.
            if (!isInjectable(method) || !method.getName().equals(name) || types.length != count + 1) {
                continue;
            }
            try {
                Object[] values = new Object[types.length];
                values[0] = view;
                for (int i = 1; i < types.length; i++) {
                    values[i] = convert(types[i], args.get(i - 1));
                }
                Object ret = method.invoke(null, values);
                // A null result and any failure both come back as "", so the page cannot tell
                // these apart from an empty string result.
                return ret == null ? "" : String.valueOf(ret);
            } catch (Exception e) {
                Log.e("InjectedChromeClient", "call " + name + " failed", e);
                return "";
            }
        }
        Log.e("InjectedChromeClient", "no method " + name + " with " + count + " arguments");
        return "";
    }

    private static Object convert(Class<?> type, Object value) {
        String s = String.valueOf(value);
        if (type == int.class || type == Integer.class) {
            // JSON numbers are narrowed and strings are parsed, so 3.7 becomes 3 and "12" becomes
            // 12. Booleans use parseBoolean, so 1 gives false. Any other type gets the string
            // form, or null for JSON null.
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(s);
        } else if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(s);
        } else if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(s);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.parseBoolean(s);
        }
        return value == JSONObject.NULL ? null : s;
    }
}
