package com.alrarel.detectghost;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
