/*
 * Static helpers for view and fragment transitions and for adding new files to the media library.
 * Slide helpers run ObjectAnimator translations sized from the host fragment's measured view.
 * Reveal helpers run circular reveals, which need API 21 and a window-attached view. When the
 * fragment, its view or the platform level is missing, each helper falls back to setting the final
 * visibility at once or removing the fragment without animation. Fragment helpers find their
 * fragment by using its class name as the tag, so fragments must have been added under that tag.
 */
package com.jalralin.baseutils.fileutils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewAnimationUtils;

public class AnimationUtils2 {
    public static void sendScanBroadcast(Context context, String fileName) {
        try {
            Uri uri = Uri.parse("file://" + fileName);
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //fragment 出现动画
    public static void slideUpIn(Fragment fragment, View view) {
        if (view == null) {
            return;
        }
        if (fragment == null || fragment.getView() == null) {
            view.setVisibility(View.VISIBLE);
            return;
        }

        // The slide starts one full fragment height below the resting place, so the view enters
        // from the fragment's bottom edge. A fragment that has not been measured yet gives 0, and
        // the view does not move.
        float measuredHeight = (float) fragment.getView().getMeasuredHeight();
        AnimatorSet animatorSet = new AnimatorSet();
        //设置动画
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "translationY", measuredHeight, 0.0f));
        animatorSet.addListener(new SlideInListener(view));
        animatorSet.setDuration(200L);
        animatorSet.start();
    }

