package com.sellatro.customer;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
