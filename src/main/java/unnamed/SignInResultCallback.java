/*
 * Bridges a sign-in callback that delivers a status and a response to a TaskCompletionSource.
 * onResult builds a SignInResult from the response's token and account, or uses null when no
 * response came, and TaskUtil completes the task.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class SignInResultCallback extends BaseCallbacks {
    public final TaskCompletionSource callback;

    public SignInResultCallback(SignInHost fragment, TaskCompletionSource callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(Status status, SignInResponse result) {
        SignInResult account = null;
        if (result != null) {
            account = new SignInResult(result.getToken(), result.getAccount());
        }
        // On a success status the task gets the result; otherwise it fails with an ApiException
        // built from the status.
        TaskUtil.setResultOrApiException(status, account, callback);
    }
}
