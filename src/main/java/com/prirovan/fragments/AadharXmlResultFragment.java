/*
 * Shows the identity data from an offline Aadhaar XML reply: name, gender, date of birth, address
 * and photo. The "response" argument is parsed as JSON and read from UidData. Poi attributes fill
 * the personal fields, Poa attributes are joined into the address, and Pht is decoded from Base64
 * into the photo. An optional "message" argument is shown above them. If the Poi lookup fails, or
 * the user presses the button, the host activity is finished and DocumentsActivity is started.
 */
package com.prirovan.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirovan.R;
import com.prirovan.activities.DocumentsActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONException;
import org.json.JSONObject;

public class AadharXmlResultFragment extends BaseFragment {
    private TextView txtName, txtGender, txtDob, txtAddress;
    /**
     * Filled from the arguments in onCreateView; both stay null when no arguments were set.
     */
    String data;
    String message;
    private TextView txtMessage;
    private ImageView ivPhotoView;
    private String photo;
    private Button btnSubmit;

    public static AadharXmlResultFragment newInstance() {
        AadharXmlResultFragment fragment = new AadharXmlResultFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_aadharxml_result, container, false);
        try {
            // getArguments returns null for a fragment created without a bundle, such as through
            // newInstance; the exception is recorded and data stays null.
            data = getArguments().getString("response");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        try {
            message = getArguments().getString("message");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        txtName = v.findViewById(R.id.txtName);
        txtGender = v.findViewById(R.id.txtGender);
        txtDob = v.findViewById(R.id.txtDob);
        txtAddress = v.findViewById(R.id.txtAddress);
        ivPhotoView = v.findViewById(R.id.ivPhotoView);
        txtMessage = v.findViewById(R.id.txtMessage);
        btnSubmit = v.findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(view -> {
            Submit();
        });

        // Only messages longer than one character are shown; a single character or empty text
        // leaves txtMessage in its layout state.
        if (message != null && message.length() > 1) {
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage.setText(message);
        }

        JSONObject lightningServiceResult = null;
        try {
            // Malformed or null data leaves lightningServiceResult null, which makes the Poi
            // lookup below throw and leave the screen.
            lightningServiceResult = new JSONObject(data);
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

        JSONObject poi = null;
        try {
            // If UidData is absent, optJSONObject returns null and the chained call throws. The
            // host is finished, DocumentsActivity opened and this method returns.
            poi = lightningServiceResult.optJSONObject("UidData").optJSONObject("Poi");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(data);
            activity.finish();
            startActivity(new Intent(activity, DocumentsActivity.class));
            return v;
        }

        JSONObject poa = null;
        try {
            // The Poi lookup above already proved that UidData exists, so a missing Poa gives null
            // here rather than an exception, and the address becomes "-".
            poa = lightningServiceResult.optJSONObject("UidData").optJSONObject("Poa");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(data);
            activity.finish();
            startActivity(new Intent(activity, DocumentsActivity.class));
        }

        // If UidData has no Poi, poi is null and each field block below throws and falls back: the
        // name stays unset, while gender and date of birth become "-".
        try {
            txtName.setText(poi.optJSONObject("@attributes").optString("name"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Only "M" and "F" are mapped, case-insensitively, in two separate checks; any other
            // code leaves txtGender as the layout set it.
            String gender = poi.optJSONObject("@attributes").optString("gender");
            if (gender.equalsIgnoreCase("M")) {
                txtGender.setText("Male");

            }
        } catch (Exception e) {
            txtGender.setText("-");
        }

        try {
            String gender = poi.optJSONObject("@attributes").optString("gender");
            if (gender.equalsIgnoreCase("F")) {
                txtGender.setText("Female");
            }
        } catch (Exception e) {
            txtGender.setText("-");
        }
        try {
            String dob = poi.optJSONObject("@attributes").optString("dob");
            txtDob.setText(dob);
        } catch (Exception e) {
            txtDob.setText("-");
        }
        String dob = null;
        try {
            dob = lightningServiceResult.optJSONObject("UidData").optJSONObject("Poi").optJSONObject("@attributes").optString("dob");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Each part carries its own separators. House "12", street "MG Road", empty landmark, loc
        // "Fort", subdist "X", dist "Y", pc "400001" and country "India" give "12 MG Road  Fort \nX
        // Y, 400001, \nIndia".
        String country = null;
        try {
            country = poa.optJSONObject("@attributes").optString("country");
            country = ", \n" + country;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String dist = null;
        try {
            dist = poa.optJSONObject("@attributes").optString("dist");
            dist = " " + dist;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String house = null;
        try {
            house = poa.optJSONObject("@attributes").optString("house");
            house = house + " ";
        } catch (Exception e) {
            e.printStackTrace();
        }

        String landmark = null;
        try {
            landmark = poa.optJSONObject("@attributes").optString("landmark");
            landmark = landmark + " ";
        } catch (Exception e) {
            e.printStackTrace();
        }

        String loc = null;
        try {
            loc = poa.optJSONObject("@attributes").optString("loc");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String pc = null;
        try {
            pc = poa.optJSONObject("@attributes").optString("pc");
            pc = ", " + pc;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String street = null;
        try {
            street = poa.optJSONObject("@attributes").optString("street");
            street = street + " ";
        } catch (Exception e) {
            e.printStackTrace();
        }
        String subdist = "";
        try {
            subdist = poa.optJSONObject("@attributes").optString("subdist");
            subdist = " \n" + subdist;
        } catch (Exception e) {
            e.printStackTrace();
        }


        // A null poa gives "-" instead of a string built from null parts.
        String address = poa == null ? "-" : house + street + landmark + loc + subdist + dist + pc + country;

        txtAddress.setText(address);

        // Pht holds the photo as Base64; if the bytes are not an image, decodeByteArray returns
        // null and the view shows no photo.
        photo = lightningServiceResult.optJSONObject("UidData").optString("Pht");
        byte[] decodedStrings = Base64.decode(photo, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedStrings, 0, decodedStrings.length);
        ivPhotoView.setImageBitmap(decodedByte);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Same exit as the Poi failure path: the host is finished first, then DocumentsActivity is
     * started.
     */
    public void Submit() {
        activity.finish();
        startActivity(new Intent(activity, DocumentsActivity.class));
    }

}
