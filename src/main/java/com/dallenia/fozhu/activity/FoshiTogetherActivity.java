/*
 * Loads a set of purchasable items described by a link in the intent and lets the user pick an
 * item and one of its specs. For the chosen spec it builds a form from postscript JSON, including
 * image upload, and then adds to a cart, hands the order data to a web page, or creates an order
 * and starts payment. onCreate parses the link and wires the data source; dataAdapter stores each
 * response and calls refreshUI, which selects the first item through onTempleServiceItemChanged.
 * That method rebuilds the spec radio group, whose listener sets the spec, price and form. onClick
 * then routes to version2, to the suixi dialog or straight to doSuixi; doSuixi's order response
 * goes to pay and ends in onPayResult. The methods share mCurrentFoshi, mCurrentFoshiSpec,
 * mBugNum, mCurrentPostScriptses, mCurrentImgModule and mOrderResponse.
 */
package com.dallenia.fozhu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.quanetor.common.gallery.AnimationUtils;
import com.quanetor.common.share.AliPayEntry;
import com.quanetor.common.share.PayEntry;
import com.quanetor.common.share.WeixinPayEntry;
import com.quanetor.common.utils.DrawableUtils;
import com.quanetor.common.utils.Global;
import com.quanetor.common.utils.MD5Utils;
import com.quanetor.common.utils.SharePrefUtil;
import com.quanetor.common.utils.TimeUtil;
import com.quanetor.common.utils.Tools;
import com.quanetor.common.utils.UIUtil;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.volley.Response;
import com.quanetor.common.volley.VolleyError;
import com.quanetor.common.volley.toolbox.JsonObjectRequest;
import com.quanetor.common.widget.ActionSheet;
import com.quanetor.common.widget.CustomToast;
import com.quanetor.common.widget.FlowLayout;
import com.quanetor.common.widget.FlowRadioGroupLayout;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.shizhefei.a.b;
import com.shizhefei.a.g;
import com.shizhefei.a.h;
import com.shizhefei.a.j;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.app.BaseApplication;
import com.dallenia.fozhu.impl.adapter.ButtonItemAdapter;
import com.dallenia.fozhu.impl.adapter.WishDetailAdapter;
import com.dallenia.fozhu.impl.datasource.FoshiTogetherDataSource;
import com.dallenia.fozhu.impl.module.Suixi;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.manager.Events;
import com.dallenia.fozhu.manager.RequestManager;
import com.dallenia.fozhu.manager.SplashManager;
import com.dallenia.fozhu.manager.ThreadManager;
import com.dallenia.fozhu.protocol.PbHelper;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;
import com.dallenia.fozhu.report.SkuManager;
import com.dallenia.fozhu.webview.AppInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tab callbacks and onEvent(Message) are empty, as is onStartRefresh. onPayResult is the only
 * PayEntry.OnPayListener callback and does real work; it is registered only inside pay and removed
 * again in onPayResult.
 */
public class FoshiTogetherActivity extends TitleBarActivity implements View.OnClickListener, OnTabSelectListener, PayEntry.OnPayListener, j<UserResponse.GetFoshiSetRsp> {


    private static final String TAG = "WishActivity";
    /**
     * Tag carried by the one empty "add picture" tile of an image field. uploadPhoto and
     * updatePiczongshu find that tile with findViewWithTag. After a successful upload the tile's
     * tag is replaced with the image URL, so it no longer counts as the add tile.
     */
    public static final String IMG_ADD_TAG = "IMG_ADD_TAG";
    public LayoutInflater mInflater;
    /**
     * Intent extra key whose value is the link parsed in onCreate; getUrl builds links in the
     * format that onCreate expects.
     */
    public static final String KEY_ORDER = "KEY_ORDER";
    /**
     * Request code for the item chooser started from mTempleName's click listener.
     * onActivityResult reads the chosen item back from the "CATEGORY_NOW" byte extra.
     */
    private static final int REQUEST_TEMPLE = 100;
    @BindView(R.id.browser_web)
    WebView mDes;
    @BindView(R.id.browser_web_panel)
    View mDesPanel;
    @BindView(R.id.count)
    TextView mCount;
    @BindView(R.id.price)
    TextView mPrice;
    @BindView(R.id.item_panle)
    LinearLayout mFuyanPanel;
    @BindView(R.id.members)
    FlowRadioGroupLayout mFlowLayout;
    @BindView(R.id.temple_name)
    RadioButton mTempleName;
    @BindView(R.id.iv_icon)
    ImageView mBanner;
    @BindView(R.id.card_banner)
    View mBannerPanel;
    @BindView(R.id.benifit)
    TextView mBenifit;
    @BindView(R.id.to_now)
    Button mToNow;
    @BindView(R.id.to_pay)
    Button mToPay;

    @BindView(R.id.ll_btn_panel)
    View mToPanel;

    @BindView(R.id.crv_panel)
    CoolRefreshView coolRefreshView;

    @BindView(R.id.checkBox)
    CheckBox mNiming;
    /**
     * These five panels are shown or hidden by onTempleServiceItemChanged and its spec listener,
     * based on spec count, stock, random price list and price.
     */
    @BindView(R.id.mChangeWithFoshiSpec)
    View mChangeWithFoshiSpec;
    @BindView(R.id.mChangeWithFoshiSpecHasStock)
    View mChangeWithFoshiSpecHasStock;
    @BindView(R.id.mChangeWithFoshiSpecHasNoStock)
    View mChangeWithFoshiSpecHasNoStock;
    @BindView(R.id.mChangeWithFoshiISSUIXI)
    View mChangeWithFoshiISSUIXI;
    @BindView(R.id.mChangeWithFoshiHasNoSpecAndIsNotSuixi)
    View mChangeWithFoshiHasNoSpecAndIsNotSuixi;


    /**
     * Null whenever the current item has no specs, or before the first spec radio button is
     * checked; onPriceChanged and onClick then fall back to mCurrentFoshi's price and random price
     * list.
     */
    private ModelProto.FoshiSpec mCurrentFoshiSpec;
    private InputMethodManager mInputMethodManager;
    /**
     * Built once in onCreate from the parsed link ids and then handed to mMvcHelper.
     */
    private FoshiTogetherDataSource mDataSource;

    @OnClick(R.id.mBtnKefu)
    void onClickKefu(View view) {
        // The support page gets a fixed label with the full link appended, plus the link itself,
        // so it can tell which set the user came from.
        JumpUtil.jumpPageKefu(this, "佛事聚合页面" + mUrl, mUrl);
    }


    /**
     * Quantity stepper with no field of its own: the count is read from and written back to
     * mCount's text. iv_up lowers it but never below 1 (1 stays 1), and iv_add raises it with no
     * upper limit. onPriceChanged then re-reads the text into mBugNum and redraws the total.
     */
    @OnClick({R.id.iv_up, R.id.iv_add})
    public void onClickCountChange(View view) {
        int count = Integer.parseInt(mCount.getText().toString());
        if (view.getId() == R.id.iv_up) {
            if (count > 1) {
                count--;
            }
        } else if (view.getId() == R.id.iv_add) {
            count++;
        }
        mCount.setText(String.valueOf(count));
        onPriceChanged();
    }

    private ModelProto.Foshi mCurrentFoshi;
    /**
     * JSON returned by the order request. pay sets it, and onPayResult reads "orderId" from it, so
     * pay must run before a success result arrives.
     */
    private JSONObject mOrderResponse;

    /**
     * Latest set response. Only dataAdapter.notifyDataChanged assigns it, just before refreshUI
     * reads it.
     */
    private UserResponse.GetFoshiSetRsp mGetTempleServiceRsp;

    /**
     * Quantity parsed from mCount by onPriceChanged. version2 sends it as buy_num, and onClick
     * copies it into a Suixi only on the spec path.
     */
    private int mBugNum;
    /**
     * Total in yuan for display: quantity times the unit price in cents, divided by 100.
     */
    private double mBuPrice;
    /**
     * Raw link from KEY_ORDER; also sent to analytics and to the support page.
     */
    private String mUrl;

    /**
     * One upload manager is kept for the activity and reused by every uploadPhoto call.
     */
    UploadManager mUploadManager = new UploadManager();
    Map<PostScripts, ImgUploadHelperObject> mImgMap = new HashMap<>();
    /**
     * Form fields parsed for the current spec; the text watchers and pickers write user input into
     * these same objects. The no-spec branch sets it to null, and pay then sends an empty
     * postscript array.
     */
    private PostScripts[] mCurrentPostScriptses;
    /**
     * Local path of the picked photo, received in onNewIntent and read by uploadPhoto.
     */
    private String mUserPhotoLocalUrl;

    /**
     * One option of a select-type form field, mapped by Gson from the postscript JSON. initSubItem
     * uses only its name, as a spinner label.
     */
    public static class PostScriptsSelectItem {

