/*
 * Hosts a collage preview in a middle area above a gallery panel, and lets a vertical drag slide
 * the gallery up over the preview and back down. dispatchTouchEvent records where each gesture
 * began and whether it left the gallery. onInterceptTouchEvent combines those flags with the
 * gesture detector's direction lock to decide whether to take the gesture. onTouchEvent then feeds
 * finger movement into a rebound Spring, whose value translates the middle and bottom areas up by
 * the same offset through the spring callbacks. targetOffset selects how adjustGridLayout sizes
 * the grid and folder list. Dragging works only after setDragEnabled(true) and a positive
 * setContentHeight.
 */
package com.jalralin.collagemaker.activity.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.widget.DragFrameLayout;
import com.jalralin.collagemaker.activity.gallery.ui.GalleryBaseGroupView;
import com.jalralin.collagemaker.activity.gallery.ui.GalleryMultiSelectGroupView;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundView;
import com.jalralin.collagemaker.photoproc.graphicsitems.DoodleView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.SwapOverlapView;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;

import photocollage.photoeditor.photocollageeditor.R;

public class EditLayoutView extends LinearLayout implements GestureDetector.OnGestureListener,
        AbsListView.OnScrollListener, SpringListener, View.OnClickListener, DragFrameLayout.OnDragStateListener {
    /**
     * Direction lock for the current gesture: onScroll sets at most one of these once movement
     * passes the touch slop, and onDown clears both.
     */
    private boolean horizontalScrolling = false;
    private boolean verticalScrolling = false;
    private FrameLayout middleLayout, bottomLayout, previewLayout;
    private View bottomLayoutParent;
    /**
     * Scratch rectangle reused by every hit test, so each test overwrites the previous result.
     */
    private Rect hitRect = new Rect();
    private View progressbarLayout;
    private TextView progressTitle;
    private ItemView itemView;
    private GestureDetector gestureDetector;
    /**
     * Fling velocity of the current gesture, reset to 0 in onDown; it stays 0 when the gesture
     * ends without a fling.
     */
    private float velocityY;
    /**
     * The spring's value is the upward offset in pixels, and an end value of 0 means the gallery
     * is collapsed.
     */
    private Spring spring;
    private float downRawY;
    /**
     * Last per-event distance from onScroll, previous minus current Y, so moving the finger up
     * gives a positive value that raises the offset.
     */
    private float scrollDistanceY;
    private HeaderGridView gridView;
    private ListView foldersListView;
    private GalleryMultiSelectGroupView galleryView;
    private boolean touchInGallery;
    private int topBarHeight;
    /**
     * Height given to the bottom area, set by setContentHeight; while it is 0, onMeasure does not
     * measure the bottom views to an exact height.
     */
    private int contentHeight;
    /**
     * Latched true by the first move outside the gallery and cleared only on up or cancel.
     */
    private boolean touchOutsideGallery;
    private boolean touchInMiddle;
    private boolean touchActive;
    private boolean dragEnabled;
    private int bottomTabHeight;
    private DoodleView doodleView;
    private SwapOverlapView swapOverlapView;
    private BackgroundView backgroundView;
    /**
     * Ensures the grid scroll listener is attached once, on the first down after onMeasure has
     * found the grid.
     */
    private boolean scrollListenerAttached = false;
    /**
     * 0 when the gallery is collapsed, otherwise the raised offset from calcDragOffset;
     * adjustGridLayout branches on it.
     */
    private float targetOffset = 0;

    public EditLayoutView(Context context) {
        super(context);
        init(context);
    }

    public EditLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.edit_layout_view, this);

        hitRect = new Rect();
        progressbarLayout = findViewById(R.id.progressbar_layout);
        progressTitle = (TextView) findViewById(R.id.progress_title);
        // The middle layout must be a DragFrameLayout, because it is cast again below to register
        // the drag listener.
        middleLayout = (DragFrameLayout) findViewById(R.id.middle_layout);
        itemView = (ItemView) findViewById(R.id.item_view);
        bottomLayoutParent = findViewById(R.id.bottom_layout_parent);
        bottomLayout = (FrameLayout) findViewById(R.id.bottom_layout);
        doodleView = (DoodleView) findViewById(R.id.doodle_view);
        backgroundView = (BackgroundView) findViewById(R.id.background_view);
        swapOverlapView = (SwapOverlapView) findViewById(R.id.swap_overlap_view);
        previewLayout = (FrameLayout) findViewById(R.id.preview_layout);
        gestureDetector = new GestureDetector(context, this);
        // Initialize spring
        SpringSystem springSystem = SpringSystem.create();
        spring = springSystem.createSpring();
        // Clamping keeps the offset from overshooting the end value, so the views never move past
        // the raised or collapsed position.
        spring.setOvershootClampingEnabled(true);

        topBarHeight = DimensionUtils.dp2px(context, 48.0f);
        bottomTabHeight = DimensionUtils.dp2px(context, 50.0f);
        ((DragFrameLayout) middleLayout).setOnDragStateListener(this);
        Rect rect = CollageUtils.getPageDisplayRect(context);
        int margin = DimensionUtils.dp2px(context, 30.0f);
        // The preview size comes from the page display rect, the loaded template ratio and a 30dp
        // margin, through CollageUtils.
        Rect imageSize = CollageUtils.fitRectToRatioWithBottomOffset(rect, ItemUtils.loadTemplateRatio(context, ItemUtils.isMainItemLocked()), margin);
        ViewGroup.LayoutParams ip = previewLayout.getLayoutParams();
        ip.width = imageSize.width();
        ip.height = imageSize.height();
        previewLayout.setLayoutParams(ip);
        doodleView.setFocusable(true);
        doodleView.setFocusableInTouchMode(true);
    }

    public void hideProgress() {
        CollageUtils.setVisibleOrGone(progressbarLayout, false);
    }

    /**
     * Shows the progress layout with the title "<loading text> N%", for example 35 gives "… 35%".
     * The title is hidden when the value is 0, but the layout stays visible.
     */
    public void setLoadingProgress(int currentItem) {
        if (null != progressTitle) {
            progressTitle.setText(String.valueOf(getResources().getString(R.string.loading_progress_title)
                    + " "
                    + currentItem + "%"));
        }

        boolean visible = (currentItem != 0);
        CollageUtils.setVisibleOrGone(progressTitle, visible);
        CollageUtils.setVisibleOrGone(progressbarLayout, true);


    }

    // Drop the cached gallery view references
    public void releaseViews() {
        // onMeasure looks these views up again the next time it runs, because they are null.
        gridView = null;
        foldersListView = null;
        galleryView = null;
    }



    /**
     * Returns 0 unless the gallery content reaches the cap of contentHeight minus 50dp. Otherwise
     * it returns header + middle height − (own height − top bar), clamped to [0, middle height].
     * Example: contentHeight 1000, 50dp = 150 gives a cap of 850, and content 1200 gives a header
     * of 850. With middle 900, height 1800 and top bar 144, that is 850 + 900 − 1656 = 94.
     */
    private float calcDragOffset() {
        float headerHeight = (null == galleryView ? 0
                : Math.min(galleryView.getContentHeight(), contentHeight - DimensionUtils.dp2px(getContext(), 50.0f)));
        // When the number of pictures is too small to trigger scrollbar, no need to drag
        if (headerHeight < contentHeight - DimensionUtils.dp2px(getContext(), 50.0f)) {
            return 0;
        }

        float offset = headerHeight + middleLayout.getHeight() - (getHeight() - topBarHeight);
        offset = Math.max(offset, 0);
        offset = Math.min(offset, middleLayout.getHeight());
        return offset;
    }

    /**
     * A nonzero end value means the panel is raised or moving toward a raised position.
     */
    private boolean isSpringActive() {
        return Double.compare(spring.getEndValue(), 0) != 0;
    }

    /**
     * While no finger is down and the panel is raised, this moves the spring's target to a freshly
     * computed offset. The raised position then follows changes in gallery content or layout size.
     */
    private void syncSpringToTarget() {
        double springTarget = spring.getEndValue();
        if (!touchActive && isSpringActive() && Double.compare(springTarget, calcDragOffset()) != 0) {
            spring.setEndValue(calcDragOffset());
        }
    }

    public void setDragEnabled(boolean dragEnabled) {
        // Disabling drag collapses the panel by resetting both the target offset and the spring
        // end value. It does not re-run adjustGridLayout.
        if (!dragEnabled) {
            targetOffset = 0.0f;
            spring.setEndValue((double) 0);
        }
        this.dragEnabled = dragEnabled;
    }

    /*
     * Adjust grid layout according to drag status
     */
    public void adjustGridLayout() {
        //Avoid null pointer
        if (null == gridView || !isViewVisibleInHierarchy(gridView) || null == foldersListView) {
            return;
        }
        int paddingBottom = 0;
        ViewGroup.LayoutParams lp = foldersListView.getLayoutParams();
        // Collapsed case: bottom padding = contentHeight − bottom tab − header offset, floored at
        // 0, so the last rows can scroll into view. Example: 1000 − 150 − 300 = 550.
        if (Float.compare(targetOffset, 0) == 0) {
            if (galleryView != null) {
                int headerHeight = galleryView.getHeaderOffset(getContext());
                paddingBottom = contentHeight - bottomTabHeight - headerHeight;
                if (paddingBottom < 0) {
                    paddingBottom = 0;
                }
                gridView.setPadding(0, 0, 0, paddingBottom);
                lp.height = GalleryMultiSelectGroupView.computeItemHeight(getContext());
                foldersListView.setLayoutParams(lp);
                LogUtils.debug("EditLayoutView", "paddingBottom=" + paddingBottom);
            }
        } else {
            // Raised case: no padding, and the folder list fills the screen minus the top bar and
            // bottom tab.
            gridView.setPadding(0, 0, 0, 0);
            lp.height = DimensionUtils.getScreenHeight(getContext()) - topBarHeight - bottomTabHeight;
            LogUtils.debug("EditLayoutView", "setPadding(0, 0, 0, 0)");
        }

        foldersListView.setLayoutParams(lp);

        if (null != gridView) {
            ViewGroup.LayoutParams vp = gridView.getLayoutParams();
            // Keeps the grid height equal to contentHeight minus 50dp, the same value onMeasure
            // sets.
            vp.height = contentHeight - DimensionUtils.dp2px(getContext(), 50.0f);
            gridView.setLayoutParams(vp);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The views are looked up on every event, so the touch flags are not updated until the
        // gallery exists.
        final View galleryTabLayout = findViewById(R.id.top_tab_layout);
        final View gallery_view = findViewById(R.id.gallery_view);
        //Avoid null pointer
        if (!dragEnabled || null == galleryTabLayout || null == gallery_view) {
            return super.dispatchTouchEvent(ev);
        }

        // Check whether touch event happens in middle area
        bottomLayoutParent.getHitRect(hitRect);
        int left = hitRect.left;
        int top = hitRect.top;
        middleLayout.getHitRect(hitRect);
        boolean inMiddle = hitRect.contains((int) ev.getX(), (int) ev.getY());
        // Check whether touch event happens in gallery group area
        gallery_view.getHitRect(hitRect);
        // The gallery's hit rect is relative to its parent, so it is shifted by
        // bottomLayoutParent's left and top before comparing it with the event coordinates.
        hitRect.offset(left, top);
        boolean inGallery = hitRect.contains((int) ev.getX(), (int) ev.getY());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The scroll listener is attached here instead of in init, because the grid
                // reference is only found in onMeasure.
                if (null != gridView && !scrollListenerAttached) {
                    scrollListenerAttached = true;
                    gridView.setOnScrollListener(this);
                }
                touchActive = true;
                touchInGallery = inGallery;
                touchInMiddle = inMiddle;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchActive = false;
                touchInGallery = false;
                touchOutsideGallery = false;
                touchInMiddle = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!touchOutsideGallery) {
                    // Once the finger has left the gallery the flag stays set, even if the finger
                    // comes back.
                    touchOutsideGallery = !inGallery;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Adding the spring listener here and removing it on detach pairs each registration with a
        // removal.
        spring.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        spring.removeListener(this);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        velocityY = 0;
        horizontalScrolling = false;
        verticalScrolling = false;
        downRawY = e.getRawY();
        scrollDistanceY = 0;
        // Returning true makes the detector keep reporting scroll and fling events for this
        // gesture.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        this.velocityY = velocityY;
        // Only the Y velocity is stored, for onTouchEvent to read on release.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!dragEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        gestureDetector.onTouchEvent(ev);
        boolean selfScrolling = false;
        boolean gridListScrolling = false;
        boolean upping = false;

        syncSpringToTarget();
        // When raised and the finger is below its down point, the panel should collapse only if
        // the grid is already scrolled to its top.
        if (isSpringActive() && Float.compare(ev.getRawY(), downRawY) > 0) {
            // Check grid list scrolling
            int scrollY = 0;
            //Avoid null pointer
            if (null != gridView) {
                View view = gridView.getChildAt(0);
                if (null != view) {
                    // Grid scroll = −first child top + (first visible position / columns) × row
                    // height. Example: position 6, 3 columns, row 200, top −50 gives 50 + 400 =
                    // 450, so the grid is not at the top.
                    scrollY = -view.getTop() + gridView.getFirstVisiblePosition() / gridView.getNumColumns() * view.getHeight();
                }
            }
            selfScrolling = scrollY == 0;
        }
        // Check upping gallery box
        upping = touchInGallery && touchOutsideGallery;
        // If spring is active, check touch point in middle area
        if (isSpringActive()) {
            // When raised, any gesture that began over the preview is taken, whatever its
            // direction.
            gridListScrolling = touchInMiddle;
        }
        // self scrolling
        if (verticalScrolling) {
            if (selfScrolling || gridListScrolling || upping) {
                return true;
            }

        }
        // Without a vertical lock, this intercepts only for the raised-panel, touch-in-middle
        // case.
        return gridListScrolling;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The child views are looked up lazily here, and again after releaseViews clears them.
        if (null == gridView) {
            gridView = (HeaderGridView) findViewById(R.id.gridView);
        }
        if (null == foldersListView) {
            foldersListView = (ListView) findViewById(R.id.folders_list_view);
        }
        if (null == this.galleryView) {
            this.galleryView = (GalleryMultiSelectGroupView) findViewById(R.id.gallery_view);
        }

        //Avoid null pointer.
        if (null != gridView && null != galleryView) {
            ViewGroup.LayoutParams vp = gridView.getLayoutParams();
            vp.height = contentHeight - DimensionUtils.dp2px(getContext(), 50.0f);
            gridView.setLayoutParams(vp);
        }

        if (contentHeight > 0) {
            // The bottom views are re-measured to exactly contentHeight after super, overriding
            // the heights that super's pass chose for them.
            int heightSpec = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY);
            bottomLayoutParent.measure(widthMeasureSpec, heightSpec);
            bottomLayout.measure(widthMeasureSpec, heightSpec);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        if (e1 != null && e2 != null) {
            // Classifies the gesture once it has moved beyond the touch slop from its down point.
            // asin(dy / distance) at 45° or less counts as horizontal. Example: dx 30, dy 40 gives
            // distance 50 and about 53°, so vertical.
            float mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            float distantX = Math.abs(e1.getRawX() - e2.getRawX());
            float distantY = Math.abs(e1.getRawY() - e2.getRawY());
            float distant = (float) Math.sqrt(distantX * distantX + distantY * distantY);
            float angle = (float) Math.toDegrees(Math.asin((distantY) / (distant)));

            if (Float.compare(distant, mTouchSlop) > 0 && !horizontalScrolling && !verticalScrolling) {
                if (Float.compare(angle, 45) <= 0) {
                    horizontalScrolling = true;
                } else {
                    verticalScrolling = true;
                }
            }
            // This is the detector's step since the previous event, not the total from the down
            // point.
            scrollDistanceY = distanceY;
        }
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        GalleryBaseGroupView galleryView = (GalleryMultiSelectGroupView) findViewById(R.id.gallery_view);
        // Starting a touch scroll in the grid hides the folder list.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL && null != galleryView) {
            galleryView.hideFolders();
        }
        syncSpringToTarget();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        syncSpringToTarget();
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent ev) {
        // A tap over the preview collapses the panel. targetOffset is reset before
        // adjustGridLayout because that method branches on it.
        middleLayout.getHitRect(hitRect);
        boolean inMiddle = hitRect.contains((int) ev.getX(), (int) ev.getY());
        if (inMiddle) {
            targetOffset = 0;
            adjustGridLayout();
            spring.setEndValue((double) 0);
            requestLayout();
        }
        return false;
    }

    @SuppressLint({"ClickableViewAccessibility", "ClickableViewAccessibility", "ClickableViewAccessibility", "ClickableViewAccessibility"})
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragEnabled) {
            return super.onTouchEvent(ev);
        }
        gestureDetector.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                if (verticalScrolling) {
                    // Adds the step directly to the current value, with no animation, so the panel
                    // follows the finger.
                    spring.setCurrentValue(spring.getCurrentValue() + scrollDistanceY);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (verticalScrolling) {
                    spring.setCurrentValue(spring.getCurrentValue() + scrollDistanceY);
                    // Velocity is negated because an upward fling has negative velocityY but must
                    // increase the offset.
                    spring.setVelocity(-velocityY);
                    float endValue = 0;
                    if (Float.compare(velocityY, 0) == 0) {
                        // Without a fling, the panel stays raised only past one eighth of the
                        // middle height. For example, a middle height of 800 needs more than 100.
                        if (Double.compare(spring.getCurrentValue(), middleLayout.getHeight() / 8.0f) > 0) {
                            targetOffset = calcDragOffset();
                            adjustGridLayout();
                            requestLayout();
                            endValue = targetOffset;
                        } else {
                            targetOffset = 0;
                            adjustGridLayout();
                            requestLayout();
                        }
                    } else if (Float.compare(velocityY, 0) < 0) {
                        targetOffset = calcDragOffset();
                        adjustGridLayout();
                        requestLayout();
                        endValue = targetOffset;
                    } else {
                        targetOffset = 0;
                        adjustGridLayout();
                        requestLayout();
                    }
                    spring.setEndValue(endValue);
                }
                break;

            default:
                // Pointer-up, pointer-down and other actions go to the default handling and are
                // not consumed here.
                return super.onTouchEvent(ev);
        }
        return true;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // A child's request, even a request with false, is passed up as true only outside the
        // gallery, and only while collapsed or for touches that began in the middle. Other
        // requests are dropped, so this view can still intercept drags in the gallery.
        if ((!touchInGallery && (!isSpringActive() || touchInMiddle))) {
            disallowIntercept = true;
            super.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    @Override
    public void onDragStateChanged(boolean dragging) {
        LogUtils.info("EditLayoutView", dragging ? "Drag" : "Drop");
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        // Each frame moves the views to the spring's value, truncated to int, and re-targets the
        // spring if the raised offset changed.
        if (spring == this.spring) {
            applyTranslation((int) spring.getCurrentValue());
            syncSpringToTarget();
        }
    }

    @Override
    public void onSpringAtRest(Spring spring) {
    }

    @Override
    public void onSpringActivate(Spring spring) {
        if (spring == this.spring) {
            applyTranslation((int) spring.getCurrentValue());
        }
    }

    @Override
    public void onSpringEndStateChange(Spring spring) {
        if (spring == this.spring) {
            applyTranslation((int) spring.getCurrentValue());
        }
    }

    /**
     * Only the height is used; requestLayout makes onMeasure apply it to the bottom views and the
     * grid.
     */
    public void setContentHeight(int height, int width) {
        contentHeight = height;
        requestLayout();
    }

    private void applyTranslation(int offset) {
        // Both areas move up by the same amount, so the bottom panel slides up with the preview
        // instead of overlapping it.
        middleLayout.setTranslationY(-offset);
        bottomLayoutParent.setTranslationY(-offset);
    }

    public boolean isProgressVisible() {
        return CollageUtils.isViewShown(progressbarLayout);
    }

    /**
     * Bit flags select the views to redraw: 1 item, 2 background, 4 doodle, 8 swap overlap. For
     * example, 5 redraws the item and doodle views.
     */
    public void invalidateViews(int itemFlag) {
        if (null != itemView && (itemFlag & 1) == 1) {
            itemView.invalidate();
        }

        if (null != backgroundView && (itemFlag & 2) == 2) {
            backgroundView.invalidate();
        }

        if (null != doodleView && (itemFlag & 4) == 4) {
            doodleView.invalidate();
        }

        if (null != swapOverlapView && (itemFlag & 8) == 8) {
            swapOverlapView.invalidate();
        }
    }

    public boolean isViewVisibleInHierarchy(View view) {
        if (view == null) {
            return false;
        }
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        ViewParent parent;
        // The walk stops at the first parent that is not a View; any ancestor that is not VISIBLE
        // makes the result false.
        while ((parent = view.getParent()) instanceof View) {
            view = ((View) parent);
            if (view.getVisibility() != VISIBLE) {
                return false;
            }
        }
        return true;
    }

    public void setPreviewSize(Rect rect) {
        // A null rect leaves the preview size from init unchanged.
        if (rect == null) {
            return;
        }
        ViewGroup.LayoutParams ip = previewLayout.getLayoutParams();
        ip.width = rect.width();
        ip.height = rect.height();
        previewLayout.setLayoutParams(ip);
    }
}
