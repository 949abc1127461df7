package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's activities share this AppCompat base.
 */
public class BaseActivity extends AppCompatActivity {
}
