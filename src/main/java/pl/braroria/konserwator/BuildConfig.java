package pl.braroria.konserwator;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "pl.braroria.konserwator";
  public static final String BUILD_TYPE = "release";
  public static final String API_BASE_URL = "https://tickets-service.example/api/v1/";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "1.9.0";
}
