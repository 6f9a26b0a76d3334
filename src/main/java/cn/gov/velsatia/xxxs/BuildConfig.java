package cn.gov.velsatia.xxxs;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.gov.velsatia.xxxs";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 20241227;
  public static final String VERSION_NAME = "2.0.2";
  public static final String Environment = "prod";
}
