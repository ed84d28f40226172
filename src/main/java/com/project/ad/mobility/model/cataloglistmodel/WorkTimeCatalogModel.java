/*
 * Mutable bean filled one column at a time through setters. Its members keep snake_case names.
 * Unset fields stay null, and isActive is a boxed Integer that can be null.
 */
package com.project.ad.mobility.model.cataloglistmodel;

/**
 * One row of WORK_TIME_TAB for the work time catalog screen.
 */
public class WorkTimeCatalogModel {

    private Integer work_time_id;
    private String work_time_name;
    private String work_time_code;
    private Integer isActive;

    public void setWork_time_id(Integer work_time_id) {
        this.work_time_id = work_time_id;
    }

    public String getWork_time_name() {
        return work_time_name;
    }

    public void setWork_time_name(String work_time_name) {
        this.work_time_name = work_time_name;
    }

    public String getWork_time_code() {
        return work_time_code;
    }

    public void setWork_time_code(String work_time_code) {
        this.work_time_code = work_time_code;
    }

    public Integer getIsActive() {
        return isActive;
    }

    public void setIsActive(Integer isActive) {
        this.isActive = isActive;
    }
}
