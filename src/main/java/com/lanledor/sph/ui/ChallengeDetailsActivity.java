/*
 * Shows one walking challenge: the route and walkers on a map, and sliding popups for info,
 * leaders, milestones and a step comparison. onCreate asks the server for the challenge by
 * Storage.selectedChallenge.id. On success, SetDetails fills every popup from
 * Storage.challengeDetails, then SetMapDetails draws markers and the path. The radio buttons, the
 * header info button and the lower hide buttons all go through SetPageState and SwitchLayouts,
 * which keep at most one popup open and decide whether the latest-post panel is visible. Bar
 * widths computed in calculateComparison are stored in fields and applied afterwards by setupBar.
 */
package com.lanledor.sph.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.lanledor.mobile.library.R;
import com.lanledor.sph.Logger;
import com.lanledor.sph.service.objects.ChallengeDetails;
import com.lanledor.sph.service.objects.ChallengePost;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.adapters.ChallengeMilestonesAdapter;
import com.lanledor.sph.ui.adapters.ChallengesPinPointInfoAdapter;
import com.lanledor.sph.ui.adapters.TopPatientsAdapter;
import com.lanledor.sph.ui.customviews.SlidingUpPanelLayout;
import com.lanledor.sph.ui.pagelayout.ListItemUtils;
import com.lanledor.sph.ui.pagelayout.PageHeaderWithCustomRightButton;
import com.lanledor.sph.utils.DownloadImageWithMemoryCache;
import com.lanledor.sph.utils.MarkerBitmapUtil;
import com.lanledor.sph.utils.StringUtils;
import com.lanledor.sph.utils.WebUtils;

import java.util.ArrayList;

public class ChallengeDetailsActivity extends BaseFragmentActivity {

    // Popup Views
    LinearLayout lay_pop_info, lay_pop_leaders, lay_pop_all_milestones, lay_pop_next_milestones, lay_pop_comparison;
    // Buttons

    RadioButton btn_leaders, btn_milestone, btn_comparison;
    Button btn_next_milestones, btn_all_milestones;
    ImageButton img_info_lower, img_leaders_lower, img_all_milestones_lower, img_next_milestones_lower,
            img_comparison_lower;
    ViewGroup lay_post_srn;
    // Popup animations
    private Animation animShow, animHide;
    /**
     * The popup currently shown, or null when none is open; SwitchLayouts compares against it and
     * replaces it, so only one popup is visible at a time.
     */
    LinearLayout openedPopUp;
    /**
     * Pixel widths of the consumer, average and best bars, in that order, filled by
     * calculateComparison and read right after by SetDetails.
     */
    int size1, size2, size3;
    // Popups data

    private ListView lv_top_patients;

    private ListView list_milestones;
    private ImageView img_post_user;
    private TextView txt_post_title;
    private TextView txt_latest_post;
    private TextView txt_post_desc_one_line;
    private TextView txt_post_desc_full;
    private Button btn_srn;
    private TextView txt_next_milestone, txt_ch_address, txt_milestone_to_go, txt_ch_healthies_no,
            txt_leader_board_extra_text;
    private ImageView iv_comp_first_bar, iv_comp_second_bar, iv_comp_third_bar;
    private TextView txt_ch_comp_first_val, txt_ch_comp_second_val, txt_ch_comp_third_val;
    private TextView[] txt_comp_titles;
    private PageHeaderWithCustomRightButton pageHeader;
    /**
     * Remembers which milestone sub-view the user last picked with btn_all_milestones or
     * btn_next_milestones, so checking the milestone radio again reopens that same view.
     */
    private boolean isAllMilestoneDispalyed = true;
    private GoogleMap mMap; // Might be null if Google Play services APK is not
    // available.
    private DownloadImageWithMemoryCache imageDownloader;
    /**
     * Starts true in onCreate and is cleared by SetDetails when there is no post to show; the
     * Default page state only re-shows the post panel while this is true.
     */
    private boolean showPostSrn;
    private ServiceCall.IRequestListener<Object> requestListener;
    /**
     * Parallel arrays filled by setUpMap: slot i of markers is the marker placed at slot i of
     * geoPoints.
     */
    private Marker[] markers;
    private LatLng[] geoPoints;
    /**
     * Covers the challenge waypoints only; stays null until setUpMap runs, and the camera move in
     * SetMapDetails is skipped while it is null.
     */
    private LatLngBounds bounds;
    Handler handler = new Handler();
    /**
     * Last state passed to SetPageState; set only there.
     */
    PageStateType pageState;
    private SlidingUpPanelLayout sliding_layout;
    private View.OnClickListener infoClickListener;
    ChallengeDetails details;
    /**
     * Indexed alongside txt_comp_titles: entry 0 is the consumer row, 1 the average row, 2 the
     * best row; all three arrays must stay the same length for the loop in SetDetails.
     */
    private final int[] comparison_titles = new int[]{R.string.i_walked, R.string.people_average, R.string.top_walker};
    private final int[] comparison_icons = new int[]{R.drawable.icon_map_me, R.drawable.icon_map_walk_man, R.drawable.icon_map_best};

