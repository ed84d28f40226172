/*
 * Maps a nested work order payload on three levels. The outer envelope holds error, status and
 * request fields, and its send_json array becomes a list of SendJson orders. Each order holds a
 * work_order_task list of WorkOrderTask entries, and each task holds mpz_plan and resource lists.
 * Gson builds each level from the matching JSON array by @SerializedName key, and by default it
 * ignores unknown keys. A key renamed on the wire therefore leaves that branch null rather than
 * failing. Four arrays at both order and task level are typed List<Object>, so their elements stay
 * untyped.
 */
package com.project.ad.mobility.model.jsonmodel.workorder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Declared without public, so only code in this package can name it. Its public nested classes are
 * reachable only through this type.
 */
class SyncWorkOrderListDetailModel {

    @SerializedName("err_msg")
    @Expose
    private String errMsg;
    @SerializedName("err_code")
    @Expose
    private Integer errCode;
    /**
     * Null when send_json is absent, but an empty list for an empty array. Code walking orders,
     * then tasks, then plans must null-check at each level, because every nested list follows the
     * same rule.
     */
    @SerializedName("send_json")
    @Expose
    private List<SendJson> sendJson = null;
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
     * Kept as a raw string. An object or array under receive_json makes Gson fail the parse
     * instead of mapping it.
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

    /**
     * Returns the live list, not a copy, so changes through it alter this model.
     */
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
     * One resource row of a WorkOrderTask, reached only through its resource list. Nothing at the
     * order level refers to it.
     */
    public class Resource {

        @SerializedName("class_name")
        @Expose
        private String className;
        /**
         * A Double, so fractional amounts read as given: 1.5 stays 1.5, and an integer such as 2
         * becomes 2.0. An absent time_cnt gives null.
         */
        @SerializedName("time_cnt")
        @Expose
        private Double timeCnt;

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public Double getTimeCnt() {
            return timeCnt;
        }

        public void setTimeCnt(Double timeCnt) {
            this.timeCnt = timeCnt;
        }

    }

    /**
     * One work order in send_json. Its scalar ids are all boxed Integers, so each one may be null
     * when its key is missing, and its task list nests further typed objects.
     */
    public class SendJson {

        @SerializedName("work_order_id")
        @Expose
        private Integer workOrderId;
        @SerializedName("equipment_id")
        @Expose
        private Integer equipmentId;
        @SerializedName("work_order_type_id")
        @Expose
        private Integer workOrderTypeId;
        @SerializedName("maint_type_id")
        @Expose
        private Integer maintTypeId;
        @SerializedName("employee_id")
        @Expose
        private Integer employeeId;
        @SerializedName("work_group_id")
        @Expose
        private Integer workGroupId;
        @SerializedName("status_id")
        @Expose
        private Integer statusId;
        @SerializedName("unit_id")
        @Expose
        private Integer unitId;
        /**
         * Unlike time_cnt, unit_cnt is an Integer. A JSON value of 2.0 reads as 2, but 2.5 makes
         * Gson fail the whole parse with a JsonSyntaxException rather than rounding.
         */
        @SerializedName("unit_cnt")
        @Expose
        private Integer unitCnt;
        @SerializedName("work_order_desc")
        @Expose
        private String workOrderDesc;
        /**
         * date_begin and date_end are kept as raw strings. Nothing here parses them or checks that
         * the begin date comes before the end date.
         */
        @SerializedName("date_begin")
        @Expose
        private String dateBegin;
        @SerializedName("date_end")
        @Expose
        private String dateEnd;
        /**
         * description and work_order_desc are distinct keys, each read on its own. One does not
         * fill in for the other when it is missing.
         */
        @SerializedName("description")
        @Expose
        private String description;
        /**
         * Typed list, so each JSON object here becomes a WorkOrderTask. The list is null when the
         * key is missing.
         */
        @SerializedName("work_order_task")
        @Expose
        private List<WorkOrderTask> workOrderTask = null;
        /**
         * Declared List<Object>, so Gson maps elements generically: JSON objects become maps,
         * arrays become lists and numbers become Double. For example, {"id": 3} comes back as a
         * map whose id value is 3.0.
         */
        @SerializedName("mpz_fact")
        @Expose
        private List<Object> mpzFact = null;
        @SerializedName("work_order_assigment")
        @Expose
        private List<Object> workOrderAssigment = null;
        @SerializedName("work_force")
        @Expose
        private List<Object> workForce = null;
        @SerializedName("additional")
        @Expose
        private List<Object> additional = null;

