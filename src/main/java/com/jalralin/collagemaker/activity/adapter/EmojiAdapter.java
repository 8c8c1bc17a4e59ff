/*
 * Builds a RecyclerView adapter that lays out an emoji picker as a flat list of rows: a header row
 * naming a category, then rows of up to seven emoji from that category, with a recent section
 * first. The constructor restores the recent emoji names from preferences, resolves them to
 * resource ids and fills the row list once. onBindViewHolder then starts one EmojiLoadTask per
 * emoji slot on a shared executor. Each finished task puts its bitmap into its slot and tags the
 * view with the resource id. onClick reads that tag to move the emoji to the front of the recent
 * list, refresh the first two rows and pass the sticker on to the listener.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.app.basic.helpers.AbTestPrefs;
import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.TwitterStickerFragment;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Positions 0 and 1 are always the recent header and the recent row, and onClick and
 * onBindViewHolder rely on those indexes directly.
 */
public class EmojiAdapter extends ThumbnailAdapter {
  /**
   * Ordered list backing every adapter position; getItemViewType and onBindViewHolder index it
   * directly by position.
   */
  private ArrayList<EmojiRow> rows = new ArrayList<>();

  /**
   * Header string ids indexed by a header row's start; the order matches the sections added in the
   * constructor, with index 0 for the recent section.
   */
  private static final int[] categoryNameIds =
      new int[] { R.string.emoji_recent_category, R.string.emoji_people_category,
          R.string.emoji_emotion_category, R.string.emoji_celebration_category,
          R.string.emoji_nature_category, R.string.emoji_activity_category,
          R.string.emoji_food_category };

  /**
   * The constructor splits each category array into rows of seven, so these 42 ids give six full
   * rows.
   */
  private static final int[] peopleEmojiIds = new int[] { R.drawable.people_emoji_000,
      R.drawable.people_emoji_001, R.drawable.people_emoji_002, R.drawable.people_emoji_003,
      R.drawable.people_emoji_004, R.drawable.people_emoji_005, R.drawable.people_emoji_006,
      R.drawable.people_emoji_007, R.drawable.people_emoji_008, R.drawable.people_emoji_009,
      R.drawable.people_emoji_010, R.drawable.people_emoji_011, R.drawable.people_emoji_012,
      R.drawable.people_emoji_013, R.drawable.people_emoji_014, R.drawable.people_emoji_015,
      R.drawable.people_emoji_016, R.drawable.people_emoji_017, R.drawable.people_emoji_018,
      R.drawable.people_emoji_019, R.drawable.people_emoji_020, R.drawable.people_emoji_021,
      R.drawable.people_emoji_022, R.drawable.people_emoji_023, R.drawable.people_emoji_024,
      R.drawable.people_emoji_025, R.drawable.people_emoji_026, R.drawable.people_emoji_027,
      R.drawable.people_emoji_028, R.drawable.people_emoji_029, R.drawable.people_emoji_030,
      R.drawable.people_emoji_031, R.drawable.people_emoji_032, R.drawable.people_emoji_033,
      R.drawable.people_emoji_034, R.drawable.people_emoji_035, R.drawable.people_emoji_036,
      R.drawable.people_emoji_037, R.drawable.people_emoji_038, R.drawable.people_emoji_039,
      R.drawable.people_emoji_040, R.drawable.people_emoji_041 };

  /**
   * Fourteen ids here, and in each category below, give two full rows of seven.
   */
  private static final int[] emotionEmojiIds = new int[] { R.drawable.emotion_emoji_000,
      R.drawable.emotion_emoji_001, R.drawable.emotion_emoji_002, R.drawable.emotion_emoji_003,
      R.drawable.emotion_emoji_004, R.drawable.emotion_emoji_005, R.drawable.emotion_emoji_006,
      R.drawable.emotion_emoji_007, R.drawable.emotion_emoji_008, R.drawable.emotion_emoji_009,
      R.drawable.emotion_emoji_010, R.drawable.emotion_emoji_011, R.drawable.emotion_emoji_012,
      R.drawable.emotion_emoji_013 };

  private static final int[] celebrationEmojiIds =
      new int[] { R.drawable.celebration_emoji_000, R.drawable.celebration_emoji_001,
          R.drawable.celebration_emoji_002, R.drawable.celebration_emoji_003,
          R.drawable.celebration_emoji_004, R.drawable.celebration_emoji_005,
          R.drawable.celebration_emoji_006, R.drawable.celebration_emoji_007,
          R.drawable.celebration_emoji_008, R.drawable.celebration_emoji_009,
          R.drawable.celebration_emoji_010, R.drawable.celebration_emoji_011,
          R.drawable.celebration_emoji_012, R.drawable.celebration_emoji_013 };

