/*
 * Carries the six text values of one job request. The constructor fills them in a single call, and
 * each can then be read or replaced field by field. No value is validated, so the begin date and
 * the priority id stay unparsed strings.
 */
package com.project.ad.mobility.model.jobapp;

public class JobApplicationModel {

    private String jobName;
    private String jobComment;
    private String equipmentId;
    private String equipmentName;
    private String dateBegin;
    private String priorityId;

    /**
     * Every parameter is a String, so arguments passed in the wrong order still compile; the order
     * is job name, comment, equipment id, equipment name, begin date, priority id.
     */
    public JobApplicationModel(String jobName, String jobComment, String equipmentId, String equipmentName, String dateBegin, String priorityId) {
        this.jobName = jobName;
        this.jobComment = jobComment;
        this.equipmentId = equipmentId;
        this.equipmentName = equipmentName;
        this.dateBegin = dateBegin;
        this.priorityId = priorityId;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }

    public String getDateBegin() {
        return dateBegin;
    }

    public void setDateBegin(String dateBegin) {
        this.dateBegin = dateBegin;
    }

    public String getJobComment() {
        return jobComment;
    }

    public void setJobComment(String jobComment) {
        this.jobComment = jobComment;
    }

    /**
     * priorityId is text, not a number, so any numeric comparison or sort by priority must parse
     * it first.
     */
    public String getPriorityId() {
        return priorityId;
    }

    public void setPriorityId(String priorityId) {
        this.priorityId = priorityId;
    }
}
