/*
 * Runs the main screen of an audio player. On create it checks whether the app may start, starts
 * or loads the shared media scan, shows a timed splash overlay and restores the last library
 * fragment into fragment_placeholder. A custom side menu, opened by an edge swipe or the home
 * button through DrawerTouchHelper, either swaps library fragments (type 0 entries) or opens tools
 * and promotions (type 1 entries). currentFragmentTag ties menu selection, the back stack, saved
 * instance state and the "fragment" preference together: onPause writes it, and onCreate and
 * onRestart read it back. UiHandler turns MediaScanner progress messages into the info bar and
 * title spinner, and options-menu taps count toward an interstitial ad shown by a
 * counter-or-interval rule.
 */
package com.talrivan.audioplayer;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.talrivan.audioplayer.MenuAdapter.MenuEntry;

import org.videolan.libvlc.util.AndroidUtil;
import org.videolan.vlc.VLCApplication;
import org.videolan.vlc.gui.SecondaryActivity;
import org.videolan.vlc.widget.HackyDrawerLayout;

/**
 * The main activity.
 * Set up the UI, and provide access to the side menu.
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener, FilterQueryProvider {

    /**
     * Tag of the fragment meant to be in fragment_placeholder, also used as the back-stack name
     * for the next replace. In onCreate this default is overwritten by the preference (default
     * "video"), and a saved bundle then overrides both.
     */
    private String currentFragmentTag = "music";
    /**
     * onCreate sets this to 1 and compares it with the stored "first_run" int, so a missing value
     * (-1) or any stored value other than 1 counts as a first run.
     */
    private int firstRunFlag = -1;
    /**
     * Static, so it is shared by every instance of the activity in the process, but onCreate
     * resets it to 0. It counts showInterstitialAd calls; calls 0, 13, 26 and so on qualify for an
     * ad.
     */
    private static int adCounter = 0;
    /**
     * elapsedRealtime in milliseconds of the last ad actually shown, or of the last onCreate;
     * showInterstitialAd turns the gap into whole minutes.
     */
    private static long  lastAdTime = 0;

    /**
     * Set in onPause when a scan is still running, so that onResume starts the scan again.
     */
    private boolean rescanOnResume = false;
    private HackyDrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private Menu optionsMenu;
    /**
     * The process-wide MediaScanner singleton; onCreate points its handler at this activity's
     * messageHandler.
     */
    private MediaScanner mediaLibrary;
    /**
     * Static and filled asynchronously by the InterstitialLoader callback; it stays null until the
     * first load completes, which showInterstitialAd checks before use.
     */
    private static InterstitialAd interstitialAd;
    /**
     * LOCKED_CLOSED keeps the drawer shut and stops it from opening on a swipe.
     */
    @Override
    public final void lockDrawer(){
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }
    @Override
    public final void unlockDrawer(){
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
    /**
     * Does the same as unlockDrawer.
     */
    @Override
    public final void enableDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
    Typeface boldTypeface;
    Typeface lightTypeface;
    private View menuView;
    private View mainView;
    private ListView menuList;
    private MenuAdapter menuAdapter;
    /**
     * Screen width in pixels. Five percent of it is both the left edge zone where a swipe may
     * start and the drag distance needed to open or close the menu; for example, 1080 px gives 54
     * px.
     */
    private float swipeThreshold;
    /**
     * Public view from the layout; onCreate sets it non-clickable.
     */
    public View	noTouchView;
    private View infoLayout;
    private ProgressBar infoProgress;
    private TextView infoText;
    /**
     * dispatchTouchEvent and onBackPressed read this as "the side menu is open". When it is true,
     * a tap on mainView or a leftward drag closes the menu, and Back closes it instead of
     * navigating.
     */
    public boolean touchLocked;
    private LinearLayout mainAllBg;
    private ImageView viewMainBgOnly;

    /**
     * Theme type and picture path as last seen. onPause compares them with the stored preferences
     * to notice a theme change made elsewhere.
     */
    private int themeType;
    private String themePicPath;

    private PromoPrefs prefsKeys;
    private UpdateChecker appHelper;

    /**
     * Prefers the instance the fragment manager already holds under this tag, so a replace reuses
     * that fragment and its state. Only when none exists does it ask menuAdapter to build one.
     */
    private Fragment getFragmentByTag(String fragmentTag) {

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (fragment != null)
            return fragment;
        return menuAdapter.getFragment(fragmentTag);

    }

    /**
     * Called when the activity is first created. Loads the layout file
     * layout_main
     */
    @Override
    public void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        // If the check refuses, the activity finishes before setContentView, so none of the fields
        // below is set. After finish() inside onCreate, Android goes straight to onDestroy.
        boolean loggin = AppChecker.isAllowed(this);
        if(!loggin) {
            finish();
            return;
        }
        // A window feature must be requested before setContentView; a later request throws.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        firstRunFlag = 1;
        // The app id passed in is built by appending a fixed suffix to UpdateChecker.publisherId.
        MobileAds.initialize(this, UpdateChecker.publisherId + "~YOUR_ADMOB_APP_ID");
        // Remember the first run.
        boolean first_run = settings.getInt("first_run", -1) != firstRunFlag;

        // Stores firstRunFlag so that the next start finds a match and is not treated as a first
        // run.
        if (first_run) {

            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("first_run", firstRunFlag);
            IdUtil.apply(editor);
        }

        // Get the MediaScanner the moment the app starts to fetch all the media.
        mediaLibrary = MediaScanner.getInstance(VLCApplication.getAppContext());
        // Routes scan progress and busy messages to this activity's UiHandler (codes 2 to 5,
        // handled below).
        mediaLibrary.handler = messageHandler;
        // Only an empty library triggers work: a full scan when auto_rescan is on (its default is
        // true), otherwise a load. The else pairs with the inner if, so a non-empty library does
        // neither.
        if (mediaLibrary.mediaItems.isEmpty())
            if (settings.getBoolean("auto_rescan", true))
                mediaLibrary.scan();
            else
                mediaLibrary.load();
        // Set main view
        setContentView(R.layout.layout_main);
        // The status-bar spacer is hidden before Lollipop. SplashTask hides it on Lollipop and
        // later during the splash, then shows it again there.
        if(!AndroidUtil.isLollipopOrLater()){
            findViewById(R.id.lyStatusSpace).setVisibility(View.GONE);
        }
        // Clears the cached update info before a new UpdateChecker is created for this activity.
        UpdateChecker.cachedInfo =null;
        PrefsUtil.init(this);
        this.prefsKeys = new PromoPrefs(this);
        this.appHelper = new UpdateChecker(this);
        // onPreExecute runs right away on this thread and looks up layoutSplash, so execute() must
        // come after setContentView.
        new SplashTask().execute();
        drawerLayout = (HackyDrawerLayout) findViewById(R.id.root_container);
        initAudioPlayer();
        infoLayout = findViewById(R.id.info_layout);
        infoProgress = (ProgressBar) findViewById(R.id.info_progress);
        infoText = (TextView) findViewById(R.id.info_text);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // Besides syncing the toggle icon, closing the drawer reactivates a BrowserFragment. This
        // pairs with onItemClick, which deactivates a BrowserFragment before swapping it in.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                if (getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder) instanceof BrowserFragment)
                    ((BrowserFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder)).setActive(true);
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // Reads the stored tag; a saved bundle checked further down takes priority over it.
        loadCurrentFragmentPref();
        // After a player update, refreshes the audio browser only when its pager shows page index
        // 3, so other pages are not rebuilt on every update.
        audioPlayer.listener = new AudioPlayerListener() {
            @Override
            public void onUpdate() {
                if (MainActivity.this.currentFragmentTag != null) {
                    final Fragment frag = getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
                    if (frag != null && frag instanceof AudioBrowserFragment) {
                        AudioBrowserFragment audioFragment = (AudioBrowserFragment)frag;
                        if (audioFragment.viewPager.getCurrentItem() == 3) {
                            audioFragment.refreshPage();
                        }
                    }
                }
            }
        };

        // Both typefaces are applied to the rating and feedback dialogs in onBackPressed.
        boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/gotham-medium.otf");
        lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/Gotham-XLight.ttf");
        menuView = findViewById(R.id.viewMenu);
        mainView = findViewById(R.id.viewMain);
        noTouchView = findViewById(R.id.viewNoTouch);
        noTouchView.setClickable(false);
        // Measured once at creation, so a later rotation keeps the old width.
        swipeThreshold = DrawerTouchHelper.getScreenWidth(MainActivity.this);
        menuList = (ListView) findViewById(R.id.lvMenu);
        menuAdapter = new MenuAdapter(this);
        menuList.setAdapter(menuAdapter);
        // This anonymous listener is the one the menu list uses. It closes the menu when a
        // selection exists or no fragment is shown. A type 0 entry replaces the shown fragment and
        // pushes the previous tag onto the back stack; a type 1 entry opens a tool or promotion by
        // its id.
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuEntry selection = (MenuEntry) menuList.getItemAtPosition(position);
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
                // Restores D-pad focus to the search view before the menu closes, but only after
                // key navigation has happened (lastFocusId is non-zero).
                if (currentFragment == null || selection != null) {
                    if(lastFocusId != 0){
                        focusSearchView();
                    }
                    DrawerTouchHelper.closeMenu(
                            MainActivity.this, menuView, mainView);
                }
                if (selection != null && selection.id != null) {
                    if (selection.type == 0) {
                        // Collapses the player first, so the newly shown fragment is not covered.
                        slideDownAudioPlayer();
                        Fragment fragment = getFragmentByTag(selection.id);
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        ft.replace(R.id.fragment_placeholder, fragment, selection.id);
                        // Naming the entry after the previous tag lets Back pop to the earlier
                        // fragment.
                        ft.addToBackStack(currentFragmentTag);
                        ft.commit();
                        if(selection.id != null){
                            currentFragmentTag = selection.id;
                        }else{
                            currentFragmentTag = "music";
                        }
                        menuAdapter.setCurrent(currentFragmentTag);
                        if(lastFocusId != 0){
                            focusSearchView();
                        }
                    } else if (selection.type == 1) {
                        // A null id was excluded above, so the string switch cannot throw. Unknown
                        // ids fall through to the empty default and nothing happens.
                        switch (selection.id) {
                            case "free_music":
                                // Stores a "pressed" flag, then invalidates the adapter so the
                                // menu redraws with that flag. The same pattern is used for
                                // themes, more apps and the ringtone entry.
                                PrefsUtil.putBoolean(prefsKeys.context, "KEY_FREE_MUSIC_PRESSED", true);
                                launchPromoApp(MOST_LIKE_APP_FREE);
                                menuAdapter.notifyDataSetInvalidated();
                                break;
                            case "themes":
                                PrefsUtil.putBoolean(prefsKeys.context, "KEY_THEME_PRESSED", true);
                                menuAdapter.notifyDataSetInvalidated();
                                Intent intentTheme = new Intent(MainActivity.this, SecondaryActivity.class);
                                intentTheme.putExtra("fragment", "theme");
                                startActivity(intentTheme);
                                break;
                            case "more_our_apps":
                                PrefsUtil.putBoolean(prefsKeys.context, "KEY_MORE_PRESSED", true);
                                menuAdapter.notifyDataSetInvalidated();
                                PrefsUtil.showMoreApps(MainActivity.this);
                                break;
                            case "ringtone_maker":
                                PrefsUtil.putBoolean(prefsKeys.context, "KEY_RINGTONE_MAKER_PRESSED", true);
                                launchPromoApp(MOST_RINGTONE_MAKER);
                                menuAdapter.notifyDataSetInvalidated();
                                break;
                            case "equalizer":
                                openEqualizer();
                                break;
                            case "sleep":
                                SleepTimer.showDialog(MainActivity.this);
                                break;
                            case "feedback":
                                FeedbackHelper.sendFeedback(MainActivity.this, "Retro Music");
                                break;
                            case "scan_music":
                                Intent intent = new Intent(MainActivity.this, SecondaryActivity.class);
                                intent.putExtra("fragment", "scan");
                                startActivity(intent);
                                break;
                            case "privacy_policy":
                                startActivity(new Intent(MainActivity.this,PrivacyPolicyActivity.class));
                                break;
                            default:
                        }

                    }

                }

            }
        });
        touchLocked = false;
        mainAllBg = (LinearLayout) findViewById(R.id.mainAllBg);
        viewMainBgOnly = (ImageView) findViewById(R.id.viewMainBgOnly);
        // A restored state brings back the tag that onSaveInstanceState saved, with "music" as the
        // default.
        if (bundle != null) {
            currentFragmentTag = bundle.getString("current", "music");
            if (currentFragmentTag != null)
                menuAdapter.setCurrent(currentFragmentTag);
        }
        // A false hint means the player is not expanded, which is the condition dispatchTouchEvent
        // needs before it allows the edge swipe.
        audioPlayer.setUserVisibleHint(false);
        // Loads asynchronously; showInterstitialAd sees the ad only after onLoaded has stored it.
        InterstitialLoader.load(this, AdUnits.interstitialId, new InterstitialCallback() {
            @Override
            public void onLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }
        });
        // Resetting the counter to 0 makes the first options-menu tap qualify, since 0 % 13 == 0,
        // provided an ad has loaded by then.
        this.adCounter = 0;
        this.lastAdTime = SystemClock.elapsedRealtime();

        // Takes the theme snapshot that onPause compares against; type 2 is the default for both.
        ThemeManager.init();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        themePicPath = sp.getString("theme_pref_pic_path",
                ThemePrefs.defaultPicPath);
        themeType = sp.getInt("theme_pref_type",
                2);
    }
    /**
     * Maps the promo type to a package and launcher activity. If that package is installed, it
     * starts the explicit component. Otherwise the ringtone type opens the store page directly,
     * and the free-music type first shows a dialog whose OK button opens the store page.
     */
    private void launchPromoApp(int typePromo){
        String packageApp = "";
        String activityApp = "";
        if(typePromo == MOST_LIKE_APP_FREE){
            packageApp = "com.retrovintage.palettecamera";
            activityApp = "com.talrivan.audioplayer.free.music.ui.activity.MainActivity";
        }else if(typePromo == MOST_RINGTONE_MAKER){
            packageApp = "com.ulove.newyork";
            activityApp = "com.ulove.newyork.activity.MainActivity";
        }
        boolean isAppInstalled = PrefsUtil.isAppInstalled(this,packageApp);
        if(isAppInstalled){
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName(packageApp,
                    activityApp));
            if(typePromo == MOST_LIKE_APP_FREE){
                // The extra is added only for the free-music type.
                intent.putExtra("from","FromMusicPlayer");
            }
            startActivity(intent);
            overridePendingTransition(-1,-1);
        }else{
            if(typePromo == MOST_RINGTONE_MAKER){
                PrefsUtil.openPlayStore(this,packageApp);
            }else if(typePromo == MOST_LIKE_APP_FREE){
                // A custom dialog: the close icon only dismisses it, while OK dismisses it and
                // then opens the store page.
                final Dialog d = new Dialog(this,R.style.dialog);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                RelativeLayout layoutPromote = (RelativeLayout)inflater.inflate(R.layout.promote_dialog,
                        null);
                ImageView ivPromote = (ImageView)layoutPromote.findViewById(R.id.ivPromoteBg);
                ivPromote.setImageResource(R.drawable.promote_free_music_bg);
                String title = getString(R.string.promote_free_music_title);
                String inst = getString(R.string.promote_free_music_instru);
                LinearLayout btnOK = (LinearLayout)layoutPromote.findViewById(R.id.lyPromoteOK);
                btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                        PrefsUtil.openPlayStore(MainActivity.this,"com.retrovintage.palettecamera");
                    }
                });
                ((TextView)layoutPromote.findViewById(R.id.tvPromoteTitle)).setText(title);
                ((TextView)layoutPromote.findViewById(R.id.tvPromoteInstruction)).setText(inst);
                ImageView ivPromoteClose = (ImageView)layoutPromote.findViewById(R.id.ivPromoteClose);
                ivPromoteClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                    }
                });
                d.setContentView(layoutPromote);
                d.show();
            }

        }
    }


    /**
     * Static, so any caller can call it. intervalTime is whole minutes, truncated: 419000 ms
     * becomes 419 s, then 6 min, which is below the 7-minute limit. The ad shows when the call
     * count is a multiple of 13 or at least 7 minutes have passed, and only if the ad has loaded.
     */
    public static void showInterstitialAd(){
        long currentTime = SystemClock.elapsedRealtime();
        int intervalTime = (int)((currentTime - lastAdTime)/1000/60);

        if((adCounter % 13 == 0) || intervalTime >= 7){
            if(interstitialAd != null){
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                    // Only a shown ad restarts the clock. Once 7 minutes have passed, every call
                    // tries again until an ad is actually shown.
                    lastAdTime = SystemClock.elapsedRealtime();
                }
            }
        }
        // The count rises after the check whether or not an ad appeared, so the calls counted as
        // 0, 13, 26 and so on are the ones that qualify by count.
        adCounter++;
    }

    /**
     * Opens the equalizer screen in SecondaryActivity, selected by the "fragment" extra, then
     * collapses the player.
     */
    private void openEqualizer(){
        Intent intent = new Intent(this, SecondaryActivity.class);
        intent.putExtra("fragment", "equalizer");
        startActivity(intent);
        slideDownAudioPlayer();
    }
    /**
     * Focus the search view
     */
    private void focusSearchView(){
        // Does nothing if the search item is not shown, for example when onCreateOptionsMenu has
        // hidden it.
        View view = findViewById(R.id.ml_menu_search);
        if (view != null){
            view.requestFocus();
        }

    }

    /**
     * Load the last displayed fragment when the activity restarts
     */
    private void loadCurrentFragmentPref()
    {
        // Falls back to "video" when no tag has been saved yet.
        currentFragmentTag = settings.getString("fragment", "video");
    }

    /**
     * Zero means no key navigation has happened since the last pause. onKeyDown records the
     * focused view's id here, and while it is non-zero, menu actions return focus to the search
     * view.
     */
    private int lastFocusId = 0;
    /**
     * -1 means no id has been generated yet; onKeyUp assigns one once. setMenuFocusDown also
     * includes this id, and findViewById finds no view for -1.
     */
    private int generatedFocusId = -1;
    /**
     * Set when a down event lands inside mainView while the menu is open; the matching up event
     * closes the menu only if it started there.
     */
    private boolean touchInMenuArea = false;
    private boolean touchDragged = false;

    /**
     * X position of the last down event, used to measure drag distance against swipeThreshold.
     */
    private int touchStartX = 0;
    private int touchX = 0;
    private int touchDeltaX = 0;
    @Override
    public void onBackPressed() {
        // Back first closes an open side menu, then collapses an expanded player, then steps up
        // inside the directory browser. After that it offers the rating prompt once, and otherwise
        // sends the user to the home screen without finishing this activity.
        if(touchLocked){
            if(lastFocusId != 0){
                focusSearchView();
            }
            DrawerTouchHelper.closeMenu(MainActivity.this, menuView, mainView);
            return;
        }
        // When the player was expanded, also hides its header and footer views so that only the
        // collapsed player remains.
        if(slideDownAudioPlayer()){
            audioPlayer.headerView.setVisibility(View.GONE);
            audioPlayer.footerView.setVisibility(View.GONE);
            return;
        }else if(currentFragmentTag!=null){
            // The directory browser handles Back itself, moving up one folder, instead of leaving
            // the screen.
            if (currentFragmentTag.equals("directories")
                    && getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder) instanceof DirectoryFragment) {
                DirectoryFragment directoriesFragment = (DirectoryFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
                if (directoriesFragment != null)
                    directoriesFragment.goBack();
                return;
            }
        }
        // The prompt appears only when PrefsUtil allows it and it has not been shown before.
        if (!PrefsUtil.shouldNotShowRate(MainActivity.this)
                && PrefsUtil.canShowRate(this)) {
            // The flag is set before the dialog opens, so the prompt never returns even if the
            // user dismisses it without choosing.
            PrefsUtil.putBoolean(MainActivity.this, "donotshowrate", true);
            final Dialog d = new Dialog(this,R.style.dialog);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout layoutExit = (LinearLayout)inflater.inflate(R.layout.music_rateapp,
                    null);
            TextView tvTitle1 = (TextView)layoutExit.findViewById(R.id.rate_title1);
            tvTitle1.setText(R.string.rate_title1);
            tvTitle1.setTypeface(boldTypeface);
            TextView tvTitle2 = (TextView)layoutExit.findViewById(R.id.rate_title2);
            tvTitle2.setText(R.string.rate_title2);
            tvTitle2.setTypeface(lightTypeface);
            TextView tvOK = (TextView)layoutExit.findViewById(R.id.rate_yes_tv);
            tvOK.setText(R.string.rate_ok);
            tvOK.setTypeface(boldTypeface);
            RelativeLayout btnOK = (RelativeLayout)layoutExit.findViewById(R.id.rate_yes);
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // "Yes" swaps to a star-rating dialog; each rating change logs an event and
                    // closes that dialog.
                    d.dismiss();
                    final Dialog dStar = new Dialog(MainActivity.this,R.style.dialog);
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout layoutStar = (LinearLayout)inflater.inflate(R.layout.music_rate_star,
                            null);

                    RatingBar ratingBar = (RatingBar)layoutStar.findViewById(R.id.rate_starbar);
                    ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                        @Override
                        public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {

                            float rate = ratingBar.getRating();
                            // Only ratings above 4 send the user to the store. For example, 3.5
                            // goes to the else branch and is logged as "3stars" because the int
                            // cast truncates.
                            if(rate > 4){
                                PrefsUtil.logEvent(MainActivity.this, "rate", "5stars");
                                Toast.makeText(MainActivity.this, R.string.rate_on_play, Toast.LENGTH_LONG).show();
                                PrefsUtil.rateOnPlay(MainActivity.this);
                            }else{
                                PrefsUtil.logEvent(MainActivity.this, "rate", (int) rate+"stars");
                                Toast.makeText(MainActivity.this, R.string.rate_tanks_rate, Toast.LENGTH_LONG).show();
                            }
                            dStar.dismiss();
                        }
                    });
                    TextView tvNo = (TextView)layoutStar.findViewById(R.id.rate_star_no);
                    tvNo.setTypeface(boldTypeface);
                    tvNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dStar.dismiss();
                            PrefsUtil.logEvent(MainActivity.this, "rate", "no_thanks");
                        }
                    });
                    dStar.setContentView(layoutStar);
                    // With setCancelable(false), Back cannot dismiss the dialog, but a tap outside
                    // it still can.
                    dStar.setCanceledOnTouchOutside(true);
                    dStar.setCancelable(false);
                    dStar.show();

                }

            });
            TextView tvCancel = (TextView)layoutExit.findViewById(R.id.rate_cancel_tv);
            tvCancel.setTypeface(boldTypeface);
            tvCancel.setText(R.string.rete_no);
            RelativeLayout btnCancel = (RelativeLayout)layoutExit.findViewById(R.id.rete_no);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // "No" logs the choice and opens a second dialog built from the same layout.
                    // Its OK button starts the feedback helper and its cancel button only closes
                    // it.
                    d.dismiss();
                    PrefsUtil.logEvent(MainActivity.this, "rate", "sendfeedback");
                    final Dialog dFeedback = new Dialog(MainActivity.this,R.style.dialog);
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout layoutFeedback = (LinearLayout)inflater.inflate(R.layout.music_rateapp,
                            null);
                    TextView tvTitle1 = (TextView)layoutFeedback.findViewById(R.id.rate_title1);
                    tvTitle1.setText(R.string.rate_feedback_title1);
                    tvTitle1.setTypeface(boldTypeface);
                    TextView tvTitle2 = (TextView)layoutFeedback.findViewById(R.id.rate_title2);
                    tvTitle2.setText(R.string.rate_feedback_title2);
                    tvTitle2.setTypeface(lightTypeface);
                    TextView tvOK = (TextView)layoutFeedback.findViewById(R.id.rate_yes_tv);
                    tvOK.setText(R.string.rate_feedback_ok);
                    tvOK.setTypeface(boldTypeface);
                    RelativeLayout btnOK = (RelativeLayout)layoutFeedback.findViewById(R.id.rate_yes);
                    btnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dFeedback.dismiss();
                            FeedbackHelper.sendFeedback(MainActivity.this, "Retro Music");
                        }

                    });
                    TextView tvCancel = (TextView)layoutFeedback.findViewById(R.id.rate_cancel_tv);
                    tvCancel.setTypeface(boldTypeface);
                    tvCancel.setText(R.string.rate_feedback_no);
                    RelativeLayout btnCancel = (RelativeLayout)layoutFeedback.findViewById(R.id.rete_no);
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dFeedback.dismiss();
                        }
                    });
                    dFeedback.setContentView(layoutFeedback);
                    dFeedback.setCanceledOnTouchOutside(true);
                    dFeedback.setCancelable(false);
                    dFeedback.show();

                }
            });
            d.setContentView(layoutExit);
            d.setCanceledOnTouchOutside(true);
            d.setCancelable(false);
            d.show();
        } else {
            // Opens the home screen, so this activity stays in the task rather than finishing.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startActivity(startMain);
        }

    }
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }
    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu reference is kept for setMenuFocusDown, which walks its items. Search is hidden
        // in the directory view and before Froyo; otherwise search suggestions come from this
        // activity's runQuery.
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.menu_library, menu);
        if (currentFragmentTag.equals("directories") || !AndroidUtil.isFroyoOrLater()) {
            menu.findItem(R.id.ml_menu_search).setVisible(false);
        }else {
            SearchManager searchManager = (SearchManager) VLCApplication.getAppContext().getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.ml_menu_search));
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setQueryHint(getString(R.string.search_hint));
            final SearchSuggestionsAdapter suggestionsAdapter = new SearchSuggestionsAdapter(this);
            suggestionsAdapter.setFilterQueryProvider(this);
            searchView.setSuggestionsAdapter(suggestionsAdapter);
        }
        // The free-music item is hidden below Lollipop.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            menu.findItem(R.id.ml_menu_free_music).setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Handles the touch gestures for the custom side menu before the touch reaches any view. While
     * the menu is closed, only a left-edge drag opens it; while it is open, a tap on the main view
     * or a leftward drag closes it. Returning true consumes the event, so the views beneath never
     * receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!touchLocked) {
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchInMenuArea = false;
                    touchDragged = false;

                    touchStartX = 0;
                    touchX = 0;
                    touchDeltaX = 0;

                    touchStartX = (int) event.getX();

                    // With the player collapsed, a down event in the leftmost 5% is consumed, so
                    // views under the edge do not react to the start of a swipe.
                    if (!audioPlayer.getUserVisibleHint()) {
                        if(touchStartX < (swipeThreshold * 0.05f)){

                            return true;
                        }

                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchX = (int) event.getX();
                    // Example with a 1080 px width: a down event at x=30 is inside the 54 px edge,
                    // and a move to x=90 has travelled 60 px, which is more than 54, so the menu
                    // opens.
                    if (!audioPlayer.getUserVisibleHint() && touchStartX < (swipeThreshold * 0.05f)) {
                        if (touchX - touchStartX > (swipeThreshold * 0.05f)) {
                            menuView.setVisibility(View.VISIBLE);
                            DrawerTouchHelper.openMenu(MainActivity.this,
                                    menuView, mainView);
                            return true;
                        }

                    }
                    break;
            }
        }else {
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchInMenuArea = false;
                    touchDragged = false;

                    touchStartX = 0;
                    touchX = 0;
                    touchDeltaX = 0;

                    touchStartX = (int) event.getX();


                    // mainView's on-screen rectangle, despite the variable's name, decides whether
                    // the tap began over the content while the menu is open.
                    Rect globalSearchBar = new Rect();
                    mainView.getGlobalVisibleRect(globalSearchBar);
                    if (globalSearchBar.contains((int) event.getX(), (int) event.getY())) {
                        touchInMenuArea = true;

                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (touchInMenuArea) {
                        globalSearchBar = new Rect();
                        mainView.getGlobalVisibleRect(globalSearchBar);
                        // The up event must also fall inside mainView, so a drag that starts on
                        // the content and ends over the menu does not close it.
                        if (globalSearchBar.contains((int) event.getX(), (int) event.getY())) {
                            DrawerTouchHelper.closeMenu(
                                    MainActivity.this, menuView, mainView);
                            return true;
                        }
                    }
                    break;

                case MotionEvent.ACTION_MOVE:

                    touchX = (int) event.getX();

                    // A leftward drag longer than 5% of the width closes the menu immediately,
                    // without waiting for the up event.
                    if (touchStartX - touchX > (swipeThreshold * 0.05f)) {
                        DrawerTouchHelper.closeMenu(
                                MainActivity.this, menuView, mainView);
                        return true;
                    }

                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Once fragment state has been restored, an empty container means there was nothing to
     * restore, so the fragment for the current tag is placed there. No back-stack entry is added,
     * so Back cannot return to an empty container.
     */
    @Override
    public void onResumeFragments() {
        super.onResumeFragments();

        /*
         * Restore the displayed fragment if none is attached
         */
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder) == null) {
            System.out.println("Reloading displayed fragment");
            // Falls back to "video" when no tag is known.
            if (currentFragmentTag == null)
                currentFragmentTag = "video";
            Fragment fragment = getFragmentByTag(currentFragmentTag);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.fragment_placeholder, fragment, currentFragmentTag);
            ft.commit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics session tracking
        AnalyticsAgent agent = AnalyticsAgent.Holder.getInstance();
        // Analytics work is wrapped in a catch for Throwable, so any failure there is only logged
        // and never interrupts pausing.
        try {
            if (AnalyticsConfig.pageTrackingEnabled && agent.pageTracker != null) {
                agent.pageTracker.onPageEnd(getClass().getName());
            }
            if (!agent.initialized || !agent.contextSet) {
                agent.init(this);
            }
            BackgroundExecutor.execute(new AnalyticsAgent.PauseTask(agent, this));
        } catch (Throwable e) {
            if (AnalyticsLog.enabled) {
                AnalyticsLog.error("Exception occurred in Mobclick.onRause(). ", e);
            }
        }
        // Remembers whether a scan was running and marks the scanner paused. onResume uses the
        // first value to restart the scan.
        rescanOnResume = mediaLibrary.isWorking();
        mediaLibrary.paused = true;

        // Save the tab status in pref
        SharedPreferences.Editor editor = settings.edit();
        // Persists the current tag for onCreate and onRestart, and clears the key-navigation
        // marker so the next key press wires menu focus again.
        editor.putString("fragment", currentFragmentTag);
        IdUtil.apply(editor);
        lastFocusId = 0;
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(this);
        String cachedPicPath = sp.getString("theme_pref_pic_path", ThemePrefs.defaultPicPath);
        int cachedType = sp.getInt("theme_pref_type", 2);
        // A change of theme type or picture path since the last snapshot is logged: type 2 logs
        // the path, type 1 logs "use_own_file", and other types log nothing. In every case the
        // snapshot takes the new values.
        if(cachedType != themeType || !cachedPicPath.equals(themePicPath)){
            if(cachedType == 2){
                PrefsUtil.logEvent(this,"change_theme",cachedPicPath);

            }else if(cachedType == 1){
                PrefsUtil.logEvent(this,"change_theme","use_own_file");
            }
            themeType = cachedType;
            themePicPath = cachedPicPath;


        }
    }

    /**
     * Reload the last displayed fragment tag
     */
    @Override
    public void onRestart() {
        super.onRestart();
        loadCurrentFragmentPref();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The background is applied on every resume, so a theme chosen in another screen shows
        // here right after returning.
        ThemeManager.applyBackground(this,viewMainBgOnly,mainAllBg);
        // Analytics session tracking
        AnalyticsAgent agent = AnalyticsAgent.Holder.getInstance();
        try {
            if (AnalyticsConfig.pageTrackingEnabled && agent.pageTracker != null) {
                agent.pageTracker.onPageStart(getClass().getName());
            }
            if (!agent.initialized || !agent.contextSet) {
                agent.init(this);
            }
            BackgroundExecutor.execute(new AnalyticsAgent.ResumeTask(agent, this));
        } catch (Throwable e) {
            AnalyticsLog.error("Exception occurred in Mobclick.onResume(). ", e);
        }
        // Clears the helper's paused flag so it can act again while the screen is visible.
        appHelper.paused = false;
        /* Resume a scan that was running when the activity was paused */
        if (rescanOnResume) {
            mediaLibrary.scan();
        }
        // Hides the action bar when the sliding panel reports state 2 on return.
        if (slidingPanel.getState() == 2) {
            actionBar.hide();
        }
    }

    /**
     * Releases UpdateChecker's static resources. Then it drops any queued messages with the listed
     * codes from the helper's handler, and on the first run that reaches this point it stores the
     * helper's preference flag and logs an "updateok" event.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        UpdateChecker.release();
        UpdateChecker updateChecker = this.appHelper;
        // A refused start (see onCreate) set up no helper.
        if (updateChecker == null)
            return;
        int[] messageIds = {0, 1, 2, 3, 4, 11, 12, 13, 5, 14, 6};
        for (int what : messageIds) {
            updateChecker.handler.removeMessages(what);
        }
        if (!PrefsUtil.getBoolean(updateChecker.context, updateChecker.prefKey)) {
            PrefsUtil.putBoolean(updateChecker.context, updateChecker.prefKey, true);
            PrefsUtil.logEvent(updateChecker.context, "updateok",
                    "" + PrefsUtil.getBoolean(updateChecker.context, "uupted"));
        }
    }

    /**
     * Shows the sort item only for a SortableFragment. Its three sub-items switch to their
     * descending titles when getSortDirection() returns 1. Returning false when the menu or the
     * sort item is absent tells Android not to show the menu.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (menu == null)
            return false;

        // Tweak the sortby menu item
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
        if ((current instanceof SortableFragment)) {
            SortableFragment sortableFrag = (SortableFragment) current;

            MenuItem item = menu.findItem(R.id.ml_menu_sortby);
            if (item == null)
                return false;
            item.setEnabled(true);
            item.setVisible(true);

            MenuItem submanu = menu.findItem(R.id.ml_menu_sortby_name);
            submanu.setTitle(sortableFrag.getSortDirection() == 1 ?
                    R.string.sortby_name_desc : R.string.sortby_name);
            submanu = menu.findItem(R.id.ml_menu_sortby_length);
            submanu.setTitle(sortableFrag.getSortDirection() == 1 ?
                    R.string.sortby_length_desc : R.string.sortby_length);
            submanu = menu.findItem(R.id.ml_menu_sortby_date);
            submanu.setTitle(sortableFrag.getSortDirection() == 1 ?
                    R.string.sortby_date_desc : R.string.sortby_date);
        }else {
            MenuItem item = menu.findItem(R.id.ml_menu_sortby);
            if (item == null)
                return false;
            item.setEnabled(false);
            item.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options-menu tap counts toward the interstitial rule, whichever item was chosen.
        showInterstitialAd();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
        // Handle item selection
        switch (item.getItemId()) {
        case R.id.ml_menu_refresh:
            // Refresh does nothing while a scan is running. A RefreshableFragment refreshes
            // itself; otherwise the whole library is scanned again.
            if (!mediaLibrary.isWorking()) {
                if (fragment != null && fragment instanceof RefreshableFragment)
                    ((RefreshableFragment)fragment).refresh();
                else
                    mediaLibrary.rescan();
            }
            break;
        case R.id.ml_menu_equalizer:
            openEqualizer();
            break;
        case R.id.ml_menu_sortby_name:
        case R.id.ml_menu_sortby_length:
        case R.id.ml_menu_sortby_date:
            if (fragment != null && fragment instanceof SortableFragment) {
                ((SortableFragment) fragment).sortBy(item.getItemId());
                // Rebuilds the menu so onPrepareOptionsMenu updates the sort titles for the new
                // direction.
                supportInvalidateOptionsMenu();
            }
            break;
        case R.id.ml_menu_free_music:
            launchPromoApp(MOST_LIKE_APP_FREE);
            break;
        // The home button collapses an expanded player first and opens the side menu only when
        // there was nothing to collapse.
        case android.R.id.home:
            // Slide down the audio player.
            if (slideDownAudioPlayer())
                break;
            // Open the drawer.
            menuView.setVisibility(View.VISIBLE);
            DrawerTouchHelper.openMenu(MainActivity.this,
                    menuView, mainView);
            return true;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // LG devices up to API 16: the menu key is handled in onKeyUp
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN && Build.MANUFACTURER.compareTo("LGE") == 0)
                return true;
        }
        // On the first key press since the last pause, points each menu item's down focus
        // according to the panel state. The focused view's id is then recorded, and while nothing
        // has focus it stays 0, so this wiring repeats on later key presses.
        if(lastFocusId == 0){
            setMenuFocusDown(true,0);
        }
        if(getCurrentFocus() != null){
            lastFocusId = getCurrentFocus().getId();
        }
        return super.onKeyDown(keyCode, event);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // LG devices up to API 16: open the options menu ourselves
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN && Build.MANUFACTURER.compareTo("LGE") == 0) {
                openOptionsMenu();
                return true;
            }
        }

        // Without a focused view there is nothing to link, so the key goes straight to the default
        // handling.
        View focusView = getCurrentFocus();
        if (focusView == null)
            return super.onKeyUp(keyCode, event);

        // Give a focused view without id a generated id and focus links
        if (generatedFocusId == -1
                && focusView.getId() == View.NO_ID
                && focusView.getNextFocusDownId() == View.NO_ID
                && focusView.getNextFocusUpId() == View.NO_ID
                && focusView.getNextFocusLeftId() == View.NO_ID
                && focusView.getNextFocusRightId() == View.NO_ID) {
            generatedFocusId = IdUtil.generateViewId();
            focusView.setId(generatedFocusId);
            focusView.setNextFocusUpId(generatedFocusId);
            focusView.setNextFocusDownId(generatedFocusId);
            focusView.setNextFocusLeftId(generatedFocusId);
            focusView.setNextFocusRightId(R.id.ml_menu_search);
            if (AndroidUtil.isHoneycombOrLater())
                focusView.setNextFocusForwardId(generatedFocusId);
            View searchLabel = findViewById(R.id.ml_menu_search);
            if (searchLabel != null)
                searchLabel.setNextFocusLeftId(generatedFocusId);
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Links D-pad focus between the toolbar, the mini player's play button and the search item.
     * With nextFocusTop, up from the play button goes to search. Otherwise, in panel state 0 the
     * view's down focus loops to itself, and in state 1 down goes to the play button and up from
     * the play button returns. Other states change nothing.
     */
    public void setViewFocusUp(boolean nextFocusTop, View toolbar, int focusId){
        View btnPlay = findViewById(R.id.btnPlayPauseAPB);
        if(nextFocusTop){
            btnPlay.setNextFocusUpId(R.id.ml_menu_search);
        }else{
            int state = slidingPanel.getState();
            View v = null;
            // Without a toolbar the view is looked up in the whole activity; with one, only inside
            // that toolbar.
            if(toolbar == null){
                v = findViewById(focusId);
            }else{
                v = toolbar.findViewById(focusId);
            }
            if(v != null){
                if (state == 0) {
                    v.setNextFocusDownId(focusId);

                }else if(state == 1){
                    v.setNextFocusDownId(R.id.btnPlayPauseAPB);
                    btnPlay.setNextFocusUpId(focusId);

                }

            }
        }
    }

    /**
     * Does nothing until onCreateOptionsMenu has stored the menu.
     */
    public void setMenuFocusDown(boolean set, int focusId) {
        if (optionsMenu == null)
            return;
        // One slot per menu item plus one for generatedFocusId; four items give five slots.
        int[] ids = new int[optionsMenu.size() + 1];
        for (int i = 0; i < optionsMenu.size(); i++)
            ids[i] = optionsMenu.getItem(i).getItemId();
        ids[optionsMenu.size()] = generatedFocusId;

        int state = slidingPanel.getState();
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                // With set false, every view's down focus goes to the given focusId. Otherwise the
                // target depends on the panel state: the play_pause control in state 2, the mini
                // player's button in state 1, and the view itself in state 0.
                if (!set) {
                    view.setNextFocusDownId(focusId);
                }else if(state == 2){
                    view.setNextFocusDownId(R.id.play_pause);

                }else if(state == 1){
                    view.setNextFocusDownId(R.id.btnPlayPauseAPB);

                }else if(state == 0){
                    view.setNextFocusDownId(id);

                }

            }
        }
    }

    /**
     * Promo type codes passed to launchPromoApp; they select the package and the not-installed
     * behaviour.
     */
    public static final int MOST_RINGTONE_MAKER = 2;
    public static final int MOST_LIKE_APP_FREE = 1;

    /**
     * Handles the progress and info messages.
     */
    public Handler messageHandler = new UiHandler(this);
    /**
     * owner.get() can return null once the activity is gone, and the message is then dropped. Code
     * 2 shows the info bar, 3 and 4 switch the title spinner and keep-screen-on, and 5 carries
     * progress as text, max and value.
     */
    final static class UiHandler extends WeakHandler<MainActivity> {
        UiHandler(MainActivity owner) { super(owner); }
        @Override
        public void handleMessage(Message msg) {
            final MainActivity ma = owner.get();
            if(ma == null) return;
            switch (msg.what) {
                case 2:
                    // show the info layout
                    ma.infoLayout.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    ma.setSupportProgressBarIndeterminateVisibility(true);
                    ma.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    return;
                case 4:
                    ma.setSupportProgressBarIndeterminateVisibility(false);
                    ma.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    return;
                case 5:

                    String text = (String) msg.obj;
                    int max = msg.arg1;
                    int progress = msg.arg2;
                    ma.infoText.setText(text);
                    ma.infoProgress.setMax(max);
                    ma.infoProgress.setProgress(progress);
                    // Null text ends the progress: the bar hides and any pending show is
                    // cancelled.
                    if (text == null) {
                        removeMessages(2);
                        ma.infoLayout.setVisibility(View.GONE);
                        return;
                    }
                    // The show is delayed 300 ms and queued at most once, so progress that ends
                    // within that time never makes the bar appear. For example, code 5 with text,
                    // max 120 and progress 30 updates the widgets and then schedules code 2.
                    if (!hasMessages(2)) {
                        Message msg2 = new Message();
                        msg2.what = 2;
                        sendMessageDelayed(msg2,300);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this value back under the same key.
        outState.putString("current", currentFragmentTag);
    }
    /**
     * Activity-level menu handler. It swaps fragments only when one is already shown and the
     * selection's id differs from its tag; choosing the current entry just restores focus. It
     * deactivates a BrowserFragment before showing it, and the drawer-close callback reactivates
     * it. It always closes the menu at the end.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        MenuEntry selection = (MenuEntry) menuList.getItemAtPosition(position);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
        if (fragment != null && (selection == null || !fragment.getTag().equals(selection.id))) {
            if (selection == null || selection.id == null)
                return;
            if (selection.type == 0) {
                slideDownAudioPlayer();
                fragment = getFragmentByTag(selection.id);
                if (fragment instanceof BrowserFragment)
                    ((BrowserFragment) fragment).setActive(false);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.fragment_placeholder, fragment, selection.id);
                ft.addToBackStack(currentFragmentTag);
                ft.commit();
                currentFragmentTag = selection.id;
                menuAdapter.setCurrent(currentFragmentTag);
                if(lastFocusId != 0){
                    focusSearchView();
                }
            }
        }else if(lastFocusId != 0){
            focusSearchView();
        }

        DrawerTouchHelper.closeMenu(MainActivity.this, menuView, mainView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 1, result 2 rescans the library. Result 3 restarts this activity with the
        // same intent, but only when that intent carries an action.
        if (requestCode == 1) {
            if (resultCode == 2) {
                mediaLibrary.rescan();
            } else if (resultCode == 3) {
                Intent intent = getIntent();
                if (intent != null && intent.getAction() != null) {
                    finish();
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Feeds the search suggestions adapter; a null constraint is queried as an empty string.
     */
    @Override
    public Cursor runQuery(CharSequence constraint) {
        if (constraint != null)
            return LibraryQueryProvider.getInstance().querySuggestions(constraint.toString());
        else
            return LibraryQueryProvider.getInstance().querySuggestions("");
    }
    /**
     * Shows the splash overlay for about three seconds. The wait runs off the UI thread, and the
     * start and finish steps run on the UI thread.
     */
    private class  SplashTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(AndroidUtil.isLollipopOrLater()){
                findViewById(R.id.lyStatusSpace).setVisibility(View.GONE);
            }
            findViewById(R.id.layoutSplash).setVisibility(View.VISIBLE);
            // setOnClickListener makes the overlay clickable even with a null listener, so taps
            // during the splash land on it instead of the views beneath.
            findViewById(R.id.layoutSplash).setOnClickListener(null);
        }
        @Override
        protected Void doInBackground(Object[] params) {
            try {
                // If the sleep is interrupted, the stack trace is printed and the splash ends
                // early.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Object o) {
            // Toggle the full-screen flag and drop the no-limits layout used by the splash
            getWindow().getAttributes().flags ^= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // Hides the overlay. On Lollipop and later the status spacer returns, while before
            // Lollipop it stays hidden as set in onCreate.
            findViewById(R.id.layoutSplash).setVisibility(View.GONE);
            if(AndroidUtil.isLollipopOrLater()){
                findViewById(R.id.lyStatusSpace).setVisibility(View.VISIBLE);
            }

        }

    }


}
