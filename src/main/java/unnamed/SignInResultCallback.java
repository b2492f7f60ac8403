package unnamed;

import com.google.android.gms.common.api.Status;

public final class SignInResultCallback extends BaseCallbacks {
    public final TaskSource callback;

    public SignInResultCallback(SignInHost fragment, TaskSource callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(Status status, SignInResponse result) {
        SignInResult account = null;
        if (result != null) {
            account = new SignInResult(result.getToken(), result.getAccount());
        }
        TaskResults.setResultOrError(status, account, callback);
    }
}
