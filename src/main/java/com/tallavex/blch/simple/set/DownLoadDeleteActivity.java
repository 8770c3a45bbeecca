/*
 * Builds one shared list of DeleteFile rows in init, first from the download database and then by
 * walking the file root, and hands that same list to MyAdapter. Because the adapter holds the same
 * list, later changes to selection flags or to the list's contents appear after
 * notifyDataSetChanged. A row tap flips that row's flag, and the title's right text marks or
 * clears every row. The bottom button asks for confirmation before deleteApkList removes the
 * marked rows from disk, the database and the list. The title's right text is hidden whenever the
 * list is empty, both after loading and after a deletion.
 */
package com.tallavex.blch.simple.set;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.download.DownloadDao;
import com.tallavex.blch.simple.download.DownloadInfo;
import com.tallavex.blch.simple.download.DownloadManager;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;
import com.tallavex.blch.simple.view.NormalDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lists downloads still in progress (from DownloadDao) ahead of every parsable .apk found under
 * Util.getFileRoot. The user marks rows and deletes the marked files. In-progress entries also
 * lose their download record and partial file.
 */
public class DownLoadDeleteActivity extends BaseActivity {
    private TitleModule titleModule;

    /**
     * MyAdapter holds this same list object, so rows added or removed here appear in the ListView
     * once the adapter is notified.
     */
    private List<DeleteFile>     apkList;
    /**
     * True while the title shows select-all. The next tap marks every row and sets this to false,
     * and the tap after that clears every row and sets it back to true.
     */
    private boolean isFirst = true;

    private ListView download_delete_listview;
    private MyAdapter adapter;
    private LinearLayout download_delete_button;

