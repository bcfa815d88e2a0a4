/*
 * Shows the privacy policy layout under a "Privacy Policy" toolbar, and its up arrow finishes the
 * activity.
 */
package edge.lighting.rounded.corner.notification.lighting;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class Privacy_Policy_activity extends AppCompatActivity {
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        toolbar = findViewById(R.id.toolBar);
        toolbar.setTitle("Privacy Policy");
        setSupportActionBar(toolbar);
        // Must come after setSupportActionBar, or getSupportActionBar returns null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
