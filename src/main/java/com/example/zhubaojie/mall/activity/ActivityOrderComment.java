/*
 * Lets a user rate and review an order's goods and its shop, then sends the review to the server.
 * The intent supplies an order id and a list of {goodsId, image} pairs. Each well-formed pair gets
 * an inflated row that records its comment and its 1 to 5 star score in two maps keyed by goods
 * id. Three shop-wide 1 to 5 scores and an anonymity flag live in int fields, updated by one
 * shared click listener. On submit, the commented goods are packed into JSON with the shop scores,
 * signed and posted; an OK reply broadcasts an order refresh event, and confirming the dialog
 * closes the screen with RESULT_OK.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.busevent.BusEvent;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.utils.AppConfigUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单评论
 */
public class ActivityOrderComment extends BaseActivity{
    /**
     * Holds this activity itself; used as the context for inflation, dialogs, Glide loads and the
     * request.
     */
    private Activity context;
    private LayoutInflater inflater;
    /**
     * Loading dialog created once in initBaseView, shown just before the submit request and hidden
     * in both request callbacks.
     */
    private Dialog mDialog;

    /**
     * Read from the intent extra "orderid"; submission is refused when the normalised value is
     * empty.
     */
    private String mOrderId;
    /**
     * Entries are expected as {goodsId, imageUrl}; a null entry or one whose length is not 2 is
     * skipped both when rows are built and when submitting.
     */
    private List<String[]> mGoodInfoList;
    /**
     * Keyed by goods id; holds the trimmed text of each row's comment box, and a goods id has an
     * entry only after the user has typed in its row.
     */
    private Map<String,String> mGoodCommentMap; //订单商品评论信息
    /**
     * Keyed by goods id; holds the row's score as a string from "1" to "5", prefilled with "1" for
     * every row that was built.
     */
    private Map<String,String> mGoodStarMap; //订单商品评论星级信息

    /**
     * Container that receives one inflated goods row per well-formed entry, in list order.
     */
    private LinearLayout mGoodStarLay; //商品评论区域

    //匿名区域
    private LinearLayout mNimingLay;
    /**
     * Checkbox image whose drawable is switched together with the anony field when the anonymity
     * area is tapped.
     */
    private ImageView mNimingIv;

    //服务态度评星
    private ImageView mFwStarOne;
    /**
     * Service-attitude stars, handled through resetStarBg type 2. In every star group only stars
     * two to five are ever redrawn, so the first star is never cleared and a score cannot drop
     * below 1.
     */
    private ImageView mFwStarTwo;
    private ImageView mFwStarThree;
    private ImageView mFwStarFour;
    private ImageView mFwStarFive;

    //店家描述评星
    private ImageView mBzStarOne;
    /**
     * Store-description stars; a tap on the Nth one sets storeStar to N through resetStarBg type
     * 0.
     */
    private ImageView mBzStarTwo;
    private ImageView mBzStarThree;
    private ImageView mBzStarFour;
    private ImageView mBzStarFive;

    //送货速度评星
    private ImageView mShStarOne;
    /**
     * Delivery-speed stars; a tap on the Nth one sets suduStar to N through resetStarBg type 1.
     */
    private ImageView mShStarTwo;
    private ImageView mShStarThree;
    private ImageView mShStarFour;
    private ImageView mShStarFive;

    //提交评论
    private TextView mSubTv;

