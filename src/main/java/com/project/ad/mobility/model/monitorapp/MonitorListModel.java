/*
 * Holds four String values as one mutable record, all set by the constructor and read or replaced
 * through plain getters and setters. equipmentCnt and lastSyncDate are stored as text, with no
 * number or date checking.
 */
package com.project.ad.mobility.model.monitorapp;

public class MonitorListModel {

    private String monitorID;
    private String monitorName;
    private String equipmentCnt;
    private String lastSyncDate;

    /**
     * Assigns every field from the argument in the same position as it is declared.
     */
    public MonitorListModel(
            String monitorID,
            String monitorName,
            String equipmentCnt,
            String lastSyncDate
    ){
        this.monitorID = monitorID;
        this.monitorName = monitorName;
        this.equipmentCnt = equipmentCnt;
        this.lastSyncDate = lastSyncDate;

    }

    public String getMonitorID() {
        return monitorID;
    }

    public void setMonitorID(String monitorID) {
        this.monitorID = monitorID;
    }

    public String getMonitorName() {
        return monitorName;
    }

    public void setMonitorName(String monitorName) {
        this.monitorName = monitorName;
    }

    public String getEquipmentCnt() {
        return equipmentCnt;
    }

    public void setEquipmentCnt(String equipmentCnt) {
        this.equipmentCnt = equipmentCnt;
    }

    public String getLastSyncDate() {
        return lastSyncDate;
    }

    public void setLastSyncDate(String lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }
}
