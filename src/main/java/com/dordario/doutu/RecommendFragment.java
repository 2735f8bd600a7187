/*
 * Shows a paged, newest-first list of stick packages from a backend query, 18 per page. Pulling to
 * refresh empties the list and loads from the start, and scrolling to the end appends the next
 * page. The view and adapter are built once, guarded by mContext being null, and later
 * onCreateView calls return the same rootView. loadingCount counts queries still in flight, so the
 * refresh spinner stops only when the last one finishes, whether it succeeded or failed.
 */
package com.dordario.doutu;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.leancloud.LCObject;
import cn.leancloud.LCQuery;

import com.dordario.doutu.Tool.MyUtil;
import com.dordario.doutu.adapter.HomeItemAdapter;
import com.dordario.doutu.data.StickPackageData;
import com.dordario.doutu.leancloud.LCObserver;
import com.perfectgames.mysdk.Util;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends Fragment {

    private View rootView;
    private SwipeRefreshLayout swipe;
    private SwipeRecyclerView recyclerView;
    private Activity mContext;
    private HomeItemAdapter tabItemAdapter;
    private List<StickPackageData> packageDatas = new ArrayList<>();
    private List<Integer> types = new ArrayList<>();
    /**
     * Incremented when a query starts and decremented when it finishes or fails.
     */
    private int loadingCount;

    public static Fragment newInstance() {
        return new RecommendFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call builds the view; mContext stays set, so later calls return the
        // cached rootView.
        if (mContext == null) {
            mContext = getActivity();
            //获取根视图
            rootView = inflater.inflate(R.layout.fragment_recommend, container, false);
            swipe = rootView.findViewById(R.id.swipe);
            swipe.setColorSchemeResources(R.color.gray_333);
            swipe.setProgressBackgroundColorSchemeResource(R.color.white);
            recyclerView = rootView.findViewById(R.id.recycler);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            swipe.setOnRefreshListener(() -> refresh());
            // The adapter gets a single section type, 1, which is the type refreshed by
            // notifyItemChangedByType(1) after each page.
            types.add(1);
            tabItemAdapter = new HomeItemAdapter(types, getActivity(), packageDatas);
            recyclerView.setAdapter(tabItemAdapter);

            CommonLoadMoreView commonLoadMoreView = new CommonLoadMoreView(getContext());
            // Adds the load-more footer to the recycler view; setLoadMoreListener then calls
            // loadMore when the end is reached.
            commonLoadMoreView.use(recyclerView);

            recyclerView.setLoadMoreListener(() -> loadMore());

            swipe.setRefreshing(false);

            // Loads the first page as soon as the view is built.
            refresh();
        }

        return rootView;
    }

    private void loadMore() {
        loadPage(packageDatas);
    }

    private void refresh() {
        // Clearing first makes the skip in loadPage start at 0, so the first page is fetched
        // again.
        packageDatas.clear();
        loadPage(packageDatas);
    }

    private void loadPage(List<StickPackageData> packageDataList) {
        loadingCount++;
        LCQuery<LCObject> query = MyUtil.getStickPackageQuery();
        // Pages are 18 rows, and the skip is the number already loaded. For example, after two
        // full pages the size is 36, so the next query starts at row 36.
        query.limit(18);

        query.skip(packageDatas.size());
        // For one particular distribution channel, only rows whose "clean" field is true are
        // returned.
        if (MyApplication.mSdk.getChannel().equals("vivo")) {
            query.whereEqualTo("clean", true);
        }
        query.orderByDescending("createdAt");

        query.findInBackground().subscribe(new LCObserver<List<LCObject>>() {
            @Override
            public void onNext(List<LCObject> lcObjects) {
                // Stops the spinner only when no other query is still in flight.
                if (--loadingCount <= 0) {
                    swipe.setRefreshing(false);
                }
                for (int i = 0; i < lcObjects.size(); i++) {
                    packageDataList.add(new StickPackageData(lcObjects.get(i)));
                }
                tabItemAdapter.notifyItemChangedByType(1);
                // The first argument says whether the list is empty. The second is true only when
                // a full page came back: 18 results mean more may follow, while 10 mean the end
                // was reached.
                recyclerView.loadMoreFinish(packageDataList.size() == 0, lcObjects.size() == query.getLimit());
            }

            @Override
            public void onError(Throwable e) {
                if (--loadingCount <= 0) {
                    swipe.setRefreshing(false);
                }
                Util.showRedToast("加载数据出错");
                // 已有数据时，说明是加载更多出错
                if (packageDataList.size() != 0) {
                    // Puts the load-more footer into its error state with the same message as the
                    // toast.
                    recyclerView.loadMoreError(0,"加载数据出错");
                }
            }
        });
    }

}
