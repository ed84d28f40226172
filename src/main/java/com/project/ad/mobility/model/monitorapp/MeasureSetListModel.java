/*
 * Holds five String values as one mutable record, all set by the constructor and read or replaced
 * through plain getters and setters. No value is parsed or checked, so a null or empty argument is
 * kept as given.
 */
package com.project.ad.mobility.model.monitorapp;

public class MeasureSetListModel {

    private String measureSetID;
    private String nodeCode;
    private String modifier;
    private String placePoint;
    private String typePoint;

    /**
     * Assigns every field from the argument in the same position, so the argument order must match
     * the field order.
     */
    public MeasureSetListModel(
            String measureSetID,
            String nodeCode,
            String modifier,
            String placePoint,
            String typePoint
    ){
        this.measureSetID = measureSetID;
        this.nodeCode = nodeCode;
        this.modifier = modifier;
        this.placePoint = placePoint;
        this.typePoint = typePoint;

    }

    public String getMeasureSetID() {
        return measureSetID;
    }

    public void setMeasureSetID(String measureSetID) {
        this.measureSetID = measureSetID;
    }

    public String getNodeCode() {
        return nodeCode;
    }

    public void setNodeCode(String nodeCode) {
        this.nodeCode = nodeCode;
    }

    public String getModifier() {
        return modifier;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public String getPlacePoint() {
        return placePoint;
    }

    public void setPlacePoint(String placePoint) {
        this.placePoint = placePoint;
    }

    public String getTypePoint() {
        return typePoint;
    }

    public void setTypePoint(String typePoint) {
        this.typePoint = typePoint;
    }
}
