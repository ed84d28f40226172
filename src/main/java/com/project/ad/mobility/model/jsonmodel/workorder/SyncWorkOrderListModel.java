/*
 * Maps a JSON reply from a work-order sync request into plain Java objects, filled by Gson through
 * the snake_case keys given in each SerializedName annotation. The outer class holds request-level
 * fields: error details, request number, status, request type, the raw received payload as text,
 * and the list of work orders that were sent. Each SendJson element carries one work order's
 * identifiers, dates, counts and flags. There is no logic beyond getters and setters, so every
 * parsing rule comes from the declared field types.
 */
package com.project.ad.mobility.model.jsonmodel.workorder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Every field is marked Expose, so it is mapped whether or not the Gson instance excludes fields
 * lacking that annotation.
 */
public class SyncWorkOrderListModel {

    /**
     * All fields use boxed or reference types, so a key missing from the JSON leaves the field
     * null rather than zero or false, and callers must check before unboxing.
     */
    @SerializedName("err_msg")
    @Expose
    private String errMsg;
    @SerializedName("err_code")
    @Expose
    private Integer errCode;
    /**
     * The explicit null means an absent send_json key yields null, not an empty list; only a JSON
     * array, even an empty one, produces a list.
     */
    @SerializedName("send_json")
    @Expose
    private List<SendJson> sendJson = null;
    /**
     * Dates here and in SendJson stay as raw strings with no parsing or format check, so any text
     * the server sends is kept as is.
     */
    @SerializedName("date_create")
    @Expose
    private String dateCreate;
    @SerializedName("request_num")
    @Expose
    private Integer requestNum;
    @SerializedName("status_code")
    @Expose
    private String statusCode;
    @SerializedName("status_name")
    @Expose
    private String statusName;
    /**
     * Typed as String, so the value must arrive as a JSON string; a nested JSON object under
     * receive_json would make Gson fail with a syntax error instead of mapping it.
     */
    @SerializedName("receive_json")
    @Expose
    private String receiveJson;

    @SerializedName("request_type_code")
    @Expose
    private String requestTypeCode;
    @SerializedName("request_type_name")
    @Expose
    private String requestTypeName;

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public Integer getErrCode() {
        return errCode;
    }

    public void setErrCode(Integer errCode) {
        this.errCode = errCode;
    }

    public List<SendJson> getSendJson() {
        return sendJson;
    }

    public void setSendJson(List<SendJson> sendJson) {
        this.sendJson = sendJson;
    }

    public String getDateCreate() {
        return dateCreate;
    }

    public void setDateCreate(String dateCreate) {
        this.dateCreate = dateCreate;
    }

    public Integer getRequestNum() {
        return requestNum;
    }

