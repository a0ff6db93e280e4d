/*
 * Fragment that only inflates the class time-table layout and returns it; onCreateView assigns
 * nothing but myView.
 */
package com.jalneno.attendanceapp;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;

public class ClassTimeTable extends Fragment {
    View myView;
    Context context;
    ProgressDialog progress;
    private Calendar myCalendar;
    private TimePickerDialog dialog;
    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.activity_class_time_table,container,false);
        // Inflated with attachToRoot false, so the fragment manager attaches the returned view
        // itself.
        return myView;
    }
}
