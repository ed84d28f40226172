/*
 * Mutable bean filled through setters, one column per call. Any value that is not set stays null.
 * isActive is held as a boxed Integer rather than a boolean, so readers have to allow for null.
 */
package com.project.ad.mobility.model.cataloglistmodel;

/**
 * One row of WORK_ORDER_STATUS_TAB for the work order status catalog screen.
 */
public class WorkOrderStatusCatalogModel {

    private Integer workOrderStatusId;
    private String workOrderStatus;
    private String workOrderStatusDesc;
    private Integer isActive;

    public void setWorkOrderStatusId(Integer workOrderStatusId) {
        this.workOrderStatusId = workOrderStatusId;
    }

    public String getWorkOrderStatus() {
        return workOrderStatus;
    }

    public void setWorkOrderStatus(String workOrderStatus) {
        this.workOrderStatus = workOrderStatus;
    }

    public String getWorkOrderStatusDesc() {
        return workOrderStatusDesc;
    }

    public void setWorkOrderStatusDesc(String workOrderStatusDesc) {
        this.workOrderStatusDesc = workOrderStatusDesc;
    }

    public Integer getIsActive() {
        return isActive;
    }

    public void setIsActive(Integer isActive) {
        this.isActive = isActive;
    }
}
