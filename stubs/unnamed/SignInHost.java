// Stand-in for the host that starts a sign-in (a sign-in service is not rebuilt); nothing calls a member of it.
package unnamed;

public interface SignInHost {
}
