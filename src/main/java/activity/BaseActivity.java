package activity;

import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities; backPressedDispatcher is the activity's own dispatcher, which
 * finishes the activity when no callback takes the back press.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Read once at construction; every later back press goes through this same dispatcher.
     */
    public final OnBackPressedDispatcher backPressedDispatcher = getOnBackPressedDispatcher();
}
