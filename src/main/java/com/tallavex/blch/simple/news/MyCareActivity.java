/*
 * Shows the user's care categories in a grid that ends with an add entry, and returns the tapped
 * NewsCareInfo to the caller as the "care" extra. Each onResume reloads the categories from
 * NewsCareDao on a background thread, falling back to initNewsCare when the store is empty. It
 * then appends the add entry and installs a new adapter on the UI thread. The add icon bitmap
 * decoded in initView is used only to size the grid images and is recycled in onDestroy. Back and
 * the title's back button both set RESULT_OK without data.
 */
package com.tallavex.blch.simple.news;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.news.bean.NewsCareInfo;
import com.tallavex.blch.simple.news.dbhelp.NewsCareDao;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.view.MyGridView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述: 我的关心
 */
public class MyCareActivity extends BaseActivity {

    @BindView(R.id.news_care_gridview) MyGridView gridView;

    private TitleModule titleModule;
    /**
     * Replaced from the loading thread on each resume; adapters copy it, so later changes never
     * reach a grid already set.
     */
    private List<NewsCareInfo> careList = new ArrayList<>();
    /**
     * Decoded only for its width and height, which fix the size of the grid images. Left null if
     * decoding runs out of memory.
     */
    private Bitmap background;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_care);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initView() {
        titleModule = new TitleModule(this, "我的关心");
        titleModule.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last position is the add entry appended in initData. Every other position
                // returns its NewsCareInfo to the caller as "care". The grid's own adapter is read,
                // since careList may be being rebuilt on the loading thread.
                if (position == parent.getCount() - 1) {
                    Intent intent = new Intent(MyCareActivity.this, NewsAddCareActivity.class);
                    startActivity(intent);
                } else {
                    NewsCareInfo info = (NewsCareInfo) parent.getItemAtPosition(position);
                    Intent data = new Intent();
                    data.putExtra("care", info);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });

        try {
            background = BitmapFactory.decodeResource(getResources(), R.drawable.news_add_care);
        } catch (OutOfMemoryError oom) {
            System.gc();
            System.runFinalization();
        }
    }

    /**
     * Runs the DAO query off the UI thread, then hands the finished list to a new adapter on the
     * UI thread. A resume during an earlier load starts another thread.
     */
    private void initData() {

        new Thread() {
            @Override
            public void run() {
                NewsCareDao newsCareDao = NewsCareDao.getDao(MyCareActivity.this);
                careList = newsCareDao.queryAll();
                if (careList == null || careList.isEmpty()) {
                    //缓存为空时初始化默认关心
                    careList = newsCareDao.initNewsCare();
                }
                // The add entry carries category id -100, but the click handler and the adapter
                // find it by position, as the last item.
                NewsCareInfo add = new NewsCareInfo();
                add.setNAME("添加关心");
                add.setNEWSCATAGORY_ID(-100);

                careList.add(add);
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Once destroyed, background is gone and there is no grid to fill.
                        if (isDestroyed()) {
                            return;
                        }
                        MyAdapter adapter = new MyAdapter(MyCareActivity.this, careList);
                        gridView.setAdapter(adapter);
                    }
                });
            }
        }.start();


    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Recycled and nulled, so a second pass through here skips it.
        if (null != background && !background.isRecycled()) {
            background.recycle();
            background = null;
        }
        System.gc();
        super.onDestroy();
    }


    /**
     * Copies the list it is given, so each load needs a new adapter. Every image view is sized to
     * background's width and height, and Picasso icons are resized to the same size.
     */
    private class MyAdapter extends BaseAdapter {
        List<NewsCareInfo> mList = new ArrayList<>();
        Context mContext;
        private int imgW;
        private int imgH;
        public MyAdapter(Context context, List<NewsCareInfo> list) {
            mContext = context;
            mList.clear();
            mList.addAll(list);
            // Needs background to be decoded and not yet recycled when the adapter is built.
            imgW = background.getWidth();
            imgH = background.getHeight();

        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView;
            if (convertView == null) {
                holderView = new HolderView();
                convertView = View.inflate(mContext, R.layout.news_care_grid_item, null);
                holderView.news_care_gridview_item_text = (TextView) convertView.findViewById(R.id.news_care_gridview_item_text);
                holderView.news_care_gridview_item_image = (ImageView) convertView.findViewById(R.id.news_care_gridview_item_image);
                // The size is set once, on inflation; recycled cells keep it.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holderView.news_care_gridview_item_image.getLayoutParams();
                lp.width = imgW;
                lp.height = imgH;
                holderView.news_care_gridview_item_image.setLayoutParams(lp);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            NewsCareInfo info = mList.get(position);
            holderView.news_care_gridview_item_text.setText(info.getNAME());
            // A recycled cell drops the previous item's pending load and picture.
            Picasso.with(mContext).cancelRequest(holderView.news_care_gridview_item_image);
            holderView.news_care_gridview_item_image.setImageDrawable(null);
            // The last cell always shows the add icon. Other cells show a Picasso-loaded image for
            // an http icon, a named drawable otherwise, and stay blank when the icon is empty.
            if (position != mList.size() - 1) {
                if (!TextUtils.isEmpty(info.getICON())) {
                    if (info.getICON().startsWith("http")) {
                        //Picasso加载网络图片
                        Picasso.with(mContext)
                                .load(info.getICON())
                                .error(R.drawable.news_crash)
                                .placeholder(R.drawable.news_crash) //占位图片
                                .resize(imgW, imgH)
                                .into(holderView.news_care_gridview_item_image);//图片显示到imageView控件
                    } else {
                        // A non-http icon is taken as the name of a drawable in this app's
                        // package.
                        holderView.news_care_gridview_item_image.setImageResource(getImageResourceId(info.getICON()));
                    }
                }

            } else {
                holderView.news_care_gridview_item_image.setImageResource(R.drawable.news_add_care);
            }
            return convertView;
        }
    }

    private class HolderView {
        TextView news_care_gridview_item_text;
        ImageView news_care_gridview_item_image;
    }

    //根据图片名字获取图片
    private int getImageResourceId(String image) {
        // Builds "package:drawable/name" from the icon string; getIdentifier returns 0 when no
        // drawable has that name.
        Resources res = getResources();
        return res.getIdentifier(this.getPackageName() + ":drawable/" + image, null, null);
    }

}
