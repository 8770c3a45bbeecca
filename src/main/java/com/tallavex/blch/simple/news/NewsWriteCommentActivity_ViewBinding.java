/*
 * Binds the comment EditText into the activity's newsWriteCommentText field on construction,
 * failing if the view is missing or of another type, and clears that field on unbind.
 */
package com.tallavex.blch.simple.news;

import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.simple.R;

public class NewsWriteCommentActivity_ViewBinding<T extends NewsWriteCommentActivity> implements Unbinder {
  protected T target;

  public NewsWriteCommentActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.newsWriteCommentText = finder.findRequiredViewAsType(source, R.id.news_write_comment_text, "field 'newsWriteCommentText'", EditText.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // unbind may run once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.newsWriteCommentText = null;

    this.target = null;
  }
}
