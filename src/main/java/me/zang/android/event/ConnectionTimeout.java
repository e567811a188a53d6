package me.zang.android.event;

/**
 * Event which gets sent when a connection times out.
 */
public class ConnectionTimeout {
}
