/*
 * Instructions screen whose only handled click, the go-back button, finishes the activity after
 * passing BaseActivity's debounce.
 */
package com.norrelin.trexlite;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class Instructions extends BaseActivity {
	
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instructions);

        initViews();
    }
    	
    private void initViews() {
        ((Button)findViewById(R.id.bGoBack)).setOnClickListener(this);

    }

	@Override
	public void onDebouncedClick(View v) {
		switch(v.getId())
		{        
			case R.id.bGoBack:
				finish();
				break;
		}
	}
}
