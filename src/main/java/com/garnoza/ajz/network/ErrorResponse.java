/*
 * Error body model that Gson fills from the JSON keys "Code" and "Message", both capitalised.
 */
package com.garnoza.ajz.network;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ErrorResponse implements Serializable {

    @SerializedName("Code")
    public int code;

    @SerializedName("Message")

    public String message;

}
