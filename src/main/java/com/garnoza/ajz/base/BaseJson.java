/*
 * Holds the numeric code and message shared by API responses; it is serializable.
 */
package com.garnoza.ajz.base;

import java.io.Serializable;

/**
 * 接口返回的基础结构
 */
public class BaseJson implements Serializable {
    public int code;
    public String message;
}
