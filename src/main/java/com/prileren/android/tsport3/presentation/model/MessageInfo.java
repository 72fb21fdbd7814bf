/*
 * Pairs a type string with a message string, both set by the constructor.
 */
package com.prileren.android.tsport3.presentation.model;

public class MessageInfo {
    public String type;
    public String message;

    public MessageInfo(String type, String message) {
        this.type = type;
        this.message = message;
    }
}
