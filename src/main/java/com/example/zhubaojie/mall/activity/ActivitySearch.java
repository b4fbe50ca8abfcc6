/*
 * Search screen where the user types a keyword or picks one from saved history. The choice is
 * recorded through ShareUtils, and the screen then either hands the keyword back to its caller
 * with RESULT_OK or opens a goods-list or store screen, and finishes. The launching intent's
 * "searchfrom" and "searchfor" extras decide between returning and navigating, and between goods
 * and store. History is loaded on a background task into mHistoryList, which the adapter and the
 * delete dialogs share. notifyListViewData is the one refresh point after loading, deleting or
 * clearing.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.StringUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterSearchHistory;
import com.example.ixlera.mall.bean.SearchHistory;
import com.example.ixlera.mall.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivitySearch extends BaseActivity {

	private ImageView mLeftBackIv;
	private EditText mSearchEv;
	private TextView mSearchTv;
	private TextView mStoreTv;
	private ListView mLv;
	private Activity context;
	private AdapterSearchHistory mHistoryAdapter;
	/**
	 * Shared by GetHistoryTask, the adapter and both delete dialogs. ListView positions are
	 * shifted by one header row, so history index equals position minus one.
	 */
	private List<SearchHistory> mHistoryList;
	private String mSearchFrom;//从列表页面搜索时,直接用intent返回结果
	private String mSearchFor;//为searchstore时搜索店铺
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initBaseView();
	}


	private void initBaseView() {
		context=this;
		mLeftBackIv=(ImageView) findViewById(R.id.acti_search_back_img);
		mSearchEv=(EditText) findViewById(R.id.acti_search_search_edit);
		mSearchTv=(TextView) findViewById(R.id.acti_search_right_text);
		mStoreTv=(TextView) findViewById(R.id.acti_search_store_tv);
		// Saves the key as type 1, a store search. It returns the key to the caller only when both
		// searchfromlist and searchstore are set; otherwise it opens ActivityStore.
		mStoreTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String searchKey=mSearchEv.getText().toString().trim();
				ShareUtils.saveSearchHistory(context, new SearchHistory(1, searchKey));
				DialogUtil.hideKeyBoard(mSearchEv);
				Intent intent=new Intent();
				intent.putExtra("searchkey",searchKey);
				if("searchfromlist".equals(mSearchFrom)&&"searchstore".equals(mSearchFor)){
					setResult(RESULT_OK, intent);
				}else{
					intent.setClass(context,ActivityStore.class);
					startActivity(intent);
				}
				finish();
			}
		});
		Intent intent=getIntent();
		String searchKey=StringUtil.convertNull(intent.getStringExtra("searchkey"));
		mSearchFrom=intent.getStringExtra("searchfrom");
		mSearchFor=intent.getStringExtra("searchfor");
		mSearchEv.setText(searchKey);
		if(!"".equals(searchKey)){
			if(mStoreTv.getVisibility()==View.GONE){
				mStoreTv.setVisibility(View.VISIBLE);
			}
			mStoreTv.setText("搜索"+'"'+searchKey+'"'+" 店铺");
		}
		// While the trimmed text is non-blank, the store button shows it as the keyword; blank
		// text hides the button.
		mSearchEv.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
					String searchKey=s.toString().trim();
					if(!"".equals(searchKey)){
						if(mStoreTv.getVisibility()==View.GONE){
							mStoreTv.setVisibility(View.VISIBLE);
						}
						mStoreTv.setText("搜索"+'"'+searchKey+'"'+" 店铺");
					}else{
						if(mStoreTv.getVisibility()==View.VISIBLE){
							mStoreTv.setVisibility(View.GONE);
						}
					}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// Saves a non-empty key as type 0. searchfromlist always returns the key to the caller,
		// whatever searchFor is. Otherwise searchFor picks ActivityStore or ActivityGoodList. An
		// empty key is still sent.
		mSearchTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String searchKey=mSearchEv.getText().toString().trim();
				if(!searchKey.equals("")){
					ShareUtils.saveSearchHistory(context, new SearchHistory(0, searchKey));
				}
				DialogUtil.hideKeyBoard(mSearchEv);
				Intent intent=new Intent();
				intent.putExtra("searchkey",searchKey);
				if("searchfromlist".equals(mSearchFrom)){
					setResult(RESULT_OK, intent);
				}else{
					if("searchstore".equals(mSearchFor)){
						intent.setClass(context,ActivityStore.class);
						startActivity(intent);
					}else{
						intent.setClass(context,ActivityGoodList.class);
						startActivity(intent);
					}
				}
				finish();
			}
		});
		
		mLeftBackIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogUtil.hideKeyBoard(mSearchEv);
				finish();
			}
		});
		mLv=(ListView) findViewById(R.id.acti_search_lv);
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				DialogUtil.hideKeyBoard(mSearchEv);
				// Position 0 is the header row and size+1 is the footer; neither is a history
				// entry. Example: with 3 entries, positions 1 to 3 map to indices 0 to 2 and the
				// footer sits at 4.
				if(position==0){
					return;
				}
				if(position==(mHistoryList.size()+1)){
					return;
				}
				SearchHistory history=mHistoryList.get(position-1);
				ShareUtils.saveSearchHistory(context, history);
				DialogUtil.hideKeyBoard(mSearchEv);
				// Search type 1 marks an entry saved from the store button.
				boolean isStore=(1==history.getSearchType());
				Intent intent=new Intent();
				intent.putExtra("searchkey", history.getSearchKey());
				// From a list screen, a goods entry or any entry while in store mode is returned
				// to the caller. A store entry picked in goods mode opens ActivityStore instead.
				if("searchfromlist".equals(mSearchFrom)){
					if(!isStore||"searchstore".equals(mSearchFor)){
						setResult(RESULT_OK, intent);
					}else{
						intent.setClass(context,ActivityStore.class);
						startActivity(intent);
					}
				}else{
					// Not from a list: either store mode or a store entry leads to ActivityStore,
					// and everything else leads to ActivityGoodList.
					if("searchstore".equals(mSearchFor)||isStore){
						intent.setClass(context,ActivityStore.class);
						startActivity(intent);
					}else{
						intent.setClass(context,ActivityGoodList.class);
						startActivity(intent);
					}
				}
				finish();
			}
		});
		mLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
				DialogUtil.hideKeyBoard(mSearchEv);
				// Header and footer long presses are consumed without a dialog.
				if(position==0||position==(mHistoryList.size()+1)){
					return true;
				}
				DialogUtil.showCustomViewDialog(context, "温馨提示！", "确定要删除该条搜索历史？",null, "确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The captured position is mapped back to an index and removed
								// both from storage and from the shared list, then the view
								// refreshes.
								SearchHistory h=mHistoryList.get(position-1);
								ShareUtils.deleteSearchHistory(context, h);
								mHistoryList.remove(position-1);
								notifyListViewData();
							}
						}, "取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				return true;
			}
		});
		// The list must exist before the task starts, because doInBackground appends into it.
		mHistoryList=new ArrayList<SearchHistory>();
		new GetHistoryTask().execute();
		DialogUtil.showKeyBoard(mSearchEv);
	}

	private class GetHistoryTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a worker thread and appends to the shared list without clearing it. The
			// adapter only sees the new rows once onPostExecute refreshes on the UI thread.
			mHistoryList.addAll(ShareUtils.getSearchHistory(context));
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			notifyListViewData();
		}
	}
	
	//刷新listview的数据
	private void notifyListViewData(){
		// An empty history hides the whole ListView, header and footer included.
		if(mHistoryList.size()==0){
			mLv.setVisibility(View.GONE);
		}else{
			// The adapter is null only on the first refresh with data. The header, footer and
			// clear handler are attached once here, and later refreshes only notify the adapter.
			if(mHistoryAdapter==null){
				mHistoryAdapter=new AdapterSearchHistory(context, mHistoryList);
				//添加头尾
				View headerView=LayoutInflater.from(context).inflate(R.layout.search_history_header, mLv, false);
				mLv.addHeaderView(headerView);
				View footerView=LayoutInflater.from(context).inflate(R.layout.search_history_footer, mLv, false);
				mLv.addFooterView(footerView);
				mLv.setAdapter(mHistoryAdapter);
				TextView clearTv=(TextView) footerView.findViewById(R.id.search_history_footer_clear_tv);
				clearTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtil.hideKeyBoard(mSearchEv);
						DialogUtil.showCustomViewDialog(context, "温馨提示！", "确定要清空搜索历史？",null,"确定",
								 new DialogInterface.OnClickListener() {
								        public void onClick(DialogInterface dialog,int which) {
								        	dialog.dismiss();
							    			// Clears stored history and the shared list together,
							    			// so the refresh that follows takes the empty branch
							    			// and hides the list.
							    			ShareUtils.deleteAllSearchHistory(context);
							    			mHistoryList.clear();
							    			notifyListViewData();
							     	}
								}, "取消", new DialogInterface.OnClickListener() {
							        public void onClick(DialogInterface dialog, int which) {
							        	dialog.dismiss();
							        }
								});
					}
				});
			}else{
				mHistoryAdapter.notifyDataSetChanged();
			}
		}
	}
}
