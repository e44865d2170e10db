// Stand-in for ViaVersion's API.
package us.myles.ViaVersion.api;

import java.util.*;

public class Via {
    public static final Map<UUID, Integer> versions = new HashMap<>();
    public static Via getAPI() { return new Via(); }
    public int getPlayerVersion(UUID player) { return versions.get(player); }
}
