/*
 * Drives the collage background editor, with one of three panels picked by the BG_MODE argument:
 * mode 2 shows thumbnails of the grid's photos and a blur-level seek bar, mode 1 a color list, and
 * modes 8 and 16 a pattern list. onViewCreated reads the arguments, decides whether a purchase
 * prompt applies, and builds the panel. User actions then go to ImageBackgroundPresenter and the
 * shared gridContainerItem, while thumbnail state lives in graphicItems, thumbBitmaps, selectedUri
 * and selectedIndex. A gallery pick returns through onActivityResult with request code 5 and is
 * loaded by BackgroundUriLoader. Cancel, cancelEditing and an unblocked apply close the panel
 * through updateDisplaySize.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.a.b_2;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.jalralin.baseutils.fileutils.AnalyticsTracker;
import com.jalralin.baseutils.fileutils.AnimationUtils2;
import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.EventBusManager;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.collagemaker.activity.adapter.BgThumbnailAdapter;
import com.jalralin.collagemaker.activity.adapter.ColorSelectorAdapter;
import com.jalralin.collagemaker.activity.adapter.GridSpacingItemDecoration;
import com.jalralin.collagemaker.activity.adapter.PatternAdapter;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.modes.DisplayMode;
import com.jalralin.collagemaker.presenter.ImageBackgroundPresenter;
import com.jalralin.collagemaker.mvp.view.ImageBackgroundView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.store.StoreManager;
import com.jalralin.collagemaker.store.catalog.StoreItem;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageBackgroundFragment extends
		BaseAttachFragment<ImageBackgroundView, ImageBackgroundPresenter>
		implements ImageBackgroundView, View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Loaded lazily by computeSelectedIndex when still null, and reloaded by setupThumbnails.
	 */
	List<GridImageItem> graphicItems;
	/**
	 * Rebuilt from scratch on every computeSelectedIndex call, in the same order as graphicItems.
	 */
	ArrayList<Bitmap> thumbBitmaps = new ArrayList<>();
	/**
	 * Kept across recreation under the "mChanged" key; together with promoShown it makes the apply
	 * button show the purchase panel instead of applying.
	 */
	boolean changed;

	private boolean selectedFlag = false;

	/**
	 * 2 is the blur panel and the default when no argument is given; 1 is color; 8 and 16 are
	 * patterns.
	 */
	int bgMode = 2;
	private String bgId;
	private String bgLetter;
	private String bgTitle;
	/**
	 * Set in onViewCreated when a store item is found for bgId and b_2.a accepts it; cleared by
	 * onSharedPreferenceChanged.
	 */
	private boolean promoShown = false;
	ColorSelectorAdapter colorAdapter;
	private StoreItem bgItem;
	PatternAdapter patternAdapter;
	//bg的模糊
	SeekBar mBlurLeverSeekBar;

	RecyclerView mThumbnailRv;
	LinearLayout filterSelected;

	RelativeLayout colorBarView;
	RecyclerView mColorSelectorRv;
	TextView mTvTitle;
	/**
	 * When non-null, the thumbnail list has one more leading entry, so computeSelectedIndex adds 2
	 * instead of 1.
	 */
	Uri selectedUri;
	BgThumbnailAdapter thumbnailAdapter;
	private GridSpacingItemDecoration itemDecoration;

	/**
	 * Reveal and removal animations both start from this point, taken from the CENTRE_X and
	 * CENTRE_Y arguments.
	 */
	private int centreX;
	private int centreY;
	/**
	 * Guards updateDisplaySize so that repeated apply or cancel taps start the removal animation
	 * only once.
	 */
	private boolean closing = false;

	private LinearLayoutManager layoutManager;

	/**
	 * Stays -1 until thumbnails are first built.
	 */
	private int selectedIndex = -1;

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Ignored outside the blur panel, because only that panel owns a thumbnail adapter to refresh.
	 */
	public void onGraphicSelected(final GraphicItem selectedGraphic) {
		if (presenter == null || bgMode != 2) {
			return;
		}
		presenter.applyBlurBackground(selectedGraphic);
		selectedIndex = computeSelectedIndex();
		thumbnailAdapter.updateData(thumbBitmaps, selectedIndex, selectedUri);
	}

	/**
	 * Tries ACTION_PICK first and falls back to ACTION_GET_CONTENT when no activity handles it; if
	 * neither resolves, nothing is launched and no message is shown.
	 */
	final void pickFromGallery() {
		if (!b_2.isExternalStorageMounted()) {
			AppUtils.showTextOnUiThread(activity,
					getString(R.string.sd_card_not_mounted_hint));
			LogUtils.d("TesterLog-Blur BG","点击选取自定义背景时SD未挂载");
			return;
		}
		if (!AppUtils.isSaveDirWritable(activity)) {
			LogUtils.d("TesterLog-Blur BG","点击选取自定义背景时校验路径失败");
			return;
		}
		AnalyticsTracker.trackEvent("ImageBackgroundFragment:selectFromGallery");

		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		if (intent.resolveActivity(activity.getPackageManager()) != null) {
			// Request code 5 is the only code onActivityResult accepts.
			startActivityForResult(intent, 5);
		} else {
			AnalyticsTracker.trackEvent("BlurBackgroundFragment:selectFromGallery");
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			if (intent.resolveActivity(activity.getPackageManager()) != null)
				startActivityForResult(intent, 5);
		}
	}

	/**
	 * 更新缩略图后，重新计算选中的item的index
	 *
	 * @return index
	 */
	private int computeSelectedIndex() {
		// Finds the adapter position of the photo used as the blurred background while refilling
		// thumbBitmaps. The position is shifted by 1, or by 2 when a custom uri is shown; for
		// example, with the source at i = 2, the result is 3 without a uri and 4 with one. If no
		// photo matches, 0 is returned.
		if (graphicItems == null)
			graphicItems = gridContainerItem.getGridImageItems();
		thumbBitmaps.clear();
		int selectedIndex = 0;
		for (int i = 0; i < graphicItems.size(); i++) {
			thumbBitmaps.add(graphicItems.get(i).getFilteredBitmap());
			if (graphicItems.get(i).equals(gridContainerItem.getBackgroundItem().getSourceItem())) {
				selectedIndex = (selectedUri == null) ? i + 1 : i + 2;
			}
		}
		return selectedIndex;
	}

	@Override
	protected float getCurrentScale() {
		return ItemUtils.loadTemplateRatio(appContext,ItemUtils.isMainItemLocked());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.d("TesterLog-Background","选图做自定义背景");
		// Results for other requests, and cancelled picks with no data, are dropped.
		if (requestCode != 5 || data == null) {
			return;
		}
		Uri uri = data.getData();
		if (uri != null) {
			try {
				// If granting read access fails, the uri is rewritten by
				// PathUtils.resolveGooglePhotosUri and that form is used instead.
				getContext().grantUriPermission("photocollage.photoeditor.photocollageeditor", uri,
						Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} catch (Exception e) {
				e.printStackTrace();
				uri = PathUtils.resolveGooglePhotosUri(uri);
			}
			gridContainerItem.setBackgroundUri(uri);
			loadCustomImage(uri);
		} else {
			AppUtils.showToast(getResources().getString(R.string.open_image_failed_hint),
					Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Apply is blocked by the purchase panel only when a locked background was both
			// promoted and changed; otherwise the presenter gets selectedFlag and the panel
			// closes.
			case R.id.btn_apply:
				if (promoShown && changed) {
					// a locked item was changed: offer the purchase instead of applying
					showProPanel(bgItem, getString(R.string.bg_count_desc, bgItem.count));
				} else {
					presenter.onVisibilityChanged(selectedFlag);
					updateDisplaySize();
				}
				break;
			// Cancel follows the same path as cancelEditing.
			case R.id.btn_cancel:
				presenter.saveBackground(selectedFlag);
				updateDisplaySize();
				break;
			case R.id.select_customBgImage: {
				pickFromGallery();
				break;
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		hideProPanel();
		// When the editor has not finished loading and the current item is an ImageItem, items and
		// holders are cleared before the flag is reset for the next entry.
		if (!AppState.isLoaded) {
			GraphicItem item = ItemUtils.getCurrentItemOrNull();
			if (item != null && item instanceof ImageItem) {
				ItemUtils.clearItemsAndHolder();
			}
		}
		AppState.isLoaded = false;
		resetPanel();
		// Posts display mode 1 so listeners can restore their view after this panel goes away.
		EventBusManager.getInstance().post(new DisplayMode(1));
		b_2.b(this);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags are handled; the programmatic setProgress in applyBlurLevel arrives with
		// fromUser false, so it neither loops nor rewrites the stored preference.
		if (fromUser) {
			applyBlurLevel(progress);
			Preferences.setImageBgBlurLevel(appContext, progress);
			LogUtils.d("TesterLog-Blur BG","调节模糊等级："+progress);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putBoolean("mChanged", changed);
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
			changed = savedInstanceState.getBoolean("mChanged");
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// A change to the key equal to bgId, or to "SubscribePro" when b_2.g(appContext) holds,
		// clears the promo and refreshes its state.
		if (TextUtils.equals(key, bgId)) {
			// base item in preferences changed
			promoShown = false;
			hideProPanel();
		} else if (TextUtils.equals(key, "SubscribePro") &&
			b_2.g(appContext)) {
			// subscribed, hide the pro panel
			promoShown = false;
			hideProPanel();
		}
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		LogUtils.d("ImageBackgroundFragment","onViewCreated: savedInstanceState="+savedInstanceState);
		LogUtils.d("ImageBackgroundFragment","isGridContainerItemValid="+ItemUtils.isImageSelected());

		CollageUtils.logUserEvent(appContext, "BG编辑页显示");

		// The blur level ranges from 0 to 4 and starts at the container's current background type.
		mBlurLeverSeekBar.setMax(4);
		mBlurLeverSeekBar.setProgress(gridContainerItem.getBackgroundType());
		layoutManager = new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false);
		int spacing = DimensionUtils.dpToPx(appContext, 10.0F);
		itemDecoration = new GridSpacingItemDecoration(spacing, spacing, spacing);
		mColorSelectorRv.setLayoutManager(layoutManager);
		mBlurLeverSeekBar.setOnSeekBarChangeListener(this);
		Bundle args = getArguments();
		if (args != null) {
			// Without arguments, the defaults are kept: blur mode, bgId null and a centre of 0,0.
			bgMode = getArguments().getInt("BG_MODE", 2);
			bgId = args.getString("BG_ID", "A1");
			bgLetter = args.getString("BG_LETTER");
			bgTitle = args.getString("BG_TITLE");
			args.getBoolean("FROM_LAYOUT", false);
			centreX = args.getInt("CENTRE_X");
			centreY = args.getInt("CENTRE_Y");
		}
		if (!b_2.g(appContext)) {
			bgItem = StoreManager.getInstance().findItemById(bgId);
			if (bgItem != null && b_2.a(appContext, bgItem.shortName)) {
				promoShown = true;
			}
		}
		// The flag returned here is handed back to the presenter on apply or cancel.
		selectedFlag = presenter.setImagePath(bgId);

		// prepare holders
		new BackgroundColorHolder(this, mColorSelectorRv);
		// apply ui mode
		switch (bgMode) {
			case 2: {
				showBlurPanel();
			}
			break;
			case 1:
				colorAdapter = new ColorSelectorAdapter(appContext, true);
				itemDecoration.setIncludeEdge(true);
				mColorSelectorRv.addItemDecoration(itemDecoration);
				mColorSelectorRv.setAdapter(colorAdapter);
				mTvTitle.setText(R.string.color);
				CollageUtils.capitalizeFirst(mTvTitle, appContext);
				showColorPanel();
				if (colorAdapter != null) {
					// A color is preselected and scrolled into view only when the current
					// background is already a color; otherwise no position is selected.
					if (gridContainerItem.getBackgroundMode() == 1) {
						colorAdapter.selectColor(CollageUtils.colorToHex(gridContainerItem.getBgColor()));
						// Offsetting by half the screen width places the selected color near the
						// middle of the list.
						layoutManager.scrollToPositionWithOffset(colorAdapter.getSelectedPosition(), DimensionUtils.getScreenWidth(appContext) / 2);
					} else {
						colorAdapter.setSelectedPosition(-1);
					}
				}
				LogUtils.d("TesterLog-Blur BG","点击切换到颜色背景");
				break;
			case 8:
			case 16:
				LogUtils.d("TesterLog-Collage","点击切换到背景图案界面");
				mColorSelectorRv.addItemDecoration(itemDecoration);

				Uri uri = null;
				GridContainerItem sc = ItemUtils.getMainItem();
				if (ItemUtils.isMainItem(sc)) {
					// The background image uri is passed only for the main item whose background
					// is a tiled pattern; otherwise it is null.
					uri = (sc.getBackgroundItem().isTiledMode()) ? gridContainerItem.getBackgroundImageUri() : null;
				}
				mTvTitle.setText(bgTitle);
				CollageUtils.capitalizeFirst(mTvTitle, appContext);
				patternAdapter = new PatternAdapter(appContext, bgId, uri, bgLetter);
				mColorSelectorRv.setAdapter(patternAdapter);
				showColorPanel();
				break;
		}
		// The reveal radius is the screen width.
		int revealH = DimensionUtils.getScreenWidth(appContext);
		AnimationUtils2.revealShow(v, centreX, centreY, revealH);
		b_2.a(this);
	}

	@Override
	public void updateThumbnail(Uri uri, boolean captured) {
		LogUtils.d("TesterLog-Blur BG","选图做自定义背景更新自定义背景缩略图");
		// A custom image whose file still exists keeps the thumbnail strip visible; a null or
		// missing file switches to the color bar.
		if (uri != null && PathUtils.fileExists(uri.getPath())) {
			filterSelected.setVisibility(View.VISIBLE);
			colorBarView.setVisibility(View.GONE);
		} else {
			showColorPanel();
		}
	}

	public void swapGraphics(GraphicItem oldItem, GraphicItem newItem) {
		if (presenter == null || bgMode != 2) {
			return;
		}
		// Indices come from each item's filter index, which assumes both items are GridImageItem
		// and that those indices fall within thumbBitmaps.
		Collections.swap(thumbBitmaps, ((GridImageItem) oldItem).getFilterIndex(), ((GridImageItem) newItem).getFilterIndex());
		selectedIndex = computeSelectedIndex();
		thumbnailAdapter.updateData(thumbBitmaps, selectedIndex, selectedUri);
	}

	void applyGraphic(GridImageItem graphicItem) {
		// Both apply methods clear the current items before changing the container background,
		// then reset the panel.
		ItemUtils.clearItemsAndHolder();
		graphicItem.selected = true;
		gridContainerItem.setItemAsBackground(graphicItem);
		resetPanel();
	}

	void applyCustomBackground(Uri uri) {
		ItemUtils.clearItemsAndHolder();
		gridContainerItem.setBackgroundUri(uri);
		resetPanel();
	}

	void updateBackground() {
		// The picked photo is in place, so the loading progress shown by loadCustomImage ends.
		gridContainerItem.refreshBackground();
		hideHint();
	}

	@Override
	protected String getLogTag() {
		return "ImageBackgroundFragment";
	}

	public void cancelEditing() {
		presenter.saveBackground(selectedFlag);
		updateDisplaySize();
	}

	@Override
	public Rect getClipRect() {
		return maxDisplayRect;
	}

	/**
	 * Does nothing once the fragment is detached. A level of -1 is passed to the presenter but
	 * leaves the seek bar untouched.
	 */
	private void applyBlurLevel(int level) {
		if (getActivity() == null) {
			return;
		}
		presenter.applyBackgroundStyle(level);
		if (level != -1) {
			mBlurLeverSeekBar.setProgress(level);
		}
	}

	@Override
	protected ImageBackgroundPresenter createPresenter() {
		return new ImageBackgroundPresenter();
	}

	@Override
	protected Rect createDisplayRect(int w, int h) {
		// Leaves 180dp below the display area for the panel; for example, with w = 1080, h = 1920
		// and 180dp converting to 540px, the rect is 0,0,1080,1380.
		int dispHeightLimit = h - DimensionUtils.dpToPx(appContext, 180.0F);
		return new Rect(0, 0, w, dispHeightLimit);
	}

	@Override
	protected boolean refreshTintSeekBar() {
		return false;
	}

	@Override
	protected boolean shouldRestoreEditTools() {
		return false;
	}

	@Override
	protected boolean shouldRestoreItemView() {
		return false;
	}

	@Override
	protected boolean shouldRestoreTopToolBar() {
		return false;
	}

	@Override
	protected boolean shouldRestoreAdLayout() {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_blur_color_layout;
	}

	@Override
	protected boolean isDisplaySizeChangeEnabled() {
		return false;
	}

	public boolean isCustomMode() {
		// Every mode other than blur counts as custom.
		return bgMode != 2;
	}

	public void updateDisplaySize() {
		if (closing) {
			return;
		}
		closing = true;
		AnimationUtils2.revealRemoveFragment(activity, this, centreX, centreY);
	}

	public void setupThumbnails() {
		// While the grid is still loading, the fragment closes instead of building thumbnails from
		// partial data.
		if (PhotoGridManager.getInstance(appContext).isLoading()) {
			removeFragment(ImageBackgroundFragment.class);
			return;
		}

		// Uses its own layout manager and 15dp spacing, separate from the 10dp spacing set on the
		// color list in onViewCreated.
		LinearLayoutManager layoutManager = new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false);
		int spacing = DimensionUtils.dpToPx(appContext, 15.0F);
		GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(spacing, spacing, spacing);

		mThumbnailRv.setLayoutManager(layoutManager);
		mThumbnailRv.addItemDecoration(itemDecoration);
		graphicItems = gridContainerItem.getGridImageItems();
		selectedIndex = computeSelectedIndex();
		// After an OutOfMemoryError, thumbnailAdapter may stay null, which is why showBlurPanel
		// checks it before use.
		try {
			thumbnailAdapter = new BgThumbnailAdapter(getContext(), thumbBitmaps, selectedUri, selectedIndex);
			mThumbnailRv.setAdapter(thumbnailAdapter);
		} catch (OutOfMemoryError e) {
			System.gc();
			e.printStackTrace();
		}

		// prepare holders
		new BackgroundListHolder(this, mThumbnailRv);
	}

	private void showBlurPanel() {
		mTvTitle.setText(R.string.text_blur);
		CollageUtils.capitalizeFirst(mTvTitle, appContext);
		// Forces blur mode on the container before building thumbnails, so the blur level and
		// thumbnails match it.
		gridContainerItem.setBackgroundMode(2);
		applyBlurLevel(gridContainerItem.getBackgroundType());
		setupThumbnails();
		filterSelected.setVisibility(View.VISIBLE);
		colorBarView.setVisibility(View.GONE);
		// 更新uri
		Uri newUri = null;
		GridContainerItem sc = ItemUtils.getMainItem();
		if (ItemUtils.isMainItem(sc)) {
			newUri = sc.getBackgroundImageUri();
			// A background uri from the main item is used only when isMainItemNew holds; in that
			// case, index 1 is selected along with that uri.
			if (!ItemUtils.isMainItemNew(sc)) {
				newUri = null;
			}
		}
		if (newUri != null) {
			selectedUri = newUri;
			if (thumbnailAdapter != null) {
				thumbnailAdapter.updateData(thumbBitmaps, 1, selectedUri);
			}
			updateThumbnail(selectedUri, true);
		}
		LogUtils.d("TesterLog-Blur BG","点击切换到调节模糊等级");
	}

	private void showColorPanel() {
		// The color bar and the thumbnail strip are never shown at the same time.
		colorBarView.setVisibility(View.VISIBLE);
		filterSelected.setVisibility(View.GONE);
	}

	private void loadCustomImage(final Uri uri) {
		LogUtils.d("TesterLog-Background","图库选图做自定义背景设置自定义背景");
		// Touch is enabled before loading starts; updateBackground later ends the progress hint
		// once the image is in place.
		enableTouch();
		BackgroundUriLoader loader = new BackgroundUriLoader(this, uri);
		loader.start();
	}
}
