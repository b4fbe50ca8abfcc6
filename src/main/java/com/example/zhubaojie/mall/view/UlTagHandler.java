/*
 * Html tag callback that turns list markup into plain-text bullets by appending characters at tag
 * boundaries; other tags add nothing.
 */
package com.example.zhubaojie.mall.view;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Description: 富文本设置序号，不一定非得用TagHandler
 */
public class UlTagHandler implements Html.TagHandler {

    //标签开始和闭合都会调用这个方法。opening 如果是 true 就代表标签是开始标签，否则就是标签关闭。
    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReade) {
        if (tag.equals("ul") && !opening) {
            output.append("\n");//给ul标签添加换行符[结束时加一个回车]
        }
        if (tag.equals("li") && opening) {
            // So "<li>a</li>" becomes two newlines, tab, bullet, tab, then a.
            output.append("\n\n\t\u2022\t");//给li标签添加换行符
        }
    }
}
