/*
 * Gson maps the catalog reply onto this class: first the request envelope (number, status,
 * creation date, error code and message), then the list of employee rows in send_json. Each
 * element of that list becomes a SendJson object. The class only exposes getters, so reading code
 * has to check the envelope and the list for null before using them.
 */
package com.project.ad.mobility.model.jsonmodel.synccatalogmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the EMPLOYEE catalog sync response; the employee rows come in send_json.
 */
public class SyncModelEmployee {

    @SerializedName("request_num")
    @Expose
    private Integer requestNum;
    /**
     * Status of the request as text. The error code and message travel beside it in their own
     * fields.
     */
    @SerializedName("status_code")
    @Expose
    private String statusCode;
    @SerializedName("date_create")
    @Expose
    private String dateCreate;
    @SerializedName("err_code")
    @Expose
    private Integer errCode;
    @SerializedName("err_msg")
    @Expose
    private String errMsg;
    /**
     * Null when send_json is absent from the response.
     */
    @SerializedName("send_json")
    @Expose
    private List<SendJson> sendJson = null;

    public Integer getRequestNum() {
        return requestNum;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getDateCreate() {
        return dateCreate;
    }

    public Integer getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public List<SendJson> getSendJson() {
        return sendJson;
    }

    /**
     * One employee row of send_json. It is a static nested class, so Gson can create it without an
     * outer instance.
     */
    public static class SendJson {

        /**
         * Boxed Integer fields stay null when the key is missing or its value is JSON null,
         * instead of becoming 0, so callers must check them before unboxing.
         */
        @SerializedName("employee_id")
        @Expose
        private Integer employeeId;
        @SerializedName("last_name")
        @Expose
        private String lastName;
        @SerializedName("first_name")
        @Expose
        private String firstName;
        @SerializedName("middle_name")
        @Expose
        private String middleName;
        @SerializedName("employee_code")
        @Expose
        private String employeeCode;
        @SerializedName("is_active")
        @Expose
        private Integer isActive;
        /**
         * Each employee row carries its own div_id.
         */
        @SerializedName("div_id")
        @Expose
        private Integer divID;

        public Integer getEmployeeId() {
            return employeeId;
        }

        public String getLastName() {
            return lastName;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getMiddleName() {
            return middleName;
        }

        public String getEmployeeCode() {
            return employeeCode;
        }

        public Integer getIsActive() {
            return isActive;
        }

        public Integer getDivID() {
            return divID;
        }
    }
}
