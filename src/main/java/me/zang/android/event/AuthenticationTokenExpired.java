package me.zang.android.event;

/**
 * Event sent when the request authentication token has expired and needs
 * to be renewed.
 */
public class AuthenticationTokenExpired {

}
