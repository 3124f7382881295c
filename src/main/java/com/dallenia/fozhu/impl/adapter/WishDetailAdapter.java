/*
 * Drives a wish detail screen whose content is built entirely from header and footer views: one
 * banner header, then one block per top-level wish item, each block optionally backed by its own
 * FoshiAdapter list. notifyDataChanged stores the response and builds those views once; refresh,
 * notifyChanged and notifyWorkChanged then push item lists into the block adapters and show, hide
 * or size the banner. suixi opens a bottom dialog for choosing an offering amount and a display
 * name, and doSuixi either stores a JSON payload and opens a web page, or posts an order and moves
 * on to pay. mOrderID and mDoneLink carry state from order creation to onPayResult, which reports
 * the result or calls payDone; version2 separately posts an add-to-cart request.
 */
package com.dallenia.fozhu.impl.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.g_2;
import com.bumptech.glide.load.f;
import com.quanetor.common.share.AliPayEntry;
import com.quanetor.common.share.PayEntry;
import com.quanetor.common.share.WeixinPayEntry;
import com.quanetor.common.utils.DrawableUtils;
import com.quanetor.common.utils.Global;
import com.quanetor.common.utils.SharePrefUtil;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.volley.Request;
import com.quanetor.common.volley.RequestQueue;
import com.quanetor.common.volley.Response;
import com.quanetor.common.volley.VolleyError;
import com.quanetor.common.volley.toolbox.JsonObjectRequest;
import com.quanetor.common.widget.CustomToast;
import com.quanetor.common.widget.JazzyViewPager;
import com.quanetor.common.widget.MyWebView;
import com.quanetor.shanzaimusic.event.AppEvents;
import com.shizhefei.a.b_2;
import com.shizhefei.b.a_2;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.shizhefei.view.coolrefreshview.header.MaterialHeader;
import com.umeng.analytics.MobclickAgent;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.activity.BaseActivity;
import com.dallenia.fozhu.activity.WishDetailActivity;
import com.dallenia.fozhu.app.BaseApplication;
import com.dallenia.fozhu.impl.module.Suixi;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.manager.RequestManager;
import com.dallenia.fozhu.manager.ThreadManager;
import com.dallenia.fozhu.protocol.PbHelper;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;
import com.dallenia.fozhu.report.SkuManager;
import com.dallenia.fozhu.webview.AppInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the pay listener on both pay entries during pay, and hands out the last
 * stored response through getData.
 */
public class WishDetailAdapter extends a_2 implements PayEntry.OnPayListener,b_2<UserResponse.GetWish2Rsp> {
    /**
     * Owning activity; it supplies the layout inflater, resources, the progress dialog and the
     * context for every dialog and toast here.
     */
    WishDetailActivity mWishDetailActivity;

    static String TAG = "WishDetailAdapter";

    private UserResponse.GetWish2Rsp mGetWish2Rsp;

    private int mCategoryId;
    private InputMethodManager mInputMethodManager;

    /**
     * Placeholder view, inflated once in the constructor and passed to addFooter on every
     * notifyDataChanged call.
     */
    private View mZhanwei;

    public long mLastClickTime = 0;

    /**
     * Button handed to mWishDetailActivity.start when an add-to-cart request succeeds while no
     * mMDialog is showing.
     */
    public ImageButton mCurrentBtn;

    /**
     * When this dialog is showing at the time an add-to-cart request succeeds, version2 dismisses
     * it instead of calling start on the activity.
     */
    public MaterialDialog mMDialog;

    @Override
    public UserResponse.GetWish2Rsp getData() {
        return mGetWish2Rsp;
    }

    private View mBannerHeader;
    /**
     * Holds the indicator, the pager and the banner adapter together; created in initHeader.
     */
    private com.shizhefei.view.indicator.a_2 bannerComponent;

    /**
     * Maps each top-level wish item that got a list to that list's adapter. Insertion order
     * follows the response's item order, so refresh and notifyWorkChanged visit blocks in screen
     * order; items whose initBlock returned null never enter the map.
     */
    LinkedHashMap<ModelProto.WishItem, FoshiAdapter> mTempleEventAdapters = new LinkedHashMap<>();
    /**
     * Set by pay from the order response and read by onPayResult when payment succeeds.
     */
    String mOrderID = "";
    /**
     * Set by doSuixi from the chosen offering's paydone link before the order is posted, then read
     * by payDone through onPayResult or a zero-fee order.
     */
    String mDoneLink = "";

    /**
     * Holder that looks up a follow button, a web view used for the text and a hover view by id
     * from one inflated row.
     */
    public static class TempleEventViewHolder extends RecyclerView.ViewHolder {