    private DownloadDao downloadDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus((Activity) mContext);
        setContentView(R.layout.activity_download_manager_delete);
        // Must exist before init runs, because init calls getLoadingApkList, which queries the
        // database through this object.
        downloadDao = new DownloadDao(this);
        init();

    }

    private void init() {
        titleModule = new TitleModule(this, "选择删除");
        apkList = new ArrayList<DeleteFile>();
        download_delete_listview = (ListView) findViewById(R.id.download_delete_listview);
        download_delete_button = (LinearLayout)findViewById(R.id.download_delete_button);


        // 获取下载中的文件
        getLoadingApkList();

        // Runs after getLoadingApkList, so in-progress downloads lead the list and every .apk
        // found on disk is appended after them.
        String SDPATH = Util.getFileRoot(this) + File.separator;
        File mFile = new File(SDPATH);
        getAllApkList(mFile);

        adapter = new MyAdapter(this, apkList);
        download_delete_listview.setAdapter(adapter);

        // With no rows there is nothing to select, so the select-all text is hidden.
        if (apkList.size() == 0)
            titleModule.setRightTextVisible(false);
        else titleModule.setRightTextVisible(true);



        // Updates only the tapped row's icon in place instead of redrawing the list. The unmarked
        // icon set here is download_no_choice, while getView draws radio_off for the same state on
        // any later redraw.
        download_delete_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ImageView mImageView = (ImageView) view.findViewById(R.id.download_delete_item_selete);
                if (!apkList.get(position).isDelete()) {
                    apkList.get(position).setIsDelete(true);
                    mImageView.setImageResource(R.drawable.radio_on);
                } else {
                    apkList.get(position).setIsDelete(false);
                    mImageView.setImageResource(R.drawable.download_no_choice);
                }

            }

        });

        titleModule.setRightTextViewOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isFirst) {
                    // 取消 (cancel) is shown while every row is marked, and 全选 (select all) brings
                    // back the first state.
                    titleModule.setRightText("取消");
                    isFirst = false;

                    //全部置为true
                    for (int i = 0; i < apkList.size(); ++i) {
                        apkList.get(i).setIsDelete(true);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    titleModule.setRightText("全选");
                    isFirst = true;

                    //全部置为false
                    for (int i = 0; i < apkList.size(); ++i) {
                        apkList.get(i).setIsDelete(false);
                    }
                    adapter.notifyDataSetChanged();

                }

            }
        });


        // Looks for the first marked row. Finding one opens a single confirmation dialog and
        // breaks, so at most one dialog opens per tap, however many rows are marked.
        download_delete_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //没有可删除的项
                boolean haveDeleted = false;
                for (int i=0; i<apkList.size(); ++i)
                {
                    if (!apkList.get(i).isDelete()) continue;
                    else haveDeleted = true;

                    final NormalDialog dialog = new NormalDialog(mContext);
                    dialog.setContentText("确认删除？");
                    dialog.setButtonText("确定", "取消");
                    dialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
                        @Override
                        public void onOk(NormalDialog dialog) {
                            // Passes the whole list, and deleteApkList skips the rows that are not
                            // marked.
                            deleteApkList(apkList);
                            dialog.getDialog().dismiss();
                        }

                        @Override
                        public void onCancel(NormalDialog dialog) {
                            dialog.getDialog().dismiss();
                        }
                    });
                    dialog.getDialog().show();
                    break;
                }

                // haveDeleted is still false here only when no row was marked, which includes an
                // empty list.
                if (!haveDeleted)
                {
                    final NormalDialog dialog = new NormalDialog(mContext);
                    dialog.setContentText("暂无可删除项！");
                    dialog.setOkText("确定");
                    dialog.setSingleButton(true);
                    dialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
                        @Override
                        public void onOk(NormalDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    dialog.getDialog().show();
                }
            }
        });


    }

    /**
     *删除文件操作列表
     *@param deleteFileList
     */
    private void deleteApkList(List<DeleteFile> deleteFileList) {
        // An empty list skips everything, including the toast and the title update.
        if (deleteFileList.size() > 0) {
            Iterator<DeleteFile> iterator = deleteFileList.iterator();
            // Removing through the iterator lets entries be dropped while looping over the list
            // the adapter shows. Calling remove on the list itself inside this loop would throw
            // ConcurrentModificationException.
            while (iterator.hasNext()) {
                DeleteFile deleteFile = iterator.next();
                if (deleteFile.isDelete()) {
                    File file = new File(deleteFile.getFilePath());
                    // The result of delete is not checked, so the row leaves the list whether or
                    // not the file is removed from disk.
                    if (file.exists()) {
                        file.delete();
                    }
                    iterator.remove();

                    // Only entries from getLoadingApkList have a download record and a partial
                    // file; their path is the download's URL, which the record is looked up by.
                    if (deleteFile.isLoadingApk) {
                        downloadDao.delete(deleteFile.getFilePath());   //同时删除数据库里的记录
                        DownloadManager.partFile(this, deleteFile.getFilePath()).delete();
                    }
                }
            }

            // Shown whenever the list was non-empty, even if no row was marked and nothing was
            // removed.
            CustomToast.makeText(mContext, "删除成功").show();
            adapter.notifyDataSetChanged();

            // Re-checks emptiness so the select-all text disappears once the last row has been
            // deleted.
            if (apkList.size() == 0)
                titleModule.setRightTextVisible(false);
            else titleModule.setRightTextVisible(true);
        }

    }

    /**
     * Data for one row. Its fields are public and are filled both directly in getLoadingApkList
     * and through setters in getAllApkList. isDelete is the selection mark read by getView and
     * deleteApkList. isLoadingApk decides whether deleting also clears the download record and the
     * partial file.
     */
    public class DeleteFile {
        public Drawable apk_icon;
        public String appName;
        public String filePath;
        public String packageName;
        public boolean isDelete = false;
        public boolean isLoadingApk = false;

        public Drawable getApk_icon() {
            return apk_icon;
        }

        public void setApk_icon(Drawable apk_icon) {
            this.apk_icon = apk_icon;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public boolean isDelete() {
            return isDelete;
        }

        public void setIsDelete(boolean isDelete) {
            this.isDelete = isDelete;
        }

        public boolean isLoadingApk() {
            return isLoadingApk;
        }

        public void setLoadingApk(boolean is_loading_apk) {
            this.isLoadingApk = is_loading_apk;
        }
    }

    /**
     * Reads the list object it was given, so getCount and getView follow every change the activity
     * makes to apkList.
     */
    private class MyAdapter extends BaseAdapter {

        Context context;
        List<DeleteFile> list;
        /**
         * Every view that getView returns is appended, including recycled views returned again.
         * Its size therefore grows with each getView call, and index i holds the i-th view handed
         * out, not necessarily the view for row i.
         */
        List<View> view;

        public MyAdapter(Context context, List<DeleteFile> list) {
            super();
            this.context = context;
            this.list = list;

            view = new ArrayList<View>();

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // On first use of a row view, the layout is inflated and its three children are cached
            // in a ViewHolder tag, so recycled views skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.download_manager_delete_item, null);
                holder.download_delete_item_appicon = (ImageView) convertView.findViewById(R.id.download_delete_item_appicon);
                holder.download_delete_item_appname = (TextView) convertView.findViewById(R.id.download_delete_item_appname);
                holder.download_delete_item_selete = (ImageView) convertView.findViewById(R.id.download_delete_item_selete);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // Icon, name and mark are all reset on every call, because a recycled view still shows
            // the previous row's values.
            holder.download_delete_item_appicon.setImageDrawable(list.get(position).apk_icon);
            holder.download_delete_item_appname.setText(list.get(position).appName);

            if (!list.get(position).isDelete())
                holder.download_delete_item_selete.setImageResource(R.drawable.radio_off);
            else
                holder.download_delete_item_selete.setImageResource(R.drawable.radio_on);

            view.add(convertView);

            return convertView;
        }

        /**
         * Indexes the list of views handed out by getView, described at the view field.
         */
        public View getItemView(int position) {
            return view.get(position);
        }

        class ViewHolder {
            ImageView download_delete_item_appicon;
            TextView download_delete_item_appname;
            ImageView download_delete_item_selete;
        }
    }

    /**
     *获取下载中的安卓aPk文件
     */
    public void getLoadingApkList() {
        // Each in-progress download becomes a row with a generic robot icon, the download's name,
        // and the download's path as filePath. isLoadingApk marks it for the extra cleanup in
        // deleteApkList.
        List<DownloadInfo> loadingList = downloadDao.queryDownloading();

        for (DownloadInfo d : loadingList) {
            DeleteFile myFile = new DeleteFile();

            myFile.appName = d.getName();
            myFile.apk_icon = getResources().getDrawable(R.drawable.ic_robot);
            myFile.filePath = d.getPath();
            myFile.isLoadingApk = true;
            apkList.add(myFile);
        }
    }

    /**
     *获取所有的安卓apk文件
     *@param  file
     */
    public void getAllApkList(File file) {
        // 如果这个路劲所指的文件时一个文件，拿到这个文件的针对包路劲，得到一个包信息的引用对象
        PackageManager pm;
        DeleteFile myFile;
        Drawable apk_icon;
        String packageName;

        // Recurses depth-first: a file is checked for an .apk name, and a directory has each child
        // visited in turn.
        if (file.isFile()) {
            String fileName = file.getName();
            myFile = new DeleteFile();

            // The match ignores case, so a file named Foo.APK counts too.
            if (fileName.toLowerCase().endsWith(".apk")) {// 如果这个文件是一个apk
                String apk_path = file.getAbsolutePath();
                pm = getPackageManager();
                PackageInfo packageInfo = pm.getPackageArchiveInfo(apk_path, PackageManager.GET_ACTIVITIES);
                // getPackageArchiveInfo returns null for an archive it cannot parse. Such files
                // get no row at all, so they cannot be deleted from this screen.
                if (packageInfo != null) {
                    ApplicationInfo appInfo = packageInfo.applicationInfo;
                    myFile.setAppName(pm.getApplicationLabel(appInfo).toString());
                    // Pointing sourceDir and publicSourceDir at the archive lets loadIcon read the
                    // icon from the uninstalled file.
                    appInfo.sourceDir = apk_path;
                    appInfo.publicSourceDir = apk_path;
                    apk_icon = appInfo.loadIcon(pm);// 得到图标信息
                    myFile.setApk_icon(apk_icon);
                    packageName = packageInfo.packageName;
                    myFile.setPackageName(packageName);
                    myFile.setFilePath(file.getAbsolutePath());
                    apkList.add(myFile);
                }
            }

        } else {
            // 如果拿到的这个不可不是一个文件。那么我们就应该遍历这个目录下的所有文件
            File[] files = file.listFiles();
            // listFiles returns null when the path is not a readable directory, so that case adds
            // nothing, just as an empty folder adds nothing.
            if (files != null && files.length > 0) {
                for (File child : files) {
                    getAllApkList(child);
                }
            }
        }
    }

}