    private void setupRequestListener() {
        // The result object is ignored: on success the screen is built from
        // Storage.challengeDetails. Details are filled first because setUpMap reads the same
        // stored object and the comparison values.
        requestListener = new ServiceCall.IRequestListener<Object>() {
            @Override
            public void onSucces(Object resultData) {
                SetDetails();
                SetMapDetails();

            }

            @Override
            public boolean onError() {
                // Returns false and takes no further action on a failed request.
                return false;
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_details_mapsv2);
        showPostSrn = true;
        imageDownloader = DownloadImageWithMemoryCache.getInstance(this);
        // The header's right button gets infoClickListener as it stands at this moment; that
        // listener opens the info popup.
        pageHeader = new PageHeaderWithCustomRightButton.Builder(this, null, infoClickListener)
                .setRightButtonBackground(R.drawable.btn_info_challenges).setRightButtonText(R.string.challenges_info)
                .build();
        setupRequestListener();
        // The details request is keyed by the challenge chosen before this screen opened, so
        // Storage.selectedChallenge must already be set.
        ServiceCall.sendRequest(requestListener, this, EServerRequest.GET_WALK_CHALLENGE_BY_ID, true, null,
                Storage.selectedChallenge.id);

    }

    @Override
    protected void linkUI() {
        btn_leaders = (RadioButton) findViewById(R.id.btn_leaders);
        btn_milestone = (RadioButton) findViewById(R.id.btn_milestone);
        btn_comparison = (RadioButton) findViewById(R.id.btn_comparison);
        btn_next_milestones = (Button) findViewById(R.id.btn_next_milestones);
        btn_all_milestones = (Button) findViewById(R.id.btn_all_milestones);

        lay_pop_info = (LinearLayout) findViewById(R.id.lay_pop_info);
        lay_pop_leaders = (LinearLayout) findViewById(R.id.lay_pop_leaders);
        lay_pop_all_milestones = (LinearLayout) findViewById(R.id.lay_pop_all_milestones);
        lay_pop_next_milestones = (LinearLayout) findViewById(R.id.lay_pop_next_milestones);
        lay_pop_comparison = (LinearLayout) findViewById(R.id.lay_pop_comparison);

        lay_post_srn = (ViewGroup) findViewById(R.id.lay_post_srn);

        img_info_lower = (ImageButton) findViewById(R.id.img_info_lower);
        img_leaders_lower = (ImageButton) findViewById(R.id.img_leaders_lower);
        img_all_milestones_lower = (ImageButton) findViewById(R.id.img_all_milestones_lower);
        img_next_milestones_lower = (ImageButton) findViewById(R.id.img_next_milestones_lower);
        img_comparison_lower = (ImageButton) findViewById(R.id.img_comparison_lower);

        lv_top_patients = (ListView) findViewById(R.id.lv_top_patients);
        list_milestones = (ListView) findViewById(R.id.list_milestones);

        txt_next_milestone = (TextView) findViewById(R.id.txt_next_milestone);
        txt_ch_address = (TextView) findViewById(R.id.txt_ch_address);
        txt_milestone_to_go = (TextView) findViewById(R.id.txt_milestone_to_go);
        txt_ch_healthies_no = (TextView) findViewById(R.id.txt_ch_healthies_no);
        txt_leader_board_extra_text = (TextView) findViewById(R.id.txt_leader_board_extra_text);

        ViewGroup lay_comparison_content = (ViewGroup) findViewById(R.id.lay_comparison_content);
        // The three comparison rows reuse the same child ids (txt_comparison_value,
        // txt_comparison_title, iv_bar), so each lookup is scoped to its own row layout rather
        // than to the activity.
        RelativeLayout lay_ch_comp_first = (RelativeLayout) lay_comparison_content
                .findViewById(R.id.lay_ch_comp_first);
        RelativeLayout lay_ch_comp_second = (RelativeLayout) lay_comparison_content
                .findViewById(R.id.lay_ch_comp_second);
        RelativeLayout lay_ch_comp_third = (RelativeLayout) lay_comparison_content
                .findViewById(R.id.lay_ch_comp_third);
        txt_ch_comp_first_val = (TextView) lay_ch_comp_first.findViewById(R.id.txt_comparison_value);
        txt_ch_comp_second_val = (TextView) lay_ch_comp_second.findViewById(R.id.txt_comparison_value);
        txt_ch_comp_third_val = (TextView) lay_ch_comp_third.findViewById(R.id.txt_comparison_value);

        txt_comp_titles = new TextView[3];

        txt_comp_titles[0] = (TextView) lay_ch_comp_first.findViewById(R.id.txt_comparison_title);
        txt_comp_titles[1] = (TextView) lay_ch_comp_second.findViewById(R.id.txt_comparison_title);
        txt_comp_titles[2] = (TextView) lay_ch_comp_third.findViewById(R.id.txt_comparison_title);
        iv_comp_first_bar = (ImageView) lay_ch_comp_first.findViewById(R.id.iv_bar);
        iv_comp_second_bar = (ImageView) lay_ch_comp_second.findViewById(R.id.iv_bar);
        iv_comp_third_bar = (ImageView) lay_ch_comp_third.findViewById(R.id.iv_bar);
        txt_post_title = (TextView) findViewById(R.id.txt_post_title);
        img_post_user = (ImageView) findViewById(R.id.img_post_user);

        txt_latest_post = (TextView) findViewById(R.id.txt_latest_post);
        btn_srn = (Button) findViewById(R.id.btn_srn);

        sliding_layout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);

        txt_post_desc_one_line = (TextView) findViewById(R.id.txt_post_desc_one_line);
        txt_post_desc_full = (TextView) findViewById(R.id.txt_post_desc_full);

    }