        public ImageButton mBtnFollow;
        public MyWebView mName;
        public View hover;

        public TempleEventViewHolder(View itemView) {
            super(itemView);
            mBtnFollow = (ImageButton) itemView.findViewById(R.id.fans_follow);
            mName = (MyWebView) itemView.findViewById(R.id.tv_txt);
            hover = itemView.findViewById(R.id.hover);

        }
    }

    public WishDetailAdapter(WishDetailActivity wishDetailActivity, int categoryId) {
        mWishDetailActivity = wishDetailActivity;
        mCategoryId = categoryId;

        // Inflated without a parent, so it can be added later as a footer without being attached
        // twice.
        mZhanwei = mWishDetailActivity.getLayoutInflater().inflate(R.layout.piece_view_zhanwei, null);
        mInputMethodManager = (InputMethodManager) mWishDetailActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

    }
    
    /**
     * Fills the order id into the done link and opens it after a short delay. For example, a link
     * ending in id={{order_id}} with orderId 42 becomes one ending in id=42; every occurrence of
     * the placeholder is replaced.
     */
    public static void payDone(String doneLink, String orderId, BaseActivity activity){
        String replace = doneLink.replace("{{order_id}}", String.valueOf(orderId));
        ULog.d(TAG, "doneLink:" + replace);

        // Shows the progress dialog with a payment-success message; the delayed task below is what
        // dismisses it.
        activity.getProgressDlg().setMessage("支付成功...").show();

        // After 1500 ms on the main thread handler the dialog is dismissed, the filled link opens
        // in the common browser and the pay-done event fires, always in that order.
        ThreadManager.getMainThreadHandler().postDelayed(() -> {
            activity.getProgressDlg().dismiss();
            JumpUtil.jumpCommonBrowser(activity, replace);
            AppEvents.onPayDone();
        }, 1500);
    }
    
    public ImageButton getCurrentBtn() {
        return mCurrentBtn;
    }

    @Override
    public void notifyDataChanged(UserResponse.GetWish2Rsp getWish2Rsp, boolean isClear) {
        mGetWish2Rsp = getWish2Rsp;
        if (getHeadSize() <= 0) {
            initHeader();
            for (ModelProto.WishItem wishItem : mGetWish2Rsp.getItemsList()) {
                // A null result means the block only shows its own header panel, so no list
                // adapter is kept for it.
                FoshiAdapter selectionAdapter = initBlock(wishItem);
                if (selectionAdapter != null) {
                    mTempleEventAdapters.put(wishItem, selectionAdapter);
                }
            }
        }

        ULog.d("WishDetailAdapter", "footSize:" + getFootSize());
        addFooter(mZhanwei);
        // Runs on every call, so the blocks and banner always reflect the latest response even
        // when no new headers were built.
        refresh(mGetWish2Rsp);
    }

