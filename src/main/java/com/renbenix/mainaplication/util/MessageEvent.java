/*
 * Immutable package-private wrapper holding one message string, set at construction.
 */
package com.renbenix.mainaplication.util;

class MessageEvent {

    private final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
