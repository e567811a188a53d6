/*
 * Keeps a process-wide cache of the device's contacts keyed by phone number and announces it on
 * the default EventBus. loadContacts either reposts the cached map or starts LoadContactsTask,
 * which reads the contacts provider off the main thread. In onPostExecute the task installs the
 * new map as the cache and posts UserContactsLoaded. The cache and defaultRegion are shared
 * between the provider and the task. Listeners should wait for the event rather than read
 * getContacts right after loadContacts, since the first load finishes later.
 */
package me.zang.android.model;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;

import com.google.i18n.phonenumbers.NumberParseException;

import java.io.IOException;
import java.util.HashMap;

import me.zang.android.event.UserContactsLoaded;
import me.zang.android.model.entity.Contact;
import me.zang.android.util.PhoneNumberUtils;

import org.greenrobot.eventbus.EventBus;

public class UserContactProvider {
    private static UserContactProvider instance;
    private static Context appContext;
    PhoneNumberUtils phoneNumberUtils;
    /**
     * Maps a formatted phone number to its contact; it stays empty until the first task finishes
     * and is then replaced as a whole, never merged.
     */
    HashMap<String, Contact> contacts = new HashMap<String, Contact>();
    /**
     * Region used to format numbers; static, and refreshed at the start of each background load.
     */
    static String defaultRegion;

    private UserContactProvider(Context ctx) {
        appContext = ctx.getApplicationContext();
        phoneNumberUtils = PhoneNumberUtils.getInstance(appContext);
    }

    /**
     * Creation is not synchronized; the constructor stores the first caller's application context
     * in the static appContext.
     */
    public static UserContactProvider getInstance(Context ctx){
        if(instance == null) {
            instance = new UserContactProvider(ctx.getApplicationContext());
        }

        return instance;
    }


    public void loadContacts() {

        // On API 23 and up without READ_CONTACTS nothing happens and no event is posted.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_CONTACTS) !=
                        PackageManager.PERMISSION_GRANTED ) {

        } else {
            // A filled cache is reposted at once without querying; a cache left empty by an
            // earlier load, for example when no contact has a number, starts a new query on every
            // call.
            if(contacts.size() > 0) {
                EventBus.getDefault().post(new UserContactsLoaded(contacts));
            } else {
                new LoadContactsTask(this).execute(appContext);
            }
        }

    }

    public HashMap<String, Contact> getContacts() {
        return contacts;
    }

    /**
     * Raw AsyncTask: doInBackground receives the arguments given to execute, here one Context, and
     * its return value is passed to onPostExecute on the main thread.
     */
    static class LoadContactsTask extends AsyncTask {

        final UserContactProvider provider;

        LoadContactsTask(UserContactProvider provider) {
            this.provider = provider;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] ctx) {

            return loadContactsInBackground(ctx);
        }

        /**
         * param[0] must be the Context passed to execute, or the cast fails.
         */
        protected HashMap<String, Contact> loadContactsInBackground(Object... param) {
            Context ctx = (Context) param[0];
            defaultRegion = provider.phoneNumberUtils.getUserCountryCode();

            // Only an empty cache is filled, so a second task does not read the address book
            // again. A new map is filled here; onPostExecute makes it the cache on the main thread.
            HashMap<String, Contact> contacts = provider.contacts;
            if(contacts.size() < 1) {
                // When permission is denied here, the empty cache map is returned and
                // onPostExecute still posts it.
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_CONTACTS) !=
                                PackageManager.PERMISSION_GRANTED ) {

                } else {
                    readContacts(ctx, contacts = new HashMap<String, Contact>());
                }
            }
            return contacts;
        }

        /**
         * Queries every contact, then for each one with a phone number runs separate queries for
         * its numbers and its emails and decodes its photo; the contact is stored under the
         * formatted form of the last number read.
         */
        private void readContacts(Context ctx, HashMap<String, Contact> contacts) {
            Contact contact;
            Uri contacts_uri = ContactsContract.Contacts.CONTENT_URI;
            Uri phones_uri   = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            Uri email_uri    = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
            ContentResolver cr = ctx.getContentResolver();
            Cursor cursor = cr.query(contacts_uri, null, null, null, null);

            if (cursor.getCount() > 0) {
                // last number read; kept across contacts and used as the map key
                String phoneNumber = null;
                String e164;
                while (cursor.moveToNext()) {
                    String contact_id = cursor.getString(cursor.getColumnIndex( ContactsContract.Contacts._ID));
                    String display_name   = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    final String phoneImageUri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));

                    // HAS_PHONE_NUMBER is read as a string and parsed; contacts whose value is 0
                    // are skipped, so contacts with only an email never reach the map.
                    int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));

                    if (hasPhoneNumber > 0) {
                        contact = new Contact();
                        contact.name = display_name;
                        Cursor phoneCursor = cr.query(phones_uri, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contact_id}, null);

                        while (phoneCursor.moveToNext()) {
                            phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            // Every number is kept in the contact's list, but only the last one
                            // feeds the key below.
                            contact.phone.add(phoneNumber);
                        }

                        phoneCursor.close();

                        if(phoneImageUri != null) {
                            System.out.println(Uri.parse(phoneImageUri));
                            Bitmap bitmap;
                            try {
                                // Loads the whole photo into memory as a Bitmap; an IOException
                                // only drops the image, and the contact is still stored.
                                bitmap = MediaStore.Images.Media.getBitmap(cr , Uri.parse(phoneImageUri));
                                contact.image.add(bitmap);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        Cursor emailCursor = cr.query(email_uri,null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contact_id},null);

                        while (emailCursor.moveToNext()) {
                            // Each row overwrites email, so with two addresses only the one the
                            // cursor returns last is kept.
                            contact.email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        }

                        emailCursor.close();
                        try {
                            // Example: numbers A then B give a key built from B; when formatting
                            // throws NumberParseException, the raw number B becomes the key.
                            e164 = provider.phoneNumberUtils.formatE164(phoneNumber, defaultRegion);
                        }catch(NumberParseException e){
                            e164 = phoneNumber;
                        }
                        // Contacts whose keys match overwrite each other, leaving only the later
                        // one in the map.
                        contacts.put(e164, contact);
                    }
                }
            }
            // Reached on both the empty and the filled path, so the top cursor is always closed.
            cursor.close();
        }

        @Override
        protected void onPostExecute(Object result) {

            // The cast holds because loadContactsInBackground returns a HashMap<String, Contact>.
            HashMap<String, Contact> contacts =  (HashMap<String, Contact>)result;

            publishContacts(contacts);

        }

        protected void publishContacts(HashMap<String, Contact> contacts) {
            // Reassigns the cache and then posts the same map object, so listeners and getContacts
            // see one instance.
            provider.contacts = contacts;
            EventBus.getDefault().post(new UserContactsLoaded(contacts));
        }
    }


}
