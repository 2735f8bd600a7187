package com.dordario.doutu;

import android.content.Context;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultLoadMoreView;

/**
 * Load-more footer of a SwipeRecyclerView: loading, no more data and error states.
 */
public class CommonLoadMoreView extends DefaultLoadMoreView {

    public CommonLoadMoreView(Context context) {
        super(context);
    }

    public void use(SwipeRecyclerView recyclerView) {
        recyclerView.addFooterView(this);
        recyclerView.setLoadMoreView(this);
    }
}
