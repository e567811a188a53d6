package me.zang.android.rest.model.entity;

/**
 * Reply of the email dry run; nothing in it is read.
 */
public class EmailValidationResponse {
}
