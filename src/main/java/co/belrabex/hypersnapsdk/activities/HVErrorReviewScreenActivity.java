/*
 * Shows a captured image after a failed check, along with a retry message, and reports the user's
 * choice back to the caller through result codes. onCreate binds the views, reads the image path,
 * padding, aspect ratio, face flag, radius, config and retry message from the intent, then applies
 * fonts and text. The image is reloaded in onResume each time the screen comes back. Face images
 * get rounded corners; other images are padded and centered. The retake button returns 21 and back
 * returns 20, and exceptions thrown while building the views are recorded with the SDK's error
 * monitor.
 */
package co.belrabex.hypersnapsdk.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import co.belrabex.hypersnapsdk.R;
import co.belrabex.hypersnapsdk.facedetection.BitmapLoader;
import co.belrabex.hypersnapsdk.facedetection.HVSdkHolder;
import co.belrabex.hypersnapsdk.util.DeviceIdentity;
import co.belrabex.hypersnapsdk.objects.HVBaseConfig;

import java.io.File;

public class HVErrorReviewScreenActivity extends BaseActivity2 {

    ImageView reviewImage;
    TextView titleText;
    TextView descText;
    TextView retakeButton;
    TextView docDescText;

    String imageUri = "";
    /**
     * Padding amount, padding flag and aspect ratio are used only for non-face images, in
     * loadImage and populateViews.
     */
    double extraPadding;
    boolean setPadding;
    float aspectRatio;
    boolean face;
    /**
     * Corner radius for face images; it is read only when the intent carries the "face" extra.
     */
    int radius;
    HVBaseConfig config;
    String retryMessage;
    private final String logTag = HVErrorReviewScreenActivity.class.getSimpleName();


    /**
     * These defaults match the values used when the matching extras are missing.
     */
    public HVErrorReviewScreenActivity() {
        setPadding = false;
        face = false;
    }

