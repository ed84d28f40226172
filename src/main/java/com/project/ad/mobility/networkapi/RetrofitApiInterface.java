/*
 * Declares the HTTP endpoints that Retrofit turns into calls to the server: token requests, an APK
 * download, catalog and work-order fetches, measure requests, traffic stats, file uploads and
 * script lists. Methods returning Call run only when the caller invokes execute or enqueue, while
 * those returning Observable start on subscription. Three URL styles appear: @Url takes a full
 * address per call, the relative upload path resolves against the Retrofit base URL, and paths
 * starting with a slash keep only the base URL's host. Many methods share one templated path whose
 * segments are filled from their @Path arguments.
 */
package com.project.ad.mobility.networkapi;

import com.project.ad.mobility.model.WorkOrderIDModel;
import com.project.ad.mobility.model.jsonmodel.JobSendModel;
import com.project.ad.mobility.model.jsonmodel.ScriptListModel;
import com.project.ad.mobility.model.jsonmodel.authmodel.ModelToken;
import com.project.ad.mobility.model.jsonmodel.authmodel.ModelTokenNew;
import com.project.ad.mobility.model.jsonmodel.monitor.MeasureUpdateModel;
import com.project.ad.mobility.model.jsonmodel.synccatalogmodel.SyncModelDiv;
import com.project.ad.mobility.model.jsonmodel.synccatalogmodel.SyncModelEmployee;
import com.project.ad.mobility.model.jsonmodel.synccatalogmodel.SyncModelEquipment;
import com.project.ad.mobility.model.jsonmodel.synccatalogmodel.SyncModelMaintType;
import com.project.ad.mobility.model.jsonmodel.synccatalogmodel.SyncModelMeasures;
import com.project.ad.mobility.model.jsonmodel.synccatalogmodel.SyncModelModifier;
import com.project.ad.mobility.model.jsonmodel.synccatalogmodel.SyncModelNodeCode;
import com.project.ad.mobility.model.jsonmodel.synccatalogmodel.SyncModelPlacePoint;
import com.project.ad.mobility.model.jsonmodel.synccatalogmodel.SyncModelTypePoint;
import com.project.ad.mobility.model.jsonmodel.synccatalogmodel.SyncModelUnit;
import com.project.ad.mobility.model.jsonmodel.synccatalogmodel.SyncModelWorkGroup;
import com.project.ad.mobility.model.jsonmodel.synccatalogmodel.SyncModelWorkOrderStatus;
import com.project.ad.mobility.model.jsonmodel.synccatalogmodel.SyncModelWorkOrderType;
import com.project.ad.mobility.model.jsonmodel.synccatalogmodel.SyncModelWorkTime;
import com.project.ad.mobility.model.jsonmodel.workorder.SyncWorkOrderEquipmentModel;
import com.project.ad.mobility.model.jsonmodel.workorder.SyncWorkOrderListModel;
import com.project.ad.mobility.model.jsonmodel.workorder.WorkOrderDetailReceiveModel;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit's create builds a proxy from these annotations. Each method's parameter annotations
 * must match its HTTP form, or Retrofit rejects that method when it is first used.
 */
public interface RetrofitApiInterface {

    /*request a token from server*/
    @GET
    Call<ModelToken> getToken(@Url String urlGetToken);

    @FormUrlEncoded
    @POST("upload")
    Call<ModelTokenNew> getPostToken(@Field("json_param") String jsonParam);

    /**
     * Returns an Observable, so the Retrofit instance needs an RxJava 2 call adapter for this
     * method to work. is_new is an Integer, and a null argument makes Retrofit leave that field
     * out of the form.
     */
    @FormUrlEncoded
    @POST("upload")
    Observable<ModelTokenNew> getPostTokenRx(
            @Field("json_param") String json,
            @Field("login") String login,
            @Field("div_id") String divId,
            @Field("version") String versionName,
            @Field("is_new") Integer dbExists,
            @Field("mobile_id") String imei);

    /*download apk file*/
    @Streaming
    @GET
    Call<ResponseBody> getAPK(@Url String urlDownloadAPK);

    /*getting catalogs from server*/
    @GET
    Call<SyncModelDiv> getCatalogDiv(@Url String urlGetDiv);

    @GET
    Call<SyncModelUnit> getCatalogUnit(@Url String urlGetUnit);          //get Unit

    @GET
    Call<SyncModelWorkGroup> getCatalogWorkGroup(@Url String urlGetWorkGroup); //get WorkGroup

