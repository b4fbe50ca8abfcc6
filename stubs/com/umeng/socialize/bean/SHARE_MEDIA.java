// Stand-in for Umeng share's SHARE_MEDIA: the platforms a share can go to, with the name the share board shows.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only four platforms exist here. Umeng's SHARE_MEDIA lists many more, such as SINA.
     */
    WEIXIN("微信"), WEIXIN_CIRCLE("朋友圈"), QQ("QQ"), QZONE("QQ空间");

    private final String showWord;

    SHARE_MEDIA(String showWord) {
        this.showWord = showWord;
    }

    @Override
    public String toString() {
        return showWord;
    }
}
