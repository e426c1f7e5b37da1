// Stand-in for androidx.appcompat's AppCompatActivity (AAR-only library): a plain activity with no
// support action bar.
package androidx.appcompat.app;

import androidx.activity.ComponentActivity;

public class AppCompatActivity extends ComponentActivity {
    /**
     * Always null, unlike appcompat under a theme with an action bar.
     */
    public ActionBar getSupportActionBar() {
        return null;
    }
}
