/*
 * Shows the checkout summary for the cart's selected items and places the order. onCreate loads
 * the serialized cart from Engine, takes the selected items' price and decides whether delivery is
 * needed; then onResume re-reads the user's shipment list on every return to the screen, picks an
 * address, sets the delivery fee and recomputes the total. onActivityResult applies a coupon
 * chosen in CouponsActivity, so orderMoney, couponMoney, couponType, expressPrice and totalMoney
 * are shared state that these three paths keep rewriting. The finish button runs newOrder, which
 * writes address, coupon and payment mode into the cart, stores it back in Engine, submits the
 * order, and then either completes a balance payment or hands off to app, web or WeChat payment.
 * mHandler receives the app-payment result as message 1 and reports the trade status.
 */
package com.zalrilix.v2.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.model.Cart;
import com.zalrilix.v2.model.Commodity;
import com.zalrilix.v2.model.CouponInfo;
import com.zalrilix.v2.model.ExpressInfo;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.GetUsrInfoRsp;
import com.zalrilix.v2.pay.BaseHelper;
import com.zalrilix.v2.pay.MobileSecurePayHelper;
import com.zalrilix.v2.pay.MobileSecurePayer;
import com.zalrilix.v2.pay.ResultChecker;
import com.zalrilix.v2.response.NewOrder;
import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.response.ResponseInfo;
import com.zalrilix.v2.util.ArithUtil;
import com.zalrilix.v2.util.ExpressPriceTool;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsArrawsRightButton;
import com.zalrilix.v2.view.FormsArrawsRightCentreBt;
import com.zalrilix.v2.view.FormsArrawsRightDownBt;
import com.zalrilix.v2.view.FormsArrawsRightUpBt;
import com.zalrilix.v2.view.FormsFinishButton;
import com.zalrilix.v2.view.FormsRadioButton;
import com.zalrilix.v2.weixin_pay.GetAccessTokenTask;

