package br.com.cylerel.vistorias.chat;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "br.com.cylerel.vistorias.chat";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final String CHAT_URL = "https://chat.example";
  public BuildConfig() {}
}
