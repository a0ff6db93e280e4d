/*
 * Shows a static help screen: it inflates the help layout into the fragment and keeps the view and
 * its context in fields, with no further behaviour.
 */
package com.jalneno.attendanceapp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class HelpSection extends Fragment {
    View myView;

    private Context context;
    @Nullable

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.activity_help_section, container, false);
        context=myView.getContext();
        return myView;
    }
}
