/*
 * Runs the free-form collage editor. It fills the shared FreeItemManager singleton with image
 * paths from the saved state or the launching intent, and builds a FreeItemLoader that loads
 * bitmaps into a FreeItemView placed on the canvas layout. It forwards that view's touch callbacks
 * to the FreeEditPresenter and keeps any open editing panel in step. The isBusy flag goes up when
 * loading or saving starts and comes down in hideLoading; while it is set, it blocks the back key,
 * the toolbar buttons, mode events and the options menu. Setup runs onCreate, then initData, then
 * recreateManager, then finishLoading; onEditorReady later attaches the loader to the canvas and
 * hides the loading overlay.
 */
package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.a.b_2;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.app.basic.helpers.AbTestPrefs;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import com.jalralin.baseutils.fileutils.EventBusManager;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.AnalyticsTracker;
import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.ThrottleGate;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.baseutils.fileutils.TypefaceCache;
import com.jalralin.collagemaker.advertisement.card.CardAdManager;
import com.jalralin.collagemaker.ads.interstitial.InterstitialAdManager;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.appdata.ToolbarAction;
import com.jalralin.collagemaker.activity.gallery.data.ImageSaver;
import com.jalralin.collagemaker.activity.gallery.data.MediaBrowseThread;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeBackgroundFragment;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeBgListFragment;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeBgRatioBorderFragment;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeBorderFragment;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeFilterFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageTextFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.StickerFragment;
import com.jalralin.collagemaker.activity.widget.FreeBottomMenu;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.modes.BackgroundRefreshMode;
import com.jalralin.collagemaker.modes.EditTextMode;
import com.jalralin.collagemaker.mvp.freeedit.FreeEditPresenter;
import com.jalralin.collagemaker.view.FreeEditView;
import com.jalralin.collagemaker.photoproc.freeitem.FreeHandler;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItem;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemLoader;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemState;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.store.StoreBgDetailFragment;
import com.jalralin.collagemaker.store.StoreFilterDetailFragment;
import com.jalralin.collagemaker.store.StoreFilterFragment;

