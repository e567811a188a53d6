/*
 * Persists the signed-in user's profile in the private SharedPreferences file "User" and rebuilds
 * a User from it. saveUser stores plain fields as strings and Credit and Country as Gson JSON, and
 * loadUser reads the same keys back. clearUser wipes the file. appContext is set only by
 * getInstance, so that must be called before any other method.
 */
package me.zang.android.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import me.zang.android.model.entity.Country;
import me.zang.android.model.entity.Credit;
import me.zang.android.model.entity.User;
import me.zang.android.model.entity.VerificationStatus;

public class UserProvider {

    /**
     * Created eagerly; getInstance only refreshes the stored application context on each call.
     */
    private static UserProvider instance = new UserProvider();
    private static Context appContext;

    private UserProvider() {
    }

    public static UserProvider getInstance(Context ctx){
        appContext = ctx.getApplicationContext();

        return instance;
    }

    /**
     * Null fields are skipped, so values stored earlier for them stay in the file, and apply
     * writes asynchronously. Any exception is swallowed, and the method returns true in every
     * case.
     */
    public boolean saveUser(User user) {
        try {
            SharedPreferences prefs = appContext.getSharedPreferences("User", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            String name = user.getName();
            if (name != null)
                editor.putString("name", name);

            String lastName = user.getLastName();
            if (lastName != null)
                editor.putString("lastName", lastName);

            String email = user.getEmail();
            if (email != null)
                editor.putString("email", email);

            String status = user.getStatus();
            if (status != null)
                editor.putString("status", status);

            String phone = user.getPhoneNumber();
            if (phone != null)
                editor.putString("phone", phone);

            // Both values are written even when null; SharedPreferences treats a null string as
            // removing the key, so a later load falls back to its default.
            editor.putString("profileImage", user.getProfileImage());
            editor.putString("creation_date", user.getCreationDate());

            VerificationStatus verificationStatus = user.getVerificationStatus();
            if (verificationStatus != null) {
                String phoneVerified = verificationStatus.getPhone();
                if (phoneVerified != null)
                    editor.putString("phoneVerified", phoneVerified);

                String emailVerified = verificationStatus.getEmail();
                if (emailVerified != null)
                    editor.putString("emailVerified", emailVerified);
            }

            // Credit and Country are stored as JSON strings, because SharedPreferences cannot hold
            // nested objects.
            Gson gson = new Gson();

            Credit credit = user.getCredit();
            if (credit != null) {
                String json = gson.toJson(credit);
                editor.putString("credit", json);
            }

            if (user.getCountry() != null) {
                String json = gson.toJson(user.getCountry());
                editor.putString("country", json);
            }

            editor.apply();

        } catch (Exception e) {
        }

        return true;
    }

    /**
     * Missing keys come back as null, except profileImage, which defaults to an empty string.
     */
    public User loadUser(){
        SharedPreferences prefs = appContext.getSharedPreferences("User", Context.MODE_PRIVATE);

        User user = new User();
        user.setName(prefs.getString("name", null));
        user.setLastName(prefs.getString("lastName", null));
        user.setEmail(prefs.getString("email", null));
        user.setStatus(prefs.getString("status", null));
        user.setPhoneNumber(prefs.getString("phone", null));
        user.setProfileImage(prefs.getString("profileImage", ""));
        user.setCreationDate(prefs.getString("creation_date", null));

        // A VerificationStatus is always attached, even when both flags are absent.
        VerificationStatus verificationStatus = new VerificationStatus();
        verificationStatus.setPhone(prefs.getString("phoneVerified", null));
        verificationStatus.setEmail(prefs.getString("emailVerified", null));
        user.setVerificationStatus(verificationStatus);

        Gson gson = new Gson();

        Type creditType = new TypeToken<Credit>() {}.getType();
        String json = prefs.getString("credit", "");

        // When the key is absent the default keeps Gson from being called, and credit is not set.
        if (!json.equals(""))
            user.setCredit(gson.fromJson(json, creditType));

        String countryJson = prefs.getString("country", "");
        if (!countryJson.equals(""))
            user.setCountry(gson.fromJson(countryJson, Country.class));

        return user;
    }

    public void clearUser() {
        SharedPreferences prefs = appContext.getSharedPreferences("User", Context.MODE_PRIVATE);
        // commit writes synchronously, so the file is cleared by the time this returns, unlike the
        // apply in saveUser.
        prefs.edit().clear().commit();
    }
}
