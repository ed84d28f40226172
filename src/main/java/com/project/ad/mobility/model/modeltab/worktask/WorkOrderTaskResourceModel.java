/*
 * Holds five String values as one mutable record, read and replaced through plain getters and
 * setters with no parsing or checks. Only className and timeCnt come from the constructor.
 */
package com.project.ad.mobility.model.modeltab.worktask;

public class WorkOrderTaskResourceModel {

    private String resourceID;
    private String workOrderID;
    private String workOrderTaskID;
    private String className;
    private String timeCnt;

    /**
     * resourceID, workOrderID and workOrderTaskID are not parameters, so each stays null until its
     * setter is called.
     */
    public WorkOrderTaskResourceModel(
            String className,
            String timeCnt
    ) {

        this.className = className;
        this.timeCnt = timeCnt;

    }

    public String getResourceID() {
        return resourceID;
    }

    public void setResourceID(String resourceID) {
        this.resourceID = resourceID;
    }

    public String getWorkOrderID() {
        return workOrderID;
    }

    public void setWorkOrderID(String workOrderID) {
        this.workOrderID = workOrderID;
    }

    public String getWorkOrderTaskID() {
        return workOrderTaskID;
    }

    public void setWorkOrderTaskID(String workOrderTaskID) {
        this.workOrderTaskID = workOrderTaskID;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getTimeCnt() {
        return timeCnt;
    }

    public void setTimeCnt(String timeCnt) {
        this.timeCnt = timeCnt;
    }
}
