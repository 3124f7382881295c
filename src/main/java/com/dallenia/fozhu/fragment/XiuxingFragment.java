/*
 * Home practice tab built as a pull-to-refresh list whose content is two header views: a calendar
 * panel for today and a panel of the user's works. The works panel shows
 * ContentService.getWorksShowinIndex in a swipe-menu list with long-press drag. A "more" entry
 * appears there only when the user's total work count exceeds ContentService.MAX_SHOW_IN_HOMEPAGE.
 * refreshWorkPanel reloads the list on resume, after a pull refresh and for certain event codes,
 * and does nothing until initView has built the panel. refreshHeader rebuilds the calendar text
 * from BuddhistManager's entries for the current day.
 */
package com.dallenia.fozhu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.tibolte.agendacalendarview.f;
import com.gyf.barlibrary.ImmersionBar;
import com.quanetor.common.utils.TimeUtil;
import com.quanetor.common.utils.UIUtil;
import com.quanetor.common.utils.ULog;
import com.shizhefei.b.a_2;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.activity.CalendarActivity;
import com.dallenia.fozhu.activity.UserWorksActivity;
import com.dallenia.fozhu.impl.adapter.MenuAdapter;
import com.dallenia.fozhu.impl.factory.WorkSwipMenuCreator;
import com.dallenia.fozhu.impl.listener.WorkItemOpeListener;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.manager.BuddhistManager;
import com.dallenia.fozhu.service.ContentService;

import java.util.Calendar;
import java.util.List;

public class XiuxingFragment extends RecommedFragment {

    @BindView(R.id.mRecyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.mCoolRefreshView)
    CoolRefreshView coolRefreshView;


    @BindView(R.id.rl_searchpanel)
    Toolbar mSearchBar;



    @Override
    public int setLayoutId() {
        return R.layout.fragment_xiuxing;
    }


    /**
     * Contributes no rows or view holders of its own; the list's visible content is the headers
     * added in initView.
     */
    private a_2 mRecyclerViewadapter = new a_2() {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup viewGroup, int type) {
            return null;
        }

        @Override
        public void onBindViewHolderHF(RecyclerView.ViewHolder viewHolder, int position) {

        }

