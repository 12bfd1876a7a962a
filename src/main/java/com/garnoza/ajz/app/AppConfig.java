/*
 * Shared static settings: a photo folder on external storage, the chat mode, the MsgPack switch
 * read by the HTTP setup, and a balance refresh interval of 10000 ms.
 */
package com.garnoza.ajz.app;

import com.blankj.utilcode.util.SDCardUtils;

/**
 * APP常量数据配置类
 **/
public class AppConfig {
    //常用存储路径
    public static String PHOTO_PATH = SDCardUtils.getSDCardPathByEnvironment() + "/nw/photo/";

    //聊天类型
    public final static int LOTTO_TYPE_CHAT = 1;
    public final static int LOTTO_TYPE_WEB = 2;
    /**
     * Mutable, and it starts in chat mode (1); web mode is 2.
     */
    public static int lottoVersion = LOTTO_TYPE_CHAT;


    //是否使用MsgPack
    public static boolean IS_USE_MSG_PACK;

    //刷新余额
    public static final long REFRESH_MONEY_TIME = 10000;

}
