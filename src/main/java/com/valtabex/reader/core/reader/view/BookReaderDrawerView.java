/*
 * Side drawer for the reader with two tabs, a chapter catalog and a bookmark list, plus a book
 * title and a cache button, all routed to one DrawerActionListener. A radio group swaps which list
 * is visible. A sort toggle reverses the catalog data in place and tells the adapter it is
 * reversed, so clicked rows pass through the adapter's resolvePosition before reaching the
 * listener. setCatalog and setCatalogPosition scroll the list to the current chapter. setPageStyle
 * recolors every part from a palette derived from the page style, and night mode takes precedence
 * in applyPageStyle.
 */
package com.valtabex.reader.core.reader.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bestnovelteam.reader.novel.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valtabex.reader.common.view.fsrecyclerview.views.FastScrollRecyclerView;
import com.valtabex.reader.core.reader.adapter.CatalogAdapter;
import com.valtabex.reader.core.reader.data.db.Bookmark;
import com.valtabex.reader.core.reader.enmus.ReaderDrawerStyle;
import com.valtabex.reader.core.reader.page.CatalogItem;
import com.valtabex.reader.core.reader.page.PageStyle;
import com.valtabex.reader.core.reader.service.ReaderSettings;
import com.valtabex.reader.core.setting.item.SettingItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookReaderDrawerView extends LinearLayout {
  private Resources resources;

  private View container;
  private TextView bookNameText;
  private RadioButton catalogTab;
  private RadioButton bookmarkTab;
  private ToggleButton sortToggle;
  private FastScrollRecyclerView catalogList;
  private FastScrollRecyclerView bookmarkList;
  private TextView bookmarkEmptyView;
  private TextView cacheButton;

  /**
   * Holds the catalog in displayed order, which is reversed while the sort toggle is on.
   */
  private CatalogAdapter catalogAdapter;
  private com.valtabex.reader.core.reader.adapter.BookmarkAdapter bookmarkAdapter;

  private DrawerActionListener listener;

  public BookReaderDrawerView(Context context) {
    super(context);

    initViews();
  }

  public BookReaderDrawerView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);

    initViews();
  }

  public BookReaderDrawerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    initViews();
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public BookReaderDrawerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);

    initViews();
  }

  private void initViews() {
    resources = getContext().getResources();

    inflate(getContext(), R.layout.view_book_reader_drawer, this);

    container = findViewById(R.id.book_reader_drawer_container);

    bookNameText = findViewById(R.id.book_reader_drawer_book_name);

    catalogTab = findViewById(R.id.book_reader_drawer_rbt_catalog);
    bookmarkTab = findViewById(R.id.book_reader_drawer_rbt_bookmark);

    sortToggle = findViewById(R.id.book_reader_drawer_sort);
    catalogList = findViewById(R.id.book_reader_drawer_catalog_recycler_view);
    bookmarkList = findViewById(R.id.book_reader_drawer_bookmark_recycler_view);

    cacheButton = findViewById(R.id.book_reader_drawer_cache);
    // The listener is used here without a null check, so setBookReaderDrawerListener must run
    // before this button can be tapped.
    cacheButton.setOnClickListener(v -> {
      listener.onCacheClick(v);
    });

    RadioGroup rg = findViewById(R.id.book_reader_drawer_rg);
    rg.setOnCheckedChangeListener((group, checkedId) -> {
      // The sort toggle applies only to the catalog, so it is hidden on the bookmark tab.
      if (checkedId == R.id.book_reader_drawer_rbt_catalog) {
        sortToggle.setVisibility(VISIBLE);
        catalogList.setVisibility(VISIBLE);
        bookmarkList.setVisibility(GONE);
      } else if (checkedId == R.id.book_reader_drawer_rbt_bookmark) {
        sortToggle.setVisibility(GONE);
        catalogList.setVisibility(GONE);
        bookmarkList.setVisibility(VISIBLE);
      }
    });
    // The tab is checked after the listener is attached, so the initial tab also sets list
    // visibility.
    rg.check(R.id.book_reader_drawer_rbt_catalog);

    catalogList.setLayoutManager(new LinearLayoutManager(getContext()));
    catalogAdapter = new CatalogAdapter();
    catalogList.setAdapter(catalogAdapter);
    catalogList.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

      }
    });
    catalogAdapter.setOnItemClickListener((adapter, view, position) -> {
      if (listener != null) {
        // The position is the displayed row, and it goes through resolvePosition because the rows
        // may be in reversed order.
        listener.onCatalogItemClick(catalogAdapter.resolvePosition(position));
      }
    });

    bookmarkList.setLayoutManager(new LinearLayoutManager(getContext()));
    bookmarkAdapter = new com.valtabex.reader.core.reader.adapter.BookmarkAdapter();
    bookmarkList.setAdapter(bookmarkAdapter);
    bookmarkList.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

      }
    });

    // The empty view is built in code to fill its parent, and the adapter shows it in place of
    // rows when there are no bookmarks.
    bookmarkEmptyView = new TextView(getContext());
    bookmarkEmptyView.setText(R.string.reader_drawer_bookmark_empty);
    bookmarkEmptyView.setTextSize(16);
    bookmarkEmptyView.setGravity(Gravity.CENTER);
    bookmarkEmptyView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    bookmarkAdapter.setEmptyView(bookmarkEmptyView);

    bookmarkAdapter.setOnItemClickListener((adapter, view, position) -> {
      if (listener != null) {
        Bookmark bookmark = (Bookmark) adapter.getItem(position);
        listener.onBookmarkClick(position, bookmark);
      }
    });

    bookmarkAdapter.setOnItemLongClickListener((adapter, view, position) -> {
      if (listener != null) {
        Bookmark bookmark = (Bookmark) adapter.getItem(position);
        // The listener's return value decides whether the long press is consumed. With no
        // listener, the press is not consumed.
        return listener.onBookmarkLongClick(adapter, position, bookmark);
      }
      return false;
    });

    // The toggle is set before its listener is attached, so this initial state triggers no
    // reversal.
    sortToggle.setChecked(false);
    sortToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
      catalogAdapter.setReversed(isChecked);

      // Scrolling is stopped before the data is reversed in place, so no scroll is in flight while
      // every row changes place.
      catalogList.stopScroll();

      Collections.reverse(catalogAdapter.getData());
      catalogAdapter.notifyDataSetChanged();
    });

    // This runs last because setPageStyle touches both adapters and the empty view created above.
    applyPageStyle();
  }

  public void setBookReaderDrawerListener(DrawerActionListener listener) {
    this.listener = listener;
  }

  public void setBookName(String bookName) {
    bookNameText.setText(bookName);
  }

  public void setCatalog(List<CatalogItem> catalogList) {
    // Copies the caller's list, so the reversal below leaves it untouched. The reversed flag and
    // the data order are then made to match the toggle, just as the toggle listener does.
    catalogAdapter.setNewData(new ArrayList<>(catalogList));

    catalogAdapter.setReversed(sortToggle.isChecked());

    if (sortToggle.isChecked()) {
      Collections.reverse(catalogAdapter.getData());
      catalogAdapter.notifyDataSetChanged();
    }

    scrollToCurrentChapter();
  }

  /**
   * Marks a new current chapter, redraws the rows, then scrolls to the chapter.
   */
  public void setCatalogPosition(int position) {
    catalogAdapter.setPosition(position);

    catalogAdapter.notifyDataSetChanged();

    scrollToCurrentChapter();
  }

  public void scrollToCurrentChapter() {
    // Posted to the view's message queue so it runs after the current calls return. It puts the
    // row before the current one at the top: position 5 shows row 4 first, and position 0 or less
    // uses row 0.
    post(() -> {
      final LinearLayoutManager llm = (LinearLayoutManager) catalogList.getLayoutManager();

      int position = catalogAdapter.getPosition() - 1;
      if (position < 0) {
        position = 0;
      }

      llm.scrollToPositionWithOffset(position, 0);
    });
  }

  public void refreshCatalog() {
    catalogAdapter.notifyDataSetChanged();
  }

  public void setBookmark(List<Bookmark> bookmarkList) {
    bookmarkAdapter.setNewData(bookmarkList);
  }

  public void addBookmark(Bookmark bookmark) {
    bookmarkAdapter.addData(bookmark);
  }

  /**
   * With a bean, its count field selects the label. A count of 0 shows the waiting text, 1 shows a
   * percentage computed from type over status, and any other value shows the plain cache label;
   * the button stays enabled in every one of these cases. Without a bean, showCacheButton true
   * shows the done label and disables the button, while false shows the cache label and enables
   * it.
   */
  public void setCacheState(boolean showCacheButton, SettingItem bean) {


    if (bean != null) {
      if (bean.count == 0) {
        cacheButton.setText(getContext().getString(R.string.reader_drawer_cache_wait));
        cacheButton.setEnabled(true);
      } else if (bean.count == 1) { // 下载进度
        // For example, type 30 and status 120 give 0.25, which is shown as "25".
        float progress = (float) bean.type / (float) bean.status;
        progress = progress * 100;
        cacheButton.setText(getContext().getString(R.string.reader_drawer_caching_format, String.valueOf((int) progress)));
        cacheButton.setEnabled(true);
      } else if (bean.count == 3) {
        cacheButton.setText(getContext().getString(R.string.reader_drawer_cache));
        cacheButton.setEnabled(true);
      } else if (bean.count == 2) {
        cacheButton.setText(getContext().getString(R.string.reader_drawer_cache));
        cacheButton.setEnabled(true);
      } else {
        cacheButton.setText(getContext().getString(R.string.reader_drawer_cache));
        cacheButton.setEnabled(true);
      }
    } else {
      cacheButton.setText(showCacheButton ? getContext().getString(R.string.reader_drawer_cache_done)
          : getContext().getString(R.string.reader_drawer_cache));

      cacheButton.setEnabled(!showCacheButton);
    }

  }

  public void setCacheProgress(int progress, int total) {
    // The percentage is truncated, not rounded, so 3 of 8 is 37.5 and shows "37". A total of 0
    // gives a non-finite float, which the int cast turns into 0 for 0 of 0 and into
    // Integer.MAX_VALUE otherwise.
    float percent = (float) progress / (float) total;
    percent = percent * 100;

    cacheButton.setText(getContext().getString(R.string.reader_drawer_caching_format, String.valueOf((int) percent)));
  }

  public void setPageStyle(PageStyle pageStyle) {
    // Every color below comes from this palette, so the tabs, title, cache button, empty text and
    // both lists change together.
    ReaderDrawerStyle readerDrawerStyle = ReaderDrawerStyle.fromPageStyle(pageStyle);

    container.setBackgroundColor(resources.getColor(readerDrawerStyle.bg));

    bookNameText.setTextColor(resources.getColor(readerDrawerStyle.titleText));

    catalogTab.setBackgroundResource(readerDrawerStyle.tabLeftBg);
    catalogTab.setTextColor(resources.getColorStateList(readerDrawerStyle.tabText));

    bookmarkTab.setBackgroundResource(readerDrawerStyle.tabRightBg);
    bookmarkTab.setTextColor(resources.getColorStateList(readerDrawerStyle.tabText));

    sortToggle.setTextColor(resources.getColor(readerDrawerStyle.text));

    cacheButton.setTextColor(resources.getColor(readerDrawerStyle.textSelected));

    bookmarkEmptyView.setTextColor(resources.getColor(readerDrawerStyle.textSelected));

    catalogAdapter.setColors(
        resources.getColor(readerDrawerStyle.text),
        resources.getColor(readerDrawerStyle.textSelected),
        resources.getColor(readerDrawerStyle.textNoCache),
        resources.getColor(readerDrawerStyle.divider)
    );

    // Redraws the rows so they pick up the new colors.
    catalogAdapter.notifyDataSetChanged();

    catalogList.setThumbColor(resources.getColor(readerDrawerStyle.textSelected));
    catalogList.setThumbInactiveColor(resources.getColor(readerDrawerStyle.textSelected));
    catalogList.setTrackColor(Color.TRANSPARENT);

    bookmarkAdapter.setColors(
        resources.getColor(readerDrawerStyle.text),
        resources.getColor(readerDrawerStyle.textSelected),
        resources.getColor(readerDrawerStyle.textNoCache),
        resources.getColor(readerDrawerStyle.divider)
    );

    bookmarkAdapter.notifyDataSetChanged();

    bookmarkList.setThumbColor(resources.getColor(readerDrawerStyle.textSelected));
    bookmarkList.setThumbInactiveColor(resources.getColor(readerDrawerStyle.textSelected));
    bookmarkList.setTrackColor(Color.TRANSPARENT);
  }

  public void applyPageStyle() {
    // Night mode overrides the saved page style.
    if (ReaderSettings.getInstance().isNightMode()) {
      setPageStyle(PageStyle.NIGHT);
    } else {
      setPageStyle(ReaderSettings.getInstance().getPageStyle());
    }
    catalogAdapter.notifyDataSetChanged();
  }

  /**
   * Callbacks from the drawer. onCatalogItemClick receives the value from resolvePosition, and
   * onBookmarkClick receives the row position and its item.
   */
  public interface DrawerActionListener {
    void onCatalogItemClick(int chapterIndex);

    void onBookmarkClick(int position, Bookmark bookmark);

    void onCacheClick(View v);

    boolean onBookmarkLongClick(BaseQuickAdapter adapter, int position, Bookmark bookmark);
  }
}
