/*
 * Holds a MODIFIER catalog sync response as Gson builds it: the request envelope fields, plus a
 * list of SendJson rows with one modifier each. Gson sets the private fields by reflection, so the
 * class offers getters only, and any key missing from the JSON leaves its field null.
 */
package com.project.ad.mobility.model.jsonmodel.synccatalogmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the MODIFIER catalog sync response; the modifier rows come in send_json.
 */
public class SyncModelModifier {

    /**
     * Boxed Integer, so an absent request_num stays null, and unboxing it into an int would throw
     * NullPointerException.
     */
    @SerializedName("request_num")
    @Expose
    private Integer requestNum;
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

    /**
     * Callers must check for null before iterating, since Gson leaves the field null when the key
     * is absent.
     */
    public List<SendJson> getSendJson() {
        return sendJson;
    }

    /**
     * One modifier row of the send_json array, filled field by field from the keys named in its
     * annotations.
     */
    public static class SendJson {

        @SerializedName("modifier_id")
        @Expose
        private Integer modifierId;
        @SerializedName("modifier_name")
        @Expose
        private String modifierName;
        @SerializedName("modifier_code")
        @Expose
        private String modifierCode;
        /**
         * Boxed, so a row without is_active gives null rather than 0.
         */
        @SerializedName("is_active")
        @Expose
        private Integer isActive;

        public Integer getModifierId() {
            return modifierId;
        }

        public String getModifierName() {
            return modifierName;
        }

        public String getModifierCode() {
            return modifierCode;
        }

        public Integer getIsActive() {
            return isActive;
        }
    }
}
