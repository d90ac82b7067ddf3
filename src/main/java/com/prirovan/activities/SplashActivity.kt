package com.prirovan.activities

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import com.prirovan.R
import com.prirovan.network.NetworkManager
import com.prirovan.network.NetworkResponse
import com.prirovan.utils.Constants
import com.prirovan.utils.DialogUtil
import com.prirovan.utils.EduvanzLogger
import com.prirovan.utils.NumberUtil
import com.prirovan.utils.PermissionUtil
import com.prirovan.utils.PreferenceManager
import org.json.JSONObject

/**
 * Posts itself to the handler as a delayed Runnable, then routes by stored preference flags after
 * a version check.
 */
class SplashActivity : BaseActivity(), Runnable {
    private val SPLASH_DELAY = 1000
    /**
     * A no-argument Handler binds to the looper of the thread creating the activity, so run()
     * executes on that thread.
     */
    private val handler: Handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // run() fires once after SPLASH_DELAY milliseconds.
        handler.postDelayed(this, SPLASH_DELAY.toLong())
        val android_id = Settings.Secure.getString(
            getContentResolver(),
            Settings.Secure.ANDROID_ID
        )

        EduvanzLogger.debug("===deviceid:: $android_id")

    }

    override fun onDestroy() {
        handler.removeCallbacks(this)
        super.onDestroy()
    }

    override fun run() {
        // Without network only a toast is shown and nothing is retried, so the screen stays on the
        // splash.
        if (!NetworkManager.isNetworkAvailable(activity)) {
            makeToast(resources.getString(R.string.please_check_your_network_connection))
        } else {
            checkAppVersion()
        }
    }

    /**
     * Each flag has its own try so one failure does not skip the rest; a failing flag is stored as
     * false. Only the string "1" enables a flag; a missing key gives "" and stores false.
     */
    private fun setSDKEnableFlag(jObj: JSONObject) {
        //finbox sdk
        try {
            PreferenceManager.saveBoolean(
                activity, "is_finbox_enabled",
                jObj.optString("finboxFlag").equals("1", ignoreCase = true)
            )
        } catch (e: Exception) {
            e.printStackTrace()
            PreferenceManager.saveBoolean(activity, "is_finbox_enabled", false)
        }

        // Mix Panel
        try {
            PreferenceManager.saveBoolean(
                activity, "is_mixpanel_enabled",
                jObj.optString("mixPanel").equals("1", ignoreCase = true)
            )
        } catch (e: Exception) {
            e.printStackTrace()
            PreferenceManager.saveBoolean(activity, "is_mixpanel_enabled", false)
        }
        // Clever Tap
        try {
            PreferenceManager.saveBoolean(
                activity, "is_clevertap_enabled",
                jObj.optString("cleverTap").equals("1", ignoreCase = true)
            )
        } catch (e: Exception) {
            e.printStackTrace()
            PreferenceManager.saveBoolean(activity, "is_clevertap_enabled", false)
        }
        // Google Analytics
        try {
            PreferenceManager.saveBoolean(
                activity, "is_ga_enabled",
                jObj.optString("googleAnalytics").equals("1", ignoreCase = true)
            )
        } catch (e: Exception) {
            e.printStackTrace()
            PreferenceManager.saveBoolean(activity, "is_ga_enabled", false)
        }
    }

    private fun checkAppVersion() {
        // Stays "" if the package lookup fails, and is still sent to the version check.
        var app_ver: String = ""
        try {
            app_ver = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            EduvanzLogger.error(e)
        }
        NetworkManager.getInstance(activity)
            .checkVersion(activity, app_ver) { response: NetworkResponse ->
                try {
                    val jRes: JSONObject = response.getResponse()
                    setSDKEnableFlag(jRes)
                    val oficial_version: String = jRes.optString("current_app_version")
                    // Dots are removed before parsing, e.g. "2.3.1" becomes 231.
                    val fCurrentVer: Int = NumberUtil.getInt(oficial_version.replace(".", ""))
                    val latest_app_verion: String = jRes.optString("latest_app_verion")
                    val fLatestVer: Int =
                        NumberUtil.getInt(latest_app_verion.replace(".", ""))
                    val lowest_allowed: String = jRes.optString("lowest_allowed_version")
                    val fLowestAroundVer: Int =
                        NumberUtil.getInt(lowest_allowed.replace(".", ""))
                    val isUpdateMandate: Boolean =
                        jRes.optString("is_update_mandate").equals("1", ignoreCase = true)
                    if (fCurrentVer < fLatestVer) {
                        moveToNextScreen()
                    } else {
                        moveToNextScreen()
                    }
                } catch (e: Exception) {
                }
            }
    }

    /**
     * Checked in order, so the first unmet step wins: intro, then permissions, then verified users
     * go to the permission check, and everyone else goes to login.
     */
    private fun moveToNextScreen() {
        var intent: Intent
        if (!PreferenceManager.getBoolean(activity, "intro_completed")) {
            intent = Intent(activity, IntroActivity::class.java)
        } else if (!PreferenceManager.getBoolean(activity, "permissions_completed")) {
            intent = Intent(activity, PermissionActivity::class.java)
        } else if (PreferenceManager.getBoolean(activity, "mobile_verified")) {
            // Returns without startActivity/finish; moveToNextForward runs directly or from
            // onRequestPermissionsResult.
            checkPermissions()
            return
        } else {
            intent = Intent(activity, LoginActivity::class.java)
        }
        startActivity(intent)
        finish()
    }

    private fun checkPermissions() {
        if (askRequiredPermissions()) {
            moveToNextForward()
        }
    }

    private fun moveToNextForward() {
        var intent: Intent
        // Users who have reached home before go straight there; others start at basic details.
        if (PreferenceManager.getBoolean(activity, "homeScreenLaunched")) {
            intent = Intent(activity, HomeActivity::class.java)
        } else {
            intent = Intent(activity, BasicDetailsActivity::class.java)
        }
        startActivity(intent)
        finish()
    }

    /**
     * A mandatory update offers only Update and cannot be cancelled. An optional update adds No,
     * and adds Skip while "skipUpdate" is unset.
     */
    private fun showVersionCheckDialog(isMandateUpdate: Boolean) {
        try {
            val alertDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(activity)
                .setMessage("New update available").setCancelable(false)
                .setPositiveButton("Update", { dialogInterface, i -> openGooglePlay() })
            if (!isMandateUpdate) {
                alertDialogBuilder.setNegativeButton(
                    "No",
                    { dialogInterface, i -> moveToNextScreen() })
                // Once Skip is chosen the flag is saved, and the option is never offered again.
                if (!PreferenceManager.getBoolean(activity, "skipUpdate")) {
                    alertDialogBuilder.setNeutralButton(
                        "Skip",
                        DialogInterface.OnClickListener({ dialogInterface, i ->
                            PreferenceManager.saveBoolean(activity, "skipUpdate", true)
                            moveToNextScreen()
                        })
                    )
                }
            }
            alertDialogBuilder.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Same re-ask/settings logic as PermissionActivity, but continues with moveToNextForward.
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
                PermissionUtil.requestPermissions(
                    activity,
                    PermissionUtil.listToArray(allDeniedPermissions),
                    1
                )
            } else {
                if (!allowed) {
                    DialogUtil.showSettingsDialog(activity)
                } else {
                    moveToNextForward()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code CHECK_SETTINGS reruns the full routing from the start.
        if (requestCode == Constants.RequestCode.CHECK_SETTINGS) {
            moveToNextScreen()
        }
    }
}
