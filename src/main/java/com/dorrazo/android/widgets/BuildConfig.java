package com.dorrazo.android.widgets;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
