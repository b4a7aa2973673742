/*
 * Runs a search while logged out, starting from the store tab's search icon. It filters by the
 * first attribute's second option, then adds keywords, and checks the result grid, the opening of
 * a found item, and the empty-result message.
 */
package com.zenmeren.yi.home;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.model.StoreManager;
import com.zenmeren.yi.ui.activity.MainActivity;
import com.zenmeren.yi.ui.activity.ProductDetailActivity;
import com.zenmeren.yi.ui.activity.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends HomeTestBase {

    @Test
    public void keywordAndOptionFindItemsThatOpenTheirPage() throws Exception {
        MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
        app.findViewById(R.id.rb_store).performClick();
        // The store tab must have fetched its attributes before searching, and the search screen
        // then builds one button per attribute, three here.
        waitUntil(() -> StoreManager.getInstance().mAttrs != null);
        // The fragment under tag "1" holds the search icon shown on the store tab.
        app.getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.iv_title_search).performClick();
        Intent intent = nextStarted();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        LinearLayout attrs = (LinearLayout) search.findViewById(R.id.ll_search_attrs);
        waitUntil(() -> attrs.getChildCount() == 3);

        // 区域: 首尔
        attrs.getChildAt(0).performClick();
        ListView options = (ListView) search.findViewById(R.id.lv_search_filter);
        assertEquals(3, options.getAdapter().getCount());
        // populateItems makes the options list create its item views, so performItemClick can
        // reach position 1.
        shadowOf(options).populateItems();
        shadowOf(options).performItemClick(1);
        GridView result = (GridView) search.findViewById(R.id.gv_search_result);
        // The region filter yields four items, and the attribute button's label changes to show
        // the option chosen.
        waitUntil(() -> result.getAdapter() != null && result.getAdapter().getCount() == 4);
        assertEquals("区域：首尔", ((TextView) attrs.getChildAt(0)).getText().toString());

        ((EditText) search.findViewById(R.id.et_search_keyword)).setText("眼影");
        search.findViewById(R.id.tv_search_go).performClick();
        // The keyword narrows the results to one eye shadow, whose cell opens the product page
        // with item id 1005.
        waitUntil(() -> result.getAdapter().getCount() == 1);
        View cell = result.getAdapter().getView(0, null, result);
        assertEquals("眼影", text(cell, R.id.tv_prduct_name));
        cell.findViewById(R.id.img_item_product).performClick();
        Intent product = nextStarted();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(1005, product.getLongExtra(ProductDetailActivity.ITEM_ID, 0));

        ((EditText) search.findViewById(R.id.et_search_keyword)).setText("手表");
        search.findViewById(R.id.tv_search_go).performClick();
        // A keyword with no matches empties the grid and makes the empty message visible.
        waitUntil(() -> result.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_search_empty).getVisibility());
    }
}
