/*
 * Wrapper for the "requirements" key that holds the check result.
 */
package me.zang.android.rest.model.entity;

import com.google.gson.annotations.Expose;

public class RequirementsResponse {

    @Expose
    public RequirementCheck requirements;

}
