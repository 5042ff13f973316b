/*
 * Runs a photo editor screen. It loads the image path passed in the intent, shrinks and rotates
 * that image, then lets the user apply GPU filters, brightness and contrast, a RenderScript blur,
 * a crop or a text overlay. Two bitmaps carry the edit: beforeFilterBitmap is the accepted base
 * the tools preview from, and postImageBitmap is the current result. OK promotes the result to the
 * base and rebuilds the filter thumbnails in a background task, while back puts the base on
 * display again. Mode flags record the open tool, and the two slide animations read them in their
 * end listeners to pick which toolbars to show, so each flag must be set before its animation
 * starts.
 */
package com.telbeto.effect;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.telbeto.cache.ImageLoadingUtils;
import com.telbeto.filter.IFBrannanFilter;
import com.telbeto.filter.IFEarlybirdFilter;
import com.telbeto.filter.IFHefeFilter;
import com.telbeto.filter.IFInkwellFilter;
import com.telbeto.filter.IFLomoFilter;
import com.telbeto.filter.IFXprollFilter;
import com.telbeto.telbeto.Constant;
import com.telbeto.telbeto.R;
import com.telbeto.roundedimageview.RoundedImageView;
import com.telbeto.varticalseekbar.VseekBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * Header buttons and main-toolbar entries come through onClick by view id. The tagged filter,
 * crop, text and color buttons go through the public onClick...Button methods, which switch on
 * each view's tag string.
 */
public class PhotoEffectScreen extends Activity implements View.OnClickListener{

	// Header Action view
	private TextView txtHeader, txtBack, btnAdd, btnOk;
	private ImageButton btnBack;
	private ImageView postImage;
	private LinearLayout mainToolLayout,filterToolLayout, adjustToollayout, blurToollayout, cropToollayout, btnback_layout, textDrawToollayout, colorToolboxlayout, movableTextLayout, editTextlayout;
	private FrameLayout textDrawLayout, pinchLayout;
	private ImageView imgeffectfilter, imageffectAdjust, imageeffectDraw, imageeffectCrop, imgeffectBlur, textDrawImage, imgTextCancel, imgCloseKeyboard;
	private EditText mDrawEditText;
	/**
	 * The overlay text drawn over the image: it mirrors mDrawEditText as the user types and is
	 * captured together with the image when the text is committed.
	 */
	private TextView pinchTextView;
	
	private LinearLayout contrastseekLayout, brightseekLayout;
	private SeekBar blurSeekBar;
	private VseekBar brightnesSeekBar, contrastSeekBar;

	private RelativeLayout effectFilters,effectAdujust,effectDraw,effectCrop,effectBlur;
	// filter add Image view
	private RoundedImageView imgFilterLinear, imgFilterNone, imgFilterVignette, imgFilterInstant, imgFilterProcess, imgFilterTransfer, imgFilterSepia, imgFilterChrome, imgFilterFade, imgFilterCurve, imgFilterNoir, imgFilterTonal, imgFilterMono, imgFilterInvert;

	// Crop Image
	private RoundedImageView imgCropCustom,imgCropSquare,imgCropthreetwo,imgCropFoureThree,imgCropsixteenninteen;
	/**
	 * Crop editor that replaces postImage on screen while the crop tool is open; it is loaded with
	 * beforeFilterBitmap on entry.
	 */
	private CropImageView cropImage; 

	private ContentResolver mContentResolver;

	/**
	 * Path from the "imagePath" intent extra; getBitmap reads the source image from it once, in
	 * onCreate.
	 */
	private String strPath;

	/**
	 * postImageBitmap is the image as currently edited and is what saveImage writes.
	 * beforeFilterBitmap is the accepted base that previews, thumbnails and cancels fall back to.
	 * Both may refer to the same bitmap object, as right after onCreate or after OK.
	 */
	private Bitmap postImageBitmap, beforeFilterBitmap;
	
	/**
	 * Set by getBitmap to the downscaled copy's file and by saveImage to the saved file; the
	 * caller can read it together with editBitmap after the screen finishes.
	 */
	public static String mImagePath;
	/**
	 * Used as result codes with setResult: success after saveImage, failure when the screen is
	 * left with no tool open.
	 */
	public static final int REQUEST_CODE_EFFECTIMAGESUCCESS = 0X0001;
	public static final int REQUEST_CODE_EFFECTIMAGEFAILURE= 0X0002;
	/**
	 * saveImage hands the final edited bitmap to the caller through this static field.
	 */
	public static Bitmap editBitmap;

	/**
	 * isFilter, isAdjust, isBlur, isCrop and isText mark the open tool, and the back, OK and
	 * back-key handlers test them in a fixed order. isFilterClick records that a filter was
	 * previewed since the strip opened, so leaving without OK restores the base. isColorMenu marks
	 * the color palette opened over the text tool.
	 */
	private boolean isFilter = false, isFilterClick = false, isAdjust = false, isBlur = false, isCrop = false, isText = false, isColorMenu = false; 
	/**
	 * Swatch that shows the currently chosen text color; ColorEffect swaps its background
	 * drawable.
	 */
	private View selectedColorView;

	/**
	 * _xDelta and _yDelta hold the offset between the finger and the movable text's margins, taken
	 * at ACTION_DOWN, so dragging keeps the grabbed point under the finger.
	 */
	private int _xDelta, _yDelta, topmarginX, topmarginY;

	/**
	 * Every toolbar shares these two animations. Their listeners branch on the mode flags, so the
	 * same animation leads to different layout changes depending on which flag is set when it
	 * ends.
	 */
	public Animation menuUp, menuDown;
	/**
	 * Supplies the sample-size calculation used by getBitmap.
	 */
	private ImageLoadingUtils utils;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// A window feature must be requested before the content view is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		super.onCreate(savedInstanceState);

		setContentView(R.layout.photo_effect_screen);

		utils = new ImageLoadingUtils(this);
		
		mContentResolver = getContentResolver();
		
		postImage = (ImageView)findViewById(R.id.post_image);

		// Header
		btnback_layout = (LinearLayout)findViewById(R.id.btn_back_linear);
		btnBack = (ImageButton)findViewById(R.id.btn_back);
		txtHeader = (TextView)findViewById(R.id.header_text);
		txtBack = (TextView)findViewById(R.id.txt_back);
		btnAdd = (TextView)findViewById(R.id.btn_done);
		btnOk = (TextView)findViewById(R.id.btn_ok);

		//Main Tool menu Layout
		mainToolLayout = (LinearLayout)findViewById(R.id.toptoolbox_headerlayout);
		imgeffectfilter = (ImageView)findViewById(R.id.effect_filters);
		imageffectAdjust = (ImageView)findViewById(R.id.effect_adjust);
		imageeffectDraw = (ImageView)findViewById(R.id.effect_draw);
		imageeffectCrop = (ImageView)findViewById(R.id.effect_crop);
		imgeffectBlur = (ImageView)findViewById(R.id.effect_blur);
		effectFilters = (RelativeLayout)findViewById(R.id.effect_filterslayout);
		effectAdujust = (RelativeLayout)findViewById(R.id.effect_adjustlayout);
		effectDraw = (RelativeLayout)findViewById(R.id.effect_drawlayout);
		effectCrop = (RelativeLayout)findViewById(R.id.effect_croplayout);	
		effectBlur = (RelativeLayout)findViewById(R.id.effect_blurlayout);

		//filterToolBox Layout
		filterToolLayout = (LinearLayout)findViewById(R.id.toolbox_holderfilters);
		imgFilterNone = (RoundedImageView)findViewById(R.id.effect_imgnon);
		imgFilterLinear = (RoundedImageView)findViewById(R.id.effect_img14);
		imgFilterVignette = (RoundedImageView)findViewById(R.id.effect_img1);
		imgFilterInstant = (RoundedImageView)findViewById(R.id.effect_img12);
		imgFilterProcess = (RoundedImageView)findViewById(R.id.effect_img11);
		imgFilterTransfer = (RoundedImageView)findViewById(R.id.effect_img19);
		imgFilterSepia = (RoundedImageView)findViewById(R.id.effect_img13);
		imgFilterChrome = (RoundedImageView)findViewById(R.id.effect_img2);
		imgFilterFade = (RoundedImageView)findViewById(R.id.effect_img5);
		imgFilterCurve = (RoundedImageView)findViewById(R.id.effect_img10);
		imgFilterTonal = (RoundedImageView)findViewById(R.id.effect_img7);
		imgFilterNoir = (RoundedImageView)findViewById(R.id.effect_img3);
		imgFilterMono = (RoundedImageView)findViewById(R.id.effect_img6);
		imgFilterInvert = (RoundedImageView)findViewById(R.id.effect_img15);

		//AdjustToolbox
		adjustToollayout = (LinearLayout)findViewById(R.id.toolbox_holderadjusttool);
		brightseekLayout = (LinearLayout)findViewById(R.id.brightseeklayout);
		contrastseekLayout = (LinearLayout)findViewById(R.id.contrastseeklayout);
		brightnesSeekBar = (VseekBar) findViewById(R.id.seekBarbrightness);
		contrastSeekBar = (VseekBar) findViewById(R.id.seekBarContrast);
		// A maximum of 100 makes progress a percentage, which range() maps onto each filter's
		// value span.
		brightnesSeekBar.setMax(100);
		contrastSeekBar.setMax(100);
		
		blurSeekBar = (SeekBar) findViewById(R.id.blurseekbar);

		//blurLayout
		blurToollayout = (LinearLayout)findViewById(R.id.toolbox_holderblurtool);

		//CropToolBox
		cropToollayout = (LinearLayout)findViewById(R.id.toolbox_holdercroptool);
		imgCropCustom = (RoundedImageView)findViewById(R.id.custom_image);
		imgCropSquare = (RoundedImageView)findViewById(R.id.squareimage);
		imgCropthreetwo = (RoundedImageView)findViewById(R.id.three_twoimage);
		imgCropFoureThree = (RoundedImageView)findViewById(R.id.foure_threeimage);
		imgCropsixteenninteen = (RoundedImageView)findViewById(R.id.sixteen_nineimage);
		cropImage = (CropImageView)findViewById(R.id.post_cropImageView);

