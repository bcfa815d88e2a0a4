/*
 * Hosts Theme_Fragment under a toolbar titled "Edge Themes". Its up arrow only finishes the
 * activity.
 */
package edge.lighting.rounded.corner.notification.lighting;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import edge.lighting.rounded.corner.notification.lighting.Fragments.Theme_Fragment;

public class EdgeThemes_Activity extends AppCompatActivity {
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edge_themes);
        toolbar = findViewById(R.id.toolBar);
        toolbar.setTitle("Edge Themes");
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.themes_container, new Theme_Fragment()).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing returns to whichever screen launched this one rather than to a fixed parent.
        finish();
        return true;
    }
}
