/*
 * Builds one ViewPager page for each ranking tab. Each page has a header image and three sections
 * (hot, praise, search), and each section shows up to six books plus a "more" link. Data lives on
 * RankingPage objects and can arrive before or after the page is inflated. The setters store the
 * data and then bind, and the binds do nothing until instantiateItem has recorded the page's view,
 * at which point refreshPage applies everything stored so far. Tapping a book opens the detail
 * page with a shared-image transition. Tapping "more" opens the full ranking list for that
 * section.
 */
package com.valtabex.reader.core.index.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.common.util.ImageLoader;
import com.valtabex.reader.core.index.activity.BookDetailActivity;
import com.valtabex.reader.core.index.activity.RankingBookListActivity;
import com.valtabex.reader.core.index.domian.BookListSection;
import com.valtabex.reader.core.index.fragment.RankingFragment;
import com.valtabex.reader.core.index.remote.RankingResponse;

import java.util.List;

public class RankingPagerAdapter extends PagerAdapter {
    private RankingFragment fragment;
    /**
     * Keyed by position and supplied by the caller. The setters write into these entries, so each
     * position must already hold a RankingPage.
     */
    private SparseArray<RankingPage> pages;
    /**
     * Inflated page roots by position. The bind methods read these to find their views, and
     * entries are not removed in destroyItem.
     */
    private SparseArray<View> pageViews = new SparseArray<>();

    public RankingPagerAdapter(RankingFragment fragment, SparseArray<RankingPage> pages) {
        this.fragment = fragment;
        this.pages = pages;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return pages != null && position + 1 <= pages.size() ? pages.get(position).subtitle : "";
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(fragment.getActivity())
                .inflate(R.layout.view_ranking_content, container, false);
        // The view is recorded before refreshPage, because every bind method looks its root up
        // here and would skip the page otherwise.
        pageViews.put(position, view);
        refreshPage(position);

        container.addView(view);
        return view;
    }

    /**
     * Stores all three section headers together and then rebinds the whole page, including the
     * header image and every section.
     */
    public void setHeaderSections(int position, BookListSection hot, BookListSection praise, BookListSection search) {
        RankingPage page = pages.get(position);
        page.hotSection = hot;
        page.praiseSection = praise;
        page.searchSection = search;
        refreshPage(position);
    }

    /**
     * Stores the list and rebinds only the hot section. The same pattern is used for the praise
     * and search setters below.
     */
    public void setHotBooks(int position, List<RankingResponse.RankedBook> books) {
        pages.get(position).hotBooks = books;
        bindHot(position);
    }

    public void setPraiseBooks(int position, List<RankingResponse.RankedBook> books) {
        pages.get(position).praiseBooks = books;
        bindPraise(position);
    }

    public void setSearchBooks(int position, List<RankingResponse.RankedBook> books) {
        pages.get(position).searchBooks = books;
        bindSearch(position);
    }

    /**
     * Runs both on inflation and after new section headers arrive. Each bind re-reads the page, so
     * the order of the calls inside does not matter.
     */
    private void refreshPage(int position) {
        RankingPage page = pages.get(position);

        if (page != null) {
            bindHot(position);
            bindPraise(position);
            bindSearch(position);
            bindHeader(position);
        }
    }

    private void bindHeader(int position) {
        View root = pageViews.get(position);
        RankingPage page = pages.get(position);

        if (root != null && page != null) {
            ImageView headerImage = root.findViewById(R.id.book_ranking_header);
            // 头图按 750:400 的比例随屏幕宽度缩放
            headerImage.getLayoutParams().height =  (int)(400 * CommonUtil.getApplication().getResources().getDisplayMetrics().widthPixels / 750f);
            headerImage.setImageResource(page.headerImage);
            headerImage.setOnClickListener(page.headerClickListener);

            TextView headerText = root.findViewById(R.id.book_ranking_header_text);

            Context context = fragment.getContext();
            // male chooses the male button drawable with blue text, and otherwise the female
            // drawable and text colour. Both are skipped when the fragment has no context.
            if (page.male) {
                if (context != null) {
                    headerText.setBackground(context.getResources().getDrawable(R.drawable.ico_ranking_btn_male));
                    headerText.setTextColor(context.getResources().getColor(com.valtabex.reader.base.R.color.common_blue));

                }
            } else {
                if (context != null) {
                    headerText.setBackground(context.getResources().getDrawable(R.drawable.ico_ranking_btn_female));
                    headerText.setTextColor(context.getResources().getColor(R.color.read_mode_girl_text_btn));
                }
            }
        }
    }

