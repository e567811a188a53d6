/*
 * Request body with a token, its provider and a scope.
 */
package me.zang.android.rest.model.entity;

import com.google.gson.annotations.Expose;

public class ThirdPartyBody {
    @Expose
    public String token;
    @Expose
    public String provider;
    @Expose
    public String scope;
}
