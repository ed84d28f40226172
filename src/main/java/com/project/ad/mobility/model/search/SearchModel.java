/*
 * Carries one search result as strings: an ID, name, code and a what field, plus an employee name
 * and last inventory date that only the longer constructor fills. When an instance is built with
 * the four-argument constructor, the two extra fields stay null until their setters are called, so
 * callers of getEmployeeName or getLastInventoryDate must allow for null.
 */
package com.project.ad.mobility.model.search;

public class SearchModel {
    private String ID;
    private String name;
    private String code;
    private String what;

    /**
     * Left null by the four-argument constructor; set only by the six-argument one or by their
     * setters.
     */
    private String employeeName,lastInventoryDate;

    public SearchModel(String ID, String name, String code, String what) {
        this.ID = ID;
        this.name = name;
        this.code = code;
        this.what = what;
    }

    public SearchModel(String ID, String name, String code, String what, String employeeName, String lastInventoryDate) {
        this.ID = ID;
        this.name = name;
        this.code = code;
        this.what = what;
        this.employeeName = employeeName;
        this.lastInventoryDate = lastInventoryDate;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getWhat() {
        return what;
    }

    public void setWhat(String what) {
        this.what = what;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getLastInventoryDate() {
        return lastInventoryDate;
    }

    public void setLastInventoryDate(String lastInventoryDate) {
        this.lastInventoryDate = lastInventoryDate;
    }
}