    private void bindViews() {
        reviewImage = findViewById(R.id.review_image);
        descText = findViewById(R.id.desc_text);
        titleText = findViewById(R.id.title_text);
        retakeButton = findViewById(R.id.retake_button);
        docDescText = findViewById(R.id.doc_desc_text);
        // The retake button routes to onRetakeClicked, which sets result code 21.
        retakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRetakeClicked();
            }
        });
    }

    private void applyTypefaces() {
        try {
            // Typeface getters return font resource ids; a value of zero or less keeps the font
            // set in the layout.
            if (config.getErrorReviewScreenTitleTypeface() > 0) {
                titleText.setTypeface(ResourcesCompat.getFont(getApplicationContext(), config.getErrorReviewScreenTitleTypeface()));
            }
            if (config.getErrorReviewScreenDescTypeface() > 0) {
                // Both description views get the description font because populateViews shows only
                // one of them, depending on the face flag.
                descText.setTypeface(ResourcesCompat.getFont(getApplicationContext(), config.getErrorReviewScreenDescTypeface()));
                docDescText.setTypeface(ResourcesCompat.getFont(getApplicationContext(), config.getErrorReviewScreenDescTypeface()));
            }
            if (config.getErroReviewScreenRetakeButtonTypeface() > 0) {
                retakeButton.setTypeface(ResourcesCompat.getFont(getApplicationContext(), config.getErroReviewScreenRetakeButtonTypeface()));
            }
        } catch (Exception e) {
            e.getMessage();
            // All three fonts share one try block, so a failure on one font skips the fonts after
            // it.
            HVSdkHolder.getInstance().getErrorMonitor().recordException(e);
        }
    }

    public void populateViews() {

        try {
            // Title and button text change only when config gives a non-empty string. A null
            // config throws here and the exception is recorded.
            if (config.getErrorReviewTitle() != null && !config.getErrorReviewTitle().isEmpty()) {
                titleText.setText(config.getErrorReviewTitle());
            }
            if (config.getErrorReviewRetakeButton() != null && !config.getErrorReviewRetakeButton().isEmpty()) {
                retakeButton.setText(config.getErrorReviewRetakeButton());
            }
            // Without a retry message, both description views keep their layout text.
            if (retryMessage != null) {
                if (face) {
                    // INVISIBLE keeps docDescText's space in the layout, unlike GONE. The face
                    // message goes into descText, and docDescText still gets 40/30/40/0 dp
                    // margins.
                    docDescText.setVisibility(View.INVISIBLE);
                    descText.setText(capitalize(retryMessage));
                    RelativeLayout.LayoutParams descParams = (RelativeLayout.LayoutParams) docDescText.getLayoutParams();
                    descParams.setMargins(DeviceIdentity.dpToPx(this, 40), DeviceIdentity.dpToPx(this, 30), DeviceIdentity.dpToPx(this, 40), 0);
                    docDescText.setLayoutParams(descParams);
                    docDescText.requestLayout();
                } else {
                    descText.setVisibility(View.GONE);
                    docDescText.setText(capitalize(retryMessage));
                    RelativeLayout.LayoutParams descParams = (RelativeLayout.LayoutParams) docDescText.getLayoutParams();
                    // For example, a ratio of 0.7 gives 60 dp top and 80 dp bottom margins, while
                    // 1.5 gives 6 and 10. A missing extra leaves the ratio at 0, which picks the
                    // larger margins.
                    if (aspectRatio < 1.0f) {
                        descParams.setMargins(DeviceIdentity.dpToPx(this, 40), DeviceIdentity.dpToPx(this, 60), DeviceIdentity.dpToPx(this, 40), DeviceIdentity.dpToPx(this, 80));
                    } else {
                        descParams.setMargins(DeviceIdentity.dpToPx(this, 40), DeviceIdentity.dpToPx(this, 6), DeviceIdentity.dpToPx(this, 40), DeviceIdentity.dpToPx(this, 10));
                    }
                    docDescText.setLayoutParams(descParams);
                    docDescText.requestLayout();
                }
            }

        } catch (Exception e) {
            e.getMessage();
            HVSdkHolder.getInstance().getErrorMonitor().recordException(e);
        }

    }


    public void finishWithRetry() {
        // Code 20 marks leaving by back, which the caller can tell apart from the retake code 21.
        setResult(20);
        finish();
    }

    public void loadImage() {

        try {
            Bitmap bitmap = BitmapLoader.loadBitmap(imageUri);
            // If the bitmap fails to load, the image view stays empty.
            if (bitmap != null) {
                File imageFile = new File(imageUri);
                Bitmap bitmapCircularEdges;
                if (face) {
                    bitmapCircularEdges = DeviceIdentity.getRoundedBitmap(bitmap, radius);
                } else {
                    // A 10 dp value, converted to pixels, is passed along with the padding
                    // settings from the intent.
                    bitmapCircularEdges = DeviceIdentity.getPaddedBitmap(this, bitmap, extraPadding, aspectRatio, DeviceIdentity.dpToPx(this, 10), setPadding);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) reviewImage.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                }

                // WRAP_CONTENT plus adjustViewBounds lets the view size itself to the bitmap's
                // proportions.
                reviewImage.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                reviewImage.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                reviewImage.setAdjustViewBounds(true);
                reviewImage.requestLayout();

                reviewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                reviewImage.setImageBitmap(bitmapCircularEdges);

            }
        } catch (Exception e) {
            e.getMessage();
            HVSdkHolder.getInstance().getErrorMonitor().recordException(e);
        }
    }

    public void onRetakeClicked() {
        // The analytics event is logged before the result is set and the screen closes.
        HVSdkHolder.getInstance().getAnalytics().onErrorReviewRetake();
        // User pressed the "Reclick Image" button.
        setResult(21);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed finishes the activity, otherwise the
        // caller would not receive code 20.
        finishWithRetry();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hverror_review_screen);
        bindViews();
        // finish() does not return early, so the rest of onCreate still runs on a recreated
        // instance.
        if (savedInstanceState != null) {
            // Recreated from saved state: close the screen instead of restoring it
            finish();
        }

        HVSdkHolder.getInstance().getAnalytics().onErrorReviewScreenOpened();

        Intent intent = getIntent();
        imageUri = intent.getStringExtra("imageUri");
        if (intent.hasExtra("extraPadding")) {
            extraPadding = intent.getDoubleExtra("extraPadding", 0);
        }

        if (intent.hasExtra("setPadding")) {
            setPadding = intent.getBooleanExtra("setPadding", false);
        }

        if (intent.hasExtra("aspectRatio")) {
            aspectRatio = intent.getFloatExtra("aspectRatio", 0);
        }

        // The radius is read only together with the face flag, so it stays 0 for non-face images.
        if (intent.hasExtra("face")) {
            face = intent.getBooleanExtra("face", false);
            radius = intent.getIntExtra("radius", 0);
        }

        // Config arrives as a Serializable; applyTypefaces and populateViews depend on it.
        config = (HVBaseConfig) intent.getSerializableExtra("config");

        if (intent.hasExtra("retryMessage")) {
            retryMessage = intent.getStringExtra("retryMessage");
        }

        // Fonts and text come after bindViews and after the extras are read, because both use the
        // view fields and the config.
        applyTypefaces();
        populateViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bitmap is loaded from the path on every resume, not just on the first creation.
        loadImage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private String capitalize(String str) {
        // Turns "blurry image" into "Blurry image". An empty string throws here, and populateViews
        // catches it.
        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }
}
