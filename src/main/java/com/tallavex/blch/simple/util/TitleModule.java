/*
 * Wraps the shared title bar in a BaseActivity's layout. The constructor looks up the bar's views
 * by id, sizes the title text and installs a default back handler. The remaining methods set text,
 * icons, listeners and visibility on those views. When a WebView is supplied, back first walks its
 * history before finishing the activity. The constructor must run after the activity's content
 * view containing these ids is set, because the views are used straight away.
 */
package com.tallavex.blch.simple.util;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;

public class TitleModule {

    public LinearLayout common_head;
    public ImageView btn_right;
    public TextView title_text;
    public TextView left_text;
    public LinearLayout title_recommend_linear;
    public TextView title_recommend_left;
    public TextView title_recommend_right;
    public TextView tvAllSelect;
    public ImageView btn_left;

    public BaseActivity activity;
    public WebView webView;

    /**
     * Default back handler. It reads webView at click time, so the field assigned after this(...)
     * in the WebView constructor still takes effect.
     */
    OnClickListener click = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    //回退键
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                        return;
                    }
                    activity.finish();
                    break;

                default:
                    break;
            }

        }

    };

    public TitleModule(BaseActivity activity, String title) {
        this.activity = activity;
        title_text = (TextView) activity.findViewById(R.id.title);
        left_text = (TextView) activity.findViewById(R.id.left_text);
        btn_right = (ImageView) activity.findViewById(R.id.nav);
        btn_left = (ImageView) activity.findViewById(R.id.back);
        common_head = (LinearLayout) activity.findViewById(R.id.common_head);
        title_recommend_linear = (LinearLayout) activity.findViewById(R.id.title_recommend_linear);
        title_recommend_left = (TextView) activity.findViewById(R.id.title_recommend_left);
        title_recommend_right = (TextView) activity.findViewById(R.id.title_recommend_right);
        tvAllSelect = (TextView) activity.findViewById(R.id.tvAllSelect);

        // The size from Util.getTitleTextSize is applied in dip units.
        title_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTitleTextSize(activity));

        btn_left.setOnClickListener(click);

        // Null and empty titles both become "", so any text set in the layout is always replaced.
        if (TextUtils.isEmpty(title)) {
            setTitle("");
        } else {
            setTitle(title);
        }
    }

    public TitleModule(BaseActivity activity, final WebView webView, String title) {
        this(activity, title);
        this.webView = webView;

    }

    /**
     * 自定义返回点击操作
     */
    public void setLeftImageListener(OnClickListener click) {
        // Replaces the default handler, so WebView history and finish() are no longer handled
        // unless the new listener does it.
        btn_left.setOnClickListener(click);
    }

    /**
     * 设置中心标题
     */
    public void setTitle(String tl) {
        title_text.setText(tl);
    }


    /**
     * 获取标题
     */
    public String getTitle() {
        return title_text.getText().toString();
    }

    /**
     * 设置中心标题icon
     */
    public void setTitleLeftIcon(Drawable drawable) {
        // setCompoundDrawables uses the drawable's existing bounds, so the caller must set them
        // first. Null clears all four compound drawables.
        if (drawable == null) {
            title_text.setCompoundDrawables(null, null, null, null);
        } else {
            title_text.setCompoundDrawablePadding(Util.dip2px(activity, 1.0f));
            title_text.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * 显示或隐藏标题
     */
    public void setTitleTextVisible(boolean flag) {
        // GONE removes the title from the layout so neighbouring views can take its space, unlike
        // the INVISIBLE used for the right button.
        if (flag) {
            title_text.setVisibility(View.VISIBLE);
        } else {
            title_text.setVisibility(View.GONE);
        }
    }


    /**
     * 版大标题
     */
    public void setTitleRecommendTextVisible(boolean flag) {
        if (flag) {
            title_recommend_linear.setVisibility(View.VISIBLE);
        } else {
            title_recommend_linear.setVisibility(View.GONE);
        }
    }

    /**
     * 设置大标题
     *
     * @param maxString 大标题
     * @param infoStirng 副标题
     */
    public void setRecommendTitle(String maxString, String infoStirng) {
        title_recommend_left.setText(maxString);
        title_recommend_right.setText(infoStirng);
    }

    /**
     * 大标题点击
     */
    public void setRecommendLeftClickListener(OnClickListener listenter) {
        title_recommend_left.setOnClickListener(listenter);
    }


    /**
     * 大标题点击
     */
    public void setRecommendRightClickListener(OnClickListener listenter) {
        title_recommend_right.setOnClickListener(listenter);
    }

    /**
     * 设置右边Button监听
     */
    public void setRightButtonOnClickListenter(OnClickListener listenter) {
        btn_right.setOnClickListener(listenter);
    }

    public void setRightbuttonVisible(boolean flag) {
        // INVISIBLE keeps the button's space, so the title does not shift.
        if (!flag) {
            btn_right.setVisibility(View.INVISIBLE);
        } else {
            btn_right.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 动态添加图片，增加事件
     */
    public void setRightButonImageResourseOnclick(int id, OnClickListener oncl) {
        // Forces the button visible, since setRightbuttonVisible may have hidden it.
        this.btn_right.setVisibility(View.VISIBLE);
        this.btn_right.setImageResource(id);
        this.btn_right.setOnClickListener(oncl);
    }

    public ImageView getRightButtonImage() {
        return btn_right;
    }

    public ImageView getLeftButtonImage() { return btn_left; }

    public void setRightButtonImageResourse(int id) {
        this.btn_right.setImageResource(id);
    }

    public void setRightTextViewOnClickListener(OnClickListener listener) {
        tvAllSelect.setOnClickListener(listener);
    }

    public void setRightTextVisible(boolean flag) {
        // In both branches the image button is set GONE, so the right text and the right image are
        // never shown together after this call.
        if (!flag) {
            tvAllSelect.setVisibility(View.INVISIBLE);
            btn_right.setVisibility(View.GONE);
        } else {
            tvAllSelect.setVisibility(View.VISIBLE);
            btn_right.setVisibility(View.GONE);
        }
    }

    public void setRightText(String msg) {
        tvAllSelect.setText(msg);
    }

    public void setCommonHeadVisible(boolean isVisible) {
        if (isVisible) {
            common_head.setVisibility(View.VISIBLE);
        } else {
            common_head.setVisibility(View.GONE);
        }
    }

    public void setBackGround(int id) {
        common_head.setBackgroundResource(id);
    }

    /**
     * Alpha uses the Drawable range 0 (transparent) to 255 (opaque); common_head must already have
     * a background drawable.
     */
    public void setTitleAlpha(int alpha) {
        // mutate(): the colour drawable's state is shared by every title bar.
        common_head.getBackground().mutate().setAlpha(alpha);
    }

    public void setLeftTextVisible(Boolean flag) {
        // Swaps the back arrow for the left text view, so exactly one of the two is visible after
        // the call.
        if (flag) {
            btn_left.setVisibility(View.GONE);
            left_text.setVisibility(View.VISIBLE);
        } else {
            btn_left.setVisibility(View.VISIBLE);
            left_text.setVisibility(View.GONE);
        }
    }

    public void setLeftTextOnClickListener(OnClickListener listener) {
        // Only left_text gets this listener; the back arrow keeps its own handler.
        left_text.setOnClickListener(listener);
    }
}