import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageFreeActivity
    extends BaseMvpActivity<FreeEditView, FreeEditPresenter>
    implements FreeEditView, View.OnClickListener, FreeItemView.ItemActionListener {

  /**
   * Intent extra telling whether the editor was opened from the result page; getFilePaths reads it
   * into fromResult.
   */
  private static final String EXTRA_KEY_FROM_RESULT_PAGE = "EXTRA_KEY_FROM_RESULT_PAGE";
  private static final String TAG = "ImageFreeActivity";
  /**
   * Request code for the image selector started by mode 10. onActivityResult picks up the added
   * paths by checking the result code, not this request code.
   */
  private static final int REQUEST_PICK_IMAGE = 0x1000;
  /**
   * Saved-state keys written in onSaveInstanceState and read back in getFilePaths,
   * onRestoreInstanceState and onCreate.
   */
  private static final String KEY_FILEPATHS = "KEY_FILEPATHS";
  private static final String KEY_FROMRESULT = "KEY_FROMRESULT";
  private static final String KEY_FROMCROP = "KEY_FROMCROP";
  private RelativeLayout canvasLayout;
  FreeBottomMenu mBottomMenu;
  TextView mBtnSave;
  ImageView mBtnBack;
  EditText mEditText;
  ViewGroup mFreeMenu;
  ViewGroup mFreeMenuLayout;
  View mFilterLayout;
  View mFlipHLayout;
  View mFlipVLayout;
  View mMenuMask;
  View mCropLayout;
  private LinearLayout loadingLayout;
  private TextView loadingText;
  private FreeItemView itemView;
  /**
   * The handler holds the activity only through a WeakReference, so the handler passed to each new
   * loader does not by itself keep the activity reachable.
   */
  private FreeHandler itemListener = new FreeHandler(new WeakReference<>(this));
  /**
   * Rebuilt by every successful recreateManager call and null before the first one, which is why
   * most methods check it before use.
   */
  private FreeItemLoader itemManager;
  /**
   * Item states taken from FreeItemManager in initData and replaced through setItems;
   * recreateManager refuses to build a loader while this is null.
   */
  private ArrayList<FreeItemState> items;
  private int itemCount;
  /**
   * One-shot sticker name from the intent. onEditorReady consumes it and then clears it, so the
   * sticker panel opens automatically only once.
   */
  private String autoShowName;
  private boolean fromResult;
  private boolean fromCrop;
  /**
   * Raised by showLoading, recreateManager, setImagePaths, restoreItems and saving. It is lowered
   * only in hideLoading and in the early-return paths of recreateManager and setImagePaths.
   */
  private boolean isBusy = false;
  /**
   * Set when initData cannot build a loader; onResume then shows a toast and disables saving and
   * the bottom menu instead of resuming the loader.
   */
  private boolean loadFailed = false;
  boolean pendingMenu = false;

  /**
   * Closes every panel and disables the bottom menu before the storage check. If space is short,
   * the menu is re-enabled and an error dialog is shown instead of saving.
   */
  public void saveAndShowResult() {
    b_2.popAllFragments((AppCompatActivity) this);
    mBottomMenu.setClickable(false);
    // Saving needs at least 15 MB of free storage
    if (!b_2.hasFreeSpaceMb(Preferences.getSavePath(this), 15L)) {
      mBottomMenu.setClickable(true);
      b_2
          .showErrorDialog(this, getString(R.string.sd_card_space_not_enough_hint), 3);
      return;
    }

    // Stays raised from here on, so further clicks and back presses are ignored while the result
    // page is being started.
    isBusy = true;
    // The output width depends on screen width: a 1080 px wide screen saves at 1920, a 720 px
    // screen saves at 720.
    boolean isHighScreen =
        getResources().getDisplayMetrics().widthPixels >= 1080;
    int saveWidth = isHighScreen ? 1920 : 720;

    // The items are cleared and the canvas released before the result page starts, so the loader's
    // bitmaps are not kept alive while the next screen loads.
    ItemUtils.clearItemsAndHolder();
    clearCanvas();

    // The result page is started only when a loader exists; otherwise the method ends with isBusy
    // still raised.
    if (itemManager != null) {
      showResultPage(itemView.getLayoutParams(), saveWidth);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_free_layout;
  }

  @Override
  protected String getLogTag() {
    return TAG;
  }

  @Override
  public View getHostView() {
    return null;
  }

  /**
   * After the presenter handles the tap, an open background panel refreshes its grid entry for the
   * previously selected item.
   */
  @Override
  public void onItemClick(View itemView, final GraphicItem newItem,
      final GraphicItem oldItem) {
    LogUtils.log(TAG, "onSingleTapItemAction");
    presenter.onItemClick(itemView, newItem, oldItem);
    if (b_2.isFragmentShown(this, FreeBackgroundFragment.class)) {
      FreeBackgroundFragment fbf = (FreeBackgroundFragment) b_2
          .findFragment(this, FreeBackgroundFragment.class);
      fbf.updateGridItem(oldItem);
    }
  }

  @Override
  public void onItemUnselected(View itemView, GraphicItem item) {
    // Deselecting a text item pops the text panel through showEmpty; deselecting an image leaves
    // the panels alone.
    if (item instanceof TextItem) {
      showEmpty();
    }
  }

  @Override
  public void onItemsSwapping(GraphicItem newItem, GraphicItem oldItem) {
  }

  @Override
  public void onItemsSwapped(GraphicItem newItem, GraphicItem oldItem) {
  }

  @Override
  public void onTextItemTap(TextItem item) {
    // Keeps the text panel's alignment controls in step with the tapped text item, but only when
    // that panel is showing.
    if (b_2.isFragmentShown(this, ImageTextFragment.class)) {
      ImageTextFragment itf = (ImageTextFragment) b_2
          .findFragment(this, ImageTextFragment.class);
      if (itf != null) {
        itf.updateAlignment(item);
      }
    }
  }

  @Override
  public void onItemPressed(View itemView, final GraphicItem newItem,
      GraphicItem oldItem) {
    LogUtils.log(TAG, "onTouchDownItemAction");
    presenter.onItemPressed(itemView, newItem, oldItem);

    // When selection moves from one text item to a different one, the text panel reloads its
    // panels with the item being left. Pressing the same item again does nothing here.
    if (newItem instanceof TextItem && oldItem instanceof TextItem) {
      ImageTextFragment itf = (ImageTextFragment) b_2
          .findFragment(this, ImageTextFragment.class);
      if (itf != null && newItem != oldItem) {
        itf.updatePanels((TextItem) oldItem);
      }
    }

    // Any press that leaves an image item selected tells an open filter panel that the current
    // image may have changed.
    if (oldItem instanceof FreeItem && b_2
        .isFragmentShown(this, FreeFilterFragment.class)) {
      FreeFilterFragment filterFragment = (FreeFilterFragment) b_2
          .findFragment(this, FreeFilterFragment.class);
      if (filterFragment != null) {
        filterFragment.onFreeItemChanged();
      }
    }
  }

  @Override
  public void onItemTapConfirmed(View itemView, final GraphicItem newItem) {
    presenter.onItemTapConfirmed(itemView, newItem);
    if (newItem instanceof FreeItem && b_2
        .isFragmentShown(this, FreeFilterFragment.class)) {
      FreeFilterFragment filterFragment = (FreeFilterFragment) b_2
          .findFragment(this, FreeFilterFragment.class);
      if (filterFragment != null) {
        filterFragment.onFreeItemChanged();
      }
    }
  }

  @Override
  public void onDoubleTapItem(View itemView, GraphicItem newItem,
      GraphicItem oldItem) {
    LogUtils.log(TAG, "onDoubleTapItemAction");
    presenter.onItemDoubleTap(itemView, newItem, oldItem);
  }

  @Override
  public void onItemLongPress(View itemView, final GraphicItem newItem) {
  }

  /**
   * After a delete there is one image fewer, so the add button is re-enabled. If images remain, an
   * open filter panel refreshes its filter. If none remain, the filter button is disabled, the
   * filter panel is removed and the border panel's tint buttons are turned off.
   */
  @Override
  public void onDeleteClick(View itemView, final GraphicItem item) {
    LogUtils.log(TAG, "onClickDeleteItemAction");
    presenter.onDeleteClick(itemView, item);
    if (item instanceof FreeItem) {
      setBottomMenuEnabled(true);
      if (ItemUtils.getFreeItems().size() > 0) {
        if (b_2.isFragmentShown(this, FreeFilterFragment.class)) {
          FreeFilterFragment filterFragment = (FreeFilterFragment) b_2
              .findFragment(this, FreeFilterFragment.class);
          if (filterFragment != null) {
            filterFragment.refreshCurrentFilter();
          }
        }
      } else {
        setBottomMenuVisible(false);
        b_2.removeFragment(this, FreeFilterFragment.class);

        if (b_2.isFragmentShown(this, FreeBgRatioBorderFragment.class)) {
          FreeBgRatioBorderFragment fbrrf =
              (FreeBgRatioBorderFragment) b_2
                  .findFragment(this, FreeBgRatioBorderFragment.class);
          if (fbrrf != null) {
            FreeBorderFragment fbf = (FreeBorderFragment) fbrrf
                .getChildFragmentManager()
                .findFragmentByTag(FreeBorderFragment.class.getName());
            if (fbf != null) {
              fbf.updateTintButtons(false);
            }
          }
        }
      }

      // The background and filter panels are told about the deleted image whatever the remaining
      // count, so neither keeps a link to it.
      FreeBackgroundFragment freeBgFragment = (FreeBackgroundFragment) b_2
          .findFragment(this, FreeBackgroundFragment.class);
      if (freeBgFragment != null) {
        freeBgFragment.onFreeItemChanged((FreeItem) item);
      }
      FreeFilterFragment filterFragment = (FreeFilterFragment) b_2
          .findFragment(this, FreeFilterFragment.class);
      if (filterFragment != null) {
        filterFragment.clearFreeItem((FreeItem) item);
      }
    }
  }

  @Override
  public void onIndexChanged(int itemIndex) {
    refreshEditor();
  }

  @Override
  public void onEditClick(View itemView, GraphicItem item) {
    LogUtils.log(TAG, "onClickEditItemAction");
    presenter.onEditClick(itemView, item);
    // When an edit tap lands on a text item while the text panel is open, the keyboard is shown
    // for the shared edit field.
    if (ItemUtils.isTextItem(item) && b_2
        .isFragmentShown(this, ImageTextFragment.class)) {
      KeyboardUtil
          .showKeyboard(mEditText);
    }
  }

  @Override
  public void onMirrorClick(View itemView, GraphicItem item) {
    LogUtils.log(TAG, "onClickMirrorItemAction");
    presenter.onMirrorClick(itemView, item);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Returning false hides the options menu while loading or saving is in progress.
    if (isBusy) {
      return false;
    }
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public void onBackPressed() {
    if (isBusy) {
      return;
    }

    // With the floating item menu visible, back only clears the items and holder, redraws and
    // hides that menu. setLoading(true) does this without leaving any panel.
    if (CollageUtils.isViewShown(mFreeMenuLayout)) {
      setLoading(true);
    } else {
      // With no fragments on the back stack, back leaves the editor through AppExitManager,
      // passing false.
      if (b_2
          .getBackStackCount((AppCompatActivity) this) == 0) {
        AppExitManager.exit(this, false);
        return;
      }

      // A visible subscription panel handles back itself before any other panel is considered.
      SubscribeProFragment subscribeProFragment = (SubscribeProFragment)
          b_2.findFragment(this, SubscribeProFragment.class);
      if (subscribeProFragment != null && subscribeProFragment.isVisible()) {
        subscribeProFragment.handleBackPress();
      } else {
        // Store and subscription panels use the default back behaviour. The filter and background
        // panels instead get their own handling below, and are not popped here.
        if (b_2.isFragmentShown(this, StoreBgDetailFragment.class)
            || b_2
            .isFragmentShown(this, StoreFilterDetailFragment.class)
            || b_2
            .isFragmentShown(this, StoreFilterFragment.class)
            || b_2
            .isFragmentShown(this, SubscribeProFragment.class)) {
          super.onBackPressed();
        } else if (b_2.isFragmentShown(this, FreeFilterFragment.class)) {
          FreeFilterFragment filterFragment = (FreeFilterFragment) b_2
              .findFragment(this, FreeFilterFragment.class);
          if (filterFragment != null) {
            filterFragment.refreshTintSeekBar();
          }

        } else if (b_2.isFragmentShown(this, FreeBackgroundFragment.class)) {
          FreeBackgroundFragment fbf = (FreeBackgroundFragment) b_2
              .findFragment(this, FreeBackgroundFragment.class);
          if (fbf != null) {
            fbf.cancelEdit();
          }
        } else {
          super.onBackPressed();
        }
      }
    }
  }

  @Override
  public void onClick(View v) {
    // The throttle key is shared with onEvent(EditTextMode), so a button click and a mode event
    // close together pass through one gate.
    if (!ThrottleGate.isAllowed("sclick:button-click") || isBusy) {
      return;
    }

    switch (v.getId()) {
      case R.id.free_back:
        CollageUtils
            .logSelectContent(this, "Click_Free", "BtnBack");
        AppExitManager.exit(this, true);
        break;
      // Save can be refused: if the filter panel's hideTintLayout or the background panel's
      // shouldExit returns false, the first press only closes that panel's open editor.
      case R.id.free_save:
        FreeFilterFragment filterFragment = (FreeFilterFragment) b_2
            .findFragment(this, FreeFilterFragment.class);
        if (filterFragment != null) {
          if (!filterFragment.hideTintLayout()) {
            return;
          }
        }
        FreeBackgroundFragment backgroundFragment = (FreeBackgroundFragment) b_2
            .findFragment(this, FreeBackgroundFragment.class);
        if (backgroundFragment != null) {
          if (!backgroundFragment.shouldExit()) {
            return;
          }
        }
        saveAndShowResult();
        break;
    }
  }

  @Override
  public void onPause() {
    LogUtils.log(TAG, "onPause");

    // The loader is paused before the activity's own pause, and pending interstitial and card ad
    // work for slot 4 is stopped afterwards.
    if (itemManager != null) {
      itemManager.onPause();
    }

    super.onPause();
    InterstitialAdManager.cancelPending();
    CardAdManager.getInstance().suspendSlot(4);
  }

  @Override
  public void onResume() {
    super.onResume();
    LogUtils.log(TAG, "onResume");
    // The presenter learns the fromResult flag on every resume, because onRestoreInstanceState can
    // change it after onCreate.
    presenter.setFromResult(fromResult);

    if (loadFailed) {
      AppUtils.showToast(getString(R.string.load_failed), 0);
      hideLoading();
      mBottomMenu.setClickable(false);
      mBtnSave.setEnabled(false);
    } else {
      // Only a successful load resumes the loader and schedules ads; a failed load keeps saving
      // and the menu disabled.
      if (itemManager != null) {
        itemManager.onResume();
      }
      InterstitialAdManager.scheduleLoad(1);
      CardAdManager.getInstance().loadAd(4);
    }
  }

  @Override
  public void onDestroy() {
    LogUtils.log(TAG, "onDestroy");
    super.onDestroy();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A result whose code is 4097 brings extra paths in ADD_PATHS, which the presenter adds.
    // Request code 111 is the crop screen started by hideEmpty, after which the selected image is
    // reloaded.
    if (data != null) {
      if (resultCode == 4097) {
        if (null == presenter || !data
            .hasExtra("ADD_PATHS")) {
          return;
        }
        ArrayList<String> paths = data
            .getStringArrayListExtra("ADD_PATHS");
        if (null == paths || paths.isEmpty()) {
          return;
        }

        presenter.addImages(paths);
      } else if (requestCode == 111) {
        FreeItem item = ItemUtils.getSelectedFreeItem();
        updateItem(item);
      }
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Only tablets rebuild the loader when orientation changes, and only when the orientation
    // really differs from the last recorded one.
    if (DimensionUtils.isTablet(this)) {
      if (this.currentOrientation != newConfig.orientation) {
        this.currentOrientation = newConfig.orientation;

        recreateManager(false);
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LogUtils.log(TAG, "onCreate mIsLoadXmlError = " + restored);
    // When the inherited restored flag is set, all editor setup is skipped.
    if (restored) {
      return;
    }

    if (getIntent() != null) {
      autoShowName = getIntent().getStringExtra("STORE_AUTOSHOW_NAME");
      fromCrop = getIntent().getBooleanExtra("FROM_CROP", false);
    }
    // A saved FROM_CROP value overrides the intent's value, so the crop origin survives
    // recreation.
    if (savedInstanceState != null) {
      fromCrop = savedInstanceState.getBoolean(KEY_FROMCROP, fromCrop);
    }

    initData(savedInstanceState);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // Stores the manager's current paths so that getFilePaths can rebuild the editor from the
    // bundle after recreation.
    outState.putStringArrayList(KEY_FILEPATHS,
        FreeItemManager.getInstance().getFilePaths());
    outState.putBoolean(KEY_FROMRESULT, fromResult);
    outState.putBoolean(KEY_FROMCROP, fromCrop);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);

    fromResult = savedInstanceState != null && savedInstanceState
        .getBoolean(KEY_FROMRESULT, false);
  }

  /**
   * Wires the menu controls, creates the item view, seeds FreeItemManager when paths are found,
   * and then builds the loader. A false result from recreateManager marks the load as failed for
   * onResume.
   */
  private void initData(Bundle savedInstanceState) {
    CollageUtils.adjustChildWidths(this, mFreeMenu);

    // The crop, filter, both flip controls and the menu mask all share the presenter's single
    // click listener; each view is null-checked.
    final View.OnClickListener listener = presenter.getClickListener();
    if (null != mCropLayout) {
      mCropLayout.setOnClickListener(listener);
    }
    if (null != mFilterLayout) {
      mFilterLayout.setOnClickListener(listener);
    }
    if (null != mFlipHLayout) {
      mFlipHLayout.setOnClickListener(listener);
    }
    if (null != mFlipVLayout) {
      mFlipVLayout.setOnClickListener(listener);
    }
    if (null != mMenuMask) {
      mMenuMask.setOnClickListener(listener);
    }

    Typeface typeface = TypefaceCache
        .getTypeface(this, "Roboto-Regular.ttf");
    CollageUtils.applyTypefaceRecursive(this, mFreeMenuLayout, typeface,
        true, false);

    canvasLayout = (RelativeLayout) findViewById(R.id.canvasLayout);
    loadingLayout = (LinearLayout) findViewById(R.id.loading);
    loadingText = (TextView) findViewById(R.id.loading_text);

    itemView = new FreeItemView(this);

    itemView.setListener(this);

    mBtnBack.setOnClickListener(this);
    mBtnSave.setOnClickListener(this);

    // The add button works only below 15 images: 14 enables it, 15 disables it. This is checked
    // again below once the count has been reloaded.
    setBottomMenuEnabled(FreeItemManager.getInstance().getItemCount() < 15);

    ArrayList<String> paths = getFilePaths(savedInstanceState);

    AbTestPrefs.logList("initData paths = ", paths, TAG);

    // Null paths, which getFilePaths returns when coming from the result page, leave the manager's
    // earlier items untouched. Otherwise it gets one fresh state per path, in path order.
    if (paths != null) {
      FreeItemManager fim = FreeItemManager.getInstance();
      ArrayList<FreeItemState> states = new ArrayList<>();
      for (String p : paths) {
        states.add(new FreeItemState(p));
      }
      fim.setFilePaths(paths);
      fim.setItemStates(states);
      fim.setItemCount(paths.size());
      fim.setInitialized(true);

      // The default ratio is switched on only when not returning from crop and no FreeRatio has
      // been stored; a stored value of 0 counts as unset.
      if (!fromCrop) {
        SharedPreferences sp = Preferences.getPreferences(this);
        if (sp.getFloat("FreeRatio", 0) == 0) {
          fim.setDefaultRatio(true);
        }
      }
    }

    items = FreeItemManager.getInstance().getItemStates();
    itemCount = FreeItemManager.getInstance().getItemCount();

    setBottomMenuEnabled(itemCount < 15);

    // The saved-state flag is read once and then cleared on the manager, and the read value
    // decides whether the loader starts in restore mode.
    boolean isRestoring = FreeItemManager.getInstance().hasSavedState();
    if (isRestoring) {
      FreeItemManager.getInstance().setRestoring(false);
    }

    if (!recreateManager(isRestoring)) {
      loadFailed = true;
    }
  }

  @Override
  protected FreeEditPresenter createPresenter() {
    return new FreeEditPresenter(this);
  }

  /**
   * Coming from the result page, the manager's own paths are pruned instead: each missing file is
   * dropped from both the paths and the matching states, compared ignoring case. Null is returned
   * so initData does not re-seed. For example, paths [a, b] with b deleted become [a] with a count
   * of 1.
   */
  protected ArrayList<String> getFilePaths(Bundle bundle) {
    LogUtils.log(TAG, "getFilePaths, savedInstanceState=" + bundle);
    fromResult = getIntent()
        .getBooleanExtra(EXTRA_KEY_FROM_RESULT_PAGE, false);
    LogUtils.log(TAG, "getFilePaths, fromResult=" + fromResult);
    ArrayList<String> paths = FreeItemManager.getInstance().getFilePaths();
    if (fromResult && paths != null) {
      ArrayList<FreeItemState> states = FreeItemManager.getInstance()
          .getItemStates();
      Iterator<String> it = paths.iterator();
      while (it.hasNext()) {
        String path = it.next();
        if (!PathUtils.fileExists(path)) {
          LogUtils.log(TAG, "remove invaid path : " + path);
          it.remove();
          Iterator<FreeItemState> iterator = states.iterator();
          while (iterator.hasNext()) {
            FreeItemState next = iterator.next();
            if (next != null && next.getName()
                .equalsIgnoreCase(path)) {
              iterator.remove();
            }
          }
        }
      }
      FreeItemManager.getInstance().setItemCount(paths.size());
      return null;
    }

    // Otherwise the saved bundle is used, falling back to the intent's list when the bundle has
    // none or an empty one. Missing files are then filtered from whichever list was chosen.
    ArrayList<String> storedPaths = null;
    if (bundle != null) {
      storedPaths = bundle.getStringArrayList(KEY_FILEPATHS);
    }
    AbTestPrefs.logList("restoreFilePaths:", storedPaths, TAG);

    if (storedPaths == null || storedPaths.size() <= 0) {
      LogUtils
          .log(TAG, "from savedInstanceState get file paths failed");
      storedPaths = getIntent().getStringArrayListExtra(
          "EXTRA_KEY_LIST_PATHS");
    }
    PathUtils.filterExistingPaths(storedPaths);
    return storedPaths;
  }

  public void refreshItems() {
    // With a loader, bitmaps are reloaded starting from index 0 behind the loading overlay;
    // without one, the whole loader is rebuilt.
    if (itemManager != null) {
      showLoading();
      itemManager.loadFreeBitmaps(0);
    } else {
      recreateManager(false);
    }
  }

  @Override
  public void refreshEditor() {
    if (null != itemView) {
      itemView.invalidate();
    }
  }

  /**
   * Modes 3, 4, 5 and 6 open the filter, background ratio border, sticker and text panels in the
   * full-screen container. The sticker panel is only opened if not already shown, and the text
   * panel first clears every other panel. Mode 10 opens the image selector, and any other mode is
   * ignored.
   */
  @Subscribe
  public void onEvent(EditTextMode event) {
    if (!ThrottleGate.isAllowed("sclick:button-click") || isBusy) {
      return;
    }
    switch (event.getMode()) {
      case 3:
        b_2.showFragment(this, FreeFilterFragment.class, null,
            R.id.free_full_fragment, true, true);
        break;

      case 4:
        b_2.showFragment(this, FreeBgRatioBorderFragment.class, null,
            R.id.free_full_fragment, true, true);
        break;

      case 5:
        if (!b_2.isFragmentShown(this, StickerFragment.class)) {
          b_2.showFragment(this, StickerFragment.class, null,
              R.id.free_full_fragment, true, true);
        }
        break;

      case 6:
        b_2.popAllFragments((AppCompatActivity) this);
        b_2.showFragment(this, ImageTextFragment.class, event.buildBundle(),
            R.id.free_full_fragment, true, true);
        break;

      case 10:
        Intent intent = new Intent();
        intent.addFlags(67108864);
        intent.putExtra("FROM_FREE", true);
        // Tells the selector how many images are already placed; this needs items to be non-null.
        intent.putExtra("FREE_COUNT", items.size());
        intent.setClass(this, ImageSelectorActivity.class);
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
        overridePendingTransition(R.anim.push_up_in, 0);
        break;

      default:
        break;
    }
  }

  @Subscribe
  public void onEvent(BackgroundRefreshMode event) {
    // Only when the background ratio border panel is shown does its child list panel, found by
    // class-name tag, refresh its selection.
    boolean isBorderShowing = b_2.isFragmentShown(this, FreeBgRatioBorderFragment.class);
    FreeBgListFragment listFragment = null;
    if (isBorderShowing) {
      Fragment ratioFragment = (FreeBgRatioBorderFragment) b_2
          .findFragment(this, FreeBgRatioBorderFragment.class);
      if (ratioFragment != null) {
        Fragment child = ratioFragment.getChildFragmentManager()
            .findFragmentByTag(FreeBgListFragment.class.getName());
        listFragment = (FreeBgListFragment) child;
      }
    }
    if (listFragment != null) {
      listFragment.refreshSelection();
    }
  }

  @Override
  public void removeFragment(Class clazz) {
    if (clazz == null) {
      b_2.popAllFragments((AppCompatActivity) this);
    } else {
      b_2.removeFragment(this, clazz);
    }
  }

  @Override
  public void pushFragmentWithArgs(Class clazz, Bundle bundle,
      boolean addStack, boolean allowStateLoss, boolean animate) {
    // The filter panel is matched by simple class name and goes into its own container; every
    // other panel goes into the shared full-screen container.
    if (clazz != null && clazz.getSimpleName()
        .equals(FreeFilterFragment.class.getSimpleName())) {
      b_2.showFragment(this, clazz, bundle,
          R.id.free_full_filter_fragment, allowStateLoss, animate);
    } else {
      b_2.showFragment(this, clazz, bundle, R.id.free_full_fragment,
          allowStateLoss, animate);
    }
  }

  /**
   * With no loader yet, this rebuilds one and returns without using the given states. Otherwise it
   * passes the current items as sources and places the given states as random items behind the
   * loading overlay.
   */
  public void setImagePaths(ArrayList<FreeItemState> states) {
    if (itemManager == null) {
      recreateManager(false);
      return;
    }

    isBusy = true;

    if (items == null || itemView == null) {
      isBusy = false;
      return;
    }

    itemManager.setImageSources(items);
    setBottomMenuVisible(items != null && items.size() > 0);
    setBottomMenuEnabled(
        items != null && items.size() < 15);

    showLoading();
    itemManager.createRandomItems(states);
  }

  public void setBottomMenuEnabled(boolean enabled) {
    if (mBottomMenu != null) {
      mBottomMenu.setAddEnabled(enabled);
    }
  }

  public void setBottomMenuVisible(boolean visible) {
    if (mBottomMenu != null) {
      mBottomMenu.setFilterEnabled(visible);
    }
  }

  /**
   * Opens the text panel indirectly by sending a mode 6 event carrying the position, which onEvent
   * handles through the same throttle and busy checks.
   */
  @Override
  public void setPosition(int position) {
    if (!b_2.isFragmentShown(this, ImageTextFragment.class)) {
      EditTextMode editMode = new EditTextMode(6);
      editMode.setEditTextMode(position);
      EventBusManager.getInstance().updateSubscriber(this, editMode);
    }
  }

  public ArrayList<FreeItemState> getItems() {
    return items;
  }

  public void setItems(ArrayList<FreeItemState> items) {
    this.items = items;
  }

  @Override
  public void onImagesRemoved(ArrayList<String> paths) {
    LogUtils.log(TAG, "图片被删除，reload");
    // Closes every panel, replaces the item states both here and in FreeItemManager, and then
    // rebuilds the loader from them.
    b_2.popAllFragments((AppCompatActivity) this);
    ArrayList<FreeItemState> remaining = new ArrayList<>();
    for (FreeItemState state : items) {
      if (paths.contains(state.getName())) {
        remaining.add(state);
      }
    }
    FreeItemManager.getInstance().setItemStates(remaining);
    setItems(remaining);
    recreateManager(false);
  }

  /**
   * Returns false, and lowers isBusy, when items or the item view is missing. Otherwise it
   * replaces the loader, re-enables touch, and on restore deletes the held free items and resets
   * the manager's paths before loading starts.
   */
  public boolean recreateManager(boolean isRestoring) {
    isBusy = true;
    clearCanvas();

    if (items == null || itemView == null) {
      isBusy = false;
      return false;
    }

    setBottomMenuVisible(items.size() > 0);

    itemManager = null;
    itemManager = new FreeItemLoader(isRestoring, this, items, itemListener, itemView);

    if (itemView != null) {
      itemView.touchDisabled = false;
    }

    FreeItemManager fim = FreeItemManager.getInstance();
    if (isRestoring) {
      ItemHolder.getInstance().deleteFreeItems();

      fim.setFilePaths(null);
      fim.resetState();
    }

    // The 12 percent progress text is set first, then showLoading puts the plain loading title
    // back before finishLoading starts the loader.
    setProgress(false, 12);
    showLoading();
    canvasLayout.setGravity(Gravity.CENTER);
    finishLoading();
    return true;
  }

  public void finishLoading() {
    if (itemManager != null) {
      showLoading();
      itemManager.startLoading();
    } else {
      hideLoading();
    }
  }

  public FreeItemLoader getItemManager() {
    return itemManager;
  }

  public FreeItemView getItemView() {
    return itemView;
  }

  /**
   * The overlay is brought to the front so it covers the canvas, and setting isBusy here blocks
   * input until hideLoading runs.
   */
  public void showLoading() {
    isBusy = true;
    loadingLayout.bringToFront();
    loadingLayout.setVisibility(View.VISIBLE);
    loadingText.setText(getString(R.string.loading_progress_title));
  }

  /**
   * Caches and releases the current items, hides the overlay and shows the numeric code as a
   * toast.
   */
  public void showErrorCode(int code) {
    restoreItems(true);
    hideLoading();
    AppUtils.showToast("" + code, 0);
  }

  public void setProgress(boolean isPixel, int value) {
    // Progress is capped at 100%
    if (value > 100) {
      value = 100;
    }

    if (isPixel) {
      loadingText.setText("" + value + "%");
    } else {
      loadingText.setText(
          getString(R.string.loading_progress_title) + " " + value + "%");
    }
  }

  public void hideLoading() {
    isBusy = false;

    // The title text is reset so the next showLoading does not briefly show an old percentage.
    if (loadingText != null) {
      loadingText.setText(R.string.loading_progress_title);
    }
    loadingLayout.setVisibility(View.GONE);
  }

  /**
   * Redraws the view and asks the loader to reload just this item, with the overlay raised until
   * loading ends.
   */
  public void updateItem(FreeItem item) {
    if (itemManager != null) {
      showLoading();
      itemView.invalidate();
      itemManager.refreshItem(item);
    }
  }

  @Override
  public void showEmpty() {
    b_2.popFragment(this, ImageTextFragment.class);
  }

  /**
   * Opens the crop screen for the selected image. It needs an item with a non-empty source path
   * and a launching intent, and it returns quietly otherwise.
   */
  @Override
  public void hideEmpty() {
    FreeItem item = ItemUtils.getSelectedFreeItem();
    if (item == null || item.getImageSource() == null || TextUtils
        .isEmpty(item.getImageSource().getPath())) {
      LogUtils.log(TAG, "getSelectedFreeItem = null or path = null");
      return;
    }
    if (getIntent() == null) {
      LogUtils.log(TAG, "getIntent() == null");
      return;
    }
    AnalyticsTracker.logEvent("ImageEdit:Crop");

    Uri uri = PathUtils.toUri(item.getImageSource().getPath());
    try {
      Intent intent = new Intent(this, ImageCropActivity.class);
      intent.putExtra("ORG_FILE_PATH", uri.toString());

      ArrayList<String> paths = FreeItemManager
          .getInstance().getFilePaths();
      LogUtils.log(TAG, "showCropActivity filePaths = " + (paths == null ? "null" : paths.toString()));
      intent.putExtra("EXTRA_KEY_LIST_PATHS", paths);

      // The crop filter's matrix followed by the item's own matrix gives the image's full
      // placement. Its nine values are sent so the crop screen can start from the current framing.
      Matrix matrix = new Matrix(item.getCropFilter().getMatrix());
      matrix.postConcat(item.getMatrix());
      float[] values = new float[9];
      matrix.getValues(values);
      intent.putExtra("CROP_MATRIX", values);
      intent.putExtra("CROP_FREE", true);
      startActivityForResult(intent, 111);
    } catch (Exception e) {
      e.printStackTrace();
      LogUtils
          .log(TAG, "Open ImageCropActivity occur exception");
    }
  }

  public void backToSelector() {
    AppExitManager.exit(this, true);
  }

  /**
   * Nothing happens while AppExitManager reports an exit in progress. Otherwise it saves, cancels
   * grid tasks, and passes a copy of the paths with the canvas layout size and save width to
   * FreeResultActivity, then finishes.
   */
  protected void showResultPage(ViewGroup.LayoutParams params,
      int saveWidth) {
    LogUtils
        .log(TAG, "AppExitStatus=" + AppExitManager.isExiting());
    if (!AppExitManager.isExiting()) {
      CollageUtils
          .logUserFlow(this, ToolbarAction.SAVE);
      Intent intent = new Intent();
      ImageSaver saver = ImageSaver
          .getInstance((MediaBrowseThread.BrowseCallback) null);
      saver.save(null);
      PhotoGridManager.getInstance(this).cancelTasks();
      ArrayList<String> paths = new ArrayList<>(
          FreeItemManager.getInstance().getFilePaths());
      LogUtils
          .log(TAG, "showImageResultActivity-filePaths=" + paths);
      intent.putStringArrayListExtra(
          "EXTRA_KEY_LIST_PATHS", paths);

      intent.putExtra("LAYOUT_HEIGHT", params.height);
      intent.putExtra("LAYOUT_WIDTH", params.width);
      intent.putExtra("FREE_SAVE_WIDTH", saveWidth);
      intent.setClass(this, FreeResultActivity.class);
      startActivity(intent);
      finish();
    }
  }

  /**
   * Releases the loader, blocks touch on the item view and empties the canvas, each step
   * null-guarded. recreateManager and restoreItems call this before building or dropping the
   * loader.
   */
  public void clearCanvas() {
    if (itemManager != null) {
      itemManager.release();
    }

    if (itemView != null) {
      itemView.touchDisabled = true;
    }

    if (canvasLayout != null) {
      canvasLayout.removeAllViews();
    }
  }

  /**
   * With release, the current items are cached before the loader lets go of them. Without it, all
   * items are cleared, but only when an item view exists. Both paths end in clearCanvas, so the
   * loader is released there as well.
   */
  public void restoreItems(boolean release) {
    isBusy = true;

    if (release) {
      if (itemView != null) {
        itemView.touchDisabled = true;
      }

      if (itemManager != null) {
        itemManager.cacheCurrentItems();
        itemManager.release();
      }
    } else {
      if (itemView != null) {
        itemView.touchDisabled = true;

        ItemUtils.clearAllItems();
      }
    }

    clearCanvas();
  }

  @Override
  public void clearItems() {
    // Called when every image has been removed: it leaves for the selector and shows a hint toast
    // offset 50 dp from its default position.
    LogUtils.log(TAG, "图片被删除，返回选图页");
    AppExitManager.exit(this, true);
    AppUtils.showToastWithOffset(getString(R.string.no_images_hint),
        3000, DimensionUtils.dpToPx(this, 50.0F));
  }

  @Override
  public void setLoading(boolean reload) {
    if (reload) {
      ItemUtils.clearItemsAndHolder();

      refreshEditor();
    }
    // Hides the floating item menu whatever the argument; refresh is what shows it again.
    CollageUtils.setVisibilityIfChanged(mFreeMenuLayout, View.GONE);

  }

  public boolean isBusy() {
    return isBusy;
  }

  /**
   * Without a loader, this rebuilds one in restore mode and stops there. Otherwise the loader's
   * view joins the canvas, the overlay is hidden and background thumbnails are built.
   */
  public void onEditorReady() {
    presenter.prepareEditor();
    if (itemManager == null) {
      recreateManager(true);
      return;
    }
    itemManager.attachToLayout(canvasLayout);
    hideLoading();
    FreeBackgroundFragment freeBackground = (FreeBackgroundFragment) b_2
        .findFragment(this, FreeBackgroundFragment.class);
    if (freeBackground != null) {
      freeBackground.initThumbnails();
    }
    if (autoShowName != null) {
      Bundle autoShowBundle = new Bundle();
      autoShowBundle.putString("STORE_AUTOSHOW_NAME", autoShowName);
      pushFragmentWithArgs(StickerFragment.class, autoShowBundle, true,
          true, true);
      autoShowName = null;
    }
  }

  @Override
  public boolean isFragmentShown(Class clazz) {
    return b_2.isFragmentShown(this, clazz);
  }

  @Override
  public void setMenuEnabled(boolean enabled) {
    if (mBottomMenu != null) {
      mBottomMenu.setClickable(enabled);
    }
  }

  @Override
  public void setProgressVisible(boolean show) {
    if (show) {
      showLoading();
    } else {
      hideLoading();
    }
  }

  @Override
  public void showError() {
    KeyboardUtil
        .showKeyboard(mEditText);
  }

  @Override
  public void refresh() {
    // The floating menu is not shown while the filter, sticker or text panel is open, or while the
    // background panel is in blur mode.
    boolean isShowing = b_2
        .isFragmentShown(this, FreeFilterFragment.class)
        || b_2.isFragmentShown(this, StickerFragment.class)
        || b_2
        .isFragmentShown(this, ImageTextFragment.class);
    if (isShowing) {
      return;
    }

    if (b_2
        .isFragmentShown(this, FreeBackgroundFragment.class)) {
      FreeBackgroundFragment picFragment = (FreeBackgroundFragment) b_2
          .findFragment(this, FreeBackgroundFragment.class);
      if (picFragment != null) {
        if (!picFragment.isNotBlurMode()) {
          return;
        }
      }
    }

    // Menu sizing follows the back stack: with it empty, the mask height is 70 and the menu bottom
    // margin 39; with any panel stacked, they are 180 and 59.
    if (b_2
        .getBackStackCount((AppCompatActivity) this) == 0) {
      CollageUtils.setLayoutHeight(this, mMenuMask, 70f);
      CollageUtils.setBottomMargin(this, mFreeMenu, 39f);
    } else {
      CollageUtils.setLayoutHeight(this, mMenuMask, 180f);
      CollageUtils.setBottomMargin(this, mFreeMenu, 59f);
    }
    CollageUtils.setVisibilityIfChanged(mFreeMenuLayout, View.VISIBLE);
    // The runnable is posted to the menu's first child, if that child is a ViewGroup, so it runs
    // later on the UI thread after the changes above.
    if (mFreeMenu.getChildCount() > 0 && mFreeMenu
        .getChildAt(0) instanceof ViewGroup) {
      ViewGroup child = (ViewGroup) mFreeMenu.getChildAt(0);
      child.post(new FreeMenuRunnable(this, child));
    }
  }
}