        Date add_time;
        long id;

        String name;
        int op_status;
        long pposiscript_id;
        Date update_time;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getOp_status() {
            return op_status;
        }

        public void setOp_status(int op_status) {
            this.op_status = op_status;
        }

        public long getPposiscript_id() {
            return pposiscript_id;
        }

        public void setPposiscript_id(long pposiscript_id) {
            this.pposiscript_id = pposiscript_id;
        }

        public Date getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(Date update_time) {
            this.update_time = update_time;
        }

        public Date getAdd_time() {
            return add_time;
        }

        public void setAdd_time(Date add_time) {
            this.add_time = add_time;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }
    }


    /**
     * One form field definition mapped by Gson. Field names must match the JSON keys, because Gson
     * maps by field name here. input_type selects the row built in initSubItem, and value holds
     * what the user entered. Dates are parsed with the format set in getPostScriptses.
     */
    public static class PostScripts {
        Date add_time;
        long commodity_id;
        int data_change_type;
        int font_length;
        long id;
        int input_type;
        String name;
        int op_status;
        int pic_num;
        String prompt_text;
        Date update_time;
        /**
         * Keys missing from the JSON keep these defaults, because Gson can call the implicit
         * no-argument constructor. That leaves value as "" for getJO and for the comma handling of
         * image fields.
         */
        int subdivide_id = 0;
        String value = "";

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public int getSubdivide_id() {
            return subdivide_id;
        }

        public void setSubdivide_id(int subdivide_id) {
            this.subdivide_id = subdivide_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPic_num() {
            return pic_num;
        }

        public void setPic_num(int pic_num) {
            this.pic_num = pic_num;
        }

        public int getOp_status() {
            return op_status;
        }

        public void setOp_status(int op_status) {
            this.op_status = op_status;
        }

        public int getInput_type() {
            return input_type;
        }

        public void setInput_type(int input_type) {
            this.input_type = input_type;
        }

        public int getFont_length() {
            return font_length;
        }

        public void setFont_length(int font_length) {
            this.font_length = font_length;
        }

        /**
         * Defaults to an empty list, so the spinner's option loop in initSubItem runs zero times
         * when the JSON has no selectInput key.
         */
        List<PostScriptsSelectItem> selectInput = new ArrayList();

        public List<PostScriptsSelectItem> getSelectInput() {
            return selectInput;
        }

        public void setSelectInput(List<PostScriptsSelectItem> selectInput) {
            this.selectInput = selectInput;
        }

        public String getPrompt_text() {
            return prompt_text;
        }

        public void setPrompt_text(String prompt_text) {
            this.prompt_text = prompt_text;
        }

        public int getData_change_type() {
            return data_change_type;
        }

        public void setData_change_type(int data_change_type) {
            this.data_change_type = data_change_type;
        }

        public long getCommodity_id() {
            return commodity_id;
        }

        public void setCommodity_id(long commodity_id) {
            this.commodity_id = commodity_id;
        }

        public Date getAdd_time() {
            return add_time;
        }

        public void setAdd_time(Date add_time) {
            this.add_time = add_time;
        }

        public Date getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(Date update_time) {
            this.update_time = update_time;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }


        /**
         * A value of 1 makes isMust add a required marker to the field's label; nothing else reads
         * it.
         */
        int is_must;

        public int getIs_must() {
            return is_must;
        }

        public void setIs_must(int is_must) {
            this.is_must = is_must;
        }

        /**
         * Serialises the field for pay's postscript array using the keys name, value, type and
         * inputId. If put throws, the exception is only logged, and the object is returned with
         * whichever keys were already added.
         */
        public JSONObject getJO() {
            JSONObject rsp = new JSONObject();
            try {
                rsp.put("name", getName());
                rsp.put("value", getValue());
                rsp.put("type", getInput_type());
                rsp.put("inputId", getId());
            } catch (Exception e) {
                ULog.d("PostScripts", e.toString());
            }
            return rsp;
        }
    }

    /**
     * mWishId stays 0 and mType keeps BENEFIT_FROM_EVENT when the link lacks packageid or type.
     * Both are passed to the data source as they are.
     */
    private int mTagId = 0;
    private int mWishId = 0;
    private CommProto.BenefitSourceType mType = CommProto.BenefitSourceType.BENEFIT_FROM_EVENT;

