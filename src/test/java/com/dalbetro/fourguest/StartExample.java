/*
 * Runs the launcher screen inside Robolectric's simulated Android on a 360 by 640 dp screen, with
 * native graphics so the view tree can really be drawn into a bitmap. The single test drives one
 * flow in a fixed order: the backend is brought up, the activity is set up, the add dialog is
 * opened and confirmed, and the list is awaited. Only then is the view tree walked for its texts
 * and rendered to a PNG.
 */
package com.dalbetro.fourguest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.support.v4.app.ListFragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbetro.TestPrograms;
import com.dalbetro.backend.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app here: the stub backend comes up, HeadActivity (the launcher) is launched with
 * Robolectric as the Android host, a guest adds the program DEMO1 by its code (action_add, OK),
 * its screen's texts are printed and a screenshot is saved as target/head-activity.png.
 * Run it with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartExample {

    @Test
    public void start() throws Exception {
        // Started before the activity exists, so the backend is up for any request the flow below
        // makes.
        StubBackend.start();
        // setup() takes the activity through create, start, resume and visible, so the options
        // menu exists and the views are laid out with real sizes for the screenshot.
        final HeadActivity activity = Robolectric.buildActivity(HeadActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_add);
        // The click queues the dialog's showing on the main looper; idling runs that work, so the
        // lookup below finds this dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.codeInput)).setText("DEMO1");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls until the list fragment, found by its class name used as tag, shows at least one
        // row, which means the added program is on screen.
        TestPrograms.waitFor(() -> ((ListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(HeadListFragment.class.getName())).getListView().getChildCount() > 0);
        View root = activity.getWindow().getDecorView();
        print(root);
        // Width and height are nonzero only because setup() laid the views out; with a zero size
        // createBitmap throws IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; FileOutputStream throws
        // FileNotFoundException if target/ is not there.
        try (FileOutputStream out = new FileOutputStream("target/head-activity.png")) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/head-activity.png");
    }

    /**
     * Walks the tree depth first in child order, printing the text of each visible, non-empty
     * TextView; buttons and edit fields are printed too, since they extend TextView.
     */
    private static void print(View view) {
        // isShown() is false when the view or any ancestor is not VISIBLE, so hidden texts are
        // skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("screen: " + ((TextView) view).getText());
        }
        // A TextView is never a ViewGroup, so for any one view at most one of the two branches
        // does something.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
