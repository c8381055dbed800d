/*
 * Lets the player edit name, music, sound, auto-play, doubling, card speed and table color, all
 * kept in the private "settings" preferences. onCreate loads the layout and opens those
 * preferences, then initViews copies each stored value into its widget, with defaults of true for
 * every toggle, speed 1.0 and the green table. Nothing is written until the done button is
 * confirmed: the Yes handler deletes any saved game, writes every widget value back, commits and
 * finishes. Tapping the table image only shows an upgrade dialog, while a table returned through
 * onActivityResult updates carpetIndex for the next save.
 */
package com.norrelin.trexlite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norrelin.trexlite.GameConstants.CardColor;

import java.util.ArrayList;

public class Settings extends BaseActivity {
	EditText playerName;
	ToggleButton musicToggle, soundToggle, autoPlayToggle, doublingToggle;
	SeekBar cardSpeedBar;
	Spinner spinner;
	Button doneButton;
	ImageView tableImage;
	/**
	 * Name of the preferences file opened in onCreate and written by the done handler; being
	 * public static, it can be read without an instance.
	 */
	public static String prefsName = "settings";
	SharedPreferences prefs;
	
	
	/**
	 * Ordinal of the chosen CardColor: read from "Carpet", replaced by onActivityResult, and saved
	 * back only on confirm.
	 */
	int carpetIndex;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.settings);

		
		// prefs must be set before initViews, which reads every widget's starting value from it.
		prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
		initViews();
		// Keeps the keyboard hidden on entry even though the screen contains an EditText.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	
	}

	/**Reads the preferences and sets the views with the proper values
	 */
	private void initViews() {
		// The labels are gathered only to give each one the inherited typeface.
		ArrayList<TextView> myViews = new ArrayList<TextView>();
		myViews.add((TextView) findViewById(R.id.tvPlayerName));
		myViews.add((TextView) findViewById(R.id.tvMusic));
		myViews.add((TextView) findViewById(R.id.tvSound));
		myViews.add((TextView) findViewById(R.id.tvDoubling));
		myViews.add((TextView) findViewById(R.id.tvAutoPlay));
		myViews.add((TextView) findViewById(R.id.tvCardSpeed));
		myViews.add((TextView) findViewById(R.id.tvTable));
		for(TextView t : myViews)
		{
			t.setTypeface(typeface);
		}
		playerName = (EditText) findViewById(R.id.etPlayerName);
		// Key and default are both "Player1", so a first run shows that name.
		String name = prefs.getString("Player1", "Player1");

		playerName.setText(name);
		
		musicToggle = (ToggleButton) findViewById(R.id.tbMusic);
		boolean toggleMusic = prefs.getBoolean("Music", true);
		musicToggle.setChecked(toggleMusic);
		
		soundToggle = (ToggleButton) findViewById(R.id.tbSound);
		boolean toggleSound = prefs.getBoolean("Sound", true);
		soundToggle.setChecked(toggleSound);
		
		autoPlayToggle = (ToggleButton) findViewById(R.id.tbAutoPlay);
		boolean toggleAutoPlay = prefs.getBoolean("AutoPlay", true);
		autoPlayToggle.setChecked(toggleAutoPlay);
		
		doublingToggle = (ToggleButton) findViewById(R.id.tbDoubling);
		boolean toggleDouble = prefs.getBoolean("Doubling", true);
		doublingToggle.setChecked(toggleDouble);
				
		cardSpeedBar = (SeekBar) findViewById(R.id.sbCardSpeed);
		float cardSpeed = prefs.getFloat("CardSpeed",1f);
		// The bar uses 50 steps per unit of speed: the default 1.0 gives progress 50, and 1.27
		// gives 63.5, truncated to 63.
		cardSpeedBar.setProgress((int) (50*cardSpeed));
		
		//Set the current table to the image 
		carpetIndex = prefs.getInt("Carpet", CardColor.GREEN.ordinal());
		tableImage = (ImageView) findViewById(R.id.ivTable);
		// Clicks on the table image and on the done button are both handled in onDebouncedClick.
		tableImage.setOnClickListener(this);
		tableImage.setImageResource(getTableButtonResource(carpetIndex));
		
		
		doneButton = (Button) findViewById(R.id.bPlayersDone);
		doneButton.setOnClickListener(this);
		

	}

	/**
	 * Maps a CardColor ordinal to its small button drawable; an index outside 0..length-1, such as
	 * -1, gives the green button, and so does any color not tested below.
	 */
	public static int getTableButtonResource(int index)
	{
		int resID;
		resID = R.drawable.table_green_button;//Set initially to green
		CardColor c[] = CardColor.values();
		if(index>=CardColor.values().length || index< 0)//Out of range indexes fall back to green
			resID = R.drawable.table_green_button;
		else if(c[index]==CardColor.GREEN)
			resID = R.drawable.table_green_button;
		else if(c[index]==CardColor.BLUE)
			resID = R.drawable.table_blue_button;
		else if(c[index]==CardColor.GREY)
			resID = R.drawable.table_grey_button;
		else if(c[index]==CardColor.RED)
			resID = R.drawable.table_red_button;
		else if(c[index]==CardColor.PURPLE)
			resID = R.drawable.table_purple_button;
		else if(c[index]==CardColor.ORANGE)
			resID = R.drawable.table_orange_button;
		
		return resID;
		
		
	}
	
	/**
	 * Same mapping as getTableButtonResource, but to the full table drawables; out-of-range or
	 * untested indexes give table_green.
	 */
	public static int getTableResource(int index)
	{
		int resID;
		resID = R.drawable.table_green;//Set initially to green
		CardColor c[] = CardColor.values();
		if(index>=CardColor.values().length || index< 0)//Out of range indexes fall back to green
			resID = R.drawable.table_green;
		else if(c[index]==CardColor.GREEN)
			resID = R.drawable.table_green;
		else if(c[index]==CardColor.BLUE)
			resID = R.drawable.table_blue;
		else if(c[index]==CardColor.GREY)
			resID = R.drawable.table_grey;
		else if(c[index]==CardColor.RED)
			resID = R.drawable.table_red;
		else if(c[index]==CardColor.PURPLE)
			resID = R.drawable.table_purple;
		else if(c[index]==CardColor.ORANGE)
			resID = R.drawable.table_orange;
		
		return resID;
		
	}
	

	
	@Override
	public void onDebouncedClick(View v)
	{
		// Only the table image and the done button are handled; any other id passes through the
		// switch with no effect.
		switch(v.getId()){
		case R.id.ivTable:
			showFullVersionDialog();
			break;
			
		case R.id.bPlayersDone:
			
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// Confirmation comes first because saving discards the current game;
				// setCancelable(false) forces a Yes or No answer.
				builder.setMessage("Changing/saving settings will lose the current game, continue?")
						.setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

										//Any saved games are no longer valid
										new GameSaver(Settings.this, null).deleteSave();

										// Every value is written from its widget as it stands,
										// whether or not it changed.
										SharedPreferences.Editor edit = prefs
												.edit();
										if (playerName.getText() != null) {
											edit.putString("Player1", playerName
													.getText().toString());
										} else {
											edit.putString("Player1", "Player1");
										}

										edit.putBoolean("Music", musicToggle
												.isChecked());
										edit.putBoolean("Sound", soundToggle
												.isChecked());
										edit.putBoolean("AutoPlay",
												autoPlayToggle.isChecked());
										edit.putBoolean("Doubling",
												doublingToggle.isChecked());
										// Inverse of the load scaling: progress 63 saves 63 / 50.0
										// = 1.26, and the 50.0 keeps the fraction that integer
										// division would drop.
										edit.putFloat("CardSpeed",
												(float) (cardSpeedBar
														.getProgress() / 50.0));
										edit.putInt("Carpet", carpetIndex);
										// commit writes synchronously, so the values are stored
										// before finish returns to the previous screen.
										edit.commit();

										finish();

									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				// Skips showing the dialog on an activity that is already finishing, because its
				// window can no longer host one.
				if (!this.isFinishing())
					alert.show();

					break;
		}
	}



	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data)
	{
		super.onActivityResult(reqCode, resCode, data);
		
		// Only successful results are applied; any other result code leaves the current table.
		if(resCode == RESULT_OK)
		{
			switch(reqCode)
			{
			case 223344:
				try
				{ 
					// The current index is the fallback when the extra is absent; a null data
					// intent throws here, and the catch keeps the old table.
					carpetIndex = data.getIntExtra("Carpet", carpetIndex);
					tableImage.setImageResource(getTableButtonResource(carpetIndex));
				}
				catch(Exception e){/*Keep the current table*/}
				break;
			}
		}
	}
	
	/**
	 * OK only closes the dialog, while Buy Now opens the store listing through an ACTION_VIEW
	 * intent and then closes it.
	 */
	private void showFullVersionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("This is only available in the Full version of Trex. Please buy the full version to unlock the full Trex game and support the developer")
                .setCancelable(false)
                .setPositiveButton("OK", 
                		new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).setNegativeButton("Buy Now",
                		new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri.parse("market://details?id=com.trex");
						Intent intToMarket = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intToMarket);
						dialog.cancel();
					}
				}
        );
        AlertDialog alert = builder.create();
        alert.show();
		
	}
	
	
}
