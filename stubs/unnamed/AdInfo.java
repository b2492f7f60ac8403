// Stand-in for the ad service's ad description, which no registry serves: AdViewHolder names the type, and nothing calls a member of it.
package unnamed;

public interface AdInfo {
}
