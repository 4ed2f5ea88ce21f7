/*
 * Setters store text and colours already resolved from resource ids, each returning this for
 * chaining, and show() reads them all at once, so a setter called later affects only later
 * dialogs. show() needs an icon resource set first, and it colours the positive button only after
 * the dialog is shown, because AlertDialog creates its buttons then.
 */
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

/**
 * Stand-in for the AwesomeDialog library, which no registry serves: each show() opens an
 * AlertDialog with the settings made so far, its icon on a coloured circle, and the positive
 * button runs the Closure.
 */
public class AwesomeSuccessDialog {

    private final Context context;
    private CharSequence title;
    private CharSequence message;
    private int circleColor;
    private int icon;
    private int iconColor;
    private boolean cancelable;
    private CharSequence positiveText;
    private int positiveBackgroundColor;
    private int positiveTextColor;
    private Closure positiveClick;

    public AwesomeSuccessDialog(Context context) {
        this.context = context;
    }

    public AwesomeSuccessDialog setTitle(int resId) {
        title = context.getString(resId);
        return this;
    }

    public AwesomeSuccessDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public AwesomeSuccessDialog setMessage(int resId) {
        return setMessage(context.getString(resId));
    }

    public AwesomeSuccessDialog setColoredCircle(int colorRes) {
        circleColor = context.getColor(colorRes);
        return this;
    }

    public AwesomeSuccessDialog setDialogIconAndColor(int iconRes, int colorRes) {
        icon = iconRes;
        iconColor = context.getColor(colorRes);
        return this;
    }

    public AwesomeSuccessDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonText(String text) {
        positiveText = text;
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonbackgroundColor(int colorRes) {
        positiveBackgroundColor = context.getColor(colorRes);
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonTextColor(int colorRes) {
        positiveTextColor = context.getColor(colorRes);
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonClick(Closure closure) {
        positiveClick = closure;
        return this;
    }

    public AwesomeSuccessDialog show() {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(circleColor);
        Drawable iconDrawable = context.getDrawable(icon).mutate();
        iconDrawable.setTint(iconColor);
        LayerDrawable badge = new LayerDrawable(new Drawable[]{circle, iconDrawable});
        badge.setLayerInset(1, 12, 12, 12, 12);
        final Closure click = positiveClick;
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setIcon(badge)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (click != null) {
                            click.exec();
                        }
                    }
                })
                .show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(positiveBackgroundColor);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(positiveTextColor);
        return this;
    }
}
