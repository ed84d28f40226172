/*
 * Holds nine String values as one mutable record, filled partly by the constructor and read or
 * replaced one field at a time through plain getters and setters. No method parses, checks or
 * converts a value, so cnt and factCnt keep exactly the text the caller passed, including null.
 * The class does not override equals or hashCode, so two instances with the same values still
 * compare as different objects.
 */
package com.project.ad.mobility.model.modeltab.worktask;

public class WorkOrderTaskMpzPlanModel {

    private String mpzID;
    /**
     * Not a constructor parameter, so it stays null until setWorkOrderID is called.
     */
    private String workOrderID;
    private String mpzName;
    private String unitID;
    private String unitCode;
    private String cnt;
    private String factCnt;
    /**
     * Also left out of the constructor; it is null until setWorkOrderTaskID assigns it.
     */
    private String workOrderTaskID;
    private String mpzFactID;

    /**
     * Parameters follow the order mpzID, mpzName, unitID, unitCode, cnt, factCnt, mpzFactID, so a
     * caller passing values by position must match this order exactly.
     */
    public WorkOrderTaskMpzPlanModel(
            String mpzID,
            String mpzName,
            String unitID,
            String unitCode,
            String cnt,
            String factCnt,
            String mpzFactID
    ) {

        this.mpzID = mpzID;
        this.mpzName = mpzName;
        this.unitID = unitID;
        this.unitCode = unitCode;
        this.cnt = cnt;
        this.factCnt = factCnt;
        this.mpzFactID = mpzFactID;

    }

    public String getMpzID() {
        return mpzID;
    }

    public void setMpzID(String mpzID) {
        this.mpzID = mpzID;
    }

    public String getWorkOrderID() {
        return workOrderID;
    }

    public void setWorkOrderID(String workOrderID) {
        this.workOrderID = workOrderID;
    }

    public String getMpzName() {
        return mpzName;
    }

    public void setMpzName(String mpzName) {
        this.mpzName = mpzName;
    }

    public String getUnitID() {
        return unitID;
    }

    public void setUnitID(String unitID) {
        this.unitID = unitID;
    }

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public String getWorkOrderTaskID() {
        return workOrderTaskID;
    }

    public void setWorkOrderTaskID(String workOrderTaskID) {
        this.workOrderTaskID = workOrderTaskID;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public String getFactCnt() {
        return factCnt;
    }

    public void setFactCnt(String factCnt) {
        this.factCnt = factCnt;
    }

    public String getMpzFactID() {
        return mpzFactID;
    }

    public void setMpzFactID(String mpzFactID) {
        this.mpzFactID = mpzFactID;
    }
}