        @Override
        public int getItemCountHF() {
            return 0;
        }




    };

    @Override
    protected void initView() {
        super.initView();
        coolRefreshView.setEnabled(true);
        coolRefreshView.a(this);
        UIUtil.refreshHeader(coolRefreshView,mActivity);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mRecyclerViewadapter);
        View work = initWorks();
        View header = initHeader();
        // The calendar header is added first and the works panel second.
        mRecyclerViewadapter.addHeader(header);
        mRecyclerViewadapter.addHeader(work);

    }

    @OnClick(R.id.ll_calendar)
    void toCalendar(View v) {
        // Tapping the calendar area opens CalendarActivity; tapping the header itself does the
        // same.
        startActivity(new Intent(getActivity(), CalendarActivity.class));
    }


    private void refreshUI() {
        refreshWorkPanel();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshWorkPanel();
    }

    @Override
    public void onEvent(Message message) {
        // Six fixed message codes reload the works panel, one other code rebuilds the calendar
        // header, and any other code is ignored.
        if(message.what==3021
                || message.what==3034||message.what==3046
                ||message.what==3022||message.what==3033||message.what==3036){
            refreshWorkPanel();


        }else if(message.what==3039){
            refreshHeader();

        }
    }

    private void refreshWorkPanel(){
        // mWorkAdapter is only set in initWorks; until then the refresh is skipped, so onResume or
        // an event that arrives earlier does nothing.
        if (mWorkAdapter != null) {
            List<ModelProto.Work> datas = ContentService.getWorksShowinIndex();
            // Footer visibility is recomputed before the new list is pushed, because a changed
            // work count can cross the homepage limit.
            judgeWorkerFooter(mShowMore);
            mWorkAdapter.notifyDataChanged(datas, true);
        }
    }

    /**************************************  功课一栏的放置  *********************************************/
    private MenuAdapter mWorkAdapter;//我的功课
    private View mShowMore;
    @NonNull
    private View initWorks() {
        // Inflated with a null parent, so the root layout params from the XML are not applied;
        // initHeader passes mRecyclerView instead.
        View works = mLayoutInflater.inflate(R.layout.layout_xiuxing_head_works, null, false);
        RelativeLayout workPanel = (RelativeLayout) works.findViewById(R.id.panel);
        mShowMore = works.findViewById(R.id.tv_showmore);
        View initWork = works.findViewById(R.id.iv_addwork);
        initWork.setOnClickListener(v->{
            JumpUtil.jumpCommonBrowser(mActivity, "chanzai://worklist?title=全部功课");
        });
        List<ModelProto.Work> datas = ContentService.getWorksShowinIndex();
        SwipeMenuRecyclerView recyclerView = (SwipeMenuRecyclerView) works.findViewById(R.id.rcv_works);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));// 布局管理器
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());// 设置Item默认动画
        WorkSwipMenuCreator creater = new WorkSwipMenuCreator(mActivity) ;
        mWorkAdapter = new MenuAdapter(datas);
        // 监听侧滑菜单点击与拖拽
        WorkItemOpeListener swipMenuItemListener = new WorkItemOpeListener(mActivity,mWorkAdapter,datas);
        recyclerView.setSwipeMenuCreator(creater);
        recyclerView.setSwipeMenuItemClickListener(swipMenuItemListener);
        recyclerView.setAdapter(mWorkAdapter);
        judgeWorkerFooter(mShowMore);
        // Reads the work from the adapter's current data at click time, so the position is
        // resolved against whatever data the adapter holds at that moment.
        mWorkAdapter.setOnItemClickListener(position->{
            ModelProto.Work work = mWorkAdapter.getData().get(position);
            JumpUtil.jumpWorkDetail(mActivity, work);
        });


        // Long-press drag is enabled here, and swipMenuItemListener is registered below as the
        // item move listener.
        recyclerView.setLongPressDragEnabled(true);// 长按拖拽排序

        recyclerView.setOnItemMoveListener(swipMenuItemListener);
        return  works;
    }

    /**
     *  功课数超过首页显示上限时显示“更多”入口，否则隐藏
     * @param footerv
     */
    private void judgeWorkerFooter(View footerv) {
        // Counts the user's whole work list, not the homepage list. For example, with a limit of
        // 3, four works show the entry and three hide it. The click listener is set again on each
        // call that shows it.
        List<ModelProto.Work> works = AccountManager.getInstance().getUser().getWorkList();
        if (works.size() > ContentService.MAX_SHOW_IN_HOMEPAGE) {
            footerv.setVisibility(View.VISIBLE);
            mShowMore.setOnClickListener(v -> {
                Intent intent = new Intent(mActivity, UserWorksActivity.class);
                startActivity(intent);
            });
        } else {
            footerv.setVisibility(View.GONE);
        }
    }

    /************************************************ header ******************************************************************************************/

    /**************************************  顶部固定一栏日历  *********************************************/
    private TextView mJie;
    /**
     * Calendar header views, found in initHeader and written by refreshHeader.
     */
    private TextView mZhaiIcon;
    private TextView mZhai;
    private TextView mNLMonth;
    private TextView mNLDay;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes the search bar toolbar to ImmersionBar as the title bar so it lays out below the
        // status bar.
        ImmersionBar.setTitleBar(getActivity(), mSearchBar);
    }
    @Override
    protected void onVisible() {
        super.onVisible();
        // Reapplied each time the tab becomes visible, switching the status bar to dark text and
        // icons.
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }
    @Override
    public void onPullRefreshComplete(CoolRefreshView boxLayout) {
        ULog.d(tag(),"onPullRefreshComplete");
        // A pull refresh reloads only the works panel, not the calendar header.
        refreshUI();
    }
    @NonNull
    private View initHeader() {
        // Inflated against mRecyclerView without attaching, so the XML layout params are resolved
        // for the list.
        View header =  mLayoutInflater.inflate(R.layout.layout_xiuxing_head, mRecyclerView, false);
        // Tapping anywhere on the header opens CalendarActivity.
        header.setOnClickListener(v->{
            Intent intent =new Intent(getActivity(), CalendarActivity.class);
            startActivity(intent);
        });

        mJie  =(TextView)header.findViewById(R.id.ctv_day);
        mNLMonth = (TextView)header.findViewById(R.id.tv_nongli_month);
        mNLDay = (TextView)header.findViewById(R.id.tv_nongli_day);
        mZhaiIcon = (TextView)header.findViewById(R.id.ctv_zhai);
        mZhai = (TextView)header.findViewById(R.id.ctv_zhai_des);
        refreshHeader();
        return header;
    }
    /**
     *  刷新日历面板
     */
    private void refreshHeader(){
        com.github.tibolte.agendacalendarview.c.e lunar = new com.github.tibolte.agendacalendarview.c.e();
        Calendar today = Calendar.getInstance(f.a().b());
        // Today is set to the current time; zhais and todays are BuddhistManager's lists for that
        // date.
        today.setTimeInMillis(System.currentTimeMillis());
        final List<String> zhais=  BuddhistManager.getInstance().getZhaisByDate(today);
        final List<String> todays = BuddhistManager.getInstance().getDaysByDate(today);

        int year = today.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March reads as 2 and becomes 3 for display and for the
        // helper call.
        int month = today.get(Calendar.MONTH)+1;
        int day = today.get(Calendar.DAY_OF_MONTH);

        // The no-argument call follows the call that receives today's date; its result, dateStr,
        // fills mNLMonth and monthStr fills mNLDay below.
        String monthStr = lunar.a(year, month, day, true);
        String dateStr = lunar.a();
        String result = dateStr+monthStr;

        // Any entry in zhais gives the icon an oval background; an empty list leaves it
        // transparent.
        if(zhais.size()>0){
            mZhaiIcon.setBackgroundResource(R.drawable.oval);
        }else {
            mZhaiIcon.setBackgroundResource(R.drawable.md_transparent);
        }
        mZhai.setVisibility(View.VISIBLE);
        StringBuilder zhaiTxt = new StringBuilder();
        mNLMonth.setText(dateStr);
        mNLDay.setText(monthStr);

        // Builds text such as "公历 3月5日" followed by TimeUtil's week name for the current time.
        zhaiTxt.append("公历 ");
        zhaiTxt.append(month+"月"+day+"日");
        zhaiTxt.append(TimeUtil.getWeekName(System.currentTimeMillis()));
        ULog.d("HomeXiuxingFragment","zhaiTxt:"+zhaiTxt);
        mZhai.setText(zhaiTxt.toString());

        // With no entries, the fixed text is shown. Otherwise only the first entry is shown,
        // followed by "..." when there are more; for example, two entries A and B give "A...".
        if(todays.size()<=0){
            mJie.setVisibility(View.VISIBLE);
            mJie.setText("今日无佛事");
        }else {
            mJie.setVisibility(View.VISIBLE);
            StringBuilder jieTxt =new StringBuilder();
            jieTxt.append(todays.get(0));
            if(todays.size()>1){
                jieTxt.append("...");
            }
            mJie.setText(jieTxt.toString());
        }
    }


    @Override
    public String tag() {
        // Fixed tag string, also used by the pull-refresh log.
        return "XiuxingFragment";
    }
}
