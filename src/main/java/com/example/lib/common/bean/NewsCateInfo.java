package com.example.lib.common.bean;

import java.io.Serializable;

/** 资讯频道 */
public class NewsCateInfo implements Serializable {
    //channel_id	string	频道ID
    private String channel_id;
    //channel_name	string	频道名称
    private String channel_name;
    //channel_type	string	频道类型 1普通 2图片 3视频
    private String channel_type;
    //type	int	列表项类型 1/2标题 3我的频道 4其他频道
    private int type;

    /**
     * channel_type is never set by this constructor, so isChannelVideo is false for items built
     * this way.
     */
    public NewsCateInfo(String channel_id, String channel_name, int type) {
        this.channel_id = channel_id;
        this.channel_name = channel_name;
        this.type = type;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public String getChannel_type() {
        return channel_type;
    }

    /**
     * True only when channel_type is exactly "3". Null or any other code counts as not video.
     */
    public boolean isChannelVideo() {
        return "3".equals(channel_type);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
