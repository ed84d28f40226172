/*
 * Holds one Gson-mapped JSON envelope whose "send_json" array lists work order statuses. The outer
 * fields take the request number, request type, status, error and timestamp keys as received, and
 * each array element becomes a SendJson row. @SerializedName fixes every JSON key, so renaming a
 * Java field is harmless but changing a key string breaks the mapping. All numbers are boxed
 * Integer values that stay null when their key is absent. The getters and setters do no checking
 * or conversion.
 */
package com.project.ad.mobility.model.jsonmodel.synccatalogmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SyncModelWorkOrderStatus {

    @SerializedName("err_msg")
    @Expose
    private String errMsg;
    @SerializedName("err_code")
    @Expose
    private Integer errCode;
    /**
     * Null until deserialized from a payload with a "send_json" key or set explicitly.
     */
    @SerializedName("send_json")
    @Expose
    private List<SendJson> sendJson = null;

    @SerializedName("date_create")
    @Expose
    private String dateCreate;
    /**
     * Boxed, so a payload without "request_num" leaves null rather than zero.
     */
    @SerializedName("request_num")
    @Expose
    private Integer requestNum;
    @SerializedName("status_code")
    @Expose
    private String statusCode;

    @SerializedName("status_name")
    @Expose
    private String statusName;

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

    /**
     * Returns null when "err_code" was absent. Check before unboxing.
     */
    public Integer getErrCode() {
        return errCode;
    }

    public void setErrCode(Integer errCode) {
        this.errCode = errCode;
    }

    public List<SendJson> getSendJson() {
        return sendJson;
    }

    /**
     * Stores the given reference itself, so the caller and this object then share the list.
     */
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
     * Row type for "send_json" elements. It is non-static, so creating one with new needs an
     * enclosing SyncModelWorkOrderStatus instance.
     */
    public class SendJson {

        @SerializedName("is_active")
        @Expose
        private Integer isActive;
        @SerializedName("rowversion")
        @Expose
        private String rowversion;
        /**
         * Numeric id read from its own key. It is separate from the status text and description
         * fields.
         */
        @SerializedName("work_order_status_id")
        @Expose
        private Integer workOrderStatusId;
        @SerializedName("work_order_status")
        @Expose
        private String workOrderStatus;
        @SerializedName("work_order_status_desc")
        @Expose
        private String workOrderStatusDesc;
        @SerializedName("request_ensoft_id")
        @Expose
        private Integer requestEnsoftId;
        @SerializedName("version")
        @Expose
        private String version;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }


        /**
         * Null when "is_active" was missing, so compare with equals rather than unboxing.
         */
        public Integer getIsActive() {
            return isActive;
        }

        public void setIsActive(Integer isActive) {
            this.isActive = isActive;
        }

        public String getRowversion() {
            return rowversion;
        }

        public void setRowversion(String rowversion) {
            this.rowversion = rowversion;
        }

        public Integer getRequestEnsoftId() {
            return requestEnsoftId;
        }

        public void setRequestEnsoftId(Integer requestEnsoftId) {
            this.requestEnsoftId = requestEnsoftId;
        }


        /**
         * Returns the "work_order_status" text exactly as received, with no mapping to the id.
         */
        public String getWorkOrderStatus() {
            return workOrderStatus;
        }

        public void setWorkOrderStatus(String workOrderStatus) {
            this.workOrderStatus = workOrderStatus;
        }

        public Integer getWorkOrderStatusId() {
            return workOrderStatusId;
        }

        public void setWorkOrderStatusId(Integer workOrderStatusId) {
            this.workOrderStatusId = workOrderStatusId;
        }

        public String getWorkOrderStatusDesc() {
            return workOrderStatusDesc;
        }

        public void setWorkOrderStatusDesc(String workOrderStatusDesc) {
            this.workOrderStatusDesc = workOrderStatusDesc;
        }

    }
}
