/*
 * Shows the settings menu as eleven icon-and-label rows and turns a tap on a row into its action:
 * opening another settings screen, a contact page in a web view, a call prompt, a share dialog or
 * an exit prompt. setData builds SettingData rows from the parallel imgsId and names arrays and
 * wires the click switch, whose case numbers must match those array positions. SettingAdapter
 * draws each row with textSize, which onResume reloads before asking the list to redraw. That
 * redraw also refreshes the default-launcher status each time the screen comes back.
 */
package com.tallavex.blch.simple.set;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.common.Constant;
import com.tallavex.blch.simple.common.VersionManager;
import com.tallavex.blch.simple.network.OkHttpCallBack;
import com.tallavex.blch.simple.network.OkHttpUtil;
import com.tallavex.blch.simple.network.request.config.MarkAppShareReq;
import com.tallavex.blch.simple.network.response.JsonStrResponse;
import com.tallavex.blch.simple.set.share.ShareDialogView;
import com.tallavex.blch.simple.util.LauncherUtils;
import com.tallavex.blch.simple.util.PhoneUtil;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;
import com.tallavex.blch.simple.view.NormalDialog;
import com.tallavex.blch.simple.view.UserPhoneDialog;
import com.tallavex.blch.simple.web.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SettingsActivity extends BaseActivity  {
    private ListView setting_list;
    private List<SettingData> mDatas;
    private SettingAdapter adapter;

    /**
     * Text size in dip for row labels and descriptions; it stays 0 until onResume reads it from
     * Util.getNormalTextSize.
     */
    private float textSize;
    /**
     * Kept in a field because onResume later resizes its title_text.
     */
    private TitleModule titleModule;

    /**
     * Row icons; index i here pairs with names[i] and with case i in the click switch, so adding
     * or reordering an entry means changing all three together.
     */
    private int[] imgsId = new int[]{R.drawable.setting_def_launcher, R.drawable.setting_function_icon, R.drawable.setting_sound_icon, R.drawable.setting_system_icon,  R.drawable.settings_service,
            R.drawable.advice_back_image, R.drawable.setting_tip, R.drawable.contact_us, R.drawable.share_image, R.drawable.about_soft, R.drawable.setting_exit_icon};
    /**
     * Row labels in the same order as imgsId. setData loops over imgsId.length, so this array must
     * hold at least as many entries.
     */
    private String[] names = new String[]{"设为默认桌面", "实用功能设置", "语音服务设置", "系统设置", "专属客服",
            "意见反馈", "打赏我们", "联系我们", "分享给好友", "更新软件", "退出桌面"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus((Activity) mContext);
        setContentView(R.layout.activity_setting);
        titleModule = new TitleModule(this, "设置");
        initView();
        // setData needs setting_list from initView, so the two calls keep this order.
        setData();
        VersionManager.getServiceNumber();
    }

    private void initView() {
        setting_list = (ListView) findViewById(R.id.setting_list);
    }

    private void setData() {
        mDatas = new ArrayList<>();
        for (int i = 0; i < imgsId.length; i++) {
            SettingData data = new SettingData();
            data.setSetImgId(imgsId[i]);
            data.setSetName(names[i]);
            mDatas.add(data);
        }
        adapter = new SettingAdapter(this, mDatas);
        setting_list.setAdapter(adapter);
        setting_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the row index; e.g. tapping the fifth row gives position 4, which
                // runs clickService for the customer service call.
                switch (position) {
                    case 0:
                        Intent intentDefLauncher = new Intent(SettingsActivity.this, SetDefLauncherRootActivity.class);
                        startActivity(intentDefLauncher);
                        break;
                    case 1:
                        Intent intent = new Intent(SettingsActivity.this, ViewSetActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        Intent intent2 = new Intent(SettingsActivity.this, TableSettingActivity.class);
                        startActivity(intent2);
                        break;
                    case 3:
                        // startForactivity opens the given screen with a plain Intent and no
                        // extras.
                        startForactivity(SystemSetActivity.class);
                        break;
                    case 4:
                        clickService();
                        break;
                    case 5:
                        startForactivity(SuggestBackActivity.class);
                        break;
                    case 6:
                        startForactivity(TipActivity.class);
                        break;
                    case 7:
                        Intent webIntent = new Intent(SettingsActivity.this, WebViewActivity.class);
                        // Opens the bundled contact page from the app's assets through
                        // WebViewActivity, passing its file URL under the "url" extra.
                        webIntent.putExtra("url", "file:///android_asset/help/" + "contact_us.html");
                        startActivity(webIntent);
                        break;
                    case 8:
                        // markAppShare runs only once the share dialog reports a completed share
                        // through onShared, not when the dialog opens.
                        new ShareDialogView(SettingsActivity.this, "", "").setShareCallback(new ShareDialogView.ShareCallback() {

                            @Override
                            public void onShared() {
                                markAppShare();
                            }
                        }).show();
                        break;
                    case 9:
                        startForactivity(AppAboutActivity.class);
                        break;
                    case 10:
                        // Confirms before exiting; only OK sends the exit broadcast, and this
                        // activity does not call finish itself here.
                        NormalDialog dialog = new NormalDialog(mContext);
                        dialog.setContentText("您确定要退出程序吗?");
                        dialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {

                            @Override
                            public void onOk(NormalDialog dialog) {
                                // Sent as an implicit broadcast; anything registered for this
                                // exact action string receives it.
                                Intent broadIntent = new Intent("com.tallavex.blch.simple.action.exit");
                                sendBroadcast(broadIntent);
                                dialog.dismiss();

                            }

                            @Override
                            public void onCancel(NormalDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Asks before dialing: the title shows Constant.CUSTOMER_SERVICE_TEL, OK dismisses the dialog
     * and then hands the same number to PhoneUtil.startActivityToCall, and Cancel only dismisses.
     */
    public void clickService() {
        UserPhoneDialog.Builder builder = new UserPhoneDialog.Builder(this);
        builder.setTitle("是否拨打专属客服电话\n" + Constant.CUSTOMER_SERVICE_TEL);
        // Add the buttons
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                PhoneUtil.startActivityToCall(SettingsActivity.this, Constant.CUSTOMER_SERVICE_TEL);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private void startForactivity(Class cla) {
        Intent intent = new Intent(SettingsActivity.this, cla);
        startActivity(intent);
    }

    /**
     * Inner class, so it reads the activity's textSize, mContext and getResources directly; it
     * keeps its own reference to the list passed in.
     */
    public class SettingAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<SettingData> mDatas;

        public SettingAdapter(Context context, List<SettingData> mDatas) {
            this.mDatas = mDatas;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index itself rather than the SettingData; row data is read from mDatas
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Recycled rows reuse the ViewHolder stored as the view tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_setting_item, null, false);
                viewHolder = new ViewHolder();
                viewHolder.setting_img = (ImageView) convertView.findViewById(R.id.set_img);
                viewHolder.setting_text = (TextView) convertView.findViewById(R.id.set_text);
                viewHolder.setting_description = (TextView) convertView.findViewById(R.id.set_description);
                viewHolder.section_view = convertView.findViewById(R.id.section);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.setting_img.setImageResource(mDatas.get(position).getSetImgId());
            viewHolder.setting_text.setText(mDatas.get(position).getSetName());
            // Both text views take textSize on every bind, so a size read in onResume reaches
            // every row that is redrawn.
            viewHolder.setting_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    textSize);
            viewHolder.setting_description.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    textSize);
            // Every branch sets both section_view and setting_description, because a recycled row
            // may still carry the visibility set for another position; e.g. the view last used for
            // row 0 would otherwise keep its status text when shown as row 3.
            if (position == 0) {
                viewHolder.setting_description.setVisibility(View.VISIBLE);
                viewHolder.section_view.setVisibility(View.GONE);
                // Checked on each bind, so returning from the default-launcher screen shows the
                // new status once onResume redraws the list.
                if (LauncherUtils.isDefaultLauncher(mContext)) {
                    viewHolder.setting_description.setTextColor(getResources().getColor(R.color.contact_green));
                    viewHolder.setting_description.setText("已设置");

                } else {
                    viewHolder.setting_description.setTextColor(getResources().getColor(R.color.red));
                    viewHolder.setting_description.setText("未设置");
                }
            } else if (position == 1 || position == 4 || position == 9) {
                viewHolder.section_view.setVisibility(View.VISIBLE);
                viewHolder.setting_description.setVisibility(View.GONE);
            } else {
                viewHolder.section_view.setVisibility(View.GONE);
                viewHolder.setting_description.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView setting_img;
            private TextView setting_text;
            private TextView setting_description;
            private View section_view;
        }
    }

    /**
     * Sends a GET built by MarkAppShareReq; both callbacks are empty, so the result is neither
     * shown nor retried.
     */
    private void markAppShare() {
        MarkAppShareReq req = new MarkAppShareReq(this);
        new OkHttpUtil().doGet(req, new OkHttpCallBack() {

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded here rather than in onCreate so a size changed on another settings screen
        // applies on return; notifyDataSetChanged then rebinds the rows with it.
        textSize = Util.getNormalTextSize(this);
        adapter.notifyDataSetChanged();
        // The title uses its own size from Util.getTitleTextSize, reapplied each time the screen
        // resumes.
        titleModule.title_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTitleTextSize(mContext));
    }
}
