package com.github.javiersantos.appupdater.enums;

/**
 * Stand-in for AppUpdater's sources of the latest version (not served here).
 */
public enum UpdateFrom {
    GOOGLE_PLAY
}
