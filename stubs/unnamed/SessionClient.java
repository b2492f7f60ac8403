// Stand-in for an outside library's session client: LegacyRequestApi names the type, and nothing calls a member of it.
package unnamed;

public interface SessionClient {
}
