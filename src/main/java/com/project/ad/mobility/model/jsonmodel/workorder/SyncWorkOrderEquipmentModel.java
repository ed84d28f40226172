/*
 * Holds the reply Gson builds for one work order's equipment: the request envelope at the top,
 * then send_json entries that each carry three nested lists. These lists are repair history rows,
 * defect rows and passport entries, and each passport entry carries its own list of attributes.
 * Gson sets every private field by reflection, so the classes have getters only. Any key missing
 * from the JSON leaves its field null, whether it holds a list, a boxed number or a string.
 */
package com.project.ad.mobility.model.jsonmodel.workorder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the WORK_ORDER_DEFECTS reply: the request envelope, and in send_json the repair
 * history, defects and passport attributes of the order's equipment.
 */
public class SyncWorkOrderEquipmentModel {

    @SerializedName("request_num")
    @Expose
    private Integer requestNum;
    @SerializedName("status_code")
    @Expose
    private String statusCode;
    @SerializedName("err_code")
    @Expose
    private Integer errCode;
    @SerializedName("err_msg")
    @Expose
    private String errMsg;
    /**
     * Unlike the catalog models, this list has no note on absence, but the same rule applies: a
     * missing send_json key leaves it null.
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
     * One send_json element that groups the three lists, each of which may be null on its own when
     * its key is absent.
     */
    public static class SendJson {

        /**
         * Past repair rows of the equipment, one per earlier work order.
         */
        @SerializedName("equipment_repairs")
        @Expose
        private List<EquipmentRepair> equipmentRepairs = null;
        /**
         * Defect rows of the order's equipment.
         */
        @SerializedName("work_order_defects")
        @Expose
        private List<WorkOrderDefect> workOrderDefects = null;
        /**
         * Passport entries, one per equipment_id, each with its attribute list.
         */
        @SerializedName("equipment_passport")
        @Expose
        private List<EquipmentPassport> equipmentPassport = null;

        public List<EquipmentRepair> getEquipmentRepairs() {
            return equipmentRepairs;
        }

        public List<WorkOrderDefect> getWorkOrderDefects() {
            return workOrderDefects;
        }

        public List<EquipmentPassport> getEquipmentPassport() {
            return equipmentPassport;
        }

        /**
         * One past repair: the equipment and division ids, the earlier order's code and
         * description, and its begin and end dates as text.
         */
        public static class EquipmentRepair {

            @SerializedName("equipment_id")
            @Expose
            private Integer equipmentId;
            /**
             * Here div_id is typed Integer, while WorkOrderDefect declares the same key as String,
             * so the two rows read the same key into different Java types.
             */
            @SerializedName("div_id")
            @Expose
            private Integer divId;
            /**
             * The code of the earlier work order.
             */
            @SerializedName("work_order")
            @Expose
            private String workOrder;
            @SerializedName("work_order_desc")
            @Expose
            private String workOrderDesc;
            /**
             * Dates stay as the raw JSON strings, and no parsing or format check happens here.
             */
            @SerializedName("date_begin")
            @Expose
            private String dateBegin;
            @SerializedName("date_end")
            @Expose
            private String dateEnd;

            public Integer getEquipmentId() {
                return equipmentId;
            }

            public Integer getDivId() {
                return divId;
            }

            public String getWorkOrder() {
                return workOrder;
            }

            public String getWorkOrderDesc() {
                return workOrderDesc;
            }

            public String getDateBegin() {
                return dateBegin;
            }

            public String getDateEnd() {
                return dateEnd;
            }
        }

        /**
         * One defect row: equipment, division, order id, and a title and description.
         */
        public static class WorkOrderDefect {

            @SerializedName("equipment_id")
            @Expose
            private Integer equipmentId;
            /**
             * Text here; the caller parses it as an int.
             */
            @SerializedName("div_id")
            @Expose
            private String divId;
            /**
             * A string, unlike the numeric equipment_id beside it.
             */
            @SerializedName("work_order_id")
            @Expose
            private String workOrderId;
            @SerializedName("title")
            @Expose
            private String title;
            @SerializedName("description")
            @Expose
            private String description;

            public Integer getEquipmentId() {
                return equipmentId;
            }

            public String getDivId() {
                return divId;
            }

            public String getWorkOrderId() {
                return workOrderId;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }
        }

        /**
         * A passport entry ties one equipment_id to a list of named attributes.
         */
        public static class EquipmentPassport {

            @SerializedName("equipment_id")
            @Expose
            private Integer equipmentId;
            /**
             * May be null when equipment_attributes is absent.
             */
            @SerializedName("equipment_attributes")
            @Expose
            private List<EquipmentAttribute> equipmentAttributes = null;

            public Integer getEquipmentId() {
                return equipmentId;
            }

            public List<EquipmentAttribute> getEquipmentAttributes() {
                return equipmentAttributes;
            }

            /**
             * One passport attribute, with its name, description and value all kept as text.
             */
            public static class EquipmentAttribute {

                @SerializedName("attribute_name")
                @Expose
                private String attributeName;
                @SerializedName("attribute_desc")
                @Expose
                private String attributeDesc;
                @SerializedName("attribute_value")
                @Expose
                private String attributeValue;

                public String getAttributeName() {
                    return attributeName;
                }

                public String getAttributeDesc() {
                    return attributeDesc;
                }

                public String getAttributeValue() {
                    return attributeValue;
                }
            }
        }
    }
}
