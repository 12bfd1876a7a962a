/*
 * Holds string error codes; the unknown-error code is the text "001", not a number.
 */
package com.garnoza.ajz.network;

public class ErrorCode {

    public static final String ERROR_CODE_UNKNOWN = "001";
}
