/*
 * Shows merchants two per row: adapter positions are row indices, and row p holds the merchants at
 * flat indices 2p and 2p+1. getItem builds the pair list that getView walks, filling one half of
 * the row layout per merchant and hiding the right half when the row has only one. Each half has
 * two click targets. The follow area sends the merchant through OperaRequestManager when the user
 * is logged in and rewrites its labels on success, while the cell itself starts the detail request
 * and opens MerChantDetailActivity02. followAlbum and showCurrentState share the mCTvFocuse and
 * mCTvFocuseCount fields, so followAlbum must run first.
 */
package com.zenmeren.yi.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.socks.library.KLog;
import com.zenmeren.yi.R;
import com.zenmeren.yi.bean.AlbumBean;
import com.zenmeren.yi.bean.MerChantBean;
import com.zenmeren.yi.model.AccountManager;
import com.zenmeren.yi.model.MerchantDetailManager;
import com.zenmeren.yi.model.OperaRequestManager;
import com.zenmeren.yi.net.OperaRequestListener;
import com.zenmeren.yi.ui.activity.MerChantDetailActivity02;
import com.zenmeren.yi.ui.activity.PersonInfoActivity;
import com.zenmeren.yi.ui.utils.UIUtils;
import com.zenmeren.yi.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class FollowingMerchantAdapter extends BaseAdapter {
    private List<MerChantBean> mDates;
    private Activity mContext;
    private DisplayImageOptions options;
    /**
     * Flat index into mDates of the merchant most recently opened from a cell.
     */
    private int mCurrentItem;
    /**
     * Text views of the cell whose album request followAlbum last started; showCurrentState writes
     * into them.
     */
    private TextView mCTvFocuse;
    private TextView mCTvFocuseCount;
    //阻止重复请求
    private boolean isRequesting=false;

    /**
     * Leaves the list and options unset; getCount returns 0 until setDate is called.
     */
    public FollowingMerchantAdapter(Activity context) {
        mContext = context;
    }
    public FollowingMerchantAdapter(Activity context, List<MerChantBean> items) {
        options = ImageLoaderHelper.getInstance(mContext).getDisplayOptions();
        mDates = items;
        mContext = context;
    }


    @Override
    public int getCount() {
        // Rounds up so that an odd count gets a final half row: 5 merchants give (5+1)/2 = 3 rows.
        int size=mDates==null?0:mDates.size();
        size=(size+1)/2;
        return size;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no list, otherwise one or two beans. For 5 merchants,
        // position 2 yields only index 4, because index 5 is past size-1 = 4.
        List<MerChantBean> list=null;
        if(mDates!=null) {
            list=new ArrayList<>();
            list.add(mDates.get(position * 2));
            if(position*2+1<=mDates.size()-1)
                list.add(mDates.get(position*2+1));
        }
        return list;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // The layout root must be a ViewGroup whose first two children are the left and right
            // cells.
            convertView = View.inflate(mContext, R.layout.item2_for_merchant, null);
            holder = new Holder();
            for(int i=0,size=2;i<size;i++){
                // Views are looked up inside child i because both halves reuse the same ids.
                View root = ((ViewGroup) convertView).getChildAt(i);
                Holder.Holderitem holderitem = holder.mHolderitems[i];

                holderitem.mRoot = root;
                holderitem.mImagCover = (ImageView) root.findViewById(R.id.img_album_big);
                holderitem.mTvName= (TextView) root.findViewById(R.id.tv_album_title);
                holderitem.mRlFocuseRoot= (RelativeLayout) root.findViewById(R.id.rl_album_focuse);
                holderitem.mTvFocuse= (TextView) root.findViewById(R.id.tv_album_is_focuse);
                holderitem.mTvFocuseCount= (TextView) root.findViewById(R.id.tv_album_focuse_count);

            }
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final List<MerChantBean> list = (List<MerChantBean>) getItem(position);
        //allPo 所有数据的下标
        int allPo=0;
        // Walks the one or two beans of this row; allPo turns the cell index back into the flat
        // index in mDates.
        for(int i=0,size=list.size();i<size;i++){
            if (i == 0) {
                allPo = position * 2;
            } else if (i == 1) {
                allPo=position*2+1;
            }
            final int fIndex=allPo;

            // INVISIBLE keeps the right cell's space in the layout. For a one-merchant row the
            // loop runs once, so the hidden cell is not rebound.
            if(list.size()>1){
                holder.mHolderitems[1].mRoot.setVisibility(View.VISIBLE);
            }else{
                holder.mHolderitems[1].mRoot.setVisibility(View.INVISIBLE);
            }

            final MerChantBean bean = list.get(i);
            final Holder.Holderitem holderitem = holder.mHolderitems[i];
            holderitem.mTvName.setText(bean.getTitle());
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(bean.getCover(), holderitem.mImagCover, options);
            //设置关注的文字列表
            if (!bean.is_follow()) {
                holderitem.mTvFocuse.setText(mContext.getResources().getString(R.string.String_for_home_item_add_attention));
            } else{
                holderitem.mTvFocuse.setText(mContext.getResources().getString(R.string.String_for_home_item_not_add_attention));
            }
            //收藏个数
            holderitem.mTvFocuseCount.setText(bean.getFollow_num() + "");

            holderitem.mRlFocuseRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KLog.i("like "+bean.is_follow()+"beanSum "+bean.getFollow_num() );
                    // A click does nothing while the user is logged out.
                    boolean userLogin = AccountManager.getInstance().isUserLogin(mContext);
                    if(userLogin){
                        OperaRequestManager.operateLikeMerchant(bean.getMerchantid(), bean, new OperaRequestListener() {
                            @Override
                            public void onOperaSuccess() {
                                KLog.i("like "+bean.is_follow()+" "+"beanSum "+bean.getFollow_num() );
                                // On the own page a success goes to the hosting PersonInfoActivity
                                // by merchant id; otherwise the cell's labels are rewritten from
                                // the bean as it stands when the callback runs.
                                if(PersonInfoActivity.isMyself){//如果是自己
                                    if(mContext instanceof PersonInfoActivity) {
                                        PersonInfoActivity personActivity = (PersonInfoActivity) mContext;
                                        personActivity.unLikeMerchantSuccess(bean.getMerchantid());
                                    }
                                }else {
                                    if (bean.is_follow()) {
                                        holderitem.mTvFocuse.setText(mContext.getResources().getString(R.string.String_for_home_item_not_add_attention));
                                    } else {
                                        holderitem.mTvFocuse.setText(mContext.getResources().getString(R.string.String_for_home_item_add_attention));
                                    }
                                    holderitem.mTvFocuseCount.setText("" + bean.getFollow_num());
                                }
                            }

                            // Failure leaves the cell's labels unchanged.
                            @Override
                            public void onOperaFailure() {

                            }
                        });
                    }
                }
            });
            holderitem.mRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Records the flat index; for example, the right cell of row 1 gives 3.
                    mCurrentItem=fIndex;
                    long merchantid = bean.getMerchantid();
                    Intent intent = new Intent(mContext, MerChantDetailActivity02.class);
                    intent.putExtra("merchantId",merchantid);
                    // The detail request starts before the activity is launched, keyed by the same
                    // merchant id that goes out as the "merchantId" extra.
                    MerchantDetailManager.getInstance().getMerChantDetailRequest(merchantid);
                    mContext.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * Replaces the list without notifying; call notifyReflash afterwards.
     */
    public void setDate(List<MerChantBean> items) {
        mDates = items;
    }

    public void notifyReflash() {
        notifyDataSetChanged();
    }

    /**
     * While isRequesting is true no further album request starts here; the cell's views are kept
     * for showCurrentState.
     */
    private void followAlbum(final AlbumBean item, Holder.Holderitem holderitem) {
        if (!isRequesting) {
            isRequesting = true;
            mCTvFocuse = holderitem.mTvFocuse;
            mCTvFocuseCount = holderitem.mTvFocuseCount;
            OperaRequestManager.operateLikeAlbum(item.getAlbumId(), item, mContext, null);
        }
    }
    /**
     * An isFollow of 0 shows the add-attention string and any other value shows the other string;
     * the count comes from getFollowCount.
     */
    private void showCurrentState(AlbumBean item) {
        //设置关注的文字列表
        if (item.getIsFollow() == 0) {
            mCTvFocuse.setText(mContext.getResources().getString(R.string.String_for_home_item_add_attention));
        } else {
            mCTvFocuse.setText(mContext.getResources().getString(R.string.String_for_home_item_not_add_attention));
        }
        //收藏个数
        mCTvFocuseCount.setText("" + item.getFollowCount());
    }
    /**
     * True only when the name returned by UIUtils.getTopActivity equals the class name of this
     * adapter's Activity.
     */
    private boolean isTop() {
        String topActivity = UIUtils.getTopActivity(mContext);
        String name = mContext.getClass().getName();
        if(name.equals(topActivity)){
            return true;
        }
        return false;
    }
    /**
     * Row holder with one Holderitem per cell: the left cell at index 0 and the right cell at
     * index 1.
     */
    class Holder{

        Holderitem[] mHolderitems={new Holderitem(),new Holderitem()};

        class Holderitem{
            ImageView mImagCover;
            TextView mTvFocuse;
            TextView mTvFocuseCount;
            RelativeLayout mRlFocuseRoot;
            TextView mTvName;
            View mRoot;
        }
    }
}
