// Stand-in for the HyperSnap SDK's base activity: a plain Activity.
package co.belrabex.hypersnapsdk.activities;

import android.app.Activity;

public class BaseActivity2 extends Activity {
}
