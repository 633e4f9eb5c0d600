/*
 * Lets the user crop a square out of an image whose path arrives in the intent extra data. The
 * image is decoded with a sample size based on the display, rotated upright from its EXIF
 * orientation, and shown in imageView. A CropView overlay draws a centered square frame and dims
 * everything around it, while a touch listener drags and pinch-zooms the image by editing matrix.
 * On save, cropBitmap maps the frame back into bitmap pixels using the matrix translation and
 * scale. The result is written as JPEG bytes to a temp file, whose path is returned to the caller.
 */
package com.torvivex.hawa.tools.choiceimage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseActivity;
import com.torvivex.hawa.tools.BitmapUtils;
import com.torvivex.hawa.tools.FileUtils;
import com.torvivex.hawa.tools.ToastUtils;

import java.io.File;
import java.io.IOException;

@SuppressLint("FloatMath")
public class CropImageActivity extends BaseActivity {
	@ViewInject(R.id.img)
	private ImageView imageView;
	@ViewInject(R.id.bt_save)
	private Button saveButton;
	@ViewInject(R.id.btn_cancel)
	private Button cancelButton;

	/**
	 * Holds the decoded, EXIF-rotated image; CropView.onDraw may replace it with a scaled copy,
	 * and cropBitmap cuts from whichever copy is current.
	 */
	private Bitmap bitmap;

	@ViewInject(R.id.cropLayout)
	private LinearLayout cropLayout;
	private View cropView;

	/**
	 * Set by CropView.onDraw and read by cropBitmap and midPoint, so both rely on the overlay
	 * having been drawn at least once.
	 */
	private static int viewWidth;
	private static int viewHeight;
	private int displayHeight, displayWidth;

	private Matrix matrix = new Matrix();
	/**
	 * Refreshed only when a pinch ends, from the matrix's x scale; cropBitmap divides by it to map
	 * view pixels to bitmap pixels.
	 */
	private float scale = 1f;

	private int cropSize;
	private float cropX, cropY;

