package com.example.gartevex;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
