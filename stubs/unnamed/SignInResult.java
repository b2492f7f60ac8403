// Stand-in for a sign-in service's result (a sign-in service is not rebuilt): the token and account a task completes with.
package unnamed;

public final class SignInResult {
    public final String token;
    public final String account;

    public SignInResult(String token, String account) {
        this.token = token;
        this.account = account;
    }
}
