/*
 * Maps the Gson reply for an equipment catalog sync. The outer class holds the request status and
 * error fields plus a send_json list. Each SendJson entry describes one equipment record with ids,
 * reference strings, a name, an active flag and version strings. The classes only hold values:
 * nothing is parsed, checked or converted here, and getters return stored references as they are.
 * Keys come from @SerializedName, so a Java name may differ from its JSON key.
 */
package com.project.ad.mobility.model.jsonmodel.synccatalogmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SyncModelEquipment {

    @SerializedName("err_msg")
    @Expose
    private String errMsg;
    @SerializedName("err_code")
    @Expose
    private Integer errCode;
    /**
     * Null until set or until Gson finds send_json, while an empty JSON array gives an empty list,
     * so callers must handle both null and empty.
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
     * Kept as an unparsed String; anything nested inside it must be read separately.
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

    /**
     * @return The errMsg
     */
    public String getErrMsg() {
        // Returns null when err_msg was absent; there is no default message.
        return errMsg;
    }

    /**
     * @param errMsg The err_msg
     */
    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    /**
     * @return The errCode
     */
    public Integer getErrCode() {
        // Returns the boxed value, so a missing err_code yields null, and unboxing it to int
        // throws NullPointerException.
        return errCode;
    }

    /**
     * @param errCode The err_code
     */
    public void setErrCode(Integer errCode) {
        this.errCode = errCode;
    }

    /**
     * @return The sendJson
     */
    public List<SendJson> getSendJson() {
        // Returns the stored list itself, so changes made through it alter this object.
        return sendJson;
    }

    /**
     * @param sendJson The send_json
     */
    public void setSendJson(List<SendJson> sendJson) {
        this.sendJson = sendJson;
    }


    /**
     * @return The dateCreate
     */
    public String getDateCreate() {
        return dateCreate;
    }

    /**
     * @param dateCreate The date_create
     */
    public void setDateCreate(String dateCreate) {
        this.dateCreate = dateCreate;
    }

    /**
     * @return The requestNum
     */
    public Integer getRequestNum() {
        return requestNum;
    }

    /**
     * @param requestNum The request_num
     */
    public void setRequestNum(Integer requestNum) {
        this.requestNum = requestNum;
    }

    /**
     * @return The statusCode
     */
    public String getStatusCode() {
        return statusCode;
    }

    /**
     * @param statusCode The status_code
     */
    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * @return The statusName
     */
    public String getStatusName() {
        return statusName;
    }

    /**
     * @param statusName The status_name
     */
    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    /**
     * @return The receiveJson
     */
    public String getReceiveJson() {
        return receiveJson;
    }

    /**
     * @param receiveJson The receive_json
     */
    public void setReceiveJson(String receiveJson) {
        this.receiveJson = receiveJson;
    }

    /**
     * @return The requestTypeCode
     */
    public String getRequestTypeCode() {
        return requestTypeCode;
    }

    /**
     * @param requestTypeCode The request_type_code
     */
    public void setRequestTypeCode(String requestTypeCode) {
        this.requestTypeCode = requestTypeCode;
    }

    /**
     * @return The requestTypeName
     */
    public String getRequestTypeName() {
        return requestTypeName;
    }

    /**
     * @param requestTypeName The request_type_name
     */
    public void setRequestTypeName(String requestTypeName) {
        this.requestTypeName = requestTypeName;
    }

    /**
     * A non-static inner class, so code that creates an entry needs an outer instance, as in
     * model.new SendJson(). SyncModelMaintType.SendJson, which is static, does not need one.
     */
    public class SendJson {

        @SerializedName("equipment_id")
        @Expose
        private Integer equipmentId;

        /**
         * The field is employeeID but the key is employee_id. Renaming the field or its accessors
         * leaves the JSON unchanged; only the annotation string decides the key.
         */
        @SerializedName("employee_id")
        @Expose
        private Integer employeeID;

        /**
         * Typed as Object, so Gson chooses the Java type from the JSON value. A string becomes
         * String, a number becomes Double (12 reads back as 12.0), an object becomes a map and an
         * array a list. Callers must check the type before casting.
         */
        @SerializedName("district_code")
        @Expose
        private Object districtCode;
        @SerializedName("equipment_pid")
        @Expose
        private String equipmentPid;
        @SerializedName("equipment_ref")
        @Expose
        private String equipmentRef;
        @SerializedName("equipment_ref_inv")
        @Expose
        private String equipmentRefInv;
        /**
         * The Java name equipmentRef1C is bound to the key equipment_ref_1c8. Changing the
         * annotation string, not the field name, changes which key is read.
         */
        @SerializedName("equipment_ref_1c8")
        @Expose
        private String equipmentRef1C;
        @SerializedName("equipment_name")
        @Expose
        private String equipmentName;

        @SerializedName("equipment_pein")
        @Expose
        private String equipmentPein;
        /**
         * Kept as a String with no date parsing, so its format is whatever the JSON supplied.
         */
        @SerializedName("last_inventory_date")
        @Expose
        private String lastInventoryDate;

        /**
         * These accessors sit above their fields; position in the class has no effect on Gson
         * binding.
         */
        public String getRowversion() {
            return rowversion;
        }

        public void setRowversion(String rowversion) {
            this.rowversion = rowversion;
        }

        public String getSimpleCode() {
            return simpleCode;
        }

        public void setSimpleCode(String simpleCode) {
            this.simpleCode = simpleCode;
        }

        @SerializedName("rowversion")
        @Expose
        private String rowversion;

        @SerializedName("simple_code")
        @Expose
        private String simpleCode;




        @SerializedName("comment")
        @Expose
        private String comment;
        @SerializedName("version")
        @Expose
        private String version;

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        @SerializedName("request_ensoft_id")
        @Expose
        private Integer requestEnsoftId;
        /**
         * Held as Integer rather than boolean, so it binds to a JSON number. A missing key leaves
         * null, which throws if unboxed.
         */
        @SerializedName("is_active")
        @Expose
        private Integer isActive;

        public Integer getIsActive() {
            return isActive;
        }

        public String getEquipmentPein() {
            return equipmentPein;
        }

        public void setEquipmentPein(String equipmentPein) {
            this.equipmentPein = equipmentPein;
        }

        public void setIsActive(Integer isActive) {
            this.isActive = isActive;
        }

        /**
         * @return The equipmentId
         */
        public Integer getEquipmentId() {
            return equipmentId;
        }

        /**
         * @param equipmentId The equipment_id
         */
        public void setEquipmentId(Integer equipmentId) {
            this.equipmentId = equipmentId;
        }

        public Object getDistrictCode() {
            // Returns the value as Gson built it, so its runtime type can vary from one record to
            // another.
            return districtCode;
        }

        public void setDistrictCode(Object districtCode) {
            this.districtCode = districtCode;
        }

        public String getEquipmentPid() {
            return equipmentPid;
        }

        public void setEquipmentPid(String equipmentPid) {
            this.equipmentPid = equipmentPid;
        }

        public String getEquipmentRef() {
            return equipmentRef;
        }

        public void setEquipmentRef(String equipmentRef) {
            this.equipmentRef = equipmentRef;
        }

        public String getEquipmentRefInv() {
            return equipmentRefInv;
        }

        public void setEquipmentRefInv(String equipmentRefInv) {
            this.equipmentRefInv = equipmentRefInv;
        }

        public String getEquipmentRef1C() {
            return equipmentRef1C;
        }

        public void setEquipmentRef1C(String equipmentRef1C) {
            this.equipmentRef1C = equipmentRef1C;
        }

        public String getEquipmentName() {
            return equipmentName;
        }

        public void setEquipmentName(String equipmentName) {
            this.equipmentName = equipmentName;
        }

        public Integer getRequestEnsoftId() {
            return requestEnsoftId;
        }

        public void setRequestEnsoftId(Integer requestEnsoftId) {
            this.requestEnsoftId = requestEnsoftId;
        }

        /**
         * Null when employee_id was absent from the JSON.
         */
        public Integer getEmployeeID() {
            return employeeID;
        }

        public void setEmployeeID(Integer employeeID) {
            this.employeeID = employeeID;
        }

        public String getLastInventoryDate() {
            return lastInventoryDate;
        }

        public void setLastInventoryDate(String lastInventoryDate) {
            this.lastInventoryDate = lastInventoryDate;
        }
    }
}
