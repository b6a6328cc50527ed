/*
 * Static UI helpers used across the app: alert dialogs titled with the app name, toasts, a shared
 * typeface loaded once from assets, a Picasso builder, and bitmap helpers for rotating, scaling
 * and saving images. Overloads that take resource ids only look up the strings and hand them to
 * the string versions. The Picasso transformation writes each image to a temporary file on
 * external storage, reads its EXIF orientation back, rotates the bitmap to match and then deletes
 * the file.
 */
package com.taltarel.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.taltarel.cafein.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Pattern;

public class UIUtil {

	private static final String TAG = UIUtil.class.getSimpleName();
	
	/**
	 * 
	 * alert dialog 
	 * confirm(back ground click 불가 ) 
	 * callback listener 처리
	 * 사용 방법 
	 * UIUtil.showAlertDialogPositiveNegative(this, contents, positive_title, positive_listener, negative_title, negative_listener);
	 * 
	 */
	public static void showAlertDialogPositiveNegative(Activity activity, String msg, String positiveTitle, DialogInterface.OnClickListener positiveListener, String negativeTitle, DialogInterface.OnClickListener negativeListener ){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		String name = activity.getResources().getString(R.string.app_name);
		
		builder.setTitle(name);
		// Because the dialog cannot be cancelled, the back key and taps outside are ignored, and
		// the user must choose one of the two buttons.
		builder.setCancelable(false);
		builder.setMessage(msg);
		builder.setPositiveButton(positiveTitle, positiveListener);
		builder.setNegativeButton(negativeTitle, negativeListener);
		builder.show();
	}
	
	/**
	 * Resolves all three strings before delegating, so an unknown id throws before any dialog
	 * appears.
	 */
	public static void showAlertDialogPositiveNegative(Activity activity, int msg_res_id, int positive_title_res_id, DialogInterface.OnClickListener positiveListener, int negative_title_res_id, DialogInterface.OnClickListener negativeListener ){
		String msg = activity.getResources().getString(msg_res_id);
		String positiveTitle = activity.getResources().getString(positive_title_res_id);
		String negativeTitle = activity.getResources().getString(negative_title_res_id);
		
		showAlertDialogPositiveNegative(activity, msg, positiveTitle, positiveListener, negativeTitle, negativeListener);
	}

	/**
	 * 
	 * alert dialog
	 * neutral(confirm) 버튼
	 * listener 없음
	 * 사용 방법 
	 * UIUtil.showAlertDialog(this, contents);
	 * 
	 */
	public static void showAlertDialog(Activity activity, String msg ){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		String name = activity.getResources().getString(R.string.app_name);
		
		String btnConfirm = activity.getResources().getString(R.string.BTN_CONFIRM);
		builder.setTitle(name);
		builder.setMessage(msg);
		// A null listener still lets the button dismiss the dialog.
		builder.setNeutralButton( btnConfirm, null);
		builder.show();
	}
	
	/**
	 * Forwards to the string form that takes a listener, unlike the one-argument resource overload
	 * below, which shows a dialog with no listener.
	 */
	public static void showAlertDialog(Activity activity, int msg_res_id, DialogInterface.OnClickListener neutralListener ){
		String msg = activity.getResources().getString(msg_res_id);
		showAlertDialog(activity, msg, neutralListener);
	}
	/**
	 * 
	 * alert dialog
	 * neutral(confirm) listener
	 * 
	 */
	public static void showAlertDialog(Activity activity, String msg , DialogInterface.OnClickListener neutralListener){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		String name = activity.getResources().getString(R.string.app_name);
		
		String btnConfirm = activity.getResources().getString(R.string.BTN_CONFIRM);
		builder.setTitle(name);
		builder.setMessage(msg);
		builder.setNeutralButton( btnConfirm, neutralListener);
		builder.show();
	}
	
	public static void showAlertDialog(Activity activity, int msg_res_id){
		String msg = activity.getResources().getString(msg_res_id);
		showAlertDialog(activity, msg);
	}

