// Stand-in for the Millennial Media ad SDK (com.millennialmedia.android): a failed ad request.
package com.millennialmedia.android;

public class MMException extends Exception {

    public MMException(String message) {
        super(message);
    }
}
