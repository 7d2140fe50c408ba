package app.core;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities. Screens that show the coin balance override updateCoinAmount.
 */
public class MainActivity extends AppCompatActivity {
    protected void updateCoinAmount(int coins) {
    }
}
