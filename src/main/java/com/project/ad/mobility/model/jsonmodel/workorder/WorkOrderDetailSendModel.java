/*
 * Package-private holder for one Integer id, set by constructor or setter; the no-argument
 * constructor leaves it null until setWorkOrderID.
 */
package com.project.ad.mobility.model.jsonmodel.workorder;

class WorkOrderDetailSendModel {

    private Integer workOrderID;

    public WorkOrderDetailSendModel(Integer workOrderID) {
        this.workOrderID = workOrderID;
    }

    public WorkOrderDetailSendModel() {
    }

    public Integer getWorkOrderID() {
        return workOrderID;
    }

    public void setWorkOrderID(Integer workOrderID) {
        this.workOrderID = workOrderID;
    }
}
