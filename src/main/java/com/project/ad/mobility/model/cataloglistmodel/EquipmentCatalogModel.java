package com.project.ad.mobility.model.cataloglistmodel;

/**
 * One equipment row for EquipmentCatalogAdapter (nothing fills it in the present code).
 */
public class EquipmentCatalogModel {

    private String equipmentName;
    private String equipmentPid;
    private Integer isActive;

    public String getEquipmentName() {
        return equipmentName;
    }

    public String getEquipmentPid() {
        return equipmentPid;
    }

    public Integer getIsActive() {
        return isActive;
    }
}
