/*
 * Base for the admin list screens. Each subclass supplies an endpoint path, a label for one JSON
 * record, the adapter that shows those labels, and optionally an Add form. On view creation the
 * layout is inflated and the Add button is hidden when there is no form. A POST to
 * Globals.MASTER_URL plus the endpoint is then queued. The reply is parsed as a JSON array, each
 * element is mapped through label, and the labels go to adapter. A non-cancelable progress dialog
 * covers the request until either listener dismisses it.
 */
package com.jalneno.attendanceapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalneno.attendanceapp.Globals.Globals;
import com.jalneno.attendanceapp.Utils.AppSingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One of the admin lists: posts to its endpoint when the view is created, shows one label per
 * row, and opens its add form, if it has one, from the Add button.
 */
public abstract class AdminList extends Fragment {
    View myView;
    ListView lvalllist;
    Button btnalladd;
    ProgressDialog progress;
    /**
     * The path appended to Globals.MASTER_URL. It is set once, by the subclass constructor.
     */
    private final String endpoint;

    AdminList(String endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * Builds the row text for one record. A missing key throws, and the catch in onResponse then
     * drops the whole list, not just that row.
     */
    abstract String label(JSONObject jsonObject) throws JSONException;

    /**
     * Gets the labels in reply order, or an empty array for a no-records reply.
     */
    abstract BaseAdapter adapter(Context context, String[] rows);

    /**
     * The form the Add button opens; null hides the button.
     */
    Fragment addForm() {
        // The subclasses that override this build a new fragment on each call. The null check in
        // onCreateView and the click handler therefore get separate instances.
        return null;
    }

    /**
     * The class label the other screens build: "2017-18-5-Computer-III-A".
     */
    static String classLabel(JSONObject jsonObject) throws JSONException {
        // Joins academic year, semester id, department name, studying year and division with
        // hyphens, in that order. Any missing key throws JSONException.
        return jsonObject.getString("Class_Academic_Year") + "-" + jsonObject.getString("Class_Semister_ID")
                + "-" + jsonObject.getString("dept_name") + "-" + jsonObject.getString("Class_Studying_Year")
                + "-" + jsonObject.getString("Class_Division");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.activity_all_list, container, false);
        lvalllist = (ListView) myView.findViewById(R.id.lvalllist);
        btnalladd = (Button) myView.findViewById(R.id.btnalladd);
        progress = new ProgressDialog(myView.getContext());
        progress.setMessage("Processing...");
        // Because the dialog is not cancelable, it stays up until the response or error listener
        // dismisses it.
        progress.setCancelable(false);
        // The listener below is still attached, but a GONE view takes no taps, so a null form
        // never reaches replace.
        if (addForm() == null) {
            btnalladd.setVisibility(View.GONE);
        }
        btnalladd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps this list out of contentmain and adds the change to the back stack, so
                // Back returns here.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.contentmain, addForm()).addToBackStack("frg").commit();
            }
        });
        // Runs on every view creation, so coming back from the Add form fetches the list again.
        getAllRows(Globals.MASTER_URL + endpoint);
        return myView;
    }

    private void getAllRows(String url) {
        progress.show();
        String REQUEST_TAG = "in.pescoe";
        StringRequest jareq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progress.dismiss();
                        Log.d("pescoe", response);
                        try {
                            // "NRF", "No_Records_Found" and "[]" all give an empty list.
                            if (response.equalsIgnoreCase("NRF") || response.equalsIgnoreCase("No_Records_Found")) {
                                lvalllist.setAdapter(adapter(myView.getContext(), new String[0]));
                            } else if (response.length() > 0) {
                                JSONArray jsonArray = new JSONArray(response);
                                String[] rows = new String[jsonArray.length()];
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    rows[i] = label(jsonArray.getJSONObject(i));
                                }
                                lvalllist.setAdapter(adapter(myView.getContext(), rows));
                            } else {
                                // An empty reply shows a toast and leaves the list unchanged.
                                Toast.makeText(myView.getContext(), "Try Later!", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            // Parse and label errors are only printed. The dialog was already
                            // dismissed at the top of this listener.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.dismiss();
                        // Network and server errors only dismiss the dialog and log; no rows are
                        // set.
                        Log.d("psecoe", error.toString());
                    }
                }
        );
        // Queued through the app-wide AppSingleton, built from the application context rather than
        // the fragment's.
        AppSingleton.getInstance(myView.getContext().getApplicationContext()).addToRequestQueue(jareq, REQUEST_TAG);
    }
}
