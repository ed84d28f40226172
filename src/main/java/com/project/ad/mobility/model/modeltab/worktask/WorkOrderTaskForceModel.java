/*
 * Holds one employee's work on a task as a mutable bean of thirteen String fields, all set by the
 * single constructor and changeable through setters afterward. Time, progress and count values
 * such as time, taskProgress, errorCnt and taskEllipseTimeCnt are stored as text, so no totals or
 * conversions happen in this class.
 */
package com.project.ad.mobility.model.modeltab.worktask;

public class WorkOrderTaskForceModel {

    private String employeeName;
    private String employeeCode;
    private String workForceID;
    private String workOrderID;
    private String workTaskID;
    /**
     * time and taskEllipseTimeCnt are separate fields, each filled from its own constructor
     * argument; neither is derived from the other.
     */
    private String time;
    /**
     * ID is distinct from workForceID, workOrderID and workTaskID, which the constructor also sets
     * from their own arguments.
     */
    private String ID;
    private String taskEllipseTimeCnt;
    private String what;
    private String workOrderTaskName;
    private String errorCnt;
    private String taskProgress;
    private String statusID;

    /**
     * Argument order differs from the field declarations: workForceID and ID come first,
     * employeeName is sixth, and taskEllipseTimeCnt comes just before statusID. All thirteen are
     * Strings, so a call that swaps employeeCode and employeeName still compiles and stores each
     * in the other field.
     */
    public WorkOrderTaskForceModel(String workForceID, String ID,  String employeeCode, String workOrderID,
                                   String workTaskID, String employeeName, String time,
                                   String what, String workOrderTaskName, String errorCnt, String taskProgress, String taskEllipseTimeCnt, String statusID )
    {
        this.workForceID = workForceID;
        this.ID = ID;
        this.employeeCode = employeeCode;
        this.workOrderID = workOrderID;
        this.workTaskID = workTaskID;
        this.employeeName = employeeName;
        this.time = time;
        this.what = what;
        this.workOrderTaskName = workOrderTaskName;
        this.errorCnt = errorCnt;
        this.taskProgress = taskProgress;
        this.taskEllipseTimeCnt=taskEllipseTimeCnt;
        this.statusID=statusID;
    }
    public String getEmployeeName(){return employeeName;}
    public void setEmployeeName(String employeeName){this.employeeName = employeeName;}
    public String getTime(){return time;}
    public void setTime(String time){this.time = time;}
    public String getID(){return ID;}
    public void setID(String ID){this.ID = ID;}
    public String getEmployeeCode(){return employeeCode;}
    public void setEmployeeCode(String employeeCode){this.employeeCode = employeeCode;}
    public String getWorkOrderID(){return workOrderID;}
    public void setWorkOrderID(String workOrderID){this.workOrderID = workOrderID;}
    public String getWorkTaskID(){return workTaskID;}
    public void setWorkTaskID(String workTaskID){this.workTaskID = workTaskID;}
    public String getWorkForceID(){return workForceID;}
    public void setWorkForceID(String workForceID){this.workForceID = workForceID;}
    public String getWhat(){return what;}
    public void setWhat(String what){this.what = what;}
    public String getWorkOrderTaskName(){return workOrderTaskName;}
    public void setWorkOrderTaskName(String workOrderTaskName){this.workOrderTaskName = workOrderTaskName;}
    public String getErrorCnt(){return errorCnt;}
    public void setErrorCnt(String errorCnt){this.errorCnt = errorCnt;}
    public String getTaskProgress(){return taskProgress;}
    public void setTaskProgress(String taskProgress){this.taskProgress = taskProgress;}
    public String getTaskEllipseTimeCnt(){return taskEllipseTimeCnt;}
    public void setTaskEllipseTimeCnt(String taskEllipseTimeCnt){this.taskEllipseTimeCnt = taskEllipseTimeCnt;}
    public String getStatusID(){return statusID;}
    public void setStatusID(String statusID) { this.statusID = statusID; }
}
