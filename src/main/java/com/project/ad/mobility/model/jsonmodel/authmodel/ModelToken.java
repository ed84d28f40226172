package com.project.ad.mobility.model.jsonmodel.authmodel;

/**
 * Reply type of RetrofitApiInterface.getToken, which nothing calls; no field is read.
 */
public class ModelToken {
}