        public Integer getWorkOrderId() {
            return workOrderId;
        }

        public void setWorkOrderId(Integer workOrderId) {
            this.workOrderId = workOrderId;
        }

        public Integer getEquipmentId() {
            return equipmentId;
        }

        public void setEquipmentId(Integer equipmentId) {
            this.equipmentId = equipmentId;
        }

        public Integer getWorkOrderTypeId() {
            return workOrderTypeId;
        }

        public void setWorkOrderTypeId(Integer workOrderTypeId) {
            this.workOrderTypeId = workOrderTypeId;
        }

        public Integer getMaintTypeId() {
            return maintTypeId;
        }

        public void setMaintTypeId(Integer maintTypeId) {
            this.maintTypeId = maintTypeId;
        }

        public Integer getEmployeeId() {
            return employeeId;
        }

        public void setEmployeeId(Integer employeeId) {
            this.employeeId = employeeId;
        }

        public Integer getWorkGroupId() {
            return workGroupId;
        }

        public void setWorkGroupId(Integer workGroupId) {
            this.workGroupId = workGroupId;
        }

        public Integer getStatusId() {
            return statusId;
        }

        public void setStatusId(Integer statusId) {
            this.statusId = statusId;
        }

        public Integer getUnitId() {
            return unitId;
        }

        public void setUnitId(Integer unitId) {
            this.unitId = unitId;
        }

        public Integer getUnitCnt() {
            return unitCnt;
        }

        public void setUnitCnt(Integer unitCnt) {
            this.unitCnt = unitCnt;
        }

        public String getWorkOrderDesc() {
            return workOrderDesc;
        }

        public void setWorkOrderDesc(String workOrderDesc) {
            this.workOrderDesc = workOrderDesc;
        }

        public String getDateBegin() {
            return dateBegin;
        }

        public void setDateBegin(String dateBegin) {
            this.dateBegin = dateBegin;
        }

        public String getDateEnd() {
            return dateEnd;
        }

        public void setDateEnd(String dateEnd) {
            this.dateEnd = dateEnd;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Hands back the stored list, so edits to the returned tasks or to the list itself change
         * this order.
         */
        public List<WorkOrderTask> getWorkOrderTask() {
            return workOrderTask;
        }

        public void setWorkOrderTask(List<WorkOrderTask> workOrderTask) {
            this.workOrderTask = workOrderTask;
        }

        public List<Object> getMpzFact() {
            return mpzFact;
        }

        public void setMpzFact(List<Object> mpzFact) {
            this.mpzFact = mpzFact;
        }

        public List<Object> getWorkOrderAssigment() {
            return workOrderAssigment;
        }

        public void setWorkOrderAssigment(List<Object> workOrderAssigment) {
            this.workOrderAssigment = workOrderAssigment;
        }

        public List<Object> getWorkForce() {
            return workForce;
        }

        public void setWorkForce(List<Object> workForce) {
            this.workForce = workForce;
        }

        public List<Object> getAdditional() {
            return additional;
        }

        public void setAdditional(List<Object> additional) {
            this.additional = additional;
        }

    }

    /**
     * One planned entry from a task's mpz_plan array. Its unit_id key is read separately from
     * SendJson.unitId, and nothing here links the two.
     */
    public class MpzPlan {

        @SerializedName("mpz_id")
        @Expose
        private Integer mpzId;
        @SerializedName("mpz_name")
        @Expose
        private String mpzName;
        @SerializedName("unit_id")
        @Expose
        private Integer unitId;
        /**
         * An Integer, so a fractional cnt such as 1.5 fails the parse, while 1.0 reads as 1. A
         * missing key gives null.
         */
        @SerializedName("cnt")
        @Expose
        private Integer cnt;

