package com.project.ad.mobility.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the WORK_ORDER_CODE reply: the id of the order with the typed code, 0 if none.
 */
public class WorkOrderIDModel {

    @SerializedName("work_order_id")
    @Expose
    private Long work_order_id;

    public Long getWork_order_id() {
        return work_order_id;
    }
}
