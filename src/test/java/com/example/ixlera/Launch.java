/*
 * Drives a full app launch under Robolectric against the local ShopServer that the base class
 * starts, and records the resulting screen. The start activity runs until it requests a next
 * activity; that activity's class is read from the intent and built in turn. A first-run terms
 * dialog, if one is showing, is accepted. The window is then settled, measured and laid out
 * repeatedly at display size so content loaded asynchronously can appear. Finally the on-screen
 * texts are printed and the view tree is drawn into a PNG file.
 */
package com.example.ixlera;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ixlera.activity.ActivityStart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** The start: the stand-in server here, ActivityStart, then MainActivity's home tab, printed and drawn to target/launch.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch extends AppTest {
    @Test
    public void start() throws Exception {
        ActivityStart start = Robolectric.buildActivity(ActivityStart.class).setup().get();
        settle();
        // Advances the main looper clock five seconds so that messages the start screen posted
        // with a delay run before its started intent is read.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent next = shadowOf(start).getNextStartedActivity();
        // The class comes from the started intent rather than being named, so the test follows
        // whichever route the start screen took; passing the same intent carries its extras along.
        android.app.Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(android.app.Activity.class), next).setup().get();
        settle();
        // The terms dialog is answered only when one exists and is still showing; a null or
        // dismissed dialog leaves the flow untouched.
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        if (terms != null && terms.isShowing()) {
            terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        View decor = main.getWindow().getDecorView();
        int w = main.getResources().getDisplayMetrics().widthPixels, h = main.getResources().getDisplayMetrics().heightPixels;
        // Thirty rounds, each made of a settle, a 100 ms real sleep and 100 ms of looper time,
        // give network callbacks and image loads at least three seconds of real waiting; each
        // round re-measures so late content gets laid out.
        for (int i = 0; i < 30; i++) {
            settle();
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // EXACTLY specs force the decor view to the display size whatever its layout params
            // request; layout then places it at the origin.
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
        }
        System.out.println("== " + main.getClass().getSimpleName() + " (" + w + "x" + h + "), visible texts:");
        printTexts(decor, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // This second draw comes after one second of looper time and repaints the same bitmap with
        // whatever the first draw and that time changed.
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target directory must
        // already exist, otherwise FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to target/launch.png");
    }

    /**
     * Prints non-empty TextView texts depth-first, pruning any view that is not shown or that lies
     * wholly outside the rows 0 to height in window coordinates; a pruned group hides all of its
     * children.
     */
    private static void printTexts(View v, int height) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // With height 1280, a view at y 1300 is skipped, and so is one at y -50 with height 40,
        // because it ends at -10.
        if (!v.isShown() || at[1] >= height || at[1] + v.getHeight() <= 0) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i), height);
            }
        }
    }
}
