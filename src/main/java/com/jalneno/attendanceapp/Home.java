/*
 * Main screen after login. It reads the user's role from the "utype" intent extra, fills the
 * navigation drawer with that role's menu, and loads the user's profile from the server into
 * static Globals fields. Teachers and admins get their menu at once. Students and parents get
 * theirs only after their record arrives, and a "NRF" reply shows an activation-pending alert
 * instead. Drawer items swap fragments into the contentmain container on a back stack, start the
 * attendance activity, or log out after a confirmation. The back key pops fragments, then closes
 * the drawer, then asks before exiting.
 */
package com.jalneno.attendanceapp;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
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
import org.json.JSONException;
import org.json.JSONObject;

public class Home extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    ActionBarDrawerToggle toggle;
    NavigationView navigationView;
    DrawerLayout dl;
    /**
     * This request code is matched in onRequestPermissionsResult to recognise the storage
     * permission reply.
     */
    private static final int STORAGE_PERMISSION_CODE = 123;
    /**
     * One dialog is shared by both profile requests. onCreate starts at most one of them, so they
     * never show it at the same time.
     */
    ProgressDialog progressDialog;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String activation="P";
    /**
     * This holds the role extra as received. The student-info callback reads it to choose between
     * the student and parent menus.
     */
    String usertype="";

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Processing...");
        progressDialog.setCancelable(false);
        Intent utype = getIntent();
        navigationView = (NavigationView) findViewById(R.id.navigationview);
        // The launching intent must carry a "utype" extra. Each branch below calls
        // equalsIgnoreCase on it directly, so a missing extra throws here. A value matching none
        // of the four roles leaves the drawer with no menu.
        usertype = utype.getStringExtra("utype");
        // Parents and students share one path: both store the "urn" extra in Globals.UserURN and
        // fetch the student record. The menu is chosen later from usertype.
        if(utype.getStringExtra("utype").equalsIgnoreCase("parent") ){
            Globals.UserURN = utype.getStringExtra("urn");
            getStudentInfo(utype.getStringExtra("urn"));
        }
        else if(utype.getStringExtra("utype").equalsIgnoreCase("teacher")){
            // The teacher menu is inflated right away, without waiting for the reply. The teacher
            // lookup sends Globals.UserMobile, so that must already be set when this request is
            // dispatched.
            getTeacherInfo(Globals.MASTER_URL+"teacher_getteacherinfo.php");
            navigationView.inflateMenu(R.menu.nav_menu_teacher);
        }
        else if(utype.getStringExtra("utype").equalsIgnoreCase("admin")){
            // Admins get their menu with no server call.
            navigationView.inflateMenu(R.menu.nav_menu_admin);
        }
        else if(utype.getStringExtra("utype").equalsIgnoreCase("student")){
            Globals.UserURN = utype.getStringExtra("urn");
            getStudentInfo(utype.getStringExtra("urn"));
        }

        navigationView.setNavigationItemSelectedListener(this);
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Both overrides call invalidateOptionsMenu so the action bar options are rebuilt on each
        // open and close. syncState keeps the hamburger icon matching the drawer's state.
        toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                invalidateOptionsMenu();
                syncState();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
                syncState();
            }
        };
        drawerLayout.setDrawerListener(toggle);
        // syncState here draws the initial drawer indicator. The setDisplayHomeAsUpEnabled call
        // after it makes that indicator show in the action bar.
        toggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // This is the same DrawerLayout as drawerLayout above, kept in a field.
        // onNavigationItemSelected and onBackPressed need it to close the drawer.
        dl = (DrawerLayout) findViewById(R.id.drawerLayout);
        requestStoragePermission();
    }
    private void getStudentInfo(String urn){

        // A final copy is used so the anonymous getParams override can capture it.
        final String StdUrn = urn;
        String url = Globals.MASTER_URL+"student_getstudentbyurn.php";
        String REQUEST_TAG = "in.pescoe";
        progressDialog.show();
        final StringRequest jareq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing, so it closes even if the JSON is
                        // malformed.
                        progressDialog.dismiss();
                        Log.d("pescoeSTD","OP"+response);
                        try {
                            // The literal "NRF" is compared without regard to case and means no
                            // record was found. Any other body is parsed as a JSON array.
                            if(!response.equalsIgnoreCase("NRF")) {
                                JSONArray jsonArray = new JSONArray(response);
                                // Only the first record is read. An empty array throws
                                // JSONException here, which is caught below, so no menu is
                                // inflated.
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                Globals.StdDeptId = jsonObject.getString("Class_Dept_ID");
                                Globals.StdDeptName = jsonObject.getString("dept_name");
                                Globals.StdClassId = jsonObject.getString("Class_ID");
                                Globals.StdAcyear = jsonObject.getString("Class_Academic_Year");
                                Globals.StdSyear = jsonObject.getString("Class_Studying_Year");
                                Globals.StdSem = jsonObject.getString("Class_Semister_ID");
                                Globals.StdDiv = jsonObject.getString("Class_Division");
                                Globals.StdName =  jsonObject.getString("Student_Name");
                                Globals.StdId = jsonObject.getString("Student_ID");
                                // The menu depends on the role from the intent, not on anything in
                                // the reply. A role other than student or parent stores the fields
                                // but inflates no menu.
                                if(usertype.equalsIgnoreCase("student")) {
                                    navigationView.inflateMenu(R.menu.nav_menu);
                                }
                                else if(usertype.equalsIgnoreCase("Parent")){
                                    navigationView.inflateMenu(R.menu.nav_menu_parent);
                                }
                            }
                            else{
                                // With no record, no menu is inflated. The drawer stays empty and
                                // only the pending alert is shown.
                                activation="P";
                                showpending();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // Errors are only logged. The user sees the dialog vanish with no message,
                        // and the drawer keeps no role menu.
                        Log.d("psecoe",error.toString());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The URN is posted as the Student_URN form field.
                params.put("Student_URN", StdUrn);
                return params;
            }
        };

        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(jareq,REQUEST_TAG);

    }
    private void showpending(){

        // The alert has a title and one OK button. The button's handler is empty because an
        // AlertDialog closes itself when a button is pressed.
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle("Your activation is pending from Admin!");

        builder1.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();

    }
    private void getTeacherInfo(String url){
        String REQUEST_TAG = "in.pescoe";
        progressDialog.show();
        final StringRequest jareq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.d("pescoeTeacher", response);
                        try {
                            // Any reply containing the text "false" anywhere is skipped entirely,
                            // leaving the Globals teacher fields as they were.
                            if (!response.contains("false")) {
                                JSONArray jsonArray = new JSONArray(response);
                                // Only the first record fills the five Globals teacher fields. A
                                // parse failure is logged and leaves them unchanged.
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                Globals.TeacherId = jsonObject.getString("Teacher_ID");
                                Globals.TeacherName = jsonObject.getString("Teacher_Name");
                                Globals.TeacherEmail = jsonObject.getString("Teacher_Email");
                                Globals.TeacherMobile = jsonObject.getString("Teacher_Mobno");
                                Globals.TeacherDeptID = jsonObject.getString("Teacher_Dept");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Log.d("psecoe", error.toString());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The teacher is looked up by mobile number, read from Globals.UserMobile when
                // Volley builds the request body.
                params.put("Teacher_MobNo", Globals.UserMobile);
                return params;
            }
        };

        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(jareq,REQUEST_TAG);

    }
    private void requestStoragePermission() {
        // If write access is already granted, nothing is asked. Otherwise the system prompt is
        // shown on every launch, and the answer arrives in onRequestPermissionsResult under code
        // 123.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return;

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        }

        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == STORAGE_PERMISSION_CODE) {
            // The result arrays can be empty when the request is interrupted. The length check
            // treats that case like a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission granted now you can continue", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes taps on the action bar's home icon, opening or closing the drawer.
        // Other items go to the default handling.
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The public method with a single View parameter matches the form an android:onClick layout
     * attribute calls. It opens ClassOptions on top of this screen.
     */
    public void gotonextop(View view) {
        Intent co = new Intent(this, ClassOptions.class);
        startActivity(co);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Fragment cases replace whatever is in contentmain and push the transaction onto the back
        // stack as "frg", so Back returns to the previous screen. Some ids share a fragment type:
        // nav_ar and nav_parent_attendance both show ParentAttReport, and nav_re and
        // nav_parent_results both show Student_Results.
        switch (menuItem.getItemId()) {
            case R.id.nav_nb: {
                Fragment fragment = new AllStdNotices();
                fragmentManager.beginTransaction().replace(R.id.contentmain, fragment).addToBackStack("frg").commit();
                break;
            }
            case R.id.nav_sy: {
                Fragment fragment = new Student_Syllabus();
                fragmentManager.beginTransaction().replace(R.id.contentmain, fragment).addToBackStack("frg").commit();
                break;
            }
            case R.id.nav_ar: {
                Fragment fragment = new ParentAttReport();
                fragmentManager.beginTransaction().replace(R.id.contentmain, fragment).addToBackStack("frg").commit();
                break;
            }
            case R.id.nav_classtt: {
                Fragment fragment = new Student_Classtt();
                fragmentManager.beginTransaction().replace(R.id.contentmain, fragment).addToBackStack("frg").commit();
                break;
            }
            case R.id.nav_ed: {
                Fragment fragment = new Student_Examtt();
                fragmentManager.beginTransaction().replace(R.id.contentmain, fragment).addToBackStack("frg").commit();
                break;
            }
            case R.id.nav_re: {
                Fragment fragment = new Student_Results();
                fragmentManager.beginTransaction().replace(R.id.contentmain, fragment).addToBackStack("frg").commit();
                break;
            }
            case R.id.nav_ef: {
                Fragment fragment = new comingsoon();
                fragmentManager.beginTransaction().replace(R.id.contentmain, fragment).addToBackStack("frg").commit();
                break;
            }
            case R.id.nav_sm: {
                Fragment fragment = new Student_StudyMaterial();
                fragmentManager.beginTransaction().replace(R.id.contentmain, fragment).addToBackStack("frg").commit();
                break;
            }
            case R.id.nav_hs: {
                Fragment fragment = new HelpSection();
                fragmentManager.beginTransaction().replace(R.id.contentmain, fragment).addToBackStack("frg").commit();
                break;
            }
            case R.id.nav_cp: {
                Fragment fragment = new ChangePassword();
                fragmentManager.beginTransaction().replace(R.id.contentmain, fragment).addToBackStack("frg").commit();
                break;
            }
            case R.id.nav_lo: {
                // Only the positive button logs out. The negative button reaches no case, and the
                // dialog closes itself.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                logout();
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Are you sure you want to logout?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();
                break;
            }
            case R.id.nav_admin_teacher:{
                Fragment fragment = new AllTeachers();
                fragmentManager.beginTransaction().replace(R.id.contentmain, fragment).addToBackStack("frg").commit();
                break;
            }
            case R.id.nav_admin_hod:{
                Fragment fragment = new AllHod();
                fragmentManager.beginTransaction().replace(R.id.contentmain, fragment).addToBackStack("frg").commit();
                break;
            }
            case R.id.nav_admin_dept:{
                Fragment fragment = new AllDepts();
                fragmentManager.beginTransaction().replace(R.id.contentmain, fragment).addToBackStack("frg").commit();
                break;
            }
            case R.id.nav_admin_class:{
                Fragment fragment = new AllClasses();
                fragmentManager.beginTransaction().replace(R.id.contentmain, fragment).addToBackStack("frg").commit();
                break;
            }
            case R.id.nav_admin_student:{
                Fragment fragment = new AllClassStudents();
                fragmentManager.beginTransaction().replace(R.id.contentmain, fragment).addToBackStack("frg").commit();
                break;
            }
            case R.id.nav_admin_classtt:{
                Fragment fragment = new AllClasstt();
                fragmentManager.beginTransaction().replace(R.id.contentmain, fragment).addToBackStack("frg").commit();
                break;
            }
            case R.id.nav_admin_examtt:{
                Fragment fragment = new AllExamtt();
                fragmentManager.beginTransaction().replace(R.id.contentmain, fragment).addToBackStack("frg").commit();
                break;
            }
            case R.id.nav_admin_csub:{
                Fragment fragment = new AllClassSubjects();
                fragmentManager.beginTransaction().replace(R.id.contentmain, fragment).addToBackStack("frg").commit();
                break;
            }
            case R.id.nav_admin_results:{
                Fragment fragment = new AllResults();
                fragmentManager.beginTransaction().replace(R.id.contentmain, fragment).addToBackStack("frg").commit();
                break;
            }
            case R.id.nav_admin_feesdetails:{
                Fragment fragment = new AllFees();
                fragmentManager.beginTransaction().replace(R.id.contentmain, fragment).addToBackStack("frg").commit();
                break;
            }
            case R.id.nav_admin_postnotice:{
                Fragment fragment = new AllNotices();
                fragmentManager.beginTransaction().replace(R.id.contentmain, fragment).addToBackStack("frg").commit();
                break;
            }
            case R.id.nav_admin_addsyllabus:{
                Fragment fragment = new AllYClassSyllabus();
                fragmentManager.beginTransaction().replace(R.id.contentmain, fragment).addToBackStack("frg").commit();
                break;
            }
            case R.id.nav_admin_studymaterial:{
                Fragment fragment = new AllClassStudyMaterial();
                fragmentManager.beginTransaction().replace(R.id.contentmain, fragment).addToBackStack("frg").commit();
                break;
            }
            case R.id.nav_parent_tohod:{
                Fragment fragment = new SuggetionsToHod();
                fragmentManager.beginTransaction().replace(R.id.contentmain, fragment).addToBackStack("frg").commit();
                break;
            }
            case R.id.nav_parent_fees:{
                Fragment fragment = new DeptFees();
                fragmentManager.beginTransaction().replace(R.id.contentmain, fragment).addToBackStack("frg").commit();
                break;
            }
            case R.id.nav_parent_results:{
                Fragment fragment = new Student_Results();
                fragmentManager.beginTransaction().replace(R.id.contentmain, fragment).addToBackStack("frg").commit();
                break;
            }
            case R.id.nav_parent_attendance:{
                Fragment fragment = new ParentAttReport();
                fragmentManager.beginTransaction().replace(R.id.contentmain, fragment).addToBackStack("frg").commit();
                break;
            }
            case R.id.nav_teacher_attendance:{
                // Taking attendance opens a separate activity rather than a fragment, so it sits
                // above Home and is not on the fragment back stack.
                Intent ta = new Intent(this,TakeAttendance.class);
                startActivity(ta);
                break;
            }
            case R.id.nav_teacher_attreport:{
                Fragment fragment = new TeacherAttReport();
                fragmentManager.beginTransaction().replace(R.id.contentmain, fragment).addToBackStack("frg").commit();
                break;
            }
            // Id 6 is a raw number, not a resource id. Matching it finishes Home, and it needs no
            // break because it is the last case.
            case 6:{
                    this.finish();
                }
        }
        // Whatever the item, the drawer is closed afterwards. That includes items that start an
        // activity or show a dialog.
        if (dl.isDrawerOpen(GravityCompat.START)) {
            dl.closeDrawer(GravityCompat.START);
        }
        // Returning false tells NavigationView not to mark the tapped item as selected.
        return false;
    }

    private void logout() {
        try {
            // The login state lives in the private preferences file named by
            // Globals.SECURITY_PREFS. Only the "loginstatus" key is overwritten, and the other
            // stored values stay.
            pref = getApplicationContext().getSharedPreferences(Globals.SECURITY_PREFS, Context.MODE_PRIVATE);
            editor = pref.edit();
            if (pref != null) {
                editor.putString("loginstatus", "logout");
                // commit writes synchronously, so the new status is saved before MainActivity
                // starts.
                editor.commit();
                Intent maini = new Intent(Home.this, MainActivity.class);
                startActivity(maini);
                // Finishing Home means Back from MainActivity cannot return to the logged-in
                // screen.
                finish();
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The order matters. Open fragments are popped first, even while the drawer is open. The
        // drawer is closed only when the stack is empty. Exit is offered last. For example, with
        // two fragments pushed, the first two presses pop them, and the third either closes the
        // drawer or asks to exit.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else if (dl.isDrawerOpen(GravityCompat.START)) {
            dl.closeDrawer(GravityCompat.START);
        }
        else{
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            // Finishing here closes Home only. Any activity below it in the task,
                            // such as the login screen, becomes visible again.
                            finish();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to Exit?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        }
    }
}
