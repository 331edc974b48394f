/*
 * Holds the app's custom permission name as a string constant.
 */
package com.galvedex.apps.sevenminfw;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.galvedex.apps.sevenminfw.permission.C2D_MESSAGE";
  }
}
