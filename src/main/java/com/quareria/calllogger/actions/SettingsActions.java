package com.quareria.calllogger.actions;

/**
 * Holds no members yet.
 */
public class SettingsActions {

}
