/*
 * Carries one repair entry as four String fields, divName, workOrderDesc, dateBegin and dateEnd,
 * with no parsing of the dates.
 */
package com.project.ad.mobility.model.modeltab.equipmenttab;

public class WorkOrderEquipmentRepairModel {

    private String divName;
    private String workOrderDesc;
    private String dateBegin;
    private String dateEnd;

    /**
     * Arguments run divName, dateBegin, dateEnd, workOrderDesc, which is not the field order, and
     * all are Strings, so a misordered call compiles and puts a description into a date field.
     */
    public WorkOrderEquipmentRepairModel(String divName,String dateBegin,String dateEnd, String workOrderDesc)
    {
        this.divName = divName;
        this.dateBegin = dateBegin;
        this.dateEnd = dateEnd;
        this.workOrderDesc = workOrderDesc;
    }


    public String getDivName(){return divName;}
    public void setDivName(String divName){this.divName = divName;}
    public String getDateBegin(){return dateBegin;}
    public void setDateBegin(String dateBegin){this.dateBegin = dateBegin;}
    public String getDateEnd(){return dateEnd;}
    public void setDateEnd(String dateEnd){this.dateEnd = dateEnd;}
    public String getWorkOrderDesc(){return workOrderDesc;}
    public void setWorkOrderDesc(String workOrderDesc){this.workOrderDesc = workOrderDesc;}

}
