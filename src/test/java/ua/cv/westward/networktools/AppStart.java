package ua.cv.westward.networktools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric from its launcher, StartupActivity, as a user would on a first
 * start (the welcome screen's OK with the demo box ticked), prints the texts of each screen it
 * reaches and writes a screenshot of the last one to target/screenshot.png. Not part of the test
 * run: README names the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // setup() takes StartupActivity through create, start and resume. next() then starts
        // whatever screen it asked for.
        Activity activity = AppTest.next(Robolectric.buildActivity(StartupActivity.class).setup().get());
        // The welcome screen appears only on a first start; otherwise the code goes straight to
        // printing.
        if (activity instanceof WelcomeActivity) {
            print(activity);
            ((CheckBox) activity.findViewById(R.id.demoCheckBox)).setChecked(true);
            activity.findViewById(R.id.btnOk).performClick();
            activity = AppTest.next(activity);
        }
        print(activity);

        // NATIVE graphics mode makes draw() render real pixels into the bitmap.
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // This is a relative path, resolved against the directory the test runs from.
        File file = new File("target/screenshot.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
