/*
 * Holds nine String values as one mutable record, all set by the constructor and then read or
 * replaced through plain getters and setters. workDate, workTimeCnt and taskProgress are kept as
 * text, so no date format or number range is checked here.
 */
package com.project.ad.mobility.model.modeltab.worktask.dialogeditmodel;

public class WorkOrderTaskForceDateModel {

    private String forceFactID;
    private String forceID;
    private String workTaskID;
    private String workDate;
    private String workTimeCnt;
    /**
     * sendStatusID and sendStatusCode are stored separately, and changing one through its setter
     * does not change the other.
     */
    private String sendStatusID;
    private String sendStatusCode;
    private String requestID;
    private String taskProgress;

    /**
     * All nine fields are assigned from the arguments in the same order as they are declared, so
     * the argument position decides which field each value ends up in.
     */
    public WorkOrderTaskForceDateModel(
            String forceFactID,
            String forceID,
            String workTaskID,
            String workDate,
            String workTimeCnt,
            String sendStatusID,
            String sendStatusCode,
            String requestID,
            String taskProgress
    ) {

        this.forceFactID = forceFactID;
        this.forceID = forceID;
        this.workTaskID = workTaskID;
        this.workDate = workDate;
        this.workTimeCnt = workTimeCnt;
        this.sendStatusID = sendStatusID;
        this.sendStatusCode = sendStatusCode;
        this.requestID = requestID;
        this.taskProgress = taskProgress;

    }

    public String getForceFactID() {
        return forceFactID;
    }

    public void setForceFactID(String forceFactID) {
        this.forceFactID = forceFactID;
    }

    public String getForceID() {
        return forceID;
    }

    public void setForceID(String forceID) {
        this.forceID = forceID;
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

    public String getWorkTimeCnt() {
        return workTimeCnt;
    }

    public void setWorkTimeCnt(String workTimeCnt) {
        this.workTimeCnt = workTimeCnt;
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

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public String getTaskProgress() {
        return taskProgress;
    }

    public void setTaskProgress(String taskProgress) {
        this.taskProgress = taskProgress;
    }
}
