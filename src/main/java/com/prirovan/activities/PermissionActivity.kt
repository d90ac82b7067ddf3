package com.prirovan.activities

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.prirovan.R
import com.prirovan.bottomsheets.AppLeaveBottomSheetFragment
import com.prirovan.utils.DialogUtil
import com.prirovan.utils.PermissionUtil
import com.prirovan.utils.PreferenceManager

/**
 * Requires the privacy checkbox before asking for permissions, then records completion and opens
 * login.
 */
class PermissionActivity : BaseActivity(), View.OnClickListener {

    private lateinit var cbPrivacyPolicy: CheckBox
    private lateinit var tvPrivacyPolicy: TextView

    /**
     * Called when the activity is first created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission)
        cbPrivacyPolicy = findViewById(R.id.cbPrivacyPolicy)
        tvPrivacyPolicy = findViewById(R.id.tvPrivacyPolicy)
        prepareLinks()
        findViewById<View>(R.id.btnContinue).setOnClickListener(this)
    }


    private fun prepareLinks() {
        val content1: String = getString(R.string.privacy_policy_content)
        val spannablePrivacyExpansion: SpannableString = SpannableString(content1)
        val privacyExpansionClickable: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent: Intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("url", "https://lender.example/terms")
                startActivity(intent)
            }
        }
        // Indices 11 to length-4 leave the first 11 and last 4 characters plain. setSpan throws if
        // the string is shorter than 15 characters.
        spannablePrivacyExpansion.setSpan(
            privacyExpansionClickable,
            11,
            spannablePrivacyExpansion.length - 4,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Same range as the clickable span, so the coloured text matches the tappable text.
        spannablePrivacyExpansion.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.colorAccent)),
            11,
            spannablePrivacyExpansion.length - 4,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvPrivacyPolicy.setText(spannablePrivacyExpansion)


        // clickable, coloured privacy policy link appended after the content
        val content2: String = getString(R.string.privacy_policy_link)
        // A leading space separates the link from the content; spans start at index 1 so the space
        // stays plain.
        val spannablePrivacyLink: SpannableString = SpannableString(" $content2")
        val privacyLinkClickable: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent: Intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("url", "https://lender.example/privacy_mobile")
                startActivity(intent)
            }
        }
        spannablePrivacyLink.setSpan(
            privacyLinkClickable,
            1,
            spannablePrivacyLink.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannablePrivacyLink.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.colorAccent)),
            1,
            spannablePrivacyLink.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )


        tvPrivacyPolicy.append(spannablePrivacyLink)
        // Without LinkMovementMethod the ClickableSpans receive no taps.
        tvPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance())
        tvPrivacyPolicy.setHighlightColor(
            ContextCompat.getColor(
                activity,
                R.color.colorAccent
            )
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // An empty result array means the request was cancelled; nothing happens then.
        if (grantResults.size > 0) {
            var allowed: Boolean = true
            val deniedPermissions: MutableList<String?> = ArrayList<String?>()
            val allDeniedPermissions: MutableList<String?> = ArrayList<String?>()
            var i: Int = 0
            val size: Int = grantResults.size
            while (i < size) {
                allowed = allowed && grantResults.get(i) == PackageManager.PERMISSION_GRANTED
                if (grantResults.get(i) != PackageManager.PERMISSION_GRANTED) {
                    allDeniedPermissions.add(permissions.get(i))
                    // A follow-up request is made only when some denial still allows a rationale;
                    // it includes every denied permission, so the system denies those it no longer
                    // prompts for and the next result falls through to the settings dialog.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            activity,
                            permissions.get(i)
                        )
                    ) {
                        deniedPermissions.add(permissions.get(i))
                    }
                }
                i++
            }
            if (!deniedPermissions.isEmpty()) {
                // Request code 1; this handler does not check requestCode, so any result comes
                // through the same path.
                PermissionUtil.requestPermissions(
                    activity,
                    PermissionUtil.listToArray(allDeniedPermissions),
                    1
                )
            } else {
                // No permission can be re-asked, but at least one is denied, so the user is sent
                // to settings.
                if (!allowed) {
                    DialogUtil.showSettingsDialog(activity)
                } else {
                    moveToNextActivity()
                }
            }
        }
    }

    override fun onClick(view: View) {
        if (cbPrivacyPolicy.isChecked) {
            // Moves on here only when askRequiredPermissions() returns true.
            if (askRequiredPermissions()) {
                moveToNextActivity()
            }
        } else {
            makeToast(getString(R.string.please_accept_terms_and_conditions))
        }
    }

    private fun moveToNextActivity() {
        // SplashActivity reads this flag to skip this screen on later launches.
        PreferenceManager.saveBoolean(activity, "permissions_completed", true)
        startActivity(Intent(activity, LoginActivity::class.java))
        // Finished so back from login does not return here.
        finish()
    }

    private fun callAppLeaveBottomSheet() {
        // show the bottom sheet
        val appLeaveBottomSheetFragment: AppLeaveBottomSheetFragment = AppLeaveBottomSheetFragment()
        appLeaveBottomSheetFragment.show(
            getSupportFragmentManager(),
            appLeaveBottomSheetFragment.getTag()
        )

    }

    override fun onBackPressed() {
        // Until "permissions_feedback" is true, back shows the bottom sheet instead of the exit
        // confirmation.
        if (!PreferenceManager.getBoolean(activity, "permissions_feedback")) {
            callAppLeaveBottomSheet()
        } else {
            AlertDialog.Builder(this).setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", { dialogInterface, i ->
                    activity.finish()
                })
                .setNegativeButton("No", null)
                .show()
        }

    }
}
