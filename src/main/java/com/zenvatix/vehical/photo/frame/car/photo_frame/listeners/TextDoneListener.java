/*
 * Callback that receives the saved text image's path when the text dialog is confirmed.
 */
package com.zenvatix.vehical.photo.frame.car.photo_frame.listeners;

public interface TextDoneListener {
    void onTextDone(String file);
}
