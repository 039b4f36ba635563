/*
 * Builds the Retrofit client for the offer API. init makes a Gson that maps only @Expose fields,
 * except Data, which goes through CustomDeserializer. It then builds a RestAdapter on
 * HasofferUrl.API_URL with that Gson, a logging request interceptor, an error handler and full
 * logging, and creates the PelvaRiaApiInterface proxy. Calling init again replaces both the Gson
 * and the proxy.
 */
package com.pelvaria;

import android.content.Context;

import com.Utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelvaria.service.PelvaRiaApiInterface;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.converter.GsonConverter;

/**
 * Holds one eagerly created instance. Call init before getApiService or getGson, or they
 * return null.
 */
public class HasOffer {

    private Gson gson;
    /**
     * Prefix for this class's verbose log lines.
     */
    private final String tag = "CashDollar";
    private PelvaRiaApiInterface apiInterface;
    private static HasOffer instance = new HasOffer();


    public HasOffer() {

    }

    public static HasOffer getInstance() {
        return instance;
    }

    public void init(final Context ctx) {

        // The @Expose rule applies only to reflective mapping; Data is parsed by the registered
        // adapter, so its fields need no annotation.
        GsonBuilder gsonBuilder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
        // The context passed to init is kept by the deserializer and used on every later parse.
        gsonBuilder.registerTypeAdapter(Data.class, new CustomDeserializer(ctx));

        gson = gsonBuilder.create();
        RestAdapter apiRestAdapter = new RestAdapter.Builder()
                .setEndpoint(HasofferUrl.API_URL)
                .setConverter(new GsonConverter(gson))
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        Utils.logVerbose(tag, " intercept the request ");
                    }
                })
                .setErrorHandler(new ErrorHandler() {
                    @Override
                    public Throwable handleError(RetrofitError cause) {
                        // Errors with no response, such as network failures, and any status other
                        // than 401 or 403 are returned unchanged as the RetrofitError.
                        Throwable t = cause;
                        if (cause != null && cause.getResponse() != null) {
                            int status = cause.getResponse().getStatus();
                            switch (status) {
                                case 401:
                                    Utils.logVerbose(tag, " Unauthorized ");
                                    // For 401 and 403 the RetrofitError is replaced by a plain
                                    // Exception, so callers see only this message and lose the
                                    // response details.
                                    t = new Exception("HTTP 401 Error");
                                    break;
                                case 403:
                                    Utils.logVerbose(tag, " Forbidden ");
                                    t = new Exception("HTTP 403 Error");
                                    break;
                            }
                        }
                        return t;
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();

        apiInterface = apiRestAdapter.create(PelvaRiaApiInterface.class);
    }

    public PelvaRiaApiInterface getApiService() {
        return apiInterface;
    }

    public Gson getGson() {
        return gson;
    }


}