	/**
	 * Accepts 1 to 10 characters, each a Hangul syllable in U+AC00 to U+D7A3, an ASCII letter or a
	 * digit. For example, abc12 passes, ab c fails on the space, and an 11-character name fails on
	 * length.
	 */
	public static boolean checkFormValid(String input) {
		boolean result = Pattern.matches("[\\uAC00-\\uD7A3a-zA-Z0-9]{1,10}", input);
		if(input.length() > 0 && result) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Shared by setGlobalFont, getTypeface and setFont. Whichever runs first loads the asset, and
	 * later calls reuse it regardless of the activity they pass.
	 */
	public static Typeface mTypeface = null;


	/**
	 * Walks the view tree depth first, sets the typeface on every TextView, including subclasses
	 * such as Button and EditText, and recurses into nested groups.
	 */
	public static void setGlobalFont(Activity activity, ViewGroup root){

		if(mTypeface == null) {
			mTypeface = Typeface.createFromAsset(activity.getAssets(), "font/KOPUBDOTUMLIGHT.mp3");
		}
		
		for(int i = 0; i < root.getChildCount(); i++){

			View child = root.getChildAt(i);  

			if(child instanceof TextView){

				((TextView)child).setTypeface(mTypeface);

			}else if(child instanceof ViewGroup){

				setGlobalFont(activity, (ViewGroup)child);

			}

		}

	}
	
	public static Typeface getTypeface(Activity activity) {
		if(mTypeface == null) {
			mTypeface = Typeface.createFromAsset(activity.getAssets(), "font/KOPUBDOTUMLIGHT.mp3");
		}
		
		return mTypeface;
	}

	public static void setFont(Activity activity, TextView textView){

		if(mTypeface == null) {
			mTypeface = Typeface.createFromAsset(activity.getAssets(), "font/KOPUBDOTUMLIGHT.mp3");
		}

		// A null view is skipped, but the typeface is still loaded.
		if(textView != null) {
			textView.setTypeface(mTypeface);
		}
	}
	
	/**
	 * show toast with activity, string(msg)
	 * @param activity
	 * @param msg
	 */
	public static void showToast(Activity activity, String msg){
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}
	
	public static void showToast(Activity activity, int res_str_id){
		String msg = activity.getResources().getString(res_str_id);
		showToast(activity, msg);
	}
	
	/**
	 * Unlike the other helpers, this is an instance method, so it needs a UIUtil object.
	 */
	public void setTitleActionbar(SherlockFragmentActivity activity, int str_res_id) {
		activity.getSupportActionBar().setTitle(activity.getResources().getString(str_res_id));
	}
	
	/**
	 * Builds a new Picasso instance on every call; image load failures are only printed.
	 */
	public static Picasso getPicasso(Activity activity) {
		Picasso.Builder builder = new Picasso.Builder(activity);
	    builder.listener(new Picasso.Listener() {
	    	@Override
	    	public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {
	    		e.printStackTrace();
	    	}
	    });
	    

	    Picasso picasso = builder.build();
	    picasso.setDebugging(false);
	    
	    return picasso;
	}
	
	public static Transformation getTransformation(final Context context) {
		return new Transformation() {
		    @Override
		    public Bitmap transform(Bitmap image) {
		    	
		    	Log.d(TAG, "TRANSFORM CALLED");
		    	// A millisecond timestamp names the temp file, so calls made in different
		    	// milliseconds write different files.
		    	String imageTitle = System.currentTimeMillis() + ".jpg";
		    	Uri uri = UIUtil.getTempUri(imageTitle);
		    	// With no external storage there is no file to write, and the image stays as it is.
		    	if (uri == null) {
		    		return image;
		    	}
		    	Log.d(TAG, uri.getPath());
		    	FileOutputStream out;
				try {
					// The bitmap goes to disk because ExifInterface reads its tags from a file
					// path. A write failure is only logged, and the EXIF read below then runs
					// against whatever the file holds.
					out = new FileOutputStream(uri.getPath());
					image.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();
				} catch (IOException e) {
					Log.d(TAG, "TRANSFORM FileNotFoundException");
					e.printStackTrace();
				}
		    	
		    	int exifDegree = 0;
		    	try {
		    		ExifInterface exif = new ExifInterface(uri.getPath());
		    		int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
		    		// Maps the tag to 0, 90, 180 or 270; rotate leaves the bitmap untouched at 0.
		    		exifDegree = UIUtil.exifOrientationToDegrees(exifOrientation);
		    		Log.d(TAG, "exifDegree = "+Integer.toString(exifDegree));
		    		image = UIUtil.rotate(image, exifDegree);
		    		
		    	} catch(IOException e) {
		    		Log.d(TAG, "TRANSFORM IOException");
		    		e.printStackTrace();
		    	}
		    	// The file was only written to read its orientation.
		    	new File(uri.getPath()).delete();
		    	
		        return image;
		    }

		    @Override
		    public String key() {
		        return null;
		    }
		};
	}
	/**
	 * Only the three pure rotation tags are mapped, so ORIENTATION_ROTATE_90 gives 90. Flipped or
	 * transposed orientations and unknown values give 0.
	 */
	public static int exifOrientationToDegrees(int exifOrientation) {
		if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}
	
	/**
	 * Rotates about the centre, so a 400x300 bitmap turned 90 degrees comes out 300x400. When a
	 * new bitmap is made, the input is recycled and must not be used again. If memory runs out,
	 * the original is returned unrotated.
	 */
	public static Bitmap rotate(Bitmap in, int angle) {
		if(angle == 0) {
			return in;
		}
		
		if(in == null) {
			return in;
		}
	    
	    Matrix mat = new Matrix();
	    mat.setRotate(angle, in.getWidth()/2.0F, in.getHeight()/2.0F);

	    Bitmap out;
		try {
			out = Bitmap.createBitmap(in, 0, 0, in.getWidth(), in.getHeight(), mat, true);
		    if(in != out) {
		        in.recycle();
		        in = out;
		    }
		} catch (OutOfMemoryError o) {
			// do nothing
		}

	    return in;
	}
	
	/**
	    Scale an image to the given width, keeping its aspect ratio.
	*/
	public static Bitmap resizeBitmap(Bitmap in, int width) {
	    // Height follows the source ratio and is truncated: a 400x300 bitmap scaled to width 200
	    // has ratio 0.75 and gets height 150. The input is recycled whenever a different bitmap
	    // comes back.
	    double aspectRatio = in.getHeight() / (double) in.getWidth();

	    int height = (int) (width * aspectRatio);

	    Bitmap out = Bitmap.createScaledBitmap(in, width, height, false);
	    if (out != in) {
	        in.recycle();
	    }

	    return out;
	}
	
	/**
	 * Inserts the bitmap into the MediaStore images collection under the title Title and parses
	 * the location string that insertImage returns into a Uri.
	 */
	public static Uri getImageUri(Context inContext, Bitmap inImage) {
	  ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	  inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
	  String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
	  return Uri.parse(path);
	}

	/**
	 * Returns null when external storage is not mounted, which the transformation checks before
	 * writing.
	 */
	public static Uri getTempUri(String imageTitle) {
		File file = getTempFile(imageTitle);
		return file == null ? null : Uri.fromFile(file);
	}


	private static boolean isSDCARDMOUNTED() {
		String status = Environment.getExternalStorageState();

		if (status.equals(Environment.MEDIA_MOUNTED)) return true;
		return false;
	}

	
	/**
	 * Creates the file in the external storage root. An IOException from createNewFile is only
	 * logged, and the File object is still returned.
	 */
	private static File getTempFile(String imageTitle) {
		File file = null;
		
		if(isSDCARDMOUNTED()) {
			file = new File(Environment.getExternalStorageDirectory(), imageTitle);
			try {
				file.createNewFile();
				Log.d(TAG, file.getPath());
			} catch(IOException e) {
				Log.d(TAG, "getTempFile EXCEPTION");
				e.printStackTrace();
			}	
		}
		
		return file;
	}
}
