/*
 * Describes for Gson the shape of a JSON reply about one requested item, so the reply can be read
 * into plain Java objects and read back through getters. The top level carries error and status
 * fields plus a list of SendJson entries. Each entry nests tasks, fact records and issue
 * requisitions, and each task nests plan, fact, resource, assignment and work-force lists. Binding
 * happens only through the @SerializedName keys: there is no logic, validation or defaulting, so
 * any key missing from the JSON leaves its field null, lists included. Dates and some counts stay
 * as the raw text the server sent, and the caller must parse them.
 */
package com.project.ad.mobility.model.jsonmodel.workorder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Root object of the parse. Every getter returns the stored reference, and every setter stores
 * what it is given, null included. Lists are therefore shared with whoever holds them, and
 * changing a returned list changes this model.
 */
public class WorkOrderDetailReceiveModel {

    @SerializedName("err_msg")
    @Expose
    private String errMsg;
    /**
     * Boxed, so it is null when err_code is absent. Unboxing it into an int, for example in a
     * switch or in a comparison with an int literal, then throws NullPointerException.
     */
    @SerializedName("err_code")
    @Expose
    private Integer errCode;
    /**
     * Kept as a String, so Gson does not look inside it. Reading it as structured data needs a
     * second parse by the caller. If the server sent a JSON object or array under this key instead
     * of a string, Gson would fail on the whole document.
     */
    @SerializedName("receive_json")
    @Expose
    private String receiveJson;
    /**
     * Long rather than Integer, so a value such as 3000000000, which is above Integer.MAX_VALUE
     * (2147483647), still fits.
     */
    @SerializedName("request_num")
    @Expose
    private Long requestNum;
    @SerializedName("request_type_code")
    @Expose
    private String requestTypeCode;
    @SerializedName("request_type_name")
    @Expose
    private String requestTypeName;
    /**
     * Left as the server's text with no date parsing here, so its format is whatever the reply
     * contains and any parsing belongs to the caller.
     */
    @SerializedName("date_create")
    @Expose
    private String dateCreate;

    @SerializedName("status_name")
    @Expose
    private String statusName;

    /**
     * A String rather than a number, so comparisons must use equals on the exact text; "01" and
     * "1" count as different codes.
     */
    @SerializedName("status_code")
    @Expose
    private String statusCode;

    /**
     * Its accessors appear above the field they serve. Declaration order has no effect on Java or
     * on Gson binding.
     */
    public List<SendJson> getSendJson() {
        return sendJson;
    }

    public void setSendJson(List<SendJson> sendJson) {
        this.sendJson = sendJson;
    }

    /**
     * Stays null when send_json is absent and becomes an empty list when it is []. Callers must
     * guard against both cases before indexing, for example before calling get(0).
     */
    @SerializedName("send_json")
    @Expose
    private List<SendJson> sendJson = null;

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


    public String getDateCreate() {
        return dateCreate;
    }

    public void setDateCreate(String dateCreate) {
        this.dateCreate = dateCreate;
    }

    public Long getRequestNum() {
        return requestNum;
    }

