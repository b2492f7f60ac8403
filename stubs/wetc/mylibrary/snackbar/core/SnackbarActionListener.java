// Stand-in for the maker's own snackbar library, which no registry serves: the action's callback.
package wetc.mylibrary.snackbar.core;

import android.os.Parcelable;

public interface SnackbarActionListener {
    void onActionClick(Parcelable actionData);
}
