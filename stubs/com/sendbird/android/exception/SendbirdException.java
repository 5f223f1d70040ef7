// Stand-in for the chat SDK's checked exception carrying an error code.
package com.sendbird.android.exception;

public class SendbirdException extends Exception {
    public final int code;

    public SendbirdException(String message, int code) {
        super(message);
        this.code = code;
    }
}
