/*
 * Gives a bare Activity one FrameLayout as its whole content and hands the Activity and that frame
 * to a new MapProxy, which is not kept in any field.
 */
package com.syvatec.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.syvatec.map.MapProxy;

/**
 * A host's part: an Activity whose content is a FrameLayout that MapProxy fills with a map.
 */
public class ExampleActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frame = new FrameLayout(this);
		setContentView(frame);
		new MapProxy(this, frame);
	}
}
