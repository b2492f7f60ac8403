/*
 * Deprecated interface that hands out one session client and one request client.
 */
package unnamed;

@Deprecated
public interface LegacyRequestApi {
    SessionClient getSessionClient();
    RequestClient getRequestClient();
}
