/*
 * Stand-in for the QR scan screen com.example.qr_codescan.MipcaActivityCapture: the camera is a
 * device, so a picture file stands for the camera frame. The picture is the file named by the
 * starting intent's data (a file path or file: Uri) when one is given, else
 * getFilesDir()/qr_scan.png. It is decoded with zxing core (a picture that zxing's finder misreads,
 * as it can a generated code with nothing around it, is tried again as a pure barcode). The text
 * goes back with setResult(RESULT_OK) in the string extra "result"; a missing or unreadable
 * picture gives RESULT_CANCELED. Either way the screen finishes at once.
 */
package com.example.qr_codescan;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class MipcaActivityCapture extends Activity {
	public static final String PICTURE_NAME = "qr_scan.png";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File picture = getIntent().getData() != null ? new File(getIntent().getData().getPath())
				: new File(getFilesDir(), PICTURE_NAME);
		Bitmap bitmap = null;
		try (FileInputStream in = new FileInputStream(picture)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			Log.w("MipcaActivityCapture", "no picture " + picture, e);
		}
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
		} else {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels)));
			try {
				String text;
				try {
					text = new QRCodeReader().decode(image).getText();
				} catch (ReaderException e) {
					text = new QRCodeReader().decode(image,
							Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
				}
				Intent result = new Intent();
				result.putExtra("result", text);
				setResult(RESULT_OK, result);
			} catch (Exception e) {
				Log.w("MipcaActivityCapture", "no QR code in " + picture, e);
				setResult(RESULT_CANCELED);
			}
		}
		finish();
	}
}
