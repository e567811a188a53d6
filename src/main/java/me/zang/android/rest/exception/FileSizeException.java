package me.zang.android.rest.exception;

/**
 * Thrown when a file is too large to be used.
 */
public class FileSizeException extends RuntimeException {
}
