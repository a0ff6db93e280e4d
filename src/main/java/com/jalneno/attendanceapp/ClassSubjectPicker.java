/*
 * Makes two EditText fields act as pickers. Tapping one opens a dialog list built from data
 * fetched by POST. Labels and ids are kept in parallel arrays indexed by the dialog's item
 * position, and each reply replaces them whole. Both requests share one progress dialog and one
 * response parser, which switches on whether a class id was sent.
 */
package com.jalneno.attendanceapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalneno.attendanceapp.Globals.Globals;
import com.jalneno.attendanceapp.Utils.AppSingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class and subject pickers of the attendance screens. Classes come from classes_getallclasses.php,
 * the subjects of a Class_ID from subjects_getclasssubjects.php. Picking a class clears the
 * subject; picking a subject reports it to the screen.
 */
public class ClassSubjectPicker {
    /**
     * Called after each subject pick. classId is null when no class was picked through this
     * picker, as when edtclass is null and only loadSubjects was used.
     */
    public interface OnSubjectPicked {
        void onSubjectPicked(String classId, String subId);
    }

    Context context;
    ProgressDialog progress;
    /**
     * classlist[i] and cids[i] describe the same record, as do sublist[i] and subids[i]. Each pair
     * stays null until its first reply arrives.
     */
    String[] classlist, cids, sublist, subids;
    /**
     * The current picks. fcid changes only when a class is picked; fsubid is reset to null on
     * every class pick.
     */
    String fcid, fsubid;

    /**
     * edtclass may be null: the subjects are then loaded for a class the screen already knows.
     */
    public ClassSubjectPicker(Context context, final EditText edtclass, final EditText edtsub, final OnSubjectPicked onSubjectPicked) {
        this.context = context;
        progress = new ProgressDialog(context);
        progress.setMessage("Processing...");
        progress.setCancelable(false);
        if (edtclass != null) {
            edtclass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showList("Select Class", classlist, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            edtclass.setText(classlist[item]);
                            // item indexes both arrays because the same loop in post filled them.
                            fcid = cids[item];
                            fsubid = null;
                            // Clearing sublist stops the subject dialog from opening with the
                            // previous class's subjects while the new ones load.
                            sublist = null;
                            edtsub.setText("");
                            // Replies are applied as they arrive. If two subject requests are
                            // pending, the one that arrives last sets the list.
                            loadSubjects(fcid);
                        }
                    });
                }
            });
            // The class list is fetched once, here. If that request fails, classlist stays null
            // and tapping the class field opens nothing.
            post(Globals.MASTER_URL + "classes_getallclasses.php", null);
        }
        edtsub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList("Select Subject", sublist, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        edtsub.setText(sublist[item]);
                        // fsubid and fcid are passed together, so the screen always gets the class
                        // that was current when the subject was picked.
                        fsubid = subids[item];
                        onSubjectPicked.onSubjectPicked(fcid, fsubid);
                    }
                });
            }
        });
    }

    /**
     * Public so a screen without a class field can load subjects for a class id it already has.
     * The reply replaces sublist and subids but does not set fcid.
     */
    public void loadSubjects(String classId) {
        post(Globals.MASTER_URL + "subjects_getclasssubjects.php", classId);
    }

    private void showList(String title, String[] items, DialogInterface.OnClickListener listener) {
        // Nothing opens before the list has arrived.
        if (items != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setItems(items, listener);
            builder.create().show();
        }
    }

    /**
     * Without a class id the reply is the class list, with one it is that class's subjects.
     */
    private void post(String url, final String classId) {
        // Shown for each request; both listeners dismiss it.
        progress.show();
        String REQUEST_TAG = "in.pescoe";
        StringRequest jareq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progress.dismiss();
                        Log.d("pescoe", response);
                        try {
                            // Only a non-empty reply is parsed; an empty one shows a toast and
                            // leaves the arrays unchanged.
                            if (response.length() > 0) {
                                JSONArray jsonArray = new JSONArray(response);
                                String[] labels = new String[jsonArray.length()];
                                String[] ids = new String[jsonArray.length()];
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // For a class record the label comes from AdminList.classLabel
                                    // and the id from Class_ID. For a subject record they come
                                    // from sub_name and sub_id.
                                    labels[i] = classId == null ? AdminList.classLabel(jsonObject) : jsonObject.getString("sub_name");
                                    ids[i] = jsonObject.getString(classId == null ? "Class_ID" : "sub_id");
                                }
                                // The fields are assigned only after every record parses, so a bad
                                // record leaves the earlier lists in place.
                                if (classId == null) {
                                    classlist = labels;
                                    cids = ids;
                                } else {
                                    sublist = labels;
                                    subids = ids;
                                }
                            } else {
                                Toast.makeText(context, "Try Later!", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            // Parse errors are only printed. The dialog was already dismissed, and
                            // the pickers keep their old data.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.dismiss();
                        Log.d("psecoe", error.toString());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The class-list request sends no parameters. The subject request sends the class
                // id under Student_Class_ID.
                if (classId != null)
                    params.put("Student_Class_ID", classId);
                return params;
            }
        };
        // Queued on the app-wide AppSingleton, built from the application context rather than the
        // one passed in.
        AppSingleton.getInstance(context.getApplicationContext()).addToRequestQueue(jareq, REQUEST_TAG);
    }
}
