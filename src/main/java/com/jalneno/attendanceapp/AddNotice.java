/*
 * A screen for writing a notice with a title, publish date, text, publisher, department, archive
 * date and an image, and posting it to the server. When it opens it loads department names for the
 * department picker. It takes the current image from the layout's placeholder until the user picks
 * a picture from the gallery. Both date fields share one DatePickerDialog flow: edtcurdate
 * remembers which field opened the picker, and onDateSet writes into that field. Submit requires
 * all six text fields to be non-empty. It then sends them with the image as Base64-encoded JPEG
 * text and closes the screen when the reply contains "success".
 */
package com.jalneno.attendanceapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalneno.attendanceapp.Globals.Globals;
import com.jalneno.attendanceapp.Utils.AppSingleton;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnDateSetListener itself, so every date dialog it creates reports back to onDateSet
 * below.
 */
public class AddNotice extends Fragment implements DatePickerDialog.OnDateSetListener{
    View myView;
    EditText edtantitle,edtanpubdate,edtanpublisher,edtantext,edtandept,edtanarchievedt;
    ImageView ivanimgnotice;
    Button btnansubmit;
    /**
     * Set by selectdate before each dialog opens and read in onDateSet; it stays null until a date
     * field has been tapped.
     */
    EditText edtcurdate; //selected date control
    /**
     * Taken once when the view is created and never changed afterwards, so every date dialog opens
     * on that day, not on the last date picked.
     */
    private Calendar myCalendar;
    /**
     * The image that will be sent; it starts as the placeholder image and is replaced only by a
     * successful gallery pick.
     */
    private Bitmap bitmap;
    /**
     * Request code that onActivityResult uses to recognise the image chooser's result.
     */
    private final static int RESULT_NOTICE_IMG = 105;
    DatePickerDialog dialog;
    private ProgressDialog progress;
    private Context context;
    String thePath = "no-path-found";
    private String fileName = "NF";
    private String[] depts;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        myView = inflater.inflate(R.layout.activity_add_notice, container, false);
        context = myView.getContext();
        progress = new ProgressDialog(context);
        progress.setMessage("Processing...");
        progress.setCancelable(false);

        ivanimgnotice = myView.findViewById(R.id.ivanimgnotice);
        edtantitle = myView.findViewById(R.id.edtantitle);
        edtanpubdate = myView.findViewById(R.id.edtanpubdate);
        edtantext = myView.findViewById(R.id.edtantext);
        edtanpublisher = myView.findViewById(R.id.edtanpublisher);
        edtandept = myView.findViewById(R.id.edtandept);
        edtanarchievedt = myView.findViewById(R.id.edtanarchievedt);
        btnansubmit = myView.findViewById(R.id.btnansubmit);

        myCalendar = Calendar.getInstance();

        getAllDepts(Globals.MASTER_URL+"dept_getalldepts");

        // Reads the placeholder image from the ImageView, so a notice submitted without picking a
        // picture still sends that image.
        bitmap = ((BitmapDrawable) ivanimgnotice.getDrawable()).getBitmap();

        ivanimgnotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intent = new Intent();
                // Show only images, no videos or anything else
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Always show the chooser (if there are multiple options available)
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), RESULT_NOTICE_IMG);
            }
        });

        edtanpubdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both date fields call selectdate with the tapped view; selectdate uses the
                // view's id to decide which field receives the date.
                selectdate(v);
            }
        });

        edtandept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the department reply has been parsed, depts is null and tapping the field
                // does nothing.
                if(depts!=null)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Select Department");
                    builder.setItems(depts, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            edtandept.setText(depts[item]);
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

        edtanarchievedt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectdate(v);
            }
        });


        btnansubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are checked in order: title, publish date, text, publisher,
                // department, archive date. The first empty one shows its toast and stops the
                // submit. The image is not checked, because bitmap always holds either the
                // placeholder or the picked picture.
                if (edtantitle.getText().toString().trim().length() > 0) {
                    if (edtanpubdate.getText().toString().trim().length() > 0) {
                        if (edtantext.getText().toString().trim().length() > 0) {
                            if (edtanpublisher.getText().toString().trim().length() > 0) {
                                if (edtandept.getText().toString().trim().length() > 0) {
                                    if (edtanarchievedt.getText().toString().trim().length() > 0) {
                                        addNoticeInfo(Globals.MASTER_URL+"notice_newnotice.php");
                                    } else {
                                        Toast.makeText(context, "Invalid Archieve Date!", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(context, "Invalid Department!", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, "Invalid Publisher Name", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "Invalid Notice Text!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Invalid Publish Date", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Invalid Notice Title!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return myView;
    }

    private void addNoticeInfo(String url)
    {
        progress.show();
        final String REQUEST_TAG = "in.pescoe";
        StringRequest jareq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress.dismiss();
                Log.d("pescoe", response);
                try {
                    if (response.length() > 0) {
                        Toast.makeText(context, response, Toast.LENGTH_LONG).show();
                        // A substring match, so any reply text containing "success" pops the back
                        // stack; other replies leave the filled form in place.
                        if(response.contains("success"))
                        {
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    } else {
                        Toast.makeText(context, "Try Later!", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog closes and the error is only logged; no toast tells the user that the
                // notice was not saved.
                progress.dismiss();
                Log.d("psecoe", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("Notice_Title", edtantitle.getText().toString().trim());
                params.put("Notice_PublishDate", edtanpubdate.getText().toString().trim());
                // The image travels as a form field of Base64 text produced by getStringImage, not
                // as a multipart file.
                params.put("Notice_Image", getStringImage(bitmap));
                params.put("Notice_Text", edtantext.getText().toString().trim());
                params.put("Notice_PublisherName", edtanpublisher.getText().toString().trim());
                params.put("Notice_Dept", edtandept.getText().toString().trim());
                params.put("Notice_ArchiveDate", edtanarchievedt.getText().toString().trim());

                return params;
            }
        };

        AppSingleton.getInstance(context.getApplicationContext()).addToRequestQueue(jareq, REQUEST_TAG);
    }

    private void getAllDepts(String url)
    {
        progress.show();
        final String REQUEST_TAG = "in.pescoe";
        StringRequest jareq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress.dismiss();
                Log.d("pescoe", response);
                try {
                    if (response.length() > 0) {
                        // Expects a JSON array of objects with "dept_name"; for example,
                        // [{"dept_name":"IT"}] gives a one-entry picker showing IT.
                        JSONArray jsonArray = new JSONArray(response);
                        // Replaced before its entries are read, so an entry without "dept_name"
                        // stops the loop and leaves null in that slot and the ones after it.
                        depts = new String[jsonArray.length()];
                        for(int i=0;i<jsonArray.length();i++)
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            depts[i] = jsonObject.getString("dept_name");
                        }
                    } else {
                        Toast.makeText(context, "Try Later!", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This callback checks progress for null before dismissing it; the success
                // callback above does not.
                if(progress!=null)
                    progress.dismiss();
                Log.d("psecoe", error.toString());
            }
        });

        AppSingleton.getInstance(context.getApplicationContext()).addToRequestQueue(jareq, REQUEST_TAG);
    }

    //==========SELECT DATE==========
    private void selectdate(View view){
        // If neither id matches, edtcurdate keeps its previous target, so the chosen date goes to
        // whichever field was last set.
        if(view.getId()==R.id.edtanpubdate)
            edtcurdate = edtanpubdate;
        if(view.getId()==R.id.edtanarchievedt)
            edtcurdate = edtanarchievedt;

        // The dialog starts on the date held in myCalendar and reports the choice to this
        // fragment's onDateSet.
        dialog = new DatePickerDialog(context, this, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled chooser, or a result with any other request code, falls through to the "You
        // haven't picked Image" toast.
        if(requestCode == RESULT_NOTICE_IMG && resultCode == Activity.RESULT_OK)
        {
            if (data != null) {
                Uri imgUri ;
                try {
                    imgUri = data.getData();
                    // A null Uri leaves both bitmap and the preview unchanged, and no message is
                    // shown.
                    if(imgUri != null) {
                        // Decodes the full picture through the ContentResolver. If decoding fails,
                        // the catch shows a toast and the previous bitmap is kept.
                        bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imgUri);
                        ivanimgnotice.setImageBitmap(bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show();
                }
            }

        } else {
            Toast.makeText(context, "You haven't picked Image",Toast.LENGTH_LONG).show();
        }
    }
    //===========UPDATE SELECTED DATE TO CONTROL=========
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The date picker's month is zero-based, hence the +1; day 5 of month index 2 in year Y is
        // written as "Y/3/5", without zero padding.
        if(edtcurdate!=null)
            edtcurdate.setText(year + "/" + (month+1) + "/" + dayOfMonth);
    }

    /**
     * Compresses the bitmap to JPEG at quality 100 and Base64-encodes the bytes. Base64.DEFAULT
     * inserts line breaks into long output, and the server must accept them.
     */
    public String getStringImage(Bitmap bmp){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }
}
