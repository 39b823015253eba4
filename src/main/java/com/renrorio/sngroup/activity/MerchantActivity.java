/*
 * Shows a paged list of merchants with an area filter and a sort option, and falls back to a
 * locally cached list when offline. Requests run on a thread pool; loadData sends what=100 with a
 * tag to the handler, which replaces, appends to or clears the list. currentMap holds the request
 * parameters shared by the first load, refresh, load more and retry, and getData rebuilds it. Area
 * and sort choices arrive as broadcasts from the popups that onClick opens. onCreate registers
 * both receivers, and onDestroy unregisters them.
 */
package com.renrorio.sngroup.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrorio.sngroup.R;
import com.renrorio.sngroup.adapter.MerchantListAdapter;
import com.renrorio.sngroup.beans.ClassBeans;
import com.renrorio.sngroup.beans.MerchantListBean;
import com.renrorio.sngroup.db.MerchantSqliteHelper;
import com.renrorio.sngroup.utils.HttpUtil;
import com.renrorio.sngroup.utils.SharePreferenceUtil;
import com.renrorio.sngroup.utils.StringUtil;
import com.renrorio.sngroup.utils.ThreadPoolManager;
import com.renrorio.sngroup.utils.Utils;
import com.renrorio.sngroup.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

@SuppressLint("HandlerLeak")
public class MerchantActivity extends StsActivity implements XListView.IXListViewListener, View.OnClickListener {
	
	
	ImageView back_img_id;
	
	RelativeLayout show_noData;
	
	RelativeLayout show_noNetwork;
	
	TextView page_title;
	
	TextView update_data;
	LinearLayout llay_version_id;
	MerchantSqliteHelper sqliteHelper;
	
	/**
	 * Static, so every instance of the activity shares one adapter. The handler replaces it on
	 * refresh and initial loads, and load more appends to it.
	 */
	static MerchantListAdapter adapter;
	
	String areaType;
	String otherType;
	
	/**
	 * Longitude then latitude, joined by a comma, from the stored location.
	 */
	String coordinates;
	
	XListView listView;
	
	List<MerchantListBean> tempMerchantListBeans;
	/**
	 * District list for the area popup. It starts empty and is replaced when getCityAreaList gets
	 * a parsable reply.
	 */
	List<ClassBeans> areaClass = new ArrayList<ClassBeans>();
	List<ClassBeans> other;
	
	private LinearLayout layout_area,layout_other;
	
