/*
 * Downloads images over HTTP and caches them as PNG files in a folder on external storage, named
 * by the last path segment of the URL. loadCachedBitmap reads the cached file when it exists.
 * Otherwise it downloads the image through downloadBytes and readStream, decodes it at reduced
 * memory cost, and saves it when storage is mounted. displayImage runs that lookup on an AsyncTask
 * and sets the result on the ImageView on the UI thread. clearImageCache deletes the cached files.
 */
package com.obberex.haocheedai.view.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.obberex.haocheedai.common.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @Description: imageUtils for download and cache
 */
public final class ImageUtils {

	/**
	 * load cached bitmap
	 * @param imageUrl
	 * @return
	 */
	public static Bitmap loadCachedBitmap(String imageUrl){

		Bitmap loadedBitmap = null;

		String imageCachePath = Environment.getExternalStorageDirectory().getPath() + "/haocheedai/images/" + getFileName(imageUrl);

		boolean cacheImageExist = new File(imageCachePath).exists();

		if (cacheImageExist){
			Log.e("ImageUtils", "使用了sdcard里的图片 " + imageCachePath);
			// If the cached file cannot be decoded, null is returned and no new download is tried.
			loadedBitmap = BitmapFactory.decodeFile(imageCachePath);
		} else {
			Log.e("ImageUtils", "去下载了图片");
			loadedBitmap = decodeBitmap(imageUrl);

			// The image is cached only when storage is mounted and decoding succeeded; otherwise
			// the bitmap is still returned, just not saved.
			boolean sdcardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

			if (sdcardExist){

				if (loadedBitmap != null){
					//保存图片信息
					saveBitmap(loadedBitmap, imageCachePath);
				}

			} else {
				Log.e("ImageUtils", "没有sdcard无法保存图片");

			}

		}

		return loadedBitmap;
	}

	public static void clearImageCache(){

		File file = new File(Environment.getExternalStorageDirectory().getPath() + "/haocheedai/images");
		LogUtil.logError("file = "+file.getAbsolutePath());
		if (file.exists()){
			LogUtil.logError("Exists");
			File [] files = file.listFiles();
			LogUtil.logError("files = "+ files.length);
			// Only plain files are deleted; subfolders and their contents stay.
			for (File f: files){
				if (f.isFile()){
					LogUtil.logError("f = "+ f.getAbsolutePath());
					f.delete();

				}
			}
		}



	}

	/**
	 * @Description: image display task
	 */
	static class ImageLoadTask extends AsyncTask<String, Integer, Bitmap> {


		private ImageView imageView;
		private String imageUrl;

