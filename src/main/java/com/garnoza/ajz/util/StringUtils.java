package com.garnoza.ajz.util;

import com.garnoza.ajz.PApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

/**
 * <pre>
 *     desc   : utils about string
 * </pre>
 */
public class StringUtils {
  /**
   * @param resId  字符的资源ID
   * @param params 字符串的占位符
   * @return 格式化后的字符串
   */
  public static String format(int resId, Object... params) {
    // Params must match the resource's placeholders, or format throws.
    return String.format(PApplication.getContext().getString(resId), params);
  }


  /**
   * readLine drops line breaks and none are added back, so "a\nb" becomes "ab". The reader is
   * closed even when reading fails.
   */
  public static String parserInputStream(InputStream inputStream) throws IOException {
    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
    StringWriter stringWriter = new StringWriter();
    String inputLine;
    try {
      while ((inputLine = bufferedReader.readLine()) != null) {
        stringWriter.write(inputLine);
      }
    } finally {
      bufferedReader.close();
    }
    stringWriter.close();
    return stringWriter.toString();
  }

}
