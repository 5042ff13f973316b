/*
 * Shows a screen without a title bar whose body text comes from a raw resource, and closes it when
 * the back button or its layout is tapped. onCreate inflates the layout, gets the text from
 * readTxt, turns each U+FFFD character into an apostrophe, then sends both views' clicks to
 * onClick.
 */
package com.telbeto.telbeto;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AboutUsScreen extends Activity implements View.OnClickListener{
	
	private ImageButton btnBack;
	private LinearLayout btnlayoutBack;
	private TextView headerText;
	public static boolean isAboutUs=false;

	protected void onCreate(Bundle savedInstanceState) {
		// The title feature has to be requested before setContentView adds content, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		headerText=(TextView) findViewById(R.id.header_text);
		btnBack=(ImageButton) findViewById(R.id.btn_back);
		btnlayoutBack=(LinearLayout) findViewById(R.id.btn_home_linear);
		
		btnBack.setVisibility(View.VISIBLE);
		
		headerText.setText("ABOUT US");
		
		TextView helloTxt = (TextView) findViewById(R.id.txt_about_us);

		String data = readTxt();

		// toString decodes with the platform default charset, and bytes it cannot decode become
		// U+FFFD.
		data = data.replaceAll("\ufffd", "'");

		helloTxt.setText(data);
		
		btnBack.setOnClickListener(this);
		btnlayoutBack.setOnClickListener(this);
		
	}
	private String readTxt() {

		InputStream inputStream = getResources().openRawResource(
				R.raw.about_us);
		System.out.println(inputStream);

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		int i;
		try {
			// Copies one byte at a time until read returns -1; on an IOException the bytes copied
			// so far are still returned.
			i = inputStream.read();
			while (i != -1) {
				byteArrayOutputStream.write(i);
				i = inputStream.read();
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return byteArrayOutputStream.toString();
	}


	@Override
	public void onClick(View v) {
		// Both ids end up in finish, so tapping either view closes the screen.
		switch (v.getId()) {
		case R.id.btn_back:
		 finish();
			break;
		case R.id.btn_home_linear:
				 finish();
				break;

		default:
			break;
		}
	}
}
