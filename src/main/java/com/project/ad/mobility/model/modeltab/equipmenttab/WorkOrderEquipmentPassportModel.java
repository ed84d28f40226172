/*
 * Stores one equipment passport attribute as a name, a description and a value that cannot change
 * after construction. It carries the same three strings as SyncWorkOrderEquipmentModel's
 * EquipmentAttribute.
 */
package com.project.ad.mobility.model.modeltab.equipmenttab;

/**
 * One attribute of the equipment passport.
 */
public class WorkOrderEquipmentPassportModel {

    private final String attributeName;
    private final String attributeDesc;
    private final String attributeValue;

    /**
     * Stores the arguments as given, so null values pass through unchecked.
     */
    public WorkOrderEquipmentPassportModel(String attributeName, String attributeDesc, String attributeValue) {
        this.attributeName = attributeName;
        this.attributeDesc = attributeDesc;
        this.attributeValue = attributeValue;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public String getAttributeDesc() {
        return attributeDesc;
    }

    public String getAttributeValue() {
        return attributeValue;
    }
}
