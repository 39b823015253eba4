/*
 * Shows the goods of one merchant. It reads merchant_id and type from the starting intent, loads
 * the list on a pool thread, and posts what=1000 to the handler, which fills the list or shows a
 * toast. Tapping a row opens the goods detail screen with that item's id and the same type. When
 * offline at start, no request is made and no dialog is shown.
 */
package com.renrorio.sngroup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrorio.sngroup.R;
import com.renrorio.sngroup.adapter.GoodsListAdapter;
import com.renrorio.sngroup.beans.GoodsListBean;
import com.renrorio.sngroup.utils.HttpUtil;
import com.renrorio.sngroup.utils.ThreadPoolManager;
import com.renrorio.sngroup.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MerchantGoodsActivity extends StsActivity {
	
	
	
	ListView listView;
	
	GoodsListAdapter adapter;
	
	List<GoodsListBean> goodsListBeans;
	
	String merchant_id;
	
	String type;
	
	ThreadPoolManager manager;
	
	ImageView back_img_id;
	
	
	TextView page_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_goods);
		manager=ThreadPoolManager.getInstance();
		getIntentData();
		init();
		// The dialog is started only when a request is made; the handler stops it.
		if (isNetworkConnected(getApplicationContext())) {
			startProgressDialog();
			getNetData();
		}
	}
	/**
	 * 获取Intent传过来的值
	 */
	private void getIntentData(){
		type=getIntent().getStringExtra("type");
		merchant_id=getIntent().getStringExtra("merchant_id");
	}
	
	private void init(){
		listView=(ListView) findViewById(R.id.goods_listView);
		setEvent();
	}

	private void setEvent() {
		listView.setOnItemClickListener(listOnItemClickListener);
	}
	
	/**
	 * 进行数据查询
	 */
	private void getNetData(){
		// After onDestroy sets manager to null, no request is queued.
		if(manager !=null){
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					HttpUtil httpUtil=new HttpUtil();
					Map<String, String> params=new HashMap<String, String>();
					params.put("platform_id", getString(R.string.platform_id));
					params.put("business_id", getString(R.string.business_id));
					params.put("e_uid", merchant_id);
					params.put("type", type);
					String res=httpUtil.doPost(getString(R.string.ip)+getString(R.string.goods_list_url), params);
					Log.i("wowo", "t"+res);
					// On an empty reply or a JSON error, goodsListBeans keeps its earlier value,
					// and the message is still sent.
					if(res != null && !"".equals(res)){
						try {
							goodsListBeans=Utils.parseGoodsList(res);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					Message msg=Message.obtain();
					msg.obj=goodsListBeans;
					msg.what=1000;
					handler.sendMessage(msg);
				}
			});
		}
	}

	Handler handler =new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				// Replaces the field that the item click listener indexes into.
				goodsListBeans= (List<GoodsListBean>) msg.obj;
				// A null or empty list shows a toast.
				if (goodsListBeans != null && !goodsListBeans.isEmpty()) {
					adapter=new GoodsListAdapter(getApplicationContext(), goodsListBeans);
					listView.setAdapter(adapter);
				} else {
					showToast(getString(R.string.not_hint_data));
				}
				stopProgressDialog();
				break;
			}
		};
	};
	
	/**
	 * listView item点击事件
	 */
	AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// This plain ListView has no header, so position is used directly as the list index.
			if (goodsListBeans.get(position) != null) {
				Intent in = new Intent(getApplicationContext(), GoodsInfoActivity.class);
				in.putExtra("goods_id", goodsListBeans.get(position).getId());
				in.putExtra("type", type);
				Log.i("wowo", goodsListBeans.get(position).getId());
				startActivity(in);
			}
		}
	};
	
	
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		manager=null;
	}
}
