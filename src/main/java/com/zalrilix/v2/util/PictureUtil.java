/*
 * Drives the head image flow through three activity results. showDialog starts the gallery
 * (request 0) or the camera (request 1). startPhotoZoom starts the crop (request 2) on the given
 * handler's thread. getImageToView takes the cropped bitmap from that result and saves it as a
 * head image, so the caller's onActivityResult has to route the three codes.
 */
package com.zalrilix.v2.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;

import com.zalrilix.v2.R;
import com.zalrilix.v2.view.SysListAlert;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 说明：设置头像：相册（请求码 0）、相机拍到存储卡上的 faceImage.jpg（1）、裁剪（2），裁剪结果存入头像目录
 */
public class PictureUtil {

	/** 裁剪结果在头像目录中的名字 */
	private static final String CROP_NAME = "faceImage";

	public static void showDialog(final Activity activity) {
		String[] items = { activity.getString(R.string.head_gallery), activity.getString(R.string.head_camera) };
		new SysListAlert(activity, 0, items, activity.getString(R.string.set_head), new SysListAlert.OnListAlertClickListener() {
			@Override
			public void onListAlertClick(int id, int which) {
				if (which == 0) {
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					// The gallery result carries the chosen image's URI in its data.
					activity.startActivityForResult(intent, 0);
				} else {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// With EXTRA_OUTPUT the camera writes the photo to this file instead of
					// returning it, so for request 1 the caller reads faceImage.jpg from the
					// storage root.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "faceImage.jpg")));
					activity.startActivityForResult(intent, 1);
				}
			}
		}).show();
	}

	/** 在界面线程打开裁剪，裁成 150×150 的正方形，随结果返回 */
	public static void startPhotoZoom(final Activity activity, Handler handler, final Uri uri) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(uri, "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 150);
				intent.putExtra("outputY", 150);
				// return-data asks for the cropped bitmap inside the result extra named data,
				// which getImageToView reads.
				intent.putExtra("return-data", true);
				activity.startActivityForResult(intent, 2);
			}
		});
	}

	/** 把裁剪结果存入头像目录，返回其名字（FileUtil.getBitmpHead、Engine.uploadImg 用）；结果中没有图片时返回 null */
	public static String getImageToView(Intent data, Activity activity, Uri uri) throws IOException {
		Bitmap photo = data.getParcelableExtra("data");
		if (photo == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		// Always written as head_img/faceImage.jpg, so each crop replaces the last one. The
		// returned name omits .jpg because FileUtil adds it.
		FileUtil.saveHead(CROP_NAME, out.toByteArray());
		return CROP_NAME;
	}

}
