package net.norritor.DronApp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