	private Bitmap cropBitmap() {
		Bitmap bmp = bitmap;
		imageView.setDrawingCacheEnabled(false);

		float[] f = new float[9];
		matrix.getValues(f);
		float translateX = -f[2];
		// Maps the frame's left edge from view to bitmap coordinates by undoing the translation
		// and then the scale. With viewWidth 800, cropSize 400, translation -100 and scale 2,
		// cropX is 50 + 100 = 150, and the cut is 200 pixels wide.
		cropX = translateX / scale + (viewWidth - cropSize) / 2f / scale;
		float translateY = -f[5];
		cropY = translateY / scale + (viewHeight - cropSize) / 2f / scale;
		try {

			// Passing the matrix applies its transform to the cut region as well; a region outside
			// the bitmap throws IllegalArgumentException, which is caught below.
			bmp = Bitmap.createBitmap(bmp, (int) this.cropX, (int) this.cropY, (int) (cropSize / scale), (int) (cropSize / scale), matrix, true);
			return bmp;

		} catch (IllegalArgumentException e) {
			ToastUtils.updateToast("Pastikan area crop tetap di dalam gambar");
			// A null result tells the save handler to stay on this screen.
			return null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		ViewUtils.inject(this);
		initData();
		initListener();
	}
	@Override
	protected void initData() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Read before loadBitmap, which divides the image size by these values.
		displayHeight = wm.getDefaultDisplay().getHeight();
		displayWidth = wm.getDefaultDisplay().getWidth();

		Bundle extras = getIntent().getExtras();
		String filePath = (String) extras.get("data"); 
		loadBitmap(filePath);

		// The overlay is added after the image is loaded because its onDraw reads bitmap.
		cropView = new CropView(this);
		cropLayout.addView(cropView);
	}
	@Override
	protected void initView() {
		
	}
	@Override
	protected void initListener() {
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.bt_save:
					try {
						Bitmap bmp = cropBitmap();
						if (bmp == null) {
							return;
						}
						// JPEG-encoded bytes go to a fixed temp file, so each save overwrites the
						// previous one; the caller gets the file path under data_result with
						// result code 0.
						byte[] bts = BitmapUtils.toJpegBytes(bmp);
						File file = new File(FileUtils.getTempDirectory() + File.separator + "temp.png");
						String str = FileUtils.saveBytesToFile(bts, file.getAbsolutePath().toString()).getAbsolutePath().toString();
						Intent it = new Intent();
						it.putExtra("data_result", str);
						setResult(0, it);
						finish();
					} catch (Exception e) {
						ToastUtils.updateToast("Gagal menyimpan gambar");
					}

					break;
				case R.id.btn_cancel:
					finish();
					break;
				}
			}
		};
		saveButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);

		imageView.setOnTouchListener(new ImageTouchListener());
	}
	private class ImageTouchListener implements View.OnTouchListener {
		private PointF startPoint = new PointF();
		private Matrix savedMatrix = new Matrix();
		private static final int MODE_DRAG = 1;
		private static final int MODE_ZOOM = 2;
		private int mode = 0;
		private float oldDist = 0f;
		private PointF midPoint;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mode = MODE_DRAG;
				// Starts each gesture from the view's current matrix; move events rebuild matrix
				// from this copy plus the total offset since touch-down, rather than adding up
				// per-event deltas.
				savedMatrix.set(imageView.getImageMatrix());
				startPoint.set(event.getX(), event.getY());
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				mode = MODE_ZOOM;
				oldDist = spacing(event);
				// Pointers closer than 10 pixels are skipped so the zoom ratio is never taken
				// against a near-zero distance.
				if (oldDist > 10f) {
					midPoint = midPoint(event);
					savedMatrix.set(imageView.getImageMatrix());
				}
				break;

			case MotionEvent.ACTION_UP:
				mode = 0;
				break;

			case MotionEvent.ACTION_POINTER_UP:
				float[] f = new float[9];
				matrix.getValues(f);
				// f[0] is the matrix's x scale entry; with no rotation applied, it is the overall
				// zoom.
				scale = f[0];
				mode = 0;
				break;

			case MotionEvent.ACTION_MOVE:
				if (mode == MODE_DRAG) {
					float dx = event.getX() - startPoint.x;
					float dy = event.getY() - startPoint.y;
					int[] locations = new int[2];
					imageView.getLocationInWindow(locations);

					matrix.set(savedMatrix);
					matrix.postTranslate(dx, dy);
				} else if (mode == MODE_ZOOM) {
					float newDist = spacing(event);
					if (newDist > 10f) {
						// This local ratio shadows the field and is relative to the distance at
						// pointer-down; fingers moving from 100 to 150 pixels apart give 1.5,
						// applied to the saved matrix.
						float scale = newDist / oldDist;
						matrix.set(savedMatrix);

						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}
				}
				break;
			}

			imageView.setImageMatrix(matrix);
			// Returning true keeps the rest of the gesture's move and up events coming to this
			// listener.
			return true;
		}
	}


	/**
	 * Euclidean distance between the first two pointers, valid only while at least two are down.
	 */
	private static float spacing(MotionEvent event) {
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return (float) Math.sqrt(x * x + y * y);
	}

	private static PointF midPoint(MotionEvent event) {
		// The pivot is the view center taken from the fields CropView sets, not the fingers'
		// midpoint, so zoom stays centered on the crop frame.
		float x = viewWidth / 2;
		float y = viewHeight / 2;
		return new PointF(x, y);
	}

	private void loadBitmap(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int outWidth = opts.outWidth;
		int outHeight = opts.outHeight;

		int scaled = 1;
		// Integer ratios of image height to display width and of image width to display height;
		// the larger one, if at least 1, becomes inSampleSize. A 3000x4000 image on a 1080x1920
		// display gives 3 and 1, so 3, which the decoder rounds down to a power of two.
		int sh = outHeight / displayWidth;
		int sw = outWidth / displayHeight;

		if (sh >= sw && sh >= 1) {
			scaled = sh;
		} else if (sw >= sh && sw >= 1) {
			scaled = sw;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = scaled;
		Bitmap bit = BitmapFactory.decodeFile(path, opts);
		// A file that cannot be decoded shows a toast and closes the screen.
		if (bit == null) {
			ToastUtils.updateToast("Gambar tidak dapat dibuka");
			finish();
			return;
		}
		int degree = readExifRotation(path);
		Matrix mat = new Matrix();
		mat.postRotate(degree); 
		// Bakes the EXIF rotation into the pixels so the view and the crop both see the upright
		// image.
		bit = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), mat, true);

		imageView.setImageBitmap(bit);
		bitmap = bit;
	}

	public static int readExifRotation(String path) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			Log.e("jxf", "orientation" + orientation);
			// Only the three plain rotations map to degrees; mirrored or other values, and a
			// failed read, give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				degree = 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	private class CropView extends View {
		public CropView(Context context) {
			super(context);
		}

		@SuppressLint("DrawAllocation")
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			viewHeight = getHeight();
			viewWidth = getWidth();
			// The frame is a centered square half the view width wide; cropX and cropY are reset
			// here to its view-space corner, and cropBitmap recomputes them in bitmap space.
			cropSize = viewWidth / 2;
			cropX = viewWidth / 2 - cropSize / 2;
			cropY = viewHeight / 2 - cropSize / 2;

			Paint mPaint = new Paint();
			mPaint.setColor(getResources().getColor(R.color.photo_color));
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(2f);
			canvas.drawRect(viewWidth / 2 - cropSize / 2, viewHeight / 2 - cropSize / 2, viewWidth / 2 + cropSize / 2, viewHeight / 2 + cropSize / 2, mPaint);

			Paint modePaint = new Paint();
			modePaint.setColor(Color.BLACK);
			modePaint.setAlpha(100);
			// Four translucent black rectangles dim the areas left of, right of, below and above
			// the frame.
			canvas.drawRect(0, 0, viewWidth / 2 - cropSize / 2, viewHeight, modePaint);
			canvas.drawRect(viewWidth / 2 + cropSize / 2, 0, viewWidth, viewHeight, modePaint);
			canvas.drawRect(viewWidth / 2 - cropSize / 2, viewHeight / 2 + cropSize / 2, viewWidth / 2 + cropSize / 2, viewHeight, modePaint);
			canvas.drawRect(viewWidth / 2 - cropSize / 2, 0, viewWidth / 2 + cropSize / 2, viewHeight / 2 - cropSize / 2, modePaint);

			int lBitmap = bitmap.getHeight();
			int wBitmap = bitmap.getWidth();
			float hScale = (float) viewHeight / lBitmap;
			float wScale = (float) viewWidth / wBitmap;
			// When the bitmap is larger than the view in either dimension, it is scaled by the
			// larger ratio so it matches one view side and overflows the other; an 800x1200 view
			// and a 1600x1600 bitmap give 0.75 and a 1200x1200 result.
			if (hScale < 1 || wScale < 1) {
				Matrix m = new Matrix();
				float value = hScale > wScale ? hScale : wScale;
				m.setScale(value, value);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
			}
			imageView.setImageBitmap(bitmap);
		}
	}
}
