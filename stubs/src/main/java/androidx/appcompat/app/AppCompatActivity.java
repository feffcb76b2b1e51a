// Stand-in for AndroidX AppCompatActivity (AndroidX is not served here): the platform Activity.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