  private static final int[] natureEmojiIds =
      new int[] { R.drawable.nature_emoji_000, R.drawable.nature_emoji_001,
          R.drawable.nature_emoji_002, R.drawable.nature_emoji_003, R.drawable.nature_emoji_004,
          R.drawable.nature_emoji_005, R.drawable.nature_emoji_006, R.drawable.nature_emoji_007,
          R.drawable.nature_emoji_008, R.drawable.nature_emoji_009, R.drawable.nature_emoji_010,
          R.drawable.nature_emoji_011, R.drawable.nature_emoji_012, R.drawable.nature_emoji_013 };

  private static final int[] activityEmojiIds =
      new int[] { R.drawable.activity_emoji_000, R.drawable.activity_emoji_001,
          R.drawable.activity_emoji_002, R.drawable.activity_emoji_003,
          R.drawable.activity_emoji_004, R.drawable.activity_emoji_005,
          R.drawable.activity_emoji_006, R.drawable.activity_emoji_007,
          R.drawable.activity_emoji_008, R.drawable.activity_emoji_009,
          R.drawable.activity_emoji_010, R.drawable.activity_emoji_011,
          R.drawable.activity_emoji_012, R.drawable.activity_emoji_013 };

  private static final int[] foodEmojiIds = new int[] { R.drawable.food_emoji_000,
      R.drawable.food_emoji_001, R.drawable.food_emoji_002, R.drawable.food_emoji_003,
      R.drawable.food_emoji_004, R.drawable.food_emoji_005, R.drawable.food_emoji_006,
      R.drawable.food_emoji_007, R.drawable.food_emoji_008, R.drawable.food_emoji_009,
      R.drawable.food_emoji_010, R.drawable.food_emoji_011, R.drawable.food_emoji_012,
      R.drawable.food_emoji_013 };

  /**
   * Resource names of recently picked emoji, most recent first, stored as a '#'-joined string
   * under the recentEmojiArray preference.
   */
  private ArrayList<String> recentEmojiNames;
  /**
   * Ids resolved from recentEmojiNames; null when none resolve, which hides the recent header and
   * makes empty slots GONE in onBindViewHolder.
   */
  private int[] recentEmojiIds = null;

  /**
   * Pool shared by every EmojiLoadTask this adapter starts, created with the argument 5 in the
   * constructor.
   */
  private ExecutorService loadExecutor;

  public static class CategoryViewHolder extends RecyclerView.ViewHolder {
    protected TextView categoryText;

    public CategoryViewHolder(View view) {
      super(view);
      categoryText = (TextView) view.findViewById(R.id.emoji_category_tv);
    }
  }

  /**
   * Holds one row layout with seven fixed image slots, matching the seven emoji per row.
   */
  public static class EmojiImagesViewHolder extends RecyclerView.ViewHolder {
    protected View rootView;
    protected ImageView emojiView0;
    protected ImageView emojiView1;
    protected ImageView emojiView2;
    protected ImageView emojiView3;
    protected ImageView emojiView4;
    protected ImageView emojiView5;
    protected ImageView emojiView6;
    /**
     * Replaced with a new object on every bind; a load task compares it by identity with the token
     * it captured when it was made.
     */
    Object bindToken;

    EmojiImagesViewHolder(View itemView) {
      super(itemView);
      rootView = itemView;
      emojiView0 = (ImageView) rootView.findViewById(R.id.emoji_img_view_0);
      emojiView1 = (ImageView) rootView.findViewById(R.id.emoji_img_view_1);
      emojiView2 = (ImageView) rootView.findViewById(R.id.emoji_img_view_2);
      emojiView3 = (ImageView) rootView.findViewById(R.id.emoji_img_view_3);
      emojiView4 = (ImageView) rootView.findViewById(R.id.emoji_img_view_4);
      emojiView5 = (ImageView) rootView.findViewById(R.id.emoji_img_view_5);
      emojiView6 = (ImageView) rootView.findViewById(R.id.emoji_img_view_6);
    }

    /**
     * Maps a slot index to its view; any index outside 0 to 6 yields null, which the callers check
     * before use.
     */
    public ImageView getImageView(int pos) {
      ImageView imageView = null;
      if (pos == 0) {
        imageView = emojiView0;
      } else if (pos == 1) {
        imageView = emojiView1;
      } else if (pos == 2) {
        imageView = emojiView2;
      } else if (pos == 3) {
        imageView = emojiView3;
      } else if (pos == 4) {
        imageView = emojiView4;
      } else if (pos == 5) {
        imageView = emojiView5;
      } else if (pos == 6) {
        imageView = emojiView6;
      }
      return imageView;
    }
  }

