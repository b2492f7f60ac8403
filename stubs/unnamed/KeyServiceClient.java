// Stand-in for a key management service client, as KmsClientRegistry holds and asks it.
package unnamed;

public interface KeyServiceClient {
    boolean isSupported(String uri);
}
