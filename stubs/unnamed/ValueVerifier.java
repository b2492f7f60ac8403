// Stand-in for the message runtime's enum value check type; nothing calls a member of it.
package unnamed;

public interface ValueVerifier {
}
