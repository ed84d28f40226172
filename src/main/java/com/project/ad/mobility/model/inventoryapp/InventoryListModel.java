/*
 * Holds one inventory row as eight text fields. The constructor sets all of them in one call, and
 * each can then be read or replaced on its own through its getter and setter. No field is checked,
 * parsed or converted, so null or empty values pass straight through, and the two dates stay in
 * whatever text form the caller supplied.
 */
package com.project.ad.mobility.model.inventoryapp;

public class InventoryListModel {
    private String inventoryID;
    private String equipmentID;
    private String equipmentPID;
    private String isNew;
    private String equipmentName;
    private String equipmentCode;
    private String inventoryDate;
    private String inventorySendDate;

    /**
     * All eight parameters are Strings, so passing two of them in the wrong order still compiles
     * and stores the values in the wrong fields. Swapping the two dates or the two equipment ids
     * would fail this way without any error.
     */
    public InventoryListModel(String inventoryID, String equipmentID, String equipmentPID, String isNew, String equipmentName,
                              String equipmentCode, String inventoryDate, String inventorySendDate) {
        this.inventoryID = inventoryID;
        this.equipmentID = equipmentID;
        this.equipmentPID = equipmentPID;
        this.isNew = isNew;
        this.equipmentName = equipmentName;
        this.equipmentCode = equipmentCode;
        this.inventoryDate = inventoryDate;
        this.inventorySendDate = inventorySendDate;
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

    /**
     * isNew is kept as text rather than a boolean, so a caller that needs a yes/no answer must
     * compare it against the exact string the data source stores.
     */
    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getInventoryID() {
        return inventoryID;
    }

    public void setInventoryID(String inventoryID) {
        this.inventoryID = inventoryID;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public String getEquipmentCode() {
        return equipmentCode;
    }

    public void setEquipmentCode(String equipmentCode) {
        this.equipmentCode = equipmentCode;
    }

    public String getInventoryDate() {
        return inventoryDate;
    }

    public void setInventoryDate(String inventoryDate) {
        this.inventoryDate = inventoryDate;
    }

    public String getInventorySendDate() {
        return inventorySendDate;
    }

    public void setInventorySendDate(String inventorySendDate) {
        this.inventorySendDate = inventorySendDate;
    }
}
