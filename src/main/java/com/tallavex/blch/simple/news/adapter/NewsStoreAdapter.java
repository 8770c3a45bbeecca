/*
 * Feeds a ListView with NewsInfo items, drawing each row in one of three layouts chosen by the
 * item's type, plus an edit mode that shows a selection tick per row, with the flag kept on each
 * NewsInfo. getView dispatches on getItemViewType to a convert method, which reuses or inflates
 * the row, keeps its child views in a holder tag, fills the text, loads pictures with Picasso and
 * ends with setSelectIcon. One thumbnail size, computed in the constructor, is applied by every
 * holder. Changes through addList, setEdit and clear each call notifyDataSetChanged so rows are
 * rebound against the current list and isEdit.
 */
package com.tallavex.blch.simple.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.news.bean.NewsInfo;
import com.tallavex.blch.simple.util.DateUtil;
import com.tallavex.blch.simple.util.DeviceUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NewsStoreAdapter extends BaseAdapter {
    
    private Context context;
    /**
     * Items in display order. It is filled by addList, emptied by clear, and getList hands out
     * this same instance.
     */
    private List<NewsInfo> mList;
    //是否编辑状态
    private boolean isEdit;
    
    /**
     * Thumbnail size in pixels, set once in the constructor and read by each holder when its row
     * is created.
     */
    private int smallPicW;
    private int smallPicH;
    
    public NewsStoreAdapter(Context c){
        this.context = c;
        mList = new ArrayList<NewsInfo>();
        
        // The screen width minus 40dp, split into thirds. For example, with 1080px of width and
        // 40dp equal to 120px, this gives 960, then 320 wide and 213 high.
        int width = c.getResources().getDisplayMetrics().widthPixels;
        width = width - DeviceUtil.dip2px(c, 40);
        smallPicW = width/3;
        // The float division avoids the integer result 0 for 2/3, and the cast truncates 213.33 to
        // 213.
        smallPicH = (int)(smallPicW * (2f/3));
    }
    
    /**
     * Appends rather than replaces, and the list must not be null because ArrayList.addAll throws
     * on null.
     */
    public void addList(List<NewsInfo> list){
        mList.addAll(list);
        notifyDataSetChanged();
    }
    
    /**
     * The redraw reruns setSelectIcon on the visible rows. Switching edit mode off also resets
     * isSelect on each item as its row is bound.
     */
    public void setEdit(boolean edit){
        this.isEdit = edit;
        notifyDataSetChanged();
    }
    
    public void clear(){
        mList.clear();
        notifyDataSetChanged();
    }
    
    public NewsInfo getInfo(int pos){
        return mList.get(pos);
    }
    
    /**
     * This is the live list, not a copy; after changing it, a caller must call
     * notifyDataSetChanged for the ListView to follow.
     */
    public List<NewsInfo> getList(){
        return mList;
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
        // Ids are positions, so they do not identify a news item across a clear and refill.
        return position;
    }
    
    //根据类型返回
    @Override
    public int getItemViewType(int position) {
        // The item's type is the view type, which keeps recycled rows within one layout and makes
        // the holder casts valid. It has to be between 0 and 3.
        return mList.get(position).type;
    }

    //返回布局类型
    @Override
    public int getViewTypeCount() {
        // Types 0 and 2 share a layout but get separate recycle pools among the four.
        return 4;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        
        // Types 0 and 2 use the single-picture row, type 1 the video row and type 3 the
        // three-picture row.
        switch (type) {
        case 0:
            convertView = convertNormalView(convertView, position);
            break;
        case 1:
            convertView = convertVideoView(convertView, position);
            break;
        case 2:
            convertView = convertNormalView(convertView, position);
            break;
        case 3:
            convertView = convertMorePicView(convertView, position);
            break;
        }
        return convertView;
    }
    
    
    //普通新闻布局
    private View convertNormalView(View convertView,final int position){
        NormalHolder viewHolder = null;
        
        // A new row is inflated and tagged with its holder only when there is nothing to recycle.
        // A recycled row reuses the holder from its tag.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.news_recommend_list_item, null);
            viewHolder = new NormalHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (NormalHolder) convertView.getTag();
        }
        NewsInfo bean = mList.get(position);
        viewHolder.titleView.setText(bean.title);
        viewHolder.comefromView.setText(bean.newsFrom);
        viewHolder.timeView.setText(DateUtil.formatNewsTime(bean.createTimeMs));
        // The default image is shown during loading and on error. Picasso replaces any pending
        // request for this ImageView, so a reused row does not keep an older picture.
        Picasso.with(context).load(bean.img).placeholder(R.drawable.news_default_image).error(R.drawable.news_default_image).into(viewHolder.imageView);
        
        //设置是否在编辑状态
        setSelectIcon(viewHolder.selectIcon, mList.get(position));
        return convertView;
    }
    
    //多图布局
    private View convertMorePicView(View convertView,final int position){
        MorePicHolder holder = null;
        
        if(convertView == null){
            convertView = View.inflate(context, R.layout.news_morepic_item, null);
            holder = new MorePicHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (MorePicHolder) convertView.getTag();
        }
        NewsInfo bean = mList.get(position);
        holder.titleView.setText(bean.title);
        holder.comefromView.setText(bean.newsFrom);
        holder.timeView.setText(DateUtil.formatNewsTime(bean.createTimeMs));
        
        // Drop the loads and reset all three slots first. A recycled row still shows, or is still
        // loading, the previous item's pictures, and any slot without a URL below keeps this default.
        Picasso.with(context).cancelRequest(holder.imageView1);
        Picasso.with(context).cancelRequest(holder.imageView2);
        Picasso.with(context).cancelRequest(holder.imageView3);
        holder.imageView1.setImageResource(R.drawable.news_default_image);
        holder.imageView2.setImageResource(R.drawable.news_default_image);
        holder.imageView3.setImageResource(R.drawable.news_default_image);
        // The first three URLs go to slots one to three in order, and any extra URLs are ignored.
        // With no list or an empty one, all three keep the default; with one URL only the first
        // slot loads.
        if(bean.imgList == null || bean.imgList.isEmpty()){
            
        }else if(bean.imgList.size() == 1){
            Picasso.with(context).load(bean.imgList.get(0)).placeholder(R.drawable.news_default_image).error(R.drawable.news_default_image).into(holder.imageView1);
        }else if(bean.imgList.size() == 2){
            Picasso.with(context).load(bean.imgList.get(0)).placeholder(R.drawable.news_default_image).error(R.drawable.news_default_image).into(holder.imageView1);
            Picasso.with(context).load(bean.imgList.get(1)).placeholder(R.drawable.news_default_image).error(R.drawable.news_default_image).into(holder.imageView2);
        }else{
            Picasso.with(context).load(bean.imgList.get(0)).placeholder(R.drawable.news_default_image).error(R.drawable.news_default_image).into(holder.imageView1);
            Picasso.with(context).load(bean.imgList.get(1)).placeholder(R.drawable.news_default_image).error(R.drawable.news_default_image).into(holder.imageView2);
            Picasso.with(context).load(bean.imgList.get(2)).placeholder(R.drawable.news_default_image).error(R.drawable.news_default_image).into(holder.imageView3);
        }
        setSelectIcon(holder.selectIcon, mList.get(position));
        return convertView;
    }
    
    //视频布局
    private View convertVideoView(View convertView,final int position){
        VideoHolder holder = null;
        if(convertView == null){
            convertView = View.inflate(context, R.layout.news_hitory_video_item, null);
            holder = new VideoHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (VideoHolder) convertView.getTag();
        }
        NewsInfo bean = mList.get(position);
        holder.titleView.setText(bean.title);
        holder.comefromView.setText(bean.newsFrom);
        holder.timeView.setText(DateUtil.formatNewsTime(bean.createTimeMs));
        // The video length is displayed as the stored string, with no formatting.
        holder.videoTimeView.setText(bean.videoDuration);
        Picasso.with(context).load(bean.img).placeholder(R.drawable.news_default_image).error(R.drawable.news_default_image).into(holder.imageView);
        setSelectIcon(holder.selectIcon, mList.get(position));
        return convertView;
    }
    
    /**
     * While editing, the tick is visible and reflects isSelect; otherwise it is hidden. Every
     * convert method calls this last.
     */
    private void setSelectIcon(ImageView selectIcon, NewsInfo info){
        if(isEdit){
            selectIcon.setVisibility(View.VISIBLE);
            selectIcon.setImageResource(info.isSelect?R.drawable.ic_selected:R.drawable.ic_select);
        }else{
            selectIcon.setVisibility(View.GONE);
            // The flag is cleared so a new edit session starts unselected. Only items bound while
            // not editing are reset.
            info.isSelect = false;
        }
    }
    
    /**
     * The holders are inner classes so they can read the adapter's smallPicW and smallPicH.
     */
    private class NormalHolder{
        TextView titleView;
        TextView comefromView;
        ImageView imageView;
        TextView commentCountView;
        TextView timeView;
        ImageView selectIcon;
        
        public NormalHolder(View v){
            titleView = (TextView)v.findViewById(R.id.title);
            comefromView = (TextView)v.findViewById(R.id.comefrom);
            imageView = (ImageView)v.findViewById(R.id.image);
            commentCountView = (TextView)v.findViewById(R.id.comment_count);
            timeView = (TextView)v.findViewById(R.id.time);
            selectIcon = (ImageView)v.findViewById(R.id.select);

            // This needs a LinearLayout as the image's parent in this layout. The size set here
            // stays with the row through recycling.
            LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams)imageView.getLayoutParams();
            lps.width = smallPicW;
            lps.height = smallPicH;
            imageView.setLayoutParams(lps);
        }
    }
    
    private class MorePicHolder{
        TextView titleView;
        TextView comefromView;
        ImageView imageView1;
        ImageView imageView2;
        ImageView imageView3;
        TextView commentCountView;
        TextView timeView;
        ImageView selectIcon;
        
        public MorePicHolder(View v){
            titleView = (TextView)v.findViewById(R.id.title);
            comefromView = (TextView)v.findViewById(R.id.comefrom);
            imageView1 = (ImageView)v.findViewById(R.id.image1);
            imageView2 = (ImageView)v.findViewById(R.id.image2);
            imageView3 = (ImageView)v.findViewById(R.id.image3);
            commentCountView = (TextView)v.findViewById(R.id.comment_count);
            timeView = (TextView)v.findViewById(R.id.time);
            selectIcon = (ImageView)v.findViewById(R.id.select);
            
            // Giving each slot the same width and height keeps the three pictures evenly sized.
            LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams)imageView1.getLayoutParams();
            lps.width = smallPicW;
            lps.height = smallPicH;
            imageView1.setLayoutParams(lps);
            
            lps = (LinearLayout.LayoutParams)imageView2.getLayoutParams();
            lps.width = smallPicW;
            lps.height = smallPicH;
            imageView2.setLayoutParams(lps);
            
            lps = (LinearLayout.LayoutParams)imageView3.getLayoutParams();
            lps.width = smallPicW;
            lps.height = smallPicH;
            imageView3.setLayoutParams(lps);
            
        }
    }
    
    
    private class VideoHolder{
        TextView titleView;
        TextView comefromView;
        //视频的长度
        TextView videoTimeView;
        ImageView imageView;
        TextView commentCountView;
        TextView timeView;
        ImageView selectIcon;

        public VideoHolder(View v){
            titleView = (TextView)v.findViewById(R.id.title);
            comefromView = (TextView)v.findViewById(R.id.comefrom);
            imageView = (ImageView)v.findViewById(R.id.image);
            videoTimeView = (TextView)v.findViewById(R.id.video_time);
            commentCountView = (TextView)v.findViewById(R.id.comment_count);
            timeView = (TextView)v.findViewById(R.id.time);
            selectIcon = (ImageView)v.findViewById(R.id.select);

            // The video row's image is inside a FrameLayout, so its params use that type rather
            // than LinearLayout.
            FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams)imageView.getLayoutParams();
            lps.width = smallPicW;
            lps.height = smallPicH;
            imageView.setLayoutParams(lps);
        }
    }
}
