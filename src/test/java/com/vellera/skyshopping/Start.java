/*
 * Starts a ShopStub and launches the manifest's launcher activity with its own launch intent, then
 * waits until the gridView1 grid has items. It then prints the shown texts by walking the view
 * tree from the window's decor view, and draws that decor view into a bitmap saved as
 * target/screen.png.
 */
package com.vellera.skyshopping;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import shop.ShopStub;

/**
 * The start (not a test): runs the shop stand-in, opens the launcher activity of the manifest
 * under Robolectric, prints the texts on screen and draws the window into target/screen.png.
 * Run it with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        ShopStub stub = ShopStub.start();
        // The package manager builds this intent from the manifest's launcher entry, so the
        // started class follows the manifest.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        final Activity activity = AppSupport.launch(launcherClass, launcher);
        AppSupport.waitUntil(() -> {
            GridView grid = activity.findViewById(R.id.gridView1);
            // A null grid or adapter is allowed while the layout or data is still loading; a count
            // above 0 means products arrived.
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
        });
        View window = activity.getWindow().getDecorView();
        printTexts(window);
        // The bitmap takes the decor view's laid-out size in ARGB_8888.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window drawn into target/screen.png");
        stub.stop();
    }

    private static void printTexts(View view) {
        // Hidden views and empty texts are skipped; buttons and edit fields are TextViews too, so
        // their texts are printed.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("screen: " + ((TextView) view).getText());
        }
        // Children are visited in order, depth first, so texts print in view-tree order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
