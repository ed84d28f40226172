/*
 * Holds thirteen String values as one mutable record, read and replaced through plain getters and
 * setters. Twelve come from the constructor, and monitorEquipmentID is the one field filled only
 * by its setter. The limit-like values dangUP, dangLO, cautUP, cautLO, base, chngPos and chngNeg
 * are stored as text, so no number parsing, range or ordering between them is applied here.
 */
package com.project.ad.mobility.model.monitorapp;

public class MeasureParamListModel {

    private String measureParamID;
    private String measureSetID;
    private String measureID;
    private String monitorEquipmentID;
    private String measureName;
    private String objMeasureID;
    /**
     * dangUP and dangLO are independent fields; no method checks which of the two is larger or
     * whether either lies on the same side of base as cautUP and cautLO.
     */
    private String dangUP;
    private String dangLO;
    private String cautUP;
    private String cautLO;
    private String base;
    private String chngPos;
    private String chngNeg;


    /**
     * The parameter list skips monitorEquipmentID, which sits between measureID and measureName
     * among the fields, so positional arguments line up with the parameters as written: the fourth
     * argument becomes measureName.
     */
    public MeasureParamListModel(
            String measureParamID,
            String measureSetID,
            String measureID,
            String measureName,
            String objMeasureID,
            String dangUP,
            String dangLO,
            String cautUP,
            String cautLO,
            String base,
            String chngPos,
            String chngNeg
    ){
        this.measureParamID = measureParamID;
        this.measureSetID = measureSetID;
        this.measureID = measureID;
        this.measureName = measureName;
        this.objMeasureID = objMeasureID;
        this.dangUP = dangUP;
        this.dangLO = dangLO;
        this.cautUP = cautUP;
        this.cautLO = cautLO;
        this.base = base;
        this.chngPos = chngPos;
        this.chngNeg = chngNeg;

    }

    public String getMonitorEquipmentID() {
        return monitorEquipmentID;
    }

    /**
     * The only place monitorEquipmentID is assigned, so getMonitorEquipmentID returns null until
     * this is called.
     */
    public void setMonitorEquipmentID(String monitorEquipmentID) {
        this.monitorEquipmentID = monitorEquipmentID;
    }

    public String getMeasureParamID() {
        return measureParamID;
    }

    public void setMeasureParamID(String measureParamID) {
        this.measureParamID = measureParamID;
    }

    public String getMeasureSetID() {
        return measureSetID;
    }

    public void setMeasureSetID(String measureSetID) {
        this.measureSetID = measureSetID;
    }

    public String getMeasureName() {
        return measureName;
    }

    public void setMeasureName(String measureName) {
        this.measureName = measureName;
    }

    public String getObjMeasureID() {
        return objMeasureID;
    }

    public void setObjMeasureID(String objMeasureID) {
        this.objMeasureID = objMeasureID;
    }

    public String getDangUP() {
        return dangUP;
    }

    public void setDangUP(String dangUP) {
        this.dangUP = dangUP;
    }

    public String getDangLO() {
        return dangLO;
    }

    public void setDangLO(String dangLO) {
        this.dangLO = dangLO;
    }

    public String getCautUP() {
        return cautUP;
    }

    public void setCautUP(String cautUP) {
        this.cautUP = cautUP;
    }

    public String getCautLO() {
        return cautLO;
    }

    public void setCautLO(String cautLO) {
        this.cautLO = cautLO;
    }

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public String getChngPos() {
        return chngPos;
    }

    public void setChngPos(String chngPos) {
        this.chngPos = chngPos;
    }

    public String getChngNeg() {
        return chngNeg;
    }

    public void setChngNeg(String chngNeg) {
        this.chngNeg = chngNeg;
    }

    public String getMeasureID() {
        return measureID;
    }

    public void setMeasureID(String measureID) {
        this.measureID = measureID;
    }
}