    /**
     * Builds a link in the form onCreate parses: id becomes mTagId, title goes to the title bar,
     * packageid becomes mWishId, and type must be a BenefitSourceType constant name. Values are
     * concatenated as given, with no encoding.
     */
    public static String getUrl(String tagId, String wishId, String from, String logo) {
        String url = "chanzai://templeevent?id="
                + tagId + "&title=" + logo + "&packageid=" + wishId + "&type=" + from;
        return url;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: read the link, report it, reject an empty one, parse its parameters, set
        // up the views, and only then build the data source and helper that load the data.
        super.onCreate(savedInstanceState);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mUrl = getIntent().getStringExtra(KEY_ORDER);
        ULog.d(TAG, "onCreate->" + mUrl);
        //友盟统计开始
        Map<String, String> from = new HashMap<String, String>();
        // The analytics event is sent before the empty check, so a launch without a link is still
        // reported with a null "from".
        from.put("from", mUrl);
        MobclickAgent.onEvent(BaseApplication.getContext(), "Wish", from);
        if (TextUtils.isEmpty(mUrl)) {
            CustomToast.makeText(this, "参数为空", Toast.LENGTH_SHORT).show();
            finish();
            // finish() does not end onCreate: without a link there is nothing to parse or load.
            return;
        }

        // getQueryParameter returns decoded values, and null for absent keys, which is why each
        // one is checked with TextUtils.isEmpty.
        Uri uri = Uri.parse(mUrl);
        String tagId = uri.getQueryParameter("id");
        if (!TextUtils.isEmpty(tagId)) {
            // The id must be a decimal int; any other text makes Integer.valueOf throw
            // NumberFormatException here.
            mTagId = Integer.valueOf(tagId);
        } else {
            CustomToast.makeText(this, "mTagId为空", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        //设置标题
        setupTitle(true, uri.getQueryParameter("title"));
        String wishId = uri.getQueryParameter("packageid");
        if (!TextUtils.isEmpty(wishId)) {
            mWishId = Integer.valueOf(wishId);
        }

        String from1 = uri.getQueryParameter("type");
        if (!TextUtils.isEmpty(from1)) {
            // valueOf needs the exact enum constant name, for example "BENEFIT_FROM_EVENT"; any
            // other text throws IllegalArgumentException.
            mType = CommProto.BenefitSourceType.valueOf(from1);
        }


        mInflater = LayoutInflater.from(this);
        coolRefreshView.setEnabled(false);
        UIUtil.refreshHeader(coolRefreshView, getApplicationContext());

        mToPay.setOnClickListener(this);
        mToNow.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the panel's space in the layout. notifyDataChanged and
        // onEndRefresh make it visible once data exists.
        mToPanel.setVisibility(View.INVISIBLE);

        // The helper receives this activity, false, the data source and dataAdapter in turn.
        // dataAdapter is already set at this point because field initialisers run when the
        // activity is constructed, before onCreate.
        mDataSource = new FoshiTogetherDataSource(mTagId, mWishId, mType);
        mMvcHelper = new g<>(coolRefreshView);
        mMvcHelper.a(this);
        mMvcHelper.a(false);
        mMvcHelper.a(mDataSource);
        mMvcHelper.a(dataAdapter);
        //触发自动刷新:
        mMvcHelper.a();
    }

    /**
     * Created in onCreate; onDestroy checks it for null because onCreate can return before
     * reaching that point.
     */
    private h<UserResponse.GetFoshiSetRsp> mMvcHelper;
    /**
     * Holds the last response. isEmpty is true only until the first data arrives.
     * notifyDataChanged ignores endOfData, mirrors the data into mGetTempleServiceRsp, shows the
     * buttons and rebuilds the page through refreshUI.
     */
    private b<UserResponse.GetFoshiSetRsp> dataAdapter = new b<UserResponse.GetFoshiSetRsp>() {
        private UserResponse.GetFoshiSetRsp data;

        @Override
        public UserResponse.GetFoshiSetRsp getData() {
            return data;
        }

        @Override
        public boolean isEmpty() {
            return data == null;
        }

        @Override
        public void notifyDataChanged(UserResponse.GetFoshiSetRsp data, boolean endOfData) {
            this.data = data;
            // refreshUI reads the field, not the adapter, so it must be set before refreshUI is
            // called.
            mGetTempleServiceRsp = data;
            mToPanel.setVisibility(View.VISIBLE);
            refreshUI();
        }

    };


    /**
     * Fills the benefit text and banner from the set, then selects its first item. It needs
     * mGetTempleServiceRsp to be non-null and runs only from notifyDataChanged.
     */
    void refreshUI() {
        ModelProto.FoshiSet foshiSet = mGetTempleServiceRsp.getFoshiSet();
        //Resquest
        CommProto.ImgInfo bannerInfo = foshiSet.getImg();
        String benefit = foshiSet.getBenefit();
        if (TextUtils.isEmpty(benefit)) {
            mBenifit.setText("");
        } else {
            // Enlarges only the first character. For example, "Abc" becomes "<big>A</big>bc", and
            // the rest of the text is also read as HTML by Html.fromHtml.
            benefit = "<big>" + benefit.substring(0, 1) + "</big>" + benefit.substring(1);
            mBenifit.setText(Html.fromHtml(benefit));
        }

        String uri = bannerInfo.getImgurl();

        // An empty image URL hides the whole banner card; otherwise Glide loads it with a
        // placeholder tinted by the image's background color.
        if (TextUtils.isEmpty(uri)) {
            mBannerPanel.setVisibility(View.GONE);
        } else {
            mBannerPanel.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(uri)
                    .a(DrawableUtils.getDrawable(getApplicationContext(), R.drawable.pic_holder, bannerInfo.getBgcolor()))
                    .into(mBanner);
        }
        //Members
        if (foshiSet.getItemsCount() > 0) {
            // onTempleServiceItemChanged returns at once if this item has the same foshi id as the
            // one shown, so a reload with the same first item keeps the form and what was typed
            // into it.
            onTempleServiceItemChanged(foshiSet.getItems(0));
        }

    }


    @Override
    public void onStartRefresh(b<UserResponse.GetFoshiSetRsp> adapter) {

    }

    @Override
    public void onEndRefresh(b<UserResponse.GetFoshiSetRsp> adapter, UserResponse.GetFoshiSetRsp data) {

        // Shows the buttons only when the refresh produced data and hides them entirely when it
        // did not.
        if (mToPanel != null) {
            if (data != null) {
                mToPanel.setVisibility(View.VISIBLE);
            } else {
                mToPanel.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onEvent(Message msg) {

    }

    /**
     * Inflates one spec radio button whose tag carries the spec, so the group listener can recover
     * it from the checked id. The id is the absolute hash of id plus name: id 7 with name "A"
     * gives "7A".hashCode() = 55*31+65 = 1770. Two specs with the same id and name get the same
     * view id.
     */
    private RadioButton createOne(ModelProto.FoshiSpec foshiSpec) {
        RadioButton btn = (RadioButton) getLayoutInflater().inflate(R.layout.item_foshiguige, null);
        btn.setText(foshiSpec.getName());
        int abs = Math.abs((foshiSpec.getId() + foshiSpec.getName()).hashCode());
        ULog.d(TAG, "abs:" + abs);
        btn.setId(abs);
        btn.setTag(foshiSpec);
        return btn;
    }


    /**
     * The total is the quantity times the unit price in cents, shown in yuan. For example, a count
     * of 3 at a spec price of 1250 gives 3750 / 100 = 37.5, shown as "37.5". mCurrentFoshi must be
     * set whenever no spec is chosen.
     */
    private void onPriceChanged() {
        mBugNum = Integer.parseInt(mCount.getText().toString());

        int price = 0;
        if (mCurrentFoshiSpec != null) {
            price = mCurrentFoshiSpec.getPrice();
        } else {
            price = mCurrentFoshi.getPrice();
        }

        mBuPrice = ((double) (mBugNum * price)) / 100d;
        // The doubled big tags enlarge the number only; the surrounding label and unit stay at
        // normal size.
        String formateStr = "<big><big>" + mBuPrice + "</big></big>";
        formateStr = "需支付：" + formateStr + "元";
        mPrice.setText(Html.fromHtml(formateStr));
    }


    /**
     * Makes foshi the current item: resets the spec, sets up the item button, rebuilds the spec
     * radio group or the no-spec state, and then redraws the price and the HTML details. Calling
     * it again with the same foshi id does nothing.
     */
    public void onTempleServiceItemChanged(final ModelProto.Foshi foshi) {
        if (mTempleName.getTag() != null && ((ModelProto.Foshi) mTempleName.getTag()).getFoshiId() == foshi.getFoshiId()) {
            return;
        }
        mCurrentFoshi = foshi;
        // The spec is reset so that the price falls back to the item until a spec radio button is
        // checked below.
        mCurrentFoshiSpec = null;
        mTempleName.setText(foshi.getShowName());
        mTempleName.setChecked(true);
        mTempleName.setTag(foshi);
        // The listener captures this foshi and is replaced on every change, so the chooser always
        // receives the item currently shown as "CATEGORY_NOW" bytes.
        mTempleName.setOnClickListener(v -> {
            Intent needCropIntent = new Intent();
            needCropIntent.setClass(FoshiTogetherActivity.this, TempleItemsActivity.class);
            needCropIntent.putExtra("CATEGORY_ID", mTagId);
            needCropIntent.putExtra("CATEGORY_NOW", foshi.toByteArray());
            startActivityForResult(needCropIntent, REQUEST_TEMPLE);
            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        });

        // All four panels are first made visible; the branches below then hide those that do not
        // apply to this item.
        mChangeWithFoshiISSUIXI.setVisibility(View.VISIBLE);
        mChangeWithFoshiSpec.setVisibility(View.VISIBLE);
        mChangeWithFoshiHasNoSpecAndIsNotSuixi.setVisibility(View.VISIBLE);
        mChangeWithFoshiSpecHasStock.setVisibility(View.VISIBLE);

        if (mCurrentFoshi.getFoshiSpecCount() > 0) {
            mChangeWithFoshiISSUIXI.setVisibility(View.VISIBLE);
            mFlowLayout.removeAllViews();
            // The listener is detached first because clearCheck would otherwise call it with id
            // -1. findViewById(-1) returns null there, and reading the tag of null would throw.
            mFlowLayout.setOnCheckedChangeListener(null);
            // The group keeps the checked id of removed buttons; cleared so that checking the
            // first spec below runs the listener again when this item is shown a second time.
            mFlowLayout.clearCheck();
            // Runs for each checked spec. It stores the spec, toggles the stock panels, redraws
            // the price, rebuilds the form, enables the buttons only when in stock, and chooses
            // which buttons to show from the random price list and the price.
            mFlowLayout.setOnCheckedChangeListener((RadioGroup group, @IdRes int checkedId) -> {
                View rb = group.findViewById(checkedId);
                mCurrentFoshiSpec = (ModelProto.FoshiSpec) rb.getTag();
                //Handle Stock！
                if (mCurrentFoshiSpec.getStock() == 0) {
                    mChangeWithFoshiSpecHasNoStock.setVisibility(View.VISIBLE);
                    mChangeWithFoshiSpecHasStock.setVisibility(View.GONE);
                } else {
                    mChangeWithFoshiSpecHasNoStock.setVisibility(View.GONE);
                    mChangeWithFoshiSpecHasStock.setVisibility(View.VISIBLE);
                }
                onPriceChanged();
                // The form JSON comes from the spec when it has one, and from the item otherwise.
                String ps = mCurrentFoshiSpec.getPs();
                if (TextUtils.isEmpty(ps)) {
                    ps = mCurrentFoshi.getPs();
                }
                // The form is rebuilt on every spec change, which replaces mCurrentPostScriptses
                // and mCurrentImgModule and discards anything already entered.
                initSubItem(mFuyanPanel, ps);
                // A stock of 0 disables both buttons; they stay visible but cannot be tapped.
                if (mCurrentFoshiSpec.getStock() == 0) {
                    mToPay.setEnabled(false);
                    mToNow.setEnabled(false);
                } else {
                    mToPay.setEnabled(true);
                    mToNow.setEnabled(true);
                }

                if (mCurrentFoshiSpec.getStock() == 0) {
                    mChangeWithFoshiSpec.setVisibility(View.VISIBLE);
                } else {
                    mChangeWithFoshiSpec.setVisibility(View.GONE);
                }

                // A spec with a random price list offers only mToNow, which opens the amount
                // dialog. Otherwise mToPay is also shown when the spec has a price above 0.
                if (mCurrentFoshiSpec.getRandomPriceListCount() > 0) {
                    mToPay.setVisibility(View.GONE);
                    mToNow.setVisibility(View.VISIBLE);
                } else {
                    // Without a random price list this panel is shown regardless of stock,
                    // overriding the choice made just above.
                    mChangeWithFoshiSpec.setVisibility(View.VISIBLE);
                    if (mCurrentFoshiSpec.getPrice() > 0) {
                        mToPay.setVisibility(View.VISIBLE);
                        mToNow.setVisibility(View.VISIBLE);
                    } else {
                        mToPay.setVisibility(View.GONE);
                        mToNow.setVisibility(View.VISIBLE);
                    }
                }
            });
            // lastId records the id of the first button only (i == 0), so the first spec is the
            // one checked by default.
            int lastId = 0;
            for (int i = 0, len = mCurrentFoshi.getFoshiSpecList().size(); i < len; i++) {
                ModelProto.FoshiSpec foshiSpec = mCurrentFoshi.getFoshiSpec(i);
                ULog.d(TAG, foshiSpec.toString());
                RadioButton btn = createOne(foshiSpec);
                if (i == 0) {
                    lastId = btn.getId();
                }
                btn.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT));
                mFlowLayout.addView(btn);
            }
            if (lastId != 0) {
                // Checking after all buttons are added runs the listener above for the first spec,
                // which sets the spec-dependent state. If the first button's id happened to be 0,
                // nothing would be checked.
                mFlowLayout.check(lastId);
            }
        } else {
            mToPay.setEnabled(true);
            mToNow.setEnabled(true);
            mChangeWithFoshiSpecHasNoStock.setVisibility(View.GONE);
            mFuyanPanel.removeAllViews();
            mFuyanPanel.setVisibility(View.GONE);
            mCurrentPostScriptses = null;
            // An item with a random price list offers only mToNow, which opens the amount dialog.
            if (mCurrentFoshi.getRandomPriceListCount() > 0) {
                mChangeWithFoshiISSUIXI.setVisibility(View.GONE);
                mToPay.setVisibility(View.GONE);
                mToNow.setVisibility(View.VISIBLE);
            } else {
                if (mCurrentFoshi.getPrice() > 0) {
                    mToPay.setVisibility(View.VISIBLE);
                    mToNow.setVisibility(View.VISIBLE);
                } else {
                    mToPay.setVisibility(View.GONE);
                    mToNow.setVisibility(View.VISIBLE);
                    mChangeWithFoshiISSUIXI.setVisibility(View.GONE);
                }
                mChangeWithFoshiHasNoSpecAndIsNotSuixi.setVisibility(View.GONE);
            }
        }
        // In the spec branch the listener has already priced the first spec; this call matters for
        // the no-spec branch, where the item's own price is used.
        onPriceChanged();
        //Des
        String web = mCurrentFoshi.getDetails();
        // Empty details hide the description panel; otherwise the HTML string is loaded directly
        // into the web view.
        if (!TextUtils.isEmpty(web)) {
            mDesPanel.setVisibility(View.VISIBLE);
            mDes.loadData(web, "text/html; charset=UTF-8", null);
        } else {
            mDesPanel.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A non-empty extra under this literal key is taken as a local photo path. The progress
        // dialog shown here is dismissed either by uploadPhoto's missing-file exit or by its
        // completion handler.
        String imgUrl = intent.getStringExtra("PhotoConst.SINGLE_PHOTO_PATH");

        if (!TextUtils.isEmpty(imgUrl)) {
            mUserPhotoLocalUrl = imgUrl;
            getProgressDlg().setMessage(R.string.saving_photo).show();
            uploadPhoto();
        }
    }

    /**
     * Uploads mUserPhotoLocalUrl and places the result in the current image field's add tile. The
     * local path is the first argument to put, and the storage key derived from it is the second.
     */
    protected void uploadPhoto() {
        ULog.d(TAG, "uploadPhoto:" + mUserPhotoLocalUrl);
        File f = new File(mUserPhotoLocalUrl);
        // A missing file only closes the dialog, leaving the form and the add tile unchanged.
        if (!f.exists()) {
            getProgressDlg().dismiss();
            return;
        }

        String key = mUserPhotoLocalUrl;
        String remoteUrl = MD5Utils.encodeFileHexStr(key);

        // The upload token comes from settings, and the same settings supply the host that is
        // prefixed to the key on success.
        String token = SplashManager.getsInstance().getSetting().getQiniuToken();
        mUploadManager.put(key, remoteUrl, token, new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                ULog.d(TAG, "upload file success: ");

                ULog.d(TAG, "qiniu" + key + ",\r\n " + info + ",\r\n " + response);

                getProgressDlg().dismiss();
                // A null or failed response only shows a toast; the progress dialog has already
                // been dismissed above.
                if (info == null || !info.isOK()) {
                    CustomToast.makeText(FoshiTogetherActivity.this, "error:" + info, Toast.LENGTH_SHORT).show();
                    return;
                }

                final String qualifiedImgUrl = SplashManager.getsInstance().getSetting().getQiniuHost() + key;
                // The image is placed in the current add tile, which then stops being the add tile
                // because its tag becomes the URL. updatePiczongshu adds a fresh add tile if the
                // field still has room.
                final View lastView = mCurrentImgModule.mPanel.findViewWithTag(IMG_ADD_TAG);
                final ImageView mImg = (ImageView) lastView.findViewById(R.id.iv_fuyan_pic);
                View delView = lastView.findViewById(R.id.del_img);
                // The delete button is shown only on filled tiles, and its click handler in
                // genAddImageView returns at once while the button is hidden.
                delView.setVisibility(View.VISIBLE);
                lastView.setTag(qualifiedImgUrl);
                Glide.with(FoshiTogetherActivity.this)
                        .load(qualifiedImgUrl)
                        .a(DrawableUtils.getDrawable(BaseApplication.getContext(), R.drawable.pic_holder, 0))
                        .into(mImg);
                // The field's value is a comma-separated list of URLs in upload order: after two
                // uploads it reads "u1,u2". The delete handler relies on this order.
                String imgValue = mCurrentImgModule.mPostScripts.getValue();
                if (TextUtils.isEmpty(imgValue)) {
                    imgValue = qualifiedImgUrl;
                } else {
                    imgValue = imgValue + "," + qualifiedImgUrl;
                }
                mCurrentImgModule.mPostScripts.setValue(imgValue);
                ULog.d(TAG, mCurrentImgModule.mPostScripts.getValue());
                ULog.d(TAG, mCurrentImgModule.mPostScripts.toString());

                // Replaces the tile's action-sheet click with opening a gallery of just this
                // image, animated from the thumbnail's position.
                lastView.setOnClickListener(v -> {
                    List<CommProto.ImgInfo> imgInfoList = new ArrayList<>();
                    CommProto.ImgInfo.Builder builder = CommProto.ImgInfo.newBuilder();
                    builder.setImgurl(qualifiedImgUrl);
                    imgInfoList.add(builder.build());
                    Rect startRect = AnimationUtils.getViewRect(mImg);
                    JumpUtil.jumpGallery(FoshiTogetherActivity.this,
                                         imgInfoList, 0, startRect);
                });
                updatePiczongshu();
            }
        }, new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        ULog.d(TAG, "upload file progress: " + percent);
                    }
                }, null));

    }

