/*
 * Handles the swipe-menu clicks and drag moves for a list of works shown by MenuAdapter, keeping
 * that list and the adapter in step and sending the resulting order to the server. Pin-to-top
 * walks the item up to index 0 with adjacent swaps, and a drag swaps two positions; both then call
 * asyncChangeSort, which runs changeSort on an IO worker thread. Delete asks for confirmation
 * first, then removes the work locally, calls delUserWork, and either updates AccountManager from
 * the reply or shows the server's error message. The local methods lock on mWorks whenever they
 * reorder it or read it for the sort request.
 */
package com.dallenia.fozhu.impl.listener;

import android.content.Context;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quanetor.common.widget.CustomToast;
import com.yanzhenjie.recyclerview.swipe.a_2;
import com.yanzhenjie.recyclerview.swipe.b;
import com.yanzhenjie.recyclerview.swipe.touch.c;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.adapter.MenuAdapter;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Scheduler;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class WorkItemOpeListener implements b, c {

    private MenuAdapter mMenuAdapter;
    private Context mContext;
    /**
     * The caller's list reference, stored without a copy, so every swap and removal made here is
     * visible to whoever passed it in.
     */
    private List<ModelProto.Work> mWorks;

    public WorkItemOpeListener(Context context, MenuAdapter menuAdapter, List<ModelProto.Work> works) {
        this.mMenuAdapter = menuAdapter;
        this.mContext = context;
        mWorks = works;
    }

    /**
     * Keeps the network request off the calling thread; the worker is unsubscribed once changeSort
     * returns, so each call uses a fresh one-shot worker.
     */
    public void asyncChangeSort() {
        Scheduler.Worker worker = Schedulers.io().createWorker();
        worker.schedule(new Action0() {
            @Override
            public void call() {
                changeSort();
                worker.unsubscribe();
            }
        });
    }

    /**
     * Builds the snapshot under the lock so a concurrent swap cannot give it a half-reordered
     * list. Sort ids count down from the top: with three works, indexes 0, 1 and 2 get sortId 2, 1
     * and 0, so the first row carries the highest id.
     */
    private void changeSort() {
        List<ModelProto.UserWorkSort> list = new ArrayList<>();
        synchronized (mWorks) {
            int len = mWorks.size();
            for (int i = 0; i < len; i++) {
                ModelProto.UserWorkSort.Builder builder = ModelProto.UserWorkSort.newBuilder();
                builder.setWorkId(mWorks.get(i).getId());
                builder.setSortId(len - i - 1);
                list.add(builder.build());
            }
        }
        UserEngine engine = new UserEngine();
        engine.changeUserWorkSort(list, new UserCallback.Stub() {
            @Override
            public void onChangeUserWorkSortSuccess(InterfaceProto.ResponseItem respItem) {
                super.onChangeUserWorkSortSuccess(respItem);
                try {
                    UserResponse.ChangeUserWorkSortRsp parseFrom = UserResponse.ChangeUserWorkSortRsp.parseFrom(respItem.getBinBody());
                    // On success the account is refreshed so the stored work order matches the
                    // server.
                    AccountManager.getInstance().updateUser();
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onItemClick(a_2 menuBridge, int adapterPosition, int menuPosition, int direction) {
        menuBridge.a(); // 关闭被点击的菜单。
        // Only menus opened with direction -1 are acted on; any other direction just closes the
        // menu.
        if (direction == -1) {
            final ModelProto.Work work = mWorks.get(adapterPosition);
            if (menuPosition == 0) { // 置顶
                synchronized (mWorks) {
                    // Moving one step at a time lets the adapter animate each hop: from position 3
                    // this swaps (3,2), (2,1) and (1,0), leaving the item at 0 and shifting the
                    // others down by one.
                    while (adapterPosition > 0) {
                        Collections.swap(mWorks, adapterPosition, adapterPosition - 1);
                        mMenuAdapter.notifyItemMoved(adapterPosition, adapterPosition - 1);
                        adapterPosition--;
                    }
                }
                asyncChangeSort();
            } else if (menuPosition == 1) { // 删除。
                // adapterPosition is decremented in the pin branch, so it is not effectively
                // final; the lambda needs this final copy.
                final int position = adapterPosition;
                new MaterialDialog.a_2(mContext)
                        .b("删除功课，会导致该功课相关所有的数据记录都被清除掉且不可恢复，确认删除么？")
                        .c("确认")
                        .e("取消")
                        .d(mContext.getResources().getColor(R.color.dialog_input_ok))
                        .f(mContext.getResources().getColor(R.color.dialog_input_cancel))
                        .a((dialog, which) -> {
                            if (!mWorks.isEmpty()) {
                                mMenuAdapter.notifyItemRemoved(position);
                                synchronized (mWorks) {
                                    for (int i = 0; i < mWorks.size(); i++) {
                                        // Removes only the first work with a matching baseId,
                                        // while the server call below deletes by id.
                                        if (mWorks.get(i).getBaseId() == work.getBaseId()) {
                                            mWorks.remove(i);
                                            break;
                                        }
                                    }
                                }
                            }
                            UserEngine engine = new UserEngine();
                            engine.delUserWork(work.getId(), new UserCallback.Stub() {
                                @Override
                                public void onDelWorkSuccess(InterfaceProto.ResponseItem respItem) {
                                    super.onDelWorkSuccess(respItem);
                                    // On a success code, the profile and the deleted work from the
                                    // reply are pushed into AccountManager; otherwise the server's
                                    // message is shown in a short toast.
                                    if (respItem.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                                        try {
                                            UserResponse.DelUserWorkRsp parseFrom = UserResponse.DelUserWorkRsp.parseFrom(respItem.getBinBody());
                                            ModelProto.UserProfile profile = parseFrom.getProfile();
                                            AccountManager.getInstance().setUserProfile(profile);
                                            AccountManager.getInstance().deltWork(parseFrom.getWork());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        CustomToast.makeText(mContext, respItem.getErr().getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }).d();
            }
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        synchronized (mWorks) {
            Collections.swap(mWorks, fromPosition, toPosition);
        }
        mMenuAdapter.notifyItemMoved(fromPosition, toPosition);
        asyncChangeSort();
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
    }

}
