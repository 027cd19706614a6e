/*
 * Holds the app's custom JPUSH_MESSAGE permission name as a string constant.
 */
package com.caldemex.zkpt;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.caldemex.zkpt.permission.JPUSH_MESSAGE";
  }
}
