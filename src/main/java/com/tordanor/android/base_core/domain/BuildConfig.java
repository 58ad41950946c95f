package com.tordanor.android.base_core.domain;

/** Build constants of the core module. */
public final class BuildConfig {
    public static final String FLAVOR = "main";

    private BuildConfig() {
    }
}
