/*
 * Retrofit declarations of the three backend POST calls. The push and room calls send their values
 * as form-encoded fields; setup takes no parameters.
 */
package com.norsara.newborn.carillon.network;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface NCService {

  @POST("carillon/setup")
  Call<JsonObject> setup();

  @FormUrlEncoded
  @POST("carillon/push")
  Call<JsonObject> tokenId(@Field("firebaseRegistrationId") String fireId, @Field("devicePushId") String cloudId);

  @FormUrlEncoded
  @POST("carillon/room")
  Call<JsonObject> room(@Field("room") String room);
}
