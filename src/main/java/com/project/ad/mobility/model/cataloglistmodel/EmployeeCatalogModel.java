/*
 * Mutable bean filled column by column through setters. Any field that is not set stays null,
 * including isActive, which is a boxed Integer.
 */
package com.project.ad.mobility.model.cataloglistmodel;

/**
 * One row of EMPLOYEE_TAB for the employee catalog screen.
 */
public class EmployeeCatalogModel {

    private Integer employeeId;
    /**
     * The three name parts are kept apart, so a screen that shows a full name has to join them
     * itself and must cope with a null middle name.
     */
    private String lastName;
    private String firstName;
    private String middleName;
    private String employeeCode;
    private Integer isActive;

    public void setEmployeeId(Integer employeeId) {
        this.employeeId = employeeId;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public Integer getIsActive() {
        return isActive;
    }

    public void setIsActive(Integer isActive) {
        this.isActive = isActive;
    }
}
