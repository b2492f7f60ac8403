// Stand-in for the maker's own snackbar library, which no registry serves: only the members EqualizerFragment
// calls, handing the showing to Material's Snackbar.
package wetc.mylibrary.snackbar.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

public class SnackbarBuilder {
    private final Context context;
    private final View parent;
    private String message;
    private int colorRes;
    private int duration = Snackbar.LENGTH_SHORT;
    private String actionText;
    private Bundle actionData;
    private SnackbarActionListener actionListener;

    public SnackbarBuilder(Context context, View parent) {
        this.context = context;
        this.parent = parent;
    }

    public SnackbarBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public SnackbarBuilder setColorRes(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public SnackbarBuilder setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public SnackbarBuilder setActionText(String actionText) {
        this.actionText = actionText;
        return this;
    }

    /** The data comes back to the listener as a Bundle under "data". */
    public SnackbarBuilder setActionData(int data) {
        actionData = new Bundle();
        actionData.putInt("data", data);
        return this;
    }

    public SnackbarBuilder setActionListener(SnackbarActionListener actionListener) {
        this.actionListener = actionListener;
        return this;
    }

    public Snackbar show() {
        Snackbar snackbar = Snackbar.make(parent, message, duration);
        if (colorRes != 0) {
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, colorRes));
        }
        if (actionText != null && actionListener != null) {
            snackbar.setActionTextColor(Color.WHITE);
            snackbar.setAction(actionText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onActionClick(actionData);
                }
            });
        }
        snackbar.show();
        return snackbar;
    }
}
