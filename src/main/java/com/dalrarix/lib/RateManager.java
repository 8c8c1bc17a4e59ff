/*
 * Builds and shows three rating dialogs: a five-star prompt, one asking for a Play Store review,
 * and one asking for feedback through five check boxes. showRate inflates the star dialog, stores
 * its prompt text, result text and rate button in fields, and gives all five stars one shared
 * StarClickListener. Each star tap changes selectedRating and then calls updateRatingResult, which
 * reads those same fields to set the text, colour and button state. The dialog buttons are handled
 * by separate listener classes, each given the created dialog and the caller's callback. Every
 * show method catches any exception, logs it under its own tag and returns without rethrowing.
 */
package com.dalrarix.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Locale;

import com.dalrarix.lib.log.EventLogger;
import com.dalrarix.lib.callback.RateCallback;
import com.dalrarix.lib.dialog.ThemedAlertDialog;
import photocollage.photoeditor.photocollageeditor.R;

public class RateManager {
    /**
     * These are the five star buttons, assigned by showRate and redrawn by StarClickListener; each
     * call to showRate points them at the newest dialog.
     */
    private ImageButton star1;
    private ImageButton star2;
    private ImageButton star3;
    private ImageButton star4;
    private ImageButton star5;
    /**
     * The prompt is shown while no star is chosen; updateRatingResult hides it or slides it out
     * once a rating is picked.
     */
    TextView tipView;
    /**
     * Holds the wording for the chosen rating, which updateRatingResult fills and colours.
     */
    TextView resultView;
    /**
     * Stays disabled while selectedRating is 0; only the non-animated branch of updateRatingResult
     * enables it here.
     */
    Button rateButton;
    /**
     * Holds the current rating: 0 means none, otherwise 1 to 5. Only StarClickListener changes it.
     */
    int selectedRating = 0;

    /**
     * Construction sets no state; the view fields stay null until showRate runs, so
     * updateRatingResult must not be reached before that.
     */
    public RateManager(String manifest) {
    }

