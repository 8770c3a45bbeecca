package com.tallavex.blch.simple;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.contact.ContactsSimpleDetailActivity;
import com.tallavex.blch.simple.contact.SelectContactActivity;
import com.tallavex.blch.simple.contact.bean.ContactInfo;
import com.tallavex.blch.simple.login.LoginActivity;
import com.tallavex.blch.simple.phone.CallLogActivity;
import com.tallavex.blch.simple.set.TextSizeActivity;
import com.tallavex.blch.simple.set.UserInfoActivity;
import com.tallavex.blch.simple.sms.SMSActivity;
import com.tallavex.blch.simple.util.CustomAppsUtils;
import com.tallavex.blch.simple.util.LauncherUtils;
import com.tallavex.blch.simple.util.Util;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 桌面：顶部时间天气栏，下方分页显示应用图标和联系人快捷方式
 */
public class Launcher extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_PICK_CONTACT = 1;
    private static final int REQUEST_CONTACT_DETAIL = 2;
    private static final long CONTAINER_DESKTOP = -100;

    private DeviceProfile mDeviceProfile;
    private TimeTopBar timeTopBar;
    private PagedView pagedView;
    private IconCache iconCache;
    /** Contact shortcuts: key "screenId_cellX_cellY", value the detail intent as a URI. */
    private SharedPreferences contactShortcuts;
    private NumberShortcutCellView phoneCell, smsCell;
    private int pickScreenId, pickCellX, pickCellY;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextSizeActivity.TEXT_SIZE_CHANGE_ACTION.equals(intent.getAction())) {
                recreate();
                return;
            }
            boolean delete = "simple.ACTION_CONTACT_DELETE".equals(intent.getAction());
            List<String> deleted = delete ? intent.getStringArrayListExtra("contactId") : null;
            ContactInfo contact = delete ? null : (ContactInfo) intent.getSerializableExtra("contact");
            SharedPreferences.Editor editor = contactShortcuts.edit();
            for (Map.Entry<String, ?> entry : contactShortcuts.getAll().entrySet()) {
                Intent shortcut = parse((String) entry.getValue());
                String id = shortcut.getStringExtra(ContactsSimpleDetailActivity.INTENT_CID);
                if (deleted != null && deleted.contains(id)) {
                    editor.remove(entry.getKey());
                } else if (contact != null && contact.contactId.equals(id)) {
                    shortcut.putExtra(ContactsSimpleDetailActivity.INTENT_CNAME, contact.displayName);
                    shortcut.putExtra(ContactsSimpleDetailActivity.INTENT_PHONE, contact.phones == null ? null : contact.phones.get(0));
                    editor.putString(entry.getKey(), shortcut.toUri(0));
                }
            }
            editor.apply();
            bindWorkspace();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PagedView reads the page margin while the layout inflates.
        mDeviceProfile = new DeviceProfile(this);
        Util.setTranslucentStatus(this);
        setContentView(R.layout.launcher);
        timeTopBar = (TimeTopBar) findViewById(R.id.time_top_bar);
        pagedView = (PagedView) findViewById(R.id.paged_view);
        iconCache = new IconCache(this);
        contactShortcuts = getSharedPreferences("desktop_contacts", MODE_PRIVATE);
        bindWorkspace();
        IntentFilter filter = new IntentFilter(TextSizeActivity.TEXT_SIZE_CHANGE_ACTION);
        filter.addAction("simple.ACTION_CONTACT_DELETE");
        filter.addAction("simple.ACTION_CONTACT_EDIT");
        registerReceiver(receiver, filter);
        LauncherUtils.setDefaultLauncher(getSharedPreferences("default_launcher", MODE_PRIVATE), this);
    }

    public DeviceProfile getDeviceProfile() {
        return mDeviceProfile;
    }

    @Override
    protected void onResume() {
        super.onResume();
        timeTopBar.onResume();
        phoneCell.setNumber(count(CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE + "=? AND " + CallLog.Calls.NEW + "=?",
                String.valueOf(CallLog.Calls.MISSED_TYPE), "1"));
        smsCell.setNumber(count(Uri.parse("content://sms/inbox"), "read=?", "0"));
    }

    @Override
    protected void onDestroy() {
        timeTopBar.onDestroy();
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private int count(Uri uri, String selection, String... args) {
        Cursor cursor = getContentResolver().query(uri, null, selection, args, null);
        if (cursor == null) {
            return 0;
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Lays out the built-in apps in order, then the contact shortcuts at their cells, and fills
     * every cell left with an add cell; a page is added when none is left.
     */
    private void bindWorkspace() {
        pagedView.setCellLayouts(new ArrayList<CellLayout>());
        Set<String> used = new HashSet<>();
        int perPage = CellLayout.COUNT_X * CellLayout.COUNT_Y;
        List<AppInfo> apps = CustomAppsUtils.getCustomApps(this);
        for (int i = 0; i < apps.size(); i++) {
            AppInfo app = apps.get(i);
            Resources res = getResources();
            app.mIconDrawable = res.getDrawable(res.getIdentifier(app.iconResName, null, null));
            String className = app.componentName == null ? "" : app.componentName.getClassName();
            boolean number = className.equals(CallLogActivity.class.getName()) || className.equals(SMSActivity.class.getName());
            View cell = createCell(app, number ? R.layout.cell_number_shortcut : R.layout.cell_shortcut);
            ImageView icon = (ImageView) cell.findViewById(R.id.app_icon);
            icon.setBackgroundResource(res.getIdentifier(app.backgroundResName, null, null));
            if (className.equals(CallLogActivity.class.getName())) {
                phoneCell = (NumberShortcutCellView) cell;
            } else if (className.equals(SMSActivity.class.getName())) {
                smsCell = (NumberShortcutCellView) cell;
            }
            addItem(cell, i / perPage, i % CellLayout.COUNT_X, i % perPage / CellLayout.COUNT_X, used);
        }
        for (Object uri : contactShortcuts.getAll().values()) {
            Intent intent = parse((String) uri);
            ShortcutInfo info = new ShortcutInfo(intent.getStringExtra(ContactsSimpleDetailActivity.INTENT_CNAME),
                    intent, ShortcutInfo.ITEM_TYPE_CONTACT, null);
            info.mIconDrawable = getResources().getDrawable(R.drawable.yinmei_contact_headerpic_default);
            addItem(createCell(info, R.layout.cell_shortcut), intent.getIntExtra("screenId", 0),
                    intent.getIntExtra("cellX", 0), intent.getIntExtra("cellY", 0), used);
        }
        int pages = pagedView.getCellLayouts().size();
        if (used.size() == pages * perPage) {
            pages++;
        }
        Intent pick = new Intent(this, SelectContactActivity.class).putExtra(SelectContactActivity.INTENT_SINGLE, true);
        for (int i = 0; i < pages * perPage; i++) {
            int screenId = i / perPage, x = i % CellLayout.COUNT_X, y = i % perPage / CellLayout.COUNT_X;
            if (!used.contains(screenId + "_" + x + "_" + y)) {
                ShortcutInfo add = new ShortcutInfo("添加", pick, ShortcutInfo.ITEM_TYPE_ADD, null);
                add.mIconDrawable = getResources().getDrawable(android.R.drawable.ic_input_add);
                addItem(createCell(add, R.layout.cell_shortcut), screenId, x, y, used);
            }
        }
    }

    private View createCell(ShortcutInfo info, int layout) {
        View cell = LayoutInflater.from(this).inflate(layout, null);
        if (cell instanceof NumberShortcutCellView) {
            ((NumberShortcutCellView) cell).setIcon(info, iconCache);
            ((NumberShortcutCellView) cell).setTitle(info.title);
        } else {
            ((ShortcutCellView) cell).setIcon(info, iconCache);
            ((ShortcutCellView) cell).setTitle(info.title);
        }
        cell.setTag(info);
        cell.setOnClickListener(this);
        return cell;
    }

    private void addItem(View cell, int screenId, int x, int y, Set<String> used) {
        List<CellLayout> pages = pagedView.getCellLayouts();
        while (pages.size() <= screenId) {
            CellLayout page = new CellLayout(this);
            page.screenId = pages.size();
            pagedView.addCellLayout(page);
        }
        pagedView.addInScreen(cell, screenId, x, y);
        used.add(screenId + "_" + x + "_" + y);
    }

    private Intent parse(String uri) {
        try {
            return Intent.parseUri(uri, 0);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onClick(View v) {
        ShortcutInfo info = (ShortcutInfo) v.getTag();
        timeTopBar.appClickVoice(info.title);
        if (info.itemType == ShortcutInfo.ITEM_TYPE_ADD) {
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) v.getLayoutParams();
            pickScreenId = ((CellLayout) v.getParent()).screenId;
            pickCellX = lp.cellX;
            pickCellY = lp.cellY;
            startActivityForResult(info.intent, REQUEST_PICK_CONTACT);
            return;
        }
        if (info.itemType == ShortcutInfo.ITEM_TYPE_CONTACT) {
            startActivityForResult(info.intent, REQUEST_CONTACT_DETAIL);
            return;
        }
        ComponentName component = info.intent.getComponent();
        String className = component == null ? "" : component.getClassName();
        if (className.equals("download")) {
            Intent launch = getPackageManager().getLaunchIntentForPackage(component.getPackageName());
            if (launch == null) {
                CustomToast.makeText(this, "未安装" + info.title).show();
            } else {
                startActivity(launch);
            }
        } else if (className.equals(UserInfoActivity.class.getName()) && !MyApplication.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class).putExtra("channel", 0));
        } else {
            startActivity(info.intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CONTACT_DETAIL) {
            contactShortcuts.edit().remove(data.getIntExtra("screenId", 0) + "_" + data.getIntExtra("cellX", 0)
                    + "_" + data.getIntExtra("cellY", 0)).apply();
            bindWorkspace();
        } else if (requestCode == REQUEST_PICK_CONTACT) {
            final ContactInfo contact = (ContactInfo) data.getSerializableExtra("data");
            final int screenId = pickScreenId, cellX = pickCellX, cellY = pickCellY;
            AddDeleteAppDialog dialog = new AddDeleteAppDialog(this);
            dialog.setIconResId(R.drawable.yinmei_contact_headerpic_default);
            dialog.setTitle(contact.displayName);
            dialog.setConfirmButtonText("添加到桌面");
            dialog.setDialogCallback(new AddDeleteAppDialog.DialogCallback() {
                @Override
                public void onOk(AddDeleteAppDialog dialog) {
                    Intent intent = new Intent(Launcher.this, ContactsSimpleDetailActivity.class);
                    intent.putExtra(ContactsSimpleDetailActivity.INTENT_CID, contact.contactId);
                    intent.putExtra(ContactsSimpleDetailActivity.INTENT_CNAME, contact.displayName);
                    intent.putExtra(ContactsSimpleDetailActivity.INTENT_PHONE, contact.phones == null ? null : contact.phones.get(0));
                    intent.putExtra("screenId", screenId);
                    intent.putExtra("container", CONTAINER_DESKTOP);
                    intent.putExtra("cellX", cellX);
                    intent.putExtra("cellY", cellY);
                    contactShortcuts.edit().putString(screenId + "_" + cellX + "_" + cellY, intent.toUri(0)).apply();
                    bindWorkspace();
                }

                @Override
                public void onCancel(AddDeleteAppDialog dialog) {
                    // Nothing is added; the dialog closes itself.
                }
            });
            dialog.show();
        }
    }
}
