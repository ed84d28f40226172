/*
 * Holds seven String values as one mutable record, all supplied by the constructor and then read
 * or replaced through plain getters and setters. workDate, dateBegin and dateEnd are kept as text,
 * so nothing here checks their format or that dateBegin falls before dateEnd.
 */
package com.project.ad.mobility.model.modeltab.worktask.dialogeditmodel;

public class WorkTaskAssignmentDateModel {

    private String assignmentID;
    private String workTaskID;
    private String workDate;
    private String dateBegin;
    private String dateEnd;
    /**
     * sendStatusID and sendStatusCode are held separately, and setting one leaves the other
     * unchanged.
     */
    private String sendStatusID;
    private String sendStatusCode;

    /**
     * Each field is assigned from the argument in the same position, with null arguments stored as
     * null.
     */
    public WorkTaskAssignmentDateModel(
            String assignmentID,
            String workTaskID,
            String workDate,
            String dateBegin,
            String dateEnd,
            String sendStatusID,
            String sendStatusCode
    ) {

        this.assignmentID = assignmentID;
        this.workTaskID = workTaskID;
        this.workDate = workDate;
        this.dateBegin = dateBegin;
        this.dateEnd = dateEnd;
        this.sendStatusID = sendStatusID;
        this.sendStatusCode = sendStatusCode;

    }

    public String getAssignmentID() {
        return assignmentID;
    }

    public void setAssignmentID(String assignmentID) {
        this.assignmentID = assignmentID;
    }

    public String getWorkTaskID() {
        return workTaskID;
    }

    public void setWorkTaskID(String workTaskID) {
        this.workTaskID = workTaskID;
    }

    public String getWorkDate() {
        return workDate;
    }

    public void setWorkDate(String workDate) {
        this.workDate = workDate;
    }

    public String getDateBegin() {
        return dateBegin;
    }

    public void setDateBegin(String dateBegin) {
        this.dateBegin = dateBegin;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(String dateEnd) {
        this.dateEnd = dateEnd;
    }

    public String getSendStatusID() {
        return sendStatusID;
    }

    public void setSendStatusID(String sendStatusID) {
        this.sendStatusID = sendStatusID;
    }

    public String getSendStatusCode() {
        return sendStatusCode;
    }

    public void setSendStatusCode(String sendStatusCode) {
        this.sendStatusCode = sendStatusCode;
    }
}