		//TextDrawToolbox
		textDrawToollayout = (LinearLayout)findViewById(R.id.toolbox_holdertextdrawtool);

		//colorToolbox
		colorToolboxlayout = (LinearLayout)findViewById(R.id.toolbox_holdercolortool);
		imgTextCancel = (ImageView)findViewById(R.id.imgtext_cancle);
		mDrawEditText = (EditText)findViewById(R.id.edittextDrawtext);
		selectedColorView = findViewById(R.id.colorview);
		selectedColorView.setBackgroundResource(R.drawable.whitecolor_circle);
		
		
		textDrawLayout=(FrameLayout)findViewById(R.id.textdraw_layout);
		textDrawImage = (ImageView)findViewById(R.id.drawtext_image);
		movableTextLayout=(LinearLayout)findViewById(R.id.movabletext_layout);
		editTextlayout=(LinearLayout)findViewById(R.id.enteredittextlayout);
		imgCloseKeyboard = (ImageView)findViewById(R.id.close_keyboard);
		pinchTextView = (TextView)findViewById(R.id.pinch_textview);
		pinchLayout = (FrameLayout)findViewById(R.id.pinchtext_layout);

		txtHeader.setText("Edit");

		// The path comes from the launching intent; getBitmap downsizes, rotates and re-saves that
		// file before anything is shown.
		strPath = getIntent().getStringExtra("imagePath");

		postImageBitmap = getBitmap(strPath);

		// Base and result start as the same bitmap, so a cancel before any OK shows the loaded
		// image again.
		beforeFilterBitmap = postImageBitmap;

		postImage.setImageBitmap(postImageBitmap);

		// Renders the filter thumbnails off the main thread; onPostExecute fills the tiles once
		// they are ready.
		new ApplyFilter().execute();

		// Loading Animation
		menuUp = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
		menuDown = AnimationUtils.loadAnimation(this, R.anim.bottom_down);

