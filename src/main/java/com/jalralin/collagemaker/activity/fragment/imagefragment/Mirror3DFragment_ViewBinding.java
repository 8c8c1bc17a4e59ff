/*
 * Connects a Mirror3DFragment to the views of its inflated layout, and later disconnects it. The
 * constructor looks up twenty-three buttons, casts each to ImageBorderView, stores it on the
 * fragment and attaches a debouncing click listener. It then binds twenty-three text labels and
 * the horizontal scroll view. The binding keeps its own copies of the clicked buttons, because
 * unbind nulls the fragment's fields first and still has to remove the listeners afterwards.
 * Construct it once, after the layout is inflated, and call unbind exactly once when those views
 * go away.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.ImageBorderView;

import photocollage.photoeditor.photocollageeditor.R;

public class Mirror3DFragment_ViewBinding implements Unbinder {
    /**
     * The bound fragment; it is non-null from construction until unbind, and its null value is
     * what marks the binding as cleared.
     */
    private Mirror3DFragment target;

    /**
     * The buttons that received click listeners, held here so unbind can detach every listener
     * after the fragment's own fields are nulled; labels and the scroll view need no copy because
     * nothing is attached to them.
     */
    private View clickViewM1;
    private View clickViewM2;
    private View clickViewM3;
    private View clickViewM4;
    private View clickViewM5;
    private View clickViewM6;
    private View clickViewM7;
    private View clickViewM8;
    private View clickViewM9;
    private View clickViewM10;
    private View clickViewM11;
    private View clickViewM12;
    private View clickViewM13;
    private View clickViewM14;
    private View clickViewM15;
    private View clickViewM16;
    private View clickViewM17;
    private View clickViewM18;
    private View clickViewM19;
    private View clickViewM20;
    private View clickViewM21;
    private View clickViewM22;
    private View clickViewM23;

    /**
     * Runs the lookups in order against source, which must be the inflated root containing every
     * listed id. The first id that is not found, or is found with the wrong class, throws
     * IllegalStateException with the quoted description in its message. The constructor stops
     * there, and the fragment fields already assigned stay set.
     */
    public Mirror3DFragment_ViewBinding(Mirror3DFragment target, View source) {
        this.target = target;

        // One lookup per button serves three uses: the typed cast, the stored copy for unbind, and
        // the listener.
        View view;
        // The description names both the field and the click method, so a missing id reports
        // everything that depended on it.
        view = Utils.findRequiredView(source, R.id.iv_3d_m1, "field 'mBtn3D_M1' and method 'onClickView'");
        // castView only checks the type and uses the id and text for its error message, so
        // target.mBtn3D_M1 and clickViewM1 refer to the same view object.
        target.mBtn3D_M1 = Utils.castView(view, R.id.iv_3d_m1, "field 'mBtn3D_M1'", ImageBorderView.class);
        clickViewM1 = view;
        // Each button gets a fresh listener of its own class, built with the binding and the
        // fragment; the M6 and M7 classes hand the clicked view to target.onClickView, which tells
        // buttons apart by that view.
        view.setOnClickListener(new Mirror3DModeM1ClickListener(this, target));
        // The same four steps repeat for M2 through M23. Adding a button needs its lookup here, a
        // clickView field, a listener and both clears in unbind; otherwise its listener stays
        // attached after unbind.
        view = Utils.findRequiredView(source, R.id.iv_3d_m2, "field 'mBtn3D_M2' and method 'onClickView'");
        target.mBtn3D_M2 = Utils.castView(view, R.id.iv_3d_m2, "field 'mBtn3D_M2'", ImageBorderView.class);
        clickViewM2 = view;
        view.setOnClickListener(new Mirror3DModeM2ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_3d_m3, "field 'mBtn3D_M3' and method 'onClickView'");
        target.mBtn3D_M3 = Utils.castView(view, R.id.iv_3d_m3, "field 'mBtn3D_M3'", ImageBorderView.class);
        clickViewM3 = view;
        view.setOnClickListener(new Mirror3DModeM3ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_3d_m4, "field 'mBtn3D_M4' and method 'onClickView'");
        target.mBtn3D_M4 = Utils.castView(view, R.id.iv_3d_m4, "field 'mBtn3D_M4'", ImageBorderView.class);
        clickViewM4 = view;
        view.setOnClickListener(new Mirror3DModeM4ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_3d_m5, "field 'mBtn3D_M5' and method 'onClickView'");
        target.mBtn3D_M5 = Utils.castView(view, R.id.iv_3d_m5, "field 'mBtn3D_M5'", ImageBorderView.class);
        clickViewM5 = view;
        view.setOnClickListener(new Mirror3DModeM5ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_3d_m6, "field 'mBtn3D_M6' and method 'onClickView'");
        target.mBtn3D_M6 = Utils.castView(view, R.id.iv_3d_m6, "field 'mBtn3D_M6'", ImageBorderView.class);
        clickViewM6 = view;
        view.setOnClickListener(new Mirror3DModeM6ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_3d_m7, "field 'mBtn3D_M7' and method 'onClickView'");
        target.mBtn3D_M7 = Utils.castView(view, R.id.iv_3d_m7, "field 'mBtn3D_M7'", ImageBorderView.class);
        clickViewM7 = view;
        view.setOnClickListener(new Mirror3DModeM7ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_3d_m8, "field 'mBtn3D_M8' and method 'onClickView'");
        target.mBtn3D_M8 = Utils.castView(view, R.id.iv_3d_m8, "field 'mBtn3D_M8'", ImageBorderView.class);
        clickViewM8 = view;
        view.setOnClickListener(new Mirror3DModeM8ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_3d_m9, "field 'mBtn3D_M9' and method 'onClickView'");
        target.mBtn3D_M9 = Utils.castView(view, R.id.iv_3d_m9, "field 'mBtn3D_M9'", ImageBorderView.class);
        clickViewM9 = view;
        view.setOnClickListener(new Mirror3DModeM9ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_3d_m10, "field 'mBtn3D_M10' and method 'onClickView'");
        target.mBtn3D_M10 = Utils.castView(view, R.id.iv_3d_m10, "field 'mBtn3D_M10'", ImageBorderView.class);
        clickViewM10 = view;
        view.setOnClickListener(new Mirror3DModeM10ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_3d_m11, "field 'mBtn3D_M11' and method 'onClickView'");
        target.mBtn3D_M11 = Utils.castView(view, R.id.iv_3d_m11, "field 'mBtn3D_M11'", ImageBorderView.class);
        clickViewM11 = view;
        view.setOnClickListener(new Mirror3DModeM11ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_3d_m12, "field 'mBtn3D_M12' and method 'onClickView'");
        target.mBtn3D_M12 = Utils.castView(view, R.id.iv_3d_m12, "field 'mBtn3D_M12'", ImageBorderView.class);
        clickViewM12 = view;
        view.setOnClickListener(new Mirror3DModeM12ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_3d_m13, "field 'mBtn3D_M13' and method 'onClickView'");
        target.mBtn3D_M13 = Utils.castView(view, R.id.iv_3d_m13, "field 'mBtn3D_M13'", ImageBorderView.class);
        clickViewM13 = view;
        view.setOnClickListener(new Mirror3DModeM13ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_3d_m14, "field 'mBtn3D_M14' and method 'onClickView'");
        target.mBtn3D_M14 = Utils.castView(view, R.id.iv_3d_m14, "field 'mBtn3D_M14'", ImageBorderView.class);
        clickViewM14 = view;
        view.setOnClickListener(new Mirror3DModeM14ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_3d_m15, "field 'mBtn3D_M15' and method 'onClickView'");
        target.mBtn3D_M15 = Utils.castView(view, R.id.iv_3d_m15, "field 'mBtn3D_M15'", ImageBorderView.class);
        clickViewM15 = view;
        view.setOnClickListener(new Mirror3DModeM15ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_3d_m16, "field 'mBtn3D_M16' and method 'onClickView'");
        target.mBtn3D_M16 = Utils.castView(view, R.id.iv_3d_m16, "field 'mBtn3D_M16'", ImageBorderView.class);
        clickViewM16 = view;
        view.setOnClickListener(new Mirror3DModeM16ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_3d_m17, "field 'mBtn3D_M17' and method 'onClickView'");
        target.mBtn3D_M17 = Utils.castView(view, R.id.iv_3d_m17, "field 'mBtn3D_M17'", ImageBorderView.class);
        clickViewM17 = view;
        view.setOnClickListener(new Mirror3DModeM17ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_3d_m18, "field 'mBtn3D_M18' and method 'onClickView'");
        target.mBtn3D_M18 = Utils.castView(view, R.id.iv_3d_m18, "field 'mBtn3D_M18'", ImageBorderView.class);
        clickViewM18 = view;
        view.setOnClickListener(new Mirror3DModeM18ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_3d_m19, "field 'mBtn3D_M19' and method 'onClickView'");
        target.mBtn3D_M19 = Utils.castView(view, R.id.iv_3d_m19, "field 'mBtn3D_M19'", ImageBorderView.class);
        clickViewM19 = view;
        view.setOnClickListener(new Mirror3DModeM19ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_3d_m20, "field 'mBtn3D_M20' and method 'onClickView'");
        target.mBtn3D_M20 = Utils.castView(view, R.id.iv_3d_m20, "field 'mBtn3D_M20'", ImageBorderView.class);
        clickViewM20 = view;
        view.setOnClickListener(new Mirror3DModeM20ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_3d_m21, "field 'mBtn3D_M21' and method 'onClickView'");
        target.mBtn3D_M21 = Utils.castView(view, R.id.iv_3d_m21, "field 'mBtn3D_M21'", ImageBorderView.class);
        clickViewM21 = view;
        view.setOnClickListener(new Mirror3DModeM21ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_3d_m22, "field 'mBtn3D_M22' and method 'onClickView'");
        target.mBtn3D_M22 = Utils.castView(view, R.id.iv_3d_m22, "field 'mBtn3D_M22'", ImageBorderView.class);
        clickViewM22 = view;
        view.setOnClickListener(new Mirror3DModeM22ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_3d_m23, "field 'mBtn3D_M23' and method 'onClickView'");
        target.mBtn3D_M23 = Utils.castView(view, R.id.iv_3d_m23, "field 'mBtn3D_M23'", ImageBorderView.class);
        clickViewM23 = view;
        view.setOnClickListener(new Mirror3DModeM23ClickListener(this, target));
        // Labels only need a typed reference, so lookup and cast happen in one call, and no
        // listener or extra field is kept for them.
        target.mTv3D_M1 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m1, "field 'mTv3D_M1'", TextView.class);
        target.mTv3D_M2 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m2, "field 'mTv3D_M2'", TextView.class);
        target.mTv3D_M3 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m3, "field 'mTv3D_M3'", TextView.class);
        target.mTv3D_M4 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m4, "field 'mTv3D_M4'", TextView.class);
        target.mTv3D_M5 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m5, "field 'mTv3D_M5'", TextView.class);
        target.mTv3D_M6 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m6, "field 'mTv3D_M6'", TextView.class);
        target.mTv3D_M7 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m7, "field 'mTv3D_M7'", TextView.class);
        target.mTv3D_M8 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m8, "field 'mTv3D_M8'", TextView.class);
        target.mTv3D_M9 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m9, "field 'mTv3D_M9'", TextView.class);
        target.mTv3D_M10 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m10, "field 'mTv3D_M10'", TextView.class);
        target.mTv3D_M11 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m11, "field 'mTv3D_M11'", TextView.class);
        target.mTv3D_M12 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m12, "field 'mTv3D_M12'", TextView.class);
        target.mTv3D_M13 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m13, "field 'mTv3D_M13'", TextView.class);
        target.mTv3D_M14 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m14, "field 'mTv3D_M14'", TextView.class);
        target.mTv3D_M15 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m15, "field 'mTv3D_M15'", TextView.class);
        target.mTv3D_M16 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m16, "field 'mTv3D_M16'", TextView.class);
        target.mTv3D_M17 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m17, "field 'mTv3D_M17'", TextView.class);
        target.mTv3D_M18 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m18, "field 'mTv3D_M18'", TextView.class);
        target.mTv3D_M19 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m19, "field 'mTv3D_M19'", TextView.class);
        target.mTv3D_M20 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m20, "field 'mTv3D_M20'", TextView.class);
        target.mTv3D_M21 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m21, "field 'mTv3D_M21'", TextView.class);
        target.mTv3D_M22 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m22, "field 'mTv3D_M22'", TextView.class);
        target.mTv3D_M23 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m23, "field 'mTv3D_M23'", TextView.class);
        // The new-mark view is still required to exist, but is not kept on the fragment.
        Utils.findRequiredViewAsType(source, R.id.new_mark, "field 'mNewIcon'", AppCompatImageView.class);
        // ScrollToCurrentTask scrolls this view to (position − 2.5) × 80dp horizontally. For
        // example, selectedPos 5 in a left-to-right layout gives 2.5 × 80dp = 200dp. In
        // right-to-left layouts the position becomes 22 − selectedPos, so 5 turns into 17 and
        // gives 14.5 × 80dp = 1160dp.
        target.mScrollList = Utils.findRequiredViewAsType(source, R.id.horizontal_scroll_view, "field 'mScrollList'", HorizontalScrollView.class);
    }

    /**
     * Nulls every fragment view field, then removes and drops every click listener; a binding
     * allows one call.
     */
    @Override
    public void unbind() {
        Mirror3DFragment target = this.target;
        // A second call finds target already null and throws, so callers must not unbind twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the field work, so the binding no longer points at the fragment from here
        // on.
        this.target = null;

        // Nulling lets the detached views be garbage-collected while the fragment lives on;
        // fragment code that reads these buttons after unbind sees null.
        target.mBtn3D_M1 = null;
        target.mBtn3D_M2 = null;
        target.mBtn3D_M3 = null;
        target.mBtn3D_M4 = null;
        target.mBtn3D_M5 = null;
        target.mBtn3D_M6 = null;
        target.mBtn3D_M7 = null;
        target.mBtn3D_M8 = null;
        target.mBtn3D_M9 = null;
        target.mBtn3D_M10 = null;
        target.mBtn3D_M11 = null;
        target.mBtn3D_M12 = null;
        target.mBtn3D_M13 = null;
        target.mBtn3D_M14 = null;
        target.mBtn3D_M15 = null;
        target.mBtn3D_M16 = null;
        target.mBtn3D_M17 = null;
        target.mBtn3D_M18 = null;
        target.mBtn3D_M19 = null;
        target.mBtn3D_M20 = null;
        target.mBtn3D_M21 = null;
        target.mBtn3D_M22 = null;
        target.mBtn3D_M23 = null;
        // The labels are cleared the same way; they carry no listener, so nothing else is needed
        // for them.
        target.mTv3D_M1 = null;
        target.mTv3D_M2 = null;
        target.mTv3D_M3 = null;
        target.mTv3D_M4 = null;
        target.mTv3D_M5 = null;
        target.mTv3D_M6 = null;
        target.mTv3D_M7 = null;
        target.mTv3D_M8 = null;
        target.mTv3D_M9 = null;
        target.mTv3D_M10 = null;
        target.mTv3D_M11 = null;
        target.mTv3D_M12 = null;
        target.mTv3D_M13 = null;
        target.mTv3D_M14 = null;
        target.mTv3D_M15 = null;
        target.mTv3D_M16 = null;
        target.mTv3D_M17 = null;
        target.mTv3D_M18 = null;
        target.mTv3D_M19 = null;
        target.mTv3D_M20 = null;
        target.mTv3D_M21 = null;
        target.mTv3D_M22 = null;
        target.mTv3D_M23 = null;
        // A ScrollToCurrentTask that runs after this point dereferences a null mScrollList and
        // throws NullPointerException, so such tasks must run between construction and unbind.
        target.mScrollList = null;

        // Removing the listener breaks the chain from the view through its listener back to the
        // fragment. The clickView copy is needed because target.mBtn3D_M1 is already null here.
        // These calls expect a completed constructor, since an unset clickView throws at this
        // line.
        clickViewM1.setOnClickListener(null);
        clickViewM1 = null;
        // The same detach-then-drop pair follows for each remaining button, in M order.
        clickViewM2.setOnClickListener(null);
        clickViewM2 = null;
        clickViewM3.setOnClickListener(null);
        clickViewM3 = null;
        clickViewM4.setOnClickListener(null);
        clickViewM4 = null;
        clickViewM5.setOnClickListener(null);
        clickViewM5 = null;
        clickViewM6.setOnClickListener(null);
        clickViewM6 = null;
        clickViewM7.setOnClickListener(null);
        clickViewM7 = null;
        clickViewM8.setOnClickListener(null);
        clickViewM8 = null;
        clickViewM9.setOnClickListener(null);
        clickViewM9 = null;
        clickViewM10.setOnClickListener(null);
        clickViewM10 = null;
        clickViewM11.setOnClickListener(null);
        clickViewM11 = null;
        clickViewM12.setOnClickListener(null);
        clickViewM12 = null;
        clickViewM13.setOnClickListener(null);
        clickViewM13 = null;
        clickViewM14.setOnClickListener(null);
        clickViewM14 = null;
        clickViewM15.setOnClickListener(null);
        clickViewM15 = null;
        clickViewM16.setOnClickListener(null);
        clickViewM16 = null;
        clickViewM17.setOnClickListener(null);
        clickViewM17 = null;
        clickViewM18.setOnClickListener(null);
        clickViewM18 = null;
        clickViewM19.setOnClickListener(null);
        clickViewM19 = null;
        clickViewM20.setOnClickListener(null);
        clickViewM20 = null;
        clickViewM21.setOnClickListener(null);
        clickViewM21 = null;
        clickViewM22.setOnClickListener(null);
        clickViewM22 = null;
        clickViewM23.setOnClickListener(null);
        clickViewM23 = null;
    }
}
