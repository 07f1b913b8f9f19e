/* Stand-in for appcompat-v7's AppCompatActivity, which the registry does not serve: this app uses only the plain
 * Activity API on it. */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * No AppCompat theme is required, unlike appcompat-v7, which throws when the theme is not a
 * Theme.AppCompat one.
 */
public class AppCompatActivity extends FragmentActivity {
}
