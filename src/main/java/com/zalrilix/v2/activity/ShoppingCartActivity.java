/*
 * Shows the stored shopping cart as a selectable list and keeps the selected count and selected
 * price sum in step with the Engine's stored copy. The cart is read from Engine as a serialized
 * string into the cart field and changed in place. saveCartData then writes it back after each
 * selection change, and again before the delete dialog or settlement screen opens. onCreate marks
 * every item selected, onItemClick toggles one item, and the select-all box sets all items; each
 * path recounts the selected items and their price sum and stores both in the cart. onResume
 * reloads the cart and rebuilds the adapter so the list binds to the freshly read object.
 */
package com.zalrilix.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.model.Cart;
import com.zalrilix.v2.model.Commodity;
import com.zalrilix.v2.model.SimCard;
import com.zalrilix.v2.util.ArithUtil;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.view.FormsFinishButton;
import com.zalrilix.v2.view.SystemDialog;

import java.io.IOException;
import java.util.List;

/**
 * 购物车页面
 *
 */
public class ShoppingCartActivity extends NavigationActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Refers to the activity itself; the adapter uses it to format row strings.
     */
    private Context mContext = this;
    private Cart cart;
    private TextView tvTotalPrice;// 合计价格
    private CheckBox ivSelAll;// 全选图标
    private ListView goodsItemView;
    private LayoutInflater layoutInflater;

    private FormsFinishButton payBtn;

    /**
     * Prefix of every price text, e.g. 42.5 is shown as "￥42.5" followed by strCurrencyUnit.
     */
    private String strCurrencySymbol = "￥";
    /**
     * Suffix of every price text, read from resources in onCreate before any price is shown.
     */
    private String strCurrencyUnit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When nothing is stored or deserialization fails, cart keeps its previous value, which is
        // null on a fresh instance.
        getCartData();

        List<Commodity> lstCommodity = cart.getCommodityItems();
        int iCheckedNum = 0;
        double dTtlOrderPrice = 0;
        // Every item is set selected first, so the guard always passes: two items priced 12.5 and
        // 30 give a count of 2 and a total of 42.5.
        for (int i = 0; i < lstCommodity.size(); i++) {
            Commodity commodity = lstCommodity.get(i);
            commodity.setSelected(true);
            // 只将选中商品的价格进行累加
            if (commodity.getSelected()) {
                dTtlOrderPrice = ArithUtil.add(dTtlOrderPrice, commodity.getTotalPrice());
                iCheckedNum++;
            }
        }
        cart.setSelectedNum(iCheckedNum);
        cart.setSelectedOrderPrice(dTtlOrderPrice);

        // Persists the all-selected state so the stored copy matches the screen before any other
        // screen reads it.
        saveCartData();
        strCurrencyUnit = getString(R.string.tv_yuan);
        // The layout must be set before initRootView looks up its views.
        setContentView(R.layout.shopping_cart);

        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initRootView();

    }

    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initNavigationBar() {
        setTitle(R.string.shoppingCart);
        // The right-hand text acts as the delete button; its taps reach onRightClick.
        getNavigationBar().setRightText(R.string.delete);
        getNavigationBar().hideRightImg();
    }

    @Override
    public void onBackPressed() {
        // The back key behaves like the left navigation button and finishes the screen.
        onLeftClick();
    }

    /**
     * 初始化页面
     */
    private void initRootView() {
        ivSelAll = (CheckBox) findViewById(R.id.selAllIcon);
        // Registered here; onItemClick detaches it briefly when only the box itself should change.
        ivSelAll.setOnCheckedChangeListener(this);

        if (cart != null) {
            tvTotalPrice = (TextView) findViewById(R.id.totalPrice);
            // Shows the cart's own total; onResume, which follows onCreate, replaces this text
            // with the sum of selected items.
            double dTotalPrice = cart.getTtlOrderPrice();
            tvTotalPrice.setText(strCurrencySymbol + Double.toString(dTotalPrice) + strCurrencyUnit);
        }

        goodsItemView = (ListView) findViewById(R.id.goodsListView);
        goodsItemView.setAdapter(new GoodsAdapter());
        goodsItemView.setOnItemClickListener(this);

        payBtn = (FormsFinishButton) findViewById(R.id.payBtn);
        payBtn.setText("去结算");
        payBtn.setOnClickListener(this);
    }

    @Override
    public void onLeftClick() {
        finish();
    }

    @Override
    public void onRightClick() {
        // Reads the selected count stored in the cart by onCreate, onItemClick or
        // onCheckedChanged.
        if(cart.getSelectedNum() < 1) {
            showShortToast("请选择需要删除的商品");
        } else {
            // Saved first so the stored cart holds the current selection when the dialog starts.
            saveCartData();
            Intent intent = new Intent(this, SystemDialog.class);
            Bundle bundle = new Bundle();
            // Names this screen under the PreActivity key for the dialog.
            bundle.putString("PreActivity", "ShoppingCartActivity");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads so changes written to the Engine's cart while another screen was in front are
        // picked up.
        getCartData();

        double dTtlOrderPrice = 0;
        // Only the price text is refreshed here; the selected count stays as stored in the cart.
        for (int i = 0; i < cart.getCommodityItems().size(); i++) {
            Commodity commodity = cart.getCommodityItems().get(i);

            // 只将选中商品的价格进行累加
            if (commodity.getSelected()) {
                dTtlOrderPrice = ArithUtil.add(dTtlOrderPrice, commodity.getTotalPrice());
            }
        }

        tvTotalPrice.setText(strCurrencySymbol + Double.toString(dTtlOrderPrice) + strCurrencyUnit);
        // A new adapter makes the list rebind to the freshly deserialized cart.
        goodsItemView.setAdapter(new GoodsAdapter());
    }



    /**
     * Caches one row's views; it is kept as the row's tag so recycled rows skip the view lookups.
     */
    class ListHoder {
        public ImageView ivSelIcon = null;// 选择图标
        public TextView tvTitle = null;// 标题
        public TextView tvChargeType = null;// 计费类型
        public TextView tvStartDate = null;
        public TextView tvEndDate = null;// 结束时间
        public TextView tvFlowData = null;// 流量
        public TextView tvArea = null;// 地区
        public TextView tvCardType = null;// 卡类型
        public TextView tvBtBox = null;// 转接盒
        public TextView tvCount = null;// 数量
        public TextView tvGoodsPrice = null;// 价格
    }

    class GoodsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count comes from the cart's total number, and is 0 when there is no cart.
            return cart == null ? 0 : cart.getTtlNumber();
        }

        @Override
        public Object getItem(int position) {
            // No item object is exposed; onItemClick reads the commodity from the cart by position
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (cart == null)
                return null;

            ListHoder listHoder = new ListHoder();
            // A new row is inflated and its views cached; a recycled row reuses the holder stored
            // in its tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.goods_item, null);

                listHoder.ivSelIcon = (ImageView) convertView.findViewById(R.id.selIcon);
                listHoder.tvTitle = (TextView) convertView.findViewById(R.id.goods_title);
                listHoder.tvChargeType = (TextView) convertView.findViewById(R.id.tvChargeType);
                listHoder.tvStartDate = (TextView) convertView.findViewById(R.id.start);
                listHoder.tvEndDate = (TextView) convertView.findViewById(R.id.end);
                listHoder.tvFlowData = (TextView) convertView.findViewById(R.id.flow);
                listHoder.tvArea = (TextView) convertView.findViewById(R.id.dest);
                listHoder.tvCardType = (TextView) convertView.findViewById(R.id.cardType);
                listHoder.tvBtBox = (TextView) convertView.findViewById(R.id.btBox);
                listHoder.tvCount = (TextView) convertView.findViewById(R.id.countValue);
                listHoder.tvGoodsPrice = (TextView) convertView.findViewById(R.id.goodsPrice);

                convertView.setTag(listHoder);
            } else {
                listHoder = (ListHoder) convertView.getTag();
            }

            List<Commodity> lstCmds = cart.getCommodityItems();
            if (lstCmds == null || lstCmds.size() == 0)
                return null;

            // The row position indexes the cart's commodity list directly.
            Commodity cmds = lstCmds.get(position);
            SimCard simCard = cmds.getSimCard();

            // 是否被选中
            if (cmds.getSelected()) {
                listHoder.ivSelIcon.setImageResource(R.drawable.chk_yes);
            } else {
                listHoder.ivSelIcon.setImageResource(R.drawable.chk_no);
            }

            // 按套餐类型显示不同的字段
            if (simCard.getPkgType() == 0) {
                listHoder.tvStartDate.setVisibility(View.GONE);
                listHoder.tvEndDate.setVisibility(View.GONE);
                listHoder.tvFlowData.setVisibility(View.GONE);
                listHoder.tvArea.setVisibility(View.VISIBLE);
                listHoder.tvCardType.setVisibility(View.VISIBLE);
                listHoder.tvBtBox.setVisibility(View.GONE);
            } else if (simCard.getPkgType() == 2) {
                listHoder.tvStartDate.setVisibility(View.VISIBLE);
                listHoder.tvEndDate.setVisibility(View.VISIBLE);
                listHoder.tvFlowData.setVisibility(View.GONE);
                listHoder.tvArea.setVisibility(View.GONE);
                listHoder.tvCardType.setVisibility(View.GONE);
                listHoder.tvBtBox.setVisibility(View.VISIBLE);
            } else {
                listHoder.tvStartDate.setVisibility(View.VISIBLE);
                listHoder.tvEndDate.setVisibility(View.VISIBLE);
                listHoder.tvFlowData.setVisibility(View.VISIBLE);
                listHoder.tvArea.setVisibility(View.VISIBLE);
                listHoder.tvCardType.setVisibility(View.VISIBLE);
                listHoder.tvBtBox.setVisibility(View.GONE);
            }

            listHoder.tvTitle.setText(cmds.getName());// 标题
            // Every text is set whatever its visibility, so a recycled row never keeps another
            // item's values.
            listHoder.tvStartDate.setText(mContext.getString(R.string.beginDate_,
                    simCard.getBeginDate()));// 开始日期
            listHoder.tvEndDate.setText(mContext.getString(R.string.endDate_,
                    simCard.getEndDate()));// 结束日期
            // The package data gets "M" appended, e.g. 500 becomes "500M".
            listHoder.tvFlowData.setText(mContext.getString(R.string.dataFlow_,
                    new StringBuilder(String.valueOf(simCard.getPackageData()))
                            .append("M").toString()));// 流量
            listHoder.tvArea.setText(mContext.getString(R.string.dest_,
                    simCard.getDescription()));
            int type = simCard.getSimcardType();
            int size = simCard.getSimcardSize();
            // 超出范围的卡类型统一按0处理，只有类型1区分尺寸
            if (type < 1 || type > 3) {
                type = 0;
                size = 0;
            }
            if(type != 1) {
                size = 0;
            }
            listHoder.tvCardType.setText(mContext.getString(R.string.simType_,
                    mContext.getString(Res.simCard[type][size])));
            // A flag of 1 shows "有"; any other value shows "无".
            listHoder.tvBtBox.setText(mContext.getString(
                    R.string.btBox_,
                    simCard.getBtBoxFlag() == 1 ? "有" : "无"));// 转接盒
            listHoder.tvCount.setText(Integer.toString(cmds.getNumItems()));
            listHoder.tvGoodsPrice.setText(strCurrencySymbol + Double.toString(cmds.getTotalPrice()) + strCurrencyUnit);// 价格

            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        // Both counters are rebuilt from scratch on every click.
        int iCheckedNum =0;
        double dTtlOrderPrice = 0;
        List<Commodity> lstCmds = cart.getCommodityItems();
        Commodity commodity = lstCmds.get(position);

        if(commodity != null) {
            ImageView ivSelIcon = (ImageView) view.findViewById(R.id.selIcon);
            // Flips the selection in place and redraws only the clicked row's icon, without
            // rebinding the list.
            if (commodity.getSelected()) {
                ivSelIcon.setImageResource(R.drawable.chk_no);
                commodity.setSelected(false);
            } else {
                ivSelIcon.setImageResource(R.drawable.chk_yes);
                commodity.setSelected(true);
            }

            // Recounts all items so the count and total reflect the toggle.
            for (int i = 0; i < lstCmds.size(); i++) {
                Commodity cmds = lstCmds.get(i);
                if (cmds.getSelected()) {
                    iCheckedNum++;
                    dTtlOrderPrice = ArithUtil.add(dTtlOrderPrice, cmds.getTotalPrice());
                }
            }

            tvTotalPrice.setText(strCurrencySymbol + Double.toString(dTtlOrderPrice) + strCurrencyUnit);
            cart.setSelectedNum(iCheckedNum);
            cart.setSelectedOrderPrice(dTtlOrderPrice);
            saveCartData();

            // setChecked calls onCheckedChanged only when the box state changes; in the all and
            // none cases that reapplies the same state to every item and rebuilds the list.
            if (iCheckedNum == lstCmds.size()) {// 被选中的数量等于商品的数量，处于全选状态
                ivSelAll.setChecked(true);
            } else if (iCheckedNum == 0) {// 被选中的数量等于0，处于取消状态
                ivSelAll.setChecked(false);
            } else {
                // In a partial selection, unchecking with the listener attached would deselect
                // every item, so the listener is detached and only the box changes.
                ivSelAll.setOnCheckedChangeListener(null); //先将监听设为null
                ivSelAll.setChecked(false);
                ivSelAll.setOnCheckedChangeListener(this); //点击事件处理完后将监听重新设定
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.payBtn:
            // Settlement needs at least one selected item.
            if(cart.getSelectedNum() < 1) {
                showShortToast("请选择需要结算的商品");
            } else {
                // Saved so the stored cart matches the on-screen selection when
                // SettlementInfoActivity starts.
                saveCartData();
                Intent intent = new Intent(this, SettlementInfoActivity.class);
                startActivity(intent);
            }

            break;
        default:
            break;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Runs both for user taps on the box and for setChecked calls from onItemClick.
        int iCheckedNum =0;
        double dTtlOrderPrice = 0;
        List<Commodity> lstCmds = cart.getCommodityItems();

        // With no items nothing is changed, not even the total text.
        if(lstCmds == null || lstCmds.size() == 0)
            return;

        for (int i = 0; i < lstCmds.size(); i++) {
            Commodity cmds = lstCmds.get(i);
            // Every item takes the box's state, so the count ends as either the list size or 0.
            cmds.setSelected(isChecked);
            if (cmds.getSelected()) {
                iCheckedNum++;
                dTtlOrderPrice = ArithUtil.add(dTtlOrderPrice, cmds.getTotalPrice());
            }
        }

        tvTotalPrice.setText(strCurrencySymbol + Double.toString(dTtlOrderPrice) + strCurrencyUnit);
        cart.setSelectedNum(iCheckedNum);
        cart.setSelectedOrderPrice(dTtlOrderPrice);
        saveCartData();

        // A new adapter redraws every row's icon to match.
        goodsItemView.setAdapter(new GoodsAdapter());
    }

    /**
     * Loads the cart from the Engine's serialized string into the cart field; read and class
     * errors are only printed, leaving cart unchanged.
     */
    private void getCartData() {
        try {
            String strObject = Engine.getInstance().getCart();
            // An empty string means nothing is stored, so the current cart is kept.
            if (!strObject.equals("")) {
                cart = Cart.deSerialization(strObject);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void saveCartData() {
        try {
            // With no cart nothing is written, so the stored value is left as it was.
            if(cart != null) {
                String strObject = Cart.serialize(cart);
                Engine.getInstance().setCart(strObject);
                LOGManager.d("set cart=" + cart);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
