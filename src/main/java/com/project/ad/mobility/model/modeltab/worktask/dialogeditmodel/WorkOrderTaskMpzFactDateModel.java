/*
 * Holds eight String values as one mutable record, read and replaced through plain getters and
 * setters with no parsing or checks. Two constructors differ only in whether unitCode and
 * statusCode are filled.
 */
package com.project.ad.mobility.model.modeltab.worktask.dialogeditmodel;

public class WorkOrderTaskMpzFactDateModel {

    private String mpzFactID;
    private String mpzID;
    private String workOrderID;
    private String dateToIssue;
    private String cnt;
    private String requestID;
    private String unitCode;
    private String statusCode;

    /**
     * The parameter order puts unitCode before requestID, while the fields declare requestID
     * first, so a positional caller must follow this parameter list and not the field list. With
     * values a through h, unitCode gets f, requestID gets g and statusCode gets h.
     */
    public WorkOrderTaskMpzFactDateModel(
            String mpzFactID,
            String mpzID,
            String workOrderID,
            String dateToIssue,
            String cnt,
            String unitCode,
            String requestID,
            String statusCode
    ) {

        this.mpzFactID = mpzFactID;
        this.mpzID = mpzID;
        this.workOrderID = workOrderID;
        this.dateToIssue = dateToIssue;
        this.cnt = cnt;
        this.unitCode = unitCode;
        this.requestID = requestID;
        this.statusCode = statusCode;

    }

    /**
     * unitCode and statusCode are not parameters here, so getUnitCode and getStatusCode return
     * null on an object built this way until their setters are called.
     */
    public WorkOrderTaskMpzFactDateModel(
            String mpzFactID,
            String mpzID,
            String workOrderID,
            String dateToIssue,
            String cnt,
            String requestID
    ) {

        this.mpzFactID = mpzFactID;
        this.mpzID = mpzID;
        this.workOrderID = workOrderID;
        this.dateToIssue = dateToIssue;
        this.cnt = cnt;
        this.requestID = requestID;

    }

    public String getMpzFactID() {
        return mpzFactID;
    }

    public void setMpzFactID(String mpzFactID) {
        this.mpzFactID = mpzFactID;
    }

    public String getMpzID() {
        return mpzID;
    }

    public void setMpzID(String mpzID) {
        this.mpzID = mpzID;
    }

    public String getWorkOrderID() {
        return workOrderID;
    }

    public void setWorkOrderID(String workOrderID) {
        this.workOrderID = workOrderID;
    }

    public String getDateToIssue() {
        return dateToIssue;
    }

    public void setDateToIssue(String dateToIssue) {
        this.dateToIssue = dateToIssue;
    }

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }
}
