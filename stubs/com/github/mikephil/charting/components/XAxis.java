/*
 * Small replacement for the MPAndroidChart class of this name (the library is not served here):
 * the x labels are drawn under the bars.
 */
package com.github.mikephil.charting.components;

public class XAxis {

    public enum XAxisPosition {
        BOTTOM
    }

    public XAxisPosition position = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
