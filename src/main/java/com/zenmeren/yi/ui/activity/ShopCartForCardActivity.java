/*
 * Shows the gift-card cart. It loads the cart from the server, lists each gift item with a
 * checkbox and a quantity counter, and keeps a running total for the checked rows.
 * getGiftCardAlongCart stores the server total and passes the reply to mHandler, which builds a
 * new CardAdapter, fills checkedMap and sizes the list. Row clicks, the 全选 box, the counter and
 * delete change grandTotal locally at once. Deletes and refused quantity changes then reload the
 * cart, which rebuilds list and checkedMap from the reply, and getList uses checkedMap to pick the
 * items passed to the order screen.
 */
package com.zenmeren.yi.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.model.AccountManager;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.ui.controller.holderView.ActivityController;
import com.zenmeren.yi.ui.utils.LogUtils;
import com.zenmeren.yi.ui.view.CartListView;
import com.zenmeren.yi.ui.view.CustomDialog;
import com.zenmeren.yi.ui.view.NumberCounter2;
import com.zenmeren.yi.ui.view.TitleBarView;
import com.zenmeren.yi.utils.ImageLoaderHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import yssproto.CsCard;

/**
 * setInitView builds and returns the root view, and every view registered there with
 * setOnClickListener(this) is handled in onClick.
 */
public class ShopCartForCardActivity extends BaseActivity {

    private View rootView;
    private TextView returnTv;
    private LinearLayout emptyLayout;//空购物车

    private LinearLayout contentLayout;
    private ScrollView contentSv;
    private LinearLayout TOULayout;
    private LinearLayout listViewLayout;
    private TextView grandTotalTv;
    private CartListView listView;
    private Button accounttBtn;
    private CheckBox allSelectedCb;
    private CardAdapter cardAdapter;
    /**
     * State of the 全选 box after its last click; changeAllSelectChecked also sets it false whenever
     * any row is unchecked.
     */
    private boolean isAllChecked = true;
    /**
     * One field shared by all rows: the state of the row checkbox clicked last, not a per-row
     * value.
     */
    private boolean isChecked = true;
    /**
     * Total of the checked rows, in the units of item amounts. Row clicks, counter clicks and
     * deletes change it locally, and every reload except a clear-all replaces it with the server
     * total.
     */
    private long grandTotal;
    /**
     * The server's total from the latest reply, whatever the rows' check state; select-all copies
     * it into grandTotal.
     */
    private long serverGrandTotal;
    /**
     * Latest cart reply; the account button passes it to the order screen.
     */
    private CsCard.GetGiftCardAlongCartResponse response;
    /**
     * Maps each list position, 0 to size-1, to whether that row is checked.
     * CardAdapter.initChecked rebuilds it for every reply, so its keys always follow the current
     * list.
     */
    private Map<Integer, Boolean> checkedMap = new HashMap<>();
    /**
     * Items of the latest reply, set in the CardAdapter constructor; null until the first reply
     * has been bound.
     */
    private List<CsCard.GiftItem> list;
    /**
     * Receives each cart reply from getGiftCardAlongCart, with the requested check state carried
     * in the message's data bundle.
     */
    private Handler mHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            // Only getGiftCardAlongCart sends to this handler, so obj is always a cart reply.
            response = (CsCard.GetGiftCardAlongCartResponse) msg.obj;
            // This local hides the isChecked field; it is the state asked for by the caller of
            // getGiftCardAlongCart.
            boolean isChecked = msg.getData().getBoolean("isChecked");
            // A cart with no items shows the empty layout and skips the adapter.
            if (response.getGiftcardcart().getGiftitemCount() > 0) {

                String totalStr = getResources().getString(R.string.String_order_price);
                // The server total is passed as a float, so a total of 120 is formatted as 120.0
                // through the String_order_price pattern.
                totalStr = String.format(totalStr, (float) response.getGiftcardcart().getGrandTotal());
                // On a clear-all reload the label keeps the zero already written by
                // changeItemCheked.
                if (isChecked) {
                    grandTotalTv.setText(totalStr);
                }
                emptyLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                // A new adapter is built for every response, which resets every row's check state,
                // and 全选 and 结算 with them, to isChecked.
                cardAdapter = new CardAdapter(response, isChecked);
                // The constructor above has just refilled checkedMap, so this sets 全选 and the
                // account button to match the new rows.
                changeAllSelectChecked(checkedMap);
                listView.setAdapter(cardAdapter);

                // The list lies inside a ScrollView, so its height is fixed to the sum of its rows
                // after each new adapter.
                setListViewHeightBasedOnChildren(listView);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }

