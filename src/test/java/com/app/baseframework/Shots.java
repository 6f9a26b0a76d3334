/*
 * Renders a view into an ARGB bitmap and writes it as a lossless PNG so tests can keep
 * screenshots. save first drains the main looper so that posted layout work runs. The returned
 * file path is relative to the working directory, and missing parent directories are created.
 */
package com.app.baseframework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/** Draws a laid-out view into a bitmap and saves it as PNG under target/screenshots. */
public final class Shots {
    public static File save(View view, String name) throws Exception {
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        // A view that was never laid out has zero width; it is measured with at most 1080 px each
        // way and laid out at its measured size so the bitmap is not empty.
        if (view.getWidth() == 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