		/**
		 * Default constructor
		 *
		 * @param url image load url
		 * @param view load view
		 */
		public ImageLoadTask(String url, ImageView view) {
			imageView = view;
			imageUrl = url;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// The execute arguments are ignored; the URL comes from the constructor. This runs off
			// the UI thread.
			return loadCachedBitmap(imageUrl);

        }

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			// A null bitmap leaves the view's current image unchanged.
			if (imageView != null && bitmap != null)
				imageView.setImageBitmap(bitmap);
		}
	}

	public static void loadImage(final ImageView imageView, final String imageUrl) {
		displayImage(imageView, imageUrl);
	}

	public static void displayImage(final ImageView imageView, final String imageUrl){
		// Each call starts a new independent task; earlier tasks for the same view are not
		// cancelled.
		new ImageLoadTask(imageUrl, imageView).execute();
	}

	/**
	 * save bitmap
	 * @param bitmap bitmap
	 * @param imageCachePath  image saved path
	 */
	private static void saveBitmap(Bitmap bitmap, String imageCachePath) {
		if (bitmap != null) {
			try {

				FileOutputStream outputStream = null;
				File file = new File(imageCachePath);
				if (!file.exists()) {

					// The folder is created only when the last segment contains a dot. For
					// example, "x.jpg" creates the folder, while a name like "x" relies on the
					// folder already existing or createNewFile throws an IOException, which is
					// caught below.
					String filename = getFileName(imageCachePath);

					boolean isfile = false;

					if(filename.contains(".")){
						isfile = true;
					}

					if (isfile) {
						String folderPath = imageCachePath.substring(0, imageCachePath.lastIndexOf('/'));
						File folderFile=new File(folderPath);
						folderFile.mkdirs();
					}

					file.createNewFile();

				}

				outputStream = new FileOutputStream(file);
				try {
					// PNG is lossless, so the quality value of 100 has no effect. The file is PNG
					// even when its name ends in .jpg, and decodeFile detects the format from the
					// content.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100,outputStream);
					outputStream.flush();
				} finally {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("ImageUtils", "图片保存失败，异常信息是：" + e.toString());
			}
		} else {
			Log.e("ImageUtils", "没有下载成功图片，无法保存");
		}

	}

	/**
	 * get file name from file path
	 * @param fileUrl file path
     * @return file name
     */
	private static String getFileName(String fileUrl){
		String filename="";
		int index = 0;
		try {
			// lastIndexOf returns -1 when there is no '/', so substring(0) returns the whole
			// string. For "a/b/c.png", index 3 gives "c.png".
			index = fileUrl.lastIndexOf('/');
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(!fileUrl.equals(""))
			filename = fileUrl.substring(index + 1);
		else
			filename = "";
		return filename;

	}

	/**
	 * download and decode image
     * @param imageUrl image path
	 * @return decoded bitmap, or null on failure
	 */
	private static Bitmap decodeBitmap(final String imageUrl){

		Bitmap bitmap = null;

		try {

			byte[] imageBytes = downloadBytes(imageUrl);

			if (imageBytes != null){

				int bytelength = imageBytes.length;

				//设置图片显示相关参数
				BitmapFactory.Options options = new BitmapFactory.Options();
				// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888 and drops
				// transparency.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inPurgeable = true;
				options.inInputShareable = true;
				options.inJustDecodeBounds = false;

				// Size is judged from the compressed byte count. Above 200000 bytes, inSampleSize
				// 2 halves width and height, so a 2000x1000 image decodes to 1000x500, a quarter
				// of the pixels.
				if (bytelength > 200000) {
					options.inSampleSize = 2;

				}

				bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, bytelength, options);

			} else {
				Log.e("ImageUtils", "没有得到图片的byte，问题可能是path：" + imageUrl);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("ImageUtils", "图片下载失败，异常信息是：" + e.toString());
		}
		return bitmap;

	}

	/**
	 * download image bytes
	 * @param imageUrl image path
	 * @return byte array from server
     */
	private static byte[] downloadBytes(String imageUrl) {
		HttpURLConnection conn = null;
		InputStream inputStream = null;

		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			conn.setDoInput(true);
			conn.connect();
			// Only HTTP 200 yields bytes; any other status, including redirects, is logged and
			// null is returned.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = conn.getInputStream();

				byte[] imageBytes = readStream(inputStream);
				inputStream.close();
				return imageBytes;
			}else{
				Log.e("ImageUtils", "下载图片失败，状态码是：" + conn.getResponseCode());
			}
		} catch (Exception e) {
			Log.e("ImageUtils", "下载图片失败，原因是：" + e.toString());
			e.printStackTrace();
		} finally {

			Log.e("ImageUtils", "下载图片失败!");

			// The finally block runs on every exit, including after a successful return, so the
			// stream is closed and the connection released in all cases.
			if (inputStream != null){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * get input stream bytes
	 * @param inStream  input stream
     * @return result bytes
     * @throws Exception exception
     */
	private static byte[] readStream(InputStream inStream) throws Exception{
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		// read returns -1 at end of stream; each pass copies up to 1024 bytes. The input stream is
		// closed here as well as by the caller.
		while( (len = inStream.read(buffer)) != -1){
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

}
