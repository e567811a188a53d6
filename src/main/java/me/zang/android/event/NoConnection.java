package me.zang.android.event;

/**
 * Event which gets posted when device does not have a data connection which is usable by app
 */
public class NoConnection {

}
