/*
 * Small replacement for the chiralcode colour picker, which no registry here serves: the picker
 * passes the colour under the finger on through this listener.
 */
package com.chiralcode.colorpicker;

public interface ColorChangeListener {

    void onChangeColor(int color);
}
