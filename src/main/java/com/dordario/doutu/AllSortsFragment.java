/*
 * Shows voice packages in a three-column grid with pull-to-refresh and a load-more footer.
 * refresh(true) reloads from the first record, and load-more calls refresh(false), which appends
 * the next page using the current list size as the skip. Ids 0–2 select the recommended, hot and
 * new feeds; any other id filters by the tab title at that index. Query results are added to the
 * list the adapter shares, followed by the matching notify call.
 */
package com.dordario.doutu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.leancloud.LCObject;
import cn.leancloud.LCQuery;

import com.dordario.doutu.Tool.MyUtil;
import com.dordario.doutu.adapter.VoiceAdapt;
import com.dordario.doutu.data.PackageData;
import com.dordario.doutu.infra.ui.BaseFragment;
import com.dordario.doutu.leancloud.LCObserver;
import com.perfectgames.mysdk.Util;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One tab page of voice packages. Its id chooses the feed, and it loads 15 records per page.
 */
public class AllSortsFragment extends BaseFragment {
    /**
     * Tab titles from R.array.voice_tag; only tag pages use them, picking the entry at index id.
     */
    private String[] mTabTitles;
    private int id;
    private SwipeRecyclerView recyclerView;
    private SwipeRefreshLayout swipe;
    /**
     * The same list instance is handed to the adapter and changed in place, so every change here
     * must be followed by a notify call.
     */
    private List<PackageData> packageDatas = new ArrayList<>();
    private VoiceAdapt adapt;
    private final int LIMIT = 15;

    public static Fragment newInstance(int id) {
        Fragment fragment=new AllSortsFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("id",id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Expects the arguments bundle set by newInstance.
        id = getArguments().getInt("id");
        mTabTitles = mActivity.getResources().getStringArray(R.array.voice_tag);
        View rootView = inflater.inflate(R.layout.voice_fragment, container, false);
        swipe = rootView.findViewById(R.id.swipe);
        swipe.setRefreshing(false);
        swipe.setOnRefreshListener(() -> refresh(true));
        swipe.setColorSchemeResources(R.color.main_color);
        swipe.setProgressBackgroundColorSchemeResource(R.color.white);
        recyclerView = rootView.findViewById(R.id.recycler);
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 3);
        recyclerView.setLayoutManager(layoutManager);//设置每行放3个元素
        adapt = new VoiceAdapt(mActivity, packageDatas);
        recyclerView.setAdapter(adapt);
        // Normal items take 1 of the 3 columns; any other view type, such as the footer, spans the
        // full row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapt.getItemViewType(position) == VoiceAdapt.NORMAL) {
                    return 1;
                } else {
                    //底部View时都占满屏幕宽度
                    return layoutManager.getSpanCount();
                }
            }
        });
        CommonLoadMoreView footer = new CommonLoadMoreView(getContext());
        footer.use(recyclerView);
        recyclerView.setLoadMoreListener(() -> refresh(false));
        return rootView;
    }

    @Override
    public void initData() {
        refresh(true);
    }

    /**
     * Maps the page id to a feed; for example, id 1 loads "hot" sorted by likesNum, and id 4
     * filters by tag mTabTitles[4].
     */
    private void refresh(boolean clear) {
        if (id == 0) {
            loadPage("recommend", clear);
        } else if (id == 1) {
            loadPage("hot", clear);
        } else if (id == 2) {
            loadPage("new", clear);
        } else {
            loadPage("tag", clear);
        }
    }

    private void loadPage(String type, boolean clear) {
        LCQuery query = MyUtil.getPackageQuery();
        if (type.equals("recommend")) {
            query.whereEqualTo("recommend", true);
        } else if (type.equals("tag")) {
            // Keeps packages whose tags field contains this page's tab title.
            query.whereContainedIn("tags", Arrays.asList(mTabTitles[id]));
        }
        query.limit(LIMIT);
        // A refresh starts at 0; load-more skips what is already shown, so with 30 items loaded it
        // fetches items 30–44.
        query.skip(clear ? 0 : packageDatas.size());
        // The hot feed sorts by likes; every other feed, tag pages included, sorts newest first.
        if (type.equals("hot")) query.orderByDescending("likesNum");
        else query.orderByDescending("createdAt");

        query.findInBackground().subscribe(new LCObserver<List<LCObject>>() {
            @Override
            public void onNext(List<LCObject> lcObjects) {
                // The list is cleared only when results arrive, so the old items stay visible
                // during a refresh.
                if (clear) packageDatas.clear();
                for (int i = 0; i < lcObjects.size(); i++) {
                    packageDatas.add(new PackageData(lcObjects.get(i)));
                }
                swipe.setRefreshing(false);
                if (clear) adapt.notifyDataSetChanged();
                else adapt.notifyItemRangeInserted(packageDatas.size() - lcObjects.size(), lcObjects.size());
                // The first flag marks an empty list; the second reports more data only when a
                // full page came back, so 7 results out of 15 ends loading.
                recyclerView.loadMoreFinish(packageDatas.size() == 0, lcObjects.size() == query.getLimit());
            }

            @Override
            public void onError(Throwable e) {
                swipe.setRefreshing(false);
                Util.showRedToast("加载数据出错");
                // Stops the refresh spinner and moves the footer into its error state.
                recyclerView.loadMoreError(0, "数据加载出错");
            }
        });
    }

}
