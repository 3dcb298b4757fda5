/*
 * Holds one indoor facility's id and its map from floor id to level; identity is the facility id
 * alone, so two facilities with different floors still compare equal.
 */
package indoor.floor;

import java.util.HashMap;
import java.util.Map;

public class IndoorFacility {
    private Number facilityId;
    private Map<Integer, String> floorLevels;

    public IndoorFacility(Number facilityId) {
        floorLevels = new HashMap<>();
        this.facilityId = facilityId;
    }

    public boolean hasFloor(int floorId) {
        return floorLevels.containsKey(floorId);
    }

    public Map<Integer, String> getFloorLevels() {
        // Returns the live map, so changes made through it reach this facility.
        return floorLevels;
    }

    public Number getFacilityId() {
        return facilityId;
    }

    public void putFloorLevel(Integer floorId, String cleanLevel) {
        floorLevels.put(floorId, cleanLevel);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IndoorFacility)) return false;
        IndoorFacility other = (IndoorFacility) o;
        // Compares intValue, so Integer 7 and Long 7 match and 7.9 truncates to 7.
        return facilityId.intValue() == other.facilityId.intValue();
    }

    @Override
    public int hashCode() {
        return facilityId.intValue();
    }
}