    @GET
    Call<SyncModelWorkTime> getCatalogWorkTime(@Url String urlGetWorkTime);//get WorkTime

    @GET
    Call<SyncModelTypePoint> getCatalogTypePoint(@Url String urlGetTypePoint);  //get TypePoint

    @GET
    Call<SyncModelEquipment> getCatalogEquipment(@Url String urlEquipment);              //get Equipment

    @GET
    Call<SyncModelPlacePoint> getCatalogPlacePoint(@Url String urlPlacePoint);//get PlacePoint

    @GET
    Call<SyncModelModifier> getCatalogModifier(@Url String urlModifier);               //get Modifier

    @GET
    Call<SyncModelNodeCode> getCatalogNodeCode(@Url String urlNodeCode);               //get nodeCode

    @GET
    Call<SyncModelMaintType> getCatalogMaintType(@Url String urlMaintType);            //get MaintenanceType

    @GET
    Call<SyncModelWorkOrderStatus> getCatalogWorkOrderStatus(@Url String urlWorkOrderStatus); //get WorkOrderStatus

    @GET
    Call<SyncModelWorkOrderType> getCatalogWorkOrderType(@Url String urlWorkOrderType); //get WorkOrderType

    @GET
    Call<SyncModelEmployee> getCatalogEmployee(@Url String urlGetEmployee);                //get Employee

    @GET
    Call<SyncModelMeasures> getCatalogMeasures(@Url String urlGetMeasures);            //get Measures

    /*END of getting Catalog from server*/

    @GET
    Call<SyncWorkOrderListModel> getWorkOrderList(@Url String urlGetWorkOrderList); //get WorkOrder list

    /**
     * Fetches work order detail from a caller-built GET address; getDetailedWorkOrder below fills
     * the same model type through the templated POST instead.
     */
    @GET
    Call<WorkOrderDetailReceiveModel> getDetailedWorkOrderGET(@Url String urlGetListWorkWork);

    @FormUrlEncoded
    @POST("/admin/request-from-mobile/token/{token}/mobile_id/{imei}/request_type_code/{request_type_code}/request_num/{request_num}/random/{random}/request_id/{request_id}/")
    Call<WorkOrderDetailReceiveModel> getDetailedWorkOrder(
            @Field("json_param") String json,
            @Path("token") String token,
            @Path("imei") String imei,
            @Path("request_type_code") String request_type_code,
            @Path("request_num") String request_num,
            @Path("random") int random,
            @Path("request_id") int request_id,
            @Field("create_time") String curDate);

    /**
     * Reports a status back to the server and keeps the reply as a raw ResponseBody, which the
     * caller must close after reading. Here request_id is a String, while the request-from-mobile
     * methods take it as an int.
     */
    @FormUrlEncoded
    @POST("/admin/execute-mobile/status/{status_code}/request_num/{request_num}/request_id/{request_id}/")
    Call<ResponseBody> sendRequestStatus(
            @Field("error") String error,
            @Path("status_code") String status_code,
            @Path("request_num") String request_num,
            @Path("request_id") String request_id,
            @Field("create_time") String curDate);

    /**
     * Returns an Observable like getPostTokenRx, so it needs the same RxJava adapter. Both fields
     * are posted to the relative upload path.
     */
    @FormUrlEncoded
    @POST("upload")
    Observable<WorkOrderIDModel> getWorkOrderIDByWorkOrderNum(
            @Field("json_param") String json,
            @Field("token") String token);    //get workOrder ID by using orderNumber

    /**
     * Plain GET to a caller-given address that returns the raw body. A non-2xx status still
     * arrives as a Response rather than an exception, so the caller must check it before using
     * body().
     */
    @GET
    Call<ResponseBody> getHostConnection(@Url String urlToken);

    /*send network traffic stats*/
    @FormUrlEncoded
    @POST("/admin/request-from-mobile/token/{token}/mobile_id/{imei}/request_type_code/SEND_TRAFFIC/")
    Observable<ResponseBody> sendNetworkStats(
            @Path("token") String token,
            @Path("imei") String imei,
            @Field("version") String version,
            @Field("json_param") String json);

