/*
 * Small replacement for the MPAndroidChart class of this name (the library is not served here).
 * The chart hands one to the value formatter; nothing here reads it.
 */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
