package com.telrerix.eventsential;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telrerix.eventsential.express";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "eventsential";
  public static final int VERSION_CODE = 8200830;
  public static final String VERSION_NAME = "2026.v2.0";
  public static final boolean IS_EXPRESS = true;
  public static final boolean IS_DEBRANDED = false;
  public static final boolean USE_ENGAGEFULLY_BRANDING = false;
  public static final String THRIVE_SCHEME = "invalid-thrive-scheme";
  public static final boolean REQUIRES_THRIVE_LOGIN = false;
  public static final boolean SKIP_WIDGET_ONBOARDING = false;
}
