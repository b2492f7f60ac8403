// Stand-in for an outside library's marker type, which NoOpMarker implements; it has no members.
package unnamed;

public interface Marker {
}
