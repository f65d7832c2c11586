/*
 * Lets the user place a photo under a frame overlay, drag, pinch-scale and rotate it, mirror it,
 * tint it with a filter, and save the composed result. onCreate loads the photo from a temporary
 * file, fits the photo and the default frame to the screen, and installs the touch and button
 * handlers. The three gesture listeners only update the shared scale, rotation and focus fields,
 * and onTouch rebuilds the image matrix from those fields after every event. The chosen filter is
 * kept in a field, so a later flip can re-render the unflipped source and apply that filter again.
 * Saving draws the root layout into a bitmap, writes it as a PNG to shared external storage, and
 * then opens a share screen unless the app has gone to the background.
 */
package com.dalladex.coffeecupphotoframe;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubfilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * Acts as the touch listener for bottomImage. applyEffects, applyFilter, applyFrame, onClick and
 * save each take a single View, which is the form Android's android:onClick layout attribute
 * requires, and this class's own code never calls any of them.
 */
public class Imageselection extends AppCompatActivity implements View.OnTouchListener {



    /**
     * Panels of filter and frame buttons. applyEffects and applyFrame hide the other panel before
     * toggling their own, so after either call at most one panel is visible, and saveImage hides
     * both.
     */
    HorizontalScrollView framesScrollView,effectsScrollView;
     /**
      * rootLayout has the same id that getScreenShot captures, so its size decides the size of the
      * saved image. exitLayout is the confirmation panel that the back key shows.
      */
     RelativeLayout rootLayout,exitLayout;
     TextView flipViewText,framesText,doneText,effectsText;
     Button yesButton,noButton;
     DisplayMetrics displayMetrics;
     /**
      * Screen size in pixels, read once in onCreate. It is used to fit the photo and the frame,
      * and as the fallback for the image's starting position.
      */
     int screenWidth,screenHeight;
     /**
      * decodedBitmap is the photo fitted to the screen, and unflippedBitmap keeps it in its
      * original orientation. displayBitmap is the unfiltered photo in its current orientation.
      * originalBitmap and renderedBitmap are fresh copies drawn by drawOriginalImage and
      * renderUnflippedImage, finalBitmap is renderedBitmap with the current filter applied,
      * filteredBitmap is the output of the last filter pick, and frameBitmap is the fitted default
      * frame.
      */
     Bitmap screenShotBitmap,decodedBitmap,originalBitmap,renderedBitmap
             ,unflippedBitmap,displayBitmap,finalBitmap,frameBitmap,filteredBitmap;
     ImageView bottomImage,topFrameImage;
     /**
      * selectedFrameButton and selectedFilterButton hold the currently highlighted choice. Each
      * new pick clears the old button's background before reassigning the field.
      */
     ImageButton flipButton,doneButton,effectsButton,framesButton,selectedFrameButton,selectedFilterButton;
     LinearLayout buttonLayout;
     /**
      * The last chosen filter, or null for no filter. It is kept so that applyCurrentFilter can
      * reapply it after a flip.
      */
     Filter filter;
    /**
     * The Uri that saveImage got back from saveBitmap, set to null when saving threw an exception.
     */
    Uri shareImageUri;
    /**
     * Written by each saveBitmap call: a content Uri from API 29 on, a file Uri below that.
     */
    Uri savedImageUri;
    ProgressDialog progressDialog;

    private int mImageHeight;
    private int mImageWidth;
    /**
     * The gesture fields below are shared by the three listeners and onTouch. The listeners only
     * change the numbers, and onTouch turns them into this matrix.
     */
    private Matrix mMatrix;
    private MoveGestureDetector mMoveDetector;
    private RotateGestureDetector mRotateDetector;
    private ScaleGestureDetector mScaleDetector;
    /**
     * Multiplied by each pinch step and clamped to 0.1 to 10 in ScaleListener.
     */
    private float mScaleFactor;
    private float mRotationDegrees;
    /**
     * The screen point where onTouch places the center of the scaled image. MoveListener shifts it
     * by each drag step.
     */
    private float mFocusX;
    private float mFocusY;
    /**
     * Stays 255 in the code shown here, and onTouch passes it to the view on every event.
     */
    private int mAlpha;