    public void setRequestNum(Integer requestNum) {
        this.requestNum = requestNum;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getReceiveJson() {
        return receiveJson;
    }

    public void setReceiveJson(String receiveJson) {
        this.receiveJson = receiveJson;
    }

    public String getRequestTypeCode() {
        return requestTypeCode;
    }

    public void setRequestTypeCode(String requestTypeCode) {
        this.requestTypeCode = requestTypeCode;
    }

    public String getRequestTypeName() {
        return requestTypeName;
    }

    public void setRequestTypeName(String requestTypeName) {
        this.requestTypeName = requestTypeName;
    }


    /**
     * Gson builds one instance per element of the send_json array, matching keys to fields by
     * their serialized names rather than by declaration order.
     */
    public class SendJson {

        /**
         * Long rather than Integer, so an id such as 3000000000, above the int limit of
         * 2147483647, still parses; the Integer fields below would reject such a value with a
         * parse error.
         */
        @SerializedName("work_order_id")
        @Expose
        private Long workOrderId;
        /**
         * Declared as Object, so Gson picks the runtime type from the JSON: a string becomes
         * String, a number becomes Double, an array becomes a List, an object becomes a map, and
         * JSON null stays null.
         */
        @SerializedName("description")
        @Expose
        private Object description;
        @SerializedName("version")
        @Expose
        private String version;

        @SerializedName("date_end")
        @Expose
        private String dateEnd;

        /**
         * A Double accepts both whole and fractional counts, so a value of 2 arrives as 2.0.
         */
        @SerializedName("unit_cnt")
        @Expose
        private Double unitCnt;

        /**
         * These accessors refer to divId and unitId, which are declared further down; Java lets
         * methods use fields declared later in the class, and Gson does not depend on field order.
         */
        public Integer getDivId() {
            return divId;
        }

        public void setDivId(Integer divId) {
            this.divId = divId;
        }

        public Integer getUnitId() {
            return unitId;
        }

        public void setUnitId(Integer unitId) {
            this.unitId = unitId;
        }

        @SerializedName("div_id")
        @Expose
        private Integer divId;

        @SerializedName("unit_id")
        @Expose
        private Integer unitId;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getDateEnd() {
            return dateEnd;
        }

        public void setDateEnd(String dateEnd) {
            this.dateEnd = dateEnd;
        }

        public Double getUnitCnt() {
            return unitCnt;
        }

        public void setUnitCnt(Double unitCnt) {
            this.unitCnt = unitCnt;
        }

        /**
         * Kept as an Integer code rather than a boolean, so a JSON true or false here would not
         * map; the value is expected as a number.
         */
        @SerializedName("is_active")
        @Expose
        private Integer isActive;
        @SerializedName("date_begin")
        @Expose
        private String dateBegin;
        /**
         * Held as an opaque string and never interpreted in this class, so whatever the server
         * sends is kept unchanged for any later request that returns it.
         */
        @SerializedName("rowversion")
        @Expose
        private String rowversion;
        @SerializedName("employee_id")
        @Expose
        private Integer employeeId;
        @SerializedName("equipment_id")
        @Expose
        private Integer equipmentId;
        @SerializedName("maint_type_id")
        @Expose
        private Integer maintTypeId;
        @SerializedName("work_group_id")
        @Expose
        private Integer workGroupId;
        @SerializedName("work_order_desc")
        @Expose
        private String workOrderDesc;
        @SerializedName("work_order_code")
        @Expose
        private String workOrderCode;
        @SerializedName("request_ensoft_id")
        @Expose
        private Integer requestEnsoftId;
        @SerializedName("work_order_type_id")
        @Expose
        private Integer workOrderTypeId;
        @SerializedName("work_order_status_id")
        @Expose
        private Integer workOrderStatusId;

        public Integer getIsActive() {
            return isActive;
        }

        public void setIsActive(Integer isActive) {
            this.isActive = isActive;
        }

        public String getDateBegin() {
            return dateBegin;
        }

        public void setDateBegin(String dateBegin) {
            this.dateBegin = dateBegin;
        }

        public String getRowversion() {
            return rowversion;
        }

        public void setRowversion(String rowversion) {
            this.rowversion = rowversion;
        }

        /**
         * The caller must check the runtime type before casting, since the same key can yield a
         * String, Double, List or map depending on the payload.
         */
        public Object getDescription() {
            return description;
        }

        public void setDescription(Object description) {
            this.description = description;
        }

        public Integer getEmployeeId() {
            return employeeId;
        }

        public void setEmployeeId(Integer employeeId) {
            this.employeeId = employeeId;
        }

        public Integer getEquipmentId() {
            return equipmentId;
        }

        public void setEquipmentId(Integer equipmentId) {
            this.equipmentId = equipmentId;
        }

        public Integer getMaintTypeId() {
            return maintTypeId;
        }

        public void setMaintTypeId(Integer maintTypeId) {
            this.maintTypeId = maintTypeId;
        }

        public Integer getWorkGroupId() {
            return workGroupId;
        }

        public void setWorkGroupId(Integer workGroupId) {
            this.workGroupId = workGroupId;
        }

        /**
         * Returns the boxed Long, which is null when work_order_id was absent, so comparing ids
         * with == tests object identity, not value; use equals instead.
         */
        public Long getWorkOrderId() {
            return workOrderId;
        }

        public void setWorkOrderId(Long workOrderId) {
            this.workOrderId = workOrderId;
        }

        public String getWorkOrderDesc() {
            return workOrderDesc;
        }

        public void setWorkOrderDesc(String workOrderDesc) {
            this.workOrderDesc = workOrderDesc;
        }

        public String getWorkOrderCode() {
            return workOrderCode;
        }

        public void setWorkOrderCode(String workOrderCode) {
            this.workOrderCode = workOrderCode;
        }

        public Integer getRequestEnsoftId() {
            return requestEnsoftId;
        }

        public void setRequestEnsoftId(Integer requestEnsoftId) {
            this.requestEnsoftId = requestEnsoftId;
        }

        public Integer getWorkOrderTypeId() {
            return workOrderTypeId;
        }

        public void setWorkOrderTypeId(Integer workOrderTypeId) {
            this.workOrderTypeId = workOrderTypeId;
        }

        public Integer getWorkOrderStatusId() {
            return workOrderStatusId;
        }

        public void setWorkOrderStatusId(Integer workOrderStatusId) {
            this.workOrderStatusId = workOrderStatusId;
        }

    }
}
