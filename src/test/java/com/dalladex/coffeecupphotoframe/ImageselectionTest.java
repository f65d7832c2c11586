/*
 * Drives Imageselection under Robolectric the way MainActivity hands over a photo: a two-colour
 * 200x100 PNG is written as temp_img.png into the cache folder, and the editor is built on that
 * folder. Each test then clicks buttons or dispatches synthetic touch events and checks the
 * resulting pixels, drawables and image matrix. A few tests call flip, deleteDir and
 * resizeImageToNewSize directly.
 */
package com.dalladex.coffeecupphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ImageselectionTest {

    /**
     * Distinct, fully opaque colours, so each half of the photo can still be told apart after
     * scaling, flipping, filtering and saving.
     */
    static final int LEFT = Color.rgb(200, 40, 40);
    static final int RIGHT = Color.rgb(40, 40, 200);

    /** A 200x100 photo, red on its left half and blue on its right. */
    static Bitmap photo() {
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(LEFT);
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                photo.setPixel(x, y, RIGHT);
            }
        }
        return photo;
    }

    /**
     * Mirrors MainActivity's hand-off, where the editor receives the folder and not the file. The
     * controller has already run setup, so the activity is created, started and resumed; tests
     * that need later lifecycle steps keep the controller.
     */
    static ActivityController<Imageselection> editor() throws Exception {
        File folder = RuntimeEnvironment.getApplication().getCacheDir();
        try (FileOutputStream fos = new FileOutputStream(new File(folder, "temp_img.png"))) {
            photo().compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Imageselection.class);
        intent.putExtra("image_Uri", folder.getPath());
        return Robolectric.buildActivity(Imageselection.class, intent).setup();
    }

    static Bitmap shown(Imageselection activity, int id) {
        // Assumes the view shows a BitmapDrawable; a ClassCastException here means the editor set
        // some other kind of drawable.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    static int createdFrom(Drawable drawable) {
        // Robolectric records which resource a drawable was inflated from, so tests compare
        // drawables by resource id instead of by pixels.
        return shadowOf(drawable).getCreatedFromResId();
    }

    static Bitmap resource(int id) {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), id);
    }

    @Test
    public void opensPhotoFittedUnderFrameTen() throws Exception {
        Imageselection activity = editor().get();

        Bitmap photo = shown(activity, R.id.bot_img);
        // The 2:1 photo is scaled by 1.6 to 320x160, keeping its aspect.
        assertEquals(320, photo.getWidth());
        assertEquals(160, photo.getHeight());
        // (10, 80) lies in the left half at mid-height, so it keeps the left colour at any scale.
        assertEquals(LEFT, photo.getPixel(10, 80));
        Bitmap frame = shown(activity, R.id.top_frame);
        assertEquals(240, frame.getWidth());
        assertEquals(resource(R.drawable.img_10).getPixel(0, 0), frame.getPixel(0, 0));
        // The centre of the frame, (120, 160), is fully transparent, so the photo shows through
        // frame ten.
        assertEquals(0, Color.alpha(frame.getPixel(120, 160)));
        // The selected frame and filter buttons carry transparent_bg, which these tests use as the
        // mark of the current choice.
        assertEquals(R.drawable.transparent_bg, createdFrom(activity.findViewById(R.id.imgButton10).getBackground()));
        assertEquals(R.drawable.transparent_bg, createdFrom(activity.findViewById(R.id.Filter1).getBackground()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scrollViewImages).getVisibility());
    }

    @Test
    public void filtersChangeThePhotoAndFilterOneUndoesThem() throws Exception {
        Imageselection activity = editor().get();
        // Opening the filter panel hides the frame strip; the frames test checks the reverse.
        activity.findViewById(R.id.efeectsVutton).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.FilterEffectView).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.scrollViewImages).getVisibility());

        activity.findViewById(R.id.Filter5).performClick();
        // Filter5 adds 30 to every channel: 200,40,40 becomes 230,70,70.
        assertEquals(Color.rgb(230, 70, 70), shown(activity, R.id.bot_img).getPixel(10, 80));
        // Filter16's tone curve runs through (0,0), (100,159) and (255,255).
        activity.findViewById(R.id.Filter16).performClick();
        // The values match straight lines between the knots, applied to the unfiltered 200,40,40
        // rather than on top of Filter5: 40 gives 40*159/100 = 63.6, rounded to 64, and 200 gives
        // 159 + 100*96/155 = 220.9, rounded to 221.
        assertEquals(Color.rgb(221, 64, 64), shown(activity, R.id.bot_img).getPixel(10, 80));
        assertEquals(R.drawable.transparent_bg, createdFrom(activity.findViewById(R.id.Filter16).getBackground()));
        activity.findViewById(R.id.Filter1).performClick();
        // Filter1 gives back exactly 200,40,40, the unfiltered colour.
        assertEquals(LEFT, shown(activity, R.id.bot_img).getPixel(10, 80));
    }

    /**
     * Builds a finger MotionEvent from x,y pairs, one pointer per pair with pointer ids 0, 1 and
     * so on. Its down time and event time are both the current uptime, and an odd trailing value
     * is dropped by the integer halving.
     */
    static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /**
     * Reads the nine values of the ImageView's image matrix, so tests can check translation, scale
     * and rotation by Matrix index.
     */
    static float[] matrixOf(View image) {
        float[] values = new float[9];
        ((ImageView) image).getImageMatrix().getValues(values);
        return values;
    }

    /** Two fingers go down at the first pair of points, move through the others and go up. */
    static void twoFingers(View image, float[]... steps) {
        float[] start = steps[0];
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, start[0], start[1]));
        // The pointer index in the upper bits marks the second finger, index 1, as the one going
        // down, with both fingers at the start points.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), start));
        for (int i = 1; i < steps.length; i++) {
            image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, steps[i]));
        }
        float[] end = steps[steps.length - 1];
        // The second finger lifts first, then the first, so every detector sees the actions that
        // reset it before the next gesture.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), end));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, end[0], end[1]));
    }

    @Test
    public void dragPinchAndTurnMoveScaleAndRotateThePhoto() throws Exception {
        View image = editor().get().findViewById(R.id.bot_img);
        // 155 equals (470 - 160) / 2, which centres the 160-high photo within the 470-high area
        // the saved image has later; x starts at 0.
        assertEquals(155f, matrixOf(image)[Matrix.MTRANS_Y], 0.01f);

        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 230));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 150, 230));
        // One finger moving from (100,200) to (150,230) shifts the photo by exactly 50 and 30,
        // with no slop subtracted.
        assertEquals(50f, matrixOf(image)[Matrix.MTRANS_X], 0.01f);
        assertEquals(185f, matrixOf(image)[Matrix.MTRANS_Y], 0.01f);

        // The detector starts scaling on the first step past its slop, then doubles the span.
        twoFingers(image, new float[]{60, 265, 260, 265}, new float[]{40, 265, 280, 265}, new float[]{-80, 265, 400, 265});
        // The span goes 200, 240, 480: scaling starts at 240, and the step to 480 doubles it,
        // giving a scale of 2.
        assertEquals(2f, matrixOf(image)[Matrix.MSCALE_X], 0.01f);
        // Eleven times the span would make 22: it stops at 10.
        twoFingers(image, new float[]{60, 265, 260, 265}, new float[]{40, 265, 280, 265}, new float[]{-1160, 265, 1480, 265});
        assertEquals(10f, matrixOf(image)[Matrix.MSCALE_X], 0.01f);

        // The line between the fingers turns 30 degrees clockwise about their centre (210, 265).
        float dx = (float) (100 * Math.cos(Math.toRadians(30)));
        float dy = (float) (100 * Math.sin(Math.toRadians(30)));
        twoFingers(image, new float[]{110, 265, 310, 265}, new float[]{210 - dx, 265 - dy, 210 + dx, 265 + dy});
        float[] values = matrixOf(image);
        // With rotation t and scale s, the matrix holds MSCALE_X = s cos t and MSKEW_Y = s sin t,
        // so atan2 gives t and hypot gives s; a clockwise turn on the screen shows as +30 because
        // screen y grows downwards.
        assertEquals(30f, Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X])), 0.1f);
        assertEquals(10f, (float) Math.hypot(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]), 0.01f);
    }

    @Test
    public void doneSavesTheFramedPhotoAndOpensShareImage() throws Exception {
        Imageselection activity = editor().get();
        activity.findViewById(R.id.done).performClick();
        // Idling the main looper for a second lets any work posted or delayed by done run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), started.getComponent().getClassName());
        Uri saved = Uri.parse(started.getStringExtra("imageToShare-uri"));
        try (Cursor rows = activity.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            // Exactly one row, so done inserts one image and no more.
            assertEquals(1, rows.getCount());
        }
        assertEquals("image/png", activity.getContentResolver().getType(saved));
        Bitmap image;
        try (InputStream in = activity.getContentResolver().openInputStream(saved)) {
            image = BitmapFactory.decodeStream(in);
        }
        assertEquals(320, image.getWidth());
        assertEquals(470, image.getHeight());
        // y 235 is 155 + 80, the photo's centre row; x 80 and x 240 fall in its left and right
        // halves.
        assertEquals(LEFT, image.getPixel(80, 235));
        assertEquals(RIGHT, image.getPixel(240, 235));
        // The frame's left border, and the white background above the fitted frame.
        assertEquals(resource(R.drawable.img_10).getPixel(20, 200), image.getPixel(20, 240));
        assertEquals(Color.WHITE, image.getPixel(160, 5));
    }

    @Test
    public void framesPanelTogglesAndAFrameButtonSwapsTheFrame() throws Exception {
        Imageselection activity = editor().get();
        View frames = activity.findViewById(R.id.scrollViewImages);
        activity.findViewById(R.id.efeectsVutton).performClick();
        activity.findViewById(R.id.frames).performClick();
        // After efeectsVutton hid the strip, the first press shows it again and hides the filter
        // panel, and the second press hides it.
        assertEquals(View.VISIBLE, frames.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.FilterEffectView).getVisibility());
        activity.findViewById(R.id.frames).performClick();
        assertEquals(View.INVISIBLE, frames.getVisibility());

        activity.findViewById(R.id.imgButton3).performClick();
        assertEquals(R.drawable.img_3, createdFrom(((ImageView) activity.findViewById(R.id.top_frame)).getDrawable()));
        assertEquals(R.drawable.transparent_bg, createdFrom(activity.findViewById(R.id.imgButton3).getBackground()));
        // Switching frames moves the mark: the old button's background becomes a transparent
        // ColorDrawable.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) activity.findViewById(R.id.imgButton10).getBackground()).getColor());
    }

    @Test
    public void flipMirrorsThePhotoKeepingItsFilterAndBack() throws Exception {
        Imageselection activity = editor().get();
        ImageView flip = activity.findViewById(R.id.flipview);
        // Filter5 goes on first, so the checks below prove that flipping keeps the filter.
        activity.findViewById(R.id.Filter5).performClick();

        flip.performClick();
        // After a left-right flip, (10,80) lies in the former blue half, with Filter5's +30:
        // 40,40,200 becomes 70,70,230.
        assertEquals(Color.rgb(70, 70, 230), shown(activity, R.id.bot_img).getPixel(10, 80));
        assertEquals(R.drawable.flip_2, createdFrom(flip.getDrawable()));
        flip.performClick();
        // A second flip restores the orientation, still filtered, and the icon alternates between
        // flip_2 and flip_1.
        assertEquals(Color.rgb(230, 70, 70), shown(activity, R.id.bot_img).getPixel(10, 80));
        assertEquals(R.drawable.flip_1, createdFrom(flip.getDrawable()));
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        Imageselection activity = editor().get();
        View prompt = activity.findViewById(R.id.exit_layout);
        assertEquals(View.INVISIBLE, prompt.getVisibility());
        // Back only shows the exit prompt; no leaves the activity running, and only yes finishes
        // it.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, prompt.getVisibility());
        activity.findViewById(R.id.no).performClick();
        assertEquals(View.INVISIBLE, prompt.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        activity.findViewById(R.id.yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingTheEditorDeletesTheCacheFolder() throws Exception {
        ActivityController<Imageselection> controller = editor();
        File photo = new File(controller.get().getCacheDir(), "temp_img.png");
        assertTrue(photo.exists());
        controller.pause().stop().destroy();
        // The temp_img.png that the hand-off wrote is gone once the editor is destroyed.
        assertFalse(photo.exists());
    }

    @Test
    public void deleteDirRemovesNestedFoldersAndRefusesMissingOnes() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tree");
        File nested = new File(root, "a/b");
        assertTrue(nested.mkdirs());
        new FileOutputStream(new File(nested, "f.png")).close();
        assertTrue(Imageselection.deleteDir(root));
        assertFalse(root.exists());
        // The second call on the same root finds the folder already gone and reports false.
        assertFalse(Imageselection.deleteDir(root));
        assertFalse(Imageselection.deleteDir(null));
    }

    @Test
    public void flipMirrorsByTypeAndRejectsOthers() {
        Bitmap photo = photo();
        // Type 2 mirrors left-right, so the top-left pixel takes the blue of the right half.
        assertEquals(RIGHT, Imageselection.flip(photo, 2).getPixel(0, 0));
        Bitmap topBottom = photo();
        topBottom.setPixel(0, 0, Color.GREEN);
        Bitmap upsideDown = Imageselection.flip(topBottom, 1);
        // Type 1 mirrors top-bottom, moving the green marker from (0,0) to (0,99) while row 0
        // shows the red that row 99 had.
        assertEquals(Color.GREEN, upsideDown.getPixel(0, 99));
        assertEquals(LEFT, upsideDown.getPixel(0, 0));
        assertNull(Imageselection.flip(photo, 3));
        // None of these calls changed the input photo.
        assertEquals(LEFT, photo.getPixel(0, 0));
    }

    @Test
    public void resizeFitsInsideTheBoxKeepingTheAspect() throws Exception {
        Imageselection activity = editor().get();
        // 100x200 into a 300x400 box scales by min(3, 2) = 2, giving 200x400; 400x100 scales by
        // min(0.75, 4) = 0.75, giving 300x75; a box of the bitmap's own size keeps 200x100.
        Bitmap tall = activity.resizeImageToNewSize(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888), 300, 400);
        assertEquals(200, tall.getWidth());
        assertEquals(400, tall.getHeight());
        Bitmap wide = activity.resizeImageToNewSize(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888), 300, 400);
        assertEquals(300, wide.getWidth());
        assertEquals(75, wide.getHeight());
        Bitmap same = activity.resizeImageToNewSize(photo(), 200, 100);
        assertEquals(200, same.getWidth());
        assertEquals(100, same.getHeight());
    }
}
