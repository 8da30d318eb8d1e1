package com.obmetor.timelogger;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
