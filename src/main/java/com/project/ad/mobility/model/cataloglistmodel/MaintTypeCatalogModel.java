/*
 * Mutable bean filled one column at a time through setters. An unset column stays null, and
 * isActive is a boxed Integer rather than a boolean, so callers must check it for null before
 * unboxing.
 */
package com.project.ad.mobility.model.cataloglistmodel;

/**
 * One row of MAINT_TYPE_TAB for the maintenance type catalog screen.
 */
public class MaintTypeCatalogModel {

    private Integer maintTypeId;
    private String maintType;
    private String maintTypeDesc;
    private Integer isActive;

    public void setMaintTypeId(Integer maintTypeId) {
        this.maintTypeId = maintTypeId;
    }

    public String getMaintType() {
        return maintType;
    }

    public void setMaintType(String maintType) {
        this.maintType = maintType;
    }

    public String getMaintTypeDesc() {
        return maintTypeDesc;
    }

    public void setMaintTypeDesc(String maintTypeDesc) {
        this.maintTypeDesc = maintTypeDesc;
    }

    public Integer getIsActive() {
        return isActive;
    }

    public void setIsActive(Integer isActive) {
        this.isActive = isActive;
    }
}