    /**
     * Shows the Play Store review prompt. Cancel goes to LikeCancelListener and rate goes to
     * RateOnGooglePlayListener. The dialog is created before the listeners because each listener
     * keeps it in order to dismiss it.
     */
    final void showRateToGooglePlayDialog(Context context, RateCallback callback) {
        try {
            EventLogger.getInstance().logEvent(context, "AppRate_new", "Like", "", null);
            AlertDialog.Builder builder = new ThemedAlertDialog(context);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.lib_dialog_rate_to_google_play, null);
            builder.setView(dialogView);
            Dialog dialog = builder.create();
            Button cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
            // Labels come from string resources and are upper-cased with the default locale.
            cancelButton.setText(context.getString(R.string.lib_cancel).toUpperCase());
            cancelButton.setOnClickListener(new LikeCancelListener(this, dialog, callback, context));
            Button rateButton = (Button) dialogView.findViewById(R.id.btn_rate);
            rateButton.setText(context.getString(R.string.lib_rate_on_google).toUpperCase());
            rateButton.setOnClickListener(new RateOnGooglePlayListener(this, dialog, context, callback));
            dialog.show();
        } catch (Exception e) {
            // The failure is logged under this tag and swallowed, so the caller's callback is not
            // invoked.
            EventLogger.getInstance().logError(context, "NewRateManager/asdForReview", e, false);
            e.printStackTrace();
        }
    }


    /**
     * Shows the feedback dialog. The five option check boxes, the dialog and the callback are all
     * handed to FeedbackSubmitListener for the submit button.
     */
    final void showFeedbackDialog(Context context, RateCallback callback) {
        try {
            EventLogger.getInstance().logEvent(context, "AppRate_new", "DoNotLike", "", null);
            AlertDialog.Builder builder = new ThemedAlertDialog(context);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.lib_dialog_rate_feedback, null);
            builder.setView(dialogView);
            Dialog dialog = builder.create();
            CheckBox checkBox1 = (CheckBox) dialogView.findViewById(R.id.feedback_option_1);
            CheckBox checkBox2 = (CheckBox) dialogView.findViewById(R.id.feedback_option_2);
            CheckBox checkBox3 = (CheckBox) dialogView.findViewById(R.id.feedback_option_3);
            CheckBox checkBox4 = (CheckBox) dialogView.findViewById(R.id.feedback_option_4);
            CheckBox checkBox5 = (CheckBox) dialogView.findViewById(R.id.feedback_option_5);
            Button cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
            cancelButton.setText(context.getString(R.string.lib_cancel).toUpperCase());
            // The same cancel id and label are used as in the review dialog, but with a listener
            // that logs the NoFeedback event.
            cancelButton.setOnClickListener(new FeedbackCancelListener(this, dialog, callback, context));
            Button submitButton = (Button) dialogView.findViewById(R.id.btn_submit);
            submitButton.setText(context.getString(R.string.lib_five_stars_submit).toUpperCase());
            submitButton.setOnClickListener(new FeedbackSubmitListener(this, dialog, context, checkBox1, checkBox2, checkBox3, checkBox4, checkBox5, callback));
            dialog.show();
        } catch (Exception e) {
            // As in the other show methods, the error is logged and swallowed, and no callback is
            // made.
            EventLogger.getInstance().logError(context, "NewRateManager/askForFeedback", e, false);
            e.printStackTrace();
        }
    }

    /**
     * This is the entry point for the five-star dialog. It exits silently for Indonesian locales;
     * otherwise it wires the close, rate and star buttons and shows the dialog.
     */
    public void showRate(Context context, RateCallback callback) {
        try {
            // The rating dialog is never shown for Indonesian locales
            boolean isIndonesia = isIndonesian(Locale.getDefault());
            // The default locale is checked first, and the resource configuration locale only when
            // that does not match, so a match in either one suppresses the dialog.
            if (!isIndonesia) {
                Configuration config = context.getResources().getConfiguration();
                // config.locale may be null; isIndonesian returns false for null, so the dialog
                // still shows.
                if (config != null) {
                    isIndonesia = isIndonesian(config.locale);
                }
            }
            if (isIndonesia) {
                // Returning here logs nothing and never calls the callback.
                return;
            }
            EventLogger.getInstance().logEvent(context, "AppRate_new", "Show", "", null);
            AlertDialog.Builder builder = new ThemedAlertDialog(context);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.lib_dialog_rate, null);
            builder.setView(dialogView);
            Dialog dialog = builder.create();
            // These are stored in fields so StarClickListener and updateRatingResult can reach
            // them after this method returns.
            this.tipView = (TextView) dialogView.findViewById(R.id.rate_tip);
            this.resultView = (TextView) dialogView.findViewById(R.id.rate_result_tip);

            Button cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
            cancelButton.setText(context.getString(R.string.lib_new_five_stars_close).toUpperCase());
            cancelButton.setOnClickListener(new CloseRateListener(this, context, dialog, callback));
            this.rateButton = (Button) dialogView.findViewById(R.id.btn_rate);
            // The button starts disabled with the same colour value that the reset branch of
            // updateRatingResult uses, so both places describe one no-rating state.
            this.rateButton.setEnabled(false);
            this.rateButton.setTextColor(-4342339);
            this.rateButton.setText(context.getString(R.string.lib_rate).toUpperCase());
            this.rateButton.setOnClickListener(new RateButtonListener(this, dialog, context, callback));
            this.star1 = (ImageButton) dialogView.findViewById(R.id.rate_star_1);
            this.star2 = (ImageButton) dialogView.findViewById(R.id.rate_star_2);
            this.star3 = (ImageButton) dialogView.findViewById(R.id.rate_star_3);
            this.star4 = (ImageButton) dialogView.findViewById(R.id.rate_star_4);
            this.star5 = (ImageButton) dialogView.findViewById(R.id.rate_star_5);
            // One instance serves all five stars and tells them apart by view id.
            StarClickListener starClickListener = new StarClickListener(null);
            this.star1.setOnClickListener(starClickListener);
            this.star2.setOnClickListener(starClickListener);
            this.star3.setOnClickListener(starClickListener);
            this.star4.setOnClickListener(starClickListener);
            this.star5.setOnClickListener(starClickListener);
            dialog.show();
        } catch (Exception e) {
            // Any failure while inflating or wiring is logged under this tag, and the dialog is
            // not shown.
            EventLogger.getInstance().logError(context, "NewRateManager/showRate", e, false);
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the country is "ID" in any case, or when the language code starts with
     * "in", the code Locale has long reported for Indonesian. For example, language "in" with an
     * empty country matches through the second test, while an empty country and language match
     * nothing. A null locale or any exception gives false.
     */
    private static boolean isIndonesian(Locale locale) {
        try {
            if (locale != null) {
                String country = locale.getCountry();
                String language = locale.getLanguage();
                if (!TextUtils.isEmpty(country) && country.equalsIgnoreCase("ID")) {
                    return true;
                }
                if (!TextUtils.isEmpty(language) && language.toLowerCase().startsWith("in")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // Shows the text for the current rating and enables the rate button, or resets the views when no star is selected
    static void updateRatingResult(RateManager manager, Context context, boolean needAni) {
        // The rating is read from the manager, so callers must set selectedRating before calling.
        int rating = manager.selectedRating;
        if (rating != 0) {
            String rateTip = "";
            // Ratings 1 and 2 share one colour value; ratings 3 to 5 share another, which is also
            // the enabled-button colour. For example, rating 4 picks lib_rate_like_it with
            // -16738680. Any other non-zero value would leave the text empty and the colour
            // unchanged.
            switch (rating) {
                case 1:
                    rateTip = context.getString(R.string.lib_rate_hate_it);
                    manager.resultView.setTextColor(-171146);
                    break;
                case 2:
                    rateTip = context.getString(R.string.lib_rate_dislike);
                    manager.resultView.setTextColor(-171146);
                    break;
                case 3:
                    rateTip = context.getString(R.string.lib_rate_it_is_ok);
                    manager.resultView.setTextColor(-16738680);
                    break;
                case 4:
                    rateTip = context.getString(R.string.lib_rate_like_it);
                    manager.resultView.setTextColor(-16738680);
                    break;
                case 5:
                    rateTip = context.getString(R.string.lib_rate_love_it);
                    manager.resultView.setTextColor(-16738680);
                    break;
            }
            manager.resultView.setText(rateTip);
            // needAni is true only on the first pick after no rating, so moving between ratings
            // just swaps the text in place.
            if (needAni) {
                // The prompt slides left by its own width over 600 ms; a 300 px wide prompt moves
                // from 0 to -300. At the same time the result slides in from its own width back to
                // 0. The widths are read at tap time, after layout.
                TranslateAnimation translateOut = new TranslateAnimation(0.0f, (float) (-manager.tipView.getWidth()), 0.0f, 0.0f);
                translateOut.setDuration(600);
                manager.tipView.startAnimation(translateOut);
                TranslateAnimation translateIn = new TranslateAnimation((float) manager.resultView.getWidth(), 0.0f, 0.0f, 0.0f);
                translateIn.setDuration(600);
                // This branch does not change visibility or the rate button itself;
                // ResultAnimationListener is attached to the slide-in and given the manager.
                translateIn.setAnimationListener(new ResultAnimationListener(manager));
                manager.resultView.startAnimation(translateIn);
            } else {
                // INVISIBLE, not GONE, so the two text views keep their layout space while swapping.
                manager.tipView.setVisibility(View.INVISIBLE);
                manager.resultView.setVisibility(View.VISIBLE);
                // The button and its colour are set on every non-animated change, so going from
                // rating 2 to 3 keeps it enabled.
                manager.rateButton.setEnabled(true);
                manager.rateButton.setTextColor(-16738680);
            }
        } else {
            // This is reached when a tap brings the rating back to 0, as with tapping star 1 at
            // rating 1. It restores the prompt and the initial disabled button.
            manager.tipView.setVisibility(View.VISIBLE);
            manager.resultView.setVisibility(View.INVISIBLE);
            manager.rateButton.setEnabled(false);
            manager.rateButton.setTextColor(-4342339);
        }
    }

    /**
     * Tapping star k when the rating is not k lights stars 1 to k, dims the rest and sets the
     * rating to k. Tapping the star equal to the current rating dims only that star and lowers the
     * rating by one. For example, at rating 3 a tap on star 3 gives rating 2 with stars 1 and 2
     * still lit.
     */
    private class StarClickListener implements View.OnClickListener {
        StarClickListener(CloseRateListener closeRateListener) {
        }

        @Override
        public void onClick(View view) {
            // Animate only when the first rating is chosen
            boolean needAni = false;
            // The branch is chosen by view id; a view with none of the five ids changes nothing.
            if (view.getId() == R.id.rate_star_1) {
                // Tapping the selected star lowers the rating by one, so the stars below keep
                // their lit image and only this one is redrawn.
                if (RateManager.this.selectedRating == 1) {
                    RateManager.this.selectedRating = 0;
                    RateManager.this.star1.setImageResource(R.drawable.lib_rate_star);
                } else {
                    if (RateManager.this.selectedRating == 0) {
                        needAni = true;
                    }
                    RateManager.this.selectedRating = 1;
                    RateManager.this.star1.setImageResource(R.drawable.lib_rate_star_on);
                    RateManager.this.star2.setImageResource(R.drawable.lib_rate_star);
                    RateManager.this.star3.setImageResource(R.drawable.lib_rate_star);
                    RateManager.this.star4.setImageResource(R.drawable.lib_rate_star);
                    RateManager.this.star5.setImageResource(R.drawable.lib_rate_star);
                }
                // This is called after every tap so the text, colour and button follow the new
                // value.
                RateManager.updateRatingResult(RateManager.this, view.getContext(), needAni);
            } else if (view.getId() == R.id.rate_star_2) {
                // At rating 2 a second tap on star 2 gives 1, so star 1 stays lit.
                if (RateManager.this.selectedRating == 2) {
                    RateManager.this.selectedRating = 1;
                    RateManager.this.star2.setImageResource(R.drawable.lib_rate_star);
                } else {
                    if (RateManager.this.selectedRating == 0) {
                        needAni = true;
                    }
                    RateManager.this.selectedRating = 2;
                    RateManager.this.star1.setImageResource(R.drawable.lib_rate_star_on);
                    RateManager.this.star2.setImageResource(R.drawable.lib_rate_star_on);
                    RateManager.this.star3.setImageResource(R.drawable.lib_rate_star);
                    RateManager.this.star4.setImageResource(R.drawable.lib_rate_star);
                    RateManager.this.star5.setImageResource(R.drawable.lib_rate_star);
                }
                RateManager.updateRatingResult(RateManager.this, view.getContext(), needAni);
            } else if (view.getId() == R.id.rate_star_3) {
                if (RateManager.this.selectedRating == 3) {
                    RateManager.this.selectedRating = 2;
                    RateManager.this.star3.setImageResource(R.drawable.lib_rate_star);
                } else {
                    if (RateManager.this.selectedRating == 0) {
                        needAni = true;
                    }
                    RateManager.this.selectedRating = 3;
                    RateManager.this.star1.setImageResource(R.drawable.lib_rate_star_on);
                    RateManager.this.star2.setImageResource(R.drawable.lib_rate_star_on);
                    RateManager.this.star3.setImageResource(R.drawable.lib_rate_star_on);
                    RateManager.this.star4.setImageResource(R.drawable.lib_rate_star);
                    RateManager.this.star5.setImageResource(R.drawable.lib_rate_star);
                }
                RateManager.updateRatingResult(RateManager.this, view.getContext(), needAni);
            } else if (view.getId() == R.id.rate_star_4) {
                if (RateManager.this.selectedRating == 4) {
                    RateManager.this.selectedRating = 3;
                    RateManager.this.star4.setImageResource(R.drawable.lib_rate_star);
                } else {
                    if (RateManager.this.selectedRating == 0) {
                        needAni = true;
                    }
                    RateManager.this.selectedRating = 4;
                    RateManager.this.star1.setImageResource(R.drawable.lib_rate_star_on);
                    RateManager.this.star2.setImageResource(R.drawable.lib_rate_star_on);
                    RateManager.this.star3.setImageResource(R.drawable.lib_rate_star_on);
                    RateManager.this.star4.setImageResource(R.drawable.lib_rate_star_on);
                    RateManager.this.star5.setImageResource(R.drawable.lib_rate_star);
                }
                RateManager.updateRatingResult(RateManager.this, view.getContext(), needAni);
            } else if (view.getId() == R.id.rate_star_5) {
                // At rating 5 a second tap on star 5 gives 4, leaving stars 1 to 4 lit.
                if (RateManager.this.selectedRating == 5) {
                    RateManager.this.selectedRating = 4;
                    RateManager.this.star5.setImageResource(R.drawable.lib_rate_star);
                } else {
                    if (RateManager.this.selectedRating == 0) {
                        needAni = true;
                    }
                    RateManager.this.selectedRating = 5;
                    RateManager.this.star1.setImageResource(R.drawable.lib_rate_star_on);
                    RateManager.this.star2.setImageResource(R.drawable.lib_rate_star_on);
                    RateManager.this.star3.setImageResource(R.drawable.lib_rate_star_on);
                    RateManager.this.star4.setImageResource(R.drawable.lib_rate_star_on);
                    RateManager.this.star5.setImageResource(R.drawable.lib_rate_star_on);
                }
                RateManager.updateRatingResult(RateManager.this, view.getContext(), needAni);
            }
        }
    }
}
