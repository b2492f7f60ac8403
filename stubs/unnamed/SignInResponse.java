// Stand-in for a sign-in service's response (a sign-in service is not rebuilt): the token and account it carries.
package unnamed;

public interface SignInResponse {
    String getToken();

    String getAccount();
}
