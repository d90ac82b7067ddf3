package com.prirovan.activities

import android.Manifest
import android.accounts.AccountManager
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Paint
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.prirovan.R
import com.prirovan.adapters.NotificationAdapter
import com.prirovan.adapters.PagerAdapter
import com.prirovan.app.PriroVan
import com.prirovan.bottomsheets.LocationBottomSheet
import com.prirovan.bottomsheets.NachInfoBottomSheet
import com.prirovan.bottomsheets.NudgesBottomSheetFragment
import com.prirovan.bottomsheets.PendingAppBottomSheetFragment
import com.prirovan.fragments.BannerFragment
import com.prirovan.model.applicationlist.Application
import com.prirovan.model.mNotification
import com.prirovan.network.NetworkManager
import com.prirovan.network.NetworkResponse
import com.prirovan.utils.CommonUtil
import com.prirovan.utils.DeviceUtil
import com.prirovan.utils.DialogUtil
import com.prirovan.utils.EduvanzLogger
import com.prirovan.utils.LocationUtil
import com.prirovan.utils.NudgeUtil
import com.prirovan.utils.NumberUtil
import com.prirovan.utils.PermissionUtil
import com.prirovan.utils.PreferenceManager
import com.prirovan.utils.StringUtil
import com.prirovan.utils.UserEmailFetcher
import com.prirovan.views.EduvanzTextView
import com.google.android.gms.common.AccountPicker
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.ActivityResult
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

import java.io.IOException
import java.util.Locale

import org.json.JSONException


private const val TAG = "SplashActivity"
private const val REQUEST_UPDATE = 100
 /**
  * Top-level and mutable, so one value is shared across the whole process.
  */
 var APP_UPDATE_TYPE_SUPPORTED = 0

