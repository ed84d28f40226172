/*
 * Holds one task of a work order with its name, status fields, error count and request ID, all
 * Strings set together by a nine-argument constructor. The modeltab package holds another
 * WorkOrderTaskModel with different fields, so the import decides which accessors are available.
 */
package com.project.ad.mobility.model.modeltab.worktask;

public class WorkOrderTaskModel {

    private String workOrderTaskID;
    private String workOrderTaskName;
    private String workOrderID;
    /**
     * status, statusCode and statusID are three independent fields, plus workOrderStatusCode
     * below; none is derived from another, so callers must set each one they rely on.
     */
    private String status;
    private String statusCode;
    private String statusID;
    private String errCnt;
    private String requestID;
    private String workOrderStatusCode;

    /**
     * workOrderID is the second argument and workOrderTaskName the third, the reverse of the field
     * order; both are Strings, so swapped values compile unnoticed.
     */
    public WorkOrderTaskModel(String workOrderTaskID, String workOrderID, String workOrderTaskName,
                              String status, String statusCode, String statusID, String errCnt, String requestID,String workOrderStatusCode)
    {
        this.workOrderTaskID = workOrderTaskID;
        this.workOrderID = workOrderID;
        this.workOrderTaskName = workOrderTaskName;
        this.status = status;
        this.statusCode = statusCode;
        this.statusID = statusID;
        this.errCnt = errCnt;
        this.requestID = requestID;
        this.workOrderStatusCode = workOrderStatusCode;
    }


    public String getWorkOrderTaskName(){return workOrderTaskName;}
    public void setWorkOrderTaskName(String workOrderTaskName){this.workOrderTaskName = workOrderTaskName;}
    public String getWorkOrderTaskID(){return workOrderTaskID;}
    public void setWorkOrderTaskID(String workOrderTaskID){this.workOrderTaskID = workOrderTaskID;}
    public String getWorkOrderID(){return workOrderID;}
    public void setWorkOrderID(String workOrderID){this.workOrderID = workOrderID;}
    public String getStatus(){return status;}
    public void setStatus(String status){this.status = status;}
    public String getErrCnt(){return errCnt;}
    public void setErrCnt(String errCnt){this.errCnt = errCnt;}
    public String getStatusCode(){return statusCode;}
    public void setStatusCode(String statusCode){this.statusCode = statusCode;}
    public String getStatusID(){return statusID;}
    public void setStatusID(String statusID){this.statusID = statusID;}
    public String getRequestID(){return requestID;}
    public void setRequestID(String requestID){this.requestID = requestID;}
    public String getWorkOrderStatusCode(){return workOrderStatusCode;}
    public void setWorkOrderStatusCode(String workOrderStatusCode) {this.workOrderStatusCode=workOrderStatusCode;}
}
