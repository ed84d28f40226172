/*
 * Callback that hands three selected string values to its implementer.
 */
package com.project.ad.mobility.util;

public interface PassingData {
    void onSelectedData(String data1, String data2, String data3);

}
