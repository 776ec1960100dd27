/*
 * Shows background categories as swipeable tabs, each page a TemplateCategoryFragment given its
 * category index, plus a full-screen preview and a rewarded video that unlocks background use.
 * Category data comes from a sticky OnlineBackgroundData event when one exists, otherwise from the
 * API, whose parsed result is posted sticky for later opens. Both paths fill the static
 * alBackgrounds list before building the pager. Picking a background calls OnClick to fill the
 * preview overlay, and back hides that overlay before closing. The ad is loaded on create,
 * reloaded after each show and destroyed on destroy, with isAdRunning, isAdError and adFailCount
 * shared between the dialog and the ad listener.
 */
package com.ellatix.quotescreator;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;
import com.ellatix.quotescreator.classes.BackgroundCategory;
import com.ellatix.quotescreator.classes.BackgroundCategoryImage;
import com.ellatix.quotescreator.classes.OnlineBackgroundData;
import com.ellatix.quotescreator.customclass.LoadingDialog;
import com.ellatix.quotescreator.fragments.TemplateCategoryFragment;
import com.ellatix.quotescreator.interfaces.ApiInterface;
import com.ellatix.quotescreator.interfaces.ViewBGOnClick;
import com.ellatix.quotescreator.utils.Constants;
import com.ellatix.quotescreator.utils.Functions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class TemplatesCategoryActivity extends AppCompatActivity implements View.OnClickListener, ViewBGOnClick {

    private RelativeLayout rlBack, rlPreview;
    private ImageView ivPreview;
    TextView tvHeaderTitle;

    /**
     * Parsed categories in tab order; public and static so they are reachable without a reference
     * to this activity, and replaced on each load.
     */
    public static ArrayList<BackgroundCategory> alBackgrounds;

    Context mContext;

    ViewPager viewPager;
    TabLayout tabLayout;
    ArrayList<TemplateCategoryFragment> alFragment;
    LoadingDialog mLoading;

    private SharedPreferences mPreference;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Set when the rewarded ad fails to load and cleared at each new load; while set, asking for
     * the ad grants the ad-watched flag directly.
     */
    public static boolean isAdError = false;
    /**
     * Set when the user says yes before the ad has loaded, so the load listener shows it when it
     * arrives.
     */
    private boolean isAdRunning = false;
    /**
     * Counts ads shown from the dialog; close, completion, reward and leaving the app reset it to
     * zero, and at three the next yes only resets it.
     */
    private int adFailCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_templates_category);

        AdView mAdView = findViewById(R.id.adView);
        Functions.showBannerAd(this, mAdView);

        mContext = this;

        mLoading = new LoadingDialog(mContext);

        ivPreview = findViewById(R.id.iv_preview);
        rlPreview = findViewById(R.id.rl_preview);

        rlBack = findViewById(R.id.rl_back);
        tvHeaderTitle = findViewById(R.id.tv_header_title);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);

        rlBack.setOnClickListener(this);
        tvHeaderTitle.setText(getResources().getString(R.string.backgrounds));

        // Tapping the preview image hides the preview overlay again.
        ivPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlPreview.setVisibility(View.GONE);
            }
        });

        // Preferences hold the ad-watched flag written by OnVideoAdShow and the reward listener.
        mPreference = PreferenceManager.getDefaultSharedPreferences(mContext);

        // init needs viewPager and tabLayout bound above, since the cached path builds the pager
        // at once.
        init();

        loadVideoAd();

    }

    public void init() {

        // A sticky event left by an earlier API load lets the screen skip the network call.
        if (EventBus.getDefault().getStickyEvent(OnlineBackgroundData.class) != null) {
            alBackgrounds = new ArrayList<>();
            alBackgrounds.addAll(EventBus.getDefault().getStickyEvent(OnlineBackgroundData.class).getAlBackground());
            // Keeps every page alive once created; five categories give a limit of four, so
            // swiping never destroys a page.
            viewPager.setOffscreenPageLimit(alBackgrounds.size() - 1);
            setupViewPager(viewPager);
            tabLayout.setupWithViewPager(viewPager);
        } else {
            apiGetBackgrounds();
        }

    }

    /**
     * Builds one fragment per category, passing only its position as "index" and the category name
     * as the tab title; alFragment keeps the same order.
     */
    private void setupViewPager(ViewPager viewPager) {

        alFragment = new ArrayList<>();
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        for (int i = 0; i < alBackgrounds.size(); i++) {
            TemplateCategoryFragment mFragment = new TemplateCategoryFragment();
            Bundle mBundle = new Bundle();
            mBundle.putInt("index", i);
            mFragment.setArguments(mBundle);
            alFragment.add(mFragment);

            adapter.addFragment(mFragment, alBackgrounds.get(i).getName());

            viewPager.setAdapter(adapter);
        }
    }

    /**
     * Pager adapter over two parallel lists, fragments and titles, filled in step by addFragment
     * so one position addresses both.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Fetches the category list, parses it into alBackgrounds, posts it as a sticky event and
     * builds the pager; the loading dialog covers the request and is dismissed on either outcome.
     */
    public void apiGetBackgrounds() {
        mLoading.show();
        // Callbacks are set to run on the main thread so the pager, tabs and toasts can be touched
        // directly.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.apiUrl)
                .callbackExecutor(ContextCompat.getMainExecutor(mContext))
                .build();
        ApiInterface mService = retrofit.create(ApiInterface.class);
        Call<ResponseBody> mCall = mService.getBackgrounds();
        mCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mLoading.dismiss();
                try {
                    // A non-success response has a null body, so this throws NullPointerException,
                    // caught below with the same toast as bad JSON.
                    String strResponse = response.body().string();
                    alBackgrounds = new ArrayList<>();
                    JSONObject objJson = new JSONObject(strResponse);
                    // Expects an object with a "category" array, each entry holding a "name" and a
                    // "backgrounds" array of objects with a "name".
                    JSONArray categoryArray = objJson.getJSONArray("category");
                    for (int i = 0; i < categoryArray.length(); i++) {
                        BackgroundCategory data = new BackgroundCategory();
                        JSONObject categoryData = categoryArray.getJSONObject(i);
                        // The category id is its position in the array, e.g. the third category
                        // gets 2.
                        data.setId(i);
                        data.setName(categoryData.getString("name"));

                        JSONArray backgroundsArray = categoryData.getJSONArray("backgrounds");
                        ArrayList<BackgroundCategoryImage> albgData = new ArrayList<>();
                        for (int j = 0; j < backgroundsArray.length(); j++) {
                            BackgroundCategoryImage itemData = new BackgroundCategoryImage();
                            JSONObject backgroundObject = backgroundsArray.getJSONObject(j);
                            // Each image takes its category's index i as id, not its own position
                            // j.
                            itemData.setId(i);
                            itemData.setName(backgroundObject.getString("name"));
                            albgData.add(itemData);
                        }

                        data.setAlBackgroundCategory(albgData);
                        alBackgrounds.add(data);

                    }

                    OnlineBackgroundData onlineData = new OnlineBackgroundData();
                    onlineData.setAlBackground(alBackgrounds);
                    // Sticky so a later open of this screen finds the data through init without
                    // another request.
                    EventBus.getDefault().postSticky(onlineData);

                    viewPager.setOffscreenPageLimit(alBackgrounds.size() - 1);
                    setupViewPager(viewPager);
                    tabLayout.setupWithViewPager(viewPager);

                } catch (IOException | NullPointerException | JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mLoading.dismiss();
                Toast.makeText(mContext, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open preview; only with the preview hidden does it leave the
        // screen.
        if (View.GONE == rlPreview.getVisibility()) {
            finish();
        } else {
            rlPreview.setVisibility(View.GONE);
        }
    }

    /**
     * Called when a background is picked; isfile tells whether value is a local file path or a URL
     * for Picasso to load.
     */
    @Override
    public void OnClick(boolean isfile, String value) {
        rlPreview.setVisibility(View.VISIBLE);
        if (isfile) {
            Picasso.get().load(new File(value)).into(ivPreview);
        } else {
            Picasso.get().load(value).into(ivPreview);
        }
    }

    /**
     * Asks the user to watch the rewarded video; if the last load failed, it writes the ad-watched
     * flag at once instead.
     */
    @Override
    public void OnVideoAdShow() {

        if (!isAdError) {
            final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext);
            builder.setMessage(mContext.getString(R.string.watch_video_note))
                    .setCancelable(false)
                    .setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            // With the ad ready it is shown and a new one requested at once;
                            // otherwise isAdRunning makes the load listener show it when it
                            // arrives.
                            if (mRewardedVideoAd.isLoaded()) {
                                // Example: after three shows with no reset event the count is 3,
                                // so this yes shows nothing and sets it back to 0, letting the
                                // next yes show again.
                                if (3 != adFailCount) {
                                    adFailCount++;
                                    mRewardedVideoAd.show();
                                    loadVideoAd();
                                } else {
                                    adFailCount = 0;
                                }
                            } else {
                                isAdRunning = true;
                            }
                        }
                    }).setNegativeButton(mContext.getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
            final androidx.appcompat.app.AlertDialog alert = builder.create();
            alert.show();
        } else {
            mPreference.edit().putInt(Constants.KEY_BACKGROUND_AD_WATCHED, 1).apply();
        }

    }

    /**
     * Clears isAdError, gets the shared rewarded ad instance, attaches the listener and starts a
     * load; called on create and after each show.
     */
    private void loadVideoAd() {
        isAdError = false;
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);

        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // An ad the user agreed to watch before it had loaded is shown once it arrives.
                if (isAdRunning) {
                    isAdRunning = false;
                    mRewardedVideoAd.show();
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                adFailCount = 0;
            }

            // Earning the reward stores the ad-watched flag under KEY_BACKGROUND_AD_WATCHED and
            // clears the show count.
            @Override
            public void onRewarded(RewardItem rewardItem) {
                adFailCount = 0;
                mPreference.edit().putInt(Constants.KEY_BACKGROUND_AD_WATCHED, 1).apply();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                adFailCount = 0;
            }

            // Marks the failure so the next OnVideoAdShow grants the flag instead of asking for
            // the ad.
            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                isAdError = true;
            }

            @Override
            public void onRewardedVideoCompleted() {
                adFailCount = 0;
            }
        });

        mRewardedVideoAd.loadAd(mContext.getString(R.string.admob_rewarded_video_ad_id),
                new AdRequest.Builder().addTestDevice("E3686646FEC6A072ABE9CE31C4B7CC00").build());
    }

    @Override
    protected void onDestroy() {
        // The rewarded ad is one per process; it lets go of this screen and its listener.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }
}
