// Stand-in for androidx.activity's ComponentActivity (AAR-only library): the members the app calls.
package androidx.activity;

import android.app.Activity;

public class ComponentActivity extends Activity {
}