    //以fragment中心为圆心，圆形展开显示view
    @TargetApi(21)
    public static void revealIn(Fragment fragment, View view) {
        // If the fragment or its view is missing, no reveal runs; the view is simply shown.
        if (view == null) return;
        if (fragment == null) {
            view.setVisibility(View.VISIBLE);
            return;
        }
        View fragmentView = fragment.getView();
        if (fragmentView == null) {
            view.setVisibility(View.VISIBLE);
            return;
        }

        //获取View的位置
        int centerX = (fragmentView.getLeft() + fragmentView.getRight()) / 2;
        // The reveal grows from the centre of the fragment view's bounds (left 0 and right 1080
        // give x 540) to a radius equal to its longer side. The view is made visible before start
        // so the reveal is drawn from its first frame.
        int centerY = (fragmentView.getTop() + fragmentView.getBottom()) / 2;
        //创建Animator
        Animator createCircularReveal = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, 0.0f, (float) Math.max(fragmentView.getWidth(), fragmentView.getHeight()));
        createCircularReveal.setDuration(300L);
        view.setVisibility(View.VISIBLE);
        createCircularReveal.start();
    }

    /**
     * Below API 21 nothing happens, and the view keeps whatever visibility it had.
     */
    public static void revealOnLayout(View view, int x, int y, long duration) {
        //如果小于L
        if (Build.VERSION.SDK_INT < 21) return;

        // The view is made visible first so a layout pass occurs and fires the global layout
        // listener added next.
        view.setVisibility(View.VISIBLE);
        //注册OnGlobalLayoutListener
        view.getViewTreeObserver().addOnGlobalLayoutListener(new CircularRevealLayoutListener(view, x, y, duration));
    }

    @TargetApi(21)
    public static void revealOut(Fragment fragment, View view) {
        if (view == null)
            return;

        // Same fallbacks as revealIn, except the view ends INVISIBLE instead of visible.
        if (fragment == null) {
            view.setVisibility(View.INVISIBLE);
            return;
        }

        View fragmentView = fragment.getView();
        if (fragmentView == null) {
            view.setVisibility(View.INVISIBLE);
            return;
        }

        int centerX = (fragmentView.getLeft() + fragmentView.getRight()) / 2;
        int centerY = (fragmentView.getTop() + fragmentView.getBottom()) / 2;
        // Shrinks from the fragment view's width to zero around its centre, then the end listener
        // hides the view. INVISIBLE keeps the view's space in the layout.
        Animator createCircularReveal = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, (float) fragmentView.getWidth(), 0.0f);
        createCircularReveal.setDuration(300L);
        createCircularReveal.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                view.setVisibility(View.INVISIBLE);
            }
        });
        createCircularReveal.start();
    }

    public static void revealShow(View view, int centerX, int centerY, int radius) {
        if (Build.VERSION.SDK_INT < 21) return;

        // A circular reveal cannot start on a view detached from its window, so such calls only
        // log a warning.
        if (view == null || !view.isAttachedToWindow()) {
            LogUtils.warn("AnimationUtils", "failed, view is not AttachedToWindow");
            return;
        }

        Animator createCircularReveal = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, 0.0f, (float) radius);
        createCircularReveal.setDuration(200L);
        view.setVisibility(View.VISIBLE);
        createCircularReveal.start();
    }

    //移除Fragment
    public static void removeFragment(AppCompatActivity appCompatActivity, Class cls) {
        // The fragment is removed in its own transaction while the top back stack entry is also
        // popped. The finally block commits the removal even if popBackStack throws
        // IllegalStateException, which happens after state has been saved.
        FragmentManager fragmentManager = appCompatActivity.getSupportFragmentManager();
        Fragment findFragmentByTag = fragmentManager.findFragmentByTag(cls.getName());
        // Nothing happens when no fragment carries this class name as its tag.
        if (findFragmentByTag == null) {
            return;
        }
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        beginTransaction.remove(findFragmentByTag);
        try {
            fragmentManager.popBackStack();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            beginTransaction.commitAllowingStateLoss();
        }
    }

    @TargetApi(21)
    public static void revealRemoveFragment(AppCompatActivity appCompatActivity, Fragment fragment, int centerX, int centerY) {
        // A null fragment is ignored, and nothing is removed.
        if (fragment == null) {
            return;
        }

        // Without circular reveal, the fragment is removed at once.
        if (Build.VERSION.SDK_INT < 21) {
            removeFragment(appCompatActivity, fragment.getClass());
            return;
        }

        View view = fragment.getView();
        // A null or detached view cannot animate, so the fragment is removed without animation
        // after the warning.
        if (view == null || !view.isAttachedToWindow()) {
            LogUtils.warn("AnimationUtils", "failed, view is null or not AttachedToWindow");
            removeFragment(appCompatActivity, fragment.getClass());
            return;
        }

        // Collapses from the view's longer side to zero around the given point. The view is hidden
        // and the fragment removed only when the animation ends, so removal waits about 200 ms.
        Animator createCircularReveal = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, (float) Math.max(view.getWidth(), view.getHeight()), 0.0f);
        createCircularReveal.setDuration(200L);
        createCircularReveal.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                view.setVisibility(View.INVISIBLE);
                removeFragment(appCompatActivity, fragment.getClass());
            }
        });
        createCircularReveal.start();
    }

    public static void popFragment(AppCompatActivity appCompatActivity, Class fragmentCls) {
        if (appCompatActivity == null || fragmentCls == null) {
            return;
        }
        FragmentManager supportFragmentManager = appCompatActivity.getSupportFragmentManager();
        Fragment findFragmentByTag = supportFragmentManager.findFragmentByTag(fragmentCls.getName());
        if (findFragmentByTag == null) {
            return;
        }
        // The found fragment only serves as a presence check, because popBackStack pops whichever
        // entry is on top. A pop after state has been saved throws, and the exception is caught
        // and printed.
        try {
            supportFragmentManager.popBackStack();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public static void slideSwapBack(Fragment fragment, final View hideView, final View showView) {
        if (hideView == null || showView == null) {
            return;
        }
        if (fragment == null || fragment.getView() == null) {
            showView.setVisibility(View.VISIBLE);
            hideView.setVisibility(View.GONE);
            return;
        }

        // Moves by one full fragment width: showView enters from the left (-w to 0) while hideView
        // leaves to the right (0 to w).
        float w = (float) fragment.getView().getMeasuredWidth();
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(showView, "translationX", -w, 0.0f), ObjectAnimator.ofFloat(hideView, "translationX", 0.0f, w));
        // showView becomes visible when the set starts. hideView is set GONE on both end and
        // cancel, so it is hidden however the animation stops.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
                hideView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                hideView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
                showView.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    public static void scanMediaFile(Context context, String filePath) {
        // The scanner connection is tried first. If that call itself throws, the scan broadcast is
        // used instead.
        try {
            //刷新媒体文件
            MediaScannerConnection.scanFile(context, new String[]{filePath}, null, new MediaScanListener(context, filePath));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.warn("MediaLibraryUtils", "scannerFile occur exception: use send broadcast scan file");
            sendScanBroadcast(context, filePath);
        }
    }

    @TargetApi(21)
    public static void revealRemoveFragmentTimed(final AppCompatActivity appCompatActivity, Class cls, int centerX, int centerY, long duration) {
        if (cls == null || appCompatActivity == null) return;

        if (Build.VERSION.SDK_INT < 21) {
            popFragment(appCompatActivity, cls);
            return;
        }

        // Looks up the fragment by its class name tag. When the fragment is absent or its view
        // cannot animate, this falls back to popping the back stack instead of removing the
        // fragment.
        Fragment findFragmentByTag = appCompatActivity.getSupportFragmentManager().findFragmentByTag(cls.getName());
        if (findFragmentByTag == null) {
            findFragmentByTag = null;
        }
        if (findFragmentByTag == null) {
            popFragment(appCompatActivity, cls);
            return;
        }
        final View view = findFragmentByTag.getView();
        if (view == null || !view.isAttachedToWindow()) {
            LogUtils.warn("AnimationUtils", "failed, view is null or not AttachedToWindow");
            popFragment(appCompatActivity, findFragmentByTag.getClass());
            return;
        }
        // Same collapse as revealRemoveFragment, but with a caller-chosen duration. End handling
        // is attached through ActivityRevealListener, which receives the view, the activity and
        // the class.
        Animator createCircularReveal = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, (float) Math.max(view.getWidth(), view.getHeight()), 0.0f);
        createCircularReveal.setDuration(duration);
        createCircularReveal.addListener(new ActivityRevealListener(view, appCompatActivity, cls));
        createCircularReveal.start();
    }

    public static void slideDownOut(Fragment fragment, final View view) {
        if (view == null) {
            return;
        }
        if (fragment == null || fragment.getView() == null) {
            view.setVisibility(View.GONE);
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        // Slides down from the resting place by the fragment's measured height, then sets the view
        // GONE on end or cancel, which frees its layout space.
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "translationY", 0.0f, (float) fragment.getView().getMeasuredHeight()));
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    public static void slideSwapForward(Fragment fragment, final View view, final View nextView) {
        if (view == null || nextView == null) {
            return;
        }
        if (fragment == null || fragment.getView() == null) {
            nextView.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
            return;
        }
        // Mirror of slideSwapBack: nextView enters from the right (w to 0) while view leaves to
        // the left (0 to -w), over 200 ms.
        float w = (float) fragment.getView().getMeasuredWidth();
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(nextView, "translationX", w, 0.0f), ObjectAnimator.ofFloat(view, "translationX", 0.0f, -w));
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
                nextView.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.setDuration(200);
        animatorSet.start();
    }
}