    @Override
    protected void setListeners() {
        // The animations are loaded before any listener can call SwitchLayouts, which starts them
        // on every open and close.
        animShow = AnimationUtils.loadAnimation(this, R.anim.challenges_show_popup);
        animHide = AnimationUtils.loadAnimation(this, R.anim.challenges_hide_popup);

        infoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SetPageState(PageStateType.Info);
                SwitchLayouts(lay_pop_info);
            }
        };

        btn_leaders.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener also fires when SetPageState unchecks the buttons; the isChecked
                // guard keeps those uncheck events from opening popups.
                if (isChecked) {
                    SetPageState(PageStateType.Leaders);
                    SwitchLayouts(lay_pop_leaders);
                }
            }
        });

        btn_milestone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checking the milestone radio reopens whichever milestone view was last
                    // chosen; the flag defaults to the full list.
                    if (isAllMilestoneDispalyed) {
                        SetPageState(PageStateType.AllMilestone);
                        SwitchLayouts(lay_pop_all_milestones);
                    } else {
                        SetPageState(PageStateType.NextMilestone);
                        SwitchLayouts(lay_pop_next_milestones);
                    }
                }
            }
        });

        btn_comparison.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SetPageState(PageStateType.Comparison);
                    SwitchLayouts(lay_pop_comparison);
                }
            }
        });

        btn_all_milestones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetPageState(PageStateType.AllMilestone);
                SwitchLayouts(lay_pop_all_milestones);
                isAllMilestoneDispalyed = true;

            }
        });
        btn_next_milestones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetPageState(PageStateType.NextMilestone);
                SwitchLayouts(lay_pop_next_milestones);
                isAllMilestoneDispalyed = false;
            }
        });

        // Reacts on ACTION_DOWN and returns true for every event, so the button consumes the whole
        // gesture and the activity opens as soon as the finger touches. It reads details, which
        // SetDetails assigns.
        btn_srn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Intent intent = new Intent(ChallengeDetailsActivity.this, SrnTopicsActivity.class);
                    intent.putExtra("group_id", details.srn_group_id);
                    // Request code 0 is shared with the street view launch; onActivityResult does
                    // not tell the two apart.
                    startActivityForResult(intent, 0);
                }
                return true;
            }
        });

        sliding_layout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float v) {

            }

            @Override
            public void onPanelExpanded(View view) {
                // Expanded shows the full summary and the SRN button; collapsed swaps back to the
                // one-line summary. The two text views share the layout space, so exactly one is
                // visible in each state.
                txt_post_desc_full.setVisibility(View.VISIBLE);
                btn_srn.setVisibility(View.VISIBLE);
                txt_post_desc_one_line.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPanelCollapsed(View view) {
                txt_post_desc_full.setVisibility(View.INVISIBLE);
                btn_srn.setVisibility(View.INVISIBLE);
                txt_post_desc_one_line.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPanelAnchored(View view) {

            }
        });

        // One listener instance serves all five lower buttons, because each of them does the same
        // thing: close the open popup and go back to the default state.
        OnHidePopClickListner onHidePopClickListner = new OnHidePopClickListner();
        img_info_lower.setOnClickListener(onHidePopClickListner);
        img_leaders_lower.setOnClickListener(onHidePopClickListner);
        img_all_milestones_lower.setOnClickListener(onHidePopClickListner);
        img_next_milestones_lower.setOnClickListener(onHidePopClickListner);
        img_comparison_lower.setOnClickListener(onHidePopClickListner);
    }

    @Override
    protected void setDrawables() {
        super.setDrawables();

    }

    private void SetPageState(PageStateType state) {
        pageState = state;

        // Default unchecks all three radios and restores the post panel only if showPostSrn allows
        // it. Info also unchecks the radios, because it is opened from the header rather than from
        // a radio, and then falls into default. Leaders, the two milestone states and Comparison
        // only hide the post panel, so a popup never overlaps it.
        switch (pageState) {
            case Default:
                if (showPostSrn) {
                    lay_post_srn.setVisibility(View.VISIBLE);
                }
                btn_leaders.setChecked(false);
                btn_milestone.setChecked(false);
                btn_comparison.setChecked(false);
                break;
            case Info:
                btn_leaders.setChecked(false);
                btn_milestone.setChecked(false);
                btn_comparison.setChecked(false);
                // falls through to hide the post panel
            default:
                lay_post_srn.setVisibility(View.GONE);
                break;
        }

    }

    private void SwitchLayouts(LinearLayout toOpen) {
        // Asking for the popup that is already open is a no-op, so the show animation is not
        // replayed on the same view.
        if (toOpen != null && toOpen.equals(openedPopUp)) {
            return;
        }
        // Example: with leaders open and comparison requested, comparison becomes visible and
        // slides in, leaders becomes GONE and plays the hide animation, and openedPopUp becomes
        // comparison. Passing null just closes the open popup.
        if (toOpen != null) {
            toOpen.setVisibility(View.VISIBLE);
            toOpen.startAnimation(animShow);
        }
        if (openedPopUp != null) {
            openedPopUp.setVisibility(View.GONE);
            openedPopUp.startAnimation(animHide);
        }
        openedPopUp = toOpen;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts to the shared Storage.returner value rather than to resultCode; either of the two
        // return types closes this screen too, so the request passes further back down the
        // activity stack.
        if (Storage.returner.equals(ReturnTypes.KILL_APPLICATION)) {
            finish();
        }

        if (Storage.returner.equals(ReturnTypes.GO_HOME)) {
            finish();
        }
    }

    private void setupBar(ImageView bar, int width) {
        // Casts the bar's layout params to RelativeLayout.LayoutParams, so each bar must sit
        // directly inside a RelativeLayout. Replacing the width and setting the params again makes
        // the bar lay out at its new width.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bar.getLayoutParams();
        Logger.d("alg", "width:" + params.width);
        params.width = width;
        bar.setLayoutParams(params);
    }

    private void SetDetails() {
        details = Storage.challengeDetails;
        pageHeader.setPageTitle(details.title);
        WebView web_info_text = (WebView) findViewById(R.id.web_info_text);
        // getDimension gives the size in pixels, and the cast truncates it before it is used as
        // the web view's default font size.
        int size = (int) getResources().getDimension(R.dimen.agree_web_text_size);
        web_info_text.getSettings().setDefaultFontSize(size);
        // The description and the rules are shown as one HTML page, separated by two line breaks.
        WebUtils.loadHtmlInWebView(web_info_text, 0, details.description + "<br/> <br/>" + details.rules);
        web_info_text.setBackgroundColor(Color.TRANSPARENT);

        if (details.top_patients != null) {
            // The empty footer is added before setAdapter; when there are no top patients, the
            // list keeps neither a footer nor an adapter.
            ListItemUtils.addEmptyFooter(this, lv_top_patients);
            lv_top_patients.setAdapter(new TopPatientsAdapter(this, details.top_patients));
        }

        // An empty extra text leaves whatever the layout already holds in that view.
        if (!StringUtils.isEmpty(details.leader_board_extra_text))
            txt_leader_board_extra_text.setText(details.leader_board_extra_text);


        ChallengeMilestonesAdapter milestonesAdapter = new ChallengeMilestonesAdapter(this, Storage.challengeDetails.milestones);

        list_milestones.setAdapter(milestonesAdapter);

        ImageView img_milestone = (ImageView) findViewById(R.id.img_milestone);

        imageDownloader.loadSingleDrawable(Storage.challengeDetails.milestone.image, img_milestone);
        txt_ch_address.setText(Storage.challengeDetails.milestone.name);

        // The healthies count and steps-to-go come from the current milestone; the steps text goes
        // through Html.fromHtml, so its format string may carry markup.
        txt_ch_healthies_no.setText(getString(R.string.healthies_number_format,
                Storage.challengeDetails.milestone.healthies));
        txt_milestone_to_go.setText(Html.fromHtml(getString(R.string.nr_steps_to_go,
                Storage.challengeDetails.milestone.steps_to)));

        txt_ch_comp_first_val.setText(Html.fromHtml(getString(R.string.nr_steps,
                Storage.challengeDetails.consumer_steps)));
        txt_ch_comp_second_val.setText(Html.fromHtml(getString(R.string.nr_steps,
                Storage.challengeDetails.average_steps)));
        txt_ch_comp_third_val.setText(Html
                .fromHtml(getString(R.string.nr_steps, Storage.challengeDetails.best_steps)));

        for (int i = 0; i < txt_comp_titles.length; i++) {
            txt_comp_titles[i].setText(comparison_titles[i]);
            txt_comp_titles[i].setCompoundDrawablesWithIntrinsicBounds(comparison_icons[i], 0, 0, 0);
        }

        // Must run before the three setupBar calls, which read the sizes it computes.
        calculateComparison();

        setupBar(iv_comp_first_bar, size1);
        setupBar(iv_comp_second_bar, size2);
        setupBar(iv_comp_third_bar, size3);

        // Only the first post in srn_posts is shown in the panel.
        if (Storage.challengeDetails.srn_posts != null && Storage.challengeDetails.srn_posts.size() != 0) {
            ChallengePost latPost = Storage.challengeDetails.srn_posts.get(0);
            txt_post_title.setText(latPost.displayname);
            txt_post_desc_one_line.setText(latPost.summary);
            txt_post_desc_full.setText(latPost.summary);
            imageDownloader.loadDrawable(latPost.photo_url, img_post_user);
        }

        // Hides the post panel and clears showPostSrn when the user is not SRN registered or there
        // is no post. The flag stops the Default state below, and later returns to Default, from
        // showing it again.
        if (!Storage.userIsSRNRegistered) {
            lay_post_srn.setVisibility(View.GONE);
            showPostSrn = false;
        } else if (Storage.challengeDetails.srn_posts == null
                || Storage.challengeDetails.srn_posts.size() == 0) {
            lay_post_srn.setVisibility(View.GONE);
            showPostSrn = false;
        }


        // Starts with no popup state applied: radios unchecked and the post panel shown only if
        // allowed.
        SetPageState(PageStateType.Default);
    }

    private void calculateComparison() {

        Resources res = getResources();
        float width = res.getDimension(R.dimen.my_comparison_horizontal_margin);
        DisplayMetrics displayMetrics = res.getDisplayMetrics();
        // Bar space is the screen width minus five horizontal margins. Example: a screen 1080 px
        // wide with a 40 px margin gives max = 1080 − 200 = 880.
        int max = (int) (displayMetrics.widthPixels - 5 * width);

        // The best walker's steps set the full-width scale. When that is 0, the larger of the
        // average and the consumer steps is used instead.
        int maxSteps = Storage.challengeDetails.best_steps;
        if (maxSteps == 0) {
            maxSteps = Math.max(Storage.challengeDetails.average_steps, Storage.challengeDetails.consumer_steps);
        }

        // The third bar always gets the full width unless every count is zero.
        size3 = max;
        if (maxSteps == 0) {
            // With no steps at all, every bar gets the same fixed width.
            size1 = size2 = size3 = res.getDimensionPixelSize(R.dimen.my_comparison_bar_when_there_is_no_step);
        } else {
            // Each bar is its share of the scale, converted to float so the division does not
            // truncate to 0. Example: best 10000, consumer 2500, average 5000, max 880 gives size1
            // = 220 and size2 = 440. A zero count skips the assignment, and the field keeps its
            // previous value.
            if (details.consumer_steps != 0)
                size1 = (int) ((float) details.consumer_steps / maxSteps * max);
            if (details.average_steps != 0)
                size2 = (int) ((float) details.average_steps / maxSteps * max);
        }
    }

    private void SetMapDetails() {
        // The map is obtained and populated only the first time; while it is null, setUpMap is not
        // called and no markers are added.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                setUpMap();
            }
        }

        final View mapView = getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // The bounds camera update needs the map view to have been laid out, so the move is
        // deferred to the next global layout. Each call to this method registers one more
        // listener.
        if (mapView.getViewTreeObserver().isAlive()) {
            mapView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressLint("NewApi")
                        // We check which build version we are using.
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself on its first call, so the camera moves
                            // once per registration. Older platforms only offer the
                            // removeGlobalOnLayoutListener name.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                            // Padding of 50 px keeps edge markers away from the map border.
                            if (bounds != null)
                                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
                        }
                    });
        }
    }

    private void setUpMap() {
        mMap.setInfoWindowAdapter(new ChallengesPinPointInfoAdapter(this));
        mMap.getUiSettings().setZoomControlsEnabled(false);

        MarkerBitmapUtil mak = new MarkerBitmapUtil(R.drawable.ic_pin_point, this);

        LatLngBounds.Builder bounBuilder = new LatLngBounds.Builder();
        // The arrays get three spare slots for the user, best-walker and average markers added
        // after the waypoints. LatLngBounds.Builder.build needs at least one included point, so
        // this code relies on geoWaypts holding at least one waypoint.
        int markerCount = Storage.challengeDetails.geoWaypts.size();
        int count = 0;
        geoPoints = new LatLng[markerCount + 3];
        markers = new Marker[markerCount + 3];
        ArrayList<LatLng> geoWaypts = Storage.challengeDetails.geoWaypts;
        for (int index = 0; index < markerCount; index++) {
            LatLng point = geoWaypts.get(index);
            String title = null;
            // The first waypoint is labelled with the start name and the last with the end name.
            // Middle points map to waypts shifted by one. Example with four waypoints: 0→start,
            // 1→waypts[0], 2→waypts[1], 3→end.
            if (index == 0)
                title = Storage.challengeDetails.start;
            else if (index == markerCount - 1)
                title = Storage.challengeDetails.end;
            else
                title = Storage.challengeDetails.waypts.get(index - 1);
            // Every waypoint, even one skipped below as a duplicate, widens the camera bounds.
            bounBuilder.include(point);
            MarkerOptions markerOptions = new MarkerOptions().position(point)
                    .icon(BitmapDescriptorFactory.fromBitmap(mak.getNextBitmapMarker()))
                    .snippet(title);
            // check for duplicate marker locations
            boolean isDuplicated = false;
            // When a waypoint equals the next one, the earlier copy gets no marker. A run of
            // identical points therefore yields one marker, carrying the last point's title. The
            // count advances only for placed markers, so the arrays have no gaps.
            if (index < markerCount - 1) {
                LatLng nextPoint = geoWaypts.get(index + 1);
                if (point.equals(nextPoint))
                    isDuplicated = true;
            }

            if (!isDuplicated) {
                geoPoints[count] = point;
                markers[count] = mMap.addMarker(markerOptions);
                count++;
            }
        }

        // user location
        geoPoints[count] = Storage.challengeDetails.geopMe;
        // The slot is written even when the location is null. Because count does not advance in
        // that case, the next location overwrites it, and absent walkers leave no gaps before the
        // last one.
        if (geoPoints[count] != null) {
            markers[count] = mMap.addMarker(new MarkerOptions()
                    .position(Storage.challengeDetails.geopMe)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_me))
                    .title(getString(R.string.you))
                    .snippet(Storage.challengeDetails.consumer_steps + " " + getString(R.string.steps)));
            count++;
        }
        // best Walker
        geoPoints[count] = Storage.challengeDetails.geopBestWalker;
        if (geoPoints[count] != null) {
            markers[count] = mMap.addMarker(new MarkerOptions()
                    .position(Storage.challengeDetails.geopBestWalker)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_best))
                    .title(getString(R.string.best))
                    .snippet(Storage.challengeDetails.best_steps + " " + getString(R.string.steps)));
            count++;
        }
        // average Walker
        geoPoints[count] = Storage.challengeDetails.geopAverage;
        // The average marker is added last, so count is not advanced after it.
        if (geoPoints[count] != null) {
            markers[count] = mMap.addMarker(new MarkerOptions()
                    .position(Storage.challengeDetails.geopAverage)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_walk_man))
                    .title(getString(R.string.average))
                    .snippet(Storage.challengeDetails.average_steps + " " + getString(R.string.steps)));
        }

        // ==showing path of walking
        PolylineOptions polyline = new PolylineOptions();
        // The walking path is drawn from fullPath, separately from the waypoint markers, as a 5 px
        // blue line.
        polyline.width(5).color(Color.BLUE);

        for (LatLng s : Storage.challengeDetails.fullPath) {
            LatLng gp = s;
            polyline.add(gp);
        }

        mMap.addPolyline(polyline);

        // ==== bound
        bounds = bounBuilder.build();

        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // The tapped marker's position is passed to the street view screen through
                // Storage, not through the intent.
                Storage.StreetViewPoint = marker.getPosition();
                Intent intent = new Intent(ChallengeDetailsActivity.this, ChallengesStreetViewActivity.class);
                startActivityForResult(intent, 0);
            }
        });

    }

    /**
     * Closing goes through SwitchLayouts(null) first, so the open popup plays its hide animation;
     * SetPageState then unchecks the radios and may restore the post panel.
     */
    private class OnHidePopClickListner implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            SwitchLayouts(null);
            SetPageState(PageStateType.Default);
        }
    }

    /**
     * Default means no popup is open. Each other value corresponds to one popup layout opened with
     * it through SwitchLayouts.
     */
    public enum PageStateType {
        Default, Info, Leaders, AllMilestone, NextMilestone, Comparison
    }

}
