/*
 * Holds five String values as one mutable record, all set by the constructor and read or replaced
 * through plain getters and setters. No method checks that equipmentPID refers to another record,
 * or that childCnt agrees with how many records name this one.
 */
package com.project.ad.mobility.model.monitorapp;

public class MonitorSearchModel {

    private String equipmentID;
    private String equipmentPID;
    private String equipmentName;
    /**
     * Stored as text, so a caller testing for children must parse it and cope with null or
     * non-numeric input itself.
     */
    private String childCnt;
    private String monitorID;


    /**
     * Each field is assigned from the argument in the same position, with no checks on any value.
     */
    public MonitorSearchModel(
            String equipmentID,
            String equipmentPID,
            String equipmentName,
            String childCnt,
            String monitorID
    ){
        this.equipmentID = equipmentID;
        this.equipmentPID = equipmentPID;
        this.equipmentName = equipmentName;
        this.childCnt = childCnt;
        this.monitorID = monitorID;

    }

    public String getEquipmentID() {
        return equipmentID;
    }

    public void setEquipmentID(String equipmentID) {
        this.equipmentID = equipmentID;
    }

    public String getEquipmentPID() {
        return equipmentPID;
    }

    public void setEquipmentPID(String equipmentPID) {
        this.equipmentPID = equipmentPID;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public String getChildCnt() {
        return childCnt;
    }

    public void setChildCnt(String childCnt) {
        this.childCnt = childCnt;
    }

    public String getMonitorID() {
        return monitorID;
    }

    public void setMonitorID(String monitorID) {
        this.monitorID = monitorID;
    }
}
