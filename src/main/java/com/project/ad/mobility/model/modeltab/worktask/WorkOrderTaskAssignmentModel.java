/*
 * Holds one task assignment as a mutable bean of twenty String fields covering the author, date
 * and time range, task, status, progress and several IDs. The only constructor fills fourteen of
 * them; employeeID, workForceID, workGroupID, workTimeID, timeCnt and workOrderID have no
 * parameter and stay null until their setters are called. There is no no-argument constructor, so
 * every instance starts from the fourteen-argument call.
 */
package com.project.ad.mobility.model.modeltab.worktask;

public class WorkOrderTaskAssignmentModel {

    private String authorName;
    /**
     * employeeID through timeCnt are not constructor parameters and are only set through their
     * setters.
     */
    private String employeeID;
    private String workForceID;
    private String workGroupID;
    private String workTimeID;
    private String timeCnt;
    private String dateBegin;
    private String dateEnd;
    private String timeBegin;
    private String timeEnd;
    private String assignmentID;
    private String workOrderTaskID;
    /**
     * ID is kept apart from assignmentID and workOrderTaskID; each is filled from its own
     * constructor argument.
     */
    private String ID;
    private String what;
    private String taskName;
    private String statusCode;
    private String taskProgress;
    private String requestID;
    /**
     * Not a constructor parameter, so it stays null until setWorkOrderID is called.
     */
    private String workOrderID;
    private String isEllipse;

    /**
     * Dates and times arrive as four separate Strings, dateBegin and dateEnd before timeBegin and
     * timeEnd; request_id comes before taskProgress, and isEllipse is last. Because every argument
     * is a String, a call with two values swapped still compiles.
     */
    public WorkOrderTaskAssignmentModel(String authorName, String dateBegin, String dateEnd, String timeBegin,
                                        String timeEnd, String assignmentID, String workOrderTaskID, String ID,
                                        String what, String taskName, String statusCode, String request_id, String taskProgress, String isEllipse )
    {
        this.authorName = authorName;
        this.dateBegin = dateBegin;
        this.dateEnd = dateEnd;
        this.timeBegin = timeBegin;
        this.timeEnd = timeEnd;
        this.assignmentID = assignmentID;
        this.workOrderTaskID = workOrderTaskID;
        this.ID = ID;
        this.what = what;
        this.taskName = taskName;
        this.statusCode = statusCode;
        // The request_id parameter fills the requestID field that getRequestID returns.
        this.requestID=request_id;
        this.taskProgress=taskProgress;
        this.isEllipse=isEllipse;
    }


    public String getIsEllipse(){return isEllipse;}
    public void setIsEllipse(String isEllipse){this.isEllipse = isEllipse;}

    public String getWorkForceID(){return workForceID;}
    public void setWorkForceID(String workForceID){this.workForceID = workForceID;}
    public String getWorkOrderID(){return workOrderID;}
    public void setWorkOrderID(String workOrderID){this.workOrderID = workOrderID;}
    public String getAuthorName(){return authorName;}
    public void setAuthorName(String authorName){this.authorName = authorName;}
    public String getEmployeeID(){return employeeID;}
    public void setEmployeeID(String employeeID){this.employeeID = employeeID;}
    public String getWorkGroupID(){return workGroupID;}
    public void setWorkGroupID(String workGroupID){this.workGroupID = workGroupID;}
    public String getWorkTimeID(){return workTimeID;}
    public void setWorkTimeID(String workTimeID){this.workTimeID = workTimeID;}
    public String getTimeCnt(){return timeCnt;}
    public void setTimeCnt(String timeCnt){this.timeCnt = timeCnt;}
    public String getDateBegin(){return dateBegin;}
    public void setDateBegin(String dateBegin){this.dateBegin = dateBegin;}
    public String getDateEnd(){return dateEnd;}
    public void setDateEnd(String dateEnd){this.dateEnd = dateEnd;}
    public String getTimeBegin(){return timeBegin;}
    public void setTimeBegin(String timeBegin){this.timeBegin = timeBegin;}
    public String getTimeEnd(){return timeEnd;}
    public void setTimeEnd(String timeEnd){this.timeEnd = timeEnd;}
    public String getAssignmentID(){return assignmentID;}
    public void setAssignmentID(String assignmentID){this.assignmentID = assignmentID;}
    public String getWorkOrderTaskID(){return workOrderTaskID;}
    public void setWorkOrderTaskID(String workOrderTaskID){this.workOrderTaskID = workOrderTaskID;}
    public String getID(){return ID;}
    public void setID(String ID){this.ID = ID;}
    public String getWhat(){return what;}
    public void setWhat(String what){this.what = what;}
    public String getTaskName(){return taskName;}
    public void setTaskName(String taskName){this.taskName = taskName;}
    public String getStatusCode(){return statusCode;}
    public void setStatusCode(String statusCode){this.statusCode = statusCode;}
    public String getRequestID(){return requestID;}
    /**
     * Writes the same requestID field that the constructor fills from its request_id argument.
     */
    public void setRequestID(String request_id){this.requestID = request_id;}
    public String getTaskProgress(){return taskProgress;}
    public void setTaskProgress(String taskProgress){this.taskProgress = taskProgress;}

}
