/*
 * Posts a bitmap as one multipart/form-data part, JPEG-compressed with a quality scaled down from
 * a 300000 target. The single static method writes the part header, the image bytes and the
 * closing boundary in that order, then reads the response code to decide success. Any exception or
 * error yields false, and the stream and connection are released on every path.
 */
package cn.domob.android.ads;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 照片上传到服务器<br>
 * 上传照片前主要将照片缩小,目前固定300K
 */
public class ImageUploader {
	private static Logger logger = new Logger(ImageUploader.class.getSimpleName());
	/**
	 *  上传照片。
	 * @param bitmap 需要上传的照片
     * @param imageTargetSize 目标size
	 * @return 上传结果。 
	 */
	public static boolean uploadBitmap(Bitmap bitmap,long imageTargetSize){
		HttpURLConnection conn = null;
		DataOutputStream dos = null;
		String end = "\r\n";
		String twoHyphens = "--";
		// A random UUID is used as the multipart boundary, so the same string must appear in the
		// Content-Type header and in both boundary lines.
		String boundary = UUID.randomUUID().toString();
		try {
			URL url = new URL("http://203.0.113.201:12345/ad_monitor/uploadReceiver.php?os=android&platform=example");			
			conn = (HttpURLConnection) url.openConnection();
			/* 允许Input、Output，不使用Cache */
			conn.setReadTimeout(5000);// 5秒超时
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			/* 设定传送的method=POST */
			conn.setRequestMethod("POST");
			/* setRequestProperty */
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Charsert", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data" + ";boundary=" + boundary);
			dos = new DataOutputStream(conn.getOutputStream());
			/* 设定DataOutputStream */
			StringBuilder sb = new StringBuilder();
			sb.append(twoHyphens).append(boundary).append(end);
			// 网上传的文件名
			sb.append("Content-Disposition: form-data; name=\"file\"; filename=\""+bitmap+"\"" + end);
			sb.append("Content-Type: application/octet-stream; charset=UTF-8" + end);
			
			sb.append(end);
			dos.write(sb.toString().getBytes());
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			// Quality is 300000 divided by the target size, as a percent: a target of 600000 gives
			// 50, and 200000 gives 150, which is clamped to 100. A target of 0 gives an infinite
			// float that casts to the int maximum and is also clamped to 100.
			int compressRate =  (int)((300000.0F / imageTargetSize) * 100);	
			if(compressRate > 100){
				compressRate = 100;				
			}
			logger.debug("upload compressRate is "+ compressRate);
			bitmap.compress(Bitmap.CompressFormat.JPEG, compressRate, baos);			
			InputStream is = new ByteArrayInputStream(baos.toByteArray());
			byte[] bytes = new byte[1024];
			int len = 0;
			while ((len = is.read(bytes)) != -1) {
				dos.write(bytes, 0, len);
			}
			
		
			is.close();
			dos.write(end.getBytes());
			byte[] closingBoundary = (twoHyphens + boundary + twoHyphens + end).getBytes();
			dos.write(closingBoundary);
			dos.flush();
			/*
			 * 获取响应码 200=成功
			 */
			int responseCode = conn.getResponseCode();
			// Any status from 200 through 300 inclusive counts as success.
			if (responseCode >= 200 && responseCode <= 300) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			logger.info(e);
			return false;
		} catch (Error e) {
			logger.info(e);
			return false;
		} finally {
			// Runs after the returns above as well, so the output stream is closed and the
			// connection dropped whether the upload succeeded, failed or threw.
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException e) {
					logger.info(e);
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
