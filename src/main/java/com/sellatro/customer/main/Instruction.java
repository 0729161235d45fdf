/*
 * Displays a static instruction screen from the instruction layout. Its text view gets a
 * ScrollingMovementMethod so long text scrolls inside the view itself, and the back button only
 * finishes the activity.
 */
package com.sellatro.customer.main;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellatro.customer.R;

public class Instruction extends Activity{


	private TextView text;
	private ImageButton instructionBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.instruction);
		super.onCreate(savedInstanceState);
		this.instructionBack=(ImageButton) findViewById(R.id.instructionBack);
		this.instructionBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		this.text=(TextView) findViewById(R.id.text);
		this.text.setMovementMethod(new ScrollingMovementMethod());
	}
}
