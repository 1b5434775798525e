package com.yq.dstzb.muzhiwan;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
