package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics kit of the crash-reporting service, which no registry serves. It
 * reports nothing.
 */
public class Crashlytics {
}
