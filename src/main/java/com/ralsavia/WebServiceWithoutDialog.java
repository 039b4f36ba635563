/*
 * Runs the same POST flow as WebService, but with an empty onPreExecute, so no ProgressDialog is
 * ever created.
 */
package com.ralsavia;

import android.content.Context;

import java.util.HashMap;

/**
 * A WebService that shows no progress dialog, for callers without a window, such as a service.
 */
public class WebServiceWithoutDialog extends WebService {

    public WebServiceWithoutDialog(Context context, String message, String url,
                                   HashMap<String, String> params, WebServiceListener listener,
                                   int requestType) {
        super(context, message, url, params, listener, requestType);
    }

    /**
     * Leaving this empty keeps dialog null, and onPostExecute then skips the dismiss because of
     * its null check.
     */
    @Override
    protected void onPreExecute() {
    }
}
