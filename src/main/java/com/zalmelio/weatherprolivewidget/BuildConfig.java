package com.zalmelio.weatherprolivewidget;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
