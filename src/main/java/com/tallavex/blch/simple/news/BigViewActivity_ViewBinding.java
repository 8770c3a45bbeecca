/*
 * Looks up each view of BigViewActivity by resource id and assigns it to the matching public
 * field, then clears the fields again on unbind. The constructor does all lookups at once through
 * the findRequired methods; the description strings name the field that the lookup is for. unbind
 * nulls every field and then the target, so a second call throws IllegalStateException.
 */
package com.tallavex.blch.simple.news;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.simple.R;

public class BigViewActivity_ViewBinding<T extends BigViewActivity> implements Unbinder {
  protected T target;

  public BigViewActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Fields declared as plain View use findRequiredView; the others use the AsType variant, which
    // is given the class to check the view against.
    target.newsLayout = finder.findRequiredView(source, R.id.news_layout, "field 'newsLayout'");
    target.pager = finder.findRequiredViewAsType(source, R.id.view_pager, "field 'pager'", ViewPager.class);
    target.contentView = finder.findRequiredViewAsType(source, R.id.image_content, "field 'contentView'", TextView.class);
    target.contentScrollView = finder.findRequiredViewAsType(source, R.id.news_scrollview, "field 'contentScrollView'", ScrollView.class);
    target.detailLayout = finder.findRequiredView(source, R.id.detail_layout, "field 'detailLayout'");
    target.commentInputBtn = finder.findRequiredView(source, R.id.comment_input, "field 'commentInputBtn'");
    target.commentBtn = finder.findRequiredView(source, R.id.comment_btn, "field 'commentBtn'");
    target.goodBtn = finder.findRequiredView(source, R.id.good_btn, "field 'goodBtn'");
    target.goodIcon = finder.findRequiredViewAsType(source, R.id.news_good, "field 'goodIcon'", ImageView.class);
    target.storeBtn = finder.findRequiredViewAsType(source, R.id.store_btn, "field 'storeBtn'", ImageView.class);
    target.commentNum = finder.findRequiredViewAsType(source, R.id.news_comment_num, "field 'commentNum'", TextView.class);
    target.goodNum = finder.findRequiredViewAsType(source, R.id.good_num, "field 'goodNum'", TextView.class);
    target.backBtn = finder.findRequiredViewAsType(source, R.id.back, "field 'backBtn'", ImageView.class);
    target.shareBtn = finder.findRequiredViewAsType(source, R.id.share, "field 'shareBtn'", ImageView.class);
    target.nullLayout = finder.findRequiredView(source, R.id.news_null, "field 'nullLayout'");
    target.nullBtn = finder.findRequiredViewAsType(source, R.id.news_null_img, "field 'nullBtn'", ImageView.class);
    target.nullText = finder.findRequiredViewAsType(source, R.id.news_null_text, "field 'nullText'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, since target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.newsLayout = null;
    target.pager = null;
    target.contentView = null;
    target.contentScrollView = null;
    target.detailLayout = null;
    target.commentInputBtn = null;
    target.commentBtn = null;
    target.goodBtn = null;
    target.goodIcon = null;
    target.storeBtn = null;
    target.commentNum = null;
    target.goodNum = null;
    target.backBtn = null;
    target.shareBtn = null;
    target.nullLayout = null;
    target.nullBtn = null;
    target.nullText = null;

    this.target = null;
  }
}
