/*
 * Holds the app's custom messaging permission name as a string constant.
 */
package com.norsara.newborn.carillon;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.norsara.newborn.carillon.permission.C2D_MESSAGE";
  }
}
