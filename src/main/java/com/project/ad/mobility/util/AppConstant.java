/*
 * Holds shared constants: int request codes 1 to 10, an intent extra key, boxed Integer codes from
 * 101 to 110, and four-digit division ids.
 */
package com.project.ad.mobility.util;

public class AppConstant {

    /**
     * The values must stay distinct so that any comparison can tell them apart.
     */
    public static final int REQ_WORK_TASK_FORCE = 1;
    public static final int REQ_WORK_TASK_ASSIGNMENT = 2;
    public static final int REQ_INVENTORY_APPLICATION = 3;
    public static final int REQ_INVENTORY_APPLICATION_NEW_PARENT = 4;
    public static final int REQ_JOB_APPLICATION_EQUIPMENT = 5;
    public static final int REQ_WORK_TASK_FORCE_EDIT = 6;
    public static final int REQ_MONITOR_APPLICATION = 7;
    public static final int REQ_WORK_TASK_ASSIGNMENT_EDIT = 8;
    public static final int REQ_WORK_ORDER_EQUIPMENT_UNPLANNED = 9;
    public static final int REQ_WORK_ORDER_EMPLOYEE_ASSIGNMENT = 10;

    public static final String CLICK_ACTION = "CLICK_ACTION";

    /**
     * These are Integer objects, but values this small come from the Integer cache, so equal
     * values autobox to one instance.
     */
    public static final Integer WORK_ORDER_LIST = 101;
    public static final Integer WORK_ORDER = 102;
    public static final Integer WORK_ORDER_CLOSE = 103;
    public static final Integer WORK_ORDER_MPZ_CLOSE = 104;
    public static final Integer WORK_ORDER_ASSIGNMENT_CLOSE = 108;
    public static final Integer UPD_MEASURE_LIST = 110;

    /**
     * Kept as strings so the leading zeros survive.
     */
    public static final String DIV_ID_AO_TsAEK = "0001";
    public static final String DIV_ID_AO_SEVKAZ_ENRG = "0021";
    public static final String DIV_ID_AO_SEVKAZ_REK = "0022";
    public static final String DIV_ID_TOO_PETRO_TEP_SETI = "0023";
    public static final String DIV_ID_TOO_ATP_SEVKAZ_ENRG = "0024";
    public static final String DIV_ID_AO_AKMOL_REK = "0032";
    public static final String DIV_ID_AO_PAVL_NRG = "0011";
    public static final String DIV_ID_AO_PAVL_REK = "0012";
    public static final String DIV_ID_TOO_PAVL_TEP_SETI = "0013";
}
