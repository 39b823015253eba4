/*
 * Drives the merchant, merchant detail, goods list and goods detail screens under Robolectric,
 * against the server started by Screens.device. It also checks HttpUtil and Utils on failing
 * input. Each test clicks, touches, picks from a popup or presses keys, then uses await to idle
 * the main looper until the pool threads' results reach the screen. rows() excludes the list's
 * header and footer, so the first merchant sits at position 1.
 */
package com.renrorio.sngroup.activity;

import static com.renrorio.sngroup.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renrorio.sngroup.R;
import com.renrorio.sngroup.Screens;
import com.renrorio.sngroup.beans.MerchantListBean;
import com.renrorio.sngroup.utils.HttpUtil;
import com.renrorio.sngroup.utils.Utils;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	MerchantActivity activity;

	@Before
	public void setUp() throws Exception {
		Screens.device();
	}

	private void launch() throws Exception {
		activity = Robolectric.setupActivity(MerchantActivity.class);
		// A first load counts as done once ten merchants and five district options have arrived.
		await(() -> rows() == 10 && activity.areaClass.size() == 5);
	}

	private int rows() {
		return activity.listView.getCount() - 2;
	}

	private String first() {
		return ((MerchantListBean) activity.listView.getItemAtPosition(1)).getId();
	}

	private void loadMore(int rows) throws Exception {
		// Position rows()+1 is the footer, so clicking the view the adapter returns there runs
		// XListView's load-more tap.
		activity.listView.getAdapter().getView(rows() + 1, null, null).performClick();
		await(() -> rows() == rows);
	}

	private ListView open(int tab) {
		activity.findViewById(tab).performClick();
		// The popup content is the ListView that showPop builds, so picks are clicked on it
		// directly.
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void firstPageIsSortedFromTheDevicesLocation() throws Exception {
		launch();
		assertEquals("11", first());
	}

	@Test
	public void pullDownReloadsPageZeroAndLabelsTheTime() throws Exception {
		launch();
		loadMore(13);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			// Sends down at y 0, then move and up at y 300. The 300-pixel drag passes the
			// 100-pixel threshold, so the release starts a refresh.
			activity.listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, action == 0 ? 0 : 300, 0));
		}
		// The refresh loads page zero again, taking 13 rows back to 10.
		await(() -> rows() == 10);
		// Child 0 of the header is headerContent, and its child 1 is the time text.
		View header = ((ViewGroup) activity.listView.getAdapter().getView(0, null, null)).getChildAt(0);
		assertEquals("刚刚", ((TextView) ((ViewGroup) header).getChildAt(1)).getText());
	}

	@Test
	public void loadMoreAppendsTheNextPageUntilNoneIsLeft() throws Exception {
		launch();
		loadMore(13);
		// The count is already 13, so this second load-more returns at once. The real check is the
		// no-more-data toast that follows.
		loadMore(13);
		await(() -> activity.getString(R.string.goods_not_more_data).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void districtFilterReloadsTheListAndKeepsTheChoiceChecked() throws Exception {
		launch();
		// Picking district 3 leaves five merchants and puts that district's name on the tab.
		shadowOf(open(R.id.layout_area)).performItemClick(3);
		await(() -> rows() == 5);
		assertEquals("西湖区", activity.text_area.getText().toString());
		assertFalse(activity.findViewById(R.id.img_area).isSelected());
		ListView pop = open(R.id.layout_area);
		assertEquals(3, pop.getCheckedItemPosition());
		shadowOf(pop).performItemClick(4);
		// District 4 yields no merchants, so the no-data view has to appear.
		await(() -> activity.show_noData.getVisibility() == View.VISIBLE);
	}

	@Test
	public void sortByPopularityOrNearnessRestartsPaging() throws Exception {
		launch();
		loadMore(13);
		// Sort option 1 restarts at page zero with merchant 5 first. Option 0 later returns to
		// order by distance, with merchant 11 first.
		shadowOf(open(R.id.layout_other)).performItemClick(1);
		await(() -> rows() == 10 && "5".equals(first()));
		loadMore(13);
		shadowOf(open(R.id.layout_other)).performItemClick(0);
		await(() -> rows() == 10 && "11".equals(first()));
	}

	@Test
	public void offlineShowsTheCacheOrTheRetryView() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network, launch shows the retry view and refresh toasts the no-network
		// text.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		activity = Robolectric.setupActivity(MerchantActivity.class);
		assertEquals(View.VISIBLE, activity.show_noNetwork.getVisibility());
		activity.onRefresh();
		assertEquals(activity.getString(R.string.net_work_not_use), ShadowToast.getTextOfLatestToast());
		shadowOf(connectivity).setActiveNetworkInfo(network);
		activity.update_data.performClick();
		await(() -> rows() == 10 && activity.areaClass.size() == 5);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// This offline launch still shows the ten rows fetched above.
		activity = Robolectric.setupActivity(MerchantActivity.class);
		assertEquals(10, rows());
		// Cleared so the next assertion sees only a toast raised by onLoadMore.
		ShadowToast.reset();
		activity.onLoadMore();
		assertEquals(activity.getString(R.string.net_work_not_use), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backLeavesAndOtherKeysPass() throws Exception {
		launch();
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertFalse(activity.isFinishing());
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.isFinishing());
	}

	@Test(expected = JSONException.class)
	public void anUnreachableServerGivesNullAndABadAnswerThrows() throws Exception {
		// Nothing is expected to listen on port 1, so doPost's catch returns null. The non-JSON
		// text must then throw the expected exception.
		assertNull(new HttpUtil().doPost("http://127.0.0.1:1/", new java.util.HashMap<>()));
		Utils.parseMerchantList("<html>");
	}

	private String text(StsActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private boolean noData() {
		return "暂无商品信息".equals(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappedMerchantShowsItsDetailAndGoodsOrNone() throws Exception {
		launch();
		shadowOf(activity.listView).performItemClick(1);
		// The next started intent becomes a real activity, so its extras reach the detail screen.
		MerchantInfoActivity info = Robolectric.buildActivity(MerchantInfoActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("西溪湿地店", text(info, R.id.merchant_name));
		assertEquals("天目山路518号", text(info, R.id.merchant_address));
		info.findViewById(R.id.merchant_goods).performClick();
		Robolectric.buildActivity(MerchantGoodsActivity.class, shadowOf(info).getNextStartedActivity()).setup();
		// The awaited toast shows that this merchant's goods request found nothing.
		await(this::noData);
	}

	@Test
	public void goodsListOpensTheTappedItem() throws Exception {
		Intent intent = new Intent().putExtra("merchant_id", "1").putExtra("type", "1");
		MerchantGoodsActivity goods = Robolectric.buildActivity(MerchantGoodsActivity.class, intent).setup().get();
		await(() -> goods.listView.getCount() == 2);
		shadowOf(goods.listView).performItemClick(1);
		GoodsInfoActivity item = Robolectric.buildActivity(GoodsInfoActivity.class, shadowOf(goods).getNextStartedActivity()).setup().get();
		await(() -> text(item, R.id.goods_name).equals("桂花糕"));
		// GoodsInfoActivity builds the price text as ￥ followed by the answer's price string.
		assertEquals("￥18.50", text(item, R.id.goods_price));
	}

	@Test
	public void unknownGoodsGivesTheNoDataToast() throws Exception {
		// For an id with no goods row, the server answers with null data, parseGoodsInfo throws
		// and the screen shows the toast.
		Robolectric.buildActivity(GoodsInfoActivity.class, new Intent().putExtra("goods_id", "999").putExtra("type", "1")).setup();
		await(this::noData);
	}
}
