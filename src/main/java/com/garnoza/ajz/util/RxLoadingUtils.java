/*
 * Declares only an empty class with no fields or methods.
 */
package com.garnoza.ajz.util;

public class RxLoadingUtils {
}
