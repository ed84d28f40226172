package com.project.ad.mobility.model.jsonmodel.authmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the AUTH reply. status "SUCCESS" means the login passed; id is stored as both
 * employee_id and token.
 */
public class ModelTokenNew {

    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Numeric text such as "108"; Login compares it with the app version digits.
     */
    @SerializedName("version")
    @Expose
    private String version;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    /**
     * Daily labour limit in hours.
     */
    @SerializedName("force_time_limit")
    @Expose
    private Integer forceTimeLimit;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("error_text")
    @Expose
    private String errorText;

    public String getStatus() {
        return status;
    }

    public String getVersion() {
        return version;
    }

    public String getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public Integer getForceTimeLimit() {
        return forceTimeLimit;
    }

    public String getMessage() {
        return message;
    }

    public String getErrorText() {
        return errorText;
    }
}
