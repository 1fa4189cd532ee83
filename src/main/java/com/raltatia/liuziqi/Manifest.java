/*
 * Holds the string name of the app's C2D_MESSAGE permission.
 */
package com.raltatia.liuziqi;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String C2D_MESSAGE="com.raltatia.liuziqi.permission.C2D_MESSAGE";
  }
}
