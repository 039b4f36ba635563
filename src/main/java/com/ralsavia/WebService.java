/*
 * Each task runs one form POST. onPreExecute shows the dialog on the main thread, doInBackground
 * builds and sends the url-encoded body and reads the answer, and onPostExecute dismisses the
 * dialog and calls the listener with the body and the url name. Failures never reach the listener
 * as exceptions; they arrive as "". An AsyncTask runs only once, so every request needs a new
 * WebService.
 */
package com.ralsavia;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.Utils.Utils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Posts the parameters as a form to GlobalVariables.PRE_URL + url and hands the answer's body to
 * the listener on the main thread. A progress dialog with the message shows meanwhile.
 */
public class WebService extends AsyncTask<Void, Void, String> {

    private final Context context;
    private final String message;
    private final String url;
    private final HashMap<String, String> params;
    private final WebServiceListener listener;
    /**
     * Set in onPreExecute; it stays null in WebServiceWithoutDialog, which the null check in
     * onPostExecute covers.
     */
    private ProgressDialog dialog;

    /**
     * The callers pass 1 as the request type: a form post, the only kind there is.
     */
    public WebService(Context context, String message, String url, HashMap<String, String> params,
                      WebServiceListener listener, int requestType) {
        this.context = context;
        this.message = message;
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        dialog = ProgressDialog.show(context, "", message, true);
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpURLConnection con = null;
        try {
            StringBuilder form = new StringBuilder();
            // Pairs come out in the HashMap's iteration order, not insertion order. URLEncoder
            // turns a space into '+', so a value "x y" is sent as "x+y".
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            // url is only the last path segment, such as "credits_complete_list". In the tests
            // PRE_URL ends in "/api_new/", so the full path ends in that segment, which is how
            // TopOffersFragmentTest routes it.
            con = (HttpURLConnection) new URL(GlobalVariables.PRE_URL + url).openConnection();
            con.setRequestMethod("POST");
            // setDoOutput must come before getOutputStream; otherwise HttpURLConnection refuses to
            // give an output stream for the body.
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = con.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // An error status makes getInputStream throw, so the listener gets "" rather than the
            // server's error body.
            Scanner scanner = new Scanner(con.getInputStream(), "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        } catch (Exception e) {
            Utils.logVerbose("WebService " + url + " failed : " + e);
            // Failure yields "" rather than null, so listeners can parse without a null check but
            // must treat "" as a failed request.
            return "";
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // dialog is null when onPreExecute was overridden, and isShowing skips a dialog that is
        // already gone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Passing url back lets one listener tell which of several requests answered; the tests
        // feed "credits_complete_list" straight into the fragment in the same way.
        listener.onWebServiceActionComplete(result, url);
    }
}
