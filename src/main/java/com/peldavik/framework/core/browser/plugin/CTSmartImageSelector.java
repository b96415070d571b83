/*
 * Lets page JavaScript pick an image from the gallery and upload it to a server as a multipart
 * form post, then return the server's reply to a page callback. start stores the target URL, the
 * field name and the callback, then opens the picker. The picked image is re-encoded as a JPEG
 * file, and that file's URI is kept in mPhotoFilePath before upload is called. upload runs a chain
 * of checks and then posts the file on a background thread. The thread carries the WebView's
 * cookies and User-Agent, reports each stage to progressListener, which drives the browser's
 * progress dialog, and stores any cookies the server sets.
 */
package com.peldavik.framework.core.browser.plugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.peldavik.framework.core.browser.Browser;
import com.peldavik.framework.core.browser.clazz.ActivityResult;
import com.peldavik.framework.core.browser.clazz.JavascriptInterface;
import com.peldavik.framework.utils.ImageUtil;
import com.peldavik.framework.utils.ToolUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class CTSmartImageSelector implements JavascriptInterface {
	private static final String INTERFACE_NAME="ImageSelector";
	/**
	 * Static, so it is shared by every instance, and each start call replaces it.
	 */
	protected static String EVENT_ONUPLOADFINISHED = "onImageSelected";
	
	/**
	 * Holds the file URI string of the last JPEG this class wrote. upload refuses any path that is
	 * not exactly equal to it, so only a file produced by the pick or capture flow can be sent.
	 */
	protected String mPhotoFilePath;
	private Uri mImageFileUri;
	/**
	 * JPEG quality from 0 to 100, passed to Bitmap.compress.
	 */
	protected int BITMAP_COMPRESS_RATE = 50;
	/**
	 * This is only the default target; start overwrites it with the page's action.
	 */
	private String mPostUrl = "http://m.portal.example/index.php?m=attachment&c=attachments&a=ImageUpload";
	private String mFieldName = "upload";
	private int mFileCount = 0;
	private final Browser mBrowser;
	private final Context mContext;
	/**
	 * When true, the progress dialog is given the stop runnable so the user can cancel the upload.
	 */
	private boolean cancelable = true;
	
	/**
	 * Stage codes passed to UploadProgressListener; the negative codes cover connecting and the
	 * two failure cases.
	 */
	public static final int UPLOAD_PROGRESS_CONNECTING = -1;
	public static final int UPLOAD_PROGRESS_ONGOING = 0;
	public static final int UPLOAD_PROGRESS_DONE = 1;
	public static final int UPLOAD_PROGRESS_FINISHED = 2;
	public static final int UPLOAD_PROGRESS_TIMEOUT = -2;
	public static final int UPLOAD_PROGRESS_EXCEPTION = -3;
	public static abstract class UploadProgressListener {
		/**
		 * For UPLOAD_PROGRESS_ONGOING calls, stopTheUpload is the thread's stop runnable; the
		 * DONE, FINISHED, TIMEOUT and EXCEPTION calls pass null.
		 */
		public abstract void run(String path, int type, int totalSize, int uploadedSize, Runnable stopTheUpload);
	}
	
	/**
	 * Maps each stage to a dialog state. TIMEOUT, EXCEPTION and FINISHED hide the dialog, while
	 * the other stages show a message.
	 */
	private UploadProgressListener progressListener = new UploadProgressListener() {
		@Override
		public void run(String path, int type, int totalSize, int uploadedSize, Runnable stopTheUpload) {
			if(type == UPLOAD_PROGRESS_CONNECTING) {
				if(cancelable)
					mBrowser.progressDialog.showWithRunnable("连接中......", stopTheUpload);
				else
					mBrowser.progressDialog.show("连接中......");
			}
			else if(type == UPLOAD_PROGRESS_TIMEOUT) {
				mBrowser.progressDialog.hide();
			}
			else if(type == UPLOAD_PROGRESS_EXCEPTION) {
				mBrowser.progressDialog.hide();
			}
			else if(type == UPLOAD_PROGRESS_FINISHED) {
				mBrowser.progressDialog.hide();
			}
			else if(type == UPLOAD_PROGRESS_ONGOING) {
				String progress = "";
				if(totalSize >= 0) {
					// Multiplying before dividing keeps integer precision; for example, 51200 of
					// 204800 bytes gives 25%.
					progress = ((uploadedSize * 100 / totalSize) + "%");
				}
				// Shows only the last path segment; for example, "file:/a/b/c.jpg" becomes
				// "c.jpg".
				String fileName = path.substring(path.lastIndexOf("/")+1);
				if(cancelable)
					mBrowser.progressDialog.showWithRunnable("上传文件 " + fileName + "......" + progress + " ", stopTheUpload);
				else
					mBrowser.progressDialog.show("上传文件 " + fileName + "......" + progress + " ");
			}
			else if(type == UPLOAD_PROGRESS_DONE) {
				if(cancelable)
					mBrowser.progressDialog.showWithRunnable("正在等待服务器响应......", stopTheUpload);
				else
					mBrowser.progressDialog.show("正在等待服务器响应......");
			}
		}
	};
	
	@Override
	public String getInterfaceName() {
		return mBrowser.application.resources.prefix + INTERFACE_NAME;
	}
	
	@Override
	public JavascriptInterface getInheritInterface(Browser childBrowser) {
		// A child browser shares this instance, including its mPhotoFilePath and upload settings.
		return this;
	}

	@Override
	public JavascriptInterface getNewInterface(Browser childBrowser) {
		// A fresh instance starts with its own default URL, field name and no photo path.
		return new CTSmartImageSelector(childBrowser);
	}
	
	public CTSmartImageSelector(Browser browser) {
		mBrowser = browser;
		mContext = browser.getContext();
	}

	private void uploadPhoto(String photoPath){
		upload(mPostUrl, mFieldName, photoPath);
	}

	/**
	 * Camera flow. It inserts a MediaStore row to get an output URI for the camera app to write
	 * into. On success it decodes that image at a reduced sample size, writes it out as a JPEG and
	 * uploads it like a gallery pick.
	 */
	private void capturePhotoUpload() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		ContentValues values = new ContentValues(3);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "smartcode");
		values.put(MediaStore.Images.Media.DESCRIPTION, "this is description");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		mImageFileUri = mBrowser.getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageFileUri);
		mBrowser.activityResult.start(intent, new ActivityResult.ActivityResultListener() {
			@Override public void run(int resultCode, Intent data) {
				if (data != null) {
					data.getExtras();
				}
				if(resultCode == Activity.RESULT_OK){
					Bitmap pic = null;
					BitmapFactory.Options options = new BitmapFactory.Options();
					// A sample size above 1 decodes a smaller bitmap, so less memory is used for a
					// full camera image.
					options.inSampleSize = 5;
					options.inJustDecodeBounds = false;
					try{
						pic = BitmapFactory.decodeStream(mBrowser.getContext().getContentResolver()
								.openInputStream(mImageFileUri), null, options);
					}catch(FileNotFoundException e){
						e.printStackTrace();
					}
					// The bitmap is null when the image could not be opened or decoded; nothing is
					// uploaded then.
					if (pic == null) {
						return;
					}
					File out = ToolUtil.preparePath();
					// File.toURI gives a "file:" URI, which is the only scheme upload accepts for
					// the path.
					mPhotoFilePath = out.toURI().toString();
					FileOutputStream fileOutputStream;
					try {
						fileOutputStream = new FileOutputStream(out);
						pic.compress(Bitmap.CompressFormat.JPEG, BITMAP_COMPRESS_RATE, fileOutputStream);
						uploadPhoto(mPhotoFilePath);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Gallery flow. The picked image is loaded, written as a JPEG and uploaded. Any failure inside
	 * the result handler is swallowed, so the page callback is simply not run.
	 */
	private void doPickPhotoFromGallery() {
		try {
			Intent pickIntent = getPhotoPickIntent();
			mBrowser.activityResult.start(
					Intent.createChooser(pickIntent, "选取照片"), 
					new ActivityResult.ActivityResultListener() {
						@Override
						public void run(int resultCode, Intent data) {
							// A cancelled pick, or one that returns no data, ends here without any
							// upload.
							if(resultCode == Activity.RESULT_OK && data != null) {
								try {
				        			ContentResolver resolver = mBrowser.getContext().getContentResolver();
				        			Uri originalUri = data.getData();
				        			Bitmap bmp = MediaStore.Images.Media.getBitmap(resolver, originalUri);
				        			bmp = ImageUtil.resizeBitmapByLongside(bmp, 800);
				        			File out = ToolUtil.preparePath();
				        			mPhotoFilePath = out.toURI().toString();
				        			FileOutputStream fileOutputStream;
									try {
										fileOutputStream = new FileOutputStream(out);
										bmp.compress(Bitmap.CompressFormat.JPEG, BITMAP_COMPRESS_RATE, fileOutputStream);
										// The stream is closed before the upload so that the file
										// is fully written when the upload thread reads it.
										fileOutputStream.close();
										uploadPhoto(mPhotoFilePath);
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									}
				        		} catch (Exception e) {}
							}
						} 
					});
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@android.webkit.JavascriptInterface
	public void start(String action, String name, int fileCount, String callback) {
		// These settings take effect for the upload that follows the pick; the callback is
		// registered before the picker opens.
		mPostUrl = action;
		mFieldName = name;
		mFileCount = fileCount;
		EVENT_ONUPLOADFINISHED = callback;
		mBrowser.eventList.add(EVENT_ONUPLOADFINISHED);
		doPickPhotoFromGallery();
	}
	
	private Intent getPhotoPickIntent(){
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		return intent;
	}
	
	@android.webkit.JavascriptInterface
	public void upload(String action, final String name, final String path) {
		// The page may pass a relative action; it is made absolute before any check.
		final String uploadUrl = mBrowser.urlListeners.getAbsoluteUrl(action);
		
		// Each  upload must be through http or https protocol
		String scheme = Uri.parse(uploadUrl).getScheme();
		// The checks run in order, and the first one that fails reports through mBrowser.exception
		// and returns without starting a thread.
		if(!scheme.equals("http") && !scheme.equals("https")) {
			mBrowser.exception(getInterfaceName(), action+":Wrong Scheme!");
    	}
		
		// Check url domain white list
		else if(!mBrowser.domainWhiteList.isValidUrl(uploadUrl)){
			mBrowser.exception(getInterfaceName(), action+":Url not allowed.");
		}
		
		// SDCard must be ready
		else if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			mBrowser.exception(getInterfaceName(), "SD card is not ready.");
		}
		
		else {
			// Determine the local file and check it
			final String fileName = path.substring(path.lastIndexOf("/")+1);
			final Uri uri = Uri.parse(path);
			// The path must be a file URI, such as the one the pick and capture flows store.
			if(!uri.getScheme().equals("file")) {
				mBrowser.exception(getInterfaceName(), path+":Invalid scheme.");
			}
			else {
				final File file = new File(uri.getPath());
				// This is an exact string comparison, so the same file written in another URI form
				// is still refused.
				if(!path.equals(mPhotoFilePath)) {
					mBrowser.exception(getInterfaceName(), path+":File not allowed.");
				}
				else if(!file.exists() || !file.isFile()) {
					mBrowser.exception(getInterfaceName(), path+":File not found.");
				}
				else if(!file.canRead()) {
					mBrowser.exception(getInterfaceName(), path+":File not readable.");
				}
				else {
					// Real job
					
					new Thread(){
						// Volatile because stopRunnable sets it from the dialog while the upload
						// thread reads it in its write loop.
						private volatile boolean stop = false;
						private final Runnable stopRunnable = new Runnable(){
							@Override
							public void run() {
								Toast.makeText(mContext, "停止......", Toast.LENGTH_SHORT).show();
								stop = true;
							}
						};
						
						public void run() {
							// The application timeout is in seconds and is used for both connect
							// and read; for example, 30 becomes 30000 ms.
							final int timeout = mBrowser.application.getTimeout() * 1000;
							
							try {
								HttpURLConnection urlConnection = (HttpURLConnection) new URL(uploadUrl).openConnection();
							    
							    // 设置通接方式为POST
							    urlConnection.setRequestMethod("POST");
							    urlConnection.setDoInput(true);
							    urlConnection.setDoOutput(true);
							    urlConnection.setConnectTimeout(timeout);
							    urlConnection.setReadTimeout(timeout);
							    urlConnection.setUseCaches(false);
							    
							    // 设置浏览器cookie
							    CookieManager cookieManager = CookieManager.getInstance();
								// Sends the WebView's cookies for this URL, so the upload shares
								// the page's session.
								String cookie = cookieManager.getCookie(uploadUrl);
								if(cookie != null){
									urlConnection.setRequestProperty("Cookie", cookie);
								}
								
								// 设置浏览器User-Agent
								urlConnection.setRequestProperty("User-Agent", mBrowser.getSettings().getUserAgentString());
				                
				                // 设置HTTP报头
				                urlConnection.setRequestProperty("Connection", "Keep-Alive");
				                urlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
				                
				                // 开始
				                urlConnection.connect();
				                
					    		DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
							    // The body is laid out as "--*****\r\n", then the
							    // Content-Disposition line, a blank line, the file bytes, "\r\n"
							    // and finally "--*****--\r\n".
							    dos.writeBytes(DOUBLEHYPHENS + BOUNDARY + LINEEND);
							    dos.writeBytes("Content-Disposition: form-data; name=\""+name+"\"; " + 
							    		"filename=\"" + fileName + "\"; " + LINEEND);
							    dos.writeBytes(LINEEND);
					    		FileInputStream fileInputStream = new FileInputStream(file);
							    // available() is used as the file size for the percentage shown in
							    // the progress dialog.
							    int totalSize = fileInputStream.available();
							    int uploadedSize = 0;
					    		int bufferSize = 1024;
					    		byte[] buffer = new byte[bufferSize];
					    		int bufferLength = 0;
					    		// The stop flag is checked before each read, so at most one more
					    		// 1024-byte chunk is written after a cancel.
					    		while((bufferLength = fileInputStream.read(buffer)) > 0 && !stop) {
					    			dos.write(buffer, 0, bufferLength);
					    			uploadedSize += bufferLength;
					    			progressListener.run(path, UPLOAD_PROGRESS_ONGOING, totalSize, uploadedSize, stopRunnable);
					    		}
					    		if (stop) {
					    			// the request is sent only when its response is read, so nothing goes out
					    			fileInputStream.close();
					    			urlConnection.disconnect();
					    			// The listener gets no stage call on a cancel, so the dialog
					    			// is hidden here directly.
					    			mBrowser.progressDialog.hide();
					    			return;
					    		}
					    		dos.writeBytes(LINEEND);
							    dos.writeBytes(DOUBLEHYPHENS + BOUNDARY + DOUBLEHYPHENS + LINEEND);
							    fileInputStream.close();
							    
							    dos.flush();
							    dos.close();
							    
							    // The whole body has been written at this point, so the dialog
							    // switches to waiting for the server.
							    progressListener.run(path, UPLOAD_PROGRESS_DONE, totalSize, uploadedSize, null);
							    
							    // 保存服务器返回的cookie
								if(cookieManager.acceptCookie()){
									String key = null;
									String val = null;
									String sessionCookie = "";
									// The loop starts at index 1 because HttpURLConnection returns
									// the status line at index 0 with a null key. Each Set-Cookie
									// value is cut to its part before the first ';'; for example,
									// "sid=abc; Path=/" becomes "sid=abc".
									for (int i = 1; (key = urlConnection.getHeaderFieldKey(i)) != null; i++) {
										if (key.equalsIgnoreCase("set-cookie")) {
											val = urlConnection.getHeaderField(i);
											int end = val.indexOf(";");
											if (end >= 0) {
												val = val.substring(0, end);
											}
											sessionCookie += val + ";";
										}
									}
									// The collected name=value pairs are stored one by one for the
									// upload URL, so later WebView requests send them.
									for (String setCookie : sessionCookie.split(";")) {
										cookieManager.setCookie(uploadUrl, setCookie);
									}
								}
								
								// 将服务器响应通过JS返回
								InputStream responseStream = urlConnection.getInputStream();
								InputStreamReader responseStreamReader = new InputStreamReader(responseStream);
								BufferedReader bufReader = new BufferedReader(responseStreamReader);
								String response = "";
								String line = "";
								// readLine drops line breaks, so a multi-line reply reaches the
								// page as one joined string.
								while((line = bufReader.readLine()) != null) {
									response += line;
								}
								responseStream.close();
								urlConnection.disconnect();
								
								// The dialog is hidden before the page callback runs.
								progressListener.run(path, UPLOAD_PROGRESS_FINISHED, totalSize, uploadedSize, null);
								
								// The callback gets the raw response body as its only argument.
								mBrowser.eventList.run(EVENT_ONUPLOADFINISHED, 
										new String[]{ response });
							}
							// Connection timeout
							catch (SocketTimeoutException e) {
								// After a cancel, timeouts and errors are ignored: the dialog is
								// not updated and no exception is reported.
								if(!stop)
									progressListener.run(path, UPLOAD_PROGRESS_TIMEOUT, 0, 0, null);
							}
							// Other exceptions
							catch (Exception e) {
								if(!stop) {
									progressListener.run(path, UPLOAD_PROGRESS_EXCEPTION, 0, 0, null);
									mBrowser.exception(getInterfaceName(), path+":"+e.getLocalizedMessage());
								}
							}
						}
					}.start(); // Start the thread!
				}
			}
		}
	}
	
	/**
	 * These are the multipart framing strings; the boundary also appears in the Content-Type
	 * header.
	 */
	public static final String BOUNDARY = "*****"; 
	public static final String LINEEND = "\r\n"; 
	public static final String DOUBLEHYPHENS = "--";
}
