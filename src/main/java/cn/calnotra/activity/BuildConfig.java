package cn.calnotra.activity;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.taltafen.oapro";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "simba";
  public static final int VERSION_CODE = 201;
  public static final String VERSION_NAME = "6.1.5";

    public static final String CHANNEL = "simba";

    public static final boolean isclearcache = true;
}