	TextView text_area,text_other;
	/**
	 * Refresh and load more edit this map in place. Any city, order or coordinates key that
	 * getData set stays in later page requests.
	 */
	Map<String, String> currentMap = new HashMap<String, String>();
	/**
	 * Zero-based page index sent as now_page.
	 */
	private int offset = 0;
	/**
	 * Page size sent as page_num.
	 */
	private int count = 10;
	ThreadPoolManager manager;
	/**
	 * Selected positions, passed to the popups so they can mark the current choice.
	 */
	int areaindex=0,otherindex=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant);
		manager=ThreadPoolManager.getInstance();
		registerBroadcastReceiver();
		init();
		if (isNetworkConnected(getApplicationContext())){
			startProgressDialog();
			show_noNetwork.setVisibility(View.GONE);
			currentMap.put("platform_id", getString(R.string.platform_id));
			currentMap.put("business_id", getString(R.string.business_id));
			currentMap.put("now_page", String.valueOf(0));
			currentMap.put("page_num", String.valueOf(count));
			if(!"".equals(coordinates) &&(coordinates !=null)){
				currentMap.put("coordinates", coordinates);
			}
			getCityAreaList();
			// The tag sent with loadData picks the branch in the handler: 1 is the initial or
			// filtered load, 2 is pull to refresh, 3 is load more.
			loadData(1,currentMap );
		}else{
			// The cache is the merchant list that loadData saved on its last successful parse.
			if (sqliteHelper.getMerchantList().size()>0) {
				show_noNetwork.setVisibility(View.GONE);
				adapter = new MerchantListAdapter(getApplicationContext(), sqliteHelper.getMerchantList());
				listView.setAdapter(adapter);
			}else{
				show_noNetwork.setVisibility(View.VISIBLE);
			}
			stopProgressDialog();
		}
	}

	private void init() {
		
		back_img_id=(ImageView) findViewById(R.id.back_img_id);
		page_title = (TextView) findViewById(R.id.page_title);
		listView=(XListView) findViewById(R.id.merchant_listView);
		sqliteHelper = new MerchantSqliteHelper(getApplicationContext());
		show_noData=(RelativeLayout) findViewById(R.id.show_noData);
		show_noNetwork=(RelativeLayout) findViewById(R.id.show_noNetwork);
		update_data=(TextView) findViewById(R.id.update_data);
		llay_version_id=(LinearLayout) findViewById(R.id.llay_version_id);
		layout_area=(LinearLayout) findViewById(R.id.layout_area);
		layout_other=(LinearLayout) findViewById(R.id.layout_other);
		text_area=(TextView) findViewById(R.id.text_area);
		text_other=(TextView) findViewById(R.id.text_other);
		setEvent();
	}
	private void setEvent() {
		back_img_id.setVisibility(View.GONE);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		layout_area.setOnClickListener(this);
		layout_other.setOnClickListener(this);
		listView.setOnItemClickListener(listOnItemClickListener);
		update_data.setOnClickListener(updateClickListener);
		page_title.setText(getString(R.string.merchant_title));
		// Uses the location saved in preferences, so the value is only as recent as that stored
		// fix.
		coordinates= String.valueOf(SharePreferenceUtil.getLocationInfo(getApplicationContext()).getLon())+","+SharePreferenceUtil.getLocationInfo(getApplicationContext()).getLat();
		other = new ArrayList<ClassBeans>();
		// Sort options carry only a name. The chosen option comes back as an int id in the
		// Choice_merchant broadcast.
		String str[]=getResources().getStringArray(R.array.merchantother);
		for (int i = 0; i < str.length; i++) {
			ClassBeans temp=new ClassBeans();
			temp.setName(str[i]);
			other.add(temp);
		}
	}
	/*获取行政分区*/
	private void getCityAreaList() {
		if(manager !=null){
			manager.addTask(new Runnable() {
				
				@Override
				public void run() {
					HttpUtil httpUtil=new HttpUtil();
					Map<String, String> params=new HashMap<String, String>();
					params.put("business_id", getString(R.string.business_id));
					params.put("platform_id", getString(R.string.platform_id));
					// Type "2" with the city id from resources asks for that city's districts.
					params.put("type","2");
					params.put("id",getString(R.string.uses_city));
					String res=httpUtil.doPost(getString(R.string.ip)+getString(R.string.getCityAreaList_url), params);
					// On an empty reply or a JSON error, areaClass keeps its previous list and no
					// message is sent.
					if(res != null && !"".equals(res)){
						try {
							areaClass= Utils.parseClassList(res, "getCityAreaList");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}
	
	
	
	/**
	 * Always replies with what=100 and the tag. obj is null when the response is empty or
	 * unparsable, or when any other exception is thrown. The worker reads its own copy of the map.
	 */
	private void loadData(final int tag,Map<String, String> params) {
		final Map<String, String> map=new HashMap<String, String>(params);
		manager.addTask(new Runnable() {

			@Override
			public void run() {
				try {
					HttpUtil httpUtil=new HttpUtil();
					List<MerchantListBean> merchantListBeans = null;
					String res=httpUtil.doPost(getString(R.string.ip)+getString(R.string.enterprise_subbranch_list_url),map);
					if(res != null && !"".equals(res)){
						try {
							merchantListBeans = Utils.parseMerchantList(res);
							// Each parsed page is written to the local cache that the offline path
							// reads.
							sqliteHelper.addMerchantList(merchantListBeans);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// A parse failure still reaches here with a null list, so the handler treats
					// it as no data.
					Message message=handler.obtainMessage();
					message.what=100;
					message.arg1=tag;
					message.obj=merchantListBeans;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					// obtainMessage(100, tag, 0) leaves obj null, which takes the handler's empty
					// branch.
					handler.sendMessage(handler.obtainMessage(100, tag, 0));
				}
			}
		});
	}
	
	
	AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {


		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 is the XListView header, so the adapter index is one less. Tapping the
			// first row gives position 1, which is item 0.
			if (position-1 > -1) {
				MerchantListBean merchantListBean = adapter.getItem(position-1);
				Intent in = new Intent(getApplicationContext(), MerchantInfoActivity.class);
				in.putExtra("merchant_id", merchantListBean.getId());
				startActivity(in);
			}
		}
	};



	@Override
	public void onRefresh() {
		if (isNetworkConnected(getApplicationContext())) {
			// Refresh starts again from page 0. Any later load more counts up from here.
			offset=0;
			currentMap.put("platform_id", getString(R.string.platform_id));
			currentMap.put("business_id", getString(R.string.business_id));
			currentMap.put("now_page", String.valueOf(0));
			currentMap.put("page_num", String.valueOf(count));
			loadData(2,currentMap );
		}else{
			listView.stopRefresh();
			showToast(getString(R.string.net_work_not_use));
		}
	}

	@Override
	public void onLoadMore() {
		if (isNetworkConnected(getApplicationContext())) {
			// The page index goes up before the request. After the first page (now_page 0), the
			// first load more sends now_page 1.
			offset++;
			currentMap.put("platform_id", getString(R.string.platform_id));
			currentMap.put("business_id", getString(R.string.business_id));
			currentMap.put("now_page", offset+"");
			currentMap.put("page_num", count+"");
			loadData(3,currentMap );
		}else{
			listView.stopLoadMore();
			showToast(getString(R.string.net_work_not_use));
		}
		
	}
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// Reads the previous update time before it is overwritten at the end of this method.
		long time=SharePreferenceUtil.getUpdateTime(getApplicationContext(), "1");
		long nowTime=System.currentTimeMillis();
		// 180000 ms is 3 minutes. Older than that, the header shows the stored time; otherwise it
		// shows a fixed label.
		if (nowTime-time>180000) {
			listView.setRefreshTime(StringUtil.formatHMS(time));

		}else
			listView.setRefreshTime("刚刚");


		// Stores now, so the next refresh label measures from this load.
		SharePreferenceUtil.setUpdateTime(getApplicationContext(),System.currentTimeMillis(),"1");
	}
	private Handler handler =new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Hides the dialog after 500 ms through a Timer.
				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {
						stopProgressDialog();
					}
				}, 500);
				break;
			case 100:
				List<MerchantListBean> result=(List<MerchantListBean>) msg.obj;
				int tag = msg.arg1;
				// A non-empty page is handled by tag. A null or empty page falls to the else
				// branch below.
				if (result != null && result.size() != 0) {
					show_noData.setVisibility(View.GONE);
					llay_version_id.setVisibility(View.VISIBLE);
					// Refresh replaces the whole list with the first page and resets the header
					// time.
					if (tag ==2) {//下拉刷新数据
						adapter = new MerchantListAdapter(getApplicationContext(), result);
						listView.setAdapter(adapter);
						onLoad();
					}else if(tag == 1){
						if (result.size() !=0 && result != null) {
							adapter=new MerchantListAdapter(getApplicationContext(), result);
							listView.setAdapter(adapter);
							stopProgressDialog();
							onLoad();
						}else {
							adapter = new  MerchantListAdapter(getApplicationContext(), null);
							listView.setAdapter(adapter);
						}
					}else if (tag == 3) {//加载更多
						// Load more appends to the current adapter. It does nothing if no adapter
						// exists yet.
						if (adapter != null) {							
							adapter.setMoreMerchantInfo(result);
							adapter.notifyDataSetChanged();
							onLoad();
						}

					}
				} else {
					// An empty refresh or load more keeps the rows already shown and only shows a
					// toast.
					if (tag == 2) {
						showToast(getString(R.string.goods_not_data));
						onLoad();
					}else if (tag == 3) {
						showToast(getString(R.string.goods_not_more_data));
						onLoad();
					}else {
						// An empty initial or filtered load shows the no-data view and removes the
						// adapter.
						show_noData.setVisibility(View.VISIBLE);
						llay_version_id.setVisibility(View.GONE);
						stopProgressDialog();
						listView.setAdapter(null);
					}
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Retry button. It repeats the initial page request and reloads the districts. Offline
	 * with no cache, it hides the dialog through what=0.
	 */
	private View.OnClickListener updateClickListener =new View.OnClickListener() {
		public void onClick(View v) {
			startProgressDialog();
			if (isNetworkConnected(getApplicationContext())) {
				show_noNetwork.setVisibility(View.GONE);
				currentMap.put("platform_id", getString(R.string.platform_id));
				currentMap.put("business_id", getString(R.string.business_id));
				currentMap.put("now_page", String.valueOf(0));
				currentMap.put("page_num", String.valueOf(count));
				getCityAreaList();
				loadData(1,currentMap );
			}else {
				// Offline retry uses the cached list the same way onCreate does.
				if (sqliteHelper.getMerchantList().size()>0) {
					show_noNetwork.setVisibility(View.GONE);
					adapter = new MerchantListAdapter(getApplicationContext(),sqliteHelper.getMerchantList());
					listView.setAdapter(adapter);
				}else {
					show_noNetwork.setVisibility(View.VISIBLE);
					handler.sendEmptyMessage(0);
				}
			}
		}
	};



	/**
	 * Starts from a new map at page 0, so earlier filters are dropped. Area and sort filters are combined.
	 * Sort option "0" sends coordinates, and any other value is sent as order.
	 */
	public void getData() {
		offset=0;
		// Because the map is replaced, the earlier coordinates key is dropped unless sort option
		// "0" adds it again below.
		currentMap=new HashMap<String, String>();
		currentMap.put("platform_id", getString(R.string.platform_id));
		currentMap.put("business_id", getString(R.string.business_id));
		currentMap.put("now_page", "0");
		// areaType comes from the classical_merchant broadcast. Without one, no city filter is
		// sent.
		if(!"".equals(areaType) &&(areaType !=null)){
			currentMap.put("city", areaType);
		}
		if(!"".equals(otherType) && (otherType != null)){
			if ("0".equals(otherType)) {
				// Rebuilds coordinates from the latest stored location before it is used as a
				// filter.
				coordinates= String.valueOf(SharePreferenceUtil.getLocationInfo(getApplicationContext()).getLon())+","+SharePreferenceUtil.getLocationInfo(getApplicationContext()).getLat();
				if(!"".equals(coordinates) && (coordinates != null)){
					currentMap.put("coordinates", coordinates);
				}else {
					showToast("定位当前位置失败");
				}
			}else {
				// Example: a Choice_merchant id of 2 gives otherType "2", which is sent as
				// order=2.
				currentMap.put("order", otherType);			
			}
		}
		currentMap.put("page_num", String.valueOf(count));
		loadData(1,currentMap );
	}
	/**
	 * 通过广播接收分类的选择
	 */
	public void registerBroadcastReceiver() {
		// Choice_merchant carries the sort choice. The second receiver handles area choices and
		// popup dismissals.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("Choice_merchant");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("classical_merchant");
		intentFilter.addAction("dis_choicepop");
		intentFilter.addAction("dis_classpop");
		registerReceiver(broadcastReceiver, intentFilter);
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Area choice: the id extra becomes the city filter, and the index is remembered for
			// the next popup.
			if (action.equals("classical_merchant")) {
				startProgressDialog();
				String name  =intent.getStringExtra("name");		
				if (isNetworkConnected(getApplicationContext())) {
					startProgressDialog();
					areaType=intent.getStringExtra("id");
					areaindex=intent.getIntExtra("index", 0);
					text_area.setText(""+name);
					Log.i("wowo", "aaa"+areaType);
					getData();  
				}else{
					showToast(getString(R.string.net_work_not_use));
					stopProgressDialog();
				}
			} else if (action.equals("dis_classpop")) {
				// Type "4" is the value onClick passes to the area popup. On dismissal, both tab
				// icons are cleared and both labels go back to the default color.
				if(intent.hasExtra("type")){
					String type=intent.getStringExtra("type");
					if (type!=null && !type.equals("")) {
						if("4".equals(type)){
							findViewById(R.id.img_other).setSelected(false);
							findViewById(R.id.img_area).setSelected(false);
							text_other.setTextColor(Color.parseColor(getString(R.color.forget_textcolor)));
							text_area.setTextColor(Color.parseColor(getString(R.color.forget_textcolor)));
						}
					}
				}
			}else if (action.equals("dis_choicepop")) {
				if(intent.hasExtra("type")){
					String type=intent.getStringExtra("type");
					if (type!=null && !type.equals("")) {
						if(type.equals("3")){
							findViewById(R.id.img_other).setSelected(false);
							findViewById(R.id.img_area).setSelected(false);
							text_other.setTextColor(Color.parseColor(getString(R.color.forget_textcolor)));
							text_area.setTextColor(Color.parseColor(getString(R.color.forget_textcolor)));
						}
					}
				}
			}
		}
	};

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("Choice_merchant")) {
				startProgressDialog();
				String name  =intent.getStringExtra("name");
				if (isNetworkConnected(getApplicationContext())) {
					startProgressDialog();
					// A missing id extra defaults to 0, which getData treats as sorting by
					// coordinates.
					otherType=intent.getIntExtra("id", 0)+"";
					otherindex=intent.getIntExtra("id", 0);
					text_other.setText(""+name);
					getData();
				}else{
					showToast(getString(R.string.net_work_not_use));
					stopProgressDialog();
				}
			}
		} 
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back exits the app and is consumed. Other keys keep their default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			exitSystem();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the two registrations in registerBroadcastReceiver.
		unregisterReceiver(broadcastReceiver);
		unregisterReceiver(mBroadcastReceiver);
		manager=null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id .layout_area:
			// Opens the area popup below the menu bar and highlights only the area tab.
			showClassPop(findViewById(R.id.layout_menu),areaClass,"4",areaindex);
			findViewById(R.id.img_area).setSelected(true);
			text_area.setSelected(true);
			findViewById(R.id.img_other).setSelected(false);
			text_other.setSelected(false);
			break;
		case R.id .layout_other:
			// Opens the sort popup with type "3", which the dis_choicepop branch checks before it
			// clears the highlight.
			showChoicePop(findViewById(R.id.layout_menu),other,"3",otherindex);
			findViewById(R.id.img_other).setSelected(true);
			text_other.setSelected(true);
			findViewById(R.id.img_area).setSelected(false);
			text_area.setSelected(false);
			break;
		}
	}

}
