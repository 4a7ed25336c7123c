/*
 * Manages image files under zalrilix/<dir> on external storage. The static head helpers map a name
 * to head_img/<name>.jpg through headFile, so callers pass names without the extension. The
 * instance methods save whole bitmaps through a temporary file and read group member images with a
 * fallback icon. getImagePath creates its directory on every call, so callers never need to.
 */
package com.zalrilix.v2.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import android.content.Context;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.response.GroupMsg;

/**
 * 说明：存储卡上的图片缓存，每类一个目录；头像在 head_img 中，名为 name.jpg（上传后为 id.jpg 与小图 id_s.jpg）
 */
public class FileUtil {

	/** 某类图片的目录，没有时建立 */
	public static String getImagePath(String dir) {
		File f = new File(Environment.getExternalStorageDirectory(), "zalrilix/" + dir);
		f.mkdirs();
		return f.getPath();
	}

	public static Bitmap getBitmpHead(String name) {
		return BitmapFactory.decodeFile(headFile(name).getPath());
	}

	public static byte[] readHead(String name) throws IOException {
		File f = headFile(name);
		// The buffer is sized from the file length, and readFully either fills it completely or
		// throws EOFException.
		byte[] img = new byte[(int) f.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(f));
		in.readFully(img);
		in.close();
		return img;
	}

	public static void saveHead(String name, byte[] img) throws IOException {
		// Overwrites any existing file of that name.
		FileOutputStream out = new FileOutputStream(headFile(name));
		out.write(img);
		out.close();
	}

	private static File headFile(String name) {
		return new File(getImagePath("head_img"), name + ".jpg");
	}

	/** 图片都在存储卡上，context 不需保留 */
	public FileUtil(Context context) {
	}

	/** 先写临时文件再改名，正在读这张图的界面不会读到一半 */
	public void saveBitmap(Bitmap bmp, String dir, String name) throws IOException {
		File tmp = new File(getImagePath(dir), name + ".tmp");
		FileOutputStream out = new FileOutputStream(tmp);
		// PNG is lossless, so the quality value 100 does not change the output.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		tmp.renameTo(new File(getImagePath(dir), name));
	}

	/** 已下载的广告图，没有时为 null */
	public static Bitmap getBitmpAdv(Context context, String picName) {
		File f = new File(getImagePath("adv_img"), picName);
		return f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
	}

	/** 群成员的小头像存为 group_img/头像名_s.jpg */
	public void saveGroupHeadImg(GroupMsg groupMsg, Bitmap bitmap) throws IOException {
		saveBitmap(bitmap, "group_img", groupMsg.getHead_portrait() + "_s.jpg");
	}

	/** 没有时为默认头像 */
	public Bitmap readGroupHeadImg(GroupMsg groupMsg) {
		Bitmap b = BitmapFactory.decodeFile(getImagePath("group_img") + "/" + groupMsg.getHead_portrait() + "_s.jpg");
		// decodeFile returns null for a missing file, which selects the bundled default icon; that
		// path needs Engine's context to be set.
		return b != null ? b : BitmapFactory.decodeResource(Engine.getInstance().getContext().getResources(), R.drawable.default_icon);
	}

}