    public void setRequestNum(Long requestNum) {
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
     * A non-static inner class, so every instance is tied to an enclosing
     * WorkOrderDetailReceiveModel. Building one by hand needs outer.new SendJson() rather than new
     * SendJson().
     */
    public class SendJson {

        /**
         * Long here, while the other ids in this entry are Integer. An id above 2147483647 fits
         * only in this one.
         */
        @SerializedName("work_order_id")
        @Expose
        private Long workOrderId;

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
         * Double, so it can hold fractional amounts such as 1.5. Like every boxed field in this
         * model, it is null when the key is absent.
         */
        @SerializedName("unit_cnt")
        @Expose
        private Double unitCnt;

        @SerializedName("work_order_desc")
        @Expose
        private String workOrderDesc;

        /**
         * Both the begin and end dates stay as server text and are never compared or validated
         * here, so nothing guarantees that dateBegin precedes dateEnd.
         */
        @SerializedName("date_begin")
        @Expose
        private String dateBegin;

        @SerializedName("date_end")
        @Expose
        private String dateEnd;

        @SerializedName("description")
        @Expose
        private String description;

        /**
         * Declared as List<Object>, so Gson fills it with its generic forms: JSON objects become
         * maps, arrays become lists, and numbers become Double, so 5 arrives as 5.0. The same
         * applies to workForce and additional just below, and casting an element to a custom type
         * fails at runtime.
         */
        @SerializedName("work_order_assigment")
        @Expose
        private List<Object> workOrderAssigment = null;

        @SerializedName("work_force")
        @Expose
        private List<Object> workForce = null;

        @SerializedName("additional")
        @Expose
        private List<Object> additional = null;

        @SerializedName("work_order_code")
        @Expose
        private String workOrderCode;

        /**
         * Typed list, so each element binds to WorkOrderTask with all of its nested lists.
         */
        @SerializedName("work_order_task")
        @Expose
        private List<WorkOrderTask> workOrderTask = null;

        /**
         * The same key and the same MpzFact type are used again inside WorkOrderTask. Entry-level
         * and task-level fact records therefore share one class, but they are filled from
         * different places in the JSON.
         */
        @SerializedName("mpz_fact")
        @Expose
        private List<MpzFact> mpzFact = null;
        @SerializedName("issue_requisition")
        @Expose
        private List<IssueRequisition> issueRequisition = null;


        public Long getWorkOrderId() {
            return workOrderId;
        }

        public void setWorkOrderId(Long workOrderId) {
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

        public Double getUnitCnt() {
            return unitCnt;
        }

        public void setUnitCnt(Double unitCnt) {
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

        public String getWorkOrderCode() {
            return workOrderCode;
        }

        public void setWorkOrderCode(String workOrderCode) {
            this.workOrderCode = workOrderCode;
        }

        /**
         * Returns the live list, or null if the key was missing. The getters below follow the same
         * pattern.
         */
        public List<WorkOrderTask> getWorkOrderTask() {
            return workOrderTask;
        }

        public void setWorkOrderTask(List<WorkOrderTask> workOrderTask) {
            this.workOrderTask = workOrderTask;
        }

        public List<IssueRequisition> getIssueRequisition() {
            return issueRequisition;
        }

        public void setIssueRequisition(List<IssueRequisition> issueRequisition) {
            this.issueRequisition = issueRequisition;
        }

        public List<MpzFact> getMpzFact() {
            return mpzFact;
        }

        public void setMpzFact(List<MpzFact> mpzFact) {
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

        /**
         * Record type shared by SendJson.mpzFact and WorkOrderTask.mpzFact.
         */
        public class MpzFact {

            @SerializedName("mpz_fact_id")
            @Expose
            private Long mpzFactId;

            @SerializedName("mpz_id")
            @Expose
            private Integer mpzId;

            @SerializedName("unit_id")
            @Expose
            private Integer unitId;

            /**
             * Integer here but Double in MpzPlan. A fractional value such as 2.5 under this key
             * cannot be read into an Integer, and Gson rejects the document.
             */
            @SerializedName("cnt")
            @Expose
            private Integer cnt;

            @SerializedName("mpz_name")
            @Expose
            private String mpzName;


            public Integer getCnt() {
                return cnt;
            }

            public void setCnt(Integer cnt) {
                this.cnt = cnt;
            }

            public Integer getMpzId() {
                return mpzId;
            }

            public void setMpzId(Integer mpzId) {
                this.mpzId = mpzId;
            }

            public Integer getUnitId() {
                return unitId;
            }

            public void setUnitId(Integer unitId) {
                this.unitId = unitId;
            }

            public String getMpzName() {
                return mpzName;
            }

            public void setMpzName(String mpzName) {
                this.mpzName = mpzName;
            }

            public Long getMpzFactId() {
                return mpzFactId;
            }

            public void setMpzFactId(Long mpzFactId) {
                this.mpzFactId = mpzFactId;
            }
        }

        /**
         * One requisition with its own list of items, which are bound to IssueRequisitionItem.
         */
        public class IssueRequisition {

            @SerializedName("issue_requisition_id")
            @Expose
            private Integer issueRequisitionId;

            /**
             * Holds the number exactly as sent, and nothing here resolves it further.
             */
            @SerializedName("warehouse")
            @Expose
            private Integer warehouse;

            @SerializedName("issue_requisition_no")
            @Expose
            private String issueRequisitionNo;

            @SerializedName("date_entered")
            @Expose
            private String dateEntered;

            /**
             * Null when the key is absent and empty for []. Either way the requisition's header
             * fields are still filled.
             */
            @SerializedName("issue_requisition_items")
            @Expose
            private List<IssueRequisitionItem> issueRequisitionItems = null;


            public Integer getIssueRequisitionId() {
                return issueRequisitionId;
            }

            public void setIssueRequisitionId(Integer issueRequisitionId) {
                this.issueRequisitionId = issueRequisitionId;
            }

            public Integer getWarehouse() {
                return warehouse;
            }

            public void setWarehouse(Integer warehouse) {
                this.warehouse = warehouse;
            }

            public String getIssueRequisitionNo() {
                return issueRequisitionNo;
            }

            public void setIssueRequisitionNo(String issueRequisitionNo) {
                this.issueRequisitionNo = issueRequisitionNo;
            }

            public String getDateEntered() {
                return dateEntered;
            }

            public void setDateEntered(String dateEntered) {
                this.dateEntered = dateEntered;
            }

            public List<IssueRequisitionItem> getIssueRequisitionItems() {
                return issueRequisitionItems;
            }

            public void setIssueRequisitionItems(List<IssueRequisitionItem> issueRequisitionItems) {
                this.issueRequisitionItems = issueRequisitionItems;
            }

            /**
             * Inner class of IssueRequisition, so creating one by hand needs an IssueRequisition
             * instance.
             */
            public class IssueRequisitionItem {

                @SerializedName("issue_requisition_item_id")
                @Expose
                private Integer issueRequisitionItemId;

                @SerializedName("issue_requisition_item_no")
                @Expose
                private String issueRequisitionItemNo;

                @SerializedName("mpz_id")
                @Expose
                private Integer mpzId;

                /**
                 * Both count fields are Strings, unlike the numeric counts elsewhere. A JSON
                 * number under these keys arrives as its text, so 2.5 becomes "2.5", and callers
                 * must parse before doing arithmetic. Double.parseDouble throws
                 * NumberFormatException on non-numeric text and NullPointerException on null.
                 */
                @SerializedName("cnt_req")
                @Expose
                private String cntReq;

                @SerializedName("cnt_issued")
                @Expose
                private String cntIssued;


                public Integer getIssueRequisitionItemId() {
                    return issueRequisitionItemId;
                }

                public void setIssueRequisitionItemId(Integer issueRequisitionItemId) {
                    this.issueRequisitionItemId = issueRequisitionItemId;
                }

                public String getIssueRequisitionItemNo() {
                    return issueRequisitionItemNo;
                }

                public void setIssueRequisitionItemNo(String issueRequisitionItemNo) {
                    this.issueRequisitionItemNo = issueRequisitionItemNo;
                }

                public Integer getMpzId() {
                    return mpzId;
                }

                public void setMpzId(Integer mpzId) {
                    this.mpzId = mpzId;
                }

                public String getCntReq() {
                    return cntReq;
                }

                public void setCntReq(String cntReq) {
                    this.cntReq = cntReq;
                }

                public String getCntIssued() {
                    return cntIssued;
                }

                public void setCntIssued(String cntIssued) {
                    this.cntIssued = cntIssued;
                }
            }
        }

        /**
         * A task with its own planned and actual materials, resources, assignments and work-force
         * entries, each list bound independently.
         */
        public class WorkOrderTask {

            @SerializedName("work_order_task_id")
            @Expose
            private Long workOrderTaskId;

            @SerializedName("work_order_task_name")
            @Expose
            private String workOrderTaskName;

            /**
             * Reuses SendJson.MpzFact, so the Integer rule for cnt applies here too.
             */
            @SerializedName("mpz_fact")
            @Expose
            private List<MpzFact> mpzFact = null;

            @SerializedName("mpz_plan")
            @Expose
            private List<MpzPlan> mpzPlan = null;

            @SerializedName("resource")
            @Expose
            private List<Resource> resource = null;

            /**
             * Bound by the key string exactly as written, which differs from the field name. The
             * key must match the reply character for character, or the list stays null. Unlike the
             * untyped list on SendJson, these entries bind to WorkOrderAssignment.
             */
            @SerializedName("work_order_assigment")
            @Expose
            private List<WorkOrderAssignment> workOrderAssignment = null;

            @SerializedName("work_force")
            @Expose
            private List<WorkForce> workForce = null;

            @SerializedName("status_id")
            @Expose
            private Integer statusId;

            /**
             * Untyped, so elements come back as Gson's generic maps, lists, strings, Booleans and
             * Doubles.
             */
            @SerializedName("additional")
            @Expose
            private List<Object> additional = null;

            /**
             * The field and its accessors use the spelling unitID, while the JSON key is unit_id;
             * only the key decides binding.
             */
            @SerializedName("unit_id")
            @Expose
            private Integer unitID;

            @SerializedName("unit_cnt")
            @Expose
            private Double unitCnt;

            public List<MpzFact> getMpzFact() {
                return mpzFact;
            }

            public void setMpzFact(List<MpzFact> mpzFact) {
                this.mpzFact = mpzFact;
            }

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

            /**
             * Its setter sits further down, and that order changes nothing.
             */
            public Integer getStatusId() {
                return statusId;
            }

            public Integer getUnitID() {
                return unitID;
            }

            public void setUnitID(Integer unitID) {
                this.unitID = unitID;
            }

            public Double getUnitCnt() {
                return unitCnt;
            }

            public void setUnitCnt(Double unitCnt) {
                this.unitCnt = unitCnt;
            }

            public void setStatusId(Integer statusId) {
                this.statusId = statusId;
            }

            public List<Object> getAdditional() {
                return additional;
            }

            public void setAdditional(List<Object> additional) {
                this.additional = additional;
            }

            public List<WorkForce> getWorkForce() {
                return workForce;
            }

            public void setWorkForce(List<WorkForce> workForce) {
                this.workForce = workForce;
            }

            public Long getWorkOrderTaskId() {
                return workOrderTaskId;
            }

            public void setWorkOrderTaskId(Long workOrderTaskId) {
                this.workOrderTaskId = workOrderTaskId;
            }

            public List<WorkOrderAssignment> getWorkOrderAssignment() {
                return workOrderAssignment;
            }

            public void setWorkOrderAssignment(List<WorkOrderAssignment> workOrderAssignment) {
                this.workOrderAssignment = workOrderAssignment;
            }

            public String getWorkOrderTaskName() {
                return workOrderTaskName;
            }

            public void setWorkOrderTaskName(String workOrderTaskName) {
                this.workOrderTaskName = workOrderTaskName;
            }

            /**
             * Its fields hold the ids and the begin and end texts exactly as sent, and no check
             * links them to the enclosing task.
             */
            public class WorkOrderAssignment {

                /**
                 * Integer, while the WorkForce and Resource ids are Long, so values above
                 * 2147483647 fail here but not there.
                 */
                @SerializedName("work_order_assignment_id")
                @Expose
                private Integer workOrderAssignmentID;

                @SerializedName("employee_id")
                @Expose
                private Integer employeeId;

                @SerializedName("work_group_id")
                @Expose
                private Integer workGroupID;

                @SerializedName("date_begin")
                @Expose
                private String dateBegin;

                @SerializedName("date_end")
                @Expose
                private String dateEnd;

                public Integer getWorkOrderAssignmentID() {
                    return workOrderAssignmentID;
                }

                public void setWorkOrderAssignmentID(Integer workOrderAssignmentID) {
                    this.workOrderAssignmentID = workOrderAssignmentID;
                }

                public String getDateEnd() {
                    return dateEnd;
                }

                public void setDateEnd(String dateEnd) {
                    this.dateEnd = dateEnd;
                }

                public String getDateBegin() {
                    return dateBegin;
                }

                public void setDateBegin(String dateBegin) {
                    this.dateBegin = dateBegin;
                }

                public Integer getEmployeeId() {
                    return employeeId;
                }

                public void setEmployeeId(Integer employeeId) {
                    this.employeeId = employeeId;
                }

                public Integer getWorkGroupID() {
                    return workGroupID;
                }

                public void setWorkGroupID(Integer workGroupID) {
                    this.workGroupID = workGroupID;
                }
            }

            /**
             * One recorded work-force line of a task, with a fractional time count and the date as
             * text.
             */
            public class WorkForce {

                @SerializedName("work_force_id")
                @Expose
                private Long workForceID;

                /**
                 * Double, so partial amounts such as 0.5 are kept. It is null if the key is
                 * absent.
                 */
                @SerializedName("time_cnt")
                @Expose
                private Double timeCnt;

                @SerializedName("employee_id")
                @Expose
                private Integer employeeId;

                @SerializedName("work_group_id")
                @Expose
                private Integer workGroupId;

                @SerializedName("work_time_id")
                @Expose
                private Integer workTimeId;

                /**
                 * Raw server text, with no parsing or format check here.
                 */
                @SerializedName("work_date")
                @Expose
                private String workDate;


                public Long getWorkForceID() {
                    return workForceID;
                }

                public void setWorkForceID(Long workForceID) {
                    this.workForceID = workForceID;
                }

                public Double getTimeCnt() {
                    return timeCnt;
                }

                public void setTimeCnt(Double timeCnt) {
                    this.timeCnt = timeCnt;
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

                public Integer getWorkTimeId() {
                    return workTimeId;
                }

                public void setWorkTimeId(Integer workTimeId) {
                    this.workTimeId = workTimeId;
                }

                public String getWorkDate() {
                    return workDate;
                }

                public void setWorkDate(String workDate) {
                    this.workDate = workDate;
                }
            }

            /**
             * Holds a resource id, a time count and a String read from class_name. Nothing here
             * loads or checks the text of that String.
             */
            public class Resource {

                @SerializedName("resource_id")
                @Expose
                private Long resourceID;

                @SerializedName("time_cnt")
                @Expose
                private Double timeCnt;

                @SerializedName("class_name")
                @Expose
                private String className;

                public Long getResourceID() {
                    return resourceID;
                }

                public void setResourceID(Long resourceID) {
                    this.resourceID = resourceID;
                }

                public Double getTimeCnt() {
                    return timeCnt;
                }

                public void setTimeCnt(Double timeCnt) {
                    this.timeCnt = timeCnt;
                }

                public String getClassName() {
                    return className;
                }

                public void setClassName(String className) {
                    this.className = className;
                }
            }

            /**
             * Planned material line. Its cnt is Double, unlike MpzFact's Integer, so planned
             * amounts may be fractional.
             */
            public class MpzPlan {
                @SerializedName("mpz_plan_id")
                @Expose
                private Long mpzPlanID;
                @SerializedName("mpz_id")
                @Expose
                private Integer mpzId;

                @SerializedName("unit_id")
                @Expose
                private Integer unitId;

                /**
                 * A value such as 2.5 binds here without error, whereas the same value under cnt
                 * in MpzFact would fail.
                 */
                @SerializedName("cnt")
                @Expose
                private Double cnt;

                @SerializedName("mpz_name")
                @Expose
                private String mpzName;

                public Long getMpzPlanID() {
                    return mpzPlanID;
                }

                public void setMpzPlanID(Long mpzPlanID) {
                    this.mpzPlanID = mpzPlanID;
                }

                public Double getCnt() {
                    return cnt;
                }

                public void setCnt(Double cnt) {
                    this.cnt = cnt;
                }

                public Integer getMpzId() {
                    return mpzId;
                }

                public void setMpzId(Integer mpzId) {
                    this.mpzId = mpzId;
                }

                public Integer getUnitId() {
                    return unitId;
                }

                public void setUnitId(Integer unitId) {
                    this.unitId = unitId;
                }

                public String getMpzName() {
                    return mpzName;
                }

                public void setMpzName(String mpzName) {
                    this.mpzName = mpzName;
                }
            }

        }
    }
}
