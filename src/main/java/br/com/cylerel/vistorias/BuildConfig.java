package br.com.cylerel.vistorias;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");

  public static final String APPLICATION_ID = "br.com.cylerel.vistorias";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "examplecorpProd";

  public static final String FLAVOR_SERVER = "prod";

  public static final int VERSION_CODE = 734;

  public static final String VERSION_NAME = "6.19.4";

  public static final String FLAVOR_TIER = "examplecorp";

  public static final boolean IS_DEV_SERVER = Boolean.parseBoolean("false");

  public static final String SERVER_URL = "https://v1.auth.examplecorp.example";

  public static final String VISTORIA_SERVER_URL = "https://api.examplecorp.example";

  public static final String SCHEDULER_SERVER_URL = "https://api.examplecorp.example/scheduler";

  public static final String OAUTH_URL = "https://auth.examplecorp.example";

  public static final String OAUTH_CLIENT_ID = "YOUR_OAUTH_CLIENT_ID";

  public static final String ENCODED_OAUTH_CLIENT_SECRET = "P0AIoNItKmSUZUO9HoqWRW01Xg41AIUaSo0qsfq6VzCMEuH5XQY7qU==";

  public static final String OAUTH_REDIRECT_URI = "oauth2://app.examplecorp.example";

  public static final String CHAT_BUCKET = "vnr.s.examplecorp.example";

  public static final boolean CREATE_MULTIPLE_EXAMPLE_INSPECTIONS = Boolean.parseBoolean("false");

  public static final String ENCODED_MAP_API_KEY_VALUE = "QUu4MRW7PlGqXNbDhCdaJrNyyBWDJctFN7mwGSJdDMaMBLdBWcGd";
}
