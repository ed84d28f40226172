/*
 * Holds one stored measurement of a parameter, with its date, value and the id and status code of
 * its request. All fields are final strings set once in the constructor, and the class has getters
 * only.
 */
package com.project.ad.mobility.model.monitorapp;

/**
 * One measured value of a parameter with the status code of its request ("CREATE" when unsent).
 */
public class MeasureValueListModel {

    private final String measureValueID;
    private final String valueDate;
    private final String valueTime;
    private final String value;
    private final String requestID;
    /**
     * Compared as text. A value other than "CREATE" means a request was already made for this
     * measurement.
     */
    private final String statusCode;

    /**
     * The arguments are stored as they come, so nulls are kept, and no date, time or number format
     * is checked.
     */
    public MeasureValueListModel(String measureValueID, String valueDate, String valueTime, String value,
                                 String requestID, String statusCode) {
        this.measureValueID = measureValueID;
        this.valueDate = valueDate;
        this.valueTime = valueTime;
        this.value = value;
        this.requestID = requestID;
        this.statusCode = statusCode;
    }

    public String getMeasureValueID() {
        return measureValueID;
    }

    public String getValueDate() {
        return valueDate;
    }

    public String getValue() {
        return value;
    }

    public String getRequestID() {
        return requestID;
    }

    public String getStatusCode() {
        return statusCode;
    }
}
