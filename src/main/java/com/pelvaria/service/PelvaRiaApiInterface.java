/*
 * Declares a Retrofit endpoint that form-posts one JSON request string as field "tag" to the base
 * path, delivering parsed Data asynchronously.
 */
package com.pelvaria.service;

import com.pelvaria.Data;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface PelvaRiaApiInterface {

	@POST("/")
	@FormUrlEncoded
	void getOffers(@Field("tag") String requestJson,
			Callback<Data> callback);

}
