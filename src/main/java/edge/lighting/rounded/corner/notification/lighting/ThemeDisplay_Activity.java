/*
 * Previews one theme and commits it on Apply. The path comes only from the launching intent; Glide
 * loads it into the image, and the same string is later written to preferences. The preferences
 * are written before the service intent is sent. The screen then closes itself without returning a
 * result.
 */
package edge.lighting.rounded.corner.notification.lighting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;

import edge.lighting.rounded.corner.notification.lighting.Services.GalaxyLightingService;
import edge.lighting.rounded.corner.notification.lighting.Utils.AppConstant;
import edge.lighting.rounded.corner.notification.lighting.Utils.AppPrefrences;

/**
 * Shows the theme GIF at the "theme" extra's path. Apply stores it as the edge theme and has the
 * lighting service rebuild its overlay.
 */
public class ThemeDisplay_Activity extends AppCompatActivity {
    Toolbar toolbar;
    ImageView img_theme;
    Button btn_apply;
    AppPrefrences appPrefrences;
    String themePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_display);
        toolbar = findViewById(R.id.toolBar);
        toolbar.setTitle("Theme");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        appPrefrences = new AppPrefrences(this);
        // getStringExtra yields null when the launching intent has no "theme" extra.
        themePath = getIntent().getStringExtra("theme");
        img_theme = findViewById(R.id.img_theme);
        btn_apply = findViewById(R.id.btn_apply);
        Glide.with(this).load(themePath).into(img_theme);

        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // EdgeLighting_Activity and EdgeLightingView load the theme from its stored path.
                appPrefrences.set_Theme_Name(themePath);
                // Both preference writes happen before the service start, so the rebuilt overlay
                // reads the new theme.
                appPrefrences.set_Theme_Enable(true);
                Intent intent = new Intent(ThemeDisplay_Activity.this, GalaxyLightingService.class);
                // This action makes the service remove its edge view and add a new one;
                // LightingServiceTest expects the new view after 100 ms of main-looper time.
                intent.setAction(AppConstant.ACTION_CHANGE_EDGE_TYPE);
                AppConstant.startServices(intent, App.getAppContext());
                // finish() follows immediately; the start above goes through App's context, not
                // this activity's.
                finish();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