    static {
        // The photofilters Filter objects used in applyFilter process pixels through this native
        // library, so it has to be loaded before any processFilter call, which the static
        // initializer guarantees.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Reads through the ContentResolver, so both content and file Uris can be opened. The result
     * is null if the stream cannot be opened, if the data cannot be decoded (decodeStream then
     * returns null) or if any other exception occurs; each failure only prints a stack trace.
     */
    public static Bitmap decodeUriToBitmap(Context context, Uri uri) {
        Bitmap bitmap = null;
        try {
            try (InputStream image_stream = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(image_stream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    /**
     * Clears the app's cache directory through deleteDir, which also tries to delete the directory
     * itself. The boolean result and any exception are discarded, so a partial cleanup passes
     * silently.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) { }
    }
    /**
     * Deletes depth first, because File.delete removes a directory only when it is empty. It
     * returns false for null or a path that is neither a directory nor a file, and it stops at the
     * first child that cannot be removed, leaving that child's remaining siblings in place. For
     * example, dir containing sub/b.png and a.png removes b.png, then sub, then a.png, then dir
     * itself; the order among siblings follows File.list, which guarantees none.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }
    /**
     * Returns a mirrored copy of src with the same width and height. Type 1 negates y, turning the
     * image upside down, type 2 negates x, giving a left-right mirror, and any other type returns
     * null without creating a bitmap. This class only calls it with 2.
     */
    public static Bitmap flip(Bitmap src, int type) {
        Matrix matrix = new Matrix();
        if(type == 1){
            matrix.preScale(1.0f, -1.0f);
        }
        else if(type == 2){
            matrix.preScale(-1.0f, 1.0f);
        }
        else {
            return null;
        }
        // Passing filter=true asks for bilinear sampling during the transform.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
     /**
      * True while the photo shows its original orientation. The flip button handler reads and
      * toggles it.
      */
     Boolean unflipped=true;


    /**
     * Sets the gesture starting state before onCreate runs: no scale, no rotation and full
     * opacity. onCreate replaces the zero focus with the center of the screen.
     */
    public Imageselection() {
        mMatrix = new Matrix();
        mScaleFactor = 1.f;
        mRotationDegrees = 0.f;
        mFocusX = 0.f;
        mFocusY = 0.f;
        mAlpha = 255;
    }
     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, otherwise Android throws; the
        // two fullscreen flag calls remove the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_imageselection);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        framesScrollView=findViewById(R.id.scrollViewImages);
        effectsScrollView=findViewById(R.id.FilterEffectView);

        effectsButton=findViewById(R.id.efeectsVutton);
        flipButton=findViewById(R.id.flipview);
        framesButton=findViewById(R.id.frames);
        doneButton=findViewById(R.id.done);
         rootLayout=findViewById(R.id.rootRelative);
         buttonLayout=findViewById(R.id.buttonLayout1);


        bottomImage=findViewById(R.id.bot_img);
        topFrameImage=findViewById(R.id.top_frame);

         flipViewText=findViewById(R.id.flipview_text);
         framesText=findViewById(R.id.frames_text);
         doneText=findViewById(R.id.done_text);
         effectsText=findViewById(R.id.effects_text);

         exitLayout=findViewById(R.id.exit_layout);
         yesButton=findViewById(R.id.yes);
         noButton=findViewById(R.id.no);

         // The starting highlights are Filter1, the no-filter choice, and imgButton10, whose frame
         // img_10 is the one decoded into frameBitmap below.
         selectedFilterButton=findViewById(R.id.Filter1);
         selectedFrameButton=findViewById(R.id.imgButton10);

         selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
         selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);

        framesText.setTextColor(getResources().getColor(R.color.selected_color));
        framesButton.setColorFilter(getResources().getColor(R.color.selected_color));


        //getting screen size
         displayMetrics = getResources().getDisplayMetrics();
        screenWidth=displayMetrics.widthPixels;
        screenHeight=displayMetrics.heightPixels;

        System.out.println("########## width "+screenWidth+" ######### height "+screenHeight);

        // The extra is used as a directory path, and the code reads temp_img.png inside it.
        String imagePath=getIntent().getStringExtra("image_Uri");

        // A missing or undecodable file leaves decodedBitmap null: an IOException is caught here,
        // and decodeStream returns null for data it cannot read.
        try {
            File file = new File(imagePath,"temp_img.png");
            try (FileInputStream stream = new FileInputStream(file)) {
                decodedBitmap = BitmapFactory.decodeStream(stream);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // Returning right after finish() is needed, because every later step dereferences
        // decodedBitmap.
        if (decodedBitmap == null) {
            finish();
            return;
        }

        System.out.println("@@@@@@@@@ bit width "+decodedBitmap.getWidth()+"@@@@@@@@@ bit height "+decodedBitmap.getHeight());

        // Fits the photo inside the screen while keeping its aspect ratio. For example, 3000x4000
        // on a 1080x1920 screen becomes 1080x1440. If resizing throws, the exception is swallowed
        // and the unscaled bitmap stays in use.
        try {
            decodedBitmap = resizeImageToNewSize(decodedBitmap, screenWidth, screenHeight);
        } catch (Exception e) {
        }

        bottomImage.setImageBitmap(decodedBitmap);


        // The displayed and unflipped references start as the same object. Only the flip handler
        // later points displayBitmap at a mirrored copy.
        displayBitmap=decodedBitmap;
        unflippedBitmap=displayBitmap;


        // Fits the default frame inside the screen width less 80dp and the full screen height. On
        // a 1080x1920 screen at density 2.0, a 1000x2000 frame gets the ratios 0.92 and 0.96, so
        // it is scaled by 0.92 to 920x1840.
        try {
            frameBitmap= resizeImageToNewSize(BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.img_10),(int)(screenWidth-(80*displayMetrics.density)),screenHeight);
        }
        catch (Exception e)
        {
        }

        System.out.println("@@@@@@@@@@@ extra height "+(screenHeight-frameBitmap.getHeight()));

         // If more than 10dp of height is left over beside the fitted frame, all three views fill
         // the whole screen and the button bar gets a translucent background. Otherwise they take
         // the frame's size and the buttons sit to its right. With the 920x1840 frame above, 80
         // pixels are left over, which is more than the 20-pixel threshold, so the full-screen
         // branch is taken.
         if((screenHeight-frameBitmap.getHeight()>10*displayMetrics.density)) {
             rootLayout.getLayoutParams().width=screenWidth;
             rootLayout.getLayoutParams().height=screenHeight;

             topFrameImage.getLayoutParams().width=screenWidth;
             topFrameImage.getLayoutParams().height=screenHeight;

             bottomImage.getLayoutParams().width=screenWidth;
             bottomImage.getLayoutParams().height=screenHeight;
             buttonLayout.setBackgroundColor(Color.parseColor("#90000000"));

         }
         else{
             rootLayout.getLayoutParams().width= frameBitmap.getWidth();
             rootLayout.getLayoutParams().height= frameBitmap.getHeight();

             topFrameImage.getLayoutParams().width= frameBitmap.getWidth();
             topFrameImage.getLayoutParams().height= frameBitmap.getHeight();

             bottomImage.getLayoutParams().width= frameBitmap.getWidth();
             bottomImage.getLayoutParams().height= frameBitmap.getHeight();

             // The button column is given a new layout that fills its parent, is centered, and
             // sits to the right of rootRelative.
             RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
             params.addRule(RelativeLayout.CENTER_IN_PARENT);
             params.addRule(RelativeLayout.RIGHT_OF,R.id.rootRelative);
             buttonLayout.setLayoutParams(params);
         }

         topFrameImage.setImageBitmap(frameBitmap);

        // This is the size after resizing. onTouch multiplies it by mScaleFactor to find the
        // center of the scaled image.
        mImageWidth = decodedBitmap.getWidth();
        mImageHeight = decodedBitmap.getHeight();

        // Use the Display from WindowManager to determine the "middle" of the screen
        Display display = getWindowManager().getDefaultDisplay();
        //initialize focus to be the center of the screen
        mFocusX = display.getWidth()/2f;
        mFocusY = display.getHeight()/2f;



        bottomImage.setOnTouchListener(this);
        float scaledImageCenterX, scaledImageCenterY;
        float newX, newY;

        // Starting placement: scale 1, then translate so the center of the image lands on the
        // center of the screen. With a 1080x1440 image and focus (540, 960), newX = 540 - 540 = 0
        // and newY = 960 - 720 = 240, so the image sits 240 pixels from the top.
        scaledImageCenterX = mImageWidth * mScaleFactor / 2f;
        scaledImageCenterY = mImageHeight * mScaleFactor / 2f;
        mMatrix.postScale(mScaleFactor, mScaleFactor);



        System.out.println(" focus_x "+mFocusX + " Focus_y "+mFocusY);

        newX = mFocusX - scaledImageCenterX;
        newY = mFocusY - scaledImageCenterY;


        System.out.println(" newX "+newX + " newY "+newY);

        // If the computed offset falls off the screen, the translation falls back to half the
        // screen size, and the focus is set to the same point. The first touch then rebuilds the
        // matrix from that focus.
        if(newX<0 || newX>screenWidth || newY>screenHeight){
            newX=screenWidth/2f;
            newY=screenHeight/2f;

            System.out.println(" new__X "+newX + " new__Y "+newY);

            mFocusX=newX;
            mFocusY=newY;

        }

        System.out.println(" newX_new "+newX + " newY_new"+newY);
        mMatrix.postTranslate(newX, newY);
        bottomImage.setImageMatrix(mMatrix);
            // onTouch dereferences all three detectors, but touch events are delivered on the main
            // thread only after onCreate returns, and by then the detectors exist.
            mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
            mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
            mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());

            // The yes button of the exit panel closes the activity, and the no button just hides
            // the panel again.
            yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   exitLayout.setVisibility(View.INVISIBLE);
                }
            });

            // Mirrors the photo left to right or back again, keeping the current filter.
            flipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    flipViewText.setTextColor(getResources().getColor(R.color.selected_color));
                    flipButton.setColorFilter(getResources().getColor(R.color.selected_color));


                    // The highlight always reverts 300 ms later, even when the handler returns
                    // early just below.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {

                            flipViewText.setTextColor(getResources().getColor(R.color.defalut_color));
                            flipButton.setColorFilter(getResources().getColor(R.color.defalut_color));

                        }
                    }, 300);
                    if (bottomImage.getDrawable() == null) {
                        return;
                    }
                    // unflipped is true while the photo shows its original orientation; each press
                    // toggles it.
                    if (unflipped) {

                        unflipped=false;
                        // renderUnflippedImage() re-renders the unflipped source and reapplies
                        // the current filter into finalBitmap. The shown image is therefore always
                        // the source, filtered and optionally mirrored, never a flip of an already
                        // flipped image.
                        renderUnflippedImage();
                        // displayBitmap tracks the unfiltered image in its current orientation.
                        // drawOriginalImage starts from it, so a filter chosen after a flip keeps
                        // the mirror.
                        displayBitmap=flip(unflippedBitmap,2);
                        bottomImage.setImageBitmap(flip(finalBitmap,2));
                        flipButton.setImageResource(R.drawable.flip_2);

                    } else {

                        unflipped=true;
                        renderUnflippedImage();
                        displayBitmap=unflippedBitmap;
                        bottomImage.setImageBitmap(finalBitmap);
                        flipButton.setImageResource(R.drawable.flip_1);

                    }

                    // renderUnflippedImage already reset the alpha, and this reset again covers
                    // the bitmap now being shown.
                    bottomImage.setImageAlpha(255);

                }
            });




        }

        /**
         * Releases the working bitmaps, empties the cache directory and detaches the views of
         * main_rel.
         */
        @Override
        protected void onDestroy() {
        super.onDestroy();

        // Each recycle is guarded because a field may never have been set. For example,
        // originalBitmap stays null until a filter is picked.
        if(originalBitmap !=null){
            originalBitmap.recycle();
        }
        if(unflippedBitmap !=null){
            unflippedBitmap.recycle();
        }
        if(renderedBitmap !=null){
            renderedBitmap.recycle();
        }
        if(finalBitmap !=null){
            finalBitmap.recycle();
        }
        if(decodedBitmap !=null){
            decodedBitmap.recycle();
        }
        if(displayBitmap !=null){
            displayBitmap.recycle();
        }
        if(frameBitmap !=null){
            frameBitmap.recycle();
        }

        // The cache is cleared between garbage collection and finalization requests; these calls
        // only suggest collection to the runtime.
        Runtime.getRuntime().gc();
        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();

            RelativeLayout mainLayout = findViewById(R.id.main_rel);
            mainLayout.removeAllViews();

    }

    /**
     * Resets all four toolbar buttons and their labels to the default color. Callers then
     * highlight the one that is active.
     */
    public void changeButColor(){
        framesButton.setColorFilter(getResources().getColor(R.color.defalut_color));
        effectsButton.setColorFilter(getResources().getColor(R.color.defalut_color));
        doneButton.setColorFilter(getResources().getColor(R.color.defalut_color));
        flipButton.setColorFilter(getResources().getColor(R.color.defalut_color));

        framesText.setTextColor(getResources().getColor(R.color.defalut_color));
        flipViewText.setTextColor(getResources().getColor(R.color.defalut_color));
        doneText.setTextColor(getResources().getColor(R.color.defalut_color));
        effectsText.setTextColor(getResources().getColor(R.color.defalut_color));
    }
    /**
     * Toggles the filter panel. The toolbar entry is highlighted only when the panel opens; when
     * it closes, the reset above leaves every entry unhighlighted.
     */
    public void applyEffects(View view) {
            changeButColor();
            framesScrollView.setVisibility(View.INVISIBLE);
        if(effectsScrollView.getVisibility()==View.VISIBLE){
            effectsScrollView.setVisibility(View.INVISIBLE);
        }
        else {
            effectsScrollView.setVisibility(View.VISIBLE);
            effectsText.setTextColor(getResources().getColor(R.color.selected_color));
            effectsButton.setColorFilter(getResources().getColor(R.color.selected_color));
        }
    }
     /**
      * Puts displayBitmap in the view, then draws its Drawable into a new mutable ARGB_8888 bitmap
      * of the drawable's intrinsic size. Each filter pick therefore starts from the unfiltered
      * photo in its current orientation, so filters never stack.
      */
     public void drawOriginalImage(){
         bottomImage.setImageBitmap(displayBitmap);
         Drawable mDrawable = bottomImage.getDrawable();
         int width = mDrawable.getIntrinsicWidth();
         int height = mDrawable.getIntrinsicHeight();
         originalBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
         Canvas mCanvas = new Canvas(originalBitmap);
         mDrawable.draw(mCanvas);
     }
     /**
      * Like drawOriginalImage, but it always starts from unflippedBitmap, fills renderedBitmap and
      * then applies the stored filter. The flip handler mirrors the result afterwards.
      */
     public void renderUnflippedImage(){
        bottomImage.setImageBitmap(unflippedBitmap);
        bottomImage.setImageAlpha(255);
         Drawable mDrawable = bottomImage.getDrawable();
         int width = mDrawable.getIntrinsicWidth();
         int height = mDrawable.getIntrinsicHeight();
         renderedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
         Canvas mCanvas = new Canvas(renderedBitmap);
         mDrawable.draw(mCanvas);
         applyCurrentFilter();
    }
     /**
      * With no filter, finalBitmap is the same object as renderedBitmap, not a copy.
      */
     public void applyCurrentFilter() {
         if (filter == null) {
             finalBitmap = renderedBitmap;
         } else {
             finalBitmap = filter.processFilter(renderedBitmap);
         }
    }

    /**
     * Each case redraws the unfiltered photo, builds a new Filter, so sub-filters never pile up
     * across picks, processes the copy, shows the result and moves the highlight. The filter is
     * stored in the field so a later flip can apply it again.
     */
    public void applyFilter(View view) {
            switch (view.getId()){

                case R.id.Filter1:
                    drawOriginalImage();
                    // A null filter makes renderUnflippedImage() keep the unfiltered render, so
                    // this button is the no-filter choice.
                    filter=null;
                    filteredBitmap = originalBitmap;
                    // The old highlight is cleared before the field moves to the button just
                    // picked, so only one filter button shows the highlight.
                    selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFilterButton=findViewById(R.id.Filter1);
                    bottomImage.setImageBitmap(filteredBitmap);
                    selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);

                        break;
                case R.id.Filter2:
                        drawOriginalImage();
                        filter = new Filter();
                        filter.addSubFilter(new ColorOverlaySubfilter(100,.7f,.0f,1f));
                        filteredBitmap = filter.processFilter(originalBitmap);
                    selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFilterButton=findViewById(R.id.Filter2);
                    bottomImage.setImageBitmap(filteredBitmap);
                    selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                        break;
                case R.id.Filter3:
                    drawOriginalImage();
                        filter = new Filter();
                        filter.addSubFilter(new ColorOverlaySubfilter(100,.2f,.2f,.0f));
                        filteredBitmap = filter.processFilter(originalBitmap);
                    selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFilterButton=findViewById(R.id.Filter3);
                    bottomImage.setImageBitmap(filteredBitmap);
                    selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                        break;
                case R.id.Filter4:
                    drawOriginalImage();
                    filter = new Filter();
                    filter.addSubFilter(new ContrastSubfilter(1.2f));
                    filteredBitmap = filter.processFilter(originalBitmap);
                    selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFilterButton=findViewById(R.id.Filter4);
                    bottomImage.setImageBitmap(filteredBitmap);
                    selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                        break;
                case R.id.Filter5:
                    drawOriginalImage();
                    filter = new Filter();
                    filter.addSubFilter(new BrightnessSubfilter(30));
                    filteredBitmap = filter.processFilter(originalBitmap);
                    selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFilterButton=findViewById(R.id.Filter5);
                    bottomImage.setImageBitmap(filteredBitmap);
                    selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                        break;
                case R.id.Filter6:
                    drawOriginalImage();
                    filter = new Filter();
                    filter.addSubFilter(new ColorOverlaySubfilter(100,.0f,.4f,1f));
                    filteredBitmap = filter.processFilter(originalBitmap);
                    selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFilterButton=findViewById(R.id.Filter6);
                    bottomImage.setImageBitmap(filteredBitmap);
                    selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                        break;
                case R.id.Filter7:
                    drawOriginalImage();
                    filter = new Filter();
                    filter.addSubFilter(new ColorOverlaySubfilter(100,.5f,.5f,.5f));
                    filteredBitmap = filter.processFilter(originalBitmap);
                    selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFilterButton=findViewById(R.id.Filter7);
                    bottomImage.setImageBitmap(filteredBitmap);
                    selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                        break;
                case R.id.Filter8:
                    drawOriginalImage();
                    filter = new Filter();
                    filter.addSubFilter(new ColorOverlaySubfilter(100,.1f,1.0f,.8f));
                    filteredBitmap = filter.processFilter(originalBitmap);
                    selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFilterButton=findViewById(R.id.Filter8);
                    bottomImage.setImageBitmap(filteredBitmap);
                    selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                        break;
                case R.id.Filter9:
                    drawOriginalImage();
                    filter = new Filter();
                    filter.addSubFilter(new ColorOverlaySubfilter(100,.3f,.5f,.0f));
                    filteredBitmap = filter.processFilter(originalBitmap);
                    selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFilterButton=findViewById(R.id.Filter9);
                    bottomImage.setImageBitmap(filteredBitmap);
                    selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                        break;
                case R.id.Filter10:
                    drawOriginalImage();
                    filter = new Filter();
                    filter.addSubFilter(new ColorOverlaySubfilter(100,.8f,.0f,.5f));
                    filteredBitmap = filter.processFilter(originalBitmap);
                    selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFilterButton=findViewById(R.id.Filter10);
                    bottomImage.setImageBitmap(filteredBitmap);
                    selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                        break;
                case R.id.Filter11:
                    drawOriginalImage();
                    filter = new Filter();
                    filter.addSubFilter(new ColorOverlaySubfilter(100,1.0f,.5f,.0f));
                    filteredBitmap = filter.processFilter(originalBitmap);
                    selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFilterButton=findViewById(R.id.Filter11);
                    bottomImage.setImageBitmap(filteredBitmap);
                    selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                        break;
                case R.id.Filter12:
                    drawOriginalImage();
                    filter = new Filter();
                    filter.addSubFilter(new ColorOverlaySubfilter(100,.0f,.0f,1.0f));
                    filteredBitmap = filter.processFilter(originalBitmap);
                    selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFilterButton=findViewById(R.id.Filter12);
                    bottomImage.setImageBitmap(filteredBitmap);
                    selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                        break;
                case R.id.Filter13:
                    drawOriginalImage();
                    filter = new Filter();
                    filter.addSubFilter(new ColorOverlaySubfilter(100,1.0f,.5f,.0f));
                    filteredBitmap = filter.processFilter(originalBitmap);
                    selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFilterButton=findViewById(R.id.Filter13);
                    bottomImage.setImageBitmap(filteredBitmap);
                    selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                        break;
                case R.id.Filter14:
                    drawOriginalImage();
                    filter = new Filter();
                    filter.addSubFilter(new ColorOverlaySubfilter(100,.3f,.0f,.8f));
                    filteredBitmap = filter.processFilter(originalBitmap);
                    selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFilterButton=findViewById(R.id.Filter14);
                    bottomImage.setImageBitmap(filteredBitmap);
                    selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                        break;
                case R.id.Filter15:
                    drawOriginalImage();
                    filter = new Filter();
                    filter.addSubFilter(new VignetteSubfilter(getApplicationContext(), 200));
                    filteredBitmap = filter.processFilter(originalBitmap);
                    selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFilterButton=findViewById(R.id.Filter15);
                    bottomImage.setImageBitmap(filteredBitmap);
                    selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                    break;
                case R.id.Filter16:
                    drawOriginalImage();
                    filter = new Filter();
                    // A single tone curve for all channels, with black and white fixed and input
                    // 100 mapped to output 159, which lifts the midtones. The three null arguments
                    // leave the separate red, green and blue curves unset.
                    Point[] rgbKnots;
                    rgbKnots = new Point[3];
                    rgbKnots[0] = new Point(0, 0);
                    rgbKnots[1] = new Point(100, 159);
                    rgbKnots[2] = new Point(255, 255);
                    filter.addSubFilter(new ToneCurveSubfilter(rgbKnots, null, null, null));
                    filteredBitmap = filter.processFilter(originalBitmap);
                    selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFilterButton=findViewById(R.id.Filter16);
                    bottomImage.setImageBitmap(filteredBitmap);
                    selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                    break;
                case R.id.Filter17:
                    drawOriginalImage();
                    filter = new Filter();
                    filter.addSubFilter(new ColorOverlaySubfilter(100,.8f,.0f,.0f));
                    filteredBitmap = filter.processFilter(originalBitmap);
                    selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFilterButton=findViewById(R.id.Filter17);
                    bottomImage.setImageBitmap(filteredBitmap);
                    selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                    break;
                case R.id.Filter18:
                    drawOriginalImage();
                    filter = new Filter();
                    filter.addSubFilter(new ColorOverlaySubfilter(100,.0f,.6f,.0f));
                    filteredBitmap = filter.processFilter(originalBitmap);
                    selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFilterButton=findViewById(R.id.Filter18);
                    bottomImage.setImageBitmap(filteredBitmap);
                    selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                    break;
                case R.id.Filter19:
                    drawOriginalImage();
                    filter = new Filter();
                    // The same curve shape as Filter16, but input 100 now maps to output 200, a
                    // stronger lift.
                    Point[] rgbknots;
                    rgbknots = new Point[3];
                    rgbknots[0] = new Point(0, 0);
                    rgbknots[1] = new Point(100, 200);
                    rgbknots[2] = new Point(255, 255);
                    filter.addSubFilter(new ToneCurveSubfilter(rgbknots, null, null, null));
                    filteredBitmap = filter.processFilter(originalBitmap);
                    selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFilterButton=findViewById(R.id.Filter19);
                    bottomImage.setImageBitmap(filteredBitmap);
                    selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                    break;
                case R.id.Filter20:
                    drawOriginalImage();
                    filter = new Filter();
                    filter.addSubFilter(new SaturationSubfilter(4.3f));
                    filteredBitmap = filter.processFilter(originalBitmap);
                    selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFilterButton=findViewById(R.id.Filter20);
                    bottomImage.setImageBitmap(filteredBitmap);
                    selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                    break;
                // Any other id just shows the last filtered result again and leaves the filter
                // unchanged.
                default:
                    bottomImage.setImageBitmap(filteredBitmap);
                    selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                    break;
            }

    }

    /**
     * Mirror of applyEffects for the frame panel.
     */
    public void applyFrame(View view) {
        changeButColor();
            effectsScrollView.setVisibility(View.INVISIBLE);
        if(framesScrollView.getVisibility()==View.VISIBLE){
            framesScrollView.setVisibility(View.INVISIBLE);
        }
        else {
            framesScrollView.setVisibility(View.VISIBLE);
            framesText.setTextColor(getResources().getColor(R.color.selected_color));
            framesButton.setColorFilter(getResources().getColor(R.color.selected_color));
        }

    }
    /**
     * Returns true only when the top activity of the first running task belongs to another
     * package. It returns false for an empty list and when any exception occurs.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception ignored) { }
        return false;
    }

    /**
     * Instead of closing, the back key shows the confirmation panel, whose yes button calls
     * finish().
     */
    @Override
    public void onBackPressed() {
            exitLayout.setVisibility(View.VISIBLE);

     }


    /**
     * Each frame button shows its drawable in the top overlay and moves the frame highlight, just
     * as applyFilter does for filters. The drawable is set from its resource here, not from a
     * pre-fitted bitmap like frameBitmap in onCreate. Ids not listed in the switch do nothing.
     */
    public void onClick(View view) {
            switch (view.getId()){

                case R.id.imgButton1:
                  topFrameImage.setImageResource(R.drawable.img_1);
                  selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                  selectedFrameButton=findViewById(R.id.imgButton1);
                  selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                    break;
                case R.id.imgButton2:
                    topFrameImage.setImageResource(R.drawable.img_2);
                    selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFrameButton=findViewById(R.id.imgButton2);
                    selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                    break;
                case R.id.imgButton3:
                    topFrameImage.setImageResource(R.drawable.img_3);
                    selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                  selectedFrameButton=findViewById(R.id.imgButton3);
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                    break;
                case R.id.imgButton4:
                    topFrameImage.setImageResource(R.drawable.img_4);
                    selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFrameButton=findViewById(R.id.imgButton4);
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                    break;
                case R.id.imgButton5:
                    topFrameImage.setImageResource(R.drawable.img_5);
                    selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFrameButton=findViewById(R.id.imgButton5);
                        selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                    break;
                case R.id.imgButton6:
                    topFrameImage.setImageResource(R.drawable.img_6);
                    selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFrameButton=findViewById(R.id.imgButton6);
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                    break;
                case R.id.imgButton7:
                    topFrameImage.setImageResource(R.drawable.img_7);
                    selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFrameButton=findViewById(R.id.imgButton7);
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                    break;
                case R.id.imgButton8:
                    topFrameImage.setImageResource(R.drawable.img_8);
                    selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFrameButton=findViewById(R.id.imgButton8);
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                    break;
                case R.id.imgButton9:
                    topFrameImage.setImageResource(R.drawable.img_9);
                    selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFrameButton=findViewById(R.id.imgButton9);
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                    break;
                case R.id.imgButton10:
                    topFrameImage.setImageResource(R.drawable.img_10);
                    selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFrameButton=findViewById(R.id.imgButton10);
                    selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                    break;
                case R.id.imgButton11:
                    topFrameImage.setImageResource(R.drawable.img_11);
                    selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFrameButton=findViewById(R.id.imgButton11);
                    selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                    break;
                case R.id.imgButton12:
                    topFrameImage.setImageResource(R.drawable.img_12);
                    selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFrameButton=findViewById(R.id.imgButton12);
                    selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                    break;
                case R.id.imgButton13:
                    topFrameImage.setImageResource(R.drawable.img_13);
                    selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFrameButton=findViewById(R.id.imgButton13);
                    selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                    break;
                case R.id.imgButton14:
                    topFrameImage.setImageResource(R.drawable.img_14);
                    selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFrameButton=findViewById(R.id.imgButton14);
                    selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                    break;
                case R.id.imgButton15:
                    topFrameImage.setImageResource(R.drawable.img_15);
                    selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFrameButton=findViewById(R.id.imgButton15);
                    selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                    break;
                case R.id.imgButton16:
                    topFrameImage.setImageResource(R.drawable.img_16);
                    selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFrameButton=findViewById(R.id.imgButton16);
                    selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                    break;
                case R.id.imgButton17:
                    topFrameImage.setImageResource(R.drawable.img_17);
                    selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFrameButton=findViewById(R.id.imgButton17);
                    selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                    break;
                case R.id.imgButton18:
                    topFrameImage.setImageResource(R.drawable.img_18);
                    selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFrameButton=findViewById(R.id.imgButton18);
                    selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                    break;
                case R.id.imgButton19:
                    topFrameImage.setImageResource(R.drawable.img_19);
                    selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFrameButton=findViewById(R.id.imgButton19);
                    selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                    break;
                case R.id.imgButton20:
                    topFrameImage.setImageResource(R.drawable.img_20);
                    selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFrameButton=findViewById(R.id.imgButton20);
                    selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                    break;
                case R.id.imgButton21:
                    topFrameImage.setImageResource(R.drawable.img_21);
                    selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFrameButton=findViewById(R.id.imgButton21);
                    selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                    break;
                case R.id.imgButton22:
                    topFrameImage.setImageResource(R.drawable.img_22);
                    selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedFrameButton=findViewById(R.id.imgButton22);
                    selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                    break;
            }
    }



    /**
     * Captures and saves the composed image 1000 ms after the tap. The progress dialog stays up
     * until that delayed work finishes.
     */
    public void saveImage(View view) {

        progressDialog= ProgressDialog.show(Imageselection.this,"Please Wait","Image is saving");

        changeButColor();
        // Both panels are hidden before the capture runs.
        effectsScrollView.setVisibility(View.INVISIBLE);
        framesScrollView.setVisibility(View.INVISIBLE);

        doneText.setTextColor(getResources().getColor(R.color.selected_color));
        doneButton.setColorFilter(getResources().getColor(R.color.selected_color));
        Handler handler = new Handler();
        // The Handler is created on the main thread, so the capture, the save and the activity
        // start below all run on that thread after the delay.
        handler.postDelayed(new Runnable() {
            public void run() {
                screenShotBitmap=getScreenShot();
                try {
                    // If getScreenShot returned null, saveBitmap either returns null or throws.
                    // The exception is caught here, and both cases end in a null Uri.
                    shareImageUri=saveBitmap(screenShotBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    shareImageUri=null;
                }
                if(shareImageUri==null){
                    // Nothing was saved, so nothing is shared.
                } else if(isApplicationSentToBackground(getApplicationContext())){
                    File fileToDelete=new File(shareImageUri.getPath());
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... arg0) {
                            String scannedPath = shareImageUri.getPath();
                            fileToDelete.delete();
                            if (fileToDelete.exists()) {
                                fileToDelete.delete();
                            }
                            MediaScannerConnection.scanFile(Imageselection.this,
                                    new String[]{scannedPath},
                                    null, null);
                            return null;
                        }
                    }.execute();
                } else {
                    // The Uri is passed as a string extra under the key "imageToShare-uri".
                    Intent intent = new Intent(Imageselection.this, ShareImage.class);
                    intent.putExtra("imageToShare-uri", shareImageUri.toString());
                    startActivity(intent);
                }

                // The dialog is dismissed and the done button reset on every path, including a
                // failed save.
                progressDialog.dismiss();
                doneText.setTextColor(getResources().getColor(R.color.defalut_color));
                doneButton.setColorFilter(getResources().getColor(R.color.defalut_color));
            }
        }, 1000);


    }
    /**
     * Another onClick-shaped entry point that runs the same save flow.
     */
    public void save(View view) {
            saveImage(view);
    }

    /**
     * Renders the root layout, photo and frame together, into a bitmap at its measured size. If
     * the view has not been measured, the size is zero, createBitmap throws, and the method logs
     * the error and returns null.
     */
    public Bitmap getScreenShot() {
        Bitmap bitmap = null;
        try {
            View mainView = findViewById(R.id.rootRelative);
            // The white background shows in the capture wherever the photo and frame leave the
            // layout uncovered.
            mainView.setBackgroundColor(Color.WHITE);

            bitmap = Bitmap.createBitmap(
                    mainView.getMeasuredWidth(), mainView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            mainView.draw(canvas);

        }
        catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }

        return bitmap;
    }
    /**
     * From API 29 the PNG goes through MediaStore into Pictures/CoffeeCupFrames, and the content
     * Uri is returned. Below that, the file is written straight to a CoffeeCupFrames folder on
     * external storage and registered through the DATA column, and a file Uri is returned.
     * Returns null when the image cannot be written.
     */
    public Uri saveBitmap(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = getContentResolver();
            final ContentValues values = new ContentValues();
            // nextInt(1000) gives 0 to 999, so a draw of 42 names the file CoffeeCupFrames42.png.
            // Names can repeat across saves.
            values.put(MediaStore.Images.Media.DISPLAY_NAME,"CoffeeCupFrames"+new Random().nextInt(1000)+".png");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator+"CoffeeCupFrames");
            // insert returns null if the row cannot be created. requireNonNull turns that into a
            // NullPointerException, which the IOException catch below does not handle, so it
            // reaches the caller.
            savedImageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
            try (OutputStream fos = resolver.openOutputStream(Objects.requireNonNull(savedImageUri))) {
                // The quality argument does not apply to PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                Objects.requireNonNull(fos);
            } catch (IOException e) {
                e.printStackTrace();
                // On a write failure the inserted MediaStore row is deleted, so no empty entry is
                // left behind.
                resolver.delete(savedImageUri, null, null);
                return null;
            }
            System.out.println("#### savedImageUri >Q "+savedImageUri);

            return  savedImageUri;
        } else {
            // Creates the folder on first use. A mkdirs failure then shows up as a failure to open
            // the output stream.
            File path = new File(Environment.getExternalStorageDirectory() + "/CoffeeCupFrames");
            if (!path.exists()) {
                path.mkdirs();
            }
            int randomNo=new Random().nextInt(1000);
            // The same random draw of 42 gives CoffeeCupFrames_42.png here, with an underscore,
            // unlike the API 29 name.
            File file = new File(path,String.format("%s_%d.png", "CoffeeCupFrames", randomNo));


            try (FileOutputStream fos = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

            } catch (Exception e) {
                // Returns before registering with MediaStore, so a failed write leaves no entry.
                return null;
            }
            // Registers the written file with MediaStore through its absolute path in the DATA
            // column.
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, "CoffeeCupFrames");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());

            savedImageUri = Uri.fromFile(file.getAbsoluteFile());
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            System.out.println("#### savedImageUri <Q "+savedImageUri);
            return savedImageUri;
        }

    }


    /**
     * Feeds each event to the scale, rotate and move detectors, then rebuilds the matrix from the
     * updated fields and returns true to consume the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        mScaleDetector.onTouchEvent(event);
        mRotateDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);
        float scaledImageCenterX = (mImageWidth*mScaleFactor)/2;
        float scaledImageCenterY = (mImageHeight*mScaleFactor)/2;
        // Resetting first makes each event set the absolute transform. Without it, the scale,
        // rotation and translation would compound on every event.
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        // Rotating about the center of the scaled image keeps that center fixed, so the
        // translation below can place it on the focus point.
        mMatrix.postRotate(mRotationDegrees, scaledImageCenterX, scaledImageCenterY);
        // For example, a 1080x1440 image at scale 0.5 has its scaled center at (270, 360). With
        // focus (540, 960) it is translated by (270, 600), so its center lands on (540, 960).
        mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY - scaledImageCenterY);
        ImageView view = (ImageView) v;
        view.setImageMatrix(mMatrix);
        view.setAlpha(mAlpha);
        // Returning true keeps this view receiving the later move and up events of the gesture.
        return true;
    }
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Scaling is multiplicative. A factor of 1.5 takes 1.0 to 1.5, while 8.0 times 1.5
            // gives 12, which the clamp cuts to 10.
            mScaleFactor *= detector.getScaleFactor();
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));
            return true;
        }
    }
    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // The detector's rotation delta is subtracted, not added, from the accumulated angle.
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }
    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // Adds each drag step to the focus point, so the image center follows the fingers.
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;
            return true;
        }
    }

    /**
     * Scales by the smaller of the two ratios, so the result fits inside width by height with the
     * aspect ratio kept. Small images are scaled up too.
     */
    public Bitmap resizeImageToNewSize(Bitmap myBitmap, int width, int height) {
        int imgWidth=myBitmap.getWidth();
        int imgHeight=myBitmap.getHeight();
        float ratio,ratio1,ratio2;
        float newWidth,newHeight;
        // Ratios are computed only when either dimension differs. For 1000x2000 into 1080x1920,
        // ratio1 is 1.08 and ratio2 is 0.96, so 0.96 gives 960x1920.
        if(imgHeight != height || imgWidth != width){


            ratio1=(float) width/imgWidth;
            ratio2=(float) height/imgHeight;

        if(ratio1<ratio2){
            ratio=ratio1;
        }
        else{
            ratio=ratio2;
        }
            newHeight=imgHeight*ratio;
            newWidth=imgWidth*ratio;
        }
        else {
            newWidth = width;
            newHeight = height;
        }
        // Casting to int truncates, so a computed size such as 959.9 becomes 959 pixels.
        return Bitmap.createScaledBitmap(myBitmap, (int)newWidth, (int)newHeight, true);
    }
}
