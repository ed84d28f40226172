/*
 * Immutable holder for one status row: all seven values are set once in the constructor and only
 * read through the getters. Because every parameter is a String, a call site that swaps two
 * arguments still compiles, so the argument order must match the constructor exactly.
 */
package com.project.ad.mobility.model;

/**
 * One row of the sync status list (request_tab joined with its type and status names).
 */
public class NavSyncStatusModel {

    private final String requestNum;
    private final String requestName;
    private final String dateCreate;
    private final String statusName;
    private final String errorMsg;
    private final String workOrderID;
    private final String requestCnt;

    /**
     * Each argument is stored as given, including null.
     */
    public NavSyncStatusModel(String requestNum, String requestName, String dateCreate, String statusName,
                              String errorMsg, String workOrderID, String requestCnt) {
        this.requestNum = requestNum;
        this.requestName = requestName;
        this.dateCreate = dateCreate;
        this.statusName = statusName;
        this.errorMsg = errorMsg;
        this.workOrderID = workOrderID;
        this.requestCnt = requestCnt;
    }

    public String getRequestNum() {
        return requestNum;
    }

    public String getRequestName() {
        return requestName;
    }

    public String getDateCreate() {
        return dateCreate;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getWorkOrderID() {
        return workOrderID;
    }

    public String getRequestCnt() {
        return requestCnt;
    }
}
