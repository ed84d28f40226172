/*
 * Mutable bean filled through its setters, one column each. Unset fields stay null. isActive is a
 * boxed Integer and may therefore be null.
 */
package com.project.ad.mobility.model.cataloglistmodel;

/**
 * One row of UNIT_TAB for the unit catalog screen.
 */
public class UnitCatalogModel {

    private Integer unitId;
    private String unitName;
    private String unitCode;
    private Integer isActive;

    public void setUnitId(Integer unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public Integer getIsActive() {
        return isActive;
    }

    public void setIsActive(Integer isActive) {
        this.isActive = isActive;
    }
}
