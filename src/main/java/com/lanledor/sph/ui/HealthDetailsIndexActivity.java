/*
 * Shows one health index as a bar chart of its most recent observations, with year labels under
 * the bars and explanatory HTML text below. onCreate reads the bar dimensions and requests the
 * index details for Storage.currentHealthDetailID. When the reply arrives, onRequestSucces stores
 * it and makeGraph fills the header, conclusion and target texts, sizes the bars through
 * measureObservations, builds the year row through addYearTextView and renders the text sections
 * through addTexts. Bar heights are written back into the observation objects themselves, and
 * minHeight is a static value that measureObservations refreshes before makeGraph reads it.
 */
package com.lanledor.sph.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.HealthDetailsObservation;
import com.lanledor.sph.service.objects.HealthIndex;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.customviews.HealthYearTextView;
import com.lanledor.sph.ui.drawable.EDrawableFactory;
import com.lanledor.sph.ui.pagelayout.PageHeader;
import com.lanledor.sph.utils.WebUtils;
import com.lanledor.view.utils.FontManager;
import com.lanledor.view.utils.ViewStyle;

import java.util.ArrayList;

public class HealthDetailsIndexActivity extends SingleRequestSuportActivity<HealthIndex>{
	
	/**
	 * Number of height steps between the visual minimum and maximum; with the factor of 5 in
	 * measureObservations, each step is 5% of the usable bar height.
	 */
	private static final int NUMBER_OF_VALUES = 20; 
	
	/**
	 * Only the last this many observations are drawn; older ones are skipped.
	 */
	private static final int MAX_NUMBER_OF_BARS = 5;
	
	private static final int HDPI_MIN_HEIGHT = 26;
	
	/* Width of a bar */
    private int healthBarWidth;
    
    /* Padding left and right of a bar */
    private int healthBarPadding;

	int position;
	
	ViewGroup lay_graph;
	
	private ViewGroup lay_list_graph, lay_years;
	
	private TextView txt_graph_title, txt_graph_target, txt_graph_target_value;
	
	private WebView  webview;

	private View lay_graph_tile;

	LayoutInflater inflater; 

	HealthIndex healthIndex;
	ArrayList<HealthDetailsObservation> observations;
	
