package com.prirovan;

import static com.prirovan.AppRun.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.prirovan.activities.SplashActivity;
import com.prirovan.app.PushMessagingService;

import co.belrabex.hypersnapsdk.activities.HVErrorReviewScreenActivity;
import co.belrabex.hypersnapsdk.objects.HVDocConfig;
import co.belrabex.hypersnapsdk.objects.HVFaceConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The HyperSnap SDK's error-review screen, and a received push message. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    @Before
    public void setUp() {
        AppRun.pointAtBackend();
    }

    /** The extras the SDK gives the review screen for a capture it refused. */
    private static Intent review(boolean face) throws IOException {
        File image = new File(context().getCacheDir(), "capture.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(context(), HVErrorReviewScreenActivity.class)
                .putExtra("imageUri", image.getAbsolutePath())
                .putExtra("retryMessage", "photo is blurry");
        if (face) {
            return intent.putExtra("face", true).putExtra("radius", 20).putExtra("config", new HVFaceConfig());
        }
        return intent.putExtra("config", new HVDocConfig()).putExtra("aspectRatio", 0.63f)
                .putExtra("extraPadding", 0.05).putExtra("setPadding", true);
    }

    @Test
    public void documentErrorReviewShowsCaptureAndMessageAndRetakeAnswers21() throws IOException {
        HVErrorReviewScreenActivity screen = AppRun.start(HVErrorReviewScreenActivity.class, review(false));
        TextView docDesc = screen.findViewById(co.belrabex.hypersnapsdk.R.id.doc_desc_text);
        assertEquals("Photo is blurry", docDesc.getText().toString());
        assertEquals(View.GONE, screen.findViewById(co.belrabex.hypersnapsdk.R.id.desc_text).getVisibility());
        assertNotNull(((ImageView) screen.findViewById(co.belrabex.hypersnapsdk.R.id.review_image)).getDrawable());
        screen.findViewById(co.belrabex.hypersnapsdk.R.id.retake_button).performClick();
        assertEquals(21, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void faceErrorReviewShowsMessageAboveAndBackAnswers20() throws IOException {
        HVErrorReviewScreenActivity screen = AppRun.start(HVErrorReviewScreenActivity.class, review(true));
        TextView desc = screen.findViewById(co.belrabex.hypersnapsdk.R.id.desc_text);
        assertEquals("Photo is blurry", desc.getText().toString());
        assertEquals(View.INVISIBLE, screen.findViewById(co.belrabex.hypersnapsdk.R.id.doc_desc_text).getVisibility());
        assertNotNull(((ImageView) screen.findViewById(co.belrabex.hypersnapsdk.R.id.review_image)).getDrawable());
        screen.onBackPressed();
        assertEquals(20, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    private static Notification push(Bundle data) {
        Robolectric.setupService(PushMessagingService.class).onMessageReceived(new RemoteMessage(data));
        return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1002);
    }

    @Test
    public void receivedPushIsShownAndOpensTheApp() {
        Bundle data = new Bundle();
        data.putString("title", "EMI due");
        data.putString("message", "Your EMI is due on the 5th");
        Notification shown = push(data);
        assertEquals("EMI due", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your EMI is due on the 5th", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("EMI due", open.getStringExtra("title"));

        data.remove("message");
        shown = push(data);
        assertEquals(context().getString(R.string.app_name), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("EMI due", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
