/*
 * Keeps an in-memory log in which each line holds a timestamp, a module and a message, separated
 * by commas. log and logTrace append in the same way.
 */
package com.norrelin.trexlite;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {
  static final boolean verbose = false;
  static final boolean trace = false;
  static StringBuilder buffer = new StringBuilder();
  static int maxLength = 30000;
  
  public static void log(String module, String message){
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    String latest = formatter.format(new Date());
    // Once the buffer passes maxLength, the oldest 3000 characters are dropped before appending.
    // At 30010 characters, 27010 remain, and the first remaining line may be cut partway.
    if(buffer.length() > maxLength){
      buffer = new StringBuilder(buffer.substring(3000));
    }
    buffer.append(latest + "," + module + "," + message + "\n");
  }

  public static void logTrace(String module, String message){
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    String latest = formatter.format(new Date());
    if(buffer.length() > maxLength){
      buffer = new StringBuilder(buffer.substring(3000));
    }
    buffer.append(latest + "," + module + "," + message + "\n");
  }

  public static void clear(){
    buffer.delete(0, buffer.length());
  }
}
