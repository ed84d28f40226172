/*
 * Holds six String values as one mutable record, all supplied by the constructor and then read or
 * replaced through plain getters and setters. totalCnt, sendCnt, ellipseCnt and errorCnt are
 * stored as text with no check that they are numbers or that they add up to one another.
 */
package com.project.ad.mobility.model.modeltab.worktask;

public class WorkOrderWorkTimeModel {

    private String employeeName;
    private String employeeCode;

    private String totalCnt;
    private String sendCnt;
    private String ellipseCnt;
    private String errorCnt;

    /**
     * Every field is set here from the argument in the same position, and a null argument is
     * stored as null without complaint.
     */
    public WorkOrderWorkTimeModel(
            String employeeName,
            String employeeCode,
            String totalCnt,
            String sendCnt,
            String ellipseCnt,
            String errorCnt
    ) {

        this.employeeName = employeeName;
        this.employeeCode = employeeCode;
        this.totalCnt = totalCnt;
        this.sendCnt = sendCnt;
        this.ellipseCnt = ellipseCnt;
        this.errorCnt = errorCnt;

    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getTotalCnt() {
        return totalCnt;
    }

    public void setTotalCnt(String totalCnt) {
        this.totalCnt = totalCnt;
    }

    public String getSendCnt() {
        return sendCnt;
    }

    public void setSendCnt(String sendCnt) {
        this.sendCnt = sendCnt;
    }

    public String getEllipseCnt() {
        return ellipseCnt;
    }

    public void setEllipseCnt(String ellipseCnt) {
        this.ellipseCnt = ellipseCnt;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public String getErrorCnt() {
        return errorCnt;
    }

    public void setErrorCnt(String errorCnt) {
        this.errorCnt = errorCnt;
    }
}
