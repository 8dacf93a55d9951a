/*
 * Shows one content item passed in the intent, opens that content right away, and offers quiz and
 * recommend (post) actions when the item allows them. setDetails fills the views from contentItem.
 * It runs again when a started screen returns with a refresh request, after onActivityResult has
 * updated the item's flags. State is shared through the static Storage.returner and
 * SRNPostController fields, which the returning screens set and this class resets. showHealthies
 * is turned off while the quiz is open and back on for every result.
 */
package com.lanledor.sph.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.quiz.ui.QuizActivity;
import com.lanledor.sph.posttosrn.SRNPostActivity;
import com.lanledor.sph.posttosrn.SRNPostController;
import com.lanledor.sph.posttosrn.SrnPostType;
import com.lanledor.sph.service.objects.StageContentListItem;
import com.lanledor.sph.storage.ContentManager.ContentManager;
import com.lanledor.sph.storage.ContentManager.DocumentsManager;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.customviews.FContentItemControl;
import com.lanledor.sph.ui.drawable.EDrawableFactory;
import com.lanledor.sph.ui.pagelayout.PageHeader;
import com.lanledor.sph.utils.DownloadImageWithMemoryCache;

public class ContentDetailsActivity
        extends BaseActivity
{
  public static final String CONTENT_ITEM = "content_item";
  public static final String CONTENT_WATCHED = "content_watched";
  /**
   * This request code sends the quiz result to its own branch in onActivityResult; the other
   * screens started here use code 0.
   */
  private static final int QUESTIONNAIRE_RESULT = 101;
  public static final String TITLE = "title";
  Bitmap btm_thumb;
  private StageContentListItem contentItem;
  boolean contentWatched = false;
  private DownloadImageWithMemoryCache downloader;
  ImageView img_quiz_coins;
  ImageView img_recommend_coins;
  private ImageView iv_arrow;
  private FContentItemControl iv_content;
  private ViewGroup lay_content;
  ViewGroup lay_first_cell_description;
  ViewGroup lay_quiz;
  ViewGroup lay_recommend;
  boolean quizTaken = false;
  Object resultData;
  private boolean showHealthies;
  TextView txt_description;
  private TextView txt_recommend;

  /**
   * A questionnaireId of -1 means there is no quiz, and the quiz row is hidden. The recommend row
   * is shown only when the item has canPost and the user is registered for posting. For an
   * unregistered user the row is disabled and hidden, and the early return skips the final hide,
   * which covers items without canPost.
   */
  private void setDetails()
  {
    setThumbImage();
    iv_content.setContentType(contentItem.contentType);
    txt_description.setText(contentItem.description);
    lay_first_cell_description.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        ContentManager.openContent(ContentDetailsActivity.this, contentItem);
      }
    });
    if (contentItem.questionnaireId != -1)
    {
      lay_quiz.setVisibility(View.VISIBLE);
      lay_quiz.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          quizTaken = true;
          Intent intent = new Intent(ContentDetailsActivity.this, QuizActivity.class);
          intent.putExtra("questionnaire_id", contentItem.questionnaireId);
          intent.putExtra("quiz_from_content", true);
          showHealthies = false;
          startActivityForResult(intent, QUESTIONNAIRE_RESULT);
        }
      });
    }
    else
    {
      lay_quiz.setVisibility(View.GONE);
    }
    if (contentItem.canPost)
    {
      lay_recommend.setVisibility(View.VISIBLE);
      lay_recommend.setVisibility(View.VISIBLE);
      lay_recommend.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          // Registration is checked again on tap. The controller is reset before the post type and
          // item ID are set, so no earlier post state carries over.
          if (Storage.userIsSRNRegistered)
          {
            SRNPostController.ResetController();
            SRNPostController.postType = SrnPostType.CONTENT;
            SRNPostController.objectID = contentItem.id;

            Intent intent = new Intent(ContentDetailsActivity.this, SRNPostActivity.class);
            startActivityForResult(intent, 0);
          }
        }
      });
      if (!Storage.userIsSRNRegistered)
      {
        lay_recommend.setEnabled(false);
        txt_recommend.setTextColor(getResources().getColor(R.color.textview_disabled_font_color));
        lay_recommend.setVisibility(View.GONE);
        lay_recommend.setVisibility(View.GONE);
      }
      return;
    }
    lay_recommend.setVisibility(View.GONE);
  }

  private void setThumbImage()
  {
    // Thumbnails that are null or shorter than five characters after trimming are skipped. For
    // example, " ab " trims to two characters and loads nothing.
    if ((contentItem.thumbnail != null) && (contentItem.thumbnail.trim().length() >= 5)) {
      downloader.loadSingleDrawable(contentItem.thumbnail, iv_content);
    }
  }

  /**
   * Returns the flag that the quiz click clears and that onCreate and onActivityResult set back to
   * true.
   */
  protected boolean showHealthiesToUser()
  {
    return showHealthies;
  }

  protected void linkUI()
  {
    iv_content = ((FContentItemControl)findViewById(R.id.iv_content));
    txt_description = ((TextView)findViewById(R.id.txt_description));
    lay_content = ((ViewGroup)findViewById(R.id.lay_content));
    lay_first_cell_description = ((ViewGroup)findViewById(R.id.lay_first_cell_description));
    iv_arrow = ((ImageView)findViewById(R.id.iv_arrow));
    lay_recommend = ((ViewGroup)findViewById(R.id.lay_recommend));
    txt_recommend = ((TextView)findViewById(R.id.txt_recommend));
    lay_quiz = ((ViewGroup)findViewById(R.id.lay_quiz));
  }

  /**
   * A quiz result with a refresh request resets returner and closes this screen. For any other
   * result with a refresh request, a watched flag is applied without redrawing. Otherwise a taken
   * quiz is removed (questionnaireId -1), or after a post canPost is cleared, and setDetails
   * redraws the rows from the updated item.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    showHealthies = true;
    if (requestCode == QUESTIONNAIRE_RESULT)
    {
      if (ReturnTypes.RETURN_WITH_REFRESH.equals(Storage.returner))
      {
        Storage.returner = ReturnTypes.RETURN_NORMAL;
        finish();
      }
      quizTaken = false;
      return;
    }
    if (ReturnTypes.RETURN_WITH_REFRESH.equals(Storage.returner))
    {
      if (contentWatched)
      {
        contentItem.watched = true;
        contentWatched = false;

      }
      else {
        if (quizTaken)
        {
          lay_quiz.setVisibility(View.GONE);
          contentItem.questionnaireId = -1;
          Storage.TaskListSubmitCongratMessage = null;
          Storage.returner = ReturnTypes.RETURN_NORMAL;
          quizTaken = false;
        }
        else if (SRNPostController.hasPosted)
        {
          contentItem.canPost = false;
          SRNPostController.hasPosted = false;
          lay_recommend.setVisibility(View.GONE);
          lay_recommend.setOnClickListener(null);
        }
        setDetails();
      }
    }
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    showHealthies = true;
    setContentView(R.layout.content_details);
    downloader = DownloadImageWithMemoryCache.getInstance(this);
    Bundle bundle = getIntent().getExtras();
    // contentItem is required; without it the screen finishes at once.
    if ((bundle != null) && (bundle.containsKey("content_item"))) {
      contentItem = ((StageContentListItem)bundle.get("content_item"));
    }
    if ((bundle != null) && (bundle.containsKey("title"))) {
      bundle.getString("title");
    }
    if (contentItem == null) {
      finish();
      return;
    }
    // action_text is used as the page title, falling back to the library title when it is null.
    String title = contentItem.action_text;
    if (title == null) {
      title = getString(R.string.page_library_title);
    }
    new PageHeader.Builder(this, title).build();
    setDetails();
    // The content opens on arrival, and the description cell can reopen it later.
    ContentManager.openContent(this, contentItem);
  }

  protected void onDestroy()
  {
    DocumentsManager.getInstance().deletePdfFileIfNeeded();
    super.onDestroy();
  }

  /**
   * Uses the views that linkUI looks up, so those fields must be set before this runs.
   */
  protected void setDrawables()
  {
    super.setDrawables();
    drawableManager.setViewBackground(lay_content, EDrawableFactory.CELL);
    drawableManager.setSmallArrowBackground(iv_arrow);
    drawableManager.setWhiteBackground(lay_first_cell_description);
    drawableManager.setWhiteBackground(lay_recommend);
    drawableManager.setWhiteBackground(lay_quiz);
  }
}