import java.io.IOException;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class SettlementInfoActivity extends NavigationActivity implements
        View.OnClickListener {
    /**
     * Set to true in initData only when at least one selected commodity needs delivery. When
     * false, onResume forces the fee to zero and disables the address picker, and onClick skips
     * the address check.
     */
    private boolean needExp = false;        //是否需要配送，默认不需要
    /**
     * Deserialized once in initData; it stays null if Engine holds an empty string or
     * deserialization throws, and orderMoney then stays 0.
     */
    private Cart cart;
    private ProgressDialog mProgress = null;

    /**
     * Refreshed from Engine's user info in every onResume; onClick uses its emptiness to choose
     * between creating and selecting an address.
     */
    private List<GetUsrInfoRsp.ShipmentInfo> shipList = null;
    private double orderMoney;              // 订单金额
    private double couponMoney;             // 优惠券金额
    /**
     * Comes from ExpressPriceTool for the chosen address's state and is zero when there is no
     * address or no delivery is needed.
     */
    private float expressPrice;             // 快递价格
    /**
     * Rewritten by getOrderMsg, onActivityResult and onResume and clamped at zero; it is the
     * amount stored in the cart and passed to the WeChat task.
     */
    private double totalMoney;              // 总共金额
    /**
     * Read once in onCreate and used only in the balance payment label.
     */
    private double balance;                 // 余额

    // 5 表示尚未选定收货地址
    private int shipAddrIdx = 5;
    /**
     * Appended after every amount shown, and stripped back out of the total label in newOrder to
     * recover a plain number for payment.
     */
    private String strMonetaryUnit;
    /**
     * Passed as both subject and body of the app and web payment requests.
     */
    private String paymentType = "订单支付";
    private String couponCode;
    /**
     * 0 means couponMoney is subtracted as an amount; 1 means orderMoney is multiplied by
     * couponMoney as a rate; any other value leaves totalMoney as it was.
     */
    private int couponType;

    private FormsArrawsRightCentreBt layoutExpressPrice;
    private FormsArrawsRightCentreBt layoutCouponMoney;
    private FormsArrawsRightDownBt layoutTotalMoney;
    private FormsArrawsRightUpBt layoutOrderPrice;
    private FormsRadioButton fButton;
    private FormsFinishButton layout_finish;
    private FormsArrawsRightButton useCouponsBtn;

    private TextView tvRecipient;           // 收件人
    private TextView tvAddr;                // 地址
    private TextView tvPhone;               // 电话
    private RelativeLayout btnSelAddr;

    /**
     * Prepended to amounts and, like strMonetaryUnit, stripped from the total label before
     * payment.
     */
    private String strCurrencySymbol = "￥";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before init looks up its views.
        setContentView(R.layout.settlement_info);

        strMonetaryUnit = getString(R.string.tv_yuan);
        balance = Engine.getInstance().getBalance();

        // initData has to run before init because getOrderMsg formats orderMoney, which initData
        // fills.
        initData();
        init();
    }

    private void initData() {
        try {
            String strObject = Engine.getInstance().getCart();
            // An empty string counts as no stored cart and leaves cart null.
            if (!strObject.equals("")) {
                cart = Cart.deSerialization(strObject);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (cart != null) {
            orderMoney = cart.getSelectedOrderPrice();
            List<Commodity> commodity = cart.getCommodityItems();
            // Stops at the first commodity that is both selected and needs delivery; unselected
            // items never count.
            for (Commodity c : commodity) {
                if (c.getSelected() && c.getNeedExp()) {
                    needExp = true;
                    break;
                }
            }
        }

        couponType = 0;
    }

    private void init() {

        btnSelAddr = (RelativeLayout) findViewById(R.id.btnSelAddr);
        btnSelAddr.setOnClickListener(this);

        tvRecipient = (TextView) findViewById(R.id.tvRecipient);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvAddr = (TextView) findViewById(R.id.tvAddr);

        useCouponsBtn = (FormsArrawsRightButton) findViewById(R.id.useCouponsBtn);
        useCouponsBtn.setLeftText(R.string.tv_add_coupons);
        useCouponsBtn.setOnClickListener(this);
        layout_finish = (FormsFinishButton) findViewById(R.id.layout_finish);
        layout_finish.setText(R.string.tv_aggree_pay);
        layout_finish.setOnClickListener(this);

        // expressPrice is still 0 at this point; onResume runs afterwards and recomputes the fee
        // and total.
        getOrderMsg();
        initPaymentMethods();
    }

    private void getOrderMsg() {
        layoutOrderPrice = (FormsArrawsRightUpBt) findViewById(R.id.layout_order_price);
        layoutOrderPrice.setLeftText(R.string.orderAmount);
        layoutOrderPrice.hideImage();
        layoutOrderPrice.showRight2Text();
        // Double.toString gives no fixed decimals, so an orderMoney of 12.5 shows as the symbol,
        // "12.5" and the unit.
        layoutOrderPrice.setRight2Text(new StringBuilder(strCurrencySymbol).append(Double
                .toString(orderMoney)).append(strMonetaryUnit).toString());

        layoutExpressPrice = (FormsArrawsRightCentreBt) findViewById(R.id.layout_express_price);
        layoutExpressPrice.setLeftText(R.string.tv_psf);
        layoutExpressPrice.hideImage();
        layoutExpressPrice.showRight2Text();
        layoutExpressPrice.setRight2Text(new StringBuilder(strCurrencySymbol).append(Float
                .toString(expressPrice)).append(strMonetaryUnit).toString());

        layoutCouponMoney = (FormsArrawsRightCentreBt) findViewById(R.id.layout_coupon_money);
        layoutCouponMoney.setLeftText(R.string.coupons);
        layoutCouponMoney.hideImage();
        layoutCouponMoney.showRight2Text();
        // Starts at zero. A coupon chosen later is shown on useCouponsBtn and in the total, not in
        // this row.
        layoutCouponMoney.setRight2Text("-" + strCurrencySymbol + "0.0" + strMonetaryUnit);

        layoutTotalMoney = (FormsArrawsRightDownBt) findViewById(R.id.layout_total_money);
        layoutTotalMoney.setLeftText(R.string.tv_zj);
        layoutTotalMoney.hideImage();
        layoutTotalMoney.showRight2Text();

        // Example: orderMoney 30, expressPrice 0, couponMoney 0 gives 30; a coupon larger than the
        // sum would go negative, hence the clamp below.
        totalMoney = orderMoney + expressPrice - couponMoney;

        if (totalMoney < 0) {
            totalMoney = 0.00;
        }
        layoutTotalMoney.setRight2TextColor(R.color.msg_balance_tv);
        layoutTotalMoney.setRight2Text(new StringBuilder(strCurrencySymbol).append(Double
                .toString(totalMoney)).append(strMonetaryUnit).toString());
    }

    private void initPaymentMethods() {
        //余额付款方式，附带当前余额
        String strBalance = getString(R.string.tv_user_ye_1)
                + "(" + getString(R.string.tv_user_yu_e) + Double.toString(balance)
                + getString(R.string.tv_yuan) + ")";
        fButton = (FormsRadioButton) findViewById(R.id.tv_radio);
        //余额、支付宝客户端、支付宝网页、微信
        fButton.showItem(3);
        fButton.setTextLeft(strBalance, getResources().getString(R.string.test_zfbkhdzf),
                getResources().getString(R.string.test_zfbweb), getResources().getString(R.string.test_wxzf));
    }

    @Override
    protected void initNavigationBar() {
        setTitle(R.string.tv_jsxx);
        getNavigationBar().hideRight();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_finish:
                // shipAddrIdx of 5 or more is the "no address chosen" sentinel, and it blocks the
                // order only when delivery is needed.
                if (needExp && shipAddrIdx >= 5) {
                    showShortToast(getResources().getString(
                            R.string.setShippingAddr));
                } else {
                    // 0 means no payment method has been selected yet.
                    int item = fButton.getTextItem();
                    if (item == 0) {
                        showShortToast(getResources().getString(
                                R.string.selPaymentMethod));
                    } else {
                        newOrder(item);
                    }
                }
                break;
            case R.id.btnSelAddr:
                // With no saved addresses the user goes to the edit screen to create one,
                // otherwise to the selection screen; in both cases onResume re-reads the list on
                // return.
                if (shipList == null || shipList.size() == 0) {
                    Intent intent = new Intent(this, ShipAddrEditAct.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ShipAddrSelAct.class);
                    startActivity(intent);
                }
                break;

            case R.id.useCouponsBtn:
                Intent intent = new Intent(this, CouponsActivity.class);
                // Request code 0; the chosen coupon comes back through onActivityResult.
                startActivityForResult(intent, 0);
                break;

            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; any other result leaves the coupon state untouched.
        switch (resultCode) {
            case RESULT_OK:
                Bundle b = data.getExtras();
                couponMoney = b.getDouble("COUPON_MONEY");
                couponCode = b.getString("COUPON_CODE");
                couponType = b.getInt("COUPON_TYPE");
                // A null code means no coupon was returned, and the button stays clickable.
                if (couponCode != null) {
                    useCouponsBtn.setLeftText(couponCode);
                    useCouponsBtn.showRight2Text();
                    useCouponsBtn.hideImage();
                    // The button is disabled once a coupon is applied, so only one coupon can be
                    // chosen on this screen.
                    useCouponsBtn.setClickable(false);

                    if (couponType == 0) {
                        useCouponsBtn.setRight2Text(new StringBuilder(Double
                                .toString(couponMoney)).append(getString(R.string
                                .tv_yuan)).toString());
                        // Example for an amount coupon: order 100, coupon 15, express 10 gives 100
                        // - 15 + 10 = 95.
                        totalMoney = ArithUtil.sub(orderMoney, couponMoney);
                        totalMoney = ArithUtil.add(totalMoney, expressPrice);
                    } else if (couponType == 1) {
                        // The rate is shown as a whole percentage: 0.85 shows as 折85%, and the int
                        // cast truncates, so 0.855 also shows 85%.
                        useCouponsBtn.setRight2Text("折" + Integer.toString(((int) (couponMoney * 100))) + "%");
                        // Example for a rate coupon: order 100 at 0.85 plus express 10 gives 85 +
                        // 10 = 95; the fee is never discounted.
                        totalMoney = ArithUtil.mul(orderMoney, couponMoney);
                        totalMoney = ArithUtil.add(totalMoney, expressPrice);
                    }

                    if (totalMoney < 0) {
                        totalMoney = 0.00;
                    }
                    layoutTotalMoney.setRight2Text(new StringBuilder(strCurrencySymbol).append(Double
                            .toString(totalMoney)).append(getString(R.string.tv_yuan)).toString());
                    // A total below one cent counts as zero and disables items 2 and 3 (app and
                    // web payment); a later nonzero total enables them again.
                    if (Math.abs(totalMoney - 0.00) < 0.01) {
                        fButton.setUnclickableItem(2);
                        fButton.setUnclickableItem(3);
                    } else {
                        fButton.setClickableItem(2);
                        fButton.setClickableItem(3);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, including the return from the address screens, so fee and
        // total always follow the current address list.
        shipList = Engine.getInstance().getUserInfo().getData()
                .getShipment_info();

        int i = 0;
        // The first address flagged isSelected wins; its state sets the fee, and its index becomes
        // shipAddrIdx.
        for (; i < shipList.size(); i++) {
            if (shipList.get(i).isSelected) {
                expressPrice = ExpressPriceTool.getPrice(shipList.get(i).getState());
                shipAddrIdx = i;
                tvRecipient.setTextColor(getResources().getColor(R.color.edit_text));
                tvRecipient.setText(shipList.get(i).getConsignee());
                tvPhone.setVisibility(View.VISIBLE);
                tvPhone.setText(shipList.get(i).getPhoneNum());
                tvAddr.setVisibility(View.VISIBLE);
                tvAddr.setText(shipList.get(i).getAddress());
                break;
            }
        }

        // If nothing is flagged and shipAddrIdx is out of range, the first address is used.
        // Example: three addresses, none flagged, shipAddrIdx 5 gives index 0; a still-valid index
        // from an earlier pass is kept.
        if ((shipList.size()) > 0 && (shipAddrIdx >= shipList.size())) {
            expressPrice = ExpressPriceTool.getPrice(shipList.get(0).getState());
            shipAddrIdx = 0;
            tvRecipient.setTextColor(getResources().getColor(R.color.edit_text));
            tvRecipient.setText(shipList.get(0).getConsignee());
            tvPhone.setVisibility(View.VISIBLE);
            tvPhone.setText(shipList.get(0).getPhoneNum());
            tvAddr.setVisibility(View.VISIBLE);
            tvAddr.setText(shipList.get(0).getAddress());
        } else if (shipList.size() == 0) {
            shipAddrIdx = 5;
            expressPrice = 0.0f;
            tvRecipient.setTextColor(getResources().getColor(R.color.msg_balance_tv));
            tvRecipient.setText(R.string.tv_add_address);
            tvPhone.setVisibility(View.GONE);
            tvAddr.setVisibility(View.GONE);
        }

        // Without delivery the fee is zeroed and the picker greyed out, while the first address's
        // name and phone are still shown. shipAddrIdx may still be below 5, so newOrder can attach
        // address details with a price of 0.
        if (!needExp) {
            expressPrice = 0.0f;
            btnSelAddr.setClickable(false);
            btnSelAddr.setBackgroundColor(getResources().getColor(R.color.grey3));
            if (shipList.size() > 0) {
                tvRecipient.setText(shipList.get(0).getConsignee());
                tvPhone.setText(shipList.get(0).getPhoneNum());
            }
            tvAddr.setVisibility(View.GONE);
        }

        layoutExpressPrice.setRight2Text(new StringBuilder(strCurrencySymbol).append(Float
                .toString(expressPrice)).append(getString(
                R.string.tv_yuan)).toString());
        // Uses the same formulas as onActivityResult; it is recomputed here because the fee may
        // have changed with the address.
        if (couponType == 0) {
            totalMoney = ArithUtil.sub(orderMoney, couponMoney);
            totalMoney = ArithUtil.add(totalMoney, expressPrice);
        } else if (couponType == 1) {
            totalMoney = ArithUtil.mul(orderMoney, couponMoney);
            totalMoney = ArithUtil.add(totalMoney, expressPrice);
        }
        if (totalMoney < 0) {
            totalMoney = 0.00;
        }
        layoutTotalMoney.setRight2Text(new StringBuilder(strCurrencySymbol).append(Double
                .toString(totalMoney)).append(getString(R.string.tv_yuan)).toString());

    }

    /**
     * item is the payment choice read at click time. All the order work runs inside
     * ProgressOverlay's onProgress callback, and the external payment launchers are posted to
     * handler.
     */
    private void newOrder(final int item) {
        ProgressOverlay progressOverlay = new ProgressOverlay(this);
        progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {

            @Override
            public void onProgress() {

                String username = Engine.getInstance().userName;
                // This value is re-read from fButton and written into the cart, while the payment
                // branch below uses item.
                final int paymentMode = fButton.getTextItem();
                // 不需配送又没有收货地址时不带收货信息
                if (shipAddrIdx < 5) {
                    ExpressInfo expressInfo = new ExpressInfo();
                    expressInfo.setDeliveryMode(1);
                    // Each field is read again from Engine's current shipment list at shipAddrIdx
                    // rather than from shipList.
                    expressInfo.setId(Engine.getInstance().getUserInfo().getData()
                            .getShipment_info().get(shipAddrIdx).getId());
                    expressInfo.setConsignee(Engine.getInstance().getUserInfo().getData()
                            .getShipment_info().get(shipAddrIdx).getConsignee());
                    expressInfo.setCountry("中国");
                    expressInfo.setState(Engine.getInstance().getUserInfo().getData()
                            .getShipment_info().get(shipAddrIdx).getState());
                    expressInfo.setCity(Engine.getInstance().getUserInfo().getData()
                            .getShipment_info().get(shipAddrIdx).getCity());
                    expressInfo.setCounty(Engine.getInstance().getUserInfo().getData()
                            .getShipment_info().get(shipAddrIdx).getCounty());
                    expressInfo.setAddress(Engine.getInstance().getUserInfo().getData()
                            .getShipment_info().get(shipAddrIdx).getAddress());
                    expressInfo.setPhoneNumber(Engine.getInstance().getUserInfo().getData()
                            .getShipment_info().get(shipAddrIdx).getPhoneNum());
                    expressInfo.setCurrencyUnit("3");
                    expressInfo.setPrice(expressPrice);
                    cart.setExpressInfo(expressInfo);
                }

                cart.setCurrencyUnit("3");
                cart.setPaymentMode(paymentMode);
                // The total sent is the one last computed on screen, with coupon and fee already
                // applied.
                cart.setTotalMoney(totalMoney);

                CouponInfo couponInfo = new CouponInfo();
                couponInfo.setCouponType(couponType);
                couponInfo.setCouponCode(couponCode);
                couponInfo.setCouponMoney(couponMoney);
                cart.setCouponInfo(couponInfo);

                try {
                    // The updated cart is saved to Engine before the order request is built and
                    // sent; a serialization failure is only printed.
                    String strObject = Cart.serialize(cart);
                    Engine.getInstance().setCart(strObject);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                String data = Request.newOrder(username);
                String urls = "https://shop.example/api/order/new";
                HttpConnector httpConnector = new HttpConnector();
                String httpResult = httpConnector.requestByHttpPut(urls, data,
                        SettlementInfoActivity.this, false);

                // A null result is treated as a network failure and shown as a toast; nothing else
                // changes.
                if (httpResult == null) {
                    Utils.showToast(SettlementInfoActivity.this,
                            getResources().getString(R.string.errorNetwork2));
                } else {
                    final NewOrder newOrder = Response.newOrder(httpResult);
                    ResponseInfo responseInfo = newOrder.getResponseInfo();
                    if (responseInfo.isSuccess()) {
                        // After success the purchased items are removed from the stored cart, and
                        // the broadcast tells listeners that the user's data changed.
                        delSelectedCommodity();


                        Intent intent = new Intent();
                        intent.setAction("com.zalrilix.v2.onMyZalrilixChanged");
                        sendBroadcast(intent);

                        // For balance payment the order is already paid, so the new balance is
                        // taken from the response and PayOkActivity is opened.
                        if (item == 1) {
                            LOGManager.d("余额支付成功");
                            Engine.getInstance().setBalance(Double.valueOf(newOrder.getData().getAccountBalance()));
                            Intent intentOk = new Intent(SettlementInfoActivity.this, PayOkActivity.class);
                            startActivity(intentOk);
                        } else {
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // The amount is recovered from the total label by removing
                                    // unit and symbol: the symbol, "95.0" and the unit give
                                    // "95.0".
                                    String money = layoutTotalMoney.getRight2Text()
                                            .replace(strMonetaryUnit, "");
                                    money = money.replace(strCurrencySymbol, "");

                                    String url = "https://shop.example/api/alipay/notify_receiver";

                                    // 2 opens the app payment, 3 the web payment page, and 4
                                    // starts GetAccessTokenTask with the numeric totalMoney
                                    // instead of the label text.
                                    if (item == 2) {
                                        gotoSoftPay(newOrder.getData().getOrderId(),
                                                paymentType, paymentType, money, url);
                                    }
                                    if (item == 3) {
                                        gotoWebPay(newOrder.getData().getOrderId(),
                                                paymentType, paymentType, money);
                                    }
                                    if (item == 4) {
                                        GetAccessTokenTask gTask = new GetAccessTokenTask(SettlementInfoActivity.this,
                                                newOrder.getData().getOrderId(),
                                                "订单支付",
                                                totalMoney);
                                        gTask.execute();
                                    }
                                }

                            });
                        }
                    } else {
                        LOGManager.d(responseInfo.getMsg());
                        int retCode = responseInfo.getRet();
                        int errCode = responseInfo.getErrCode();
                        String strMsg;
                        // retCode picks a row and errCode a column of Res.networkErrCode; if
                        // either exceeds the table, a generic unknown-error message is shown.
                        if (retCode < Res.networkErrCode.length &&
                                errCode < Res.networkErrCode[retCode].length) {
                            strMsg = getString(Res.networkErrCode[retCode][errCode]);
                        } else {
                            strMsg = getString(R.string.unknownNetErr);
                        }
                        showShortToast(strMsg);
                    }
                }
            }
        });
    }

    // 软件支付
    private void gotoSoftPay(String tradeNo, String subject, String body,
                             String totalFee, String notifyUrl) {
        // Payment proceeds only when detectMobile_sp reports the payment component present;
        // otherwise the method returns without a message.
        MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(
                SettlementInfoActivity.this);

        boolean isMobile_spExist = mspHelper.detectMobile_sp();
        if (isMobile_spExist) {
            if (!checkInfo()) {
                BaseHelper
                        .showDialog(
                                SettlementInfoActivity.this,
                                "提示",
                                "缺少partner或者seller，请在src/com/alipay/android/appDemo4/PartnerConfig.java中增加。",
                                R.drawable.infoicon);
                return;
            }
            try {
                // Builds key="value" pairs joined by &; every value, including the order id and
                // amount, is wrapped in double quotes.
                StringBuffer url = new StringBuffer();
                url.append("partner=");
                url.append("\"YOUR_ALIPAY_PARTNER_ID\"");

                url.append("&seller=");
                url.append("\"YOUR_ALIPAY_PARTNER_ID\"");

                url.append("&out_trade_no=");
                url.append("\"" + tradeNo + "\"");

                url.append("&subject=");
                url.append("\"" + subject + "\"");

                url.append("&body=");
                url.append("\"" + body + "\"");

                url.append("&total_fee=");
                url.append("\"" + totalFee + "\"");

                url.append("&notify_url=");
                url.append("\"" + notifyUrl + "\"");
                Log.d("", "支付宝url=" + url.toString());

                MobileSecurePayer msp = new MobileSecurePayer();
                // Message code 1 is the one mHandler handles, so the payment result arrives there.
                // When pay returns true, any old progress dialog is closed and a new "正在支付" one
                // opens, which mHandler later dismisses.
                boolean bRet = msp.pay(url.toString(),
                        mHandler,
                        1, this);
                if (bRet) {
                    closeProgress();
                    mProgress = BaseHelper.showProgress(this, null, "正在支付",
                            false, true);
                }
            } catch (Exception e) {
                // Any exception while building or starting the payment ends in the
                // remote_call_failed toast.
                Toast.makeText(SettlementInfoActivity.this,
                        R.string.remote_call_failed, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    // 检查partner与seller
    private boolean checkInfo() {
        String partner = "YOUR_ALIPAY_PARTNER_ID";
        String seller = "YOUR_ALIPAY_PARTNER_ID";
        // Returns false only when partner or seller is null or empty.
        if (partner == null || partner.length() <= 0 || seller == null
                || seller.length() <= 0)
            return false;
        return true;
    }

    /**
     * When a dialog using this listener is cancelled, it sends a back-key press with a null event
     * to the activity.
     */
    public static class AlixOnCancelListener implements
            DialogInterface.OnCancelListener {
        Activity mcontext;

        AlixOnCancelListener(Activity context) {
            mcontext = context;
        }

        public void onCancel(DialogInterface dialog) {
            mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        }
    }

    /**
     * dialog关闭
     */
    void closeProgress() {
        // Dismiss errors are only printed, and mProgress is nulled so repeated calls do nothing.
        try {
            if (mProgress != null) {
                mProgress.dismiss();
                mProgress = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void gotoWebPay(String tradeNo, String subject, String body, String
            totalFee) {
        // 直接打开网页支付
        Intent intent = new Intent(this, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("PAY_URL", getWebOrderInfo(tradeNo, subject, body, totalFee));
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    /**
     * 用于建立支付宝网页支付
     *
     * @param tradeNo  订单号
     * @param subject  商品名称
     * @param body     商品名称具体内容
     * @param totalFee 总计费用
     * @return String 返回要打开支付宝网页的连接
     */
    String getWebOrderInfo(String tradeNo, String subject, String body, String
            totalFee) {
        //连接中附加用户名信息
        String username = Engine.getInstance().userName;
        // Parameters are appended as given; out_user carries Engine's userName, and the notify and
        // callback URLs are fixed.
        StringBuffer sb = new StringBuffer();
        sb.append("https://shop.example/alipay/alipayto.php?partner=YOUR_ALIPAY_PARTNER_ID&seller_email=support@merchant.example");
        sb.append("&subject=");
        sb.append(subject);
        sb.append("&out_trade_no=");
        sb.append(tradeNo);
        sb.append("&total_fee=");
        sb.append(totalFee);
        sb.append("&out_user=" + username);

        String url = "https://shop.example/alipay/notify_url.php";
        String call_back = "https://shop.example/alipay/callback_url.php";
        sb.append("&notify_url=" + url + "&call_back_url=" + call_back + "&merchant_url=https://www.merchant.example");

        return sb.toString();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * handleMessage runs there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // msg.obj is expected to be the result string; a failed cast or null is caught by
                // the outer catch.
                String strRet = (String) msg.obj;
                Log.e("支付宝", strRet);
                switch (msg.what) {
                    case 1: {
                        closeProgress();

                        BaseHelper.log("支付宝", strRet);

                        try {
                            // 获取交易状态码
                            int imemoStart = strRet.indexOf("resultStatus=");
                            imemoStart += "resultStatus={".length();
                            int imemoEnd = strRet.indexOf("};memo=");
                            String tradeStatus = strRet.substring(imemoStart,
                                    imemoEnd);

                            // 进行签名验证
                            ResultChecker resultChecker = new ResultChecker(
                                    strRet);
                            // A return value of 1 is treated as a failed signature check; any
                            // other value goes on to check the trade status.
                            int retVal = resultChecker.checkSign();
                            // 验签失败
                            if (retVal == 1) {
                                BaseHelper
                                        .showDialog(
                                                SettlementInfoActivity.this,
                                                "提示",
                                                getResources()
                                                        .getString(
                                                                R.string.check_sign_failed),
                                                android.R.drawable.ic_dialog_alert);
                            } else { // 验签成功后再判断交易状态
                                // Only "9000" shows the success dialog. The listed 4xxx and 6xxx
                                // codes map to specific failure texts, and any other code gets the
                                // generic 支付失败.
                                String tStatus = "9000";
                                if (tradeStatus.equals(tStatus)) {
                                    BaseHelper
                                            .showDialog(
                                                    SettlementInfoActivity.this,
                                                    "提示",
                                                    "支付成功。交易状态码：" + tradeStatus,
                                                    R.drawable.infoicon);
                                } else {
                                    String strInfo = "";
                                    if (tradeStatus.equals("4000")) {
                                        strInfo = "系统异常";
                                    } else if (tradeStatus.equals("4001")) {
                                        strInfo = "数据格式不正确";
                                    } else if (tradeStatus.equals("4003")) {
                                        strInfo = "该用户绑定的支付宝账户被冻结或不允许支付";
                                    } else if (tradeStatus.equals("4004")) {
                                        strInfo = "该用户已解除绑定";
                                    } else if (tradeStatus.equals("4005")) {
                                        strInfo = "绑定失败或没有绑定";
                                    } else if (tradeStatus.equals("4006")) {
                                        strInfo = "订单支付失败";
                                    } else if (tradeStatus.equals("4010")) {
                                        strInfo = "重新绑定账户";
                                    } else if (tradeStatus.equals("6000")) {
                                        strInfo = "支付服务正在进行升级操作";
                                    } else if (tradeStatus.equals("6001")) {
                                        strInfo = "用户中途取消支付操";
                                    } else if (tradeStatus.equals("6002")) {
                                        strInfo = "网络连接异常";
                                    } else {
                                        strInfo = "支付失败";
                                    }

                                    BaseHelper
                                            .showDialog(
                                                    SettlementInfoActivity.this,
                                                    "提示",
                                                    "支付失败。交易状态码:"
                                                            + strInfo,
                                                    R.drawable.infoicon);
                                }
                            }
                        } catch (Exception e) {
                            // Any error while parsing or checking the result is reported as a
                            // plain payment failure.
                            e.printStackTrace();
                            BaseHelper.showDialog(SettlementInfoActivity.this,
                                    "提示", "支付失败", R.drawable.infoicon);
                        }
                    }
                    break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reloads the cart that newOrder just saved to Engine, separate from the cart field, and
     * resets its selection counters and totals.
     */
    private boolean delSelectedCommodity() {
        Cart cart = null;
        try {
            String strObject = Engine.getInstance().getCart();
            if (!strObject.equals("")) {
                cart = Cart.deSerialization(strObject);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        boolean bRet = false;
        if (cart != null) {
            cart.setSelectedNum(0);
            cart.setSelectedOrderPrice(0.0);
            cart.setTotalMoney(0.00);

            List<Commodity> commodityList = cart.getCommodityItems();
            if (commodityList == null) {
                cart.setTtlNumber(0);
                try {
                    String strObject = Cart.serialize(cart);
                    Engine.getInstance().setCart(strObject);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                bRet = true;
            } else {
                int i = 0;
                // i advances only when an item is kept, because remove shifts the next item into
                // slot i. Example: [A selected, B, C selected]: A removed gives [B, C], B is kept
                // so i becomes 1, C is removed giving [B], and the loop stops with i equal to size
                // 1.
                while (commodityList != null && commodityList.size() != 0 && i < commodityList.size()) {
                    Commodity c = commodityList.get(i);
                    if (c.getSelected()) {
                        commodityList.remove(c);
                        int iCommodityNum = cart.getTtlNumber();
                        cart.setTtlNumber(--iCommodityNum);

                        double orderTtlPrice = cart.getTtlOrderPrice();
                        // The cart's total order price drops by each removed item's total price.
                        orderTtlPrice -= c.getTotalPrice();
                        cart.setTtlOrderPrice(orderTtlPrice);
                    } else {
                        i++;
                    }
                }
                // The item count is then set to the number of items left, replacing the
                // per-removal decrements above.
                if (commodityList == null || commodityList.size() == 0) {
                    cart.setTtlNumber(0);
                } else {
                    cart.setTtlNumber(commodityList.size());
                }
                try {
                    String strObject = Cart.serialize(cart);
                    Engine.getInstance().setCart(strObject);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                bRet = true;
            }
        }

        // Returns true whenever a stored cart was found and saving was attempted, and false when
        // there was no cart to update.
        return bRet;
    }
}
