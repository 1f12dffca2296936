/*
 * Shows ranking sections of one type in a two-column grid and opens a section's book lists on tap.
 * onCreate registers BookRankingGenderHandler, reads the type and title, sets up the grid and asks
 * RankingRepository to load the ranking lists. The handler picks event.fresh when type is 2 and
 * event.hot otherwise. It shows content for a non-empty list, and error mode when the list is
 * empty or the load failed. A tapped section with a title and a non-empty subject list starts
 * RankingBookListActivity with those subjects.
 */
package com.valtabex.reader.core.index.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.notify.EventHandler;
import com.valtabex.reader.common.core.base.BaseActivity;
import com.valtabex.reader.core.index.adapter.GenderRankingAdapter;
import com.valtabex.reader.core.index.domian.BookListSection;
import com.valtabex.reader.core.index.event.RankEvent;
import com.valtabex.reader.core.index.repository.RankingRepository;

import java.util.List;

/**
 * 按类型显示的排行榜列表
 */
public class RankingGenderActivity extends BaseActivity {

    public static final String BUNDLE_TYPE = "bundle_type";
    public static final String BUNDLE_TITLE = "bundle_title";

    private BookRankingGenderHandler handler = new BookRankingGenderHandler(this);
    /**
     * The value 2 selects the fresh list in the handler; every other value, including the default
     * 1, selects the hot list.
     */
    private int type;

    private GenderRankingAdapter adapter;

    public RankingGenderActivity() {
        super("ranking_gender");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler.register();
        type = getIntent().getIntExtra(BUNDLE_TYPE, 1);

        setContentView(R.layout.activity_book_ranking_gender);
        showTitle(getIntent().getStringExtra(BUNDLE_TITLE));

        initViews();

        loadRankings();
    }

    private void initViews() {
        RecyclerView recyclerView = findViewById(R.id.book_ranking_gender_recycler_view);
        adapter = new GenderRankingAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // 20dp converted to pixels; the decoration below works in pixels.
        int margin = CommonUtil.dip2px(20);

        // Inner edges get half the margin so two neighbours add up to one full margin. Position 0
        // gets left=margin, right=margin/2, top=margin; position 3 gets left=margin/2,
        // right=margin, top=margin/2. Each item adds margin/2 at the bottom, so rows are also one
        // margin apart.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                // Even positions are the left column; only positions 0 and 1 form the first row.
                int position = parent.getChildAdapterPosition(view);
                int columnCount = 2;
                if (parent.getChildAdapterPosition(view) % columnCount == 0) {
                    // 左列
                    outRect.left = margin;
                    outRect.right = margin / 2;
                } else {
                    outRect.left = margin / 2;
                    outRect.right = margin;
                }

                if (position > (columnCount - 1)) {
                    // 非首行
                    outRect.top = margin / 2;
                } else {
                    outRect.top = margin;
                }

                outRect.bottom = margin / 2;
            }

        });
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (baseQuickAdapter, view, i) -> {
            BookListSection section = baseQuickAdapter.getItem(i);
            // Sections missing a title or subjects are ignored, since the next page needs both a
            // title and a non-empty list.
            if (section == null || section.shortTitle == null
                    || section.bookListSubjectList == null || section.bookListSubjectList.isEmpty()) {
                // 跳过
            } else {
                startActivity(RankingBookListActivity.createIntent(this, section.shortTitle,
                        section.bookListSubjectList));
            }
        });
    }

    private void showRankings(List<BookListSection> items) {
        adapter.setNewData(items);
    }

    private void loadRankings() {
        // Loading mode stays until the handler picks content or error.
        setMode(MODE_LOADING);
        RankingRepository.getInstance().loadRankingLists();
    }

    @Override
    protected void onErrorRetry() {
        // Reloads all ranking lists; the handler again picks the list for this type.
        loadRankings();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no further events reach this activity.
        handler.unregister();
        super.onDestroy();
    }

    private static class BookRankingGenderHandler extends EventHandler {

        private RankingGenderActivity mView;
        private BookRankingGenderHandler(RankingGenderActivity view) {
            mView = view;
        }

        public boolean onEvent(RankEvent event) {
            if (event.code == 0) {
                List<BookListSection> items;
                if (mView.type == 2) {
                    items = event.fresh;
                } else {
                    items = event.hot;
                }

                // A successful load with no sections for this type is shown as an error too.
                if (items != null && items.size() > 0) {
                    mView.setMode(MODE_CONTENT);
                    mView.showRankings(items);
                } else {
                    // 空页面
                    mView.setMode(MODE_ERROR);
                }
            } else {
                mView.setMode(MODE_ERROR);
            }

            return true;
        }
    }

    public static Intent createIntent(Context context, int type, String title) {
        Intent intent = new Intent(context, RankingGenderActivity.class);
        intent.putExtra(BUNDLE_TYPE, type);
        intent.putExtra(BUNDLE_TITLE, title);
        return intent;
    }
}
