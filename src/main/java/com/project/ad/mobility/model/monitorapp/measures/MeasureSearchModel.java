package com.project.ad.mobility.model.monitorapp.measures;

/**
 * One search result of the measures dialog (node code, modifier, place point or type point row).
 */
public class MeasureSearchModel {

    private final String resultID;
    private final String resultName;
    private final String resultCode;
    private final String isActive;

    public MeasureSearchModel(String resultID, String resultName, String resultCode, String isActive) {
        this.resultID = resultID;
        this.resultName = resultName;
        this.resultCode = resultCode;
        this.isActive = isActive;
    }

    public String getResultID() {
        return resultID;
    }

    public String getResultName() {
        return resultName;
    }

    public String getResultCode() {
        return resultCode;
    }
}
