/*
 * Envelope for decoded responses: a generic ResultData payload plus a Message string.
 */
package com.garnoza.ajz.app.msgpack;

import com.google.gson.annotations.SerializedName;

public class MsgPackJson<T> {
    @SerializedName("ResultData")
    public T ResultData;
    @SerializedName("Message")
    public String Message;
}
