package com.app.natto.HttpHandler;

import org.json.JSONException;

/**
 * Receives the reply body of an AsyncHttpsRequest together with the request's id.
 */
public interface CompleteTaskListner {

    void completeTask(String output, int id) throws JSONException;
}