    /**
     * Counts filled tiles as panel children minus the add tile, shows "count/pic_num", and appends
     * an add tile when there is room and none exists. For example, with pic_num 3 and three tiles,
     * none of them the add tile, the text reads "3/3" and no tile is added.
     */
    private void updatePiczongshu() {
        int childCount = mCurrentImgModule.mPanel.getChildCount();
        TextView txt = (TextView) mCurrentImgModule.mContentView.findViewById(R.id.key_des);
        View view = mCurrentImgModule.mPanel.findViewWithTag(IMG_ADD_TAG);
        if (view != null) {
            childCount--;
        }
        txt.setText(childCount + "/" + mCurrentImgModule.mPostScripts.getPic_num());
        if (childCount < mCurrentImgModule.mPostScripts.getPic_num() && (view == null)) {
            View lastView = genAddImageView();
            mCurrentImgModule.mPanel.addView(lastView);
        }
    }

    /**
     * Camera output path, stored when the camera is launched with request 1002 and passed on to
     * the crop page in onActivityResult.
     */
    private String mPhotoTargetPath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_TEMPLE: {
                if (resultCode == Activity.RESULT_OK) {
                    // Failing to parse the returned bytes is swallowed, so the current item stays.
                    // Choosing the same item again is a no-op in onTempleServiceItemChanged.
                    byte[] bytes = data.getByteArrayExtra("CATEGORY_NOW");
                    if (bytes != null) {
                        try {
                            ModelProto.Foshi temple = ModelProto.Foshi.parseFrom(bytes);
                            onTempleServiceItemChanged(temple);
                        } catch (Exception e) {

                        }
                    }
                }
            }
            break;
            case 1002: {
                if (resultCode == Activity.RESULT_OK) {
                    // After a successful camera capture, the saved photo goes to the crop page,
                    // which is given this class's name.
                    JumpUtil.jumpCropPhotoPage(this, 0, FoshiTogetherActivity.class.getName(),
                                               mPhotoTargetPath);
                }
            }
            break;
            default: {
                break;
            }

        }
    }

    /**
     * Groups one image field's tile panel, its row view and its field definition, so that the
     * upload, delete and count code can reach all three.
     */
    static class ImgUploadHelperObject {
        public FlowLayout mPanel;
        public View mContentView;
        public List<ImageView> mImgs;
        public PostScripts mPostScripts;
    }

    /**
     * Set when initSubItem builds an image field (input_type 14). If a form has several image
     * fields, the last one built is the one used.
     */
    private ImgUploadHelperObject mCurrentImgModule;

    /**
     * Replaces the form in parent with one row per parsed field, chosen by input_type. Each row
     * writes its input back into its PostScripts value. Tip fields (type 13) are added in a second
     * pass, so they always appear after all other rows. Other types get no row but stay in
     * mCurrentPostScriptses.
     */
    public void initSubItem(LinearLayout parent, String postscriptJson) {
        parent.removeAllViews();
        mCurrentPostScriptses = getPostScriptses(postscriptJson);
        // An empty form hides the panel, but mCurrentPostScriptses is still set to the empty
        // array.
        if (mCurrentPostScriptses.length <= 0) {
            parent.setVisibility(View.GONE);
            return;
        } else {
            parent.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < mCurrentPostScriptses.length; i++) {
            View view = null;
            final PostScripts item = mCurrentPostScriptses[i];
            // Single-line text types share one layout; type 5 gets a phone keyboard, and the rest
            // plain text.
            if (item.getInput_type() == 1 || item.getInput_type() == 4 || item.getInput_type() == 5 ||
                    item.getInput_type() == 6 || item.getInput_type() == 10 || item.getInput_type() == 11 ||
                    item.getInput_type() == 12) {
                view = mInflater.inflate(R.layout.item_fuyan_item, null);
                TextView key = (TextView) view.findViewById(R.id.key);
                EditText editText = (EditText) view.findViewById(R.id.value);
                editText.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each edit is stored right away, so the field objects hold the current
                        // form values without the views being read again at submit time.
                        item.setValue(s.toString());
                    }
                });

                view.setTag(item);
                key.setText(item.getName());
                isMust(item, key);
                if (item.getInput_type() == 5) {
                    editText.setHint(item.getPrompt_text());
                    editText.setInputType(InputType.TYPE_CLASS_PHONE);
                } else {
                    editText.setHint(item.getPrompt_text());
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            } else if (item.getInput_type() == 7) {
                // Type 7 is a multi-line text box, top-aligned and five times the layout's height.
                // This works only when the row's XML height is a fixed size: 40 px becomes 200 px.
                view = mInflater.inflate(R.layout.item_fuyan_item, null);
                TextView key = (TextView) view.findViewById(R.id.key);
                EditText editText = (EditText) view.findViewById(R.id.value);
                editText.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        item.setValue(s.toString());
                    }
                });

                view.setTag(item);
                key.setText(item.getName());
                isMust(item, key);
                editText.setGravity(Gravity.TOP);
                editText.setHint(item.getPrompt_text());
                ViewGroup.LayoutParams layoutParams = editText.getLayoutParams();
                layoutParams.height = layoutParams.height * 5;
                editText.setLayoutParams(layoutParams);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
            } else if (item.getInput_type() == 2 || item.getInput_type() == 9) {
                // Types 2 and 9 are date fields. The value stays empty until the user picks a
                // date, which is then formatted by TimeUtil and stored as text.
                view = mInflater.inflate(R.layout.item_fuyan_item_calendar, null);
                TextView key = (TextView) view.findViewById(R.id.key);
                TextView value = (TextView) view.findViewById(R.id.value);

                view.setTag(item);
                key.setText(item.getName());
                isMust(item, key);
                value.setInputType(InputType.TYPE_CLASS_DATETIME);

                value.setHint("请选择");
                value.setOnClickListener(v -> new TimePickerDialog.Builder().setType(Type.YEAR_MONTH_DAY).setSureStringId("选择")
                        .setTitleStringId("请选择").setCancelStringId("取消").setYearText("").setMonthText("").setDayText("").setCallBack(
                                (timePickerView, millseconds) -> {
                                    String selectTimeStr = TimeUtil.getDateFromMillisecond(millseconds);
                                    value.setText(selectTimeStr);
                                    item.setValue(selectTimeStr);

                                }).build().show(getSupportFragmentManager(), "year_month_day"));

            } else if (item.getInput_type() == 3 || item.getInput_type() == 8) {
                // Types 3 and 8 are selects. Normally the options are the names in selectInput,
                // and the chosen name is stored as the value.
                view = mInflater.inflate(R.layout.item_fuyan_item_spinner, null);
                TextView key = (TextView) view.findViewById(R.id.key);
                Spinner spinner = (Spinner) view.findViewById(R.id.spinner);

                view.setTag(item);
                key.setText(item.getName());
                isMust(item, key);

                List<PostScriptsSelectItem> selects = item.getSelectInput();
                List<String> items = new ArrayList<>();
                for (PostScriptsSelectItem postScriptsSelectItem : selects) {
                    items.add(postScriptsSelectItem.getName());
                }

                // Type 8 ignores selectInput and uses two fixed options. The listener below stores
                // "2" for the first and "1" for the second instead of the label.
                if (item.getInput_type() == 8) {
                    items.clear();
                    items.add("男");
                    items.add("女");
                }

                ArrayAdapter<String> adapter;

                adapter = new ArrayAdapter(this, R.layout.simple_spinner_item, items);
                //设置下拉列表的风格
                adapter.setDropDownViewResource(R.layout.simple_spinner_item);
                spinner.setAdapter(adapter);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String item1 = (String) adapter.getItem(position);
                        if (item.getInput_type() == 8) {
                            if (item1.equals("男")) {
                                item.setValue(String.valueOf(2));
                            } else if (item1.equals("女")) {
                                item.setValue(String.valueOf(1));
                            }
                        } else {
                            item.setValue(item1);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // Selecting position 0 lets the listener store the first option, so a select the
                // user never touches is still submitted with a value.
                spinner.setSelection(0, true);

            } else if (item.getInput_type() == 14) {
                // Type 14 is an image field. It starts with a "0/pic_num" counter and a single add
                // tile, and it becomes mCurrentImgModule for uploads and deletes.
                view = mInflater.inflate(R.layout.item_fuyan_item_img, null);
                TextView key = (TextView) view.findViewById(R.id.key);
                TextView key_des = (TextView) view.findViewById(R.id.key_des);
                FlowLayout linearlayout1 = (FlowLayout) view.findViewById(R.id.linearlayout1);

                view.setTag(item);
                key.setText(item.getName());
                key_des.setText("0" + "/" + item.getPic_num());
                isMust(item, key);
                linearlayout1.removeAllViews();
                View lastView = genAddImageView();
                mCurrentImgModule = new ImgUploadHelperObject();
                mCurrentImgModule.mPanel = linearlayout1;
                mCurrentImgModule.mContentView = view;
                mCurrentImgModule.mPostScripts = item;

                linearlayout1.addView(lastView);
            }

            if (view != null) {
                parent.addView(view);
            }
        }

        for (int i = 0; i < mCurrentPostScriptses.length; i++) {
            View view = null;
            final PostScripts item = mCurrentPostScriptses[i];
            // A tip row shows the prompt text and also stores it as the field's value, so tips are
            // submitted with the rest of the form.
            if (item.getInput_type() == 13) {
                view = mInflater.inflate(R.layout.item_fuyan_item_tips, null);
                TextView key = (TextView) view.findViewById(R.id.key);
                view.setTag(R.layout.item);
                item.setValue(item.getPrompt_text());
                key.setText(item.getPrompt_text());
            }
            if (view != null) {
                parent.addView(view);
            }
        }

    }

    /**
     * Parses the field list with dates in "yyyy-MM-dd HH:mm:ss". Gson returns null for null or
     * empty input, which becomes an empty array here; malformed JSON throws from fromJson.
     */
    private PostScripts[] getPostScriptses(String postScriptsJson) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        Gson gson = gsonBuilder.create();
        PostScripts[] postScriptses = gson.fromJson(postScriptsJson, PostScripts[].class);
        return postScriptses == null ? new PostScripts[0] : postScriptses;
    }

    @NonNull
    private View genAddImageView() {
        int width = UIUtil.getScreenWidth(this);
        final int imgWidth = width / 5;
        final View addImgView1 = getLayoutInflater().inflate(R.layout.img_add_pic, null);
        View img = addImgView1.findViewById(R.id.iv_fuyan_pic);
        View delView = addImgView1.findViewById(R.id.del_img);
        // The tile's position in the panel is used as the index into the comma-split value, since
        // tiles and URLs are both in upload order. For example, deleting index 1 of "a,b,c" builds
        // ",a,c", which becomes "a,c". Deleting the only URL leaves "".
        delView.setOnClickListener(v -> {
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            FlowLayout parent = (FlowLayout) addImgView1.getParent();
            int index = parent.indexOfChild(addImgView1);
            parent.removeView(addImgView1);
            String[] s = mCurrentImgModule.mPostScripts.getValue().split(",");
            StringBuilder stringBuilder = new StringBuilder();
            for (int i1 = 0; i1 < s.length; i1++) {
                if (i1 != index) {
                    stringBuilder.append(",");
                    stringBuilder.append(s[i1]);
                }
            }
            String text = stringBuilder.toString();
            if (text.startsWith(",")) {
                text = text.substring(1);
            } else if (text.endsWith(",")) {
                text = text.substring(0, text.length() - 1);
            }
            mCurrentImgModule.mPostScripts.setValue(text);
            // Recounts the tiles and adds an add tile again if the deletion made room.
            updatePiczongshu();
        });
        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.width = imgWidth;
        params.height = imgWidth;
        img.setLayoutParams(params);
        addImgView1.setLayoutParams(new LinearLayout.LayoutParams(imgWidth, imgWidth));
        addImgView1.setTag(IMG_ADD_TAG);
        addImgView1.setOnClickListener((v) -> {
            ActionSheet actionSheet = ActionSheet.createMenuSheet(this);
            actionSheet.addButton(R.string.select_photo_from_album);
            actionSheet.addButton(R.string.select_photo_from_camera);
            actionSheet.addCancelButton(R.string.select_photo_cancel);
            actionSheet.setOnButtonClickListener(new ActionSheet.OnButtonClickListener() {

                @Override
                public void OnClick(View actionSheetBtnView, int which) {

                    // Position 0 opens the album, which is given this class's name; position 1
                    // starts the camera with request 1002 and a target path.
                    if (which == 0) {
                        JumpUtil.jumpAlbumListAndEdit(FoshiTogetherActivity.this, FoshiTogetherActivity.class.getName(),
                                                      0);
                    } else if (which == 1) {
                        // The path is kept in a field because onActivityResult needs it after the
                        // camera returns.
                        mPhotoTargetPath = AccountManager.getInstance().getFullUserPhotoPath();
                        JumpUtil.jumpCameraApp(FoshiTogetherActivity.this,
                                               1002, mPhotoTargetPath);
                    }
                    actionSheet.dismiss();
                }

            });
            actionSheet.show();
        });
        return addImgView1;
    }

    /**
     * Only marks the label with a red superscript asterisk; required fields are not checked
     * anywhere before submitting.
     */
    private void isMust(PostScripts item, TextView key) {
        if (item.getIs_must() == 1) {
            key.append(" ");
            key.append(Html.fromHtml("<sup><font color=red><small>*</small></font></sup>"));
        }
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onTabSelect(int position) {

    }

    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onEvent(Events.BackAfterLoginEvent event) {
        Intent i = new Intent();
        Tools.activityhelper.clearAfter(FoshiTogetherActivity.class);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
        ULog.d(TAG, "onStop");
        // EventBus.register throws if the subscriber is already registered, and onStop can run
        // many times, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_wish;
    }

    @Override
    public void onClick(View v) {
        // Both buttons require a logged-in user first. Items or specs with a random price list
        // open the amount dialog (suixi); otherwise a Suixi is built at the fixed price and sent
        // through doSuixi. Only the spec path copies the quantity into it.
        if (v == mToNow) {
            if (!AccountManager.getInstance().isUserLogined()) {
                JumpUtil.jumpLogin(this);
            } else {
                if (mCurrentFoshiSpec == null) {
                    if (mCurrentFoshi.getRandomPriceListCount() > 0) {
                        suixi(mCurrentFoshi, mCurrentFoshiSpec);
                    } else {
                        // The unit price in cents becomes the Suixi price, together with the
                        // anonymity checkbox on the page.
                        Suixi suixi = new Suixi(mCurrentFoshi, null, mNiming.isChecked(), null, mCurrentFoshi.getPrice());
                        doSuixi(suixi);
                    }
                } else {
                    if (mCurrentFoshiSpec.getRandomPriceListCount() > 0) {
                        suixi(mCurrentFoshi, mCurrentFoshiSpec);
                    } else {
                        Suixi suixi = new Suixi(mCurrentFoshi, mCurrentFoshiSpec, mNiming.isChecked(), null,
                                                mCurrentFoshiSpec.getPrice());
                        suixi.setByNum(mBugNum);
                        doSuixi(suixi);
                    }
                }
            }
        } else if (v == mToPay) {
            // A priced item or spec is added to the cart through version2. A price of 0 becomes a
            // non-anonymous Suixi at 0.0, so it goes straight to doSuixi.
            if (!AccountManager.getInstance().isUserLogined()) {
                JumpUtil.jumpLogin(this);
            } else {
                if (mCurrentFoshiSpec == null) {
                    if (mCurrentFoshi.getRandomPriceListCount() > 0) {
                        suixi(mCurrentFoshi, mCurrentFoshiSpec);
                    } else {
                        if (mCurrentFoshi.getPrice() > 0) {
                            version2();
                        } else if (mCurrentFoshi.getPrice() == 0) {
                            Suixi suixi = new Suixi(mCurrentFoshi, null, false, null, 0.0d);
                            doSuixi(suixi);
                        }
                    }
                } else {
                    if (mCurrentFoshiSpec.getRandomPriceListCount() > 0) {
                        suixi(mCurrentFoshi, mCurrentFoshiSpec);
                    } else {
                        if (mCurrentFoshiSpec.getPrice() > 0) {
                            version2();
                        } else {
                            Suixi suixi = new Suixi(mCurrentFoshi, mCurrentFoshiSpec, false, null, 0.0d);
                            doSuixi(suixi);
                        }
                    }
                }
            }
        }
    }

    /**
     * Bottom dialog in which the user confirms an amount and name, or chooses to stay anonymous,
     * before doSuixi runs. The local mPrice shadows the field of the same name and shows yuan.
     * mNext turns the shown yuan text into cents.
     */
    private void suixi(final ModelProto.Foshi foshi, ModelProto.FoshiSpec foshiSpec) {

        final View v = getLayoutInflater().inflate(R.layout.dialog_suixi, null);

        Button mNext = (Button) v.findViewById(R.id.mNext);
        Button mChangePrice = (Button) v.findViewById(R.id.mChangePrice);
        CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox);
        ImageView mImg = (ImageView) v.findViewById(R.id.mHeader);
        TextView mPrice = (TextView) v.findViewById(R.id.mPrice);

        TextView mAgreement = (TextView) v.findViewById(R.id.mAgreement);
        mAgreement.setOnClickListener((view) -> {
            JumpUtil.jumpCommonBrowser(FoshiTogetherActivity.this, Global.getAgreement());
        });

        final EditText mName = (EditText) v.findViewById(R.id.mName);
        final EditText mCustomPrice = (EditText) v.findViewById(R.id.editText);
        final View mNickPanel = v.findViewById(R.id.mNickPanel);

        final TextView mNameShow = (TextView) v.findViewById(R.id.mNameShow);
        mNameShow.setText(AccountManager.getInstance().getUser().getNickName());

        final View mPen = v.findViewById(R.id.mPen);
        // Tapping the name panel swaps it for the editable name field and opens the keyboard on
        // it.
        mNickPanel.setOnClickListener((view) -> {
            mName.setVisibility(View.VISIBLE);
            mNickPanel.setVisibility(View.GONE);
            mName.requestFocus();
            mInputMethodManager.showSoftInput(mName, 0);
        });

        // On Done, the typed name is copied to the label, and an empty entry falls back to the
        // account's nickname. Every editor action is consumed because the method always returns
        // true.
        mName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {


                if (i == EditorInfo.IME_ACTION_DONE) {

                    mInputMethodManager.hideSoftInputFromWindow(mName.getWindowToken(), 0);

                    mNameShow.setText(mName.getText());
                    mName.setVisibility(View.GONE);
                    mNickPanel.setVisibility(View.VISIBLE);
                    if (mName.getText() == null || TextUtils.isEmpty(mName.getText().toString())) {
                        mName.setText(AccountManager.getInstance().getUser().getNickName());
                        mNameShow.setText(AccountManager.getInstance().getUser().getNickName());
                    }
                    return true;
                }
                return true;
            }
        });

        mCustomPrice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {


                // On Next, a non-empty custom amount is copied to the price text; an empty one
                // leaves the current random amount.
                if (i == EditorInfo.IME_ACTION_NEXT) {

                    mInputMethodManager.hideSoftInputFromWindow(mCustomPrice.getWindowToken(), 0);

                    if (mCustomPrice.getText() == null || TextUtils.isEmpty(mCustomPrice.getText().toString())) {

                    } else {
                        mPrice.setText(mCustomPrice.getText());
                    }
                    return true;
                }
                return true;
            }
        });


        Glide.with(FoshiTogetherActivity.this)
                .load(AccountManager.getInstance().getUser().getHeadImg().getImgurl())
                .a(new com.bumptech.glide.load.f[]{new jp.wasabeef.glide.transformations.b(FoshiTogetherActivity.this)})
                .into(mImg);
        // Anonymous mode shows the placeholder avatar and a fixed name, and locks the name panel;
        // unchecking restores the account's avatar and nickname.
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
                    Glide.with(FoshiTogetherActivity.this)
                            .load(AccountManager.getInstance().getUser().getHeadImg().getImgurl())
                            .a(new com.bumptech.glide.load.f[]{new jp.wasabeef.glide.transformations.b(FoshiTogetherActivity.this)})
                            .into(mImg);
                    mName.setText(AccountManager.getInstance().getUser().getNickName());
                    mNameShow.setText(AccountManager.getInstance().getUser().getNickName());
                    mNickPanel.setEnabled(true);

                    mPen.setVisibility(View.VISIBLE);
                }
            }
        });
        mName.setText(AccountManager.getInstance().getUser().getNickName());
        mNext.setOnClickListener((view) -> {
            double price;
            try {
                // The shown amount in yuan is converted to cents, for example "12.34" to 1234.0.
                // Text that is not a number makes the confirm tap do nothing.
                price = Math.round(Double.valueOf(mPrice.getText().toString()) * 100);
            } catch (NumberFormatException e) {
                return;
            }
            Suixi suixi = new Suixi(foshi, foshiSpec, checkBox.isChecked(), mName.getText().toString(),
                                    price);

            doSuixi(suixi);
        });

        //随机金额
        //查看foshiSpec是否有金额， 如果有，就用它的，没有， 就赋值为foshi的
        List<Integer> priceList = null;
        // Uses the spec's random prices when a spec is given and falls back to the item's list
        // when that is empty. If both are empty the method returns before the dialog is ever
        // shown.
        if (foshiSpec == null) {
            priceList = foshi.getRandomPriceListList();
        } else {
            priceList = foshiSpec.getRandomPriceListList();
        }

        if (priceList.size() <= 0) {
            priceList = foshi.getRandomPriceListList();
        }

        if (priceList.size() <= 0) {
            CustomToast.makeText(FoshiTogetherActivity.this, "随喜随机金额为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // A separate copy is taken for the text watcher, while the other listeners keep a
        // reference to priceList itself.
        final List<Integer> finalPrices = new ArrayList<>(priceList);

        mCustomPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // An empty custom amount brings back a random one, and any other text is mirrored to
            // the price. Then a third decimal is deleted: for "12.345", i = 2 and num = 3, so
            // delete(5, 6) leaves "12.34". Deleting calls this watcher again, which shows the
            // trimmed text.
            @Override
            public void afterTextChanged(Editable it) {
                String text = it.toString();
                if (TextUtils.isEmpty(text)) {
                    change(mPrice, finalPrices);
                } else {
                    mPrice.setText(text);
                }
                int i = text.indexOf(".");
                // i <= 0 covers both text with no dot and text that starts with a dot, such as
                // ".5"; neither is trimmed.
                if (i <= 0) {
                    return;
                }

                int length = text.length();
                //判断小数点后面数字的个数
                int num = length - i - 1;
                if (num > 2) {
                    it.delete(i + 3, i + 4);
                }

            }

        });

        // The first amount is random, and the change button draws a new one from the same list
        // each time.
        change(mPrice, priceList);

        final List<Integer> finalPriceList = priceList;
        mChangePrice.setOnClickListener((view) -> {
            change(mPrice, finalPriceList);
        });

        final MaterialDialog materialDialog = new MaterialDialog.Builder(this).a(v, false).c();

        // The dialog window is made full-width, content-high and attached to the bottom edge of
        // the screen.
        Window window = materialDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setWindowAnimations(R.style.style_dialog);
        window.setAttributes(params);
        materialDialog.show();

    }


    /**
     * Math.random() is below 1, so the index is always in [0, size) and the list must not be
     * empty. For example, with [100, 500, 1000] and 0.7 the index is 2, shown as "10.0".
     */
    private void change(TextView mPrice, List<Integer> priceList) {
        int i = (int) (Math.random() * (priceList.size()));
        ULog.d(TAG, "随机index:" + i);
        mPrice.setText(String.valueOf((float) (priceList.get(i)) / 100f));
    }

    /**
     * With postscripts, the order data is saved under the addition URL template and a web page
     * built from that template is opened. Without them, an order is created by a request whose
     * response leads to payment or, at a total of zero, straight to the pay-done page.
     */
    private void doSuixi(Suixi suixi) {
        ULog.d(TAG, "suixi.ps:" + suixi.getPs());
        if (suixi.hasPs()) {
            JSONObject dRsp = new JSONObject();
            try {
                //1.source1
                JSONObject source = new JSONObject();
                source.put("yua", Global.getYUA());
                String where = SkuManager.getInstance().onBetween("Recommend", "ZizaijiaAPI");
                source.put("path", where);
                dRsp.put("source", source);

                dRsp.put("userInputNickname", suixi.getName());
                dRsp.put("isCryptonymBuy", suixi.isNiming() ? 1 : 0);
                // Suixi holds cents, so the amount is sent here in yuan: 1234 becomes 12.34.
                dRsp.put("productPrice", suixi.getPrice() / 100.0);
                dRsp.put("productSizeId", (suixi.getFoshiSpec() == null ? 0 : suixi.getFoshiSpec().getId()));

                dRsp.put("op_status", suixi.getFoshi().getOpStatus());
                dRsp.put("feedbackType", suixi.getFoshi().getFeedbackType());
                //2.addition
                JSONObject addition = new JSONObject();
                addition.put("priceStr", suixi.getPrice() / 100.0);

                addition.put("is_show_participant", suixi.getFoshi().getIsShowParticipant()); //是否显示参与人名

                if (suixi.isSuixi()) {
                    addition.put("type", 2);
                }
                // The postscript string must be a JSON array. If it is not, the JSONException is
                // only printed, and the partly filled object is still saved and the page still
                // opened.
                addition.put("postscript", new JSONArray(suixi.getPs()));
                dRsp.put("additionPage", addition);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            String params = dRsp.toString();
            ULog.d(TAG, "args->" + params);

            // The preference key is the same template string that builds the URL below, with the
            // whole JSON stored as text.
            SharePrefUtil.putString(Global.getFoshiAditionUrl(), params);

            // The template must take a single format argument, which is filled with the item's
            // foshi id.
            JumpUtil.jumpCommonBrowser(FoshiTogetherActivity.this,
                                       String.format(Global.getFoshiAditionUrl(), suixi.getFoshi().getFoshiId()));

        } else {
            // Without postscripts, an order is created directly. The price is sent in cents.
            JSONObject js = new JSONObject();
            try {
                JSONObject source = new JSONObject();
                source.put("yua", Global.getYUA());
                String where = SkuManager.getInstance().onBetween("Recommend", "ZizaijiaAPI");
                source.put("path", where);
                js.put("source", source);

                js.put("commodityId", suixi.getFoshi().getFoshiId());
                js.put("name", suixi.getName());
                js.put("price", suixi.getPrice());
                js.put("buyNum", suixi.getByNum());
                if (suixi.getFoshiSpec() != null) {
                    js.put("subdirideId", suixi.getFoshiSpec().getId());
                } else {
                    js.put("subdirideId", 0);
                }

                js.put("isCryptonymBuy", suixi.isNiming() ? 1 : 0);
                js.put("sid", AccountManager.getInstance().getSid());
            } catch (Exception e) {

            }
            ULog.d(TAG, js.toString());

            String url = Global.getGenOrderUrl();
            ULog.d(TAG, url);
            final String productName = (suixi.getFoshiSpec() == null ? suixi.getFoshi().getShowName()
                    : suixi.getFoshiSpec().getName());


            // The total in cents is the unit price times the quantity, for example 1250 × 3 =
            // 3750. A total of 0 skips the payment step.
            final int totalFee = (int) Math.round(suixi.getPrice() * suixi.getByNum());
            ULog.d(TAG, "随喜：" + productName + ";金额(分)：" + totalFee);

            final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(1, url, js,
                                                                              new Response.Listener<JSONObject>() {
                                                                                  @Override
                                                                                  public void onResponse(
                                                                                          JSONObject response) {
                                                                                      getProgressDlg().dismiss();
                                                                                      if (totalFee == 0) {
                                                                                          int orderId = response.optInt("orderId");
                                                                                          // Free orders go straight to the pay-done page. That
                                                                                          // page uses mCurrentFoshi's link and the orderId
                                                                                          // from the response, or 0 when it is missing.
                                                                                          WishDetailAdapter.payDone(
                                                                                                  FoshiTogetherActivity
                                                                                                          .this.mCurrentFoshi
                                                                                                          .getPaydoneLink(),
                                                                                                  String.valueOf(orderId),
                                                                                                  FoshiTogetherActivity.this);
                                                                                      } else {
                                                                                          // Paid orders go to the payment choice dialog, with
                                                                                          // the current item's name as the detail text.
                                                                                          pay(response,
                                                                                              FoshiTogetherActivity.this
                                                                                                      .mCurrentFoshi
                                                                                                      .getShowName(),
                                                                                              totalFee);
                                                                                      }
                                                                                  }
                                                                              }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "error:" + error);
                    CustomToast.makeText(FoshiTogetherActivity.this, "error:" + error.getMessage(),
                                         Toast.LENGTH_SHORT).show();
                    getProgressDlg().dismiss();
                }
            });
            RequestManager.getRequestQueue().add(jsonObjectRequest);
            // The progress dialog is shown once the request is queued; both the success and error
            // listeners dismiss it.
            getProgressDlg().show();
        }
    }


    /**
     * Adds the current item and spec to the shopping cart with the quantity in mBugNum (spec id 0
     * when none). On success it closes the page and sets the "WishDetailActivity.PLAY" preference;
     * errors only show a toast.
     */
    private void version2() {

        JSONObject js = new JSONObject();
        try {
            js.put("commodityId", mCurrentFoshi.getFoshiId());
            js.put("buy_num", mBugNum);
            js.put("subdivide_id", (mCurrentFoshiSpec == null ? 0 : mCurrentFoshiSpec.getId()));
            js.put("sid", AccountManager.getInstance().getSid());

            //source
            JSONObject source = new JSONObject();
            source.put("yua", Global.getYUA());
            String where = SkuManager.getInstance().onBetween("Recommend", "ZizaijiaAPI");
            source.put("path", where);
            js.put("source", source);
        } catch (Exception e) {

        }
        ULog.d(TAG, js.toString());

        String url = Global.getAddCommodity2ShoppingCartUrl();
        ULog.d(TAG, url);


        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(1, url, js,
                                                                          new Response.Listener<JSONObject>() {
                                                                              @Override
                                                                              public void onResponse(
                                                                                      final JSONObject orderResponse) {
                                                                                  runOnUiThread(() -> {
                                                                                      getProgressDlg().dismiss();
                                                                                      finish();
                                                                                      // finish() does not stop this runnable, so the flag
                                                                                      // is still written after the activity starts
                                                                                      // closing.
                                                                                      SharePrefUtil.putBoolean(
                                                                                              "WishDetailActivity.PLAY",
                                                                                              true);
                                                                                  });

                                                                              }
                                                                          }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CustomToast.makeText(FoshiTogetherActivity.this, "error:" + error, Toast.LENGTH_SHORT).show();
                getProgressDlg().dismiss();
            }
        });
        RequestManager.getRequestQueue().add(jsonObjectRequest);
        getProgressDlg().show();

    }

    private void pay(
            final JSONObject orderResponse, final String detail,
            final int totalFee) {

        // kept for building the pay-done link in onPayResult
        mOrderResponse = orderResponse;
        // The dialog rows come from the same array as texts, so the position passed to the
        // callback indexes texts directly.
        CharSequence[] texts = getResources().getTextArray(R.array.pay);
        final ButtonItemAdapter buttonItemAdapter = new ButtonItemAdapter(this, R.array.pay);
        final MaterialDialog materialDialog = new MaterialDialog.Builder(this).a("请选择支付方式").a(buttonItemAdapter, null)
                .d();
        buttonItemAdapter.setCallbacks((view) -> {
            materialDialog.dismiss();
            UserEngine userEngine = new UserEngine();
            UserCallback.Stub userCallback = new UserCallback.Stub() {
                @Override
                public void onPayFoshiReqFail(int errcode) {
                    super.onPayFoshiReqFail(errcode);
                    CustomToast.makeText(FoshiTogetherActivity.this, "" + errcode, Toast.LENGTH_SHORT)
                            .show();
                    getProgressDlg().dismiss();
                }

                @Override
                public void onPayFoshiReqSuccess(InterfaceProto.ResponseItem response) {
                    super.onPayFoshiReqSuccess(response);
                    getProgressDlg().dismiss();
                    // Only a success code opens the payment link parsed from the binary body;
                    // anything else shows the message PbHelper extracts.
                    if (response.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                        try {
                            UserResponse.PayTempleEventRsp payTempleEventRsp = UserResponse.PayTempleEventRsp.parseFrom(
                                    response.getBinBody());
                            JumpUtil.jumpCommonBrowser(FoshiTogetherActivity.this, payTempleEventRsp.getLink());
                        } catch (Exception e) {
                            CustomToast.makeText(FoshiTogetherActivity.this, e.toString(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else {
                        CustomToast.makeText(FoshiTogetherActivity.this, PbHelper.getErrMsg(response),
                                             Toast.LENGTH_SHORT).show();

                    }
                }
            };
            // Serialises the current form fields with getJO; with no specs, mCurrentPostScriptses
            // is null and the array stays empty.
            org.json.JSONArray postscript = new org.json.JSONArray();
            if (mCurrentPostScriptses != null) {
                for (PostScripts p : mCurrentPostScriptses) {
                    postscript.put(p.getJO());
                }
            }
            // The chosen row's text is compared with the two payment string resources; any other
            // text does nothing.
            String payType = texts[view].toString();
            if (payType.equals(getResources().getString(R.string.zhifubao))) {
                if (AppInterface.isAppInstall("com.eg.android.AlipayGphone")) {
                    // Unregistering before the request and registering after it keeps this
                    // activity registered only once, even after repeated taps. A missing payment
                    // app only shows a toast.
                    AliPayEntry.getInstance().unregisterListener(FoshiTogetherActivity.this);
                    // orderId comes from the order response, or 0 if absent; totalFee is in cents.
                    userEngine.PayFoshiReq(CommProto.Pay_Type.PAY_ALI, orderResponse.optInt("orderId"), detail,
                                           postscript.toString(), totalFee, userCallback);
                    AliPayEntry.getInstance().registerListener(FoshiTogetherActivity.this);
                } else {
                    CustomToast.makeText(FoshiTogetherActivity.this, "您的手机未安装支付宝，请安装支付宝", Toast.LENGTH_SHORT)
                            .show();
                }

            } else if (payType.equals(getResources().getString(R.string.weixin))) {
                if (AppInterface.isAppInstall("com.tencent.mm")) {
                    WeixinPayEntry.getInstance().unregisterListener(FoshiTogetherActivity.this);
                    userEngine.PayFoshiReq(CommProto.Pay_Type.PAY_WX, orderResponse.optInt("orderId"), detail,
                                           postscript.toString(), totalFee, userCallback);
                    WeixinPayEntry.getInstance().registerListener(FoshiTogetherActivity.this);
                } else {
                    CustomToast.makeText(FoshiTogetherActivity.this, "您的手机未安装微信，请安装微信", Toast.LENGTH_SHORT)
                            .show();
                }
            }

        });

    }


    @Override
    public void onPayResult(final int payType, final int resultCode) {

        // Both payment listeners are removed whatever the result. Code 1 means cancelled, 0
        // success, -1 failure and -3 error; any other code is ignored silently.
        runOnUiThread(() -> {
            AliPayEntry.getInstance().unregisterListener(FoshiTogetherActivity.this);
            WeixinPayEntry.getInstance().unregisterListener(FoshiTogetherActivity.this);
            if (1 == resultCode) {
                CustomToast.makeText(FoshiTogetherActivity.this, "支付已取消", Toast.LENGTH_SHORT).show();
            } else if (resultCode == 0) {
                // The "{{order_id}}" placeholder in the item's pay-done link is replaced with the
                // orderId saved by pay, which must therefore have run.
                String doneLink = mCurrentFoshi.getPaydoneLink().replace("{{order_id}}",
                                                                         String.valueOf(
                                                                                 mOrderResponse.optInt(
                                                                                         "orderId")));
                ULog.d(TAG, "doneLink:" + doneLink);
                {
                    getProgressDlg().setMessage("支付成功...").show();

                    // The success dialog stays for 1500 ms before the pay-done page opens and this
                    // activity finishes.
                    ThreadManager.getMainThreadHandler().postDelayed(() -> {
                        getProgressDlg().dismiss();
                        JumpUtil.jumpCommonBrowser(FoshiTogetherActivity.this, doneLink);
                        finish();

                    }, 1500);
                }

            } else if (-1 == resultCode) {
                CustomToast.makeText(FoshiTogetherActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            } else if (-3 == resultCode) {
                CustomToast.makeText(FoshiTogetherActivity.this, "支付出错", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers launches where onCreate returned early, before the helper was
        // created.
        if (mMvcHelper != null) {
            mMvcHelper.d();
        }
    }
}
