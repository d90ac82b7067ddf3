package com.prirovan.activities

private const val TAG = "SplashActivity"
private const val REQUEST_UPDATE = 100
 /**
  * Top-level and mutable, so one value is shared across the whole process.
  */
 var APP_UPDATE_TYPE_SUPPORTED = 0
