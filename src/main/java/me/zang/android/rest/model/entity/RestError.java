/*
 * Unchecked exception built from a RetrofitError. It copies the error's kind and HTTP status and,
 * when the body can be parsed, the server's reason, message and link. RestClient's error handler
 * returns it for every failure.
 */
package me.zang.android.rest.model.entity;

import com.google.gson.annotations.Expose;

import retrofit.RetrofitError;

/**
 * A failed request. HTTP errors carry the status and the fields of the server's JSON error body
 * {"reason", "message", "link"}; network errors have status 0.
 */
public class RestError extends RuntimeException {

    private final RetrofitError.Kind kind;
    private final int status;
    private String reason;
    private String message;
    private String link;

    public RestError(RetrofitError error) {
        super(error.getMessage(), error);
        kind = error.getKind();
        status = error.getResponse() != null ? error.getResponse().getStatus() : 0;
        try {
            // Parsed with the adapter's converter, so Body's fields need @Expose. A parse failure
            // leaves reason, message and link null.
            Body body = (Body) error.getBodyAs(Body.class);
            if (body != null) {
                reason = body.reason;
                message = body.message;
                link = body.link;
            }
        } catch (RuntimeException e) {
            // the body is not a JSON error object
        }
    }

    public RetrofitError.Kind getKind() {
        return kind;
    }

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    /**
     * The server's message, or the HTTP or network error text when the server sent none.
     */
    @Override
    public String getMessage() {
        // Example: a reply with {"message": "Invalid number"} gives "Invalid number", while a
        // reply with no message gives RetrofitError's own text.
        return message != null ? message : super.getMessage();
    }

    public String getLink() {
        return link;
    }

    static class Body {
        @Expose
        String reason;
        @Expose
        String message;
        @Expose
        String link;
    }
}
