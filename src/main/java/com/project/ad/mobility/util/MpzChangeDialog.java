/*
 * Callback that hands three string values to its implementer.
 */
package com.project.ad.mobility.util;

public interface MpzChangeDialog {
    void onMpzValueChange(String data1, String data2, String data3);
}
