/*
 * Lets the user pick which launcher apps to track, and shows AdMob banner and interstitial ads
 * whose requests depend on the ads_const value in the "pref_ads" preferences. onCreate reads that
 * value, sets up the ads if AdMob is active, loads the stored checked count into the title, and
 * starts GetPackage. On the first launch, GetPackage fills the database from the package manager;
 * on later launches it reads the list back from the database. The adapter's count callbacks keep
 * the title count current, and the back key hands that count to the caller, first showing an
 * interstitial if one has loaded.
 */
package edge.lighting.rounded.corner.notification.lighting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import edge.lighting.rounded.corner.notification.lighting.Adapter.PackageListAdapter;
import edge.lighting.rounded.corner.notification.lighting.Helper.DatabaseHelper;
import edge.lighting.rounded.corner.notification.lighting.Model.PackagesModel;
import edge.lighting.rounded.corner.notification.lighting.Utils.AppPrefrences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppList_Activity extends AppCompatActivity {
    PackageListAdapter adapter;
    int ads_const;
    AppPrefrences appPrefrences;
    Context context;
    int countSelected;
    DatabaseHelper databaseHelper;
    RelativeLayout layout;
    InterstitialAd mInterstitialAd;
    RecyclerView notificationList;
    PackageManager packageManager;
    ProgressBar progressbar;
    SharedPreferences spref;
    Toolbar toolbar;
    ArrayList<PackagesModel> packagesModelsList = new ArrayList<>();

    /**
     * Builds the interstitial request from ads_const: 0 sends a plain request, and any other value
     * attaches the non-personalized extras for the AdMob adapter. It runs once in onCreate and
     * again each time an ad is closed, so a fresh ad starts loading for the next back press.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest;
        if (this.ads_const == 0) {
            adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        } else {
            adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle()).build();
        }
        this.mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Extras that ask the AdMob adapter for non-personalized ads; both the interstitial and banner
     * requests attach them when ads_const is not 0.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner; for example, 1080 px at
     * density 2.625 gives 411.4, which is truncated to 411 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (outMetrics.widthPixels / outMetrics.density));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);
        this.toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.context = this;
        this.spref = getSharedPreferences("pref_ads", MODE_PRIVATE);
        // A missing key reads as 0, the same value ChangeConsent_Activity stores after a yes or
        // outside the EEA, so plain requests are the default.
        this.ads_const = this.spref.getInt("ads_const", 0);
        this.layout = findViewById(R.id.adView);
        this.mInterstitialAd = new InterstitialAd(this);
        // Both ads are configured only when AdMob is active; otherwise the interstitial has no
        // unit id and loadAd is never called, so onBackPressed always takes a finish path.
        if (TheCardShop_Const.isActive_adMob) {
            this.mInterstitialAd.setAdUnitId(TheCardShop_Const.INTRESTITIAL_AD_PUB_ID);
            this.mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    AppList_Activity.this.requestNewInterstitial();
                    AppList_Activity.this.finish();
                }
            });
            requestNewInterstitial();
            // The two branches differ only in whether the banner request carries the
            // non-personalized extras.
            if (this.ads_const == 0) {
                AdView adView2 = new AdView(this);
                adView2.setAdSize(getAdSize());
                adView2.setAdUnitId(TheCardShop_Const.BANNER_AD_PUB_ID);
                this.layout.addView(adView2);
                adView2.loadAd(new AdRequest.Builder().build());
            } else {
                AdView adView3 = new AdView(this);
                adView3.setAdSize(getAdSize());
                adView3.setAdUnitId(TheCardShop_Const.BANNER_AD_PUB_ID);
                this.layout.addView(adView3);
                adView3.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle()).build());
            }
        }
        this.appPrefrences = new AppPrefrences(this.context);
        this.databaseHelper = new DatabaseHelper(this);
        this.packageManager = this.context.getPackageManager();
        // The title count starts from the stored checked rows, and the adapter's count callbacks
        // then keep it in step.
        this.countSelected = this.databaseHelper.findCheckedCount();
        setSubTitle();
        this.notificationList = findViewById(R.id.notificationList);
        this.progressbar = findViewById(R.id.progressbar);
        this.notificationList.setLayoutManager(new LinearLayoutManager(this));
        // Loading runs off the main thread, and adapter stays null until onPostExecute, which is
        // the state refreshData checks.
        new GetPackage().execute();
    }

    private void setSubTitle() {
        this.toolbar.setTitle("Apps List (" + this.countSelected + ")");
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("Count", this.countSelected);
        // The caller receives the current selection count under "Count".
        setResult(RESULT_OK, intent);
        if (this.mInterstitialAd == null) {
            finish();
        } else if (this.mInterstitialAd.isLoaded()) {
            // onAdClosed finishes the screen once the ad is closed.
            this.mInterstitialAd.show();
            return;
        } else {
            finish();
        }
        // Only the null and not-loaded paths reach this; the loaded path returns above, so the
        // activity stays open until the ad is closed.
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.refresh_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.refresh) {
            return super.onOptionsItemSelected(item);
        }
        showPromptingDialog();
        return true;
    }

    private void showPromptingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle("Clear Application List");
        builder.setMessage("If application does not appear in list click on refresh button. It will clear application list and insert once again.");
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppList_Activity.this.refreshData();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Deleting the table and setting the first-launch flag forces GetPackage down the insert path.
     * This rebuilds every row from the package manager. The adapter is null while a GetPackage
     * runs, and a refresh confirmed then is ignored, so the list and table have one writer.
     */
    private void refreshData() {
        if (this.adapter == null) {
            return;
        }
        this.countSelected = 0;
        setSubTitle();
        // Clearing the shared list matters because the insert path appends to it; without this,
        // each refresh would duplicate every entry.
        this.packagesModelsList.clear();
        this.adapter.notifyDataSetChanged();
        this.adapter = null;
        this.databaseHelper.deleteTable();
        this.appPrefrences.setIsFirstLaunch(true);
        new GetPackage().execute();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow goes through the same result and interstitial logic as the back
        // key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public class GetPackage extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppList_Activity.this.progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Both paths query and sort the launcher activities, but only the first-launch loop
            // reads the sorted list, so rows are inserted in display-name order.
            List<ResolveInfo> pkgAppsList = AppList_Activity.this.packageManager.queryIntentActivities(mainIntent, 0);
            Collections.sort(pkgAppsList, new ResolveInfo.DisplayNameComparator(AppList_Activity.this.packageManager));
            if (!AppList_Activity.this.appPrefrences.getIsFirstLaunch()) {
                // The stored rows replace the list object here on the worker thread, and
                // onPostExecute then hands that list to the adapter.
                AppList_Activity.this.packagesModelsList = AppList_Activity.this.databaseHelper.packagesModelList();
                return null;
            }
            // First launch: store every launcher app except this one in the database
            for (ResolveInfo resolveInfo : pkgAppsList) {
                if (!resolveInfo.activityInfo.applicationInfo.packageName.equals(AppList_Activity.this.context.getPackageName())) {
                    PackagesModel packagesModel = new PackagesModel(-1, resolveInfo.loadLabel(AppList_Activity.this.packageManager).toString(), resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.loadIcon(AppList_Activity.this.packageManager), 1);
                    // The model starts with id -1 and then takes the row id returned by
                    // insertPackage, cast from long to int.
                    packagesModel.setId((int) AppList_Activity.this.databaseHelper.insertPackage(packagesModel));
                    AppList_Activity.this.packagesModelsList.add(packagesModel);
                }
            }
            // The flag is cleared only after every insert, so later launches load from the table
            // instead of inserting again.
            AppList_Activity.this.appPrefrences.setIsFirstLaunch(false);
            return null;
        }

        @Override
        protected void onPostExecute(Object s) {
            AppList_Activity.this.progressbar.setVisibility(View.GONE);
            // The adapter is created only now, over the loaded list, and reports each check and
            // uncheck so that countSelected and the title follow the user's choices.
            AppList_Activity.this.adapter = new PackageListAdapter(AppList_Activity.this.context, AppList_Activity.this.packagesModelsList, new PackageListAdapter.CountListner() {
                @Override
                public void onCountPlus() {
                    AppList_Activity.this.countSelected++;
                    AppList_Activity.this.setSubTitle();
                }

                @Override
                public void onCountMinus() {
                    AppList_Activity.this.countSelected--;
                    AppList_Activity.this.setSubTitle();
                }
            });
            AppList_Activity.this.notificationList.setAdapter(AppList_Activity.this.adapter);
            super.onPostExecute(s);
        }
    }
}
