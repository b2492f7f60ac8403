// Stand-in for a sign-in service's callback base (a sign-in service is not rebuilt): it hands on the result.
package unnamed;

import com.google.android.gms.common.api.Status;

public abstract class BaseCallbacks {
    public abstract void onResult(Status status, SignInResponse result);
}