    /*get workOrderEquipment*/
    @FormUrlEncoded
    @POST("/admin/request-from-mobile/token/{token}/mobile_id/{imei}/request_type_code/{request_type_code}/request_num/{request_num}/random/{random}/request_id/{request_id}/")
    Call<SyncWorkOrderEquipmentModel> getWorkOrderEquipment(
            @Field("json_param") String json,
            @Path("token") String token,
            @Path("imei") String imei,
            @Path("request_type_code") String request_type_code,
            @Path("request_num") String request_num,
            @Path("random") int random,
            @Path("request_id") int request_id,
            @Field("create_time") String curDate);

    /*post data for update measures*/
    @FormUrlEncoded
    @POST("/admin/request-from-mobile/token/{token}/mobile_id/{imei}/request_type_code/{request_type_code}/request_num/{request_num}/random/{random}/request_id/{request_id}/")
    Call<MeasureUpdateModel> getMeasureUpdate(
            @Field("json_param") String json,
            @Path("token") String token,
            @Path("imei") String imei,
            @Path("request_type_code") String request_type_code,
            @Path("request_num") String request_num,
            @Path("random") int random,
            @Path("request_id") int request_id,
            @Field("create_time") String curDate);

    /*get measures list*/
    @FormUrlEncoded
    @POST("/admin/request-from-mobile/token/{token}/mobile_id/{imei}/request_type_code/{request_type_code}/request_num/{request_num}/random/{random}/request_id/{request_id}/")
    Call<MeasureUpdateModel> getMeasuresList(
            @Field("json_param") String json,
            @Path("token") String token,
            @Path("imei") String imei,
            @Path("request_type_code") String request_type_code,
            @Path("request_num") String request_num,
            @Path("random") int random,
            @Path("request_id") int request_id,
            @Field("create_time") String curDate);

    /**
     * Each element of the two lists is sent as its own part, with the name and headers it was
     * built with. json_param is added as a named part from the given RequestBody. An empty list
     * adds no parts.
     */
    @Multipart
    @POST("upload")
    Call<JobSendModel> uploadMultipleFiles(
            @Part List<MultipartBody.Part> getAttachForWorkOrder,
            @Part List<MultipartBody.Part> getFileForWorkOrder,
            @Part("json_param") RequestBody jsonParam);

    /*TaskClose request*/
    @Multipart
    @POST("/admin/request-from-mobile/token/{token}/mobile_id/{imei}/request_type_code/{request_type_code}/request_num/{request_num}/random/{random}/request_id/{request_id}/")
    Call<JobSendModel> uploadTaskCloseData(
            @Part List<MultipartBody.Part> getAttachForWorkOrder,
            @Part List<MultipartBody.Part> getFileForWorkOrder,
            @Part("json_param") RequestBody jsonParam,
            @Path("token") String token,
            @Path("imei") String imei,
            @Path("request_type_code") String request_type_code,
            @Path("request_num") String request_num,
            @Path("random") int random,
            @Path("request_id") int request_id,
            @Part("create_time") String createTime);

    /**
     * Uses the same templated path and form fields as getDetailedWorkOrder and parses the reply
     * into the same detail model. The two differ only in the request_type_code and the other
     * values the caller passes.
     */
    @FormUrlEncoded
    @POST("/admin/request-from-mobile/token/{token}/mobile_id/{imei}/request_type_code/{request_type_code}/request_num/{request_num}/random/{random}/request_id/{request_id}/")
    Call<WorkOrderDetailReceiveModel> sendFinishWork(
            @Field("json_param") String json,
            @Path("token") String token,
            @Path("imei") String imei,
            @Path("request_type_code") String request_type_code,
            @Path("request_num") String request_num,
            @Path("random") int random,
            @Path("request_id") int request_id,
            @Field("create_time") String curDate);

    /**
     * Sends json_param and one file part to upload. Unlike the list parameters of
     * uploadMultipleFiles, dbFile is a single MultipartBody.Part, so its part name must be set
     * when the caller builds it.
     */
    @Multipart
    @POST("upload")
    Call<ResponseBody> uploadDBForSend(
            @Part("json_param") RequestBody jsonParam,
            @Part MultipartBody.Part dbFile);

    /**
     * Returns an Observable of the script list and depends on the RxJava adapter like the other Rx
     * methods. It posts login, version, mobile_id and is_new, but no json_param field.
     */
    @FormUrlEncoded
    @POST("upload")
    Observable<ScriptListModel> getScriptList(
            @Field("login") String login,
            @Field("version") String version,
            @Field("mobile_id") String imei,
            @Field("is_new") Integer dbExists);

}
