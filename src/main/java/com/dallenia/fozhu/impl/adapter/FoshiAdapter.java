/*
 * Binds wish items into rows of a list owned by a WishDetailAdapter and turns taps into opening a
 * link, adding a work to the account, or starting a foshi flow. It reads and writes fields of that
 * outer adapter: the activity, a click time used as a throttle, the button last tapped, and the
 * dialog it shows. A tap on a row's action button that is not an http link goes through
 * onAddBtnClicked. That method sends logged-out users to login and otherwise splits on whether the
 * link is a work link. A foshi item is fetched by id and either goes straight to the outer
 * adapter's suixi, version2 or doSuixi, or opens a bottom dialog for choosing a spec first. Each
 * row's button icon shows whether its link is http, a work already in the account, or neither.
 */
package com.dallenia.fozhu.impl.adapter;

import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quanetor.common.utils.UIUtil;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.CustomToast;
import com.shizhefei.a.b_2;
import com.shizhefei.a.n;
import com.shizhefei.b.a_2;
import com.umeng.analytics.MobclickAgent;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.app.BaseApplication;
import com.dallenia.fozhu.impl.datasource.FoshiTogetherDataSource;
import com.dallenia.fozhu.impl.module.Suixi;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.UserCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FoshiAdapter extends a_2 implements b_2<List<ModelProto.WishItem>> {

    private List<ModelProto.WishItem> list = new ArrayList<>();
    /**
     * Outer adapter whose mWishDetailActivity, mLastClickTime, mCurrentBtn and mMDialog fields
     * this class reads and writes. Every tap handler goes through it.
     */
    private WishDetailAdapter mWishDetailAdapter;

    public FoshiAdapter(WishDetailAdapter wishDetailAdapter) {
        this.mWishDetailAdapter = wishDetailAdapter;
    }

    public int getItemCountHF() {
        return list.size();
    }

    public void onBindViewHolderHF(RecyclerView.ViewHolder holder, int position) {
        final ModelProto.WishItem templeEvent = getData().get(position);

        // Holders come from onCreateViewHolderHF, which builds TempleEventViewHolder, so this cast
        // holds for rows this adapter created.
        WishDetailAdapter.TempleEventViewHolder templeEventHolder = (WishDetailAdapter.TempleEventViewHolder) holder;

        templeEventHolder.itemView.setTag(templeEvent.getName());

        String name = templeEvent.getName();
        // The name is loaded as HTML in UTF-8, so markup inside the name is rendered rather than
        // shown as raw text.
        templeEventHolder.mName.loadData(name, "text/html; charset=UTF-8", null);
        // Returning true consumes the long press, so the view's own long-press handling does not
        // run.
        templeEventHolder.mName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        // The icon is reset first because a recycled holder may still carry the icon of the item
        // it showed before.
        templeEventHolder.mBtnFollow.setImageResource(R.drawable.ic_add_3_gray);
        String link = templeEvent.getLink();
        // This is a prefix test, so https links also take this branch. Empty links and all other
        // links get the add icon and the add handler instead.
        if (!TextUtils.isEmpty(link) && link.startsWith("http")) {
            templeEventHolder.mBtnFollow.setImageResource(R.drawable.ic_next);
            templeEventHolder.mBtnFollow.setOnClickListener(view -> JumpUtil.jumpCommonBrowser(mWishDetailAdapter.mWishDetailActivity, link));
        } else {
            templeEventHolder.mBtnFollow.setImageResource(R.drawable.ic_add_3_gray);
            templeEventHolder.mBtnFollow.setOnClickListener(view -> {
                // Before acting, the handler records an analytics event with the item name, the
                // link and whether the user is logged in at tap time.
                Map<String, String> map = new HashMap<>();
                map.put("name", templeEvent.getName());
                map.put("link", templeEvent.getLink());
                map.put("isUserLogined", String.valueOf(AccountManager.getInstance().isUserLogined()));
                MobclickAgent.a(BaseApplication.getContext(), "Foshi_JIAHAO", map);

                onAddBtnClicked((WishDetailAdapter.TempleEventViewHolder) templeEventHolder, templeEvent);
            });
        }

        // Separately from the branch above, a work link whose id is already among the account's
        // works switches the icon to the added state.
        if (JumpUtil.isWorkProto(link)) {
            try {
                Uri uri = Uri.parse(link);
                String queryParameter = uri.getQueryParameter("id");
                // A link without an id gives parseInt a null, and a non-numeric id also fails.
                // Either exception is ignored, and the icon stays as set above.
                int workId = Integer.parseInt(queryParameter);
                ULog.d("TempleEventAdapter", "templeEvent:" + templeEvent.toString());
                // A Work carrying only the base id is built just to query the account for
                // membership.
                boolean contains = AccountManager.getInstance().contains((ModelProto.Work.newBuilder().setBaseId(workId)).build());
                if (contains) {
                    templeEventHolder.mBtnFollow.setImageResource(R.drawable.ic_work_added);
                }
            } catch (Exception ignored) {
            }
        }

        // Tapping the row area logs a "Foshi" analytics event and then opens the link through
        // jumpCommonBrowser, whatever kind of link it is.
        templeEventHolder.hover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ModelProto.WishItem item = templeEvent;
                Map<String, String> map = new HashMap<>();
                map.put("name", item.getName());
                map.put("link", item.getLink());
                MobclickAgent.a(BaseApplication.getContext(), "Foshi", map);
                JumpUtil.jumpCommonBrowser(mWishDetailAdapter.mWishDetailActivity, item.getLink());
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {
        // Rows use item_wish_foshi, and the holder type matches the cast in onBindViewHolderHF.
        return new WishDetailAdapter.TempleEventViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wish_foshi, parent, false)) {
        };
    }


    private void onAddBtnClicked(WishDetailAdapter.TempleEventViewHolder templeEventHolder, ModelProto.WishItem templeEvent) {
        // A logged-out user is sent to login and nothing else happens; the add must be tapped
        // again afterwards.
        if (!AccountManager.getInstance().isUserLogined()) {
            JumpUtil.jumpLogin(mWishDetailAdapter.mWishDetailActivity);
            return;
        }
        String link = templeEvent.getLink();
        // Work links add a work to the user. Every other item is looked up as a foshi by its id,
        // not by its link.
        if (JumpUtil.isWorkProto(link)) {
            handleWorkClicked(templeEventHolder, templeEvent, link);
        } else {
            handleFoshiClicked(templeEventHolder, templeEvent);
        }
    }

    @Override
    public void notifyDataChanged(List<ModelProto.WishItem> data, boolean isRefresh) {
        // A refresh replaces the rows; otherwise the data is appended. Either way every row is
        // redrawn.
        if (isRefresh) {
            list.clear();
        }
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public List<ModelProto.WishItem> getData() {
        return list;
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }


    /**
     * Sets the dialog's two buttons for one spec. Stock 0 disables both, and pricing decides which
     * are visible. For example, stock 5, no random price list and price 0 leaves both enabled with
     * pay hidden; price 30 instead would show both.
     */
    private void btnShouldBe(final Button pay, ModelProto.FoshiSpec foshiSpec, Button btn_now) {
        if (foshiSpec.getStock() == 0) {
            pay.setEnabled(false);
            btn_now.setEnabled(false);
        } else {
            pay.setEnabled(true);
            btn_now.setEnabled(true);
        }

        // A non-empty random price list takes precedence over the price, and then only btn_now is
        // visible.
        if (foshiSpec.getRandomPriceListCount() > 0) {
            pay.setVisibility(View.GONE);
            btn_now.setVisibility(View.VISIBLE);
        } else if (foshiSpec.getPrice() > 0) {
            pay.setVisibility(View.VISIBLE);
            btn_now.setVisibility(View.VISIBLE);
        } else {
            pay.setVisibility(View.GONE);
            btn_now.setVisibility(View.VISIBLE);
        }
    }

    private void handleFoshiClicked(WishDetailAdapter.TempleEventViewHolder templeEventHolder, ModelProto.WishItem templeEvent) {

        final int id = templeEvent.getId();

        // Taps within 1000 ms of the last accepted one are dropped. For example, last accepted at
        // 10000 ms and now 10800 gives a difference of 800, so the tap is ignored; a tap at 11200
        // goes through. The time is stored on the outer adapter, so it is shared by anything else
        // that writes that field.
        long currentTimeMillis = System.currentTimeMillis();
        long difference = currentTimeMillis - mWishDetailAdapter.mLastClickTime;
        if (difference <= 1000) {
            return;
        }
        // Records the accepted time and the tapped button. The dialog's dismiss listener later
        // passes this button to the activity's start.
        mWishDetailAdapter.mLastClickTime = System.currentTimeMillis();
        mWishDetailAdapter.mCurrentBtn = templeEventHolder.mBtnFollow;

        // 获取推荐佛事的具体数据，假如配置了规格，则弹出规格选择的对话框
        FoshiTogetherDataSource dataSource = new FoshiTogetherDataSource(id);

        try {
            // The outcome comes back through this callback: sendData with the response on success,
            // sendError on failure.
            dataSource.refresh(new n<UserResponse.GetFoshiSetRsp>() {
                public void sendProgress(long loaded, long total, Object tag) {

                }

                @Override
                public void sendData(UserResponse.GetFoshiSetRsp data) {
                    ModelProto.FoshiSet foshiSet = data.getFoshiSet();

                    // Only the first foshi in the set is used. An empty set ends in a log line and
                    // a toast instead.
                    if (foshiSet.getItemsCount() > 0) {
                        ModelProto.Foshi foshi = foshiSet.getItems(0);

                        int foshiSpecCount = foshi.getFoshiSpecCount();

                        if (foshiSpecCount == 0) {  // 规格列表为空

                            // With no specs, the foshi's own pricing decides. A random price list
                            // goes to suixi, a positive price goes to version2 with count 1, and
                            // price 0 goes to doSuixi with amount 0. A negative price matches none
                            // of these and does nothing.
                            if (foshi.getRandomPriceListCount() > 0) {
                                mWishDetailAdapter.suixi(foshi, null);
                            } else if (foshi.getPrice() > 0) {
                                mWishDetailAdapter.version2(foshi, null, 1);
                            } else if (foshi.getPrice() == 0) {
                                Suixi suixi = new Suixi(foshi, null, false, null, 0);
                                mWishDetailAdapter.doSuixi(suixi);
                            }

                        } else if (foshiSpecCount >= 1) { // 规格列表不为空
                            // The dialog content is inflated with no parent because it becomes the
                            // dialog's own view.
                            View view = mWishDetailAdapter.mWishDetailActivity.getLayoutInflater().inflate(R.layout.dialog_foshi_guige_list, null);
                            Button pay = view.findViewById(R.id.to_pay);
                            Button btn_now = view.findViewById(R.id.to_now);
                            View mClose = view.findViewById(R.id.mClose);
                            RecyclerView mRecyclerView = view.findViewById(R.id.mRecyclerview);
                            ButterKnife.bind(this, view);
                            mRecyclerView.setHasFixedSize(false);
                            mRecyclerView.setLayoutManager(new LinearLayoutManager(mWishDetailAdapter.mWishDetailActivity));

                            // The spec adapter holds the spec list and the current selection. The
                            // buttons are set from its initial selection before any tap.
                            FoshiSpecAdapter adapter = new FoshiSpecAdapter(mWishDetailAdapter.mWishDetailActivity, foshi.getFoshiSpecList());
                            ModelProto.FoshiSpec spec = adapter.getSpec();
                            btnShouldBe(pay, spec, btn_now);
                            adapter.setOnItemClickListener(new a_2.d() {
                                @Override
                                public void onItemClick(a_2 adapterBase, RecyclerView.ViewHolder holder, int position) {
                                    FoshiSpecAdapter adapter = (FoshiSpecAdapter) adapterBase;
                                    ModelProto.FoshiSpec foshiSpec = adapter.getDataList().get(position);
                                    // Out-of-stock specs cannot be selected: the tap is ignored,
                                    // and the previous selection and button states stay.
                                    if (foshiSpec.getStock() == 0) {
                                        return;
                                    }
                                    // Selecting updates the adapter's current spec, tags pay with
                                    // it and resets both buttons for its stock and pricing.
                                    adapter.setCurrentItem(foshiSpec);
                                    pay.setTag(foshiSpec);
                                    btnShouldBe(pay, foshiSpec, btn_now);

                                    // Tapping the first or last spec scrolls the list to that row
                                    // so the edge row is brought into view; taps on middle rows do
                                    // not scroll.
                                    if (position == 0) {
                                        mRecyclerView.scrollToPosition(0);
                                    } else if (position == adapter.getItemCount() - 1) {
                                        mRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
                                    }
                                }
                            });

                            // The btn_now handler is chosen from the spec selected when the dialog
                            // opens, and it reads the selected spec again at click time.
                            if (FoshiSpecAdapter.isSUIXI(adapter.getSpec())) {
                                pay.setVisibility(View.GONE);
                                btn_now.setVisibility(View.VISIBLE);

                                btn_now.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ModelProto.FoshiSpec spec = adapter.getSpec();
                                        // At click time, no selection or a random-price spec goes
                                        // to suixi. A fixed-price spec goes to doSuixi with that
                                        // spec's price and the chosen count.
                                        if (spec == null || FoshiSpecAdapter.isSUIXI(spec)) {
                                            mWishDetailAdapter.suixi(foshi, spec);
                                        } else {
                                            Suixi suixi = new Suixi(foshi, spec, false, null, spec.getPrice());
                                            suixi.setByNum(adapter.getSpecCount());
                                            mWishDetailAdapter.doSuixi(suixi);
                                        }
                                    }
                                });
                            } else {
                                // For a fixed-price initial spec, a positive price shows both
                                // buttons and price 0 shows only btn_now. A negative price leaves
                                // the visibility that btnShouldBe set.
                                if (adapter.getSpec().getPrice() > 0) {
                                    pay.setVisibility(View.VISIBLE);
                                    btn_now.setVisibility(View.VISIBLE);
                                } else if (adapter.getSpec().getPrice() == 0) {
                                    pay.setVisibility(View.GONE);
                                    btn_now.setVisibility(View.VISIBLE);
                                }

                                pay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mWishDetailAdapter.version2(foshi, adapter.getSpec(), adapter.getSpecCount());
                                    }
                                });
                                btn_now.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ModelProto.FoshiSpec spec = adapter.getSpec();
                                        // With no spec selected, the foshi's own pricing is used:
                                        // a random price list goes to suixi, otherwise doSuixi
                                        // gets the foshi's price.
                                        if (spec == null) {
                                            if (foshi.getRandomPriceListCount() > 0) {
                                                mWishDetailAdapter.suixi(foshi, spec);
                                            } else {
                                                double amount = foshi.getPrice();
                                                Suixi suixi = new Suixi(foshi, null, false, null, amount);
                                                mWishDetailAdapter.doSuixi(suixi);
                                            }
                                        } else {
                                            // A selected spec uses its own pricing. A fixed price
                                            // passes the spec's price as the amount and the chosen
                                            // count through setByNum; for example, price 10 and
                                            // count 3 give amount 10 and count 3.
                                            if (spec.getRandomPriceListCount() > 0) {
                                                mWishDetailAdapter.suixi(foshi, spec);
                                            } else {
                                                double amount = spec.getPrice();
                                                Suixi suixi = new Suixi(foshi, spec, false, null, amount);
                                                suixi.setByNum(adapter.getSpecCount());
                                                mWishDetailAdapter.doSuixi(suixi);
                                            }

                                        }
                                    }
                                });
                            }

                            // Pay re-reads the selection when clicked. A random-price spec goes to
                            // suixi, a positive price to version2 with the chosen count, and price
                            // 0 to doSuixi with amount 0 and that count.
                            pay.setOnClickListener(view1 -> {
                                if (FoshiSpecAdapter.isSUIXI(adapter.getSpec())) {
                                    ModelProto.FoshiSpec currentSpec = adapter.getSpec();
                                    mWishDetailAdapter.suixi(foshi, currentSpec);
                                } else if (adapter.getSpec().getPrice() > 0) {
                                    mWishDetailAdapter.version2(foshi, adapter.getSpec(), adapter.getSpecCount());
                                } else if (adapter.getSpec().getPrice() == 0) {
                                    Suixi suixi = new Suixi(foshi, adapter.getSpec(), false, null, 0);
                                    suixi.setByNum(adapter.getSpecCount());
                                    mWishDetailAdapter.doSuixi(suixi);
                                }
                            });

                            // The list gets its adapter only after the selection listener and
                            // button handlers are in place.
                            mRecyclerView.setAdapter(adapter);

                            // The dialog is stored on the outer adapter so the close button can
                            // reach it. Cancelling runs an empty listener, and dismissing passes
                            // mCurrentBtn to the activity's start.
                            mWishDetailAdapter.mMDialog = new MaterialDialog.a_2(mWishDetailAdapter.mWishDetailActivity)
                                    .a(view, false)
                                    .a((DialogInterface.OnCancelListener) dialogInterface -> {
                                    })
                                    .a((DialogInterface.OnDismissListener) dialogInterface -> mWishDetailAdapter.mWishDetailActivity.start(mWishDetailAdapter.mCurrentBtn))
                                    .c();

                            // Close dismisses the dialog only while it is showing, which also runs
                            // the dismiss listener above.
                            mClose.setOnClickListener(view1 -> {
                                if (mWishDetailAdapter.mMDialog.isShowing()) {
                                    mWishDetailAdapter.mMDialog.dismiss();
                                }
                            });


                            // The window layout is set before show: full width, 79% of screen
                            // height, anchored to the bottom and centred horizontally. For
                            // example, a 2000 px tall screen gives 1580 px, and the int cast drops
                            // any fraction.
                            Window window = mWishDetailAdapter.mMDialog.getWindow();
                            WindowManager.LayoutParams lp = window.getAttributes();

                            WindowManager.LayoutParams layoutParams = lp;
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            layoutParams.height = (int) (UIUtil.getScreenHeight(mWishDetailAdapter.mWishDetailActivity) * 0.79);
                            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                            window.setWindowAnimations(R.style.style_dialog);
                            // The changes made to lp are written back with setAttributes so the
                            // window applies them.
                            window.setAttributes(lp);

                            mWishDetailAdapter.mMDialog.show();
                        }
                    } else {
                        // No foshi in the set: the set is logged, and a toast shows the set's id
                        // with a not-found message.
                        ULog.d(WishDetailAdapter.TAG, foshiSet.toBuilder().toString() + "没有对应佛事");
                        CustomToast.makeText(mWishDetailAdapter.mWishDetailActivity, foshiSet.getId() + "没有对应佛事", Toast.LENGTH_SHORT).show();
                    }
                }

                // Request errors show a message and clear the click throttle so the user can retry.
                @Override
                public void sendError(Exception error) {
                    mWishDetailAdapter.mLastClickTime = 0;
                    CustomToast.makeText(mWishDetailAdapter.mWishDetailActivity, "加载失败，请重试", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while starting the request are only printed. The throttle time
            // stays set, so a retry must wait out the 1000 ms window.
            e.printStackTrace();
        }
    }

    private void handleWorkClicked(WishDetailAdapter.TempleEventViewHolder templeEventHolder, ModelProto.WishItem templeEvent, String link) {
        // 如果是功课，表示你是要添加功课到我的功课
        int workId;

        try {
            Uri uri = Uri.parse(link);
            String queryParameter = uri.getQueryParameter("id");
            // A missing or non-numeric id throws, and the catch at the end ignores it, so the tap
            // does nothing.
            workId = Integer.parseInt(queryParameter);

            ULog.d("TempleEventAdapter", "templeEvent:" + templeEvent.toString());

            boolean contains = AccountManager.getInstance().contains((ModelProto.Work.newBuilder().setBaseId(workId)).build());

            // When the work is already added, only the icon changes to the added state and nothing
            // is sent.
            if (contains) {
                templeEventHolder.mBtnFollow.setImageResource(R.drawable.ic_work_added);
            } else {
                // Otherwise it opens the work detail, passing the id string exactly as it appears
                // in the link, and learns the outcome through this callback.
                JumpUtil.jumpWorkDetailAndAdd(mWishDetailAdapter.mWishDetailActivity, queryParameter, new UserCallback.Stub() {
                    @Override
                    public void onAddUserWorkSuccess(InterfaceProto.ResponseItem responseItem) {
                        super.onAddUserWorkSuccess(responseItem);
                        // Only AEC_SUCCESS updates local state; any other code reaching this
                        // success callback is ignored.
                        if (responseItem.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                            // 重新刷新状态
                            try {
                                // The response body supplies the refreshed profile and the new
                                // work. Both are stored in AccountManager before the success toast
                                // and before the outer adapter is told the works changed.
                                UserResponse.AddUserWorkRsp rsp = UserResponse.AddUserWorkRsp.parseFrom(responseItem.getBinBody());
                                ModelProto.UserProfile userProfile = rsp.getProfile();
                                AccountManager.getInstance().setUserProfile(userProfile);
                                AccountManager.getInstance().changeWork(rsp.getNewWork(), null);
                                CustomToast.makeText(mWishDetailAdapter.mWishDetailActivity, "添加成功", Toast.LENGTH_SHORT).show();
                                mWishDetailAdapter.notifyWorkChanged();
                            } catch (Exception e) {
                                // A body that fails to parse is only printed, so no toast is shown
                                // and the outer adapter is not notified.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onAddUserWorkFail(int errorCode) {
                        super.onAddUserWorkFail(errorCode);

                        // A failure shows a message chosen from the error code.
                        String msg = ResultMessage.getErrorCodeMessageForToast(mWishDetailAdapter.mWishDetailActivity, errorCode);
                        CustomToast.makeText(mWishDetailAdapter.mWishDetailActivity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception ignore) {
        }
    }

}
