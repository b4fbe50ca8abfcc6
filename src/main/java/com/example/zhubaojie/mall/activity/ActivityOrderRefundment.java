/*
 * Lets the user ask for a refund on one order. Order id, serial number, amount, add time and a
 * list of goods come from the launching Intent, and each good appears as a tappable thumbnail. The
 * user can pick a reason from a fixed list in a bottom popup and, after confirming, the screen
 * posts a signed refund request. The popup is built on first use and then reused, and a
 * half-transparent overlay view is visible only while it is open. The request carries a tag that
 * onDestroy cancels, and on success the activity returns RESULT_OK to its caller and finishes.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.GlideRoundTransform;
import com.example.lib.common.view.MyTitleBar;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterTuikuanReasonAdapter;
import com.example.ixlera.mall.bean.Good;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityOrderRefundment extends BaseActivity {
    private Activity context;

    /**
     * Loading dialog, created on the first submit and reused by later submits and by network-error
     * retries.
     */
    private Dialog mDialog;

    /**
     * Overlay that dims the screen behind the reason popup; backgroundAlpha shows it and the
     * popup's dismiss listener hides it.
     */
    private View mHalfLightView;
    /**
     * Anchor view for showAtLocation when the reason popup opens.
     */
    private RelativeLayout mMainLay;

    /**
     * Receives one ImageView per valid entry of mOrderImageList in initData.
     */
    private LinearLayout mGoodImageLay;
    private TextView mOrderIdTv;
    private TextView mOrderAmountTv;
    private TextView mOrderTimeTv;
    private TextView mReasonTv;

    /**
     * mOrderId is the value sent to the server, while mOrderSn is only displayed.
     */
    private String mOrderId;
    private String mOrderSn;
    private String mOrderAmount;
    private String mOrderAddTime;
    /**
     * Each entry is read as a two-element array of good id then image URL; initData skips entries
     * of any other length and null entries.
     */
    private List<String[]> mOrderImageList;

    private PopupWindow mReasonPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_refundment);
        initBaseView();
    }

    /**
     * Runs after setContentView because it looks up views, and reads the extras before initData,
     * which displays them.
     */
    private void initBaseView() {
        context = this;

        MyTitleBar mTitleBar = (MyTitleBar) findViewById(R.id.acti_order_refundment_title_bar);
        mTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View leftView) {
                finish();
            }

            @Override
            public void onRightViewClick(View rightView) {

            }
        });

        mHalfLightView = findViewById(R.id.acti_order_refundment_half_light_view);
        mMainLay = (RelativeLayout) findViewById(R.id.acti_order_refundment_main_lay);

        mGoodImageLay = (LinearLayout) findViewById(R.id.acti_order_refundment_order_good_lay);
        mOrderIdTv = (TextView) findViewById(R.id.acti_order_refundment_order_id);
        mOrderAmountTv = (TextView) findViewById(R.id.acti_order_refundment_order_amount);
        mOrderTimeTv = (TextView) findViewById(R.id.acti_order_refundment_order_time);
        mReasonTv = (TextView) findViewById(R.id.order_refundment_reason_tv);

        TextView mSubTv = (TextView) findViewById(R.id.acti_order_refundment_sub_tv);
        // The submit text and the reason text share one listener class, which dispatches on the
        // clicked view's id.
        mSubTv.setOnClickListener(new ViewClickListener());
        mReasonTv.setOnClickListener(new ViewClickListener());

        Intent mIntent = getIntent();
        mOrderId = mIntent.getStringExtra("orderid");
        mOrderSn = mIntent.getStringExtra("orderddbh");
        mOrderAmount = mIntent.getStringExtra("orderddjine");
        mOrderAddTime = mIntent.getStringExtra("orderaddtime");
        // Stays null when the extra is absent; initData then adds no thumbnails.
        mOrderImageList = (List<String[]>) mIntent.getSerializableExtra("orderinfo");

        initData();
    }

    private void initData() {
        mOrderIdTv.setText(StringUtil.convertNull(mOrderSn));
        // The amount is shown with the yuan unit appended.
        mOrderAmountTv.setText(StringUtil.convertNull(mOrderAmount) + "元");
        mOrderTimeTv.setText(StringUtil.convertNull(mOrderAddTime));

        if (mOrderImageList != null && mOrderImageList.size() > 0) {
            // Thumbnail size and right margin are converted from 70dp and 10dp once, before the
            // loop.
            int sizePx = Util.dip2px(context, 70f);
            int marginPx = Util.dip2px(context, 10f);
            for (String[] arr : mOrderImageList) {
                if (arr != null && arr.length == 2) {
                    // Copied into final locals so the click listener below can capture them.
                    final String goodId = arr[0];
                    final String goodImage = arr[1];
                    ImageView isv = new ImageView(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(sizePx, sizePx);
                    layoutParams.rightMargin = marginPx;
                    isv.setLayoutParams(layoutParams);
                    isv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Center-crops, then rounds the corners with the divider colour, caches the
                    // source on disk and disables the fade; a white drawable stands in while
                    // loading and on error.
                    Glide.with(context).load(goodImage).diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate()
                            .transform(new CenterCrop(context), new GlideRoundTransform(context, 3,
                                    getResources().getColor(R.color.color_nomal_dividercolor)))
                            .error(R.drawable.drawable_white).placeholder(R.drawable.drawable_white).into(isv);
                    isv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only the id and image are known here, so name and price are blank;
                            // the detail screen receives this partial Good together with the id.
                            Good gdListBean = new Good();
                            gdListBean.setGoods_id(goodId);
                            gdListBean.setGoods_name("");
                            gdListBean.setGoods_price("");
                            gdListBean.setGoods_image(goodImage);

                            Intent intent = new Intent();
                            intent.setClass(context, ActivityGoodDetails.class);
                            intent.putExtra("goodid", goodId);
                            intent.putExtra("gooditem", gdListBean);
                            context.startActivity(intent);
                        }
                    });
                    mGoodImageLay.addView(isv);
                }
            }
        }
    }

    private void showReasonPopup() {
        // Built only on the first call; later calls reuse the same popup, reason list and
        // listeners and skip straight to showing it.
        if (mReasonPopup == null) {
            View mContentView = LayoutInflater.from(context).inflate(R.layout.popup_lay_tuikuan_reason, null);
            // Full width and half the device height; the final true makes it focusable so it takes
            // key and touch input while shown.
            mReasonPopup = new PopupWindow(mContentView, LinearLayout.LayoutParams.MATCH_PARENT,
                    ResourceUtil.getDeviceHeight(context) / 2, true);
            mReasonPopup.setContentView(mContentView);
            mReasonPopup.setAnimationStyle(R.style.popup_tuikuan_reason_anim_sty);
            mReasonPopup.setBackgroundDrawable(new BitmapDrawable());
            // Every dismissal path (close icon, item pick or an outside touch) ends here, so the
            // overlay is always hidden together with the popup.
            mReasonPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(false);
                }
            });

            // The list order must match adapter positions, because onItemClick reads the chosen
            // text back by position.
            final List<String> mReasonData = new ArrayList<String>();
            mReasonData.add("订单不能按预计时间送达");
            mReasonData.add("配送信息有误");
            mReasonData.add("忘记使用优惠券");
            mReasonData.add("商品买错了（颜色、数量弄错了）");
            mReasonData.add("重复下单/误下单");
            mReasonData.add("支付方式有误/无法支付");
            mReasonData.add("其他渠道价格更低");
            mReasonData.add("不想买了");
            mReasonData.add("其他原因");

            TextView mTitleTv = (TextView) mContentView.findViewById(R.id.popup_lay_tuikuan_title);
            ImageView mCloseIv = (ImageView) mContentView.findViewById(R.id.popup_lay_tuikuan_close);

            mTitleTv.setText("退款原因");
            mTitleTv.setVisibility(View.VISIBLE);
            mCloseIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mReasonPopup.dismiss();
                }
            });

            ListView mReasonLv = (ListView) mContentView.findViewById(R.id.popup_lay_tuikuan_lv);
            mReasonLv.setAdapter(new AdapterTuikuanReasonAdapter(context, mReasonData));
            mReasonLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The text colour switches to the normal colour only while the view still
                    // shows this prompt text, so only the first pick changes it.
                    if (mReasonTv.getText().toString().equals("请先选择退款原因")) {
                        mReasonTv.setTextColor(getResources().getColor(R.color.color_nomal_textcolor));
                    }
                    String value = mReasonData.get(position);
                    mReasonTv.setText(value);
                    mReasonPopup.dismiss();
                }
            });
        }

        // The overlay is made visible before the popup appears at the bottom centre of mMainLay
        // with zero offsets.
        backgroundAlpha(true);
        mReasonPopup.showAtLocation(mMainLay, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Toggles the overlay's visibility only; true shows it and false removes it from layout with
     * GONE.
     */
    public void backgroundAlpha(boolean isShowLight) {
        if (isShowLight) {
            mHalfLightView.setVisibility(View.VISIBLE);
        } else {
            mHalfLightView.setVisibility(View.GONE);
        }
    }

    private class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.order_refundment_reason_tv:
                    showReasonPopup();
                    break;
                case R.id.acti_order_refundment_sub_tv:
                    // Submission happens only through the positive button; the negative button
                    // just closes the dialog.
                    DialogUtil.showCustomViewDialog(context, "申请退款", "确定要申请退款吗？", null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            subRefundmentByType();
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Validates the order id, shows the loading dialog, builds and signs the parameters, then
     * posts them. The network-error dialog calls it again for a retry.
     */
    private void subRefundmentByType() {
        // A null or empty order id sends nothing; closing the warning dialog finishes the
        // activity.
        if ("".equals(StringUtil.convertNull(mOrderId))) {
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "订单有误，请返回重试！", null, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            return;
        }

        if (mDialog == null) {
            mDialog = DialogUtil.createLoadingDialog(context);
        }

        DialogUtil.showProgressDialog(mDialog);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("order_id", mOrderId);

        // The trimmed text of mReasonTv is sent as refund_cause unless it equals the string
        // compared below, in which case the key is left out.
        String reasonStr = mReasonTv.getText().toString().trim();
        if (!"请选择退款原因".equals(reasonStr)) {
            paramsMap.put("refund_cause", reasonStr);
        }

        // The sign covers only order_id and the optional refund_cause, because method and sign are
        // added after it is computed; reordering these lines would change what gets signed.
        String sign = RequestHelper.getCheckSign(paramsMap);
        paramsMap.put("method", "api.order.refund_order");
        paramsMap.put("sign", sign);

        // The tag must match the one cancelled in onDestroy.
        RequestManager.RequestHttpPostStringByAuther(context, paramsMap, "refundmentOrder", new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                // The loading dialog is hidden first in both callbacks, before any result dialog
                // appears.
                DialogUtil.hideProgress(mDialog);
                if (NetUtil.isReturnOk(result)) {
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "提交申请成功！", null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The caller receives RESULT_OK only after the user closes the success
                            // dialog.
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                } else {
                    // When the reply carries a message, the code tries to parse it as a
                    // ResultBean; a JsonSyntaxException or a null bean leaves msg null.
                    if (NetUtil.isReturnMessage(result)) {
                        String msg = null;
                        try {
                            ResultBean resultBean = AppConfigUtil.getParseGson().fromJson(result, ResultBean.class);
                            if (resultBean != null) {
                                msg = resultBean.message;
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                        // A null or empty server message falls back to the generic failure text.
                        DialogUtil.showCustomViewDialog(context, "温馨提示！", "".equals(StringUtil.convertNull(msg)) ? "提交申请失败！" : msg, null, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        DialogUtil.showCustomViewDialog(context, "温馨提示！", "提交申请失败！", null, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            }

            @Override
            public void onRequestError(String error) {
                DialogUtil.hideProgress(mDialog);
                // Choosing retry re-runs subRefundmentByType, which validates again and reuses
                // mDialog.
                DialogUtil.showCustomViewDialog(context, "温馨提示！", getResources().getString(R.string.text_net_error_tips), null, "重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        subRefundmentByType();
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending request under the same tag that subRefundmentByType uses.
        RequestManager.cancelRequestTag(context, "refundmentOrder");
    }
}