	/**
	 * Static, so it starts at HDPI_MIN_HEIGHT, is shared by all instances and is overwritten from
	 * the health_bar_min_height dimension on every measureObservations call.
	 */
	private static int minHeight = HDPI_MIN_HEIGHT;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.health_details_graph);
		
	      /* Multiply by two because a bar is surrounded by left and right padding */
        healthBarPadding = (int)(getResources().getDimension(R.dimen.health_bar_padding_left_right) * 2);

        healthBarWidth = getResources().getDimensionPixelSize(R.dimen.health_bar_width);

		// The graph is built only after this request succeeds, in onRequestSucces.
		ServiceCall.sendRequest(requestListener, this, EServerRequest.PATIENT_PROFILE_INDEX_DETAILS, true, null, Storage.currentHealthDetailID);
	}

	@Override
	protected void linkUI() {
		txt_graph_title = (TextView) findViewById(R.id.txt_graph_title);
		txt_graph_target = (TextView) findViewById(R.id.txt_graph_target);
		txt_graph_target_value = (TextView) findViewById(R.id.txt_graph_target_value);
    	lay_graph_tile = findViewById(R.id.lay_graph_tile);
    	lay_graph = (ViewGroup) findViewById(R.id.lay_graph);
    	lay_list_graph = (ViewGroup) findViewById(R.id.lay_list_graph);
    	webview = (WebView) findViewById(R.id.webview);
    	lay_years = (ViewGroup) findViewById(R.id.lay_years);
	}

	/**
	 * Adds one year label covering a run of bars, where width is the summed bar width of the run.
	 * The first label gets no left margin and later ones get healthBarPadding, so every label
	 * after the first occupies exactly width pixels including its margin. For example, two bars of
	 * one year give a label 2*healthBarWidth - healthBarPadding wide.
	 */
	private final void addYearTextView(String lastYear, int width) {
	        HealthYearTextView t = new HealthYearTextView (this);
	        int w = width - healthBarPadding;
	        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);

	        if (lay_years.getChildCount() == 0) {
	            lp.leftMargin = 0;
	        }
	        else {
	            lp.leftMargin = healthBarPadding;
	        }

	        t.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
	        t.setLayoutParams(lp);
	        t.setText(lastYear);

	        lay_years.addView(t);
	    }


	@Override
	protected void onRequestSucces(HealthIndex healthIndex) {
		this.healthIndex = healthIndex;
		makeGraph();
	}
	
	/*Load default images of view elements*/
	@Override
	protected void setDrawables() {
		super.setDrawables();
		drawableManager.setViewBackground(lay_graph, EDrawableFactory.HEALTH_GRAPH_BACKGROUND);
	}
	
	@SuppressWarnings("deprecation")
	private void makeGraph() {
		observations = healthIndex.observations;

		PageHeader.Builder builder = new PageHeader.Builder( this, healthIndex.indexData.title);
		builder.build();
		
		// A missing or empty conclusion hides the title tile; INVISIBLE keeps its space in the
		// layout.
		if (healthIndex.indexData.conclusion_text != null && !healthIndex.indexData.conclusion_text.equals("")) {
			txt_graph_title.setText(healthIndex.indexData.conclusion_text);
		}
		else {
			lay_graph_tile.setVisibility(View.INVISIBLE);
		}

		// The target views are made visible only when a target text exists; otherwise they keep
		// their layout state.
		if (healthIndex.indexData.target_text != null && !healthIndex.indexData.target_text.equals("")) {
			txt_graph_target.setVisibility(View.VISIBLE);
			txt_graph_target_value.setVisibility(View.VISIBLE);

			txt_graph_target.setText(getString(R.string.target) + " ");
			txt_graph_target_value.setText(healthIndex.indexData.target_text);
		}

		// Must run before the loop below: it sets each obs.height and refreshes the minHeight used
		// for the clamp.
		measureObservations();
		/* Initialize table cells with actual health values */
		boolean noneHasValues = false;
		// When every value is zero, the bar heights are left at the layout default instead of all
		// being set to the minimum.
		noneHasValues = allObservationsZero(observations);

		int NoOfObservations = observations.size();

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(healthBarWidth, getResources().getDimensionPixelSize(R.dimen.graph_height));
		View cell;
		LayoutInflater inflater = getLayoutInflater();

		// Window of at most MAX_NUMBER_OF_BARS newest entries. With 8 observations startAt is 3,
		// so indices 3 to 7 are drawn; with 3 observations all are drawn.
		int startAt = (NoOfObservations) > MAX_NUMBER_OF_BARS ? NoOfObservations - MAX_NUMBER_OF_BARS : 0;

		for (int i = startAt; i < NoOfObservations; i++) {
			cell = inflater.inflate(R.layout.health_details_graph_cell, null);
			ViewGroup color = (ViewGroup) cell.findViewById(R.id.color);
			ViewGroup.LayoutParams params = color.getLayoutParams();

			// Raises heights below the minimum, which happens when a value lies below visual_min;
			// the change is stored in the observation itself.
			if (observations.get(i).height < minHeight) {
				observations.get(i).height = minHeight;
			}

			if (!noneHasValues) {
				params.height = observations.get(i).height;
				color.setLayoutParams(params);
			}

			TextView number = (TextView) cell.findViewById(R.id.number);

			number.setText(String.valueOf(observations.get(i).value_text));
			TextView date = (TextView) cell.findViewById(R.id.date);
			date.setText(observations.get(i).measurement_date);

			ImageView arrow = (ImageView) cell.findViewById(R.id.arrow);

			// The window always ends at the end of the list, so only the newest bar shows the
			// arrow.
			if (i == observations.size() - 1) {
				arrow.setVisibility(View.VISIBLE);
			}
			else {
				arrow.setVisibility(View.INVISIBLE);
			}

			color.setBackgroundColor(Storage.getColor(observations.get(i).e_color));
			lay_list_graph.addView(cell, lp);
		}

		/* Add year labels */
		int width = 0;
		String lastYear = "";
		// Groups consecutive bars of the same year under one label. For years A, A, B, a label of
		// 2*healthBarWidth for A is emitted when B is met, and the trailing B run is emitted after
		// the loop. A year that recurs after a different one gets a separate label.
		for (int i = startAt; i < NoOfObservations; i++) {
			String curYear = observations.get(i).year;

			if (width != 0 && !lastYear.equals(curYear)) {
				addYearTextView(lastYear, width);
				width = 0;
			}

			width += healthBarWidth;
			lastYear = curYear;
		}

		// Flushes the last run; width is zero here only when no bars were drawn.
		if (width != 0) {
			addYearTextView(lastYear, width);
		}

		addTexts();
	}
	
	/**
	 * Returns an empty string for missing or blank text, so a section without text adds nothing,
	 * not even its header. Otherwise it fills the template with the header first, then the text.
	 */
	private final String getContent(String template, String header, String text) {
	    if (text == null || text.trim().equals("")) {
	        return "";
	    }
	    return String.format(template, header, text);
	}
	
	private void addTexts() {
		Resources r = getResources();
		float densityScale = r.getDisplayMetrics().density;

		FontManager fontManager = FontManager.getInstance();
		ViewStyle headerStyle = fontManager.getStyle(this, WebUtils.HEADER_STYLE, false);
		ViewStyle bodyStyle = fontManager.getStyle(this, WebUtils.TEXT_STYLE, false);

		// The style sizes are in pixels, and dividing by density scales them down; for example, 42
		// px at density 3.0 gives a default font size of 14.
		webview.getSettings().setDefaultFontSize((int)(bodyStyle.getTextSize() / densityScale));

		String headerTags = "<p style='font-size:" + headerStyle.getTextSize()/densityScale + "px; color:"
				+ headerStyle.getRgbFormattedColor() + ";" + "font-family:"
				+ "sanslight" + "'>%s</p>%s<br/></body>";

		String headContent = "<head><style>@font-face {font-family: '"
				+ "sanslight" + "';src: url('"
				+ headerStyle.getTypefaceString() + "') } " + "@font-face {font-family: '"
				+ "sansregular" + "';src: url('" 
				+ bodyStyle.getTypefaceString() +"') } "
				+ "body {font-family: '"
				+ "sansregular" + "'; padding-top:1em; color:" 
				+ bodyStyle.getRgbFormattedColor() + "}"
				+ "</style></head>";

		String webviewTags = "<html>" + headContent + "<body>%s<br/></body></html>";

		// Sections are appended in a fixed order: what happened, in simple words, what can be
		// done.
		String res = "";
		res += getContent(headerTags, healthIndex.what_happened_title, healthIndex.what_happened_text);
		res += getContent(headerTags, healthIndex.in_simple_words_title, healthIndex.in_simple_words_text);
		res += getContent(headerTags, healthIndex.what_can_be_done_title, healthIndex.what_can_be_done_text);
		res = String.format(webviewTags, res);

		webview.loadDataWithBaseURL("file:///android_asset/", res, "text/html", "utf-8", "about:blank");
	}
	
	/**
	 * Stops at the first non-zero value; an empty list also yields true.
	 */
	private boolean allObservationsZero(ArrayList<HealthDetailsObservation> observations2) {
        boolean result = true;

        for (HealthDetailsObservation obs : observations2) {
            if (obs.value != 0) {
                result = false;
                break;
            }
        }

        return result;
    }
	
	/* Compute the actual height of each bar based on visual min and visual max */
    private void measureObservations() {
        /* Number of relative units in between min and max */
        int numberOfValues = NUMBER_OF_VALUES; 

        // Set even when there are no observations, so the clamp in makeGraph always uses the
        // dimension value.
        minHeight = (int)getResources().getDimension(R.dimen.health_bar_min_height);

        if (observations != null && observations.size() != 0) {
            int maxHeight = (int)getResources().getDimension(R.dimen.graph_max_height);
            int delta = maxHeight - minHeight;
            double availableSpace = 100;
            
            // Equal visual bounds would divide by zero, so a span of 100 is used instead.
            if (healthIndex.visual_max != healthIndex.visual_min) {
                availableSpace = healthIndex.visual_max - healthIndex.visual_min;
            }

            /* Compute the weight of a single unit according to the available height on screen */
            for (HealthDetailsObservation obs : observations) {
                // Maps the value to one of NUMBER_OF_VALUES steps, then to a percentage in steps
                // of 5. For example, with visual_min 0, visual_max 200 and value 150: 100*150/200
                // = 75, times 20 over 100 gives 15 steps, times 5 gives 75, so height = minHeight
                // + 0.75*delta. Values outside the visual range give percentages below 0 or above
                // 100.
                int aux = (int)Math.round(100*(obs.value - healthIndex.visual_min)/availableSpace*numberOfValues/100);
                aux *= 5;
                obs.height = minHeight + (int)((double)aux / 100 * (double)delta);
            }
        }
    }
    
    /**
     * Reports whether Double.parseDouble accepts the string; any exception, including the one
     * thrown for null, yields false.
     */
    public boolean containsOnlyNumbers(String str) {

        boolean result = false;

        try {
            Double.parseDouble(str);
            result = true;
        } catch(Exception e) {
            //nothing to do
        }

        return result;
    }
}
