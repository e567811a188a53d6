/*
 * Carries a string-keyed contact map to event subscribers, storing and returning the caller's own
 * map rather than a copy.
 */
package me.zang.android.event;

import java.util.HashMap;

import me.zang.android.model.entity.Contact;

/**
 * Event carrying the loaded user contacts
 */
public class UserContactsLoaded {

	private final HashMap<String, Contact> mContacts;

	public UserContactsLoaded(HashMap<String, Contact> contacts) {
		mContacts = contacts;
	}

	public HashMap<String, Contact> getContacts() {
		return mContacts;
	}
}
