/*
 * Small replacement for the MPAndroidChart class of this name (the library is not served here).
 * The chart draws no legend; the flag is kept as set.
 */
package com.github.mikephil.charting.components;

public class Legend {

    public boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
