/*
 * Lists font store items and imports a user's own font file. Items come from the store manager's
 * font list on creation; when that list is empty, a purchase restore starts instead. Using an item
 * either hands it to the store activity as its result or, inside the editor, selects the font in
 * the visible text font panel and closes this fragment. Importing opens a file selector with
 * request code 14. The returned path must end in a font extension, and is then selected in place
 * if it lies in the font folder, reused if a same-named, same-sized copy exists in the Custom
 * folder, or copied there and selected.
 */
package com.jalralin.collagemaker.store;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.FileSelectorActivity;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageTextFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.TextFontPanel;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.storage.StorePathHelper;
import com.jalralin.collagemaker.store.catalog.ResourceItem;
import com.jalralin.collagemaker.store.catalog.StoreItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public class FontStoreFragment extends BaseStoreFragment
{

    public FontStoreFragment()
    {
    }

    /**
     * Shows the import failure message with a feedback button and a cancel button. Any error while
     * building or showing the dialog is caught and printed, so it does not propagate to the import
     * code.
     */
    private void showImportFailedDialog()
    {
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.font_import_failed);
            builder.setPositiveButton(R.string.setting_feedback_title, new FeedbackClickListener(this));
            builder.setNegativeButton(R.string.cancel, new EmptyClickListener(this));
            builder.create();
            builder.show();
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }

    @Override
    protected List<StoreItem> loadItems()
    {
        return StoreManager.getInstance().getFontItems();
    }

    @Override
    protected BaseStoreDetailFragment createDetailFragment()
    {
        return new StoreFontDetailFragment();
    }

    /**
     * A value of 0 gets the general store banner layout, and any other value gets the font banner
     * layout.
     */
    @Override
    protected int getItemLayoutRes(int i)
    {
        if (i == 0)
        {
            return R.layout.item_store_banner;
        } else
        {
            return R.layout.item_store_font_banner;
        }
    }

    @Override
    protected int getItemMargin()
    {
        // The 10 dp margin is converted to pixels for the current screen density.
        return DimensionUtils.dp2px(getContext(), 10F);
    }

    @Override
    protected void onImportFonts()
    {
        // Request code 14 must match the check in onActivityResult, which reads the chosen path
        // from the FONT_PATH extra.
        startActivityForResult(new Intent(getActivity(), FileSelectorActivity.class), 14);
    }

    /**
     * Inside the store activity the item becomes the activity's result. Elsewhere only resource
     * items are handled, and any other item type does nothing.
     */
    @Override
    protected void useItem(StoreItem storeitem)
    {
        if (getActivity() instanceof StoreActivity)
        {
            ((StoreActivity)getActivity()).setResultItem(storeitem);
        } else
        if (storeitem instanceof ResourceItem)
        {
            ImageTextFragment imagetextfragment = (ImageTextFragment)android.support.design.a.b_2.findFragment((AppCompatActivity)getActivity(), ImageTextFragment.class);
            if (imagetextfragment != null && imagetextfragment.isVisible())
            {
                // The panel is looked up in the text fragment's child manager with its class name
                // as the tag, so both sides must use the same tag.
                Fragment fragment = imagetextfragment.getChildFragmentManager().findFragmentByTag(TextFontPanel.class.getName());
                Object obj;
                if (fragment == null)
                {
                    obj = null;
                } else
                {
                    obj = fragment;
                }
                obj = (TextFontPanel)obj;
                if (obj != null)
                {
                    String s = android.support.design.a.b_2.getFontFilePath((ResourceItem)storeitem);
                    ((TextFontPanel) (obj)).selectFontAtPosition(s);
                }
            }
            // Runs even when no panel took the font, so the store closes after any resource item
            // is used outside the store activity.
            android.support.design.a.b_2.removeFragment((AppCompatActivity)getActivity(), FontStoreFragment.class);
            return;
        }
    }

    @Override
    protected int getHeaderHeight()
    {
        return DimensionUtils.dp2px(getContext(), 15F);
    }

    @Override
    protected int getItemCount()
    {
        return 2;
    }

    @Override
    protected String getScreenName()
    {
        return "StoreFontFragment";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Handles only request 14 with RESULT_OK (-1) and non-null data; every other result is
        // ignored without a message.
        if (requestCode == 14 && resultCode == -1 && intent != null)
        {
            String s = intent.getStringExtra("FONT_PATH");
            LogUtils.log("StoreFontFragment", (new StringBuilder("select path = ")).append(s).toString());
            // Only these four exact endings pass. A mixed-case name such as a.Ttf, or a null path,
            // falls to the final failure branch.
            if (s != null && (s.endsWith(".ttf") || s.endsWith(".otf") || s.endsWith(".TTF") || s.endsWith(".OTF")))
            {
                ImageTextFragment imagetextfragment = (ImageTextFragment)android.support.design.a.b_2.findFragment((AppCompatActivity)getActivity(), ImageTextFragment.class);
                TextFontPanel panel;
                // The panel stays null unless the text fragment is visible. Without a panel a font
                // can still be copied, but nothing is selected.
                if (imagetextfragment != null && imagetextfragment.isVisible())
                {
                    Fragment fragment = imagetextfragment.getChildFragmentManager().findFragmentByTag(TextFontPanel.class.getName());
                    panel = (TextFontPanel)fragment;
                } else
                {
                    panel = null;
                }
                // The font folder, got from an empty name, serves both as the prefix for the test
                // below and as the base of the Custom folder path.
                String fontDir = StorePathHelper.getFontPath("");
                // the selected font already lies in the app's font folder
                if (s.startsWith(fontDir) && panel != null)
                {
                    // No copy is made for a file already in the font folder. When no panel exists,
                    // this branch is skipped and the file is handled like any outside file.
                    panel.selectFont(s);
                    android.support.design.a.b_2.removeFragment((AppCompatActivity)getActivity(), FontStoreFragment.class);
                    return;
                }
                File file = new File(s);
                File customDir = new File((new StringBuilder()).append(fontDir).append("Custom").toString());
                boolean copied = false;
                if (customDir.exists())
                {
                    // a font with the same name and size was imported before
                    for (File existing : customDir.listFiles())
                    {
                        // A match needs both the same name and the same byte length. A same-named
                        // file of a different length does not match and is overwritten by the copy
                        // below. On a match without a panel, the method returns without selecting
                        // anything.
                        if (existing.isFile() && existing.getName().equals(file.getName()) && existing.length() == file.length())
                        {
                            if (panel != null)
                            {
                                panel.selectFont(existing.getAbsolutePath());
                                android.support.design.a.b_2.removeFragment((AppCompatActivity)getActivity(), FontStoreFragment.class);
                            }
                            return;
                        }
                    }
                }
                if (file.exists())
                {
                    File target = new File(StorePathHelper.getFontPath("Custom"), file.getName());
                    // The parent folder must exist or be created. If mkdirs fails, copied stays
                    // false and the failure dialog is shown.
                    if (file.exists() && (target.getParentFile().exists() || target.getParentFile().mkdirs()))
                    {
                        boolean created = true;
                        // An existing target is kept and overwritten by the copy. Only a failed
                        // createNewFile aborts, and it deletes the target first.
                        if (!target.exists())
                        {
                            try
                            {
                                target.createNewFile();
                            }
                            catch (Exception exception)
                            {
                                target.delete();
                                created = false;
                                exception.printStackTrace();
                            }
                        }
                        if (created)
                        {
                            FileInputStream fileinputstream = null;
                            FileOutputStream fileoutputstream = null;
                            try
                            {
                                fileinputstream = new FileInputStream(file);
                                fileoutputstream = new FileOutputStream(target);
                                // Copies in 1024-byte blocks until read returns 0 or -1. For a
                                // 2500-byte font that gives writes of 1024, 1024 and 452 bytes.
                                byte[] buffer = new byte[1024];
                                do
                                {
                                    int read = fileinputstream.read(buffer);
                                    if (read <= 0)
                                    {
                                        break;
                                    }
                                    fileoutputstream.write(buffer, 0, read);
                                } while (true);
                                // Set only after the whole loop finishes; any exception during the
                                // copy leaves it false, which leads to the failure dialog.
                                copied = true;
                            }
                            catch (Exception exception1)
                            {
                                exception1.printStackTrace();
                            }
                            finally
                            {
                                try
                                {
                                    fileinputstream.close();
                                    fileoutputstream.close();
                                }
                                catch (Exception exception2)
                                {
                                    exception2.printStackTrace();
                                }
                            }
                        }
                    }
                    if (copied)
                    {
                        // After a successful copy with no panel, the copied file stays, this
                        // fragment stays open, and no dialog is shown.
                        if (panel != null)
                        {
                            // A newly copied font goes through selectFontAtStart, while a font
                            // already present goes through selectFont.
                            panel.selectFontAtStart(target.getAbsolutePath());
                            android.support.design.a.b_2.removeFragment((AppCompatActivity)getActivity(), FontStoreFragment.class);
                            return;
                        }
                    } else
                    {
                        // Each of the three failure branches logs the same event name with its own
                        // detail string before showing the same dialog.
                        CollageUtils.logSelectContent(getActivity(), "Error_Import_Font", "\u6587\u4EF6\u590D\u5236\u5931\u8D25");
                        showImportFailedDialog();
                        return;
                    }
                } else
                {
                    CollageUtils.logSelectContent(getActivity(), "Error_Import_Font", "\u6587\u4EF6\u4E0D\u5B58\u5728");
                    showImportFailedDialog();
                    return;
                }
            } else
            {
                CollageUtils.logSelectContent(getActivity(), "Error_Import_Font", "\u6587\u4EF6\u4E0D\u5B58\u5728\u6216\u7C7B\u578B\u9519\u8BEF");
                showImportFailedDialog();
                return;
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Items load before any view exists. An empty font list starts a purchase restore instead,
        // and setItems is not called here.
        List<StoreItem> list = loadItems();
        if (list.isEmpty())
        {
            StoreManager.getInstance().restorePurchases();
            return;
        } else
        {
            setItems(list);
            return;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        backTextView.setText(R.string.font);
        // The back label shows the font title with its first letter capitalized.
        CollageUtils.capitalizeFirst(backTextView, getContext());
    }

    @Override
    protected void bindItemCount(TextView textview, int i)
    {
        // The count label is hidden for every item, whatever the count.
        CollageUtils.setVisibleOrGone(textview, false);
    }
}
