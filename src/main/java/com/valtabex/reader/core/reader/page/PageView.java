/*
 * Custom reading surface that paints pages through a swappable PageAnimation and turns touches
 * into page turns or menu taps. onSizeChanged records the size, setPageMode builds the animation
 * for the current mode from that size, and createPageLoader attaches a LocalPageLoader that draws
 * page bitmaps and answers whether a previous or next page exists. The animation calls back
 * through animationCallback, which notifies the TouchListener and then the loader. Drawing,
 * scrolling and touch handling use the animation without null checks, so setPageMode must have run
 * after a nonzero size.
 */
package com.valtabex.reader.core.reader.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.valtabex.reader.core.reader.page.animation.CancelableAnimation;
import com.valtabex.reader.core.reader.page.animation.CoverPageAnimation;
import com.valtabex.reader.core.reader.page.animation.NonePageAnimation;
import com.valtabex.reader.core.reader.page.animation.PageAnimation;
import com.valtabex.reader.core.reader.page.animation.ScrollPageAnimation;
import com.valtabex.reader.core.reader.page.animation.SimulationPageAnimation;
import com.valtabex.reader.core.reader.page.animation.SlidePageAnimation;
import com.valtabex.reader.base.CommonUtil;

public class PageView extends FrameLayout {
    private final static String TAG = "BookPageWidget";
    //动画类
    private PageAnimation animation;
    //点击监听
    private TouchListener touchListener;
    //动画监听
    private AnimListener animListener;
    //内容加载器
    private ReaderStatusListener pageLoader;

    //是否允许点击
    private boolean touchEnabled = true;
    //尺寸是否合法
    private boolean sizeValid;

    //屏幕尺寸
    private int viewWidth = 0;
    /**
     * Both sizes stay 0 until the first layout, and setPageMode creates no animation while either
     * is 0.
     */
    private int viewHeight = 0;

    //起始点
    private int downX = 0;
    private int downY = 0;

    /**
     * Becomes true once the finger moves past the touch slop and stays true for the rest of the
     * gesture; on ACTION_UP false means the gesture was a tap.
     */
    private boolean moved = false;

    //背景颜色
    private int bgColor = 0xFFCEC29C;

    //翻页模式
    private PageMode pageMode;

    //中部区域范围
    private RectF centerRect = null;
    //设置区域范围
    private RectF settingRect = null;

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only the mode is chosen here; no animation exists yet, because the view has no size during
     * construction.
     */
    public PageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        pageMode = PageMode.SIMULATION;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        //重置范围
        centerRect = null;
        settingRect = null;

        // Once the size is known, refreshPage and updatePage stop being no-ops.
        sizeValid = true;

