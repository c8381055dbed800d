/*
 * Shows the saved score records from ScoreHistoryStore in a ListView and lets the player clear
 * them. After a delete, the adapter gets a fresh load from the store and is told to redraw.
 */
package com.norrelin.trexlite;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

public class ScoreHistoryActivity extends BaseActivity{
	ListView historyList;
	Button clearButton;
	ScoreHistoryStore store;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_score_history);		
		this.store=new ScoreHistoryStore(this);
        initViews();
        historyList=(ListView)findViewById(R.id.lvScoreHistory);
		ScoreHistoryAdapter adapter=new ScoreHistoryAdapter(this,this.store.load());
		historyList.setAdapter(adapter);
	}
	
	private void initViews(){
		clearButton=(Button)findViewById(R.id.bClear);
		clearButton.setOnClickListener(this);
	}

	@Override
	public void onDebouncedClick(View v) {
		switch(v.getId()){
			case R.id.bClear:
				this.store.delete();
				// The cast relies on onCreate having set a ScoreHistoryAdapter on this list.
				ScoreHistoryAdapter adapter=(ScoreHistoryAdapter)historyList.getAdapter();
				adapter.setRecords(this.store.load());
				adapter.notifyDataSetChanged();
				break;
			
		}
	}
	

}
