/*
 * Plugs notices into AdminList. Each row shows title, department and publish date on three lines,
 * and AddNotice is the Add form.
 */
package com.jalneno.attendanceapp;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.jalneno.attendanceapp.Adapters.Cus_AllDeptNoticesAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Admin list of every notice; Add opens AddNotice.
 */
public class AllNotices extends AdminList {
    public AllNotices() {
        super("notice_getallnotice.php");
    }

    @Override
    String label(JSONObject jsonObject) throws JSONException {
        // The department comes from Notice_Dept, not the dept_name key used by the other lists.
        // The publish date is shown unformatted.
        return jsonObject.getString("Notice_Title") + "\n" + jsonObject.getString("Notice_Dept") + "\n" + jsonObject.getString("Notice_PublishDate");
    }

    @Override
    BaseAdapter adapter(Context context, String[] rows) {
        return new Cus_AllDeptNoticesAdapter(context, rows);
    }

    @Override
    Fragment addForm() {
        return new AddNotice();
    }
}
