package com.sky.good;

/**
 * Wrapper class for the application's Manifest constants.
 */
public final class Manifest {

  /**
   * Permissions injected into the application's manifest.
   */
  public static final class permission {

    public static final String MIPUSH_RECEIVE = "com.sky.good.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG = "com.sky.good.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER = "com.sky.good.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER =
        "com.sky.good.permission.PUSH_WRITE_PROVIDER";
  }
}