  /**
   * Loads one emoji thumbnail off the main thread and places it in one slot of a row holder,
   * unless that holder has been rebound since the task was made.
   */
  private class EmojiLoadTask extends BackgroundTask {
    private final int emojiId;
    private final int position;
    private final WeakReference<EmojiImagesViewHolder> viewHolderRef;
    /**
     * Each task creates its own lock, so it only serializes work inside this one task, not across
     * tasks.
     */
    private final Lock lock = new ReentrantLock();
    private final Object bindToken;

    EmojiLoadTask(int pos, int emojiId, EmojiImagesViewHolder viewHolder) {
      viewHolderRef = new WeakReference<>(viewHolder);
      // The token is captured here, so the task must be built after onBindViewHolder has set the
      // new token for this bind.
      bindToken = viewHolder.bindToken;
      this.emojiId = emojiId;
      position = pos;
    }

    @Override
    protected Object doInBackground(Object[] nothing) {
      lock.lock();
      try {
        return loadThumbnail(emojiId);
      } finally {
        lock.unlock();
      }
    }

    @Override
    protected void onPostExecute(Object result) {
      Bitmap thumb = (Bitmap) result;
      EmojiImagesViewHolder viewHolder = viewHolderRef.get();
      // If the reference is cleared or the token changed, the bitmap goes unused and the slot
      // stays as the newer bind left it.
      if (viewHolder != null && viewHolder.bindToken == bindToken) {
        int pos = position;
        int emojiId = this.emojiId;
        EmojiAdapter adapter = EmojiAdapter.this;
        ImageView imageView = viewHolder.getImageView(pos);
        if (null != imageView) {
          // The integer tag is the resource id that onClick later turns back into a name.
          imageView.setTag(emojiId);
          // An invalid bitmap leaves the previous image in place, but the slot is still shown and
          // made clickable below.
          if (CollageUtils.isBitmapValid(thumb)) {
            imageView.setImageBitmap(thumb);
          }
          imageView.setVisibility(View.VISIBLE);
          imageView.setOnClickListener(adapter);
        }

        // Fetches the same slot again by index and attaches the shared touch listener to it.
        ImageView movableView = viewHolder.getImageView(position);
        if (movableView != null) {
          movableView.setVisibility(View.VISIBLE);
          movableView.setOnTouchListener(helper);
        }
      }
    }
  }

