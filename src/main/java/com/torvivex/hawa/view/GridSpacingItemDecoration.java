package com.torvivex.hawa.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Splits spacing between columns so that every cell in a row loses the same total width.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    private int headerCount;

    /**
     * -----------RecyclerViewHeader也占一个Item-----------<br>
     * 以下注释API需要RecyclerViewHeader框架支持<br>
     * 注：当使用Header时，不需要再自动添加paddingTop属性，使用 spacing作为paddingTop属性<br>
     * recyclerView.addItemDecoration(decoration,1);<br>
     * <br>
     * 1、创建时需要添加Header数量 headerCount<br>
     * 2、使用时添加头部: headerCount++<br>
     * 3、取消头部：headCount--
     *
     * @param spanCount   每一行的个数
     * @param spacing     间隔像素大小
     * @param includeEdge 是否距离屏幕(四周)边缘间隔
     * @param headerCount Header的数量(RecyclerViewHeader中Header也占一个Item)，0代表没有顶部和底部
     */
    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, int headerCount) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // Positions below headerCount are treated as headers and get no spacing.
        int position = parent.getChildAdapterPosition(view) - headerCount; // Item position index

        if (position >= 0) {    //RecyclerView已经层叠，position >= 0 代表它不是Header
            int column = position % spanCount; // item column

            if (includeEdge) { //如果给Item四周添加包括边缘的spacing大小
                // Example with spacing 30, spanCount 3 and edges on: left/right are 30/10, 20/20
                // and 10/30. Every gap is 30, and each cell gives up 40. Integer division rounds
                // when spacing is not a multiple of spanCount.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Example with spacing 30, spanCount 3 and no edges: left/right are 0/20, 10/10
                // and 20/0. Inner gaps stay 30, outer edges are 0, and each cell gives up 20.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // The first row gets no top offset, so only gaps between rows are added.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        } else {
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;
        }
    }
}
