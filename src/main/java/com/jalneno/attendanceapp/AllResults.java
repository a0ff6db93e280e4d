/*
 * Plugs uploaded results into AdminList, with AddResults as the Add form.
 */
package com.jalneno.attendanceapp;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.jalneno.attendanceapp.Adapters.Cus_AllResultsAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Admin list of every uploaded result; Add opens AddResults.
 */
public class AllResults extends AdminList {
    public AllResults() {
        super("results_getbycat.php");
    }

    @Override
    String label(JSONObject jsonObject) throws JSONException {
        // Two lines: the result title, then the department and studying year joined by a hyphen,
        // as "dept_name-Results_Syear".
        return jsonObject.getString("Results_Title") + "\n" + jsonObject.getString("dept_name") + "-" + jsonObject.getString("Results_Syear");
    }

    @Override
    BaseAdapter adapter(Context context, String[] rows) {
        return new Cus_AllResultsAdapter(context, rows);
    }

    @Override
    Fragment addForm() {
        return new AddResults();
    }
}
