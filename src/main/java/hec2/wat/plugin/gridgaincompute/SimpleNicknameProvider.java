/*
 * Looks up nicknames by UUID in a HashMap filled once at construction; an unknown UUID yields
 * null.
 */
package hec2.wat.plugin.gridgaincompute;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 *  A simple implementation of the NicknameProvider interface backed by a map.
 */
public class SimpleNicknameProvider implements NicknameProvider, Serializable {

    private Map<UUID, String> nicknames = new HashMap<>();

    public SimpleNicknameProvider() {
       
    }

    public SimpleNicknameProvider(Map<UUID, String> names) {
       // putAll copies the entries, so later changes to the caller's map are not seen here.
       this.nicknames.putAll(names); 
    }

    @Override
    public String getNickname(UUID theUUID) {

        return this.nicknames.get(theUUID);

    }
}
