/*
 * Lets a clerk send one SMS text to a chosen clerk group through server scripts. In onCreate it
 * reads the server base from the "jsonurl" preference, fetches the group names into the spinner,
 * and wires up the send button and a live character counter. Sending takes two steps: the button
 * checks that a message is typed and a group is selected, then a confirmation dialog calls
 * uploadDetails, which POSTs the message and the group. All network calls share one Volley queue,
 * which onDestroy stops, and onItemSelected keeps group in step with the spinner.
 */
package com.galretra.school.sbschool;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own spinner listener, so the chosen group name is captured into group.
 */
public class Clerksms extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    EditText msg;
    TextView smscount;
    Button Send;
    String bulksms;
    /**
     * Last array of groups parsed from the server; only the fetch callback sets it.
     */
    private JSONArray result;
    /**
     * Backing list for the spinner adapter; getGroups only appends to it, and getData runs once,
     * from onCreate.
     */
    private ArrayList<String> groups;
    SharedPreferences prefs;
    public Spinner spinnersess;
    /**
     * Text of the spinner's current item, used in the confirmation title; null until the spinner
     * first reports a selection.
     */
    String group, id;
    String schoolCodeString, schoolNameString;
    RequestQueue requestQueue;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clerksms);

        // Each preference falls back to its own key name, so a missing value reads as that key's
        // text.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        schoolCodeString = prefs.getString("SCHOOLCODE", "SCHOOLCODE");
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
        bulksms = prefs.getString("bulksms", "bulksms");



        groups = new ArrayList<String>();

        Send = findViewById(R.id.SubmitSms);
        msg = findViewById(R.id.messSms);
        smscount = findViewById(R.id.smssms);
        spinnersess = findViewById(R.id.spinnersession);
        spinnersess.setOnItemSelectedListener(this);

        // Created before getData so the fetch has a queue; uploadDetails reuses the same queue.
        requestQueue = Volley.newRequestQueue(this);
        getData();

        Send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: an empty message blocks first, then a missing group,
                // which happens when the fetch failed or returned no items.
                if (msg.getText().toString().isEmpty()){
                    msg.setError("Type Message");
                }else if (spinnersess.getSelectedItem() == null){
                    Toast.makeText(Clerksms.this, "No Clerk Group To Send To", Toast.LENGTH_LONG).show();
                }else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Clerksms.this);
                    alertDialogBuilder.setTitle("Send Sms To All " + group);
                    alertDialogBuilder.setMessage("Are You Sure Do you want to send SMS ?");
                    alertDialogBuilder.setIcon(R.drawable.logonew);
                    alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dx, int id) {
                            dx.dismiss();
                            // Only the "Yes" path sends; "No" just closes the dialog and keeps the
                            // typed message.
                            uploadDetails();
                        }
                    });
                    alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dx, int id) {
                            dx.dismiss();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        });

        msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the raw character count, so typing "Hello" shows 5; it counts characters,
                // not SMS segments.
                smscount.setText(String.valueOf(msg.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void getData(){
        try {
            // The endpoint is the "jsonurl" preference plus "/clerknames.php"; if the preference
            // is missing, the request goes to "url/clerknames.php".
            StringRequest stringRequest = new StringRequest(prefs.getString("jsonurl", "url")+"/clerknames.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            //Calling method to get value from json
                            try {
                                //Storing the Array of JSON String to our JSON Array
                                result = new JSONObject(response).getJSONArray(ConfigAll.JSON_ARRAY);


                                getGroups(result);
                            }catch(JSONException e){
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // getMessage can be null, and String.valueOf then shows the text
                            // "null".
                            Toast.makeText(Clerksms.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
                        }
                    });

            //Adding our request to the queue
            requestQueue.add(stringRequest);
        }catch (Exception s){
            s.printStackTrace();
        }
    }

    /**
     * Appends each item's class_title in array order, then sets a new adapter; for items "A" and
     * "B" the spinner lists A then B and selects A, which fires onItemSelected.
     */
    private void getGroups(JSONArray j) throws JSONException {
        //Traversing through all the items in the json array
        for(int i=0;i<j.length();i++){
            //Getting json object
            JSONObject json = j.getJSONObject(i);

            //Adding the title to the list
            groups.add(json.getString(ConfigAll.TAG_USERNAME));
        }

        //Setting adapter to show the items in the spinner
        spinnersess.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, groups));
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        group = adapterView.getItemAtPosition(i).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    protected void onDestroy() {
        // Stops the shared queue's dispatchers before the activity is torn down.
        requestQueue.stop();
        super.onDestroy();
    }

    private void uploadDetails() {

        try {
            // Not cancelable, so it stays up until one of the two callbacks below dismisses it.
            final ProgressDialog loading = ProgressDialog.show(this,"Sending SMS...","Please wait...",false,false);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, prefs.getString("jsonurl", "url")+"/clerksms.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            loading.dismiss();
                            // Shows the server's reply text as it is; clearing the message
                            // afterwards also resets the counter to 0 through the text watcher.
                            Toast.makeText(Clerksms.this,s, Toast.LENGTH_LONG).show();
                            msg.setText("");
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // The typed message is kept on failure, so the user can confirm and send
                    // again.
                    loading.dismiss();

                    //Showing toast
                    Toast.makeText(Clerksms.this, String.valueOf(volleyError.getMessage()), Toast.LENGTH_LONG).show();
                }
            }) {


                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new Hashtable<String, String>();
                    params.put("message", msg.getText().toString().trim());
                    params.put("select", spinnersess.getSelectedItem().toString());
                    return params;
                }

            };
            // Replaces Volley's default policy with an initial timeout of 0 and the default retry
            // count and backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy
                    .DEFAULT_BACKOFF_MULT));

            requestQueue.add(stringRequest);
        } catch (Exception s){
            s.printStackTrace();
        }
    }
}
