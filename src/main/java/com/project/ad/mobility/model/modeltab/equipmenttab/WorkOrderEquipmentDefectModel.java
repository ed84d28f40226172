package com.project.ad.mobility.model.modeltab.equipmenttab;

/**
 * One defect of the equipment's defect history.
 */
public class WorkOrderEquipmentDefectModel {

    private final String description;

    public WorkOrderEquipmentDefectModel(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
