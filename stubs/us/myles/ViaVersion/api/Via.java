// Stand-in for ViaVersion's API.
package us.myles.ViaVersion.api;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Via {
    public static final Map<UUID, Integer> versions = new HashMap<>();
    public static Via getAPI() { return new Via(); }
    public int getPlayerVersion(UUID player) { return versions.get(player); }
}
