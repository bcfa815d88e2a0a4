/*
 * Decides whether the ads_const value in the "pref_ads" preferences is 0 or 1, the value
 * AppList_Activity uses to choose plain or non-personalized ad requests. The consent SDK's
 * location check sets the path: outside the EEA it stores 0 without asking; inside the EEA, or
 * when the update fails, it shows a form whose yes button stores 0 and whose no button stores 1.
 * One editor, created in onCreate, serves every write.
 */
package edge.lighting.rounded.corner.notification.lighting;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

public class ChangeConsent_Activity extends AppCompatActivity {
    SharedPreferences.Editor editor;
    SharedPreferences spref;
    TextView txtConcent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_consent);
        this.spref = getSharedPreferences("pref_ads", MODE_PRIVATE);
        this.editor = this.spref.edit();
        this.txtConcent = findViewById(R.id.txtConcent);
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        // The listener sets the outcome: a known non-EEA location is settled silently, and every
        // other result shows the form.
        consentInformation.requestConsentInfoUpdate(new String[]{"pub-0000000000000000"}, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                if (ConsentInformation.getInstance(ChangeConsent_Activity.this.getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                    ChangeConsent_Activity.this.txtConcent.setText("You are in EEA Country ");
                    ChangeConsent_Activity.this.showdailog();
                    return;
                }
                ChangeConsent_Activity.this.txtConcent.setText("You are not in EEA Country ");
                // Outside the EEA the screen stays open with only the location text, and 0 is
                // stored so that ad requests carry no extras.
                ChangeConsent_Activity.this.editor.putInt("ads_const", 0);
                ChangeConsent_Activity.this.editor.commit();
            }

            @Override
            public void onFailedToUpdateConsentInfo(String s) {
                // The location stays unknown, which is asked like the EEA.
                ChangeConsent_Activity.this.showdailog();
            }
        });
    }

    /**
     * Either button writes ads_const and then closes both the dialog and this screen, so the
     * choice takes effect the next time AppList_Activity reads the preference.
     */
    private void showdailog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.consent_form_cardshop);
        // Only the layout's own background shows around the form.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside do not dismiss the form, so the choice comes from the buttons; the back
        // key can still cancel the dialog without writing anything.
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout lin_yes = dialog.findViewById(R.id.lin_yes);
        LinearLayout lin_no = dialog.findViewById(R.id.lin_no);
        TextView txt_privacy = dialog.findViewById(R.id.txt_privacy);
        txt_privacy.setText(Html.fromHtml("<a href='http://app.example/privacy.html'>Learn how our partners will collect and use data under our Privacy Policy.</a>"));
        txt_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainIntent = new Intent(ChangeConsent_Activity.this, Privacy_Policy_activity.class);
                // A tap opens the in-app privacy screen instead of following the link in the text.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ChangeConsent_Activity.this.startActivity(mainIntent);
            }
        });
        lin_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeConsent_Activity.this.editor.putInt("ads_const", 0);
                // commit writes synchronously, so the value is stored before the activity
                // finishes.
                ChangeConsent_Activity.this.editor.commit();
                dialog.dismiss();
                ChangeConsent_Activity.this.finish();
            }
        });
        lin_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeConsent_Activity.this.editor.putInt("ads_const", 1);
                ChangeConsent_Activity.this.editor.commit();
                dialog.dismiss();
                ChangeConsent_Activity.this.finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
