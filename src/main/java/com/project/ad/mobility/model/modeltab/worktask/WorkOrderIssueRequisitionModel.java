/*
 * Holds the header of one requisition, its ID, number, warehouse and entry date, all as Strings
 * with no parsing.
 */
package com.project.ad.mobility.model.modeltab.worktask;

public class WorkOrderIssueRequisitionModel {

    private String requisitionID;
    private String warehouse;
    private String dateEntered;
    private String requisitionNo;

    /**
     * Parameters run warehouse, dateEntered, requisitionID, requisitionNo, while the fields
     * declare requisitionID first; since all four are Strings, callers must follow this signature
     * and not the field list, or the values land in the wrong fields without any error.
     */
    public WorkOrderIssueRequisitionModel(String warehouse, String dateEntered, String requisitionID, String requisitionNo)
    {
        this.warehouse = warehouse;
        this.dateEntered = dateEntered;
        this.requisitionID = requisitionID;
        this.requisitionNo = requisitionNo;
    }


    public String getWarehouse(){return warehouse;}
    public void setWarehouse(String warehouse){this.warehouse = warehouse;}
    public String getDateEntered(){return dateEntered;}
    public void setDateEntered(String dateEntered){this.dateEntered = dateEntered;}
    public String getRequisitionID(){return requisitionID;}
    public void setRequisitionID(String requisitionID){this.requisitionID = requisitionID;}
    public String getRequisitionNo(){return requisitionNo;}
    public void setRequisitionNo(String requisitionNo){this.requisitionNo = requisitionNo;}

}