class HomeActivity : BaseNavigationActivity(), View.OnClickListener {
    var reviewInfo: ReviewInfo? = null
    var manager: ReviewManager? = null
    private var adapter: PagerAdapter? = null
    private var viewPager: ViewPager? = null
    lateinit var tvNachInfo: EduvanzTextView
    private var isGPSEnabled: Boolean? = null
    var permissions = ArrayList<String>()
    var userEmail: List<String>? = null
    var EmailCaptureType: String = "before_google"
    private val pendingsList: MutableList<Application> = ArrayList()
    var recyclerView: RecyclerView? = null
    var progressBar: ProgressBar? = null
    var notificationAdapter: NotificationAdapter? = null
    var mNotificationList: MutableList<mNotification>? = null
    var notificationTotal = 0
    var imageDialog: AlertDialog? = null
    lateinit var locationBottomSheet: LocationBottomSheet
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSubContentView(R.layout.activity_home)
        // This records that home has been reached at least once.
        PreferenceManager.saveBoolean(activity, "homeScreenLaunched", true)
        initViews()
        setViewPager()
        getBannerData()
        // The badge stays blank until getNotificationCount answers.
        etNotificationCount.text = ""
        try {
            intent.extras?.let {
                isFromLogin = it.getString("isFromLogin")
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
        askPermissionLocationn()
        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.READ_PHONE_STATE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // The phone-state permission is asked for early so device identifiers can be read when
            // location is uploaded.
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.READ_PHONE_STATE),
                100
            )
        }
        init()
        // init() must run first so the location objects exist. At this point there is no location
        // yet, so the UI update inside does nothing.
        restoreValuesFromBundle(savedInstanceState)
        try {
            // The nudge check runs only when the nudge delay is at least 1 and fewer than 3 nudges
            // have been counted.
            if ((NudgeUtil.getNudgeDelay(activity) >= 1) && PreferenceManager.getInt(activity, "nudgecount") < 3) {
                getNudgeStatus(EmailCaptureType)
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
        // The review manager must exist before Review() is called.
        manager = ReviewManagerFactory.create(this@HomeActivity)
        CommonUtil.createUser(activity)

        checkAppVersion()
        CommonUtil.UpdateCleverTap(activity)

    }

    private fun checkAppVersion() {
        var pInfo: PackageInfo? = null
        // This stays an empty string if the package lookup fails, and the server is still asked
        // with that value.
        var currentVersion: String?="";
        try {
            pInfo = packageManager.getPackageInfo(packageName, 0)
            currentVersion = pInfo.versionName

        } catch (e: PackageManager.NameNotFoundException) {
            EduvanzLogger.error(e)
        }
        NetworkManager.getInstance(activity).checkVersion(activity, currentVersion) {

            try {

                val response = it.response
                // Version strings are compared as plain integers after the dots are removed. For
                // example "1.2.3" becomes 123, so an app at 1.2.3 with latest 1.2.4 (124) is
                // offered an update.
                val current_app_version =
                    NumberUtil.getInt(response.optString("current_app_version").replace(".", ""))
                val latest_app_verion =
                    NumberUtil.getInt(response.optString("latest_app_verion").replace(".", ""))
                val lowest_allowed_version = NumberUtil.getInt(
                    response.optString("lowest_allowed_version").replace(".", "")
                )
                val is_update_mandate =
                    response.optString("is_update_mandate").equals("1", true)

                // An update is offered only when the installed version is below the latest one. It
                // is immediate when the installed version is at or below the lowest allowed
                // version, or when is_update_mandate is "1" (any case). Otherwise it is flexible.
                if (current_app_version < latest_app_verion) {
                    if (current_app_version <= lowest_allowed_version || is_update_mandate) {
                        APP_UPDATE_TYPE_SUPPORTED = AppUpdateType.IMMEDIATE
                    } else {
                        APP_UPDATE_TYPE_SUPPORTED = AppUpdateType.FLEXIBLE
                    }
                    checkForUpdates()
                }

            } catch (e: Exception) {

            }
        }

        CommonUtil.UpdateCleverTap(activity)

    }


    private fun checkForUpdates() {
        // Creates instance of the manager.
        val appUpdateManager = AppUpdateManagerFactory.create(baseContext)
        // Returns a task that provides the update info.
        val appUpdateInfo = appUpdateManager.appUpdateInfo
        // Handles the update once the info is available.
        appUpdateInfo.addOnSuccessListener {
            handleUpdate(appUpdateManager, appUpdateInfo)
        }
    }

    private fun handleUpdate(
        appUpdateManager: AppUpdateManager, appUpdateInfo: Task<AppUpdateInfo>
    ) {
        // IMMEDIATE selects the blocking flow and FLEXIBLE the banner. Any other value leaves
        // the update alone.
        if (APP_UPDATE_TYPE_SUPPORTED == AppUpdateType.IMMEDIATE) {
            handleImmediateUpdate(appUpdateManager, appUpdateInfo)
        } else if (APP_UPDATE_TYPE_SUPPORTED == AppUpdateType.FLEXIBLE) {
            handleFlexibleUpdate(appUpdateManager, appUpdateInfo)
        }
    }

    private fun handleImmediateUpdate(
        appUpdateManager: AppUpdateManager, appUpdateInfo: Task<AppUpdateInfo>
    ) {
        // DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS is accepted too, so an immediate update that was
        // interrupted, for example by the app being killed, is resumed rather than skipped.
        if (appUpdateInfo.result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE ||
            appUpdateInfo.result.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
        ) {
            if (appUpdateInfo.result.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                // The result of this flow comes back to onActivityResult under REQUEST_UPDATE.
                appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo.result,
                    AppUpdateType.IMMEDIATE,
                    this,
                    REQUEST_UPDATE
                )
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun handleFlexibleUpdate(
        appUpdateManager: AppUpdateManager, appUpdateInfo: Task<AppUpdateInfo>
    ) {
        // If an in-app update is already running, resume the update.
        if (appUpdateInfo.result.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS &&
            appUpdateInfo.result.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
        ) {
            handleImmediateUpdate(appUpdateManager, appUpdateInfo)
            return
        }
        if (appUpdateInfo.result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE ||
            appUpdateInfo.result.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
        ) {
            if (appUpdateInfo.result.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                findViewById<LinearLayout>(R.id.linUpdate).visibility = View.VISIBLE
                setUpdateAction(appUpdateManager, appUpdateInfo)
            }
        }
    }

    private fun setUpdateAction(
        appUpdateManager: AppUpdateManager, appUpdateInfo: Task<AppUpdateInfo>
    ) {
        // The install listener is created and registered only when the user taps the update
        // action. It is registered before the flow starts so that no status change is missed.
        findViewById<EduvanzTextView>(R.id.tvUpdate).setOnClickListener { _: View? ->
            updateListener = InstallStateUpdatedListener { state: InstallState ->
                val linUpdate = findViewById<LinearLayout>(R.id.linUpdate)
                val linStatus = findViewById<LinearLayout>(R.id.linStatus)
                val tvStatus = findViewById<EduvanzTextView>(R.id.tvStatus)
                linUpdate.visibility = View.GONE
                linStatus.visibility = View.VISIBLE
                when (state.installStatus()) {
                    InstallStatus.DOWNLOADED -> {
                        tvStatus.text = getString(R.string.info_installing)
                        launchRestartDialog(appUpdateManager)
                    }
                    InstallStatus.DOWNLOADING -> tvStatus.text =
                        getString(R.string.info_downloading)
                    // On failure or an unknown status the update row is shown again so the user
                    // can retry.
                    InstallStatus.FAILED, InstallStatus.UNKNOWN -> {
                        tvStatus.text = getString(R.string.info_failed)
                        linUpdate.visibility = View.VISIBLE
                    }
                    InstallStatus.INSTALLING -> tvStatus.text = getString(R.string.info_installing)
                    InstallStatus.INSTALLED -> {
                        tvStatus.text = getString(R.string.info_installed)
                        // The listener is removed only once the install finishes. Until then it
                        // keeps receiving every status change.
                        appUpdateManager.unregisterListener(updateListener)
                    }
                    InstallStatus.PENDING -> tvStatus.text = getString(R.string.info_pending)
                    InstallStatus.CANCELED -> tvStatus.text = getString(R.string.info_canceled)
                    else -> tvStatus.text = getString(R.string.info_restart)
                }
            }
            appUpdateManager.registerListener(updateListener)
            appUpdateManager.startUpdateFlowForResult(
                appUpdateInfo.result,
                AppUpdateType.FLEXIBLE,
                this,
                REQUEST_UPDATE
            )
        }
    }

    /**
     * Dialog to ask user confirmation to restart after update has been downloaded.
     */
    private fun launchRestartDialog(appUpdateManager: AppUpdateManager) {
        // The dialog cannot be cancelled, so the downloaded update waits until the user taps
        // restart.
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.update_title))
            .setMessage(getString(R.string.update_message))
            .setCancelable(false)
            .setPositiveButton(getString(R.string.action_restart)) { dialog: DialogInterface?, which: Int ->
                appUpdateManager.completeUpdate()
                // The activity relaunches itself with its own intent. The zero transitions
                // suppress the animation, so the restart is not visible.
                finish()
                startActivity(intent)
                overridePendingTransition(0, 0)
            }
            .create()
            .show()
    }

    /**
     * This is assigned only inside the tvUpdate click handler, so reading it before the first tap
     * throws.
     */
    private lateinit var updateListener: InstallStateUpdatedListener

    private var mFusedLocationClient: FusedLocationProviderClient? = null
    private var mSettingsClient: SettingsClient? = null
    private var mLocationRequest: LocationRequest? = null
    private var mLocationSettingsRequest: LocationSettingsRequest? = null
    private var mLocationCallback: LocationCallback? = null
    private var mCurrentLocation: Location? = null
    private var mRequestingLocationUpdates: Boolean? = null
    var strLocReqId = ""

    fun askPermissionLocationn(): Boolean {
        var flgPermission = true
        // Check for permissions
        for (permission in permissionsLoc) {
            // The check stops at the first missing permission. It returns true only when every
            // entry in permissionsLoc is granted, and an empty list counts as granted.
            flgPermission = flgPermission and PermissionUtil.checkPermission(this, permission)
            if (!flgPermission) {
                break
            }
        }

        // If permissions are not allowed, request for permissions.
        if (!flgPermission) {
            // This request uses code 1, which is separate from the READ_PHONE_STATE request (100)
            // made in onCreate.
            PermissionUtil.requestPermissions(this, permissionsLoc, 1)
        }
        return flgPermission
    }

    fun Review() {
        // manager is created in onCreate, so this must not run before then.
        val request = manager!!.requestReviewFlow()
        request.addOnCompleteListener { task1: Task<ReviewInfo?> ->
            if (task1.isSuccessful) {
                reviewInfo = task1.result
                val flow =
                    manager!!.launchReviewFlow(
                        this@HomeActivity,
                        reviewInfo!!
                    )
                flow.addOnFailureListener {
                    CommonUtil.makeToast(
                        activity,
                        "Rating Failed"
                    )
                }.addOnCompleteListener { task: Task<Void?>? ->
                    EmailCaptureType = "after_google"
                    val extrParams: MutableMap<String, Any?> =
                        HashMap()
                    extrParams["sdnt_id"] =
                        PreferenceManager.getString(activity, "studentId")
                    // userEmail.toString() sends the list form, for example [a@b], or the text
                    // "null" when no email was captured.
                    extrParams["email"] = userEmail.toString()
                    extrParams["stage"] = EmailCaptureType
                    NudgeUtil.updateUserEmail(activity, extrParams, userEmail.toString())
                    CommonUtil.makeToast(
                        activity,
                        "Review Completed, Thank You!"
                    )
                }
            }
        }.addOnFailureListener {
            Toast.makeText(
                this@HomeActivity,
                "In-App Request Failed",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun init() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        mSettingsClient = LocationServices.getSettingsClient(this)
        // Every fix goes through updateLocationUI, which stops updates after the first one, so
        // updates behave as a one-shot request.
        mLocationCallback =
            object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    super.onLocationResult(locationResult)
                    mCurrentLocation = locationResult.lastLocation
                    updateLocationUI()
                }
            }
        // Updates start off. This must be set before onSaveInstanceState reads it with !!.
        mRequestingLocationUpdates = false
        // Updates come every 10 s, or as often as every 5 s, at high accuracy.
        mLocationRequest = LocationRequest()
        mLocationRequest!!.interval = UPDATE_INTERVAL_IN_MILLISECONDS
        mLocationRequest!!.fastestInterval = FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS
        mLocationRequest!!.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        val builder = LocationSettingsRequest.Builder()
        builder.addLocationRequest(mLocationRequest!!)
        mLocationSettingsRequest = builder.build()
    }

    private fun getGeoTaggingData() {
        DialogUtil.showProgressDialog(activity)
        NetworkManager.getInstance(activity)
            .getGeoTaggingData(activity) {
                DialogUtil.dismissProgressDialog()
                if (it.isSuccess) {
                    // Once the geo-tag check has answered, whether it succeeded or failed, the
                    // screen no longer counts as opened from login.
                    isFromLogin = "false"
                    if (it.response.has("geoData")) {
                        try {
                            strLocReqId = it.response.getJSONObject("geoData").optString("id")
                            // Location is collected only when the server sets request_location to
                            // "1". Its id is kept in strLocReqId so the upload can be matched to
                            // this request.
                            if (it.response.getJSONObject("geoData").optString("request_location")
                                    .equals(
                                        "1",
                                        true
                                    )
                            ) {
                                // With GPS on, the permission and location flow starts directly.
                                // With GPS off, the bottom sheet is shown first.
                                if (checkIfGPSEnabled()) {
                                    // Dexter for Location
                                    startLocationButtonClick()
                                } else {
                                    callLocationBottomSheet()
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else {
                        // locationBottomSheet is lateinit and exists only after
                        // callLocationBottomSheet. This catch covers the case where no sheet was
                        // ever shown.
                        try {
                            locationBottomSheet.bottomSheetDialog.dismiss()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    isFromLogin = "false"
                }
            }
    }

    private fun putGeoTaggingData(
        locReqId: String,
        latitude: String,
        longitude: String,
        address: String,
        ipaddress: String,
        imei: String,
        imei2: String,
        deviceName: String
    ) {
        DialogUtil.showProgressDialog(activity)
        NetworkManager.getInstance(activity)
            .putGeoTaggingData(
                activity,
                locReqId,
                latitude,
                longitude,
                address,
                ipaddress,
                imei,
                imei2,
                deviceName
            ) {
                DialogUtil.dismissProgressDialog()
                if (it.isSuccess) {
                    try {
                        locationBottomSheet.bottomSheetDialog.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
    }

    private fun restoreValuesFromBundle(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // The flag is saved under the same key in onSaveInstanceState.
            if (savedInstanceState.containsKey("is_requesting_updates")) {
                mRequestingLocationUpdates =
                    savedInstanceState.getBoolean("is_requesting_updates")
            }
        }
        updateLocationUI()
    }

    /**
     * This does nothing until a location fix exists, so calling it from restoreValuesFromBundle,
     * or after a failed settings check, is harmless.
     */
    private fun updateLocationUI() {
        if (mCurrentLocation != null) {
            try {
                // Updates are stopped on the first fix, so each geo-tag request sends one
                // location.
                stopLocationButtonClick()
                DialogUtil.dismissProgressDialog()
                val geocoder = Geocoder(this, Locale.getDefault())
                var addresses: List<Address>? = null
                try {
                    // The geocoder asks for at most one address. An IOException, for example when
                    // no geocoding backend is reachable, leaves addresses null.
                    addresses = geocoder.getFromLocation(
                        mCurrentLocation!!.latitude,
                        mCurrentLocation!!.longitude,
                        1
                    )
                } catch (ioException: IOException) {
                    ioException.printStackTrace()
                }

                // Handle case where no address was found
                var address = ""
                try {
                    // If the list is null or empty the address becomes "". An empty list throws on
                    // get(0) and is caught below.
                    address = addresses?.get(0)?.getAddressLine(0) ?: ""
                } catch (e: Exception) {
                    DialogUtil.dismissProgressDialog()
                    e.printStackTrace()
                }
                try {
                    var imei1 = ""
                    var imei2 = ""
                    val mTelephonyManager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
                    // Device identifiers are read only with READ_PHONE_STATE granted. Without it
                    // both values stay empty.
                    if (ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.READ_PHONE_STATE
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                    } else {
                        imei1 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            try {
                                // If reading the identifier throws, for example a
                                // SecurityException on newer Android versions, ANDROID_ID is sent
                                // in its place.
                                mTelephonyManager.getImei(0) ?: ""
                            } catch (e: Exception) {
                                Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
                            }
                        } else {
                            try {
                                mTelephonyManager.deviceId
                            } catch (e: Exception) {
                                Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
                            }
                        }
                        try {
                            // The second slot is read only on API 26 and above. Below that it is
                            // sent empty.
                            imei2 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                mTelephonyManager.getImei(1)
                            } else {
                                ""
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    val ipAddress = DeviceUtil.getIPAddress(true)
                    var modelName = ""
                    try {
                        modelName = Build.MODEL
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    putGeoTaggingData(
                        strLocReqId,
                        mCurrentLocation!!.latitude.toString(),
                        mCurrentLocation!!.longitude.toString(),
                        address,
                        ipAddress,
                        imei1,
                        imei2,
                        modelName
                    )
                    // The sheet is dismissed even before the upload returns. Because
                    // locationBottomSheet is lateinit, this throws when no sheet was ever created,
                    // and the outer catch absorbs it.
                    locationBottomSheet.bottomSheetDialog.dismiss()
                } catch (e: Exception) {
                    locationBottomSheet.bottomSheetDialog.dismiss()
                }
            } catch (e: Exception) {
                DialogUtil.dismissProgressDialog()
                e.printStackTrace()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        try {
            outState.putBoolean(
                "is_requesting_updates",
                mRequestingLocationUpdates!!
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startLocationUpdate() {
        // Location settings are checked before any updates are requested, because the settings
        // request was built from this same LocationRequest.
        mSettingsClient
            ?.checkLocationSettings(mLocationSettingsRequest!!)
            ?.addOnSuccessListener(this) { locationSettingsResponse: LocationSettingsResponse? ->
                if (ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) !=
                    PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) !=
                    PackageManager.PERMISSION_GRANTED
                ) {
                    return@addOnSuccessListener
                }
                // Updates arrive on the looper of the calling thread. Here that is the main
                // thread, because the success listener runs there.
                mFusedLocationClient!!.requestLocationUpdates(
                    mLocationRequest!!,
                    mLocationCallback!!, Looper.myLooper()!!
                )
                updateLocationUI()
            }
            ?.addOnFailureListener(this) { e: Exception ->
                val statusCode = (e as ApiException).statusCode
                when (statusCode) {
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                        // Location settings are not satisfied. But could be fixed by showing the
                        // user a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the
                            // result in onActivityResult().
                            val rae = e as ResolvableApiException
                            // This shows the system dialog that turns location on. Its result
                            // arrives in onActivityResult under REQUEST_CHECK_SETTINGS.
                            rae.startResolutionForResult(
                                this,
                                REQUEST_CHECK_SETTINGS
                            )
                        } catch (sie: IntentSender.SendIntentException) {
                        }
                    }
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                        val errorMessage =
                            "Location settings are inadequate, and cannot be fixed here. Fix in Settings."
                        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
                    }
                }
                updateLocationUI()
            }
    }

    fun checkIfGPSEnabled(): Boolean {
        if (LocationUtil.isGpsEnabled(this)) {
            isGPSEnabled = true
        } else {
            isGPSEnabled = false
        }
        // The result is also cached in isGPSEnabled.
        return isGPSEnabled!!
    }

    fun startLocationButtonClick() {
        Dexter.withActivity(this)
            .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            .withListener(
                object : PermissionListener {
                    // Only fine location is requested here. Once it is granted, updates start
                    // through the settings check.
                    override fun onPermissionGranted(response: PermissionGrantedResponse) {
                        mRequestingLocationUpdates = true
                        isGPSEnabled = true
                        startLocationUpdate()
                    }

                    override fun onPermissionDenied(response: PermissionDeniedResponse) {
                        // check for permanent denial of any permission
                        if (response.isPermanentlyDenied) {
                            // navigate user to app settings
                            openSettings()
                            isGPSEnabled = false
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permission: PermissionRequest,
                        token: PermissionToken
                    ) {
                        // The request continues without showing a rationale first.
                        token.continuePermissionRequest()
                    }
                }
            )
            .check()
    }

    private fun openSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // This page is opened for the literal package "com.prirovan", which must match
        // the installed package name.
        val uri = Uri.fromParts(
            "package",
            "com.prirovan", null
        )
        intent.data = uri
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    fun stopLocationButtonClick() {
        mRequestingLocationUpdates = false
        stopLocationUpdates()
    }

    fun stopLocationUpdates() {
        // mLocationCallback is set together with the client in init, so it is non-null whenever
        // the client is.
        if (mFusedLocationClient != null) {
            mFusedLocationClient!!
                .removeLocationUpdates(mLocationCallback!!)
                .addOnCompleteListener(this) { }
        }
    }

    override fun onResume() {
        super.onResume()

        // The selected application's ids are cleared each time home is shown, so later screens
        // start from what the user picks next.
        deleteSelectedApplications()
        // The geo-tag check runs on every resume, including when returning from settings or the
        // location sheet.
        getGeoTaggingData()
        getNotificationCount()
        try {
            imageDialog!!.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Email capture runs only until an email is stored under "nudgeemail". With no device
        // accounts, the Google account picker is shown.
        if (PreferenceManager.getString(activity, "nudgeemail").equals("", true)) {
            userEmail = ArrayList()
            userEmail = UserEmailFetcher.getAccounts(this)
            if (userEmail != null) {
                if (userEmail!!.size < 1) {
                    pickUserAccount()
                }
            } else {
                pickUserAccount()
            }

            if (userEmail != null && userEmail!!.size > 0) {
                val extrParams: MutableMap<String, Any?> =
                    HashMap()
                extrParams["sdnt_id"] =
                    PreferenceManager.getString(
                        activity,
                        "studentId"
                    )
                extrParams["mobile"] =
                    PreferenceManager.getString(
                        activity,
                        "mobileNumber"
                    )
                extrParams["email"] = userEmail.toString()
                // The first capture is sent as stage "new_student" and includes the mobile number.
                extrParams["stage"] = "new_student"
                NudgeUtil.updateUserEmail(
                    activity,
                    extrParams,
                    userEmail.toString()
                )
            }
        }
    }

    fun getNudgeStatus(emailCaptureType: String) {
        val extParams: MutableMap<String, Any?> = HashMap()
        extParams["sdnt_id"] = PreferenceManager.getString(activity, "studentId")
        extParams["stage"] = "is_exist"
        DialogUtil.showProgressDialog(activity)
        NetworkManager.getInstance(activity)
            .updateNudgeStatus(
                activity,
                extParams
            ) { response: NetworkResponse ->
                DialogUtil.dismissProgressDialog()
                try {
                    // Only a "success" value of "1" captures the email and shows the nudge sheet.
                    if (response.response.has("success")) {
                        if (response.response.optString("success").equals("1", ignoreCase = true)) {
                            userEmail = ArrayList()
                            userEmail = UserEmailFetcher.getAccounts(this)
                            if (userEmail != null) {
                                if (userEmail!!.size < 1) {
                                    pickUserAccount()
                                }
                            } else {
                                pickUserAccount()
                            }
                            if (userEmail!!.size > 0) {
                                val extrParams: MutableMap<String, Any?> =
                                    HashMap()
                                extrParams["sdnt_id"] =
                                    PreferenceManager.getString(
                                        activity,
                                        "studentId"
                                    )
                                extrParams["email"] = userEmail.toString()
                                extrParams["stage"] = emailCaptureType
                                NudgeUtil.updateUserEmail(
                                    activity,
                                    extrParams,
                                    userEmail.toString()
                                )
                            }
                            callNudgeBottomSheet()
                        }
                    }
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
    }

    fun pickUserAccount() {
        // Only Google accounts are offered, and the picker is skipped when it is not required
        // (alwaysPromptForAccount is false). The result returns under code 123.
        val accountTypes = arrayOf("com.google")
        val intent = AccountPicker.newChooseAccountIntent(
            null,
            null,
            accountTypes,
            false,
            null,
            null,
            null,
            null
        )
        startActivityForResult(intent, 123)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 123 && resultCode == RESULT_OK) {
            val emails = ArrayList<String>()
            // The account name is wrapped in literal double quotes. The list then prints as
            // ["a@b"], which is the form sent as the email value.
            emails.add("\"" + data!!.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) + "\"")
            userEmail = emails
            // Before any email is stored, the capture is sent as "new_student" with the mobile
            // number. After that it uses the current EmailCaptureType and no mobile.
            if (PreferenceManager.getString(activity, "nudgeemail").equals("", true)) {
                val extrParams: MutableMap<String, Any?> =
                    HashMap()
                extrParams["sdnt_id"] =
                    PreferenceManager.getString(
                        activity,
                        "studentId"
                    )
                extrParams["mobile"] =
                    PreferenceManager.getString(
                        activity,
                        "mobileNumber"
                    )
                extrParams["email"] = userEmail.toString()
                extrParams["stage"] = "new_student"
                NudgeUtil.updateUserEmail(
                    activity,
                    extrParams,
                    userEmail.toString()
                )
            } else {
                val extrParams: MutableMap<String, Any?> =
                    HashMap()
                extrParams["sdnt_id"] =
                    PreferenceManager.getString(
                        activity,
                        "studentId"
                    )
                extrParams["email"] = userEmail.toString()
                extrParams["stage"] = EmailCaptureType
                NudgeUtil.updateUserEmail(
                    activity,
                    extrParams,
                    userEmail.toString()
                )
            }
        }
        // REQUEST_UPDATE carries the result of an in-app update flow. RESULT_OK means "updated"
        // for the immediate flow and "download started" for the flexible one.
        if (REQUEST_UPDATE == requestCode) {
            Log.d(
                "SplashActivity",
                "Updated ended. Result code=$resultCode"
            )
            when (resultCode) {
                RESULT_OK -> if (APP_UPDATE_TYPE_SUPPORTED == AppUpdateType.IMMEDIATE) {
                    Toast.makeText(
                        baseContext, R.string.toast_updated,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        baseContext, R.string.toast_started,
                        Toast.LENGTH_SHORT
                    ).show()
                }
                RESULT_CANCELED -> {
                    Toast.makeText(
                        baseContext, R.string.toast_cancelled,
                        Toast.LENGTH_SHORT
                    ).show()
                    // A cancelled immediate update asks again, so a mandatory update cannot be
                    // dismissed for good.
                    if (APP_UPDATE_TYPE_SUPPORTED == AppUpdateType.IMMEDIATE) {
                        checkForUpdates()
                    }
                }
                ActivityResult.RESULT_IN_APP_UPDATE_FAILED -> Toast.makeText(
                    baseContext, R.string.toast_failed,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

    }

    companion object {
        // Location update intervals in milliseconds
        private const val UPDATE_INTERVAL_IN_MILLISECONDS: Long =
            10000
        private const val FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS: Long =
            5000
        // Apart from REQUEST_UPDATE, so a GPS result is not taken for an update result.
        private const val REQUEST_CHECK_SETTINGS = 101
    }

    private fun getNotificationCount() {
        if (!NetworkManager.isNetworkAvailable(activity)) {
            CommonUtil.makeToast(
                activity,
                activity.resources.getString(R.string.please_check_your_network_connection)
            )
        } else {
            DialogUtil.showProgressDialog(activity)
            NetworkManager.getInstance(activity)
                .getNotificationCount(activity) {
                    DialogUtil.dismissProgressDialog()
                    if (it.isSuccess) {
                        val result = it.response.optJSONObject("result")
                        if (result != null) {
                            val count = result.optString("unreadNoticationCount")
                            // A positive count shows the badge and makes the bell clickable. Zero
                            // hides the badge.
                            if (count.toInt() > 0) {
                                etNotificationCount.text = count
                                etNotificationCount.visibility = View.VISIBLE
                                ivNotification.isClickable = true
                            } else {
                                etNotificationCount.visibility = View.GONE
                            }
                        }
                    }
                }
        }
    }

    fun displayImagePopup() {
        try {
            imageDialog = AlertDialog.Builder(this).create()
            val inflater = LayoutInflater.from(this)
            val imagelayout: View =
                inflater.inflate(R.layout.dialog_notification, null)
            recyclerView = imagelayout.findViewById<RecyclerView>(R.id.recycler_beat_view)
            progressBar = imagelayout.findViewById<ProgressBar>(R.id.progressBar)
            val window: Window = imageDialog!!.window!!
            val wlp = window.attributes
            wlp.gravity = Gravity.TOP
            // Clearing FLAG_DIM_BEHIND keeps the screen behind this top-anchored popup undimmed.
            wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
            window.attributes = wlp
            // reloadData must run before loadNotifications so the list and adapter exist when the
            // response arrives. recyclerView and progressBar are rebound to this newly inflated
            // layout on every open.
            reloadData()
            loadNotifications()
            imageDialog!!.setView(imagelayout)
            imageDialog!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun moveToNextScreen(notification: mNotification) {
        if (!NetworkManager.isNetworkAvailable(activity)) {
            CommonUtil.makeToast(
                activity,
                activity.resources.getString(R.string.please_check_your_network_connection)
            )
        } else {
            // The notification is marked read in the background. The preferences below and the
            // navigation do not wait for that call.
            progressBar!!.visibility = View.VISIBLE
            NetworkManager.getInstance(activity)
                .markSingleNotificationRead(
                    activity,
                    notification.id
                ) {
                    progressBar!!.visibility = View.GONE
                    if (it.isSuccess) {
                        reloadData()
                        loadNotifications()
                    }
                }
        }
        PreferenceManager.saveString(
            activity,
            "leadId",
            notification.leadId
        )
        PreferenceManager.saveString(
            activity,
            "financialApplicantId",
            notification.financialApplicantId
        )
        PreferenceManager.saveString(
            activity,
            "courseFee",
            notification.courseCost
        )
        PreferenceManager.saveString(
            activity,
            "applicantType",
            notification.applicantType
        )
        PreferenceManager.saveString(
            activity,
            "applicantId",
            notification.applicantId
        )
        PreferenceManager.saveString(
            activity,
            "loan_type",
            notification.loanType
        )
        PreferenceManager.saveString(
            activity,
            "is_enach_flow",
            notification.isEnachFlowEnable
        )
        PreferenceManager.saveString(
            activity,
            "nach_status",
            notification.nachStatus
        )
        PreferenceManager.saveString(
            activity,
            "nach_happen_at",
            notification.nachHappenAt
        )
        PreferenceManager.saveString(
            activity,
            "Manual_nach_happen_at",
            notification.manualNachHappenAt
        )
        PreferenceManager.saveString(
            activity,
            "courseDetails",
            notification.courseDetails
        )
        // A non-empty fkApplicantTypeId overrides the applicantType saved just above.
        if (StringUtil.isNullOrEmpty(notification.fkApplicantTypeId)) {
            PreferenceManager.saveString(
                activity,
                "applicantType",
                notification.applicantType
            )
        } else {
            PreferenceManager.saveString(
                activity,
                "applicantType",
                notification.fkApplicantTypeId
            )
        }
        val applicantId = notification.applicantId
        // When applicantId is empty, financialApplicantId is stored under that key instead.
        if (StringUtil.isNullOrEmpty(applicantId)) {
            PreferenceManager.saveString(
                activity,
                "applicantId",
                notification.financialApplicantId
            )
        } else {
            PreferenceManager.saveString(
                activity,
                "applicantId",
                applicantId
            )
        }
        // Disbursed notifications always open repayment. Everything else is routed by its
        // next-screen id.
        if (notification.isDisbursed) {
            val application = Application(notification)
            val repayment = Intent(activity, RepaymentActivity::class.java)
            repayment.putExtra("application", application)
            activity.startActivity(repayment)
        } else {
            // Screen ids above 3 are shifted down by 3 and anything 3 or below becomes 1. For
            // example 7 becomes 4, which runs the approval check; 18 becomes 15, which opens
            // DocumentsReceivedActivity; 2 becomes 1, which goes to
            // CommonUtil.getCurrentStatusIntent.
            var NextToScreenID =
                NumberUtil.getInt(notification.nexttoscreenId)
            var intent: Intent?
            if (NextToScreenID > 3) {
                NextToScreenID -= 3
            } else {
                NextToScreenID = 1
            }
            when (NextToScreenID) {
                4 -> CommonUtil.checkApproval(activity)
                15 -> {
                    intent = Intent(activity, DocumentsReceivedActivity::class.java)
                    startActivity(intent)
                }
                else -> {
                    intent = CommonUtil.getCurrentStatusIntent(
                        activity,
                        NextToScreenID,
                        PreferenceManager.getString(activity, "is_enach_flow")
                    )
                    if (intent != null) {
                        startActivity(intent)
                    }
                }
            }
        }
    }

    fun markAllNotificationRead() {
        if (!NetworkManager.isNetworkAvailable(activity)) {
            CommonUtil.makeToast(
                activity,
                activity.resources.getString(R.string.please_check_your_network_connection)
            )
        } else {
            progressBar!!.visibility = View.VISIBLE
            NetworkManager.getInstance(activity)
                .markAllNotificationRead(
                    activity
                ) {
                    progressBar!!.visibility = View.GONE
                    if (it.isSuccess) {
                        // After marking everything read, the badge count and the list are both
                        // refreshed.
                        getNotificationCount()
                        reloadData()
                        loadNotifications()
                    }
                }
        }
    }

    fun reloadData() {
        mNotificationList = null
        notificationAdapter = null
        mNotificationList = ArrayList()
        // Each reload builds a fresh list and adapter, which drops any paging state.
        notificationAdapter = NotificationAdapter(activity, mNotificationList)
        notificationAdapter!!.setLoadMoreListener {
            // Loading the next page is posted to the RecyclerView because RecyclerView does not
            // allow adapter changes while it is scrolling or laying out.
            recyclerView!!.post {
                loadNotifications(
                    mNotificationList!!.size.toString()
                )
            }
        }
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.layoutManager = LinearLayoutManager(activity)
        recyclerView!!.adapter = notificationAdapter
    }

    private fun loadNotifications() {
        if (!NetworkManager.isNetworkAvailable(activity)) {
            CommonUtil.makeToast(
                activity,
                activity.resources.getString(R.string.please_check_your_network_connection)
            )
        } else {
            progressBar!!.visibility = View.VISIBLE
            NetworkManager.getInstance(activity)
                .getNotification(activity, "0") {
                    progressBar!!.visibility = View.GONE
                    if (it.isSuccess) {
                        val result = it.response.optJSONObject("result")
                        val notifications = result.optJSONArray("notifications")
                        try {
                            notificationTotal = result.optString("total").toInt()
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                        if (notifications != null) {
                            if (notifications.length() > 0) {
                                for (a in 0 until notifications.length()) {
                                    if (notifications.optJSONObject(a) != null) {
                                        val notification = mNotification(
                                            notifications.optJSONObject(a)
                                        )
                                        mNotificationList!!.add(notification)
                                    }
                                }
                                // When the first page already holds the full total, load-more is
                                // switched off straight away.
                                if (notificationTotal == mNotificationList!!.size) {
                                    notificationAdapter!!.setMoreDataAvailable(false)
                                }
                                notificationAdapter!!.notifyDataChanged()
                            } else {
                                // An empty first page closes the popup instead of showing an empty
                                // list. A missing array or a failed request does the same.
                                try {
                                    imageDialog!!.cancel()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } else {
                            try {
                                imageDialog!!.cancel()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        try {
                            imageDialog!!.cancel()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
        }
    }

    private fun loadNotifications(offset: String?) {
        // A "load" placeholder row is appended so the adapter shows a progress item. It is removed
        // again when the response brings a notifications array.
        mNotificationList!!.add(mNotification("load"))
        notificationAdapter!!.notifyItemInserted(mNotificationList!!.size - 1)
        if (!NetworkManager.isNetworkAvailable(activity)) {
            CommonUtil.makeToast(
                activity,
                activity.resources.getString(R.string.please_check_your_network_connection)
            )
        } else {
            DialogUtil.showProgressDialog(activity)
            NetworkManager.getInstance(activity)
                .getNotification(
                    activity,
                    offset
                ) {
                    DialogUtil.dismissProgressDialog()
                    if (it.isSuccess) {
                        val result = it.response.optJSONObject("result")
                        val notifications = result.optJSONArray("notifications")
                        try {
                            notificationTotal = result.optString("total").toInt()
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                        if (notifications != null) {
                            // This drops the placeholder row added above before the new page is
                            // appended.
                            mNotificationList!!.removeAt(mNotificationList!!.size - 1)
                            if (notifications.length() > 0) {
                                for (a in 0 until notifications.length()) {
                                    if (notifications.optJSONObject(a) != null) {
                                        val notification = mNotification(
                                            notifications.optJSONObject(a)
                                        )
                                        mNotificationList!!.add(notification)
                                    }
                                }
                                // Paging stops once the loaded count matches the server total. For
                                // example, with a total of 25 it stops when the third page brings
                                // the list to 25.
                                if (notificationTotal == mNotificationList!!.size) {
                                    notificationAdapter!!.setMoreDataAvailable(false)
                                    CommonUtil.makeToast(
                                        activity,
                                        "No More Data Available"
                                    )
                                }
                                notificationAdapter!!.notifyDataChanged()
                            } else {
                                notificationAdapter!!.setMoreDataAvailable(false)
                                CommonUtil.makeToast(
                                    activity,
                                    "No More Data Available"
                                )
                                notificationAdapter!!.notifyDataChanged()
                            }
                        }
                    }
                }
        }
    }

    private fun deleteSelectedApplications() {
        // These are the keys that moveToNextScreen saves for a chosen application.
        PreferenceManager.delete(activity, "courseFee")
        PreferenceManager.delete(activity, "leadId")
        PreferenceManager.delete(activity, "applicantId")
        PreferenceManager.delete(activity, "financialApplicantId")
    }

    private fun initViews() {
        viewPager = findViewById(R.id.viewPager)
        findViewById<View>(R.id.layoutMyApplication).setOnClickListener(this)
        findViewById<View>(R.id.layoutNewApplication).setOnClickListener(this)
        findViewById<View>(R.id.layoutNach).setOnClickListener(this)
        findViewById<View>(R.id.fbRewards).setOnClickListener(this)
        findViewById<View>(R.id.ivNotification).setOnClickListener(this)
        tvNachInfo = findViewById<EduvanzTextView>(R.id.tvNachInfo)
        tvNachInfo.paintFlags = tvNachInfo.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        tvNachInfo.text = "What is NACH ?"
    }

    private fun setViewPager() {
        // The margin is in pixels, as ViewPager defines it.
        viewPager!!.pageMargin = 24
        adapter = PagerAdapter(supportFragmentManager)
        viewPager!!.adapter = adapter
    }

    private fun callNachIno() {
        val sheet = NachInfoBottomSheet()
        sheet.show(supportFragmentManager, sheet.tag)
    }

    private fun callNudgeBottomSheet() {
        val fragment = NudgesBottomSheetFragment()
        fragment.show(supportFragmentManager, fragment.tag)
    }

    private fun getApplicationList() {
        // The list is cleared first so repeated taps do not add the same applications twice.
        pendingsList.clear()
        NetworkManager.getInstance(activity)
            .getApplicationsList(
                activity,
                "1"
            ) { response: NetworkResponse ->
                if (response.isSuccess) {
                    val resObj = response.response
                    if (resObj != null) {
                        val result = resObj.optJSONObject("result")
                        if (result != null) {
                            val leadsData = result.optJSONArray("leadsData")
                            if (leadsData != null && leadsData.length() > 0) {
                                for (i in 0 until leadsData.length()) {
                                    if (leadsData.optJSONObject(i) != null) {
                                        val application =
                                            Application(
                                                leadsData.optJSONObject(i)
                                            )
                                        if (!application.isDisbursed) {
                                            val NextToScreenID: Int
                                            try {
                                                NextToScreenID =
                                                    application.nextToScreenId.toInt()
                                                // An application counts as pending when it is not
                                                // disbursed and its next-screen id is 11 or below,
                                                // or exactly 16 or 18. Ids that are not numbers are
                                                // skipped.
                                                if (NextToScreenID <= 11 || NextToScreenID == 16 || NextToScreenID == 18) {
                                                    pendingsList.add(application)
                                                }
                                            } catch (e: NumberFormatException) {
                                                e.printStackTrace()
                                            }
                                        }
                                    }
                                }
                                if (pendingsList.size > 0) {
                                    val fragment =
                                        PendingAppBottomSheetFragment(
                                            this,
                                            pendingsList
                                        )
                                    fragment.show(
                                        supportFragmentManager,
                                        fragment.tag
                                    )
                                }
                            } else {
                                // No leads, no result object, or a failed request all lead
                                // straight to a new application.
                                StartNewApplication()
                            }
                        } else {
                            StartNewApplication()
                        }
                    }
                } else {
                    StartNewApplication()
                }
            }
    }

    private fun StartNewApplication() {
        try {
            // The application id is cleared so BasicDetailsActivity starts a fresh application
            // rather than editing an earlier one.
            PreferenceManager.saveString(activity, "applicationId", "")
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        val intent = Intent(activity, BasicDetailsActivity::class.java)
        // These extras open the basic-details step in editable form at status 1.
        intent.putExtra("fromEditScreen", true)
        intent.putExtra("appStatus", 1)
        startActivity(intent)
    }

    private var isFromLogin: String? = "false"
    private fun callLocationBottomSheet() {
        locationBottomSheet = LocationBottomSheet(this)
        locationBottomSheet.show(supportFragmentManager, locationBottomSheet.tag)
    }

    private fun callPendingAppBottomSheet() {
        getApplicationList()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.layoutMyApplication -> startActivity(
                Intent(
                    activity,
                    MyApplicationsActivity::class.java
                )
            )
            R.id.layoutNewApplication -> {
                try {
                    // The application id is cleared before pending applications are looked up, so
                    // the choice made there starts from nothing.
                    PreferenceManager.saveString(activity, "applicationId", "")
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
                callPendingAppBottomSheet()
            }
            R.id.layoutNach -> callNachIno()
            R.id.fbRewards -> startActivity(Intent(activity, WebViewAdvClubActivity::class.java))
            R.id.ivNotification -> displayImagePopup()
        }
    }

    private fun getBannerData() {
        DialogUtil.showProgressDialog(activity)
        NetworkManager.getInstance(activity)
            .getBanners(activity) {
                DialogUtil.dismissProgressDialog()
                if (it.isSuccess) {
                    val result = it.response.optJSONObject("result")
                    if (result != null) {
                        val bannerData = result.optJSONArray("banner")
                        if (bannerData != null && bannerData.length() > 0) {
                            for (i in 0 until bannerData.length()) {
                                val bannerPath =
                                    bannerData.optJSONObject(i).optString("db_doc_path")

                                // Create a new fragment with the banner image url
                                val fragment =
                                    BannerFragment.newInstance(bannerPath)
                                // Add the fragment to the adapter
                                adapter!!.addFragment(fragment)
                            }
                            // Notify the adapter about the data change
                            adapter!!.notifyDataSetChanged()
                            // All banner pages are kept alive, so swiping back does not recreate
                            // their fragments.
                            viewPager!!.offscreenPageLimit = adapter!!.count
                        }
                    }
                }
            }
    }

    /**
     * Back is intercepted and never calls super. The activity closes only through "Yes".
     */
    override fun onBackPressed() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("Are you sure you want to exit?")
            .setCancelable(false)
            .setPositiveButton(
                "Yes"
            ) { dialog: DialogInterface?, id: Int -> activity.finish() }
            .setNegativeButton(
                "No",
                null
            )
        val alert = builder.create()
        alert.show()
    }

    override fun onDestroy() {
        EduvanzLogger.debug("Destroy:: App closed")
        // Queued analytics events are flushed before the activity goes away.
        PriroVan.mixpanel.flush()
        super.onDestroy()
    }
}
