/*
 * Sends one form-encoded POST off the main thread and hands the reply body to a listener. The
 * constructor builds the progress dialog and onPreExecute shows it. doInBackground does the
 * network work on a worker thread and yields the body, or null on failure. onPostExecute then
 * dismisses the dialog on the main thread and either shows a failure toast or passes the body and
 * the caller's id to the listener. An AsyncTask instance runs only once, so each request needs a
 * new object.
 */
package com.app.natto.HttpHandler;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Pair;
import android.widget.Toast;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * POSTs the params form-encoded to the URL given to execute, behind a ProgressDialog, and hands
 * the reply body and the id to the listener. The system property natto.server, when set, takes the
 * place of the URL's scheme and host.
 */
public class AsyncHttpsRequest extends AsyncTask<String, Void, String> {

    private final Context context;
    private final List<Pair<String, String>> params;
    private final CompleteTaskListner listener;
    /**
     * Handed back with the body so that one listener can tell several requests apart.
     */
    private final int id;
    private final ProgressDialog dialog;

    public AsyncHttpsRequest(String message, Context context, List<Pair<String, String>> params,
                             CompleteTaskListner listener, int id, boolean cancelable) {
        this.context = context;
        this.params = params;
        this.listener = listener;
        this.id = id;
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // When cancelable is true, the user can dismiss the dialog with back.
        dialog.setCancelable(cancelable);
    }

    @Override
    protected void onPreExecute() {
        dialog.show();
    }

    @Override
    protected String doInBackground(String... urls) {
        String server = System.getProperty("natto.server");
        // Only urls[0] is used. The pattern matches a lowercase scheme, "://" and everything up to
        // the first slash, so the host and any port are swapped for the property while the path is
        // kept; a URL that does not match is sent unchanged.
        String url = server == null ? urls[0] : urls[0].replaceFirst("^[a-z]+://[^/]+", server);
        Uri.Builder form = new Uri.Builder();
        for (Pair<String, String> param : params) {
            // Uri.Builder percent-encodes each name and value, so a pair ("a", "1 2") becomes
            // a=1%202 in the body.
            form.appendQueryParameter(param.first, param.second);
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.build().getEncodedQuery().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // getInputStream throws IOException both for an error status and for a failed
            // connection, so both cases reach the catch below and end as null.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // null is the failure signal that onPostExecute turns into a toast; the listener is
            // not called in that case.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String output) {
        // Dismissed before the branch so the dialog closes on success and failure alike.
        dialog.dismiss();
        if (output == null) {
            Toast.makeText(context, "Could not reach the server", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            listener.completeTask(output, id);
        } catch (JSONException e) {
            // A JSONException from the listener's parsing is only logged and does not reach the
            // caller.
            e.printStackTrace();
        }
    }
}
