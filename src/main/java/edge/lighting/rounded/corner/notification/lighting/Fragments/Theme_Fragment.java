/*
 * Shows a grid of edge-lighting themes fetched from a server, with an optional interstitial ad
 * before a chosen theme opens. onCreateView reads the ad-consent preference, prepares the
 * interstitial and, when a network is available, starts PrefetchData. PrefetchData's worker thread
 * fills arrCardCount through getCards, and its post-execute step binds that list and the local
 * thumb array to the grid. A tap on a theme stores its path in string_path. If an ad is loaded it
 * is shown, and the ad's close listener opens ThemeDisplay_Activity with that path; otherwise the
 * activity opens at once.
 */
package edge.lighting.rounded.corner.notification.lighting.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import edge.lighting.rounded.corner.notification.lighting.Adapter.ThemesGridAdapter;
import edge.lighting.rounded.corner.notification.lighting.Model.GIF_Modal;
import edge.lighting.rounded.corner.notification.lighting.R;
import edge.lighting.rounded.corner.notification.lighting.TheCardShop_Const;
import edge.lighting.rounded.corner.notification.lighting.ThemeDisplay_Activity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Theme_Fragment extends Fragment {

    ThemesGridAdapter themesGridAdapter;
    GridView grid_themes;
    /**
     * Themes in server response order. Grid position p maps to index p - 1, because the grid's
     * first cell is the device thumb.
     */
    ArrayList<GIF_Modal> arrCardCount;
    /**
     * Thirty-five local drawables, device_thumb first, handed to ThemesGridAdapter together with
     * the fetched list.
     */
    int thumb[] = {R.drawable.device_thumb, R.drawable.thumb1, R.drawable.thumb2, R.drawable.thumb3, R.drawable.thumb4, R.drawable.thumb5, R.drawable.thumb6, R.drawable.thumb7, R.drawable.thumb8,
            R.drawable.thumb9, R.drawable.thumb10, R.drawable.thumb11, R.drawable.thumb12, R.drawable.thumb13, R.drawable.thumb14, R.drawable.thumb15, R.drawable.thumb16, R.drawable.thumb17,
            R.drawable.thumb18, R.drawable.thumb19, R.drawable.thumb20, R.drawable.thumb21, R.drawable.thumb22, R.drawable.thumb23, R.drawable.thumb24, R.drawable.thumb25, R.drawable.thumb26,
            R.drawable.thumb27, R.drawable.thumb28, R.drawable.thumb29, R.drawable.thumb30, R.drawable.thumb31, R.drawable.thumb32, R.drawable.thumb33, R.drawable.thumb34};
    /**
     * getCards appends the script name to this base, so it must end with a slash. The system
     * property themes.url points it at another themes server.
     */
    String adurl = System.getProperty("themes.url", "https://ads-service.example/api/");

    SharedPreferences spref;
    /**
     * ads_const picks the ad request type: 0 sends a plain request, any other value adds the
     * non-personalized extras.
     */
    int ads_const, ad_code;
    /**
     * Path of the last tapped theme. It is set before show() so that onAdClosed, which runs after
     * the ad, can still pass it to ThemeDisplay_Activity.
     */
    String string_path;

    InterstitialAd mInterstitialAd;

    /**
     * Loads the next interstitial. It is called once during setup and again after each close,
     * because a shown interstitial must be loaded again before isLoaded() can report true.
     */
    private void requestNewInterstitial() {
        if (ads_const == 0) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                    .build();
            mInterstitialAd.loadAd(adRequest);
        } else {
            // Non-personalized ads
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                    .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                    .build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * AdMob reads npa set to "1" in the AdMobAdapter network extras as a request for
     * non-personalized ads.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_themes, container, false);

        spref = getActivity().getSharedPreferences("pref_ads", Context.MODE_PRIVATE);
        // A missing key yields 0, so the plain request branch is the default.
        ads_const = spref.getInt("ads_const", 0);

        // The ad object exists even when isActive_adMob is false. In that case no ad unit is set
        // and loadAd is never called, so isLoaded() stays false and taps open the theme directly.
        mInterstitialAd = new InterstitialAd(getActivity());
        if (TheCardShop_Const.isActive_adMob) {
            mInterstitialAd.setAdUnitId(TheCardShop_Const.INTRESTITIAL_AD_PUB_ID);

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // The next ad starts loading before navigation, so it can be ready by the next
                    // tap.
                    requestNewInterstitial();
                    Intent i = new Intent(getActivity(), ThemeDisplay_Activity.class);
                    i.putExtra("theme", string_path);
                    startActivity(i);

                }
            });

            requestNewInterstitial();
        }

        grid_themes = view.findViewById(R.id.grid_themes);
        // A fresh list for each created view, since getCards only appends to it.
        arrCardCount = new ArrayList<>();

        // When offline, only a toast is shown and no adapter is ever set, so the grid stays empty.
        if (isOnline()) {
            new PrefetchData().execute();
        } else {
            Toast.makeText(getActivity(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
        }

        grid_themes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the device thumb, not a downloaded theme
                if (position != 0) {
                    // For example, tapping position 3 reads arrCardCount index 2.
                    GIF_Modal model = arrCardCount.get(position - 1);
                    string_path = model.getGif_path();

                    if (!string_path.equals("") && string_path != null) {

                        if (mInterstitialAd == null) {
                            Intent i = new Intent(getActivity(), ThemeDisplay_Activity.class);
                            i.putExtra("theme", model.getGif_path());
                            startActivity(i);
                        } else {
                            // When an ad is shown, navigation is deferred to onAdClosed; otherwise
                            // the theme opens immediately.
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            } else {
                                Intent i = new Intent(getActivity(), ThemeDisplay_Activity.class);
                                i.putExtra("theme", model.getGif_path());
                                startActivity(i);
                            }
                        }
                    }
                }
            }
        });

        return view;
    }

    private class PrefetchData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            getCards();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The fragment may have been detached while the task ran. getActivity() is then null
            // and binding is skipped.
            if (getActivity() != null) {
                // An empty list, from a failed request or an empty data array, leaves the grid
                // without an adapter.
                if (!arrCardCount.isEmpty()) {
                    themesGridAdapter = new ThemesGridAdapter(getActivity(), arrCardCount, thumb);
                    grid_themes.setAdapter(themesGridAdapter);
                }
            }
        }
    }

    // Fetches the theme GIF list from the server
    private void getCards() {
        // Runs on the AsyncTask worker thread. Network and JSON errors are logged, so the list
        // may stay empty or hold only the entries parsed before the error.
        HttpClient client = new DefaultHttpClient();
        // For example, a base of ".../api/" yields ".../api/get_edge_light_gif.php".
        HttpPost post = new HttpPost(adurl + "get_edge_light_gif.php");
        try {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>(3);
            pairs.add(new BasicNameValuePair("atoken", "YOUR_ACCESS_TOKEN"));
            // The single form field is sent URL-encoded as the POST body.
            post.setEntity(new UrlEncodedFormEntity(pairs));
            HttpResponse response = client.execute(post);

            HttpEntity entity = response.getEntity();
            String responseString = EntityUtils.toString(entity);

            JSONObject object = new JSONObject(responseString);
            // Both "data" and "success" are required. A missing key throws JSONException before
            // any entry is added.
            JSONArray arrayData = object.getJSONArray("data");

            int code = object.getInt("success");
            Log.i("Response : ", "" + responseString);

            for (int i = 0; i < arrayData.length(); i++) {
                JSONObject obj = arrayData.getJSONObject(i);
                String name = obj.getString("gif_name");
                String path = obj.getString("gif_path");

                GIF_Modal model = new GIF_Modal();
                model.setGif_name(name);
                model.setGif_path(path);

                arrCardCount.add(model);
                // Stores the same list reference in GIF_Modal's static field, so that field sees
                // every entry added later.
                GIF_Modal.setArrCardsTrendingItem(arrCardCount);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on each caught exception, releasing the client's connections
            // either way.
            client.getConnectionManager().shutdown();
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting already counts as online.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

}