  /**
   * Builds the fixed row order: recent header, recent row, then for each category a header
   * followed by its rows of seven.
   */
  public EmojiAdapter(Context context) {
    super(context);
    loadExecutor = BackgroundTask.createExecutor(5);
    recentEmojiNames = new ArrayList<>();
    try {
      // A stored value such as "a#b#" splits into just "a" and "b", because String.split drops
      // trailing empty strings; any read or parse error only prints a trace and leaves the list
      // empty.
      String recentEmojis = Preferences.getPreferences(this.context).getString("recentEmojiArray",
          null);
      if (null != recentEmojis && !recentEmojis.equals("")) {
        String[] recentEmojisArray = recentEmojis.split("#");
        for (String rencentEmoji : recentEmojisArray) {
          recentEmojiNames.add(rencentEmoji);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    recentEmojiIds = loadRecentEmojiIds();

    // Thumbnails are sized as a 40 dp square before any row is bound.
    thumbWidth = DimensionUtils.dpToPx(this.context, 40.0F);
    thumbHeight = thumbWidth;

    LogUtils.log("Tag", "Start setShowEmojiList");
    // A header row uses start as its index into categoryNameIds; onBindViewHolder never reads end
    // for headers.
    rows.add(new EmojiRow(0, categoryNameIds, 0, 1));
    // With no recent emoji the row gets null ids and end -1, so onBindViewHolder starts no loads
    // for it.
    rows.add(
        new EmojiRow(1, recentEmojiIds, 0, recentEmojiIds != null ? recentEmojiIds.length : -1));
    rows.add(new EmojiRow(0, categoryNameIds, 1, 2));
    // Row i covers ids from i*7 up to min((i+1)*7, length); for the 42 people ids, row 5 spans 35
    // to 42.
    for (int i = 0, end = getRowCount(peopleEmojiIds); i < end; ++i) {
      rows.add(new EmojiRow(1, peopleEmojiIds, i * 7,
          Math.min((i + 1) * 7, peopleEmojiIds.length)));
    }
    rows.add(new EmojiRow(0, categoryNameIds, 2, 3));
    for (int i = 0, end = getRowCount(emotionEmojiIds); i < end; ++i) {
      rows.add(new EmojiRow(1, emotionEmojiIds, i * 7,
          Math.min((i + 1) * 7, emotionEmojiIds.length)));
    }
    rows.add(new EmojiRow(0, categoryNameIds, 3, 4));
    for (int i = 0, end = getRowCount(celebrationEmojiIds); i < end; ++i) {
      rows.add(new EmojiRow(1, celebrationEmojiIds, i * 7,
          Math.min((i + 1) * 7, celebrationEmojiIds.length)));
    }
    rows.add(new EmojiRow(0, categoryNameIds, 4, 5));
    for (int i = 0, end = getRowCount(natureEmojiIds); i < end; ++i) {
      rows.add(
          new EmojiRow(1, natureEmojiIds, i * 7, Math.min((i + 1) * 7, natureEmojiIds.length)));
    }
    rows.add(new EmojiRow(0, categoryNameIds, 5, 6));
    for (int i = 0, end = getRowCount(activityEmojiIds); i < end; ++i) {
      rows.add(new EmojiRow(1, activityEmojiIds, i * 7,
          Math.min((i + 1) * 7, activityEmojiIds.length)));
    }
    rows.add(new EmojiRow(0, categoryNameIds, 6, 7));
    for (int i = 0, end = getRowCount(foodEmojiIds); i < end; ++i) {
      rows.add(new EmojiRow(1, foodEmojiIds, i * 7, Math.min((i + 1) * 7, foodEmojiIds.length)));
    }
    LogUtils.log("Tag", "Finished setShowEmojiList");
  }

  @Override
  public int getItemCount() {
    return rows != null ? rows.size() : 0;
  }

  @Override
  public int getItemViewType(int position) {
    // The row type doubles as the view type, so onCreateViewHolder gets 1 for emoji rows and 0 for
    // headers.
    return rows.get(position).type;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Any type other than 1 gets a header holder.
    if (viewType == 1) {
      View view =
          inflater.inflate(R.layout.shot_emoji_image_item, parent, false);

      return new EmojiImagesViewHolder(view);
    } else {
      View view =
          inflater.inflate(R.layout.shot_emoji_text_item, parent, false);
      return new CategoryViewHolder(view);
    }
  }

  /**
   * A name that resolves to 0 does not advance pos, so the next resolved id takes its slot, while
   * the array keeps the length of the name list. The field is set as well as returned, and both
   * are null unless at least one name resolved.
   */
  protected int[] loadRecentEmojiIds() {
    boolean hasRecentEmoji = false;
    if (recentEmojiNames != null && recentEmojiNames.size() > 0) {
      recentEmojiIds = new int[recentEmojiNames.size()];
      int pos = 0;
      for (String emojiUri : recentEmojiNames) {
        recentEmojiIds[pos] = DimensionUtils.getResourceId(context, emojiUri);
        if (recentEmojiIds[pos] != 0) {
          ++pos;
          hasRecentEmoji = true;
        }
      }
    }
    recentEmojiIds = hasRecentEmoji ? recentEmojiIds : null;
    return recentEmojiIds;
  }

  /**
   * Writes each name followed by '#', so ["a","b"] is stored as "a#b#", the form the constructor
   * splits back.
   */
  public void saveRecentEmojiNames() {
    if (recentEmojiNames != null) {
      StringBuilder builder = new StringBuilder();
      for (String recentName : recentEmojiNames) {
        builder.append(recentName + "#");
      }
      Preferences.getPreferences(context)
          .edit()
          .putString("recentEmojiArray", builder.toString())
          .apply();
    }
  }

  @Override
  public void onClick(View v) {
    Object object = v.getTag();
    // Views without an Integer tag are ignored, as is every click while no listener is set.
    if (listener != null && object != null && object instanceof Integer) {
      int val = (Integer) object;
      String uri = DimensionUtils.getResourceName(context, val);
      if (uri != null) {
        // A new emoji goes to the front and the list is capped at seven by dropping the last
        // entry, so with seven names a new pick removes the oldest. An emoji already present is
        // moved to the front instead, so names stay unique.
        if (!recentEmojiNames.contains(uri)) {
          recentEmojiNames.add(0, uri);
          if (recentEmojiNames.size() > 7) {
            recentEmojiNames.remove(recentEmojiNames.size() - 1);
          }
        } else {
          recentEmojiNames.remove(uri);
          recentEmojiNames.add(0, uri);
        }
        recentEmojiIds = loadRecentEmojiIds();
        // Row 1 is the recent row, and it is repointed in place at the freshly resolved ids.
        EmojiRow recentRow = rows.get(1);

        int[] ids = recentEmojiIds;
        int end = ids.length;

        recentRow.ids = ids;
        recentRow.start = 0;
        recentRow.end = end;
        // Rebinds positions 0 and 1, because the recent header's visibility depends on whether the
        // recent row has ids.
        notifyItemRangeChanged(0, 2);

        // Picks the category by substring of the resource name, testing activity first, then
        // celebration, emotion, food, nature and people; a name matching none gives null.
        String posTag = !uri.contains("activity") ? uri.contains("celebration") ? "celebration" : uri.contains("emotion") ? "emotion" : uri.contains("food") ? "food" : uri.contains("nature") ? "nature" : uri.contains("people") ? "people" : null : "activity";
        String url = AbTestPrefs.join("Original/", posTag);
        // The listener is cast to TwitterStickerFragment, so any other listener type throws
        // ClassCastException here; a null url is passed on as an empty string.
        OnThumbnailListener thumbnailListener = listener;

        ((TwitterStickerFragment) thumbnailListener).selectSticker(v, url != null ? url : "", uri);
      }
    }
  }

  /**
   * Ceiling of length over seven: 14 gives 2, 15 gives 3 and null gives 0.
   */
  public int getRowCount(int[] arr) {
    int count = 0;
    count =
        arr != null ? (arr.length % 7 == 0 ? arr.length / 7 : arr.length / 7 + 1) : count;
    return count;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    EmojiRow row = rows.get(position);
    if (holder instanceof CategoryViewHolder) {
      CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
      if (row.ids != null) {
        // For a header, start indexes categoryNameIds to get the string id.
        int stringId = row.ids[row.start];
        String name = context.getResources().getString(stringId);
        viewHolder.categoryText.setText(name.toUpperCase());
        viewHolder.categoryText.setVisibility(View.VISIBLE);
      } else {
        viewHolder.categoryText.setVisibility(View.GONE);
      }
      // The recent header at position 0 is hidden whenever the recent row has no ids.
      if (position == 0 && rows.get(1).ids == null) {
        viewHolder.categoryText.setVisibility(View.GONE);
      }
    } else if (holder instanceof EmojiImagesViewHolder) {
      EmojiImagesViewHolder viewHolder = (EmojiImagesViewHolder) holder;
      viewHolder.bindToken = new Object();
      // Slots start hidden and each load task makes its own slot visible when it finishes.
      // INVISIBLE keeps the row height while recent emoji exist.
      int visibility = recentEmojiIds != null && recentEmojiIds.length != 0 ? View.INVISIBLE : View.GONE;
      viewHolder.emojiView0.setVisibility(visibility);
      viewHolder.emojiView1.setVisibility(visibility);
      viewHolder.emojiView2.setVisibility(visibility);
      viewHolder.emojiView3.setVisibility(visibility);
      viewHolder.emojiView4.setVisibility(visibility);
      viewHolder.emojiView5.setVisibility(visibility);
      viewHolder.emojiView6.setVisibility(visibility);

      int start = row.start;
      int end = row.end;
      // Null ids or a non-positive end, as in the empty recent row, start no loads and leave every
      // slot in the hidden state set above.
      if (row.ids != null && end > 0) {
        // Slot i shows ids[start + i], so a row spanning 7 to 14 fills slots 0 to 6.
        for (int i = 0; i < end - start; i++) {
          int resId = row.ids[start + i];
          // Loads run on the pool, so results can arrive after the holder has been recycled for
          // another row. The holder is held weakly, each task writes only to its own slot index,
          // and a result for an earlier bind is dropped by the bindToken check.
          EmojiLoadTask emojiRowTask = new EmojiLoadTask(i, resId, viewHolder);
          emojiRowTask.executeOnExecutor(loadExecutor, new Void[0]);
        }
        // Slots from end up to 6 are set INVISIBLE; for a recent row with 3 ids that hides slots 3
        // to 6, while rows whose end is 7 or more skip this loop.
        for (int i = end; i < 7; ++i) {
          ImageView imageView = viewHolder.getImageView(i);
          if (imageView != null) {
            imageView.setVisibility(View.INVISIBLE);
          }
        }
      }
    }
  }

  // type 0 is a category header, type 1 a row of up to 7 emoji taken from ids[start..end)
  public static class EmojiRow {
    /**
     * Fields are public and mutable so onClick can repoint the recent row at new ids without
     * rebuilding the list.
     */
    public int type;
    public int[] ids;
    public int start;
    public int end;

    public EmojiRow(int t, int[] i, int s, int e) {
      type = t;
      ids = i;
      start = s;
      end = e;
    }
  }
}
