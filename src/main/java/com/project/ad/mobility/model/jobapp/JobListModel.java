/*
 * Represents one job list entry built from nine text values passed to the constructor. Seven of
 * them can be changed later through setters, while the priority name and the status name are final
 * and fixed when the object is built. Each of those two has two getters in different naming styles
 * that return the same field.
 */
package com.project.ad.mobility.model.jobapp;

public class JobListModel {

    private String jobId;
    private String jobName;
    private String equipmentId;
    private String equipmentName;
    private String dateBegin;
    private String favorite;
    /**
     * Being final with no setter, this value and job_status_name can only change by building a new
     * instance.
     */
    private final String priority_name;
    private final String job_status_name;
    private String jobSendDate;

    /**
     * Nine String parameters in a row mean a wrong argument order compiles cleanly. priority_name
     * and job_status_name come after favorite and before jobSendDate, even though the body assigns
     * them earlier.
     */
    public JobListModel( String jobId, String jobName, String equipmentId, String equipmentName, String dateBegin, String favorite, String priority_name, String job_status_name, String jobSendDate) {
        this.jobId = jobId;
        this.jobName = jobName;
        this.equipmentId = equipmentId;
        this.priority_name = priority_name;
        this.job_status_name = job_status_name;
        this.equipmentName = equipmentName;
        this.dateBegin = dateBegin;
        this.favorite = favorite;
        this.jobSendDate = jobSendDate;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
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

    public String getEquipmentName() {
        return equipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public String getPriority_name() {
        return priority_name;
    }

    public String getJob_status_name() {
        return job_status_name;
    }

    public String getDateBegin() {
        return dateBegin;
    }

    public void setDateBegin(String dateBegin) {
        this.dateBegin = dateBegin;
    }

    /**
     * favorite is plain text, not a boolean, so what it means depends on the string the caller
     * stores.
     */
    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    /**
     * Returns the same field as getPriority_name, so either name gives the same value.
     */
    public String getPriorityName() {
        return priority_name;
    }

    public String getJobStatusName() {
        return job_status_name;
    }

    public String getJobSendDate() {
        return jobSendDate;
    }

    public void setJobSendDate(String jobSendDate) {
        this.jobSendDate = jobSendDate;
    }
}