        public Integer getMpzId() {
            return mpzId;
        }

        public void setMpzId(Integer mpzId) {
            this.mpzId = mpzId;
        }

        public String getMpzName() {
            return mpzName;
        }

        public void setMpzName(String mpzName) {
            this.mpzName = mpzName;
        }

        public Integer getUnitId() {
            return unitId;
        }

        public void setUnitId(Integer unitId) {
            this.unitId = unitId;
        }

        public Integer getCnt() {
            return cnt;
        }

        public void setCnt(Integer cnt) {
            this.cnt = cnt;
        }

    }

    /**
     * One task inside an order. It holds two typed lists, mpz_plan and resource, and four untyped
     * lists that repeat the order-level keys.
     */
    public class WorkOrderTask {

        /**
         * Read from its own key inside each task. Gson does not copy it from the enclosing
         * SendJson, so it holds only what the payload sends and may be null even when the parent
         * has a workOrderId.
         */
        @SerializedName("work_order_work_order_id")
        @Expose
        private Integer workOrderWorkOrderId;
        @SerializedName("work_order_task_name")
        @Expose
        private String workOrderTaskName;
        /**
         * The task's own status_id, read independently of the order's statusId. Neither value is
         * derived from the other.
         */
        @SerializedName("status_id")
        @Expose
        private Integer statusId;
        /**
         * Null when mpz_plan is absent, and an empty list when the array is empty. Each element
         * becomes an MpzPlan.
         */
        @SerializedName("mpz_plan")
        @Expose
        private List<MpzPlan> mpzPlan = null;
        @SerializedName("resource")
        @Expose
        private List<Resource> resource = null;
        /**
         * The same key names as at the order level, but filled from the task's own JSON object.
         * Task and order lists are separate instances, and the elements are untyped maps, lists or
         * Double values.
         */
        @SerializedName("mpz_fact")
        @Expose
        private List<Object> mpzFact = null;
        @SerializedName("work_order_assigment")
        @Expose
        private List<Object> workOrderAssigment = null;
        @SerializedName("work_force")
        @Expose
        private List<Object> workForce = null;
        @SerializedName("additional")
        @Expose
        private List<Object> additional = null;

        public Integer getWorkOrderWorkOrderId() {
            return workOrderWorkOrderId;
        }

        public void setWorkOrderWorkOrderId(Integer workOrderWorkOrderId) {
            this.workOrderWorkOrderId = workOrderWorkOrderId;
        }

        public String getWorkOrderTaskName() {
            return workOrderTaskName;
        }

        public void setWorkOrderTaskName(String workOrderTaskName) {
            this.workOrderTaskName = workOrderTaskName;
        }

        public Integer getStatusId() {
            return statusId;
        }

        public void setStatusId(Integer statusId) {
            this.statusId = statusId;
        }

        /**
         * Returns the stored list itself. Modifying it changes the task's plan entries directly.
         */
        public List<MpzPlan> getMpzPlan() {
            return mpzPlan;
        }

        public void setMpzPlan(List<MpzPlan> mpzPlan) {
            this.mpzPlan = mpzPlan;
        }

        public List<Resource> getResource() {
            return resource;
        }

        public void setResource(List<Resource> resource) {
            this.resource = resource;
        }

        public List<Object> getMpzFact() {
            return mpzFact;
        }

        public void setMpzFact(List<Object> mpzFact) {
            this.mpzFact = mpzFact;
        }

        public List<Object> getWorkOrderAssigment() {
            return workOrderAssigment;
        }

        public void setWorkOrderAssigment(List<Object> workOrderAssigment) {
            this.workOrderAssigment = workOrderAssigment;
        }

        public List<Object> getWorkForce() {
            return workForce;
        }

        public void setWorkForce(List<Object> workForce) {
            this.workForce = workForce;
        }

        public List<Object> getAdditional() {
            return additional;
        }

        public void setAdditional(List<Object> additional) {
            this.additional = additional;
        }

    }


}
