package com.uc.libs;

public final class BuildConfig {
    /**
     * Set to true for debug build, false otherwise. This is useful for
     * excluding logs from release build by doing,
     *
     * if (BuildConfig.DEBUG) Log.i(...)
     */
    public static final boolean DEBUG = false;
}
