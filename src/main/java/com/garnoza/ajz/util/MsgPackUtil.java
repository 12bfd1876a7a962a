/*
 * Passes bytes through AESUtil.decryptAES2HexString and turns the returned hex string into bytes.
 * It reads those bytes as MessagePack into MsgPackJson and returns the object as JSON text
 * produced by Gson.
 */
package com.garnoza.ajz.util;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garnoza.ajz.app.msgpack.MsgPackJson;

import java.io.IOException;

import org.msgpack.jackson.dataformat.MessagePackFactory;

/**
 * 解析自定义序列化
 */
public class MsgPackUtil {
    public static String decript(byte[] bytes) throws IOException {
        ObjectMapper objectMapper = new ObjectMapper(new MessagePackFactory());
        MsgPackJson pojo = objectMapper.readValue(ConvertUtils.hexString2Bytes(AESUtil.decryptAES2HexString(bytes)), MsgPackJson.class);
        return GsonUtils.toJson(new com.google.gson.Gson(), pojo);
    }
}
