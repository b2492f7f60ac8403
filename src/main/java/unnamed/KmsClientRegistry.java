/*
 * Keeps a static, process-wide list of key-service clients that any code may add to. getClient
 * returns the first client, in list order, whose isSupported accepts the URI.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry of KMS clients.
 */
public final class KmsClientRegistry {
    public static final CopyOnWriteArrayList<KeyServiceClient> clients = new CopyOnWriteArrayList<>();

    public static KeyServiceClient getClient(String uri) throws GeneralSecurityException {
        // Copy-on-write iteration walks a snapshot, so clients added during a lookup don't disturb
        // it.
        for (KeyServiceClient kmsClient : clients) {
            if (kmsClient.isSupported(uri)) {
                return kmsClient;
            }
        }
        // Reached only when no client accepts the URI, including when the list is empty.
        throw new GeneralSecurityException("No KMS client does support: " + uri);
    }
}
