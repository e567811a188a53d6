/*
 * Write-only request body: values go in through the setters, and Gson reads them straight from the
 * private fields, which need @Expose to be sent.
 */
package me.zang.android.rest.model.entity;

import com.google.gson.annotations.Expose;

/**
 * Body of the password login and of the number delete; unset fields are left out of the JSON.
 */
public class LoginRequest {

    @Expose
    private String username;

    @Expose
    private String password;

    @Expose
    private String scope;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }
}
