/*
 * Holds one measurement row as plain strings: the ids and display names of its equipment, node
 * code, place point, modifier and type point, plus the measured value and its date. The
 * twelve-argument constructor fills every field in parameter order. Each field has a matching
 * getter and setter, so instances stay mutable after creation. Nothing here parses or checks
 * input: value and date stay as text, and a null passed in is stored and returned unchanged.
 */
package com.project.ad.mobility.model.monitorapp.measures;

public class MeasureListModel {

    /**
     * Every field is a String, including value and measureDate, so numeric or date comparisons
     * need parsing by the caller. Each id and its name are separate fields, so changing one
     * through its setter does not update the other.
     */
    private String equipmentChangeID, equipmentID, nodeCodeID, nodeCodeName, placePointID, placePointName, modifierID, modifierName,
            typePointID, typePointName, value, measureDate;

    /**
     * Parameters are positional and all String, so swapping two arguments, for example nodeCodeID
     * and nodeCodeName, compiles without error and silently stores each in the other's field.
     */
    public MeasureListModel(String equipmentChangeID, String equipmentID, String nodeCodeID, String nodeCodeName,
                            String placePointID, String placePointName, String modifierID, String modifierName,
                            String typePointID, String typePointName, String value, String measureDate) {
        this.equipmentChangeID = equipmentChangeID;
        this.equipmentID = equipmentID;
        this.nodeCodeID = nodeCodeID;
        this.nodeCodeName = nodeCodeName;
        this.placePointID = placePointID;
        this.placePointName = placePointName;
        this.modifierID = modifierID;
        this.modifierName = modifierName;
        this.typePointID = typePointID;
        this.typePointName = typePointName;
        this.value = value;
        this.measureDate = measureDate;
    }

    public String getNodeCodeName() {
        return nodeCodeName;
    }

    public void setNodeCodeName(String nodeCodeName) {
        this.nodeCodeName = nodeCodeName;
    }

    public String getPlacePointName() {
        return placePointName;
    }

    public void setPlacePointName(String placePointName) {
        this.placePointName = placePointName;
    }

    public String getModifierName() {
        return modifierName;
    }

    public void setModifierName(String modifierName) {
        this.modifierName = modifierName;
    }

    public String getTypePointName() {
        return typePointName;
    }

    public void setTypePointName(String typePointName) {
        this.typePointName = typePointName;
    }

    public String getEquipmentChangeID() {
        return equipmentChangeID;
    }

    public void setEquipmentChangeID(String equipmentChangeID) {
        this.equipmentChangeID = equipmentChangeID;
    }

    public String getEquipmentID() {
        return equipmentID;
    }

    public void setEquipmentID(String equipmentID) {
        this.equipmentID = equipmentID;
    }

    public String getNodeCodeID() {
        return nodeCodeID;
    }

    public void setNodeCodeID(String nodeCodeID) {
        this.nodeCodeID = nodeCodeID;
    }

    public String getPlacePointID() {
        return placePointID;
    }

    public void setPlacePointID(String placePointID) {
        this.placePointID = placePointID;
    }

    public String getModifierID() {
        return modifierID;
    }

    public void setModifierID(String modifierID) {
        this.modifierID = modifierID;
    }

    public String getTypePointID() {
        return typePointID;
    }

    public void setTypePointID(String typePointID) {
        this.typePointID = typePointID;
    }

    /**
     * Returns the reading exactly as stored; no unit or number format is applied here.
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The date is kept as the string given to the constructor or setter, with no format check.
     */
    public String getMeasureDate() {
        return measureDate;
    }

    public void setMeasureDate(String measureDate) {
        this.measureDate = measureDate;
    }
}
