/*
 * Callback through which WebService hands each POST's outcome back to its caller.
 */
package com.ralsavia;

public interface WebServiceListener {

    /**
     * Called on the main thread with the answer's body ("" when the request failed) and the name
     * the request was posted to.
     */
    void onWebServiceActionComplete(String result, String url);
}
