/*
 * Builds its whole view tree in code from a Builder when onCreate runs. A vertical root with
 * divider lines holds an optional title row, then a scrollable body, then an optional row of up to
 * two buttons. The body holds either a custom view or a message whose link substrings become
 * LinkSpans. Clicks reach the builder's listeners through the small listener classes, and the
 * width is a fraction of the screen width.
 */
package app.ui.dialog;

import app.common.util.ResourceUtil;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class CustomDialog extends Dialog {
    /**
     * The view fields are null until onCreate builds them. titleLayout, titleView, messageView,
     * buttonLayout and the two buttons stay null when the builder leaves their part out.
     */
    public LinearLayout rootLayout;
    public LinearLayout titleLayout;
    public LinearLayout contentLayout;
    public LinearLayout buttonLayout;
    public TextView titleView;
    public TextView messageView;
    public Button negativeButton;
    public Button positiveButton;
    /**
     * The builder is read once by onCreate to build the views. The click listeners read it again
     * on every click, so a listener changed later still reaches later clicks.
     */
    public Builder builder;

    /**
     * Receives the dialog and the clicked link text; LinkSpan calls it only when the builder has
     * one set.
     */
    public interface LinkClickListener {
        void onLinkClick(DialogInterface dialog, String link);
    }

    public CustomDialog(Context context, Builder builder) {
        super(context);
        this.builder = builder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires a window feature to be requested before content is added, and
        // setContentView runs only at the end of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the rounded corners of the root background
            // show; the area behind the dialog is dimmed by 0.2.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.2F);
        }
        Context ctx = getContext();
        this.rootLayout = new LinearLayout(ctx);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable rootBackground = new GradientDrawable();
        rootBackground.setColor(Color.YELLOW);
        rootBackground.setCornerRadius(ResourceUtil.dpToPx(10.0F));
        rootBackground.setShape(GradientDrawable.RECTANGLE);
        rootLayout.setBackground(rootBackground);
        GradientDrawable rootDivider = new GradientDrawable();
        rootDivider.setColor(Color.parseColor("#DDDDDD"));
        rootDivider.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // The root divider is 1 pixel high and drawn only between children, so it separates title,
        // body and buttons only where those parts exist.
        rootDivider.setSize(-1, 1);
        rootLayout.setDividerDrawable(rootDivider);
        rootLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // The title row is added only when a title is set; it is a single bold line, ellipsized at
        // the end, in a 44 dp high view.
        if (builder.title != null) {
            Context titleContext = getContext();
            titleLayout = new LinearLayout(titleContext);
            titleLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            titleLayout.setOrientation(LinearLayout.VERTICAL);
            titleContext = getContext();
            titleView = new TextView(titleContext);
            titleView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtil.dpToPx(44.0F)));
            titleView.setGravity(81);
            titleView.setTextSize(17.0F);
            titleView.setTextColor(Color.BLACK);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            // setTextAlignment exists only from API 17, so older devices rely on the gravity set
            // above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                titleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }

            titleView.setText(this.builder.title);
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            titleLayout.addView(titleView);
            rootLayout.addView(titleLayout);
        }

        Context contextWrapper = getContext();
        this.contentLayout = new LinearLayout(contextWrapper);
        // The body takes weight 1 and 15 dp padding on every side, and always wraps its content in
        // a ScrollView so long content scrolls inside it.
        this.contentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
        this.contentLayout.setOrientation(LinearLayout.VERTICAL);
        int contentPadding = ResourceUtil.dpToPx(15.0F);
        this.contentLayout.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
        contextWrapper = getContext();
        ScrollView scrollView = new ScrollView(contextWrapper);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        scrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        // A custom view replaces the message entirely; message, links and movementEnabled are then
        // ignored.
        if (this.builder.customView != null) {
            scrollView.addView(this.builder.customView);
        } else {
            contextWrapper = getContext();
            this.messageView = new TextView(contextWrapper);
            this.messageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.messageView.setMinHeight(ResourceUtil.dpToPx(88.0F));
            this.messageView.setTextSize(15.0F);
            this.messageView.setTextColor(Color.parseColor("#333333"));
            String[] links = this.builder.links;
            CharSequence messageContent;
            // Spans are built only when links is non-null and the message is non-empty; otherwise
            // the plain message string is shown.
            if (links != null && !TextUtils.isEmpty(this.builder.message)) {
                SpannableStringBuilder spannable = new SpannableStringBuilder(this.builder.message);
                messageContent = spannable;
                // Make every link text inside the message clickable
                for (int i = 0; i < links.length; ++i) {
                    int start;
                    String link = links[i];
                    LinkSpan span = new LinkSpan(this, link);
                    // Only the first occurrence of each link text gets a span. In "Read Terms and
                    // Terms" with link "Terms", start is 5 and end is 10, so the second "Terms"
                    // stays plain.
                    start = this.builder.message.indexOf(link);
                    int end = start + link.length();
                    if (start >= 0) {
                        spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } else {
                messageContent = null;
            }

            // LinkMovementMethod is what delivers taps to ClickableSpans, so link clicks reach
            // LinkSpan only when movementEnabled is true.
            if (this.builder.movementEnabled) {
                this.messageView.setMovementMethod(LinkMovementMethod.getInstance());
            }

            this.messageView.setText(messageContent == null ? this.builder.message : messageContent);
            scrollView.addView(this.messageView);
        }

        this.contentLayout.addView(scrollView);
        rootLayout.addView(this.contentLayout);
        // The row exists when at least one button text is set. Both buttons take width 0 and
        // weight 1, so a lone button fills the row and two split it equally.
        if (this.builder.negativeText != null || this.builder.positiveText != null) {
            contextWrapper = this.getContext();
            this.buttonLayout = new LinearLayout(contextWrapper);
            this.buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtil.dpToPx(44.0F)));
            this.buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
            GradientDrawable buttonDivider = new GradientDrawable();
            buttonDivider.setColor(Color.parseColor("#DDDDDD"));
            buttonDivider.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            // This divider is 1 pixel wide and appears only between the two buttons when both are
            // present.
            buttonDivider.setSize(1, -1);
            this.buttonLayout.setDividerDrawable(buttonDivider);
            this.buttonLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            if (this.builder.negativeText != null) {
                contextWrapper = this.getContext();
                this.negativeButton = new Button(contextWrapper);
                this.negativeButton.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F));
                this.negativeButton.setBackground(null);
                this.negativeButton.setMaxLines(2);
                this.negativeButton.setTextSize(15.0F);
                this.negativeButton.setTextColor(Color.BLACK);
                this.negativeButton.setText(this.builder.negativeText);
                // Without a listener the button is shown, but a click does nothing because no
                // OnClickListener is attached; the dialog stays open.
                if (this.builder.negativeListener != null) {
                    this.negativeButton.setOnClickListener(new NegativeClickListener(this));
                }

                this.buttonLayout.addView(this.negativeButton);
            }

            if (this.builder.positiveText != null) {
                contextWrapper = this.getContext();
                this.positiveButton = new Button(contextWrapper);
                this.positiveButton.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F));
                this.positiveButton.setBackground(null);
                this.positiveButton.setMaxLines(2);
                this.positiveButton.setText(this.builder.positiveText);
                this.positiveButton.setTextSize(15.0F);
                this.positiveButton.setTextColor(Color.BLACK);
                if (this.builder.positiveListener != null) {
                    this.positiveButton.setOnClickListener(new PositiveClickListener(this));
                }

                this.buttonLayout.addView(this.positiveButton);
            }

            this.rootLayout.addView(this.buttonLayout);
        }

        // cancelable defaults to true in Builder while canceledOnTouchOutside defaults to false; a
        // null dismissListener leaves no dismiss listener set.
        this.setCancelable(this.builder.cancelable);
        this.setCanceledOnTouchOutside(this.builder.canceledOnTouchOutside);
        this.setOnDismissListener(this.builder.dismissListener);

        // Dialog width: 3/5 of the screen width in landscape, 4/5 in portrait
        Resources resources = this.getContext().getResources();
        int width = resources.getDisplayMetrics().widthPixels;
        float fifths;
        float scaledWidth;
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            scaledWidth = (float) width * 1.0F;
            fifths = 3.0F;
        } else {                                            // PORTRAIT
            scaledWidth = (float) width * 1.0F;
            fifths = 4.0F;
        }

        // A 1080-pixel-wide portrait screen gives 1080 / 5 * 4 = 864 pixels. A 2340-pixel
        // landscape width gives 2340 / 5 * 3 = 1404. Height wraps the content.
        this.setContentView(this.rootLayout, new ViewGroup.LayoutParams((int) (scaledWidth / 5.0F * fifths), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * A plain holder of every setting CustomDialog reads, with fields assigned directly. context
     * is stored here, but onCreate always uses the dialog's own getContext instead.
     */
    public static class Builder {
        public Context context;
        public String title;
        public String message;
        public View customView;
        public String negativeText;
        public String positiveText;
        public DialogInterface.OnClickListener negativeListener;
        public DialogInterface.OnClickListener positiveListener;
        /**
         * Each entry is a substring of message to make clickable; it is matched with indexOf, so
         * case must match exactly, and an entry that is not found stays plain text.
         */
        public String[] links;
        public DialogInterface.OnDismissListener dismissListener;
        public LinkClickListener linkListener;
        public boolean movementEnabled;
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