		// menuUp slides a tool panel in and, for adjust and blur, brings the main toolbar back.
		// Its start hides the main toolbar in both cases.
		menuUp.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
				mainToolLayout.setVisibility(View.GONE);
			}

			public void onAnimationRepeat(Animation animation) {

			}

			// For adjust and blur this run of menuUp is the return to the main toolbar, so the
			// flag is cleared here, once the animation ends, rather than in the click handler.
			public void onAnimationEnd(Animation animation) {
				if(isAdjust){
					isAdjust = false;
					mainToolLayout.setVisibility(View.VISIBLE);
					adjustToollayout.setVisibility(View.GONE);
				}else if(isBlur){
					isBlur = false; 
					mainToolLayout.setVisibility(View.VISIBLE);
					blurToollayout.setVisibility(View.GONE);
				}else
				{
					// With the color palette open, the text toolbar is hidden beneath it; for
					// every other tool the main toolbar stays hidden while the panel shows.
					if(isColorMenu){
						textDrawToollayout.setVisibility(View.GONE);
						mainToolLayout.setVisibility(View.GONE);
					}else
					{
						mainToolLayout.setVisibility(View.GONE);
					}
					
					// Refreshes the unfiltered tile from the current base, because the base
					// changes after each OK.
					if(isFilter){
						imgFilterNone.setImageBitmap(getResizedBitmap(beforeFilterBitmap));
					}
				}
			}
		});

		// menuDown ends one of three ways: opening adjust or blur (the main toolbar slid away),
		// closing the color palette back to the text toolbar, or closing any other panel, which
		// resets the screen to the main toolbar and the plain image view.
		menuDown.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				if(isAdjust){
					mainToolLayout.setVisibility(View.GONE);
					adjustToollayout.setVisibility(View.VISIBLE);
				}else if(isBlur){
					mainToolLayout.setVisibility(View.GONE);
					blurToollayout.setVisibility(View.VISIBLE);
				}else if(isColorMenu){
					// The flag is cleared here rather than in the handlers, so a back or OK press
					// before the animation ends still sees the palette as open.
					isColorMenu = false;
					colorToolboxlayout.setVisibility(View.GONE);
					textDrawToollayout.setVisibility(View.VISIBLE);
				}
				else{
					// Hides every tool panel and the crop view together, so this branch does not
					// need to know which tool was just closed.
					filterToolLayout.setVisibility(View.GONE);
					colorToolboxlayout.setVisibility(View.GONE);
					mDrawEditText.setVisibility(View.GONE);
					mainToolLayout.setVisibility(View.VISIBLE);
					cropToollayout.setVisibility(View.GONE);
					textDrawToollayout.setVisibility(View.GONE);
					cropImage.setVisibility(View.GONE);
					postImage.setVisibility(View.VISIBLE);

				}
			}
		});

		// adjust seek bar
		brightnesSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			public void onStartTrackingTouch(SeekBar seekBar) {


			}

			// Each change renders from beforeFilterBitmap, so brightness and contrast replace each
			// other in the preview rather than stacking. Progress 50 gives range(50, -1, 1) =
			// 2*50/100 - 1 = 0, no brightness change.
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// Defers the GPU render to the view's message queue on the main thread, after the
				// current callback returns.
				postImage.post(new Runnable() {

					public void run() {

						GPUImage mGPUImage = new GPUImage(PhotoEffectScreen.this);
						mGPUImage.setImage(beforeFilterBitmap);
						mGPUImage.setFilter(new GPUImageBrightnessFilter(range(progress, -1.0f, 1.0f)));
						postImageBitmap = mGPUImage.getBitmapWithFilterApplied();
						postImage.setImageBitmap(postImageBitmap);
					}
				});
			}
		});


		// add contrast seek bar
		contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {


				postImage.post(new Runnable() {

					public void run() {

						GPUImage mGPUImage = new GPUImage(PhotoEffectScreen.this);
						mGPUImage.setImage(beforeFilterBitmap);
						// Contrast spans 0 to 2: progress 50 gives 1.0, unchanged contrast, and
						// progress 0 gives 0.0.
						mGPUImage.setFilter(new GPUImageContrastFilter(range(progress, 0.0f, 2.0f)));
						postImageBitmap = mGPUImage.getBitmapWithFilterApplied();
						postImage.setImageBitmap(postImageBitmap);	
					}
				});
			}
		});


		blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			// Progress is used directly as the blur radius, always applied to the base image.
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// Zero shows the plain base, because the RenderScript blur intrinsic only accepts
				// radii above 0 and up to 25.
				if(progress == 0){
					postImage.setImageBitmap(beforeFilterBitmap);
				}else{
					// The blurred result is kept only in the view, not in postImageBitmap; the
					// blur branch of OK reads it back from the drawable.
					postImage.setImageBitmap(blur(getApplicationContext(),beforeFilterBitmap,progress));
				}
			}
		});

		mDrawEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Keeps the overlay in step with the input field on every keystroke.
				pinchTextView.setText(s);
				
				// An empty field shows the placeholder TEXT, so the overlay is not left blank
				// while the user deletes.
				if  (pinchTextView.getText().toString().equals("")){
					
					pinchTextView.setText("TEXT");
					
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Drags the text overlay by rewriting its FrameLayout margins from raw screen coordinates.
		movableTextLayout.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View view, MotionEvent event) {

				final int X = (int) event.getRawX();
				final int Y = (int) event.getRawY();
				// Masking strips the pointer index bits, so multi-touch pointer events match their
				// plain action constants.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) movableTextLayout
							.getLayoutParams();
					// Example: a press at raw x 300 on a layout whose left margin is 100 stores a
					// delta of 200.
					_xDelta = X - lParams.leftMargin;
					_yDelta = Y - lParams.topMargin;
					break;

				case MotionEvent.ACTION_UP:
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					break;

				case MotionEvent.ACTION_POINTER_UP:
					break;

				case MotionEvent.ACTION_MOVE:
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) movableTextLayout
							.getLayoutParams();
					// With that delta of 200, moving to raw x 350 gives a left margin of 150, a 50
					// pixel shift that follows the finger.
					layoutParams.leftMargin = X - _xDelta;
					layoutParams.topMargin = Y - _yDelta;
					layoutParams.rightMargin = -250;
					layoutParams.bottomMargin = -250;
					topmarginX = X - pinchLayout.getMeasuredWidth();
					topmarginY = Y - pinchLayout.getMeasuredHeight();
					movableTextLayout.setLayoutParams(layoutParams);

					break;
				}

				// Redraws the text frame so the moved overlay shows at once.
				textDrawLayout.invalidate();

				// Returning true claims the gesture; if DOWN went unclaimed, the following MOVE
				// events would not reach this listener.
				return true;
			}
		});

		// Setlistener
		btnback_layout.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		effectFilters.setOnClickListener(this);
		effectAdujust.setOnClickListener(this);
		effectDraw.setOnClickListener(this);
		effectCrop.setOnClickListener(this);
		effectBlur.setOnClickListener(this);
		imageffectAdjust.setOnClickListener(this);
		imgeffectfilter.setOnClickListener(this);
		imageeffectDraw.setOnClickListener(this);
		imageeffectCrop.setOnClickListener(this);
		imgeffectBlur.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		imgCloseKeyboard.setOnClickListener(this);
		imgTextCancel.setOnClickListener(this);
	}

	// load the image scaled down, rotated by its EXIF orientation, and store a copy
	private Bitmap getBitmap(String path)
	{
		getImageUri(path);
		Bitmap scaledBitmap = null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass: only outWidth and outHeight are filled in and no pixels are allocated.
		options.inJustDecodeBounds = true;
		Bitmap bmp = BitmapFactory.decodeFile(path,options);

		int actualHeight = options.outHeight;
		int actualWidth = options.outWidth;
		float maxHeight = 816.0f;
		float maxWidth = 612.0f;
		float imgRatio = (float) actualWidth / actualHeight;
		float maxRatio = maxWidth / maxHeight;

		// width and height values are set maintaining the aspect ratio of the image
		if (actualHeight > maxHeight || actualWidth > maxWidth)
		{
			// Images within 612x816 keep their size; otherwise the side that overflows more is
			// pinned. A 4000x3000 image has ratio 1.33 > 0.75, so its width becomes 612 and its
			// height (612/4000)*3000 = 459. A 2000x4000 image has ratio 0.5, giving 408x816. An
			// exact 0.75 ratio lands on 612x816.
			if (imgRatio < maxRatio)
			{

				imgRatio = maxHeight / actualHeight;
				actualWidth = (int) (imgRatio * actualWidth);
				actualHeight = (int) maxHeight;
			}
			else if (imgRatio > maxRatio)
			{
				imgRatio = maxWidth / actualWidth;
				actualHeight = (int) (imgRatio * actualHeight);
				actualWidth = (int) maxWidth;
			}
			else
			{
				actualHeight = (int) maxHeight;
				actualWidth = (int) maxWidth;

			}
		}

		//      setting inSampleSize value allows to load a scaled down version of the original image
		options.inSampleSize = utils.calculateInSampleSize(options, actualWidth, actualHeight);

		//      inJustDecodeBounds set to false to load the actual bitmap
		options.inJustDecodeBounds = false;

		//      this options allow android to claim the bitmap memory if it runs low on memory
		options.inDither = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inTempStorage = new byte[16 * 1024];

		try
		{
			//          load the bitmap from its path
			bmp = BitmapFactory.decodeFile(path,options);
		}
		catch (OutOfMemoryError exception)
		{
			exception.printStackTrace();

		}
		try
		{
			// The target canvas has the computed size; an OutOfMemoryError here is only logged and
			// leaves scaledBitmap null.
			scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
		}
		catch (OutOfMemoryError exception)
		{
			exception.printStackTrace();
		}

		// After the real decode, outWidth and outHeight hold the sampled size, so these ratios
		// stretch the decoded bitmap onto actualWidth x actualHeight. Example: a sampled width of
		// 1000 with target 612 gives ratioX 0.612.
		float ratioX = actualWidth / (float) options.outWidth;
		float ratioY = actualHeight / (float) options.outHeight;
		float middleX = actualWidth / 2.0f;
		float middleY = actualHeight / 2.0f;

		Matrix scaleMatrix = new Matrix();
		// The bitmap is drawn centred on the same point it is scaled about, so the scaled image
		// spans the canvas from edge to edge.
		scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

		Canvas canvas = new Canvas(scaledBitmap);
		canvas.setMatrix(scaleMatrix);
		canvas.drawBitmap(bmp, middleX - bmp.getWidth()/2, middleY - bmp.getHeight()/2, new Paint(Paint.FILTER_BITMAP_FLAG));

		//      check the rotation of the image and display it properly
		ExifInterface exif;
		try
		{
			exif = new ExifInterface(path);
			// 0 is returned when the tag is missing, which falls to the no-rotation case below.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
			Log.d("EXIF", "Exif: " + orientation);
			Matrix matrix = new Matrix();

			// Tag values 6, 3 and 8 get rotations of 90, 180 and 270 degrees; any other value
			// keeps the identity matrix and the image stays unrotated.
			if (orientation == 6)
			{
				matrix.postRotate(90);
				Log.d("EXIF", "Exif: " + orientation);
			}
			else if (orientation == 3)
			{
				matrix.postRotate(180);
				Log.d("EXIF", "Exif: " + orientation);
			}
			else if (orientation == 8)
			{
				matrix.postRotate(270);
				Log.d("EXIF", "Exif: " + orientation);

			}

			// A 90 or 270 degree turn swaps the sides, so 612x459 becomes 459x612.
			scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(),
					matrix, true);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		//      store the newly scaled down image in the sdcard accessible directory

		String fileName = getFilename();
		// mImagePath points at this timestamped copy until saveImage replaces it with the saved
		// file.
		mImagePath = fileName;

		try
		{
			FileOutputStream out = new FileOutputStream(fileName);
			scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		return scaledBitmap;

	}

	/**
	 * Builds a path under TelbeTo/CropImages on external storage, creating the directories if they
	 * are missing. The file name is the current time in milliseconds followed by .jpg.
	 */
	public String getFilename()
	{
		File file = new File(Environment.getExternalStorageDirectory().getPath(), "TelbeTo/CropImages");

		if (!file.exists())
		{
			file.mkdirs();
		}
		String uriSting = (file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg");
		return uriSting;

	}

	/**
	 * Wraps a path as a file Uri; saveImage takes its getPath to get the path string back.
	 */
	private Uri getImageUri(String path)
	{
		return Uri.fromFile(new File(path));
	}


	/**
	 * Scales a bitmap to a square thumbnail whose side depends on the density bucket in
	 * Constant.deviceType, from 35 for ldpi to 90 for xxhdpi. Width and height scale
	 * independently, so on hdpi a 612x459 image is squeezed to 50x50 with scales 50/612 and
	 * 50/459.
	 */
	public Bitmap getResizedBitmap(Bitmap bm) {

		int width = bm.getWidth();
		int height = bm.getHeight();

		int newWidth = 0;
		int newHeight = 0;

		if (Constant.deviceType.equals("ldpi")) {

			newWidth = 35;
			newHeight = 35;

		} else if (Constant.deviceType.equals("mdpi")) {

			newWidth = 40;
			newHeight = 40;

		} else if (Constant.deviceType.equals("hdpi")) {

			newWidth = 50;
			newHeight = 50;

		} else if (Constant.deviceType.equals("xhdpi")) {

			newWidth = 65;
			newHeight = 65;

		} else if (Constant.deviceType.equals("xxhdpi")) {

			newWidth = 90;
			newHeight = 90;

		}

		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		// CREATE A MATRIX FOR THE MANIPULATION

		Matrix matrix = new Matrix();

		// RESIZE THE BIT MAP

		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP

		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, true);

		return resizedBitmap;

	}
	/**
	 * Maps a 0-100 percentage linearly onto start..end: range(25, -1, 1) = 2*25/100 - 1 = -0.5.
	 * Values outside 0-100 extrapolate past the span.
	 */
	protected float range(int percentage, float start, float end) {

		return (end - start) * percentage / 100.0f + start;
	}

	/**
	 * Both the tool icon and its surrounding layout open the same tool. Back and OK test the mode
	 * flags in order and act only on the first one set.
	 */
	public void onClick(View v) {

		switch (v.getId()) {

		// Back area: cancels the open tool and shows beforeFilterBitmap again where the tool
		// changed the display. With no tool open, it ends the screen with the failure code.
		case R.id.btn_back_linear:

			if(isFilter){
				btnAdd.setVisibility(View.VISIBLE);
				btnOk.setVisibility(View.GONE);
				txtHeader.setText("Edit");
				btnBack.setVisibility(View.VISIBLE);
				txtBack.setText("Saved Photos");

				// Restore only when a filter was tried; otherwise the image on display is already
				// the base.
				if (isFilterClick) {
					isFilterClick = false;
					postImage.setImageBitmap(beforeFilterBitmap);
					postImageBitmap = beforeFilterBitmap;
				}

				isFilter = false;
				filterToolLayout.startAnimation(menuDown);
			}else if(isAdjust){
				btnAdd.setVisibility(View.VISIBLE);
				btnOk.setVisibility(View.GONE);
				txtHeader.setText("Edit");
				btnBack.setVisibility(View.VISIBLE);
				txtBack.setText("Saved Photos");
				brightnesSeekBar.setVisibility(View.GONE);
				contrastSeekBar.setVisibility(View.GONE);
				brightseekLayout.setVisibility(View.GONE);
				contrastseekLayout.setVisibility(View.GONE);
				mainToolLayout.setVisibility(View.VISIBLE);
				// The main toolbar is made visible and then animated with menuUp. The listener's
				// start hides it again, and its end shows it once isAdjust is cleared.
				mainToolLayout.startAnimation(menuUp);
				postImage.setImageBitmap(beforeFilterBitmap);
				postImageBitmap = beforeFilterBitmap;

			}else if (isBlur) {
				btnAdd.setVisibility(View.VISIBLE);
				btnOk.setVisibility(View.GONE);
				txtHeader.setText("Edit");
				btnBack.setVisibility(View.VISIBLE);
				txtBack.setText("Saved Photos");
				blurSeekBar.setVisibility(View.GONE);
				mainToolLayout.setVisibility(View.VISIBLE);
				mainToolLayout.startAnimation(menuUp);
				postImage.setImageBitmap(beforeFilterBitmap);

			}else if(isCrop){
				btnAdd.setVisibility(View.VISIBLE);
				btnOk.setVisibility(View.GONE);
				txtHeader.setText("Edit");
				btnBack.setVisibility(View.VISIBLE);
				txtBack.setText("Saved Photos");

				// The crop was only drawn in the separate crop view, so clearing the flag and
				// letting menuDown hide that view is enough to cancel.
				isCrop = false;
				cropToollayout.startAnimation(menuDown);
			}else if(isText){
				// Inside the text tool, back first closes the color palette and leaves the text
				// tool open.
				if(isColorMenu){
					txtHeader.setText("Text");
					
					colorToolboxlayout.startAnimation(menuDown);	
				}else{
					
					btnAdd.setVisibility(View.VISIBLE);
					btnOk.setVisibility(View.GONE);
					txtHeader.setText("Edit");
					btnBack.setVisibility(View.VISIBLE);
					txtBack.setText("Saved Photos");
					isText = false;

					textDrawToollayout.startAnimation(menuDown);
					movableTextLayout.setVisibility(View.GONE);
					textDrawLayout.setVisibility(View.GONE);
					textDrawImage.setVisibility(View.GONE);
					postImage.setVisibility(View.VISIBLE);
					postImage.setImageBitmap(beforeFilterBitmap);
				}
				
			}else{
				// No tool is open, so the screen reports failure and closes without saving.
				setResult(REQUEST_CODE_EFFECTIMAGEFAILURE);
				finish();
			}
			break;

		// Back arrow: exits the open tool, tested in the order filter, adjust, blur, crop, text.
		// With no tool open, it ends the screen with the failure code.
		case R.id.btn_back:

			if(isFilter){
				btnAdd.setVisibility(View.VISIBLE);
				btnOk.setVisibility(View.GONE);
				txtHeader.setText("Edit");
				btnBack.setVisibility(View.VISIBLE);
				txtBack.setText("Saved Photos");

				if (isFilterClick) {
					isFilterClick = false;
					postImage.setImageBitmap(beforeFilterBitmap);
				}

				isFilter = false;
				filterToolLayout.startAnimation(menuDown);
			}else if(isAdjust){
				btnAdd.setVisibility(View.VISIBLE);
				btnOk.setVisibility(View.GONE);
				txtHeader.setText("Edit");
				btnBack.setVisibility(View.VISIBLE);
				txtBack.setText("Saved Photos");
				brightnesSeekBar.setVisibility(View.GONE);
				contrastSeekBar.setVisibility(View.GONE);
				brightseekLayout.setVisibility(View.GONE);
				contrastseekLayout.setVisibility(View.GONE);
				mainToolLayout.setVisibility(View.VISIBLE);
				mainToolLayout.startAnimation(menuUp);
				postImage.setImageBitmap(beforeFilterBitmap);

			}else if (isBlur) {
				btnAdd.setVisibility(View.VISIBLE);
				btnOk.setVisibility(View.GONE);
				txtHeader.setText("Edit");
				btnBack.setVisibility(View.VISIBLE);
				txtBack.setText("Saved Photos");
				blurSeekBar.setVisibility(View.GONE);
				mainToolLayout.setVisibility(View.VISIBLE);
				mainToolLayout.startAnimation(menuUp);
				postImage.setImageBitmap(beforeFilterBitmap);

			}else if(isCrop){
				btnAdd.setVisibility(View.VISIBLE);
				btnOk.setVisibility(View.GONE);
				txtHeader.setText("Edit");
				btnBack.setVisibility(View.VISIBLE);
				txtBack.setText("Saved Photos");

				isCrop = false;
				cropToollayout.startAnimation(menuDown);
			}else if(isText){
				if(isColorMenu){
					txtHeader.setText("Text");
					
					colorToolboxlayout.startAnimation(menuDown);	
				}else{
					
					btnAdd.setVisibility(View.VISIBLE);
					btnOk.setVisibility(View.GONE);
					txtHeader.setText("Edit");
					btnBack.setVisibility(View.VISIBLE);
					txtBack.setText("Saved Photos");
					isText = false;

					textDrawToollayout.startAnimation(menuDown);
					movableTextLayout.setVisibility(View.GONE);
					textDrawLayout.setVisibility(View.GONE);
					textDrawImage.setVisibility(View.GONE);
					postImage.setVisibility(View.VISIBLE);
					postImage.setImageBitmap(beforeFilterBitmap);
				}
				
			}else{
				setResult(REQUEST_CODE_EFFECTIMAGEFAILURE);
				finish();
			}
			break;

		// Done writes postImageBitmap and finishes with the success code.
		case R.id.btn_done:
			saveImage();
			break;

		// OK commits the open tool's result as the new base, closes the tool, then restarts the
		// thumbnail task so the previews match the new base.
		case R.id.btn_ok:

			if(isFilter)
			{
				txtHeader.setText("Edit");
				btnBack.setVisibility(View.VISIBLE);
				txtBack.setText("Saved Photos");
				btnOk.setVisibility(View.GONE);
				btnAdd.setVisibility(View.VISIBLE);
				isFilter = false;
				isFilterClick = false;
				filterToolLayout.startAnimation(menuDown);
				// Promoting the result lets the next tool and the thumbnail task start from the
				// filtered image.
				beforeFilterBitmap = postImageBitmap;
			}else if(isAdjust){
				txtHeader.setText("Edit");
				btnBack.setVisibility(View.VISIBLE);
				txtBack.setText("Saved Photos");
				btnOk.setVisibility(View.GONE);
				btnAdd.setVisibility(View.VISIBLE);
				beforeFilterBitmap = postImageBitmap;
				brightnesSeekBar.setVisibility(View.GONE);
				contrastSeekBar.setVisibility(View.GONE);
				brightseekLayout.setVisibility(View.GONE);
				contrastseekLayout.setVisibility(View.GONE);
				mainToolLayout.setVisibility(View.VISIBLE);
				mainToolLayout.startAnimation(menuUp);
			}else if (isBlur) {
				txtHeader.setText("Edit");
				btnBack.setVisibility(View.VISIBLE);
				txtBack.setText("Saved Photos");
				btnOk.setVisibility(View.GONE);
				btnAdd.setVisibility(View.VISIBLE);
				blurSeekBar.setVisibility(View.GONE);
				mainToolLayout.setVisibility(View.VISIBLE);
				mainToolLayout.startAnimation(menuUp);
				// The blur listener only set the view's bitmap, so the committed image is taken
				// from the view's drawable.
				postImageBitmap = ((BitmapDrawable)postImage.getDrawable()).getBitmap();
				beforeFilterBitmap = postImageBitmap;
				postImage.setImageBitmap(beforeFilterBitmap);

			}else if(isCrop){
				txtHeader.setText("Edit");
				btnBack.setVisibility(View.VISIBLE);
				txtBack.setText("Saved Photos");
				isCrop = false;
				btnOk.setVisibility(View.GONE);
				btnAdd.setVisibility(View.VISIBLE);

				// The cropped bitmap becomes both the result and, a few steps below, the base.
				Bitmap postCroppedImage = cropImage.getCroppedImage();
				postImageBitmap = postCroppedImage;
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				// The crop is also written as JPEG quality 80 to
				// TelbeTo/CropImages/postcropimage.jpg. If the stream fails to open, fo stays null
				// and the write is skipped.
				postCroppedImage.compress(Bitmap.CompressFormat.JPEG, 80, bytes);

				File mediaStorageDir, f ;
				FileOutputStream fo = null;
				String fileName="postcropimage.jpg";      
				mediaStorageDir = new File(
						Environment.getExternalStorageDirectory(), "TelbeTo/CropImages/");

				f = new File(mediaStorageDir, fileName);
				try {
					f.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				try {
					fo = new FileOutputStream(f);

				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}

				if (fo != null) {
					try {
						fo.write(bytes.toByteArray());
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						fo.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				cropImage.setVisibility(View.GONE);
				postImage.setVisibility(View.VISIBLE);


				beforeFilterBitmap = postImageBitmap;
				postImage.setImageBitmap(beforeFilterBitmap);

				// The file written above is deleted again once the cropped bitmap has become the
				// base.
				File crop_file = new File(mediaStorageDir, fileName);
				if(crop_file.exists()) 
				{
					crop_file.delete();
				}	
				cropToollayout.startAnimation(menuDown);
			}else if(isText){
				// In the palette, OK only closes it back to the text toolbar; the thumbnail task
				// at the end of this case still runs.
				if(isColorMenu){
					
					txtHeader.setText("Text");
					
					colorToolboxlayout.startAnimation(menuDown);
				}else{
					isText = false;
					txtHeader.setText("Edit");
					btnBack.setVisibility(View.VISIBLE);
					txtBack.setText("Saved Photos");

					// The selection background, cancel icon and edit row are removed before the
					// capture, so only the image and the text end up in it.
					pinchTextView.setBackgroundResource(0);
					imgTextCancel.setVisibility(View.GONE);
					editTextlayout.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getSystemService(PhotoEffectScreen.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mDrawEditText.getWindowToken(),0);

					textDrawLayout=(FrameLayout)findViewById(R.id.textdraw_layout);

					// Flattens the text frame, which holds the base image and the positioned text,
					// into a new bitmap that becomes both result and base.
					postImageBitmap=getBitmapFromView(getWindow().findViewById(R.id.textdraw_layout));
					postImage.setVisibility(View.VISIBLE);
					postImage.setImageBitmap(postImageBitmap);


					beforeFilterBitmap =postImageBitmap;

					movableTextLayout.setVisibility(View.GONE);
					textDrawToollayout.startAnimation(menuDown);
					mDrawEditText.setVisibility(View.GONE);
					textDrawLayout.setVisibility(View.GONE);
					textDrawImage.setVisibility(View.GONE);
					btnOk.setVisibility(View.GONE);
					btnAdd.setVisibility(View.VISIBLE);
		
				}
				
			}			
			// Runs after every OK branch, including when no flag is set. Each run renders all the
			// tiles again from beforeFilterBitmap.
			new ApplyFilter().execute();
			break;

		// Opens the filter strip. isFilter must be set before menuUp starts so that its end
		// listener refreshes the unfiltered tile.
		case R.id.effect_filterslayout:

			isFilter = true;
			txtHeader.setText("Filter");
			btnBack.setVisibility(View.GONE);
			txtBack.setText("Back");
			btnAdd.setVisibility(View.GONE);
			btnOk.setVisibility(View.VISIBLE);

			imgFilterNone.setImageBitmap(getResizedBitmap(beforeFilterBitmap));

			filterToolLayout.startAnimation(menuUp);
			filterToolLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.effect_filters:

			isFilter = true;
			txtHeader.setText("Filter");
			btnBack.setVisibility(View.GONE);
			txtBack.setText("Back");
			btnAdd.setVisibility(View.GONE);
			btnOk.setVisibility(View.VISIBLE);

			imgFilterNone.setImageBitmap(getResizedBitmap(beforeFilterBitmap));

			filterToolLayout.startAnimation(menuUp);
			filterToolLayout.setVisibility(View.VISIBLE);
			break;


		// Opens brightness and contrast. Resetting both to 50 gives the neutral values, brightness
		// 0 and contrast 1, through range(). The flag is set before menuDown so that its end
		// listener swaps the main toolbar for the adjust panel.
		case R.id.effect_adjustlayout:
		
			txtHeader.setText("Adjust");
			btnBack.setVisibility(View.GONE);
			txtBack.setText("Back");
			btnAdd.setVisibility(View.GONE);
			btnOk.setVisibility(View.VISIBLE);
		
			// Changing the progress fires the listeners above, which render the neutral preview
			// from the base.
			brightnesSeekBar.setProgress(50);
			contrastSeekBar.setProgress(50);
			brightseekLayout.setVisibility(View.VISIBLE);
			contrastseekLayout.setVisibility(View.VISIBLE);
			brightnesSeekBar.setVisibility(View.VISIBLE);
			contrastSeekBar.setVisibility(View.VISIBLE);
			isAdjust = true;
			mainToolLayout.startAnimation(menuDown);
			break;

		case R.id.effect_adjust:

			txtHeader.setText("Adjust");
			btnBack.setVisibility(View.GONE);
			txtBack.setText("Back");
			btnAdd.setVisibility(View.GONE);
			btnOk.setVisibility(View.VISIBLE);

			brightnesSeekBar.setProgress(50);
			contrastSeekBar.setProgress(50);
			brightseekLayout.setVisibility(View.VISIBLE);
			contrastseekLayout.setVisibility(View.VISIBLE);
			brightnesSeekBar.setVisibility(View.VISIBLE);
			contrastSeekBar.setVisibility(View.VISIBLE);
			isAdjust = true;
			mainToolLayout.startAnimation(menuDown);
			break;

		// Opens the blur slider; as with adjust, the flag must be set before menuDown so that its
		// end listener shows the blur panel.
		case R.id.effect_blurlayout:

			txtHeader.setText("Blur");
			btnBack.setVisibility(View.GONE);
			txtBack.setText("Back");
			btnAdd.setVisibility(View.GONE);
			btnOk.setVisibility(View.VISIBLE);

			blurSeekBar.setVisibility(View.VISIBLE);
			isBlur = true;
			mainToolLayout.startAnimation(menuDown);
			break;


		case R.id.effect_blur:

			txtHeader.setText("Blur");
			btnBack.setVisibility(View.GONE);
			txtBack.setText("Back");
			btnAdd.setVisibility(View.GONE);
			btnOk.setVisibility(View.VISIBLE);



			blurSeekBar.setVisibility(View.VISIBLE);
			isBlur = true;
			mainToolLayout.startAnimation(menuDown);
			break;

		// Shows the crop view over the base in free mode and renders each ratio button as a
		// thumbnail of the base at that ratio's tile size.
		case R.id.effect_croplayout:

			txtHeader.setText("Crop");
			btnBack.setVisibility(View.GONE);
			txtBack.setText("Back");
			isCrop = true;
			cropToollayout.startAnimation(menuUp);
			cropToollayout.setVisibility(View.VISIBLE);
			postImage.setVisibility(View.GONE);
			btnAdd.setVisibility(View.GONE);
			btnOk.setVisibility(View.VISIBLE);
			cropImage.setVisibility(View.VISIBLE);
			cropImage.setImageBitmap(beforeFilterBitmap);

			imgCropCustom.setImageBitmap(getCropResizedBitmap(beforeFilterBitmap, "custom"));
			imgCropSquare.setImageBitmap(getCropResizedBitmap(beforeFilterBitmap, "square"));
			imgCropFoureThree.setImageBitmap(getCropResizedBitmap(beforeFilterBitmap, "foure_three"));
			imgCropthreetwo.setImageBitmap(getCropResizedBitmap(beforeFilterBitmap, "three_two"));
			imgCropsixteenninteen.setImageBitmap(getCropResizedBitmap(beforeFilterBitmap, "sixteen_nine"));

			// Starts in free mode, the same state the custom button sets.
			cropImage.setFixedAspectRatio(false);
			cropImage.setAspectRatio(10, 10);
			break;

		case R.id.effect_crop:

			txtHeader.setText("Crop");
			btnBack.setVisibility(View.GONE);
			txtBack.setText("Back");
			isCrop = true;
			cropToollayout.startAnimation(menuUp); 
			cropToollayout.setVisibility(View.VISIBLE);
			postImage.setVisibility(View.GONE);
			btnAdd.setVisibility(View.GONE);
			btnOk.setVisibility(View.VISIBLE);
			cropImage.setVisibility(View.VISIBLE);
			cropImage.setImageBitmap(beforeFilterBitmap);


			imgCropCustom.setImageBitmap(getCropResizedBitmap(beforeFilterBitmap, "custom"));
			imgCropSquare.setImageBitmap(getCropResizedBitmap(beforeFilterBitmap, "square"));
			imgCropFoureThree.setImageBitmap(getCropResizedBitmap(beforeFilterBitmap, "foure_three"));
			imgCropthreetwo.setImageBitmap(getCropResizedBitmap(beforeFilterBitmap, "three_two"));
			imgCropsixteenninteen.setImageBitmap(getCropResizedBitmap(beforeFilterBitmap, "sixteen_nine"));

			cropImage.setFixedAspectRatio(false);
			cropImage.setAspectRatio(10, 10);
			break;

		// Opens the text tool: the base goes into the text frame, the overlay shows the
		// placeholder, and the keyboard is requested for the input field.
		case R.id.effect_drawlayout:

			txtHeader.setText("Text");
			btnBack.setVisibility(View.GONE);
			txtBack.setText("Back");
			btnOk.setVisibility(View.VISIBLE);
			btnAdd.setVisibility(View.GONE);
			isText = true;
			textDrawToollayout.startAnimation(menuUp);
			textDrawToollayout.setVisibility(View.VISIBLE);
			textDrawLayout.setVisibility(View.VISIBLE);
			mDrawEditText.setVisibility(View.VISIBLE);
			textDrawImage.setVisibility(View.VISIBLE);
			movableTextLayout.setVisibility(View.VISIBLE);
			editTextlayout.setVisibility(View.VISIBLE);
			textDrawImage.setVisibility(View.VISIBLE);
			
			// The text frame is given the base bitmap's pixel width and height and is centred;
			// these layout params set the area that a later capture covers.
			FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
					beforeFilterBitmap.getWidth(), beforeFilterBitmap.getHeight());
			params1.gravity = Gravity.CENTER;
			textDrawLayout.setLayoutParams(params1);
			
			textDrawImage.setImageBitmap(beforeFilterBitmap);
			postImage.setVisibility(View.GONE);
			mDrawEditText.setHint("Enter text here");
			pinchTextView.setText("TEXT");
			mDrawEditText.setFocusable(true);
			if (isText) {
				mDrawEditText.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) getSystemService(PhotoEffectScreen.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mDrawEditText, 0);
				// ADJUST_PAN pans the window instead of resizing it when the keyboard appears.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			}
			break;
			case R.id.effect_draw:

				txtHeader.setText("Text");
				btnBack.setVisibility(View.GONE);
				txtBack.setText("Back");
				btnOk.setVisibility(View.VISIBLE);
				btnAdd.setVisibility(View.GONE);
				isText = true;
				textDrawToollayout.startAnimation(menuUp);
				textDrawToollayout.setVisibility(View.VISIBLE);
				textDrawLayout.setVisibility(View.VISIBLE);
				mDrawEditText.setVisibility(View.VISIBLE);
				textDrawImage.setVisibility(View.VISIBLE);
				movableTextLayout.setVisibility(View.VISIBLE);
				editTextlayout.setVisibility(View.VISIBLE);
				textDrawImage.setVisibility(View.VISIBLE);
				
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						beforeFilterBitmap.getWidth(), beforeFilterBitmap.getHeight());
				params.gravity = Gravity.CENTER;
				textDrawLayout.setLayoutParams(params);
				
				textDrawImage.setImageBitmap(beforeFilterBitmap);
				postImage.setVisibility(View.GONE);
				mDrawEditText.setHint("Enter text here");
				pinchTextView.setText("TEXT");
				mDrawEditText.setFocusable(true);
				if (isText) {
					mDrawEditText.setVisibility(View.VISIBLE);
					InputMethodManager imm = (InputMethodManager) getSystemService(PhotoEffectScreen.INPUT_METHOD_SERVICE);
					imm.showSoftInput(mDrawEditText, 0);
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
				}
				break;


			// Hides the movable text without committing it to the image.
			case R.id.imgtext_cancle:
				movableTextLayout.setVisibility(View.GONE);
				
				break;
			// Hides the edit row and the keyboard but leaves the overlay text on the image.
			case R.id.close_keyboard:

				editTextlayout.setVisibility(View.GONE);

				InputMethodManager imm = (InputMethodManager) getSystemService(PhotoEffectScreen.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mDrawEditText.getWindowToken(),0);
				break;

			default:
				break;
		}

	}


	/**
	 * The clicked view must carry a tag; its string names the filter to apply.
	 */
	public void onClickEffectButton(View v) {

		handleEffect(v.getTag().toString());

	}

	/**
	 * Applies one named filter to the working image and shows it; isFilterClick lets back, or the
	 * back key, restore the base later. A tag that matches no branch only resets the image.
	 */
	private void handleEffect(String strEffect) {

		isFilterClick = true;

		// Starting from the base on each tap keeps filters from stacking when the user taps
		// several in a row.
		if(isFilter){
			postImage.setImageBitmap(beforeFilterBitmap);
			postImageBitmap = beforeFilterBitmap;
		}

		// Each branch renders postImageBitmap through a fresh GPUImage and stores the output as
		// the new result.
		if (strEffect.equals("Linear"))
		{
			GPUImage mGPUImage = new GPUImage(PhotoEffectScreen.this);
			mGPUImage.setImage(postImageBitmap);
			mGPUImage.setFilter(new IFLomoFilter(getApplicationContext()));
			postImageBitmap = mGPUImage.getBitmapWithFilterApplied();
			postImage.setImageBitmap(postImageBitmap);
		} else if (strEffect.equals("None"))
		{

			GPUImage mGPUImage = new GPUImage(PhotoEffectScreen.this);
			mGPUImage.setImage(postImageBitmap);
			// The pass-through vertex and fragment shaders give an unfiltered render of the base.
			mGPUImage.setFilter(new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, GPUImageFilter.NO_FILTER_FRAGMENT_SHADER));
			postImageBitmap = mGPUImage.getBitmapWithFilterApplied();
			postImage.setImageBitmap(postImageBitmap);
		} 
		else if (strEffect.equals("Vignette"))
		{
			// Vignette centred at (0.5, 0.5) in normalised coordinates, black, starting at 0.3 and
			// ending at 0.75.
			PointF centerPoint = new PointF();
			centerPoint.x = 0.5f;
			centerPoint.y = 0.5f;

			GPUImage mGPUImage = new GPUImage(PhotoEffectScreen.this);
			mGPUImage.setImage(postImageBitmap);
			mGPUImage.setFilter(new GPUImageVignetteFilter(centerPoint, new float[] { 0.0f, 0.0f, 0.0f }, 0.3f, 0.75f));
			postImageBitmap = mGPUImage.getBitmapWithFilterApplied();			
			postImage.setImageBitmap(postImageBitmap);
		}

		else if (strEffect.equals("Instant"))
		{
			GPUImage mGPUImage = new GPUImage(PhotoEffectScreen.this);
			mGPUImage.setImage(postImageBitmap);
			mGPUImage.setFilter(new IFEarlybirdFilter(getApplicationContext()));
			postImageBitmap = mGPUImage.getBitmapWithFilterApplied();			
			postImage.setImageBitmap(postImageBitmap);
		}

		else if (strEffect.equals("Process"))
		{
			GPUImage mGPUImage = new GPUImage(PhotoEffectScreen.this);
			mGPUImage.setImage(postImageBitmap);
			// Red channel at range(50, 0, 1) = 0.5, green and blue left at 1.0.
			mGPUImage.setFilter(new GPUImageRGBFilter(range(50, 0.0f, 1.0f),1.0f,1.0f));
			postImageBitmap = mGPUImage.getBitmapWithFilterApplied();			
			postImage.setImageBitmap(postImageBitmap);
		}

		else if (strEffect.equals("Transfer"))
		{
			GPUImage mGPUImage = new GPUImage(PhotoEffectScreen.this);
			mGPUImage.setImage(postImageBitmap);
			mGPUImage.setFilter(new IFHefeFilter(getApplicationContext()));
			postImageBitmap = mGPUImage.getBitmapWithFilterApplied();			
			postImage.setImageBitmap(postImageBitmap);
		}

		else if (strEffect.equals("Sepia"))
		{
			GPUImage mGPUImage = new GPUImage(PhotoEffectScreen.this);
			mGPUImage.setImage(postImageBitmap);
			mGPUImage.setFilter(new GPUImageSepiaFilter());
			postImageBitmap = mGPUImage.getBitmapWithFilterApplied();			
			postImage.setImageBitmap(postImageBitmap);
		}

		else if (strEffect.equals("Chrome"))
		{
			GPUImage mGPUImage = new GPUImage(PhotoEffectScreen.this);
			mGPUImage.setImage(postImageBitmap);
			mGPUImage.setFilter(new IFXprollFilter(getApplicationContext()));
			postImageBitmap = mGPUImage.getBitmapWithFilterApplied();			
			postImage.setImageBitmap(postImageBitmap);
		}

		else if (strEffect.equals("Fade"))
		{
			GPUImage mGPUImage = new GPUImage(PhotoEffectScreen.this);
			mGPUImage.setImage(postImageBitmap);
			mGPUImage.setFilter(new IFBrannanFilter(getApplicationContext()));
			postImageBitmap = mGPUImage.getBitmapWithFilterApplied();			
			postImage.setImageBitmap(postImageBitmap);
		}

		else if (strEffect.equals("Cureve"))
		{

			// The curve points are read from the raw resource tone_cuver_sample.
			GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
			toneCurveFilter.setFromCurveFileInputStream(PhotoEffectScreen.this.getResources().openRawResource(R.raw.tone_cuver_sample));

			GPUImage mGPUImage = new GPUImage(PhotoEffectScreen.this);
			mGPUImage.setImage(postImageBitmap);
			mGPUImage.setFilter(toneCurveFilter);
			postImageBitmap = mGPUImage.getBitmapWithFilterApplied();			
			postImage.setImageBitmap(postImageBitmap);
		}

		else if (strEffect.equals("Tonal"))
		{
			GPUImage mGPUImage = new GPUImage(PhotoEffectScreen.this);
			mGPUImage.setImage(postImageBitmap);
			// range(0, 0, 2) = 0, so saturation drops to zero.
			mGPUImage.setFilter(new GPUImageSaturationFilter(range(0, 0.0f, 2.0f)));
			postImageBitmap = mGPUImage.getBitmapWithFilterApplied();			
			postImage.setImageBitmap(postImageBitmap);
		}

		else if (strEffect.equals("Noir"))
		{
			GPUImage mGPUImage = new GPUImage(PhotoEffectScreen.this);
			mGPUImage.setImage(postImageBitmap);
			mGPUImage.setFilter(new IFInkwellFilter(getApplicationContext()));
			postImageBitmap = mGPUImage.getBitmapWithFilterApplied();			
			postImage.setImageBitmap(postImageBitmap);
		}

		else if (strEffect.equals("Mono"))
		{
			GPUImage mGPUImage = new GPUImage(PhotoEffectScreen.this);
			mGPUImage.setImage(postImageBitmap);
			// Intensity range(50, 0, 1) = 0.5, with the given RGBA tint.
			mGPUImage.setFilter(new GPUImageMonochromeFilter(range(50, 0.0f, 1.0f),new float[]{0.6f, 0.45f, 0.3f, 1.0f}));
			postImageBitmap = mGPUImage.getBitmapWithFilterApplied();			
			postImage.setImageBitmap(postImageBitmap);
		}
		else if (strEffect.equals("Invert"))
		{
			GPUImage mGPUImage = new GPUImage(PhotoEffectScreen.this);
			mGPUImage.setImage(postImageBitmap);
			mGPUImage.setFilter(new GPUImageColorInvertFilter());
			postImageBitmap = mGPUImage.getBitmapWithFilterApplied();			
			postImage.setImageBitmap(postImageBitmap);
		}
	}
	/**
	 * Renders 13 filter tiles from beforeFilterBitmap. Each tile uses the same filter and
	 * parameters as the matching handleEffect branch, so it previews what tapping it does; the
	 * None tile is filled when the strip opens instead.
	 */
	private class ApplyFilter extends AsyncTask<Void, Void, Boolean> {

		private Bitmap bmpLinear,bmpInvert, bmpMono, bmpnoir, bmpTonal, bmpCurve, bmpFade, bmpChrome, bmpSepia, bmpTransfer, bmpProcess, bmpInstant, bmpVignette;

		/**
		 * Runs on a background thread. It only reads beforeFilterBitmap and calls
		 * getResizedBitmap; no views are touched until onPostExecute.
		 */
		protected Boolean doInBackground(Void... params) {

			GPUImage lomogpuImage = new GPUImage(PhotoEffectScreen.this);
			lomogpuImage.setImage(beforeFilterBitmap);
			lomogpuImage.setFilter(new IFLomoFilter(getApplicationContext()));
			bmpLinear = getResizedBitmap(lomogpuImage.getBitmapWithFilterApplied());		

			PointF centerPoint = new PointF();
			centerPoint.x = 0.5f;
			centerPoint.y = 0.5f;

			GPUImage gpuImageVignete = new GPUImage(PhotoEffectScreen.this);
			gpuImageVignete.setImage(beforeFilterBitmap);
			gpuImageVignete.setFilter(new GPUImageVignetteFilter(centerPoint, new float[] { 0.0f, 0.0f, 0.0f }, 0.3f, 0.75f));
			bmpVignette = getResizedBitmap(gpuImageVignete.getBitmapWithFilterApplied());

			GPUImage gpuImaginstante = new GPUImage(PhotoEffectScreen.this);
			gpuImaginstante.setImage(beforeFilterBitmap);
			gpuImaginstante.setFilter(new IFEarlybirdFilter(getApplicationContext()));
			bmpInstant = getResizedBitmap(gpuImaginstante.getBitmapWithFilterApplied());

			GPUImage gpuImageprocess = new GPUImage(PhotoEffectScreen.this);
			gpuImageprocess.setImage(beforeFilterBitmap);
			gpuImageprocess.setFilter(new GPUImageRGBFilter(range(50, 0.0f, 1.0f),1.0f,1.0f));
			bmpProcess = getResizedBitmap(gpuImageprocess.getBitmapWithFilterApplied());

			GPUImage gpuImagetransfer = new GPUImage(PhotoEffectScreen.this);
			gpuImagetransfer.setImage(beforeFilterBitmap);
			gpuImagetransfer.setFilter(new IFHefeFilter(getApplicationContext()));
			bmpTransfer = getResizedBitmap(gpuImagetransfer.getBitmapWithFilterApplied());

			GPUImage gpuImagesepia = new GPUImage(PhotoEffectScreen.this);
			gpuImagesepia.setImage(beforeFilterBitmap);
			gpuImagesepia.setFilter(new GPUImageSepiaFilter());
			bmpSepia = getResizedBitmap(gpuImagesepia.getBitmapWithFilterApplied());

			GPUImage gpuImagechrome = new GPUImage(PhotoEffectScreen.this);
			gpuImagechrome.setImage(beforeFilterBitmap);
			gpuImagechrome.setFilter(new IFXprollFilter(getApplicationContext()));
			bmpChrome = getResizedBitmap(gpuImagechrome.getBitmapWithFilterApplied());


			GPUImage gpuImagefade = new GPUImage(PhotoEffectScreen.this);
			gpuImagefade.setImage(beforeFilterBitmap);
			gpuImagefade.setFilter(new IFBrannanFilter(getApplicationContext()));
			bmpFade = getResizedBitmap(gpuImagefade.getBitmapWithFilterApplied());

			GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
			toneCurveFilter.setFromCurveFileInputStream(PhotoEffectScreen.this.getResources().openRawResource(R.raw.tone_cuver_sample));
			GPUImage gpuImagecurve = new GPUImage(PhotoEffectScreen.this);
			gpuImagecurve.setImage(beforeFilterBitmap);
			gpuImagecurve.setFilter(toneCurveFilter);		
			bmpCurve = getResizedBitmap(gpuImagecurve.getBitmapWithFilterApplied());

			GPUImage gpuImagetonal = new GPUImage(PhotoEffectScreen.this);
			gpuImagetonal.setImage(beforeFilterBitmap);
			gpuImagetonal.setFilter(new GPUImageSaturationFilter(range(0, 0.0f, 2.0f)));
			bmpTonal = getResizedBitmap(gpuImagetonal.getBitmapWithFilterApplied());

			GPUImage gpuImagenoir = new GPUImage(PhotoEffectScreen.this);
			gpuImagenoir.setImage(beforeFilterBitmap);
			gpuImagenoir.setFilter(new IFInkwellFilter(getApplicationContext()));
			bmpnoir = getResizedBitmap(gpuImagenoir.getBitmapWithFilterApplied());

			GPUImage gpuImagemono = new GPUImage(PhotoEffectScreen.this);
			gpuImagemono.setImage(beforeFilterBitmap);
			gpuImagemono.setFilter(new GPUImageMonochromeFilter(range(50, 0.0f, 1.0f),new float[]{0.6f, 0.45f, 0.3f, 1.0f}));
			bmpMono = getResizedBitmap(gpuImagemono.getBitmapWithFilterApplied());

			GPUImage gpuImageinvert = new GPUImage(PhotoEffectScreen.this);
			gpuImageinvert.setImage(beforeFilterBitmap);
			gpuImageinvert.setFilter(new GPUImageColorInvertFilter());
			bmpInvert = getResizedBitmap(gpuImageinvert.getBitmapWithFilterApplied());

			return null;

		}

		/**
		 * Runs on the main thread, where the tiles can be updated.
		 */
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			imgFilterLinear.setImageBitmap(bmpLinear);		
			imgFilterVignette.setImageBitmap(bmpVignette);		
			imgFilterInstant.setImageBitmap(bmpInstant);
			imgFilterProcess.setImageBitmap(bmpProcess);
			imgFilterTransfer.setImageBitmap(bmpTransfer);
			imgFilterSepia.setImageBitmap(bmpSepia);
			imgFilterChrome.setImageBitmap(bmpChrome);
			imgFilterCurve.setImageBitmap(bmpCurve);
			imgFilterFade.setImageBitmap(bmpFade);
			imgFilterInvert.setImageBitmap(bmpInvert);
			imgFilterMono.setImageBitmap(bmpMono);
			imgFilterNoir.setImageBitmap(bmpnoir);
			imgFilterTonal.setImageBitmap(bmpTonal);


		}
	}
	/**
	 * The tag names the crop ratio to apply.
	 */
	public void onClickCropButton(View v) {

		CropEffect(v.getTag().toString());
	}
	/**
	 * The custom tag frees the crop frame; the other tags lock it to their ratio. three_two is
	 * given as 6:4, the same 1.5 ratio. An unknown tag changes nothing.
	 */
	private void CropEffect(String strCropEffect) {

		if(strCropEffect.equals("custom")){


			cropImage.setFixedAspectRatio(false);
			cropImage.setAspectRatio(10, 10);

		}else if(strCropEffect.equals("square")){

			cropImage.setFixedAspectRatio(true);
			cropImage.setAspectRatio(1, 1);

		}else if(strCropEffect.equals("three_two")){

			cropImage.setFixedAspectRatio(true);
			cropImage.setAspectRatio(6, 4);

		}else if(strCropEffect.equals("foure_three")){

			cropImage.setFixedAspectRatio(true);
			cropImage.setAspectRatio(4, 3);

		}else if(strCropEffect.equals("sixteen_nine")){

			cropImage.setFixedAspectRatio(true);
			cropImage.setAspectRatio(16, 9);

		}
	}

	/**
	 * Writes postImageBitmap as a JPEG at quality 80 to a fixed file name, replacing any earlier
	 * save. It then returns the path and the bitmap through the statics with the success code. A
	 * file that cannot be opened leaves the screen open with a message instead.
	 */
	private void saveImage(){

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		postImageBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytes);

		File mediaStorageDir, f ;
		FileOutputStream fo = null;
		String fileName="postcropimage.jpg";      
		mediaStorageDir = new File(
				Environment.getExternalStorageDirectory(), "TelbeTo/CropImages/");

		f = new File(mediaStorageDir, fileName);
		try {
			// A failed createNewFile is only logged; opening the stream below decides whether the
			// save goes ahead.
			f.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			fo = new FileOutputStream(f);

		} catch (FileNotFoundException e1) {
			// Nothing is saved, so the screen stays open with the edit and says so.
			e1.printStackTrace();
			Toast.makeText(this, "The photo could not be saved", Toast.LENGTH_SHORT).show();
			return;
		}

		try {
			fo.write(bytes.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fo.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The Uri round trip gives back the path string stored in mImagePath.
		Uri  mimageuri = getImageUri(mediaStorageDir + File.separator + fileName);
		mImagePath = mimageuri.getPath();
		// Assignment shares the working bitmap with the caller rather than copying it.
		editBitmap = postImageBitmap;
		setResult(REQUEST_CODE_EFFECTIMAGESUCCESS);
		finish();
	}
	/**
	 * Blurs with RenderScript's Gaussian intrinsic: one allocation wraps the input bitmap and
	 * another the output bitmap, and the output is copied back and returned. blurRadius must be
	 * above 0 and at most 25 for the intrinsic.
	 */
	public Bitmap blur(Context context, Bitmap image, float blurRadius) {
		int width = 0;
		int height = 0;

		width = image.getWidth();
		height = image.getHeight();

		Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height, false);
		Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);	
		RenderScript rs = RenderScript.create(context);
		ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
		Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
		Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
		theIntrinsic.setRadius(blurRadius);
		theIntrinsic.setInput(tmpIn);
		theIntrinsic.forEach(tmpOut);
		tmpOut.copyTo(outputBitmap);
		return outputBitmap;
	}

	/**
	 * Sizes a crop-ratio tile by density and ratio name. ldpi and mdpi share one table, and hdpi,
	 * xhdpi and xxhdpi another; for example, sixteen_nine on hdpi gives 70x40. The width and
	 * height scales are applied separately, as in getResizedBitmap.
	 */
	public Bitmap getCropResizedBitmap(Bitmap bm,String str) {

		int width = bm.getWidth();
		int height = bm.getHeight();

		int newWidth = 0;
		int newHeight = 0;

		if (Constant.deviceType.equals("ldpi")) {

			if(str.equals("custom")){
				newWidth = 45;
				newHeight = 45;
			}else if(str.equals("square")){
				newWidth = 40;
				newHeight = 40;
			}else if(str.equals("foure_three")){
				newWidth = 40;
				newHeight = 30;
			}else if(str.equals("three_two")){
				newWidth = 40;
				newHeight = 20;
			}else if(str.equals("sixteen_nine")){
				newWidth = 40;
				newHeight = 20;
			}

		} else if (Constant.deviceType.equals("mdpi")) {

			if(str.equals("custom")){
				newWidth = 45;
				newHeight = 45;
			}else if(str.equals("square")){
				newWidth = 40;
				newHeight = 40;
			}else if(str.equals("foure_three")){
				newWidth = 40;
				newHeight = 30;
			}else if(str.equals("three_two")){
				newWidth = 40;
				newHeight = 20;
			}else if(str.equals("sixteen_nine")){
				newWidth = 40;
				newHeight = 20;
			}

		} else if (Constant.deviceType.equals("hdpi")) {

			if(str.equals("custom")){
				newWidth = 75;
				newHeight = 75;
			}else if(str.equals("square")){
				newWidth = 70;
				newHeight = 70;
			}else if(str.equals("foure_three")){
				newWidth = 70;
				newHeight = 60;
			}else if(str.equals("three_two")){
				newWidth = 70;
				newHeight = 50;
			}else if(str.equals("sixteen_nine")){
				newWidth = 70;
				newHeight = 40;
			}

		} else if (Constant.deviceType.equals("xhdpi")) {

			if(str.equals("custom")){
				newWidth = 75;
				newHeight = 75;
			}else if(str.equals("square")){
				newWidth = 70;
				newHeight = 70;
			}else if(str.equals("foure_three")){
				newWidth = 70;
				newHeight = 60;
			}else if(str.equals("three_two")){
				newWidth = 70;
				newHeight = 50;
			}else if(str.equals("sixteen_nine")){
				newWidth = 70;
				newHeight = 40;
			}

		} else if (Constant.deviceType.equals("xxhdpi")) {

			if(str.equals("custom")){
				newWidth = 75;
				newHeight = 75;
			}else if(str.equals("square")){
				newWidth = 70;
				newHeight = 70;
			}else if(str.equals("foure_three")){
				newWidth = 70;
				newHeight = 60;
			}else if(str.equals("three_two")){
				newWidth = 70;
				newHeight = 50;
			}else if(str.equals("sixteen_nine")){
				newWidth = 70;
				newHeight = 40;
			}

		}

		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		// CREATE A MATRIX FOR THE MANIPULATION

		Matrix matrix = new Matrix();

		// RESIZE THE BIT MAP

		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP

		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, true);

		return resizedBitmap;

	}

	/**
	 * The view must already be laid out, because a width or height of zero makes createBitmap
	 * throw. Its background, or plain white if it has none, is painted first, then the view draws
	 * its own content on top.
	 */
	public static Bitmap getBitmapFromView(View view) {
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888); 
		Canvas canvas = new Canvas(returnedBitmap);
		Drawable bgDrawable =view.getBackground();
		if (bgDrawable!=null) 
		bgDrawable.draw(canvas);
		else 
		canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		return returnedBitmap;
		}

	public void onClickTextDrawButton(View v) {

		DrawTextEffect(v.getTag().toString());
	}

	/**
	 * Handles the text toolbar buttons by tag: newText, text and color. Any other tag does
	 * nothing.
	 */
	private void DrawTextEffect(String strDrawEffect) {

		// Captures the frame as the new base and result, then shows the overlay again with empty
		// input, the TEXT placeholder and the keyboard.
		if (strDrawEffect.equals("newText")) {

			pinchTextView.setBackgroundResource(0);

			imgTextCancel.setVisibility(View.GONE);

			editTextlayout.setVisibility(View.GONE);

			textDrawLayout=(FrameLayout)findViewById(R.id.textdraw_layout);

			postImageBitmap=getBitmapFromView(getWindow().findViewById(R.id.textdraw_layout));
			postImage.setImageBitmap(postImageBitmap);
			beforeFilterBitmap =postImageBitmap;

			movableTextLayout.setVisibility(View.VISIBLE);

			pinchLayout.setVisibility(View.VISIBLE);

			editTextlayout.setVisibility(View.VISIBLE);

			mDrawEditText.setText("");

			mDrawEditText.setHint("Enter text here");

			pinchTextView.setText("TEXT");

			InputMethodManager imm = (InputMethodManager) getSystemService(PhotoEffectScreen.INPUT_METHOD_SERVICE);
			imm.showSoftInput(mDrawEditText, 0);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		}else if (strDrawEffect.equals("text")) {

			// Edits the existing overlay: the input field is refilled from the text now shown on
			// the image.
			movableTextLayout.setVisibility(View.VISIBLE);

			pinchLayout.setVisibility(View.VISIBLE);

			editTextlayout.setVisibility(View.VISIBLE);

			mDrawEditText.setText(pinchTextView.getText().toString());

			InputMethodManager imm = (InputMethodManager) getSystemService(PhotoEffectScreen.INPUT_METHOD_SERVICE);
			imm.showSoftInput(mDrawEditText, 0);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		}else if(strDrawEffect.equals("color")){

			// The flag is set before menuUp starts so that its end listener hides the text toolbar
			// under the palette.
			isColorMenu = true;
			colorToolboxlayout.setVisibility(View.VISIBLE);
			colorToolboxlayout.startAnimation(menuUp);
		}
	}

	public void onClickColorButton(View v){
 
		ColorEffect(v.getTag().toString());
	}

	/**
	 * Applies the tagged color to both the input field and the overlay text and shows it in the
	 * swatch. An unknown tag changes nothing.
	 */
	private void ColorEffect(String strColor) {

		if(strColor.equals("White")){

			mDrawEditText.setTextColor(Color.WHITE);

			pinchTextView.setTextColor(Color.WHITE);
			
			selectedColorView.setBackgroundResource(R.drawable.whitecolor_circle);
			
		}else if(strColor.equals("Red")){

			mDrawEditText.setTextColor(Color.RED);

			pinchTextView.setTextColor(Color.RED);
			
			selectedColorView.setBackgroundResource(R.drawable.red_color);
			

		}else if(strColor.equals("Orange")){

			mDrawEditText.setTextColor(Color.parseColor("#ED7807"));

			pinchTextView.setTextColor(Color.parseColor("#ED7807"));
			
			selectedColorView.setBackgroundResource(R.drawable.orange_color);

		}else if(strColor.equals("yellow")){

			mDrawEditText.setTextColor(Color.parseColor("#FEF102"));

			pinchTextView.setTextColor(Color.parseColor("#FEF102"));
			
			selectedColorView.setBackgroundResource(R.drawable.yellow_color);
			

		}else if(strColor.equals("light_green")){

			mDrawEditText.setTextColor(Color.parseColor("#006600"));

			pinchTextView.setTextColor(Color.parseColor("#006600"));
			
			selectedColorView.setBackgroundResource(R.drawable.light_green);


		}else if(strColor.equals("Green")){

			mDrawEditText.setTextColor(Color.parseColor("#31945D"));

			pinchTextView.setTextColor(Color.parseColor("#31945D"));
			
			selectedColorView.setBackgroundResource(R.drawable.green_color);
			

		}else if(strColor.equals("Dark_Green")){

			mDrawEditText.setTextColor(Color.parseColor("#66FF33"));

			pinchTextView.setTextColor(Color.parseColor("#66FF33"));
			
			selectedColorView.setBackgroundResource(R.drawable.dark_green);


		}else if(strColor.equals("light_Blue")){

			mDrawEditText.setTextColor(Color.parseColor("#85D6FF"));

			pinchTextView.setTextColor(Color.parseColor("#85D6FF"));
			
			selectedColorView.setBackgroundResource(R.drawable.light_blue);
			

		}else if(strColor.equals("Blue")){

			mDrawEditText.setTextColor(Color.parseColor("#000099"));

			pinchTextView.setTextColor(Color.parseColor("#000099"));
			
			selectedColorView.setBackgroundResource(R.drawable.blue);
			

		}else if(strColor.equals("dark_blue")){

			mDrawEditText.setTextColor(Color.parseColor("#0066FF"));

			pinchTextView.setTextColor(Color.parseColor("#0066FF"));
			
			selectedColorView.setBackgroundResource(R.drawable.dark_blue);
			

		}else if(strColor.equals("purpale")){

			mDrawEditText.setTextColor(Color.parseColor("#990099"));

			pinchTextView.setTextColor(Color.parseColor("#990099"));
			
			selectedColorView.setBackgroundResource(R.drawable.purpale_color);

		}else if(strColor.equals("pink")){

			mDrawEditText.setTextColor(Color.parseColor("#FFC0CB"));

			pinchTextView.setTextColor(Color.parseColor("#FFC0CB"));
			
			selectedColorView.setBackgroundResource(R.drawable.pink_color);
			

		}else if(strColor.equals("Light_Pink")){

			mDrawEditText.setTextColor(Color.parseColor("#ffb6c1"));

			pinchTextView.setTextColor(Color.parseColor("#ffb6c1"));
			
			selectedColorView.setBackgroundResource(R.drawable.light_pink);
			

		}else if(strColor.equals("Coffe")){

			mDrawEditText.setTextColor(Color.parseColor("#5C2E00"));

			pinchTextView.setTextColor(Color.parseColor("#5C2E00"));
			
			selectedColorView.setBackgroundResource(R.drawable.coffe_color);

		}else if(strColor.equals("Grey")){

			mDrawEditText.setTextColor(Color.parseColor("#d3d3d3"));

			pinchTextView.setTextColor(Color.parseColor("#d3d3d3"));
			
			selectedColorView.setBackgroundResource(R.drawable.grey_color);

		}else if(strColor.equals("Dark_Gray")){

			mDrawEditText.setTextColor(Color.parseColor("#a9a9a9"));

			pinchTextView.setTextColor(Color.parseColor("#a9a9a9"));
			
			selectedColorView.setBackgroundResource(R.drawable.dark_grey);

		}
	} 

	/**
	 * System back key: cancels the open tool, tested in the order filter, text, crop, adjust,
	 * blur. With no tool open, the default back handling runs.
	 */
	@Override
	    public void onBackPressed() {

	        if(isFilter) {
	            txtHeader.setText("Edit");
	            btnBack.setVisibility(View.VISIBLE);
				txtBack.setText("Saved Photos");
	            btnAdd.setVisibility(View.VISIBLE);
	            btnOk.setVisibility(View.GONE);
	            isFilter = false;
	            filterToolLayout.startAnimation(menuDown);
				if (isFilterClick) {
					isFilterClick = false;
					postImage.setImageBitmap(beforeFilterBitmap);
					postImageBitmap = beforeFilterBitmap;
				}
	        }
	        else if(isText){
	        	if(isColorMenu){
	        		txtHeader.setText("Text");
	        		colorToolboxlayout.startAnimation(menuDown);
	        	}else{
	        		txtHeader.setText("Edit");
		            btnBack.setVisibility(View.VISIBLE);
					txtBack.setText("Saved Photos");
		            btnAdd.setVisibility(View.VISIBLE);
		            btnOk.setVisibility(View.GONE);
					movableTextLayout.setVisibility(View.GONE);
		            isText = false;
		            textDrawToollayout.startAnimation(menuDown);
		            textDrawLayout.setVisibility(View.GONE);
		            textDrawImage.setVisibility(View.GONE);
		        	postImage.setVisibility(View.VISIBLE);
		        	postImage.setImageBitmap(beforeFilterBitmap);
	        	}
	        	
	        }
	        else if(isCrop){
	            txtHeader.setText("Edit");
	            btnBack.setVisibility(View.VISIBLE);
				txtBack.setText("Saved Photos");
	            btnAdd.setVisibility(View.VISIBLE);
	            btnOk.setVisibility(View.GONE);
	            isCrop = false;
	            cropToollayout.startAnimation(menuDown);
	        }
	        
	        else if(isAdjust){
	            txtHeader.setText("Edit");
	            btnBack.setVisibility(View.VISIBLE);
				txtBack.setText("Saved Photos");
	            btnAdd.setVisibility(View.VISIBLE);
	            btnOk.setVisibility(View.GONE);
	            brightnesSeekBar.setVisibility(View.GONE);
				contrastSeekBar.setVisibility(View.GONE);
				brightseekLayout.setVisibility(View.GONE);
				contrastseekLayout.setVisibility(View.GONE);
	            postImage.setImageBitmap(beforeFilterBitmap);
	            postImageBitmap = beforeFilterBitmap;
	            mainToolLayout.setVisibility(View.VISIBLE);
	            mainToolLayout.startAnimation(menuUp);
	        }else if(isBlur){
	            txtHeader.setText("Edit");
	            btnBack.setVisibility(View.VISIBLE);
				txtBack.setText("Saved Photos");
	            btnAdd.setVisibility(View.VISIBLE);
	            btnOk.setVisibility(View.GONE);
	    		txtHeader.setText("Edit");
	            btnBack.setVisibility(View.VISIBLE);
				txtBack.setText("Saved Photos");
				blurSeekBar.setVisibility(View.GONE);
				mainToolLayout.setVisibility(View.VISIBLE);
	            mainToolLayout.startAnimation(menuUp);
				postImage.setImageBitmap(beforeFilterBitmap);         
	        }else{
	        	super.onBackPressed();
	        }
	    }

}
