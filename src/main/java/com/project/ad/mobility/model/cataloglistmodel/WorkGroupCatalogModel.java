/*
 * Mutable bean filled column by column through setters, with divId kept next to the group's own
 * id. Every field starts as null and stays so unless it is set. isActive is a boxed Integer, so it
 * can be null.
 */
package com.project.ad.mobility.model.cataloglistmodel;

/**
 * One row of WORK_GROUP_TAB for the work group catalog screen.
 */
public class WorkGroupCatalogModel {

    private Integer workGroupId;
    private String workGroup;
    private String workGroupDesc;
    private Integer divId;
    private Integer isActive;

    public void setWorkGroupId(Integer workGroupId) {
        this.workGroupId = workGroupId;
    }

    public String getWorkGroup() {
        return workGroup;
    }

    public void setWorkGroup(String workGroup) {
        this.workGroup = workGroup;
    }

    public String getWorkGroupDesc() {
        return workGroupDesc;
    }

    public void setWorkGroupDesc(String workGroupDesc) {
        this.workGroupDesc = workGroupDesc;
    }

    public void setDivId(Integer divId) {
        this.divId = divId;
    }

    public Integer getIsActive() {
        return isActive;
    }

    public void setIsActive(Integer isActive) {
        this.isActive = isActive;
    }
}
