/*
 * Fills the activity's video player, comment list and bottom toolbar fields from the layout when
 * constructed. Each lookup checks the view's type and fails if the id is missing. unbind clears
 * the three fields and drops the activity reference.
 */
package com.tallavex.blch.simple.news;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.videoplayer.VideoPlayerStandard;
import com.tallavex.blch.simple.view.refreshview.PullToRefreshListView;

public class NewsVideoDetailActivity_ViewBinding<T extends NewsVideoDetailActivity> implements Unbinder {
  protected T target;

  public NewsVideoDetailActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.videoPlayer = finder.findRequiredViewAsType(source, R.id.videoplayer, "field 'videoPlayer'", VideoPlayerStandard.class);
    target.listView = finder.findRequiredViewAsType(source, R.id.list, "field 'listView'", PullToRefreshListView.class);
    target.bottomView = finder.findRequiredViewAsType(source, R.id.bottom_tools, "field 'bottomView'", NewsBottomView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.videoPlayer = null;
    target.listView = null;
    target.bottomView = null;

    this.target = null;
  }
}