        // The loader only hears about the size if it already exists; createPageLoader passes the
        // size in the opposite order.
        if (pageLoader != null) {
            pageLoader.setDisplaySize(w, h);
        }
    }

    /**
     * The mode is stored even when the view has no size yet, but onSizeChanged does not build the
     * animation, so this must be called again after layout to get one.
     */
    void setPageMode(PageMode pageMode) {
        this.pageMode = pageMode;

        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }

        //创建翻页动画
        switch (this.pageMode) {
            case SIMULATION:
                animation = new SimulationPageAnimation(viewWidth, viewHeight, this, animationCallback);
                break;
            case COVER:
                animation = new CoverPageAnimation(viewWidth, viewHeight, this, animationCallback);
                break;
            case SLIDE:
                animation = new SlidePageAnimation(viewWidth, viewHeight, this, animationCallback);
                break;
            case NONE:
                animation = new NonePageAnimation(viewWidth, viewHeight, this, animationCallback);
                break;
            case SCROLL:
                // Scroll mode reads pageLoader.getMarginHeight(), so createPageLoader must have
                // run before this mode is selected.
                animation = new ScrollPageAnimation(viewWidth, viewHeight, 0, pageLoader.getMarginHeight(), this, animationCallback);
                break;
            default:
                animation = new SimulationPageAnimation(viewWidth, viewHeight, this, animationCallback);
        }
    }

    /**
     * Returns null until setPageMode has created an animation.
     */
    public Bitmap getNextBitmap() {
        if (animation == null) {
            return null;
        } else {
            return animation.getNextBitmap();
        }
    }

    public Bitmap getCurBitmap() {
        if (animation == null) {
            return null;
        } else {
            return animation.getCurBitmap();
        }
    }

    /**
     * 翻到上一个页面
     *
     * @return true:已执行翻页，false:滚动模式下不支持
     */
    public boolean turnPrePage() {
        // In scroll mode this returns false without asking the loader for a page.
        if (animation instanceof ScrollPageAnimation) return false;

        startAnimation(PageAnimation.Direction.PRE);
        return true;
    }

    /**
     * 翻到下一个页面
     *
     * @return true:已执行翻页，false:滚动模式下不支持
     */
    public boolean turnNextPage() {
        if (animation instanceof ScrollPageAnimation) return false;

        startAnimation(PageAnimation.Direction.NEXT);
        return true;
    }

    private void startAnimation(PageAnimation.Direction direction) {
        // hasPrePage and hasNextPage call the touch listener, so without one no turn starts.
        if (touchListener == null) return;

        //停止动画,终止Scroller动画
        stopAnimation();

        if (direction == PageAnimation.Direction.NEXT) {
            // A forward turn starts from the bottom-right corner, (viewWidth, viewHeight), as if
            // the page were dragged from there.
            int x = viewWidth;
            int y = viewHeight;
            //初始化触碰点的位置
            animation.setStartPoint(x, y);
            animation.setTouchPoint(x, y);
            //判断是否下一页存在
            Boolean hasNext = hasNextPage();
            //设置方向
            animation.setDirection(direction);
            //如果不存在，则不执行动画
            if (!hasNext) {
                return;
            }
        } else {
            // A backward turn starts from the bottom-left corner, (0, viewHeight).
            int x = 0;
            int y = viewHeight;
            //初始化点的位置
            animation.setStartPoint(x, y);
            animation.setTouchPoint(x, y);

            animation.setDirection(direction);
            //判断是否有上一页
            if (!hasPrePage()) return;
        }

        // The redraw is scheduled only after the animation has started, so the first frame already
        // shows the turn.
        animation.startAnim();
        postInvalidate();

    }

    /**
     * Takes an ARGB color, not a resource id, and does not invalidate, so the change appears on
     * the next draw.
     */
    public void setBgColor(int color) {
        bgColor = color;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The background is filled first, the animation paints the pages over it, and child views
        // are drawn last on top.
        canvas.drawColor(bgColor);
        animation.draw(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        // While touches are disabled, only ACTION_DOWN gets through, because it re-reads
        // isTouchEnabled and can re-enable the next gesture; the event is still consumed.
        if (!touchEnabled && event.getAction() != MotionEvent.ACTION_DOWN) return true;

        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = x;
                downY = y;
                moved = false;

                // touchListener must be set before the first touch, since it is used here without
                // a null check.
                touchEnabled = touchListener.isTouchEnabled();

                //将触碰的位置给Animation
                animation.onTouchEvent(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                //获取系统的触摸滑动阈值
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                //判断是否已开始滑动
                if (!moved) {
                    // Movement counts once either axis passes the slop. For example, with a slop
                    // of 16 pixels, a drag of 10 pixels across and 20 down counts as moved.
                    moved = Math.abs(downX - event.getX()) > slop || Math.abs(downY - event.getY()) > slop;
                }

                if (moved) {

                    //设置翻页的点
                    animation.onTouchEvent(event);

                    touchListener.onScrollMove();
                }

                break;
            }
            case MotionEvent.ACTION_UP: {
                //判断是否点击了中间
                if (!moved) {
                    //中间范围的取样
                    if (centerRect == null) {
                        // The center area covers the middle three-fifths of the width and the
                        // middle third of the height; on 1080x1920 it is (216, 640, 864, 1280).
                        centerRect = new RectF(viewWidth / 5, viewHeight / 3, viewWidth * 4 / 5, viewHeight * 2 / 3);
                    }
                    //判断是否点击了中间区域
                    if (centerRect.contains(x, y) && touchListener != null) {
                        touchListener.onCenterClick();
                        // A center tap returns before the animation sees ACTION_UP, so it never
                        // turns a page.
                        return true;
                    }
                    //设置区域范围的取样
                    if (settingRect == null) {
                        // Strip in the top-right corner, from 85 to 25 units in from the right
                        // edge and 30 units tall, with each offset passed through
                        // CommonUtil.dip2px.
                        settingRect = new RectF(viewWidth - CommonUtil.dip2px(85.0F), 0, viewWidth - CommonUtil.dip2px(25.0F), CommonUtil.dip2px(30.0F));
                    }
                    //判断是否点击了设置区域
                    if (settingRect.contains(x, y) && touchListener != null) {
                        touchListener.onMenuClick();
                        return true;
                    }
                }
                //将触碰的位置给Animation
                animation.onTouchEvent(event);
                break;
            }

        }
        return true;
    }

    /**
     * 是否存在上一页
     */
    private boolean hasPrePage() {
        // The listener is notified before the loader is asked, and both must be non-null.
        touchListener.onPrePageStart();
        return pageLoader.prev();
    }

    /**
     * 是否存在下一页
     */
    private boolean hasNextPage() {
        touchListener.onNextPageStart();
        return pageLoader.next();
    }

    /**
     * The listener hears about the finished turn before the loader updates its page state.
     */
    private void onPageChanged() {
        touchListener.onPageChangeDone();
        pageLoader.pageChanged();
    }

    /**
     * Bridges the animation to this view, so the animation never talks to the loader or the
     * listeners directly.
     */
    private PageAnimation.AnimationCallback animationCallback = new PageAnimation.AnimationCallback() {
        @Override
        public boolean hasPrePage() {
            return PageView.this.hasPrePage();
        }

        @Override
        public boolean hasNextPage() {
            return PageView.this.hasNextPage();
        }

        @Override
        public void onPageChanged() {
            PageView.this.onPageChanged();
        }

        @Override
        public void onAnimationStart() {
            // The animation listener is optional and checked for null, unlike touchListener.
            if (PageView.this.animListener != null) {
                PageView.this.animListener.onAnimationStart();
            }
        }

        @Override
        public void onAnimationEnd() {
            if (PageView.this.animListener != null) {
                PageView.this.animListener.onAnimationEnd();
            }
        }
    };

    /**
     * The framework calls this on each frame during scrolling, and it advances the animation, so
     * an animation must exist by then.
     */
    @Override
    public void computeScroll() {
        //进行滑动
        animation.scrollAnim();
        super.computeScroll();
    }

    public void stopAnimation() {
        animation.abortAnim();
    }

    public boolean isAnimating() {
        if (animation == null) {
            return false;
        } else {
            return animation.isRunning();
        }
    }

    public boolean isSizeValid() {
        return sizeValid;
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setAnimListener(AnimListener animListener) {
        this.animListener = animListener;
    }

    public void refreshPage() {
        if (!sizeValid) {
            return;
        }

        // A turn that can be cancelled is cancelled first, so the redraw is not overwritten by
        // that turn.
        if (animation instanceof CancelableAnimation) {
            ((CancelableAnimation) animation).cancel();
        }
        // The loader redraws into the next-page bitmap, which is null when no animation exists.
        pageLoader.drawPage(getNextBitmap(), false);
    }

    public void updatePage(boolean start) {
        if (!sizeValid) {
            return;
        }

        // When start is false, scroll mode resets its scroll state before the loader redraws.
        if (!start && animation instanceof ScrollPageAnimation) {
            ((ScrollPageAnimation) animation).reset();
        }
        pageLoader.drawPage(getNextBitmap(), start);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Animation and loader are dropped only inside this branch, so when no animation was ever
        // created the loader is kept.
        if (animation != null) {
            animation.abortAnim();
            animation.clear();
            animation = null;
            pageLoader = null;
        }

    }

    /**
     * Returns the existing loader if there is one; a new loader gets the view size right away when
     * either dimension is already known.
     */
    public ReaderStatusListener createPageLoader(Book book) {
        if (pageLoader != null) return pageLoader;

        pageLoader = new LocalPageLoader(this, book);

        if (viewWidth != 0 || viewHeight != 0) {
            pageLoader.setDisplaySize(viewWidth, viewHeight);
        }

        return pageLoader;
    }

    //操作监听
    public interface TouchListener {
        //判断是否可以滑动
        boolean isTouchEnabled();

        //点击中心
        void onCenterClick();

        //点击菜单
        void onMenuClick();

        //滚动
        void onScrollMove();

        //翻到上一页
        void onPrePageStart();

        //翻到下一页
        void onNextPageStart();

        //翻页结束，当前页
        void onPageChangeDone();
    }

    /**
     * Optional listener that receives the animation's start and end events, relayed through
     * animationCallback.
     */
    public interface AnimListener {
        void onAnimationStart();

        void onAnimationEnd();
    }
}