    private void bindHot(int position) {
        View root = pageViews.get(position);
        RankingPage page = pages.get(position);

        if (root != null && page != null) {
            View view = root.findViewById(R.id.book_ranking_item_hot);
            // Each section pairs a book list with its BookListSection header and the label text
            // set on the page.
            bindSection(view, page.hotBooks, page.hotSection, page.hotLabel);
        }
    }

    private void bindPraise(int position) {
        View root = pageViews.get(position);
        RankingPage page = pages.get(position);

        if (root != null && page != null) {
            View view = root.findViewById(R.id.book_ranking_item_praise);
            bindSection(view, page.praiseBooks, page.praiseSection, page.praiseLabel);
        }
    }

    private void bindSearch(int position) {
        View root = pageViews.get(position);
        RankingPage page = pages.get(position);

        if (root != null && page != null) {
            View view = root.findViewById(R.id.book_ranking_item_search);
            bindSection(view, page.searchBooks, page.searchSection, page.searchLabel);
        }
    }

    private void bindSection(View section, List<RankingResponse.RankedBook> books, BookListSection headerSection, String label) {
        // A section stays hidden until both its header and a non-empty book list are present, so
        // setting only one of them keeps it GONE.
        if (headerSection == null || books == null || books.isEmpty()) {
            section.setVisibility(View.GONE);
            return;
        }
        section.setVisibility(View.VISIBLE);

        // Six fixed book slots, filled by index. bindBook hides the slots that have no book.
        ViewCompat.setElevation(section, 12f);
        bindBook(section.findViewById(R.id.book_ranking_item_book_1), books, 0);
        bindBook(section.findViewById(R.id.book_ranking_item_book_2), books, 1);
        bindBook(section.findViewById(R.id.book_ranking_item_book_3), books, 2);
        bindBook(section.findViewById(R.id.book_ranking_item_book_4), books, 3);
        bindBook(section.findViewById(R.id.book_ranking_item_book_5), books, 4);
        bindBook(section.findViewById(R.id.book_ranking_item_book_6), books, 5);
        ((TextView) section.findViewById(R.id.book_ranking_item_label)).setText(label);

        // The listener is set on each bind and captures the current header. It opens the list only
        // when shortTitle is present and bookListSubjectList is non-empty, and otherwise does
        // nothing.
        section.findViewById(R.id.book_ranking_item_more).setOnClickListener(view -> {
            if (headerSection.shortTitle != null && headerSection.bookListSubjectList != null && !headerSection.bookListSubjectList.isEmpty()) {
                fragment.startActivity(RankingBookListActivity.createIntent(fragment.getActivity(), headerSection.shortTitle, headerSection.bookListSubjectList));
            }
        });
    }

    private void bindBook(View view, List<RankingResponse.RankedBook> books, int i) {
        // Checks that index i is in range. With 4 books, slots 0 to 3 are shown and slots 4 and 5
        // are set to GONE.
        if (books.size() >= i + 1) {
            view.setVisibility(View.VISIBLE);
            final RankingResponse.RankedBook book = books.get(i);

            final ImageView bookImage = view.findViewById(R.id.book_ranking_item_book_img);
            ViewCompat.setElevation(bookImage, 15f);
            // setTransitionName exists only from API 21. The name must match the one the detail
            // page uses for the shared-element cover animation.
            if (Build.VERSION.SDK_INT >= 21) {
                bookImage.setTransitionName("BookCommonImage");
            }
            ImageLoader.loadImage(bookImage.getContext(), book.cover, bookImage);

            ((TextView) view.findViewById(R.id.book_ranking_item_book_name)).setText(book.getTitle());
            view.setOnClickListener(view1 -> {
                // The cover ImageView and URL are passed so the detail activity can animate from
                // this image.
                BookDetailActivity.startWithTransition(fragment.getActivity(), book.id, book.author, bookImage, book.cover);
            });
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Per-tab data. The public fields are set by the caller when pages are built. The section
     * headers and book lists are private and written only through this adapter's setters.
     */
    public static class RankingPage {
        public String title;
        public String subtitle;
        public int headerImage;
        public View.OnClickListener headerClickListener;
        public String hotLabel, praiseLabel, searchLabel;
        public boolean male;

        private BookListSection hotSection;
        private List<RankingResponse.RankedBook> hotBooks;

        private BookListSection praiseSection;
        private List<RankingResponse.RankedBook> praiseBooks;

        private BookListSection searchSection;
        private List<RankingResponse.RankedBook> searchBooks;
    }
}