    /**
     * Re-binds only the rows whose link JumpUtil.isWorkProto accepts, leaving other rows
     * untouched.
     */
    public void notifyWorkChanged() {
        if (mGetWish2Rsp == null) {
            return;
        }

        for (ModelProto.WishItem wishItem : mTempleEventAdapters.keySet()) {
            List<ModelProto.WishItem> blockItems = wishItem.getItemsList();
            //为blockItems 头部分独立。
            if (wishItem.getItemsCount() == 0) {
                blockItems = new ArrayList<>();
                blockItems.add(wishItem);
            }

            FoshiAdapter foshiAdapter = mTempleEventAdapters.get(wishItem);
            for (int i = 0; i < blockItems.size(); i++) {
                ModelProto.WishItem item = blockItems.get(i);
                if (JumpUtil.isWorkProto(item.getLink())) {
                    foshiAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    public void notifyChanged() {
        if (mGetWish2Rsp == null) {
            return;
        }

        refresh(mGetWish2Rsp);
    }

    /**
     * Pushes each block's child items into its adapter and then sets up the banner. mBannerHeader
     * must exist first, which initHeader guarantees when notifyDataChanged has run; notifyChanged
     * only calls this after a response has been stored.
     */
    public void refresh(UserResponse.GetWish2Rsp getWish2Rsp) {
        for (ModelProto.WishItem wishItem : mTempleEventAdapters.keySet()) {
            List<ModelProto.WishItem> blockItems = wishItem.getItemsList();
            //为blockItems 头部分独立。
            if (wishItem.getItemsCount() == 0) {
                blockItems = new ArrayList<>();
                blockItems.add(wishItem);
            }
            mTempleEventAdapters.get(wishItem).notifyDataChanged(blockItems, true);
        }

        List<CommProto.ImgInfo> bannerImgs = getWish2Rsp.getImgsList();
        CardView cardBanner = (CardView) mBannerHeader.findViewById(R.id.card_banner);
        // Zero images hide the whole banner header, one image uses the single ImageView, and two
        // or more go to the paging banner adapter.
        if (bannerImgs.size() <= 0) {
            mBannerHeader.setVisibility(View.GONE);
        } else {
            mBannerHeader.setVisibility(View.VISIBLE);
            if (bannerImgs.size() == 1) {
                cardBanner.setVisibility(View.VISIBLE);
                ImageView iv_icon = (ImageView) mBannerHeader.findViewById(R.id.iv_icon);
                CommProto.ImgInfo bg = bannerImgs.get(0);
                try {
                    // Sizes the single image view from the image info before loading; any
                    // exception from sizing or loading is caught and the banner stays visible
                    // without it.
                    BannerAdapter.fitView2(iv_icon, bg);

                    String imgurl = bg.getImgurl();
                    g_2.b(BaseApplication.getContext()).a(imgurl).j().a(DrawableUtils.getDrawable(BaseApplication.getContext(),
                            R.drawable.pic_holder, bg.getBgcolor())).a(iv_icon);
                } catch (Exception e) {

                }

            } else {
                cardBanner.setVisibility(View.VISIBLE);
                mBannerAdapter.notifyDataChanged(bannerImgs, true);
                // The paging banner is sized from the first image only, so every page shares that
                // one size.
                BannerAdapter.fitView(mBannerHeader, bannerImgs.get(0));
            }

        }

    }

    private ErjiBannerAdapter mBannerAdapter;

    /**
     * Inflates the banner header, adds it as the first header and wires the pager, indicator and
     * ErjiBannerAdapter together. The local image list starts empty, so sizing from images is left
     * to refresh.
     */
    private void initHeader() {
        List<CommProto.ImgInfo> bannerImgs = new ArrayList<>();
        mBannerHeader = mWishDetailActivity.getLayoutInflater().inflate(R.layout.main_head_for_wish, null, false);
        if (bannerImgs.size() > 0) BannerAdapter.fitView(mBannerHeader, bannerImgs.get(0));
        addHeader(mBannerHeader);

        JazzyViewPager viewPager = (JazzyViewPager) mBannerHeader.findViewById(R.id.viewPager);
        // Pages switch with a zoom-in transition.
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
        com.shizhefei.view.indicator.b indicatorViewPager = (com.shizhefei.view.indicator.b) mBannerHeader.findViewById(R.id.indicatorView);
        bannerComponent = new com.shizhefei.view.indicator.a_2(indicatorViewPager, viewPager, false);
        mBannerAdapter = new ErjiBannerAdapter(mWishDetailActivity.getLayoutInflater());
        bannerComponent.a(mBannerAdapter);

    }

    /**
     * Replaces the refresh view's pull header with a MaterialHeader that is set to GONE.
     */
    protected void hideHeader(CoolRefreshView crv_works) {
        MaterialHeader materialHeader = new MaterialHeader(mWishDetailActivity.getApplicationContext());
        materialHeader.setVisibility(View.GONE);
        crv_works.setPullHeader(materialHeader);
    }

    @NonNull
    private FoshiAdapter initBlock(ModelProto.WishItem wishItem) {
        View wishEvent = mWishDetailActivity.getLayoutInflater().inflate(R.layout.layout_wish_foshituijian, null, false);
        CoolRefreshView crvWork = (CoolRefreshView) wishEvent.findViewById(R.id.crv_works);
        ImageView iv_icon = (ImageView) wishEvent.findViewById(R.id.iv_icon);
        View headerPanel = wishEvent.findViewById(R.id.mHeaderPanel);
        TextView mName = (TextView) wishEvent.findViewById(R.id.mName);
        TextView mDes = (TextView) wishEvent.findViewById(R.id.mDes);


        ImageButton navigateNext = (ImageButton) wishEvent.findViewById(R.id.fans_follow);
        View rll = wishEvent.findViewById(R.id.rll);
        hideHeader(crvWork);
        // Name and benefit are parsed as HTML, so markup in the item text is rendered instead of
        // shown literally.
        mName.setText(Html.fromHtml(wishItem.getName()));
        mDes.setText(Html.fromHtml(wishItem.getBenefit()));

        // No link hides the next button and leaves the block with no click handler. A link
        // starting with "http" gets the next arrow and any other link gets the add icon; both open
        // through the common browser when the block is tapped.
        if (TextUtils.isEmpty(wishItem.getLink())) {
            navigateNext.setVisibility(View.GONE);
        } else {
            if (wishItem.getLink().startsWith("http"))
                navigateNext.setImageResource(R.drawable.ic_next);
            else
                navigateNext.setImageResource(R.drawable.ic_add_3_gray);
            navigateNext.setVisibility(View.VISIBLE);
            wishEvent.setOnClickListener(v -> {
                JumpUtil.jumpCommonBrowser(mWishDetailActivity, wishItem.getLink());
            });
        }

        // The icon area is hidden unless the item has an image with a non-empty URL; the same
        // check decides below whether an empty header panel is hidden.
        if (wishItem.hasImg()) {
            String imgurl = wishItem.getImg().getImgurl();
            ULog.d("WishDetailAdapter", imgurl);
            if (!TextUtils.isEmpty(imgurl)) {
                g_2.b(BaseApplication.getContext()).a(imgurl).j().a().a(DrawableUtils.getDrawable(BaseApplication.getContext(),
                        R.drawable.pic_holder, wishItem.getImg().getBgcolor())).a(iv_icon);
            } else {
                rll.setVisibility(View.GONE);
            }
        } else {
            rll.setVisibility(View.GONE);
        }

        addHeader(wishEvent);


        // Items with children always get a list. A childless item gets a list only when it has
        // neither benefit text nor a usable image; otherwise its header panel alone shows it and
        // no list is made.
        if (wishItem.getItemsCount() == 0) {
            if (TextUtils.isEmpty(wishItem.getBenefit()) && !(wishItem.hasImg() && !TextUtils.isEmpty(wishItem.getImg().getImgurl()))) {
                // An empty header is hidden and the item itself is listed below
                headerPanel.setVisibility(View.GONE);
            } else {
                headerPanel.setVisibility(View.VISIBLE);
                return null;
            }
        }

        RecyclerView rcvFuli = (RecyclerView) wishEvent.findViewById(R.id.rcv_works);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mWishDetailActivity.getApplicationContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Each block has its own vertical LinearLayoutManager and its own adapter; the adapter is
        // given this object as its argument.
        rcvFuli.setLayoutManager(mLayoutManager);

        FoshiAdapter selectionAdapter = new FoshiAdapter(this);
        rcvFuli.setAdapter(selectionAdapter);
        return selectionAdapter;
    }




    @Override
    public int getItemCountHF() {
        // The body count is zero; all content on this screen is added through addHeader and
        // addFooter.
        return 0;
    }

    @Override
    public void onBindViewHolderHF(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public boolean isEmpty() {
        // Counts as empty before any response is stored or when the response has no top-level
        // items.
        return mGetWish2Rsp == null || mGetWish2Rsp.getItemsCount() <= 0;
    }


    @Override
    public void onPayResult(int type, int code) {
        Runnable r = () -> {
            AliPayEntry.getInstance().unregisterListener(WishDetailAdapter.this);
            WeixinPayEntry.getInstance().unregisterListener(WishDetailAdapter.this);
            if (1 == code) {
                CustomToast.makeText(mWishDetailActivity, "支付已取消", Toast.LENGTH_SHORT).show();
            } else if (code == 0) {
                payDone(mDoneLink, mOrderID, mWishDetailActivity);

            } else if (-1 == code) {
                CustomToast.makeText(mWishDetailActivity, "支付失败", Toast.LENGTH_SHORT).show();
            } else if (-3 == code) {
                CustomToast.makeText(mWishDetailActivity, "支付出错", Toast.LENGTH_SHORT).show();
            }
        };

        com.lzy.okgo.f.b.a(r);
    }

    /**
     * Builds and shows the offering dialog for one offering and an optional spec. The price shown
     * comes at random from a preset list or from the amount typed in; Next reads that text as
     * yuan, multiplies by 100 and passes it with the anonymous flag and name to doSuixi.
     */
    public void suixi(ModelProto.Foshi foshi,ModelProto.FoshiSpec foshiSpect){

        View inflate = mWishDetailActivity.getLayoutInflater().inflate(R.layout.dialog_suixi, null);
        Button mNext = (Button) inflate.findViewById(R.id.mNext);
        Button mChangePrice = (Button) inflate.findViewById(R.id.mChangePrice);
        CheckBox checkBox = (CheckBox) inflate.findViewById(R.id.checkBox);
        ImageView mImg = (ImageView) inflate.findViewById(R.id.mHeader);
        TextView mPrice = (TextView) inflate.findViewById(R.id.mPrice);
        TextView mAgreement = (TextView) inflate.findViewById(R.id.mAgreement);
        mAgreement.setOnClickListener(v -> {
            JumpUtil.jumpCommonBrowser(mWishDetailActivity, Global.getAgreement());
        });
        EditText mName = (EditText) inflate.findViewById(R.id.mName);

        EditText etZhiding = (EditText) inflate.findViewById(R.id.editText);

        View mNickPanel = inflate.findViewById(R.id.mNickPanel);
        TextView mNameShow = (TextView) inflate.findViewById(R.id.mNameShow);
        // The display label starts with the account nickname; the editable field is filled the
        // same way further down.
        mNameShow.setText(AccountManager.getInstance().getUser().getNickName());
        View mPen = inflate.findViewById(R.id.mPen);

        // Tapping the name panel swaps it for the edit field, focuses it and opens the soft
        // keyboard.
        mNickPanel.setOnClickListener(v -> {
            mName.setVisibility(View.VISIBLE);
            mNickPanel.setVisibility(View.GONE);
            mName.requestFocus();
            mInputMethodManager.showSoftInput(mName, 0);

        });

        mName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On Done the keyboard closes, the typed name is copied to the label and the panel
                // returns. An empty entry is replaced by the account nickname in both the field
                // and the label. Every editor action returns true, so none reaches the default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mInputMethodManager.hideSoftInputFromWindow(mName.getWindowToken(), 0);
                    mNameShow.setText(mName.getText());
                    mName.setVisibility(View.GONE);
                    mNickPanel.setVisibility(View.VISIBLE);
                    if (mName.getText() == null || TextUtils.isEmpty(mName.getText().toString())) {
                        //为空还原
                        mName.setText(AccountManager.getInstance().getUser().getNickName());
                        mNameShow.setText(AccountManager.getInstance().getUser().getNickName());

                    }

                    return true;
                }
                return true;
            }
        });

        etZhiding.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On Next the keyboard closes and a non-empty custom amount is copied into the
                // price text; an empty entry keeps the current price.
                if(actionId== EditorInfo.IME_ACTION_NEXT){
                    mInputMethodManager.hideSoftInputFromWindow(etZhiding.getWindowToken(), 0);
                    if (etZhiding.getText() != null && !TextUtils.isEmpty(etZhiding.getText().toString())){
                        mPrice.setText(etZhiding.getText());
                    }
                    return true;
                }
                return true;
            }
        });


        g_2.a(mWishDetailActivity).a(AccountManager.getInstance().getUser().getHeadImg().getImgurl())
                .a(new f[]{new jp.wasabeef.glide.transformations.b(mWishDetailActivity)}).a(mImg);

        // Checked means anonymous: a stock portrait replaces the avatar, the name becomes "匿名",
        // and the name panel is disabled with its pen icon hidden. Unchecked reloads the account
        // avatar and nickname and re-enables editing.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mImg.setImageResource(R.drawable.pic_head_portraits);
                    mNameShow.setText("匿名");
                    mName.setText("匿名");
                    mNickPanel.setEnabled(false);
                    mPen.setVisibility(View.GONE);


                } else {
                    g_2.a(mWishDetailActivity).a(AccountManager.getInstance().getUser().getHeadImg().getImgurl())
                            .a(new f[]{new jp.wasabeef.glide.transformations.b(mWishDetailActivity)}).a(mImg);
                    mName.setText(AccountManager.getInstance().getUser().getNickName());
                    mNameShow.setText(AccountManager.getInstance().getUser().getNickName());
                    mNickPanel.setEnabled(true);
                    mPen.setVisibility(View.VISIBLE);
                }
            }
        });


        mName.setText(AccountManager.getInstance().getUser().getNickName());

        mNext.setOnClickListener(v -> {
            double price;
            try {
                // A price text that does not parse as a number makes the tap do nothing. The
                // parsed value is in yuan, so 18.88 is passed on as 18.88 * 100, about 1888 fen.
                price = Double.valueOf(mPrice.getText().toString());
            } catch (NumberFormatException e) {
                return;
            }
            doSuixi(new Suixi(foshi, foshiSpect, checkBox.isChecked(), mName.getText().toString(),
                    price * 100));
        });

        // Price presets come from the spec when one is given, otherwise from the offering, and
        // fall back to the offering's list when the spec's is empty.
        List<Integer> randomPriceList = null;
        if (foshiSpect == null) {
            randomPriceList = foshi.getRandomPriceListList();
        } else {
            randomPriceList = foshiSpect.getRandomPriceListList();
        }

        if (randomPriceList.size() <= 0) {
            randomPriceList = foshi.getRandomPriceListList();
        }

        // With no presets at all, a toast is shown and the method returns before the dialog is
        // built, so nothing is displayed.
        if (randomPriceList.size() <= 0) {
            CustomToast.makeText(mWishDetailActivity, "随喜随机金额为空", Toast.LENGTH_SHORT).show();
            return;
        }
        List<Integer> finalPrices = randomPriceList;

        // Separate copy of the presets, used only by the text watcher to pick a new random price
        // when the custom amount is cleared.
        List<Integer> finalPrices1 = new ArrayList<>(finalPrices);

        etZhiding.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty custom amount brings back a random preset; any other text is shown as
                // the price as it is.
                String string = s.toString();
                if (TextUtils.isEmpty(string)) {
                    change(mPrice, finalPrices1);
                }else{
                    mPrice.setText(string);
                }

                // A dot at index 0 or no dot skips trimming. More than two digits after the dot
                // cut the third one: "12.345" has its dot at 2 and 3 digits after it, so delete(5,
                // 6) leaves "12.34". The edit re-enters this watcher, which then sets the price to
                // the trimmed text.
                int i = string.indexOf(".");
                if (i <= 0) {
                    return;
                }
                //从i+1开始到结尾 做判断
                if ((string.length() - i - 1) > 2) {
                    s.delete(i + 3, i + 4);
                }
            }
        });

        List<Integer> finalRandomPriceList = randomPriceList;
        // A random preset is shown as soon as the dialog is built, and the change-price button
        // draws a new one each time it is tapped.
        change(mPrice, finalRandomPriceList);
        mChangePrice.setOnClickListener(v -> {
            change(mPrice, finalRandomPriceList);
        });


        // The dialog is created first so its window can be made full width and content height,
        // placed at the bottom centre and given the dialog animation style before it is shown.
        MaterialDialog materialDialog = new MaterialDialog.a_2(mWishDetailActivity).a(inflate, false).c();
        Window window = materialDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        window.setWindowAnimations(R.style.style_dialog);
        window.setAttributes(layoutParams);
        materialDialog.show();
    }

    /**
     * Picks a uniform random index below the list size and shows that preset in yuan. For example,
     * size 3 and a random value of 0.7 give index 2, and a preset of 1888 fen shows as 18.88. The
     * list must not be empty.
     */
    private void change(TextView mPrice, List<Integer> randomPriceList) {
        int r = (int) (Math.random() * randomPriceList.size());
        ULog.d(TAG, "随机index:" + r);
        mPrice.setText(String.valueOf(randomPriceList.get(r) / 100.0f));
    }

    /**
     * With a postscript, builds a JSON payload, stores it and opens a page for the offering.
     * Without one, posts an order and then finishes at once for a zero fee or moves on to pay.
     */
    public void doSuixi(Suixi suixi) {
        ULog.d(TAG, "suixi.ps:" + suixi.getPs());
        if (suixi.hasPs()) {
            Map<String, String> map = new HashMap<>();
            map.put("name", "随喜有附言");
            // The same event key is recorded in both branches; the name entry in the map tells the
            // postscript and no-postscript cases apart.
            MobclickAgent.a(mWishDetailActivity, "Foshi_suixi_next", map);

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("isCryptonymBuy", suixi.isNiming() ? 1 : 0);
                jsonObject.put("userInputNickname", suixi.getName());

                int byNum = suixi.getByNum();
                // Sends the total in yuan: buy count times the price in fen over 100, so 2 items
                // at 1888 fen send 37.76.
                jsonObject.put("productPrice", byNum * suixi.getPrice() / 100.0);
                jsonObject.put("buyNumber", byNum);
                jsonObject.put("productSizeId", suixi.getFoshiSpec() == null ? 0 : suixi.getFoshiSpec().getId());
                jsonObject.put("op_status", suixi.getFoshi().getOpStatus());
                jsonObject.put("feedbackType", suixi.getFoshi().getFeedbackType());

                JSONObject additionPage = new JSONObject();
                //更新附言页面所需的数据。
                additionPage.put("priceStr", suixi.getPrice() / 100.0);
                additionPage.put("is_show_participant", suixi.getFoshi().getIsShowParticipant());
                // Type 2 is added to the page data only when the Suixi marks itself as an
                // offering.
                if (suixi.isSuixi()) {
                    additionPage.put("type", 2);
                }
                // The postscript string is parsed as a JSON array; if parsing fails, the
                // JSONException is caught here and the fields not yet added are left out of the
                // payload.
                JSONArray postscript = new JSONArray(suixi.getPs());
                additionPage.put("postscript", postscript);

                jsonObject.put("additionPage", additionPage);

                //augments source
                JSONObject source = new JSONObject();
                source.put("yua", Global.getYUA());
                source.put("path", SkuManager.getInstance().onBetween("Recommend", "ZizaijiaAPI"));
                jsonObject.put("source", source);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String aditionJson = jsonObject.toString();
            ULog.d(TAG, "args->" + aditionJson);
            // The payload is stored under the unformatted page URL template as its key, before the
            // page is opened.
            SharePrefUtil.putString(Global.getFoshiAditionUrl(), aditionJson);

            // The same template is then formatted with the offering id to build the page that is
            // opened.
            String url = String.format(Global.getFoshiAditionUrl(), suixi.getFoshi().getFoshiId());
            JumpUtil.jumpCommonBrowser(mWishDetailActivity, url);

        } else {
            Map<String, String> map = new HashMap<>();
            map.put("name", "随喜无附言");
            MobclickAgent.a(mWishDetailActivity, "Foshi_suixi_next", map);
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("commodityId", suixi.getFoshi().getFoshiId());
                if (suixi.hasName()) {
                    jsonObject.put("name", suixi.getName());
                }
                // Here the price stays in fen and the buy count is fixed at 1; a missing spec is
                // sent as subdivision id 0.
                jsonObject.put("price", suixi.getPrice());
                jsonObject.put("buyNum", 1);
                if (suixi.getFoshiSpec() != null) {
                    jsonObject.put("subdirideId", suixi.getFoshiSpec().getId());
                } else {
                    jsonObject.put("subdirideId", 0);
                }
                jsonObject.put("isCryptonymBuy", suixi.isNiming() ? 1 : 0);

                jsonObject.put("sid", AccountManager.getInstance().getSid());
                JSONObject source = new JSONObject();
                source.put("yua", Global.getYUA());
                source.put("path", SkuManager.getInstance().onBetween("Recommend", "ZizaijiaAPI"));
                jsonObject.put("source", source);
            } catch (Exception e) {

            }


            // Saved before the request so a later payment result or a zero-fee response can build
            // the done link.
            mDoneLink = suixi.getFoshi().getPaydoneLink();

            String url = Global.getGenOrderUrl();
            ULog.d(TAG, url);

            String foshiName = null;
            if (suixi.getFoshiSpec() == null){
                foshiName = suixi.getFoshi().getShowName();
            }else{
                foshiName = suixi.getFoshiSpec().getName();
            }
            // Order amount in fen, rounded to the nearest fen.
            int mTotalFee = (int) Math.round(suixi.getPrice());
            ULog.d(TAG, "随喜：" + foshiName + ";金额（分）：" + mTotalFee);

            String finalFoshiName = foshiName;
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            mWishDetailActivity.getProgressDlg().dismiss();
                            if (mTotalFee == 0) {
                                int orderId = response.optInt("orderId");
                                payDone(mDoneLink, String.valueOf(orderId), mWishDetailActivity);
                            } else {
                                pay(response, finalFoshiName, mTotalFee);
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d(TAG, "error:" + error);

                            // On failure the error message is shown and the progress dialog
                            // closed; no order id or payment step follows.
                            CustomToast.makeText(mWishDetailActivity, "error:" + error.getMessage(), Toast.LENGTH_SHORT).show();
                            mWishDetailActivity.getProgressDlg().dismiss();
                        }
                    });
            RequestQueue requestQueue = RequestManager.getRequestQueue();
            requestQueue.add(jsonObjectRequest);
            // The progress dialog is shown after the request is queued; both listeners above
            // dismiss it.
            mWishDetailActivity.getProgressDlg().show();
        }



    }

    /**
     * Posts an add-to-cart request for the offering, the spec id or 0 without a spec, and addNum
     * items.
     */
    public void version2(ModelProto.Foshi foshi, ModelProto.FoshiSpec foshiSpecfoshi, int addNum) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("commodityId", foshi.getFoshiId());
            jsonObject.put("buy_num", addNum);
            jsonObject.put("subdivide_id", foshiSpecfoshi == null ? 0 : foshiSpecfoshi.getId());
            jsonObject.put("sid", AccountManager.getInstance().getSid());
            
            JSONObject source = new JSONObject();
            source.put("yua", Global.getYUA());
            source.put("path", SkuManager.getInstance().onBetween("Recommend","ZizaijiaAPI"));
            jsonObject.put("source", source);
        } catch (Exception e) {

        }
        String url = Global.getAddCommodity2ShoppingCartUrl();
        ULog.d(TAG, url);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // On success a PLAY flag is saved, then an open mMDialog is dismissed or,
                        // if none is showing, the activity is started with mCurrentBtn; the
                        // progress dialog is dismissed through a runnable.
                        SharePrefUtil.putBoolean("WishDetailActivity.PLAY", true);
                        if (mMDialog != null && mMDialog.isShowing()) {
                            mMDialog.dismiss();
                        } else {
                            mWishDetailActivity.start(mCurrentBtn);
                        }
                        ULog.d(TAG, "response:" + response);

                        Runnable r = () -> {
                            mWishDetailActivity.getProgressDlg().dismiss();
                        };

                        com.lzy.okgo.f.b.a(r);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failure only shows the error and dismisses the progress dialog; the PLAY
                        // flag and mCurrentBtn are left untouched.
                        CustomToast.makeText(mWishDetailActivity, "error:" + error, Toast.LENGTH_SHORT).show();
                        mWishDetailActivity.getProgressDlg().dismiss();

                    }
                });
        RequestQueue requestQueue = RequestManager.getRequestQueue();
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Shows a list of payment methods from the pay array and, on a choice, asks UserEngine to pay
     * the order from the response. The choice is matched by comparing the item text with the two
     * pay-method strings, so an entry that matches neither does nothing.
     */
    private void pay(JSONObject response, String foshiName, int mTotalFee) {
        final CharSequence[] items = mWishDetailActivity.getResources().getTextArray(R.array.pay);
        ButtonItemAdapter mAdapter = new ButtonItemAdapter(mWishDetailActivity, R.array.pay);

        MaterialDialog materialDialog = new MaterialDialog.a_2(mWishDetailActivity).a(
                "请选择支付方式").a(mAdapter, null).d();

        mAdapter.setCallbacks(position -> {
            materialDialog.dismiss();
            UserEngine userEngine = new UserEngine();

            UserCallback.Stub callback = new UserCallback.Stub() {

                @Override
                public void onPayFoshiReqFail(int errorCode) {
                    super.onPayFoshiReqFail(errorCode);
                    CustomToast.makeText(mWishDetailActivity, errorCode + "", Toast.LENGTH_SHORT).show();
                    mWishDetailActivity.getProgressDlg().dismiss();
                }

                @Override
                public void onPayFoshiReqSuccess(InterfaceProto.ResponseItem resp) {
                    super.onPayFoshiReqSuccess(resp);
                    mWishDetailActivity.getProgressDlg().dismiss();
                    if (resp.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                        //have get UserResponse.PayTempleEventRsp,their is the template event url.
                        try {
                            UserResponse.PayTempleEventRsp payTempleEventRsp = UserResponse.PayTempleEventRsp.parseFrom(resp.getBinBody());
                            String link = payTempleEventRsp.getLink();
                            JumpUtil.jumpCommonBrowser(mWishDetailActivity, link);
                        } catch (Exception e) {
                            CustomToast.makeText(mWishDetailActivity, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    } else
                        CustomToast.makeText(mWishDetailActivity, PbHelper.getErrMsg(resp), Toast.LENGTH_SHORT).show();
                }
            };

            String payText = items[position].toString();

            int orderId = response.optInt("orderId");
            // Stored so onPayResult can build the done link once the pay entry reports a result.
            mOrderID = String.valueOf(orderId);
            if (payText.equals(mWishDetailActivity.getResources().getString(R.string.zhifubao))) {
                // Pays only when the matching app package is installed, otherwise asks the user to
                // install it. The listener is removed before the request and added after it, so
                // repeated choices never register it twice.
                if (AppInterface.isAppInstall("com.eg.android.AlipayGphone")) {
                    AliPayEntry.getInstance().unregisterListener(WishDetailAdapter.this);
                    userEngine.PayFoshiReq(CommProto.Pay_Type.PAY_ALI, orderId, foshiName, null, mTotalFee, callback);
                    AliPayEntry.getInstance().registerListener(WishDetailAdapter.this);
                } else {
                    CustomToast.makeText(mWishDetailActivity, "您的手机未安装支付宝，请安装支付宝", Toast.LENGTH_SHORT).show();
                }
            } else if (payText.equals(mWishDetailActivity.getResources().getString(R.string.weixin))) {
                if (AppInterface.isAppInstall("com.tencent.mm")) {
                    WeixinPayEntry.getInstance().unregisterListener(WishDetailAdapter.this);
                    userEngine.PayFoshiReq(CommProto.Pay_Type.PAY_WX, orderId, foshiName, null, mTotalFee, callback);
                    WeixinPayEntry.getInstance().registerListener(WishDetailAdapter.this);
                } else {
                    CustomToast.makeText(mWishDetailActivity, "您的手机未安装微信，请安装微信", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    enum WISHAPI {
        ;
    }
}
