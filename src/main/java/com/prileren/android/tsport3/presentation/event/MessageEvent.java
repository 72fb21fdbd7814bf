/*
 * Carries an optional text message and an integer value. The message is null and the value 0 when
 * the chosen constructor leaves them unset, and both can be changed later through the setters.
 */
package com.prileren.android.tsport3.presentation.event;

public class MessageEvent {
    private String mEventMessage = null;
    private int mEventValue;

    public MessageEvent(int value){
        mEventValue = value;
    }

    public MessageEvent(String message){
        mEventMessage = message;
    }

    public MessageEvent(String message, int value){
        mEventMessage = message;
        mEventValue = value;
    }

    public String getMessage(){
        return mEventMessage;
    }

    public void setMessage(String message){
        mEventMessage = message;
    }

    public int getValue(){
        return mEventValue;
    }

    public void setValue(int value){
        mEventValue = value;
    }
}
