/*
 * Mutable bean that setters fill one column at a time. Fields start as null and stay null unless
 * set. isActive is a boxed Integer, so unboxing it without a null check can throw.
 */
package com.project.ad.mobility.model.cataloglistmodel;

/**
 * One row of WORK_ORDER_TYPE_TAB for the work order type catalog screen.
 */
public class WorkOrderTypeCatalogModel {

    private Integer workOrderTypeId;
    private String workOrderType;
    private String workOrderTypeDesc;
    private Integer isActive;

    public void setWorkOrderTypeId(Integer workOrderTypeId) {
        this.workOrderTypeId = workOrderTypeId;
    }

    public String getWorkOrderType() {
        return workOrderType;
    }

    public void setWorkOrderType(String workOrderType) {
        this.workOrderType = workOrderType;
    }

    public String getWorkOrderTypeDesc() {
        return workOrderTypeDesc;
    }

    public void setWorkOrderTypeDesc(String workOrderTypeDesc) {
        this.workOrderTypeDesc = workOrderTypeDesc;
    }

    public Integer getIsActive() {
        return isActive;
    }

    public void setIsActive(Integer isActive) {
        this.isActive = isActive;
    }
}
