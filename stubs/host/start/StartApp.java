/*
 * The start: runs the app's home screen on Robolectric (the Android host) with native graphics,
 * against the replacement server. Prints what the home screen shows and saves it as
 * target/screens/launcher.png. Run by the README's start command; surefire's default test
 * pattern does not pick it up.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.tallavex.blch.simple.CellLayout;
import com.tallavex.blch.simple.Launcher;
import com.tallavex.blch.simple.PagedView;
import com.tallavex.blch.simple.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import provider.CallLogProvider;
import provider.ContactsProvider;
import provider.SmsProvider;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppServer.start();
        // The system providers Robolectric lacks: contacts, call log, SMS.
        Robolectric.buildContentProvider(ContactsProvider.class).create(ContactsContract.AUTHORITY);
        Robolectric.buildContentProvider(CallLogProvider.class).create(CallLog.AUTHORITY);
        Robolectric.buildContentProvider(SmsProvider.class).create("sms");
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        Launcher launcher = controller.get();
        TextView temperature = (TextView) launcher.findViewById(R.id.temperature);
        // The weather comes from the server on a worker thread.
        for (int i = 0; i < 500 && !temperature.getText().toString().matches(".*\\d.*"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("时间: " + text(launcher, R.id.time));
        System.out.println("日期: " + text(launcher, R.id.date) + " " + text(launcher, R.id.week));
        System.out.println("农历: " + text(launcher, R.id.lunar));
        System.out.println("天气: " + temperature.getText());
        PagedView pages = (PagedView) launcher.findViewById(R.id.paged_view);
        for (int p = 0; p < pages.getCellLayouts().size(); p++) {
            CellLayout page = pages.getCellLayouts().get(p);
            StringBuilder titles = new StringBuilder();
            for (int i = 0; i < page.getChildCount(); i++) {
                titles.append(((TextView) page.getChildAt(i).findViewById(R.id.app_title)).getText()).append("  ");
            }
            System.out.println("第" + (p + 1) + "页: " + titles);
        }

        View screen = launcher.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screens/launcher.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("截图: " + file.getAbsolutePath());
        controller.pause().stop().destroy();
    }

    private static CharSequence text(Launcher launcher, int id) {
        return ((TextView) launcher.findViewById(id)).getText();
    }
}
