/*
 * Builds a display title for one home-screen update by bolding the text before its first comma.
 */
package com.lanledor.sph.service.objects;

import android.text.Html;
import android.text.Spanned;

public class HomeUpdate {

  public int id;
  public Spanned formattedTitle;
  private String title;

  public HomeUpdate(int id, String title) {
    this.id = id;
    this.title = title;
    // With "Steps,10 done" the result is a bold "Steps", then two spaces, a non-breaking space and
    // "10 done". Without a comma the title is parsed as HTML as is. title must not be null.
    int firstSeparator = title.indexOf(',');
    if (firstSeparator == -1) {
      formattedTitle = Html.fromHtml(title);
    } else {
      formattedTitle = Html.fromHtml("<b>" + title.substring(0, firstSeparator) + "</b>" + "  &nbsp;" + title.substring(firstSeparator + 1));
    }
  }
}