            // Ends the loading animation started in getGiftCardAlongCart.
            closeLoading();

        }
    };


    @Override
    public View setInitView() {

        // Inflated without a parent; the returned view becomes the screen's content.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_shop_cart_for_card, null);

        TitleBarView titleBarView = new TitleBarView(rootView);
        titleBarView.setTitle(getString(R.string.gift_card_title_bar_title));
        returnTv = titleBarView.getReturnTv();

        contentSv = (ScrollView) rootView.findViewById(R.id.card_cart_content_sv);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.card_cart_content_layout);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.card_cart_empty_layout);
        TOULayout = (LinearLayout) rootView.findViewById(R.id.card_cart_TOU_layout);
        listViewLayout = (LinearLayout) rootView.findViewById(R.id.card_cart_list_layout);
        grandTotalTv = (TextView) rootView.findViewById(R.id.card_cart_grandtotal_tv);
        accounttBtn = (Button) rootView.findViewById(R.id.card_cart_account_btn);
        // The list is created in code and added to listViewLayout instead of being found in the
        // layout.
        listView = new CartListView(this);
        listViewLayout.addView(listView);
        allSelectedCb = (CheckBox) rootView.findViewById(R.id.card_cart_all_select_cb);
        // Starts checked to match the first load, which checks every row.
        allSelectedCb.setChecked(true);

        contentSv.scrollTo(0, 0); //设置Scrollview到顶端
        ActivityController.addActivity(this);
        //请求数据
        getGiftCardAlongCart(true, false);

        ActivityController.addActivity(this);

        // All four clicks go to onClick below.
        TOULayout.setOnClickListener(this);
        accounttBtn.setOnClickListener(this);
        returnTv.setOnClickListener(this);
        allSelectedCb.setOnClickListener(this);
        return rootView;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 取购物车内的礼品卡
     */
    public void getGiftCardAlongCart(final boolean isChecked, final boolean isAllClick) {
        // runOnUiThread lets this method be called from the network listeners below as well as
        // from the UI.
        runOnUiThread(new Runnable() {
            public void run() {
                // 显示加载动画
                showLoading(5000);
            }
        });

        // The request sets no fields; the reply holds the whole cart.
        CsCard.GetGiftCardAlongCartRequest.Builder builder = CsCard.GetGiftCardAlongCartRequest.newBuilder();
        NetEngine.postRequest(builder, new INetEngineListener<CsCard.GetGiftCardAlongCartResponse>() {
            @Override
            public void onSuccess(CsCard.GetGiftCardAlongCartResponse response) {

                LogUtils.d(response.toString());
                // On a clear-all reload, changeItemCheked has already set grandTotal to zero, so
                // it is kept. serverGrandTotal always receives the latest server total.
                if (!isAllClick || isChecked) {
                    grandTotal = response.getGiftcardcart().getGrandTotal();
                }

                // Kept apart from grandTotal so select-all can restore the full total even after a
                // clear-all.
                serverGrandTotal = response.getGiftcardcart().getGrandTotal();
                // The reply goes in obj and the flag in a bundle, so the handler gets both in one
                // message.
                Message msg = Message.obtain();
                msg.obj = response;
                Bundle bundle = new Bundle();
                bundle.putBoolean("isChecked", isChecked);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                // Failure only hides loading; the views keep the previous cart.
                closeLoading();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_cart_TOU_layout: {
                Intent TOUIntent = new Intent(this, CardTOUActivity.class);
                startActivity(TOUIntent);
                break;
            }
            case R.id.card_cart_all_select_cb: {
                // The click has already toggled the box, so this is its new state.
                isAllChecked = allSelectedCb.isChecked();
                allSelectedCb.setChecked(allSelectedCb.isChecked());
                changeItemCheked(isAllChecked);
                break;
            }
            case R.id.card_cart_account_btn: {
                // The order screen receives the full reply and, from getList, only the checked
                // items.
                Intent intent = new Intent();
                intent.setClass(this, CardCartOderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("cardResponse", response);
                bundle.putSerializable("cardList", (Serializable) getList());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            // The return view comes from the title bar created in setInitView.
            case R.id.card_cart_return_tv: {
                finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Activity跳转
     *
     * @param target
     * @param certificate 是否需要判断登录
     */
    private void toActivity(Class target, boolean certificate) {
        // With certificate true and no login, LoginActivity opens instead and the target is not
        // started. The inner call passes false, so it recurses only once.
        if (certificate) {
            if (!AccountManager.getInstance().isLogin) {
                toActivity(LoginActivity.class, false);
                return;
            }
        }
        // Passes the same extras as the account button in onClick.
        Intent intent = new Intent();
        intent.setClass(this, target);
        Bundle bundle = new Bundle();
        bundle.putSerializable("cardResponse", response);
        bundle.putSerializable("cardList", (Serializable) getList());
        intent.putExtras(bundle);
        startActivity(intent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 删除购物车里的礼品卡
     */
    public void deleteGiftCardCartNumber(long giftCardCartItemId) {
        // The item is named by its cart item id, not by its list position.
        CsCard.DeleteGiftCardCartNumberRequest.Builder builder = CsCard.DeleteGiftCardCartNumberRequest.newBuilder();
        builder.setGiftCardCartItemId(giftCardCartItemId);

        NetEngine.postRequest(builder, new INetEngineListener<CsCard.DeleteGiftCardCartNumberResponse>() {
            @Override
            public void onSuccess(CsCard.DeleteGiftCardCartNumberResponse response) {

                LogUtils.d(response.toString());
                // Reloads with every row checked, so rows the user had unchecked come back
                // checked.
                getGiftCardAlongCart(true, false);
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                // The reload puts back the row and the server's total.
                mViewUtils.toast(errMsg);
                getGiftCardAlongCart(true, false);
            }
        });
    }

    /**
     * 更改购物车里礼品卡数量
     */
    public void ModifyGiftCardCartNumber(long giftCardCartItemId, int number) {
        // Sends the counter's new quantity as an absolute number, not as a step.
        CsCard.ModifyGiftCardCartNumberRequest.Builder builder = CsCard.ModifyGiftCardCartNumberRequest.newBuilder();
        builder.setGiftCardCartItemId(giftCardCartItemId);
        builder.setNum(number);
        NetEngine.postRequest(builder, new INetEngineListener<CsCard.ModifyGiftCardCartNumberResponse>() {
            @Override
            public void onSuccess(CsCard.ModifyGiftCardCartNumberResponse response) {
                // On success nothing reloads; the counter and grandTotal keep their local values.
                LogUtils.d(response.toString());
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                // The reload puts back the server's count and total.
                mViewUtils.toast(errMsg);
                getGiftCardAlongCart(true, false);
            }
        });
    }

    /**
     * Collects the checked items in the map's iteration order. With {0:true, 1:false, 2:true} it
     * returns items 0 and 2. Keys are positions in list, which is valid because list and
     * checkedMap are rebuilt together by CardAdapter.
     */
    public List<CsCard.GiftItem> getList() {
        List<CsCard.GiftItem> cardList = new ArrayList<>();
        Iterator iter = checkedMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Integer key = (Integer) entry.getKey();
            Boolean value = (Boolean) entry.getValue();
            if (value) {
                cardList.add(list.get(key));
            }
        }
        return cardList;
    }

    /**
     * Binds one row per gift item of a reply. Its constructor replaces the activity's list and
     * resets checkedMap, so building one changes shared state even before setAdapter.
     */
    class CardAdapter extends BaseAdapter {
        CsCard.GetGiftCardAlongCartResponse response;
        private DisplayImageOptions options;
        private ImageLoader imageLoader;
        /**
         * Check state given to every row when the map is built.
         */
        private boolean mIsChecked;

        public CardAdapter(CsCard.GetGiftCardAlongCartResponse response, boolean isChecked) {
            this.response = response;
            this.mIsChecked = isChecked;
            // Replaces the activity-level list, which getList and changeAllSelectChecked also
            // read.
            list = response.getGiftcardcart().getGiftitemList();
            options = ImageLoaderHelper.getInstance(ShopCartForCardActivity.this).getDisplayOptions();
            imageLoader = ImageLoader.getInstance();
            initChecked();
        }

        public void initChecked() {
            // drop positions left over from a longer previous list
            checkedMap.clear();
            // Three items built with mIsChecked false give {0:false, 1:false, 2:false}.
            for (int i = 0; i < list.size(); i++) {
                checkedMap.put(i, mIsChecked);
            }
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; no item field is used.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // A new row is inflated once and its views kept in a ViewHolder tag. Recycled rows
            // reuse it, so every field and listener below is set again for each position.
            if (convertView == null) {
                convertView = LayoutInflater.from(ShopCartForCardActivity.this).inflate(R.layout.cart_card_item, null);
                holder = new ViewHolder();

                holder.selectCb = (CheckBox) convertView.findViewById(R.id.card_item_select_cb);
                holder.emailTemplateIv = (ImageView) convertView.findViewById(R.id.card_item_img_iv);
                holder.priceTv = (TextView) convertView.findViewById(R.id.card_item_price_tv);
                holder.addresseeNameTv = (TextView) convertView.findViewById(R.id.card_item_addressee_name_tv);
                holder.addresseeMailTv = (TextView) convertView.findViewById(R.id.card_item_mail_tv);
                holder.messageTv = (TextView) convertView.findViewById(R.id.card_item_message_tv);
                holder.deleteIv = (ImageView) convertView.findViewById(R.id.card_item_delete_iv);
                holder.numberCounter = (NumberCounter2) convertView.findViewById(R.id.card_item_numbercount);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final CsCard.GiftItem giftItem = list.get(position);
            // Unboxed from the map; every position has an entry because initChecked filled it for
            // this same list.
            holder.selectCb.setChecked(checkedMap.get(position));

            final ViewHolder finalHolder = holder;
            // Set again on each bind so the listener captures this row's position, item and
            // holder.
            holder.selectCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click has already toggled the box, so this is the row's new state.
                    isChecked = finalHolder.selectCb.isChecked();
                    checkedMap.put(position, isChecked);

                    if (isChecked) {
                        // Adds or removes amount times the counter's quantity. With amount 50 and
                        // quantity 2, checking adds 100 and unchecking subtracts 100.
                        grandTotal = grandTotal + giftItem.getAmount() * finalHolder.numberCounter.getCurrentNumber();
                    } else {
                        grandTotal = grandTotal - giftItem.getAmount() * finalHolder.numberCounter.getCurrentNumber();
                    }

                    // A total at or below zero shows the fixed zero text instead of the formatted
                    // amount.
                    if (grandTotal <= 0) {

                        grandTotalTv.setText("￥0.00");
                    } else {
                        String str = getResources().getString(R.string.recharge_order_detail_price);
                        str = String.format(str, (float) grandTotal);
                        grandTotalTv.setText(str);
                    }

                    // Re-evaluates 全选 and the account button from the whole map after this row
                    // changed.
                    changeAllSelectChecked(checkedMap);

                }
            });
            holder.selectCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                }
            });
            // The image path joins the reply's partPath, the item's emailTemplate and a fixed
            // suffix.
            imageLoader.displayImage(response.getPartPath() + giftItem.getEmailTemplate() + ".jpg!small9", holder.emailTemplateIv, options);
            String price = getResources().getString(R.string.gift_card_item_price);

            // Shows the single item's amount, not amount times quantity.
            price = String.format(price, giftItem.getAmount());
            holder.priceTv.setText(price);
            holder.addresseeNameTv.setText(giftItem.getRecipientName());
            holder.addresseeMailTv.setText(giftItem.getRecipientEmail());
            holder.messageTv.setText(giftItem.getMessage());
            // Delete asks for confirmation; only the positive button sends the request.
            holder.deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final CustomDialog.Builder builder = new CustomDialog.Builder(ShopCartForCardActivity.this);

                    builder.setMessage(getString(R.string.gift_card_order_dialog_msg));
                    builder.setPositiveButton(getString(R.string.confirm), new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            deleteGiftCardCartNumber(giftItem.getGiftCardCartItemId());
                            // The local total drops right away. Whether or not the delete
                            // succeeds, the reload runs with isAllClick false and replaces
                            // grandTotal with the server total.
                            grandTotal = grandTotal - giftItem.getAmount() * finalHolder.numberCounter.getCurrentNumber();
                            // Closes the dialog after the request is sent; the cart refreshes when
                            // the reload reply arrives.
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel),
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();

                }
            });


            //设置购物车开始
            holder.numberCounter.init(1, 9);
            // The counter starts at the item's server quantity, narrowed from long to int.
            holder.numberCounter.setNumber((int) giftItem.getQty());
            // Each counter click sends its new number to the server and, for a checked row, moves
            // grandTotal by one unit amount.
            holder.numberCounter.setOnCounterClickListener(new NumberCounter2.OnCounterClickListener() {
                public void onPlusClick(NumberCounter2 view) {
                    //加
                    ModifyGiftCardCartNumber(giftItem.getGiftCardCartItemId(), view.getCurrentNumber());

                    // Each plus on a checked row adds exactly one unit amount. With amount 50,
                    // going from 2 to 3 raises the total by 50. The server is sent the new count;
                    // a refusal reloads the cart.
                    if (finalHolder.selectCb.isChecked()) {
                        grandTotal = grandTotal + giftItem.getAmount();
                    }
                    String str = getResources().getString(R.string.gift_card_item_price);
                    str = String.format(str, grandTotal);
                    grandTotalTv.setText(str);
                }

                // Mirrors plus: with amount 50, going from 3 to 2 on a checked row lowers the
                // total by 50.
                public void onMinusClick(NumberCounter2 view) {
                    //减
                    LogUtils.d("--------currentNumber " + view.getCurrentNumber());
                    ModifyGiftCardCartNumber(giftItem.getGiftCardCartItemId(), view.getCurrentNumber());
                    if (finalHolder.selectCb.isChecked()) {
                        grandTotal = grandTotal - giftItem.getAmount();
                    }
                    String str = getResources().getString(R.string.gift_card_item_price);
                    str = String.format(str, grandTotal);
                    grandTotalTv.setText(str);
                }
            });
            //设置购物车结束
            return convertView;
        }


        /**
         * Holds one row's views so recycled rows skip findViewById.
         */
        class ViewHolder {

            CheckBox selectCb; //选中checkbox
            ImageView emailTemplateIv; //邮件模板图片
            TextView priceTv;  //价格
            TextView addresseeNameTv; //收件人名称
            TextView addresseeMailTv; //收件人邮箱地址
            TextView messageTv; //留言
            ImageView deleteIv; //删除imagview
            NumberCounter2 numberCounter; //数量加减购物车
        }
    }


    /**
     * Reloads the cart with every row set to isChecked, then updates the total at once without
     * waiting for the reply. Selecting all restores serverGrandTotal, the last server total, until the
     * reload's total replaces it. Clearing all sets the total to zero and disables the account
     * button.
     */
    public void changeItemCheked(boolean isChecked) {

        for (int i = 0; i < list.size(); i++) {

        }
        // The reload is asynchronous, so the lines below update the total first. Its reply then
        // rebuilds checkedMap with every row set to isChecked.
        getGiftCardAlongCart(isChecked, true);
        if (isChecked) {
            // Select-all restores the last known server total until the reload brings a fresh one.
            grandTotal = serverGrandTotal;

            String str = getResources().getString(R.string.recharge_order_detail_price);
            str = String.format(str, (float) serverGrandTotal);
            grandTotalTv.setText(str);
            accounttBtn.setEnabled(true);
            accounttBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.selector_red_btn_drawable));
        } else {
            grandTotal = 0;
            // Zero is shown through the String_price pattern with 0.0f.
            grandTotalTv.setText(getString(R.string.String_price, 0.0f));
            accounttBtn.setEnabled(false);
            accounttBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_btn_bg_red_more_radius_unenable));
        }

    }

    /**
     * Walks the map and counts checked rows. Any checked row enables the account button; any
     * unchecked row clears 全选 and isAllChecked. size starts at the map size and drops by one per
     * unchecked row, so it ends equal to count. For {0:true, 1:false, 2:true}: count 2, 全选
     * cleared, button enabled. With all rows unchecked, size reaches 0 and the button is disabled.
     */
    public void changeAllSelectChecked(Map<Integer, Boolean> checkedMap) {
        int count = 0;
        int size = checkedMap.size();
        Iterator iter = checkedMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Integer key = (Integer) entry.getKey();
            Boolean value = (Boolean) entry.getValue();
            if (value) {
                count++;
                accounttBtn.setEnabled(true);
                accounttBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.selector_red_btn_drawable));
            } else {
                size--;
                allSelectedCb.setChecked(false);
                isAllChecked = false;
            }
        }

        LogUtils.d("---------------ShopCartForCard size " + size);
        // 全选 is checked only when every item is checked; the map and list have the same size
        // because both come from one reply.
        if (count == list.size()) {
            allSelectedCb.setChecked(true);
        }

        if (size == 0) {
            accounttBtn.setEnabled(false);
            accounttBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_btn_bg_red_more_radius_unenable));
        }


    }

    /**
     * Measures every row and sets the list's height to rows plus dividers, so the list shows in
     * full inside the ScrollView. For three rows of 200 px and a divider of 2 px the height is 600
     * + 2 × 2 = 604.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null)
            return;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition

            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing null makes the adapter inflate a fresh row each time, so the measured views
            // are separate from the ones on screen.
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes unspecified specs, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // n rows have n - 1 dividers between them.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        params.setMargins(0, 3, 0, 0);//4个参数按顺序分别是左上右下  
        // LinearLayout params are used because the list's parent, listViewLayout, is a
        // LinearLayout.
        listView.setLayoutParams(params);

    }

}
