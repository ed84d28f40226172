/*
 * Holds eight String values as one mutable record, all set by the constructor and read or replaced
 * through plain getters and setters. Dates and valueSendCnt are stored as text, so no date format
 * or number is checked, and sorting by these fields compares strings rather than times or numbers.
 */
package com.project.ad.mobility.model.monitorapp;

public class MonitorListItemModel {

    private String monitorEquipmentID;
    private String monitorID;
    private String equipmentID;
    private String equipmentName;
    private String dateCreate;
    private String statusCode;
    /**
     * Stored separately from dateCreate, with no check that one comes before the other.
     */
    private String sendDate;
    /**
     * Kept as a String, so a caller that needs it as a number must parse it and handle a null or
     * non-numeric value itself.
     */
    private String valueSendCnt;

    /**
     * Each field is assigned from the argument in the same position, and null arguments are stored
     * as null.
     */
    public MonitorListItemModel(
            String monitorEquipmentID,
            String monitorID,
            String equipmentID,
            String equipmentName,
            String dateCreate,
            String statusCode,
            String sendDate,
            String valueSendCnt
    ){
        this.monitorEquipmentID = monitorEquipmentID;
        this.monitorID = monitorID;
        this.equipmentID = equipmentID;
        this.equipmentName = equipmentName;
        this.dateCreate = dateCreate;
        this.statusCode = statusCode;
        this.sendDate = sendDate;
        this.valueSendCnt = valueSendCnt;

    }

    public String getMonitorEquipmentID() {
        return monitorEquipmentID;
    }

    public void setMonitorEquipmentID(String monitorEquipmentID) {
        this.monitorEquipmentID = monitorEquipmentID;
    }

    public String getMonitorID() {
        return monitorID;
    }

    public void setMonitorID(String monitorID) {
        this.monitorID = monitorID;
    }

    public String getEquipmentID() {
        return equipmentID;
    }

    public void setEquipmentID(String equipmentID) {
        this.equipmentID = equipmentID;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public String getDateCreate() {
        return dateCreate;
    }

    public void setDateCreate(String dateCreate) {
        this.dateCreate = dateCreate;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public String getValueSendCnt() {
        return valueSendCnt;
    }

    public void setValueSendCnt(String valueSendCnt) {
        this.valueSendCnt = valueSendCnt;
    }


}
