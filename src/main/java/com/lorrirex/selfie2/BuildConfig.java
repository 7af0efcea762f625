package com.lorrirex.selfie2;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
