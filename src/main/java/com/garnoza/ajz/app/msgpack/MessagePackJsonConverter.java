/*
 * Parses the JSON into plain Java maps, lists and scalars with a default ObjectMapper, then writes
 * that tree with a MessagePack-backed mapper.
 */
package com.garnoza.ajz.app.msgpack;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;

import org.msgpack.jackson.dataformat.MessagePackFactory;

/**
 * JSON 转 MessagePack
 */
public class MessagePackJsonConverter {

    /**
     * @param sortKeys 是否按键名排序对象的字段
     */
    public byte[] json2msgpack(String json, boolean sortKeys) throws IOException {
        Object value = new ObjectMapper().readValue(json, Object.class);
        ObjectMapper msgpackMapper = new ObjectMapper(new MessagePackFactory());
        // With sorting on, objects whose keys arrive in different orders encode to identical
        // bytes.
        msgpackMapper.configure(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS, sortKeys);
        return msgpackMapper.writeValueAsBytes(value);
    }
}