    /**
     * Sent as the anony parameter; starts at 1, and each tap on the anonymity area flips it
     * between 1 and 0.
     */
    private int anony=1; //是否匿名
    /**
     * Sent as store_servicecredit; ranges from 1 to 5 and starts at 1.
     */
    private int fuwuStar=1; //服务态度
    /**
     * Sent as store_desccredit; ranges from 1 to 5 and starts at 1.
     */
    private int storeStar=1; //店家描述
    /**
     * Sent as store_deliverycredit; ranges from 1 to 5 and starts at 1.
     */
    private int suduStar=1; //送货速度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_comment);
        // All view lookups, listener wiring and intent reading happen here, after setContentView,
        // because findViewById needs the inflated layout.
        initBaseView();
    }

    /**
     * 初始化基本控件
     */
    private void initBaseView(){
        context=ActivityOrderComment.this;
        inflater=LayoutInflater.from(context);
        // Created up front so the submit path can show and hide this same dialog instance.
        mDialog= DialogUtil.createLoadingDialog(context);
        MyTitleBar mTitlebar = (MyTitleBar) findViewById(R.id.acti_order_comment_titlebar);
        // Only the left title button does anything: it closes the screen without setting a result.
        mTitlebar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View v) {
                finish();
            }

            @Override
            public void onRightViewClick(View v) {

            }
        });
        mGoodStarLay=(LinearLayout) findViewById(R.id.acti_order_comment_good_lay);
        mNimingLay=(LinearLayout) findViewById(R.id.acti_order_comment_niming_lay);
        mNimingIv=(ImageView) findViewById(R.id.acti_order_comment_nm_iv);
        mFwStarOne=(ImageView) findViewById(R.id.acti_order_comment_fw_fw_one);
        mFwStarTwo=(ImageView) findViewById(R.id.acti_order_comment_fw_fw_two);
        mFwStarThree=(ImageView) findViewById(R.id.acti_order_comment_fw_fw_three);
        mFwStarFour=(ImageView) findViewById(R.id.acti_order_comment_fw_fw_four);
        mFwStarFive=(ImageView) findViewById(R.id.acti_order_comment_fw_fw_five);

        mBzStarOne=(ImageView) findViewById(R.id.acti_order_comment_fw_good_one);
        mBzStarTwo=(ImageView) findViewById(R.id.acti_order_comment_fw_good_two);
        mBzStarThree=(ImageView) findViewById(R.id.acti_order_comment_fw_good_three);
        mBzStarFour=(ImageView) findViewById(R.id.acti_order_comment_fw_good_four);
        mBzStarFive=(ImageView) findViewById(R.id.acti_order_comment_fw_good_five);

        mShStarOne=(ImageView) findViewById(R.id.acti_order_comment_fw_sh_one);
        mShStarTwo=(ImageView) findViewById(R.id.acti_order_comment_fw_sh_two);
        mShStarThree=(ImageView) findViewById(R.id.acti_order_comment_fw_sh_three);
        mShStarFour=(ImageView) findViewById(R.id.acti_order_comment_fw_sh_four);
        mShStarFive=(ImageView) findViewById(R.id.acti_order_comment_fw_sh_five);

        // Each clickable view gets its own ViewClickListener instance. The instances keep no state
        // and act only on the clicked view's id, so they all behave alike.
        mNimingLay.setOnClickListener(new ViewClickListener());

        mFwStarOne.setOnClickListener(new ViewClickListener());
        mFwStarTwo.setOnClickListener(new ViewClickListener());
        mFwStarThree.setOnClickListener(new ViewClickListener());
        mFwStarFour.setOnClickListener(new ViewClickListener());
        mFwStarFive.setOnClickListener(new ViewClickListener());

        mBzStarOne.setOnClickListener(new ViewClickListener());
        mBzStarTwo.setOnClickListener(new ViewClickListener());
        mBzStarThree.setOnClickListener(new ViewClickListener());
        mBzStarFour.setOnClickListener(new ViewClickListener());
        mBzStarFive.setOnClickListener(new ViewClickListener());

        mShStarOne.setOnClickListener(new ViewClickListener());
        mShStarTwo.setOnClickListener(new ViewClickListener());
        mShStarThree.setOnClickListener(new ViewClickListener());
        mShStarFour.setOnClickListener(new ViewClickListener());
        mShStarFive.setOnClickListener(new ViewClickListener());

        mSubTv=(TextView) findViewById(R.id.acti_order_comment_sub_tv);
        mSubTv.setOnClickListener(new ViewClickListener());

        // If either extra is missing, no goods rows are built, and a later submit shows the
        // data-error dialog and closes the screen.
        mOrderId=getIntent().getStringExtra("orderid");
        // The cast is unchecked: a non-List extra fails here, while elements of the wrong type
        // fail only when the list is iterated.
        mGoodInfoList=(List<String[]>)getIntent().getSerializableExtra("gooditem");

        // updateGoodStarInfo is the only place the comment and star maps are created. toSubComment
        // relies on this by checking the same list for null before it reads them.
        if(null!=mGoodInfoList){
            updateGoodStarInfo();
        }
    }

    /**
     * 动态加载商品评论
     */
    private void updateGoodStarInfo(){
        // Both maps are recreated here, replacing any earlier per-goods state.
        mGoodCommentMap=new HashMap<String,String>();
        mGoodStarMap=new HashMap<String,String>();
        for(String[] item:mGoodInfoList){
            // Only well-formed {goodsId, imageUrl} pairs get a row; malformed entries get no row
            // and no default score.
            if(null!=item&&item.length==2){
                String goodId=item[0];
                String goodImg=item[1];
                // The default of 1 matches the first star, which is never toggled and so always
                // counts.
                mGoodStarMap.put(goodId,"1");

                // Inflated against the container so it gets the right layout params, but attached
                // only at the end of the loop body, after all its listeners are set.
                View view= inflater.inflate(R.layout.item_order_comment_good,mGoodStarLay,false);
                ImageView mGoodImgIv=(ImageView) view.findViewById(R.id.acti_order_comment_goodimg_iv);
                EditText mGoodCmtTv=(EditText) view.findViewById(R.id.acti_order_comment_ev);
                ImageView mGoodStarOne=(ImageView)view.findViewById(R.id.acti_order_comment_goodstar_one);
                // These final star views and goodId are captured by the listeners below, so each
                // row's handlers touch only that row's stars and its own map entries.
                final ImageView mGoodStarTwo=(ImageView)view.findViewById(R.id.acti_order_comment_goodstar_two);
                final ImageView mGoodStarThree=(ImageView)view.findViewById(R.id.acti_order_comment_goodstar_three);
                final ImageView mGoodStarFour=(ImageView)view.findViewById(R.id.acti_order_comment_goodstar_four);
                final ImageView mGoodStarFive=(ImageView)view.findViewById(R.id.acti_order_comment_goodstar_five);

                // Glide is skipped when the normalised image string is empty, which leaves the
                // row's image view as laid out.
                if(!"".equals(StringUtil.convertNull(goodImg))) {
                    // Loads the URL built by convertImageUrl and caches the source image on disk.
                    // A transparent white drawable shows while loading and on error.
                    Glide.with(context).load(StringUtil.convertImageUrl(goodImg))
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .error(R.drawable.drawable_white_trans)
                            .placeholder(R.drawable.drawable_white_trans)
                            .into(mGoodImgIv);
                }

                // Stores the trimmed text on every change, so the map always holds the box's
                // current contents. A box that is cleared or holds only spaces ends up as an empty
                // string, which submission treats as no comment.
                mGoodCmtTv.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        mGoodCommentMap.put(goodId,charSequence.toString().trim());
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });

                // Each star handler records its score and repaints stars two to five: stars up to
                // the tapped one turn rose-red and later ones grey. For example, tapping the third
                // star stores "3", shows stars two and three red, and shows four and five grey.
                mGoodStarOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mGoodStarMap.put(goodId,"1");
                        mGoodStarTwo.setImageResource(R.drawable.star_grey);
                        mGoodStarThree.setImageResource(R.drawable.star_grey);
                        mGoodStarFour.setImageResource(R.drawable.star_grey);
                        mGoodStarFive.setImageResource(R.drawable.star_grey);
                    }
                });
                mGoodStarTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mGoodStarMap.put(goodId,"2");
                        mGoodStarTwo.setImageResource(R.drawable.star_rosered);
                        mGoodStarThree.setImageResource(R.drawable.star_grey);
                        mGoodStarFour.setImageResource(R.drawable.star_grey);
                        mGoodStarFive.setImageResource(R.drawable.star_grey);
                    }
                });
                mGoodStarThree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mGoodStarMap.put(goodId,"3");
                        mGoodStarTwo.setImageResource(R.drawable.star_rosered);
                        mGoodStarThree.setImageResource(R.drawable.star_rosered);
                        mGoodStarFour.setImageResource(R.drawable.star_grey);
                        mGoodStarFive.setImageResource(R.drawable.star_grey);
                    }
                });
                mGoodStarFour.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mGoodStarMap.put(goodId,"4");
                        mGoodStarTwo.setImageResource(R.drawable.star_rosered);
                        mGoodStarThree.setImageResource(R.drawable.star_rosered);
                        mGoodStarFour.setImageResource(R.drawable.star_rosered);
                        mGoodStarFive.setImageResource(R.drawable.star_grey);
                    }
                });
                mGoodStarFive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mGoodStarMap.put(goodId,"5");
                        mGoodStarTwo.setImageResource(R.drawable.star_rosered);
                        mGoodStarThree.setImageResource(R.drawable.star_rosered);
                        mGoodStarFour.setImageResource(R.drawable.star_rosered);
                        mGoodStarFive.setImageResource(R.drawable.star_rosered);
                    }
                });

                // Rows appear in the same order as the goods list.
                mGoodStarLay.addView(view);
            }
        }
    }

    /**
     * 根据点击的星级评分，更改各个评分控件的背景色
     * @param type  0-商家描述 1-送货速度 2-服务态度
     * @param starCount 0-4，对应第1-5个星星
     */
    private void resetStarBg(int type,int starCount){
        // Type 0 updates storeStar, type 1 updates suduStar, and any other value goes to the
        // service group and fuwuStar; the stored score is starCount + 1. For example,
        // resetStarBg(1,2) sets suduStar to 3, colours delivery stars two and three rose-red, and
        // leaves four and five grey.
        if(0==type){
            switch (starCount){
                case 0:
                    storeStar=1;
                    mBzStarTwo.setImageResource(R.drawable.star_grey);
                    mBzStarThree.setImageResource(R.drawable.star_grey);
                    mBzStarFour.setImageResource(R.drawable.star_grey);
                    mBzStarFive.setImageResource(R.drawable.star_grey);
                    break;
                case 1:
                    storeStar=2;
                    mBzStarTwo.setImageResource(R.drawable.star_rosered);
                    mBzStarThree.setImageResource(R.drawable.star_grey);
                    mBzStarFour.setImageResource(R.drawable.star_grey);
                    mBzStarFive.setImageResource(R.drawable.star_grey);
                    break;
                case 2:
                    storeStar=3;
                    mBzStarTwo.setImageResource(R.drawable.star_rosered);
                    mBzStarThree.setImageResource(R.drawable.star_rosered);
                    mBzStarFour.setImageResource(R.drawable.star_grey);
                    mBzStarFive.setImageResource(R.drawable.star_grey);
                    break;
                case 3:
                    storeStar=4;
                    mBzStarTwo.setImageResource(R.drawable.star_rosered);
                    mBzStarThree.setImageResource(R.drawable.star_rosered);
                    mBzStarFour.setImageResource(R.drawable.star_rosered);
                    mBzStarFive.setImageResource(R.drawable.star_grey);
                    break;
                case 4:
                    storeStar=5;
                    mBzStarTwo.setImageResource(R.drawable.star_rosered);
                    mBzStarThree.setImageResource(R.drawable.star_rosered);
                    mBzStarFour.setImageResource(R.drawable.star_rosered);
                    mBzStarFive.setImageResource(R.drawable.star_rosered);
                    break;
                // A starCount outside 0 to 4 leaves both the score and the images unchanged; the
                // same holds in the other two groups.
                default:
                    break;
            }
        }else if(1==type){
            switch (starCount){
                case 0:
                    suduStar=1;
                    mShStarTwo.setImageResource(R.drawable.star_grey);
                    mShStarThree.setImageResource(R.drawable.star_grey);
                    mShStarFour.setImageResource(R.drawable.star_grey);
                    mShStarFive.setImageResource(R.drawable.star_grey);
                    break;
                case 1:
                    suduStar=2;
                    mShStarTwo.setImageResource(R.drawable.star_rosered);
                    mShStarThree.setImageResource(R.drawable.star_grey);
                    mShStarFour.setImageResource(R.drawable.star_grey);
                    mShStarFive.setImageResource(R.drawable.star_grey);
                    break;
                case 2:
                    suduStar=3;
                    mShStarTwo.setImageResource(R.drawable.star_rosered);
                    mShStarThree.setImageResource(R.drawable.star_rosered);
                    mShStarFour.setImageResource(R.drawable.star_grey);
                    mShStarFive.setImageResource(R.drawable.star_grey);
                    break;
                case 3:
                    suduStar=4;
                    mShStarTwo.setImageResource(R.drawable.star_rosered);
                    mShStarThree.setImageResource(R.drawable.star_rosered);
                    mShStarFour.setImageResource(R.drawable.star_rosered);
                    mShStarFive.setImageResource(R.drawable.star_grey);
                    break;
                case 4:
                    suduStar=5;
                    mShStarTwo.setImageResource(R.drawable.star_rosered);
                    mShStarThree.setImageResource(R.drawable.star_rosered);
                    mShStarFour.setImageResource(R.drawable.star_rosered);
                    mShStarFive.setImageResource(R.drawable.star_rosered);
                    break;
                default:
                    break;
            }
        }else{
            switch (starCount){
                case 0:
                    fuwuStar=1;
                    mFwStarTwo.setImageResource(R.drawable.star_grey);
                    mFwStarThree.setImageResource(R.drawable.star_grey);
                    mFwStarFour.setImageResource(R.drawable.star_grey);
                    mFwStarFive.setImageResource(R.drawable.star_grey);
                    break;
                case 1:
                    fuwuStar=2;
                    mFwStarTwo.setImageResource(R.drawable.star_rosered);
                    mFwStarThree.setImageResource(R.drawable.star_grey);
                    mFwStarFour.setImageResource(R.drawable.star_grey);
                    mFwStarFive.setImageResource(R.drawable.star_grey);
                    break;
                case 2:
                    fuwuStar=3;
                    mFwStarTwo.setImageResource(R.drawable.star_rosered);
                    mFwStarThree.setImageResource(R.drawable.star_rosered);
                    mFwStarFour.setImageResource(R.drawable.star_grey);
                    mFwStarFive.setImageResource(R.drawable.star_grey);
                    break;
                case 3:
                    fuwuStar=4;
                    mFwStarTwo.setImageResource(R.drawable.star_rosered);
                    mFwStarThree.setImageResource(R.drawable.star_rosered);
                    mFwStarFour.setImageResource(R.drawable.star_rosered);
                    mFwStarFive.setImageResource(R.drawable.star_grey);
                    break;
                case 4:
                    fuwuStar=5;
                    mFwStarTwo.setImageResource(R.drawable.star_rosered);
                    mFwStarThree.setImageResource(R.drawable.star_rosered);
                    mFwStarFour.setImageResource(R.drawable.star_rosered);
                    mFwStarFive.setImageResource(R.drawable.star_rosered);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 提交评论
     */
    private void toSubComment(){
        // Both checks must pass. A null list also means the per-goods maps were never built, so
        // this guard keeps the map lookups below from running on null.
        if(null!=mGoodInfoList&&!"".equals(StringUtil.convertNull(mOrderId))){
            //商品评论
            boolean isNotGoodCmt=true;
            // The outer key is the goods id; each value holds the score and comment strings for
            // that goods item.
            Map<String,Map<String,String>> goodComMap=new HashMap<String,Map<String,String>>();
            for(String[] item:mGoodInfoList){
                if(null!=item&&item.length==2) {
                    String goodId=item[0];
                    // Goods with no text, or only whitespace, are left out entirely, even if a
                    // star score was chosen for them.
                    String goodCmt=StringUtil.convertNull(mGoodCommentMap.get(goodId));
                    if(!"".equals(goodCmt)){
                        String goodStar=StringUtil.convertNull(mGoodStarMap.get(goodId));
                        // The fallback to 1 covers a goods id with no entry in the star map; rows
                        // built by updateGoodStarInfo already start at "1".
                        if("".equals(goodStar)){
                            goodStar="1";
                        }
                        Map<String,String> subCmtMap=new HashMap<String,String>(2);
                        subCmtMap.put("score",goodStar);
                        subCmtMap.put("comment",goodCmt);
                        goodComMap.put(goodId,subCmtMap);
                        isNotGoodCmt=false;
                    }
                }
            }
            // At least one goods item must carry a comment; otherwise a toast is shown and nothing
            // is sent.
            if(isNotGoodCmt){
                DialogUtil.showToastShort(context,"请输入评论内容！");
                return;
            }
            // Serialised with the app's shared Gson instance. For example, goods g1 with text
            // "nice" and the fourth star, plus g2 left blank, gives
            // {"g1":{"score":"4","comment":"nice"}}. Key order inside these HashMaps is not fixed.
            String goodsStr=AppConfigUtil.getParseGson().toJson(goodComMap);
            // Writes every submitted field to the info log before the request is built.
            DialogUtil.showLogI("testsubordercomment","orderId="+mOrderId+" ,goods="+goodsStr+
                    " ,anony="+anony+",store_desccredit="+storeStar+",store_servicecredit="+
                    fuwuStar+",store_deliverycredit="+suduStar);
            Map<String,String> paramMap=new HashMap<String,String>();
            paramMap.put("order_id",mOrderId);
            paramMap.put("goods",goodsStr);
            paramMap.put("anony",""+anony);
            paramMap.put("store_desccredit",""+storeStar);
            paramMap.put("store_servicecredit",""+fuwuStar);
            paramMap.put("store_deliverycredit",""+suduStar);
            // The signature covers only the six business parameters; method and sign are added
            // afterwards, so they are not part of it. Any new parameter that the signature must
            // cover has to be put in the map before this call.
            String sign=RequestHelper.getCheckSign(paramMap);
            paramMap.put("method","api.order.order_evaluate");
            paramMap.put("sign",sign);
            // The progress dialog stays up until one of the two callbacks hides it.
            DialogUtil.showProgressDialog(mDialog);
            RequestManager.RequestHttpPostStringByAuther(context,paramMap,"submit",new RequestInterface() {
                @Override
                public void onRequestSuccess(String result) {
                    DialogUtil.hideProgress(mDialog);
                    // There are three outcomes: an OK reply refreshes the orders and offers to
                    // close, a reply carrying a message shows the server's text, and anything else
                    // shows a generic failure.
                    if(NetUtil.isReturnOk(result)){
                        // Posted as soon as the reply is OK, before the user confirms the dialog,
                        // so subscribers can reload order data at once.
                        EventBus.getDefault().post(new BusEvent.OrderRefreshEvent(true));
                        DialogUtil.showCustomViewDialog(context,"温馨提示！","评论成功！",null, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // RESULT_OK tells the caller that the comment went through; it is
                                // set only from this confirm button.
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        });
                    }else if(NetUtil.isReturnMessage(result)){
                        // msg stays empty unless the reply parses into a ResultBean that has a
                        // message.
                        String msg="";
                        try {
                            // A parse failure is only logged; msg stays empty and the generic
                            // failure text is shown instead.
                            ResultBean resultBean= AppConfigUtil.getParseGson().fromJson(result,ResultBean.class);
                            msg=resultBean.message;
                        }catch (Exception e){
                            DialogUtil.printStackTrace(e);
                        }
                        DialogUtil.showCustomViewDialog(context,"温馨提示！",
                                "".equals(StringUtil.convertNull(msg))?"提交失败！":msg,null, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }else{
                        DialogUtil.showCustomViewDialog(context,"温馨提示！","提交失败！",null, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                }

                @Override
                public void onRequestError(String result) {
                    // Transport errors show the shared network-error string. The screen stays
                    // open, so the user can resubmit with the same input.
                    DialogUtil.hideProgress(mDialog);
                    DialogUtil.showCustomViewDialog(context,"温馨提示！",getResources().getString(R.string.text_net_error_tips),null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            });
        }else{
            // The order id is missing or the goods list is null. This dialog's button closes the
            // screen, because nothing here can recover the data.
            DialogUtil.showCustomViewDialog(context,"温馨提示！","数据异常，请返回重试！",null, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
        }
    }

    /**
     * Single dispatcher for the anonymity area, all fifteen shop stars and the submit button. It
     * maps each star id to a resetStarBg type and a zero-based index.
     */
    private class ViewClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.acti_order_comment_niming_lay:
                    // Flips between 1 and 0 and swaps the checkbox image to match: the selected
                    // image for 1, the normal one for 0.
                    if(1==anony){
                        anony=0;
                        mNimingIv.setImageResource(R.drawable.bg_xuanzhong_nomal);
                    }else{
                        anony=1;
                        mNimingIv.setImageResource(R.drawable.bg_xuanzhong_selected);
                    }
                    break;
                // Service (fw) ids map to type 2, delivery (sh) ids to type 1 and
                // store-description (good) ids to type 0; the second argument is the star's
                // position minus one.
                case R.id.acti_order_comment_fw_fw_one: //服务态度
                    resetStarBg(2,0);
                    break;
                case R.id.acti_order_comment_fw_fw_two:
                    resetStarBg(2,1);
                    break;
                case R.id.acti_order_comment_fw_fw_three:
                    resetStarBg(2,2);
                    break;
                case R.id.acti_order_comment_fw_fw_four:
                    resetStarBg(2,3);
                    break;
                case R.id.acti_order_comment_fw_fw_five:
                    resetStarBg(2,4);
                    break;

                case R.id.acti_order_comment_fw_sh_one: //送货速度
                    resetStarBg(1,0);
                    break;
                case R.id.acti_order_comment_fw_sh_two:
                    resetStarBg(1,1);
                    break;
                case R.id.acti_order_comment_fw_sh_three:
                    resetStarBg(1,2);
                    break;
                case R.id.acti_order_comment_fw_sh_four:
                    resetStarBg(1,3);
                    break;
                case R.id.acti_order_comment_fw_sh_five:
                    resetStarBg(1,4);
                    break;

                case R.id.acti_order_comment_fw_good_one://商家描述
                    resetStarBg(0,0);
                    break;
                case R.id.acti_order_comment_fw_good_two:
                    resetStarBg(0,1);
                    break;
                case R.id.acti_order_comment_fw_good_three:
                    resetStarBg(0,2);
                    break;
                case R.id.acti_order_comment_fw_good_four:
                    resetStarBg(0,3);
                    break;
                case R.id.acti_order_comment_fw_good_five:
                    resetStarBg(0,4);
                    break;

                // Submission reads whatever scores, flag and comments are current at the moment of
                // the tap.
                case R.id.acti_order_comment_sub_tv:
                    toSubComment();
                    break;
                default:
                    break;
            }
        }
    }
}
