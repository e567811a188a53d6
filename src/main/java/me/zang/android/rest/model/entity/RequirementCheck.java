/*
 * Splits requirements into satisfied and unsatisfied lists. Either is null if its key is absent.
 */
package me.zang.android.rest.model.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

public class RequirementCheck {

    @Expose
    public List<Requirement> satisfied;
    @Expose
    public List<Requirement> unsatisfied;

}
